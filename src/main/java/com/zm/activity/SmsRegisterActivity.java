/*
 * Runs the phone-number flow for either new registration or a forgotten-password reset, using
 * three panels in one layout: phone and password entry, SMS code entry, and new-password entry.
 * The visible panel decides what the Next button does and how a server reply is read. onClick
 * fills the shared fields user_phone, oper_type, checksum, checksum_type and user_pass, then posts
 * to the checksum or change-password endpoint. httpRequestSuccess matches the reply URL, moves to
 * the next panel, or opens the login or registration screen. A 60-second countDown drives the
 * resend label, and flag marks that a code was already sent for the stored phone.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.string.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.RegPhoneBean;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

/**
 * 手机号注册
 */
public class SmsRegisterActivity extends ZmBaseActivity {

	private static final String TAG = "SmsRegisterActivity";

	/** 2000:忘记密码 其他:注册 */
	private int pageFrom;
	/**
	 * Compared with the int "pageFrom" extra; any other value, including the default 90, puts the
	 * screen in registration mode.
	 */
	public static final int PAGE_FROM_FORGET_PASS = 2000;
	private PageViewList pageViewaList;
	/**
	 * Shared request state: oper_type is "1" to send a code and "2" to verify one, checksum_type
	 * is "2" for a password reset and "1" for registration, and frompage names the calling screen
	 * for back navigation.
	 */
	private String user_phone,checksum,oper_type,user_pass,checksum_type,frompage;
	private countDown cDown;
	private View viewEdit;

