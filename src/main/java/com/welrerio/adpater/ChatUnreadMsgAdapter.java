package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.ChatActivity;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.ChatUserBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.utils.DateUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.UserPrefs;

import java.util.List;

/**
 * Conversation list adapter: one row per chat partner, with an unread badge.
 */
public class ChatUnreadMsgAdapter extends NoScrollListView.NoScrollListAdapter{
	protected BaseFragAty activity;
	protected List<ChatUserBean> items;
	
	public ChatUnreadMsgAdapter(BaseFragAty activity, List<ChatUserBean> items) {
		this.activity = activity;
		this.items = items;
	}
	
	/**
	 * Does not refresh the list; callers must call notifyDataSetChanged.
	 */
	public void setItems(List<ChatUserBean> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items==null ? 0 : items.size();
	}

	@Override
	public View getView(View convertView, int position) {
		final ChatUserBean bean = items.get(position);
		ChatUnreadMsgViewHolder holder;
		if(convertView == null) {
			holder = new ChatUnreadMsgViewHolder(this);
			convertView = View.inflate(activity, R.layout.item_chat_unread, null);
			holder.head = (CircleImageView) convertView.findViewById(R.id.head);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.news_count = (TextView) convertView.findViewById(R.id.news_count);
			convertView.setTag(holder);
		}else {
			holder = (ChatUnreadMsgViewHolder) convertView.getTag();
		}
		holder.name.setText(bean.username);
		holder.head.setImageUrl(bean.usericon);
		holder.time.setText(DateUtils.formatDateTime(bean.lasttime));
		// An empty last message is shown as an image placeholder.
		if(StringUtils.isEmpty(bean.lastmessage)) {
			holder.msg.setText("[图片]");
		}else {
			holder.msg.setText(bean.lastmessage);
		}
		if(bean.unreadcount > 0) {
			holder.news_count.setVisibility(View.VISIBLE);
			holder.news_count.setText(String.valueOf(bean.unreadcount));
		}else {
			holder.news_count.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so that a recycled row opens the bean now bound
		// to it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean.unreadcount > 0) {
					// Subtracts from the global unread count before the row count is zeroed;
					// reversed, nothing would be subtracted.
					UserPrefs.setUnreadChatCount(UserPrefs.getUnreadChatCount() - bean.unreadcount);
				}
				bean.unreadcount = 0;
				// Redraws so the badge hides.
				notifyDataSetChanged();
				MobclickAgent.onEvent(activity, "ChatUserListItemClicked");
				Intent intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("data", bean);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

}
