/*
 * On click, opens UserInfoFixAty with type 1 without waiting for a result.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.welrerio.activitys.UserInfoFixAty;

class UserInfoFixClickListener implements View.OnClickListener {
	final UserLabelAdapter adapter;

	UserInfoFixClickListener(UserLabelAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, UserInfoFixAty.class);
		intent.putExtra("type", 1);
		adapter.activity.startActivity(intent);
	}
}
