/*
 * Shows label names like RecommendLabelListAdapter, but it is built on BaseLabelAdapter for a
 * standard AdapterView. Taps are reported through its own public onItemClickListener field rather
 * than a listener held by an enclosing layout.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.bean.LabelBean;

public class RecommendLabelListAdapter3 extends BaseLabelAdapter{
	public AdapterView.OnItemClickListener onItemClickListener;
	
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Each entry of the inherited items list is cast to LabelBean.
		final LabelBean bean = (LabelBean) items.get(position);
		HodlerView holder = null;
		if (convertView == null) {
			holder = new HodlerView();
			
			convertView = View.inflate(activity, R.layout.item_sel_rec_label4, null);
			holder.tv_tag_name = (TextView) convertView.findViewById(R.id.tv_tag_name);
			
			convertView.setTag(holder);
		} else {
			holder = (HodlerView) convertView.getTag();
		}
		holder.tv_tag_name.setText(bean.label);

		holder.tv_tag_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored while onItemClickListener is null; otherwise the callback gets
				// a null parent and the position as both position and id.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(null, v, position, position);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * The constructor is protected, so instances come from subclasses or from this package.
	 */
	protected RecommendLabelListAdapter3() {
		super(null, null);
	}
	
	class HodlerView {
		TextView tv_tag_name;
	}
}
