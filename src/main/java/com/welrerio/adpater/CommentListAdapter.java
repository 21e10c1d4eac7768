/*
 * Renders CommentBean rows on top of BaseLabelAdapter, which supplies the activity and the items.
 * Each row looks up its four views through ViewCache, then sets the avatar URL, the name, the
 * formatted time and the text, which carries a mention prefix for replies.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.CommentBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.utils.DateUtils;
import com.welrerio.utils.ViewCache;

import java.util.List;

/**
 * 评论列表:头像、名字、时间和评论内容,回复(comment_type 2)前面带 "@名字"
 */
public class CommentListAdapter extends BaseLabelAdapter {

	public CommentListAdapter(BaseFragAty activity, List<? extends Object> items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item is cast to CommentBean, so the list given to the constructor must hold only
		// those.
		final CommentBean item = (CommentBean) items.get(position);
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_comment, null);
		}
		CircleImageView head = (CircleImageView) ViewCache.findViewWithCache(convertView, R.id.head);
		TextView name = (TextView) ViewCache.findViewWithCache(convertView, R.id.name);
		TextView time = (TextView) ViewCache.findViewWithCache(convertView, R.id.time);
		TextView msg = (TextView) ViewCache.findViewWithCache(convertView, R.id.msg);
		head.setImageUrl(item.user_pic);
		name.setText(item.user_name);
		// create_time is a long handed to DateUtils for display.
		time.setText(DateUtils.formatDateTime(item.create_time));
		// For example, to_user_name "A" and message "hi" show "@A hi"; any other type shows the
		// message alone.
		if (item.comment_type == 2) {
			msg.setText("@" + item.to_user_name + " " + item.message);
		} else {
			msg.setText(item.message);
		}
		return convertView;
	}

}
