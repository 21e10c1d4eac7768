/*
 * A ListView with a hidden header that the user pulls down from the top of the list. The header
 * slides in as the drag grows. If the drag is released past the header's full height, the view
 * calls onRefresh and keeps the header shown until onRefreshComplete. status moves from DONE to
 * PULL or RELEASE while dragging, to REFRESHING after release, and back to DONE.
 */
package com.zm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉加载的ListView：第一项是下拉头，列表位置比数据位置多1
 */
public class PullDownListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATUS_PULL = 0;
	private static final int STATUS_RELEASE = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_DONE = 3;

	private LinearLayout headView;
	private TextView headText;
	private int headHeight;
	private int status = STATUS_DONE;
	private float downY;
	private OnRefreshListener refreshListener;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp header height in pixels.
		headHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headView = new LinearLayout(context);
		headText = new TextView(context);
		headText.setGravity(Gravity.CENTER);
		headView.addView(headText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headHeight));
		// A negative top padding equal to the full height hides the header; pulling changes this
		// padding.
		headView.setPadding(0, -headHeight, 0, 0);
		// Not selectable, so tapping the header does nothing.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Must be called when the refresh work ends; until then, moves are passed to the list and the
	 * header stays shown.
	 */
	public void onRefreshComplete() {
		status = STATUS_DONE;
		headView.setPadding(0, -headHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (status == STATUS_REFRESHING) {
				break;
			}
			// With one header view, the first positions include the header, so they count as the
			// top as long as the first child is not scrolled above the padding.
			boolean atTop = getFirstVisiblePosition() <= getHeaderViewsCount() && (getChildCount() == 0
					|| getChildAt(0).getTop() >= getPaddingTop());
			// Outside a pull, downY follows the finger, so the pull distance is measured from
			// where the downward drag at the top starts; the event then scrolls the list normally.
			if (status == STATUS_DONE && (!atTop || ev.getY() <= downY)) {
				downY = ev.getY();
				break;
			}
			if (status == STATUS_DONE) {
				// 开始下拉，列表不再滚动
				MotionEvent cancel = MotionEvent.obtain(ev);
				// The canceled copy ends the list's own scroll and press handling, so the list
				// does not move along with the header.
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Half the drag minus the header height: with a 50px header, a 160px drag gives 30
			// (RELEASE) and an 80px drag gives -10 (PULL).
			int top = (int) ((ev.getY() - downY) / 2) - headHeight;
			if (top < -headHeight) {
				top = -headHeight;
			}
			status = top > 0 ? STATUS_RELEASE : STATUS_PULL;
			headText.setText(top > 0 ? "松开即可加载" : "下拉加载更多");
			headView.setPadding(0, top, 0, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (status == STATUS_RELEASE) {
				status = STATUS_REFRESHING;
				headText.setText("正在加载...");
				headView.setPadding(0, 0, 0, 0);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				return true;
			} else if (status == STATUS_PULL) {
				// Released before the threshold: hide the header again without calling onRefresh.
				onRefreshComplete();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
