package com.iflytek.ui.notifyresource;

/**
 * 未知来电铃声资源
 */
public class NotifyResource {

	/**
	 * 未知来电默认铃声
	 */
	public static final String NOTIFY1= "/assets/xxx.mp3";
	
	
}
