package com.iflytek.voicechange;

/**
 * Voice-change parameters: pitch in semitones, rate and tempo in percent.
 */
public class SoundParamter {
	/**
	 * Plain holder; no ranges are checked here.
	 */
	public int mPitch;
	public int mRate;
	public int mTempo;
}
