/*
 * Runs the automatic counting started from the top-right menu. A one-second Handler loop ticks
 * while the shared status Public.zhuangtai is "t", and every Public.auto_jishu_dangqian_jiange
 * seconds it plays a sound if that is enabled. It then calls jishu() to add one count to the name
 * selected in the free-counting screen's spinner. The loop ends itself either after a remaining
 * number of counts or after a remaining h:m:s time, both held in Public fields and saved to the
 * "default" preferences each tick. Every tick also refreshes an ongoing notification and the
 * shared label, while counts go to the "fohaojishu" preferences under day, year, month and
 * all-time keys, with "&&&"-joined lists of names and dates.
 */
package com.calneza.tiantianjishu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 右上角菜单--自动计数--点击开启
 * 用来进行自动计数
 */
public class Auto_jishu_Service extends Service {
    /**
     * Fixed id, so each notify() replaces the same ongoing entry and onDestroy() can cancel it.
     */
    private static final int NOTIFY_ID = 51951958;
    /**
     * Created while the service is constructed on the main thread, so the tick Runnable runs on
     * the main thread and may touch the shared views in Public.
     */
    Handler handler = new Handler();
    /**
     * The tick loop built in onCreate(); it reposts itself every 1000 ms until a stop path returns
     * without reposting or onDestroy() removes it.
     */
    Runnable task = null;
    NotificationManager manager;
    RemoteViews rv1 = null;
    /**
     * Seconds left until the next count, copied from the configured interval at creation and reset
     * to it after each count; each running tick takes one off.
     */
    int dangqian_jiange = Public.auto_jishu_dangqian_jiange;
    /**
     * Names counted today, read from the key "fohaodatelist" plus the year/month/day string;
     * jishu() adds a name the first time it is counted that day.
     */
    List<String> fohaodatelist = new ArrayList<String>();
    //key: 佛号名称  value:计数额数量
    List<String> jinnianfohaodatelist = new ArrayList<String>();
    //key: 佛号名称  value:计数额数量
    List<String> benyuefohaodatelist = new ArrayList<String>();
    //key: 佛号名称  value:计数额数量
    List<String> quanbufohaodatelist = new ArrayList<String>();
    //念佛记录:存在过记录的日期
    List<String> nianfojilulist = new ArrayList<String>();
    /**
     * Rebuilt on every showNotification() call.
     */
    Notification notification;

    boolean zhanshiok = false;
    boolean suopingjishi = false;

