/*
 * Drives the 计划计数 page end to end. Plans are seeded straight into SharedPreferences by plan() or
 * built through the add screens, then opened, edited, run, paused, stopped, finished, deleted and
 * dragged. Each test checks both the screens' text and the preference files written. Screens are
 * chained with open, next and back: open keeps an ActivityController so back can return to that
 * screen, while next only yields the started activity. A run builds Plan_jishu_Service from the
 * intent the running screen started and advances the looper clock to make it count.
 */
package com.calneza.tiantianjishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

/** The 计划计数 page: create, edit, run, pause, stop, finish, delete and reorder plans. */
@Config(qualifiers = "w480dp-h1600dp")
public class JihuaTest extends AppTest {

    /**
     * In plan()'s format, 一 is a free-count timed item on project 甲 lasting 0 h 1 min 5 s, with a
     * 2 s interval, repeated twice, with sound 木鱼.
     */
    static final String YI = "一,自由计数,甲,倒计时,0:1:5,2,2,木鱼";
    /**
     * 二 is a list-count countdown item on 经 counting 3, with a 2 s interval, run once, with sound
     * off.
     */
    static final String ER = "二,列表计数,经,倒计数,3,2,1,否";
    /**
     * Row text the plan lists show for 一 and 二; the stored time 0:1:5 appears as 0时1分5秒.
     */
    static final String YI_TEXT = "一\n计数项目:甲\n计数类型: 倒计时\n时长: 0时1分5秒\n计数间隔: 2秒";
    static final String ER_TEXT = "二\n计数项目:经\n计数类型: 倒计数\n数量: 3\n计数间隔: 2秒";

    /**
     * Set by run() so progress() can read the running screen.
     */
    jhjs_running running;

