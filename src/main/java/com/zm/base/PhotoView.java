/*
 * An ImageView that hands zoom, pan and tap handling to a PhotoViewAttacher; any new image or new
 * size makes the attacher fit the image again.
 */
package com.zm.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、单击的图片视图
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	public void zoomTo(float scale, float focalX, float focalY) {
		attacher.zoomTo(scale, focalX, focalY);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor can apply an image from layout attributes before attacher is
		// assigned, which is why each setter checks for null.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes the fitted base matrix, so the fit is recomputed.
		attacher.update();
	}
}
