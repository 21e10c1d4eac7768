/*
 * Lists departments by dp_name in the shared school-list row layout. It hides the layout's city
 * text and shows the img_select_school icon on every row. Each row is inflated once, and its
 * ViewHolder is stored as the view's tag and read back when the ListView hands the view in again.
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
import com.zm.bean.DepartBean;

import java.util.ArrayList;

/**
 * @describe 院系列表
 */
public class SelectDepartAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference, not copied. getCount reads its size directly, so it must not be null, and
	 * changes appear after notifyDataSetChanged.
	 */
	private ArrayList<DepartBean> departList;

	public SelectDepartAdapter(Context context,ArrayList<DepartBean> departList) {
		this.mContext = context;
		this.departList =departList;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.select_schoollist_item, null);
			viewHolder.txtSelectSchool = ((TextView) view.findViewById(R.id.txtSelectSchool));
			viewHolder.txtSelectCity = ((TextView) view.findViewById(R.id.txtSelectCity));
			viewHolder.imgNext = ((ImageView) view.findViewById(R.id.imgNext));
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// City visibility and icon are set on every bind, so a reused row shows the same state as
		// a new one.
		viewHolder.txtSelectCity.setVisibility(View.GONE);
		viewHolder.imgNext.setImageResource(R.drawable.img_select_school);
		viewHolder.txtSelectSchool.setText(departList.get(position).dp_name);
		return view;
	}
	
	/**
	 * Static so it keeps no reference to the adapter. It caches the three child views of a row.
	 */
	static final class ViewHolder{
		private TextView txtSelectSchool, txtSelectCity;
		private ImageView imgNext;
	}

	
}