    @Before
    public void resetPlans() {
        // These lists are statics in Public, so they would otherwise carry items over from an
        // earlier test.
        Public.list_jhnf_edit_add.clear();
        Public.list_jhnf_edit_and_start.clear();
        Public.jhjs_plan_list.clear();
        Public.jhjs_zhuangtai = false;
        // Two free-count projects and two list-count projects for plan items to refer to.
        prefs("default").edit().putString("bendi_fohao", "甲&&&乙").putString("bendi_fojing", "经&&&论").commit();
        // Every media source reports a 100 ms duration with no preparation delay, so sounds set on
        // Public.mediaPlayer can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Stores a plan as jhnf_addnewjh saves it; an item is "名,自由或列表,计数名称,计数类型,数量或时:分:秒,间隔,重复,音效或否". */
    void plan(String name, String... items) {
        String names = prefs("jihualiebiao_name").getString("jihualiebiao_name", "");
        // Appends to the "&&&"-joined order, so plans are listed in the order plan() was called.
        prefs("jihualiebiao_name").edit().putString("jihualiebiao_name", names.isEmpty() ? name : names + "&&&" + name).commit();
        SharedPreferences.Editor info = prefs("jihualiebiao_list_info" + name).edit();
        String list = "";
        for (String item : items) {
            String[] f = item.split(",");
            // Each setting is keyed by item name, "&.&.&" and a setting name; the bare item name
            // holds the repeat count, for example "一" maps to "2".
            String k = f[0] + "&.&.&";
            boolean timed = f[3].equals("倒计时");
            // Countdown items still get the time 0:0:30 and timed items the amount "10", so every
            // item has both fields; ER stores 0, 0, 30 and amount 3.
            String[] t = (timed ? f[4] : "0:0:30").split(":");
            // A sound field of "否" stores sound 口哨 with the switch "否"; any other value stores
            // that sound with the switch "是".
            info.putString(f[0], f[6]).putString(k + "自由或列表", f[1]).putString(k + "计数名称", f[2]).putString(k + "计数类型", f[3])
                    .putString(k + "倒计时_时", t[0]).putString(k + "倒计时_分", t[1]).putString(k + "倒计时_秒", t[2])
                    .putString(k + "倒计数_数量", timed ? "10" : f[4]).putString(k + "间隔", f[5])
                    .putString(k + "计数音效", f[7].equals("否") ? "口哨" : f[7]).putString(k + "是否开启计数音效", f[7].equals("否") ? "否" : "是");
            // Item names are joined in order with "&&&" and saved under the plan name in
            // jihualiebiao_list.
            list = list.isEmpty() ? f[0] : list + "&&&" + f[0];
        }
        info.commit();
        prefs("jihualiebiao_list").edit().putString(name, list).commit();
        // Each seeded plan starts with 0 finishes and recording on.
        prefs("jihualiebiao_plan_info").edit().putString(name + "&.&.&历史完成次数", "0").putString(name + "&.&.&是否记录计数数据", "是").commit();
    }

    /** Like next(), but keeps the controller so the user can come back to the screen. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c;
    }

    /** The user comes back to this screen from the one it started. */
    static void back(ActivityController<?> c) {
        // Pause and stop, then restart and resume, replay coming back from a started screen, so
        // the screen's restart and resume code runs again.
        c.pause().stop().restart().resume();
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view with this id in the list's row. */
    static void tapRow(Activity a, int list, int position, int id) {
        ((ListView) a.findViewById(list)).getChildAt(position).findViewById(id).performClick();
        idle();
    }

    static String rows(Activity a, int list, int id) {
        ListView l = a.findViewById(list);
        String s = "";
        for (int i = 0; i < l.getChildCount(); i++) {
            // Each attached row's text is followed by "|"; two plans read as "晚课|早课|".
            s += ((TextView) l.getChildAt(i).findViewById(id)).getText() + "|";
        }
        return s;
    }

    static String items(Activity a) {
        // The staged list of jhnf_addnewjh and the item list of jhjs_edit_and_start share the row
        // layout, so both are read through tv_jhnf_edit_add_name.
        return rows(a, a instanceof jhnf_addnewjh ? R.id.draglistview_jhnf_edit_add : R.id.draglistview_jhjs_edit_and_start, R.id.tv_jhnf_edit_add_name);
    }

    /**
     * Sets hours, minutes and seconds on the time dialog shown last, then confirms it.
     */
    static void time(int h, int m, int s) {
        ((NumberPicker) dialog().findViewById(R.id.dialog_autojishu_set_time_np_shi)).setValue(h);
        ((NumberPicker) dialog().findViewById(R.id.dialog_autojishu_set_time_np_fen)).setValue(m);
        ((NumberPicker) dialog().findViewById(R.id.dialog_autojishu_set_time_np_second)).setValue(s);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    static void answer(String text) {
        type(text);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /** The plan page with these plans, the row at position tapped. */
    ActivityController<jhjs_edit_and_start> openPlan(int position) {
        start();
        page(R.id.btn_main_jihuajishu);
        tapRow(activity, R.id.draglistview_jhnf, position, R.id.tv_jhnf_name);
        return open(activity, jhjs_edit_and_start.class);
    }

    /** 开始计划 confirmed; the service is built from the intent the running screen started. */
    ServiceController<Plan_jishu_Service> run(Activity edit) {
        click(edit, R.id.jhjs_edit_and_start_btn_start_plan);
        // The start confirmation is answered with the negative button.
        button(DialogInterface.BUTTON_NEGATIVE);
        running = next(edit, jhjs_running.class);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(Plan_jishu_Service.class.getName(), intent.getComponent().getClassName());
        // Only create() is called; each test calls destroy() itself, which ends the run before
        // later assertions.
        return Robolectric.buildService(Plan_jishu_Service.class, intent).create();
    }

    String counted(String name) {
        // Counts are keyed by the day, a run of '|' and the project name; the day comes from the
        // clock set in resetProcess.
        return prefs("fohaojishu").getString("2026/12/18||||||||" + name, "0");
    }

    String progress() {
        return text(running, R.id.jhjs_running_tv_msg);
    }

    @Test
    public void createAPlanWithStagedItems() {
        // An existing 晚课 lets the duplicate-name check be reached.
        plan("晚课");
        start();
        page(R.id.btn_main_jihuajishu);
        menu(activity, "添加计划");
        ActivityController<jhnf_addnewjh> addC = open(activity, jhnf_addnewjh.class);
        jhnf_addnewjh add = addC.get();
        // Saving checks an empty name, then a name in use, then an empty item list, each with its
        // own toast.
        click(add, R.id.btn_jhnf_addnewjh_editok);
        assertEquals("请填写计划名称", toast());
        set(add, R.id.ed_jhnf_addnewjh_name, "晚课");
        click(add, R.id.btn_jhnf_addnewjh_editok);
        assertEquals("该计划名称已被使用", toast());
        set(add, R.id.ed_jhnf_addnewjh_name, "早课");
        click(add, R.id.btn_jhnf_addnewjh_editok);
        assertEquals("请先选择项目", toast());

        click(add, R.id.btn_jhnf_addnewjh_add_fohao);
        jhjs_item_add_item item = next(add, jhjs_item_add_item.class);
        // The item screen also checks its name first and refuses a repeat count of 0.
        click(item, R.id.btn_dialog_jhnf_add_fohao);
        assertEquals("请输入计划名称", toast());
        set(item, R.id.ed_shuliang_dialog_jhjs_name, "一");
        set(item, R.id.jhjs_item_add_et_chongfu, "0");
        click(item, R.id.btn_dialog_jhnf_add_fohao);
        assertEquals("重复次数不能0", toast());
        set(item, R.id.jhjs_item_add_et_chongfu, "2");
        // Adding one and then subtracting one leaves the repeat count at 2.
        click(item, R.id.jhjs_item_add_btn_add);
        click(item, R.id.jhjs_item_add_btn_jian);
        click(item, R.id.dialog_jhjs_rb_daojishi);
        click(item, R.id.dialog_jhjs_btn_set_daojishu_or_daojishi);
        // 0 h 1 min 5 s and interval 2 match YI, so the row can be compared with YI_TEXT.
        time(0, 1, 5);
        click(item, R.id.dialog_jhjs_btn_set_jiange);
        answer("2");
        click(item, R.id.dialog_jhjs_rb_muyu);
        // Picking a sound loads it into the shared player, which shows its resource id.
        assertEquals(R.raw.muyu, shadowOf(Public.mediaPlayer).getSourceResId());
        click(item, R.id.btn_dialog_jhnf_add_fohao);
        assertEquals("添加成功", toast());
        assertTrue(item.isFinishing());
        back(addC);

        // 二 and 三 switch to type 1 (列表计数) and count down 3; their rows must equal ER_TEXT, so the
        // interval they never set shows as 2 s.
        for (String name : new String[]{"二", "三"}) {
            click(add, R.id.btn_jhnf_addnewjh_add_fohao);
            item = next(add, jhjs_item_add_item.class);
            ((Spinner) item.findViewById(R.id.sr_type_dialog_jhnf_add_fohao)).setSelection(1);
            idle();
            set(item, R.id.ed_shuliang_dialog_jhjs_name, name);
            click(item, R.id.dialog_jhjs_rb_daojishu);
            click(item, R.id.dialog_jhjs_btn_set_daojishu_or_daojishi);
            answer("3");
            // Clicking the switch turns sound off; choosing 口哨 afterwards still loads it into the
            // player.
            click(item, R.id.dialog_jhjs_cb_jishu_sound_swich);
            click(item, R.id.dialog_jhjs_rb_koushao);
            assertEquals(R.raw.koushao, shadowOf(Public.mediaPlayer).getSourceResId());
            click(item, R.id.btn_dialog_jhnf_add_fohao);
            back(addC);
        }
        assertEquals(YI_TEXT + "|" + ER_TEXT + "|" + ER_TEXT.replace("二", "三") + "|", items(add));
        // Repeat counts read 2 for 一 and 1 for each of the others.
        assertEquals("2|1|1|", rows(add, R.id.draglistview_jhnf_edit_add, R.id.tv_jhnf_edit_add_lscs));

        // Row 2 is 三; it is deleted from its settings screen after a negative-button confirmation.
        tapRow(add, R.id.draglistview_jhnf_edit_add, 2, R.id.tv_jhjs_settings);
        jhjs_item_edit___new_plan settings = next(add, jhjs_item_edit___new_plan.class);
        click(settings, R.id.jhjs_item_edit____new_plan_btn_delete);
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(settings.isFinishing());
        back(addC);
        tapRow(add, R.id.draglistview_jhnf_edit_add, 1, R.id.tv_jhjs_settings);
        settings = next(add, jhjs_item_edit___new_plan.class);
        // Renaming 二 to the existing name 一 is refused, then 二号 is accepted.
        click(settings, R.id.jhjs_item_edit____new_plan_btn_change_itemname);
        answer("一");
        assertEquals("该名称已被使用", toast());
        click(settings, R.id.jhjs_item_edit____new_plan_btn_change_itemname);
        answer("二号");
        // Raises the repeat count from 1 to 2 and picks 木鱼 while sound stays off, as the saved
        // values show below.
        click(settings, R.id.jhjs_item_edit____new_plan_chongfu_btn_add);
        click(settings, R.id.jhjs_item_edit____new_plan_rb_muyu);
        back(addC);
        // Dropping row 0 on row 1 swaps 一 and 二号.
        drag(add.findViewById(R.id.draglistview_jhnf_edit_add), 0, 1);
        assertEquals(ER_TEXT.replace("二", "二号") + "|" + YI_TEXT + "|", items(add));

        click(add, R.id.btn_jhnf_addnewjh_editok);
        assertEquals("添加成功", toast());
        assertTrue(add.isFinishing());
        back(main);
        assertEquals("晚课|早课|", rows(activity, R.id.draglistview_jhnf, R.id.tv_jhnf_name));
        assertEquals("累计:0|累计:0|", rows(activity, R.id.draglistview_jhnf, R.id.tv_jhnf_lscs));
        // The saved plan keeps the dragged order, the new name and the edited settings.
        assertEquals("二号&&&一", prefs("jihualiebiao_list").getString("早课", ""));
        SharedPreferences info = prefs("jihualiebiao_list_info早课");
        assertEquals("2", info.getString("二号", ""));
        assertEquals("木鱼", info.getString("二号&.&.&计数音效", ""));
        assertEquals("否", info.getString("二号&.&.&是否开启计数音效", ""));
        assertEquals("5", info.getString("一&.&.&倒计时_秒", ""));
        // Saving empties the staging file used while the plan was built.
        assertTrue(prefs("jihualiebiao_list_info_linshi").getAll().isEmpty());
    }

    @Test
    public void renamingAPlanKeepsItsItemsAndRecordingAndAddedItems() {
        // 晚课 exists only as a name to clash with.
        plan("早课", YI, ER);
        plan("晚课");
        ActivityController<jhjs_edit_and_start> editC = openPlan(0);
        jhjs_edit_and_start edit = editC.get();
        assertEquals("早课", text(edit, R.id.jhjs_edit_and_start_tv_planname));
        click(edit, R.id.jhjs_edit_and_start_btn_change_name);
        answer("晚课");
        assertEquals("该计划名称已被使用", toast());
        click(edit, R.id.jhjs_edit_and_start_btn_change_name);
        answer("晨课");
        assertEquals("修改成功", toast());
        // Turns recording off, which is checked again after reopening.
        click(edit, R.id.jhjs_edit_and_start_cb_jilu_shuju_swich);
        click(edit, R.id.jhjs_edit_and_start_btn_add_plan_item);
        jhjs_item_add_item item = next(edit, jhjs_item_add_item.class);
        set(item, R.id.ed_shuliang_dialog_jhjs_name, "三");
        // 三 is added with only its name, so it takes the defaults the expected third row shows:
        // timed, project 甲, 0时0分30秒 and interval 3 s, run once.
        click(item, R.id.btn_dialog_jhnf_add_fohao);
        back(editC);
        click(edit, R.id.jhjs_edit_and_start_btn_back);
        assertTrue(edit.isFinishing());

        back(main);
        assertEquals("晨课|晚课|", rows(activity, R.id.draglistview_jhnf, R.id.tv_jhnf_name));
        tapRow(activity, R.id.draglistview_jhnf, 0, R.id.tv_jhnf_name);
        edit = next(activity, jhjs_edit_and_start.class);
        assertEquals("晨课", text(edit, R.id.jhjs_edit_and_start_tv_planname));
        assertFalse(((CheckBox) edit.findViewById(R.id.jhjs_edit_and_start_cb_jilu_shuju_swich)).isChecked());
        assertEquals(YI_TEXT + "|" + ER_TEXT + "|" + YI_TEXT.replace("一", "三").replace("1分5", "0分30").replace("2秒", "3秒") + "|", items(edit));
        assertEquals("2|1|1|", rows(edit, R.id.draglistview_jhjs_edit_and_start, R.id.tv_jhnf_edit_add_lscs));
        // After the rename, the info file under the old name is empty.
        assertTrue(prefs("jihualiebiao_list_info早课").getAll().isEmpty());
    }

    @Test
    public void editingAPlansItemsIsKeptAndANameInThePlanIsRefused() {
        // Three items, with 三 a copy of 二 under another name.
        plan("早课", YI, ER, ER.replace("二", "三"));
        ActivityController<jhjs_edit_and_start> editC = openPlan(0);
        jhjs_edit_and_start edit = editC.get();
        tapRow(edit, R.id.draglistview_jhjs_edit_and_start, 0, R.id.tv_jhjs_settings);
        jhjs_item_edit item = next(edit, jhjs_item_edit.class);
        click(item, R.id.jhjs_item_edit_btn_change_itemname);
        // Another item's name is refused when renaming.
        answer("二");
        assertEquals("该名称已被使用", toast());
        ((Spinner) item.findViewById(R.id.jhjs_item_edit_sr_type)).setSelection(1);
        // Type index 1 is list count; after idling, the item spinner's second entry, 论, is picked.
        idle();
        ((Spinner) item.findViewById(R.id.jhjs_item_edit_sr_select_item)).setSelection(1);
        idle();
        click(item, R.id.jhjs_item_edit_rb_daojishu);
        // Switching to countdown shows the stored amount 10.
        assertEquals("10", text(item, R.id.jhjs_item_edit_tv_amount_or_time));
        click(item, R.id.jhjs_item_edit_btn_set_amount_or_time);
        answer("4");
        click(item, R.id.jhjs_item_edit_btn_set_jiange);
        answer("5");
        click(item, R.id.jhjs_item_edit_cb_sound_swich);
        click(item, R.id.jhjs_item_edit_rb_koushao);
        // Repeat goes from 1 to 3 with this one click, as the saved "3" shows.
        click(item, R.id.jhjs_item_edit_btn_add_chongfu);
        click(item, R.id.jhjs_item_edit_btn_change_itemname);
        answer("一号");
        assertEquals("修改成功", toast());
        click(item, R.id.jhjs_item_edit_btn_back);
        back(editC);

        tapRow(edit, R.id.draglistview_jhjs_edit_and_start, 2, R.id.tv_jhjs_settings);
        item = next(edit, jhjs_item_edit.class);
        assertEquals("三", text(item, R.id.jhjs_item_edit_tv_itemname));
        // Deleting 三 is confirmed with the negative button.
        click(item, R.id.jhjs_item_edit_btn_delete);
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("删除完毕", toast());
        back(editC);
        // Dragging row 0 onto row 1 puts 二 first.
        drag(edit.findViewById(R.id.draglistview_jhjs_edit_and_start), 0, 1);
        click(edit, R.id.jhjs_edit_and_start_btn_back);

        back(main);
        tapRow(activity, R.id.draglistview_jhnf, 0, R.id.tv_jhnf_name);
        edit = next(activity, jhjs_edit_and_start.class);
        assertEquals(ER_TEXT + "|一号\n计数项目:论\n计数类型: 倒计数\n数量: 4\n计数间隔: 5秒|", items(edit));
        // 二 repeats once and 一号 three times.
        assertEquals("1|3|", rows(edit, R.id.draglistview_jhjs_edit_and_start, R.id.tv_jhnf_edit_add_lscs));
        SharedPreferences info = prefs("jihualiebiao_list_info早课");
        assertEquals("列表计数", info.getString("一号&.&.&自由或列表", ""));
        assertEquals("否", info.getString("一号&.&.&是否开启计数音效", ""));
        assertEquals("口哨", info.getString("一号&.&.&计数音效", ""));
        // After the rename no "一" keys remain, and after the delete no repeat entry for 三 remains.
        assertFalse(info.contains("一&.&.&间隔") || info.contains("三"));
    }

    @Test
    public void addingItemsToAPlanReadsTheChosenTimeAndKeysDefaultsByTheItemsName() {
        // A single timed item of 1 minute, interval 3 s, run once, with sound off.
        plan("早课", "甲,自由计数,甲,倒计时,0:1:0,3,1,否");
        ActivityController<jhjs_edit_and_start> editC = openPlan(0);
        jhjs_edit_and_start edit = editC.get();
        click(edit, R.id.jhjs_edit_and_start_btn_add_plan_item);
        jhjs_item_add_item item = next(edit, jhjs_item_add_item.class);
        set(item, R.id.ed_shuliang_dialog_jhjs_name, "丙项");
        // 丙项 picks countdown without entering an amount, yet its default time 30 s and amount 10
        // are saved under its own name.
        click(item, R.id.dialog_jhjs_rb_daojishu);
        click(item, R.id.btn_dialog_jhnf_add_fohao);
        back(editC);
        click(edit, R.id.jhjs_edit_and_start_btn_add_plan_item);
        item = next(edit, jhjs_item_add_item.class);
        set(item, R.id.ed_shuliang_dialog_jhjs_name, "乙项");
        // 乙项 sets 0:2:5; its row must show that time, and 甲's row must keep its own 1 minute.
        click(item, R.id.dialog_jhjs_rb_daojishi);
        click(item, R.id.dialog_jhjs_btn_set_daojishu_or_daojishi);
        time(0, 2, 5);
        click(item, R.id.btn_dialog_jhnf_add_fohao);
        back(editC);
        String[] rows = items(edit).split("\\|");
        assertTrue(rows[0], rows[0].contains("时长: 0时1分0秒"));
        assertTrue(rows[2], rows[2].contains("时长: 0时2分5秒"));
        SharedPreferences info = prefs("jihualiebiao_list_info早课");
        assertEquals("30", info.getString("丙项&.&.&倒计时_秒", ""));
        assertEquals("10", info.getString("丙项&.&.&倒计数_数量", ""));
        assertEquals("10", info.getString("乙项&.&.&倒计数_数量", ""));
    }

    @Test
    public void runningAPlanCountsEveryItemIntoItsPagesAndTheYearStatistics() {
        // Puts 乙 first, so the counter counts 乙 and setSelection(1) later shows 甲.
        prefs("default").edit().putString("bendi_fohao", "乙&&&甲").commit();
        // 一 counts project 甲 down from 2 at 1 s, twice, with 木鱼; 二 times 经 for 2 s at 1 s, once,
        // with sound off.
        plan("早课", "一,自由计数,甲,倒计数,2,1,2,木鱼", "二,列表计数,经,倒计时,0:0:2,1,1,否");
        start();
        // One finger-down on the counter adds one to 乙, the selected project, before the plan
        // starts.
        fingerDown(activity.findViewById(R.id.bendi_zynf_fragment_jishuqi), 1);
        page(R.id.btn_main_jihuajishu);
        tapRow(activity, R.id.draglistview_jhnf, 0, R.id.tv_jhnf_name);
        ServiceController<Plan_jishu_Service> service = run(next(activity, jhjs_edit_and_start.class));
        assertEquals("计划计数进行中: 早课", running.getTitle().toString());
        String[] titles = rows(running, R.id.jhjs_running_lv_item_list, R.id.lv_dialog_jhjs_running_tv_title).split("\\|");
        assertEquals("一\n计数项目:甲\n计数类型: 倒计数\n数量: 2\n计数间隔: 1秒", titles[0]);
        assertEquals("二\n计数项目:经\n计数类型: 倒计时\n时长: 0时0分2秒\n计数间隔: 1秒", titles[1]);
        assertEquals("总进度: 1/2\n当前执行项目:一\n重复进度: 1/2\n倒计数: 2", progress());
        // Starting the plan counts once at once, so 甲 is already at 1.
        assertEquals("1", counted("甲"));
        assertEquals(R.raw.muyu, shadowOf(Public.mediaPlayer).getSourceResId());
        idleFor(2000);
        // After 2 s the second repeat of 一 is running.
        assertEquals("总进度: 1/2\n当前执行项目:一\n重复进度: 2/2\n倒计数: 2", progress());
        idleFor(3000);
        // 2 counts times 2 repeats gives 4 for 甲.
        assertEquals("4", counted("甲"));
        idleFor(2000);
        // Item 二 is running, with one of its two seconds passed.
        assertEquals("总进度: 2/2\n当前执行项目:二\n重复进度: 1/1\n当前项目进度: 0时0分1秒", progress());
        service.destroy();

        back(main);
        page(R.id.btn_main_ziyoujishu);
        ((Spinner) activity.findViewById(R.id.bendi_zynf_fragment_mainSpinner)).setSelection(1);
        idle();
        assertEquals("4", text(activity, R.id.bendi_zynf_fragment_jishuqi));
        page(R.id.btn_main_liebiaojishu);
        // 经 received the two counts of 二, and 论 none.
        assertEquals("2|0|", rows(activity, R.id.draglistview_fojingjishu, R.id.tv_shuliang_fojingjishu));
        page(R.id.btn_main_wo);
        click(activity, R.id.me_fragment_bendi_shuliangtongji);
        activity_shuliangtongji stats = next(activity, activity_shuliangtongji.class);
        click(stats, R.id.xuanzekuang_jinnian);
        click(stats, R.id.shuliangtongji_btn_chaxun);
        // The year figures add the finger's 乙 count to the plan's counts.
        assertEquals("2026:\n[自由计数]\n乙: 1\n甲: 4\n[列表计数]\n经: 2\n", text(stats, R.id.shuliangtongji_tv_chakan));
    }

    @Test
    public void aRunningPlanPausesResumesAndStopsAfterConfirming() {
        // A countdown of 9 at 1 s, run once, so it is still going throughout.
        plan("早课", "一,自由计数,甲,倒计数,9,1,1,否");
        ServiceController<Plan_jishu_Service> service = run(openPlan(0).get());
        // Pausing right after the first count changes the button to 继续.
        click(running, R.id.jhjs_running_btn_start_or_stop);
        assertEquals("继续", text(running, R.id.jhjs_running_btn_start_or_stop));
        idleFor(3000);
        // Three paused seconds add nothing.
        assertEquals("1", counted("甲"));
        click(running, R.id.jhjs_running_btn_start_or_stop);
        assertEquals("暂停", text(running, R.id.jhjs_running_btn_start_or_stop));
        idleFor(1000);
        // After resuming, one more second adds one count.
        assertEquals("2", counted("甲"));

        // Back asks for confirmation: the positive button keeps the plan running, and the exit
        // button's dialog ends it with the negative button.
        running.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("是否结束当前计划?\n数据不会保存", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(running.isFinishing());
        click(running, R.id.jhjs_running_btn_exit);
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(running.isFinishing());
        assertEquals(Plan_jishu_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        idleFor(3000);
        // Time passing after destroy adds no counts.
        assertEquals("2", counted("甲"));
    }

    @Test
    public void finishingThePlanClosesTheRunningScreenAndAddsOneToItsTotal() {
        // One count per repeat, two repeats at 1 s, so the plan completes within 3 s.
        plan("早课", "一,自由计数,甲,倒计数,1,1,2,否");
        ServiceController<Plan_jishu_Service> service = run(openPlan(0).get());
        idleFor(3000);
        assertEquals("计划已完成", toast());
        assertTrue(running.isFinishing());
        // The service stops itself once the plan completes.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals("2", counted("甲"));
        back(main);
        // The plan's total goes up by one.
        assertEquals("累计:1|", rows(activity, R.id.draglistview_jhnf, R.id.tv_jhnf_lscs));
    }

    @Test
    public void deletingAPlanAfterConfirmingRemovesItAndItsItems() {
        plan("早课", YI);
        plan("晚课", ER);
        start();
        page(R.id.btn_main_jihuajishu);
        // The first row's delete view is tapped, and the confirmation is answered with the
        // negative button.
        tapRow(activity, R.id.draglistview_jhnf, 0, R.id.tv_jhnf_delete);
        assertEquals("确定删除计划早课吗", ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("已删除", toast());
        page(R.id.btn_main_wo);
        // Leaving the page and coming back rebuilds the list from storage.
        page(R.id.btn_main_jihuajishu);
        assertEquals("晚课|", rows(activity, R.id.draglistview_jhnf, R.id.tv_jhnf_name));
        assertFalse(prefs("jihualiebiao_list").contains("早课"));
        assertTrue(prefs("jihualiebiao_list_info早课").getAll().isEmpty());
    }

    @Test
    public void draggingAPlanKeepsTheNewOrder() {
        plan("早课", YI);
        plan("午课", YI);
        plan("晚课", YI);
        start();
        page(R.id.btn_main_jihuajishu);
        // Dropping row 0 on row 2 removes index 0 and inserts at 2, giving 午课, 晚课, 早课.
        drag(activity.findViewById(R.id.draglistview_jhnf), 0, 2);
        assertEquals("午课&&&晚课&&&早课", prefs("jihualiebiao_name").getString("jihualiebiao_name", ""));
        page(R.id.btn_main_wo);
        page(R.id.btn_main_jihuajishu);
        assertEquals("午课|晚课|早课|", rows(activity, R.id.draglistview_jhnf, R.id.tv_jhnf_name));
    }

    @Test
    public void aPlanStartsItsServiceWhileAutoCountingRuns() {
        plan("早课", "一,自由计数,甲,倒计数,9,1,1,否");
        ActivityManager.RunningServiceInfo auto = new ActivityManager.RunningServiceInfo();
        auto.service = new ComponentName(app, Auto_jishu_Service.class);
        // ActivityManager now reports Auto_jishu_Service as running while the plan starts.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(auto));
        run(openPlan(0).get()).destroy();
        // The plan still makes its first count.
        assertEquals("1", counted("甲"));
    }

    @Test
    public void aPlanRunningPastMidnightListsItsCountsUnderTheNewDayAndYear() {
        // 经 counts down 2, then 甲 counts 1, each at 1 s and run once.
        plan("早课", "一,列表计数,经,倒计数,2,1,1,否", "二,自由计数,甲,倒计数,1,1,1,否");
        start();
        // The finger adds one to 甲, the first project, on the starting day.
        fingerDown(activity.findViewById(R.id.bendi_zynf_fragment_jishuqi), 1);
        page(R.id.btn_main_jihuajishu);
        tapRow(activity, R.id.draglistview_jhnf, 0, R.id.tv_jhnf_name);
        ServiceController<Plan_jishu_Service> service = run(next(activity, jhjs_edit_and_start.class));
        // Moves the wall clock 14 days ahead, into the next year, after 经's first count.
        SystemClock.setCurrentTimeMillis(1797580800000L + 14 * 86400000L); // 2027-01-01
        idleFor(4000);
        assertTrue(running.isFinishing());
        service.destroy();
        back(main);
        page(R.id.btn_main_wo);
        // Today's figures hold only counts made after the jump: the plan's single 甲 and 经's second
        // count.
        assertEquals("[今日统计]\n[自由计数]\n甲: 1\n[列表计数]\n经: 1\n", text(activity, R.id.me_fragment_jinritongji_nologin));
        click(activity, R.id.me_fragment_bendi_shuliangtongji);
        activity_shuliangtongji stats = next(activity, activity_shuliangtongji.class);
        click(stats, R.id.xuanzekuang_jinnian);
        click(stats, R.id.shuliangtongji_btn_chaxun);
        assertEquals("2027:\n[自由计数]\n甲: 1\n[列表计数]\n经: 1\n", text(stats, R.id.shuliangtongji_tv_chakan));
    }

    /** Item 一, repeated twice, saved before a count type, sound switch or sound was chosen. */
    void unsetItem(String file) {
        prefs("jihualiebiao_name").edit().putString("jihualiebiao_name", "早课").commit();
        prefs("jihualiebiao_list").edit().putString("早课", "一").commit();
        // No count type, sound, sound switch or time keys are written, so the screens fall back to
        // defaults.
        prefs(file).edit().putString("一", "2").putString("一&.&.&自由或列表", "自由计数").putString("一&.&.&计数名称", "甲")
                .putString("一&.&.&间隔", "2").putString("一&.&.&倒计数_数量", "10").commit();
    }

    @Test
    public void aPlansItemStaysAtOneRepeatAndARenameKeepsTheDefaultsItWasShownWith() {
        unsetItem("jihualiebiao_list_info早课");
        start();
        page(R.id.btn_main_jihuajishu);
        tapRow(activity, R.id.draglistview_jhnf, 0, R.id.tv_jhnf_name);
        ActivityController<jhjs_edit_and_start> editC = open(activity, jhjs_edit_and_start.class);
        tapRow(editC.get(), R.id.draglistview_jhjs_edit_and_start, 0, R.id.tv_jhjs_settings);
        jhjs_item_edit item = next(editC.get(), jhjs_item_edit.class);
        set(item, R.id.jhjs_item_edit_ed_chongfu, "0");
        // With the field at 0, minus shows 不能再减了; the typed 0 is not saved, so reopening shows the
        // stored 2.
        click(item, R.id.jhjs_item_edit_btn_jian_chongfu);
        assertEquals("不能再减了", toast());
        click(item, R.id.jhjs_item_edit_btn_change_itemname);
        answer("一号");
        back(editC);

        tapRow(editC.get(), R.id.draglistview_jhjs_edit_and_start, 0, R.id.tv_jhjs_settings);
        item = next(editC.get(), jhjs_item_edit.class);
        assertEquals("2", text(item, R.id.jhjs_item_edit_ed_chongfu));
        assertTrue(((CheckBox) item.findViewById(R.id.jhjs_item_edit_cb_sound_swich)).isChecked());
        // After the rename, the item keeps repeat 2, the sound switch on and 0:0:30, the defaults
        // it was shown with.
        assertEquals("0时0分30秒", text(item, R.id.jhjs_item_edit_tv_amount_or_time));
    }

    @Test
    public void aStagedItemStaysAtOneRepeatAndARenameKeepsTheDefaultsItWasShownWith() {
        unsetItem("jihualiebiao_list_info_linshi");
        start();
        page(R.id.btn_main_jihuajishu);
        menu(activity, "添加计划");
        // The staged item is added after the menu click, because 添加计划 clears
        // Public.list_jhnf_edit_add.
        Public.list_jhnf_edit_add.add("一");
        ActivityController<jhnf_addnewjh> addC = open(activity, jhnf_addnewjh.class);
        tapRow(addC.get(), R.id.draglistview_jhnf_edit_add, 0, R.id.tv_jhjs_settings);
        jhjs_item_edit___new_plan item = next(addC.get(), jhjs_item_edit___new_plan.class);
        set(item, R.id.jhjs_item_edit____new_plan_ed_chongfu, "0");
        click(item, R.id.jhjs_item_edit____new_plan_chongfu_btn_jian);
        assertEquals("不能再减了", toast());
        click(item, R.id.jhjs_item_edit____new_plan_btn_change_itemname);
        answer("一号");
        back(addC);

        // The renamed staged item shows the defaults: timed, 0时0分30秒.
        assertEquals("一号\n计数项目:甲\n计数类型: 倒计时\n时长: 0时0分30秒\n计数间隔: 2秒|", items(addC.get()));
        assertEquals("2|", rows(addC.get(), R.id.draglistview_jhnf_edit_add, R.id.tv_jhnf_edit_add_lscs));
    }

    @Test
    public void aPlanNameWithASlashIsRefused() {
        unsetItem("jihualiebiao_list_info早课");
        start();
        page(R.id.btn_main_jihuajishu);
        tapRow(activity, R.id.draglistview_jhnf, 0, R.id.tv_jhnf_name);
        jhjs_edit_and_start edit = next(activity, jhjs_edit_and_start.class);
        click(edit, R.id.jhjs_edit_and_start_btn_change_name);
        // A name with "/" is refused, and the shown name stays 早课.
        answer("早/课");
        assertEquals("计划名称不能包含/", toast());
        assertEquals("早课", text(edit, R.id.jhjs_edit_and_start_tv_planname));

        // The add screen is opened from the main activity's menu.
        menu(activity, "添加计划");
        jhnf_addnewjh add = next(activity, jhnf_addnewjh.class);
        set(add, R.id.ed_jhnf_addnewjh_name, "晚/课");
        click(add, R.id.btn_jhnf_addnewjh_editok);
        assertEquals("计划名称不能包含/", toast());
        assertFalse(add.isFinishing());
        // Only 早课 is stored in the plan order.
        assertEquals("早课", prefs("jihualiebiao_name").getString("jihualiebiao_name", ""));
    }
}
