/*
 * Runs a form screen that builds one plan item and saves it to SharedPreferences as string entries
 * keyed by the item name, with attributes under the name plus "&.&.&" and a suffix. As the user
 * changes the mode, interval, time, count or sound, each choice is written straight into the
 * "default" file, so the next visit starts from the last values. The first spinner chooses which
 * "&&&"-joined list in "default" fills the second spinner. On confirm, the static
 * Public.additem___new_jh_or_edit_and_start decides whether the item goes into the named plan's
 * file and plan index, or into a temporary file plus the in-memory Public.list_jhnf_edit_add.
 */
package com.calneza.tiantianjishu;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own. Every widget is looked up in onCreate and captured as a final local
 * by the anonymous listeners, and all state that outlives the screen is kept in SharedPreferences
 * or in static fields of Public.
 */
public class jhjs_item_add_item extends AppCompatActivity {

    /**
     * Paints one background colour on three labels, both spinners, the repeat-count field and one
     * layout. It finds them in the current content view, so it must run after setContentView has
     * inflated the layout that holds these ids.
     */
    public void setallColor(int color) {
        TextView textView1 = findViewById(R.id.tv_dialog_jhnf_item_add_fohao_leixing);
        TextView textView2 = findViewById(R.id.tv_type_dialog_jhnf_add_fohao);
        TextView textView3 = findViewById(R.id.tv_dialog_jhnf_item_add_fohao_shuliang);
        Spinner spinner1 =findViewById(R.id.sr_type_dialog_jhnf_add_fohao);
        Spinner spinner2 =findViewById(R.id.sr_xuanze_dialog_jhnf_add_fohao);
        EditText et1 =  findViewById(R.id.jhjs_item_add_et_chongfu);
        LinearLayout lll =  findViewById(R.id.l_dialog_meirimubiao_ad2222222);
        textView1.setBackgroundColor(color);
        textView2.setBackgroundColor(color);
        textView3.setBackgroundColor(color);
        spinner1.setBackgroundColor(color);
        spinner2.setBackgroundColor(color);
        et1.setBackgroundColor(color);
        lll.setBackgroundColor(color);

    }

