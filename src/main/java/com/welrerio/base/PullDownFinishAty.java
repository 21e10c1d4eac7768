/*
 * Passes every touch event to a gesture detector before normal dispatch. A fling that is mostly
 * vertical and exceeds both the speed and distance thresholds calls onDownGesture or onUpGesture
 * in the subclass.
 */
package com.welrerio.base;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 下拉关闭
 * 
 */
public abstract class PullDownFinishAty extends WelrerioAty {

	private GestureDetector outGestureDetector;

	private boolean canGesture = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (canGesture) {
			// The detector only observes and its result is ignored, so child views still receive
			// every event.
			outGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		outGestureDetector = new GestureDetector(this, new OutGestureListener(this));
	}

	public abstract void onDownGesture();

	public abstract void onUpGesture();

	public void setCanGesture(boolean canGesture) {
		this.canGesture = canGesture;
	}
	
	
	
	static class OutGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		final PullDownFinishAty owner;
		
		OutGestureListener(PullDownFinishAty aty){
			this.owner = aty;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				if (e2 != null && e1 != null) {
					float Y = e2.getY()-e1.getY();
					float disY = Math.abs(Y);
					if (disY > FLING_MIN_DISTANCE) {
						float disX = Math.abs(e2.getX()-e1.getX());
						// Only mostly vertical flings count; a positive Y means the finger moved
						// down the screen.
						if (disY>disX) {
							if (Y>0) {
								owner.onDownGesture();
							}else {
								owner.onUpGesture();								
							}
						}

					}
				}

			}

			// Returns false, so the fling is not reported as consumed.
			return false;
		}
	}

	/**
	 * Computed once, when the class loads, in pixels from the screen width. A screen 1080 wide
	 * gives 135 for the distance and 180 per second for the velocity.
	 */
	static final int FLING_MIN_DISTANCE = WelrerioApplication.getScreenWidth() / 8;
	static final int FLING_MIN_VELOCITY = WelrerioApplication.getScreenWidth() / 6;

}
