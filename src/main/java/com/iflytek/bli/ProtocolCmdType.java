package com.iflytek.bli;

/**
 * Commands sent in the request's cmd element; the element text is the constant's name.
 */
public enum ProtocolCmdType {
	/**
	 * The names are sent as they stand, so renaming a constant changes the command the server
	 * receives.
	 */
	login,
	register,
	config,
	version,
	UseLog,
	errorLog,
	FeedBack,
	getfeeInfo,
	forward,
	useradvice
}
