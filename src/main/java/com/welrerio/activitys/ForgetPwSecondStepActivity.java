/*
 * Second step of password recovery: shows the phone number from the intent and lets the user type
 * the check code. The code can be sent for verification, or the user can ask the server to resend
 * a code. A status 0 verification opens ForgetPwThirdStepActivity for result 111 with the phone
 * and code. A RESULT_OK from it is passed up as this screen's own result.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.WelrerioAty;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 忘记密码第二步
 */
public class ForgetPwSecondStepActivity extends WelrerioAty {
	/**
	 * Phone number from the "phone" extra, read in onCreate; both requests use it.
	 */
	String phone;
	/**
	 * Check code: starts as the "check_nub" extra, is replaced by a resend reply's checksum and by
	 * the typed code on submit.
	 */
	String checkNumber;
	private Button submitButton;
	private Button resendButton;
	private TextView phoneText;
	private EditText checkEdit;

	/**
	 * Same CheckSum request as the first step (oper_type "1"); unlike there, a failed request
	 * shows a generic failure toast.
	 */
	private void requestChecksum(final String phone) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.no_network);
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "CheckSum");
		params.put("user_phone", phone);
		params.put("oper_type", "1");
		params.put("checksum_type", "2");
		client.post(ForgetPwSecondStepActivity.this, "http://mapi.app.example/api/service.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.showToastResId(R.string.res_failure);
					}

					@Override
					public void onFinish() {
						cancleProcessDialog();
					}

					@Override
					public void onStart() {
						showProcessDialog("获取中...");
					}

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject successObj = (new JSONObject(content))
									.getJSONObject("success");
							ToastUtils.showToast(successObj
									.optString("message"));
							int status = successObj.getInt("status");
							if (status == 0) {
								JSONObject contentObj = successObj
										.getJSONObject("content");
								// Only a status 0 reply stores a new checksum; the server message
								// is toasted in every parsed case.
								checkNumber = contentObj.optString("checksum");
							}

						} catch (Exception e) {
							ToastUtils.showToastResId(R.string.json_error);
						}
					}
				});
	}

	/**
	 * Posts CheckSum with oper_type "2" and the code to check. Unlike the resend request, the
	 * message is toasted only when the status isn't 0.
	 */
	private void verifyChecksum(String phone, String checkNumber) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.no_network);
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "CheckSum");
		params.put("user_phone", phone);
		params.put("oper_type", "2");
		params.put("checksum_type", "2");
		params.put("checksum", checkNumber);
		client.post(this, "http://mapi.app.example/api/service.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.showToastResId(R.string.res_failure);
					}

					@Override
					public void onFinish() {
						cancleProcessDialog();
					}

					@Override
					public void onStart() {
						showProcessDialog("获取中...");
					}

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject successObj = (new JSONObject(content))
									.getJSONObject("success");
							int status = successObj.getInt("status");
							if (status == 0) {
								Intent intent = new Intent();
								// The fields are read here, not the parameters; on the submit path
								// checkNumber already holds the typed code, so both match.
								intent.putExtra("phone", ForgetPwSecondStepActivity.this.phone);
								intent.putExtra("check_nub", ForgetPwSecondStepActivity.this.checkNumber);
								intent.setClass(
										ForgetPwSecondStepActivity.this,
										ForgetPwThirdStepActivity.class);
								startActivityForResult(intent, 111);
							} else {
								ToastUtils.showToast(successObj
										.optString("message"));
							}
						} catch (Exception e) {
							ToastUtils.showToastResId(R.string.json_error);
						}
					}
				});
	}

	@Override
	public void findViewById() {
		phoneText = (TextView) findViewById(R.id.txt_phone);
		checkEdit = (EditText) findViewById(R.id.checkNumber);
		submitButton = (Button) findViewById(R.id.sumbitBtn);
		resendButton = (Button) findViewById(R.id.resendBn);
		// The displayed number comes straight from the intent, so it doesn't depend on onCreate
		// having set phone.
		phoneText.setText(getIntent().getStringExtra("phone"));
		setTopTitle("忘记密码");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resendBn:
			requestChecksum(phone);
			break;
		case R.id.sumbitBtn:
			checkNumber = checkEdit.getText().toString();
			// An empty code stops with a toast and sends no request.
			if (StringUtils.isEmpty(checkNumber)) {
				ToastUtils.showToast("请输入验证码");
				break;
			}
			verifyChecksum(phone, checkNumber);
			break;
		}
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
	public void setContentLayout() {
		setContentView(R.layout.aty_forget_pw_second_step);
	}

	@Override
	public void setListener() {
		// Uses the buttons found in findViewById, so that method must have run first.
		resendButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
}
