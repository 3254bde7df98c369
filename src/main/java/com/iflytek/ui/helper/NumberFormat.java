package com.iflytek.ui.helper;

import com.iflytek.utility.NumberUtil;

/**
 * 列表中的次数显示：一万以下原样显示，一万及以上以“万”为单位显示一位小数。
 */
public class NumberFormat {
	private static final long WAN = 10000;

	public static String formatEnjoyCount(int count) {
		return formatWanCount(count);
	}

	public static String formatEnjoyCount(String count) {
		return formatWanCount(NumberUtil.parseLong(count));
	}

	public static String formatWanCount(long count) {
		if (count < 0) {
			count = 0;
		}
		if (count < WAN) {
			return String.valueOf(count);
		}
		long tenths = count * 10 / WAN;
		if (tenths % 10 == 0) {
			return (tenths / 10) + "万";
		}
		return (tenths / 10) + "." + (tenths % 10) + "万";
	}
}
