package com.iflytek.json;

import com.alibaba.fastjson.JSON;

/**
 * Object to JSON text and back, handed on to fastjson. parseObject gives null for text it cannot
 * read.
 */
public class JSONHelper {
	/**
	 * Not wrapped, so a serializer exception reaches the caller.
	 */
	public static String toJSON(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			// Any exception gives null, so null means either no text or text that could not be
			// read.
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
