/*
 * Shows a plan that is being counted: it reads the plan's items from SharedPreferences into a list
 * view and starts Plan_jishu_Service if it is not already running. It shares itself, its message
 * TextView and the row list through static fields of Public, so other code can reach them. The
 * pause button flips the shared flag Public.jhjs_zhuangtai. The exit button and the back key show
 * the same confirmation dialog, and confirming stops the service and closes the screen without
 * saving.
 */
package com.calneza.tiantianjishu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class jhjs_running extends AppCompatActivity {
    /**
     * Rows for the list view, built by load_item_list; the same list object is also published as
     * Public.jhjs_running_list.
     */
    private List<List_content_jhjs_running> item_content_list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);setContentView(R.layout.activity_jhjs_running);
        // Static reference to the current screen; each new creation of this activity overwrites
        // it.
        Public.activity_jhjs_running = this ;
        // The title comes from Public.jhjs_running_plan_name, but load_item_list looks items up by
        // Public.jhjs_edit_and_start_planname, so callers must set both fields before launching
        // this screen.
        String pname =Public.jhjs_running_plan_name;
        setTitle("计划计数进行中: "+pname);
        TextView tv_planname = (TextView)findViewById(R.id.jhjs_running_tv_planname);
        tv_planname.setText(pname);
        // The message view is handed to Public so code outside this activity can write status text
        // into it.
        Public.jhjs_running_tv_msg = (TextView)findViewById(R.id.jhjs_running_tv_msg);
        //加载项目列表
        load_item_list();

        //服务未运行时启动计划计数服务
        if (!isServiceRunning(jhjs_running.this)){
            // Started only when isServiceRunning does not find Plan_jishu_Service running.
            startService(new Intent(jhjs_running.this,Plan_jishu_Service.class));
        }




        Button btn_exit = (Button)findViewById(R.id.jhjs_running_btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹框确定是否退出
                AlertDialog.Builder builder = new AlertDialog.Builder(jhjs_running.this);
                builder.setTitle("提示");
                builder.setMessage("是否结束当前计划?\n数据不会保存");
                builder.setIcon(R.mipmap.ic_launcher);
                // Confirming stops the service before finishing, so counting state is discarded
                // rather than saved.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopService(new Intent(jhjs_running.this,Plan_jishu_Service.class));
                        dialog.dismiss();
                        jhjs_running.this.finish();
                    }
                });

                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
        Button btn_start_or_stop = (Button)findViewById(R.id.jhjs_running_btn_start_or_stop);
        btn_start_or_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label names the action the next tap will take: "继续" while the flag is
                // false (paused) and "暂停" while it is true.
                if (Public.jhjs_zhuangtai){
                    //正在运行=state 把它暂停=reverse
                    Public.jhjs_zhuangtai = false;
                    btn_start_or_stop.setText("继续");
                }else{
                    //未运行=reverse 把它恢复=state
                    Public.jhjs_zhuangtai = true;
                    btn_start_or_stop.setText("暂停");
                }

            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handler does not finish the
        // activity; only the dialog's confirm button closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是返回键,弹框确认是否结束
            //弹框确定是否退出
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("是否结束当前计划?\n数据不会保存");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopService(new Intent(jhjs_running.this,Plan_jishu_Service.class));
                    dialog.dismiss();
                    jhjs_running.this.finish();
                }
            });

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();


            return true;
        }
        return super.onKeyDown(keyCode, event);//其他按键正常执行功能
    }
    /**
     * Rebuilds Public.item_name_list and fills item_content_list from the plan's stored item string, then
     * binds the list view.
     */
    public void load_item_list(){
        SharedPreferences pref_item_list = getSharedPreferences("jihualiebiao_list",MODE_PRIVATE);
        // A plan's items are stored as one string joined by "&&&" under the plan name, for example
        // "A&&&B" splits into two items; when the key is missing, "" splits into a single empty
        // name, so one row is still produced.
        String str = pref_item_list.getString(Public.jhjs_edit_and_start_planname,"");
        String str_list[] = str.split("&&&");
        //将之前的列表 数据清空
        Public.item_name_list.clear();
        //for 每个项目
        for (String itemname : str_list){
            //将每个添加到 item_name_list
            Public.item_name_list.add(itemname);

            //去这个项目的 info 文件查询数据
            SharedPreferences pref_iteminfo = getSharedPreferences("jihualiebiao_list_info" + Public.jhjs_edit_and_start_planname,Context.MODE_PRIVATE);
            // The per-plan info file uses keys of the form item name + "&.&.&" + field name.
            String leixing = pref_iteminfo.getString(itemname+"&.&.&计数类型","");

            // These defaults apply only when a key is missing: interval "50", count "10" and
            // countdown 0h 0m 30s.
            String jiange = pref_iteminfo.getString(itemname+"&.&.&间隔","50");
            String jishumingcheng = pref_iteminfo.getString(itemname+"&.&.&计数名称","");
            // The bare item name is the key for the item's repeat count, which becomes the row's
            // second value.
            String chongfu_cishu = pref_iteminfo.getString(itemname, "1");

            // Countdown items show their duration; every other type shows its quantity.
            if (leixing.equals("倒计时")){
                String shi = pref_iteminfo.getString(itemname+"&.&.&倒计时_时","0");
                String fen = pref_iteminfo.getString(itemname+"&.&.&倒计时_分","0");
                String miao = pref_iteminfo.getString(itemname+"&.&.&倒计时_秒","30");
                List_content_jhjs_running data = new List_content_jhjs_running(itemname+"\n计数项目:"+jishumingcheng+"\n计数类型: "+leixing+"\n时长: "+shi+"时"+fen+"分"+miao+"秒"+"\n计数间隔: "+jiange+"秒",chongfu_cishu);
                item_content_list.add(data);

            }else{
                String shuliang = pref_iteminfo.getString(itemname+"&.&.&倒计数_数量","10");
                List_content_jhjs_running data = new List_content_jhjs_running(itemname+"\n计数项目:"+jishumingcheng+"\n计数类型: "+leixing+"\n数量: "+shuliang+"\n计数间隔: "+jiange+"秒",chongfu_cishu);
                item_content_list.add(data);
            }

        }
        // item_content_list is never cleared, so calling this again appends to the earlier rows.
        Public.jhjs_running_list = item_content_list;
        ListView lv_itemlist = (ListView)findViewById(R.id.jhjs_running_lv_item_list);
        ListViewAdapter_jhjs_running jhjsAdapter = new ListViewAdapter_jhjs_running(jhjs_running.this,R.layout.listview_jhjs_runnning,item_content_list);
        lv_itemlist.setAdapter(jhjsAdapter);

    }

    //判断service是否在运行
    public static boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        // A null or empty service list means the service is not running.
        if (serviceList == null || serviceList.size() == 0 ){
            return false;
        }
        for (int i = 0;i<serviceList.size();i++){
            if (serviceList.get(i).service.getClassName().equals(Plan_jishu_Service.class.getName())){
                return true;
            }
        }
        return false;
    }
}