    /**
     * Builds the whole screen in three stages: it sets the layout and colour, restores each
     * control from the "default" file, then attaches the listeners. Restoring uses setChecked,
     * which does not fire the OnClickListeners attached later, so loading the saved state never
     * writes it back or plays a sound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialog_jhnf_item_add_fohao);

        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else, so Public.BackColor must hold such a string
        // before this screen opens.
        setallColor(Color.parseColor(Public.BackColor));

        setTitle("添加计划项目");
        Spinner spinner = (Spinner) findViewById(R.id.sr_type_dialog_jhnf_add_fohao);
        Spinner spinner2 = (Spinner) findViewById(R.id.sr_xuanze_dialog_jhnf_add_fohao);
        TextView tv1 = (TextView) findViewById(R.id.tv_type_dialog_jhnf_add_fohao);
        Button btn1 = (Button) findViewById(R.id.btn_dialog_jhnf_add_fohao);


        final TextView dialog_jhjs_tv_jiange = (TextView) findViewById(R.id.dialog_jhjs_tv_jiange);
        SharedPreferences sp_default=getSharedPreferences("default",MODE_PRIVATE);
        // The interval is read with an empty-string default here. When none has been saved, the
        // label shows only the unit, while the interval dialog below pre-fills "3".
        dialog_jhjs_tv_jiange.setText(sp_default.getString("dialog_jhjs_jishu_jiange","")+"秒");

        final RadioButton dialog_jhjs_rb_daojishi = findViewById(R.id.dialog_jhjs_rb_daojishi);
        final RadioButton dialog_jhjs_rb_daojishu = findViewById(R.id.dialog_jhjs_rb_daojishu);



        Button btn_dialog_jhnf_back = findViewById(R.id.btn_dialog_jhnf_back);
        // Closing here saves nothing about the item, but any mode, interval, time, count or sound
        // already changed on this screen stays in the "default" file.
        btn_dialog_jhnf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               jhjs_item_add_item.this.finish();
            }
        });

        final TextView dialog_jhjs_tv_amount_or_time = findViewById(R.id.dialog_jhjs_tv_amount_or_time);

        final TextView tv_title = findViewById(R.id.dialog_jhjs_tv_amount_or_time_title);

        SharedPreferences sp=getSharedPreferences("default",MODE_PRIVATE);
        // The mode key defaults to "倒计时", so a first visit starts in the time mode, which shows
        // hours, minutes and seconds, rather than the count mode "倒计数", which shows one number.
        if(sp.getString("dialog_jhjs_jishu_type","倒计时").equals("倒计时")){
            dialog_jhjs_rb_daojishi.setChecked(true);

            // The label joins the three saved parts with their units; for example, saved "1", "5"
            // and "0" display as "1时5分0秒".
            dialog_jhjs_tv_amount_or_time.setText(sp.getString("dialog_jhjs_jishu_daojishi_h","")+"时"+sp.getString("dialog_jhjs_jishu_daojishi_m","")+"分"+sp.getString("dialog_jhjs_jishu_daojishi_s","")+"秒");

            tv_title.setText("时长");
        }
        else {
            dialog_jhjs_rb_daojishu.setChecked(true);

            dialog_jhjs_tv_amount_or_time.setText(sp.getString("dialog_jhjs_jishu_daojishu","10"));

            tv_title.setText("数量");
        }



        final CheckBox dialog_jhjs_cb_jishu_sound_swich = findViewById(R.id.dialog_jhjs_cb_jishu_sound_swich);
        // The sound switch is checked only for an exact "是". Any other value, or no saved value,
        // leaves the checkbox in whatever state the layout gives it.
        if(sp.getString("dialog_jhjs_jishu_sound_swich","").equals("是")){
            dialog_jhjs_cb_jishu_sound_swich.setChecked(true);
        }



        final RadioButton dialog_jhjs_rb_muyu = findViewById(R.id.dialog_jhjs_rb_muyu);
        final RadioButton dialog_jhjs_rb_koushao = findViewById(R.id.dialog_jhjs_rb_koushao);
        // Any saved sound type other than "木鱼", including no saved value, selects the other
        // button, so exactly one of the two is restored as checked.
        if(sp.getString("dialog_jhjs_jishu_sound_type","").equals("木鱼")){
            dialog_jhjs_rb_muyu.setChecked(true);

        }
        else {
            dialog_jhjs_rb_koushao.setChecked(true);
        }



        // One editor on "default" is shared by both sound buttons. Each click commits
        // synchronously before the preview clip starts, so the choice is on disk even if playback
        // fails.
        final SharedPreferences.Editor editor_default =sp.edit();
        dialog_jhjs_rb_muyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor_default.putString("dialog_jhjs_jishu_sound_type","木鱼");
                editor_default.commit();
                play(R.raw.muyu);
            }
        });

        dialog_jhjs_rb_koushao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor_default.putString("dialog_jhjs_jishu_sound_type","口哨");
                editor_default.commit();
                play(R.raw.koushao);
            }
        });

        final Button dialog_jhjs_btn_set_jiange = findViewById(R.id.dialog_jhjs_btn_set_jiange);
        dialog_jhjs_btn_set_jiange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number input type allows digits only, and the 7-character filter caps the
                // value at 9999999. That keeps Integer.valueOf below within int range, and no sign
                // can be typed.
                final EditText et_jiange_seconds = new EditText(jhjs_item_add_item.this);
                et_jiange_seconds.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_jiange_seconds.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                AlertDialog.Builder alert_builder = new AlertDialog.Builder(jhjs_item_add_item.this);
                alert_builder.setTitle("请输入间隔(秒)");
                SharedPreferences sp_def=getSharedPreferences("default",MODE_PRIVATE);
                // The dialog is pre-filled with the saved interval, or "3" when none is saved.
                et_jiange_seconds.setText(sp_def.getString("dialog_jhjs_jishu_jiange","3"));
                alert_builder.setIcon(android.R.drawable.sym_def_app_icon);
                alert_builder.setView(et_jiange_seconds);
                alert_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = et_jiange_seconds.getText().toString();
                        // An empty entry closes the dialog and changes nothing, and 0 only shows a
                        // message. A value of 1 or more is saved as the raw text, so typing "05"
                        // stores "05" and the label shows "05秒".
                        if(!s.equals("")){
                            if(Integer.valueOf(s)<1){
                                Toast.makeText(jhjs_item_add_item.this,"间隔不能小于1秒",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                SharedPreferences sp_def=getSharedPreferences("default",MODE_PRIVATE);
                                SharedPreferences.Editor editor_def=sp_def.edit();
                                editor_def.putString("dialog_jhjs_jishu_jiange",s);
                                editor_def.commit();
                                dialog_jhjs_tv_jiange.setText(s+"秒");
                            }
                        }

                    }
                });
                alert_builder.show();
            }
        });


        final Button dialog_jhjs_btn_set_daojishu_or_daojishi = findViewById(R.id.dialog_jhjs_btn_set_daojishu_or_daojishi);
        dialog_jhjs_btn_set_daojishu_or_daojishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is chosen from the radio button that is checked right now, not from
                // the saved mode key. The two are kept in step by the mode radio listeners
                // attached near the end of onCreate.
                if (dialog_jhjs_rb_daojishu.isChecked()) {

                    final AlertDialog.Builder builder_dsj_or_dscs = new AlertDialog.Builder(jhjs_item_add_item.this);
                    final EditText ed_daojishu = new EditText(jhjs_item_add_item.this);
                    builder_dsj_or_dscs.setTitle("请设置倒计数");

                    SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);

                    ed_daojishu.setInputType(InputType.TYPE_CLASS_NUMBER);
                    ed_daojishu.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                    // The count dialog pre-fills "0" when nothing is saved, while the restore step
                    // and the count radio listener fall back to "10".
                    ed_daojishu.setText(sp.getString("dialog_jhjs_jishu_daojishu", "0"));

                    builder_dsj_or_dscs.setIcon(android.R.drawable.sym_def_app_icon);
                    builder_dsj_or_dscs.setView(ed_daojishu);
                    builder_dsj_or_dscs.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();

                            String s = ed_daojishu.getText().toString();
                            if (!s.equals("")) {
                                // Zero is rejected and any other value is stored unchanged as
                                // text; for example, "007" is saved as "007" and shown that way on
                                // the label.
                                if(Integer.valueOf(s)==0){
                                    Toast.makeText(jhjs_item_add_item.this,"倒计数不能为0",Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    editor.putString("dialog_jhjs_jishu_daojishu", s);
                                    editor.commit();
                                    TextView dialog_jhjs_tv_amount_or_time = findViewById(R.id.dialog_jhjs_tv_amount_or_time);
                                    dialog_jhjs_tv_amount_or_time.setText(s);
                                }
                            }
                        }
                    });
                    builder_dsj_or_dscs.show();
                } else {

                    final AlertDialog.Builder builder_dsj_or_dscs = new AlertDialog.Builder(jhjs_item_add_item.this);
                    builder_dsj_or_dscs.setTitle("请设置倒计时");

                    LayoutInflater inflater_set_daojishu_or_daojishi = getLayoutInflater();
                    View view_set_time = inflater_set_daojishu_or_daojishi.inflate(R.layout.dialog_autojishu_set_time, null);
                    NumberPicker number_shi = view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_shi);
                    NumberPicker number_fen = view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_fen);
                    NumberPicker number_second = view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_second);

                    // Hours and minutes both range over 0 to 99 and seconds over 0 to 59. The
                    // minimum stays at NumberPicker's default of 0.
                    number_shi.setMaxValue(99);
                    number_fen.setMaxValue(99);
                    number_second.setMaxValue(59);
                    SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
                    String shi = sp.getString("dialog_jhjs_jishu_daojishi_h", "0");
                    String fen = sp.getString("dialog_jhjs_jishu_daojishi_m", "5");
                    String second = sp.getString("dialog_jhjs_jishu_daojishi_s", "0");
                    // The pickers start from the saved parts, or 0 h 5 min 0 s when none are
                    // saved. The saved strings must be plain integers, because Integer.valueOf
                    // throws NumberFormatException on anything else.
                    number_shi.setValue(Integer.valueOf(shi));
                    number_fen.setValue(Integer.valueOf(fen));
                    number_second.setValue(Integer.valueOf(second));


                    builder_dsj_or_dscs.setIcon(android.R.drawable.sym_def_app_icon);
                    builder_dsj_or_dscs.setView(view_set_time);
                    builder_dsj_or_dscs.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();

                            int shi_sharedpreference = number_shi.getValue();
                            int fen_sharedpreference = number_fen.getValue();
                            int second_sharedpreference = number_second.getValue();

                            // No picker can go below 0, so the sum is 0 only when all three are 0.
                            // For example, 0/0/0 is rejected, while 0/0/1 is accepted as a
                            // one-second time.
                            if(shi_sharedpreference+fen_sharedpreference+second_sharedpreference==0){
                                Toast.makeText(jhjs_item_add_item.this,"时分秒不能都为0",Toast.LENGTH_SHORT).show();
                            }

                            else {
                                // The parts are stored as plain decimal strings. These are the
                                // same keys that the restore step, the time radio listener and the
                                // add handler read back.
                                editor.putString("dialog_jhjs_jishu_daojishi_h", "" + shi_sharedpreference);
                                editor.putString("dialog_jhjs_jishu_daojishi_m", "" + fen_sharedpreference);
                                editor.putString("dialog_jhjs_jishu_daojishi_s", "" + second_sharedpreference);
                                editor.commit();

                                TextView dialog_jhjs_tv_amount_or_time = findViewById(R.id.dialog_jhjs_tv_amount_or_time);
                                // The label is rebuilt from the picker values; for example, 1, 30
                                // and 0 display as "1时30分0秒".
                                dialog_jhjs_tv_amount_or_time.setText(number_shi.getValue() + "时" + number_fen.getValue() + "分" + number_second.getValue() +"秒");
                            }


                        }
                    });

                    builder_dsj_or_dscs.show();
                }
            }
        });






        final EditText et1 = (EditText) findViewById(R.id.jhjs_item_add_et_chongfu);

        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {



                // Clearing the field puts "1" back at once. setText fires this watcher a second
                // time with "1", which is neither empty nor 0, so the recursion stops there. A
                // typed 0 only shows a message and is left in place, which is why the add handler
                // checks for 0 again.
                if (s.toString().equals("")) {
                    et1.setText("1");
                    Toast.makeText(jhjs_item_add_item.this, "次数至少为1", Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.valueOf(s.toString()) == 0) {
                        Toast.makeText(jhjs_item_add_item.this, "重复次数至少为1", Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The label next to the first spinner mirrors its chosen text, and that label is
                // reused in the "nothing to choose" message of the add handler.
                String str_select = spinner.getSelectedItem().toString();
                tv1.setText(str_select);




                // Only the two exact item texts refill the second spinner. Any other text leaves
                // its previous adapter in place.
                if (str_select.equalsIgnoreCase("自由计数")) {

                    List<String> list_all = new ArrayList<>();
                    SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);

                    ArrayAdapter arrayAdapter;

                    // The list is one string joined by "&&&". For example, "A&&&B" gives two
                    // entries, and String.split drops trailing empty pieces, so "A&&&" gives just
                    // "A". An empty string gives an empty adapter, which the add handler then
                    // treats as having nothing to choose.
                    String s = sp.getString("bendi_fohao", "");

                    if (s.equals("")) {
                        arrayAdapter = new ArrayAdapter<>(jhjs_item_add_item.this.getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
                        spinner2.setAdapter(arrayAdapter);
                    } else {
                        String[] string = s.split("&&&");
                        for (String s_split : string) {
                            list_all.add(s_split);
                        }
                        arrayAdapter = new ArrayAdapter<>(jhjs_item_add_item.this.getApplicationContext(), android.R.layout.simple_list_item_1, list_all);
                        spinner2.setAdapter(arrayAdapter);
                    }
                }




                if (str_select.equalsIgnoreCase("列表计数")) {

                    List<String> list_all = new ArrayList<>();
                    SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);

                    ArrayAdapter arrayAdapter;

                    // This works the same way as the branch above, but it reads the "bendi_fojing"
                    // list instead of "bendi_fohao".
                    String s = sp.getString("bendi_fojing", "");

                    if (s.equals("")) {
                        arrayAdapter = new ArrayAdapter<>(jhjs_item_add_item.this.getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
                        spinner2.setAdapter(arrayAdapter);
                    } else {
                        String[] string = s.split("&&&");
                        for (String s_split : string) {
                            list_all.add(s_split);
                        }
                        arrayAdapter = new ArrayAdapter<>(jhjs_item_add_item.this.getApplicationContext(), android.R.layout.simple_list_item_1, list_all);
                        spinner2.setAdapter(arrayAdapter);
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Checks run in a fixed order: the second spinner has entries, the repeat count is not
        // empty, not 0 and at most 1000000, and the item name is not empty. The first failing
        // check shows a message and stops, so nothing is saved until all of them pass.
        btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (spinner2.getCount() == 0) {
                                            Toast.makeText(jhjs_item_add_item.this, "请选择一个" + tv1.getText().toString(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            String s_chongfu_shu = et1.getText().toString();

                                            if (s_chongfu_shu.equals("")) {
                                                Toast.makeText(jhjs_item_add_item.this, "重复次数不能为空", Toast.LENGTH_SHORT).show();
                                            } else {

                                                if (Integer.valueOf(s_chongfu_shu) == 0) {
                                                    Toast.makeText(jhjs_item_add_item.this, "重复次数不能0", Toast.LENGTH_SHORT).show();
                                                } else {

                                                    if (Integer.valueOf(s_chongfu_shu) > 1000000) {
                                                        Toast.makeText(jhjs_item_add_item.this, "重复次数过大", Toast.LENGTH_SHORT).show();
                                                    } else {

                                                        EditText et = findViewById(R.id.ed_shuliang_dialog_jhjs_name);
                                                        String itemname = et.getText().toString();

                                                        if (itemname.equals("")) {
                                                            Toast.makeText(jhjs_item_add_item.this, "请输入计划名称", Toast.LENGTH_SHORT).show();
                                                        } else {


                                                            // When this static flag equals "预览计划页面", the item is
                                                            // added to the existing plan named by
                                                            // Public.jhjs_edit_and_start_planname. Otherwise it
                                                            // goes to the temporary file, and no plan index is
                                                            // touched.
                                                            if (Public.additem___new_jh_or_edit_and_start.equals("预览计划页面")) {
                                                                String s_jishu_mingcheng = spinner2.getSelectedItem().toString();

                                                                // Duplicate names are checked against the in-memory
                                                                // list only, not against keys already in the plan's
                                                                // file.
                                                                if (Public.list_jhnf_edit_and_start.contains(itemname)) {
                                                                    Toast.makeText(jhjs_item_add_item.this, "项目名称已被占用", Toast.LENGTH_SHORT).show();
                                                                } else {


                                                                    String planname = Public.jhjs_edit_and_start_planname;

                                                                    SharedPreferences sp = getSharedPreferences("jihualiebiao_list_info" + planname, MODE_PRIVATE);
                                                                    SharedPreferences.Editor editor = sp.edit();
                                                                    // The bare item name is the key that holds the
                                                                    // repeat count. Passing it through parseInt and back
                                                                    // drops leading zeros, so "007" is stored as "7".
                                                                    editor.putString(itemname, "" + Integer.parseInt(s_chongfu_shu));
                                                                    editor.putString(itemname + "&.&.&计数名称", s_jishu_mingcheng);

                                                                    SharedPreferences sp_def = getSharedPreferences("default", MODE_PRIVATE);
                                                                    // The interval is copied from "default" when the
                                                                    // item is saved, using "3" when nothing is saved
                                                                    // there, rather than being read from the interval
                                                                    // label.
                                                                    String jishu_jiange = sp_def.getString("dialog_jhjs_jishu_jiange", "3");
                                                                    editor.putString(itemname + "&.&.&间隔", jishu_jiange);


                                                                    // These timer fields are read from "default", where
                                                                    // the time dialog stores them. When none is stored,
                                                                    // the defaults are 0 h, 0 min and 30 s.
                                                                    String shi = sp_def.getString("dialog_jhjs_jishu_daojishi_h", "0");
                                                                    String fen = sp_def.getString("dialog_jhjs_jishu_daojishi_m", "0");
                                                                    String second = sp_def.getString("dialog_jhjs_jishu_daojishi_s", "30");

                                                                    // The count default of "10" is looked up by the new
                                                                    // item's name, as jhnf_addnewjh keys it.
                                                                    String shuliang = sp.getString(itemname + "&.&.&倒计数_数量", "10");


                                                                    // In time mode, the time parts are copied with
                                                                    // leading zeros removed. The count key gets "10"
                                                                    // only when the item's file has no count for this
                                                                    // name or already holds "10", so any other stored
                                                                    // count is left as it is.
                                                                    if (dialog_jhjs_rb_daojishi.isChecked()) {
                                                                        editor.putString(itemname + "&.&.&计数类型", "倒计时");
                                                                        editor.putString(itemname + "&.&.&倒计时_时", "" + Integer.parseInt(shi));
                                                                        editor.putString(itemname + "&.&.&倒计时_分", "" + Integer.parseInt(fen));
                                                                        editor.putString(itemname + "&.&.&倒计时_秒", "" + Integer.parseInt(second));

                                                                        if (shuliang.equals("10")) {
                                                                            editor.putString(itemname + "&.&.&倒计数_数量", "10");
                                                                        }

                                                                    } else {
                                                                        editor.putString(itemname + "&.&.&计数类型", "倒计数");

                                                                        // In count mode the label shows the count, because
                                                                        // the restore step and the count radio listener both
                                                                        // put the count there, so its text is stored as the
                                                                        // item's count.
                                                                        editor.putString(itemname + "&.&.&倒计数_数量", dialog_jhjs_tv_amount_or_time.getText().toString());
                                                                        // The item's timer keys are written only when
                                                                        // all three values read equal the 0/0/30 defaults.
                                                                        if (shi.equals("0") && fen.equals("0") && second.equals("30")) {
                                                                            editor.putString(itemname + "&.&.&倒计时_时", "0");
                                                                            editor.putString(itemname + "&.&.&倒计时_分", "0");
                                                                            editor.putString(itemname + "&.&.&倒计时_秒", "30");
                                                                        }

                                                                    }

                                                                    // The sound type and on/off flag come from the
                                                                    // widgets at save time, which match "default"
                                                                    // because each sound click commits before it plays.
                                                                    if (dialog_jhjs_rb_muyu.isChecked()) {
                                                                        editor.putString(itemname + "&.&.&计数音效", "木鱼");
                                                                    } else {
                                                                        editor.putString(itemname + "&.&.&计数音效", "口哨");
                                                                    }


                                                                    if (dialog_jhjs_cb_jishu_sound_swich.isChecked()) {
                                                                        editor.putString(itemname + "&.&.&是否开启计数音效", "是");
                                                                    } else {
                                                                        editor.putString(itemname + "&.&.&是否开启计数音效", "否");
                                                                    }

                                                                    // Positions 0 and 1 of the first spinner map to the
                                                                    // two list types. Any other position writes no type
                                                                    // key for the item.
                                                                    if (spinner.getSelectedItemPosition() == 0) {
                                                                        editor.putString(itemname + "&.&.&自由或列表", "自由计数");
                                                                    }
                                                                    if (spinner.getSelectedItemPosition() == 1) {
                                                                        editor.putString(itemname + "&.&.&自由或列表", "列表计数");
                                                                    }


                                                                    // The item's fields are committed to its own file
                                                                    // before the plan index in "jihualiebiao_list" is
                                                                    // rewritten.
                                                                    editor.commit();


                                                                    SharedPreferences sp2 = getSharedPreferences("jihualiebiao_list", MODE_PRIVATE);
                                                                    SharedPreferences.Editor editor2 = sp2.edit();


                                                                    // The name is appended before the index string is
                                                                    // rebuilt. That makes the list non-empty below, so
                                                                    // the string is never left null.
                                                                    Public.list_jhnf_edit_and_start.add(itemname);

                                                                    String string = null;
                                                                    int i = 0;

                                                                    // The names are joined with "&&&", the same
                                                                    // separator that the spinner code splits on; for
                                                                    // example, ["a", "b"] becomes "a&&&b".
                                                                    if (!(Public.list_jhnf_edit_and_start.size() == 0)) {
                                                                        for (String str : Public.list_jhnf_edit_and_start) {
                                                                            if (i == 0) {
                                                                                string = str;
                                                                            } else {
                                                                                string += ("&&&" + str);
                                                                            }
                                                                            i++;
                                                                        }
                                                                    }

                                                                    // The whole index of item names is stored under the
                                                                    // plan's name, and the earlier value for that plan
                                                                    // is replaced.
                                                                    editor2.putString(planname, string);

                                                                    editor2.commit();

                                                                    Toast.makeText(jhjs_item_add_item.this, "添加成功", Toast.LENGTH_SHORT).show();

                                                                    // The toast was created from this activity and is
                                                                    // still shown after finish closes the screen.
                                                                    jhjs_item_add_item.this.finish();

                                                                }
                                                            } else {


                                                                String s_jishu_mingcheng = spinner2.getSelectedItem().toString();


                                                                // In this branch, names are checked against
                                                                // Public.list_jhnf_edit_add. The name is added to
                                                                // that list before its fields are written, and
                                                                // nothing here writes a "&&&" index.
                                                                if (Public.list_jhnf_edit_add.contains(itemname)) {
                                                                    Toast.makeText(jhjs_item_add_item.this, "项目名称已被占用", Toast.LENGTH_SHORT).show();
                                                                } else {


                                                                    Public.list_jhnf_edit_add.add(itemname);

                                                                    // All items added this way share the one
                                                                    // "jihualiebiao_list_info_linshi" file, so only the
                                                                    // name keys keep them apart.
                                                                    SharedPreferences sp = getSharedPreferences("jihualiebiao_list_info_linshi", MODE_PRIVATE);
                                                                    SharedPreferences.Editor editor = sp.edit();
                                                                    editor.putString(itemname, "" + Integer.parseInt(s_chongfu_shu));
                                                                    editor.putString(itemname + "&.&.&计数名称", s_jishu_mingcheng);

                                                                    SharedPreferences sp_def = getSharedPreferences("default", MODE_PRIVATE);
                                                                    String jishu_jiange = sp_def.getString("dialog_jhjs_jishu_jiange", "3");
                                                                    editor.putString(itemname + "&.&.&间隔", jishu_jiange);


                                                                    String shi = sp_def.getString("dialog_jhjs_jishu_daojishi_h", "0");
                                                                    String fen = sp_def.getString("dialog_jhjs_jishu_daojishi_m", "0");
                                                                    String second = sp_def.getString("dialog_jhjs_jishu_daojishi_s", "30");

                                                                    // The count default is looked up in the temporary
                                                                    // file, so the rule for keeping "10" in time mode
                                                                    // applies to that file's entries.
                                                                    String shuliang = sp.getString(itemname + "&.&.&倒计数_数量", "10");


                                                                    if (dialog_jhjs_rb_daojishi.isChecked()) {
                                                                        editor.putString(itemname + "&.&.&计数类型", "倒计时");
                                                                        editor.putString(itemname + "&.&.&倒计时_时", "" + Integer.parseInt(shi));
                                                                        editor.putString(itemname + "&.&.&倒计时_分", "" + Integer.parseInt(fen));
                                                                        editor.putString(itemname + "&.&.&倒计时_秒", "" + Integer.parseInt(second));

                                                                        if (shuliang.equals("10")) {
                                                                            editor.putString(itemname + "&.&.&倒计数_数量", "10");
                                                                        }

                                                                    } else {
                                                                        editor.putString(itemname + "&.&.&计数类型", "倒计数");

                                                                        editor.putString(itemname + "&.&.&倒计数_数量", dialog_jhjs_tv_amount_or_time.getText().toString());
                                                                        if (shi.equals("0") && fen.equals("0") && second.equals("30")) {
                                                                            editor.putString(itemname + "&.&.&倒计时_时", "0");
                                                                            editor.putString(itemname + "&.&.&倒计时_分", "0");
                                                                            editor.putString(itemname + "&.&.&倒计时_秒", "30");
                                                                        }

                                                                    }

                                                                    if (dialog_jhjs_rb_muyu.isChecked()) {
                                                                        editor.putString(itemname + "&.&.&计数音效", "木鱼");
                                                                    } else {
                                                                        editor.putString(itemname + "&.&.&计数音效", "口哨");
                                                                    }


                                                                    if (dialog_jhjs_cb_jishu_sound_swich.isChecked()) {
                                                                        editor.putString(itemname + "&.&.&是否开启计数音效", "是");
                                                                    } else {
                                                                        editor.putString(itemname + "&.&.&是否开启计数音效", "否");
                                                                    }

                                                                    if (spinner.getSelectedItemPosition() == 0) {
                                                                        editor.putString(itemname + "&.&.&自由或列表", "自由计数");
                                                                    }
                                                                    if (spinner.getSelectedItemPosition() == 1) {
                                                                        editor.putString(itemname + "&.&.&自由或列表", "列表计数");
                                                                    }


                                                                    // This commit is the only write in this branch; the
                                                                    // in-memory name list already holds the new name
                                                                    // before it.
                                                                    editor.commit();

                                                                    Toast.makeText(jhjs_item_add_item.this, "添加成功", Toast.LENGTH_SHORT).show();

                                                                    jhjs_item_add_item.this.finish();

                                                                }


                                                            }


                                                        }


                                                    }

                                                }


                                            }

                                        }


                                    }
                                }

        );

        // A second editor on the same "default" file serves the two mode radio buttons. Each click
        // commits the mode at once and switches the title and the value label to match.
        final SharedPreferences.Editor editor = sp.edit();

        dialog_jhjs_rb_daojishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                tv_title.setText("时长");
                editor.putString("dialog_jhjs_jishu_type","倒计时");
                editor.commit();


                // The time parts are read with empty defaults, so when none is saved the label
                // shows just the three units.
                String shi=sp.getString("dialog_jhjs_jishu_daojishi_h","");
                String fen=sp.getString("dialog_jhjs_jishu_daojishi_m","");
                String second=sp.getString("dialog_jhjs_jishu_daojishi_s","");

                dialog_jhjs_tv_amount_or_time.setText(shi+"时"+fen+"分"+second+"秒");

            }
        });

        dialog_jhjs_rb_daojishu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title.setText("数量");
                editor.putString("dialog_jhjs_jishu_type","倒计数");
                editor.commit();

                // The count falls back to "10" here, the same default the restore step uses.
                String shuliang=sp.getString("dialog_jhjs_jishu_daojishu","10");

                dialog_jhjs_tv_amount_or_time.setText(shuliang);

            }
        });

        final Button btn_jhjs_item_add_add = findViewById(R.id.jhjs_item_add_btn_add);
        btn_jhjs_item_add_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens for an empty field. Otherwise the value is raised by one, for
                // example "9" becomes "10", with no upper limit here; the add handler rejects
                // anything above 1000000. setText also runs the watcher on the repeat-count field.
                String chongfu_shu = et1.getText().toString();
                if (!chongfu_shu.equals("")) {
                    Integer shu = Integer.valueOf(chongfu_shu);
                    shu++;
                    et1.setText("" + shu);
                }


            }
        });

        Button btn_jhjs_item_add_jian = findViewById(R.id.jhjs_item_add_btn_jian);
        btn_jhjs_item_add_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chongfu_shu = et1.getText().toString();
                if (!chongfu_shu.equals("")) {
                    Integer shu = Integer.valueOf(chongfu_shu);
                    // The repeat count cannot be taken below 1 with this button. From 1 or less,
                    // pressing it only shows a message.
                    if ((shu - 1) < 1) {
                        Toast.makeText(jhjs_item_add_item.this, "不能再减了", Toast.LENGTH_SHORT).show();
                    } else {
                        shu--;
                        et1.setText("" + shu);
                    }

                }


            }
        });



    }



    /**
     * Plays a raw sound resource through the single player held in the static Public.mediaPlayer,
     * which is replaced on each call.
     */
    private void play(int i) {

        try {

            // The shared player is released before a new one is created, so the previous clip stops
            // and its native player is freed before the new sound starts. Any failure here is only
            // logged, so a missing player or clip never stops the radio button's click from
            // completing.
            Public.mediaPlayer.release();
            // MediaPlayer.create prepares the player itself, so start can be called right after it
            // returns.
            Public.mediaPlayer = MediaPlayer.create(this, i);
            Public.mediaPlayer.start();
        }   catch (Exception e) {
            e.printStackTrace();
            Log.e("err",e.getMessage());
        }
    }


}
