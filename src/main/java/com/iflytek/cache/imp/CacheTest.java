/*
 * Writes a fixed string under the key "name" into NameBasedCache with a time argument of 10, reads
 * it back and logs it.
 */
package com.iflytek.cache.imp;

import android.content.Context;

import com.iflytek.utility.IFlytekLog;

public class CacheTest {
	public static void test(Context context) {
		String key = "name";
		String value = "我是张三";
		NameBasedCache mCache = NameBasedCache.get(context);
		mCache.put(key, value, 10);
		String rValue = mCache.getAsString(key);
		IFlytekLog.e("Cache", key + " = " + rValue);
	}
}
