/*
 * Reads and writes string preferences, either in the default file or in a named private file.
 * putPrefs takes alternating keys and values and applies all of them through one editor.
 */
package com.welrerio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrerio.base.BaseApplication;

/**
 * SharedPreferences工具，file为null时使用默认文件
 */
public class PrefsUtils {

	private static SharedPreferences getPrefs(String file) {
		if (file == null) {
			return PreferenceManager.getDefaultSharedPreferences(BaseApplication.applicationContext);
		}
		return BaseApplication.applicationContext.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** 没有时返回null */
	public static String getPref(String file, String key) {
		return getPrefs(file).getString(key, null);
	}

	public static String getDefaultPref(String key) {
		return getPref(null, key);
	}

	/**
	 * @param keyValues 键值交替, 值为null时删除该键
	 */
	public static void putPrefs(String file, String... keyValues) {
		SharedPreferences.Editor editor = getPrefs(file).edit();
		// The loop stops before a trailing key that has no value. Example: ("a","1","b",null,"c")
		// sets a, removes b and ignores c.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] == null) {
				editor.remove(keyValues[i]);
			} else {
				editor.putString(keyValues[i], keyValues[i + 1]);
			}
		}
		// commit writes synchronously, blocking the caller until the values are stored.
		editor.commit();
	}
}
