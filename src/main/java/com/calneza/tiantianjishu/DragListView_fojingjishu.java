/*
 * Turns a ListView into a long-press, drag-to-reorder list whose order is saved in
 * SharedPreferences. A touch down on a row snapshots that row as a bitmap and posts a long-press
 * runnable. If the finger stays within TOUCH_SLOP until the timeout, startDrag floats the bitmap
 * in a WindowManager overlay. Each later move repositions the overlay, asks
 * DragAdapter_fojingjishu to swap rows and scrolls near the edges. On release, stopDrag rewrites
 * Public.list_fojingjishu from the start position in Public.kshd_fojingjishu to the final
 * dragPosition and saves it. Public.tuodongzhuangtai marks an active drag and is also read and
 * written by DragListView_jhjs_edit_and_start.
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

public class DragListView_fojingjishu extends ListView {

    //其中一个拖动的ImageView
    private ImageView dragImageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    /**
     * Starts as the touched row, then follows the finger through onChange while dragging, so it
     * always names the row that is currently hidden.
     */
    private int dragPosition;//点击位置，拖动中显示隐藏视图

    //点击时候的Bitmap
    private Bitmap mCurItemBmp;

    // 手指点击位置与item顶部的距离
    private int offsetViewTop;
    // 控件顶部与屏幕顶部的距离
    private int offsetScreenTop;
    private int mLastMotionX;
    private int mLastMotionY;
    private boolean mIsLongTouch;
    /**
     * Pixels the finger may move from the down point, on either axis, before the pending long
     * press is cancelled.
     */
    private final int TOUCH_SLOP = 20;

    public DragListView_fojingjishu(Context context) {
        super(context);
    }

    /**
     * The long-press runnable is built here; when it fires it marks the gesture as a drag and
     * floats the snapshot taken on the last ACTION_DOWN.
     */
    public DragListView_fojingjishu(Context context, AttributeSet attrs) {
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
        // This runs before super, so on release the long press is cancelled and stopDrag saves the
        // new order before onTouchEvent sees the same event; the second stopDrag there then finds
        // the flag cleared and the overlay removed, and does nothing.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {

            removeCallbacks(mLongPressRunnable);
            stopDrag();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Posted on ACTION_DOWN with the system long-press timeout; removed on release or once the
     * finger moves past TOUCH_SLOP.
     */
    private Runnable mLongPressRunnable;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int rawY = (int) ev.getRawY();

        // Only a down event prepares a possible drag; every other action goes straight to
        // ListView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            mLastMotionX = x;
            mLastMotionY = y;
            mIsLongTouch = false;

            //stopDrag，找到要拖动的item，根据位置
            stopDrag();

            removeCallbacks(mLongPressRunnable);

            //找到要拖动的条目的序号
            dragPosition = pointToPosition(x, y);

            // A touch on no row gives INVALID_POSITION; returning here skips posting the long
            // press, so no drag can start.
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
            offsetScreenTop = rawY - y;
            // offsetScreenTop is the list's top on screen and offsetViewTop is how far the finger
            // sits below the row top; e.g. rawY 500, y 300 and row top 280 give 200 and 20, so
            // startDrag places the overlay at 300 - 20 + 200 = 480, exactly over the row.
            offsetViewTop = y - entry.getTop();

            // 获取当前item的Bitmap，做ImageView的作用
            entry.setDrawingCacheEnabled(true);
            // The drawing cache is enabled only long enough to capture the row's current look,
            // which startDrag shows as the floating image.
            mCurItemBmp = Bitmap.createBitmap(entry.getDrawingCache());
            entry.setDrawingCacheEnabled(false);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int moveY = (int)ev.getY();
        int moveX = (int)ev.getX();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:

                // Moving more than 20 px on either axis before the timeout cancels the long press,
                // so an ordinary scroll never becomes a drag.
                if ((Math.abs(mLastMotionX - moveX) > TOUCH_SLOP)
                        || Math.abs(mLastMotionY - moveY) > TOUCH_SLOP) {

                    removeCallbacks(mLongPressRunnable);
                }

                // Returning true consumes the move, so ListView's own scrolling does not run
                // during a drag; the row at the current dragPosition is hidden on each move, which
                // leaves the floating image as its only visible copy.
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
                    // Shows again the row at the final dragPosition, which was hidden while
                    // dragging.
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
        // xy[0] lines the overlay up with the list's left edge; the vertical placement comes from
        // the offsets taken on ACTION_DOWN.
        getLocationInWindow(xy);//xy复制了控件在窗口上的坐标

        // Records the start position that stopDrag compares with the final dragPosition, and
        // raises the shared flag that makes stopDrag save.
        Public.kshd_fojingjishu = dragPosition;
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

        // The overlay is non-focusable and non-touchable, so touch events keep reaching this list;
        // with no window animation it appears at once.
        windowParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);

        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The overlay must be removed in stopDrag; a non-null dragImageView marks it as attached.
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;
    }

    private void onDrag(int y) {
        // 更新镜像的位置
        // 镜像不超出列表底部
        int maxY = offsetViewTop + getHeight() - dragImageView.getHeight();
        // The overlay follows the finger only while the row top stays between the list top and the
        // last visible child's top, and y stays at most maxY; outside those bounds the overlay
        // stays put, while onChange and scrollListView still run on every move.
        if (dragImageView != null && y-offsetViewTop >= 0 && y-offsetViewTop <= getChildAt(getChildCount() - 1).getTop()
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

        // Positive when the finger moved up since the last drag step.
        int diffY = mLastMotionY - y;

        // With height 900, a finger at y 250 after 260 is in the top third and moving up, so a
        // dragged row with top 100 is set to top 110; the content shifts down 10 px to reveal rows
        // above. The bottom-third branch (y above 600) does the same for downward moves.
        if (y < getHeight() / 3 && y < mLastMotionY) {
            setSelectionFromTop(dragPosition, selectedView.getTop()
                    + diffY);

        } else if (y > getHeight() / 3 * 2 && y > mLastMotionY) {
            setSelectionFromTop(dragPosition, selectedView.getTop()
                    + diffY);
        }

        // mLastMotionY is also used by the slop check in onTouchEvent, and it is updated here
        // after each drag step.
        mLastMotionY = y;
    }

    private void onChange(int y) {
        //拖动过的position，即当前手势下在数据列表中的position
        int tempPosition = pointToPosition(0, y);
        // pointToPosition uses x 0, so only the vertical position picks the target row; a point on
        // no row keeps the current position.
        if (tempPosition == AdapterView.INVALID_POSITION)
            tempPosition = dragPosition;
        // When the finger crosses into another row, the adapter swaps the two entries and the
        // hidden slot moves to the new row; dragPosition then follows the finger for the next
        // comparison.
        if (dragPosition != tempPosition)
        {
            ((DragAdapter_fojingjishu) getAdapter()).change(dragPosition, tempPosition);//真正的交换
            switchVisibility(dragPosition, tempPosition);
        }
        dragPosition = tempPosition;
    }

    /**
     * Both positions must be on screen, because getChildAt is indexed by offset from the first
     * visible row.
     */
    private void switchVisibility(int itemTopPosition, int itemBottomPosition) {
        getChildAt(itemTopPosition - getFirstVisiblePosition()).setVisibility(
                View.VISIBLE);
        getChildAt(itemBottomPosition - getFirstVisiblePosition()).setVisibility(
                View.INVISIBLE);
    }

    /**
     * Called on every down and every release. Only when the shared flag is raised does it rebuild
     * Public.list_fojingjishu and save it. It removes the overlay whenever one is attached.
     */
    public void stopDrag() {

        if (Public.tuodongzhuangtai) {
                System.out.println(dragPosition);
                Public.tuodongzhuangtai = false;//结束拖动
                System.out.println(Public.kshd_fojingjishu + "->" + dragPosition);
                System.out.println(dragPosition + "->" + "标题" + Public.kshd_fojingjishu);
                // Public.list2_fojingjishu keeps the pre-move values, so each set below reads old
                // entries rather than ones already overwritten.
                Public.list2_fojingjishu.clear();
                for (int i = 0; i < Public.list_fojingjishu.size(); i++) {
                    Public.list2_fojingjishu.add(Public.list_fojingjishu.get(i));
                }
                // juli is start minus final position: positive when the row moved up, negative
                // when it moved down, and zero saves nothing.
                int juli = Public.kshd_fojingjishu - dragPosition;
                if (juli != 0) {
                    //开始保存交换结果
                    if (juli == 1 || juli == -1) {
                        // Neighbouring rows simply swap: start 3, end 4 puts old[3] at 4 and
                        // old[4] at 3.
                        Public.list_fojingjishu.set(dragPosition, Public.list2_fojingjishu.get(Public.kshd_fojingjishu));
                        Public.list_fojingjishu.set(Public.kshd_fojingjishu, Public.list2_fojingjishu.get(dragPosition));
                        baocunfojinglist();
                    } else if (juli > 0) {
                        //从dragPosition到dragposition+juli都要替换一遍，包括自己
                        Public.list_fojingjishu.set(dragPosition, Public.list2_fojingjishu.get(Public.kshd_fojingjishu));
                        // Moving up shifts the rows in between down by one: start 5, end 2 sets
                        // list[2] = old[5], then list[3..5] = old[2..4].
                        for (int i = dragPosition + 1; i <= dragPosition + juli; i++) {
                            Public.list_fojingjishu.set(i, Public.list2_fojingjishu.get(i - 1));
                        }
                        baocunfojinglist();
                    } else {
                        //从dragposition+juli+1到dragposition都要往前挪一个位置，不包括自己
                        Public.list_fojingjishu.set(dragPosition, Public.list2_fojingjishu.get(Public.kshd_fojingjishu));
                        int j = Public.kshd_fojingjishu;
                        System.out.println(Math.abs(juli));
                        System.out.println(j + "|");
                        // Moving down shifts the rows in between up by one: start 2, end 5 sets
                        // list[5] = old[2], then list[2..4] = old[3..5].
                        while (j < dragPosition) {
                            System.out.println(j + "|||");
                            Public.list_fojingjishu.set(j, Public.list2_fojingjishu.get(j + 1));
                            j++;
                        }
                        baocunfojinglist();
                    }
                }
        }

        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * Stores Public.list_fojingjishu in the "default" preferences under "bendi_fojing" as one
     * string with entries joined by "&&&". For example, ["a","b","c"] becomes "a&&&b&&&c", a
     * single entry is stored as is, and an empty list stores an empty string.
     */
    public void baocunfojinglist() {
        SharedPreferences prefs;
        prefs = this.getContext().getSharedPreferences(
                "default",
                Context.MODE_PRIVATE);
        String fojingjishu_liebiao_str_backup = "";
        String bianliliebiao = "";
        int count = 0;

        if (Public.list_fojingjishu.size() == 0) {
            Public.list_fojingjishu.clear();
        } else if (Public.list_fojingjishu.size() == 1) {
            bianliliebiao = Public.list_fojingjishu.get(0);
        } else {
            for (String x : Public.list_fojingjishu) {
                if (count == 0) {
                    fojingjishu_liebiao_str_backup = x;
                    bianliliebiao = fojingjishu_liebiao_str_backup;
                } else {
                    fojingjishu_liebiao_str_backup = fojingjishu_liebiao_str_backup + "&&&" + x;
                    bianliliebiao = bianliliebiao + "&&&" + x;
                }
                count++;
            }
            // Both strings are built the same way; the backup string is the one that gets stored.
            bianliliebiao = fojingjishu_liebiao_str_backup;
        }

        SharedPreferences.Editor pre_editor = prefs.edit();
        pre_editor.putString("bendi_fojing", bianliliebiao);
        // commit writes synchronously, so the new order is persisted before stopDrag returns.
        pre_editor.commit();
    }
}
