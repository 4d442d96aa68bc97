/*
 * Turns a ListView into a long-press, drag-to-reorder list for Public.list_jhnf_edit_and_start.
 * ACTION_DOWN snapshots the touched row and posts a long-press runnable. If the finger stays
 * within TOUCH_SLOP until the timeout, startDrag floats the snapshot in a WindowManager overlay.
 * Moves then reposition the overlay, swap rows through DragAdapter_jhjs_edit_and_start and scroll
 * near the edges. On release, stopDrag shifts the list from Public.kshd_jhjs_edit_and_start to the
 * final dragPosition and stores it in the "jihualiebiao_list" preferences under the key in
 * Public.jhjs_edit_and_start_planname. The drag flag Public.tuodongzhuangtai is shared with
 * DragListView_fojingjishu.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class DragListView_jhjs_edit_and_start extends ListView {

    //其中一个拖动的ImageView
    private ImageView dragImageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    //点击位置，拖动中显示隐藏视图
    private int dragPosition;
    //点击时候的Bitmap
    private Bitmap mCurItemBmp;

    // 手指点击位置与item顶部的距离
    private int offsetViewTop;
    // 控件顶部与屏幕顶部的距离
    private int offsetScreenTop;

    // 上一次点击时候的位置
    private int mLastMotionX;
    /**
     * Holds the down point for the slop check, and during a drag the previous y used by
     * scrollListView.
     */
    private int mLastMotionY;

    private boolean mIsLongTouch;
    /**
     * Moving more than this many pixels on either axis before the timeout cancels the long press.
     */
    private final int TOUCH_SLOP = 20;

    public DragListView_jhjs_edit_and_start(Context context) {
        super(context);
    }

    /**
     * The long-press runnable is built here; when it fires it flags the drag and floats the bitmap
     * captured on the last ACTION_DOWN.
     */
    public DragListView_jhjs_edit_and_start(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                mIsLongTouch = true;
                startDrag(mCurItemBmp, mLastMotionY);
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled before super, so the order is saved on release before onTouchEvent runs; its own
        // stopDrag then finds the flag down and the overlay gone, and does nothing.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(mLongPressRunnable);
            stopDrag();
        }

        return super.dispatchTouchEvent(ev);
    }

    // 长按时间到达后开始拖动
    private Runnable mLongPressRunnable;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();//相对父控件
        int y = (int) ev.getY();//相对父控件
        int rawY = (int) ev.getRawY();//绝对

        // Only a down event sets up a possible drag; it also ends any drag still in progress and
        // cancels a long press left pending.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            mLastMotionX = x;
            mLastMotionY = y;
            mIsLongTouch = false;

            //stopDrag，找到要拖动的item，根据位置
            stopDrag();

            removeCallbacks(mLongPressRunnable);
            //找到要拖动的条目的序号
            dragPosition = pointToPosition(x, y);//相对父控件的坐标

            // No row under the finger means no long press is posted, so this gesture cannot become
            // a drag.
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }

            //如果达到系统默认的长按时间，就执行long_press
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());

            //换算成可见子View的下标（减去前面不可见的条目）
            int index = dragPosition - getFirstVisiblePosition();

            //找到要拖动的entry
            ViewGroup entry = (ViewGroup) getChildAt(index);

            //获得项目距离屏幕的top距离、以及与view的top差值
            //rawY, y, top三个经常用在算法中
            offsetScreenTop = rawY - y;//绝对
            // Example: rawY 620, y 400 and row top 370 give offsetScreenTop 220 and offsetViewTop
            // 30; startDrag then places the overlay at 400 - 30 + 220 = 590, the row's top on
            // screen.
            offsetViewTop = y - entry.getTop();//相对父控件

            // 获取当前item的Bitmap，做ImageView的作用
            entry.setDrawingCacheEnabled(true);
            // The drawing cache is enabled only while capturing the row image that startDrag
            // displays.
            mCurItemBmp = Bitmap.createBitmap(entry.getDrawingCache());
            entry.setDrawingCacheEnabled(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    //向listview中添加一个drag view，改变其他item位置
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int moveY = (int)ev.getY();
        int moveX = (int)ev.getX();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:

                // Leaving the 20 px slop before the timeout cancels the long press, so ordinary
                // scrolling is unaffected.
                if ((Math.abs(mLastMotionX - moveX) > TOUCH_SLOP)
                        || Math.abs(mLastMotionY - moveY) > TOUCH_SLOP) {

                    removeCallbacks(mLongPressRunnable);
                }

                // Consuming the move stops ListView scrolling during a drag; the row now at
                // dragPosition is kept hidden, since the overlay shows it.
                if(mIsLongTouch){

                    onDrag(moveY);

                    // 隐藏当前位置的item
                    getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);

                    return true;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);

                if (mIsLongTouch) {
                    stopDrag();
                    // Makes the row at the final position visible again after the drag.
                    getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
                    mIsLongTouch = false;
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    //开始拖动
    private void startDrag(Bitmap bm, int y) {
        // 创建拖动的镜像
        int[] xy = new int[2];
        // Only the x coordinate is used, aligning the overlay with the list's left edge.
        getLocationInWindow(xy);

        // Saves the starting row for stopDrag and raises the shared drag flag that makes stopDrag
        // persist the result.
        Public.kshd_jhjs_edit_and_start = dragPosition;
        Public.tuodongzhuangtai = true;//开始拖动

        windowParams = new WindowManager.LayoutParams();

        windowParams.gravity = Gravity.TOP | Gravity.LEFT;

        //通过设置x,y 坐标来设置View绘制的起点，从左上角开始
        windowParams.x = xy[0];
        windowParams.y = y - offsetViewTop + offsetScreenTop;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置flags
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        ;

        // The flags above keep the overlay from taking focus or touches, so the list keeps
        // receiving the gesture; zero means no show or hide animation.
        windowParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);

        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // dragImageView being non-null is how stopDrag knows the overlay must be removed from the
        // window manager.
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;
    }

    private void onDrag(int y) {
        // 更新镜像的位置
        // 镜像不超出列表底部
        int maxY = offsetViewTop + getHeight() - dragImageView.getHeight();
        // The overlay moves only while the finger's row top lies between the list top and the top
        // of the last visible child, with y at most maxY; swapping and scrolling below still run
        // on every move.
        if (dragImageView != null && y-offsetViewTop >= 0
                && y-offsetViewTop <= getChildAt(getChildCount() - 1).getTop()
                && y <= maxY) {
            // 设置拖动图标图片透明度
            windowParams.alpha = 0.8f;
            windowParams.y = y - offsetViewTop + offsetScreenTop;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }

        // 改变drag item的位置
        onChange(y);
        // 滚动效果
        scrollListView(y);
    }

    private void scrollListView(int y) {
        //拖到列表上/下三分之一区域时滚动列表
        View selectedView = getChildAt(dragPosition
                - getFirstVisiblePosition());

        // diffY is positive when the finger has moved up since the previous step.
        int diffY = mLastMotionY - y;

        // With height 600, y 150 after 170 lies in the top third and moves up, so the dragged row
        // with top 80 is set to top 100, showing rows above; past 400 and moving down, the list
        // scrolls the other way.
        if (y < getHeight() / 3 && y < mLastMotionY) {
            setSelectionFromTop(dragPosition, selectedView.getTop()
                    + diffY);
        } else if (y > getHeight() / 3 * 2 && y > mLastMotionY) {
            setSelectionFromTop(dragPosition, selectedView.getTop()
                    + diffY);
        }
        // Updated on every drag step, so the next step measures its direction from here.
        mLastMotionY = y;
    }

    private void onChange(int y) {
        //拖动过的position，即当前手势下在数据列表中的position
        int tempPosition = pointToPosition(0, y);
        // pointToPosition is checked at x 0, so only y selects the row; a point on no row leaves
        // the position unchanged.
        if (tempPosition == AdapterView.INVALID_POSITION)
            tempPosition = dragPosition;//出界
        // Crossing into another row makes the adapter swap the two rows and moves the hidden slot
        // there; dragPosition then follows the finger.
        if (dragPosition != tempPosition) {
            ((DragAdapter_jhjs_edit_and_start) getAdapter()).change(dragPosition, tempPosition);//真正的交换
            switchVisibility(dragPosition, tempPosition);
        }
        dragPosition = tempPosition;
    }

    /**
     * Both positions must be visible, because getChildAt is indexed from the first visible row.
     */
    private void switchVisibility(int itemTopPosition, int itemBottomPosition) {
        getChildAt(itemTopPosition - getFirstVisiblePosition()).setVisibility(
                View.VISIBLE);
        getChildAt(itemBottomPosition - getFirstVisiblePosition()).setVisibility(
                View.INVISIBLE);
    }

    /**
     * Runs on every down and release. The list is rebuilt and saved only while the shared flag is
     * raised, and any attached overlay is removed.
     */
    public void stopDrag() {
        if (Public.tuodongzhuangtai) {
            // 交换
            System.out.println(dragPosition);
            Public.tuodongzhuangtai = false;//结束拖动
            System.out.println(Public.kshd_jhjs_edit_and_start + "->" + dragPosition);
            System.out.println(dragPosition + "->" + "标题" + Public.kshd_jhjs_edit_and_start);
            // The copy preserves the pre-move order, so the sets below never read a value they
            // already overwrote.
            Public.list_jhnf_edit_and_start2.clear();
            for (int i = 0; i < Public.list_jhnf_edit_and_start.size(); i++) {
                Public.list_jhnf_edit_and_start2.add(Public.list_jhnf_edit_and_start.get(i));
            }
            // Start minus end: positive when the row moved up, negative when it moved down, and
            // zero means nothing changed.
            int juli = Public.kshd_jhjs_edit_and_start - dragPosition;
            if (juli != 0) {
                if (juli == 1 || juli == -1) {
                    // Adjacent rows swap: start 1, end 2 puts old[1] at 2 and old[2] at 1.
                    Public.list_jhnf_edit_and_start.set(dragPosition, Public.list_jhnf_edit_and_start2.get(Public.kshd_jhjs_edit_and_start));
                    Public.list_jhnf_edit_and_start.set(Public.kshd_jhjs_edit_and_start, Public.list_jhnf_edit_and_start2.get(dragPosition));
                } else if (juli > 0) {
                    //从dragPosition到dragposition+juli都要替换一遍，包括自己
                    Public.list_jhnf_edit_and_start.set(dragPosition, Public.list_jhnf_edit_and_start2.get(Public.kshd_jhjs_edit_and_start));
                    // Upward move, e.g. start 4, end 1: list[1] = old[4], then list[2..4] =
                    // old[1..3].
                    for (int i = dragPosition + 1; i <= dragPosition + juli; i++) {
                        Public.list_jhnf_edit_and_start.set(i, Public.list_jhnf_edit_and_start2.get(i - 1));
                    }
                } else {
                    //从dragposition+juli+1到dragposition都要往前挪一个位置，不包括自己
                    Public.list_jhnf_edit_and_start.set(dragPosition, Public.list_jhnf_edit_and_start2.get(Public.kshd_jhjs_edit_and_start));
                    int j = Public.kshd_jhjs_edit_and_start;

                    System.out.println(Math.abs(juli));
                    System.out.println(j+"|");
                    // Downward move, e.g. start 1, end 4: list[4] = old[1], then list[1..3] =
                    // old[2..4].
                    while (j < dragPosition) {
                        System.out.println(j+"|||");
                        Public.list_jhnf_edit_and_start.set(j, Public.list_jhnf_edit_and_start2.get(j + 1));
                        j++;
                    }
                }
                // Saved once for any non-zero move, after whichever branch ran.
                save_edit_or_start_list();
            }
        }

        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * Joins Public.list_jhnf_edit_and_start with "&&&" (["a","b"] becomes "a&&&b", a single entry
     * is stored alone) and stores it in "jihualiebiao_list"; the key comes from
     * Public.jhjs_edit_and_start_planname, so each plan name keeps its own order.
     */
    public void save_edit_or_start_list() {
        SharedPreferences prefs;
        prefs = getContext().getSharedPreferences(
                "jihualiebiao_list",
                Context.MODE_PRIVATE);
        String jhlb_list_str_backup = "";
        String bianliliebiao = "";
        int count = 0;

        // An empty list leaves the joined string empty, and that empty string is still written
        // under the key.
        if (Public.list_jhnf_edit_and_start.size() == 0) {
            Public.list_jhnf_edit_and_start.clear();
        } else if (Public.list_jhnf_edit_and_start.size() == 1) {
            bianliliebiao = Public.list_jhnf_edit_and_start.get(0);
        } else {
            for (String x : Public.list_jhnf_edit_and_start) {
                if (count == 0) {
                    jhlb_list_str_backup = x;
                    bianliliebiao = jhlb_list_str_backup;
                } else {
                    jhlb_list_str_backup = jhlb_list_str_backup + "&&&" + x;
                    bianliliebiao = bianliliebiao + "&&&" + x;
                }
                count++;
            }
            bianliliebiao = jhlb_list_str_backup;
        }
        SharedPreferences.Editor pre_editor = prefs.edit();
        pre_editor.putString(Public.jhjs_edit_and_start_planname,
                bianliliebiao);
        // commit is synchronous, so the order is persisted before stopDrag continues.
        pre_editor.commit();
        System.out.println("计划名称: " + Public.jhjs_edit_and_start_planname);
    }
}
