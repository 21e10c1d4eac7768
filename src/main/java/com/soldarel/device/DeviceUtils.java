/*
 * Reads device facts from Android build constants and system services. Each static getter stands
 * alone, needs no call order, and swaps a missing service, a null answer or a refused permission
 * for an empty string.
 */
package com.soldarel.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with requests; each answer is "" when the device does not give it.
 */
public class DeviceUtils
{
	public static String getModel()
	{
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getCarrierInfo(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	public static String getNetWorkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none and gives an empty string.
		if (info == null || !info.isConnected())
		{
			return "";
		}
		// Wi-Fi is reported as "wifi"; any other connected type uses the platform type name in
		// lower case, so mobile data gives "mobile".
		String type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName();
		return type == null ? "" : type.toLowerCase();
	}

	public static String getLocalMacAddress(Context context)
	{
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getImei(Context context)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e)
		{
			// getDeviceId throws SecurityException without the phone-state permission, and that
			// case gives an empty string as well.
			return "";
		}
	}
}
