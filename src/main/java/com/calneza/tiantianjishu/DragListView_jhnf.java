/*
 * Drag-sorted plan list that, at the end of a drag it started, moves the plan name in
 * Public.jhjs_plan_list from Public.kshd to dragPosition. It saves the list joined by "&&&" before
 * the base class finishes the drag.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

/**
 * 计划列表: 长按拖动排序, 松手时把新顺序存入Public.jhjs_plan_list和"jihualiebiao_name"
 */
public class DragListView_jhnf extends DragListView {

    public DragListView_jhnf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void stopDrag() {
        if (Public.tuodongzhuangtai) {
            // Clearing the flag first means a second stopDrag call neither moves nor saves again.
            Public.tuodongzhuangtai = false;
            //把kshd位置的计划移到dragPosition
            Public.jhjs_plan_list.add(dragPosition, Public.jhjs_plan_list.remove(Public.kshd));
            SharedPreferences sp = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("jihualiebiao_name", Context.MODE_PRIVATE);
            sp.edit().putString("jihualiebiao_name", String.join("&&&", Public.jhjs_plan_list)).commit();
        }
        super.stopDrag();
    }
}
