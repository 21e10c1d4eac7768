/*
 * Backs a plain list of department names taken from the list given at construction. There is no
 * setter, so showing another list needs a new adapter.
 */
package com.welrerio.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.bean.DepartmentBean;

import java.util.ArrayList;

/**
 * 院系选择对话框的列表
 */
public class DepartmentListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<DepartmentBean> departments;

	public DepartmentListAdapter(Context context, ArrayList<DepartmentBean> departments) {
		this.context = context;
		this.departments = departments;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return departments != null ? departments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the DepartmentBean itself, so a click handler can read the chosen item.
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_department, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(departments.get(position).dp_name);
		return convertView;
	}

}
