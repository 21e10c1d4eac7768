/*
 * Shows a pull-to-refresh header that only changes its text. The constructor replaces the three
 * inherited labels with fixed Chinese send-wording strings. The pull, release and refreshing
 * callbacks each write the matching label into mHeaderText. Every image, scale and animation hook
 * is left empty.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

public class NoImgLoadingLayout extends LoadingLayout
{
	public NoImgLoadingLayout(Context context, Mode mode,
			Orientation scrollDirection, TypedArray attrs)
	{
		super(context, mode, scrollDirection, attrs);
		// These are assigned after super returns, so they are the values the callbacks below show.
		mPullLabel="下拉发送";
		mRefreshingLabel="正在发送…";
		mReleaseLabel="放开以发送";
	}

	@Override
	protected int getDefaultDrawableResId()
	{
		return R.drawable.icon_loading_top;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable)
	{
		
	}

	@Override
	protected void onPullImpl(float scaleOfLayout)
	{
	}

	@Override
	public void pullToRefresh(String groupName)
	{
		// When mHeaderText is null the call does nothing; the same guard appears in the other two
		// label callbacks.
		if (null != mHeaderText)
		{
			mHeaderText.setText(mPullLabel);
		}
	}

	@Override
	protected void pullToRefreshImpl()
	{
	}

	@Override
	public void refreshing(String groupName)
	{
		if (null != mHeaderText)
		{
			mHeaderText.setText(mRefreshingLabel);
		}
	}

	@Override
	protected void refreshingImpl()
	{
	}

	@Override
	public void releaseToRefresh(String groupName)
	{
		if (null != mHeaderText)
		{
			mHeaderText.setText(mReleaseLabel);
		}
	}

	@Override
	protected void releaseToRefreshImpl()
	{
	}

	@Override
	protected void resetImpl()
	{
	}
}
