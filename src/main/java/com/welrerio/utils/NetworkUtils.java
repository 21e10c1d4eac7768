/*
 * Reports the device's network state through ConnectivityManager: a type label, whether any
 * network is connected, and whether Wi-Fi is. getNetworkType uses the context it is given. The two
 * boolean checks use BaseApplication.applicationContext, which must already be set.
 */
package com.welrerio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrerio.base.BaseApplication;

/**
 * 网络连接工具类
 *
 */
public class NetworkUtils {
    /**
     * 获取网络类型, 若不可用返回unknown
     *
     * @param context
     * @return wifi、cell 或 unknown
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String netType = "unknown";
        // No active network, or one that is not available, returns "unknown".
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return netType;
        }
        int nType = networkInfo.getType();
        // Every mobile branch ends in "cell" whatever the extra info says, and any type other than
        // Wi-Fi below is also "cell"; so the result is only ever "wifi", "cell" or "unknown".
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().equals("cmwap")) {
                netType = "cell";
            } else if (networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().equals("uniwap")) {
                netType = "cell";
            } else if (networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().equals("3gwap")) {
                netType = "cell";
            } else if (networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().contains("ctwap")) {
                netType = "cell";
            } else {
                netType = "cell";
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else {
            netType = "cell";
        }

        return netType;
    }

    /**
     * 获取当前网络是否可用
     *
     * @return
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service means no network is reported.
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // True as soon as any network, not only the active one, is in the CONNECTED
                    // state; an empty or null array gives false.
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取当前网络是否wifi已连接
     *
     * @return
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            // Only an active Wi-Fi network can give true; its isConnected decides. Another type or
            // no active network gives false.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return networkInfo.isConnected();
        }
        return false;
    }
}
