/*
 * Lays an adapter's views out like wrapped text, as a vertical stack of horizontal rows, each
 * filled until the summed widths pass the screen width less 30dp. setAdapter links the adapter
 * back to this view, so the adapter's notifyDataSetChanged rebuilds everything. Each rebuild
 * removes all rows and asks for a new view for each position with a null convertView.
 */
package com.welrerio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welrerio.base.WelrerioApplication;

public class WrapListView extends LinearLayout {
	public WrapListAdapter adapter;
	public WrapListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WrapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public WrapListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
	}

	private int getViewWidth(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}
	
	public void notifyDataSetChanged(){
		if(adapter != null){
			this.removeAllViews();
			int width = 0;
			// The row budget is in pixels; for example, a 1080 px screen at density 3 gives 1080 -
			// 90 = 990.
			int layoutWidth = (int)(WelrerioApplication.getScreenWidth() - WelrerioApplication.getScreenDensity()*30);
			int count = adapter.getCount();
			int marginV = adapter.getMarginV();
			int marginH = adapter.getMarginH();
			View view = null;
			LinearLayout.LayoutParams params = null;
			LinearLayout layout = null;
			boolean isFirstTime = true, isFirstLine = true, isFirstView = true;
			for(int i=0;i<count;i++){
				if(isFirstTime){
					layout = new LinearLayout(getContext());
					layout.setOrientation(HORIZONTAL);
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					if(!isFirstLine){
						params.topMargin = marginV;
					}
					isFirstLine = false;
					isFirstView = true;
					isFirstTime = false;
				}
				view = adapter.getView(null, i);
				LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if(!isFirstView){
					childParams.leftMargin = marginH;
				}
				// The gap is added after every view, the first in a row too. With budget 990, gap
				// 10 and 300 px views, the sum goes 310, 620, 930, 1240, so the fourth view wraps.
				width += getViewWidth(view) + marginH;
				// 当前行放不下时换行，并在新行中重新处理该视图
				if(width > layoutWidth && !isFirstView){
					this.addView(layout, params);
					// Repeats this position in a new row; getView is called again for it and the
					// view just measured is discarded.
					i--;
					isFirstTime = true;
					width = 0;
				} else {
					layout.addView(view, childParams);
					isFirstTime = false;
				}
				isFirstView = false;
			}
			// Adds the last row, which the loop never adds itself; layout is null only when the
			// count is 0.
			if(layout != null){
				this.addView(layout, params);
			}
		}
	}
	
	public void setAdapter(WrapListAdapter adapter){
		this.adapter = adapter;
		this.adapter.layout = this;
    	this.setOrientation(VERTICAL);
		this.notifyDataSetChanged();
	}

	public static abstract class WrapListAdapter {
		public WrapListView layout;
		public abstract int getMarginV();
		public abstract int getMarginH();
		public abstract int getCount();
		public abstract View getView(View convertView, int position);
		public void notifyDataSetChanged(){
			if(layout != null){
				layout.notifyDataSetChanged();
			}
		}
	}
}
