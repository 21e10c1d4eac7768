/*
 * Fills a NoScrollListView with LabelBean names and forwards taps on a name to the layout's item
 * click listener, reusing recycled rows through a view holder. The public activity field must be
 * set before rows are built, and a null items list gives no rows.
 */
package com.welrerio.adpater;

import android.view.View;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;

import java.util.List;

public class RecommendLabelListAdapter extends NoScrollListAdapter{
	public BaseFragAty activity;
	public List<? extends Object> items;
	
	@Override
	public int getCount() {
		return items == null?0:items.size();
	}
	
	@Override
	public View getView(View convertView, final int position) {
		// Each item is cast to LabelBean, so the list may hold only LabelBean objects despite its
		// wildcard type.
		final LabelBean bean = (LabelBean) items.get(position);
		HodlerView holder = null;
		if (convertView == null) {
			holder = new HodlerView();
			
			convertView = View.inflate(activity, R.layout.item_sel_rec_label3, null);
			holder.tv_tag_name = (TextView) convertView.findViewById(R.id.tv_tag_name);
			
			convertView.setTag(holder);
		} else {
			holder = (HodlerView) convertView.getTag();
		}
		holder.tv_tag_name.setText(bean.label);

		holder.tv_tag_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The inherited layout's listener gets a null parent and the position as both
				// position and id; taps are dropped while it is null.
				if (layout.onItemClickListener != null) {
					layout.onItemClickListener.onItemClick(null, v, position, position);
				}
			}
		});
		
		return convertView;
	}
	
	class HodlerView {
		TextView tv_tag_name;
	}
}
