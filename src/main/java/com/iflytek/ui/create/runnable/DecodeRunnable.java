/*
 * Decodes the MP3 file at mInPath into a decoded file at mOutPath on the calling thread, reporting
 * through the callbacks inherited from AudioRunnable. run parses the header, checks free space
 * against an estimated output size, connects file streams to MP3PullDecoderWrapper and blocks in
 * its decode loop. When enabled, a Handler polls the growing output file every second and reports
 * its size against the estimate.
 */
package com.iflytek.ui.create.runnable;

import android.os.Handler;
import android.os.Message;

import com.iflytek.codec.MP3PullDecoderWrapper;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.player.streamplayer.MP3FileParser;
import com.iflytek.utility.SDCardHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DecodeRunnable extends AudioRunnable {
	private File mOutFile;
	private float mMeasureSize;
	private boolean mComplete = false;
	private boolean mNotifyProgress = false;
	private Handler mHandler = null;
	private MP3PullDecoderWrapper mWrapper;
	public DecodeRunnable(String unDecodePath, String outLocalPath,
			OnAudioRunListener listener) {
		super(unDecodePath, outLocalPath, listener);
		mType = AudioRunnable.DECODE;
		mOutFile = new File(outLocalPath);
	}

	public void setNotifyProgress(boolean notifyProgress) {
		if (notifyProgress) {
			// The no-argument Handler binds to the calling thread's Looper, so this must be called
			// on a Looper thread and before run, which posts the first poll only when
			// mNotifyProgress is set.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (mOutFile.exists() && !mComplete) {
						notifyProgress(calcProgress(mOutFile.length(),
								mMeasureSize));
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				};
			};
		}
		mNotifyProgress = notifyProgress;
	}

	@Override
	public void run() {
		try {
			File file = new File(mInPath);
			MP3FileParser parser = new MP3FileParser();
			AudioParam param = parser.parseAudioData(file);
			if (param == null) {
				notifyError(AudioRunnable.FORMAT_UNKNOWN);
			} else {
				updateAudioParam(param);
				notifyProgress(5);

				// 预估解码后的大小 = 原文件大小 * 12 * 声道数

				long sdCardSize = SDCardHelper.getSdCardAvailableSize();
				int channelCount = param.getChannelCount();
				// The estimate is twelve times the input size, and the space check multiplies it
				// by the channel count. Example: a 2,000,000-byte stereo MP3 gives a progress
				// total of 24,000,000 and needs more than 48,000,000 free bytes.
				mMeasureSize = file.length() * 12L;
				if (sdCardSize <= mMeasureSize * channelCount) {
					notifyError(AudioRunnable.SD_NO_SPACE);
					return;
				}
				mWrapper = new MP3PullDecoderWrapper();

				FileOutputStream outFos = new FileOutputStream(mOutPath);

				FileInputStream fis = new FileInputStream(file);

				mWrapper.registerDataSource(fis);
				mWrapper.registerDataSink(outFos);

				if (mNotifyProgress) {
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}

				// Blocks until decoding ends: 0 completes, -4 sends no callback, and any other
				// code reports an error.
				int result = mWrapper.startDecoderLoop();

				if (result == 0) {
					mComplete = true;
					notifyComplete();
				} else if (result == -4) {
				} else {
					notifyError(AudioRunnable.NORMAL_ERR);
				}

				// Runs for every result code, so the wrapper is released and the duration is
				// updated even after an error.
				mWrapper.release();
				updateDuration(mOutPath, param.getChannelCount(),
						param.getSampleRate());
			}

		} catch (IOException e) {
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				notifyError(AudioRunnable.SD_NO_SPACE);
			} else {
				notifyError(AudioRunnable.NORMAL_ERR);
			}
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(AudioRunnable.NORMAL_ERR);
		}
	}

	/**
	 * Also releases and clears the wrapper; cancelDecode only stops it and leaves the release to
	 * run.
	 */
	public void cancel() {
		super.cancel();
		if (mWrapper != null) {
			mWrapper.cancel();
			mWrapper.release();
			mWrapper = null;
		}
	}
	
	public void cancelDecode(){
		super.cancel();
		if (mWrapper != null) {
			mWrapper.cancel();
		}

	}


	/**
	 * Caps the value at 80, so polling never reports more than 80. Example: 6,000,000 of
	 * 24,000,000 bytes gives 20.
	 */
	private int calcProgress(float currentSize, float total) {
		int cur = (int) (currentSize / total * 80f);
		if (cur > 80) {
			cur = 80;
		}
		return cur;
	}

}
