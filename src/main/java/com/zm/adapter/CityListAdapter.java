/*
 * Binds a list of ProvinceBean entries to list rows, one row per province showing its name and
 * school count. getView inflates select_schoollist_item only when no recycled view is passed in,
 * and caches the row's three text views in a HodlerView stored as the view tag. On every bind it
 * hides the school column and fills the name and count columns.
 */
package com.zm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrerio.R;
import com.zm.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * Function:城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<ProvinceBean> provincelist;

	public CityListAdapter(Context mContext,
			ArrayList<ProvinceBean> provincelist) {
		this.mContext = mContext;
		this.provincelist = provincelist;
		// The inflater is fetched once here and reused for every row that getView inflates.
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return provincelist.size();
	}

	@Override
	public Object getItem(int position) {
		return provincelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currView = null;
		HodlerView hv = null;
		ProvinceBean province=provincelist.get(position);
		if (convertView == null) {
			hv = new HodlerView();
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it to the parent; the list view adds the row itself.
			currView = mInflater.inflate(R.layout.select_schoollist_item,
					parent, false);
			hv.txtSelectCity = (TextView) currView
					.findViewById(R.id.txtSelectCity);
			hv.txtSelectSchool = (TextView) currView
					.findViewById(R.id.txtSelectSchool);
			hv.txtSelectCount = (TextView) currView
					.findViewById(R.id.txtSelectCount);
			hv.txtSelectCity.setVisibility(View.VISIBLE);
			currView.setTag(hv);
		} else {
			currView = convertView;
			hv = (HodlerView) currView.getTag();
		}
		hv.txtSelectSchool.setVisibility(View.GONE);
		hv.txtSelectCity.setText(province.province_name);
		hv.txtSelectCount.setVisibility(View.VISIBLE);
		hv.txtSelectCount.setText(province.school_count);
		return currView;
	}

	class HodlerView {
		private TextView txtSelectCity, txtSelectSchool, txtSelectCount;

	}
}
