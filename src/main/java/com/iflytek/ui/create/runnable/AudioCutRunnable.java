/*
 * Cuts a byte range out of a 16-bit PCM file. When the source is stereo or not at 44100 Hz, it
 * also resamples the cut to 44100 Hz. The constructor turns millisecond times into byte offsets
 * aligned to whole sample frames. run then either copies that range directly with normalCut or
 * goes through cutAndResample. That path writes the range into left and right temporary PCM files,
 * gives each a WAV header and hands both to AudioResample. Cancellation is checked between steps,
 * and the temporary files are removed at the end.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.WavHeaderHelper;
import com.iflytek.voicemodel.IOUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 描述 裁剪PCM音频，必要时重采样
 */
public class AudioCutRunnable extends AudioRunnable {
	// in bytes (wave file type)
	private int mStartPos;
	// in bytes (wave file type)
	private int mEndPos;
	// for resample
	private int mSampleRate;
	// open for support stereo
	private int mChannelCount;
	// 是否要重采样（立体声或采样率不是44100的情况）
	private boolean mNeedResample = false;

	/**
	 * Offset = seconds * rate * 2 bytes * channels, stepped down to a frame boundary. For example,
	 * 3 ms of stereo at 44100 Hz gives 529.2, which truncates to 529 and steps down to 528.
	 */
	public AudioCutRunnable(String inPath, String outPath,
			OnAudioRunListener lis, int startTime, int endTime,
			int nchannel_count, int nsample_rate) {
		super(inPath, outPath, lis);
		mType = AudioRunnable.CUT;
		mChannelCount = nchannel_count;
		mSampleRate = nsample_rate;

		// A 44100 Hz stereo source also takes the resample path, because only that path splits the
		// channels.
		if (mChannelCount > 1 || nsample_rate != STANDARD_RATE) {
			mNeedResample = true;
		}

		// startTime as ms of PCM
		int temp = (int) ((startTime / 1000.0) * mSampleRate * (16 / 8.0) * mChannelCount);
		mStartPos = temp;
		// align to 16bits * mChannelCount
		while (mStartPos % (mChannelCount * 2) != 0) {
			mStartPos--;
		}

		// endTime as ms of PCM
		temp = (int) ((endTime / 1000.0) * mSampleRate * (16 / 8.0) * mChannelCount);
		mEndPos = temp;
		// align to 16bits * mChannelCount
		while (mEndPos % (mChannelCount * 2) != 0)
			mEndPos--;
	}

	public void setNeedResample(boolean bNeed) {
		mNeedResample = bNeed;
	}

	private void deleteFile(String path) {
		IOUtility.deleteFileIFExist(path);
	}

	@Override
	public void run() {
		// Any earlier output is removed first, so a failed run leaves no stale file at the output
		// path.
		deleteFile(mOutPath);

		if (mNeedResample) {
			cutAndResample();
		} else {
			normalCut(mInPath, mOutPath, true);
		}
	}

	private void cutAndResample() {
		final boolean isStereoCut = mChannelCount == 2 ? true : false;

		// For mono input, both temporary files receive the same cut, so the resampler gets
		// identical left and right channels.
		String left = mOutPath + "lc";
		String right = mOutPath + "rc";
		if (isStereoCut) {
			int nRet = MP3DecoderEx.divideStereoPcm(mInPath, left, right,
					mStartPos, mEndPos);
			if (nRet != 0) {
				notifyError(AudioRunnable.NORMAL_ERR);
				return;
			}
		} else {
			// A failed left cut does not stop the job here; the missing file is caught by the
			// existence check further down.
			final boolean leftOk = normalCut(mInPath, left, false);

			if (!leftOk) {
				deleteFile(left);
			}

			if (mCancel) {
				return;
			}

			final boolean rightOk = normalCut(mInPath, right, false);

			if (!rightOk) {
				return;
			}
		}

		// add wave header
		byte[] buffer = new byte[BUF_SIZE];
		try {
			addWavHeader(buffer, left);

			if (mCancel) {
				return;
			}

			addWavHeader(buffer, right);

			if (mCancel) {
				return;
			}

			// do the resample before user process this file
			File lF = new File(left);
			File rF = new File(right);

			if (!lF.exists() || !rF.exists()) {
				notifyError(AudioRunnable.NORMAL_ERR);
				return;
			}

			// Both channel files are resampled to 44100 Hz and combined into mOutPath. On success,
			// the source file is deleted after completion has been reported.
			int nRet = AudioResample.resampleStereo(left, right, STANDARD_RATE,
					mOutPath);
			if (nRet != 0) {
				notifyError(AudioRunnable.NORMAL_ERR);
				return;
			} else {
				// notify user the out file
				notifyComplete();
				// for not occupy too mach spaces
				deleteFile(mInPath);
			}
		} catch (IOException ee) {
			deleteFile(mOutPath);
			if ("No space left on device".equalsIgnoreCase(ee.getMessage())) {
				notifyError(AudioRunnable.SD_NO_SPACE);
			} else {
				ee.printStackTrace();
				notifyError(AudioRunnable.NORMAL_ERR);
			}
		} catch (Exception e) {
			deleteFile(mOutPath);
			e.printStackTrace();
			notifyError(AudioRunnable.NORMAL_ERR);
		} finally {
			// A cancel, including one set by addWavHeader when space runs short, discards any
			// partial output. The temporary channel files are removed in every case.
			if (mCancel) {
				deleteFile(mOutPath);
			}
			deleteFile(right);
			deleteFile(left);
		}
	}

