/*
 * Static helpers that read and write one typed value (String, int, boolean, long or float) in a
 * named SharedPreferences file. Each call first opens the file by name and mode into the shared
 * static field, then reads or writes through it. The methods are synchronized so that no other
 * call can reopen the field between those two steps.
 */
package com.soldarel.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils
{

	/**
	 * Holds whichever file the latest call opened; it is valid only inside one call, since the
	 * next call reassigns it.
	 */
	private static SharedPreferences sp = null;

	// 初始化SharedPreferences
	private static void initSharedPreferences(Context context, String spName, int mode)
	{
		// Context.getSharedPreferences returns the same object for the same name within a process,
		// so calling it every time does not reload the file.
		sp = context.getSharedPreferences(spName, mode);
	}

	/**
	 * 存取String信息
	 * 
	 * @param context
	 *            上下文
	 * @param spName
	 *            SharedPreferences的名称
	 * @param mode
	 *            SharedPreferences的存储模式
	 * @param key
	 * @param value
	 */
	public static synchronized boolean setString(final Context context, final String spName, final int mode, final String key, final String value)
	{
		initSharedPreferences(context, spName, mode);
		// commit writes on the calling thread and returns false when the write fails, so the
		// result tells the caller whether the value was stored.
		return sp.edit().putString(key, value).commit();
	}

	/**
	 * 获取String信息
	 * 
	 * @param context
	 *            上下文
	 * @param spName
	 *            SharedPreferences的名称
	 * @param mode
	 *            SharedPreferences的存储模式
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static synchronized String getString(final Context context, final String spName, final int mode, final String key, final String defValue)
	{
		initSharedPreferences(context, spName, mode);
		// Returns defValue when the key is absent; if the key holds another type,
		// SharedPreferences throws ClassCastException.
		return sp.getString(key, defValue);
	}

	public static synchronized boolean setInt(final Context context, final String spName, final int mode, final String key, final int value)
	{
		initSharedPreferences(context, spName, mode);
		// Same pattern as setString: open, write one key, commit, return the result.
		return sp.edit().putInt(key, value).commit();
	}

	public static synchronized int getInt(final Context context, final String spName, final int mode, final String key, final int defValue)
	{
		initSharedPreferences(context, spName, mode);
		// As with getString, defValue covers a missing key.
		return sp.getInt(key, defValue);
	}

	public static synchronized boolean setBoolean(final Context context, final String spName, final int mode, final String key, final boolean value)
	{
		initSharedPreferences(context, spName, mode);
		return sp.edit().putBoolean(key, value).commit();
	}

	public static synchronized boolean getBoolean(final Context context, final String spName, final int mode, final String key, final boolean defValue)
	{
		initSharedPreferences(context, spName, mode);
		// Reading from a file that does not exist yet returns defValue.
		return sp.getBoolean(key, defValue);
	}

	public static synchronized boolean setLong(final Context context, final String spName, final int mode, final String key, final long value)
	{
		initSharedPreferences(context, spName, mode);
		return sp.edit().putLong(key, value).commit();
	}

	public static synchronized long getLong(final Context context, final String spName, final int mode, final String key, final long defValue)
	{
		initSharedPreferences(context, spName, mode);
		// Long and int are stored as different types, so a key written with setInt cannot be read
		// here.
		return sp.getLong(key, defValue);
	}

	public static synchronized boolean setFloat(final Context context, final String spName, final int mode, final String key, final float value)
	{
		initSharedPreferences(context, spName, mode);
		return sp.edit().putFloat(key, value).commit();
	}

	public static synchronized float getFloat(final Context context, final String spName, final int mode, final String key, final float defValue)
	{
		initSharedPreferences(context, spName, mode);
		// Returns defValue, not 0, when the key is missing.
		return sp.getFloat(key, defValue);
	}
}
