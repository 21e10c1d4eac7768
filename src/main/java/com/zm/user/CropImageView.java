/*
 * Shows an image fitted and centered in the view, with a movable crop box drawn by FloatDrawable
 * on top. Both rectangles are computed lazily in onDraw, once the view has a size, and again after
 * a new drawable or a size change. A touch that starts inside the box drags it, kept within the
 * image's rectangle.
 */
package com.zm.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪视图：图片居中适配显示，上面浮着一个可拖动的裁剪框（FloatDrawable）
 */
public class CropImageView extends View {

	private Drawable mDrawable;
	private FloatDrawable mFloatDrawable;
	/**
	 * Where the image is drawn, in view coordinates.
	 */
	private Rect mDrawableDst = new Rect();
	/**
	 * The crop box in view coordinates, kept inside mDrawableDst.
	 */
	private Rect mFloatRect = new Rect();
	private int mCropWidth;
	private int mCropHeight;
	private boolean mLayouted = false;
	private boolean mDragging = false;
	private float mLastX;
	private float mLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFloatDrawable = new FloatDrawable(context);
	}

	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		mLayouted = false;
		invalidate();
	}

	private void layoutRects() {
		int w = getWidth();
		int h = getHeight();
		// Drawables without an intrinsic size, such as plain colors, fall back to the view's size.
		int dw = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : w;
		int dh = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : h;
		// Fit-center scaling: an 800x400 image in a 400x600 view scales by 0.5 to 400x200 and is
		// placed at (0,200)-(400,400).
		float scale = Math.min(w / (float) dw, h / (float) dh);
		int sw = (int) (dw * scale);
		int sh = (int) (dh * scale);
		mDrawableDst.set((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
		// The requested crop size is capped to the shown image: a 300x300 request in that example
		// gives a 300x200 box at (50,200)-(350,400).
		int cw = Math.min(mCropWidth, sw);
		int ch = Math.min(mCropHeight, sh);
		mFloatRect.set(mDrawableDst.centerX() - cw / 2, mDrawableDst.centerY() - ch / 2,
				mDrawableDst.centerX() - cw / 2 + cw, mDrawableDst.centerY() - ch / 2 + ch);
		mLayouted = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mLayouted = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Done here because the view may have no size yet when setDrawable is called.
		if (!mLayouted) {
			layoutRects();
		}
		mDrawable.setBounds(mDrawableDst);
		mDrawable.draw(canvas);
		mFloatDrawable.setPostion(mFloatRect.left, mFloatRect.top,
				mFloatRect.right, mFloatRect.bottom);
		mFloatDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = mFloatRect.contains((int) event.getX(), (int) event.getY());
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				// 裁剪框只在图片范围内移动
				int dx = (int) (event.getX() - mLastX);
				int dy = (int) (event.getY() - mLastY);
				// e.g. a box 10px from the image's right edge, dragged 30px to the right, moves
				// only 10px.
				dx = Math.max(mDrawableDst.left - mFloatRect.left,
						Math.min(mDrawableDst.right - mFloatRect.right, dx));
				dy = Math.max(mDrawableDst.top - mFloatRect.top,
						Math.min(mDrawableDst.bottom - mFloatRect.bottom, dy));
				mFloatRect.offset(dx, dy);
				// The anchor advances only by the move actually applied. After the box hits an
				// edge, it stays put until the finger comes back past where the box stopped.
				mLastX += dx;
				mLastY += dy;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Always consumes the event, so move and up events keep arriving.
		return true;
	}
}
