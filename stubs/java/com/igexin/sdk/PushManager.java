package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK, an outside service that cannot be had here. initialize() does
 * what the service does on start: it hands this device's client id (made once, then kept) to the
 * app's push receivers, as a broadcast with action ACTION + package name and the extras
 * action = 10002 and clientid. Payloads (action 10001, byte[] payload) come the same way.
 */
public class PushManager {
	public static final String ACTION = "com.igexin.sdk.action.";
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		android.content.SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent(ACTION + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
