/*
 * Reads PCM data from mInPath in 4096-byte chunks, applies an optional equalizer, a fade-in over
 * the leading bytes and a fade-out over the trailing bytes, and writes each chunk to mOutPath. The
 * fade setters convert milliseconds to byte counts from the format passed to the constructor. They
 * must be called before run, and setFadeOutDuration relies on the input size read by the
 * constructor. Byte positions carried across chunks in mCurFadeInPos and mCurReadPos tell each
 * fade where the current chunk falls. The equalizer instance lives only for the duration of run.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.ui.create.equalizer.EqualizerHelper;
import com.iflytek.utility.FileHelper;
import com.iflytek.voicemodel.IOUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FadeAndEqRunnable extends AudioRunnable {

	private int mEqType = 0;
	private long mFadeInLength;
	private long mFadeOutLength;
	private int mSampleRate;
	private int mBitsPerSample;
	private int mChannelCount;
	/**
	 * -1 means no instance; equalizer and unEqualizer act only on a positive handle.
	 */
	private long mEQHandler = -1;
	private long mCurFadeInPos = 0;
	private long mDataLength;
	private long mCurReadPos = 0;
	private long mFadeOutStartPos;

	public FadeAndEqRunnable(String audioFilePath, String outFile,
			int sampleRate, int bitsPerSample, int channelCount,
			OnAudioRunListener listener) {
		super(audioFilePath, outFile, listener);
		mType = AudioRunnable.FADEANDEQ;
		mSampleRate = sampleRate;
		mBitsPerSample = bitsPerSample;
		mChannelCount = channelCount;
		File f = new File(audioFilePath);
		if (f.exists()) {
			// Input size in bytes, fixed at construction; it stays 0 if the file is missing.
			mDataLength = f.length();
		}
	}

	public void setEqType(int eqType) {
		mEqType = eqType;
	}

	public void setFadeInDuration(int ms) {
		if (ms > 0) {
			// Bytes equal ms times rate times bits times channels, divided by 8 bits per byte and
			// 1000 ms per second. Example: 2000 ms at 44100 Hz, 16 bits, 2 channels gives 352,800
			// bytes. The long cast keeps the 2,822,400,000 intermediate from overflowing an int.
			mFadeInLength = (long) ms * mSampleRate * mBitsPerSample * mChannelCount
					/ 8000;
		}
	}

	public void setFadeOutDuration(int ms) {
		if (ms > 0) {
			mFadeOutLength = (long) ms * mSampleRate * mBitsPerSample * mChannelCount
					/ 8000;
			// The fade-out starts that many bytes before the end, e.g. 10,000,000 minus 352,800
			// gives 9,647,200; a fade longer than the file leaves the start at 0.
			if (mDataLength >= mFadeOutLength) {
				mFadeOutStartPos = mDataLength - mFadeOutLength;
			}
		}
	}

	private void write(FileOutputStream fos, byte[] data, int len)
			throws IOException {
		if (len > 0) {
			fos.write(data, 0, len > data.length ? data.length : len);
		}
	}

	private int read(FileInputStream fis, byte[] data) throws IOException {
		if (fis == null) {
			throw new IOException();
		}
		return fis.read(data);
	}

	@Override
	public void run() {

		FileInputStream fis = null;
		FileOutputStream fos = null;

		// Without a valid rate or channel count, run returns with no callback at all.
		if (mSampleRate <= 0 || mChannelCount <= 0) {
			return;
		}

		// Eq type 1 skips creating an instance, so no equalizing happens.
		if (mEqType != 1) {
			Equalizer.init();
			mEQHandler = Equalizer.EqCreateInst(mSampleRate, mChannelCount);
		}

		try {

			if (mCancel) {
				return;
			}

			fis = new FileInputStream(mInPath);
			fos = new FileOutputStream(mOutPath);
			byte[] buffer = new byte[4096];
			// The variable holds the number of bytes read, not a position.
			int offset = read(fis, buffer);

			while (offset > 0 && !mCancel && !Thread.interrupted()) {
				if (mCancel) {
					break;
				}
				// Each step works on buffer in place, and the returned arrays are ignored, so only
				// in-place changes reach the output.
				equalizer(buffer);
				fadeIn(buffer, offset);
				fadeOut(buffer, offset);
				if (buffer != null && !mCancel) {
					write(fos, buffer, offset);
				}
				if (mCancel) {
					break;
				}
				offset = read(fis, buffer);
			}

			// Also reached when the loop stops for cancellation or because the thread was
			// interrupted.
			notifyComplete();

		} catch (FileNotFoundException e) {
			IOUtility.deleteFileIFExist(mOutPath);
			notifyError(AudioRunnable.NORMAL_ERR);
			e.printStackTrace();
		} catch (Exception e) {
			IOUtility.deleteFileIFExist(mOutPath);
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				notifyError(AudioRunnable.SD_NO_SPACE);
			} else {
				notifyError(AudioRunnable.NORMAL_ERR);
			}
			e.printStackTrace();
		} finally {
			// Runs on every path inside the try block, including the early return on cancel.
			unEqualizer();
			FileHelper.closeInputStreamSilent(fis);
			FileHelper.closeOutputStreamSilent(fos);
		}
	}

	private void equalizer(byte[] audioData) throws Exception {
		if (mEQHandler > 0) {
			EqualizerHelper.equalizer(mEQHandler, audioData, mEqType);
		}
	}

	private void unEqualizer() {
		if (mEQHandler > 0) {
			Equalizer.EqDestInst(mEQHandler);
		}
	}

	private byte[] fadeIn(byte[] audioData, int offset) {
		if (audioData != null && audioData.length > 0) {
			if (mFadeInLength > 0 && mCurFadeInPos < mFadeInLength) {
				int i = 0;
				// i becomes the number of this chunk's bytes inside the fade-in. Example: with a
				// 352,800-byte fade, position 350,000 and a 4096-byte read, i is 2,800.
				while (i < offset && (mCurFadeInPos + i < mFadeInLength)) {
					i++;
				}
				FadeInAndFadeOut.fadeProcess(audioData, (int) mCurFadeInPos,
						(int) mFadeInLength,
						1, mChannelCount);
				mCurFadeInPos += i;
			}
		} else {
			audioData = null;
		}
		return audioData;
	}

	private byte[] fadeOut(byte[] audioData, int offset) {
		if (audioData != null && audioData.length > 0) {
			if (mFadeOutLength > 0) {
				// Counts bytes read so far, including this chunk.
				mCurReadPos += offset;
				if (mCurReadPos >= mFadeOutStartPos) {
					// i is how far the read position has passed the fade-out start, and the start
					// advances by that amount. Example: start 9,647,200 and read position
					// 9,650,000 give i = 2,800, a new start of 9,650,000 and 350,000 remaining in
					// a 10,000,000-byte file.
					int i = (int) (mCurReadPos - mFadeOutStartPos);
					FadeInAndFadeOut.fadeProcess(audioData,
							(int) (mDataLength - mFadeOutStartPos),
							(int) (mFadeOutLength),
							2, mChannelCount);
					mFadeOutStartPos += i;
				}
			}
		} else {
			audioData = null;
		}
		return audioData;
	}

}
