package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the modified Android-PullToRefresh library's list (com.handmark.pulltorefresh, with
 * setRefreshTxt and a public isFirstItemVisible): a ListView that refreshes when pulled down at its
 * first row or up at its last row. As in the library, the list's first row is the frame of its
 * loading header (empty here, not selectable), so item positions count it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A text shown under the loading label while pulling and refreshing. */
	public void setRefreshTxt(String txt) {
		mRefreshTxt = txt;
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible();
	}

	/** True when the list is empty or scrolled fully to its top. */
	public boolean isFirstItemVisible() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() == 0) {
			View first = mRefreshableView.getChildAt(0);
			if (first != null) {
				return first.getTop() >= mRefreshableView.getPaddingTop();
			}
		}
		return false;
	}

	private boolean isLastItemVisible() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastVisible = mRefreshableView.getLastVisiblePosition();
		if (lastVisible >= adapter.getCount() - 1) {
			View last = mRefreshableView.getChildAt(lastVisible - mRefreshableView.getFirstVisiblePosition());
			if (last != null) {
				return last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
			}
		}
		return false;
	}
}
