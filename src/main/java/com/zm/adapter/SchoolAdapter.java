/*
 * Shows school names in a list using the select_schoollist_item layout, with the city and count
 * texts hidden. updateListView swaps in a new list and triggers a redraw. Rows are recycled
 * through a ViewHolder kept in each view's tag.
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
import com.zm.bean.SchoolListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 学校列表
 */
public class SchoolAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Replaced by updateListView, which the search box calls with the matching schools.
	 */
	private List<SchoolListBean> schoolList;

	/**
	 * The list is stored as given and must not be null, since getCount calls size on it.
	 */
	public SchoolAdapter(Context context, ArrayList<SchoolListBean> schoolList) {
		this.mContext = context;
		this.schoolList = schoolList;
	}

	public void updateListView(List<SchoolListBean> list) {
		// Replacing the reference and then notifying makes the list view query getCount again and
		// rebind its visible rows.
		this.schoolList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a different school after the list is
		// replaced.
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
			viewHolder.txtSelectCount = ((TextView) view.findViewById(R.id.txtSelectCount));
			viewHolder.imgNext = ((ImageView) view.findViewById(R.id.imgNext));
			// The holder is kept in the tag, so recycled rows skip the findViewById calls.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Visibility and icon are set on every bind, so a recycled row shows the same state
		// whatever it displayed before.
		viewHolder.txtSelectCity.setVisibility(View.GONE);
		viewHolder.txtSelectCount.setVisibility(View.GONE);
		viewHolder.txtSelectSchool.setVisibility(View.VISIBLE);
		viewHolder.imgNext.setImageResource(R.drawable.img_select_school);
		viewHolder.txtSelectSchool.setText(schoolList.get(position).school_name);
		return view;
	}

	static final class ViewHolder {
		private TextView txtSelectSchool, txtSelectCity, txtSelectCount;
		private ImageView imgNext;
	}
}
