/*
 * Holds the script-upload reply that UploadScriptParser fills: the server path plus the audio,
 * original-image and thumbnail URLs, each null when its tag is absent.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * 上传脚本的结果类
 *
 */
public class UploadScriptResult extends BaseResult {
	private static final long serialVersionUID = 714224076407849629L;
	
	private String mPath;
	public String mAudioUrl;
	public String mOriImgUrl;
	public String mThumbImgUrl;

	public UploadScriptResult() {
	}

	public void setPath(String text) {
		mPath = text;
	}

	public String getPath() {
		return mPath;
	}

}
