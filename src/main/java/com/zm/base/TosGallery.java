/*
 * A Gallery that calls OnEndFlingListener when the selection settles after the user has touched
 * it.
 */
package com.zm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Gallery that reports the item it settles on once the user's fling or drag has stopped.
 */
@SuppressWarnings("deprecation")
public class TosGallery extends Gallery {

	public interface OnEndFlingListener {
		void onEndFling(TosGallery gallery);
	}

	private OnEndFlingListener endFlingListener;
	private boolean touched;

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this off, selection callbacks come only once a fling stops, not for each item
		// passed on the way.
		setCallbackDuringFling(false);
		// A caller that replaces this listener through setOnItemSelectedListener stops the
		// end-fling reports.
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selections made without a touch, such as setSelection, are not reported, and the
				// flag is cleared after each selection.
				if (touched && endFlingListener != null) {
					endFlingListener.onEndFling(TosGallery.this);
				}
				touched = false;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		endFlingListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touched = true;
		return super.onTouchEvent(event);
	}
}
