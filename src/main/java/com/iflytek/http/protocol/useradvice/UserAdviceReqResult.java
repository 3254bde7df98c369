package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseResult;

/**
 * Answer to sending feedback: status and description only.
 */
public class UserAdviceReqResult extends BaseResult {
	/**
	 * A fixed id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
}
