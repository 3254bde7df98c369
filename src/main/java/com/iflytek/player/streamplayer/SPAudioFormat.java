/*
 * Integer ids for audio formats in the stream player; zero means unknown, and custom ids start
 * above 100.
 */
package com.iflytek.player.streamplayer;

public class SPAudioFormat {
	
	public static final int FORMAT_UNKNOWN = 0;
	public static final int FORMAT_MP3 = 1;
	public static final int FORMAT_AAC_FDK = 2;
	public static final int FORMAT_AAC_FAAD= 3;
	public static final int FORMAT_M4A= 4;



	
	/**
	 * 系统内置的最大格式id,用户自定义功能可以添加更多格式，格式 > MAX_BUILT_IN_FORMAT_ID
	 */
	public static final int MAX_BUILT_IN_FORMAT_ID = 100;
}
