package com.iflytek.eq;

/**
 * JNI wrapper for the native "eq" library; every call after creation takes the handle returned by
 * EqCreateInst.
 */
public class Equalizer {

	/**
	 * Preset ids, presumably passed to EqSetParam; EqSelf (0) pairs with the user-defined bands
	 * set through EqSetCustomParam.
	 */
	public static final int EqSelf = 0;

	public static final int EqOrigin = 1;

	public static final int EqRock = 2;

	public static final int EqPop = 3;

	public static final int EqHithop = 4;

	public static final int EqBase = 5;

	public static final int EqMetal = 6;

	public static final int EqElectronic = 7;

	public static final int EqHigh = 8;

	public static final int EqFolk = 9;

	public static final int EqClassic = 10;

	public static final int EqVoice = 11;

	/**
	 * Create equalizer instance;
	 * 
	 * @return a handle, passed to EqDestInst and EqProcess
	 */
	public static native long EqCreateInst(int sampleRate, int channel);

	/**
	 * Destroy equalizer instance
	 * 
	 * @param handle
	 *            engine handle
	 */
	public static native int EqDestInst(long handle);

	/**
	 * Process audio data;
	 * 
	 * @param pcm
	 *            audio data;
	 * @param len
	 *            audio data length
	 * @return audio data processed length;
	 */
	public static native int EqProcess(long handle, byte[] pcm, int len);

	public static native int EqSetParam(long handle, int param);

	/**
	 * Static initialize.
	 */
	public static native void init();

	/**
	 * Set user-defined equalizer
	 */
	public static native int EqSetCustomParam(long handle, int preamp, int band0, int band1, int band2, int band3,
			int band4, int band5, int band6, int band7, int band8, int band9);

	/**
	 * Load library.
	 */
	static {
		// Runs once when the class loads, so the native methods are bound before any call reaches
		// them.
		System.loadLibrary("eq");
	}

}
