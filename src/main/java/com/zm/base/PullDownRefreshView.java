/*
 * A LinearLayout that adds pull-to-refresh and load-more to the ListView inflated inside it. It
 * watches the list's touches and scrolls. A downward drag at the list top moves the header's top
 * margin from minus its height toward zero; releasing past zero calls onRefresh, which lasts until
 * finishRefreshing. Coming to rest on the last row while the footer is shown calls onLoadMore,
 * gated by the loadFull and loading flags the caller sets through setOnLoadState.
 */
package com.zm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表容器。第0个子视图是自己加的刷新头，布局里写的ListView是第1个子视图
 */
public class PullDownRefreshView extends LinearLayout implements
		View.OnTouchListener, AbsListView.OnScrollListener {

	public interface pullToRefreshListener {
		void onRefresh();

		void pullOnTouch(View v, MotionEvent event);

		void pullScrollChanged();
	}

	public interface onLoadMoreListener {
		void onLoadMore();
	}

	private static final int STATUS_PULL = 0;
	private static final int STATUS_RELEASE = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_DONE = 3;

	private TextView header;
	private int headerHeight;
	private ListView listView;
	private TextView footView;
	private boolean footAdded;
	private pullToRefreshListener refreshListener;
	private onLoadMoreListener loadMoreListener;
	private int status = STATUS_DONE;
	private float downY;
	private boolean loadFull;
	private boolean loading;

	public PullDownRefreshView(Context context) {
		this(context, null);
	}

	public PullDownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// The negative margin hides the header above the list; setHeaderTop changes this margin as
		// the user pulls.
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
		// Built here, but shown only once initListFootView adds it to the list.
		footView = new TextView(context);
		footView.setGravity(Gravity.CENTER);
		footView.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
		footView.setText("正在加载...");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must declare the ListView as this view's first child, because index 0 is the
		// header added in the constructor.
		listView = (ListView) getChildAt(1);
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(this);
	}

	public void setOnRefreshListener(pullToRefreshListener listener, int id) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/**
	 * @param isLoadFull 已全部加载，不再触发加载更多
	 * @param isLoading 正在加载，不再触发加载更多
	 */
	public void setOnLoadState(boolean isLoadFull, boolean isLoading) {
		loadFull = isLoadFull;
		loading = isLoading;
	}

	public void initListFootView(BaseAdapter adapter) {
		if (!footAdded) {
			// Added only once. A given adapter is set after the footer, so the list wraps it
			// together with the footer.
			listView.addFooterView(footView, null, false);
			footAdded = true;
			if (adapter != null) {
				listView.setAdapter(adapter);
			}
		}
	}

	public void removeListFootView() {
		if (footAdded) {
			listView.removeFooterView(footView);
			footAdded = false;
		}
	}

	public boolean getRefreshState() {
		return status == STATUS_REFRESHING;
	}

	/**
	 * Must be called when the refresh work ends; until then, moves are ignored and the header
	 * stays shown.
	 */
	public void finishRefreshing() {
		status = STATUS_DONE;
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}

	private boolean isListAtTop() {
		View first = listView.getChildAt(0);
		// An empty list counts as being at the top.
		return first == null || (listView.getFirstVisiblePosition() == 0
				&& first.getTop() >= listView.getPaddingTop());
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (refreshListener != null) {
			// The listener sees every event, including the ones that start or continue a pull.
			refreshListener.pullOnTouch(v, event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used because changing the header margin moves the ListView itself,
			// which would shift list-local coordinates during the pull.
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (status == STATUS_REFRESHING) {
				break;
			}
			// Outside a pull, downY follows the finger, so the pull distance starts where the
			// downward drag at the top begins.
			if (status == STATUS_DONE && (!isListAtTop() || event.getRawY() <= downY)) {
				downY = event.getRawY();
				break;
			}
			if (status == STATUS_DONE) {
				// 开始下拉，列表不再处理这次触摸
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The canceled copy ends the list's own scroll and press handling, so the list
				// does not move along with the header.
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Half the drag minus the header height: with a 50px header, a 160px drag gives 30
			// (release to refresh) and an 80px drag gives -10 (still pulling).
			int top = (int) ((event.getRawY() - downY) / 2) - headerHeight;
			if (top < -headerHeight) {
				top = -headerHeight;
			}
			status = top > 0 ? STATUS_RELEASE : STATUS_PULL;
			header.setText(top > 0 ? "松开即可刷新" : "下拉可以刷新");
			setHeaderTop(top);
			if (refreshListener != null) {
				refreshListener.pullScrollChanged();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (status == STATUS_RELEASE) {
				status = STATUS_REFRESHING;
				header.setText("正在刷新...");
				setHeaderTop(0);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				return true;
			} else if (status == STATUS_PULL) {
				// Released short of the threshold: hide the header without refreshing.
				finishRefreshing();
				return true;
			}
			break;
		}
		// Returning false leaves the event to the ListView's own handling.
		return false;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer holds the last position, so this fires when the list stops with the footer in
		// view. loading is set at once, so one stop triggers a single load; the caller clears the
		// flag through setOnLoadState.
		if (scrollState == SCROLL_STATE_IDLE && footAdded && !loadFull
				&& !loading && loadMoreListener != null
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
