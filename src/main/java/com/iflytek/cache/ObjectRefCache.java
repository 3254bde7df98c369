/*
 * Shares loaded objects among callers by reference count. The first get for a key loads through
 * the ObjectManager, later gets return that same object and raise the count, and each release
 * lowers it. At zero the object is handed back to the manager. Every operation, including the
 * manager callbacks, runs while holding mLock.
 */
package com.iflytek.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ObjectRefCache<K, V> {
	private HashMap<K, ObjectRefItem<V>> mObjectCache;
	private ObjectManager<K, V> mObjectManager;
	private Object mLock = new Object();

	public interface ObjectManager<K, V> {
		V loadObject(K key, int w, int h, Object O, Class<?> clazz);

		void releaseObject(K key, V value, Class<?> clazz);
	}

	public ObjectRefCache(ObjectManager<K, V> objectManager) {
		mObjectCache = new HashMap<K, ObjectRefItem<V>>();
		mObjectManager = objectManager;
	}

	/**
	 * w, h, O and clazz reach the manager only on the first load; later calls get the object
	 * already loaded. A null load is neither cached nor counted.
	 */
	public V get(K key, int w, int h, Object O, Class<?> clazz) {
		synchronized (mLock) {
			V object = null;

			ObjectRefItem<V> item = mObjectCache.get(key);
			if (item == null) {
				object = load(key, w, h, O, clazz);
				if (object == null) {
					return null;
				}

				item = new ObjectRefItem<V>();
				item.mRef = 1;
				item.mObject = object;
				mObjectCache.put(key, item);
			} else {
				item.mRef++;
			}

			return item.mObject;
		}
	}

	/**
	 * Keys that are not cached are ignored.
	 */
	public void release(K key, Class<?> clazz) {
		synchronized (mLock) {
			ObjectRefItem<V> item = mObjectCache.get(key);
			if (item != null) {
				item.mRef--;
				if (item.mRef == 0) {
					releaseObject(key, item.mObject, clazz);
					mObjectCache.remove(key);
				}
			}
		}
	}

	/**
	 * Releases every object whatever its count and passes null as clazz.
	 */
	public void clear() {
		synchronized (mLock) {
			Set<Map.Entry<K, ObjectRefItem<V>>> entries = mObjectCache.entrySet();
			for (Map.Entry<K, ObjectRefItem<V>> entry : entries) {
				K key = entry.getKey();
				ObjectRefItem<V> item = entry.getValue();
				releaseObject(key, item.mObject, null);
			}
			mObjectCache.clear();
		}
	}

	/**
	 * Drops the entry without calling the manager, handing the object to the caller.
	 */
	public V removeObject(K key) {
		synchronized (mLock) {
			V result = null;
			ObjectRefItem<V> item = mObjectCache.remove(key);
			if (item != null) {
				result = item.mObject;
			}
			return result;
		}
	}

	public V load(K key, int w, int h, Object O, Class<?> clazz) {
		return mObjectManager.loadObject(key, w, h, O, clazz);
	}

	public void releaseObject(K key, V value, Class<?> clazz) {
		mObjectManager.releaseObject(key, value, clazz);
	}
}
