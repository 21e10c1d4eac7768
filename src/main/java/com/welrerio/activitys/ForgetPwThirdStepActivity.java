/*
 * Last step of a password reset. The phone number and check value arrive as intent extras in
 * onCreate. The user types a new password, and the submit button posts it encrypted together with
 * both extras. A reply with status 0 returns RESULT_OK to the caller, closes this screen and opens
 * LoginAty with the phone passed as "username".
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrerio.R;
import com.welrerio.base.WelrerioAty;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.Encryptor;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import org.json.JSONObject;

public class ForgetPwThirdStepActivity extends WelrerioAty {

	private EditText etPassword;
	private Button btnSubmit;
	/**
	 * Read from the "phone" extra, sent as user_phone and handed on to the login screen.
	 */
	String phone;
	/**
	 * Read from the "check_nub" extra and sent unchanged as checksum.
	 */
	private String checkNumber;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.forget_password_layout);
	}

	@Override
	public void findViewById() {
		etPassword = (EditText) findViewById(R.id.et_new_password);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		setTopTitle("忘记密码");
	}

	@Override
	public void setListener() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("phone");
		checkNumber = getIntent().getStringExtra("check_nub");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 111 is passed on to this screen's own caller; any
		// other result is ignored.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String password = etPassword.getText().toString();
			// Only emptiness is checked, so any non-empty text is submitted as typed.
			if (StringUtils.isEmpty(password)) {
				ToastUtils.showToast("请输入密码");
			} else {
				resetPassword(password);
			}
			break;

		default:
			break;
		}
	}

	private void resetPassword(String pass) {
		// Without a connection no loading dialog is shown and no request is made.
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.net_connect_fail);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "UserChangePass");
		params.put("user_phone", phone);
		params.put("checksum", checkNumber);
		// Only the password goes through Encryptor; phone and checksum are sent as received.
		params.put("user_pass", Encryptor.encrypt(pass));
		client.post(this, "https://mapi.service.example/api/service.do", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showProcessDialog(getString(R.string.loading_txt));
					}

					@Override
					public void onFinish() {
						cancleProcessDialog();
					}

					@Override
					public void onSuccess(String response) {
						try {
							// The reply must be a JSON object holding a "success" object. If that
							// object or its "status" is missing, the exception branch shows the
							// data error toast.
							JSONObject result = new JSONObject(response)
									.getJSONObject("success");
							// The server message is shown whatever the status.
							ToastUtils.showToast(result.optString("message"));
							if (result.getInt("status") == 0) {
								// setResult comes before finish so the caller sees RESULT_OK.
								// finish does not stop this method, so the login screen is still
								// started.
								setResult(RESULT_OK);
								finish();
								Intent intent = new Intent(
										ForgetPwThirdStepActivity.this, LoginAty.class);
								intent.putExtra("username", phone);
								startActivity(intent);
							}
						} catch (Exception e) {
							ToastUtils.showToastResId(R.string.data_exception);
						}
					}
				});
	}

}
