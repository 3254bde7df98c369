package com.iflytek.config;

/**
 * Holds only the base address that service request paths are appended to; the trailing slash is
 * part of it.
 */
public class RunConfig {
	public static final String base_url = "http://203.0.113.10:18000/DiyRing31ClientProxyService/";
}
