package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * Answer to uploading a work's audio: the address the server keeps it at.
 */
public class UploadScriptResultV5 extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until it is set.
	 */
	public String mServerAudioUrl;
}
