/*
 * Image view that clips its picture to the largest centred circle and can draw a gender-coloured
 * ring inside the circle's edge. setImageUrl loads a picture through Picasso into this view.
 * setHeadSex and setSmallHeadSex set the ring's colour and width in sexPaint and sexWidth, which
 * onDraw reads on every draw.
 */
package com.welrerio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;

/**
 * 圆形头像，外圈颜色表示性别
 */
public class CircleImageView extends ImageView {
	/**
	 * The url exactly as last passed to setImageUrl; null or empty while the default head is
	 * shown.
	 */
	public String imgUrl;
	private final Path clipPath = new Path();
	private final Paint sexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Ring stroke width in pixels; 0 means no ring is drawn.
	 */
	private float sexWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke style makes drawCircle draw only a ring, not a filled disc.
		sexPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Loads the small (thumbnail) version of a head picture; an empty url shows the default head.
	 */
	public void setImageUrl(String url) {
		imgUrl = url;
		if (TextUtils.isEmpty(url)) {
			// Cancels any load still running for this view, so it cannot replace the default head
			// later.
			Picasso.with(getContext()).cancelRequest(this);
			setImageResource(R.drawable.img_head_default);
			return;
		}
		Picasso.with(getContext()).load(WelrerioApplication.fixSmallImgUrl(url))
				.placeholder(R.drawable.img_head_default).into(this);
	}

	/**
	 * gender "1" draws a man's ring, "2" a woman's ring, anything else none.
	 */
	public void setHeadSex(String gender) {
		setSexRing(gender, 3f);
	}

	public void setSmallHeadSex(String gender) {
		setSexRing(gender, 1.5f);
	}

	private void setSexRing(String gender, float widthDp) {
		// Reset first, so any value other than "1" or "2", null included, removes a ring drawn
		// earlier.
		sexWidth = 0;
		if ("1".equals(gender) || "2".equals(gender)) {
			sexPaint.setColor(getResources().getColor("1".equals(gender) ? R.color.man_stroke : R.color.woman_stroke));
			// Width is given in dp, e.g. 3dp at density 2 gives a 6-pixel ring.
			sexWidth = widthDp * getResources().getDisplayMetrics().density;
			sexPaint.setStrokeWidth(sexWidth);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The circle fits the shorter side, e.g. a 100x80 view gets radius 40 centred at (50, 40).
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restore keep the clip from applying to the ring and to anything drawn later.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (sexWidth > 0) {
			// Inset by half the stroke, so the whole ring lies inside the clipped circle.
			canvas.drawCircle(cx, cy, radius - sexWidth / 2f, sexPaint);
		}
	}
}
