package com.zm.utils;

import android.util.Log;

/**
 * Logs through android.util.Log while isDebug is true; ZmApplication turns it on.
 */
public class zLog {
	public static boolean isDebug = false;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
