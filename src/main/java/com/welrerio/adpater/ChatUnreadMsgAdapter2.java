package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.ChatActivity;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.ChatUserBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.utils.DateUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.UserPrefs;

import java.util.List;

/**
 * Same conversation rows as ChatUnreadMsgAdapter, with an avatar that opens the user's profile.
 * Items must be ChatUserBean, or the cast in getView fails.
 */
public class ChatUnreadMsgAdapter2 extends BaseLabelAdapter{
	public ChatUnreadMsgAdapter2(BaseFragAty activity, List<? extends Object> items) {
		super(activity,items);
	}
	
	@Override
	public int getCount() {
		return items==null ? 0 : items.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatUserBean bean = (ChatUserBean) items.get(position);
		ChatUnreadMsg2ViewHolder holder;
		if(convertView == null) {
			holder = new ChatUnreadMsg2ViewHolder(this);
			convertView = View.inflate(activity, R.layout.item_chat_unread, null);
			holder.head = (CircleImageView) convertView.findViewById(R.id.head);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.news_count = (TextView) convertView.findViewById(R.id.news_count);
			convertView.setTag(holder);
		}else {
			holder = (ChatUnreadMsg2ViewHolder) convertView.getTag();
		}
		holder.name.setText(bean.username);
		holder.head.setImageUrl(bean.usericon);
		holder.time.setText(DateUtils.formatDateTime(bean.lasttime));
		// An empty last message shows ChatUserBean.IMG_MSG_TIP.
		if(StringUtils.isEmpty(bean.lastmessage)) {
			holder.msg.setText(ChatUserBean.IMG_MSG_TIP);
		}else {
			holder.msg.setText(bean.lastmessage);
		}
		if(bean.unreadcount > 0) {
			holder.news_count.setVisibility(View.VISIBLE);
			holder.news_count.setText(String.valueOf(bean.unreadcount));
		}else {
			holder.news_count.setVisibility(View.GONE);
		}
		// The avatar click goes to PersonalLabelActivity with the user id and username rather than
		// opening the chat.
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, PersonalLabelActivity.class);
				intent.putExtra("data", bean.userid);
				intent.putExtra("top", bean.username);
				activity.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The global unread count is reduced before the row count is zeroed; swapping the
				// two lines would subtract zero.
				if(bean.unreadcount > 0) {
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
