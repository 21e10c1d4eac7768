/*
 * Feeds a department wheel. Each row is a centered black TextView that shows one DepartBean's
 * dp_name, and the row's position doubles as its id.
 */
package com.zm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.bean.DepartBean;

import java.util.ArrayList;

/**
 * @describe 院系滚轮: one line of text per department name
 */
public class WheelTextAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Kept by reference, not copied, so callers change rows by editing this list and calling
	 * notifyDataSetChanged.
	 */
	private ArrayList<DepartBean> departList;

	public WheelTextAdapter(Context context, ArrayList<DepartBean> departList) {
		this.mContext = context;
		this.departList = departList;
	}

	@Override
	public int getCount() {
		return departList.size();
	}

	@Override
	public Object getItem(int position) {
		return departList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is always a TextView built below, so the cast holds. Styling runs only
		// when a row is created, but the text is set on every call.
		TextView textView = (TextView) view;
		if (textView == null) {
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(Color.BLACK);
			// Converts 8dp to pixels for this display, e.g. 16px at density 2.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					mContext.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
		}
		textView.setText(departList.get(position).dp_name);
		return textView;
	}
}
