/*
 * Lists plain strings using the same row layout as the school list, with the city text hidden and
 * the same arrow icon. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.zm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerio.R;

import java.util.ArrayList;

/**
 * @describe 选项列表 (年级、星座)
 */
public class SelectAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Stored as given, not copied, and must not be null, since getCount calls size on it.
	 */
	private ArrayList<String> selectList;

	public SelectAdapter(Context context, ArrayList<String> selectList) {
		this.mContext = context;
		this.selectList = selectList;
	}

	@Override
	public int getCount() {
		return selectList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.select_schoollist_item, null);
			viewHolder.txtSelectSchool = ((TextView) view.findViewById(R.id.txtSelectSchool));
			viewHolder.txtSelectCity = ((TextView) view.findViewById(R.id.txtSelectCity));
			// The count text is never looked up here, so it keeps whatever visibility the layout
			// gives it.
			viewHolder.imgNext = ((ImageView) view.findViewById(R.id.imgNext));
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.txtSelectCity.setVisibility(View.GONE);
		viewHolder.imgNext.setImageResource(R.drawable.img_select_school);
		// Each row's text is the string at its own position.
		viewHolder.txtSelectSchool.setText(selectList.get(position));
		return view;
	}

	static final class ViewHolder {
		private TextView txtSelectSchool, txtSelectCity;
		private ImageView imgNext;
	}
}
