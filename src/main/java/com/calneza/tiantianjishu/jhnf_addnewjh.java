/*
 * Screen for creating a new plan. The drag list shows a copy of Public.list_jhnf_edit_add, and
 * each row's details come from the temporary prefs file "jihualiebiao_list_info_linshi". The add
 * button opens jhjs_item_add_item, and a row's settings label opens jhjs_item_edit___new_plan;
 * onStart rebuilds the adapter each time the screen becomes visible, so changes made on those
 * screens appear on return. Saving checks the name, appends it to the stored plan names, stores
 * the item list, copies each item's settings from the temporary file into the plan's own file,
 * resets the current-plan prefs, records plan info and then clears the temporary file.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class jhnf_addnewjh extends AppCompatActivity {
    private DragListView_jhnf_edit_add dragListView;
    private MyAdapter dragAdapter;

    /**
     * Gives the name label, name field, both button rows and the drag list one background colour;
     * onCreate calls it with Public.BackColor, and Color.parseColor throws
     * IllegalArgumentException if that string cannot be parsed.
     */
    public void setallColor(int backColor){
        TextView tv_jhnf_addnewjh_jhname = (TextView)findViewById(R.id.tv_jhnf_addnewjh_jhname);
        EditText ed_jhnf_addnewjh_name = (EditText)findViewById(R.id.ed_jhnf_addnewjh_name);
        LinearLayout Line_jhnf_addnewjh_button1 = (LinearLayout)findViewById(R.id.Line_jhnf_addnewjh_button1);
        LinearLayout Line_jhnf_addnewjh_button2 = (LinearLayout)findViewById(R.id.Line_jhnf_addnewjh_button2);
        DragListView_jhnf_edit_add draglistview_jhnf_edit_add = (DragListView_jhnf_edit_add)findViewById(R.id.draglistview_jhnf_edit_add);

        tv_jhnf_addnewjh_jhname.setBackgroundColor(backColor);
        ed_jhnf_addnewjh_name.setBackgroundColor(backColor);
        Line_jhnf_addnewjh_button1.setBackgroundColor(backColor);
        Line_jhnf_addnewjh_button2.setBackgroundColor(backColor);
        draglistview_jhnf_edit_add.setBackgroundColor(backColor);


    }

    @Override
    protected void onStart() {
        // The adapter is rebuilt on every onStart, not once in onCreate, so items added on another
        // screen show up when the user comes back.
        dragListView =(DragListView_jhnf_edit_add) findViewById(R.id.draglistview_jhnf_edit_add);
        List<String> list = initData();
        // Deleting a row removes it only from the adapter's copied list;
        // Public.list_jhnf_edit_add, which Save reads, is left unchanged.
        dragAdapter = new MyAdapter(list, jhnf_addnewjh.this, new IDeleteItem() {

            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });
        dragListView.setAdapter(dragAdapter);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击一整个 item项目 触发事件
            }
        });
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jhjs_addnewjh);
        //读取背景颜色，并设置背景颜色
        setallColor(Color.parseColor(Public.BackColor));
        EditText ed_name = (EditText)findViewById(R.id.ed_jhnf_addnewjh_name);//计划名称


        Button btn_jhnf_addnewjh_back = (Button)findViewById(R.id.btn_jhnf_addnewjh_back);
        btn_jhnf_addnewjh_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果list_jhnf_edit_add.size> 0 返回后 不保存
                if (Public.list_jhnf_edit_add.size() == 0){
                    //返回
                    jhnf_addnewjh.this.finish();
                }else{
                    //确定是否
                    AlertDialog.Builder builder = new AlertDialog.Builder(jhnf_addnewjh.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要返回吗?当前编辑数据不会保存");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //确定按钮
                            jhnf_addnewjh.this.finish();
                        }
                    });
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消按钮
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

            }
        });
        Button btn_jhnf_addnewjh_editok = (Button)findViewById(R.id.btn_jhnf_addnewjh_editok);
        btn_jhnf_addnewjh_editok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                将新计划的项目列表在 jihualiebiao_list 里保存
