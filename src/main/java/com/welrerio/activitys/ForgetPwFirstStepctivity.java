/*
 * First step of password recovery: checks the entered phone number and asks the server to send a
 * check code. On a status 0 reply it opens ForgetPwSecondStepActivity with the phone and the
 * returned checksum, for result 111. A RESULT_OK from that step is passed on to this screen's
 * caller before this screen closes, so a finished recovery unwinds every step.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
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
 * 忘记密码第一步
 */
public class ForgetPwFirstStepctivity extends WelrerioAty {
	private EditText phoneEdit;

	/**
	 * Returns at once without a network connection. Otherwise it posts a CheckSum request with
	 * oper_type "1", with a progress dialog shown from onStart to onFinish.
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
		client.post(ForgetPwFirstStepctivity.this, "http://mapi.app.example/api/service.do", params,
				new AsyncHttpResponseHandler() {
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
						// The server message is toasted whatever the status. A missing success
						// object, status or content lands in the catch and shows the JSON error
						// toast.
						try {
							JSONObject successObj = (new JSONObject(content))
									.getJSONObject("success");
							ToastUtils.showToast(successObj
									.optString("message"));
							int status = successObj.getInt("status");
							if (status == 0) {
								JSONObject contentObj = successObj
										.getJSONObject("content");
								String check_nub = contentObj
										.optString("checksum");

								Intent intent = new Intent();
								intent.setClass(
										ForgetPwFirstStepctivity.this,
										ForgetPwSecondStepActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("check_nub", check_nub);
								startActivityForResult(intent, 111);
							}
						} catch (Exception e) {
							ToastUtils.showToastResId(R.string.json_error);
						}
					}
				});
	}

	@Override
	public void findViewById() {
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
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
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextBtn:
			String phone = phoneEdit.getText().toString();
			// Empty input and malformed numbers stop here with a toast; only a valid number is
			// logged and sent.
			if (StringUtils.isEmpty(phone)) {
				ToastUtils.showToast("请输入手机号");
				break;
			}

			else if (!StringUtils.isPhoneNumber(phone)) {
				ToastUtils.showToast("请输入正确的手机号");
				break;
			}

			MobclickAgent.onEvent(ForgetPwFirstStepctivity.this,
					"RegisterFillMobilePhoneNo");

			requestChecksum(phone);

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aty_forget_pw_first_step);
		setTopTitle("忘记密码");
	}

	@Override
	public void setListener() {
		findViewById(R.id.nextBtn).setOnClickListener(this);
	}
}
