/*
 * Shows department names in a NoScrollListView and keeps one selection. A row click stores its
 * item in selectedDepartment and redraws every row, which moves the selected state to the tapped
 * row. Callers read the choice from the field.
 */
package com.welrerio.adpater;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.bean.DepartmentBean;
import com.welrerio.custom.NoScrollListView;

import java.util.ArrayList;

/**
 * 院系单选列表,点击一行即选中该院系
 */
public class DepartmentListAdapter2 extends NoScrollListView.NoScrollListAdapter {

	private Activity activity;

	private ArrayList<DepartmentBean> departments;

	/**
	 * Null until a row is tapped.
	 */
	public DepartmentBean selectedDepartment;

	public DepartmentListAdapter2(Activity activity, ArrayList<DepartmentBean> departments) {
		this.activity = activity;
		this.departments = departments;
	}

	public void setDepartments(ArrayList<DepartmentBean> departments) {
		this.departments = departments;
	}

	@Override
	public int getCount() {
		return departments != null ? departments.size() : 0;
	}

	@Override
	public View getView(View convertView, int position) {
		final DepartmentBean item = departments.get(position);
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_department, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item.dp_name);
		// Compared by reference, so after setDepartments with new beans the old selection marks no
		// row.
		convertView.setSelected(item == selectedDepartment);
		// A new listener is set on every bind, so a recycled row selects its current item and not
		// the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDepartment = item;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
