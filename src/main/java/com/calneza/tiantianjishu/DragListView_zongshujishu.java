/*
 * Turns a ListView into a long-press drag-to-reorder list whose order is kept in
 * Public.list_zongshujishu and saved to preferences. A press on a row takes a snapshot of it and
 * posts mLongPressRunnable. If the finger stays within TOUCH_SLOP until the long-press timeout,
 * startDrag floats the snapshot in a window. Each later move runs onDrag, which moves the image,
 * swaps adapter rows through onChange and scrolls near the edges. On release or cancel, stopDrag
 * shifts the shared list from the start index Public.kshd_zongshujishu to the final dragPosition,
 * saves it and removes the image, with the static flag Public.tuodongzhuangtai keeping that
 * reorder to one run per drag.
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

// 可长按拖动排序的ListView，松手后保存新的顺序
public class DragListView_zongshujishu extends ListView {
    /**
     * In pixels, checked on each axis separately; moving farther than this on either axis before
     * the long press fires cancels it.
     */
    private final int TOUCH_SLOP = 20;// 移动阈值
    private boolean mIsLongTouch;// 是否处于长按拖动状态
    private int mLastMotionX;// 按下时的 X 坐标
    /**
     * Set on press, then updated by scrollListView on every drag move, so during a drag it holds
     * the previous move's y rather than the press point.
     */
    private int mLastMotionY;// 上次触摸的 Y 坐标
    private Bitmap mCurItemBmp;// 按下的Item截图
    private ImageView dragImageView;// 拖动时跟随手指显示的截图
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;// 拖动截图的窗口参数
    private int offsetScreenTop;   //ListView顶部在屏幕中的偏移
    private int offsetViewTop;   //手指在Item内的纵向偏移
    /**
     * Starts as the pressed row and follows the finger's row as onChange swaps items, so at
     * stopDrag it is the drop index.
     */
    private int dragPosition;   //当前拖动Item所在的位置
    private Runnable mLongPressRunnable;// 长按后开始拖动
    public DragListView_zongshujishu(Context context) {
        super(context);
    }

    public DragListView_zongshujishu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The runnable is created in this constructor; it sets the drag state before startDrag so
        // the next ACTION_MOVE in onTouchEvent goes to onDrag.
        mLongPressRunnable = new Runnable() {

            @Override
            public void run() {
                mIsLongTouch = true;
                startDrag(mCurItemBmp, mLastMotionY);
            }

        };
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handling release and cancel here, before the event reaches onTouchEvent, clears the
        // pending long press and finishes any drag for every gesture end.
        if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(mLongPressRunnable);
            stopDrag();
        }
        return super.dispatchTouchEvent(ev);
    }
    // 按下时记录位置并截取Item图像，延时触发长按
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int rawY = (int) ev.getRawY();
        // Any earlier drag is finished and the old long press cleared before a new one is armed,
        // so a new press starts from a clean state.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = x;//记录按下的x
            mLastMotionY = y;//记录按下的y
            mIsLongTouch = false;
            stopDrag();
            // remove LongPressRunnable
            removeCallbacks(mLongPressRunnable);
            // Returns the position of the specified point.
            int position = pointToPosition(x, y);
            dragPosition = position;
            // A press on no row, for example below the last item, arms no long press and takes no
            // snapshot.
            if (position == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
            ViewGroup item = (ViewGroup) getChildAt(dragPosition
                    - getFirstVisiblePosition());
            // rawY - y is the list's top on screen and y - item.getTop() is the finger's offset
            // inside the row; for rawY 500, y 300 and a row top of 280 they are 200 and 20, so
            // startDrag places the image at 300 - 20 + 200 = 480, the row's screen top.
            offsetScreenTop = rawY - y;
            offsetViewTop = y - item.getTop();
            // 开启绘图缓存，截取当前Item的Bitmap
            item.setDrawingCacheEnabled(true);
            // The bitmap stays in mCurItemBmp until the long press fires and startDrag shows it.
            mCurItemBmp = Bitmap.createBitmap(item.getDrawingCache());
            item.setDrawingCacheEnabled(false);
        }
        return super.onInterceptTouchEvent(ev);
    }
    // 移动时拖动截图，抬起或取消时结束拖动
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        int x = (int) ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int absX = Math.abs(mLastMotionX - x);
                int absY = Math.abs(mLastMotionY - y);
                // Past the slop the long press cannot start for this gesture; a drag that has
                // already begun is not affected.
                if (absX > TOUCH_SLOP || absY > TOUCH_SLOP) { // 移动超过阈值，取消长按
                    removeCallbacks(mLongPressRunnable);
                }
                // The move is consumed without calling super, so the ListView does not scroll on
                // its own, and the row under the finger is hidden so only the floating image
                // shows.
                if (mIsLongTouch) {
                    onDrag(y);
                    View item = getChildAt(dragPosition - getFirstVisiblePosition());
                    item.setVisibility(INVISIBLE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                // The drop row was hidden during the moves, so it is shown again; stopDrag has
                // already run from dispatchTouchEvent, so this call finds the flag cleared and no
                // image left.
                if (mIsLongTouch) {
                    stopDrag();
                    View item = getChildAt(dragPosition - getFirstVisiblePosition());
                    item.setVisibility(VISIBLE);
                    mIsLongTouch = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
    // 开始拖动，把Item截图加到窗口上
    private void startDrag(Bitmap bm, int y) {
        int[] location=new int[2];
        getLocationInWindow(location);
        // The start index and the flag are static in Public, so stopDrag, which runs on every
        // release, can tell a real drag from a plain tap.
        Public.kshd_zongshujishu=dragPosition;
        //标记为拖动状态
        Public.tuodongzhuangtai=true;
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = location[0];
        windowParams.y = y - offsetViewTop + offsetScreenTop;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The image window takes neither focus nor touches, so the gesture keeps reaching this
        // list while the image follows it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.windowAnimations = 0;// 不使用动画
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }

    // 拖动中更新截图位置
    private void onDrag(int y) {
        // The image moves only while its top stays between the list top and the top of the last
        // visible child and y stays within maxY; beyond that it stops, but row swapping and
        // scrolling still follow the finger.
        int viewY = y - offsetViewTop;
        int maxY = offsetViewTop + getHeight() - dragImageView.getHeight();
        if (dragImageView != null && viewY >= 0 && viewY <= getChildAt(getChildCount() - 1).getTop() && y <= maxY) {
            windowParams.alpha = 0.8f;
            windowParams.y = y - offsetViewTop + offsetScreenTop;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
        onChange(y);
        scrollListView(y);
    }

    // 拖到上方三分之一或下方三分之一时滚动列表
    private void scrollListView(int y) {
        // dy is how far the finger moved since the last event, and placing the dragged row at its
        // top plus dy scrolls the list. With a height of 900 this happens below 300 while moving
        // up or above 600 while moving down; going from 250 to 240 gives dy 10 and puts the row 10
        // pixels lower.
        View item = getChildAt(dragPosition - getFirstVisiblePosition());
        int dy = mLastMotionY - y;
        if (y < getHeight() / 3 && y < mLastMotionY) {
            setSelectionFromTop(dragPosition, item.getTop() + dy);
        } else if (y > getHeight() / 3 * 2 && y > mLastMotionY) {
            setSelectionFromTop(dragPosition, item.getTop() + dy);
        }

        mLastMotionY = y;
    }

    // 拖到新位置时交换适配器中的数据
    private void onChange(int y) {
        // With x fixed at 0 only the vertical position counts; a point outside any row gives
        // INVALID_POSITION and leaves dragPosition unchanged.
        int position = pointToPosition(0, y);
        if (position == INVALID_POSITION) {
            position = dragPosition;
        }

        // Each step swaps only the two adapter rows involved, so the dragged item travels one swap
        // at a time and the hidden slot moves with it.
        if (dragPosition != position) {
            ((DragAdapter_zongshujishu) getAdapter()).change(dragPosition, position);
            switchVisibility(dragPosition, position);
        }

        dragPosition = position;

    }

    // 显示原位置的Item，隐藏新位置的Item
    private void switchVisibility(int fromPosition, int toPosition) {
        // Child views are indexed from the first visible position, so each list position is
        // converted by subtracting getFirstVisiblePosition.
        View item = getChildAt(fromPosition - getFirstVisiblePosition());
        item.setVisibility(VISIBLE);
        item = getChildAt(toPosition - getFirstVisiblePosition());
        item.setVisibility(INVISIBLE);

    }

    // 结束拖动，按新顺序调整列表并保存，移除截图

    public void stopDrag() {
        // The flag is cleared first so the later call in the same release, from onTouchEvent,
        // skips the reorder.
        if (Public.tuodongzhuangtai) {
            System.out.println(dragPosition);
            Public.tuodongzhuangtai = false;
            System.out.println(Public.kshd_zongshujishu + "->" + dragPosition);
            System.out.println(dragPosition + "->标题" + Public.kshd_zongshujishu);

            // list2 holds the old order, so writes into list_zongshujishu never read an entry that
            // was already moved.
            Public.list2_zongshujishu.clear();
            for (int i = 0; i < Public.list_zongshujishu.size(); i++) {
                Public.list2_zongshujishu.add(Public.list_zongshujishu.get(i));
            }

            //起始位置与结束位置之差
            int cd = Public.kshd_zongshujishu - dragPosition;
            if (cd == 0) {
                //no changes
            } else if (cd == 1 || cd == -1) {
                //相邻两项直接交换
                Public.list_zongshujishu.set(dragPosition, Public.list2_zongshujishu.get(Public.kshd_zongshujishu));
                Public.list_zongshujishu.set(Public.kshd_zongshujishu, Public.list2_zongshujishu.get(dragPosition));
                baocunzongshulist();// 列表保存到本地
            } else {
                // Moving from 4 to 1 gives cd 3: slot 1 gets old item 4, and slots 2 to 4 get old
                // items 1 to 3, each shifted back one.
                if (cd > 0) {
                    // move back for beyond view
                    // 中间各项依次后移一位
                    Public.list_zongshujishu.set(dragPosition, Public.list2_zongshujishu.get(Public.kshd_zongshujishu));
                    for (int i = dragPosition + 1; i <= (dragPosition + cd); i++) {
                        Public.list_zongshujishu.set(i, Public.list2_zongshujishu.get(i - 1));
                    }
                    baocunzongshulist();// 列表保存到本地
                } else {
                    // move forward for beyond view
                    // 中间各项依次前移一位
                    Public.list_zongshujishu.set(dragPosition, Public.list2_zongshujishu.get(Public.kshd_zongshujishu));
                    // Moving from 1 to 4 gives cd -3: slot 4 gets old item 1, and j runs from 1 to
                    // 3, filling those slots with old items 2 to 4.
                    int cd1 = Math.abs(cd);
                    int j = Public.kshd_zongshujishu;
                    System.out.println(cd1);
                    System.out.println(j + "|");
                    while (j < dragPosition) {
                        System.out.println(j + "|||");
                        Public.list_zongshujishu.set(j, Public.list2_zongshujishu.get(j + 1));
                        j++;
                    }
                    baocunzongshulist();// 列表保存到本地
                }
            }
        }

        // The image is removed even when no drag was flagged, for example when a new press ends
        // the previous gesture.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * Joins the list with "&&&" under the key "zongshujishu" in the "default" preferences:
     * ["a","b","c"] becomes "a&&&b&&&c", a single item is stored alone and an empty list stores an
     * empty string; commit writes synchronously.
     */
    public void baocunzongshulist() {

        SharedPreferences zongshujishu = getContext().getSharedPreferences("default", Context.MODE_PRIVATE);
        String listzongshu = "";


        if (Public.list_zongshujishu.size() == 0) {
            Public.list_zongshujishu.clear();
        } else {
            int count = 0;
            listzongshu = "";

            if (Public.list_zongshujishu.size() == 1) {
                listzongshu = Public.list_zongshujishu.get(0);
            } else {
                for (String zongshu : Public.list_zongshujishu) {

                    if (count == 0) {
                        listzongshu = zongshu;
                    } else {
                        listzongshu = listzongshu + "&&&" + zongshu;
                    }

                    count++;
                }
            }

        }

        SharedPreferences.Editor editor = zongshujishu.edit();
        editor.putString("zongshujishu", listzongshu);
        editor.commit();


    }

}