//                将项目 预设 信息在 jihualiebiao_list_info 保存
//                将 default_jhnf_dangqian 的当前项目 改为 新计划的第一个项目
//                判断计划是否已存在
                String name = ed_name.getText().toString();
                //判断名称是否为空
                if (name.equals("")){
                    // Nothing is written when validation fails; each check shows a toast and
                    // returns to editing.
                    Toast.makeText(jhnf_addnewjh.this, "请填写计划名称", Toast.LENGTH_SHORT).show();

                }else if (name.contains("/")){
                    // The plan name later becomes part of a SharedPreferences file name
                    // ("jihualiebiao_list_info" + name), and getSharedPreferences throws
                    // IllegalArgumentException for names that contain a path separator.
                    Toast.makeText(jhnf_addnewjh.this, "计划名称不能包含/", Toast.LENGTH_SHORT).show();
                }else{
                    SharedPreferences prefs_default_jhnf_dangqian = getSharedPreferences("default_jhnf_dangqian",MODE_PRIVATE);//默认曾经编辑的计划
                    SharedPreferences prefs_jihualiebiao_name = getSharedPreferences("jihualiebiao_name",MODE_PRIVATE);
                    SharedPreferences prefs_jihualiebiao_plan_info = getSharedPreferences("jihualiebiao_plan_info",MODE_PRIVATE);//保存计划的历史完成次数和是否记录
                    SharedPreferences prefs_jihualiebiao_list = getSharedPreferences("jihualiebiao_list",MODE_PRIVATE);//保存计划 包括的项目
                    SharedPreferences prefs_jihualiebiao_list_info = getSharedPreferences("jihualiebiao_list_info"+name, MODE_PRIVATE);//保存项目的详细数据

                    // 获取Editor对象
                    SharedPreferences.Editor editor_jihualiebiao_name = prefs_jihualiebiao_name.edit();
                    SharedPreferences.Editor editor_jihualiebiao_plan_info = prefs_jihualiebiao_plan_info.edit();
                    SharedPreferences.Editor editor_jihualiebiao_list = prefs_jihualiebiao_list.edit();
                    SharedPreferences.Editor editor_jihualiebiao_list_info = prefs_jihualiebiao_list_info.edit();


                    //将新的list(包括新添加的计划) 保存
                    List<String> al_planname = new ArrayList<>();
                    // Existing plan names are one "&&&"-joined string; empty pieces are skipped,
                    // so a missing key ("" splits to [""]) yields an empty list.
                    String prefs_jihualiebiao_name_string = prefs_jihualiebiao_name.getString("jihualiebiao_name", "");
                    String prefs_jihualiebiao_name_list[] = prefs_jihualiebiao_name_string.split("&&&");

                    for (String jhname_item : prefs_jihualiebiao_name_list){
                        //将原来的jh_name一个一个add到新list
                        if (!jhname_item.equals("")){
                            al_planname.add(jhname_item);
                        }
                    }
                    //将所属计划 中 添加新的计划名称
                    //判断计划名称是否已存在
                    if (al_planname.contains(name)){
                        Toast.makeText(jhnf_addnewjh.this, "该计划名称已被使用", Toast.LENGTH_SHORT).show();
                    }else if(Public.list_jhnf_edit_add.size() == 0 ){
                        Toast.makeText(jhnf_addnewjh.this, "请先选择项目", Toast.LENGTH_SHORT).show();
                    }else{

                        //将新的计划名称 添加进"已存在名称名单
                        al_planname.add(name);

                        // Joins the names with "&&&": ["A","B"] plus the new name "C" gives
                        // "A&&&B&&&C". The list always holds at least the new name, so jhname ends
                        // up non-null.
                        int i = 0;
                        String jhname = null;
                        for (String s : al_planname){
                            //将所有计划名称 使用 &&& 链接
                            if (i == 0){
                                jhname = s;
                            }else{

                                jhname = jhname + "&&&" + s;
                            }
                            i++;

                        }
                        //保存新的 包括新计划名称 列表
                        editor_jihualiebiao_name.putString("jihualiebiao_name", jhname);
                        editor_jihualiebiao_name.commit();
                        i = 0;
                        // Public.list_jhnf_edit_add was checked to be non-empty above, so
                        // xiangmu_liebiao is never left null.
                        String xiangmu_liebiao = null;
                        for (String s : Public.list_jhnf_edit_add){
                            //将所有项目名称 使用 &&& 链接
                            if (i == 0){
                                xiangmu_liebiao = s;
                            }else{

                                xiangmu_liebiao = xiangmu_liebiao + "&&&" + s;
                            }
                            i++;

                        }

                        //保存计划包括的项目列表
                        editor_jihualiebiao_list.putString(name, xiangmu_liebiao);
                        editor_jihualiebiao_list.commit();
                        //下一步 ：将项目中的 独立项目和计划名称项目 信息 添加到表文件
                        String ss_array[] = xiangmu_liebiao.split("&&&");

                        SharedPreferences linshi = getSharedPreferences("jihualiebiao_list_info_linshi", MODE_PRIVATE);
                        for (String s : ss_array){
                            // Empty pieces from the split are skipped, so they get no settings in
                            // the plan file.
                            if (!s.equals("")){
                                // A type missing from the temporary file is copied as "0", which
                                // falls into the non-countdown branch below.
                                String leixing = linshi.getString(s + "&.&.&计数类型", "0");
                                editor_jihualiebiao_list_info.putString(s, linshi.getString(s, "0"));

                                //将其他信息也保存表文件
                                //如果计数类型=倒计时 shi fen miao
                                String shi = linshi.getString(s+"&.&.&倒计时_时","0");
                                String fen = linshi.getString(s+"&.&.&倒计时_分","0");
                                String miao = linshi.getString(s+"&.&.&倒计时_秒","30");
                                String shuliang = linshi.getString(s+"&.&.&倒计数_数量","10");

                                // Only the field for the item's own type is always copied. The
                                // other type's field is written only while it still holds its
                                // default: a countdown item whose temporary count is "25" gets no
                                // count key, so later reads fall back to their own default.
                                if (leixing.equals("倒计时")){

                                    //将倒计时 设置添加进表文件
                                    editor_jihualiebiao_list_info.putString(s+"&.&.&倒计时_时",shi);
                                    editor_jihualiebiao_list_info.putString(s+"&.&.&倒计时_分",fen);
                                    editor_jihualiebiao_list_info.putString(s+"&.&.&倒计时_秒",miao);
                                    if (shuliang.equals("10")){
                                        editor_jihualiebiao_list_info.putString(s+"&.&.&倒计数_数量","10");
                                    }
                                }else{
                                    editor_jihualiebiao_list_info.putString(s+"&.&.&倒计数_数量",shuliang);
                                    if (shi.equals("0") && fen.equals("0")&&miao.equals("30")){
                                        editor_jihualiebiao_list_info.putString(s+"&.&.&倒计时_时","0");
                                        editor_jihualiebiao_list_info.putString(s+"&.&.&倒计时_分","0");
                                        editor_jihualiebiao_list_info.putString(s+"&.&.&倒计时_秒","30");
                                    }
                                }
                                // The interval default here is "3", while jhjs_running uses "50"
                                // when the key is missing.
                                editor_jihualiebiao_list_info.putString(s+"&.&.&间隔",linshi.getString(s+"&.&.&间隔","3"));
                                String jishuyinxiao_yinxiaoming = linshi.getString(s + "&.&.&计数音效", "计数音效");//默认值为 计数音效
                                editor_jihualiebiao_list_info.putString(s+"&.&.&计数音效",jishuyinxiao_yinxiaoming);
                                String jishuyinxiao = linshi.getString(s + "&.&.&是否开启计数音效", "是");//指定 是否开启计数音效
                                editor_jihualiebiao_list_info.putString(s+"&.&.&是否开启计数音效",jishuyinxiao);
                                //将计数类型传入
                                editor_jihualiebiao_list_info.putString(s+"&.&.&计数类型",leixing);


                                //将自由计数和列表计数 state 信息传入表文件
                                String state = linshi.getString(s + "&.&.&自由或列表", "自由计数");
                                editor_jihualiebiao_list_info.putString(s + "&.&.&自由或列表", state);

                                //将计数名称信息 传入表文件
                                String jishumingcheng = linshi.getString(s + "&.&.&计数名称", "自由");
                                editor_jihualiebiao_list_info.putString(s + "&.&.&计数名称", jishumingcheng);

                                editor_jihualiebiao_list_info.putString(s, linshi.getString(s, "0"));
                                // Committing inside the loop writes all edits pending so far after
                                // each item.
                                editor_jihualiebiao_list_info.commit();


                            }
                        }
                        //添加成功==将当前计划改为 这个计划
                        SharedPreferences.Editor editor = prefs_default_jhnf_dangqian.edit();// 获取Editor
                        // Resets the current-plan prefs: the count goes to "0" and the current
                        // item becomes the plan's first item.
                        editor.putString("dangqian_jhnf_shuliang","0");
                        editor.putString("dangqian_jhnf_list_name", ss_array[0]);// 将第一个项目名称存放进去
                        editor.commit();// 提交修改
                        //标记刚刚进入计划管理界面 = Y
                        SharedPreferences prefers_default = getSharedPreferences("default", MODE_PRIVATE);
                        // 获取Editor对象
                        SharedPreferences.Editor editor_default = prefers_default.edit();
                        editor_default.putString("ganggangshifoujinrujihuaguanlijiemian", "Y");
                        editor_default.commit();

                        //历史完成次数默认为0
                        editor_jihualiebiao_plan_info.putString(name+"&.&.&历史完成次数","0");
                        CheckBox jhjs_addnewjh_cb_jilu_swich = (CheckBox)findViewById(R.id.jhjs_addnewjh_cb_jilu_swich);
                        if (jhjs_addnewjh_cb_jilu_swich.isChecked()){
                            editor_jihualiebiao_plan_info.putString(name+"&.&.&是否记录计数数据","是");
                        }else{
                            editor_jihualiebiao_plan_info.putString(name+"&.&.&是否记录计数数据","否");
                        }
                        editor_jihualiebiao_plan_info.commit();

                        //清除临时文件
                        linshi.edit().clear().commit();



                        jhnf_addnewjh.this.finish();
                        Toast.makeText(jhnf_addnewjh.this, "添加成功", Toast.LENGTH_SHORT).show();

                    }



                }



            }
        });
        Button btn_jhnf_addnewjh_add_fohao = (Button)findViewById(R.id.btn_jhnf_addnewjh_add_fohao);
        btn_jhnf_addnewjh_add_fohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                将计划名称设置 保存 以防丢失
                Public.linshi_edit_jihua_name = ed_name.getText().toString();
                //设置定义 框 由本活动发起 用于判断
                Public.additem___new_jh_or_edit_and_start = "新建计划页面";

