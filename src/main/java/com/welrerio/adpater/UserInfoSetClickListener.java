/*
 * Opens UserInfoFixAty for one settings row, mapping the zero-based row position to a one-based
 * type.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.welrerio.activitys.UserInfoFixAty;

class UserInfoSetClickListener implements View.OnClickListener {
	final UserInfoSetAdapter adapter;
	final int position;

	UserInfoSetClickListener(UserInfoSetAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, UserInfoFixAty.class);
		intent.putExtra("type", position + 1);
		// Request code 10 sends any result back to the activity's onActivityResult. For example,
		// row 0 opens type 1 and row 2 opens type 3.
		adapter.activity.startActivityForResult(intent, 10);
	}
}