	private boolean normalCut(String inPath, String outPath, boolean bNotify) {
		if (!isParamsValid()) {
			notifyError(AudioRunnable.NORMAL_ERR);
			return false;
		}

		if (mCancel) {
			return true;
		}

		try {
			FileInputStream instream = new FileInputStream(inPath);
			// available() serves as the file size here. An end position beyond it is clamped to
			// the file length, and this change to mEndPos carries over to a following cut.
			int totalPos = instream.available();
			if (mStartPos > totalPos) {
				instream.close();
				notifyError(AudioRunnable.NORMAL_ERR);
				return false;
			}
			if (mEndPos > totalPos) {
				mEndPos = totalPos;
			}
			{
				FileOutputStream outStream = new FileOutputStream(outPath);
				if (mEndPos > mStartPos) {
					int needWrite = mEndPos - mStartPos;
					int wroteLen = 0;
					// Skips to the start offset, then copies the range in chunks of at most
					// BUF_SIZE bytes.
					instream.skip(mStartPos);
					byte[] buffer = new byte[BUF_SIZE];
					// Reads until needWrite bytes are written, never past the end position.
					do {
						int availLen = Math.min(instream.available(), needWrite - wroteLen);
						if (availLen > 0 && !mCancel) {
							// This branch runs only when more than BUF_SIZE bytes remain, so a
							// full-buffer read cannot pass the end position. The other branch
							// reads exactly the remaining count.
							if (availLen > BUF_SIZE) {
								int length = instream.read(buffer);
								outStream.write(buffer, 0, length);
								wroteLen += length;
							} else {
								instream.read(buffer, 0, availLen);
								outStream.write(buffer, 0, availLen);
								wroteLen += availLen;
							}
						} else {
							break;
						}
					} while (wroteLen < needWrite);
					instream.close();
					outStream.close();
					if (mCancel) {
						return false;
					}

					if (bNotify) {
						notifyComplete();
					}

					return true;
				} else {
					notifyError(AudioRunnable.NORMAL_ERR);
					instream.close();
					outStream.close();
					return false;
				}
			}
		} catch (IOException ee) {
			if ("No space left on device".equalsIgnoreCase(ee.getMessage())) {
				notifyError(AudioRunnable.SD_NO_SPACE);
			} else {
				notifyError(AudioRunnable.NORMAL_ERR);
			}
			ee.printStackTrace();
			return false;
		} catch (Exception e) {
			notifyError(AudioRunnable.NORMAL_ERR);
			return false;
		}
	}

	/**
	 * Needs free space for the PCM data plus the 44-byte header, which describes one channel at
	 * mSampleRate and 16 bits. The data is appended after the header in a ".wav" sibling file,
	 * which then replaces the PCM file under its original name. Without enough space, it reports
	 * SD_NO_SPACE and sets mCancel so that cutAndResample stops.
	 */
	private void addWavHeader(byte[] buffer, String pcmFileName)
			throws FileNotFoundException, Exception, IOException {
		long sdCardAvailSize = SDCardHelper.getSdCardAvailableSize();
		File tempfile = new File(pcmFileName);
		long needSpace = tempfile.length() + 44;
		if (sdCardAvailSize > needSpace){
			FileInputStream instream = new FileInputStream(pcmFileName);
			RandomAccessFile outfile = new RandomAccessFile(pcmFileName
					+ ".wav", "rw");
			int length = 0;
			WavHeaderHelper.addWavHeader(outfile, (int) tempfile.length(),
					1, mSampleRate, 16);
			while ((length = instream.read(buffer)) > 0 && !mCancel) {
				outfile.seek(outfile.length());
				outfile.write(buffer, 0, length);
				if (mCancel) {
					break;
				}
			}
			instream.close();
			outfile.close();
			File waveFile = new File(pcmFileName + ".wav");
			tempfile.delete();
			waveFile.renameTo(tempfile);
		} else {
			notifyError(AudioRunnable.SD_NO_SPACE);
			mCancel = true;
		}
	}

	/**
	 * Rejects blank paths, negative positions and an empty or reversed range.
	 */
	private boolean isParamsValid() {
		if (StringUtil.isEmptyOrWhiteBlack(mInPath)
				|| StringUtil.isEmptyOrWhiteBlack(mOutPath)) {
			return false;
		}

		if (mStartPos < 0 || mEndPos < 0) {
			return false;
		}

		if (mEndPos <= mStartPos) {
			return false;
		}
		return true;
	}
}
