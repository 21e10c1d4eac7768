package com.welrerio.adpater;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrerio.custom.CircleImageView;

/**
 * Caches a chat row's views so they are found once per inflated row. Fields are null where the
 * layout lacks that id.
 */
class ChatMsgViewHolder{
	final ChatMsgAdapter adapter;
	CircleImageView head;
	TextView text;
	ImageView img;
	TextView error;
	ProgressBar pb;
	
	ChatMsgViewHolder(ChatMsgAdapter adapter) {
		this.adapter = adapter;
	}
}
