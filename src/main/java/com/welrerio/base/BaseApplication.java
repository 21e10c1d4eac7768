/*
 * Stores the application itself in a static context on startup, reads the app name into mAppName,
 * derives mDownloadPath from it and installs CrashHandler. The static helpers, such as
 * getLocalVersionName and setLabelText, rely on applicationContext having been set here.
 */
package com.welrerio.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welrerio.R;
import com.welrerio.utils.CrashHandler;

import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {

	public static Context applicationContext;
	public static boolean isDebug = false;

	public static String mAppName = "default_app_name";
	public static String mDownloadPath = "/";

	@Override
	public void onCreate() {
		applicationContext = this;
		mAppName = getString(R.string.app_name);
		// For an app name X this yields "/X".
		mDownloadPath = "/"+mAppName;
		CrashHandler.getInstance().init(this);			
	}

	/**
	 * Scans the running processes for the given pid and returns its process name, or null when
	 * none matches.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public static boolean isNeedActivityManager = true;

	/**获取当前本地apk的版本名*/
	public static String getLocalVersionName() {
		String version = "1.0";
		int versionCode = 0;
		try {
			// Any failure is caught and leaves the default "1.0", including a call made before
			// onCreate has set applicationContext.
			PackageInfo packageInfo = BaseApplication.applicationContext.getPackageManager().getPackageInfo(BaseApplication.applicationContext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
