/*
 * Exercises the 自由计数 page through Robolectric. It covers manual counting and where counts are
 * stored, the one-time tip, countdown mode, auto counting run by Auto_jishu_Service with its
 * notification, click sounds, and managing free items from the 我 page. Items are seeded as a
 * '&&&'-joined string before start(). A helper turns a started auto-counting service into one that
 * looks running to the system. Counts are stored as strings under day, year, month and item-only
 * keys, and the names counted in each period are kept in '&&&'-joined lists.
 */
package com.calneza.tiantianjishu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.GregorianCalendar;

/** The 自由计数 page: counting, tip, countdown, auto counting, sounds, item management. */
public class ZiyoujishuTest extends AppTest {

    TextView counter() {
        return activity.findViewById(R.id.bendi_zynf_fragment_jishuqi);
    }

    Spinner spinner() {
        return activity.findViewById(R.id.bendi_zynf_fragment_mainSpinner);
    }

    void withItems(String items) {
        // The items are committed before start() so the page's spinner is filled from them.
        prefs("default").edit().putString("bendi_fohao", items).commit();
        start();
    }

    @Test
    public void eachFingerDownCountsTheChosenItemAndStoresEveryPeriod() {
        withItems("甲&&&乙");
        // Selects 乙, the second item; each count goes to the selected item.
        spinner().setSelection(1);
        idle();
        fingerDown(counter(), 1);
        fingerDown(counter(), 2);
        // After two presses, the counter shows 2 for 乙.
        assertEquals("2", counter().getText().toString());
        // Each press updates four string counts: the day, the year, the month and the item alone.
        SharedPreferences counts = prefs("fohaojishu");
        assertEquals("2", counts.getString("2026/12/18||||||||乙", ""));
        assertEquals("2", counts.getString("2026||||||||乙", ""));
        assertEquals("2", counts.getString("2026|||12||||||||乙", ""));
        assertEquals("2", counts.getString("乙", ""));
        // Per-day and per-year name lists live in fohaojishu_date_list, while the month and
        // all-time lists are kept in fohaojishu itself.
        assertEquals("乙", prefs("fohaojishu_date_list").getString("fohaodatelist2026/12/18", ""));
        assertEquals("乙", prefs("fohaojishu_date_list").getString("jinnianfohaodatelist2026", ""));
        assertEquals("乙", counts.getString("benyuefohaodatelist2026|||||12", ""));
        assertEquals("乙", counts.getString("quanbufohaodatelist", ""));
        // The selected item is remembered in the fohao prefs.
        assertEquals("乙", prefs("fohao").getString("bendi_fohao_spinner_dangqianxuanzhong", ""));

        spinner().setSelection(0);
        idle();
        // Switching back to 甲 shows 甲's own count, which is 0.
        assertEquals("0", counter().getText().toString());
    }

    @Test
    public void aFreshPageKeepsTheNamesCountedBefore() {
        withItems("甲&&&乙");
        fingerDown(counter(), 1);
        page(R.id.btn_main_wo);
        page(R.id.btn_main_ziyoujishu);
        // After leaving and returning, the page selects 甲 again.
        assertEquals("甲", spinner().getSelectedItem());
        spinner().setSelection(1);
        idle();
        fingerDown(counter(), 1);
        // Counting 乙 appends to the existing name lists instead of replacing them.
        assertEquals("甲&&&乙", prefs("fohaojishu_date_list").getString("jinnianfohaodatelist2026", ""));
        assertEquals("甲&&&乙", prefs("fohaojishu").getString("benyuefohaodatelist2026|||||12", ""));
        assertEquals("甲&&&乙", prefs("fohaojishu").getString("quanbufohaodatelist", ""));
        // 甲's earlier year count is untouched at 1.
        assertEquals("1", prefs("fohaojishu").getString("2026||||||||甲", ""));
    }

    @Test
    public void withoutItemsATapAsksForItems() {
        start();
        // With no items stored, a press only shows a toast.
        fingerDown(counter(), 1);
        assertEquals("没有计数项目,请先添加计数项目", toast());
    }

