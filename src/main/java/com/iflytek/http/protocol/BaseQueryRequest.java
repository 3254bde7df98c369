package com.iflytek.http.protocol;

/**
 * Request for a window of a list: from start, count items.
 */
public abstract class BaseQueryRequest extends BaseRequest {
	/**
	 * By default the window is the first 20 items.
	 */
	protected int mStart = 0;
	protected int mCount = 20;

	public void setStart(int start) {
		mStart = start;
	}

	public int getStart() {
		return mStart;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public int getCount() {
		return mCount;
	}
}
