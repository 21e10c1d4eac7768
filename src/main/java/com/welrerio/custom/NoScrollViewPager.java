/*
 * A ViewPager whose drag paging can be turned off. While noScroll is set, it neither intercepts
 * nor handles touches, so swipes never move the pages and the events go to other views instead.
 */
package com.welrerio.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

	
	public NoScrollViewPager(Context context) {
		super(context);
	}
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
    	if(noScroll)
    		return false;
        return super.onInterceptTouchEvent(arg0);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if(noScroll)
			return false;
		return super.onTouchEvent(arg0);
	}
	
	
	/**
	 * Defaults to false, so the pager swipes normally until setNoScroll(true) is called.
	 */
	private boolean noScroll = false;
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
	
	
	
}
