/*
 * Runnable that performs one ACache write with its save time on an executor thread, so CacheHelper
 * callers don't wait on the disk.
 */
package com.iflytek.cache;

import com.iflytek.utility.IFlytekLog;

import java.io.Serializable;

import org.afinal.simplecache.ACache;

public class CacheTask implements Runnable {
    private final int mSaveTime;
    private final String mKey;
    private final Serializable mValue;
    private final ACache mCache;

    public CacheTask(String k, Serializable v, int time, ACache cache) {
	mKey = k;
	mValue = v;
	mSaveTime = time;
	mCache = cache;
    }

    @Override
    public void run() {
	// Any Throwable is logged with the key and swallowed, so a failed write never reaches the
	// executor or the caller.
	try {
	    mCache.put(mKey, mValue, mSaveTime);
	} catch (Throwable e) {
	    IFlytekLog.e("cachetag", "存储" + mKey + "失败");
	    e.printStackTrace();
	}

    }

}
