package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

/**
 * Stand-in for the modified Android-PullToRefresh library's loading layout
 * (com.handmark.pulltorefresh, with protected labels and overridable state methods that take the
 * text to show under the label): an arrow, a spinner, a label and a sub-text. The arrow turns round
 * when letting go would refresh, and gives way to the spinner while refreshing. attrs may be null.
 */
public class LoadingLayout extends FrameLayout {
	protected final Mode mMode;
	protected final Orientation mScrollDirection;
	protected final ImageView mHeaderImage;
	protected final ProgressBar mHeaderProgress;
	protected final TextView mHeaderText;
	protected final TextView mSubHeaderText;
	protected String mPullLabel;
	protected String mRefreshingLabel;
	protected String mReleaseLabel;

	/**
	 * The attrs argument is never read in this stub, whereas the library's loading layout takes
	 * its header background and text appearance from it.
	 */
	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context);
		mMode = mode;
		mScrollDirection = scrollDirection;
		int iconSize = (int) (24 * getResources().getDisplayMetrics().density);

		FrameLayout icon = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		icon.addView(mHeaderImage, iconSize, iconSize);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(GONE);
		icon.addView(mHeaderProgress, iconSize, iconSize);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(iconSize / 2, 0, iconSize / 2, 0);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		texts.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setGravity(Gravity.CENTER);
		mSubHeaderText.setTextSize(12);
		texts.addView(mSubHeaderText);

		LinearLayout inner = new LinearLayout(context);
		inner.setGravity(Gravity.CENTER);
		inner.setOrientation(scrollDirection == Orientation.VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		inner.addView(icon);
		inner.addView(texts);
		addView(inner, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		boolean end = mode == Mode.PULL_FROM_END;
		if (scrollDirection == Orientation.VERTICAL) {
			// These labels are fixed strings here, while the library reads its pull, release and
			// refreshing labels from its string resources.
			mPullLabel = end ? "上拉加载更多" : "下拉刷新";
			mReleaseLabel = end ? "松开加载更多" : "松开刷新";
		} else {
			mPullLabel = end ? "拉动加载更多" : "拉动刷新";
			mReleaseLabel = end ? "松开加载更多" : "松开刷新";
		}
		mRefreshingLabel = end ? "正在加载…" : "正在刷新…";

		Drawable imageDrawable = getResources().getDrawable(getDefaultDrawableResId());
		mHeaderImage.setImageDrawable(imageDrawable);
		onLoadingDrawableSet(imageDrawable);
		reset();
	}

	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_flip;
	}

	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	public final void setSubHeaderText(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	protected void onPullImpl(float scaleOfLayout) {
	}

	public void pullToRefresh(String text) {
		mHeaderText.setText(mPullLabel);
		setSubHeaderText(text);
		pullToRefreshImpl();
	}

	protected void pullToRefreshImpl() {
		mHeaderImage.setRotation(arrowRotation());
	}

	public void releaseToRefresh(String text) {
		mHeaderText.setText(mReleaseLabel);
		setSubHeaderText(text);
		releaseToRefreshImpl();
	}

	protected void releaseToRefreshImpl() {
		mHeaderImage.setRotation(arrowRotation() + 180);
	}

	public void refreshing(String text) {
		mHeaderText.setText(mRefreshingLabel);
		setSubHeaderText(text);
		refreshingImpl();
	}

	protected void refreshingImpl() {
		mHeaderImage.setVisibility(INVISIBLE);
		mHeaderProgress.setVisibility(VISIBLE);
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		setSubHeaderText(null);
		resetImpl();
	}

	protected void resetImpl() {
		mHeaderImage.setVisibility(VISIBLE);
		mHeaderProgress.setVisibility(GONE);
		mHeaderImage.setRotation(arrowRotation());
	}

	/** The arrow drawable points down; it is turned to point the way the layout is pulled. */
	private float arrowRotation() {
		if (mScrollDirection == Orientation.VERTICAL) {
			return mMode == Mode.PULL_FROM_END ? 180 : 0;
		}
		return mMode == Mode.PULL_FROM_END ? 90 : 270;
	}
}
