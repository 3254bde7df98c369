/*
 * Decodes a local MP3 into a PCM file on a background DecodeThread and, for clips of up to one
 * minute, converts it to 44100 Hz through a left/right WAV pair and the stereo resampler. create()
 * starts the thread. It parses the header, checks free storage, decodes in 4096-byte chunks and
 * reports progress as 10, then up to 80, then 100, before calling the base listener. cancel() sets
 * the shared mCancel flag, which the thread polls between steps. Any decode error also sets it,
 * which silences later progress. Longer clips are left at their source format and flagged for
 * cutting.
 */
package com.iflytek.ui.create.voiceclip;

import android.content.Context;
import android.media.AudioFormat;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.codec.MP3DecoderWrapper;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.player.streamplayer.MP3FileParser;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.WavHeaderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LocalClipOperator extends VoiceClipOperator {

	public static interface OnLocalAudioProgressListener {
		public void onLocalAudioProgress(int progress);
	}

	private Context mContext;

	private String mSrcMp3FilePath = null;

	private DecodeThread mDecodeThread;

	private String mLeftPath = null;

	private String mRightPath = null;

	/**
	 * Polled by DecodeThread between steps, set by cancel() and onDecodeError, and checked by
	 * notifyProgress.
	 */
	private boolean mCancel = false;

	/**
	 * Starts true from the constructor, is set from the parsed header, and is cleared after a
	 * successful resample, which changes what getLeftPath returns.
	 */
	private boolean mNeedResample = false;

	private boolean mStereo = false;

	/** 是否超过1分钟，需要截取 **/
	private boolean mNeedCut = false;

	/** mp3解码出来的原始时长 **/
	private int mSrcDuration = 0;

	/** 实际声道数 **/
	private int mChannel = 1;// 大于或等于双声道置为2

	/** 预估进度条 **/
	private long mMeasureSize = 0;

	private OnLocalAudioProgressListener mLocalAudioProgressListener;

	private boolean mIsAssetSrc = false;

	private String mAssetName;

	private AudioParam mAudioParam;

	private class DecodeThread extends Thread {
		@Override
		public void run() {
			int inSize = 4096; // decode处理的buffer长度
			byte[] in = new byte[inSize];
			try {
				// 判断解压后是否有足够的空间保存,并预估进度
				File file = new File(mSrcMp3FilePath);

				MP3FileParser parser = new MP3FileParser();
				mAudioParam = parser.parseAudioData(file);
				if (null == mAudioParam) {
					onDecodeError(VoiceClipOperator.FORMAT_UNKNOWN);
					return;
				}
				// A source that is not mono is marked as needing a split and resample,
				// and doubles the channel factor used for the size and duration math.
				if (mAudioParam.getChannel() != AudioFormat.CHANNEL_CONFIGURATION_MONO) {
					mStereo = true;
					mChannel = 2;
					mNeedResample = true;
				}
				// A sample rate other than 44100 also forces a resample.
				if (mStereo || mAudioParam.getSampleRate() != 44100) {
					mNeedResample = true;
				} else {
					mNeedResample = false;
				}
				notifyProgress(10);
				long sdSize = SDCardHelper.getSdCardAvailableSize();
				// ratio is 1 for mono and 2 otherwise, so a stereo source needs twice the
				// estimated space.
				int ratio = getChannel();// 内存容量/解压后文件的比率
				// 1024 / 85 is integer division and equals 12, so a 1,000,000-byte MP3 is
				// estimated at 12,000,000 PCM bytes; calcProgress also divides by this estimate.
				mMeasureSize = file.length() * (1024 / 85); // 预估大小,12~13间
				if (sdSize <= mMeasureSize * ratio) {
					onSDCardSpaceError();
					return;
				}
				if (mCancel) {
					deleteFileWhenCancel();
					return;
				}
				MP3DecoderWrapper decoder = new MP3DecoderWrapper();
				RandomAccessFile out = new RandomAccessFile(mPCMFilePath, "rw");
				int outSize = decoder.getRecommandedOutputBufferSize(inSize);
				FileInputStream input = new FileInputStream(file);
				byte[] output = new byte[outSize];
				int read = input.read(in);
				float totalWritten = 0;
				while (read > 0 && !mCancel) {
					// A return of -1 means the stream could not be decoded; a count from 1 up to
					// output.length is appended to the file.
					int writtenLen = decoder.decode(in, read, output, false);
					if (writtenLen == -1) {
						onDecodeError(VoiceClipOperator.FORMAT_UNKNOWN);
						if (input != null) {
							input.close();
						}
						if (out != null) {
							out.close();
						}
						return;
					}
					if (mCancel) {
						break;
					}
					if (writtenLen > 0 && writtenLen <= output.length) {
						out.seek(out.length());
						out.write(output, 0, writtenLen);
					}
					if (mCancel) {
						break;
					}
					totalWritten += writtenLen;
					notifyProgress(calcProgress(totalWritten));

					read = input.read(in);
				}
				decoder.release();
				// An empty PCM, including a cancel before any output, is reported as NORMAL_ERR.
				if (out.length() <= 0) {
					if (input != null) {
						input.close();
					}
					if (out != null) {
						out.close();
					}
					onDecodeError(VoiceClipOperator.NORMAL_ERR);
					deleteFileWhenCancel();
					return;
				} else {
					if (input != null) {
						input.close();
					}
					if (out != null) {
						out.close();
					}
					if (mCancel) {
						deleteFileWhenCancel();
						return;
					}
					mSrcDuration = calcDuration();
					mClip.mDuration = mSrcDuration;
					// Up to 60000 ms the PCM is resampled here; longer clips skip this, keep their
					// source AudioParam in the clip and are marked for cutting.
					if (mSrcDuration <= 60 * 1000) {
						mNeedCut = false;
						if (mNeedResample) {
							File fTmp = new File(mPCMFilePath);
							if (mStereo) {
								if (!fTmp.exists() || fTmp.length() <= 0) {
									onDecodeError(VoiceClipOperator.NORMAL_ERR);
								}
								if (mCancel) {
									fTmp.delete();
									deleteFileWhenCancel();
									return;
								}
								// Splits the interleaved stereo PCM into the left and right files;
								// a nonzero return is an error.
								int nRet = MP3DecoderEx.divideStereoPcm(
										mPCMFilePath, mLeftPath, mRightPath, 0,
										(int) fTmp.length());
								if (nRet != 0) {
									onDecodeError(VoiceClipOperator.NORMAL_ERR);
									return;
								}
								// Each header call reads its own channel file.
								addWavHeader(in, mLeftPath, mLeftPath);
								addWavHeader(in, mRightPath, mRightPath);
							} else {
								if (mCancel) {
									fTmp.delete();
									deleteFileWhenCancel();
									return;
								}
								// For a mono source both channel files get the same PCM, so the
								// resampler receives two identical channels.
								addWavHeader(in, mPCMFilePath, mLeftPath);
								addWavHeader(in, mPCMFilePath, mRightPath);
							}
							// The decoded PCM is deleted first because resampleStereo writes to
							// the same path; if the delete fails, the run aborts.
							boolean flag = true;
							if (fTmp.exists()) {
								flag = fTmp.delete();
							}
							if (!flag) {
								deleteFileWhenCancel();
								onDecodeError(VoiceClipOperator.NORMAL_ERR);
								return;
							}
							if (mCancel) {
								deleteFileWhenCancel();
								return;
							}
							// Merges the two WAV files into mPCMFilePath at 44100 Hz; a nonzero
							// return marks the files for deletion and reports NORMAL_ERR.
							int nRet = AudioResample.resampleStereo(mLeftPath,
									mRightPath, 44100, mPCMFilePath);
							if (nRet != 0) {
								deleteFileWhenCancel();
								onDecodeError(VoiceClipOperator.NORMAL_ERR);
								return;
							}
							File file1 = new File(mLeftPath);
							if (file1.exists()) {
								file1.delete();
							}
							File file2 = new File(mRightPath);
							if (file2.exists()) {
								file2.delete();
							}
							if (input != null) {
								input.close();
							}
							mNeedResample = false;
						}
					} else {
						mClip.mAudioParam = mAudioParam;
						mNeedCut = true;
					}
					if (mCancel) {
						return;
					}
					notifyProgress(100);
					onDecodeComplete();
					return;
				}
			} catch (IOException e) {
				// A full device is recognised only by this exact message; that case clears the
				// files and reports SD_NO_SPACE with true, while other I/O errors report
				// NORMAL_ERR.
				if ("No space left on device"
						.equalsIgnoreCase(e.getMessage())) {
					onSDCardSpaceError();
				} else {
					onDecodeError(VoiceClipOperator.NORMAL_ERR);
				}
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				onDecodeError(VoiceClipOperator.NORMAL_ERR);
			}
		}

		/**
		 * srcPath may equal outPath because the header and copy go to outPath.wav first, which
		 * then replaces outPath.
		 */
		private void addWavHeader(byte[] in, String srcPath, String outPath)
				throws FileNotFoundException, Exception, IOException {
			long leftSize;
			long sdSize = SDCardHelper.getSdCardAvailableSize();
			File file1 = new File(srcPath);
			// Needs free space beyond the source plus the 44-byte header; otherwise it reports
			// SD_NO_SPACE and returns normally instead of throwing.
			if (sdSize > file1.length() + 44) {
				FileInputStream leftFis = new FileInputStream(srcPath);
				RandomAccessFile leftRaf = new RandomAccessFile(outPath + ".wav",
						"rw");
				leftSize = file1.length();
				// The header gives the source's length and is written as mono, 16 bit.
				WavHeaderHelper.addWavHeader(leftRaf, (int) leftSize, (short) 1,
						mAudioParam.getSampleRate(), 16);
				int read = leftFis.read(in);
				while (read > 0 && !mCancel) {
					leftRaf.seek(leftRaf.length());
					leftRaf.write(in, 0, read);
					if (mCancel) {
						break;
					}
					read = leftFis.read(in);
				}
				leftFis.close();
				leftRaf.close();
				// If deleting outPath or renaming fails, the IOException reaches run(), which
				// reports NORMAL_ERR.
				file1 = new File(outPath + ".wav");
				File file2 = new File(outPath);
				boolean rst = true;
				if (file2.exists()) {
					rst = file2.delete();
					if (rst) {
						rst = file1.renameTo(file2);
					}
				} else {
					rst = file1.renameTo(file2);
				}
				if (!rst) {
					throw new IOException();
				}
			} else {
				onSDCardSpaceError();
				return;
			}
		}
	}

	public void setProgressListener(OnLocalAudioProgressListener l) {
		mLocalAudioProgressListener = l;
	}

	public void setAssetSrc(String assetName) {
		if (assetName != null) {
			mIsAssetSrc = true;
			mAssetName = assetName;
		}
	}

	/**
	 * localAudioName selects the PCM path through FolderMgr, and the .left and .right paths derive
	 * from it. clearFile removes any leftovers at those three paths.
	 */
	public LocalClipOperator(Context context, String localAudioName,
			String path, int srcType) {
		super(srcType);
		mClip = new VoiceClip();
		mClip.mType = srcType;
		this.mContext = context;
		mSrcMp3FilePath = path;
		mPCMFilePath = FolderMgr.getInstance().getVoiceClipPcmFilePath(
				localAudioName);
		mClip.mPCMFilePath = mPCMFilePath;
		mLeftPath = mPCMFilePath + ".left";
		mRightPath = mPCMFilePath + ".right";

		mNeedResample = true;
		clearFile();
	}

	@Override
	public void create() {
		mCancel = false;
		mDecodeThread = new DecodeThread();
		mDecodeThread.start();
	}

	@Override
	public void cancel() {
		if (mDecodeThread != null) {
			mCancel = true;
			mDecodeThread.interrupt();
		}
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	public void open() throws IOException {
	}

	/**
	 * Always returns -1; this operator produces files, not a readable stream.
	 */
	@Override
	public int readPCM(byte[] data) throws IOException {
		return -1;
	}

	@Override
	public int getDuration() {
		return mSrcDuration;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public VoiceClip getClip() {
		return mClip;
	}

	private void onDecodeComplete() {
		if (mListener != null) {
			mListener.onCreateComplete();
		}
	}

	/**
	 * The listener's second argument is false here and true only for the storage error.
	 */
	private void onDecodeError(int errorType) {
		mCancel = true;
		if (mListener != null) {
			mListener.onCreateError(errorType, false);
		}
	}

	private void onSDCardSpaceError() {
		clearFile();
		if (mListener != null) {
			mListener.onCreateError(VoiceClipOperator.SD_NO_SPACE, true);
		}
	}

	/**
	 * 根据pcm文件的长度算出音频时长
	 */
	private int calcDuration() {
		// ms = bytes * 8000 / (rate * 16 * channel); for example, 1,411,200 bytes at 44100 Hz mono
		// gives 1411200 * 8000 / 705600 = 16000.
		File file = new File(mPCMFilePath);
		float len = file.length();
		int channel = getChannel();
		return (int) (len * 1000 * 8 / ((mAudioParam.getSampleRate()) * 16 * channel));

	}

	public String getLeftPath() {
		// The PCM file itself is returned only for a mono 44100 Hz clip, or one already resampled,
		// that is not marked for cutting.
		if (!isNeedResmaple() && !mNeedCut) {
			// PCM文件
			return mPCMFilePath;
		} else {
			return mLeftPath;
		}
	}

	public String getRightPath() {
		return mRightPath;
	}

	public boolean isNeedResmaple() {
		return mNeedResample;
	}

	public boolean isStereo() {
		return mStereo;
	}

	private void clearFile() {
		File file1 = new File(mLeftPath);
		if (file1.exists()) {
			file1.delete();
		}
		File file2 = new File(mRightPath);
		if (file2.exists()) {
			file2.delete();
		}
		File file3 = new File(mPCMFilePath);
		if (file3.exists()) {
			file3.delete();
		}
	}

	public AudioParam getAudioParam() {
		return mAudioParam;
	}

	public boolean isNeedCut() {
		// Derived from the decoded duration rather than mNeedCut, so it is false until
		// calcDuration has run.
		return mSrcDuration > 60 * 1000;
	}

	private int calcProgress(float totalWritten) {
		// For example, 6,000,000 of 12,000,000 estimated bytes gives 40; output larger than the
		// estimate is capped at 80.
		int rst = (int) (totalWritten / (float) mMeasureSize * 80);
		if (rst > 80) {
			rst = 80;
		}
		return rst;
	}

	public void notifyProgress(int progress) {
		if (mCancel) {
			return;
		} else if (mLocalAudioProgressListener != null) {
			mLocalAudioProgressListener.onLocalAudioProgress(progress);
		}
	}

	public int getChannel() {
		return mChannel;
	}

	/**
	 * deleteOnExit only marks the files for removal when the virtual machine exits; until then
	 * they stay on disk.
	 */
	private void deleteFileWhenCancel() {
		File file1 = new File(mLeftPath);
		file1.deleteOnExit();
		File file2 = new File(mRightPath);
		file2.deleteOnExit();
		File file3 = new File(mPCMFilePath);
		file3.deleteOnExit();
	}

}
