/*
 * Common contract of LruMemCache and MruMemCache: keyed storage, removal, clearing and size-based
 * trimming.
 */
package com.iflytek.cache;

public interface BaseMemCache<K, V> {
    public void clear();

    public V get(K key);

    public V put(K key, V value);

    public V remove(K key);

    public void trimToSize(int maxSize);

    public int sizeOf(K key, V value);
}
