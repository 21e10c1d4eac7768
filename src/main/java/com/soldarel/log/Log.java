/*
 * Sends info messages to the platform log; a null message is logged as "null".
 */
package com.soldarel.log;

/**
 * Logs through android.util.Log.
 */
public class Log
{
	public static void i(String tag, String msg)
	{
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
