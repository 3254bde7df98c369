/*
 * Keeps one process-wide FileDiskCache over the audio cache folder that FolderMgr gives, capped at
 * CACHE_SIZE, and offers static calls to register files in it or clear it. init must run first;
 * until it has, every static call does nothing. Later init calls keep the first instance.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.FileDiskCache;

import java.io.File;

public final class PlayerAudioFileCache {

	public static final int CACHE_SIZE = 1024 * 1024 * 50;

	private final String mFileDir;

	private static PlayerAudioFileCache mInstance;

	public static final void init(Context context) {
		if(mInstance == null)
			mInstance = new PlayerAudioFileCache(context);
	}

	private PlayerAudioFileCache(Context context) {
		mFileDir = FolderMgr.getInstance().getAudioCacheDir();
		mCache = new FileDiskCache(new File(mFileDir));
		mCache.setCacheMaxSize(CACHE_SIZE);
		mCache.setAutoTrimFrequency(1);
	}

	public static final void addToCache(String filePath) {
		if(mInstance != null && filePath != null
		   && mInstance.mCache != null) {
			if(filePath.startsWith(mInstance.mFileDir)) {
				// The key is the path with the folder prefix cut off, so folder "/c/" and file
				// "/c/a.mp3" give "a.mp3"; paths outside the folder are not added.
				String key = filePath.substring(mInstance.mFileDir.length());
				mInstance.mCache.put(key);
			}
		}
	}

	public static final void clearAll() {
		if(mInstance != null && mInstance.mCache != null) {
			mInstance.mCache.clear();
		}
	}

	public static final void clearFile(String filePath) {
		if(mInstance != null && mInstance.mCache != null) {
			mInstance.mCache.clear(filePath);
		}
	}

	private final FileDiskCache mCache;

}
