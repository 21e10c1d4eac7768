/*
 * Non-scrolling list adapter that shows at most one hot label. setLabels replaces the content, so
 * after it runs the row count is 0 or 1. getView binds the label text and its hot message and
 * attaches click, long-click and "more" listeners for that label.
 */
package com.welrerio.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.utils.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class HotLabelListAdapter extends NoScrollListView.NoScrollListAdapter
{
	protected List<LabelBean> labels;
	protected BaseFragAty activity;

	public HotLabelListAdapter(BaseFragAty activity, LabelBean label)
	{
		this.activity = activity;
		setLabels(label);
	}

	public void setLabels(LabelBean label)
	{
		// The list is created once and cleared on later calls, so the same list object is kept; a
		// null label leaves it empty.
		if (null == this.labels)
		{
			this.labels = new ArrayList<LabelBean>();
		}
		else
		{
			this.labels.clear();
		}
		if (label != null)
		{
			this.labels.add(label);
		}
	}

	@Override
	public int getCount()
	{
		return labels == null ? 0 : labels.size();
	}

	@Override
	public View getView(View convertView, int position)
	{
		final LabelBean item = labels.get(position);
		// A row is inflated only when no recycled view is given; child lookups go through
		// ViewCache.
		if (convertView == null)
		{
			convertView = View.inflate(activity, R.layout.item_hot_label, null);
		}
		TextView label = (TextView)ViewCache.findViewWithCache(convertView, R.id.label);
		ImageView left = (ImageView)ViewCache.findViewWithCache(convertView, R.id.left);
		TextView hot_message = (TextView)ViewCache.findViewWithCache(convertView, R.id.hot_message);
		TextView more_area = (TextView)ViewCache.findViewWithCache(convertView, R.id.more_area);
		LabelGroupAdapter.setLabelText(label, item);
		hot_message.setText(item.hot_message);
		// New listeners are attached on every bind so a recycled row acts on the current label.
		label.setOnClickListener(new HotLabelDetailClickListener(this, item));
		label.setOnLongClickListener(new HotLabelCopyLongClickListener(this, item));
		more_area.setOnClickListener(new HotLabelMetooClickListener(this, item));
		return convertView;
	}

}
