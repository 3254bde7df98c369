package com.iflytek.bli;

/**
 * Standard Base64 (with padding, no line breaks) for the DES-encrypted login tokens and the
 * verification code image.
 */
public class Base64 {
	/**
	 * NO_WRAP keeps the output on one line, with no line breaks inside.
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		if (data == null) {
			return null;
		}
		// DEFAULT also accepts input that has line breaks in it.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
