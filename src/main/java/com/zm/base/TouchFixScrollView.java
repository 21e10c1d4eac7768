/*
 * Wraps the standard ScrollView touch handling so that any Exception thrown by the superclass
 * while intercepting or processing a touch is discarded and the event is reported as unhandled;
 * the three constructors just forward to ScrollView.
 */
package com.zm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that swallows exceptions thrown while handling touch events
 * 
 */
public class TouchFixScrollView extends ScrollView {

	public TouchFixScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TouchFixScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchFixScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
		}
		// Reached only after the superclass threw; false means the event is neither intercepted
		// nor consumed here.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return false;
	}

}
