package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.NoImgLoadingLayout;

/**
 * Stand-in for the modified Android-PullToRefresh library's scroll view (com.handmark.pulltorefresh):
 * a ScrollView that refreshes when pulled at its top or bottom. Its one user pulls to send, so it
 * shows the library's NoImgLoadingLayout ("下拉发送").
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
		return new NoImgLoadingLayout(context, mode, getPullToRefreshScrollDirection(), null);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View content = mRefreshableView.getChildAt(0);
		return content != null && mRefreshableView.getScrollY() >= content.getHeight() - mRefreshableView.getHeight();
	}
}
