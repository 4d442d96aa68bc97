/*
 * Shows one saved plan, lets the user rename it, toggle whether its counting data is recorded, add
 * items, and start it, and lists its items in a draggable list. All state lives in
 * SharedPreferences files keyed by the plan name, plus static fields on Public that pass the
 * current plan, the selected item and the item list between activities. The plan's item names are
 * stored as one string joined with "&&&" under the plan name in "jihualiebiao_list", and each
 * item's settings sit in a per-plan file named "jihualiebiao_list_info" plus the plan name.
 * Renaming must move every key tied to the old name into entries under the new name. onStart
 * reloads the list each time the screen becomes visible, so changes made in the add and edit
 * screens show on return.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class jhjs_edit_and_start extends AppCompatActivity {

    private DragListView_jhjs_edit_and_start dragListView;
    private MyAdapter dragAdapter;
    /**
     * Copied from Public.jhjs_edit_and_start_planname in onCreate and replaced after a successful
     * rename; the listeners read this field when they run, so they always use the current name.
     */
    String planname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jhjs_edit_and_start);
        TextView tv_planname = (TextView) findViewById(R.id.jhjs_edit_and_start_tv_planname);
        tv_planname.setText(Public.jhjs_edit_and_start_planname);
        planname=Public.jhjs_edit_and_start_planname;
        CheckBox cb1=(CheckBox)findViewById(R.id.jhjs_edit_and_start_cb_jilu_shuju_swich);
        SharedPreferences sharedPreferences_plan_info = getSharedPreferences("jihualiebiao_plan_info", MODE_PRIVATE);
        final SharedPreferences.Editor editor_plan_info = sharedPreferences_plan_info.edit();
        // Plan-level flags use keys of the form planName + "&.&.&" + flag; a missing flag defaults
        // to "是", so a plan that has never been toggled shows as checked.
        if((sharedPreferences_plan_info.getString(planname+"&.&.&是否记录计数数据","是")).equals("是")){
            cb1.setChecked(true);
        }else {
            cb1.setChecked(false);
        }
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is written and committed at once under the plan name current at
                // that moment, so the flag follows a rename made earlier on this screen.
                if(isChecked){
                    editor_plan_info.putString(planname+"&.&.&是否记录计数数据","是");
                    editor_plan_info.commit();
                }else {
                    editor_plan_info.putString(planname+"&.&.&是否记录计数数据","否");
                    editor_plan_info.commit();
                }
            }
        });
        Button btn_change_name = (Button) findViewById(R.id.jhjs_edit_and_start_btn_change_name);
        btn_change_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//修改计划名称
                final EditText et_planname = new EditText(jhjs_edit_and_start.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(jhjs_edit_and_start.this);
                et_planname.setText(planname);
                builder.setTitle("请输入计划名称");
                builder.setIcon(android.R.drawable.sym_def_app_icon);
                builder.setView(et_planname);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String new_planname = et_planname.getText().toString();
                        // An empty name or the unchanged name closes the dialog without any change
                        // or message.
                        if (!new_planname.equals("")&&(!new_planname.equals(planname))) {
                            // A name already in the in-memory plan list is rejected before any
                            // preference is touched, so stored data is changed only for a free new
                            // name.
                            if (Public.jhjs_plan_list.contains(new_planname)) {
                                Toast.makeText(jhjs_edit_and_start.this, "该计划名称已被使用", Toast.LENGTH_SHORT).show();
                            } else if (new_planname.contains("/")) {
                                Toast.makeText(jhjs_edit_and_start.this, "计划名称不能包含/", Toast.LENGTH_SHORT).show();
                            } else {
                                Public.jhjs_plan_list.set(Public.jhjs_plan_list.indexOf(planname), new_planname);
                                // Editor for the per-plan item file under the old name; it is
                                // emptied after the loop below.
                                SharedPreferences sharedPreferences = getSharedPreferences("jihualiebiao_list_info"+planname, MODE_PRIVATE);
                                SharedPreferences.Editor editor3 = sharedPreferences.edit();
                                // Read through the application context, but this is the same
                                // "jihualiebiao_list" file that initData reads; the old plan's
                                // joined item string is written under the new name before the old
                                // key is removed.
                                SharedPreferences sharedPreferences2 = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("jihualiebiao_list", MODE_PRIVATE);
                                SharedPreferences.Editor editor4 = sharedPreferences2.edit();
                                String string = sharedPreferences2.getString(planname, "");
                                editor4.putString(new_planname,string);
                                editor4.commit();
                                //修改计划信息名称
                                SharedPreferences sharedPreferences_plan_info = getSharedPreferences("jihualiebiao_plan_info", MODE_PRIVATE);
                                SharedPreferences.Editor editor_plan_info = sharedPreferences_plan_info.edit();
                                // Both plan-level flags are copied to the new name with the same
                                // defaults used elsewhere ("0" completions, "是" recording), then
                                // the old keys are removed, all in one commit.
                                editor_plan_info.putString(new_planname+"&.&.&历史完成次数",sharedPreferences_plan_info.getString(planname+"&.&.&历史完成次数","0"));
                                editor_plan_info.putString(new_planname+"&.&.&是否记录计数数据",sharedPreferences_plan_info.getString(planname+"&.&.&是否记录计数数据","是"));
                                editor_plan_info.remove(planname+"&.&.&历史完成次数");
                                editor_plan_info.remove(planname+"&.&.&是否记录计数数据");
                                editor_plan_info.commit();
                                //修改计划List信息
                                SharedPreferences.Editor editor5 = getSharedPreferences("jihualiebiao_list_info"+(new_planname), MODE_PRIVATE).edit();
                                // For a plan with no items the stored string is empty and split
                                // yields one empty element, so the loop still runs once with an
                                // empty item name.
                                for(String str:string.split("&&&")){
                                    // Each item has eleven keys, the bare item name plus ten
                                    // "&.&.&"-suffixed settings; all of them are written to the
                                    // new per-plan file and removed from the old one.
                                    editor5.putString(str,sharedPreferences.getString(str,"10"));
                                    editor5.putString(str+"&.&.&倒计时_时",sharedPreferences.getString(str+"&.&.&倒计时_时","0"));
                                    editor5.putString(str+"&.&.&倒计时_分",sharedPreferences.getString(str+"&.&.&倒计时_分","0"));
                                    editor5.putString(str+"&.&.&倒计时_秒",sharedPreferences.getString(str+"&.&.&倒计时_秒","30"));
                                    editor5.putString(str+"&.&.&倒计数_数量",sharedPreferences.getString(str+"&.&.&倒计数_数量","10"));
                                    editor5.putString(str+"&.&.&是否开启计数音效",sharedPreferences.getString(str+"&.&.&是否开启计数音效","是"));
                                    editor5.putString(str+"&.&.&间隔",sharedPreferences.getString(str+"&.&.&间隔","10"));
                                    editor5.putString(str+"&.&.&计数类型",sharedPreferences.getString(str+"&.&.&计数类型","倒计时"));
                                    editor5.putString(str+"&.&.&计数音效",sharedPreferences.getString(str+"&.&.&计数音效","木鱼"));
                                    editor5.putString(str+"&.&.&自由或列表",sharedPreferences.getString(str+"&.&.&自由或列表","自由计数"));
                                    editor5.putString(str+"&.&.&计数名称",sharedPreferences.getString(str+"&.&.&计数名称","无名称"));
                                    editor5.commit();
                                    editor3.remove(str);
                                    editor3.remove(str+"&.&.&倒计时_时");
                                    editor3.remove(str+"&.&.&倒计时_分");
                                    editor3.remove(str+"&.&.&倒计时_秒");
                                    editor3.remove(str+"&.&.&倒计数_数量");
                                    editor3.remove(str+"&.&.&是否开启计数音效");
                                    editor3.remove(str+"&.&.&间隔");
                                    editor3.remove(str+"&.&.&计数类型");
                                    editor3.remove(str+"&.&.&计数音效");
                                    editor3.remove(str+"&.&.&自由或列表");
                                    editor3.remove(str+"&.&.&计数名称");
                                    editor3.commit();
                                }
                                // clear drops anything left in the old per-plan file, including
                                // keys not named in the loop, so nothing stays under the old plan
                                // name.
                                editor3.clear();
                                editor3.commit();
                                editor4.remove(planname);
                                editor4.commit();
                                //修改计划名称列表信息
                                SharedPreferences.Editor editor8 = getSharedPreferences("jihualiebiao_name", MODE_PRIVATE).edit();
                                String string_jihualiebiao_name = "";
                                int i = 0;
                                for (String str : Public.jhjs_plan_list) {
                                    if (i == 0) {
                                        string_jihualiebiao_name = str;
                                    } else {
                                        string_jihualiebiao_name = string_jihualiebiao_name + "&&&" + str;
                                    }
                                    i += 1;
                                }
                                editor8.putString("jihualiebiao_name", string_jihualiebiao_name);
                                editor8.commit();
                                final TextView tv_jhjs_edit_and_start_planname = findViewById(R.id.jhjs_edit_and_start_tv_planname);
                                tv_jhjs_edit_and_start_planname.setText(new_planname);
                                //后续操作使用新的计划名称
                                planname = new_planname;
                                Public.jhjs_edit_and_start_planname = new_planname;
                                Toast.makeText(jhjs_edit_and_start.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                builder.show();
            }
        });
        Button btn_back=(Button)findViewById(R.id.jhjs_edit_and_start_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jhjs_edit_and_start.this.finish();
            }
        });
        Button btn_jhjs_edit_and_start_btn_start_plan=(Button)findViewById(R.id.jhjs_edit_and_start_btn_start_plan);
        btn_jhjs_edit_and_start_btn_start_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //功能点：点击开始计划
                //确定是否开始计划对话框
                AlertDialog.Builder builder=new AlertDialog.Builder(jhjs_edit_and_start.this);
                builder.setTitle("提示");
                builder.setMessage("确定要开始计划吗");
                builder.setIcon(R.mipmap.ic_launcher);
                // The confirming label sits on the negative button and the cancelling label on the
                // positive one.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Public.list_jhnf_edit_and_start is refilled by initData on every
                        // onStart, so this check sees the items currently stored for the plan.
                        if(Public.list_jhnf_edit_and_start.size()==0){
                            Toast.makeText(jhjs_edit_and_start.this,"该计划中没有项目",Toast.LENGTH_SHORT).show();
                        }else {
                            // The running screen reads the plan to run from this static field
                            // rather than from intent extras.
                            Public.jhjs_running_plan_name=Public.jhjs_edit_and_start_planname;
                            Intent intent = new Intent(jhjs_edit_and_start.this, jhjs_running.class);
                            startActivity(intent);
                        }
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        final Button btn_add = (Button) findViewById(R.id.jhjs_edit_and_start_btn_add_plan_item);//点击添加项目
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the add-item screen which page opened it; it returns here, and onStart
                // then reloads the list.
                Public.additem___new_jh_or_edit_and_start = "预览计划页面";
                Intent intent = new Intent(getApplicationContext(), jhjs_item_add_item.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Runs on first display and each time the user comes back from the add, edit or running
     * screens, building a fresh adapter over freshly loaded data.
     */
    @Override
    protected void onStart() {
//画面重新显示的时候实现刷新
        dragListView = (DragListView_jhjs_edit_and_start) findViewById(R.id.draglistview_jhjs_edit_and_start);
        List<String> jihualiebiaolist = initData();
        dragAdapter = new MyAdapter(jihualiebiaolist, jhjs_edit_and_start.this,new IDeleteItem() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });

        //若想自定义 Adapter，自己的 Adapter 要继承 DragAdapter_jhjs_edit_and_start
        dragListView.setAdapter(dragAdapter);
        // Returning false leaves the long press unconsumed.
        dragListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        super.onStart();
    }
    /**
     * Reads the plan's "&&&"-joined item string and returns the names in stored order, refilling
     * the shared static list with the same names. The empty check matters because splitting ""
     * would give a list with one empty name. Example: "a&&&b" gives ["a","b"] in both lists.
     */
    private List<String> initData() {//从SharedPreferences加载
        List<String> jihualiebiaolist = new ArrayList<>();

        SharedPreferences sharedPreferences2 = getSharedPreferences("jihualiebiao_list", MODE_PRIVATE);
        String string_for_jihualiebiao_content = sharedPreferences2.getString(Public.jhjs_edit_and_start_planname, "");

        Public.list_jhnf_edit_and_start.clear();
        if(!string_for_jihualiebiao_content.equals("")){
            for (String str:string_for_jihualiebiao_content.split("&&&")){
                jihualiebiaolist.add(str);
                Public.list_jhnf_edit_and_start.add(str);
            }
        }
        return jihualiebiaolist;
    }

    /**
     * Callback through which the activity asks the adapter to remove a row by position.
     */
    private interface IDeleteItem {
        void deleteItem(int position);
    }

    /**
     * The adapter keeps its own reference to the loaded list and passes the same list to the drag
     * adapter's constructor.
     */
    private class MyAdapter extends DragAdapter_jhjs_edit_and_start {
        private List<String> data;
        private Context context;
        private IDeleteItem listener;

        public MyAdapter(List<String> data, Context context, IDeleteItem listener) {
            super(data);
            this.data = data;
            this.context = context;
            this.listener = listener;
        }

        /**
         * Removes the row from the in-memory list and redraws; stored preferences and
         * Public.list_jhnf_edit_and_start are left as they were.
         */
        public void deleteItem(int position) {
            data.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are found once and kept in the row's tag, so recycled rows skip the lookups.
         */
        private class Holder {
            TextView tvName;
            TextView tvShuliang;
            TextView tvSettings;
            ImageView drag_jhnf_edit;
        }

        /**
         * Each row reads its item's settings from the current plan's per-plan file. A "倒计时" item
         * shows hours, minutes and seconds, defaulting to 0, 0 and 30, and any other type shows a
         * count defaulting to 10. Example: stored 0, 1 and 30 give "时长: 0时1分30秒".
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.jhnf_edit_add_list_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_jhnf_edit_add_name);
                holder.tvShuliang = (TextView) convertView.findViewById(R.id.tv_jhnf_edit_add_lscs);
                holder.tvSettings=(TextView)convertView.findViewById(R.id.tv_jhjs_settings);
                holder.drag_jhnf_edit=(ImageView)convertView.findViewById(R.id.drag_jhnf_edit);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            SharedPreferences sharedPreferences = getSharedPreferences("jihualiebiao_list_info"+Public.jhjs_edit_and_start_planname, MODE_PRIVATE);
            String name=data.get(position);
            String jishuType = sharedPreferences.getString(name+"&.&.&计数类型", "");
            String jiange = sharedPreferences.getString(name+"&.&.&间隔", "");
            String jishumingcheng = sharedPreferences.getString(name+"&.&.&计数名称", "");
            // A missing type reads as "", which takes the count branch.
            if (jishuType.equals("倒计时")) {//-----------------倒计时类型--------
                String shi = sharedPreferences.getString(name+"&.&.&倒计时_时", "0");
                String fen = sharedPreferences.getString(name+"&.&.&倒计时_分", "0");
                String miao = sharedPreferences.getString(name+"&.&.&倒计时_秒", "30");
                holder.tvName.setText(name + "\n计数项目:"+jishumingcheng+
                        "\n计数类型: " + jishuType + "\n时长: " + shi + "时"+fen+"分"+miao+"秒" + "\n计数间隔: " + jiange + "秒");
            } else {//正向计数或倒计数类型
                String shuliang = sharedPreferences.getString(name+"&.&.&倒计数_数量", "10");
                holder.tvName.setText(name + "\n计数项目:"+jishumingcheng+
                        "\n计数类型: " + jishuType + "\n数量: " + shuliang + "\n计数间隔: " + jiange + "秒");
            }
            holder.drag_jhnf_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.tvShuliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.tvSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item edit screen learns which item to edit from this static field; name
                    // is the row's item captured when the row was bound.
                    Public.edit_and_start_select_item_name=name;
                    Intent intent=new Intent(jhjs_edit_and_start.this,jhjs_item_edit.class);
                    startActivity(intent);
                }
            });
            // The second text shows the value stored under the bare item name in the per-plan
            // file, or empty if none.
            holder.tvShuliang.setText(sharedPreferences.getString(data.get(position), ""));
            return convertView;
        }
    }

}
