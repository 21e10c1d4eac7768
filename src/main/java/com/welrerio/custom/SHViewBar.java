/*
 * A View that blinks by toggling between VISIBLE and INVISIBLE every 800 ms while it is attached
 * to a window. A Handler message with what 0 re-posts itself after each toggle as long as isStop
 * is false. startTimer and cancelTimer flip that flag and post or remove the pending message.
 */
package com.welrerio.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.welrerio.base.WelrerioApplication;

/**
 * 每800毫秒切换一次可见性的闪烁视图
 *
 */
public class SHViewBar extends View {
	/**
	 * True while no toggle message is scheduled; both timer methods check it, so at most one
	 * message chain runs.
	 */
	boolean isStop=true;
	Handler handler;

	public SHViewBar(Context context) {
		super(context);
		init();
	}

	public SHViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void cancelTimer() {
		if (!isStop) {
			isStop = true;
			// Removing the queued message ends the chain at once; clearing the flag alone would
			// still allow one more toggle.
			handler.removeMessages(0);
		}
	}

	public void init() {
		// The no-argument Handler binds to the Looper of the thread that constructs the view.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				WelrerioApplication.log("mIsShowCursor==" + SHViewBar.this);
				if (SHViewBar.this.getVisibility() == View.VISIBLE) {
					SHViewBar.this.setVisibility(View.INVISIBLE);
				} else {
					SHViewBar.this.setVisibility(View.VISIBLE);
				}
				if (!isStop) {
					handler.sendEmptyMessageDelayed(0, 800);
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		startTimer();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelTimer();
		super.onDetachedFromWindow();
	}

	public void startTimer() {

		if (isStop) {
			isStop = false;
			handler.sendEmptyMessageDelayed(0, 800);
		}
	}

}
