/*
 * Toggles the auto-count between running and paused each time this broadcast arrives, then
 * rebuilds the ongoing notification to match. All state lives in static fields of Public. The flag
 * zhuangtai is flipped between "t" (running) and "f" (paused). The on-screen Public.tv_auto_jishu
 * is rewritten from the remaining count or the remaining hours, minutes and seconds. The new state
 * is committed to the "default" SharedPreferences. The notification's button carries a
 * PendingIntent back to this same receiver, so each tap runs onReceive again. Public.tv_auto_jishu
 * is used without a null check, so it must be set before any broadcast arrives.
 */
package com.calneza.tiantianjishu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class NotificationClickReceiver extends BroadcastReceiver {

    NotificationManager manager;
    /**
     * A fixed id passed to notify, so each toggle replaces the same notification instead of adding
     * another.
     */
    private static final int NOTIFY_ID = 51951958;
    Notification notification;

    @Override
    public void onReceive(final Context context, Intent intent) {

        System.out.println("xxx");
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(ContextApplication_calneza_tiantianjishu.getAppContext().getPackageName(), R.layout.layout_custom_notifycation);//对应你通知的layout
        SharedPreferences settings = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("default", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String btn_txt="";
        String tv_title_txt="";
        // Only "t" counts as running, so this branch pauses. Any other value, including the
        // initial "f", falls to the start branch.
        if (Public.zhuangtai.equals("t")) {//正在工作中，当前进入暂停
            Public.zhuangtai = "f";
            // This text value selects count mode, which shows remaining taps. Any other value,
            // including an empty string, is shown as time mode with remaining h:m:s.
            if (Public.auto_jishu_daojishi_or_daojishu.equals("倒计数")) {
                Public.tv_auto_jishu.setText("[自动计数已暂停][单击继续]\n剩余次数: " + Public.auto_jishu_shengyu_amount + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");
            } else {
                // The parts are joined without zero padding, so 1 h, 5 m and 9 s show as "1:5:9".
                Public.tv_auto_jishu.setText("[自动计数已暂停][单击继续]\n剩余时间:" + Public.auto_jishu_shengyu_h + ":" + Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");

            }
            //更改通知栏按钮与标题
            btn_txt="继续";
            tv_title_txt="暂停中";

            //保存自动计数状态
            editor.putString("auto_jishu_zhuangtai", "否");
            // commit writes synchronously, so the stored "否" is saved before the notification is
            // rebuilt below.
            editor.commit();

        } else {//当前进入开启模式

            Public.zhuangtai = "t";
            if (Public.auto_jishu_daojishi_or_daojishu.equals("倒计数")) {
                // While running, the title shows the remaining count or time. The paused title is
                // only a fixed label.
                tv_title_txt="[天天计数-自动计数]\n剩余次数: " + Public.auto_jishu_shengyu_amount ;

                Public.tv_auto_jishu.setText("[自动计数已开启][单击暂停]\n剩余次数: " + Public.auto_jishu_shengyu_amount + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");

            } else {
                tv_title_txt="[天天计数-自动计数]\n剩余时间:" + Public.auto_jishu_shengyu_h + ":" + Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s ;

                Public.tv_auto_jishu.setText("[自动计数已开启][单击暂停]\n剩余时间:" + Public.auto_jishu_shengyu_h + ":" + Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");

            }
            //更改通知栏按钮
            btn_txt="暂停";

            //保存自动计数状态
            editor.putString("auto_jishu_zhuangtai", "是");
            editor.commit();
        }
        // A fresh RemoteViews is built on every call, so only the title, button text and click
        // handler set here appear in the notification.
        remoteViews.setTextViewText(R.id.tv_title,tv_title_txt);
        manager = (NotificationManager) ContextApplication_calneza_tiantianjishu.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // 获取PendingIntent：点击按钮时再次发给本接收者
        Intent mIntent = new Intent(ContextApplication_calneza_tiantianjishu.getAppContext(), NotificationClickReceiver.class);
        // Request code 0 and an intent with no extras give the same PendingIntent each time.
        // onReceive ignores the intent and relies only on Public.zhuangtai.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(ContextApplication_calneza_tiantianjishu.getAppContext(), 0, mIntent, 0);
        // 点击按钮的处理
        remoteViews.setOnClickPendingIntent(R.id.btn_stop_or_start, mPendingIntent);
        // The button names the next action: "继续" while paused, "暂停" while running.
        remoteViews.setTextViewText(R.id.btn_stop_or_start, btn_txt);


        // Both branches build the notification with the same channel id. setOngoing(true) with
        // setAutoCancel(false) keeps it in place after a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //8.0之后要加一个channel
            notification = new NotificationCompat.Builder(ContextApplication_calneza_tiantianjishu.getAppContext(), "w6q9s4d5w1e3w")
                    .setSmallIcon(android.R.drawable.sym_action_chat)
                    .setLargeIcon(BitmapFactory.decodeResource(ContextApplication_calneza_tiantianjishu.getAppContext().getResources(), android.R.drawable.sym_action_chat))
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setCustomContentView(remoteViews)
                    .build();
        }else {
            notification = new NotificationCompat.Builder(ContextApplication_calneza_tiantianjishu.getAppContext(), "w6q9s4d5w1e3w")
                    .setSmallIcon(android.R.drawable.sym_action_chat)
                    .setLargeIcon(BitmapFactory.decodeResource(ContextApplication_calneza_tiantianjishu.getAppContext().getResources(), android.R.drawable.sym_action_chat))
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setCustomContentView(remoteViews)
                    .build();

        }
        // Reposting under NOTIFY_ID updates the existing notification in place.
        manager.notify(NOTIFY_ID, notification);




    }
}
