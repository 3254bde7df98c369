package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;

/**
 * Records what an audio job reported.
 */
public class Listener implements AudioRunnable.OnAudioRunListener {
	public String completed;
	/**
	 * Error 0 and duration -1 mean "never reported". Tests compare error with 0 for success and -1
	 * for a failed job.
	 */
	public int error = 0;
	public int duration = -1;
	public AudioParam param;

	@Override
	public void onRunComplete(String path, int type) {
		// Only the last reported path is kept.
		completed = path;
	}

	@Override
	public void onRunProgress(int progress, int sum, int type) {
	}

	@Override
	public void onRunError(int errorCode, int type) {
		error = errorCode;
	}

	@Override
	public void onUpdateAudioParam(AudioParam param) {
		this.param = param;
	}

	@Override
	public void onUpdateDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void onAudioWaveBuffer(byte[] b) {
	}
}
