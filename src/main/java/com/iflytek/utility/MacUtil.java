package com.iflytek.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The device's Wi-Fi MAC address.
 */
public class MacUtil {

	/**
	 * The address reported by the Wi-Fi service, or null when there is none or it can't be read.
	 */
	public static String getMacAddr(Context context) {
		try {
			// Goes through the application context; any exception on the way gives null.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null) {
					return info.getMacAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
