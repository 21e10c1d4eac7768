/*
 * Shows report tags as rows holding a name and a round icon. The icon is loaded from pic_server
 * plus the tag's tag_ico path through the hosting ZmBaseActivity's image loader.
 */
package com.zm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.ReportTags;

import java.util.ArrayList;

public class ReportTagsAdapter extends BaseAdapter{
	
	private Activity context;
	private ArrayList<ReportTags> rTagsList;
	private String pic_server;
	private DisplayImageOptions optionsReport;
	
	/**
	 * context must be a ZmBaseActivity because getView casts it to reach mImageLoader; any other
	 * Activity throws ClassCastException at the first bind.
	 */
	public ReportTagsAdapter(Activity context,
			ArrayList<ReportTags> rTagsList, String pic_server) {
		super();
		this.context = context;
		this.rTagsList = rTagsList;
		this.pic_server = pic_server;
		
		// img_tags_defalt stands in while an icon loads, for an empty address and on failure.
		// Loaded icons are cached in memory and on disk.
		optionsReport = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_tags_defalt)
		.showImageForEmptyUri(R.drawable.img_tags_defalt)
		.showImageOnFail(R.drawable.img_tags_defalt).cacheInMemory(true)
		.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return null != rTagsList && rTagsList.size()>0? rTagsList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return rTagsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder ;
		
		if(null != convertView && convertView.getTag(position) != null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.report_tags_item, null);
			holder.txtReportTags = (TextView) convertView.findViewById(R.id.txtReportTags);
			holder.imgReportTags = (CircleImageView) convertView.findViewById(R.id.imgReportTags);
			convertView.setTag(position);
		}
		
		// Name and icon are both set on every bind, so a row always shows the tag at its current
		// position.
		holder.txtReportTags.setText(rTagsList.get(position).tag_name);
		
		
		((ZmBaseActivity) context).mImageLoader.displayImage(pic_server
				+ rTagsList.get(position).tag_ico, holder.imgReportTags,
				optionsReport);
		return convertView;
	}
	
	/**
	 * Holds the row's name text and icon view, filled when a row is inflated.
	 */
	class ViewHolder{
		 TextView txtReportTags;
		 CircleImageView imgReportTags;
	}

}
