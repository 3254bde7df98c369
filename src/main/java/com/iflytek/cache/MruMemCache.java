/*
 * In-memory cache whose TreeMap orders keys by the sizeOf of their values, largest first, so
 * trimToSize evicts the largest entry while the total exceeds the maximum. The comparator cannot
 * read values from the tree it is ordering. An IdentityHashMap mirror therefore holds each key's
 * value and is updated together with the tree on every put, remove and eviction. Locking, counters
 * and the entryRemoved hook follow the same pattern as LruMemCache.
 */
package com.iflytek.cache;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

public class MruMemCache<K, V> implements BaseMemCache<K, V> {
    
    private Comparator<K> mComparator =  new Comparator<K>(){
	@Override
	public int compare(K o1, K o2) {
	    int ret = -1;
	    if (o1 == o2) {
		ret = 0;
	    } else {
		// Reads values from a side table, so comparisons never re-enter the tree; a key that is
		// not stored gets null.
		V value1 = mValues.get(o1);
		V value2 = mValues.get(o2);
		Integer k1 = sizeOf(o1, value1);
		Integer k2 = sizeOf(o2, value2);
		// k2.compareTo(k1) sorts larger sizes first. TreeMap treats a 0 result as meaning the two
		// keys are the same key.
		ret = k2.compareTo(k1);
	    }
	    return ret;
	}
    };
    
    private final TreeMap<K, V> mMap;

    /**
     * Keyed by reference identity, so the comparator finds a value only for the exact key object
     * that was put.
     */
    private final IdentityHashMap<K, V> mValues = new IdentityHashMap<K, V>();

    private int mMaxSize;

    private int mSize;

    private int mPutCount;
    private int mHitCount;
    private int mMissCount;

    public MruMemCache(int maxSize) {
	if (maxSize <= 0) {
	    throw new IllegalArgumentException("maxSize <= 0");
	}
	mMaxSize = maxSize;
	// The comparator reads mValues through the enclosing instance.
	mMap = new TreeMap<K, V>(mComparator);
    }

    @Override
    public V put(K key, V value) {
	if (key == null || value == null) {
	    throw new NullPointerException("null == key || null == value");
	}

	V previous;
	synchronized (this) {
	    mPutCount++;
	    mSize += sizeOf(key, value);
	    // Must come before mMap.put so the comparator can find the new key's value while placing
	    // it in the tree.
	    mValues.put(key, value);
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
	    // Removed after the tree because the tree's search runs the comparator, which reads values
	    // from this mirror.
	    mValues.remove(key);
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
	trimToSize(-1);
    }

    public void clearQuickly() {
	synchronized (this) {
	    mMap.clear();
	    mValues.clear();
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
		if (mSize < 0 || (mMap.isEmpty() && mSize != 0)) {
		    throw new IllegalStateException(".sizeOf() is reporting inconsistent results!");
		}

		if (mSize <= maxSize || mMap.isEmpty()) {
		    break;
		}

		// The first entry has the largest size. E.g. if sizeOf is overridden to give 3 and 5 and
		// the maximum is 6, the total of 8 drops to 3 when the size-5 entry is evicted.
		Map.Entry<K, V> toEvict = mMap.entrySet().iterator().next();
		key = toEvict.getKey();
		value = toEvict.getValue();
		mMap.remove(key);
		mValues.remove(key);
		mSize -= sizeOf(key, value);
		entryRemoved(key, value);
	    }
	}
    }

    public int sizeOf(K key, V value) {
	return 1;
    }
}