    @Test
    public void theTipGoesForGoodOnceConfirmed() {
        start();
        TextView tip = activity.findViewById(R.id.bendi_zynf_fragment_jishuqi_tishi);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        idle();
        // Confirming the tip's dialog with the neutral button hides the tip, and it stays hidden
        // on a rebuilt page.
        button(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(View.GONE, tip.getVisibility());
        page(R.id.btn_main_wo);
        page(R.id.btn_main_ziyoujishu);
        assertEquals(View.GONE, activity.findViewById(R.id.bendi_zynf_fragment_jishuqi_tishi).getVisibility());
    }

    @Test
    public void countdownRunsToZeroThenTurnsItselfOff() {
        withItems("甲");
        menu(activity, "开启倒计数模式");
        // A countdown of 0 is refused and the mode stays off.
        type("0");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("倒计数不能小于1", toast());
        assertFalse(Public.daojishumoshi);

        menu(activity, "开启倒计数模式");
        type("2");
        button(DialogInterface.BUTTON_POSITIVE);
        TextView extra = activity.findViewById(R.id.bendi_zynf_fragment_jishuqi_fujiaxinxi);
        assertEquals(View.VISIBLE, extra.getVisibility());
        // The extra line shows how much countdown remains; one count takes it from 2 to 1.
        assertEquals("倒计数\n2", extra.getText().toString());
        fingerDown(counter(), 1);
        assertEquals("倒计数\n1", extra.getText().toString());
        // A press on the extra line also counts, bringing the countdown to 0. The line hides, the
        // stored mode turns off, the phone vibrates on 1000 ms, off 200, on 1000, and the menu
        // entry returns to its start label.
        fingerDown(extra, 1);
        assertEquals(View.GONE, extra.getVisibility());
        assertEquals("关闭", prefs("default2").getString("倒计数模式", ""));
        assertArrayEquals(new long[]{0, 1000, 200, 1000}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        assertEquals("开启倒计数模式", Public.menu.getItem(1).getTitle().toString());
    }

    @Test
    public void countdownCanBeTurnedOffEarly() {
        withItems("甲");
        menu(activity, "开启倒计数模式");
        type("5");
        button(DialogInterface.BUTTON_POSITIVE);
        // One count takes 5 to 4. After the mode is switched off, a further count leaves the
        // stored remainder at 4.
        fingerDown(counter(), 1);
        menu(activity, "关闭倒计数模式");
        assertEquals(View.GONE, activity.findViewById(R.id.bendi_zynf_fragment_jishuqi_fujiaxinxi).getVisibility());
        fingerDown(counter(), 1);
        assertEquals("4", prefs("default2").getString("倒计数数量", ""));
        assertEquals("关闭", prefs("default2").getString("倒计数模式", ""));
        page(R.id.btn_main_wo);
        page(R.id.btn_main_ziyoujishu);
        // A rebuilt page keeps the countdown line hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.bendi_zynf_fragment_jishuqi_fujiaxinxi).getVisibility());
    }

    /** Starts auto counting from the menu and lets the service run as the system would. */
    ServiceController<Auto_jishu_Service> startedService() {
        // The menu should have started Auto_jishu_Service; the intent it used is taken from the
        // app's started-service queue.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(Auto_jishu_Service.class.getName(), intent.getComponent().getClassName());
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, Auto_jishu_Service.class);
        // The service is listed as running in ActivityManager, so code that looks for it finds it.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        // Only create() is run, not a start command.
        return Robolectric.buildService(Auto_jishu_Service.class, intent).create();
    }

    String notificationTitle() {
        // Inflates the custom content view of the notification posted under id 51951958 so its
        // title text can be read.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(51951958);
        View v = n.contentView.apply(app, null);
        return ((TextView) v.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void autoCountingByAmountCountsPausesAndEndsItself() throws Exception {
        withItems("甲");
        menu(activity, "开启自动计数模式");
        // choose(1) selects counting by amount, set to 2 counts one second apart.
        choose(1);
        type("2");
        button(DialogInterface.BUTTON_POSITIVE);
        type("1");
        button(DialogInterface.BUTTON_POSITIVE);
        TextView panel = activity.findViewById(R.id.bendi_zynf_fragment_jishuqi_auto_jishu);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("[自动计数已开启][单击暂停]\n剩余次数: 2\n间隔1秒", panel.getText().toString());
        // Amount mode is stored as 倒计数 under auto_jishu_daojishu_or_daojishi.
        assertEquals("倒计数", prefs("default").getString("auto_jishu_daojishu_or_daojishi", ""));
        ServiceController<Auto_jishu_Service> service = startedService();

        fingerDown(counter(), 1);
        // Manual presses are refused while auto counting runs.
        assertEquals("自动计数进行中,无法手动计数", toast());
        // One second later one count has been made, and the notification shows one left.
        idleFor(1000);
        assertEquals("1", counter().getText().toString());
        assertEquals("[天天计数-自动计数]\n剩余次数:1", notificationTitle());

        // Clicking the panel pauses: zhuangtai becomes f, auto_jishu_zhuangtai becomes 否, and no
        // count happens during 3 paused seconds.
        panel.performClick();
        assertEquals("f", Public.zhuangtai);
        assertEquals("否", prefs("default").getString("auto_jishu_zhuangtai", ""));
        idleFor(3000);
        assertEquals("1", counter().getText().toString());
        panel.performClick();
        assertEquals("t", Public.zhuangtai);

        // The notification button's broadcast to NotificationClickReceiver also toggles pause, and
        // the panel text follows the change.
        PendingIntent button = PendingIntent.getBroadcast(app, 0, new Intent(app, NotificationClickReceiver.class), 0);
        button.send();
        idle();
        assertEquals("f", Public.zhuangtai);
        assertTrue(panel.getText().toString().startsWith("[自动计数已暂停][单击继续]"));
        button.send();
        idle();
        assertEquals("t", Public.zhuangtai);

        // Once resumed, the second count completes the run. The service stops itself, the switch
        // is stored off, the panel hides, and after destroy the menu entry returns.
        idleFor(3000);
        assertEquals("2", counter().getText().toString());
        assertEquals("2", prefs("fohaojishu").getString("2026/12/18||||||||甲", ""));
        assertEquals("自动计数已结束", toast());
        assertEquals("否", prefs("default").getString("auto_jishu_swich", ""));
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals("开启自动计数模式", Public.menu.getItem(2).getTitle().toString());
    }

    @Test
    public void countingOverTheNewYearKeepsEveryDayAndName() {
        // GregorianCalendar months are zero-based, so 11 is the last month of the year.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2026, 11, 30, 12, 0).getTimeInMillis());
        withItems("甲&&&乙&&&丙");
        fingerDown(counter(), 1);
        // Two seconds before the year ends, 乙 is auto counted twice at 1 s intervals. The first
        // count lands in the old year and the second lands in the new one.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2026, 11, 31, 23, 59, 58).getTimeInMillis());
        spinner().setSelection(1);
        idle();
        menu(activity, "开启自动计数模式");
        choose(1);
        type("2");
        button(DialogInterface.BUTTON_POSITIVE);
        type("1");
        button(DialogInterface.BUTTON_POSITIVE);
        ServiceController<Auto_jishu_Service> service = startedService();
        idleFor(3000);
        service.destroy();
        // The service is dropped from the running list so the page no longer sees auto counting
        // and a manual press counts.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        spinner().setSelection(2);
        idle();
        fingerDown(counter(), 1);
        SharedPreferences counts = prefs("fohaojishu");
        SharedPreferences lists = prefs("fohaojishu_date_list");
        // The new day holds only 乙's second count, and the day list records three days.
        assertEquals("1", counts.getString("2027/1/1||||||||乙", ""));
        assertEquals("2026/12/30&&&2026/12/31&&&2027/1/1", counts.getString("nianfojilulist", ""));
        // The old year's list keeps 甲 and 乙. Each new day, month and year list starts with 乙 then
        // 丙, and the all-time list holds each name once.
        assertEquals("甲&&&乙", lists.getString("jinnianfohaodatelist2026", ""));
        assertEquals("乙&&&丙", lists.getString("fohaodatelist2027/1/1", ""));
        assertEquals("乙&&&丙", counts.getString("benyuefohaodatelist2027|||||1", ""));
        assertEquals("乙&&&丙", lists.getString("jinnianfohaodatelist2027", ""));
        assertEquals("甲&&&乙&&&丙", counts.getString("quanbufohaodatelist", ""));
    }

    @Test
    public void aCountdownEndingDuringAutoCountingOnAnotherPageLeavesThatPagesMenu() {
        withItems("甲");
        menu(activity, "开启倒计数模式");
        type("2");
        button(DialogInterface.BUTTON_POSITIVE);
        menu(activity, "开启自动计数模式");
        choose(1);
        type("5");
        button(DialogInterface.BUTTON_POSITIVE);
        type("1");
        button(DialogInterface.BUTTON_POSITIVE);
        startedService();
        page(R.id.btn_main_wo);
        idleFor(3000);
        // The countdown reaches 0 and switches its mode off, but auto counting continues, giving 3
        // counts in 3 seconds.
        assertFalse(Public.daojishumoshi);
        assertEquals("关闭", prefs("default2").getString("倒计数模式", ""));
        assertEquals("3", prefs("fohaojishu").getString("2026/12/18||||||||甲", ""));
        // On the 我 page, menu item 1 is that page's own entry and the countdown end did not
        // replace it. Back on 自由计数, the entry shows its start label.
        assertEquals("备份与加载", Public.menu.getItem(1).getTitle().toString());
        page(R.id.btn_main_ziyoujishu);
        assertEquals("开启倒计数模式", Public.menu.getItem(1).getTitle().toString());
    }

    @Test
    public void autoCountingByTimeEndsWhenTheTimeIsUsed() {
        withItems("甲");
        menu(activity, "开启自动计数模式");
        // choose(0) selects counting by time, set to 5 seconds with one count every 2 seconds.
        choose(0);
        ((NumberPicker) dialog().findViewById(R.id.dialog_autojishu_set_time_np_second)).setValue(5);
        button(DialogInterface.BUTTON_POSITIVE);
        type("2");
        button(DialogInterface.BUTTON_POSITIVE);
        ServiceController<Auto_jishu_Service> service = startedService();
        // In 6 seconds, two counts are made at 2 and 4 seconds before the 5 seconds run out. Later
        // idling adds none, and the remaining seconds are stored as 0.
        idleFor(6000);
        assertEquals("2", counter().getText().toString());
        assertEquals("自动计数已结束", toast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        idleFor(3000);
        assertEquals("2", counter().getText().toString());
        assertEquals("0", prefs("default").getString("auto_jishu_shengyu_s", ""));
    }

    @Test
    public void autoCountingByTimeBorrowsAnHourAndStopsFromTheMenu() {
        withItems("甲");
        menu(activity, "开启自动计数模式");
        choose(0);
        ((NumberPicker) dialog().findViewById(R.id.dialog_autojishu_set_time_np_shi)).setValue(1);
        ((NumberPicker) dialog().findViewById(R.id.dialog_autojishu_set_time_np_fen)).setValue(0);
        button(DialogInterface.BUTTON_POSITIVE);
        type("5");
        button(DialogInterface.BUTTON_POSITIVE);
        ServiceController<Auto_jishu_Service> service = startedService();
        TextView panel = activity.findViewById(R.id.bendi_zynf_fragment_jishuqi_auto_jishu);
        // One hour and zero minutes already show as 0:59:59, one second having been borrowed from
        // the hour.
        assertEquals("[自动计数已开启][单击暂停]\n剩余时间: 0:59:59\n间隔5秒", panel.getText().toString());
        assertEquals("[天天计数-自动计数]\n剩余时间:0:59:59", notificationTitle());

        // Closing from the menu stops the service, stores the switch off and hides the panel.
        menu(activity, "关闭自动计数模式");
        assertEquals(Auto_jishu_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("否", prefs("default").getString("auto_jishu_swich", ""));
        assertEquals(View.GONE, panel.getVisibility());
        service.destroy();
        assertEquals("开启自动计数模式", Public.menu.getItem(2).getTitle().toString());
    }

    @Test
    public void clickSoundPlaysTheChosenSound() {
        // Every media source reports a 100 ms duration and no preparation delay, so players can be
        // started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        withItems("甲");
        menu(activity, "计数音效");
        // choose(1) picks the sound whose resource is R.raw.muyu, and a press plays it through
        // Public.mediaPlayer.
        choose(1);
        fingerDown(counter(), 1);
        assertEquals(R.raw.muyu, shadowOf(Public.mediaPlayer).getSourceResId());
        assertTrue(Public.mediaPlayer.isPlaying());
        menu(activity, "计数音效");
        // choose(2) switches to R.raw.koushao and stores the sound's name.
        choose(2);
        fingerDown(counter(), 1);
        assertEquals(R.raw.koushao, shadowOf(Public.mediaPlayer).getSourceResId());
        assertEquals("口哨", prefs("default").getString("auto_jishu_sound_type", ""));
        assertTrue(Public.auto_jishu_sound_switch);
        menu(activity, "计数音效");
        // choose(0) turns sound off: a press leaves Public.mediaPlayer as it was, and the switch
        // is false.
        choose(0);
        MediaPlayer before = Public.mediaPlayer;
        fingerDown(counter(), 1);
        assertSame(before, Public.mediaPlayer);
        assertFalse(Public.auto_jishu_sound_switch);
    }

    @Test
    public void manageItemsFromTheMePage() {
        withItems("甲&&&乙&&&丙");
        page(R.id.btn_main_wo);
        activity.findViewById(R.id.me_fragment_bendi_fohaoguanli).performClick();
        fohaoguanli manage = next(activity, fohaoguanli.class);
        assertEquals("自由计数项目 管理", manage.getTitle().toString());
        ListView list = manage.findViewById(R.id.draglistview);

        menu(manage, "添加");
        type("丁");
        // The negative button adds the typed name here; 丁 makes four items.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, list.getAdapter().getCount());
        menu(manage, "添加");
        type("甲");
        // Adding an existing name shows 存在重复, and the separator text '&&&' is not stored either,
        // so four names remain.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("存在重复", toast());
        menu(manage, "添加");
        type("&&&");
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("甲&&&乙&&&丙&&&丁", prefs("default").getString("bendi_fohao", ""));

        // Rows exist only after measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        // Row 0's delete removes 甲.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals("乙&&&丙&&&丁", prefs("default").getString("bendi_fohao", ""));
        // The list is laid out again after the delete so its children match the shorter list
        // before the drag.
        list.layout(0, 0, 720, 1000);
        // ganggangshifoujinrufohaoguanlijiemian is set to N here so the drag can be seen to set it
        // back to Y.
        prefs("default").edit().putString("ganggangshifoujinrufohaoguanlijiemian", "N").commit();
        // Dragging row 0 to position 2 moves 乙 to the end.
        drag(list, 0, 2);
        assertEquals("丙&&&丁&&&乙", prefs("default").getString("bendi_fohao", ""));
        assertEquals("Y", prefs("default").getString("ganggangshifoujinrufohaoguanlijiemian", ""));

        page(R.id.btn_main_ziyoujishu);
        // The 自由计数 spinner follows the new order.
        assertEquals(3, spinner().getCount());
        assertEquals("丙", spinner().getItemAtPosition(0));
        assertEquals("乙", spinner().getItemAtPosition(2));

        prefs("default").edit().putString("ganggangshifoujinrufohaoguanlijiemian", "N").commit();
        // 恢复默认 replaces the items with the three default names.
        menu(manage, "恢复默认");
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("产品1&&&产品2&&&产品3", prefs("default").getString("bendi_fohao", ""));
        // A pause and resume makes the page reload the defaults; the flag stays N and the spinner
        // has a selection.
        main.pause().resume();
        idle();
        assertEquals("产品1", spinner().getItemAtPosition(0));
        assertEquals("N", prefs("default").getString("ganggangshifoujinrufohaoguanlijiemian", ""));
        assertNotSame(null, spinner().getSelectedItem());
    }
}
