/*
 * Implements long-press drag reordering for a ListView. A touch down on a row snapshots that row
 * as a bitmap and arms a delayed runnable. If the finger stays within a small slop until the
 * long-press timeout, the runnable floats the bitmap in a WindowManager overlay and records the
 * starting row in shared Public state. Each later move repositions the overlay, asks the
 * DragAdapter_jhnf_edit_add to change rows as the finger crosses them, and scrolls near the edges.
 * On release or cancel, stopDrag rewrites Public.list_jhnf_edit_add so the dragged entry lands at
 * the final row, then removes the overlay.
 */
package com.calneza.tiantianjishu;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class DragListView_jhnf_edit_add extends ListView {

    @SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before interception or onTouchEvent, so a drag ends on release even if the
        // event never reaches onTouchEvent. onTouchEvent may then call stopDrag again, but by then
        // the flag is cleared and the overlay is gone, so the second call does nothing.
        if (event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL) {
            removeCallbacks(mLongPressRunnable);
            stopDrag();
        }
        return super.dispatchTouchEvent(event);
    }

    public DragListView_jhnf_edit_add(Context context) {
        super(context);
    }

    /**
     * The value is raw pixels, not density-scaled. Moving farther than this from the recorded
     * point before the long-press timeout cancels the drag.
     */
    private final int TOUCH_SLOP = 20;      //防抖动最小距离
    private ImageView dragImageView;    //被拖拽的项，我们抽象为一个镜像
    private int offsetScreenTop;       //列表控件到整个屏幕顶部的距离
    public DragListView_jhnf_edit_add(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The long-press runnable is assigned only in this constructor. When it fires it reads
        // mLastMotionY, which no move updates before a drag starts, so the overlay starts at the
        // down point.
        mLongPressRunnable=new Runnable() {
            @Override
            public void run() {
                //设置是长按事件
                mIsLongTouch = true;
                //开始拖动相关内容
                startDrag(mCurItemBmp, mLastMotionY);
            }
        };
    }
    private int offsetViewTop;         //按下的点到当前item顶部的距离
    private WindowManager windowManager;//windows窗口控制类
    private WindowManager.LayoutParams windowParams;    //用于控制拖拽项的显示的参数
    /**
     * Once a drag is running, mLastMotionY holds the previous move's y, because scrollListView
     * overwrites it on every move.
     */
    private int mLastMotionX, mLastMotionY;     //按下时的x,y坐标
    private boolean mIsLongTouch;       //判断是否是长按事件
    private int dragPosition;          //正在拖拽的position
    private Bitmap mCurItemBmp;         //当前项的缓冲
    /**
     * 重写拦截的方法，初始化一些数据
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        //按下时获取坐标
        int rawY = (int)ev.getRawY();
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = x;
            mLastMotionY = y;
            mIsLongTouch = false;
            //结束可能残留的拖动状态
            stopDrag();
            //点击的时候移除长按执行的线程
            removeCallbacks(mLongPressRunnable);
            //根据获取的坐标判断要拖动的项
            dragPosition = pointToPosition(x, y);
            if(dragPosition==AdapterView.INVALID_POSITION){
                //没有点击到项，交给默认处理
                return super.onInterceptTouchEvent(ev);
            }
            //执行长按的计时器
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
            //获取当前的viewGroup
            ViewGroup itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
            //获取itemView到整个屏幕的偏移值
            offsetScreenTop = rawY-y;
            //item到整个item的偏移值
            offsetViewTop = y-itemView.getTop();
            // Example for the offsets above: rawY 500 with y 200 gives offsetScreenTop 300, the
            // list's top on screen; a row top of 180 gives offsetViewTop 20. The snapshot is taken
            // before the drawing cache is turned off again.
            itemView.setDrawingCacheEnabled(true);
            //获取问当前项的缓冲
            mCurItemBmp = Bitmap.createBitmap(itemView.getDrawingCache());
            itemView.setDrawingCacheEnabled(false);
        }
        // Whether to intercept is left to ListView; this method only prepares the drag state.
        return super.onInterceptTouchEvent(ev);
    }
        /**
         * 长按执行的线程，在带属性的构造方法中设置
         */
        private Runnable mLongPressRunnable;
    /**
     * 触屏事件的重写
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        int x = (int) ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                //添加防抖动，如果是在点击item的一定范围内就不要伦理会
                if(Math.abs(mLastMotionX-x)>TOUCH_SLOP||Math.abs(mLastMotionY-y)>TOUCH_SLOP){
                    //移动超过一个范围就移除长按执行一个事件.
                    removeCallbacks(mLongPressRunnable);
                }
                // During a long touch every move is consumed, so ListView's own scrolling does not
                // run. The dragged row is hidden again on each move because onChange may have
                // changed dragPosition.
                if(mIsLongTouch){
                    //当前是长按状态就执行拖动项具体操作
                    onDrag(y);
                    //隐藏当前item的内容
                    View view = getChildAt(dragPosition-getFirstVisiblePosition());
                    view.setVisibility(View.INVISIBLE);
                    return true;
                }
                else{
                    return super.onTouchEvent(ev);
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //长按线程移除
                removeCallbacks(mLongPressRunnable);
                // Shows again the row that was hidden at the final dragPosition.
                if(mIsLongTouch){
                    //长按结束状态时候的操作
                    stopDrag();
                    //显示当前被drop的item的内容
                    View view = getChildAt(dragPosition-getFirstVisiblePosition());
                    view.setVisibility(View.VISIBLE);
                    mIsLongTouch = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 开启拖动效果
     */
    private void startDrag(Bitmap bm, int y) {
    	// Records the starting row and sets the shared flag that stopDrag checks before it
    	// rewrites the list.
    	Public.kshd_jhnf_edit_add = dragPosition;
    	Public.tuodongzhuangtai = true;
        int[] location = new int[2];
        //获取当前View到整个window的偏移量
        getLocationInWindow(location);
        //创建一个windowManager的参数，并且配置显示图片
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP|Gravity.LEFT;
        windowParams.x = location[0];
        // This is the screen y of the row's top for a finger at y: with y 200, offsetViewTop 20
        // and offsetScreenTop 300, the overlay sits at 480.
        windowParams.y = y-offsetViewTop+offsetScreenTop;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay takes neither focus nor touches, so the gesture keeps reaching this list.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.windowAnimations = 0;
        //将缓冲的item复制给imageView,并加载（addView）
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);
        //记录拖动替身
        dragImageView = imageView;
    }


    /**
     * 正在拖动的过程中
     */
    private void onDrag(int y) {
        int top = y-offsetViewTop;
        int maxY = offsetViewTop+getHeight()-dragImageView.getHeight();
        // The overlay follows only while its top stays between the list top and the last visible
        // child's top, and y stays within maxY. Outside that band the overlay stays where it is.
        if(dragImageView!=null&&top>=0&&top<=getChildAt(getChildCount()-1).getTop()&&y<=maxY){
            windowParams.alpha = 0.8f;
            windowParams.y = y-offsetViewTop+offsetScreenTop;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
        // Row changes and scrolling happen on every move, whether or not the overlay moved.
        onChange(y);
        scrollListView(y);
    }
    /**
     * 根据Y拖动的距离，滚动ListView
     * @param y 拖动到的坐标
     */
    private void scrollListView(int y) {
        View curView = getChildAt(dragPosition - getFirstVisiblePosition());
        // This is positive when the finger moved up since the last move.
        int slideLen = mLastMotionY-y;      //上次记录的坐标减取此时的坐标计算变化的偏移。
        //向上拖动
        if (y < getHeight() / 3  && y<mLastMotionY) {
            // In the upper third while moving up, the dragged row is placed slideLen lower, which
            // brings earlier rows into view. For a 900 px list the zones are y < 300 and y > 600.
            setSelectionFromTop(dragPosition, curView.getTop() + slideLen);
        } else if (y > getHeight() / 3 * 2 && y>mLastMotionY) {
            // In the lower third while moving down, slideLen is negative, so the row is placed
            // higher and later rows scroll into view.
            setSelectionFromTop(dragPosition, curView.getTop() + slideLen);
        }
        //设置上一次的操作坐标
        mLastMotionY = y;
    }
    /**
     * 当拖动时，发生ITem变换时
     */
    private void onChange(int y) {
        // Uses x 0, so only the vertical position counts. A y that hits no row keeps the current
        // position.
        int tempPosition = pointToPosition(0, y);        //获取当前目标位置
        //判断目标位置item是否为 INVALID_POSITION，如果是就不变化。
        if(tempPosition==INVALID_POSITION){
            tempPosition = dragPosition;
        }
        //当前变化位置
        if(dragPosition != tempPosition){
            //执行adapter的动画切换操作
        	((DragAdapter_jhnf_edit_add)getAdapter()).change(dragPosition, tempPosition);
            //隐藏当前拖动项
            switchVisibility(dragPosition, tempPosition);
        }
        //设置当前拖动项的位置
        dragPosition = tempPosition;
    }
    /**
     * item位置变化，对应 隐藏和显示
     */
    private void switchVisibility(int oldPosition, int curPosition) {
        //显示移动位置的background
        getChildAt(oldPosition-getFirstVisiblePosition()).setVisibility(View.VISIBLE);
        //隐藏移动位置的内容
        getChildAt(curPosition-getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
    }
    /**
     * 停止拖动
     */
    @SuppressWarnings("unchecked")
	public void stopDrag() {
    	
        // The shared flag means only the first call after startDrag reorders the list; later calls
        // only clean up the overlay.
        if(Public.tuodongzhuangtai){
        	System.out.println(dragPosition);
        	Public.tuodongzhuangtai=false;
        	System.out.println(Public.kshd_jhnf_edit_add+"->"+dragPosition);
        	System.out.println(dragPosition+"->标题"+Public.kshd_jhnf_edit_add);
        	// list_jhnf_edit_add2 becomes a snapshot of the list before the move, so the writes
        	// below read the old order while they overwrite the live list.
        	Public.list_jhnf_edit_add2.clear();
        	for(int i=0;i<Public.list_jhnf_edit_add.size();i++){
        		Public.list_jhnf_edit_add2.add(Public.list_jhnf_edit_add.get(i));
        	}
        	// This is the start row minus the final row: positive when the entry was dragged
        	// toward the front, negative when dragged toward the end.
        	int yichu = Public.kshd_jhnf_edit_add-dragPosition;
        	if(yichu==0){
        		//不动
        	}else if(yichu==1||yichu==-1){
        		//对换
        		Public.list_jhnf_edit_add.set(dragPosition, Public.list_jhnf_edit_add2.get(Public.kshd_jhnf_edit_add));
        		// Adjacent rows simply trade places, for example start 2 and end 3.
        		Public.list_jhnf_edit_add.set(Public.kshd_jhnf_edit_add, Public.list_jhnf_edit_add2.get(dragPosition));
        	}else if(yichu>0){	//往下
        		//拖动的放到目标位置其他的往后移动。
        		Public.list_jhnf_edit_add.set(dragPosition, Public.list_jhnf_edit_add2.get(Public.kshd_jhnf_edit_add));
        		// Entries from the final row up to the old start shift back by one. For start 4
        		// and end 1 this gives list[1]=old[4], list[2]=old[1], list[3]=old[2],
        		// list[4]=old[3].
        		for(int i=dragPosition+1;i<=dragPosition+yichu;i++){
        			Public.list_jhnf_edit_add.set(i, Public.list_jhnf_edit_add2.get(i-1));
        		}
        		
        	}else{
        		// When the entry was dragged toward the end, it lands at dragPosition and the rows
        		// in between move forward by one. For start 1 and end 4 this gives list[4]=old[1],
        		// list[1]=old[2], list[2]=old[3], list[3]=old[4].
        		Public.list_jhnf_edit_add.set(dragPosition, Public.list_jhnf_edit_add2.get(Public.kshd_jhnf_edit_add));
        		int j = Public.kshd_jhnf_edit_add;
        		System.out.println(Math.abs(yichu));
        		System.out.println(j+"|");
        		for(;j<dragPosition;){
        			System.out.println(j+"|||");
        			Public.list_jhnf_edit_add.set(j, Public.list_jhnf_edit_add2.get(j+1));
        			j++;
        		}
        		
        		
        	}
        	
        	
        }
        
        //移除拖动镜像
        if(dragImageView != null){
            // Setting the field to null after removal keeps a repeat call from removing the
            // overlay twice.
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

}
