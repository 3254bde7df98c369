package com.iflytek.bli;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the current access point: "wifi" on Wi-Fi, the mobile APN name (lower case) on a mobile
 * network, null without a connection.
 */
public class ApnHelper {
	private static Context sContext;

	public static String getApn(Context context) {
		if (context == null) {
			return null;
		}
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		if (extra == null || extra.trim().length() == 0) {
			return info.getTypeName() == null ? null : info.getTypeName().toLowerCase();
		}
		return extra.trim().toLowerCase();
	}

	/**
	 * Uses the context of the last getApn call; false until one was made.
	 */
	public static boolean isWifi() {
		return sContext != null && "wifi".equals(getApn(sContext));
	}
}
