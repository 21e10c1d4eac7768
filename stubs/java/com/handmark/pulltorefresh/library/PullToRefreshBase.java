/*
 * Unlike the library's base view, this stub has no OVERSCROLLING state and no MANUAL_REFRESH_ONLY
 * mode. Scrolling the refreshable view while it refreshes cannot be turned on: moves are
 * intercepted and touches consumed for as long as it refreshes. The loading layouts have no proxy
 * and no show-while-refreshing setting.
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Stand-in for the modified Android-PullToRefresh library's base view (com.handmark.pulltorefresh,
 * with public setState/setCurrentMode): a LinearLayout holding a header LoadingLayout, the
 * refreshable view and a footer LoadingLayout, the two loading layouts just outside the visible
 * area. When the refreshable view is at its start (or end), a further drag pulls the layout and
 * shows the header (or footer); letting go once it is fully shown refreshes, and the refresh lasts
 * until onRefreshComplete(). Views declared inside it in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	/** Shown under the loading layouts' labels; null shows nothing. */
	protected String mRefreshTxt;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mLoadingSize;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mIsBeingDragged;
	private float mInitialMotion, mLastMotion, mLastMotionOpposite;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingSize = (int) ((vertical ? 60 : 80) * getResources().getDisplayMetrics().density);

		mRefreshableView = createRefreshableView(context, attrs);
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END);
		super.addView(mHeaderLayout, -1, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize)
				: new LayoutParams(mLoadingSize, LayoutParams.MATCH_PARENT));
		super.addView(wrapper, -1, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
				: new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		super.addView(mFooterLayout, -1, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize)
				: new LayoutParams(mLoadingSize, LayoutParams.MATCH_PARENT));
		updateUIForMode();
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
		return new LoadingLayout(context, mode, getPullToRefreshScrollDirection(), null);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(mRefreshableView instanceof ViewGroup)) {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	/** Which end the next refresh belongs to, for a refresh started by setState. */
	public final void setCurrentMode(Mode mode) {
		mCurrentMode = mode;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	/**
	 * REFRESHING with true scrolls the loading layout of the current mode into view and then calls
	 * the listener; with false it calls the listener at once and shows nothing.
	 */
	public final void setState(State state, final boolean... params) {
		mState = state;
		switch (state) {
		case RESET:
			mIsBeingDragged = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0, false);
			break;
		case PULL_TO_REFRESH:
			currentLoadingLayout().pullToRefresh(mRefreshTxt);
			break;
		case RELEASE_TO_REFRESH:
			currentLoadingLayout().releaseToRefresh(mRefreshTxt);
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			if (mMode.showHeaderLoadingLayout()) {
				mHeaderLayout.refreshing(mRefreshTxt);
			}
			if (mMode.showFooterLoadingLayout()) {
				mFooterLayout.refreshing(mRefreshTxt);
			}
			if (params.length > 0 && params[0]) {
				smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mLoadingSize : -mLoadingSize, true);
			} else {
				callRefreshListener();
			}
			break;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// While refreshing the refreshable view does not scroll.
			if (isRefreshing()) {
				return true;
			}
			if (isReadyForPull()) {
				float diff = primary(event) - mLastMotion;
				float oppositeDiff = opposite(event) - mLastMotionOpposite;
				if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
					if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
						startDrag(event, Mode.PULL_FROM_START);
					} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
						startDrag(event, Mode.PULL_FROM_END);
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotion = mInitialMotion = primary(event);
				mLastMotionOpposite = opposite(event);
				mIsBeingDragged = false;
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		if (isRefreshing()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mLastMotion = primary(event);
				mLastMotionOpposite = opposite(event);
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotion = mInitialMotion = primary(event);
				mLastMotionOpposite = opposite(event);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setState(State.REFRESHING, true);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void startDrag(MotionEvent event, Mode mode) {
		mLastMotion = primary(event);
		mLastMotionOpposite = opposite(event);
		mIsBeingDragged = true;
		if (mMode == Mode.BOTH) {
			mCurrentMode = mode;
		}
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case BOTH:
			return isReadyForPullEnd() || isReadyForPullStart();
		default:
			return false;
		}
	}

	private void pullEvent() {
		int newScroll;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			newScroll = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
		} else {
			newScroll = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
		}
		setHeaderScroll(newScroll);
		if (newScroll != 0) {
			currentLoadingLayout().onPull(Math.abs(newScroll) / (float) mLoadingSize);
			if (mState != State.PULL_TO_REFRESH && mLoadingSize >= Math.abs(newScroll)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && mLoadingSize < Math.abs(newScroll)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private LoadingLayout currentLoadingLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/** Shows the loading layouts the mode allows, each hidden just outside the visible area. */
	private void updateUIForMode() {
		mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? VISIBLE : GONE);
		mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? VISIBLE : GONE);
		int start = mMode.showHeaderLoadingLayout() ? -mLoadingSize : 0;
		int end = mMode.showFooterLoadingLayout() ? -mLoadingSize : 0;
		if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
			setPadding(0, start, 0, end);
		} else {
			setPadding(start, 0, end, 0);
		}
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	private void setHeaderScroll(int value) {
		boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
		int max = Math.max(mLoadingSize, Math.round((vertical ? getHeight() : getWidth()) / FRICTION));
		value = Math.max(-max, Math.min(max, value));
		if (vertical) {
			scrollTo(0, value);
		} else {
			scrollTo(value, 0);
		}
	}

	private void smoothScrollTo(int value, final boolean callListener) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		int from = getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getScrollY() : getScrollX();
		mScrollAnimator = ValueAnimator.ofInt(from, value);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		if (callListener) {
			mScrollAnimator.addListener(new AnimatorListenerAdapter() {
				private boolean canceled;

				@Override
				public void onAnimationCancel(Animator animation) {
					canceled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!canceled) {
						callRefreshListener();
					}
				}
			});
		}
		mScrollAnimator.start();
	}

	private float primary(MotionEvent event) {
		return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getY() : event.getX();
	}

	private float opposite(MotionEvent event) {
		return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getX() : event.getY();
	}
}
