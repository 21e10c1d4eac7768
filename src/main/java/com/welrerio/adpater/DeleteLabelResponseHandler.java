/*
 * Handles the server reply to a label delete request from UserLabelAdapter. A progress dialog
 * spans the request. When the reply reports status 0, the label is removed from the local database
 * and the bean is posted on EventBus for subscribers.
 */
package com.welrerio.adpater;

import com.welrerio.R;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.db.DatabaseManager;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class DeleteLabelResponseHandler extends AsyncHttpResponseHandler {
	final UserLabelAdapter adapter;
	final LabelStorySubmitBean bean;

	DeleteLabelResponseHandler(UserLabelAdapter adapter, LabelStorySubmitBean bean) {
		super();
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onFinish() {
		adapter.activity.cancleProcessDialog();
	}

	@Override
	public void onStart() {
		adapter.activity.showProcessDialog(adapter.activity.getString(R.string.show_msg_del_label));
	}

	@Override
	public void onSuccess(String content) {
		// The expected body looks like {"success":{"status":0,"message":"..."}}. The message toast
		// is shown for any status, and bad JSON or a missing key falls through to the failure
		// toast.
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONObject success = jsonObject.getJSONObject("success");
			ToastUtils.showToast(success.optString("message"));
			if (success.getInt("status") == 0) {
				//更新数据库
				DatabaseManager.deleteLabel(bean.label);
				EventBus.getDefault().post(bean);
			}
		} catch (Exception e) {
			ToastUtils.showToastResId(R.string.show_msg_del_fails_label);
		}
	}
}
