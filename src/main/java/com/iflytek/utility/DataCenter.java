/*
 * Holds objects in a two-level map, first by Class and then by String tag, behind one shared
 * instance; putObject creates the inner map on first use, and getObject returns null when either
 * level is missing.
 */
package com.iflytek.utility;

import java.util.HashMap;

public class DataCenter {

	private HashMap<Class<?>, HashMap<String, Object>> mDateCenter = new HashMap<Class<?>, HashMap<String, Object>>();

	private DataCenter() {
	}

	/**
	 * The holder class is initialised only when getInstance first reads instance, so the
	 * DataCenter is built once, on first use.
	 */
	private static class DateCenterFactory {
		public static final DataCenter instance = new DataCenter();
	}

	public static DataCenter getInstance() {
		return DateCenterFactory.instance;
	}

	public Object getObject(Class<?> clazz, String tag) {
		Object o = null;
		HashMap<String, Object> hash = mDateCenter.get(clazz);
		if (hash != null) {
			o = hash.get(tag);
		}
		return o;
	}

	public void putObject(Class<?> clazz, String tag, Object o) {
		HashMap<String, Object> hash = mDateCenter.get(clazz);
		if (hash == null) {
			hash = new HashMap<String, Object>();
			mDateCenter.put(clazz, hash);
		}
		hash.put(tag, o);
	}

}
