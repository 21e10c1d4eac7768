package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrerio.R;

/**
 * Stand-in for the QuickAction library (net.londatiga.android): a popup that shows a row (or a
 * column) of action items above the anchor view, or below it when there is no room above. Tapping
 * an item reports it to the OnActionItemClickListener and closes the popup.
 */
public class QuickAction extends PopupWindow {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context mContext;
	private final LinearLayout mTrack;
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context, int orientation) {
		super(context);
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		mTrack.setBackgroundResource(R.drawable.popup);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(null);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = mTrack.getChildCount();
		int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		// Each item shows only its title here, while the library's items can also carry an icon.
		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		item.setTextColor(Color.BLACK);
		item.setPadding(2 * padding, padding, 2 * padding, padding);
		item.setBackgroundResource(R.drawable.action_item_btn);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				// Every tap closes the popup here, while the library keeps it open for items
				// marked sticky.
				dismiss();
			}
		});
		mTrack.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
		mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = mTrack.getMeasuredWidth();
		int height = mTrack.getMeasuredHeight();
		int x = Math.max(0, anchorRect.centerX() - width / 2);
		int y = anchorRect.top > height ? anchorRect.top - height : anchorRect.bottom;
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