	private RegPhoneBean regPhoneBean;
	/**
	 * Becomes true once the server confirms a code was sent. Together with an unchanged
	 * user_phone, it lets Next reopen the code panel without a new request. It is reset to false
	 * only when a send reply lacks the phone or the checksum.
	 */
	private boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_register);
		// Must run before initViews and setClickListen, because both dereference pageViewaList,
		// which is created here.
		findViewById();
		setClickListen();
		initViews();
	}

	private void initViews() {
		if(getIntent() != null){
			// With no extra the default is 90, so the screen falls into registration mode.
			pageFrom = getIntent().getIntExtra("pageFrom", 90);
			frompage = StringUtils.nullStringToEmpty(getIntent().getStringExtra("pageFrom"));
		}
		if(PAGE_FROM_FORGET_PASS == pageFrom){
			//忘记密码
			pageViewaList.editSmsPhone.setHint("请输入已注册手机号");
			pageViewaList.btnNext.setText("下一步");
			pageViewaList.txtSmsTips.setVisibility(View.GONE);
		}else{
			//注册
			pageViewaList.btnNext.setText("注册");
			pageViewaList.txtSmsTips.setVisibility(View.VISIBLE);
		}
		
		pageViewaList.txtTop.setText("输入手机号");
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		
		// Starting empty means the first Next press never matches user_phone, so it always sends a
		// code request. An empty checksum is left out of every request.
		user_phone = "";
		checksum="";
		// 手机
		pageViewaList.editSmsPhone.requestFocus();
		showInput();
	}

	private void setClickListen() {
		pageViewaList.btnNext.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.txtSmsReSend.setOnClickListener(this);
	}

	private void findViewById() {
		viewEdit = findViewById(R.id.viewEdit);
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			if (pageViewaList.editSmsPhone.getVisibility() == View.VISIBLE) {
				// Requires exactly 11 characters after trimming plus a non-empty password;
				// anything else shows the format toast. This password is kept as typed, while the
				// new-password branch hashes its input with strMd5.
				if(11 == pageViewaList.editSmsPhone.getText().toString().trim().length() 
						&& !pageViewaList.editStuPass.getText().toString().trim().equals("")){
					user_pass = pageViewaList.editStuPass.getText().toString().trim();
					// Same phone and a code already sent: the code panel is shown again and the
					// timer restarts locally. cDown is created once and then reused.
					if(user_phone.equals(pageViewaList.editSmsPhone.getText().toString().trim()) && flag){
						pageViewaList.editSmsPhone.setVisibility(View.GONE);
						pageViewaList.linSmsPhone.setVisibility(View.GONE);
						viewEdit.setVisibility(View.GONE);
						pageViewaList.txtSmsTips.setVisibility(View.GONE);
						pageViewaList.linSmsAuth.setVisibility(View.VISIBLE);
						pageViewaList.txtSmsPhone.setText(user_phone);
						if(cDown == null){
							cDown = new countDown(60000, 1000);
						}
						cDown.start();
						pageViewaList.editSmsAuthNum.setText("");
						pageViewaList.btnNext.setText("提交");
						pageViewaList.txtSmsReSend.setVisibility(View.VISIBLE);
						pageViewaList.txtSmsReSend.setText("60秒重新获取");
						pageViewaList.txtTop.setText("输入验证码");
						pageViewaList.editSmsAuthNum.requestFocus();
					}else{
						// A new phone, or no confirmed send yet: store the phone and ask the
						// server to send a code of the type that matches the mode.
						user_phone = pageViewaList.editSmsPhone.getText().toString().trim();
						oper_type = "1";//1表示发送验证码；2表示验证验证码
						if(PAGE_FROM_FORGET_PASS == pageFrom){
							checksum_type = "2";
						}else{
							checksum_type = "1";
						}
						requestCheckSum();
					}
				}else{
					showToast("手机号格式错误", Toast.LENGTH_SHORT, false);
				}
			} else if (pageViewaList.linSmsAuth.getVisibility() == View.VISIBLE) {
				// Verification reuses the checksum endpoint; an empty code is ignored without
				// feedback.
				oper_type = "2";
				checksum = pageViewaList.editSmsAuthNum.getText().toString().trim();
				if(!"".equals(checksum)){
					requestCheckSum();
				}
			} else if (pageViewaList.linNewPass.getVisibility() == View.VISIBLE) {
				// Both fields must be non-empty and equal. The MD5 hash is sent together with the
				// checksum kept from the verification step.
				if(!"".equals(pageViewaList.editNewPass.getText().toString().trim())
						&& pageViewaList.editNewPass.getText().toString().trim().equals(
								pageViewaList.editVerifyPass.getText().toString().trim())){
					user_pass = BussinessUtils.strMd5(pageViewaList.editNewPass.getText().toString().trim());
					requestUserChangePass();
				}else{
					showToast("两次密码不一致", Toast.LENGTH_SHORT, false);
				}
			}
			break;

		case R.id.txtSmsReSend:
			// Resend keeps checksum_type and any typed checksum from earlier. onTick makes this
			// label unclickable, so it responds only after the countdown finishes.
			oper_type = "1";
			requestCheckSum();
			break;
		case R.id.imgtopback:
			// The same routing by frompage appears in onKeyDown and in the dialog's positive
			// button, so a change here must be made in all three places.
			if(pageViewaList.linSmsAuth.getVisibility() == View.VISIBLE){
				showCheckSumDialog();
			}else{
				Intent intent = new Intent();
				if ("ManageUserActivity".equals(frompage)) {
					intent.putExtra("pageFrom", frompage);
					startActivityRight(SelectSchoolActivity.class, intent,
							false);
				} else if ("HomeActivity".equals(frompage)) {
					startActivityRight(HomeActivity.class, intent, false);
				}else if("ReportDetailActivity".contains(frompage)){
					;
				}
				backPage();
			}
			break;
		}

	}
	
	// 密码修改
	private void requestUserChangePass() {
		// The checksum is added only when one was entered, so a reset request carries the verified
		// code.
		HttpRequest httpRequest = ZmNetUtils.getDefaultRequestData(this,
				R.string.change_pass);
		httpRequest.parasMap.put("user_phone", user_phone);
		if(!"".equals(checksum)){
			httpRequest.parasMap.put("checksum", checksum);
		}
		httpRequest.parasMap.put("user_pass", user_pass);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	
	// 手机号注册
	private void requestUserPhoneRegist() {
		HttpRequest httpRequest = ZmNetUtils.getDefaultRequestData(this,
				R.string.register_phone);
		httpRequest.parasMap.put("user_phone", user_phone);
		httpRequest.parasMap.put("oper_type", oper_type);
		if(!"".equals(checksum)){
			httpRequest.parasMap.put("checksum", checksum);
		}
		httpRequest.parasMap.put("user_pass", user_pass);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	
	// 发送或验证验证码
	private void requestCheckSum() {
		// Serves both send (oper_type "1") and verify (oper_type "2") on one endpoint. The reply
		// handler therefore tells them apart by which panel is visible, not by the request.
		HttpRequest httpRequest = ZmNetUtils.getDefaultRequestData(this,
				R.string.check_sum);
		httpRequest.parasMap.put("user_phone", user_phone);
		httpRequest.parasMap.put("oper_type", oper_type);
		if(!"".equals(checksum)){
			httpRequest.parasMap.put("checksum", checksum);
		}
		httpRequest.parasMap.put("checksum_type", checksum_type);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	@Override
	public void httpRequestSuccess(HttpResponse response) {
		super.httpRequestSuccess(response);
		zLog.i("netdata", "response:" + response.responseBody.toString());
		// Replies are matched by the full URL, server IP plus path resource. A reply whose URL
		// matches neither endpoint is ignored.
		if((getString(R.string.severIP) + getString(R.string.check_sum)).equals(response.url)){
			regPhoneBean = (RegPhoneBean)response.parseJson(new RegPhoneBean());
			// Success requires status "0" together with code "200".
			if ("0".equals(regPhoneBean.systemBean.status)
					&& "200".equals(regPhoneBean.systemBean.code)) {
				Intent intent = new Intent();
				// The phone panel is still visible, so this reply answers a send request. Only a
				// non-empty echoed phone and checksum count as a sent code.
				if(pageViewaList.editSmsPhone.getVisibility() == View.VISIBLE){
				//发送验证码
					if (!"".equals(regPhoneBean.user_phone) && !"".equals(regPhoneBean.checksum)) {
						MobclickAgent.onEvent(this, "CheckSum");
						flag = true;
						if (cDown == null) {
							cDown = new countDown(60000, 1000);
						}
						cDown.start();
						pageViewaList.editSmsPhone.setVisibility(View.GONE);
						pageViewaList.linSmsPhone.setVisibility(View.GONE);
						viewEdit.setVisibility(View.GONE);
						pageViewaList.txtSmsTips.setVisibility(View.GONE);
						pageViewaList.linSmsAuth.setVisibility(View.VISIBLE);
						pageViewaList.txtSmsPhone.setText(user_phone);
						pageViewaList.editSmsAuthNum.setText("");
						pageViewaList.txtSmsReSend.setVisibility(View.VISIBLE);
						pageViewaList.btnNext.setText("提交");
						pageViewaList.txtSmsReSend.setText("60秒重新获取");
						pageViewaList.editSmsAuthNum.requestFocus();
					}else {
						flag = false;
					}

				}else if(pageViewaList.linNewPass.getVisibility() == View.VISIBLE){
				//修改密码
					startActivityLeft(LoginActivity.class, intent, false);
				}else{
				//注册
					cDown.cancel();
					// CountDownTimer.cancel does not call onFinish, so it is called directly to
					// reset the label and make resend clickable at once.
					cDown.onFinish();
					// If the verify reply again carries a phone and checksum, the timer restarts.
					// Otherwise reset mode opens the new-password panel, and registration mode
					// passes phone, raw password and frompage to RegisterActivity and closes this
					// screen.
					if(!"".equals(regPhoneBean.user_phone) && !"".equals(regPhoneBean.checksum)){
						flag = true;
						if(cDown == null){
							cDown = new countDown(60000, 1000);
						}
						cDown.start();
					}else if(PAGE_FROM_FORGET_PASS == pageFrom){
						pageViewaList.linSmsAuth.setVisibility(View.GONE);
						pageViewaList.txtSmsReSend.setVisibility(View.GONE);
						pageViewaList.linNewPass.setVisibility(View.VISIBLE);
						pageViewaList.txtTop.setText("修改密码");
						pageViewaList.btnNext.setText("修改密码");
						pageViewaList.editNewPass.requestFocus();
					}else{
						MobclickAgent.onEvent(this, "RegisterActivity");
						intent.putExtra("pageFrom", frompage);
						intent.putExtra("user_phone", user_phone);
						intent.putExtra("user_pass", user_pass);
						startActivityLeft(RegisterActivity.class, intent, false);
						backPage();
					}
				}
				
			}else if ("200".equals(regPhoneBean.systemBean.code)) {
				if("1".equals(regPhoneBean.systemBean.status)){
				}
			}
		}else if((getString(R.string.severIP) + getString(R.string.change_pass)).equals(response.url)){
			// A successful password change goes to the login screen and closes this one.
			regPhoneBean = (RegPhoneBean)response.parseJson(new RegPhoneBean());
			if ("0".equals(regPhoneBean.systemBean.status)
					&& "200".equals(regPhoneBean.systemBean.code)) {
				Intent intent = new Intent();
				startActivityLeft(LoginActivity.class, intent, false);

				backPage();
			}
		}
	}

	/**
	 * View holder whose fields zViewBox.viewBox fills in findViewById.
	 */
	class PageViewList {
		// 短信部分
		public TextView txtSmsTips;// 发送短信提示
		public LinearLayout linSmsPhone;// 接收短信电话
		public EditText editSmsPhone;// 手机号
		public EditText editStuPass;//学生密码
		public Button btnNext;
		public LinearLayout linSmsAuth;// 短信验证
		public TextView txtSmsPhone;// 手机号码
		public EditText editSmsAuthNum;// 输入验证码
		public LinearLayout linNewPass;// 密码
		public EditText editNewPass;// 新密码
		public EditText editVerifyPass;// 确认密码
		public TextView txtSmsReSend;// 过** 重新发送
		public TextView txtSmsCheckSum;

		// 公用部分
		public ImageView imgtopback, imgTopRight;
		public TextView txtTop;
	}

	
	/**
	 * Each tick disables the resend label and shows whole seconds left by integer division, e.g.
	 * 59400 ms gives "59秒重新获取". onFinish re-enables it.
	 */
	private class countDown extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            之后的毫秒数
		 * @param countDownInterval
		 *            接收onTick回调函数的间隔毫秒数
		 */
		public countDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 完成时触发
		 */
		@Override
		public void onFinish() {
			pageViewaList.txtSmsReSend.setClickable(true);
			pageViewaList.txtSmsReSend.setText("60秒重新获取");
		}

		/**
		 * 计时过程触发
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			pageViewaList.txtSmsReSend.setClickable(false);
			pageViewaList.txtSmsReSend.setText(millisUntilFinished / 1000
					+ "秒重新获取");

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same path as the back arrow, and super is not called for it. On
		// the code panel it only opens the confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if(pageViewaList.linSmsAuth.getVisibility() == View.VISIBLE){
				showCheckSumDialog();
			}else{
				if ("ManageUserActivity".equals(frompage)) {
					intent.putExtra("pageFrom", frompage);
					startActivityRight(SelectSchoolActivity.class, intent,
							false);
				} else if ("HomeActivity".equals(frompage)) {
					startActivityRight(HomeActivity.class, intent, false);
				}else if("ReportDetailActivity".contains(frompage)){
					;
				}
				backPage();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancels the timer so ticks stop updating this screen's views after it is destroyed.
		if (cDown != null) {
			cDown.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The confirmation dialog shown when leaving the code panel. "是" runs the same frompage
	 * routing as back, and "否" only dismisses it.
	 */
	private void showCheckSumDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("验证码正骑着竹马赶来，确定要取消注册吗？");
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setTitle("提示");
		alertDialogBuilder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						if ("ManageUserActivity".equals(frompage)) {
							intent.putExtra("pageFrom", frompage);
							startActivityRight(SelectSchoolActivity.class, intent,
									false);
						} else if ("HomeActivity".equals(frompage)) {
							startActivityRight(HomeActivity.class, intent, false);
						}else if("ReportDetailActivity".contains(frompage)){
							;
						}
						backPage();
					}
				});
		alertDialogBuilder.setNegativeButton("否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();		
	}

}
