package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.http.protocol.BaseResult;

/**
 * Answer to sharing a work: the share number and address.
 */
public class SaveWorkShareResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Both stay null until they are set.
	 */
	public String shrno;
	public String shrurl;
}
