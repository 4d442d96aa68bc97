/*
 * Shows one day's counts under a CalendarView and lets the user open an edit dialog for that day's
 * free-count or list-count items. readfohaodatelist builds the day key 'year/month/day' and prints
 * both sections into textView_fohaodatelist. While it prints, it refills ziyoujishu_list and
 * lbjishu_list with 'name&&&count' entries for the non-zero items. all_year, all_month and all_day
 * hold the selected date, with the month 0-based as CalendarView and Calendar give it, so every
 * key built from them adds 1 to the month. The two edit buttons copy the matching list into
 * bianji_list for the dialog adapter, record the date and item type in Public, and re-read the day
 * when the dialog's back button is pressed so edits show up.
 */
package com.calneza.tiantianjishu;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class activity_shuliangtongji_Calendar extends AppCompatActivity {

    /**
     * Assigned in onCreate after the first read; setallColor finds the calendar by id itself and
     * does not use this field.
     */
    CalendarView calendarView;
    List<String> fohaodatelist = new ArrayList<>();
    /**
     * The day's non-zero free-count items as 'name&&&count', rebuilt by every readfohaodatelist
     * call and read by the free-count edit button.
     */
    List<String> ziyoujishu_list = new ArrayList<>();
    /**
     * Same 'name&&&count' form for list-count items, with the int count turned into text.
     */
    List<String> lbjishu_list = new ArrayList<>();
    /**
     * Backing list handed to the dialog adapter; both edit buttons clear and refill it, so it
     * holds the items of the dialog opened last.
     */
    private List<List_content_edit_shuliangtongji> bianji_list = new ArrayList<>();
    /**
     * Selected date; all_month is 0-based because CalendarView and Calendar.MONTH both count from
     * 0, so keys use all_month + 1.
     */
    int all_year;
    int all_month;
    int all_day;

    /**
     * Finds the result text and the calendar by id to paint their backgrounds, so it must be
     * called after setContentView.
     */
    public void setallColor(int c) {
        TextView textView = (TextView) findViewById(R.id.textView_fohaodatelist);
        CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView);
        textView.setBackgroundColor(c);
        calendarView.setBackgroundColor(c);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bendi_shuliangtongji__calendar);
        setallColor(Color.parseColor(Public.BackColor));
        setTitle("数量统计");
        // The first read runs before the listener is attached, so the screen shows today's data
        // without waiting for a date-change event.
        final Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);//日
        int month = c.get(Calendar.MONTH);//月
        int year = c.get(Calendar.YEAR); //年
        all_year = year;
        all_month = month;
        all_day = day;
        // Adding 1 turns the 0-based month into the 1-based form used in stored keys; index 2
        // becomes 3.
        readfohaodatelist(year, month + 1, day);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                // The chosen date is stored so the edit buttons and the dialogs' back button can
                // rebuild the same key later.
                all_year = year;
                all_month = month;
                all_day = dayOfMonth;
                readfohaodatelist(year, month + 1, dayOfMonth);
            }
        });
        //修改自由计数
        ((Button) findViewById(R.id.btn_shuliangtongji_edit_zy)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Editing is refused while the 'auto_jishu_swich' value in the default preferences
                // equals '是'; a missing value reads as empty and allows editing.
                SharedPreferences sp_other = getSharedPreferences("default", Context.MODE_PRIVATE);
                String auto_jishu_switch = sp_other.getString("auto_jishu_swich", "");
                if (auto_jishu_switch.equals("是")){
                    Toast.makeText(activity_shuliangtongji_Calendar.this, "自动计数进行中，无法进行编辑", Toast.LENGTH_SHORT).show();
                }else {
                    //创建弹出对话框
                    View view1 = getLayoutInflater().inflate(R.layout.dialog_edit_shuliangtongji, null);
                    final Dialog dialog1 = new Dialog(activity_shuliangtongji_Calendar.this, R.style.Theme_AppCompat_DayNight_Dialog);
                    dialog1.setContentView(view1);
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.setCancelable(true);


                    LinearLayout l_lv_dialog_edit_shuliangtongji = (LinearLayout) view1.findViewById(R.id.l_lv_dialog_edit_shuliangtongji);


                    ListView lv_dialog_edit_shuliangtongji = (ListView) view1.findViewById(R.id.lv_dialog_edit_shuliangtongji);
                    // bianji_list is shared by both edit dialogs, so it is cleared before it is
                    // refilled.
                    bianji_list.clear();
                    // Entries were written by readfohaodatelist as name, '&&&', count, and each
                    // name came from a split on '&&&', so index 0 is the whole name and index 1
                    // starts the count.
                    for (String s : ziyoujishu_list) {
                        String a = s.split("&&&")[0];
                        String b = s.split("&&&")[1];
                        bianji_list.add(new List_content_edit_shuliangtongji(a, b));
                    }

                    // bianji_list was just rebuilt from ziyoujishu_list, so testing the source
                    // list's size gives the dialog's item count.
                    if (ziyoujishu_list.size() <= 3) {
                        //项目不超过3个时列表权重设为1，否则设为8
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                        l_lv_dialog_edit_shuliangtongji.setLayoutParams(lp);
                    } else {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 8);
                        l_lv_dialog_edit_shuliangtongji.setLayoutParams(lp);
                    }

                    ListViewAdapter_edit_shuliangtongji listViewAdapter = new ListViewAdapter_edit_shuliangtongji(activity_shuliangtongji_Calendar.this, R.layout.listview_dialog_edit_shuliangtongji, bianji_list);
                    lv_dialog_edit_shuliangtongji.setAdapter(listViewAdapter);

                    Button btn_dialog_edit_shuliangtongji_back = (Button) view1.findViewById(R.id.btn_dialog_edit_shuliangtongji_back);
                    btn_dialog_edit_shuliangtongji_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Re-reading the stored date rebuilds the text and both lists so
                            // values changed in the dialog appear; closing by touching outside or
                            // pressing Back does not run this refresh.
                            readfohaodatelist(all_year, all_month + 1, all_day);
                            dialog1.dismiss();
                        }
                    });

                    //对全局变量进行设定
                    Public.shuliangtongji_calendar_select_riqi = all_year + "/" + (all_month + 1) + "/" + all_day;
                    // Both shared fields are set even when the dialog is not shown; the date
                    // string has the same 1-based 'year/month/day' form as the stored keys.
                    Public.shuliangtongji_calendar_select_type = "自由计数项目";
                    // An empty list means the day has no non-zero free-count items, so only a
                    // toast appears and the dialog built above is never shown.
                    if (ziyoujishu_list.size() == 0){
                        Toast.makeText(activity_shuliangtongji_Calendar.this, "这天没有记录", Toast.LENGTH_SHORT).show();
                    }else {
                        dialog1.show();
                    }
                }
            }

        });
        //修改列表计数
        ((Button) findViewById(R.id.btn_shuliangtongji_edit_lb)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                SharedPreferences sp_other = getSharedPreferences("default", Context.MODE_PRIVATE);
                String auto_jishu_switch = sp_other.getString("auto_jishu_swich", "");
                if (auto_jishu_switch.equals("是")){
                    Toast.makeText(activity_shuliangtongji_Calendar.this, "自动计数进行中，无法进行编辑", Toast.LENGTH_SHORT).show();
                }else {
                    //创建弹出对话框
                    View view1 = getLayoutInflater().inflate(R.layout.dialog_edit_shuliangtongji, null);
                    final Dialog dialog1 = new Dialog(activity_shuliangtongji_Calendar.this, R.style.Theme_AppCompat_DayNight_Dialog);
                    dialog1.setContentView(view1);
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.setCancelable(true);


                    LinearLayout l_lv_dialog_edit_shuliangtongji = (LinearLayout) view1.findViewById(R.id.l_lv_dialog_edit_shuliangtongji);


                    ListView lv_dialog_edit_shuliangtongji = (ListView) view1.findViewById(R.id.lv_dialog_edit_shuliangtongji);
                    // Same flow as the free-count button, but fed from lbjishu_list and tagged
                    // below with the list-count type.
                    bianji_list.clear();
                    for (String s : lbjishu_list) {
                        String a = s.split("&&&")[0];
                        String b = s.split("&&&")[1];
                        bianji_list.add(new List_content_edit_shuliangtongji(a, b));
                    }

                    if (lbjishu_list.size() <= 3) {
                        //项目不超过3个时列表权重设为1，否则设为8
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                        l_lv_dialog_edit_shuliangtongji.setLayoutParams(lp);
                    } else {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 8);
                        l_lv_dialog_edit_shuliangtongji.setLayoutParams(lp);
                    }

                    ListViewAdapter_edit_shuliangtongji listViewAdapter = new ListViewAdapter_edit_shuliangtongji(activity_shuliangtongji_Calendar.this, R.layout.listview_dialog_edit_shuliangtongji, bianji_list);
                    lv_dialog_edit_shuliangtongji.setAdapter(listViewAdapter);

                    Button btn_dialog_edit_shuliangtongji_back = (Button) view1.findViewById(R.id.btn_dialog_edit_shuliangtongji_back);
                    btn_dialog_edit_shuliangtongji_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Refreshes from the saved date, not from the calendar view, so the
                            // display matches the date the dialog was opened for.
                            readfohaodatelist(all_year, all_month + 1, all_day);
                            dialog1.dismiss();
                        }
                    });

                    //对全局变量进行设定
                    Public.shuliangtongji_calendar_select_riqi = all_year + "/" + (all_month + 1) + "/" + all_day;
                    // This type value is what separates a list-count edit from a free-count edit,
                    // since both dialogs share one layout and one adapter class.
                    Public.shuliangtongji_calendar_select_type = "列表计数项目";
                    if (lbjishu_list.size() == 0){
                        Toast.makeText(activity_shuliangtongji_Calendar.this, "这天没有记录", Toast.LENGTH_SHORT).show();
                    }else {
                        dialog1.show();
                    }
                }
            }

        });





    }

