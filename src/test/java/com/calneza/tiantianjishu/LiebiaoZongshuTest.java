/*
 * Robolectric tests drive the 列表计数 and 总数计数 pages through the real UI and check both the row text
 * and the SharedPreferences entries each action writes. The helpers find whichever drag list the
 * open page holds and reach row views by position, so one set of helpers serves both pages.
 * openPage seeds the "&&&"-joined item string before start(), which lets each test begin with
 * known rows. The dialog tests open a row's settings through rowDialog and then click its buttons.
 * The full-screen tests switch to the zongshujishu_ziyouquanpingmoshi activity and back.
 */
package com.calneza.tiantianjishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The 列表计数 and 总数计数 pages: add, count, edit, delete, reorder, full screen. */
public class LiebiaoZongshuTest extends AppTest {

    /**
     * Both pages reuse the same row view ids, so only the list id differs; the 列表计数 list is tried
     * first and the 总数计数 list is the fallback.
     */
    ListView list() {
        ListView list = activity.findViewById(R.id.draglistview_fojingjishu);
        return list != null ? list : activity.findViewById(R.id.draglistview_zongshujishu);
    }

    <T extends View> T row(int position, int id) {
        // getChildAt indexes laid-out child views rather than adapter positions, so a row that is
        // not currently laid out gives null and the chained findViewById throws.
        return list().getChildAt(position).findViewById(id);
    }

    String name(int position) {
        return ((TextView) row(position, R.id.tv_name_fojingjishu)).getText().toString();
    }

    String shown(int position) {
        return ((TextView) row(position, R.id.tv_shuliang_fojingjishu)).getText().toString();
    }

    /**
     * commit() writes synchronously, so the items are stored before start() builds the page that
     * reads them.
     */
    void openPage(String key, String items, int button) {
        prefs("default").edit().putString(key, items).commit();
        start();
        page(button);
    }

