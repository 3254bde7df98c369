package com.iflytek.bli;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for request parameters and logs.
 */
public class DebugLog {
	/** The current local time, "yyyy-MM-dd HH:mm:ss". */
	public static String getDate() {
		// A new formatter each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
