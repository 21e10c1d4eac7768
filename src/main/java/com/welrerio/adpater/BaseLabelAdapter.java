/*
 * Shared base for label list adapters: holds the hosting activity and an item list and answers
 * count, item and id queries from that list, leaving getView to subclasses.
 */
package com.welrerio.adpater;

import android.widget.BaseAdapter;

import com.welrerio.base.BaseFragAty;

import java.util.List;

public abstract class BaseLabelAdapter extends BaseAdapter
{
	public BaseFragAty activity;

	public List<? extends Object> items;

	public BaseLabelAdapter(BaseFragAty raw, List<? extends Object> items)
	{
		activity = raw;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	};

	@Override
	public Object getItem(int position)
	{
		// Positions past the end give null instead of throwing.
		return items != null && items.size() > position ? items.get(position)
				: null;
	};

	@Override
	public long getItemId(int position)
	{
		// The id is the position itself, so ids shift when the list changes order.
		return position;
	};

}
