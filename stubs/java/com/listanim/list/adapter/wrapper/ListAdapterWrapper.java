package com.listanim.list.adapter.wrapper;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Stand-in for the list-animation library's adapter wrapper (a ListViewAnimations-style appearance
 * adapter): it hands the wrapped adapter's rows to the list and lets each row that has not been
 * shown before slide up and fade in once.
 */
public class ListAdapterWrapper extends BaseAdapter {
	private static final long DURATION = 300;

	private final BaseAdapter adapter;
	private ListView listView;
	private int lastAnimatedPosition = -1;

	public ListAdapterWrapper(BaseAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		view.animate().cancel();
		view.setAlpha(1f);
		view.setTranslationY(0f);
		if (listView != null && position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			view.setAlpha(0f);
			view.setTranslationY(listView.getHeight() / 4f);
			view.animate().alpha(1f).translationY(0f).setDuration(DURATION);
		}
		return view;
	}
}
