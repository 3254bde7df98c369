/*
 * Caches drawables by resource id through soft references, so the garbage collector may drop them
 * under memory pressure. getDrawable returns the cached drawable while its reference is live, and
 * otherwise loads it from the Context's resources and caches it. Cleared references land on the
 * queue, and their map entries are removed on the next add.
 */
package com.iflytek.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class DrawableCache {
	private static DrawableCache cache;

	public static DrawableCache getInstance() {
		if (cache == null) {
			cache = new DrawableCache();
		}

		return cache;
	}

	private Hashtable<Integer, DrawableRef> drawableRefs;

	// ReferenceQueue 用于保存被GC的对象
	private ReferenceQueue<Drawable> q;

	// 继承SoftReference，使得每一个实例 都具有可识别性。
	private class DrawableRef extends SoftReference<Drawable> {
		private Integer _key = 0;

		public DrawableRef(Drawable bmp, ReferenceQueue<Drawable> q, int key) {
			super(bmp, q);
			_key = key;
		}
	}

	private DrawableCache() {
		drawableRefs = new Hashtable<Integer, DrawableRef>();
		q = new ReferenceQueue<Drawable>();
	}

	private void addCacheDrawable(Drawable drawable, Integer key) {
		// 清除垃圾引用
		cleanCache();

		DrawableRef ref = new DrawableRef(drawable, q, key);
		drawableRefs.put(key, ref);

	}

	public Drawable getDrawable(int resId, Context context) {
		Drawable drawable = null;
		if (drawableRefs.containsKey(resId)) {
			DrawableRef ref = drawableRefs.get(resId);
			drawable = ref.get();
		}
		if (drawable == null) {
			drawable = context.getResources().getDrawable(resId);
			if (drawable != null)
				addCacheDrawable(drawable, resId);
		}
		return drawable;
	}

	private void cleanCache() {
		DrawableRef ref = null;
		// Each reference the collector cleared carries its id, which finds and removes its map
		// entry, so dead entries don't pile up.
		while ((ref = (DrawableRef) q.poll()) != null) {
			drawableRefs.remove(ref._key);
		}
	}

	public void clearCache() {
		cleanCache();
		drawableRefs.clear();
		System.gc();
		System.runFinalization();

		// With the singleton dropped, the next getInstance builds a fresh cache.
		cache = null;
	}
}
