/*
 * TextView that is also a Picasso Target: setImageIcon starts a load into this view, and
 * onBitmapLoaded places the bitmap to the left of the text. The other two Target callbacks do
 * nothing.
 */
package com.welrerio.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welrerio.base.WelrerioApplication;

/**
 * 标签文字，左边可带一个网络小图标
 */
public class LabelTextView extends TextView implements Target {

	public LabelTextView(Context context) {
		super(context);
	}

	public LabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null or empty url removes the icon. The icon is drawn at the text's height.
	 */
	public void setImageIcon(String iconUrl) {
		// Cancelling first keeps an older load from setting its icon after a newer url was given.
		Picasso.with(getContext()).cancelRequest(this);
		setCompoundDrawables(null, null, null, null);
		if (!TextUtils.isEmpty(iconUrl)) {
			Picasso.with(getContext()).load(WelrerioApplication.fixFileUrl(iconUrl)).into(this);
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		Drawable icon = new BitmapDrawable(getResources(), bitmap);
		int size = (int) getTextSize();
		// Width keeps the aspect ratio, e.g. a 60x30 bitmap with 20px text becomes 40x20; max(1,
		// ...) avoids dividing by zero.
		icon.setBounds(0, 0, size * bitmap.getWidth() / Math.max(1, bitmap.getHeight()), size);
		setCompoundDrawables(icon, null, null, null);
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}
}
