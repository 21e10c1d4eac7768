/*
 * Makes an ImageView zoomable. Touches go through a scale detector and a gesture detector, which
 * post scales and translations to suppMatrix. After each change, checkAndDisplay maps the image
 * through baseMatrix and then suppMatrix, shifts it back so it covers or centers in the view, and
 * sets the result as the image matrix. A drag gives the touch stream back to the parent when the
 * image is unzoomed or pinned at a horizontal edge.
 */
package com.zm.base;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom, drag and tap: the image is fitted to the view (base matrix) and
 * the user's zoom and pan are kept in a second matrix.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Scale limits are relative to the fitted image, because only suppMatrix is read.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for reading matrix values, reused to avoid allocation.
	 */
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (viewTapListener != null) {
							viewTapListener.onViewTap(imageView, e.getX(), e.getY());
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						imageView.performLongClick();
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// No panning during a pinch; the scale listener moves the image instead.
						if (scaleDetector.isInProgress()) {
							return false;
						}
						// distanceX/Y are the old position minus the new one, so negating them
						// moves the image with the finger.
						suppMatrix.postTranslate(-distanceX, -distanceY);
						boolean atEdge = checkAndDisplay();
						// 图片已到边缘或未放大时交给父视图（如ViewPager）翻页
						ViewParent parent = imageView.getParent();
						if (parent != null && (atEdge || getScale() <= MIN_SCALE)) {
							parent.requestDisallowInterceptTouchEvent(false);
						}
						return true;
					}
				});
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Clamps the resulting scale and recomputes the factor to match; e.g. at
						// scale 2.8 a factor of 1.2 would give 3.36, so the factor becomes 3/2.8 ≈
						// 1.07.
						float target = Math.max(MIN_SCALE,
								Math.min(MAX_SCALE, getScale() * factor));
						factor = target / getScale();
						suppMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						checkAndDisplay();
						return true;
					}
				});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/**
	 * suppMatrix holds only uniform scales and translations, so MSCALE_X is the zoom level, with 1
	 * meaning fitted.
	 */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale, float focalX, float focalY) {
		// Unlike onScale, this target is not clamped to MIN_SCALE..MAX_SCALE.
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focalX, focalY);
		checkAndDisplay();
	}

	/**
	 * 图片或视图尺寸变化后重新适配，缩放复位
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft()
				- imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop()
				- imageView.getPaddingBottom();
		suppMatrix.reset();
		baseMatrix.reset();
		// With no drawable, or before layout gives a size, the base matrix stays identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(),
					d.getIntrinsicHeight()), new RectF(0, 0, viewWidth,
					viewHeight), Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplay();
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Claims the gesture from the parent at touch-down; onScroll hands it back when the image
		// cannot pan further.
		if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector runs first, so isInProgress is current when onScroll checks it.
		// Returning true consumes every event, so taps and long presses reach the view only
		// through the gesture callbacks.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 把图片限制在视图内（小于视图时居中）并显示，返回是否碰到了左右边缘
	 */
	private boolean checkAndDisplay() {
		Drawable d = imageView.getDrawable();
		boolean atEdge = true;
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			drawMatrix.mapRect(rect);
			int viewWidth = imageView.getWidth() - imageView.getPaddingLeft()
					- imageView.getPaddingRight();
			int viewHeight = imageView.getHeight() - imageView.getPaddingTop()
					- imageView.getPaddingBottom();
			float dx = 0, dy = 0;
			// When the image is taller than the view, a gap above the top or below the bottom is
			// closed.
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			// Horizontal example: in a 400px view, a 300px-wide image at left 20 gets dx 30. An
			// 800px image at left -100 (right 700) needs no shift, so atEdge is false. Touching an
			// edge exactly counts as being at the edge.
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left >= 0) {
				dx = -rect.left;
			} else if (rect.right <= viewWidth) {
				dx = viewWidth - rect.right;
			} else {
				atEdge = false;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		// Rebuilt because suppMatrix may have been translated above.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
		return atEdge;
	}
}