    /** The row's 设置 dialog. */
    Dialog rowDialog(int position) {
        // The view with the delete id opens the row's settings dialog; idle() lets it show so
        // getLatestDialog returns it rather than an older dialog.
        row(position, R.id.tv_delete_fojingjishu).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    void addFromMenu(String title, String name) {
        menu(activity, title);
        type(name);
        // The tests depend on the add dialog's negative button being the one that saves the typed
        // name.
        button(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void addListItemsFromTheMenu() {
        start();
        page(R.id.btn_main_liebiaojishu);
        addFromMenu("添加项目", "心经");
        addFromMenu("添加项目", "金刚经");
        // After the two adds, the second name sits at position 1, so rows keep the order in which
        // they were added.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("金刚经", name(1));
        addFromMenu("添加项目", "心经");
        assertEquals("存在重复", toast());
        // "&&&" is the separator in the stored item string, so a name containing it is refused
        // with a toast.
        addFromMenu("添加项目", "乙&&&丙");
        assertEquals("请不要出现\" &&&\"", toast());
        // An empty name adds nothing: the stored string below still holds only the two names.
        addFromMenu("添加项目", "");
        assertEquals("心经&&&金刚经", prefs("default").getString("bendi_fojing", ""));
    }

    @Test
    public void tapsOnARowCountTheListItemForEveryPeriod() {
        openPage("bendi_fojing", "甲&&&乙", R.id.btn_main_liebiaojishu);
        // The image, the name and the count text each count one tap, so three clicks give "3".
        row(1, R.id.drag_list_item_image_fojingjishu).performClick();
        row(1, R.id.tv_name_fojingjishu).performClick();
        row(1, R.id.tv_shuliang_fojingjishu).performClick();
        assertEquals("3", shown(1));
        // One tap updates per-day, per-year and per-month counts, with the parts of each key
        // joined by runs of "|", plus an all-time count with no date in its key.
        assertEquals(3, prefs("bendi_fojing_shuliang").getInt("2026/12/18||||||||乙", 0));
        assertEquals(3, prefs("bendi_fojing_shuliang").getInt("2026||||||||乙", 0));
        assertEquals(3, prefs("bendi_fojing_shuliang").getInt("2026|||12||||||||乙", 0));
        assertEquals(3, prefs("quanbufojing_shuliang").getInt("乙", 0));
        // The counted name is also listed under the year, the month and all time.
        assertEquals("乙", prefs("jinnianfojingdatelist").getString("jinnianfojingdatelist2026", ""));
        assertEquals("乙", prefs("benyuefojingdatelist").getString("benyuefojingdatelist2026|||||12", ""));
        assertEquals("乙", prefs("quanbufojingdatelist").getString("quanbufojingdatelist", ""));
        page(R.id.btn_main_wo);
        String today = ((TextView) activity.findViewById(R.id.me_fragment_jinritongji_nologin)).getText().toString();
        assertTrue(today, today.contains("[列表计数]\n乙: 3"));
    }

    @Test
    public void aListPageLeftOpenPastMidnightRecordsTheNameForTheNewDay() {
        openPage("bendi_fojing", "甲", R.id.btn_main_liebiaojishu);
        row(0, R.id.tv_name_fojingjishu).performClick();
        // The clock moves ahead by 86400000 ms (one day) while the page stays open, so the second
        // tap must land in the next day's name list.
        SystemClock.setCurrentTimeMillis(1797580800000L + 86400000L);
        row(0, R.id.tv_name_fojingjishu).performClick();
        assertEquals("甲", prefs("fojingdatelist").getString("fojingdatelist2026/12/19", ""));
    }

    @Test
    public void aListRowsDialogSetsTodaysCountDeletesAndCloses() {
        openPage("bendi_fojing", "甲&&&乙", R.id.btn_main_liebiaojishu);
        // This tap makes today's count 1 first; the confirmed 7 then shows that the dialog
        // replaces the count instead of adding to it.
        row(0, R.id.tv_name_fojingjishu).performClick();
        Dialog d = rowDialog(0);
        ((EditText) d.findViewById(R.id.ed_dialog_fojingjishuset_shuliang)).setText("7");
        d.findViewById(R.id.btn_dialog_fojingjishuset_confirm).performClick();
        assertEquals("7", shown(0));
        assertEquals(7, prefs("bendi_fojing_shuliang").getInt("2026/12/18||||||||甲", 0));
        d = rowDialog(0);
        ((EditText) d.findViewById(R.id.ed_dialog_fojingjishuset_shuliang)).setText("七");
        d.findViewById(R.id.btn_dialog_fojingjishuset_confirm).performClick();
        assertEquals("请输入数量", toast());
        assertEquals("7", shown(0));

        d = rowDialog(0);
        d.findViewById(R.id.btn_dialog_fojingjishuset_back).performClick();
        assertFalse(d.isShowing());

        d = rowDialog(0);
        d.findViewById(R.id.btn_dialog_fojingjishuset_delete).performClick();
        idle();
        // The default of -1 tells a missing key from a stored one; reading 0 means deletion writes
        // the all-time count as zero instead of removing it.
        assertEquals(0, prefs("quanbufojing_shuliang").getInt("甲", -1));
        assertEquals("乙", prefs("default").getString("bendi_fojing", ""));
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("乙", name(0));
    }

    @Test
    public void listItemsKeepTheirDraggedOrder() {
        openPage("bendi_fojing", "甲&&&乙&&&丙", R.id.btn_main_liebiaojishu);
        // Dragging row 0 to position 2 turns 甲乙丙 into 乙丙甲 in storage. Leaving the page and
        // returning rebuilds the list from that stored order.
        drag(list(), 0, 2);
        assertEquals("乙&&&丙&&&甲", prefs("default").getString("bendi_fojing", ""));
        page(R.id.btn_main_wo);
        page(R.id.btn_main_liebiaojishu);
        assertEquals("乙", name(0));
        assertEquals("甲", name(2));
    }

    @Test
    public void addTotalItemsFromTheMenu() {
        start();
        page(R.id.btn_main_zongshujishu);
        // On this page the menu title is "添加列表项目", not "添加项目".
        addFromMenu("添加列表项目", "步数");
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("步数", name(0));
        addFromMenu("添加列表项目", "步数");
        assertEquals("存在重复", toast());
        assertEquals("步数", prefs("default").getString("zongshujishu", ""));
    }

    @Test
    public void tapsOnATotalRowAddToItsTotal() {
        // Totals use undated keys. The seeded 5 shows on open, and two taps raise it to 7.
        prefs("zongshujishu_shuliang").edit().putInt("乙", 5).commit();
        openPage("zongshujishu", "甲&&&乙", R.id.btn_main_zongshujishu);
        assertEquals("5", shown(1));
        row(1, R.id.tv_name_fojingjishu).performClick();
        row(1, R.id.drag_list_item_image_fojingjishu).performClick();
        assertEquals("7", shown(1));
        assertEquals(7, prefs("zongshujishu_shuliang").getInt("乙", 0));
    }

    @Test
    public void aTotalRowsDialogSetsTheTotalAndDeletes() {
        openPage("zongshujishu", "甲&&&乙", R.id.btn_main_zongshujishu);
        Dialog d = rowDialog(1);
        ((EditText) d.findViewById(R.id.ed_dialog_fojingjishuset_shuliang)).setText("40");
        d.findViewById(R.id.btn_dialog_fojingjishuset_confirm).performClick();
        assertEquals("40", shown(1));
        assertEquals(40, prefs("zongshujishu_shuliang").getInt("乙", 0));
        d = rowDialog(1);
        ((EditText) d.findViewById(R.id.ed_dialog_fojingjishuset_shuliang)).setText("四十");
        d.findViewById(R.id.btn_dialog_fojingjishuset_confirm).performClick();
        assertEquals("请输入数量", toast());
        assertEquals(40, prefs("zongshujishu_shuliang").getInt("乙", 0));
        d = rowDialog(1);
        d.findViewById(R.id.btn_dialog_fojingjishuset_delete).performClick();
        idle();
        // As with list items, deleting keeps the total's key but sets it to 0.
        assertEquals(0, prefs("zongshujishu_shuliang").getInt("乙", -1));
        assertEquals("甲", prefs("default").getString("zongshujishu", ""));
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void totalItemsKeepTheirDraggedOrder() {
        openPage("zongshujishu", "甲&&&乙&&&丙", R.id.btn_main_zongshujishu);
        // Moving the last row to the top turns 甲乙丙 into 丙甲乙.
        drag(list(), 2, 0);
        assertEquals("丙&&&甲&&&乙", prefs("default").getString("zongshujishu", ""));
        page(R.id.btn_main_wo);
        page(R.id.btn_main_zongshujishu);
        assertEquals("丙", name(0));
    }

    @Test
    public void fullScreenCountsTheChosenTotalItem() {
        // The seeded "旧" shows that full-screen counting appends names to this list instead of
        // overwriting it.
        prefs("zongshujishulist").edit().putString("zongshujishulist", "旧").commit();
        openPage("zongshujishu", "甲&&&乙", R.id.btn_main_zongshujishu);
        menu(activity, "全屏模式");
        zongshujishu_ziyouquanpingmoshi full = next(activity, zongshujishu_ziyouquanpingmoshi.class);
        Spinner spinner = full.findViewById(R.id.zongshujishu_ziyouquanpingmoshi_mainSpinner);
        // Index 1 picks 乙, the second stored item.
        spinner.setSelection(1);
        idle();
        TextView counter = full.findViewById(R.id.zongshujishu_ziyouquanpingmoshi_jishuqi);
        fingerDown(counter, 1);
        fingerDown(counter, 2);
        assertEquals("2", counter.getText().toString());
        // 乙 is joined after the existing "旧" with "&&&".
        assertEquals("旧&&&乙", prefs("zongshujishulist").getString("zongshujishulist", ""));
        full.finish();
        // Pausing and resuming the main activity makes the 总数计数 page show the total written in
        // full screen.
        main.pause().resume();
        idle();
        assertEquals("2", shown(1));
        // A tap on the page itself appends 甲 to the same list, so page and full screen share it.
        row(0, R.id.tv_name_fojingjishu).performClick();
        assertEquals("旧&&&乙&&&甲", prefs("zongshujishulist").getString("zongshujishulist", ""));
    }

    @Test
    public void fullScreenWithNoItemsCountsNothing() {
        start();
        page(R.id.btn_main_zongshujishu);
        menu(activity, "全屏模式");
        zongshujishu_ziyouquanpingmoshi full = next(activity, zongshujishu_ziyouquanpingmoshi.class);
        TextView counter = full.findViewById(R.id.zongshujishu_ziyouquanpingmoshi_jishuqi);
        fingerDown(counter, 1);
        // With no stored items, nothing is selected, so a touch writes no total at all.
        assertTrue(prefs("zongshujishu_shuliang").getAll().isEmpty());
    }
}
