/*
 * Lets the user edit the settings of one plan item, each kept in the SharedPreferences file
 * "jihualiebiao_list_info_linshi" under keys built from the item name. onCreate reads the item
 * name from a static field of Public, loads each stored value into its control, and registers
 * listeners that write and commit every change as soon as it is made. There is no separate save
 * step, and the back button only closes the screen. The listeners build their keys from the
 * itemname field at the moment they run, so after a rename they read and write the new keys.
 * Renaming and deleting also update the shared name list Public.list_jhnf_edit_add so it stays in
 * step with the stored keys.
 */
package com.calneza.tiantianjishu;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
 * Keeps no state of its own besides itemname; the views, the preferences and the shared editor are
 * locals of onCreate that the listeners capture.
 */
public class jhjs_item_edit___new_plan extends AppCompatActivity {

    /**
     * Key prefix for every read and write on this screen. Listeners read it when they fire rather
     * than when they are created, so the rename dialog can point all later edits at the new name
     * just by reassigning it.
     */
    String itemname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jhjs_item_edit_____new_plan);
        setTitle("编辑项目");




        TextView jhjs_item_edit_itemname=(TextView)findViewById(R.id.jhjs_item_edit____new_plan_tv_itemname);
        // The item to edit is handed over through a static field, so that field must be set before
        // this screen starts.
        itemname =Public.jhnf_addnewjh_select_itemname_to_settings;

        jhjs_item_edit_itemname.setText(itemname);

        // In this file the bare item name holds the repeat count, and each other setting sits
        // under the item name, then "&.&.&", then a field label.
        SharedPreferences sp_jhlb_list_linshi_info=getSharedPreferences("jihualiebiao_list_info_linshi",MODE_PRIVATE);
        // One editor is shared by all the listeners below. Each of them calls commit right after
        // its puts, which writes synchronously, so a value read back straight afterwards already
        // reflects the change.
        SharedPreferences.Editor editor_linshi_info=sp_jhlb_list_linshi_info.edit();

        TextView tv_jiange=(TextView)findViewById(R.id.jhjs_item_edit____new_plan_tv_jiange);
        // Shows the stored value as it is, or nothing if no interval was ever saved. The interval
        // dialog further down rewrites this view with a "秒" suffix.
        String jiange=sp_jhlb_list_linshi_info.getString(itemname+"&.&.&间隔","");
        tv_jiange.setText(jiange);


        // 自由计数 或 列表计数
        Spinner sr_item=(Spinner)findViewById(R.id.jhjs_item_edit____new_plan_sr_select_item);
        Spinner sr_type=(Spinner)findViewById(R.id.jhjs_item_edit____new_plan_sr_type);
        // With no stored mode this falls back to free counting. The value only decides which type
        // entry is selected at the end of setup.
        String t_ziyou_or_liebiao=sp_jhlb_list_linshi_info.getString(itemname+"&.&.&自由或列表","自由计数");
        // 选择【自由计数】或【列表计数】后，负责设置编号列表或经文列表
        sr_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               // Fires for the user's own picks and for the setSelection call near the end of
               // setup. Each time, sr_item's entries are rebuilt from scratch for the chosen type.
               String type=sr_type.getSelectedItem().toString();
               TextView tv_select_type=(TextView)findViewById(R.id.jhjs_item_edit____new_plan_tv_select_type);
               tv_select_type.setText(type);

                /*
                计数名称的选择 ： 利用本地下载好的编号 经文

        		当选中自由计数时，自动设定为自由计数，并读取本地编号

        		当选择列表计数时，自动选定为列表计数，并读取本地经文
        		 */
                if(type.equalsIgnoreCase("自由计数")) {
                    // In free mode the entries come from the "bendi_fohao" string in the "default"
                    // file, split on "&&&". For example "A&&&B&&&C" gives three entries. An empty
                    // string gives an empty adapter, so sr_item has nothing to select and nothing
                    // gets saved.
                    List<String> list = new ArrayList<String>();
                    SharedPreferences sp_default=getSharedPreferences("default",MODE_PRIVATE);
                    String fohao_list = sp_default.getString("bendi_fohao","");
                    if (fohao_list.equals("")) {
                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList());
                        sr_item.setAdapter(arrayAdapter);
                    } else {
                        String[] fohao_list_str = fohao_list.split("&&&");
                        for (String temp : fohao_list_str) {
                            list.add(temp);
                        }
                        // The name saved earlier for this item, or an empty string if none was
                        // saved.
                        String jc_name=sp_jhlb_list_linshi_info.getString(itemname+"&.&.&计数名称","");

                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, list);
                        sr_item.setAdapter(arrayAdapter);
                        // 如果之前已经选择过，单本地资源中没有，那么先添加进去
                        String t_ziyou_or_liebiao = sp_jhlb_list_linshi_info.getString(itemname + "&.&.&自由或列表", "");
                        // The saved name is only put back when it was saved in free mode. A name
                        // chosen in list mode therefore never shows up among the free-mode
                        // entries.
                        if (t_ziyou_or_liebiao.equals("自由计数")) {
                            if (!list.contains(jc_name)) {
                                // The adapter holds this same list object, so the appended name
                                // becomes a spinner entry once the adapter is told of it.
                                list.add(jc_name);
                                arrayAdapter.notifyDataSetChanged();
                            }
                        }
                        // 默认选中一个。 如果之前已经选择过，那么选中那个，否则选中第一个
                        int ii=0;
                        // Scans for the saved name and selects each match. With ["A","B","C"] and
                        // a saved "B", this calls setSelection(1). With duplicates, the last match
                        // wins. With no match, the spinner keeps the first entry.
                        for (String temp : list) {
                            if (temp.equals(jc_name)) {
                                sr_item.setSelection(ii);
                            }
                            ii = ii + 1;
                        }
                    }


                }
                // List mode mirrors the free-mode branch but reads "bendi_fojing". Here the saved
                // name is appended before the adapter is built, so no change notice is needed.
                if(type.equalsIgnoreCase("列表计数")) {
                    List<String> list = new ArrayList<String>();
                    SharedPreferences sp_default=getSharedPreferences("default",MODE_PRIVATE);
                    String jingwen_list = sp_default.getString("bendi_fojing","");
                    // An empty string leaves sr_item with no entries, as in free mode.
                    if (jingwen_list.equals("")) {
                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList());
                        sr_item.setAdapter(arrayAdapter);
                    } else {
                        String[] fojing_list_str = jingwen_list.split("&&&");
                        for (String temp : fojing_list_str) {
                            list.add(temp);
                        }
                        // 如果是列表计数
                        String jc_name=sp_jhlb_list_linshi_info.getString(itemname+"&.&.&计数名称","");
                        String t_ziyou_or_liebiao = sp_jhlb_list_linshi_info.getString(itemname + "&.&.&自由或列表", "");
                        // The same guard as in free mode: the saved name comes back only when the
                        // stored mode is list counting.
                        if (t_ziyou_or_liebiao.equals("列表计数")) {
                            if (!list.contains(jc_name)) {
                                list.add(jc_name);
                            }
                        }
                        // 默认选中一个。 如果之前已经选择过，那么选中那个，否则选中第一个
                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, list);
                        sr_item.setAdapter(arrayAdapter);
                        int ii=0;
                        for (String temp : list) {
                            if (temp.equals(jc_name)) {
                                sr_item.setSelection(ii);
                            }
                            ii = ii + 1;
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Writes the mode and the name together on every selection, so the two stored keys always
        // describe the same choice.
        sr_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String new_name = sr_item.getSelectedItem().toString();
                //如果当前SPINNER选中的是【自由计数】，那么这个项目就是自由计数
                if(sr_type.getSelectedItem().toString().equals("自由计数")){
                    editor_linshi_info.putString(itemname+"&.&.&自由或列表","自由计数");
                }else {
                    editor_linshi_info.putString(itemname+"&.&.&自由或列表","列表计数");
                }
                editor_linshi_info.putString(itemname+"&.&.&计数名称",new_name);
                editor_linshi_info.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Assumes the type spinner lists free counting at position 0 and list counting at position
        // 1. Any stored mode other than "自由计数" lands on position 1.
        if(t_ziyou_or_liebiao.equals("自由计数")){
            sr_type.setSelection(0);
            load_ziyoujishu_to_spinner(sr_item);
        }else{
            sr_type.setSelection(1);
            load_liebiaojishu_to_spinner(sr_item);
        }





        // The stored sound defaults to "木鱼". Any other stored value checks the second radio
        // button.
        String t_yinxiao=sp_jhlb_list_linshi_info.getString(itemname+"&.&.&计数音效","木鱼");
        RadioButton rb_muyu=(RadioButton)findViewById(R.id.jhjs_item_edit____new_plan_rb_muyu);
        RadioButton rb_koushao=(RadioButton)findViewById(R.id.jhjs_item_edit____new_plan_rb_koushao);
        if(t_yinxiao.equals("木鱼")){
            rb_muyu.setChecked(true);
        }else{
            rb_koushao.setChecked(true);
        }

        // Click listeners rather than check listeners, so the setChecked calls above do not write
        // anything back. Only a tap by the user saves.
        rb_muyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor_linshi_info.putString(itemname+"&.&.&计数音效","木鱼");
                editor_linshi_info.commit();
            }
        });

        rb_koushao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor_linshi_info.putString(itemname+"&.&.&计数音效","口哨");
                editor_linshi_info.commit();
            }
        });








        // Two modes share one row: "倒计时" shows a duration and "倒计数" shows a count. With nothing
        // stored, the duration defaults to 0, 0 and 30, which displays as "0时0分30秒".
        String jishuleixing =sp_jhlb_list_linshi_info.getString(itemname+"&.&.&计数类型","倒计时");
        RadioButton rb_daojishi=(RadioButton)findViewById(R.id.jhjs_item_edit____new_plan_rb_daojishi);
        RadioButton rb_daojishu=(RadioButton)findViewById(R.id.jhjs_item_edit____new_plan_rb_daojishu);
        final TextView jhjs_item_edit_tv_amount_or_time_title=(TextView)findViewById(R.id.jhjs_item_edit____new_plan_tv_amount_or_time_title);
        final TextView jhjs_item_edit_tv_amount_or_time=(TextView)findViewById(R.id.jhjs_item_edit____new_plan_tv_amount_or_time);
        if(jishuleixing.equals("倒计时")){
            String t_shi =  sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_时", "0");
            String t_fen = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_分", "0");
            String t_miao = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_秒", "30");
            jhjs_item_edit_tv_amount_or_time_title.setText("时长");
            jhjs_item_edit_tv_amount_or_time.setText(t_shi+"时"+t_fen+"分"+t_miao+"秒");
            rb_daojishi.setChecked(true);
        }else{
            String t_shuliang =  sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计数_数量", "0");
            jhjs_item_edit_tv_amount_or_time_title.setText("数量");
            jhjs_item_edit_tv_amount_or_time.setText(t_shuliang);
            rb_daojishu.setChecked(true);
        }

        rb_daojishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new mode is committed first, then the duration row is refreshed from
                // storage.
                editor_linshi_info.putString(itemname+"&.&.&计数类型","倒计时");
                editor_linshi_info.commit();
                jhjs_item_edit_tv_amount_or_time_title.setText("时长");
                String t_shi =  sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_时", "");
                String t_fen = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_分", "");
                String t_miao = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_秒", "");
                // If any of the three parts is missing, all three are reset to 0, 0 and 30 and
                // read back again. The display then always matches what is stored, for example
                // "0时0分30秒".
                if(t_shi.equals("")||t_fen.equals("")||t_miao.equals("")){
                    editor_linshi_info.putString(itemname+"&.&.&倒计时_时","0");
                    editor_linshi_info.putString(itemname+"&.&.&倒计时_分","0");
                    editor_linshi_info.putString(itemname+"&.&.&倒计时_秒","30");
                    editor_linshi_info.commit();
                    t_shi =  sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_时", "");
                    t_fen = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_分", "");
                    t_miao = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_秒", "");
                }
                jhjs_item_edit_tv_amount_or_time.setText(t_shi+"时"+t_fen+"分"+t_miao+"秒");
            }
        });

        rb_daojishu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to count mode commits the type before the value check below.
                editor_linshi_info.putString(itemname+"&.&.&计数类型","倒计数");
                editor_linshi_info.commit();
                jhjs_item_edit_tv_amount_or_time_title.setText("数量");
                String t_shuliang =  sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计数_数量", "0");
                // A stored "0" counts as unset here, the same as a missing key. Both are replaced
                // by "10", which is committed before it is shown.
                if(t_shuliang.equals("0")){
                    editor_linshi_info.putString(itemname+"&.&.&倒计数_数量","10");
                    editor_linshi_info.commit();
                    t_shuliang =  sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计数_数量", "0");
                }
                jhjs_item_edit_tv_amount_or_time.setText(t_shuliang);
            }
        });















        CheckBox cb_sound_swich=(CheckBox)findViewById(R.id.jhjs_item_edit____new_plan_cb_sound_swich);
        // Sound is on unless "否" is stored. Any value other than "是" unchecks the box.
        String t_yes_no=sp_jhlb_list_linshi_info.getString(itemname+"&.&.&是否开启计数音效","是");
        if(t_yes_no.equals("是")){
            cb_sound_swich.setChecked(true);
        }else{
            cb_sound_swich.setChecked(false);
        }
        // Registered after the initial setChecked, so loading the state does not trigger a write.
        cb_sound_swich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    editor_linshi_info.putString(itemname+"&.&.&是否开启计数音效","是");
                    editor_linshi_info.commit();
                }else{
                    editor_linshi_info.putString(itemname+"&.&.&是否开启计数音效","否");
                    editor_linshi_info.commit();
                }
            }
        });








        Button btn_change_name=(Button)findViewById(R.id.jhjs_item_edit____new_plan_btn_change_itemname);
        btn_change_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's text field starts with the current name, so confirming without an
                // edit does nothing.
                AlertDialog.Builder builder=new AlertDialog.Builder(jhjs_item_edit___new_plan.this);

                final EditText ed_name=new EditText(jhjs_item_edit___new_plan.this);

                builder.setTitle("请设置名称");

                ed_name.setText(itemname);

                builder.setIcon(android.R.drawable.sym_def_app_icon);
                builder.setView(ed_name);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        String new_name=ed_name.getText().toString();


                        // An unchanged name returns at once, so no keys are copied or removed.
                        if(new_name.equals(itemname)){
                            return;
                        }




                        /*
                        如果新名字在 【自定义计划本】改计划的 【相同项目名称】 中重复 那么也不给修改 防止 【自定义计划本】中修改时出现 【项目名称】重复
                         */
                        if(Public.list_jhnf_edit_add.contains(new_name)) {
                            Toast.makeText(jhjs_item_edit___new_plan.this,"该名称已被使用",Toast.LENGTH_SHORT).show();
                            return;
                        }






                        // Copy every field to the new name and commit before removing anything, so
                        // the settings always exist under at least one name. When missing, the
                        // repeat count falls back to "1", the time, sound, type and mode to the
                        // defaults this screen reads, and the other fields to "0".
                        editor_linshi_info.putString(new_name ,sp_jhlb_list_linshi_info.getString(itemname,"1"));
                        editor_linshi_info.putString(new_name+"&.&.&倒计时_时",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_时","0"));
                        editor_linshi_info.putString(new_name+"&.&.&倒计时_分",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_分","0"));
                        editor_linshi_info.putString(new_name+"&.&.&倒计时_秒",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_秒","30"));
                        editor_linshi_info.putString(new_name+"&.&.&倒计数_数量",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计数_数量","0"));
                        editor_linshi_info.putString(new_name+"&.&.&是否开启计数音效",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&是否开启计数音效","是"));
                        editor_linshi_info.putString(new_name+"&.&.&间隔",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&间隔","0"));
                        editor_linshi_info.putString(new_name+"&.&.&计数类型",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&计数类型","倒计时"));
                        editor_linshi_info.putString(new_name+"&.&.&计数音效",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&计数音效","木鱼"));
                        editor_linshi_info.putString(new_name+"&.&.&自由或列表",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&自由或列表","自由计数"));
                        editor_linshi_info.putString(new_name+"&.&.&计数名称",sp_jhlb_list_linshi_info.getString(itemname+"&.&.&计数名称","0"));

                        // This commit makes the copies durable before any removal starts.
                        editor_linshi_info.commit();

                        // The new name is registered in the old one's place before the old one is
                        // dropped. The shared list then never lacks this item between the two steps.
                        Public.list_jhnf_edit_add.add(Public.list_jhnf_edit_add.indexOf(itemname), new_name);

                        // Only the keys of the old name are removed. They are the same keys as the
                        // copies above, so none of the item's stored settings are left behind
                        // under the old name.
                        editor_linshi_info.remove(itemname);
                        editor_linshi_info.remove(itemname+"&.&.&倒计时_时");
                        editor_linshi_info.remove(itemname+"&.&.&倒计时_分");
                        editor_linshi_info.remove(itemname+"&.&.&倒计时_秒");
                        editor_linshi_info.remove(itemname+"&.&.&倒计数_数量");
                        editor_linshi_info.remove(itemname+"&.&.&是否开启计数音效");
                        editor_linshi_info.remove(itemname+"&.&.&间隔");
                        editor_linshi_info.remove(itemname+"&.&.&计数类型");
                        editor_linshi_info.remove(itemname+"&.&.&计数音效");
                        editor_linshi_info.remove(itemname+"&.&.&自由或列表");
                        editor_linshi_info.remove(itemname+"&.&.&计数名称");

                        editor_linshi_info.commit();

                        // Together with the insert above, this keeps the item at its place in the
                        // shared list. For ["A","B"] and renaming A to C: add(0,"C") gives
                        // ["C","A","B"], and removing "A" gives ["C","B"]. The insert needs the
                        // old name to be in the list, since indexOf gives -1 otherwise and
                        // List.add rejects that index.
                        Public.list_jhnf_edit_add.remove(itemname);


                        // From here on, every listener on this screen reads and writes under the
                        // new name.
                        itemname =new_name;

                        TextView tv_itemname=(TextView)findViewById(R.id.jhjs_item_edit____new_plan_tv_itemname);
                        tv_itemname.setText(itemname);

                        Toast.makeText(jhjs_item_edit___new_plan.this,"修改成功",Toast.LENGTH_SHORT).show();

                    }
                });

                builder.show();

            }
        });








        Button btn_back=(Button)findViewById(R.id.jhjs_item_edit____new_plan_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every edit was committed when it was made, so closing needs no saving.
                finish();
            }
        });


        Button del=(Button)findViewById(R.id.jhjs_item_edit____new_plan_btn_delete);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder=new AlertDialog.Builder(jhjs_item_edit___new_plan.this);
                builder.setTitle("提示");
                builder.setMessage("确定删除(不可恢复)");
                builder.setIcon(R.mipmap.ic_launcher);
                // Deletion is wired to the negative button slot and cancelling to the positive
                // slot. The buttons show up in those slots' places.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Removes the same set of keys that a rename copies, so no setting of the
                        // item is left in the file.
                        editor_linshi_info.remove(itemname);
                        editor_linshi_info.remove(itemname+"&.&.&倒计时_时");
                        editor_linshi_info.remove(itemname+"&.&.&倒计时_分");
                        editor_linshi_info.remove(itemname+"&.&.&倒计时_秒");
                        editor_linshi_info.remove(itemname+"&.&.&倒计数_数量");
                        editor_linshi_info.remove(itemname+"&.&.&是否开启计数音效");
                        editor_linshi_info.remove(itemname+"&.&.&间隔");
                        editor_linshi_info.remove(itemname+"&.&.&计数类型");
                        editor_linshi_info.remove(itemname+"&.&.&计数音效");
                        editor_linshi_info.remove(itemname+"&.&.&自由或列表");
                        editor_linshi_info.remove(itemname+"&.&.&计数名称");

                        editor_linshi_info.commit();

                        // Drops the name from the shared list so it matches the preferences file.
                        Public.list_jhnf_edit_add.remove(itemname);

                        Toast.makeText(jhjs_item_edit___new_plan.this,"删除完毕",Toast.LENGTH_SHORT).show();
                        // The item no longer exists, so the screen closes instead of showing stale
                        // values.
                        finish();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();


            }
        });





        final EditText ed_chongfu=(EditText)findViewById(R.id.jhjs_item_edit____new_plan_ed_chongfu);
        // The repeat count is stored under the bare item name. If it is missing, the field shows
        // "0".
        ed_chongfu.setText(sp_jhlb_list_linshi_info.getString(itemname,"0"));
        // Added after the initial setText, so loading the value does not write it back. Later
        // setText calls from the plus and minus buttons do come through here and commit the same
        // value again.
        ed_chongfu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field resets it to "1". That setText runs this method again with
                // "1", which commits "1" a second time through the other branch.
                if(charSequence.toString().equals("")){
                    ed_chongfu.setText("1");
                    editor_linshi_info.putString(itemname,"1");
                    editor_linshi_info.commit();
                    Toast.makeText(jhjs_item_edit___new_plan.this,"次数至少为1",Toast.LENGTH_SHORT).show();
                }else{
                    // Leading zeros vanish in parsing, so "05" is stored as "5".
                    Integer shuliang=Integer.valueOf(charSequence.toString());
                    // A zero is rejected with a toast. The last stored count stays, while the
                    // field still shows the zero.
                    if(shuliang==0){
                        Toast.makeText(jhjs_item_edit___new_plan.this,"重复次数至少为1",Toast.LENGTH_SHORT).show();
                    }else{
                        editor_linshi_info.putString(itemname,shuliang+"");
                        editor_linshi_info.commit();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        Button btn_jiange= findViewById(R.id.jhjs_item_edit____new_plan_jiange);
        btn_jiange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 在一个Activity中创建一个EditText
                final EditText et_jiange_seconds = new EditText(jhjs_item_edit___new_plan.this);

                // 设置EditText的输入类型和长度限制
                et_jiange_seconds.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Digits only, and at most 7 of them, so the largest entry is 9999999. That fits
                // in an int, so Integer.valueOf below cannot overflow.
                et_jiange_seconds.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});



                AlertDialog.Builder builder=new AlertDialog.Builder(jhjs_item_edit___new_plan.this);

                // Starts from the stored interval, or an empty field if none is stored.
                et_jiange_seconds.setText(sp_jhlb_list_linshi_info.getString(itemname+"&.&.&间隔",""));


                builder.setTitle("请输入间隔(秒)");
                builder.setIcon(android.R.drawable.sym_def_app_icon);
                builder.setView(et_jiange_seconds);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        String jiange=et_jiange_seconds.getText().toString();

                        // Empty input closes the dialog without changing anything.
                        if(jiange.equals("")){

                        }else{
                            // Rejects 0, including inputs like "000". Anything from 1 up is saved.
                            if(Integer.valueOf(jiange)<1){
                                Toast.makeText(jhjs_item_edit___new_plan.this,"间隔不能小于1秒",Toast.LENGTH_SHORT).show();
                            }else{

                                // The interval is also copied into the "default" file under its
                                // own key. Whatever reads that key then sees the interval last set
                                // on any item.
                                SharedPreferences.Editor editor=getSharedPreferences("default",MODE_PRIVATE).edit();

                                editor_linshi_info.putString(itemname+"&.&.&间隔",jiange);
                                editor_linshi_info.commit();


                                editor.putString("dialog_jhjs_jishu_jiange",jiange);
                                editor.commit();



                                // Unlike the initial display, this adds the "秒" unit.
                                tv_jiange.setText(jiange+"秒");
                            }
                        }
                    }

                });
                builder.show();
            }
        });



        Button btn_add_chongfu=(Button)findViewById(R.id.jhjs_item_edit____new_plan_chongfu_btn_add);
        btn_add_chongfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works from the field's text rather than from storage. An empty field is ignored.
                String shuliang = ed_chongfu.getText().toString();
                if (shuliang.equals("")) {
                    //之前会有变量默认值
                } else {
                    // No upper limit applies. The new value is shown and committed together.
                    Integer shuliang1 = Integer.valueOf(shuliang);
                    shuliang1 = shuliang1 + 1;
                    ed_chongfu.setText(shuliang1 + "");
                    editor_linshi_info.putString(itemname,shuliang1+"");
                    editor_linshi_info.commit();
                }
            }
        });
        Button btn_jian_chongfu=(Button)findViewById(R.id.jhjs_item_edit____new_plan_chongfu_btn_jian);
        btn_jian_chongfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field's text the same way the plus button does.
                String shuliang=ed_chongfu.getText().toString();
                if(shuliang.equals("")){
                    //之前会有变量默认值
                }else{
                    Integer shuliang1=Integer.valueOf(shuliang);
                    shuliang1=shuliang1-1;
                    // The count cannot go below 1. At 1 or less the tap only shows a toast.
                    if(shuliang1<1){
                        Toast.makeText(jhjs_item_edit___new_plan.this,"不能再减了",Toast.LENGTH_SHORT).show();
                    }else{
                        ed_chongfu.setText(shuliang1+"");
                        editor_linshi_info.putString(itemname,shuliang1+"");
                        editor_linshi_info.commit();
                    }
                }
            }
        });





        // One button serves both modes. The branch depends on which radio button is checked when
        // it is tapped.
        Button btn_set_daojishi=(Button)findViewById(R.id.jhjs_item_edit____new_plan_btn_set_amount_or_time);
        btn_set_daojishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_daojishi.isChecked()) {



                    AlertDialog.Builder builder = new AlertDialog.Builder(jhjs_item_edit___new_plan.this);

                    builder.setTitle("请设置倒计时");
                    View view_set_time = getLayoutInflater().inflate(R.layout.dialog_autojishu_set_time, null);


                    NumberPicker np_shi = (NumberPicker) view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_shi);
                    NumberPicker np_fen = (NumberPicker) view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_fen);
                    NumberPicker np_second = (NumberPicker) view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_second);

                    // Hours and minutes go up to 99 and seconds up to 59. The minimum is left at
                    // the NumberPicker default.
                    np_shi.setMaxValue(99);
                    np_fen.setMaxValue(99);
                    np_second.setMaxValue(59);




                    String t_shi = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_时", "0");
                    String t_fen = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_分", "0");
                    String t_miao = sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计时_秒", "30");



                    // The pickers open on the stored duration, or on 0, 0 and 30 if none is
                    // stored.
                    np_shi.setValue(Integer.valueOf(t_shi));
                    np_fen.setValue(Integer.valueOf(t_fen));
                    np_second.setValue(Integer.valueOf(t_miao));


                    builder.setIcon(android.R.drawable.sym_def_app_icon);
                    builder.setView(view_set_time);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // A separate editor on the same file as editor_linshi_info. Its commit
                            // lands in the same preferences.
                            SharedPreferences.Editor editor_linshi = getSharedPreferences("jihualiebiao_list_info_linshi", MODE_PRIVATE).edit();


                            int shi = np_shi.getValue();
                            int fen = np_fen.getValue();
                            int second = np_second.getValue();
                            // All three values are non-negative, so the sum is zero only when
                            // every part is zero. 0,0,0 is refused, while 0,0,1 is saved and shown
                            // as "0时0分1秒".
                            if ((shi + fen + second) == 0) {
                                Toast.makeText(jhjs_item_edit___new_plan.this, "时分秒不能都为0", Toast.LENGTH_SHORT).show();
                            } else {


                                editor_linshi.putString(itemname+"&.&.&倒计时_时", shi + "");
                                editor_linshi.putString(itemname+"&.&.&倒计时_分", fen + "");
                                editor_linshi.putString(itemname+"&.&.&倒计时_秒", second + "");
                                editor_linshi.commit();


                                TextView jhjs_item_edit_tv_amount_or_time = (TextView) findViewById(R.id.jhjs_item_edit____new_plan_tv_amount_or_time);
                                // The display is built from the pickers, which hold the values
                                // just stored.
                                jhjs_item_edit_tv_amount_or_time.setText(np_shi.getValue() + "时" + np_fen.getValue() + "分" + np_second.getValue() + "秒");

                            }
                        }
                    });

                    builder.show();


                } else {
                    //倒计数


                    AlertDialog.Builder builder=new AlertDialog.Builder(jhjs_item_edit___new_plan.this);
                    final EditText ed_daojishu=new EditText(jhjs_item_edit___new_plan.this);

                    builder.setTitle("请设置倒计数");

                    // 设置EditText的输入类型和长度限制
                    ed_daojishu.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The same digit-only, 7-character limit as the interval dialog, so parsing
                    // cannot overflow an int.
                    ed_daojishu.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});


                    // Starts from the stored count, or "0" if none is stored.
                    ed_daojishu.setText(sp_jhlb_list_linshi_info.getString(itemname+"&.&.&倒计数_数量", "0"));
                    builder.setIcon(android.R.drawable.sym_def_app_icon);
                    builder.setView(ed_daojishu);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences.Editor editor_linshi=getSharedPreferences("jihualiebiao_list_info_linshi",MODE_PRIVATE).edit();


                            String shuliang=ed_daojishu.getText().toString();
                            // Empty input closes the dialog with no change.
                            if(shuliang.equals("")){
                                return;
                            }

                            Integer shuliang1=Integer.valueOf(shuliang);
                            // A zero is refused, which matches the count-mode button treating a
                            // stored "0" as unset.
                            if(shuliang1==0){
                                Toast.makeText(jhjs_item_edit___new_plan.this,"倒计数不能为0",Toast.LENGTH_SHORT).show();
                            }else{

                                editor_linshi.putString(itemname+"&.&.&倒计数_数量", shuliang1 + "");
                                editor_linshi.commit();




                                TextView jhjs_item_edit_tv_amount_or_time=(TextView)findViewById(R.id.jhjs_item_edit____new_plan_tv_amount_or_time);
                                // Shows the parsed number, so input such as "007" appears as "7".
                                jhjs_item_edit_tv_amount_or_time.setText(shuliang1+"");
                            }


                        }
                    });

                    builder.show();

                }
            }
        });

    }


    public void load_ziyoujishu_to_spinner(Spinner sr_item){

    }

    public void load_liebiaojishu_to_spinner(Spinner sr_item){

    }
}
