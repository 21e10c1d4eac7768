/*
 * Logs a user in with a mobile number and password and routes by the status the server returns.
 * onClick validates the fields, then login posts the number with an encrypted password; status 0
 * saves the file server, token and user and opens MainActivity, -2 opens school selection, and -1
 * selects the password for retyping. init fills the fields from Intent extras or from the last
 * account that logged in successfully.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class LoginAty extends WelrerioAty {
	EditText accountInput;
	EditText passwordInput;

	/**
	 * 登录
	 */
	private void login(final String account, final String pass) {
		// Both input events are logged on every attempt, before the network check.
		MobclickAgent.onEvent(this, "RegisterFillMobilePhoneNo"); // 注册登录-输入-手机号
		MobclickAgent.onEvent(this, "RegisterFillPassword"); // 注册登录-输入-密码
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.no_network);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();// 添加请求的参数
		params.put("m", "UserLogin");
		params.put("user_phone", account);
		// The password is sent only in its Encryptor form.
		params.put("user_pass", Encryptor.encrypt(pass));
		client.post(this, "http://mapi.app.example/app/service.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				// Only transport failures land here; server errors arrive in onSuccess with a
				// non-zero status.
				ToastUtils.showToastResId(R.string.no_network_user);
			}

			@Override
			public void onFinish() {
				cancleProcessDialog();
			}

			@Override
			public void onStart() {
				showProcessDialog("登录中...");
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					JSONObject success = jsonObject.getJSONObject("success");
					// The server message is toasted for every status, including success.
					ToastUtils.showToast(success.optString("message"));
					int status = success.getInt("status");
					if (status == 0) {
						JSONObject old_content = success.getJSONObject("content");
						WelrerioApplication.setFileServerIP(old_content.optString("pic_server"));
						String token = old_content.optString("usertoken");
						UserPrefs.saveToken(token);
						User user = JsonUtils.getGson().fromJson(old_content.getString("user"), User.class);
						if (user != null) {
							// The account is stored only after a user object parses, so a bad
							// response keeps the last good account for pre-filling.
							PrefsUtils.putPrefs(null, "shared_key_edit_uname_name", account);// 用来保存登录成功的用户名
							// Gender icon and text come from separate keys and are merged into the
							// user before it is saved.
							user.gender_icon = old_content.optString("sex_pic");
							user.gender_text = old_content.optString("sex_text");
							UserPrefs.saveUser(user);
							ActivityStack.getInstance().popUntil((String) null);
							Intent i = new Intent(LoginAty.this, MainActivity.class);
							startActivity(i);
						}
					} else if (status == -2) {// 重新选择学校
						Intent intent = new Intent();
						intent.setClass(LoginAty.this, ChooseSchoolActivity.class);
						startActivity(intent);
					} else if (status == -1) {
						// Status -1 selects the password and reopens the keyboard so it can be
						// retyped; the keyboard is skipped while the activity is finishing.
						passwordInput.selectAll();
						passwordInput.requestFocus();
						if (!isFinishing()) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(passwordInput, 0);
						}
					}
				} catch (Exception e) {
					// Malformed JSON or a missing success object or status shows a server error
					// toast.
					ToastUtils.showToastResId(R.string.http_server_str);
				}
			}
		});
	}

	@Override
	public void findViewById() {
		super.findViewById();
		accountInput = (EditText) findViewById(R.id.login_account_input);
		passwordInput = (EditText) findViewById(R.id.login_password_input);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		String username = getIntent().getStringExtra("username");
		if (StringUtils.isEmpty(username)) {
			// A username extra takes precedence over the stored last account.
			username = PrefsUtils.getPref(null, "shared_key_edit_uname_name");// 已登陆过，自动填写用户名
		}
		accountInput.setText(username);

		passwordInput.setText(getIntent().getStringExtra("psw"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 111 is the forgot-password flow started in onClick; when it returns OK this
		// page passes OK to its caller and closes.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			// 操作完成返回
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.login_button:
			MobclickAgent.onEvent(this, "RegisterLoginButtonClicked");// 注册登录-点击-登录
			String account = accountInput.getText().toString();
			String password = passwordInput.getText().toString();
			// Checks run in order empty account, mobile format, empty password; the first failure
			// toasts and stops.
			if (StringUtils.isEmpty(account)) {
				ToastUtils.showToast("请输入帐号");
			} else if (!StringUtils.isMobileNumber(account)) {
				ToastUtils.showToast("请输入正确的手机号");
			} else if (StringUtils.isEmpty(password)) {
				ToastUtils.showToast("请输入密码");
			} else {
				WelrerioApplication.hideSoftInput(accountInput);
				login(account, password);
			}
			break;
		case R.id.forget_password_text:
			intent = new Intent(LoginAty.this, ForgetPwFirstStepctivity.class);
			startActivityForResult(intent, 111);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With an account already filled, the cursor starts in the password field.
		if (!StringUtils.isEmpty(accountInput.getText().toString())) {
			passwordInput.requestFocus();
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_login);
		setTopTitle("登录");
	}

	@Override
	public void setListener() {
		super.setListener();
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.forget_password_text).setOnClickListener(this);

		// Touching the root hides the keyboard; returning false lets the touch reach other
		// handlers.
		findViewById(R.id.main).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WelrerioApplication.hideSoftInput(accountInput);
				return false;
			}
		});
	}

}
