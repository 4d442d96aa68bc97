package com.calneza.tiantianjishu;

import static com.calneza.tiantianjishu.JihuaTest.answer;
import static com.calneza.tiantianjishu.JihuaTest.back;
import static com.calneza.tiantianjishu.JihuaTest.click;
import static com.calneza.tiantianjishu.JihuaTest.items;
import static com.calneza.tiantianjishu.JihuaTest.open;
import static com.calneza.tiantianjishu.JihuaTest.rows;
import static com.calneza.tiantianjishu.JihuaTest.set;
import static com.calneza.tiantianjishu.JihuaTest.tapRow;
import static com.calneza.tiantianjishu.JihuaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** 计划计数: editing a plan's items, a new plan's staged items, and plan names. */
@Config(qualifiers = "w480dp-h1600dp")
public class JihuaBianjiTest extends AppTest {

    @Before
    public void resetPlans() {
        Public.list_jhnf_edit_add.clear();
        Public.list_jhnf_edit_and_start.clear();
        Public.jhjs_plan_list.clear();
        prefs("default").edit().putString("bendi_fohao", "甲&&&乙").commit();
        prefs("jihualiebiao_name").edit().putString("jihualiebiao_name", "早课").commit();
        prefs("jihualiebiao_list").edit().putString("早课", "一").commit();
    }

    /** Item 一, repeated twice, saved before a count type, sound switch or sound was chosen. */
    void unsetItem(String file) {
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
        click(item, R.id.jhjs_item_edit_btn_jian_chongfu);
        assertEquals("不能再减了", toast());
        click(item, R.id.jhjs_item_edit_btn_change_itemname);
        answer("一号");
        back(editC);

        tapRow(editC.get(), R.id.draglistview_jhjs_edit_and_start, 0, R.id.tv_jhjs_settings);
        item = next(editC.get(), jhjs_item_edit.class);
        assertEquals("2", text(item, R.id.jhjs_item_edit_ed_chongfu));
        assertTrue(((CheckBox) item.findViewById(R.id.jhjs_item_edit_cb_sound_swich)).isChecked());
        assertEquals("0时0分30秒", text(item, R.id.jhjs_item_edit_tv_amount_or_time));
    }

    @Test
    public void aStagedItemStaysAtOneRepeatAndARenameKeepsTheDefaultsItWasShownWith() {
        unsetItem("jihualiebiao_list_info_linshi");
        start();
        page(R.id.btn_main_jihuajishu);
        menu(activity, "添加计划");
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

        assertEquals("一号\n计数项目:甲\n计数类型: 倒计时\n时长: 0时0分30秒\n计数间隔: 2秒|", items(addC.get()));
        assertEquals("2|", rows(addC.get(), R.id.draglistview_jhnf_edit_add, R.id.tv_jhnf_edit_add_lscs));
    }

    @Test
    public void aPlanNameWithASlashIsRefused() {
        start();
        page(R.id.btn_main_jihuajishu);
        tapRow(activity, R.id.draglistview_jhnf, 0, R.id.tv_jhnf_name);
        jhjs_edit_and_start edit = next(activity, jhjs_edit_and_start.class);
        click(edit, R.id.jhjs_edit_and_start_btn_change_name);
        answer("早/课");
        assertEquals("计划名称不能包含/", toast());
        assertEquals("早课", text(edit, R.id.jhjs_edit_and_start_tv_planname));

        menu(activity, "添加计划");
        jhnf_addnewjh add = next(activity, jhnf_addnewjh.class);
        set(add, R.id.ed_jhnf_addnewjh_name, "晚/课");
        click(add, R.id.btn_jhnf_addnewjh_editok);
        assertEquals("计划名称不能包含/", toast());
        assertFalse(add.isFinishing());
        assertEquals("早课", prefs("jihualiebiao_name").getString("jihualiebiao_name", ""));
    }
}
