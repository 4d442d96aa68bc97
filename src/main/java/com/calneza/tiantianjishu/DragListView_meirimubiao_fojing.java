/*
 * Turns a ListView into a long-press, drag-to-reorder list backed by the shared
 * Public.list_meirimubiao_fojing. A press on a row takes a bitmap of it and posts a long-press
 * task; if the finger stays within 20 px until the timeout, startDrag floats that bitmap in its
 * own window. Each later move slides the window, swaps rows through the adapter and scrolls near
 * the edges. On up or cancel, stopDrag applies the move from Public.kshd_meirimubiao to the final
 * dragPosition on the shared list and saves it, with Public.tuodongzhuangtai marking a drag that
 * is still open.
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
import android.widget.ImageView;
import android.widget.ListView;

public class DragListView_meirimubiao_fojing extends ListView {
	// ---------- 控制ListView中item移动的定义--------
	private ImageView dragImageView;// item的影像
	private WindowManager windowManager;
	/**
	 * Built fresh in each startDrag and then changed in place by onDrag, so it must not be used
	 * before a drag has started.
	 */
	private WindowManager.LayoutParams windowParams;
	/**
	 * Adapter position of the dragged row; onChange updates it on every swap, so when stopDrag
	 * runs it holds the final position.
	 */
	private int dragPosition;// item的位置
	private int mLastMotionX;// 手指在屏幕按下的x坐标
	private int mLastMotionY;// 手指在屏幕按下的y坐标

	private Bitmap mCurItemBmp;// item转化成的bmp

	/**
	 * Pixels the finger may move from the press point before the pending long press is cancelled.
	 */
	private final int TOUCH_SLOP = 20;// 允许误差
	/**
	 * rawY - y at the press; adding it turns a y inside the list into a screen y for the floating
	 * window.
	 */
	private int offsetScreenTop;// 屏幕坐标与控件坐标的偏移量
	/**
	 * Distance from the row's top to the touch point; subtracting it keeps the same spot of the
	 * image under the finger.
	 */
	private int offsetViewTop;// 偏移量

	// --------属性--------
	private boolean mIsLongTouch;// 判断是否是长按
	private Runnable mLongPressRunnable;// 处理长按的任务

	// 构造函数
	public DragListView_meirimubiao_fojing(Context context) {
		super(context);
	}

	public DragListView_meirimubiao_fojing(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The long-press task is built only in this constructor, the one used when the view is
		// inflated from XML.
		mLongPressRunnable = new Runnable() {
			public void run() {
				// 可以在这里处理长按的效果
				// 设置长按标志为真
				mIsLongTouch = true;
				// 开始拖动
				startDrag(mCurItemBmp, mLastMotionY);
			}
		};
	}

	// 分发TOUCH事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Running this before normal dispatch lets a lift or cancel finish the drag and drop a
		// pending long press, whichever handler later gets the event.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(mLongPressRunnable);
			stopDrag();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int rawY = (int) event.getRawY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 设置mLastMotionX，mLastMotionY为当前的位置
			mLastMotionX = x;
			mLastMotionY = y;
			mIsLongTouch = false;
			// Finishes any drag still marked open before a new press can start one.
			stopDrag();

			// 首先移除长按消息队列
			removeCallbacks(mLongPressRunnable);

			dragPosition = pointToPosition(x, y);// 根据x,y得到当前getChildAt(pos)的pos值
			// A press on no row schedules no long press and takes no bitmap.
			if (dragPosition == INVALID_POSITION)// 如果没有点击在item上
			{
				return super.onInterceptTouchEvent(event);
			}
			// 重新规划一下mLongPressRunnable的超时时间
			postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());// 延时执行mLongPressRunnable

			// Children are numbered from the first visible row, so position 7 with 5 first visible
			// is child 2.
			ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
			offsetScreenTop = rawY - y;// 屏幕坐标与控件坐标的偏移量
			// Example: rawY 500 and y 200 give offsetScreenTop 300; a row top of 180 gives
			// offsetViewTop 20.
			offsetViewTop = y - item.getTop();// 偏移量

			item.setDrawingCacheEnabled(true);
			// createBitmap copies the cache, so the bitmap still exists after the cache is turned
			// off on the next line.
			mCurItemBmp = Bitmap.createBitmap(item.getDrawingCache());// 得到该item的bmp
			item.setDrawingCacheEnabled(false);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int y = (int) ev.getY();
		final int x = (int) ev.getX();
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ListView的item恢复原位
			removeCallbacks(mLongPressRunnable);
			// stopDrag has already run from dispatchTouchEvent, so here it finds the flag clear;
			// the work that counts is showing the row at the final dragPosition again.
			if (mIsLongTouch) {
				stopDrag();
				View item = getChildAt(dragPosition - getFirstVisiblePosition());
				item.setVisibility(View.VISIBLE);
				mIsLongTouch = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// During a drag scrollListView moves mLastMotionY to the latest y, so the y test then
			// compares against the previous move, not the press.
			if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
				removeCallbacks(mLongPressRunnable);
			}

			// ListView跟随手指移动，判断拖动
			if (mIsLongTouch) {
				onDrag(y);// 拖拽操作
				View item = getChildAt(dragPosition - getFirstVisiblePosition());
				// The row is hidden after onDrag because onChange may have moved dragPosition;
				// returning true keeps ListView from scrolling on its own.
				item.setVisibility(View.INVISIBLE);
				return true;
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	// 拖动开始处理
	private void startDrag(Bitmap bm, final int y) {
		int[] location = new int[2];
		this.getLocationInWindow(location);
		// stopDrag reads this start position and flag to decide whether and how to reorder the
		// shared list.
		Public.kshd_meirimubiao = dragPosition;
		Public.tuodongzhuangtai = true;
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = location[0];// 控件在屏幕上x的坐标
		// With the numbers from the press, 200 - 20 + 300 = 480, the row's top on screen.
		windowParams.y = y - offsetViewTop + offsetScreenTop;// 控件在屏幕上y的坐标
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Not focusable and not touchable, so touches keep reaching the list under the floating
		// image.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	// 拖动中处理
	private void onDrag(int y) {
		int offY = y - offsetViewTop;
		// Example: height 800, offsetViewTop 20 and image height 100 give maxY 720, so y 730 would
		// push the image's bottom past the list and the window stays put.
		int maxY = getHeight() + offsetViewTop - dragImageView.getHeight();
		if (dragImageView != null && offY >= 0 && offY <= getChildAt(getChildCount() - 1).getTop() && y <= maxY) {
			windowParams.alpha = 0.8f;// 透明度
			windowParams.y = y - offsetViewTop + offsetScreenTop;// 控件在屏幕上y的坐标
			windowManager.updateViewLayout(dragImageView, windowParams); // 更新控件的位置，实现拖动
		}
		// Swapping and scrolling still run even when the bounds hold the floating image still.
		onChange(y);
		scrollListView(y);// 拖动item,ListView跟随移动
	}

	// ListView根据情况手指移动而移动
	private void scrollListView(int y) {
		View item = getChildAt(dragPosition - getFirstVisiblePosition());
		int max = getHeight() / 3;
		int moved = mLastMotionY - y;// 手指移动距离
		if (y < max && y < mLastMotionY) {
			// Top third while moving up: y 100 after 110 gives moved 10, so a row at top 90 is set
			// to 100, shifting the content down to reveal earlier rows.
			setSelectionFromTop(dragPosition, moved + item.getTop());
		} else if (y > max * 2 && y > mLastMotionY) {
			// Bottom third while moving down: moved is negative, so the row shifts up and later
			// rows come into view.
			setSelectionFromTop(dragPosition, moved + item.getTop());
		}
		mLastMotionY = y;
	}

	// 拖动中换位置处理
	private void onChange(int y) {
		// Hit test at x 0; a y over no row keeps the current position, so nothing swaps.
		int position = pointToPosition(0, y);
		if (position == INVALID_POSITION) {
			position = dragPosition;
		}
		if (dragPosition != position) {
			// 拖动的item和位置上的item移位
			((DragAdapter_meirimubiao_fojing) getAdapter()).change(dragPosition, position);
			switchVisibility(dragPosition, position);// 交换
		}
		// Set after the swap, so the next move compares against the new slot.
		dragPosition = position;// 重设dragPosition，为新的位置
	}

	// 交换两个item的可见性
	private void switchVisibility(int from, int to) {
		View item = getChildAt(from - getFirstVisiblePosition());// 移动的起点
		View item2 = getChildAt(to - getFirstVisiblePosition());// 移动的终点
		item.setVisibility(View.VISIBLE);
		// The row the finger left is shown and the one it entered is hidden, so the gap follows
		// the finger.
		item2.setVisibility(View.INVISIBLE);
	}

	// 停止拖动处理
	public void stopDrag() {
		// Runs only between startDrag and the first stopDrag, because the flag is cleared at once.
		if (Public.tuodongzhuangtai) {
			System.out.println(dragPosition);
			Public.tuodongzhuangtai = false;
			// The copy keeps the order before the move while the shared list is rewritten in
			// place.
			Public.list_meirimubiao_fojing2.clear();
			for (int i = 0; i < Public.list_meirimubiao_fojing.size(); i++) {
				Public.list_meirimubiao_fojing2.add(Public.list_meirimubiao_fojing.get(i));
			}
			// Start minus end: dragging from 5 up to 2 gives 3, and from 1 down to 4 gives -3.
			int chayi = Public.kshd_meirimubiao - dragPosition;// 从前面拖到后面则为负数，从后面拖到前面则为正数
			if (chayi == 0) {

			} else {
				// Neighbouring slots just trade their items.
				if (chayi == 1 || chayi == -1) {
					Public.list_meirimubiao_fojing.set(dragPosition,
							Public.list_meirimubiao_fojing2.get(Public.kshd_meirimubiao));
					Public.list_meirimubiao_fojing.set(Public.kshd_meirimubiao,
							Public.list_meirimubiao_fojing2.get(dragPosition));
				} else {
					if (chayi > 0) {
						// Start 5, end 2: slot 2 gets the old item 5, then slots 3, 4 and 5 get
						// the old items 2, 3 and 4.
						Public.list_meirimubiao_fojing.set(dragPosition,
								Public.list_meirimubiao_fojing2.get(Public.kshd_meirimubiao));
						for (int i = dragPosition + 1; i <= dragPosition + chayi; i++) {
							Public.list_meirimubiao_fojing.set(i, Public.list_meirimubiao_fojing2.get(i - 1));
						}
					} else {
						// Start 1, end 4: slot 4 gets the old item 1, then slots 1, 2 and 3 get
						// the old items 2, 3 and 4.
						Public.list_meirimubiao_fojing.set(dragPosition,
								Public.list_meirimubiao_fojing2.get(Public.kshd_meirimubiao));
						System.out.println(Math.abs(chayi));
						System.out.println(Public.kshd_meirimubiao + "|");
						for (int i = Public.kshd_meirimubiao; i < dragPosition; i++) {
							System.out.println(i + "|||");
							Public.list_meirimubiao_fojing.set(i, Public.list_meirimubiao_fojing2.get(i + 1));
						}
					}
				}
			}
			// Saved before the floating window is removed; the window is removed only if one was
			// added.
			baocunmeirimubiaolist_fojing();
			if (dragImageView != null) {
				windowManager.removeView(dragImageView);
				dragImageView = null;
			}
		}
	}

	/**
	 * 保存
	 */
	public void baocunmeirimubiaolist_fojing() {
		SharedPreferences sp = getContext().getSharedPreferences("meirimubiao", Context.MODE_PRIVATE);
		String fojingStr = "";
		// With no items, fojingStr stays at its starting value.
		if (Public.list_meirimubiao_fojing.size() == 0) {
			Public.list_meirimubiao_fojing.clear();
		} else {
			if (Public.list_meirimubiao_fojing.size() == 1) {
				fojingStr = Public.list_meirimubiao_fojing.get(0);
			} else {
				// Items are joined in list order with "&&&" between them, so a, b and c become
				// a&&&b&&&c.
				int count = 0;
				for (String fojing : Public.list_meirimubiao_fojing) {
					if (count == 0) {
						fojingStr = fojing;
					} else {
						fojingStr = fojingStr + "&&&" + fojing;
					}
					count++;
				}
			}
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("meirimubiao_fojing", fojingStr);
		// commit writes synchronously before returning.
		editor.commit();
	}

}
