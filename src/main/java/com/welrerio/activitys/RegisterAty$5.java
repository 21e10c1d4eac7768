package com.welrerio.activitys;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.User;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.utils.ActivityStack;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import org.json.JSONObject;

/**
 * Registration response handler bound to the screen and the phone number it was created with.
 */
class RegisterAty$5 extends AsyncHttpResponseHandler {

	final RegisterAty owner;
	final String username;

	public void onFinish() {
		owner.cancleProcessDialog();
	}

	/**
	 * No dialog is shown on start, yet onFinish still cancels one.
	 */
	public void onStart() {

	}

	public void onSuccess(String content) {
		try {
			JSONObject object = (new JSONObject(content))
					.getJSONObject("success");
			if (object.getInt("status") == 0) {
				// The success toast appears only for status 0. Any other status shows the server's message.
				ToastUtils.showToast("\u6CE8\u518C\u6210\u529F");
				object = object.getJSONObject("content");
				WelrerioApplication.setFileServerIP(object
						.optString("pic_server"));
				UserPrefs.saveToken(object.optString("usertoken"));
				User user = (User) JsonUtils.getGson().fromJson(
						object.getString("user"), com.welrerio.bean.User.class);
				if (user != null) {
					PrefsUtils
							.putPrefs(
									null,
									"shared_key_edit_uname_name",
									username);
					PrefsUtils.putPrefs("shared_login_file",
							"shared_key_new_user", "1");
					UserPrefs.saveUser(user);
					// Here the user id and school fields are not filled in, and the stack is
					// popped before the analytics event.
					ActivityStack.getInstance().popUntil((String) null);
					MobclickAgent.onEvent(owner, "RegisterEmptyParterEnter");
					Intent intent = new Intent(owner, MainActivity.class);
					owner.startActivity(intent);
				}
			} else {
				ToastUtils.showToast(object.optString("message"));
			}
		} catch (Exception e) {
			ToastUtils.showToastResId(R.string.toast_data_error);
		}
	}

	RegisterAty$5(RegisterAty registeraty, String s) {
		super();
		owner = registeraty;
		username = s;
	}
}
