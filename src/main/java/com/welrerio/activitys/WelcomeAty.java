/*
 * Splash screen: on init it logs a start event, moves a logged-in user from an older preferences
 * file into UserPrefs, copies the app icon to an external cache folder, starts the push SDK and
 * schedules navigation. checkStartup picks the delay: 2500 ms when a device token is stored,
 * otherwise 1500 ms, either after a no-network toast or once the activation request finishes. The
 * delayed message reaches the handler, which calls navigateNext unless navigationBlocked is set.
 * navigateNext opens MainActivity for a logged-in user or just finishes, and does nothing once the
 * activity is destroyed.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.BaseApplication;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.User;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WelcomeAty extends BaseFragAty {

	/**
	 * The handler checks this before routing; it starts false, so by default every delayed message
	 * leads to navigateNext.
	 */
	boolean navigationBlocked = false;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.ativity_welcom);
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void setListener() {
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		
		MobclickAgent.onEvent(this, "AppStarted");
		// Migration runs before the startup check, so a user carried over from the old preferences
		// is already saved when navigateNext later calls UserPrefs.checkLogin.
		migrateOldPreferences();
		copyIconToCache();
		PushManager.getInstance().initialize(getApplicationContext());
		checkStartup();
		ApiRequestUtils.reportUserVitality();
	}
	
	private boolean destroyed = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//不显示动画
		needEnterAnim=false;
		needExitAnim=false;
		setSwipeBackEnable(false);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// Lets a delayed message that arrives after destruction return early in navigateNext
		// instead of starting another screen.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Every message, whatever its what value, is treated as the signal to move on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!navigationBlocked) {
				navigateNext();
			}
		}
	};

	/**
	 * 
	 * 功能：把高分辨率的ICON拷贝到缓存目录下
	 */
	private void copyIconToCache() {
		InputStream is = null;
		BufferedOutputStream bos = null;
		try {
			// Without mounted external storage nothing is copied.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String sketchCache = Environment.getExternalStorageDirectory().getPath() + "/welrerio/cache/";
				String destPath = sketchCache + "zhumaicon.png";
				File file = new File(sketchCache);
				if (!file.exists()) {
					file.mkdirs();
				}
				File destFile = new File(destPath);
				is = getResources().openRawResource(R.drawable.icon);
				// available() is taken as the resource's full size; a cached file of exactly that
				// length is kept, e.g. 20480 reported bytes and a 20480-byte file returns early,
				// and the finally block still closes the stream.
				int size = is.available();
				if (destFile.exists() && destFile.length() == size) {
					return;
				}
				// The whole resource is read into one buffer of that size and written in a single
				// call.
				byte[] buffer = new byte[size];
				is.read(buffer);
				bos = new BufferedOutputStream(new FileOutputStream(destFile));
				bos.write(buffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}

		}
	}

	final void navigateNext() {
		if (destroyed)
			return;
		// The key includes the version name, so each new version finds it empty once, counts as a
		// new install and then stores "false".
		boolean isNewInstall = StringUtils.isEmpty(PrefsUtils.getDefaultPref("isNewInstall" + BaseApplication.getLocalVersionName()));
		if (isNewInstall) {
			PrefsUtils.putPrefs(null, "isNewInstall" + BaseApplication.getLocalVersionName(), "false");
			// When no user is logged in, checkLogin starts FirstComeActivity, and this screen finishes.
			if (!UserPrefs.checkLogin(this)) {
				finish();
				return;
			} else {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		} else {
			// Existing installs get the same login check: without a user this screen just
			// finishes.
			if (!UserPrefs.checkLogin(this)) {
				finish();
				return;
			} else {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		}
	}

	public void migrateOldPreferences() {
		SharedPreferences old = getSharedPreferences("welrerio", Context.MODE_PRIVATE);
		// The flag defaults to true and is committed false before copying, so migration is tried
		// at most once even if it fails partway.
		boolean needCompatible = old.getBoolean("compatibleOld", true);
		if (needCompatible) {
			old.edit().putBoolean("compatibleOld", false).commit();
			boolean is_login = old.getBoolean("is_login", false);
			// Copies only when the old file says logged in and UserPrefs holds no user yet; the
			// cast selects the Activity overload of checkLogin.
			if (is_login && !UserPrefs.checkLogin((Activity) null)) {
				User user = new User();
				user.userid = old.getString("user_id", null);
				user.user_name = old.getString("user_name", null);
				user.head = old.getString("user_img_head", null);
				user.schoolId = old.getString("school_id", null);
				user.schoolName = old.getString("user_school", null);
				user.department = old.getString("user_department", null);
				user.phone = old.getString("user_account", null);
				UserPrefs.saveUser(user);
				WelrerioApplication.setFileServerIP(old.getString("pic_server", null));
			}
		}
	}

	public void checkStartup() {
		String deviceToken = (String) PrefsUtils.getDefaultPref("dev_token");
		// A stored token skips the network call and just waits 2500 ms.
		if (deviceToken != null) {
			handler.sendEmptyMessageDelayed(0, 2500);
		} else {
			if (!NetworkUtils.isNetworkConnected()) {
				ToastUtils.showToastResId(R.string.network_not_connected);
				handler.sendEmptyMessageDelayed(0, 1500);
			} else {
				// onFinish schedules navigation after both success and failure, so the app moves
				// on even when the request fails.
				ApiRequestUtils.reportActive(new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.showToastResId(R.string.toast_request_fail);
					}
					@Override
					public void onFinish() {
						handler.sendEmptyMessageDelayed(0, 1500);
					}
				});
			}
		}
	}
}
