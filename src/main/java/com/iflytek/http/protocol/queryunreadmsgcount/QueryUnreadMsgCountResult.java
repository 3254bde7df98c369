package com.iflytek.http.protocol.queryunreadmsgcount;

import com.iflytek.http.protocol.BaseResult;

/**
 * Number of messages the user has not read.
 */
public class QueryUnreadMsgCountResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until it is set.
	 */
	public int mNewMessageCount;
}
