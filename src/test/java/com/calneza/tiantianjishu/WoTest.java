/*
 * Drives the 我 page and the screens it opens through Robolectric. Tests seed SharedPreferences,
 * count on the 自由计数 and 列表计数 pages, then read texts, dialogs, toasts and stored keys. The helpers
 * near the top lay out ListViews at a fixed 720 by 1000 pixels so rows can be reached, open the
 * statistics, calendar and goals screens by the same clicks a user makes, and tap calendar days
 * with real touch events. Counts are checked under day, year, month and item-only keys joined by
 * runs of '|', and item lists are joined by '&&&'.
 */
package com.calneza.tiantianjishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** The 我 page: today and goals, statistics, one day's statistics, daily goals, colours, backup, help, agreement. */
public class WoTest extends AppTest {

    /**
     * Free items and list items go into the default prefs as '&&&'-joined strings. commit() writes
     * synchronously, so the activity launched by start() reads them.
     */
    void withItems(String free, String list) {
        prefs("default").edit().putString("bendi_fohao", free).putString("bendi_fojing", list).commit();
        start();
    }

    /**
     * A ListView builds its row children during layout, so measuring and laying it out here lets
     * getChildAt return rows for the short lists these tests use.
     */
    static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list;
    }

    /**
     * i is a child index, so it matches the adapter position only while the list sits scrolled to
     * the top.
     */
    static View row(Activity a, int listId, int i) {
        return laidOut(a.findViewById(listId)).getChildAt(i);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * After the click, idle() gives work the click posted, such as starting a screen or showing a
     * toast, a chance to run before the caller asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Counts the free item at index on the 自由计数 page. */
    void countFree(int index, int times) {
        // The page is shown first; the spinner selection then decides which item each press adds
        // to.
        page(R.id.btn_main_ziyoujishu);
        ((Spinner) activity.findViewById(R.id.bendi_zynf_fragment_mainSpinner)).setSelection(index);
        // Spinner selection is reported through a posted callback, so the page takes the new item
        // only after idling.
        idle();
        for (int i = 0; i < times; i++) {
            fingerDown(activity.findViewById(R.id.bendi_zynf_fragment_jishuqi), 1);
        }
    }

    /** Taps the name of the list item at index on the 列表计数 page. */
    void countList(int index, int times) {
        page(R.id.btn_main_liebiaojishu);
        for (int i = 0; i < times; i++) {
            // The row is looked up again for every tap because the list may rebuild its rows after
            // a count.
            tap(row(activity, R.id.draglistview_fojingjishu, index).findViewById(R.id.tv_name_fojingjishu));
        }
    }

    /** Switches to the 我 page from another page. */
    String me(int id) {
        page(R.id.btn_main_wo);
        return text(activity, id);
    }

    /** Back on MainActivity from another screen: it starts again and the 我 page refreshes. */
    String back(int id) {
        // Walks the activity through the lifecycle that returning from another screen causes, so
        // the 我 page rereads its text on restart and resume.
        main.pause().stop().restart().resume();
        idle();
        return text(activity, id);
    }

    static String title() {
        // Reads the title of the latest AlertDialog through appcompat's alertTitle id.
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    activity_shuliangtongji statistics() {
        page(R.id.btn_main_wo);
        click(activity, R.id.me_fragment_bendi_shuliangtongji);
        return next(activity, activity_shuliangtongji.class);
    }

    activity_shuliangtongji_Calendar calendar() {
        // The calendar can only be reached through the statistics screen here, as a user reaches
        // it.
        activity_shuliangtongji s = statistics();
        click(s, R.id.shujutongji_rili);
        return next(s, activity_shuliangtongji_Calendar.class);
    }

    setmeirimubiao goals() {
        page(R.id.btn_main_wo);
        click(activity, R.id.me_fragment_btn_set_meirimubiao);
        return next(activity, setmeirimubiao.class);
    }

    /** The one-day edit dialog the button opens. */
    static Dialog edit(Activity cal, int button) {
        click(cal, button);
        // The newest dialog shown after the click is taken to be the edit dialog.
        return ShadowDialog.getLatestDialog();
    }

    static View editRow(Dialog edit, int i) {
        return laidOut(edit.findViewById(R.id.lv_dialog_edit_shuliangtongji)).getChildAt(i);
    }

    /** A finger tapping the day in the calendar. */
    static void pickDay(Activity cal, int year, int month, int day) {
        CalendarView view = cal.findViewById(R.id.calendarView);
        Calendar c = Calendar.getInstance();
        // android.icu Calendar months are zero-based, so month 12 is set as 11.
        c.set(year, month - 1, day);
        Rect r = new Rect();
        // getBoundsForDate fills r with the day's cell and returns false when that day is not on
        // screen, which fails the test.
        assertTrue(view.getBoundsForDate(c.getTimeInMillis(), r));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the cell centre select the day through the calendar's own touch
        // handling, as a finger would.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        idle();
    }

    static int colour(View v) {
        // The background must be a plain ColorDrawable; any other drawable fails with a
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void todayAndGoalsShowOnTheMePage() {
        // The goals are 甲 at 2 per day for free counting and 经 at 1 for list counting; the stored
        // goal lists end with a trailing '&&&'.
        prefs("meirimubiao").edit().putString("meirimubiao_fohao", "甲&&&").putString("meirimubiao_fojing", "经&&&").commit();
        prefs("meirimubiao_shuliang").edit().putString("甲", "2").putString("经", "1").commit();
        withItems("甲&&&乙", "经&&&书");
        // Before any counting, both sections report no record for today.
        assertEquals("[今日统计]\n[自由计数]\n今天没有记录\n[列表计数]\n今天没有记录\n", me(R.id.me_fragment_jinritongji_nologin));
        countFree(0, 2);
        countFree(1, 1);
        // Three taps on list row 1 count 书, which has no goal, so the goal text below still shows
        // 经 at 0/1.
        countList(1, 3);
        // 甲 has reached 2/2 but 经 is still 0/1, so the overall state is 未完成.
        assertEquals("[每日目标]\n[完成情况: 未完成]\n[自由计数]\n甲: 2/2\n[列表计数]\n经: 0/1\n", me(R.id.me_fragment_tv_meirimubiao));
        countList(0, 1);
        // Today's list section shows 书 before 经, the order in which they were first counted.
        assertEquals("[今日统计]\n[自由计数]\n甲: 2\n乙: 1\n[列表计数]\n书: 3\n经: 1\n", me(R.id.me_fragment_jinritongji_nologin));
        // With 经 now at 1/1, every goal is met and the state changes to 已完成.
        assertEquals("[每日目标]\n[完成情况: 已完成]\n[自由计数]\n甲: 2/2\n[列表计数]\n经: 1/1\n", text(activity, R.id.me_fragment_tv_meirimubiao));
    }

    @Test
    public void statisticsListAllAChosenMonthAndAChosenYear() {
        withItems("甲", "经");
        countFree(0, 2);
        countList(0, 3);
        // Moving the clock fourteen days forward crosses into the next year, so the next counts
        // fall in a new year and a new month.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 14 * 86400000L); // 2027-01-01
        countFree(0, 1);
        countList(0, 1);
        activity_shuliangtongji s = statistics();
        // With no period chosen, totals span both years: 甲 is 2 + 1 = 3 and 经 is 3 + 1 = 4.
        assertEquals("全部记录:\n[自由计数]\n甲: 3\n[列表计数]\n经: 4\n", text(s, R.id.shuliangtongji_tv_chakan));
        click(s, R.id.xuanzekuang_jinnian);
        click(s, R.id.shuliangtongji_btn_chaxun);
        // The xuanzekuang_jinnian choice queries the clock's current year, which holds only the
        // single counts made after the jump.
        assertEquals("2027:\n[自由计数]\n甲: 1\n[列表计数]\n经: 1\n", text(s, R.id.shuliangtongji_tv_chakan));
        ((EditText) s.findViewById(R.id.shuliangtongji_ed_year)).setText("2026");
        ((NumberPicker) s.findViewById(R.id.shuliangtongji_np_month)).setValue(12);
        // The xuanzekuang_benyue choice uses the typed year and the picker's month, which gives
        // the earlier counts: 甲 2 and 经 3.
        click(s, R.id.xuanzekuang_benyue);
        click(s, R.id.shuliangtongji_btn_chaxun);
        assertEquals("2026/12:\n[自由计数]\n甲: 2\n[列表计数]\n经: 3\n", text(s, R.id.shuliangtongji_tv_chakan));
        ((NumberPicker) s.findViewById(R.id.shuliangtongji_np_month)).setValue(11);
        click(s, R.id.shuliangtongji_btn_chaxun);
        // For a month without records, the two sections use different empty texts.
        assertEquals("2026/11:\n[自由计数]\n本月没有记录\n[列表计数]\n没有记录:\n", text(s, R.id.shuliangtongji_tv_chakan));
        ((EditText) s.findViewById(R.id.shuliangtongji_ed_year)).setText("");
        click(s, R.id.shuliangtongji_btn_chaxun);
        // An empty year field is rejected with a toast, and no query is run.
        assertEquals("年份不能为空", toast());
    }

    @Test
    public void oneDaysCountsAreShownAndEdited() {
        withItems("甲", "经");
        countFree(0, 3);
        countList(0, 2);
        // Moving one day forward means the calendar opens on the new day, while the earlier counts
        // sit on the day before.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 86400000L); // 2026-12-19
        countFree(0, 1);
        countList(0, 1);
        activity_shuliangtongji_Calendar cal = calendar();
        // The calendar starts on the clock's current day.
        assertEquals("2026/12/19:\n[自由计数]\n甲: 1\n[列表计数]\n经: 1\n", text(cal, R.id.textView_fohaodatelist));
        pickDay(cal, 2026, 12, 18);
        assertEquals("2026/12/18:\n[自由计数]\n甲: 3\n[列表计数]\n经: 2\n", text(cal, R.id.textView_fohaodatelist));

        // Row 0 (甲) of the free-count edit dialog for the picked day is changed from 3 to 5.
        editRow(edit(cal, R.id.btn_shuliangtongji_edit_zy), 0).findViewById(R.id.list_edit_shuliangtongji_xiugai).performClick();
        type("5");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("5", prefs("fohaojishu").getString("2026/12/18||||||||甲", ""));
        // The year, month and item-only totals move by the same difference: (3 + 1) + (5 − 3) = 6.
        for (String key : new String[]{"2026||||||||甲", "2026|||12||||||||甲", "甲"}) {
            assertEquals("6", prefs("fohaojishu").getString(key, ""));
        }
        // List counts are stored as ints in separate prefs files; here 经 on the picked day is
        // changed from 2 to 1.
        Dialog edit = edit(cal, R.id.btn_shuliangtongji_edit_lb);
        editRow(edit, 0).findViewById(R.id.list_edit_shuliangtongji_xiugai).performClick();
        type("1");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs("bendi_fojing_shuliang").getInt("2026/12/18||||||||经", 0));
        // The year and month totals fall by one, (2 + 1) − 1 = 2, and so does the all-time total
        // in quanbufojing_shuliang.
        for (String key : new String[]{"2026||||||||经", "2026|||12||||||||经"}) {
            assertEquals(2, prefs("bendi_fojing_shuliang").getInt(key, 0));
        }
        assertEquals(2, prefs("quanbufojing_shuliang").getInt("经", 0));
        // Closing the edit dialog redraws the day text with the edited numbers.
        edit.findViewById(R.id.btn_dialog_edit_shuliangtongji_back).performClick();
        assertEquals("2026/12/18:\n[自由计数]\n甲: 5\n[列表计数]\n经: 1\n", text(cal, R.id.textView_fohaodatelist));

        pickDay(cal, 2026, 12, 17);
        assertEquals("2026/12/17:\n[自由计数]\n这天没有记录\n[列表计数]\n这天没有记录\n", text(cal, R.id.textView_fohaodatelist));
        // For a day without records, the edit button shows a toast instead of a dialog.
        click(cal, R.id.btn_shuliangtongji_edit_zy);
        assertEquals("这天没有记录", toast());

        page(R.id.btn_main_ziyoujishu);
        // Auto counting started on the 自由计数 page blocks editing on the calendar screen while it
        // runs.
        menu(activity, "开启自动计数模式");
        choose(1);
        type("2");
        button(DialogInterface.BUTTON_POSITIVE);
        button(DialogInterface.BUTTON_POSITIVE);
        click(cal, R.id.btn_shuliangtongji_edit_lb);
        assertEquals("自动计数进行中，无法进行编辑", toast());
    }

    @Test
    public void deletingADaysCountTakesItFromEveryPeriod() {
        withItems("甲&&&乙", "经");
        countFree(0, 2);
        countList(0, 2);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 86400000L); // 2026-12-19
        countFree(0, 1);
        countFree(1, 1);
        countList(0, 1);
        activity_shuliangtongji_Calendar cal = calendar();
        Dialog edit = edit(cal, R.id.btn_shuliangtongji_edit_zy);
        // Row 1 (乙) is edited to 5 before row 0 is deleted, so the check below can show that the
        // edit survives the list redraw.
        editRow(edit, 1).findViewById(R.id.list_edit_shuliangtongji_xiugai).performClick();
        type("5");
        button(DialogInterface.BUTTON_POSITIVE);
        // Deleting 甲's row for the day needs confirmation in a dialog.
        editRow(edit, 0).findViewById(R.id.list_edit_shuliangtongji_delete).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ((ListView) edit.findViewById(R.id.lv_dialog_edit_shuliangtongji)).getCount());
        assertEquals("乙", ((TextView) editRow(edit, 0).findViewById(R.id.list_edit_shuliangtongji_title)).getText().toString());
        // A deleted day count stays stored as "0", and the year, month and item-only totals drop
        // by the removed 1 from 3 to 2.
        assertEquals("0", prefs("fohaojishu").getString("2026/12/19||||||||甲", ""));
        for (String key : new String[]{"2026||||||||甲", "2026|||12||||||||甲", "甲"}) {
            assertEquals("2", prefs("fohaojishu").getString(key, ""));
        }
        // The edited row keeps its new number when the delete redraws the list.
        assertEquals("5", ((TextView) editRow(edit, 0).findViewById(R.id.list_edit_shuliangtongji_shuliang)).getText().toString());
        // 乙 changes from 5 to 4, and every key for it reads 4 because 乙 has no counts on any other
        // day.
        editRow(edit, 0).findViewById(R.id.list_edit_shuliangtongji_xiugai).performClick();
        type("4");
        button(DialogInterface.BUTTON_POSITIVE);
        for (String key : new String[]{"2026/12/19||||||||乙", "2026||||||||乙", "2026|||12||||||||乙", "乙"}) {
            assertEquals("4", prefs("fohaojishu").getString(key, ""));
        }
        edit = edit(cal, R.id.btn_shuliangtongji_edit_lb);
        // Deleting the only list row empties the dialog. The day key becomes 0, while the month
        // and all-time totals keep the earlier day's 2.
        editRow(edit, 0).findViewById(R.id.list_edit_shuliangtongji_delete).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ((ListView) edit.findViewById(R.id.lv_dialog_edit_shuliangtongji)).getCount());
        assertEquals(0, prefs("bendi_fojing_shuliang").getInt("2026/12/19||||||||经", -1));
        assertEquals(2, prefs("bendi_fojing_shuliang").getInt("2026|||12||||||||经", -1));
        assertEquals(2, prefs("quanbufojing_shuliang").getInt("经", -1));
        edit.findViewById(R.id.btn_dialog_edit_shuliangtongji_back).performClick();
        // The list-count heading remains even with no rows under it.
        assertEquals("2026/12/19:\n[自由计数]\n乙: 4\n[列表计数]\n", text(cal, R.id.textView_fohaodatelist));
        // The 我 page's today text matches once MainActivity is shown again.
        assertEquals("[今日统计]\n[自由计数]\n乙: 4\n[列表计数]\n", back(R.id.me_fragment_jinritongji_nologin));
    }

    /** Opens 添加目标, picks type and item, types the amount and presses 添加. */
    static dialog_meirimubiao_add addGoal(setmeirimubiao goals, int type, int item, String amount) {
        // Returns the add screen so a caller can retry with another amount or take the next goals
        // screen from it.
        menu(goals, "添加目标");
        dialog_meirimubiao_add add = next(goals, dialog_meirimubiao_add.class);
        ((Spinner) add.findViewById(R.id.sr_type_dialog_meirimubiao_add)).setSelection(type);
        // Idling after the type is chosen lets the screen handle that selection before the item is
        // picked.
        idle();
        ((Spinner) add.findViewById(R.id.sr_xuanze_dialog_meirimubiao_add)).setSelection(item);
        ((EditText) add.findViewById(R.id.ed_shuliang_dialog_meirimubiao_add22222)).setText(amount);
        click(add, R.id.btn_dialog_meirimubiao_add);
        return add;
    }

    /** Types the text key by key into the latest dialog's EditText, as a keyboard does. */
    static void keys(String text) {
        // Key events are dispatched instead of calling setText, so the field's key handling, such
        // as which characters it accepts, applies as it does for real typing.
        EditText et = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // The virtual keyboard map turns each character into its down and up key events.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            et.dispatchKeyEvent(e);
        }
    }

    @Test
    public void dailyGoalsAreAddedChangedDeletedAndOrdered() {
        withItems("甲&&&乙&&&丙", "经");
        setmeirimubiao goals = goals();
        // The first attempt leaves the amount empty.
        dialog_meirimubiao_add add = addGoal(goals, 0, 0, "");
        assertEquals("数量不能为空", toast());
        // Each case retypes the amount and expects its own toast: 0 is refused, 1000001 is too
        // large, and 3 is accepted.
        for (String[] c : new String[][]{{"0", "数量不能为0"}, {"1000001", "数量过大"}, {"3", "添加成功"}}) {
            ((EditText) add.findViewById(R.id.ed_shuliang_dialog_meirimubiao_add22222)).setText(c[0]);
            click(add, R.id.btn_dialog_meirimubiao_add);
            assertEquals(c[1], toast());
        }
        // After a successful add, the goals screen is reached again from the add screen.
        goals = next(add, setmeirimubiao.class);
        addGoal(goals, 0, 0, "5");
        // A second goal for the same free item is refused.
        assertEquals("这个自由计数已存在于每日目标中", toast());
        goals = next(addGoal(goals, 0, 1, "2"), setmeirimubiao.class);
        goals = next(addGoal(goals, 0, 2, "1"), setmeirimubiao.class);
        // Type 1 selects list items, so this adds 经 with a target of 4.
        goals = next(addGoal(goals, 1, 0, "4"), setmeirimubiao.class);
        // The 我 page lists goals in the order they were added, each at 0 of its target.
        assertEquals("[每日目标]\n[完成情况: 未完成]\n[自由计数]\n甲: 0/3\n乙: 0/2\n丙: 0/1\n[列表计数]\n经: 0/4\n", back(R.id.me_fragment_tv_meirimubiao));

        // Tapping a row's number opens a dialog for its target; 乙 changes from 2 to 6.
        row(goals, R.id.draglistview_meirimubiao_fohaozhouyu, 1).findViewById(R.id.tv_shuliang_meirimubiao).performClick();
        type("6");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("修改完成", toast());
        row(goals, R.id.draglistview_meirimubiao_fohaozhouyu, 2).findViewById(R.id.tv_delete_meirimubiao).performClick();
        // After 丙 is deleted, dragging row 0 onto row 1 swaps 甲 and 乙. The stored list keeps the
        // new order with no trailing '&&&'.
        drag(laidOut(goals.findViewById(R.id.draglistview_meirimubiao_fohaozhouyu)), 0, 1);
        assertEquals("乙&&&甲", prefs("meirimubiao").getString("meirimubiao_fohao", ""));
        assertEquals("[每日目标]\n[完成情况: 未完成]\n[自由计数]\n乙: 0/6\n甲: 0/3\n[列表计数]\n经: 0/4\n", back(R.id.me_fragment_tv_meirimubiao));
    }

    void listGoals() {
        // Sets up two list-item goals, 经 at 1 and 书 at 2, and no free items.
        prefs("meirimubiao").edit().putString("meirimubiao_fojing", "经&&&书&&&").commit();
        prefs("meirimubiao_shuliang").edit().putString("经", "1").putString("书", "2").commit();
        withItems("", "经&&&书");
    }

    @Test
    public void aListGoalsTargetIsChangedByTappingItsNumber() {
        listGoals();
        setmeirimubiao goals = goals();
        // Row 1 is 书, whose target becomes 7.
        row(goals, R.id.draglistview_meirimubiao_fojing, 1).findViewById(R.id.tv_shuliang_meirimubiao).performClick();
        type("7");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("修改完成", toast());
        assertEquals("7", ((TextView) row(goals, R.id.draglistview_meirimubiao_fojing, 1).findViewById(R.id.tv_shuliang_meirimubiao)).getText().toString());
        assertEquals("[每日目标]\n[完成情况: 未完成]\n[列表计数]\n经: 0/1\n书: 0/7\n", back(R.id.me_fragment_tv_meirimubiao));
        // Only digits are taken, at most 7, so the 我 page can read the target.
        row(goals, R.id.draglistview_meirimubiao_fojing, 1).findViewById(R.id.tv_shuliang_meirimubiao).performClick();
        // From 1x2345678901 the x is dropped and input stops at seven digits, giving 1234567.
        keys("1x2345678901");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[每日目标]\n[完成情况: 未完成]\n[列表计数]\n经: 0/1\n书: 0/1234567\n", back(R.id.me_fragment_tv_meirimubiao));
    }

    @Test
    public void listGoalsAreDraggedIntoOrder() {
        listGoals();
        setmeirimubiao goals = goals();
        // Dragging row 0 to position 1 reorders both the stored goal list and the 我 page text.
        drag(laidOut(goals.findViewById(R.id.draglistview_meirimubiao_fojing)), 0, 1);
        assertEquals("书&&&经", prefs("meirimubiao").getString("meirimubiao_fojing", ""));
        assertEquals("[每日目标]\n[完成情况: 未完成]\n[列表计数]\n书: 0/2\n经: 0/1\n", back(R.id.me_fragment_tv_meirimubiao));
    }

    @Test
    public void theBackgroundColourIsUsedByLaterScreensAndAfterARestart() {
        start();
        page(R.id.btn_main_wo);
        menu(activity, "设置");
        settings s = next(activity, settings.class);
        // Choosing radio_baise makes a statistics screen opened afterwards white.
        click(s, R.id.radio_baise);
        assertEquals(Color.WHITE, colour(statistics().findViewById(R.id.Line_bendi_shuliangtongji)));

        click(s, R.id.radio_zdy);
        View picker = ((ViewGroup) s.findViewById(R.id.Line_settings_xuanseqi)).getChildAt(0);
        // A press at x 0, y 5 in the picker is expected to give red, which then shows on the
        // settings row and on a goals screen opened later.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 5, 0));
        assertEquals(Color.RED, colour(s.findViewById(R.id.Line_settings_xuanseqi)));
        assertEquals(Color.RED, colour(goals().findViewById(R.id.tv_setmeirimubiao_fohao)));

        // Public.BackColor is overwritten before a fresh start, so red on the next statistics
        // screen must come from the stored choice and not from the static field.
        Public.BackColor = "#a15b15";
        start();
        assertEquals(Color.RED, colour(statistics().findViewById(R.id.Line_bendi_shuliangtongji)));
        page(R.id.btn_main_wo);
        menu(activity, "设置");
        s = next(activity, settings.class);
        // Settings reopen with the custom-colour option still checked.
        assertTrue(((RadioButton) s.findViewById(R.id.radio_zdy)).isChecked());
    }

    yunduantongbu backup() {
        page(R.id.btn_main_wo);
        menu(activity, "备份与加载");
        yunduantongbu y = next(activity, yunduantongbu.class);
        // The backup screen is opened from the 我 menu and its save button is pressed straight
        // away.
        click(y, R.id.yongduantongbu_shangchuanshuju);
        return y;
    }

    @Test
    public void backupSavesAllDataAndLoadingItReplacesTheDataAndEndsTheApp() throws Exception {
        withItems("甲", "");
        countFree(0, 2);
        yunduantongbu y = backup();
        // The backup is a single file, backup.db, in the app's external files directory.
        File file = new File(app.getExternalFilesDir(null), "backup.db");
        assertEquals("保存完毕", toast());
        String shown = text(y, R.id.yongduantongbu_shangci);
        // The status text starts with the save time and ends with the file path and where that
        // file sits on the phone's storage.
        assertTrue(shown, shown.startsWith("上次保存数据文件时间: 2026年12月18日"));
        assertTrue(shown, shown.endsWith("\n文件路径: " + file + "\n文件应该在: 手机储存/Android/data/com.calneza.tiantianjishu/files/backup.db"));
        try (ZipFile zip = new ZipFile(file)) {
            // The file opens as a zip archive and must hold each of the four prefs XML files named
            // here.
            for (String name : new String[]{"default.xml", "fohaojishu.xml", "fohaojishu_date_list.xml", "fohao.xml"}) {
                assertTrue(name, zip.getEntry(name) != null);
            }
        }
        // One more count after saving makes the stored day count 3, so the reload can be seen to
        // restore the saved 2.
        countFree(0, 1);

        click(y, R.id.yongduantongbu_tongbushuju);
        // The load button starts a GET_CONTENT picker that accepts any type.
        Intent pick = shadowOf(y).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("*/*", pick.getType());
        // A cancelled pick only shows a toast.
        shadowOf(y).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("取消", toast());
        click(y, R.id.yongduantongbu_tongbushuju);
        // Pickers hand back content URIs.
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/backup.db");
        // Robolectric's content resolver serves the backup file's bytes for the picked URI.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
        shadowOf(y).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // A confirmation dialog appears before any data is overwritten.
        assertEquals("确定要载入吗?之前的数据会丢失!", title());
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("载入完毕,请重新启动软件", toast());
        // After loading, the screen finishes and the day count reads 2 from the backup, not the 3
        // counted after saving.
        assertTrue(y.isFinishing());
        String counts = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/fohaojishu.xml").toPath()), "UTF-8");
        assertTrue(counts, counts.contains("<string name=\"2026/12/18||||||||甲\">2</string>"));
        // The app ends itself 3 s later with Process.killProcess, which Robolectric only records.
        for (int i = 0; i < 60 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aBackupFileOpenedWithTheAppAsksBeforeLoading() {
        start();
        backup();
        // A VIEW intent for the backup file with type octet-stream must resolve to yunduantongbu,
        // so opening the file from elsewhere lands in this screen.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(app.getExternalFilesDir(null), "backup.db")), "application/octet-stream");
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(yunduantongbu.class.getName(), handler.activityInfo.name);
        // Started with that intent, the screen asks before loading, and declining finishes it.
        yunduantongbu opened = Robolectric.buildActivity(yunduantongbu.class, view.setClassName(app, handler.activityInfo.name)).setup().get();
        assertEquals("确定要载入吗?之前的数据会丢失!", title());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(opened.isFinishing());
    }

    @Test
    public void aFailedBackupOrLoadSaysSoAndKeepsTheData() throws Exception {
        withItems("甲", "");
        countFree(0, 2);
        File dir = app.getExternalFilesDir(null);
        assertTrue(new File(dir, "backup.db").mkdirs()); // a folder in the way: the write fails
        yunduantongbu y = backup();
        assertEquals("保存失败", toast());
        // A failed save stores no last-backup time.
        assertEquals("", prefs("default").getString("beifen_shangcibeifentime", ""));

        File notes = new File(dir, "notes.txt");
        // A plain text file picked as a backup fails to load after confirmation. The screen stays
        // open and the stored counts are unchanged.
        Files.write(notes.toPath(), "不是备份".getBytes("UTF-8"));
        click(y, R.id.yongduantongbu_tongbushuju);
        shadowOf(y).receiveResult(shadowOf(y).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("载入失败", toast());
        assertFalse(y.isFinishing());
        String counts = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/fohaojishu.xml").toPath()), "UTF-8");
        assertTrue(counts, counts.contains("<string name=\"2026/12/18||||||||甲\">2</string>"));
    }

    @Test
    public void helpShowsEachCategoryAndCopiesTheContact() {
        start();
        page(R.id.btn_main_wo);
        menu(activity, "软件使用说明");
        ruanjianshiyongshuoming help = next(activity, ruanjianshiyongshuoming.class);
        ListView left = help.findViewById(R.id.ruanjianshiyongshuoming_left);
        ListView right = help.findViewById(R.id.draglistview_shuoming);
        assertEquals("软件介绍", help.getTitle().toString());
        // The entry count of the right-hand list for each of the ten categories on the left, in
        // order.
        int[] entries = {3, 2, 2, 2, 3, 1, 1, 2, 1, 1};
        for (int i = 0; i < entries.length; i++) {
            // Clicking a category sets the screen title to that category's name.
            left.performItemClick(null, i, i);
            assertEquals(left.getItemAtPosition(i), help.getTitle().toString());
            assertEquals(entries[i], right.getAdapter().getCount());
        }
        // After the loop, the last category is showing, and its single row is the contact line.
        assertEquals("联系作者: wx_example_user [点击可复制微信]", ((TextView) row(help, R.id.draglistview_shuoming, 0).findViewById(R.id.tv_shuoming_neirong)).getText().toString());
        // Clicking the row copies the contact id to the clipboard and shows a toast.
        right.performItemClick(null, 0, 0);
        assertEquals("已复制作者微信,添加时请备注天天计数", toast());
        assertEquals("wx_example_user", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void agreementAndPolicyLoadTheirPages() {
        start();
        page(R.id.btn_main_wo);
        String[][] pages = {{"用户协议", "http://app-docs.example/docs/userpolicy.htm"}, {"隐私政策", "http://app-docs.example/docs/policy.htm"}};
        // Each menu entry opens xieyi with its own title and loads its own page address into the
        // WebView.
        for (String[] p : pages) {
            menu(activity, p[0]);
            xieyi x = next(activity, xieyi.class);
            assertEquals(p[0], x.getTitle().toString());
            assertEquals(p[1], shadowOf((WebView) x.findViewById(R.id.xieyi_webview)).getLastLoadedUrl());
        }
    }
}
