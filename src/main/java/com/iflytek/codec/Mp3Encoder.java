/*
 * Static JNI bindings to the LAME MP3 encoder, loading the lame native library when the class is
 * first used. No call takes a handle, so init, the encode and flush calls and unInit are made
 * directly on the class.
 */
package com.iflytek.codec;

public class Mp3Encoder {
	static {
		System.loadLibrary("lame");
	}
	
	public static native void testLameInC();
	
	public static final int DEFAULT_BITRATE = 128;
	
	/**
	 * Passes DEFAULT_BITRATE, 128, as the bitrate.
	 */
	public static int initWithDefaultBitrate(int channel, int sampleRate, int pcm_buffer_size, int quality) {
		return init(channel,sampleRate,DEFAULT_BITRATE,pcm_buffer_size,quality);
	} 
	
	private static native int init(int channel, int sampleRate, int bitrate, int pcm_buffer_size, int quality);
	
	public static native int getPCMBufferSize();
	public static native int getMP3BufferSize();
	public static native int unInit();
	
	public static native int encodeBuffer(short[] l, short[] r, int samples, byte[] mp3);
	public static native int encodeFlush(byte[] mp3);
	
	public static native int encodeBufferInterleaved(short[] pcm, int samples, byte[] mp3);
}
