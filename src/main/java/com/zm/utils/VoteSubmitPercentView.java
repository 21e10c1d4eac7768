package com.zm.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class VoteSubmitPercentView extends TextView{

	int numPercent;
	Timer timer ;

	public VoteSubmitPercentView(Activity context) {
		super(context);
		setTextColor(Color.BLACK);
	}

	public VoteSubmitPercentView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.BLACK);
	}
	/**
	 * Animation counts up one step every 50 ms after a 10 ms delay, and the timer cancels itself
	 * once numPercent reaches percent, after that last step is shown.
	 */
	public void setDrawUpdate(final int percent, boolean isNeedDrawing,final VoteSubmitTools convertTools) {
		if (isNeedDrawing) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					numPercent++;
					if (numPercent >= percent) {
						timer.cancel();
					}
					// TimerTask runs on the timer thread, so view updates are posted to the UI
					// thread.
					post(new Runnable() {
						
						@Override
						public void run() {
							setText(numPercent + "%");
							setWidth(convertTools.dip2px(numPercent*3+10));
						}
					});
				}
			};
			timer.schedule(task, 10, 50);
		} else {
			this.numPercent=percent;
			setText(numPercent + "%");
		}
	}
}
