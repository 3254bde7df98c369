/*
 * Abstract BaseMemCache whose methods do nothing: get, put and remove return null, sizeOf returns
 * 0, and trimToSize and clear have empty bodies. The constructor keeps neither argument, and the
 * protected on* hooks are empty bodies a subclass may override.
 */
package com.iflytek.cache;

public abstract class CustomMemCache<K, V> implements BaseMemCache<K, V> {

    protected CustomMemCache(int maxSize, Comparable<V> priorityStgy) {
    }

    @Override
    public V put(K key, V value) {
	return null;
    }

    protected void onPut(K key, V evicted) {
    }

    @Override
    public V get(K key) {
	return null;
    }

    protected void onGet(K key, V evicted) {
    }

    @Override
    public V remove(K key) {
	return null;
    }

    protected void onRemove(K key, V evicted) {
    }

    @Override
    public void clear() {
    }

    protected void onClear() {
    }

    @Override
    public void trimToSize(int maxSize) {
    }

    protected void onTrim(K key, V evicted) {
    }

    @Override
    public int sizeOf(K key, V value) {
	return 0;
    }

}
