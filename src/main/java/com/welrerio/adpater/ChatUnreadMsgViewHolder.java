package com.welrerio.adpater;

import android.widget.TextView;

import com.welrerio.custom.CircleImageView;

/**
 * Caches one conversation row's views so reuse skips findViewById.
 */
class ChatUnreadMsgViewHolder{
	final ChatUnreadMsgAdapter adapter;
	CircleImageView head;
	TextView name;
	TextView msg;
	TextView time;
	TextView news_count;
	
	ChatUnreadMsgViewHolder(ChatUnreadMsgAdapter adapter) {
		this.adapter = adapter;
	}
}
