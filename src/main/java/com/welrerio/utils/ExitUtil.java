/*
 * Implements press-back-twice-to-exit through one static flag that a delayed task clears after two
 * seconds.
 */
package com.welrerio.utils;

import android.app.Activity;
import android.os.Handler;

/**主页面退出工具*/
public class ExitUtil {
	static boolean backPressed = false;
	/**
	 * 第一次按退出时提示“再按一次退出应用”，两秒后恢复初始状态；
	 * 两秒内第二次按退出则关闭页面并关闭吐司。
	 */
	public static void exitApp(Activity activity) {
		if (backPressed) {
			activity.finish();
			ToastUtils.cancelToast();
		} else {
			ToastUtils.showToast("再按一次退出应用");
			backPressed = true;
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressed = false;
				}
			}, 2000);
		}
	}
}
