/*
 * Carries the server time exactly as the text of the time element, with no conversion.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;

public class GetSysTimeResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	private String mTime;
	public String getSysTime()
	{
		return mTime;
	}
	public void setSysTime(String id)
	{
		mTime = id;
	}
}
