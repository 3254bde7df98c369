package com.iflytek.http.protocol;

/**
 * Request for a list the client caches: the window asked for, from start, count items (an empty
 * count asks for all).
 */
public abstract class HasCacheRequest extends BaseRequest {
	protected int mStart = 0;
	/**
	 * Stays empty until setCount is called. setCount(20) stores "20".
	 */
	protected String mCount = "";

	public void setStart(int start) {
		mStart = start;
	}

	public int getStart() {
		return mStart;
	}

	public void setCount(int count) {
		mCount = String.valueOf(count);
	}

	public String getCount() {
		return mCount;
	}
}
