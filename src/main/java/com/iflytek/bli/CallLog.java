package com.iflytek.bli;

/**
 * One usage log entry sent by BusinessLogicalProtocol.updateUserLog.
 */
public class CallLog {
	private String mStartTime;
	private String mEndTime;
	private String mRecordTime;
	private String mCallTime;

	/**
	 * Times are kept as the strings given; none are parsed or checked.
	 */
	public CallLog(String startTime, String endTime, String recordTime, String callTime) {
		mStartTime = startTime;
		mEndTime = endTime;
		mRecordTime = recordTime;
		mCallTime = callTime;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public String getRecordTime() {
		return mRecordTime;
	}

	public String GetCallTime() {
		return mCallTime;
	}
}
