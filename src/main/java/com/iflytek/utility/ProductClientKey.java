package com.iflytek.utility;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The 8-byte DES keys of the protocol. A request key is made from the request time (sent in the
 * URL as t) and the app's package name, so the server derives the same key from what it
 * receives: the first 8 bytes of MD5(package name + ":" + time), with ":callout" added to the
 * name for callout requests and ":auth" for the login check strings.
 */
public class ProductClientKey {
	private static final String DEFAULT_PACKAGE = "com.iflytek.voiceshow";

	/**
	 * Request time, yyyyMMddHHmmss.
	 */
	public static String generateTime() {
		// Locale.US keeps the digits ASCII whatever the device locale, because the server rebuilds
		// the key from this exact text.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * Time of the login check strings, milliseconds since 1970 as a decimal string.
	 */
	public static String generateTime2() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static byte[] productClientKey(Context context, String time) {
		return productClientKey(context, time, false);
	}

	public static byte[] productClientKey(Context context, String time, boolean callout) {
		return makeKey(getName(context) + (callout ? ":callout" : ""), time);
	}

	public static byte[] productClientKey2(Context context, String time) {
		return makeKey(getName(context) + ":auth", time);
	}

	private static String getName(Context context) {
		// Without a context or a package name, DEFAULT_PACKAGE is used.
		String name = context != null ? context.getPackageName() : null;
		return name != null ? name : DEFAULT_PACKAGE;
	}

	private static byte[] makeKey(String name, String time) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The hashed text is name, ':' and time, e.g. the package name followed by ":callout:"
			// and the time for a callout request.
			byte[] digest = md.digest((name + ":" + time).getBytes("utf-8"));
			byte[] key = new byte[8];
			// DES takes an 8-byte key, so only the first half of the 16-byte digest is used.
			System.arraycopy(digest, 0, key, 0, 8);
			return key;
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 exist on every Java platform; a failure here is rethrown instead of
			// returning a null key.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
