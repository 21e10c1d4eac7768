/*
 * Shows short toasts through a single static reference, cancelling the previous toast before
 * showing a new one.
 */
package com.welrerio.utils;

import android.widget.Toast;

import com.welrerio.base.BaseApplication;

/**
 * 只保留一个Toast, 新的提示替换旧的
 */
public class ToastUtils {
	private static Toast toast;

	/** 空的提示不显示 */
	public static void showToast(String text) {
		if (StringUtils.isEmpty(text)) {
			return;
		}
		cancelToast();
		// Uses the application context, so the toast holds no reference to an activity.
		toast = Toast.makeText(BaseApplication.applicationContext, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToastResId(int resId) {
		showToast(BaseApplication.applicationContext.getString(resId));
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			// Clearing the reference makes a second cancelToast call a no-op.
			toast = null;
		}
	}
}