//                跳转到添加项目页面
                Intent intent_additem = new Intent(jhnf_addnewjh.this.getApplicationContext(), jhjs_item_add_item.class);
                startActivity(intent_additem);


            }
        });
    }
    /**
     * Returns a new list so the adapter's deletions never touch Public.list_jhnf_edit_add; it is
     * empty when nothing has been picked.
     */
    private List<String> initData() {
        List<String> list = new ArrayList<>();
        if (Public.list_jhnf_edit_add.size() != 0){
            for (String s : Public.list_jhnf_edit_add){
                list.add(s);
            }

        }

        return list;
    }

    //接口回调
    private interface IDeleteItem {

        void deleteItem(int position);
    }

    /**
     * Adapter for the drag list. It passes its list to the superclass constructor and keeps its
     * own reference to it for counting, binding and deletion.
     */
    private class MyAdapter extends DragAdapter_jhnf_edit_add {

        private List<String> data;
        private IDeleteItem listener;
        private Context context;

        public MyAdapter(List<String> data, Context context, IDeleteItem listener) {
            super(data);
            this.data = data;
            this.context = context;
            this.listener = listener;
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
            // Row ids are simply positions, so they shift whenever a row is removed.
            return position;
        }

        /**
         * Removes by index, then notifies the list so it redraws; an index out of range throws
         * IndexOutOfBoundsException.
         */
        public void deleteItem(int position) {
            data.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            Holder holder = null;

            // The view holder pattern: views are looked up only when a row is first inflated, and
            // recycled rows reuse the holder stored in the tag.
            if (convertView == null) {

                holder = new Holder();
                view = View.inflate(context, R.layout.jhnf_edit_add_list_item, null);
                holder.drag_jhnf_edit = (ImageView) view.findViewById(R.id.drag_jhnf_edit);
                holder.tvName = (TextView) view.findViewById(R.id.tv_jhnf_edit_add_name);
                holder.tvShuliang = (TextView)view.findViewById(R.id.tv_jhnf_edit_add_lscs);
                holder.tvSettings = (TextView)view.findViewById(R.id.tv_jhjs_settings);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }

            // Row details are read from the temporary file on every bind, so edits made in the
            // settings screen appear after the adapter is rebuilt.
            SharedPreferences prefers_list_info =  getSharedPreferences("jihualiebiao_list_info_linshi", Context.MODE_PRIVATE);


            String name = data.get(position);

            String leixing = prefers_list_info.getString(name+"&.&.&计数类型","");
            String jishumingcheng = prefers_list_info.getString(name+"&.&.&计数名称","");
            String jiange = prefers_list_info.getString(name+"&.&.&间隔","");
            // The row text uses the same layout as the running screen, but every default here is
            // "", so a missing field shows up blank.
            if (leixing.equals("倒计时")){
                String shi = prefers_list_info.getString(name+"&.&.&倒计时_时","");
                String fen = prefers_list_info.getString(name+"&.&.&倒计时_分","");
                String miao = prefers_list_info.getString(name+"&.&.&倒计时_秒","");
                holder.tvName.setText(name+"\n计数项目:"+jishumingcheng+"\n计数类型: "+leixing+"\n时长: "+shi+"时"+fen+"分"+miao+"秒"+"\n计数间隔: "+jiange+"秒");
            }else{
                String shuliang = prefers_list_info.getString(name+"&.&.&倒计数_数量","");
                holder.tvName.setText(name+"\n计数项目:"+jishumingcheng+"\n计数类型: "+leixing+"\n数量: "+shuliang+"\n计数间隔: "+jiange+"秒");
            }

            holder.drag_jhnf_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.tvShuliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The listener is attached on every bind and captures this row's name, so a recycled
            // view always opens settings for its current item.
            holder.tvSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Public.jhnf_addnewjh_select_itemname_to_settings = name;
                    Intent intent_set = new Intent(jhnf_addnewjh.this,jhjs_item_edit___new_plan.class);
                    startActivity(intent_set);

                }
            });

            // The bare item name is the key for the repeat count, which is shown in the count
            // column.
            String shuliang = prefers_list_info.getString(data.get(position),"");
            holder.tvShuliang.setText(shuliang);
            return view;
        }

        /**
         * Caches a row's views so getView does not look them up again.
         */
        private class Holder {//复用布局
            TextView tvName;
            TextView tvShuliang;
            ImageView drag_jhnf_edit;
            TextView tvSettings;

        }
    }

}
