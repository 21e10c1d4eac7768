/*
 * Abstract base for the app's activities: on creation it hides the title bar, takes the shared
 * image loader and input method manager, and makes sure a share image exists on the SD card. It
 * offers helpers that start another activity with a chosen transition animation, a reusable toast,
 * soft keyboard toggling, and a user-state check that shows a register or permission dialog. HTTP
 * success responses are parsed into a SystemBean whose type chooses between a toast and a dialog,
 * and startRequestNews and stopRequestNews post and remove a delayed message with what 5 on the
 * inherited callbackHandle.
 */
package com.zm.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.soldarel.activity.BaseActivity;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.activity.HomeActivity;
import com.zm.activity.LoginActivity;
import com.zm.activity.SettingActivity;
import com.zm.activity.SmsRegisterActivity;
import com.zm.bean.SystemBean;
import com.zm.info.Constant;
import com.zm.utils.BussinessUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ZmBaseActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String ID = "id";
	private InputMethodManager imm;
	public ImageLoader mImageLoader;
	/**
	 * Shared by every showToast call on this activity, so later calls update one toast instead of
	 * creating new ones.
	 */
	public Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before any content view is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mImageLoader = ImageLoader.getInstance();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initImagePath();

	}

	private void initImagePath() {
		try {
			String cachePath = SysInfoUtils.getSDPath()
					+ Constant.C_ROOT_DATA_PATH + "share" + ".png";
			File path = new File(SysInfoUtils.getSDPath()
					+ Constant.C_ROOT_DATA_PATH);
			// The data directory is created first, since createNewFile below fails when the parent
			// folder is missing.
			if (!path.exists()) {
				path.mkdirs();
			}

			File file = new File(cachePath);
			// Done only once: an existing file is kept as is.
			if (!file.exists()) {
				boolean written = false;
				try {
					file.createNewFile();
					Bitmap pic = BitmapFactory.decodeResource(this.getResources(),
							R.drawable.share_welrerio);
					FileOutputStream fos = new FileOutputStream(file);
					boolean ok = false;
					try {
						// Encoded as JPEG at quality 100.
						ok = pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					written = ok;
				} finally {
					// If decoding, compressing or writing failed, the empty or partial file is
					// removed so the next onCreate tries again.
					if (!written) {
						file.delete();
					}
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * 延时500毫秒后切换软键盘
	 */
	public void showInput() {
		// Each call makes a new Timer; the toggle runs 500 ms later on the timer's thread and
		// shows the keyboard if hidden or hides it if shown.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	public void hideInput(IBinder wToken) {
		imm.hideSoftInputFromWindow(wToken, 0);
	}

	/*
	 * 打开新的页面,页面从左向右进入
	 * 
	 * @param targetActivity 要打开的页面
	 * 
	 * @param intent 要传递的参数
	 * 
	 * @param isNewActivity 为false时设置intent标志
	 */
	public void startActivityLeft(Class targetActivity, Intent intent,
			boolean isNewActivity) {

		// addFlags keeps any flags already on the intent. The intent must not be null. A null
		// target starts nothing, yet the flag is still set.
		if (!isNewActivity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);

			// The slide animation is applied only when BussinessUtils.hasEclair() returns true;
			// otherwise the default transition plays.
			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	/*
	 * 打开新的页面,页面从右向左进入
	 * 
	 * @param targetActivity 要打开的页面
	 * 
	 * @param intent 要传递的参数
	 * 
	 * @param isNewActivity 为false时设置intent标志
	 */
	public void startActivityRight(Class targetActivity, Intent intent,
			boolean isNewActivity) {

		if (!isNewActivity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);

			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
	}

	/*
	 * 打开新的页面,页面从上向下进入
	 * 
	 * @param targetActivity 要打开的页面
	 * 
	 * @param intent 要传递的参数
	 * 
	 * @param isNewActivity 为false时清理目标页面之上的activity
	 */
	public void startActivityForDown(Class targetActivity, Intent intent,
			boolean isNewActivity) {

		if (!isNewActivity) {
			// setFlags replaces any flags already on the intent with CLEAR_TOP alone, unlike the
			// addFlags used by the other helpers.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);

			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_down_in,
						R.anim.fade_alpha_out);
			}
		}
	}

	/*
	 * 打开新的页面,页面从下向上进入
	 * 
	 * @param targetActivity 要打开的页面
	 * 
	 * @param intent 要传递的参数
	 * 
	 * @param isNewActivity 为false时设置intent标志
	 */
	public void startActivityForUp(Class targetActivity, Intent intent,
			boolean isNewActivity) {

		if (!isNewActivity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);

			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_up_in,
						R.anim.fade_alpha_out);
			}
		}
	}

	/**
	 * startActivityForResult
	 * 
	 * @param targetActivity
	 * @param intent
	 * @param requestCode
	 * @param isNewActivity
	 */
	public void startActivityForResult(Class targetActivity, Intent intent,
			int requestCode, boolean isNewActivity) {

		if (!isNewActivity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			// This calls the framework startActivityForResult(Intent, int), not this overload, so
			// there is no recursion.
			startActivityForResult(intent, requestCode);

			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	/*
	 * 打开新的页面
	 * 
	 * @param targetActivity 要打开的页面
	 * 
	 * @param intent 要传递的参数
	 * 
	 * @param isNewActivity 为false时设置intent标志
	 */
	public void startActivity(Class targetActivity, Intent intent,
			boolean isNewActivity) {

		if (!isNewActivity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);

			if (BussinessUtils.hasEclair()) {
				// Zero means no enter animation for the new page; only the outgoing one plays.
				overridePendingTransition(0, R.anim.push_up_out);
			}
		}
	}

	public void backPage() {
		Intent intent = new Intent();
		// Matches when the local class name is contained in the literal, for example exactly
		// "SettingActivity"; that case returns to HomeActivity tagged with pagefrom, the second
		// case goes to SettingActivity, and in every case this page finishes.
		if ("SettingActivity".contains(getLocalClassNameBySelf())) {
			intent.putExtra("pagefrom", "SettingActivity");
			startActivityRight(HomeActivity.class, intent, true);
		} else if ("ManageUserActivity".contains(getLocalClassNameBySelf())) {
			startActivityRight(SettingActivity.class, intent, true);
		}
		finish();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param text
	 * @param length
	 * @param isCenter
	 */
	public void showToast(String text, int length, boolean isCenter) {
		// The length is used only when the toast is first created, so a toast first made with
		// LENGTH_SHORT stays short even if LENGTH_LONG is passed later.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text, length);
		} else {
			toast.setText(text);
		}
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setGravity(Gravity.BOTTOM, 0, 0);
		}
		toast.show();
	}

	@Override
	public void httpRequestFail(HttpResponse response) {

	}

	@Override
	public void httpRequestSuccess(HttpResponse response) {
		// responseBody must be non-null here, since toString is called on it for logging.
		zLog.i("base", "response:" + response.responseBody.toString());
		SystemBean systemBean = (SystemBean) response
				.parseJson(new SystemBean());

		// Type "1" shows the server message as a bottom toast, "-1" shows it in a dialog, and any
		// other type shows nothing.
		if (systemBean.toString().length() > 0) {
			if ("1".equals(systemBean.type)) {
				showToast(systemBean.message, Toast.LENGTH_SHORT, false);
			} else if ("-1".equals(systemBean.type)) {
				showTypeDialog(systemBean.message);
			}
		}
	}

	/**
	 * 开始请求消息
	 */
	public void startRequestNews(int secondTime) {
		// Non-positive values schedule nothing. The value goes to sendMessageDelayed, which counts
		// milliseconds, so 3000 waits three seconds; arg1 carries the same value and obj a fresh
		// HttpResponse.
		if (secondTime > 0) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = secondTime;
			msg.obj = new HttpResponse("");
			callbackHandle.sendMessageDelayed(msg, secondTime);
		}
	}

	/**
	 * 停止请求消息
	 */
	public void stopRequestNews() {
		// Removes every pending message with what 5 from callbackHandle, including one posted by
		// startRequestNews that has not yet fired.
		callbackHandle.removeMessages(5);
	}

	@Override
	public void processLongTimePage(int secondTime) {
		startRequestNews(secondTime);
	}

	/**
	 * 验证用户身份
	 * 
	 * 
	 * @return
	 */
	public boolean checkUserState() {
		// Returns true when the user is blocked and a dialog was shown, false when the action may
		// go on. A missing cuser_id is checked first, so an unregistered user gets the register
		// dialog even if is_look is also set.
		boolean result = true;
		if ("".equals(SharedPreferenceUtils.getString(this,
				Constant.SHARE_NAME, 0, "cuser_id", ""))) {
			showRegisterStuDialog();
		} else if (SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME,
				0, "is_look", false)) {
			showSchoolDialog();
		} else {
			result = false;
		}

		return result;
	}

	private void showSchoolDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你是"
				+ SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0,
						"school_name", "") + "的学生，没有权限在"
				+ SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0,
						"is_look_school_name", "") + "进行该操作");
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setNegativeButton("好的呢", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void showRegisterStuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("点击注册，领取"
				+ SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0,
						"school_name", "") + "学生证");
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both the login and register buttons finish HomeActivity.instance as well as this
				// page, so that static must refer to an activity when the button is pressed or a
				// NullPointerException follows.
				MobclickAgent.onEvent(ZmBaseActivity.this, "LogInButton");
				Intent intent = new Intent();
				intent.putExtra("pageFrom", "HomeActivity");
				intent.setClass(ZmBaseActivity.this, LoginActivity.class);
				startActivity(intent);
				HomeActivity.instance.finish();
				finish();
			}
		});
		builder.setNeutralButton("注册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MobclickAgent.onEvent(ZmBaseActivity.this, "RegisterButton");
				Intent intent = new Intent();
				intent.putExtra("pageFrom", "HomeActivity");
				intent.setClass(ZmBaseActivity.this, SmsRegisterActivity.class);
				startActivity(intent);
				HomeActivity.instance.finish();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void showTypeDialog(String messgage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(messgage);
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setNegativeButton("好的呢", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

}
