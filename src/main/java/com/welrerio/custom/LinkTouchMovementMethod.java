/*
 * Movement method that tracks one TouchableSpan per gesture in mPressedSpan. A down presses the
 * span under the finger and selects its text, and a move drops the press once the finger leaves
 * that span. Any other action releases the span, and LinkMovementMethod sees the event only if a
 * span was still pressed.
 */
package com.welrerio.custom;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让TouchableSpan在按下时显示按下效果，抬起时响应点击
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
	/**
	 * Made on the first getInstance call and shared by every TextView that uses it, so they also
	 * share mPressedSpan.
	 */
	private static LinkTouchMovementMethod sInstance;
	private TouchableSpan mPressedSpan;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LinkTouchMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressedSpan = getPressedSpan(textView, spannable, event);
			if (mPressedSpan != null) {
				mPressedSpan.setPressed(true);
				Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
						spannable.getSpanEnd(mPressedSpan));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Sliding off the link cancels the press.
			if (mPressedSpan != null && getPressedSpan(textView, spannable, event) != mPressedSpan) {
				mPressedSpan.setPressed(false);
				mPressedSpan = null;
				Selection.removeSelection(spannable);
			}
			break;
		default:
			// Up and cancel both land here; the superclass, which handles the click on up, only
			// gets the event while a span is still pressed.
			if (mPressedSpan != null) {
				mPressedSpan.setPressed(false);
				super.onTouchEvent(textView, spannable, event);
			}
			mPressedSpan = null;
			Selection.removeSelection(spannable);
			break;
		}
		textView.invalidate();
		// Always consumes the event, so the view keeps receiving the whole gesture even away from
		// a link.
		return true;
	}

	private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
		// Turns the touch point into layout coordinates by removing the total padding and adding
		// the scroll.
		int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
		int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
		Layout layout = textView.getLayout();
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		TouchableSpan[] spans = spannable.getSpans(offset, offset, TouchableSpan.class);
		// When spans overlap at the offset, only the first one returned is used.
		return spans.length > 0 ? spans[0] : null;
	}
}
