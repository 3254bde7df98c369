/*
 * Cache entry for ObjectRefCache: a shared object and its count of outstanding gets.
 */
package com.iflytek.cache;

public class ObjectRefItem<V> {
	int mRef;

	V mObject;
}
