/*
 * Lists MethinksBean entries as rows showing content and metoo_count, using the holder pattern. A
 * row view is inflated only when none is recycled, and its two text views are cached in the view
 * tag. The list passed to the constructor is changed in place by addItems and clear, which also
 * maintain a page counter.
 */
package com.zm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.bean.MethinksBean;

import java.util.ArrayList;

/**
 * Function:我的搭子
 */
public class MyZhaDuiAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<MethinksBean> methinksList;
	/**
	 * Starts at 1, rises by one per non-empty batch appended, and resets in clear.
	 */
	int page=1;
	private String cuser_id;
	private String pic_server;
	private DisplayImageOptions optionsUserHeader;

	public MyZhaDuiAdapter(Activity context, ArrayList<MethinksBean> methinksList,String cuser_id) {
		this.context = context;
		this.methinksList=methinksList;
		this.cuser_id=cuser_id;
		optionsUserHeader = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head)
				.showImageOnFail(R.drawable.img_def_head)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Appends every incoming item in order, duplicates included, then refreshes. Null or empty
	 * input changes nothing, not even page.
	 */
	public void addItems(ArrayList<MethinksBean> methinks) {
		if (methinks != null && methinks.size() > 0) {
			for (int i = 0; i < methinks.size(); i++) {
				methinksList.add(methinks.get(i));
			}
			notifyDataSetChanged();
			page++;
		}
	}
	
	public void clear() {
		methinksList.clear();
		page = 1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return methinksList != null && methinksList.size() > 0 ? methinksList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return methinksList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so layout params declared on the item's root are not
			// applied.
			convertView = context.getLayoutInflater().inflate(R.layout.zhadui_item, null);
			viewHolder.txtZhaDuiCont = (TextView) convertView.findViewById(R.id.txtZhaDuiCont);
			viewHolder.txtZhaDuiSum = (TextView) convertView.findViewById(R.id.txtZhaDuiSum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.txtZhaDuiCont.setText(methinksList.get(position).content);
		viewHolder.txtZhaDuiSum.setText(methinksList.get(position).metoo_count);

		return convertView;
	}

	class ViewHolder {
		TextView txtZhaDuiCont;
		TextView txtZhaDuiSum;
	}
}
