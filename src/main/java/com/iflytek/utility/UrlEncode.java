package com.iflytek.utility;

import java.io.UnsupportedEncodingException;

/**
 * Makes an address fit for a request: every character outside printable ASCII, and the space,
 * is percent-encoded in the given charset; the rest of the address (":/?&=%") stays as it is.
 */
public class UrlEncode {

	public static String encodeUTF8(String url) {
		return encode(url, "UTF-8");
	}

	public static String encodeGBK(String url) {
		return encode(url, "GBK");
	}

	private static String encode(String url, String charset) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url.length() + 16);
		int i = 0;
		while (i < url.length()) {
			// Walks by code point, so a surrogate pair is encoded as one character instead of two
			// broken halves.
			int cp = url.codePointAt(i);
			int len = Character.charCount(cp);
			// The space, control characters and DEL are encoded; '%' passes unchanged, so text
			// that is already encoded is not encoded twice.
			if (cp > 0x20 && cp < 0x7f) {
				sb.append((char) cp);
			} else {
				try {
					// For example, '中' in UTF-8 gives %E4%B8%AD.
					byte[] bytes = url.substring(i, i + len).getBytes(charset);
					for (byte b : bytes) {
						sb.append('%');
						sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0f, 16)));
						sb.append(Character.toUpperCase(Character.forDigit(b & 0x0f, 16)));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// With an unknown charset, the character is copied unencoded.
					sb.append(url, i, i + len);
				}
			}
			i += len;
		}
		return sb.toString();
	}
}