    @Override
    public void onCreate() {
        // Loads today's, this year's, this month's and all-time name lists. jishu() reads them
        // again, with the record-date list, before each count.
        duqufohaodatelist();
        duqujinnianfohaodatelist();
        duqubenyuefohaodatelist();
        duququanbufohaodatelist();
        Toast.makeText(getBaseContext(), "自动计数已开启\n如需关闭请在右上角菜单关闭\n可后台运行", Toast.LENGTH_LONG).show();

        SharedPreferences sp;
        sp = getSharedPreferences("default", MODE_PRIVATE);
        // Read once here, so a changed sound setting is used only when the service is created
        // again; any value other than the default selects the other sound.
        String sound_type = sp.getString("auto_jishu_sound_type", "木鱼");

        // One tick per second. In count-down mode the remaining count is checked before the
        // interval, so after the count that brings it to 0 the service stops one tick later. When
        // Public.zhuangtai is not "t" neither branch changes anything, so a paused service keeps
        // reposting without counting.
        task = new Runnable() {
            @Override
            public void run() {
                //每秒执行一次,并在通知栏里持续更新剩余次数/剩余时间
                if (Public.auto_jishu_daojishi_or_daojishu.equals("倒计数")) {
                    //是倒计数
                    if (Public.zhuangtai.equals("t")) {
                        //倒计数
                        SharedPreferences sp;
                        SharedPreferences.Editor editor;
                        sp = getSharedPreferences("default", MODE_PRIVATE);
                        editor = sp.edit();
                        // Stop path: clears the saved switch, vibrates once, hides the shared
                        // label and returns before the repost at the end, so this is the last
                        // tick.
                        if (Public.auto_jishu_shengyu_amount == 0) {
                            //剩余次数到0了,结束自动计数进行停止----↓
                            editor.putString("auto_jishu_swich", "否");
                            editor.commit();
                            playVibrate(getApplicationContext(),false);
                            Toast.makeText(getBaseContext(), "自动计数已结束", Toast.LENGTH_SHORT).show();
                            stopSelf();
                            Public.tv_auto_jishu.setVisibility(View.GONE);
                            //结束后不再计数,也不再循环
                            return;
                            //----↑
                        }

                        // Interval trace with 3: ticks see 3, 2, 1, then 0 on the fourth tick,
                        // which counts and resets. With the first tick at once and the rest a
                        // second apart, the first count comes 3 seconds after start and later ones
                        // every 3 seconds.
                        if (dangqian_jiange == 0) {
                            //当前间隔已经走完:恢复初始间隔,按次数减少1,进行计数,发出声音
                            dangqian_jiange = Public.auto_jishu_dangqian_jiange;
                            Public.auto_jishu_shengyu_amount -= 1;
                            showNotification("[天天计数-自动计数]\n" + "剩余次数:" + Public.auto_jishu_shengyu_amount);
                            Public.tv_auto_jishu.setText("[自动计数已开启][单击暂停]\n剩余次数: "
                                    + Public.auto_jishu_shengyu_amount + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");
                            // The remaining count is persisted to the "default" preferences as a
                            // string on every count.
                            editor.putString("auto_jishu_shengyu_amount", "" + Public.auto_jishu_shengyu_amount);
                            editor.commit();

                            //发出声音
                            if (Public.auto_jishu_sound_switch) {
                                if (sound_type.equals("木鱼")) {
                                    play(R.raw.muyu);
                                } else {
                                    play(R.raw.koushao);
                                }
                            }

                            //进行计数
                            jishu();
                        }
                        // Also runs on the tick that just counted, so after a reset to N the next
                        // count comes exactly N ticks later.
                        dangqian_jiange -= 1;
                    }
                } else {
                    //是倒计时
                    if (Public.zhuangtai.equals("t")) {
                        //倒计时
                        if (Public.auto_jishu_shengyu_s == 0) {
                            // Seconds at 0 borrow a minute if any remain, else an hour; only 0:0:0
                            // at the start of a tick stops the timer, so 0:0:1 shows 0:0:0 for one
                            // tick and stops on the next.
                            if (Public.auto_jishu_shengyu_m == 0) {
                                if (Public.auto_jishu_shengyu_h == 0) {
                                    //停止
                                    SharedPreferences sp;
                                    SharedPreferences.Editor editor;
                                    sp = getSharedPreferences("default", MODE_PRIVATE);
                                    editor = sp.edit();
                                    editor.putString("auto_jishu_swich", "否");
                                    editor.commit();
                                    playVibrate(getApplicationContext(),false);
                                    Toast.makeText(getBaseContext(), "自动计数已结束", Toast.LENGTH_SHORT).show();
                                    stopSelf();
                                    Public.tv_auto_jishu.setVisibility(View.GONE);
                                    //结束后不再计数,也不再循环
                                    return;
                                } else {
                                    // Borrows an hour: with the second taken below, 1:0:0
                                    // becomes 0:59:59.
                                    Public.auto_jishu_shengyu_h -= 1;
                                    Public.auto_jishu_shengyu_m = 59;
                                    Public.auto_jishu_shengyu_s = 60;
                                }
                            } else {
                                // Seconds are set to 60 so the shared decrement below lands on 59,
                                // e.g. 0:5:0 becomes 0:4:59.
                                Public.auto_jishu_shengyu_m -= 1;
                                Public.auto_jishu_shengyu_s = 60;
                            }
                        }

                        // Every running tick removes one second here whether or not a count falls
                        // due, so the clock and the counting interval advance independently.
                        Public.auto_jishu_shengyu_s -= 1;
                        SharedPreferences sp;
                        SharedPreferences.Editor editor;
                        sp = getSharedPreferences("default", MODE_PRIVATE);
                        editor = sp.edit();
                        // The three parts are saved as separate strings, and the texts below show
                        // them without zero padding, so five minutes nine seconds reads 0:5:9.
                        editor.putString("auto_jishu_shengyu_h", "" + Public.auto_jishu_shengyu_h);
                        editor.putString("auto_jishu_shengyu_m", "" + Public.auto_jishu_shengyu_m);
                        editor.putString("auto_jishu_shengyu_s", "" + Public.auto_jishu_shengyu_s);
                        editor.commit();
                        showNotification("[天天计数-自动计数]\n" + "剩余时间:" + Public.auto_jishu_shengyu_h + ":" +
                                Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s);
                        Public.tv_auto_jishu.setText("[自动计数已开启][单击暂停]\n剩余时间: " + Public.auto_jishu_shengyu_h + ":" +
                                Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");


                        // Unlike count-down mode, a count here does not change the remaining time.
                        if (dangqian_jiange == 0) {
                            //当前间隔已经走完:恢复初始间隔,进行计数,发出声音
                            dangqian_jiange = Public.auto_jishu_dangqian_jiange;

                            //发出声音
                            if (Public.auto_jishu_sound_switch) {
                                if (sound_type.equals("木鱼")) {
                                    play(R.raw.muyu);
                                } else {
                                    play(R.raw.koushao);
                                }
                            }

                            //进行计数
                            jishu();
                        }
                        dangqian_jiange -= 1;
                    }
                }
                // Reached whenever no stop path returned, which includes paused ticks.
                handler.postDelayed(this, 1000);
            }
        };
        // The first tick runs as soon as the main thread handles this post, not after a second's
        // delay.
        handler.post(task);
        super.onCreate();
    }

    //进行计数----↓
    public void jishu() {
        // Adds one count for the name selected in Public.view_zyjishu's spinner and shows today's
        // count in its TextView. Each list that gains an entry is saved by its own commit first;
        // all counters then go to "fohaojishu" in one commit. When the separate
        // count-down-of-counts mode is on, it also takes one from the amount in "default2".
        SharedPreferences sp1, sp3;
        sp1 = getSharedPreferences("fohaojishu", MODE_PRIVATE);
        sp3 = getSharedPreferences("default2", MODE_PRIVATE);
        SharedPreferences.Editor editor, editor3;
        Spinner spinner = (Spinner) Public.view_zyjishu.findViewById(R.id.bendi_zynf_fragment_mainSpinner);
        TextView tv = (TextView) Public.view_zyjishu.findViewById(R.id.bendi_zynf_fragment_jishuqi);
        TextView tv2 = (TextView) Public.view_zyjishu.findViewById(R.id.bendi_zynf_fragment_jishuqi_fujiaxinxi);

        // With no names in the spinner there is nothing to count under, so the counter shows "-"
        // and nothing is written.
        if (spinner.getCount() == 0) {
            tv.setText("-");
            //没有可选的佛号,无法计数
            return;
        }

        //每次计数前重新读取列表:跨过零点后读新日期的列表,也带上别处刚写入的项目和日期
        duqufohaodatelist();
        duqujinnianfohaodatelist();
        duqubenyuefohaodatelist();
        duququanbufohaodatelist();
        duqunianfojilulist();
        // The date is read once here, so all keys of this count share the same day even if
        // midnight passes during the call.
        Calendar rightNow = Calendar.getInstance();//Calendar类专门提供一些操作日期和时间方面的方法
        int day = rightNow.get(Calendar.DATE);
        int month = rightNow.get(Calendar.MONTH) + 1;//月份从0开始
        int year = rightNow.get(Calendar.YEAR);
        String riqi = "" + year + "/" + month + "/" + day;
        String fohao_name = spinner.getSelectedItem().toString();
        // Counter keys in "fohaojishu": year/month/day, eight bars and the name; year, eight bars
        // and the name; year, three bars, month, eight bars and the name; and the bare name for
        // all time.
        String key_jinri = riqi + "||||||||" + fohao_name;//今日
        String key_jinnian = year + "||||||||" + fohao_name;//今年
        String key_benyue = year + "|||" + month + "||||||||" + fohao_name;//本月
        String key_quanbu = fohao_name;//全部
        String key_nianfojilulist = riqi;

        // A missing counter reads as "0", so the first count of a key stores 1; Integer.parseInt
        // throws if a stored value is not a number.
        String num = sp1.getString(key_jinri, "0");
        int int_num = Integer.parseInt(num) + 1;//进行增1.再写入
        tv.setText("" + int_num);
        editor = sp1.edit();
        editor.putString(key_jinri, "" + int_num);

        //添加数据到"今年"/"本月"/"全部"
        //今年add
        if (jinnianfohaodatelist.contains(fohao_name)) {//如果列表中已经添加了,不需要再添加
            // Each period counter is raised by one in both branches; the else branch only records
            // the name in that period's list and saves the list first.
            String num1 = sp1.getString(key_jinnian, "0");
            int int_num1 = Integer.parseInt(num1) + 1;
            editor.putString(key_jinnian, "" + int_num1);
        } else {
            jinnianfohaodatelist.add(fohao_name);
            baocunjinnianfohaodatelist();

            String num1 = sp1.getString(key_jinnian, "0");
            int int_num1 = Integer.parseInt(num1) + 1;
            editor.putString(key_jinnian, "" + int_num1);
        }

        //本月add
        if (benyuefohaodatelist.contains(fohao_name)) {
            String num1 = sp1.getString(key_benyue, "0");
            int int_num1 = Integer.parseInt(num1) + 1;
            editor.putString(key_benyue, "" + int_num1);
        } else {
            benyuefohaodatelist.add(fohao_name);
            baocunbenyuefohaodatelist();

            String num1 = sp1.getString(key_benyue, "0");
            int int_num1 = Integer.parseInt(num1) + 1;
            editor.putString(key_benyue, "" + int_num1);
        }

        //全部add
        if (quanbufohaodatelist.contains(fohao_name)) {
            String num1 = sp1.getString(key_quanbu, "0");
            int int_num1 = Integer.parseInt(num1) + 1;
            editor.putString(key_quanbu, "" + int_num1);
        } else {
            quanbufohaodatelist.add(fohao_name);
            baocunquanbufohaodatelist();

            String num1 = sp1.getString(key_quanbu, "0");
            int int_num1 = Integer.parseInt(num1) + 1;
            editor.putString(key_quanbu, "" + int_num1);
        }

        //念佛记录add
        if (nianfojilulist.contains(key_nianfojilulist)) {

        } else {
            // The date joins the record list once per day, on that day's first count.
            nianfojilulist.add(key_nianfojilulist);
            baocunnianfojilulist();
        }


        //今日add
        if (fohaodatelist.contains(fohao_name)) {//如果列表中已经添加了,不需要再添加
            // Today's list is handled like the others; the counter itself was already raised
            // above.
            editor.putString(key_jinri, "" + int_num);
        } else {
            fohaodatelist.add(fohao_name);
            baocunfohaodatelist();

            editor.putString(key_jinri, "" + int_num);
        }
        // Writes all counters raised above in one commit.
        editor.commit();


        //倒计数
        editor3 = sp3.edit();
        // The count-down-of-counts mode is separate from this service's remaining count and is
        // kept in "default2"; each count takes one from its stored amount.
        if (Public.daojishumoshi) {
            //进行倒计数计数
            String num2 = sp3.getString("倒计数数量", "0");
            int int_num2 = Integer.parseInt(num2) - 1;
            // When the amount reaches 0, e.g. a stored 1, the phone vibrates once with 0, 1000,
            // 200, 1000 ms. The extra label is hidden and the menu title is reset if the
            // free-counting screen is shown. The mode is then switched off both in memory and in
            // storage.
            if (int_num2 == 0) {
                Public.mvb.vibrate(new long[]{0, 1000, 200, 1000}, -1);
                tv2.setVisibility(View.GONE);
                if (Public.dangqian_fragment.equals("自由计数")) {
                    Public.menu.getItem(1).setTitle("开启倒计数模式");
                }
                editor3.putString("倒计数数量", "0");
                editor3.putString("倒计数模式", "关闭");
                Public.daojishumoshi = false;
            } else {
                editor3.putString("倒计数数量", "" + int_num2);
                tv2.setText("倒计数\n" + int_num2);
            }
            editor3.commit();
        }

    }
    //进行计数---↑

    //取消通知栏,停止自动计数----↓
    @Override
    public void onDestroy() {
        // Cancels the ongoing notification, stops the tick loop, resets the menu title when the
        // free-counting screen is shown and saves the running status. Removing the callbacks
        // matters when the service is stopped from outside, since the loop would otherwise keep
        // posting itself.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ID);

        SharedPreferences sp;
        SharedPreferences.Editor editor;
        sp = getSharedPreferences("default", MODE_PRIVATE);
        editor = sp.edit();
        if (task != null) {
            handler.removeCallbacks(task);
        }


        if (Public.dangqian_fragment.equals("自由计数")) {
            Public.menu.getItem(2).setTitle("开启自动计数模式");
        }
        // Both branches save the current Public.zhuangtai: "t" when running, "f" for any other
        // value.
        if (Public.zhuangtai.equals("t")) {
            editor.putString("zhuangtai", "t");
            editor.commit();
        } else {
            editor.putString("zhuangtai", "f");
            editor.commit();
        }
        Toast.makeText(this, "自动计数模式已关闭", Toast.LENGTH_SHORT).show();

        super.onDestroy();
    }
    //取消通知栏,停止自动计数----↑

    //定义要生成的nitification----↓
    private void showNotification(String s) {
        // Builds a new RemoteViews on each call with the given text and a button whose label
        // follows Public.zhuangtai. It then posts under NOTIFY_ID, which replaces the previous
        // notification instead of adding another.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //先定义一个RemoteViews对象
        rv1 = new RemoteViews(getPackageName(), R.layout.layout_custom_notifycation);
        rv1.setTextViewText(R.id.tv_title, s);
        /**
         * getBroadcast(Context context, int requestCode, Intent intent, int flags)
         * context:一般用当前的Context便可
         * requestCode: 发送者通常会用这个参数来区别 不同的PendingIntent, 而在有些情况下使用却会导致一些异常的状况,因此一般赋值为0
         * intent: 这是最主要的部分。詳细说明了这个 Intent 的 'Operation'。具体可参见 Intent 的介绍
         * flags: 属性可参见预置的 有 FLAG_CANCEL_CURRENT，FLAG_NO_CREATE，FLAG_ONE_SHOT，FLAG_UPDATE_CURRENT。
         */
        //设置点击通知里button的监听函数
        Intent intent = new Intent(this, NotificationClickReceiver.class);
        // Pressing the button sends a broadcast to NotificationClickReceiver; the same Intent and
        // request code 0 give the same PendingIntent on every call.
        PendingIntent intent_play = PendingIntent.getBroadcast(this, 0, intent, 0);
        rv1.setOnClickPendingIntent(R.id.btn_stop_or_start, intent_play);
        //根据当前状态设置rv1里面通知上按钮的文字信息
        if (Public.zhuangtai.equals("t")) {
            rv1.setTextViewText(R.id.btn_stop_or_start, "暂停");
        } else {
            rv1.setTextViewText(R.id.btn_stop_or_start, "继续");
        }

        // From Android 8.0 a notification shows only on an existing channel, so the channel is
        // created here; creating it again with the same id on later ticks keeps the existing one.
        // Below 8.0 the same builder is used and the channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //进行通知栏的对话框的设置
            notification = new NotificationCompat.Builder(this, "w6q9s4d5w1e3w")//"w6q9s4d5w1e3w"和 "天天计数自动计数通知栏"，是唯一确定
                    .setSmallIcon(android.R.drawable.sym_action_chat)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.sym_action_chat))
                    .setAutoCancel(false)
                    .setOngoing(true) // 设置通知栏常驻
                    .setCustomContentView(rv1)
                    .build();
            // Low importance keeps the once-a-second updates silent.
            NotificationChannel mChannel = new NotificationChannel("w6q9s4d5w1e3w", "天天计数自动计数通知栏", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(mChannel);
        } else {
            //进行通知栏的对话框的设置
            notification = new NotificationCompat.Builder(this, "w6q9s4d5w1e3w")//"w6q9s4d5w1e3w"和 "天天计数自动计数通知栏"，是唯一确定
                    .setSmallIcon(android.R.drawable.sym_action_chat)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.sym_action_chat))
                    .setAutoCancel(false)
                    .setOngoing(true) // 设置通知栏常驻
                    .setCustomContentView(rv1)
                    .build();
        }

        manager.notify(NOTIFY_ID, notification);
    }
    //定义要生成的nitification----↑

    //播放音频-----↓
    private void play(int raw) {
        try {
            // Releases the shared player before replacing it with a new one for this sound. Any
            // exception is only logged, so a failed sound never stops the tick.
            Public.mediaPlayer.release();
            Public.mediaPlayer = MediaPlayer.create(this, raw);
            Public.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("err", e.getMessage());
        }
    }
    //播放音频-----↑

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default return of Service, so restart behaviour after the process is killed is
        // the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    //手机振动 参数：1、Context ；2、是否重复播放
    public static void playVibrate(Context context, boolean vibrateLooping) {
        // Pattern in ms: wait 1000, vibrate 500, wait 2000. A repeat index of 1 loops from the
        // vibration step until cancelled, and -1 plays the pattern once; any exception is
        // swallowed.
        long[] pattern = {1000, 500, 2000};    // 等待，震动，等待
        try {
            Vibrator vibrator;
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // From Android 7.0 the pattern is passed with alarm usage attributes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                vibrator.vibrate(pattern, vibrateLooping ? 1 : -1, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build());
            } else {
                vibrator.vibrate(pattern, vibrateLooping ? 1 : -1);

            }

        } catch (Exception e) {
        }
    }

    //读取对应日期的佛号列表-----↓
    public void duqufohaodatelist() {
        // Clears the list first, so each call replaces rather than appends. The key ends in the
        // current year/month/day with no zero padding, so after midnight a new, initially empty
        // list is read.
        SharedPreferences sp0;
        sp0 = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE);
        fohaodatelist.clear();
        Calendar rightNow = Calendar.getInstance();//Calendar类专门提供一些操作日期和时间方面的方法
        int day = rightNow.get(Calendar.DATE);
        int month = rightNow.get(Calendar.MONTH) + 1;//月份从0开始
        int year = rightNow.get(Calendar.YEAR);
        String riqi = "" + year + "/" + month + "/" + day;

        //读取日期为riqi的佛号列表
        String str = sp0.getString("fohaodatelist" + riqi, "");
        // An empty or missing value means no names yet; splitting "" would give one empty name, so
        // it is skipped.
        if (!str.equals("")) {
            String[] temp = str.split("&&&");
            for (String s : temp) {
                fohaodatelist.add(s);
            }
        }
    }
    //读取对应日期的佛号列表-----↑

    //读取对应年的佛号列表-----↓
    public void duqujinnianfohaodatelist() {
        // Reads "fohaojishu_date_list", the file baocunjinnianfohaodatelist() writes, under
        // "jinnianfohaodatelist" plus the year.
        jinnianfohaodatelist.clear();
        Calendar rightNow = Calendar.getInstance();//Calendar类专门提供一些操作日期和时间方面的方法
        int year = rightNow.get(Calendar.YEAR);

        //读取今年的佛号列表(baocunjinnianfohaodatelist存在fohaojishu_date_list)
        String str = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE).getString("jinnianfohaodatelist" + year, "");
        if (!str.equals("")) {
            String[] temp = str.split("&&&");
            for (String s : temp) {
                jinnianfohaodatelist.add(s);
            }
        }
    }
    //读取对应年的佛号列表-----↑

    //读取对应月的佛号列表-----↓
    public void duqubenyuefohaodatelist() {
        // Reads "fohaojishu" under "benyuefohaodatelist", the year, five bars and the month, the
        // same key baocunbenyuefohaodatelist() writes.
        SharedPreferences sp1;
        sp1 = getSharedPreferences("fohaojishu", MODE_PRIVATE);
        benyuefohaodatelist.clear();
        Calendar rightNow = Calendar.getInstance();//Calendar类专门提供一些操作日期和时间方面的方法
        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH) + 1;//月份从0开始

        //读取本月的佛号列表
        String str = sp1.getString("benyuefohaodatelist" + year + "|||||" + month, "");
        if (!str.equals("")) {
            String[] temp = str.split("&&&");
            for (String s : temp) {
                benyuefohaodatelist.add(s);
            }
        }
    }
    //读取对应月的佛号列表-----↑

    //读取对应全部的佛号列表-----↓
    public void duququanbufohaodatelist() {
        // The all-time list has one fixed key, so it only grows as new names are counted.
        SharedPreferences sp1;
        sp1 = getSharedPreferences("fohaojishu", MODE_PRIVATE);
        quanbufohaodatelist.clear();

        //读取全部的佛号列表
        String str = sp1.getString("quanbufohaodatelist", "");
        if (!str.equals("")) {
            String[] temp = str.split("&&&");
            for (String s : temp) {
                quanbufohaodatelist.add(s);
            }
        }
    }
    //读取对应全部的佛号列表-----↑

    //读取念佛记录-----↓
    public void duqunianfojilulist() {
        // Holds each year/month/day string with at least one count; jishu() re-reads it before
        // checking for today's date.
        SharedPreferences sp1;
        sp1 = getSharedPreferences("fohaojishu", MODE_PRIVATE);
        nianfojilulist.clear();

        //读取念佛记录的日期列表
        String str = sp1.getString("nianfojilulist", "");
        if (!str.equals("")) {
            String[] temp = str.split("&&&");
            for (String s : temp) {
                nianfojilulist.add(s);
            }
        }
    }
    //读取念佛记录-----↑

    //保存对应日期的佛号列表-----↓
    public void baocunfohaodatelist() {

        // Prints each name to standard output before saving.
        String[] fohaomingcheng = fohaodatelist.toArray(new String[fohaodatelist.size()]);
        for (String str : fohaomingcheng) {
            System.out.println(str);
        }

        SharedPreferences spjishu;
        spjishu = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE);
        SharedPreferences.Editor editor;
        String str = "";
        // Joins the list with "&&&", e.g. names A and B become "A&&&B"; an empty list saves "",
        // which the reader treats as no names. A name containing "&&&" would be read back as
        // several names.
        if (fohaodatelist.size() == 0) {
            fohaodatelist.clear();
        } else if (fohaodatelist.size() == 1) {
            str = fohaodatelist.get(0);
        } else {
            int count = 0;
            for (String string : fohaodatelist) {
                if (count == 0) {
                    str = string;
                } else {
                    str += "&&&" + string;
                }
                count++;
            }
        }

        editor = spjishu.edit();
        Calendar rightNow = Calendar.getInstance();//Calendar类专门提供一些操作日期和时间方面的方法
        int day = rightNow.get(Calendar.DATE);
        int month = rightNow.get(Calendar.MONTH) + 1;//月份从0开始
        int year = rightNow.get(Calendar.YEAR);
        String riqi = "" + year + "/" + month + "/" + day;
        // Saved under the date computed at save time, the key duqufohaodatelist() reads on the
        // same day.
        editor.putString("fohaodatelist" + riqi, str);
        editor.commit();

    }
    //保存对应日期的佛号列表-----↑

    //保存对应年的佛号列表-----↓
    public void baocunjinnianfohaodatelist() {

        String[] fohaomingcheng = jinnianfohaodatelist.toArray(new String[jinnianfohaodatelist.size()]);
        for (String str : fohaomingcheng) {
            System.out.println(str);
        }

        SharedPreferences spjishu;
        spjishu = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE);
        SharedPreferences.Editor editor;
        String str = "";
        if (jinnianfohaodatelist.size() == 0) {
            jinnianfohaodatelist.clear();
        } else if (jinnianfohaodatelist.size() == 1) {
            str = jinnianfohaodatelist.get(0);
        } else {
            int count = 0;
            for (String string : jinnianfohaodatelist) {
                if (count == 0) {
                    str = string;
                } else {
                    str += "&&&" + string;
                }
                count++;
            }
        }

        editor = spjishu.edit();
        Calendar rightNow = Calendar.getInstance();//Calendar类专门提供一些操作日期和时间方面的方法
        int year = rightNow.get(Calendar.YEAR);
        // Stored in "fohaojishu_date_list", beside today's list.
        editor.putString("jinnianfohaodatelist" + year, str);
        editor.commit();
    }
    //保存对应年的佛号列表-----↑

    //保存对应月的佛号列表-----↓
    public void baocunbenyuefohaodatelist() {

        String[] fohaomingcheng = benyuefohaodatelist.toArray(new String[benyuefohaodatelist.size()]);
        for (String str : fohaomingcheng) {
            System.out.println(str);
        }


        SharedPreferences spjishu;
        spjishu = getSharedPreferences("fohaojishu", MODE_PRIVATE);
        SharedPreferences.Editor editor;
        String str = "";
        if (benyuefohaodatelist.size() == 0) {
            benyuefohaodatelist.clear();
        } else if (benyuefohaodatelist.size() == 1) {
            str = benyuefohaodatelist.get(0);
        } else {
            int count = 0;
            for (String string : benyuefohaodatelist) {
                if (count == 0) {
                    str = string;
                } else {
                    str += "&&&" + string;
                }
                count++;
            }
        }


        editor = spjishu.edit();
        Calendar rightNow = Calendar.getInstance();//Calendar类专门提供一些操作日期和时间方面的方法
        int month = rightNow.get(Calendar.MONTH) + 1;//月份从0开始
        int year = rightNow.get(Calendar.YEAR);
        // Stored in "fohaojishu", the file the month reader uses.
        editor.putString("benyuefohaodatelist" + year + "|||||" + month, str);
        editor.commit();

    }
    //保存对应月的佛号列表-----↑

    //保存对应全部的佛号列表-----↓
    public void baocunquanbufohaodatelist() {

        String[] fohaomingcheng = quanbufohaodatelist.toArray(new String[quanbufohaodatelist.size()]);
        for (String str : fohaomingcheng) {
            System.out.println(str);
        }


        SharedPreferences spjishu;
        spjishu = getSharedPreferences("fohaojishu", MODE_PRIVATE);
        SharedPreferences.Editor editor;
        String str = "";
        if (quanbufohaodatelist.size() == 0) {
            quanbufohaodatelist.clear();
        } else if (quanbufohaodatelist.size() == 1) {
            str = quanbufohaodatelist.get(0);
        } else {
            int count = 0;
            for (String string : quanbufohaodatelist) {
                if (count == 0) {
                    str = string;
                } else {
                    str += "&&&" + string;
                }
                count++;
            }
        }


        editor = spjishu.edit();
        // Overwrites the whole all-time list on each save.
        editor.putString("quanbufohaodatelist", str);
        editor.commit();
    }
    //保存对应全部的佛号列表-----↑

    //保存念佛记录-----↓
    public void baocunnianfojilulist() {



        // Same join as the other savers; the date strings hold only digits and "/", so they never
        // contain the separator.
        SharedPreferences spjishu;
        spjishu = getSharedPreferences("fohaojishu", MODE_PRIVATE);
        SharedPreferences.Editor editor;
        String str = "";
        if (nianfojilulist.size() == 0) {
            nianfojilulist.clear();
        } else if (nianfojilulist.size() == 1) {
            str = nianfojilulist.get(0);
        } else {
            int count = 0;
            for (String string : nianfojilulist) {
                if (count == 0) {
                    str = string;
                } else {
                    str += "&&&" + string;
                }
                count++;
            }
        }


        editor = spjishu.edit();
        // Written with its own commit, before jishu() commits the counters.
        editor.putString("nianfojilulist", str);
        editor.commit();
    }
    //保存念佛记录-----↑
}
