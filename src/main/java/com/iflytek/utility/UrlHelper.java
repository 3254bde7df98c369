package com.iflytek.utility;

import android.net.Uri;

/**
 * Checks on remote addresses and the file name they end in.
 */
public class UrlHelper {

	/**
	 * True for an http, https or ftp address with a host, e.g. "http://a.com/x.png".
	 */
	public static boolean isUrlValid(String url) {
		return hasScheme(url, "http", "https", "ftp");
	}

	/**
	 * True only for an http or https address with a host.
	 */
	public static boolean isHttpUrlValid(String url) {
		return hasScheme(url, "http", "https");
	}

	/**
	 * True for a valid address whose path ends in ".apk", ignoring case and any query.
	 */
	public static boolean isApkUrlValid(String url) {
		if (!isUrlValid(url)) {
			return false;
		}
		// getPath leaves out the query and fragment, so an address ending in "x.apk?v=2" still
		// passes.
		String path = Uri.parse(url.trim()).getPath();
		return path != null && path.toLowerCase().endsWith(".apk");
	}

	/**
	 * The last path segment without query or fragment, e.g. "http://a.com/r/123.mp3?x=1" gives
	 * "123.mp3". A null address gives "".
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String name = url.trim();
		int end = name.length();
		int q = name.indexOf('?');
		if (q >= 0) {
			end = q;
		}
		int f = name.indexOf('#');
		// A '#' after the '?' changes nothing, because the end is already at the '?'.
		if (f >= 0 && f < end) {
			end = f;
		}
		name = name.substring(0, end);
		// Without a slash, the whole remaining text is returned; an address ending in '/' gives
		// "".
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		return name;
	}

	private static boolean hasScheme(String url, String... schemes) {
		if (url == null) {
			return false;
		}
		String u = url.trim();
		if (u.length() == 0) {
			return false;
		}
		Uri uri = Uri.parse(u);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		// Relative addresses, and opaque ones such as "http:x", have no host and fail.
		if (scheme == null || host == null || host.length() == 0) {
			return false;
		}
		for (String s : schemes) {
			if (s.equalsIgnoreCase(scheme)) {
				return true;
			}
		}
		return false;
	}
}
