package com.iflytek.utility.internal;

import android.os.Build;

/**
 * Tells some phone makers and models apart by the Build fields.
 */
public class ModelHelper {

	private static String lower(String s) {
		// A null field counts as empty, so the checks give false instead of throwing.
		return s == null ? "" : s.toLowerCase();
	}

	/**
	 * Google Nexus phones, by model name.
	 */
	public static boolean isNexus() {
		return lower(Build.MODEL).contains("nexus");
	}

	/**
	 * China Mobile's OPhone system, named in the model, product or display string.
	 */
	public static boolean isOPhone() {
		// Any one of the three fields naming it is enough.
		return lower(Build.MODEL).contains("ophone") || lower(Build.PRODUCT).contains("ophone")
				|| lower(Build.DISPLAY).contains("ophone");
	}

	/**
	 * Xiaomi phones, by maker.
	 */
	public static boolean isXIAOMI() {
		return lower(Build.MANUFACTURER).contains("xiaomi");
	}
}
