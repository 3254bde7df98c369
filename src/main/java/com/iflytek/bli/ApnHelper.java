package com.iflytek.bli;

import android.content.Context;

import com.iflytek.utility.ApnUtil;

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
		// Keeps the application context when there is one, so the static field does not hold on to
		// an activity.
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String apn = ApnUtil.getApn(context);
		return ApnUtil.apnIsWifi(apn) ? "wifi" : apn;
	}

	/**
	 * Uses the context of the last getApn call; false until one was made.
	 */
	public static boolean isWifi() {
		// Asks again each time, so the answer follows network changes.
		return sContext != null && "wifi".equals(getApn(sContext));
	}
}
