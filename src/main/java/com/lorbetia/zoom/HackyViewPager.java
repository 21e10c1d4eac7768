/*
 * A ViewPager that keeps a link to its PhotoBrowser and returns false when dispatching a touch
 * event throws, instead of letting the exception propagate.
 */
package com.lorbetia.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

class HackyViewPager extends ViewPager {
	final PhotoBrowser browser;

	public HackyViewPager(PhotoBrowser photoBrowser,Context context) {
		super(context);
		browser = photoBrowser;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;

		try {
			result = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}

		return result;
	}

}
