package com.iflytek.ui.helper;

import java.util.Locale;

/**
 * 下载进度的显示文字
 */
public class ProgressFormatHelper {

	/**
	 * 已下载大小/总大小，如“300.0K/1.2M”
	 */
	public static CharSequence formatProgress(int cur, int total) {
		return formatSize(cur) + "/" + formatSize(total);
	}

	/**
	 * 下载百分比，如“30%”；总大小未知时为“0%”
	 */
	public static CharSequence formatProgress2(int cur, int total) {
		int percent = 0;
		if (total > 0) {
			percent = (int) (Math.max(0L, Math.min((long) cur, (long) total)) * 100 / total);
		}
		return percent + "%";
	}

	private static String formatSize(int size) {
		if (size < 1024) {
			return Math.max(size, 0) + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", size / 1024f);
		}
		return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
	}
}
