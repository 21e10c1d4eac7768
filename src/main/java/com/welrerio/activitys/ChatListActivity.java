/*
 * Chat partner list screen with a search box that filters the embedded ChatListFrag by username.
 * init adds the fragment to the msg_list container and registers the activity as the text watcher.
 * Each edit builds a filtered copy of the fragment's dataList and swaps it into the adapter, so
 * dataList itself stays whole. Touching the top bar or finishing hides the keyboard.
 */
package com.welrerio.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welrerio.R;
import com.welrerio.adpater.ChatUnreadMsgAdapter2;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.ChatUserBean;
import com.welrerio.fragments.ChatListFrag;

import java.util.ArrayList;

public class ChatListActivity extends WelrerioAty implements View.OnTouchListener, TextWatcher {
	private EditText searchEdit;
	public  ChatListFrag listFragment;
	
	@Override
	public void afterTextChanged(Editable text) {
		// Matching is a case-sensitive substring test on username, and empty text copies the whole
		// dataList back, so clearing the box restores every entry.
		if (listFragment != null && listFragment.dataList != null) {
			ArrayList<ChatUserBean> items = new ArrayList<ChatUserBean>();
			if (text.length() == 0) {
				items.addAll(listFragment.dataList);
			} else {
				for (ChatUserBean chatUserBean : (ArrayList<ChatUserBean>) listFragment.dataList) {
					if (chatUserBean.username.contains(text)) {
						items.add(chatUserBean);
					}
				}
			}
			if (listFragment.adapter != null) {
				((ChatUnreadMsgAdapter2)listFragment.adapter).items = items;
				listFragment.adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void finish() {
		WelrerioApplication.hideSoftInput(searchEdit);
		super.finish();
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(this);
		listFragment = new ChatListFrag();
		// Keeps the instance returned by addFragment, which is the one the filter reads dataList
		// and adapter from.
		listFragment = (ChatListFrag)addFragment(R.id.msg_list, listFragment);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch for the view's normal handling after the keyboard is
		// hidden.
		WelrerioApplication.hideSoftInput(searchEdit);
		return false;
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_chat_list);
		findViewById(R.id.main_content).setBackgroundResource(R.color.pink);
		setTopTitle("私聊列表");
		findViewById(R.id.top_layout).setOnTouchListener(this);
	}
	
}
