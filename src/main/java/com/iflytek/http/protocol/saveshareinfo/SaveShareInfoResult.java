package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.http.protocol.BaseResult;

/**
 * Answer to saving a share: its number and address.
 */
public class SaveShareInfoResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Both stay null until they are set.
	 */
	public String mShareNo;
	public String mShareUrl;
}
