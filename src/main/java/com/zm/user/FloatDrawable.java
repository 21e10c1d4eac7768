/*
 * Drawable that paints the img_set_bg resource stretched over a rectangle supplied through
 * setPostion. The constructor sets up a stroke paint and loads that resource. The width and height
 * getters report the resource's intrinsic size, and draw moves the resource to the stored
 * rectangle before drawing it.
 */
package com.zm.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welrerio.R;

public class FloatDrawable extends Drawable{
	private Drawable mCropPointDrawable;
	private Context mContext;
	private Paint mLinePaint;
	private int curLeft = 0;
	private int curTop = 0;
	private int curRight = 0;
	private int curBottom = 0;
	
	public FloatDrawable(Context context){
		mLinePaint = new Paint();
		mLinePaint.setARGB(200, 50, 50, 50);
		mLinePaint.setStrokeWidth(1.0f);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);
		// setColor replaces both the colour and the alpha given by setARGB above, so the stroke is
		// opaque white.
		mLinePaint.setColor(Color.WHITE);
		mContext = context;
		init();
	}

	/**
	 * The four edges are only stored here; they take effect on the next draw call.
	 */
	public void setPostion(int left, int top, int right, int bottom) {
		curLeft = left;
		curTop = top;
		curRight = right;
		curBottom = bottom;
	}
	
	private void init(){
		mCropPointDrawable = mContext.getResources().getDrawable(R.drawable.img_set_bg);
	}
	
	public int getCirleWidth(){
		return mCropPointDrawable.getIntrinsicWidth();
	}
	
	public int getCirleHeight(){
		return mCropPointDrawable.getIntrinsicHeight();
	}
	
	@Override
	public void draw(Canvas canvas) {
		mCropPointDrawable.setBounds(curLeft, curTop, curRight, curBottom);
		mCropPointDrawable.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	
	@Override
	public void setBounds(Rect bounds) {
		// The rectangle passed in is ignored. The bounds become a zero-size rectangle at half the
		// resource's intrinsic width and half its intrinsic height.
		super.setBounds(new Rect(mCropPointDrawable.getIntrinsicWidth() / 2, mCropPointDrawable.getIntrinsicHeight() / 2, 
				mCropPointDrawable.getIntrinsicWidth() / 2, mCropPointDrawable.getIntrinsicHeight() / 2));				
	}
}
