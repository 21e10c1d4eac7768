/*
 * Recent-contacts screen whose search box drives a hosted ContactListFrag. Typing switches the
 * fragment to search mode and fetches from the server; clearing the box returns it to cached
 * contacts. Any touch on the root layout hides the keyboard.
 */
package com.welrerio.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.fragments.ContactListFrag;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;

public class ContactListActivity extends WelrerioAty implements TextWatcher, View.OnTouchListener {
	public ContactListFrag contactListFrag;
	private EditText searchEdit;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.contact_list_aty);
		findViewById(R.id.main_layout).setBackgroundResource(R.drawable.bg_diwen_image);
		setTopTitle("最近联系人");
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		searchEdit = (EditText) findViewById(R.id.school_name_et);
		searchEdit.setOnClickListener(this);
		String s = PrefsUtils.getPref("shared_login_file", "school_user_count");
		// The hint shows the stored school user count only when that pref is non-empty.
		if (!StringUtils.isEmpty(s)) {
			searchEdit.setHint(getString(R.string.welcome_school_user_count_hint, s));
		}
		searchEdit.addTextChangedListener(this);
		contactListFrag = (ContactListFrag) addFragment(R.id.contact_content_layout,
				new ContactListFrag());
	}
	/**
	 * 获取搜索内容
	 */
	public String getSearchText() {
		// Returns an empty string until init has found the field.
		return searchEdit != null ? searchEdit.getText().toString() : "";
	}

	@Override
	public void setListener() {
		super.setListener();
		findViewById(R.id.root_layout).setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.school_name_et:
			MobclickAgent.onEvent(this, "SearchEditClicked");
			break;

		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Type 1 means search and type 0 the cached list. Requests tied to this activity are
		// cancelled before each load, so only the latest query's request stays in flight.
		if (s.length() > 0) {
			contactListFrag.type = 1;
			showProcessDialog();
			AsyncHttpClient.cancelRequests(this, true);
			contactListFrag.getDataFromServer(true, true);
		} else {
			contactListFrag.type = 0;
			AsyncHttpClient.cancelRequests(this, true);
			contactListFrag.getCacheData();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		WelrerioApplication.hideSoftInput(searchEdit);
		// Returns false so the touch still reaches the views underneath.
		return false;
	}

	@Override
	public void finish() {
		WelrerioApplication.hideSoftInput(searchEdit);
		super.finish();
	}
}
