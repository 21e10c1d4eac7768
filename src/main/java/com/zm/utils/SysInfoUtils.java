package com.zm.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * Storage and screen facts. getSDPath has no trailing "/", as the path constants all start with one.
 */
public class SysInfoUtils {

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
