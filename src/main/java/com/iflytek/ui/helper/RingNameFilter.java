package com.iflytek.ui.helper;

/**
 * 铃声保存为文件时的名称过滤：去掉文件系统不允许的字符。
 */
public class RingNameFilter {
	private static final String ILLEGAL_CHARS = "[\\\\/:*?\"<>|\\r\\n\\t]";

	public static String ringNameFilter(String name) {
		if (name == null) {
			return null;
		}
		return name.replaceAll(ILLEGAL_CHARS, "").trim();
	}
}
