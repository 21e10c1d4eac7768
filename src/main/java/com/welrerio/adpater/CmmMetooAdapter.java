/*
 * Supplies one avatar row per LabelBean to a NoScrollListView, loading each user_pic URL into a
 * circular image.
 */
package com.welrerio.adpater;

import android.app.Activity;
import android.view.View;

import com.welrerio.R;
import com.welrerio.bean.LabelBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.NoScrollListView;

import java.util.List;

/**
 * 评论页顶部:也贴了这个小黄条的人的头像,横向排列
 */
public class CmmMetooAdapter extends NoScrollListView.NoScrollListAdapter {

	private Activity activity;

	private List<LabelBean> items;

	public CmmMetooAdapter(Activity activity, List<LabelBean> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setItems(List<LabelBean> items) {
		// Replaces the list without refreshing any view.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public View getView(View convertView, int position) {
		// A supplied view is reused, and only its image URL is set again.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_cmm_metoo, null);
		}
		((CircleImageView) convertView.findViewById(R.id.head)).setImageUrl(items.get(position).user_pic);
		return convertView;
	}

}
