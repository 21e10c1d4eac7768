/*
 * Shows one user's labels by requesting the list from the server during init. A successful reply
 * is parsed into a User. When no title was passed, the user's name becomes the title, and the User
 * is handed to OtherUserLabelFrag in the content area. A failed request, a non-zero status or a
 * closing screen leaves the page empty.
 */
package com.welrerio.activitys;

import android.os.Bundle;

import com.welrerio.R;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.User;
import com.welrerio.fragments.OtherUserLabelFrag;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 个人主页：一个用户的全部标签。"data" 为用户id，"top" 为用户名
 */
public class PersonalLabelActivity extends WelrerioAty {
	private String userId;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_personal_label);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		userId = getIntent().getStringExtra("data");
		setTopTitle(getIntent().getStringExtra("top"));
		getDataFromServer();
	}

	public void getDataFromServer() {
		// With no connection only a toast appears and no request is sent.
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.tip_net_error);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The call name UserLabelList and the target user are added on top of the common
		// parameters.
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "UserLabelList");
		params.put("to_userid", userId);
		client.get("http://mapi.service.example/app/service.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// The dialog opened here is closed in onFinish.
				showProcessDialog();
			}

			@Override
			public void onSuccess(String content) {
				User user = parseJson(content);
				// isFinishing keeps a fragment from being added to a screen that is closing.
				if (user != null && !isFinishing()) {
					if (StringUtils.isEmpty(getIntent().getStringExtra("top"))) {
						setTopTitle(user.user_name);
					}
					addFragment(R.id.personal_content, OtherUserLabelFrag.getInstance(user));
				}
			}

			@Override
			public void onFinish() {
				cancleProcessDialog();
			}
		});
	}

	/**
	 * The user is content.cur_user. A non-zero status or a malformed reply gives null.
	 */
	public User parseJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json).getJSONObject("success");
			// The server message is toasted for every reply that has a success object, whatever
			// its status.
			ToastUtils.showToast(jsonObj.optString("message"));
			// Only status 0 gives a User; any other status, a missing key or bad JSON returns
			// null.
			if (jsonObj.getInt("status") == 0) {
				return JsonUtils.getGson().fromJson(jsonObj.getJSONObject("content").getString("cur_user"), User.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
