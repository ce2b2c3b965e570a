/*
 * A ViewPager that also feeds every touch event to a gesture detector. The detector tells the
 * parent whether it may intercept, based on which direction the finger is scrolling.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ViewPagerYGesture extends ViewPager {
	
    private GestureDetector mGestureDetector;  

	public ViewPagerYGesture(Context context) {
		
		this(context, null);
		
	}
	
    public ViewPagerYGesture(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        initScrollView();  
    }  
      
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	
        boolean result = super.dispatchTouchEvent(ev);
        
        // The non-short-circuit | makes the detector see every event, even ones the pager already
        // consumed, so direction is tracked through the whole gesture.
        return result | mGestureDetector.onTouchEvent(ev);
        
    }
    
    private void initScrollView() { 
    	
        mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());
        
    }  
  
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
            // Mostly vertical motion lets the parent intercept. Mostly horizontal or equal motion
            // keeps the gesture for the pager; e.g. distanceX 10 and distanceY 3 blocks the
            // parent.
            if(Math.abs(distanceY) > Math.abs(distanceX)){
            	
            	getParent().requestDisallowInterceptTouchEvent(false);
            	
            }else{
            	
            	getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }  
    }

}
