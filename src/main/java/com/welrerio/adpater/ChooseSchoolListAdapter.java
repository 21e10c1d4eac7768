/*
 * Backs one list that shows either provinces or schools. Each setter replaces its list and sets
 * mode, so the rows come from whichever setter ran last. Neither setter calls
 * notifyDataSetChanged.
 */
package com.welrerio.adpater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.bean.ProvinceBean;
import com.welrerio.bean.SchoolBean;

import java.util.List;

/**
 * 选择学校:先列省份(mode 0),选中省份后列该省学校(mode 1)
 */
public class ChooseSchoolListAdapter extends BaseAdapter {

	Activity activity;

	public int mode = 0;

	public List<ProvinceBean> provinces;

	public List<SchoolBean> schools;

	public ChooseSchoolListAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setProvinces(List<ProvinceBean> provinces) {
		this.provinces = provinces;
		mode = 0;
	}

	public void setSchools(List<SchoolBean> schools) {
		this.schools = schools;
		mode = 1;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty, so mode 1 before setSchools shows no rows.
		List<?> list = mode == 0 ? provinces : schools;
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives a ProvinceBean in mode 0 and a SchoolBean in mode 1, so callers must cast by mode.
		return mode == 0 ? provinces.get(position) : schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused across both modes because they share one layout and only the name text
		// changes.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_choose_school, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		if (mode == 0) {
			name.setText(provinces.get(position).province_name);
		} else {
			name.setText(schools.get(position).school_name);
		}
		return convertView;
	}

}
