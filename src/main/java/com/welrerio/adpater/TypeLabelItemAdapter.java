/*
 * Supplies the label chips of one TypeLabelListBean to a WrapListView, one view per entry of its
 * type_labels array, with 5dp gaps. An optional OnLabelClickListener gets the tapped view, the
 * whole bean and the label index. TypeLabelListAdapter swaps in a new bean when its rows are
 * recycled.
 */
package com.welrerio.adpater;

import android.view.View;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.TypeLabelListBean;
import com.welrerio.custom.LabelTextView;
import com.welrerio.custom.WrapListView.WrapListAdapter;

public class TypeLabelItemAdapter extends WrapListAdapter{
	public BaseFragAty activity;
	public TypeLabelListBean labelListBean;
	OnLabelClickListener labelClickListener;
	
	public void setOnLabelClickListener(OnLabelClickListener l) {
		this.labelClickListener = l;
	}

	public interface OnLabelClickListener {
		public void onLabelClick(View label, TypeLabelListBean items, int position);
	}

	public TypeLabelItemAdapter(BaseFragAty activity, TypeLabelListBean labelListBean) {
		this.activity = activity;
		this.labelListBean = labelListBean;
	}
	
	public void setLabelListBean(TypeLabelListBean labelListBean) {
		this.labelListBean = labelListBean;
	}

	@Override
	public int getCount() {
		// There are zero chips when either the bean or its type_labels array is null.
		return labelListBean==null || labelListBean.type_labels == null?0:labelListBean.type_labels.length;
	}
	
	@Override
	public View getView(View convertView, final int position) {
		// A fresh view is inflated on every call, so convertView is never reused.
		convertView = View.inflate(activity, R.layout.item_tag_group_label, null);
		
		//文字
		LabelTextView labelTV = (LabelTextView) convertView.findViewById(R.id.label_item_tv);
		labelTV.setText(labelListBean.type_labels[position]);
		
		// The listener is read as each view is built, so it has to be set before the views are
		// requested.
		if (labelClickListener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					labelClickListener.onLabelClick(v, labelListBean, position);
				}
			});
		}
		
		return convertView;
		
	}

	@Override
	public int getMarginH() {
		// Converts 5dp to pixels with truncation: a density of 1.5 gives 7 and a density of 3.0
		// gives 15.
		return (int) (5 * WelrerioApplication.getScreenDensity());
	}
	
	@Override
	public int getMarginV() {
		return (int) (5 * WelrerioApplication.getScreenDensity());
	}
	
}
