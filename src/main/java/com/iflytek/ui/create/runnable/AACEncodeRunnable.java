/*
 * Encodes a raw PCM file into an AAC file with the native AACEncoder and reports the result
 * through the AudioRunnable listener. run configures the encoder once from the four fields, so any
 * setEncodeParam call must come before the job runs. It then encodes 4096-byte PCM chunks, appends
 * each returned block to the output, and releases the encoder before reporting completion.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.codec.AACEncoder;
import com.iflytek.utility.FileHelper;
import com.iflytek.voicemodel.IOUtility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述 将录制的音频文件编码成aac文件。
 */
public class AACEncodeRunnable extends AudioRunnable {
	/**
	 * Defaults are 16000 Hz, mono, 128000 bps and 16-bit samples until setEncodeParam supplies
	 * other values.
	 */
	private int mSampleRate;
	private int mChannel;
	private long mBitRate;
	private int mBitsPerSample;

	private static final int ENCODER_SAMPLE = 16000;
	private static final int ENCODER_CHANNEL = 1;

	public AACEncodeRunnable(String inPath, String outPath,
			OnAudioRunListener lis) {
		super(inPath, outPath, lis);
		mSampleRate = ENCODER_SAMPLE;
		mChannel = ENCODER_CHANNEL;
		mBitRate = 128000;
		mBitsPerSample = 16;
		mType = AudioRunnable.ENCODE;
	}

	/**
	 * A zero or negative argument keeps the current value, so a caller can change one setting by
	 * passing 0 for the rest.
	 */
	public void setEncodeParam(int sampleRate, int nChannel, long bitRate,
			int bitsPerSample) {
		if (sampleRate > 0) {
			mSampleRate = sampleRate;
		}
		if (nChannel > 0) {
			mChannel = nChannel;
		}
		if (bitRate > 0) {
			mBitRate = bitRate;
		}

		if (bitsPerSample > 0) {
			mBitsPerSample = bitsPerSample;
		}
	}

	/**
	 * The count is clamped to the array length, and nothing is written for a zero or negative
	 * count.
	 */
	private void write(FileOutputStream fos, byte[] data, int nLen)
			throws IOException {
		if (nLen > 0) {
			fos.write(data, 0, nLen > data.length ? data.length : nLen);
		}

	}

	/**
	 * A null stream raises an IOException, so run's error path deletes the output. At end of file
	 * the result is -1, which ends the encode loop.
	 */
	private int read(FileInputStream fis, byte[] data) throws IOException {
		int nLen = 0;
		if (fis != null) {
			nLen = fis.read(data);
		} else {
			throw new IOException();
		}
		return nLen;
	}

	@Override
	public void run() {
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			AACEncoder.init((int) mBitRate, mChannel, mSampleRate,
					mBitsPerSample);

			if (mCancel) {
				return;
			}
			fis = new FileInputStream(mInPath);
			fos = new FileOutputStream(mOutPath);

			byte[] pcmData = new byte[4096];
			int nLen = read(fis, pcmData);

			// Only the nLen bytes read are encoded, so a short final read passes no stale bytes.
			while (nLen > 0) {
				if (mCancel || Thread.interrupted()) {
					break;
				}
				byte[] aacData = AACEncoder.encode(nLen < pcmData.length ? java.util.Arrays.copyOf(pcmData, nLen) : pcmData);

				// A null result from the encoder stops encoding, but the output written so far is
				// still kept and reported as complete.
				if (aacData != null && !mCancel) {
					write(fos, aacData, aacData.length);
				} else {
					break;
				}
				if (mCancel) {
					break;
				}
				nLen = read(fis, pcmData);
			}
			AACEncoder.uninit();
			notifyComplete();
		} catch (FileNotFoundException e) {
			IOUtility.deleteFileIFExist(mOutPath);
			notifyError(NORMAL_ERR);
			e.printStackTrace();
		} catch (IOException ee) {
			IOUtility.deleteFileIFExist(mOutPath);
			// Out-of-space is recognised only by this exact exception message and is reported as
			// SD_NO_SPACE.
			if ("No space left on device".equalsIgnoreCase(ee.getMessage())) {
				notifyError(AudioRunnable.SD_NO_SPACE);
			} else {
				notifyError(NORMAL_ERR);
			}
			ee.printStackTrace();
		} finally {
			FileHelper.closeInputStreamSilent(fis);
			FileHelper.closeOutputStreamSilent(fos);
		}
	}
}