//读取某日奉佛次数
    public void readfohaodatelist(int jinnian, int benyue, int riqi) {

        // Day data spans four files: name lists in fohaojishu_date_list and fojingdatelist, String
        // counts in fohaojishu, and int counts in bendi_fojing_shuliang.
        SharedPreferences sp_fohaojishu_date_list = getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
        SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        SharedPreferences sp_fojing_date_list = getSharedPreferences("fojingdatelist", Context.MODE_PRIVATE);
        SharedPreferences sp_fojing_shuliang = getSharedPreferences("bendi_fojing_shuliang", Context.MODE_PRIVATE);
        fohaodatelist.clear();
        // The key has no zero padding (month 3, day 5 end in '/3/5'), so callers must pass the
        // month already 1-based.
        String riqi1 = "" + jinnian + "/" + benyue + "/" + riqi;
        String fohaodatelist_string_read = sp_fohaojishu_date_list.getString("fohaodatelist" + riqi1, "");
        String fojingdatelist_string_read = sp_fojing_date_list.getString("fojingdatelist" + riqi1, "");
        TextView textView_fohaodatelist = (TextView) findViewById(R.id.textView_fohaodatelist);
        textView_fohaodatelist.setText("");
        textView_fohaodatelist.append(riqi1 + ":" + "\n");
        textView_fohaodatelist.append("[自由计数]");
        textView_fohaodatelist.append("\n");
        // Cleared before refilling so the edit buttons never see items left over from a previously
        // selected day.
        ziyoujishu_list.clear();
        if (fohaodatelist_string_read.equals("")) {
            textView_fohaodatelist.append("这天没有记录" + "\n");


        } else {
            String[] d = fohaodatelist_string_read.split("&&&");
            for (String s : d) {
                // Count key is the day key, eight '|' and the item name.
                String a = riqi1 + "||||||||" + s;
                //如果读取值为0，则不显示。
                if (!(sp_fohaojishu.getString(a, "0").equals("0"))) {
                    // Only items whose stored string is not "0" enter the edit list and the
                    // display; a missing count defaults to "0" and is dropped as well.
                    ziyoujishu_list.add(s + "&&&" + sp_fohaojishu.getString(a, "0"));
                    textView_fohaodatelist.append(s + ": ");
                    textView_fohaodatelist.append(sp_fohaojishu.getString(a, "0"));
                    textView_fohaodatelist.append("\n");
                }
            }
        }

        textView_fohaodatelist.append("[列表计数]");
        textView_fohaodatelist.append("\n");
        // Cleared before the list section is read, so after each call both lists match exactly the
        // day just printed.
        lbjishu_list.clear();
        //读取经书数量
        if (fojingdatelist_string_read.equals("")) {
            textView_fohaodatelist.append("这天没有记录" + "\n");
        } else {

            String[] d = fojingdatelist_string_read.split("&&&");
            for (String s : d) {
                String a = riqi1 + "||||||||" + s;
                //如果读取值为0，则不显示。
                if (sp_fojing_shuliang.getInt(a, 0) != 0) {
                    // The int count is appended as text, so name N with count 7 becomes 'N&&&7',
                    // the shape the list-count edit button splits.
                    lbjishu_list.add(s + "&&&" + sp_fojing_shuliang.getInt(a, 0));
                    textView_fohaodatelist.append(s + ": ");
                    textView_fohaodatelist.append("" + sp_fojing_shuliang.getInt(a, 0));
                    textView_fohaodatelist.append("\n");
                }
            }
        }
    }


}
