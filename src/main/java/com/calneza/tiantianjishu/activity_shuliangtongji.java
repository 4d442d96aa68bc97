/*
 * Shows count statistics for all time, for one month or for one year, read from several
 * SharedPreferences files and written as text into the shuliangtongji_tv_chakan view. onCreate
 * sets the colours and fills the year field and month picker with the current date. It then wires
 * the query button to one read method chosen by the checked radio option and finally shows the
 * all-time view. Each read method clears the TextView, then prints a [自由计数] section from String
 * counts and a [列表计数] section from int counts, taking each name from a '&&&'-joined name list and
 * fetching its count under a key built from the period and the name. A separate button opens
 * activity_shuliangtongji_Calendar for per-day views.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class activity_shuliangtongji extends AppCompatActivity {
    CalendarView calendarView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bendi_shuliangtongji);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        // Public.BackColor must be a colour string such as '#RRGGBB' or onCreate stops here.
        setallColor(Color.parseColor(Public.BackColor));
        setTitle("数量统计");
        EditText edittext_nianfen = findViewById(R.id.shuliangtongji_ed_year);
        NumberPicker yuefen = (NumberPicker) findViewById(R.id.shuliangtongji_np_month);
        // The picker's 1..12 range matches the 1-based month used inside stored keys, so
        // getValue() is passed on later without adjustment.
        yuefen.setMaxValue(12);
        yuefen.setMinValue(1);
        edittext_nianfen.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置输入类型
        // Limits the year to 7 digits, which keeps the value within int range, so Integer.valueOf
        // cannot overflow; an empty field is refused on query.
        edittext_nianfen.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

        final Calendar c = Calendar.getInstance();
        int jinnian = c.get(Calendar.YEAR); //今年
        // Calendar.MONTH counts from 0, so 1 is added: the fourth month reads as 3 and becomes 4,
        // which fits the 1..12 picker.
        int benyue = c.get(Calendar.MONTH) + 1; //本月

        yuefen.setValue(benyue); //设置默认月份为本月
        edittext_nianfen.setText(jinnian + "");

        // No extras are passed; the calendar activity picks today's date on its own when it
        // starts.
        Button btn_qwz = (Button) findViewById(R.id.shujutongji_rili);
        btn_qwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), activity_shuliangtongji_Calendar.class);
                startActivity(intent);
            }
        });

        Button shuliangtongji_btn_chaxun = (Button) findViewById(R.id.shuliangtongji_btn_chaxun);
        shuliangtongji_btn_chaxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The radio buttons are looked up on each click so their checked state is read at
                // query time.
                RadioButton xuanzekuang_quanbu = (RadioButton) findViewById(R.id.xuanzekuang_quanbu);
                RadioButton xuanzekuang_benyue = (RadioButton) findViewById(R.id.xuanzekuang_benyue);
                RadioButton xuanzekuang_jinnian = (RadioButton) findViewById(R.id.xuanzekuang_jinnian);
                // An empty year is refused only when the all-time option is not checked, because
                // only the month and year reads parse the field.
                if (edittext_nianfen.getText().toString().equals("") && !xuanzekuang_quanbu.isChecked()) {
                    Toast.makeText(activity_shuliangtongji.this, "年份不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The three checks are independent ifs, so nothing is shown when none is checked,
                // and since every read method clears the TextView first, only the last one run
                // stays visible.
                if (xuanzekuang_quanbu.isChecked()) {
                    readquanbufohaodatelist();
                }
                if (xuanzekuang_benyue.isChecked()) {
                    // The month comes straight from the 1..12 picker, while the year text is
                    // parsed with Integer.valueOf.
                    readyuefohaodatelist(Integer.valueOf(edittext_nianfen.getText().toString()), yuefen.getValue());
                }
                if (xuanzekuang_jinnian.isChecked()) {
                    readnianfohaodatelist(Integer.valueOf(edittext_nianfen.getText().toString()));
                }

            }
        });

        // The all-time totals are shown as soon as the screen opens, before any query and
        // whichever option starts checked.
        readquanbufohaodatelist();

    }

    /**
     * Paints the given colour behind the result view, the three radio options and the root layout;
     * it looks the views up by id, so it must run after setContentView.
     */
    public void setallColor(int c) {
        TextView shuliangtongji_tv_chakan = (TextView) findViewById(R.id.shuliangtongji_tv_chakan);
        RadioButton xuanzekuang_quanbu = (RadioButton) findViewById(R.id.xuanzekuang_quanbu);
        RadioButton xuanzekuang_benyue = (RadioButton) findViewById(R.id.xuanzekuang_benyue);
        RadioButton xuanzekuang_jinnian = (RadioButton) findViewById(R.id.xuanzekuang_jinnian);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Line_bendi_shuliangtongji);

        xuanzekuang_quanbu.setBackgroundColor(c);
        xuanzekuang_benyue.setBackgroundColor(c);
        xuanzekuang_jinnian.setBackgroundColor(c);
        linearLayout.setBackgroundColor(c);
        shuliangtongji_tv_chakan.setBackgroundColor(c);
    }

    //读取某日奉佛次数
    public void readfohaodatelist(int jinnian, int benyue, int riqi) {

        // Builds the day key 'year/month/day' with no zero padding (month 3, day 5 end in '/3/5')
        // and reads the names stored under 'fohaodatelist' plus that key as one '&&&'-joined
        // string.
        SharedPreferences sp_fohaojishu_date_list = getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
        SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        String riqi1 = "" + jinnian + "/" + benyue + "/" + riqi;
        String fohaodatelist_string_read = sp_fohaojishu_date_list.getString("fohaodatelist" + riqi1, "");
        // Writes into the textView_fohaodatelist view, not into shuliangtongji_tv_chakan, which
        // the other read methods of this class use.
        TextView textView_fohaodatelist = (TextView) findViewById(R.id.textView_fohaodatelist);
        textView_fohaodatelist.setText("");
        textView_fohaodatelist.append(riqi1 + ":" + "\n");

        // An empty or absent name list prints a single no-record line, so split is never run on an
        // empty string.
        if (fohaodatelist_string_read.equals("")) {
            textView_fohaodatelist.append("这天没有记录");


        } else {
            String[] d = fohaodatelist_string_read.split("&&&");
            for (String s : d) {
                textView_fohaodatelist.append(s + ": ");
                // Each count is a String stored under the day key, eight '|' and the name; a
                // missing count prints '0', and zero counts are printed here as well.
                textView_fohaodatelist.append(sp_fohaojishu.getString(riqi1 + "||||||||" + s, "0"));
                textView_fohaodatelist.append("\n");
            }
        }
    }

    /**
     * Prints one year's totals: names come from key 'jinnianfohaodatelist' plus the year, and each
     * count from key year, eight '|' and name, so year Y with name N gives 'Y||||||||N'.
     */
    public void readnianfohaodatelist(int jinnian) {
        SharedPreferences sp_fohaojishu_date_list = getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
        SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        SharedPreferences sp_fojing_date_list = getSharedPreferences("jinnianfojingdatelist", Context.MODE_PRIVATE);
        SharedPreferences sp_fojing_shuliang = getSharedPreferences("bendi_fojing_shuliang", Context.MODE_PRIVATE);

        String fohaodatelist_string_read = sp_fohaojishu_date_list.getString("jinnianfohaodatelist" + jinnian, "");
        TextView textView_fohaodatelist = (TextView) findViewById(R.id.shuliangtongji_tv_chakan);
        textView_fohaodatelist.setText("");
        textView_fohaodatelist.append(jinnian  + ":" + "\n");
        textView_fohaodatelist.append("[自由计数]" + "\n");
        if (fohaodatelist_string_read.equals("")) {
            textView_fohaodatelist.append("今年没有记录" + "\n");


        } else {
            String[] d = fohaodatelist_string_read.split("&&&");
            for (String s : d) {
                textView_fohaodatelist.append(s + ": ");
                // A name with no stored count prints '无' rather than being skipped, unlike the
                // list section below, which drops zero counts.
                textView_fohaodatelist.append(sp_fohaojishu.getString(jinnian + "||||||||" + s, "无"));
                textView_fohaodatelist.append("\n");
            }
        }

        //读取今年列表
        textView_fohaodatelist.append("[列表计数]" + "\n");
        // The list section has its own preferences file, and its int counts sit in
        // bendi_fojing_shuliang; the key shape matches the String counts but lives in a different
        // file.
        String fojingdatelist_string_read = sp_fojing_date_list.getString("jinnianfojingdatelist" + jinnian, "");
        if (fojingdatelist_string_read.equals("")) {
            textView_fohaodatelist.append("没有记录:" + "\n");
        } else {
            String[] d = fojingdatelist_string_read.split("&&&");
            for (String s : d) {
                int a = sp_fojing_shuliang.getInt(jinnian + "||||||||" + s, 0);
                // Missing entries read as 0 through the getInt default and are left out together
                // with real zeros, so a list of only zero entries prints just the heading.
                if (a != 0) {
                    textView_fohaodatelist.append(s + ": ");
                    textView_fohaodatelist.append("" + a);
                    textView_fohaodatelist.append("\n");
                }
            }
        }
    }
    //读取本月本列表次数
    public void readyuefohaodatelist(int jinnian, int benyue) {
        SharedPreferences sp_fohaojishu_date_list = getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
        SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        SharedPreferences sp_fojing_date_list = getSharedPreferences("benyuefojingdatelist", Context.MODE_PRIVATE);
        SharedPreferences sp_fojing_shuliang = getSharedPreferences("bendi_fojing_shuliang", Context.MODE_PRIVATE);

        // This name list is read from the fohaojishu file, the same file that holds the counts,
        // and not from fohaojishu_date_list.
        String fohaodatelist_string_read = sp_fohaojishu.getString("benyuefohaodatelist" + jinnian + "|||||" + benyue, "");
        TextView textView_fohaodatelist = (TextView) findViewById(R.id.shuliangtongji_tv_chakan);
        textView_fohaodatelist.setText("");
        textView_fohaodatelist.append(jinnian + "/" + benyue + ":" + "\n");
        textView_fohaodatelist.append("[自由计数]" + "\n");
        if (fohaodatelist_string_read.equals("")) {
            textView_fohaodatelist.append("本月没有记录" + "\n");


        } else {
            String[] d = fohaodatelist_string_read.split("&&&");
            for (String s : d) {
                textView_fohaodatelist.append(s + ": ");
                // Missing counts print '无'; the month is 1-based here because the picker value
                // arrives unchanged.
                textView_fohaodatelist.append(sp_fohaojishu.getString(jinnian + "|||" + benyue + "||||||||" + s, "无"));
                textView_fohaodatelist.append("\n");
            }
        }

        //读取本月列表
        textView_fohaodatelist.append("[列表计数]" + "\n");
        String fojingdatelist_string_read = sp_fojing_date_list.getString("benyuefojingdatelist" + jinnian + "|||||" + benyue, "");
        if (fojingdatelist_string_read.equals("")) {
            textView_fohaodatelist.append("没有记录:" + "\n");
        } else {
            String[] d = fojingdatelist_string_read.split("&&&");
            for (String s : d) {
                // Same year-and-month key shape as the free counts, read as an int; entries equal
                // to 0 are skipped.
                int a = sp_fojing_shuliang.getInt(jinnian + "|||" + benyue + "||||||||" + s, 0);
                if (a != 0) {
                    textView_fohaodatelist.append(s + ": ");
                    textView_fohaodatelist.append("" + a);
                    textView_fohaodatelist.append("\n");
                }
            }
        }
    }

    //读取全部次数，统计全局
    public void readquanbufohaodatelist() {
        SharedPreferences sp_fohaojishu_date_list = getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
        SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        SharedPreferences sp_fojing_date_list = getSharedPreferences("quanbufojingdatelist", Context.MODE_PRIVATE);
        SharedPreferences sp_fojing_shuliang = getSharedPreferences("quanbufojing_shuliang", Context.MODE_PRIVATE);

        String fohaodatelist_string_read = sp_fohaojishu.getString("quanbufohaodatelist", "");
        TextView textView_fohaodatelist = (TextView) findViewById(R.id.shuliangtongji_tv_chakan);
        textView_fohaodatelist.setText("");
        textView_fohaodatelist.append("全部记录:\n");
        textView_fohaodatelist.append("[自由计数]" + "\n");

        if (fohaodatelist_string_read.equals("")) {
            textView_fohaodatelist.append("没有记录:\n");
        } else {
            String[] d = fohaodatelist_string_read.split("&&&");
            for (String s : d) {
                String a = sp_fohaojishu.getString(s, "0");
                // A missing count defaults to "0" and is skipped together with stored "0" values.
                if (!a.equals("0")){
                    textView_fohaodatelist.append(s + ": " );
                    textView_fohaodatelist.append(a);
                    textView_fohaodatelist.append("\n");
                }
            }
        }
        //读取全部列表
        textView_fohaodatelist.append("[列表计数]" + "\n");
        // The list section reads its own file and key, with int counts in quanbufojing_shuliang
        // again keyed by the name alone; zero entries are skipped.
        String fojingdatelist_string_read = sp_fojing_date_list.getString("quanbufojingdatelist", "");
        if (fojingdatelist_string_read.equals("")) {
            textView_fohaodatelist.append("没有记录:\n");
        } else {
            String[] d = fojingdatelist_string_read.split("&&&");
            for (String s : d) {
                int a = sp_fojing_shuliang.getInt(s, 0);
                if (a != 0) {
                    textView_fohaodatelist.append(s + ": ");
                    textView_fohaodatelist.append("" + sp_fojing_shuliang.getInt(s, 0));
                    textView_fohaodatelist.append("\n");
                }
            }
        }
    }
}
