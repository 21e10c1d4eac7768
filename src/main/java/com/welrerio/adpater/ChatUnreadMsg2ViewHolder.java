package com.welrerio.adpater;

import android.widget.TextView;

import com.welrerio.custom.CircleImageView;

/**
 * Caches one row's views for ChatUnreadMsgAdapter2, found once per inflated row.
 */
class ChatUnreadMsg2ViewHolder{
	final ChatUnreadMsgAdapter2 adapter;
	CircleImageView head;
	TextView name;
	TextView msg;
	TextView time;
	TextView news_count;
	
	ChatUnreadMsg2ViewHolder(ChatUnreadMsgAdapter2 adapter) {
		this.adapter = adapter;
	}
}
