package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.BaseResult;

/**
 * The user's colour-ring and DIY-ring service statuses with their details.
 */
public class QueryUserRingStatusResultV5 extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * All four stay null until they are set.
	 */
	public String mCRingStatus;
	public String mCRingDital;
	public String mDiyRingStatus;
	public String mDiyRingDital;
}
