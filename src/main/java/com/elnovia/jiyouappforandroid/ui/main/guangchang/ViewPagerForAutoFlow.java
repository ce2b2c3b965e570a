/*
 * Turns the pager into an auto-advancing carousel: a handler message moves it one page forward
 * with animation every 6000 ms and then reschedules itself. A press pauses the cycle, and release
 * or cancel restarts the full delay. A gesture detector lets the parent take mostly vertical
 * scrolls and keeps mostly horizontal ones for the pager. The context must be an Activity, since
 * startAutoFlow casts it to create the handler.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elnovia.jiyouappforandroid.ui.comm.ViewPagerYGesture;

/**
 * viewpager设置成为循环滚动的
 *
 */
public class ViewPagerForAutoFlow extends ViewPagerYGesture implements Handler.Callback {

	private GestureDetector mGestureDetector;
	private static final int REFRESH_TIME = 6000;
	private WeakHandler mWeakHandler;
	private static final int MSG_WHAT = 0;
	
	public ViewPagerForAutoFlow(Context context) {
		this(context, null);
	}

	public ViewPagerForAutoFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		initScrollView();
	}

	private void initScrollView() {
		mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());
	}
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		    if (Math.abs(distanceY) > Math.abs(distanceX)) {
		    	// 相对父级的类
		        getParent().requestDisallowInterceptTouchEvent(false);
		    } else {
		        getParent().requestDisallowInterceptTouchEvent(true);
		    }
		    return true;
		}
	}
	
	public void startAutoFlow(final boolean now ) {
		// Clearing pending messages first keeps repeated calls from stacking several timers that
		// would advance pages faster.
		stopAutoFlow();
		if (mWeakHandler == null) {
			mWeakHandler = new WeakHandler((Activity)getContext(), this);
		}
		if (now) {
			mWeakHandler.sendEmptyMessage(MSG_WHAT);
		} else {
			mWeakHandler.sendEmptyMessageDelayed(MSG_WHAT, REFRESH_TIME);
		}
	}
	
	public void stopAutoFlow() {
		if (mWeakHandler != null) {
			mWeakHandler.removeMessages(MSG_WHAT);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(ev);
		// The non-short-circuit OR feeds every event to the detector, even when the superclass
		// already intercepts.
		return intercepted | mGestureDetector.onTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until startAutoFlow has created the handler, touches pass straight through.
		if (mWeakHandler == null) {
			return super.onTouchEvent(event);
		} else {
		    final int action = event.getActionMasked();
		    switch (action) {
		        case MotionEvent.ACTION_DOWN:
		        	mWeakHandler.removeMessages(MSG_WHAT);
		        	break;
	            case MotionEvent.ACTION_CANCEL:
	            case MotionEvent.ACTION_UP:
	            	mWeakHandler.sendEmptyMessageDelayed(MSG_WHAT, REFRESH_TIME);
	                break;
	    	}
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_WHAT:
				setCurrentItem(getCurrentItem() + 1, true);
				// 确保在handmesage后面循环
				mWeakHandler.sendEmptyMessageDelayed(MSG_WHAT, REFRESH_TIME);
				break;
		}
		// Returning true consumes the message, so the WeakHandler's own handleMessage never runs
		// for it.
		return true;
	}
}
