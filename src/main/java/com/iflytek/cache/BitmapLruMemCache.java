package com.iflytek.cache;

import android.graphics.Bitmap;

import com.iflytek.utility.BitmapSizeOf;

/**
 * LRU memory cache of bitmaps whose size is counted in KB of pixel memory (at least 1 each).
 */
public class BitmapLruMemCache<K, V extends Bitmap> extends LruMemCache<K, V> {

	public BitmapLruMemCache(int maxSizeKB) {
		super(maxSizeKB);
	}

	@Override
	public int sizeOf(K key, V value) {
		int kb = BitmapSizeOf.getBitmapMemSize(value) / 1024;
		// Integer division gives 0 for bitmaps under 1 KB; a minimum of 1 keeps every entry
		// counted against the limit.
		return kb > 0 ? kb : 1;
	}
}
