/*
 * Lets the user long-press a row and drag it elsewhere. Touch-down snapshots the row as a bitmap
 * and schedules a long-press runnable, which floats the bitmap in a WindowManager overlay. Each
 * move then repositions the overlay, moves the row in the adapter's data and scrolls near the
 * edges. On release or cancel, stopDrag removes the overlay and, when the start and drop positions
 * differ, applies the same move to Public.list and saves it to SharedPreferences. The adapter must
 * extend DragAdapter.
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

public class DragListView extends ListView {
    
	private WindowManager windowManager;//windows窗口控制类
	private WindowManager.LayoutParams windowParams;//用于控制拖拽项的显示的参数
	
	/**
	 * Adapter position of the dragged row, which onChange updates as the row moves, so on release
	 * it holds the drop position.
	 */
	int dragPosition;//正在拖拽的position
	
    /**
     * Set to rawY - y at touch-down, which is the screen distance to the list's top, so list y
     * values can be turned into screen y for the overlay.
     */
    private int offsetScreenTop;//当前视图与屏幕顶部的偏移量
	/**
	 * Distance of the finger below the pressed row's top, which keeps the overlay's top at a fixed
	 * offset from the finger.
	 */
	private int offsetViewTop;//当前视图与视图顶部的偏移量
	
	private ImageView dragImageView;//被拖拽的项，在window中显示
	
	/**
	 * Snapshot of the pressed row, taken at touch-down and shown by startDrag.
	 */
	private Bitmap mCurItemBmp;
	private int mLastMotionX;//上次触屏位置X坐标
	private int mLastMotionY;//上次触屏位置Y坐标
	/**
	 * Only the long-press runnable sets this; while it is true, moves drag the row instead of
	 * being handled as a normal touch.
	 */
	private boolean mIsLongTouch;
	/**
	 * Pixels the finger may stray from the down point in either axis before the pending long press
	 * is cancelled.
	 */
	private final int TOUCH_SLOP = 20;//触屏误差查，长按时可以稍微移动一下
	//长按的runnable
	private Runnable mLongPressRunnable;

	public DragListView(Context context) {
		super(context);
	}
	/**
	 * Only this constructor, the one used when inflating from XML, creates the long-press
	 * runnable; when it fires, it switches to drag mode and floats the snapshot at the last y.
	 */
	public DragListView(Context context, AttributeSet attrs) {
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
	    // Checked here, before onTouchEvent sees the event, so the pending long press is cancelled
	    // and the overlay removed on every release, even if another handler consumes the event.
	    if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
	      removeCallbacks(mLongPressRunnable);
	      stopDrag();
	    }
	    return super.dispatchTouchEvent(ev);
	}
	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int x = (int)ev.getX();
        final int y = (int)ev.getY();//获取手指按下的位置的Y坐标
        final int rawY = (int) ev.getRawY();//获取手指按下的位置相对于屏幕的Y坐标
        
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
        	mLastMotionX = x;
        	mLastMotionY = y;
        	mIsLongTouch = false;//初始为非长按状态
        	stopDrag();
        	removeCallbacks(mLongPressRunnable);
        	//获取手指按下的位置所在的item的位置(item的数据index)
            dragPosition = pointToPosition(x, y);
            
            if (dragPosition == INVALID_POSITION)//在空白区域按下的情况
            {
                return super.onInterceptTouchEvent(ev);
            }
            
            //开始处理拖动事件,延迟长按动作
            //ViewConfiguration.getLongPressTimeout()获取系统默认的长按时间
            this.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
            
            // Adapter positions become child indexes by subtracting the first visible position.
            // Example: rawY 500, y 300 and row top 280 give offsetScreenTop 200 and offsetViewTop
            // 20.
            ViewGroup item = (ViewGroup)getChildAt(dragPosition-getFirstVisiblePosition());
            
            //记录移动View距离参考数据
            //移动的距离=当前View的top - （手指按下的位置的Y - 手指按下的位置相对于屏幕的Y坐标）
            offsetScreenTop = rawY - y;
            offsetViewTop = y - item.getTop();
            
            //获取手指按下的item
            item.setDrawingCacheEnabled(true);
            //获取手指按下的Item的图片
            mCurItemBmp = Bitmap.createBitmap(item.getDrawingCache());
            // The cache is copied with createBitmap first, because disabling the drawing cache
            // frees its bitmap.
            item.setDrawingCacheEnabled(false);
        }
        return super.onInterceptTouchEvent(ev);
	 }
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int y = (int) ev.getY();
		final int x = (int) ev.getX();
        switch(ev.getAction())
        {
        case MotionEvent.ACTION_MOVE:
        	//判断是否在误差内活动，不是判定为长按事件失败
        	if(Math.abs(mLastMotionX - x) > TOUCH_SLOP ||
					Math.abs(mLastMotionY - y) > TOUCH_SLOP)
        	{
        		removeCallbacks(mLongPressRunnable);
        	}
        	
        	//已被判定为长按，正在拖曳
        	if(mIsLongTouch)
        	{
        		// Because the data has moved, the row now at dragPosition is hidden, so only the
        		// floating copy shows.
        		onDrag(y);
        		View item = getChildAt(dragPosition-getFirstVisiblePosition());
        		item.setVisibility(View.INVISIBLE);
                return true;
        	}
        	//已被判定不为长按，依然当做点击处理
        	else
        	{
                return super.onTouchEvent(ev);
        	}
        case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            removeCallbacks(mLongPressRunnable);
            if(mIsLongTouch)//已被判定为长按，结束拖曳
            {
                // dispatchTouchEvent has usually already called stopDrag for this event, so this
                // call finds nothing left to do; the row is then made visible again.
                stopDrag();
                //拖拽项显示出来
        		View item = getChildAt(dragPosition-getFirstVisiblePosition());
        		item.setVisibility(View.VISIBLE);
                mIsLongTouch = false;
            }
            return super.onTouchEvent(ev);
        default: 
            return super.onTouchEvent(ev);
        }
	}
	/*
	 *准备拖动，初始化拖动项图像
	 */
	private void startDrag(Bitmap dragBitmap, int y) {
		
		//获取此listview在窗口中的位置
        int [] tmpCoordinate = new int[2];
        getLocationInWindow(tmpCoordinate);
        /*
         * 图像ImageView的参数
         * width，height = WRAP_CONTENT
         * gravity AND xy = 左上角与手指按下的位置的距离不变
         * windowAnimations 0--无动画
         */
        Public.kshd=dragPosition;
    	// kshd keeps the start position, and the flag makes stopDrag rewrite and save the list
    	// once per drag.
    	Public.tuodongzhuangtai=true;
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = tmpCoordinate[0];
        // Uses the example offsets: y 300 puts the overlay's top at 300 - 20 + 200 = 480 on
        // screen.
        windowParams.y = y - offsetViewTop + offsetScreenTop;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay is not focusable and not touchable, so touches still reach the list. Layout
        // in screen measures y from the screen top, which matches offsetScreenTop.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON           
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        //0 代表没有动画
        windowParams.windowAnimations = 0;
        ImageView tmpImageView = new ImageView(getContext());
        tmpImageView.setImageBitmap(dragBitmap);
        
        //获取WindowManager
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        //根据params数值，将imageView绘制到windowManager上。
        windowManager.addView(tmpImageView, windowParams);
        dragImageView = tmpImageView;
        
    }
	//拖动item，在里面实现了item镜像的位置更新，item的相互交换以及ListView的自行滚动
    private void onDrag(int y) {
    	// viewY is the overlay's top within the list. maxY bounds y so that the overlay's bottom
    	// stays inside the list's height.
    	int viewY = y - offsetViewTop;
    	int maxY = getHeight() + offsetViewTop - dragImageView.getHeight();
    	//拖拽的镜像在ListView范围内时才更新位置
        if(dragImageView != null
        		&& viewY >= 0
        		&& viewY <= getChildAt(getChildCount() - 1).getTop()
        		&& y <= maxY)
        {
        	windowParams.alpha = 0.8f;
        	windowParams.y = y - offsetViewTop + offsetScreenTop;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
        //交换data中两个item数据位置,并更新界面
        onChange(y);
        
        //处理ListView的自行滚动问题
        scrollListView(y);
    }
    
    //处理ListView的自行滚动问题
    private void scrollListView(int y)
    {
    	// Scrolls only when the finger is in the top third and moving up, or in the bottom third
    	// and moving down; with height 900, the bands are y < 300 and y > 600. Because
    	// mLastMotionY is overwritten at the end, delta is the movement since the previous event.
    	View item = getChildAt(dragPosition - getFirstVisiblePosition());
    	int delta = mLastMotionY - y;
		if(y < (getHeight() / 3) && y < mLastMotionY)
		{
			setSelectionFromTop(dragPosition, item.getTop() + delta);
		}
		else if(y > (getHeight() / 3 * 2) && y > mLastMotionY)
		{
			setSelectionFromTop(dragPosition, item.getTop() + delta);
		}
        mLastMotionY = y;
    }
    
    //交换data中的(dragPosition)与触控点所在位置--data已经被随时更新
    private void onChange(int y) {
        // x is fixed at 0, so only the vertical position picks the target row.
        int tempPosition = pointToPosition(0, y);//获取触控点的位置的item的position
        //如果触控点的位置的item的position与上一次拖拽时保存的位置不同，则此时需要更新data并更新ListView
        if(tempPosition == INVALID_POSITION)
        {
        	tempPosition = dragPosition;//保持原始值
        }
        // The adapter must be a DragAdapter or the cast throws. change removes and reinserts the
        // item, so the dragged data ends up at tempPosition, and the visibility switch follows it.
        if (dragPosition != tempPosition)//自己与自己交换做没有任何意义
        {
            ((DragAdapter)getAdapter()).change(dragPosition, tempPosition);//交换data中两个item数据位置,并更新界面
            switchVisibility(dragPosition,tempPosition);
        }
        dragPosition = tempPosition;
	}
    /**
     * Shows the row at s and hides the row at t, converting adapter positions to child indexes.
     */
    private void switchVisibility(int s,int t){
    	View v1 = getChildAt(s-getFirstVisiblePosition());
        v1.setVisibility(View.VISIBLE);
        View v2 = getChildAt(t-getFirstVisiblePosition());
        v2.setVisibility(View.INVISIBLE);
    }

	/*
	 *停止拖动，重置拖动。
	 */
	public void stopDrag() 
	{
		// startDrag sets this flag and this method clears it, so the persisting below runs once
		// per drag.
		if(Public.tuodongzhuangtai)
		{
			System.out.println(dragPosition);
			Public.tuodongzhuangtai = false;
			System.out.println(Public.kshd+"->"+dragPosition);
			System.out.println(dragPosition+"->标题"+Public.kshd);
			//把list里kshd位置的值移到dragPosition，list2相当于存下了移动前的数据
			
			Public.list2.clear();
			// list2 snapshots the list first, because the moves below overwrite entries that are
			// still needed as sources.
			for(int i=0;i<Public.list.size();i++){
				Public.list2.add(Public.list.get(i));
			}
			//开始交换
			int s=Public.kshd-dragPosition;
			if(s!=0){
				// A move to a neighbouring position is a plain swap.
				if(s==1||s==-1){
					Public.list.set(dragPosition,Public.list2.get(Public.kshd));
	        		Public.list.set(Public.kshd,Public.list2.get(dragPosition));
				}
				else if(s>0){
					// Moved up: the item goes to dragPosition, and the items from dragPosition to
					// kshd-1 each shift down one place.
					Public.list.set(dragPosition,Public.list2.get(Public.kshd));
	        		for(int i=dragPosition+1;i<=dragPosition+s;i++){
	        			Public.list.set(i,Public.list2.get(i-1));
	        		}
				}
				else{
					// Moved down: for example, kshd 1 and dragPosition 4 give list[4]=old[1], then
					// list[1..3]=old[2..4].
					Public.list.set(dragPosition,Public.list2.get(Public.kshd));
					int j=Public.kshd;
					System.out.println(Math.abs(s));
					System.out.println(j+"|");
					while(j<dragPosition){
						System.out.println(j+"|||");
						Public.list.set(j,Public.list2.get(j+1));
						j++;
					}
				}
				//保存在SharedPreferences里
				String mFoHao="";
				// Joins the entries with "&&&", so [a,b,c] becomes "a&&&b&&&c".
				int count=0;
				for(String foliao:Public.list){
					if(count==0){
						mFoHao=foliao;
					}
					else{
						mFoHao=mFoHao+"&&&"+foliao;
					}
					count++;
				}
				SharedPreferences sp = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("default", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("bendi_fohao", mFoHao);
				editor.putString("ganggangshifoujinrufohaoguanlijiemian", "Y");//向首页代表要刷新
				// commit writes synchronously before returning.
				editor.commit();
			}
		}
		
		// The overlay is removed whether or not anything was saved; clearing the reference makes
		// repeat calls do nothing here.
		if(dragImageView != null)
		{
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
		
	}
   
}
