/*
 * Carries the standard result fields plus the URL from the upload reply, which UploadRecordParser
 * sets.
 */
package com.iflytek.http.protocol.uploadrecord;

import com.iflytek.http.protocol.BaseResult;

/**
 * 上传录音结果类
 *
 */
public class UploadRecordResult extends BaseResult {
	private String mUrl;

	public void setUrl(String text) {
		mUrl = text;
	}

	public String getUrl() {
		return mUrl;
	}
}
