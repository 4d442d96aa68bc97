/*
 * A ListView subclass whose two constructors pass the context, and the XML attributes when
 * inflated, straight to ListView, adding no behaviour of its own.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragListView_shuoming extends ListView {

	private Bitmap mCurItemBmp;// item转化成的bmp

	private final int TOUCH_SLOP = 20;// 允许误差

	// --------属性--------
	private boolean mIsLongTouch;// 判断是否是长按
	private Runnable mLongPressRunnable;// 处理长按的任务

	// 构造函数
	public DragListView_shuoming(Context context) {
		super(context);
	}

	public DragListView_shuoming(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
