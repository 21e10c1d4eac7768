/*
 * Lists label groups in a NoScrollListView. Each row shows a TypeLabelListBean's type_text as a
 * title and its labels in a nested WrapListView driven by TypeLabelItemAdapter. Recycled rows keep
 * their nested adapter and only receive the new bean. The label click listener set here is passed
 * down to each nested adapter.
 */
package com.welrerio.adpater;

import android.view.View;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.TypeLabelListBean;
import com.welrerio.custom.NoScrollListView.NoScrollListAdapter;
import com.welrerio.custom.WrapListView;

import java.util.List;

public class TypeLabelListAdapter extends NoScrollListAdapter{
	public BaseFragAty activity;
	public List<? extends Object> items;
	private TypeLabelItemAdapter.OnLabelClickListener labelClickListener;
	
	/**
	 * Only nested adapters created after this call receive the listener, because recycled rows
	 * keep the adapter they were built with.
	 */
	public void setLabelClickListener(TypeLabelItemAdapter.OnLabelClickListener l) {
		labelClickListener = l;
	}
	
	public TypeLabelListAdapter(BaseFragAty activity, List<? extends Object> items) {
		this.activity = activity;
		this.items = items;
	}
	
	public void setItems(List<? extends Object> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items == null?0:items.size();
	}
	
	@Override
	public View getView(View convertView, int position) {
		// items must hold only TypeLabelListBean objects, and a null list gives zero rows.
		final TypeLabelListBean bean = (TypeLabelListBean) items.get(position);
		HodlerView holder = null;
		if (convertView == null) {
			holder = new HodlerView();
			
			convertView = View.inflate(activity, R.layout.item_label_type, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_type_label);
			holder.list_label = (WrapListView) convertView.findViewById(R.id.GridView);
			
			convertView.setTag(holder);
		} else {
			holder = (HodlerView) convertView.getTag();
		}
		holder.tv_title.setText(bean.type_text);
		// A new row has no nested adapter yet. A recycled row reuses its adapter, switching the
		// bean and refreshing the WrapListView instead of building another adapter.
		if (holder.list_label.adapter == null) {
			TypeLabelItemAdapter adapter = new TypeLabelItemAdapter(activity, bean);
			adapter.setOnLabelClickListener(labelClickListener);
			holder.list_label.setAdapter(adapter);
		} else {
			((TypeLabelItemAdapter) holder.list_label.adapter).setLabelListBean(bean);
			holder.list_label.notifyDataSetChanged();
		}
		
		return convertView;
	}
	
	class HodlerView {
		TextView tv_title;
		WrapListView list_label;
	}
}
