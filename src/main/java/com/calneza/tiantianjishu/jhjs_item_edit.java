/*
 * Lets the user edit one item of a counting plan. Every setting is a string in a per-plan
 * SharedPreferences file named "jihualiebiao_list_info" plus the plan name. Keys are either the
 * bare item name, which holds the repeat count, or the item name plus "&.&.&" and a field suffix
 * such as "间隔" or "计数类型". onCreate reads the plan and item names from static fields of Public,
 * fills each widget from the stored value or a default, and attaches listeners that write each
 * change back and commit at once. Renaming copies every key to the new name before removing the
 * old ones and rewrites the plan's "&&&"-joined item list in the "jihualiebiao_list" file;
 * deleting removes the keys and the list entry and closes the screen.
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
 * The whole screen is built in onCreate. There is no separate save step, since each listener
 * commits its own change as soon as it happens.
 */
public class jhjs_item_edit extends AppCompatActivity {
    /**
     * Current item name, used as the key prefix by every listener. Listeners read this field when
     * they run rather than a copy taken at creation, so once a rename sets it to the new name, all
     * later edits go to the new keys.
     */
    String itemname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jhjs_item_edit);
        setTitle("编辑项目");
        TextView jhjs_item_edit_tv_itemname = (TextView) findViewById(R.id.jhjs_item_edit_tv_itemname);
        // The plan and item names come from static fields of Public. The plan name selects the
        // preferences file and the item name selects the key prefix inside it.
        String planname = Public.jhjs_edit_and_start_planname;
        itemname = Public.edit_and_start_select_item_name;
        jhjs_item_edit_tv_itemname.setText(itemname);
        // One file per plan: a plan named P uses "jihualiebiao_list_infoP". For an item A, the
        // repeat count is under key "A" and the other settings are under keys like "A&.&.&间隔".
        SharedPreferences sp_jhlb_list_info = getSharedPreferences("jihualiebiao_list_info" + planname, MODE_PRIVATE);
        // A single editor serves most listeners below, and each write is followed by commit, so
        // every change is stored before the listener returns.
        SharedPreferences.Editor editor_jhlb_list_info = sp_jhlb_list_info.edit();
        TextView tv_jiange = (TextView) findViewById(R.id.jhjs_item_edit_tv_jiange);
        // Shows the stored interval as saved, or an empty string if none. After the interval
        // dialog sets a value, it is shown with a "秒" suffix.
        tv_jiange.setText(sp_jhlb_list_info.getString(itemname + "&.&.&间隔", ""));
        // sr_item lists counting names and sr_type picks between the free and list kinds. The type
        // listener refills sr_item, so the two are wired together.
        final Spinner sr_item = (Spinner)findViewById(R.id.jhjs_item_edit_sr_select_item);
        final Spinner sr_type = (Spinner)findViewById(R.id.jhjs_item_edit_sr_type);
        // The stored kind, defaulting to "自由计数", decides further down which sr_type entry is
        // selected first.
        String type = sp_jhlb_list_info.getString(itemname + "&.&.&自由或列表", "自由计数");
        // Each time a kind is chosen, sr_item is refilled from the matching list in the shared
        // "default" file, and the item's saved counting name is selected if it is in that list.
        sr_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String type = sr_type.getSelectedItem().toString();
                TextView jhjs_item_edit_tv_select_type = (TextView) findViewById(R.id.jhjs_item_edit_tv_select_type);
                jhjs_item_edit_tv_select_type.setText(type);
                if (type.equalsIgnoreCase("自由计数"))
                {
                    List<String> itemlist=new ArrayList<String>();
                    // Free names are kept in the "default" file under "bendi_fohao" as one
                    // "&&&"-joined string, so "a&&&b" gives the list [a, b].
                    SharedPreferences sp_default = getSharedPreferences("default", MODE_PRIVATE);
                    String ex = sp_default.getString("bendi_fohao", "");
                    // With no stored names, sr_item gets an empty adapter, so there is nothing to
                    // select.
                    if (ex.equals(""))
                    {
                        ArrayAdapter itemadapter=new ArrayAdapter(getApplicationContext(),android.R.layout.simple_list_item_1,new ArrayList());
                        sr_item.setAdapter(itemadapter);
                    }
                    else
                    {
                        String[] exlist=ex.split("&&&");
                        for(String exname:exlist)
                        {
                            itemlist.add(exname);
                        }
                        //如果这个项目里面有计数，列表计数的项目名称，但是自由列表中并没有，则加入自由计数中
                        String saved_jishu_name = sp_jhlb_list_info.getString(itemname + "&.&.&计数名称", "");
                        // The adapter wraps itemlist itself, so a name appended to itemlist below
                        // appears after notifyDataSetChanged without building a new adapter.
                        ArrayAdapter itemadapter=new ArrayAdapter(getApplicationContext(),android.R.layout.simple_list_item_1,itemlist);
                        //如果当前项目不是自由计数，那么则仅仅展示所有的自由计数列表
                        sr_item.setAdapter(itemadapter);


                        String s_list_free=sp_jhlb_list_info.getString(itemname + "&.&.&自由或列表", "");//如果是自由列表
                        // The saved counting name is appended only when the item is stored as free
                        // counting and the name is missing from the shared list. For example, list
                        // [a, b] with saved name z becomes [a, b, z]. An item stored as list
                        // counting sees only the shared names here.
                        if(s_list_free.equals("自由计数")&&!itemlist.contains(saved_jishu_name))
                        {
                            itemlist.add(saved_jishu_name);
                            itemadapter.notifyDataSetChanged();
                        }

                        // Selects the position of the saved name, with kk tracking the index: in
                        // [a, b, z] with saved z the selection is 2. If the name appears more than
                        // once the last match wins, and if it is absent no selection call is made.
                        int kk = 0;
                        for (String exname : itemlist)
                        {
                            if (exname.equals(saved_jishu_name))
                            {
                                sr_item.setSelection(kk);
                            }
                            kk++;
                        }
                    }
                }
                // List counting follows the same steps with names from "bendi_fojing" in the
                // "default" file. Here the saved name is appended before the adapter is built, so
                // no change notice is needed.
                if (type.equalsIgnoreCase("列表计数"))
                {
                    List<String> itemlist=new ArrayList<String>();
                    SharedPreferences sp_default = getSharedPreferences("default", MODE_PRIVATE);
                    String ex = sp_default.getString("bendi_fojing", "");
                    if (ex.equals(""))
                    {
                        ArrayAdapter itemadapter=new ArrayAdapter(getApplicationContext(),android.R.layout.simple_list_item_1,new ArrayList());
                        sr_item.setAdapter(itemadapter);
                    }
                    else
                    {
                        String[] exlist=ex.split("&&&");
                        for(String exname:exlist)
                        {
                            itemlist.add(exname);
                        }
                        String saved_jishu_name = sp_jhlb_list_info.getString(itemname + "&.&.&计数名称", "");//如果是列表列表
                        String s_list_free=sp_jhlb_list_info.getString(itemname + "&.&.&自由或列表", "");
                        // The name is appended only when the item is already stored as list
                        // counting, so a name saved under the free kind is not carried into this
                        // list.
                        if(s_list_free.equals("列表计数")&&!itemlist.contains(saved_jishu_name))
                        {
                            itemlist.add(saved_jishu_name);
                        }
                        ArrayAdapter itemadapter=new ArrayAdapter(getApplicationContext(),android.R.layout.simple_list_item_1,itemlist);
                        sr_item.setAdapter(itemadapter);


                        // Same index search as the free branch: the last position whose name
                        // equals the saved one is selected.
                        int kk = 0;
                        for (String exname : itemlist)
                        {
                            if (exname.equals(saved_jishu_name))
                            {
                                sr_item.setSelection(kk);
                            }
                            kk++;
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // Any selection in sr_item saves the current kind and the chosen name together, so the two
        // keys describe the same choice.
        sr_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String item = sr_item.getSelectedItem().toString();
                String type = sr_type.getSelectedItem().toString();
                // Any kind other than "自由计数" is stored as "列表计数", so only these two values are
                // ever written for the kind.
                if(type.equals("自由计数"))
                {
                    editor_jhlb_list_info.putString(itemname + "&.&.&自由或列表","自由计数");
                }
                else
                {
                    editor_jhlb_list_info.putString(itemname + "&.&.&自由或列表","列表计数");
                }
                editor_jhlb_list_info.putString(itemname + "&.&.&计数名称",item);
                editor_jhlb_list_info.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        //如果是自由计数
        if(type.equals("自由计数"))
        {
            // Index 0 of sr_type is taken as free counting and index 1 as list counting. Any
            // stored kind other than "自由计数" selects the list entry.
            sr_type.setSelection(0);
            load_ziyoujishu_to_spinner(sr_item);
        }
        else
        {
            sr_type.setSelection(1);
            load_liebiaojishu_to_spinner(sr_item);
        }



        // The sound defaults to "0" here, so with no stored value, or any value other than "木鱼",
        // the 口哨 button is checked.
        String yinxiao = sp_jhlb_list_info.getString(itemname + "&.&.&计数音效", "0");
        final RadioButton jhjs_item_edit_rb_muyu = (RadioButton) findViewById(R.id.jhjs_item_edit_rb_muyu);
        final RadioButton jhjs_item_edit_rb_koushao = (RadioButton) findViewById(R.id.jhjs_item_edit_rb_koushao);
        if (yinxiao.equals("木鱼"))
        {
            jhjs_item_edit_rb_muyu.setChecked(true);
        }
        else
        {
            jhjs_item_edit_rb_koushao.setChecked(true);
        }
        // Each sound button writes its own value when clicked, so the stored sound follows the
        // last button the user pressed.
        jhjs_item_edit_rb_muyu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editor_jhlb_list_info.putString(itemname + "&.&.&计数音效", "木鱼");
                editor_jhlb_list_info.commit();
            }
        });
        jhjs_item_edit_rb_koushao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editor_jhlb_list_info.putString(itemname + "&.&.&计数音效", "口哨");
                editor_jhlb_list_info.commit();
            }
        });

        //设置计数类型
        String jishuleixing = sp_jhlb_list_info.getString(itemname + "&.&.&计数类型", "倒计时");
        // The count type defaults to "倒计时". A timed item shows hours, minutes and seconds with
        // defaults 0, 0 and 30, giving "0时0分30秒"; any other type shows the stored count, default
        // "0".
        RadioButton jhjs_item_edit_rb_daojishi  = (RadioButton) findViewById(R.id.jhjs_item_edit_rb_daojishi);
        RadioButton jhjs_item_edit_rb_daojishu  = (RadioButton) findViewById(R.id.jhjs_item_edit_rb_daojishu);
        TextView jhjs_item_edit_tv_amount_or_time_title = (TextView) findViewById(R.id.jhjs_item_edit_tv_amount_or_time_title);
        TextView jhjs_item_edit_tv_amount_or_time = (TextView) findViewById(R.id.jhjs_item_edit_tv_amount_or_time);
        if (jishuleixing.equals("倒计时"))
        {
            String shi_dao = sp_jhlb_list_info.getString(itemname +  "&.&.&倒计时_时", "0");
            String fen_dao = sp_jhlb_list_info.getString(itemname +  "&.&.&倒计时_分", "0");
            String miao_dao = sp_jhlb_list_info.getString(itemname +  "&.&.&倒计时_秒", "30");
            jhjs_item_edit_tv_amount_or_time_title.setText("时长");
            jhjs_item_edit_tv_amount_or_time.setText(shi_dao+"时"+fen_dao+"分"+miao_dao+"秒");
            jhjs_item_edit_rb_daojishi.setChecked(true);
        }
        else
        {
            String daojishu_shu = sp_jhlb_list_info.getString(itemname + "&.&.&倒计数_数量", "0");
            jhjs_item_edit_tv_amount_or_time_title.setText("数量");
            jhjs_item_edit_tv_amount_or_time.setText(daojishu_shu);
            jhjs_item_edit_rb_daojishu.setChecked(true);
        }
        // Switching to the timed type saves the type first, then reloads the stored time so the
        // title and value show what this type will use. The stored count for the other type stays
        // untouched.
        jhjs_item_edit_rb_daojishi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editor_jhlb_list_info.putString(itemname + "&.&.&计数类型", "倒计时");
                editor_jhlb_list_info.commit();
                jhjs_item_edit_tv_amount_or_time_title.setText("时长");
                String shi_dao = sp_jhlb_list_info.getString(itemname +  "&.&.&倒计时_时", "0");
                String fen_dao = sp_jhlb_list_info.getString(itemname +  "&.&.&倒计时_分", "0");
                String miao_dao = sp_jhlb_list_info.getString(itemname +  "&.&.&倒计时_秒", "30");
                jhjs_item_edit_tv_amount_or_time.setText(shi_dao+"时"+fen_dao+"分"+miao_dao+"秒");
            }
        });
        // Switching to the counted type works the same way: the type is saved and the stored count
        // is shown, while the stored time is kept as it was.
        jhjs_item_edit_rb_daojishu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editor_jhlb_list_info.putString(itemname + "&.&.&计数类型", "倒计数");
                editor_jhlb_list_info.commit();
                jhjs_item_edit_tv_amount_or_time_title.setText("数量");
                String daojishu_shu = sp_jhlb_list_info.getString(itemname + "&.&.&倒计数_数量", "0");
                jhjs_item_edit_tv_amount_or_time.setText(daojishu_shu);
            }
        });


        //是否开启计数音效
        final CheckBox cb1=(CheckBox)findViewById(R.id.jhjs_item_edit_cb_sound_swich);
        // The sound switch is stored as "是" or "否" and defaults to "是", so an item without the key
        // starts with sound on.
        String checkboxzt=sp_jhlb_list_info.getString(itemname + "&.&.&是否开启计数音效", "是");
        if(checkboxzt.equals("是"))
        {
            cb1.setChecked(true);
        }
        else
        {
            cb1.setChecked(false);
        }
        // Each toggle commits the new state immediately. setChecked above runs before this
        // listener is attached, so loading the stored state does not write it back.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                //isChecked参数代表checkbox是否被选中
                if(isChecked)
                {
                    editor_jhlb_list_info.putString(itemname + "&.&.&是否开启计数音效", "是");
                    editor_jhlb_list_info.commit();
                }
                else
                {
                    editor_jhlb_list_info.putString(itemname + "&.&.&是否开启计数音效", "否");
                    editor_jhlb_list_info.commit();
                }
            }
        });

        //修改名称
        final Button jhjs_item_edit_btn_change_itemname = (Button)findViewById(R.id.jhjs_item_edit_btn_change_itemname);
        // Opens a dialog prefilled with the current name; the rename runs only when the positive
        // button is pressed.
        jhjs_item_edit_btn_change_itemname.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(jhjs_item_edit.this);
                final EditText ed_name = new EditText(jhjs_item_edit.this);
                builder.setTitle("请设置名称");
                ed_name.setText(itemname);
                builder.setIcon(android.R.drawable.sym_def_app_icon);
                builder.setView(ed_name);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Keeping the same name returns at once. Otherwise the copy-then-remove
                        // steps below would run on identical keys and remove the data just copied.
                        String text = ed_name.getText().toString();
                        if (text.equals(itemname))
                        {
                            return;
                        }
                        // The new name is checked against this plan's items in
                        // Public.list_jhnf_edit_and_start; it is then added there and the old name removed.
                        if (Public.list_jhnf_edit_and_start.contains(text))
                        {
                            Toast.makeText(jhjs_item_edit.this, "该名称已被使用", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The copy is committed before the old keys are removed. If the rename
                            // stops between the two commits, the data still exists under at least
                            // one of the names. Missing fields are filled with the defaults shown:
                            // those the plan service reads for the time, sound and type, "1" for
                            // the repeat count and mostly "0" for the rest.
                            editor_jhlb_list_info.putString(text, sp_jhlb_list_info.getString(itemname,"1"));
                            editor_jhlb_list_info.putString(text + "&.&.&倒计时_时", sp_jhlb_list_info.getString(itemname + "&.&.&倒计时_时", "0"));
                            editor_jhlb_list_info.putString(text + "&.&.&倒计时_分", sp_jhlb_list_info.getString(itemname + "&.&.&倒计时_分", "0"));
                            editor_jhlb_list_info.putString(text + "&.&.&倒计时_秒", sp_jhlb_list_info.getString(itemname + "&.&.&倒计时_秒", "30"));
                            editor_jhlb_list_info.putString(text + "&.&.&倒计数_数量", sp_jhlb_list_info.getString(itemname + "&.&.&倒计数_数量", "0"));
                            editor_jhlb_list_info.putString(text + "&.&.&是否开启计数音效", sp_jhlb_list_info.getString(itemname + "&.&.&是否开启计数音效", "是"));
                            editor_jhlb_list_info.putString(text + "&.&.&间隔", sp_jhlb_list_info.getString(itemname + "&.&.&间隔", "0"));
                            editor_jhlb_list_info.putString(text + "&.&.&计数类型", sp_jhlb_list_info.getString(itemname + "&.&.&计数类型", "倒计时"));
                            editor_jhlb_list_info.putString(text + "&.&.&计数音效", sp_jhlb_list_info.getString(itemname + "&.&.&计数音效", "木鱼"));
                            editor_jhlb_list_info.putString(text + "&.&.&自由或列表", sp_jhlb_list_info.getString(itemname + "&.&.&自由或列表", "自由计数"));
                            editor_jhlb_list_info.putString(text + "&.&.&计数名称", sp_jhlb_list_info.getString(itemname + "&.&.&计数名称", "0"));
                            // This one commit writes all eleven keys under the new name: the bare
                            // name holding the repeat count and the ten suffixed settings.
                            editor_jhlb_list_info.commit();

                            // The new name joins the in-memory list between the two commits, and
                            // the old name leaves it only after the old keys are removed.
                            Public.list_jhnf_edit_and_start.add(text);
                            // The same eleven keys are removed for the old name, in a second
                            // commit after the copy is stored.
                            editor_jhlb_list_info.remove(itemname);
                            editor_jhlb_list_info.remove(itemname + "&.&.&倒计时_时");
                            editor_jhlb_list_info.remove(itemname + "&.&.&倒计时_分");
                            editor_jhlb_list_info.remove(itemname + "&.&.&倒计时_秒");
                            editor_jhlb_list_info.remove(itemname + "&.&.&倒计数_数量");
                            editor_jhlb_list_info.remove(itemname + "&.&.&是否开启计数音效");
                            editor_jhlb_list_info.remove(itemname + "&.&.&间隔");
                            editor_jhlb_list_info.remove(itemname + "&.&.&计数类型");
                            editor_jhlb_list_info.remove(itemname + "&.&.&计数音效");
                            editor_jhlb_list_info.remove(itemname + "&.&.&自由或列表");
                            editor_jhlb_list_info.remove(itemname + "&.&.&计数名称");
                            editor_jhlb_list_info.commit();

                            Public.list_jhnf_edit_and_start.remove(itemname);
                            /*重新写入jihualiebiao_list*/
                            SharedPreferences sp_jhlb_zongbiao = getSharedPreferences("jihualiebiao_list", MODE_PRIVATE);
                            SharedPreferences.Editor editor_jhlb_zongbiao = sp_jhlb_zongbiao.edit();
                            // The plan's item order lives in the "jihualiebiao_list" file under
                            // the plan name as one "&&&"-joined string.
                            String bendi_importjhlb = sp_jhlb_zongbiao.getString(planname, "");
                            List<String> templist = new ArrayList<>();
                            String[] bendi_import_split = bendi_importjhlb.split("&&&");
                            for (String name : bendi_import_split)
                            {
                                templist.add(name);
                            }
                            // Inserting the new name at the old name's index and then removing the
                            // old name keeps the order. Renaming B to X in "A&&&B&&&C" gives [A,
                            // X, B, C], then [A, X, C].
                            templist.add(templist.indexOf(itemname), text);
                            templist.remove(itemname);
                            // Joins the list back with "&&&", giving "A&&&X&&&C" in the example.
                            // nn marks the first element so that no separator leads the string.
                            String savestring = null;
                            if (templist.size() != 0)
                            {
                                int nn = 0;
                                for (String name : templist)
                                {
                                    if (nn == 0)
                                    {
                                        savestring = name;
                                    }
                                    else
                                    {
                                        savestring = savestring + "&&&" + name;
                                    }
                                    nn++;
                                }
                            }
                            editor_jhlb_zongbiao.putString(planname, savestring);
                            editor_jhlb_zongbiao.commit();
                            // The field and the label are updated only after both files are
                            // written; from then on every edit on this screen uses the new keys.
                            itemname = text;
                            TextView jhjs_item_edit_tv_itemname = (TextView) findViewById(R.id.jhjs_item_edit_tv_itemname);
                            jhjs_item_edit_tv_itemname.setText(itemname);
                            Toast.makeText(jhjs_item_edit.this, "修改成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.show();
            }
        });
        final Button jhjs_item_edit_btn_back = (Button)findViewById(R.id.jhjs_item_edit_btn_back);
        // Back only closes the screen. Nothing is pending, since each change was committed as it
        // was made.
        jhjs_item_edit_btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        final EditText ed_chongfu = (EditText) findViewById(R.id.jhjs_item_edit_ed_chongfu);
        // The repeat count is the value under the bare item name, shown as "0" if missing. It is
        // set before the watcher is attached, so this load is not written back.
        String chongfushu = sp_jhlb_list_info.getString(itemname, "0");
        ed_chongfu.setText(chongfushu);

        //重复次数修改
        ed_chongfu.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Clearing the field puts "1" back and stores it. That setText runs this watcher
                // again with "1", which takes the numeric path and stores 1 once more.
                if (s.toString().equals(""))
                {
                    ed_chongfu.setText("1");
                    editor_jhlb_list_info.putString(itemname, "1");
                    editor_jhlb_list_info.commit();
                    Toast.makeText(jhjs_item_edit.this, "次数至少为1", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Zero is refused with a message and the stored count is left unchanged. Any
                    // other number is stored, so typing 5 stores "5".
                    Integer i_chf = Integer.valueOf(s.toString());
                    if (i_chf == 0)
                    {
                        Toast.makeText(jhjs_item_edit.this, "重复次数至少为1", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        editor_jhlb_list_info.putString(itemname, i_chf + "");
                        editor_jhlb_list_info.commit();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        //设置间隔btn_set_jiange
        final Button btn_set_jiange = (Button) findViewById(R.id.jhjs_item_edit_btn_set_jiange);
        // Asks for the interval in whole seconds. Digit-only input with at most 7 digits keeps the
        // parsed value within int range, at most 9999999.
        btn_set_jiange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final EditText et_jiange_seconds = new EditText(jhjs_item_edit.this);
                et_jiange_seconds.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_jiange_seconds.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                AlertDialog.Builder builder = new AlertDialog.Builder(jhjs_item_edit.this);
                et_jiange_seconds.setText(sp_jhlb_list_info.getString(itemname + "&.&.&间隔", ""));
                builder.setTitle("请输入间隔(秒)");
                builder.setIcon(android.R.drawable.sym_def_app_icon);
                builder.setView(et_jiange_seconds);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String temps = et_jiange_seconds.getText().toString();
                        // An empty entry closes the dialog without change, and 0 is refused, so a
                        // stored interval is at least 1.
                        if (!temps.equals(""))
                        {
                            int temp_i = Integer.valueOf(temps);
                            if (temp_i < 1)
                            {
                                Toast.makeText(jhjs_item_edit.this, "间隔不能小于1秒", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                SharedPreferences sp_default = getSharedPreferences("default", MODE_PRIVATE);
                                SharedPreferences.Editor editor_default = sp_default.edit();
                                // The interval is saved for this item and also under
                                // "dialog_jhjs_jishu_jiange" in the shared "default" file, then
                                // shown with a "秒" suffix.
                                editor_jhlb_list_info.putString(itemname + "&.&.&间隔", temps);
                                editor_jhlb_list_info.commit();
                                editor_default.putString("dialog_jhjs_jishu_jiange", temps);
                                editor_default.commit();
                                tv_jiange.setText(temps + "秒");
                            }
                        }
                    }
                });
                builder.show();
            }
        });

        //时长/数量设置
        final Button jhjs_item_edit_btn_set_amount_or_time=(Button)findViewById(R.id.jhjs_item_edit_btn_set_amount_or_time);
        jhjs_item_edit_btn_set_amount_or_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Which dialog opens depends on the checked type button: hour, minute and second
                // pickers for a timed item, or a number field for a counted one.
                if (jhjs_item_edit_rb_daojishi.isChecked())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(jhjs_item_edit.this);
                    builder.setTitle("请设置倒计时");
                    View dialog_autojishu_set_time = getLayoutInflater().inflate(R.layout.dialog_autojishu_set_time, null);
                    final NumberPicker np_shi = (NumberPicker) dialog_autojishu_set_time.findViewById(R.id.dialog_autojishu_set_time_np_shi);
                    final NumberPicker np_fen = (NumberPicker)dialog_autojishu_set_time.findViewById(R.id.dialog_autojishu_set_time_np_fen);
                    final NumberPicker np_second = (NumberPicker)dialog_autojishu_set_time.findViewById(R.id.dialog_autojishu_set_time_np_second);
                    // The pickers allow up to 99 hours, 99 minutes and 59 seconds, and start at
                    // the stored values, 0, 0 and 30 by default.
                    np_shi.setMaxValue(99);
                    np_fen.setMaxValue(99);
                    np_second.setMaxValue(59);
                    //获得以前保存好的数
                    String shi_dao = sp_jhlb_list_info.getString(itemname + "&.&.&倒计时_时", "0");
                    String fen_dao = sp_jhlb_list_info.getString(itemname + "&.&.&倒计时_分", "0");
                    String miao_dao = sp_jhlb_list_info.getString(itemname + "&.&.&倒计时_秒", "30");
                    // The stored parts are parsed back to ints; this dialog writes them as plain
                    // decimal numbers.
                    np_shi.setValue(Integer.valueOf(shi_dao));
                    np_fen.setValue(Integer.valueOf(fen_dao));
                    np_second.setValue(Integer.valueOf(miao_dao));
                    builder.setIcon(android.R.drawable.sym_def_app_icon);
                    builder.setView(dialog_autojishu_set_time);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            int shi = np_shi.getValue();
                            int fen = np_fen.getValue();
                            int miao = np_second.getValue();
                            // The three values are non-negative, so their sum is zero only when
                            // all are zero. 0时0分0秒 is refused, while 0时1分0秒 is saved and shown as
                            // "0时1分0秒".
                            if (shi + fen + miao == 0)
                            {
                                Toast.makeText(jhjs_item_edit.this, "时分秒不能都为0", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // A fresh editor on the same file writes all three parts in one
                                // commit, so hours, minutes and seconds are stored together.
                                SharedPreferences.Editor editor_jhlb_list_info = sp_jhlb_list_info.edit();
                                editor_jhlb_list_info.putString(itemname + "&.&.&倒计时_时", shi + "");
                                editor_jhlb_list_info.putString(itemname + "&.&.&倒计时_分", fen + "");
                                editor_jhlb_list_info.putString(itemname + "&.&.&倒计时_秒", miao + "");
                                editor_jhlb_list_info.commit();
                                // The label is rebuilt from the picker values, which are the ones
                                // just saved.
                                TextView tv = (TextView) findViewById(R.id.jhjs_item_edit_tv_amount_or_time);
                                tv.setText(np_shi.getValue() + "时" + np_fen.getValue() + "分" + np_second.getValue() + "秒");
                            }
                        }
                    });
                    builder.show();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(jhjs_item_edit.this);
                    final EditText ed_daojishu = new EditText(jhjs_item_edit.this);
                    builder.setTitle("请设置倒计数");
                    // Reopens the per-plan file by the same name the outer code uses, so it reads
                    // the same stored count.
                    final SharedPreferences sp_jhlb_list_info = getSharedPreferences("jihualiebiao_list_info" + planname, MODE_PRIVATE);
                    ed_daojishu.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Digits only, at most 7, so the parsed count fits an int.
                    ed_daojishu.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                    ed_daojishu.setText(sp_jhlb_list_info.getString(itemname + "&.&.&倒计数_数量", "0"));
                    builder.setIcon(android.R.drawable.sym_def_app_icon);
                    builder.setView(ed_daojishu);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            SharedPreferences sp_jhlb_list_info = getSharedPreferences("jihualiebiao_list_info" + planname, MODE_PRIVATE);
                            SharedPreferences.Editor editor_jhlb_list_info = sp_jhlb_list_info.edit();
                            String text = ed_daojishu.getText().toString();
                            // An empty entry closes the dialog and keeps the stored count, and 0
                            // is refused with a message, so a saved count is at least 1.
                            if (text.equals(""))
                            {
                                return;
                            }
                            int i_text = Integer.valueOf(text);
                            if (i_text == 0)
                            {
                                Toast.makeText(jhjs_item_edit.this, "倒计数不能为0", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                editor_jhlb_list_info.putString(itemname + "&.&.&倒计数_数量", i_text + "");
                                editor_jhlb_list_info.commit();
                                TextView tv = (TextView) findViewById(R.id.jhjs_item_edit_tv_amount_or_time);
                                tv.setText(i_text + "");
                            }

                        }
                    });
                    builder.show();
                }
            }
        });



        //删除
        final Button jhjs_item_edit_btn_delete = (Button)findViewById(R.id.jhjs_item_edit_btn_delete);
        // Deleting asks for confirmation. The button labelled "确定" is set as the negative button
        // and performs the delete, while "取消" on the positive button only dismisses the dialog.
        jhjs_item_edit_btn_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(jhjs_item_edit.this);
                builder.setTitle("提示");
                builder.setMessage("确定删除(不可恢复)");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Removes the same eleven keys that a rename copies, committed together
                        // before the plan list is touched.
                        editor_jhlb_list_info.remove(itemname);
                editor_jhlb_list_info.remove(itemname + "&.&.&倒计时_时");
                editor_jhlb_list_info.remove(itemname + "&.&.&倒计时_分");
                editor_jhlb_list_info.remove(itemname + "&.&.&倒计时_秒");
                editor_jhlb_list_info.remove(itemname + "&.&.&倒计数_数量");
                editor_jhlb_list_info.remove(itemname + "&.&.&是否开启计数音效");
                editor_jhlb_list_info.remove(itemname + "&.&.&间隔");
                editor_jhlb_list_info.remove(itemname + "&.&.&计数类型");
                editor_jhlb_list_info.remove(itemname + "&.&.&计数音效");
                editor_jhlb_list_info.remove(itemname + "&.&.&自由或列表");
                editor_jhlb_list_info.remove(itemname + "&.&.&计数名称");
                editor_jhlb_list_info.commit();
                
                        /*重新写入jihualiebiao_list*/
                SharedPreferences sp_jhlb_zongbiao = getSharedPreferences("jihualiebiao_list", MODE_PRIVATE);
                SharedPreferences.Editor editor_jhlb_zongbiao = sp_jhlb_zongbiao.edit();
                String bendi_importjhlb = sp_jhlb_zongbiao.getString(planname, "");
                List<String> templist = new ArrayList<>();
                String[] bendi_import_split = bendi_importjhlb.split("&&&");
                for (String name : bendi_import_split)
                {
                    templist.add(name);
                }
                // Only the first entry equal to the item name is removed, so "A&&&B&&&C" without B
                // becomes "A&&&C". If B was the only entry, templist is empty and savestring stays
                // null; SharedPreferences treats putting null as removing the plan's key.
                templist.remove(itemname);
                String savestring = null;
                if (templist.size() != 0)
                {
                    int nn = 0;
                    for (String name : templist)
                    {
                        if (nn == 0)
                        {
                            savestring = name;
                        }
                        else
                        {
                            savestring = savestring + "&&&" + name;
                        }
                        nn++;
                    }
                }
                editor_jhlb_zongbiao.putString(planname, savestring);
                editor_jhlb_zongbiao.commit();
                Toast.makeText(jhjs_item_edit.this, "删除完毕", Toast.LENGTH_SHORT).show();
                        // The screen closes after deletion, since its item no longer exists.
                        finish();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });




        //增加重复次数
        final Button jhjs_item_edit_btn_add_chongfu=(Button)findViewById(R.id.jhjs_item_edit_btn_add_chongfu);
        // Adds one to the shown count, so 3 becomes 4. The setText also triggers the watcher,
        // which stores the same value before this listener stores it again.
        jhjs_item_edit_btn_add_chongfu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String ints = ed_chongfu.getText().toString();
                // An empty field does nothing, so the count is never parsed from an empty string.
                if (!ints.equals(""))
                {
                    Integer i_chf = Integer.valueOf(ints);
                    i_chf = i_chf + 1;
                    ed_chongfu.setText(i_chf + "");
                    editor_jhlb_list_info.putString(itemname, i_chf + "");
                    editor_jhlb_list_info.commit();
                }
            }
        });
        //减少重复次数
        final Button jhjs_item_edit_btn_jian_chongfu=(Button)findViewById(R.id.jhjs_item_edit_btn_jian_chongfu);
        jhjs_item_edit_btn_jian_chongfu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty field is ignored, as with the increase button. For 2, the count becomes
                // 1 and is shown and stored.
                String ints = ed_chongfu.getText().toString();
                if (!ints.equals(""))
                {
                    Integer i_chf = Integer.valueOf(ints);
                    // The decrease stops at 1. A count of 1 or less shows a message instead of going
                    // lower, which matches the watcher's minimum of 1.
                    if (i_chf - 1 < 1)
                    {
                        Toast.makeText(jhjs_item_edit.this, "不能再减了", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        i_chf = i_chf - 1;
                        ed_chongfu.setText(i_chf + "");
                        editor_jhlb_list_info.putString(itemname, i_chf + "");
                        editor_jhlb_list_info.commit();
                    }
                }
            }
        });
    }

    public void load_liebiaojishu_to_spinner(Spinner sr_item)
    {

    }

    public void load_ziyoujishu_to_spinner(Spinner sr_item)
    {

    }
}
