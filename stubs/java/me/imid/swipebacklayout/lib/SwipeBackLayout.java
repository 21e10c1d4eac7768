package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeBackLayout library's layout (me.imid.swipebacklayout): it holds the
 * activity's content; a drag that starts within the edge size of a tracked edge moves the content
 * along with the finger, and letting go past a third of the page slides it out and finishes the
 * activity, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = 1;
	public static final int EDGE_RIGHT = 2;
	public static final int EDGE_BOTTOM = 8;

	private static final float FINISH_FRACTION = 1 / 3f;
	private static final long SLIDE_DURATION = 200;

	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private int mEdgeFlags = EDGE_LEFT;
	private int mEdgeSize;
	private final int mTouchSlop;
	private int mTrackingEdge;
	private float mDownX, mDownY;
	private boolean mDragging;

	public SwipeBackLayout(Context context) {
		super(context);
		mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlags = edgeFlags;
	}

	public void setEdgeSize(int size) {
		mEdgeSize = size;
	}

	/** Takes the decor view's content into this layout and puts this layout in its place. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContentView = decor.getChildAt(0);
		decor.removeView(mContentView);
		// The content is moved as it is here, while the library first gives it the theme's window
		// background.
		addView(mContentView);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable || mContentView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTrackingEdge != 0 && distance(ev) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTrackingEdge = 0;
			mDragging = false;
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnable || mContentView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return mTrackingEdge != 0;
		case MotionEvent.ACTION_MOVE:
			if (mTrackingEdge == 0) {
				return false;
			}
			mDragging = true;
			moveContent(distance(ev));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTrackingEdge != 0) {
				release(distance(ev));
			}
			mTrackingEdge = 0;
			mDragging = false;
			return true;
		default:
			return mTrackingEdge != 0;
		}
	}

	private void startTracking(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mTrackingEdge = 0;
		if ((mEdgeFlags & EDGE_LEFT) != 0 && mDownX < mEdgeSize) {
			mTrackingEdge = EDGE_LEFT;
		} else if ((mEdgeFlags & EDGE_RIGHT) != 0 && mDownX > getWidth() - mEdgeSize) {
			mTrackingEdge = EDGE_RIGHT;
		} else if ((mEdgeFlags & EDGE_BOTTOM) != 0 && mDownY > getHeight() - mEdgeSize) {
			mTrackingEdge = EDGE_BOTTOM;
		}
	}

	/** How far the finger went from the edge into the page. */
	private float distance(MotionEvent ev) {
		switch (mTrackingEdge) {
		case EDGE_LEFT:
			return Math.max(0, ev.getX() - mDownX);
		case EDGE_RIGHT:
			return Math.max(0, mDownX - ev.getX());
		default:
			return Math.max(0, mDownY - ev.getY());
		}
	}

	private void moveContent(float distance) {
		if (mTrackingEdge == EDGE_BOTTOM) {
			mContentView.setTranslationY(-distance);
		} else {
			mContentView.setTranslationX(mTrackingEdge == EDGE_LEFT ? distance : -distance);
		}
	}

	private void release(float distance) {
		int size = mTrackingEdge == EDGE_BOTTOM ? getHeight() : getWidth();
		// Only the distance decides here, while the library also finishes on a fling toward the
		// far side short of its threshold. The library also draws an edge shadow and a scrim while
		// dragging, which this stub does not.
		if (distance < size * FINISH_FRACTION) {
			mContentView.animate().translationX(0).translationY(0).setDuration(SLIDE_DURATION);
			return;
		}
		Runnable finish = new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		};
		if (mTrackingEdge == EDGE_BOTTOM) {
			mContentView.animate().translationY(-size).setDuration(SLIDE_DURATION).withEndAction(finish);
		} else {
			mContentView.animate().translationX(mTrackingEdge == EDGE_LEFT ? size : -size)
					.setDuration(SLIDE_DURATION).withEndAction(finish);
		}
	}
}
