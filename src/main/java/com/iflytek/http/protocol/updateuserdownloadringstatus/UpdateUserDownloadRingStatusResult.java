package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * Holds the ring-status reply: the recent-ring flag plus the cancel and download counts, which
 * stay 0 unless the parser fills them.
 */
public class UpdateUserDownloadRingStatusResult extends BaseResult {

	private static final long serialVersionUID = -7316592325092829859L;
	public boolean mIsSetColorRingRecent;
	public int mCancelTimes = 0;
	public int mDownloadTimes = 0;

	public void setColorRingStatuc(String set) {
		// Only "0", in any case, gives false.
		if (set.equalsIgnoreCase("0")) {
			mIsSetColorRingRecent = false;
		} else {
			mIsSetColorRingRecent = true;	
		}
		
	}

}
