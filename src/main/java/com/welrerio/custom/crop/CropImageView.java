/*
 * Image view for cropping: fitCenter fits the bitmap centred through the image matrix, and
 * cropRect holds a square frame in bitmap coordinates that onDraw maps into view coordinates. A
 * touch inside the frame moves it, and a touch near its lower right corner resizes it. Both
 * gestures are turned back into bitmap units with the matrix scale and clamped to the bitmap.
 * CropImage sets cropRect and reads it when cutting, so the two classes share that field.
 */
package com.welrerio.custom.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪视图：图片居中完整显示，上面一个正方形裁剪框，拖动框内移动，拖动右下角缩放
 */
public class CropImageView extends ImageView {
	/** The crop frame in bitmap coordinates; null shows none. */
	RectF cropRect;
	/**
	 * Kept for its size, used by fitCenter and to clamp the frame.
	 */
	private Bitmap bitmap;
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF viewRect = new RectF();
	private final float density;
	private boolean resizing;
	/**
	 * Last touch point in view pixels; each move is measured from it.
	 */
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// MATRIX scale type draws with the matrix fitCenter sets, and the touch code reads that
		// matrix back.
		setScaleType(ScaleType.MATRIX);
		// Semi-transparent black that shades everything outside the frame.
		dimPaint.setColor(0x99000000);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2 * density);
	}

	/**
	 * While both are null, onDraw draws no frame and onTouchEvent ignores touches.
	 */
	public void clear() {
		bitmap = null;
		cropRect = null;
		setImageBitmap(null);
	}

	/**
	 * With reset the picture is fitted into the view again (at once, or once the view is laid out).
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		if (reset) {
			fitCenter();
		}
	}

	private void fitCenter() {
		// Before layout the size is 0, so fitting waits for onLayout.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Matrix matrix = new Matrix();
		// CENTER scales uniformly to fit and centres, e.g. a 1000x500 bitmap in a 500x500 view
		// gets scale 0.5 and is drawn 500x250 at top 125.
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits whenever the view's bounds change, the first layout included.
		if (changed) {
			fitCenter();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cropRect == null) {
			return;
		}
		// Mapped again on every draw, so the frame follows the current image matrix.
		getImageMatrix().mapRect(viewRect, cropRect);
		// Four non-overlapping rectangles shade above, below, left and right of the frame, leaving
		// its inside clear.
		canvas.drawRect(0, 0, getWidth(), viewRect.top, dimPaint);
		canvas.drawRect(0, viewRect.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, viewRect.top, viewRect.left, viewRect.bottom, dimPaint);
		canvas.drawRect(viewRect.right, viewRect.top, getWidth(), viewRect.bottom, dimPaint);
		canvas.drawRect(viewRect, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches go elsewhere while there is no frame or picture.
		if (cropRect == null || bitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getImageMatrix().mapRect(viewRect, cropRect);
			float grip = 24 * density;
			// A down within 24dp of the lower right corner in both x and y resizes; otherwise it
			// must land inside the frame to move it.
			resizing = Math.abs(x - viewRect.right) < grip && Math.abs(y - viewRect.bottom) < grip;
			if (!resizing && !viewRect.contains(x, y)) {
				// false on a down means the rest of this gesture is not delivered here.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float[] values = new float[9];
			getImageMatrix().getValues(values);
			// Travel is divided by the matrix scale to get bitmap pixels, e.g. 30 view pixels at
			// scale 0.5 are 60 bitmap pixels.
			float dx = (x - lastX) / values[Matrix.MSCALE_X];
			float dy = (y - lastY) / values[Matrix.MSCALE_Y];
			if (resizing) {
				// The larger of dx and dy grows both sides, keeping the frame square.
				float side = cropRect.width() + Math.max(dx, dy);
				// At least 48dp on screen, then no more than fits right of and below the top left
				// corner.
				side = Math.max(side, 48 * density / values[Matrix.MSCALE_X]);
				side = Math.min(side, Math.min(bitmap.getWidth() - cropRect.left, bitmap.getHeight() - cropRect.top));
				cropRect.right = cropRect.left + side;
				cropRect.bottom = cropRect.top + side;
			} else {
				// Clamped so the frame stays inside the bitmap, e.g. with left at 10 a move of -25
				// becomes -10.
				dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
				dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
				cropRect.offset(dx, dy);
			}
			invalidate();
			break;
		default:
			break;
		}
		// Stored on every event, the down included, so the first move is measured from the
		// touch-down point.
		lastX = x;
		lastY = y;
		return true;
	}
}
