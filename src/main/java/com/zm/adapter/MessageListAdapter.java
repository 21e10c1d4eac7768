/*
 * Shows a conversation list from MessageBean items: sender name, last time, a type badge, the last
 * message with expressions rendered, an unread count and the sender's avatar. While binding rows
 * it also records messages with a non-zero unread count in unReadMessageList. It then toggles
 * HomeActivity's static imgMessageNew indicator from that list's size, so the indicator depends on
 * which rows have been bound. The list is the caller's own; addItems and clear refresh the view
 * and adjust a page counter, and clear also empties the list.
 */
package com.zm.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.activity.HomeActivity;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.MessageBean;
import com.zm.utils.ExpressionUtil;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * Starts at 1, goes up by one for each non-empty addItems call and returns to 1 in clear;
	 * nothing in this class reads it.
	 */
	int page = 1;
	private Activity context;
	private ArrayList<MessageBean> messageList;
	private DisplayImageOptions optionsUserHeader;
	private String pic_server;
	/**
	 * Each entry is added once, checked by equals, and nothing here removes entries, including
	 * clear.
	 */
	public ArrayList<MessageBean> unReadMessageList;

	public MessageListAdapter(Activity context,
			ArrayList<MessageBean> messageList, String pic_server) {
		this.context = context;
		this.pic_server = pic_server;
		this.messageList = messageList;
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head)
				.showImageOnFail(R.drawable.img_def_head)
				.cacheInMemory().cacheOnDisc().build();
		unReadMessageList=new ArrayList<MessageBean>();
	}

	/**
	 * Does not copy report into messageList. It only refreshes and advances page, so new rows
	 * appear only if they are already in the list given to the constructor.
	 */
	public void addItems(ArrayList<MessageBean> report) {
		if (report != null && report.size() > 0) {
			notifyDataSetChanged();
			page++;
		}
	}

	public void clear() {
		messageList.clear();
		page = 1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero for a null or empty list; otherwise the list's size.
		return messageList != null && messageList.size() > 0 ? messageList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag(position) == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.message_item, null);
			viewHolder.txtMessageName = (TextView) convertView
					.findViewById(R.id.txtMessageName);
			viewHolder.txtMessageTime = (TextView) convertView
					.findViewById(R.id.txtMessageTime);
			viewHolder.txtMessageSum = (TextView) convertView
					.findViewById(R.id.txtMessageSum);
			viewHolder.txtMessageCont = (TextView) convertView
					.findViewById(R.id.txtMessageCont);
			viewHolder.imgMessagehead = (CircleImageView) convertView
					.findViewById(R.id.imgMessagehead);
			viewHolder.imgUserType = (ImageView) convertView
					.findViewById(R.id.imgUserType);
			convertView.setTag(position);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtMessageName.setText(messageList.get(position).username);
		viewHolder.txtMessageTime.setText(messageList.get(position).lasttime);

		// is_system "1" and "2" pick the two badge drawables; any other value, including null,
		// hides the badge.
		if ("1".equals(messageList.get(position).is_system)) {
			viewHolder.imgUserType.setVisibility(View.VISIBLE);
			viewHolder.imgUserType.setImageResource(R.drawable.img_stu_v);
		} else if ("2".equals(messageList.get(position).is_system)) {
			viewHolder.imgUserType.setVisibility(View.VISIBLE);
			viewHolder.imgUserType.setImageResource(R.drawable.img_stu_new);
		} else {
			viewHolder.imgUserType.setVisibility(View.GONE);
		}
		SpannableString spannableString = ExpressionUtil.getExpression(context,
				messageList.get(position).lastmessage);
		viewHolder.txtMessageCont.setText(spannableString);

		// "0" hides the counter but keeps its space (INVISIBLE); any other value is shown as text
		// and marks the message unread.
		if ("0".equals(messageList.get(position).unreadcount)) {
			viewHolder.txtMessageSum.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.txtMessageSum.setText(messageList.get(position).unreadcount);
			if(!unReadMessageList.contains(messageList.get(position))){
			    unReadMessageList.add(messageList.get(position));
			}
		}
		// Checked on every bind, so once any unread message has been bound, the indicator stays
		// visible.
		if(unReadMessageList.size()>0){
			HomeActivity.imgMessageNew.setVisibility(View.VISIBLE);
		}else{
			HomeActivity.imgMessageNew.setVisibility(View.INVISIBLE);
		}
		
		// An empty usericon skips loading; a non-empty one is treated as a path under pic_server.
		if (!"".equals(messageList.get(position).usericon)) {
			((ZmBaseActivity) context).mImageLoader.displayImage(pic_server
					+ messageList.get(position).usericon,
					viewHolder.imgMessagehead, optionsUserHeader);
		}
		return convertView;
	}

	class ViewHolder {
		TextView txtMessageName;
		TextView txtMessageCont;
		TextView txtMessageTime;
		TextView txtMessageSum;
		CircleImageView imgMessagehead;
		ImageView imgUserType;
	}
}
