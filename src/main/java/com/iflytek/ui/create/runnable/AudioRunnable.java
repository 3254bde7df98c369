/*
 * Base class for the background audio jobs. It holds the input and output paths, the listener and
 * a type code taken from the constants below, and each subclass overrides run to do the work.
 * Callbacks go through the notify and update helpers, which send nothing once cancel has set
 * mCancel or when there is no listener. Subclasses poll mCancel themselves to stop early.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.File;

public class AudioRunnable implements Runnable {

	/**
	 * Chunk size that subclasses use when copying file data.
	 */
	protected final int BUF_SIZE = 4 * 1024;

	public static final int DOWNLOAD = 0;
	public static final int DECODE = 1;
	public static final int RESAMPLE = 2;
	public static final int VOICECHANGE = 3;
	public static final int MERGE = 4;
	public static final int CUT = 5;
	public static final int MIX = 6;
	public static final int SAMPLE = 7;
	public static final int ENCODE = 8;
	public static final int COPY = 9;
	public static final int FADEANDEQ = 10;

	/**
	 * Error codes passed to onRunError together with the job's mType.
	 */
	public static final int NORMAL_ERR = -1;
	public static final int FORMAT_UNKNOWN = -2;
	public static final int SD_NO_SPACE = -3;
	public static final int SD_INVALID = -4;

	/**
	 * Target rate that AudioCutRunnable resamples other sources to.
	 */
	protected static final int STANDARD_RATE = 44100;

	protected String mInPath;
	protected String mOutPath;
	protected OnAudioRunListener mListener;
	protected int mType;
	protected boolean mCancel = false;

	protected AudioRunnable(String inPath, String outPath,
			OnAudioRunListener listener) {
		this.mInPath = inPath;
		this.mOutPath = outPath;
		this.mListener = listener;
	}

	@Override
	public void run() {

	}

	public void cancel() {
		this.mCancel = true;
	}

	public void setInPath(String in) {
		this.mInPath = in;
	}

	public void setOutPath(String out) {
		this.mOutPath = out;

	}

	/**
	 * Progress is always reported as a value out of 100.
	 */
	protected void notifyProgress(int cur) {
		if (mListener != null && !mCancel)
			mListener.onRunProgress(cur, 100, mType);
	}

	protected void notifyError(int errorCode) {
		if (mListener != null && !mCancel)
			mListener.onRunError(errorCode, mType);
	}

	protected void notifyComplete() {
		if (!mCancel && mListener != null) {
			mListener.onRunComplete(mOutPath, mType);
		}
	}

	protected void updateAudioParam(AudioParam param) {
		if (mListener != null && !mCancel) {
			mListener.onUpdateAudioParam(param);
		}
	}

	/**
	 * The duration comes from the file's current length, so call this only after the file is fully
	 * written.
	 */
	protected void updateDuration(String path, int nChannelNum, int nSampleBit) {
		if (mListener != null && !mCancel) {
			int duration = calcDuration(path, nChannelNum, nSampleBit);
			mListener.onUpdateDuration(duration);
		}
	}

	protected void updateResultBuffer(byte[] buffer) {

		if (mListener != null && !mCancel) {
			mListener.onAudioWaveBuffer(buffer);
		}
	}

	/**
	 * Bytes to milliseconds: len*8000 / (nSampleBit*16*nChannelNum). Passing the sample rate in
	 * Hz as nSampleBit, 176400 bytes at 44100 and 2 channels gives 1000 ms.
	 */
	protected int calcDuration(String path, int nChannelNum, int nSampleBit) {
		File f = new File(path);

		float len = f.length();
		float ms = len * 1000 * 8
				/ (nSampleBit * 16 * nChannelNum);

		return (int) ms;
	}

	/**
	 * The helpers call these methods directly, so the callbacks run on whatever thread runs the
	 * job.
	 */
	public interface OnAudioRunListener {
		public void onRunComplete(String path, int type);

		public void onRunProgress(int progress, int sum, int type);

		public void onRunError(int errorCode, int type);

		public void onUpdateAudioParam(AudioParam param);

		public void onUpdateDuration(int duration);

		public void onAudioWaveBuffer(byte[] b);

	}
}
