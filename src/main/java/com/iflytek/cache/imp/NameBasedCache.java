package com.iflytek.cache.imp;

import android.content.Context;

import org.afinal.simplecache.ACache;

/**
 * File cache of named values with a lifetime, kept in the app's "NameBasedCache" cache folder.
 */
public class NameBasedCache {
	private static final String CACHE_NAME = "NameBasedCache";
	private final ACache mCache;

	private NameBasedCache(ACache cache) {
		mCache = cache;
	}

	/**
	 * Every instance uses the same folder name, so values put through one can be read through
	 * another.
	 */
	public static NameBasedCache get(Context context) {
		return new NameBasedCache(ACache.get(context, CACHE_NAME));
	}

	/**
	 * @param saveTime seconds the value stays valid
	 */
	public void put(String key, String value, int saveTime) {
		mCache.put(key, value, saveTime);
	}

	public void put(String key, String value) {
		mCache.put(key, value);
	}

	/** The value, or null when it is missing or has expired. */
	public String getAsString(String key) {
		Object o = mCache.getAsObject(key);
		// A value stored under the key as a non-String object also gives null.
		return o instanceof String ? (String) o : null;
	}

	public boolean remove(String key) {
		return mCache.remove(key);
	}
}
