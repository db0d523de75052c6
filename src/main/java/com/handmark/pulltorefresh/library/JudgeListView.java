/*
 * Lets a ListView give up a touch gesture to a sideways-swiping banner inside it, with the two
 * static flags in Constants as shared state. While isBannerTouch is true, onInterceptTouchEvent
 * feeds events to a GestureDetector. Its GestureListener sets isBannerIntercept on a mainly
 * sideways move, after which the list returns false and stops intercepting.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自定义ListView，来判断是上下滑动，还是广告支持滑动
 *
 */
public class JudgeListView extends ListView {

    //手势的监听
    private GestureDetector mGestureDetector;
    
    public JudgeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public JudgeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JudgeListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        //实例化手势的监听器
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Uses ListView's own interception only when isBannerIntercept is false and either
     * isBannerTouch is false or the detector reports no sideways scroll; short-circuiting means
     * the detector sees events only while isBannerTouch is true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //当前是在滑动广播模块的时候、禁止拦截事件的分发
        return  !Constants.isBannerIntercept && (!Constants.isBannerTouch || 
        		!mGestureDetector.onTouchEvent(ev)) ? super.onInterceptTouchEvent(ev) : false;
    }

	/**
	 * 手势的监听
	 * @ClassName GestureListener
	 *
	 */
    private class GestureListener implements GestureDetector.OnGestureListener{

    	//不滚动 在0的情况下
    	private boolean isZero;
    	
		@Override
		public boolean onDown(MotionEvent e) {
			// Marks a new gesture so onScroll skips its first scroll callback.
			isZero = true;
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			
			//第一次加载的时候，不滚动，distanceY在0的情况     或者焦点转移到数据加载窗口或其他非广告窗口  X Y等于0
			if (isZero){
				isZero = false;
			}else{
				//横向滑动、禁止上下滑动
				if (Math.abs(distanceY) > 10 || Math.abs(distanceX) > 10){
					// Example: distanceX 15 and distanceY 3 pass the threshold and 3 < 15, so the
					// move counts as sideways; distanceY 15 with distanceX 3 falls through to
					// return false.
					if (Math.abs(distanceY) < Math.abs(distanceX)){
						//判断为是横向滑动,赋值true 否则是上下滑动则赋值false
						Constants.isBannerIntercept = true;
						return true;
					}
				}else{
					// Both distances at or under 10, e.g. 4 and 6, count as no real movement and
					// clear isBannerTouch, so later events bypass the detector.
					Constants.isBannerTouch = false;
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
    }
}
