package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

/**
 * Answer to saving a work: its work number and share address.
 */
public class SaveWorkResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Both stay null until they are set.
	 */
	public String mWorkNo;
	public String mShareUrl;
}
