package com.iflytek.bli;

import com.iflytek.config.RunConfig;

/**
 * Address the business logic commands are posted to: the configured service base address.
 */
public class BliUrlConstant {
	public static String getBaseURL() {
		// Read on every call, so a change to RunConfig.base_url applies to the next request.
		return RunConfig.base_url;
	}
}
