package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Access point helpers: getApn gives "Wifi" on Wi-Fi, the mobile APN name in lower case
 * (cmnet, cmwap, 3gnet, uniwap, ctnet, ctwap...) on a mobile network and null without a
 * connection.
 */
public class ApnUtil {
	public static final String WIFI = "Wifi";

	public static String getApn(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		String extra = info.getExtraInfo();
		if (extra == null || extra.trim().length() == 0) {
			return info.getTypeName() == null ? null : info.getTypeName().toLowerCase();
		}
		return extra.trim().toLowerCase();
	}

	/**
	 * The ConnectivityManager type of the active network (TYPE_MOBILE 0, TYPE_WIFI 1...), -1
	 * without a connection.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? -1 : info.getType();
	}

	/**
	 * "wifi", "2g", "3g", "4g" or "none".
	 */
	public static String getNetworkTypeString(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		switch (info.getSubtype()) {
		case 1: // GPRS
		case 2: // EDGE
		case 4: // CDMA
		case 7: // 1xRTT
		case 11: // IDEN
			return "2g";
		case 13: // LTE
			return "4g";
		default:
			return "3g";
		}
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		return info;
	}

	public static boolean apnIsWifi(String apn) {
		return apn != null && apn.trim().equalsIgnoreCase(WIFI);
	}

	public static boolean apnIsMobileNet(String apn) {
		return "cmnet".equalsIgnoreCase(trim(apn));
	}

	public static boolean apnIsMobileWap(String apn) {
		return "cmwap".equalsIgnoreCase(trim(apn));
	}

	public static boolean apnIsUnicomNet(String apn) {
		String a = trim(apn);
		return "3gnet".equalsIgnoreCase(a) || "uninet".equalsIgnoreCase(a);
	}

	public static boolean apnIsUnicomWap(String apn) {
		String a = trim(apn);
		return "3gwap".equalsIgnoreCase(a) || "uniwap".equalsIgnoreCase(a);
	}

	public static boolean apnIsTelcomNet(String apn) {
		String a = trim(apn);
		return "ctnet".equalsIgnoreCase(a) || "#777".equalsIgnoreCase(a);
	}

	public static boolean apnIsTelcomWap(String apn) {
		return "ctwap".equalsIgnoreCase(trim(apn));
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}
}
