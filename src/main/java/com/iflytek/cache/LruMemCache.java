/*
 * Least-recently-used cache on an access-ordered LinkedHashMap that keeps a running size total.
 * After each put it evicts from the least recently used end until the total fits the maximum. Map
 * changes and the total are updated under the instance lock, and entryRemoved is called for every
 * replaced, removed or evicted value.
 */
package com.iflytek.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMemCache<K, V> implements BaseMemCache<K, V> {
	private final LinkedHashMap<K, V> mMap;

	private int mMaxSize;

	/**
	 * Sum of sizeOf over stored entries. With the default sizeOf of 1 this equals the entry count,
	 * so maxSize caps the number of entries.
	 */
	private int mSize;

	private int mPutCount;
	private int mHitCount;
	private int mMissCount;

	public LruMemCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		mMaxSize = maxSize;
		// With accessOrder true, get moves an entry to the tail, so the head is the least recently
		// used entry. E.g. with a maximum of 2: put a, put b, get a, put c evicts b.
		mMap = new LinkedHashMap<K, V>(0, 0.75f, true);
	}

	@Override
	public V put(K key, V value) {
		if (key == null || value == null) {
			throw new NullPointerException("null == key || null == value");
		}

		V previous;
		synchronized (this) {
			mPutCount++;
			// Adds the new size, then subtracts the replaced value's size, so replacing a key
			// changes the total only by the difference.
			mSize += sizeOf(key, value);
			previous = mMap.put(key, value);
			if (previous != null) {
				mSize -= sizeOf(key, previous);
			}
		}

		if (previous != null) {
			entryRemoved(key, previous);
		}

		trimToSize(mMaxSize);
		return null;
	}

	protected void entryRemoved(K key, V oldValue) {
	}

	@Override
	public V get(K key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		V mapValue;
		synchronized (this) {
			mapValue = mMap.get(key);
			if (mapValue != null) {
				mHitCount++;
			} else {
				mMissCount++;
				mapValue = null;
			}
		}

		return mapValue;
	}

	@Override
	public V remove(K key) {
		if (key == null) {
			throw new IllegalArgumentException("null == key");
		}

		V previous;
		synchronized (this) {
			previous = mMap.remove(key);
			if (previous != null) {
				mSize -= sizeOf(key, previous);
			}
		}

		if (previous != null) {
			entryRemoved(key, previous);
		}

		return previous;
	}

	@Override
	public void clear() {
		// Goes through trimToSize(-1) so entryRemoved sees each entry; clearQuickly skips the hook
		// and also zeroes the counters.
		trimToSize(-1);
	}

	public void clearQuickly() {
		synchronized (this) {
			mMap.clear();
			mSize = 0;

			mPutCount = 0;
			mHitCount = 0;
			mMissCount = 0;
		}
	}

	public void trimToSize(int maxSize) {
		while (true) {
			K key;
			V value;
			synchronized (this) {
				// Fires when sizeOf has given different sizes for the same entry over time.
				if (mSize < 0 || (mMap.isEmpty() && mSize != 0)) {
					throw new IllegalStateException(".sizeOf() is reporting inconsistent results!");
				}

				if (mSize <= maxSize || mMap.isEmpty()) {
					break;
				}

				Map.Entry<K, V> toEvict = mMap.entrySet().iterator().next();
				key = toEvict.getKey();
				value = toEvict.getValue();
				mMap.remove(key);
				mSize -= sizeOf(key, value);
				entryRemoved(key, value);
			}
		}
	}

	public int sizeOf(K key, V value) {
		return 1;
	}
}
