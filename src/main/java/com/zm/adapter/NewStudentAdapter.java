/*
 * Backs a list of picture items: it holds a list of PartakeBean entries and builds one row per
 * entry showing the big picture, a like count and a chat count, with the like icon tinted by the
 * entry's attitude status. New batches arrive through addItems and go to the head of the list,
 * while clear empties it and resets the page counter. Every clickable view in a row gets that
 * row's bean as its tag and the hosting activity as its click listener. The activity must
 * therefore implement OnClickListener and extend ZmBaseActivity, which supplies the image loader.
 */
package com.zm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.PartakeBean;

import java.util.ArrayList;

public class NewStudentAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Held by reference, so the caller's list is the one that addItems and clear change.
	 */
	private ArrayList<PartakeBean> partakesList;
	private String pic_server;
	private DisplayImageOptions optionsUserHeader;
	private DisplayImageOptions optionsUserPic;
	/**
	 * Starts at 1, goes up by one after each non-empty addItems call and returns to 1 on clear.
	 */
	int page = 1;

	public NewStudentAdapter(Activity context, ArrayList<PartakeBean> partakesList, String pic_server) {

		this.context = context;
		this.pic_server = pic_server;
		this.partakesList = partakesList;

		// The same default drawable is shown while loading, for an empty URI and on failure, and
		// loaded images are cached in memory and on disk.
		optionsUserPic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_new_defalt)
				.showImageForEmptyUri(R.drawable.img_new_defalt).showImageOnFail(R.drawable.img_new_defalt)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public void addItems(ArrayList<PartakeBean> partake) {
		if (partake != null && partake.size() > 0) {
			for (int i = 0; i < partake.size(); i++) {
				// Each item goes to index 0 in batch order, so the batch lands reversed at the
				// head: adding [A, B, C] to [X] gives [C, B, A, X].
				partakesList.add(0, partake.get(i));
			}
			notifyDataSetChanged();
			page++;
		}
	}

	public void clear() {
		partakesList.clear();
		page = 1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (partakesList != null && partakesList.size() > 0) {
			return partakesList.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return partakesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null || convertView.getTag(position) == null) {

			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.newstudent_pic_item, null);
			holder.txtBzSum = (TextView) convertView.findViewById(R.id.txtBzSum);
			holder.txtBzChatSum = (TextView) convertView.findViewById(R.id.txtBzChatSum);

			holder.imgBaoZhao = (ImageView) convertView.findViewById(R.id.imgBaoZhao);
			holder.imgBzLike = (ImageView) convertView.findViewById(R.id.imgBzLike);
			holder.imgBzChat = (ImageView) convertView.findViewById(R.id.imgBzChat);
			holder.imgBzShare = (ImageView) convertView.findViewById(R.id.imgBzShare);
			holder.imgBzMore = (ImageView) convertView.findViewById(R.id.imgBzMore);

			convertView.setTag(position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The picture is loaded only when partake_pic is non-empty, but the URL is built from
		// pic_server followed by big_pic.
		if (partakesList.get(position).partake_pic != null && partakesList.get(position).partake_pic.length() > 0) {

			((ZmBaseActivity) context).mImageLoader.displayImage(pic_server + partakesList.get(position).big_pic,
					holder.imgBaoZhao, optionsUserPic);

			holder.imgBaoZhao.setTag(partakesList.get(position));

			holder.imgBaoZhao.setOnClickListener((OnClickListener) context);
		}

		holder.txtBzChatSum.setText(partakesList.get(position).chatcount);
		holder.txtBzSum.setText(partakesList.get(position).attitude_count);

		// Status "1" gives the filled like icon and a pink count, and any other value gives the
		// outline icon and a grey count.
		if (partakesList.get(position).attitude_status.equals("1")) {
			holder.imgBzLike.setImageResource(R.drawable.img_report_zan_sel);
			holder.txtBzSum.setTextColor(Color.parseColor("#f73a81"));
		} else {
			holder.imgBzLike.setImageResource(R.drawable.img_report_zan);
			holder.txtBzSum.setTextColor(Color.parseColor("#a4a4a4"));
		}

		holder.imgBzLike.setOnClickListener((OnClickListener) context);
		// With the bean as tag, the activity's onClick can tell which entry was tapped.
		holder.imgBzLike.setTag(partakesList.get(position));

		holder.imgBzShare.setOnClickListener((OnClickListener) context);
		holder.imgBzShare.setTag(partakesList.get(position));

		holder.imgBzChat.setOnClickListener((OnClickListener) context);
		holder.imgBzChat.setTag(partakesList.get(position));

		holder.imgBzMore.setOnClickListener((OnClickListener) context);
		holder.imgBzMore.setTag(partakesList.get(position));

		return convertView;
	}

	class ViewHolder {

		TextView txtBzSum, txtBzChatSum;
		ImageView imgBaoZhao, imgBzLike, imgBzChat, imgBzShare, imgBzMore;
	}

}
