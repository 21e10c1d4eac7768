/*
 * Per-row cache of the views NewsAdapter finds once after inflating item_news, kept in the row's
 * tag so recycled rows skip findViewById.
 */
package com.welrerio.adpater;

import android.widget.TextView;

import com.welrerio.custom.CircleImageView;

/**
 * 	新闻的缓存 ViewHolder
 *
 */
class NewsViewHolder {

	final NewsAdapter adapter;
	
	NewsViewHolder(final NewsAdapter adapter) {
		this.adapter = adapter;
	}
	
	CircleImageView img_head;
	TextView tv_name;
	TextView text_comment;//留言内容
	TextView tv_time;
	TextView tv_to_username;
	TextView tv_label;

}
