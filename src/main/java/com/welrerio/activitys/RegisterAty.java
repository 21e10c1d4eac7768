/*
 * Registers an account by phone number. The user first asks for an SMS verification code, then
 * submits phone, password and code. On success the token, file server address and user are stored,
 * the activity stack is popped and the main screen opens. requestChecksum first makes sure a
 * device token exists by calling reportActive and calling itself again once that succeeds. Both
 * requests post to the same service endpoint with the common parameters and show a progress dialog
 * between onStart and onFinish. onClick validates all input before any request is sent.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.User;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ActivityStack;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.Encryptor;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import org.json.JSONObject;

public class RegisterAty extends WelrerioAty {

	EditText phoneEdit;
	private EditText passwordEdit;
	private EditText checksumEdit;
	private Button getCodeButton;
	String checksum;

	/**
	 * Needs a network connection. With no device token yet, reportActive runs first, and its
	 * onSuccess re-enters this method with the same phone, so the code request goes out only once
	 * a token exists. If reportActive fails, the dialog is closed and nothing is retried.
	 */
	final void requestChecksum(final String phone) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.toast_no_network);
			return;
		}
		if (StringUtils.isEmpty(WelrerioApplication.getSDevToken())) {
			ApiRequestUtils
					.reportActive(new AsyncHttpResponseHandler() {

						public void onFailure(Throwable error, String content) {
							cancleProcessDialog();
						}

						public void onStart() {
							showProcessDialog("获取中...");
						}

						public void onSuccess(String content) {
							requestChecksum(phone);
						};
					});
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		// The "m" value picks the server method, and the two type fields are sent as fixed values
		// together with the phone number.
		params.put("m", "CheckSum");
		params.put("user_phone", phone);
		params.put("oper_type", "1");
		params.put("checksum_type", "1");
		client.post(this, "https://mapi.app.example/api/service.do", params,
				new AsyncHttpResponseHandler() {

					public void onFailure(Throwable error, String content) {
						ToastUtils.showToastResId(R.string.toast_request_fail);
					}

					public void onFinish() {
						cancleProcessDialog();
					}

					public void onStart() {
						showProcessDialog("获取中...");
					}

					public void onSuccess(String content) {
						try {
							// Replies wrap their payload in a "success" object. Its message is
							// toasted whatever the status. Only status 0 reads "content" and keeps
							// the returned code in the checksum field. A malformed reply or a
							// missing key shows the data-error toast instead.
							JSONObject object = new JSONObject(content)
									.getJSONObject("success");
							ToastUtils.showToast(object.optString("message"));
							if (object.getInt("status") == 0) {
								object = object.getJSONObject("content");
								checksum = object.optString("checksum");
							}
						} catch (Exception e) {
							ToastUtils.showToastResId(R.string.toast_data_error);
						}
					}
				});
	}

	/**
	 * Four analytics events are logged on every attempt, before the network check, so they fire
	 * even when nothing is sent. The body carries the phone, the school id from the launching
	 * intent, the password passed through Encryptor and the code typed into checksumEdit.
	 */
	private void register(final String username, final String pws) {
		MobclickAgent.onEvent(this, "RegisterFillVerifictionCode");
		MobclickAgent.onEvent(this, "RegisterRegisterButtonClicked");
		MobclickAgent.onEvent(this, "RegisterFillMobilePhoneNo");
		MobclickAgent.onEvent(this,
				"RegisterFillPassword");
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.toast_no_network);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.setNeedStream(true);
		params.put("user_phone", username);
		params.put("school_id", getIntent().getStringExtra("school_id"));
		params.put("user_pass", Encryptor.encrypt(pws));
		params.put("checksum", checksumEdit.getText().toString());
		client.post(this, "https://mapi.app.example/api/service.do?m=Registration",
				params, new AsyncHttpResponseHandler() {

					public void onFailure(Throwable error, String content) {
						ToastUtils.showToastResId(R.string.toast_request_fail);
					}

					public void onFinish() {
						cancleProcessDialog();
					}

					public void onStart() {
						showProcessDialog("注册中...");
					}

					public void onSuccess(String content) {
						try {
							JSONObject object = new JSONObject(content)
									.getJSONObject("success");
							String msg = object.optString("message");
							ToastUtils.showToast(msg);
							if (object.getInt("status") == 0) {
								JSONObject contenObject = object
										.getJSONObject("content");
								// The server address and token are stored before the user is
								// parsed. If "user" parses to null, they stay saved but no user is
								// stored and no screen opens.
								WelrerioApplication.setFileServerIP(contenObject
										.optString("pic_server"));
								UserPrefs.saveToken(contenObject
										.optString("usertoken"));
								User user = JsonUtils.getGson().fromJson(
										contenObject.getString("user"),
										User.class);
								if (user != null) {
									// The id is copied from the raw "user" JSON, and the school
									// and client fields come from the launching intent rather than
									// the response.
									user.userid = contenObject.getJSONObject(
											"user").getString("id");
									user.schoolId = getIntent()
											.getStringExtra("school_id");
									user.schoolName = getIntent()
											.getStringExtra("school_name");
									user.client_name = getIntent()
											.getStringExtra("client_name");
									// The phone goes into the preferences under a null file name,
									// and the new-user flag "1" goes into shared_login_file.
									PrefsUtils.putPrefs(
											null,
											"shared_key_edit_uname_name",
											username);
									PrefsUtils.putPrefs(
											"shared_login_file",
											"shared_key_new_user",
											"1");
									UserPrefs.saveUser(user);
									MobclickAgent
											.onEvent(
													RegisterAty.this,
													"RegisterEmptyParterEnter");
									ActivityStack.getInstance().popUntil((String) null);
									Intent intent = new Intent(
											RegisterAty.this, MainActivity.class);
									startActivity(intent);
								}
							}else if(msg.contains("已注册")){
								Intent intent = new Intent(
										RegisterAty.this, LoginAty.class);
								intent.putExtra("username", username);
								intent.putExtra("psw", pws);
								startActivity(intent);
							}
						} catch (Exception e) {
							ToastUtils.showToastResId(R.string.toast_data_error);
						}
					}

				});
	}

	@Override
	public void findViewById() {
		super.findViewById();
		phoneEdit = (EditText) findViewById(R.id.etName);
		passwordEdit = (EditText) findViewById(R.id.etPsw);
		checksumEdit = (EditText) findViewById(R.id.etChecksum);
		getCodeButton = (Button) findViewById(R.id.getcheck);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		MobclickAgent.onEvent(this, "RegisterEntered");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 111 with RESULT_OK is handled. This screen then passes RESULT_OK on to
		// its own caller and closes.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getcheck:
			MobclickAgent.onEvent(this, "RegisterGetVerificationCodeClicked");
			String phone = phoneEdit.getText().toString();
			// Empty input is checked before format, so each case gets its own toast, and a code
			// request is sent only for a valid phone number.
			if (StringUtils.isEmpty(phone)) {
				ToastUtils.showToast("请输入手机号");
			} else if (!StringUtils.isPhoneNumber(phone)) {
				ToastUtils.showToast("请输入正确的手机号");
			} else {
				requestChecksum(phone);
			}
			break;
		case R.id.btn_register:
			String username = phoneEdit.getText().toString();
			String pws = passwordEdit.getText().toString();
			String checksum = checksumEdit.getText().toString();
			// The checks run in order: phone empty, phone format, password, then code. The first
			// failure toasts and stops, so only fully filled input reaches register, and the
			// keyboard is hidden first.
			if (StringUtils.isEmpty(username)) {
				ToastUtils.showToast("请输入手机号");
			} else if (!StringUtils.isPhoneNumber(username)) {
				ToastUtils.showToast("请输入正确的手机号");
			} else if (StringUtils.isEmpty(pws)) {
				ToastUtils.showToast("请输入密码");
			} else if (StringUtils.isEmpty(checksum)) {
				ToastUtils.showToast("请输入验证码");
			} else {
				WelrerioApplication.hideSoftInput(phoneEdit);
				register(username, pws);

			}

			break;

		case R.id.checked:

			Intent intent = new Intent(this, ServerAgreementActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aty_register);
		setTopTitle("注册");
	}

	@Override
	public void setListener() {
		super.setListener();
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.checked).setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		// Touching the root view hides the keyboard. Returning false leaves the touch unconsumed,
		// so child views still receive it.
		findViewById(R.id.rootview).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WelrerioApplication.hideSoftInput(phoneEdit);
				return false;
			}
		});
	}

	/**
	 * A response handler tied to an owning activity and a phone number. On status 0 it stores the
	 * server address, token and user as register's inline handler does, but it sets no id, school
	 * or client fields. onStart is empty, so no dialog is shown, although onFinish still dismisses
	 * one.
	 */
	static class RegisterHandler extends AsyncHttpResponseHandler {

		final RegisterAty owner;
		final String username;

		public void onFinish() {
			owner.cancleProcessDialog();
		}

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
					User user = JsonUtils.getGson().fromJson(
							object.getString("user"), User.class);
					if (user != null) {
						PrefsUtils
								.putPrefs(
										null,
										"shared_key_edit_uname_name",
										username);
						PrefsUtils.putPrefs("shared_login_file",
								"shared_key_new_user", "1");
						UserPrefs.saveUser(user);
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

		RegisterHandler(RegisterAty registeraty, String s) {
			super();
			owner = registeraty;
			username = s;
		}
	}
}
