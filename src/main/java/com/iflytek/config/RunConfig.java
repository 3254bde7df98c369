package com.iflytek.config;

/**
 * Holds only the base address that service request paths are appended to; the trailing slash is
 * part of it. It comes from the system property voiceshow.base_url and defaults to the service
 * on this machine (port 18000).
 */
public class RunConfig {
	public static String base_url = System.getProperty("voiceshow.base_url",
			"http://127.0.0.1:18000/DiyRing31ClientProxyService/");
}
