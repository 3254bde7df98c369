package com.iflytek.ui.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the server address of each synthesized text ring, keyed by the local file path it is
 * saved under, so that a text made before can be played again without a new synthesis request.
 * The oldest entries are dropped past MAX_SIZE.
 */
public class TTSUrlCache {
	public static final int MAX_SIZE = 100;

	private static TTSUrlCache sInstance;

	/**
	 * Access order: get and put move an entry to the end, so adding a 101st entry drops the least
	 * recently used one.
	 */
	private final Map<String, String> mUrls = new LinkedHashMap<String, String>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > MAX_SIZE;
		}
	};

	public static synchronized TTSUrlCache getInstance() {
		if (sInstance == null) {
			sInstance = new TTSUrlCache();
		}
		return sInstance;
	}

	/**
	 * Synchronized because in access order even get changes the map.
	 */
	public synchronized String getUrl(String path) {
		return mUrls.get(path);
	}

	/**
	 * A null url removes the entry, so a missing address and a null one read the same.
	 */
	public synchronized void saveUrl(String path, String url) {
		if (url == null) {
			mUrls.remove(path);
		} else {
			mUrls.put(path, url);
		}
	}
}
