/*
 * Wraps a PCM recording as a voice clip and computes its duration from the file size. create()
 * with no arguments measures the existing file at mCurRate and reports completion at once on the
 * calling thread. create(src, target) instead starts an EncodeThread, which copies the source over
 * mPCMFilePath. When mCurRate is not 44100, the thread resamples the copy through a left/right WAV
 * pair, then recomputes the duration at 44100 Hz and notifies the listener. open, readPCM and
 * close stream the PCM file, and cancel sets the flag the thread polls.
 */
package com.iflytek.ui.create.voiceclip;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.WavHeaderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PCMClipOperator extends VoiceClipOperator {

	/**
	 * -1 means not yet computed; create() fills it only then, and isValid requires it to be
	 * positive.
	 */
	private int mDuration = -1;

	private FileInputStream mPCMInputStream;

	private EncodeThread mEncodeThread;

	private boolean mCancel = false;

	private String mLeftPath = null;

	private String mRightPath = null;
	/**
	 * 录音速率
	 */
	private int mCurRate = 16000;

	private String mScrCopyPath;

	private static final long serialVersionUID = 5925058900692681888L;

	public PCMClipOperator(int clipType, String pcmFilePath) {
		super(clipType);
		setPCMFilePath(pcmFilePath);
		mPCMInputStream = null;

		mLeftPath = mPCMFilePath + ".left";
		mRightPath = mPCMFilePath + ".right";

		mClip = new VoiceClip();
		mClip.mPCMFilePath = pcmFilePath;
		mClip.mType = clipType;
	}

	@Override
	public VoiceClip getClip() {
		return mClip;
	}

	@Override
	public void create() throws IOException {
		if (mDuration < 0) {
			File file = new File(mPCMFilePath);
			if (file != null) {
				// Assumes mono 16-bit samples: bytes * 8000 / (rate * 16), so 320,000 bytes at
				// 16000 Hz gives 10000 ms.
				mDuration = (int) (file.length() * 1000 * 8 / (mCurRate * 16));
			}
		}

		if (null != mListener) {
			mListener.onCreateComplete();
		}
	}

	public void setCurRate(int rate) {
		mCurRate = rate;
	}

	/**
	 * 复制录音文件，并在需要时重采样为44100的pcm文件
	 * 
	 * @param srcFiePath
	 *            原始录音文件路径
	 * @param targetFilePath
	 *            目标文件路径
	 */
	public void create(String srcFiePath, String targetFilePath) {
		// targetFilePath is stored as the base class's MP3 path, while the thread writes to
		// mPCMFilePath.
		mScrCopyPath = srcFiePath;
		this.mMP3FilePath = targetFilePath;
		mCancel = false;
		mEncodeThread = new EncodeThread();
		mEncodeThread.start();
	}

	@Override
	public void cancel() {
		mCancel = true;
		if (mEncodeThread != null) {
			mEncodeThread.interrupt();
		}
	}

	@Override
	public void close() throws IOException {
		if (mPCMInputStream != null) {
			mPCMInputStream.close();
		}
		mPCMInputStream = null;
	}

	@Override
	public void open() throws IOException {
		if (mPCMInputStream == null) {
			mPCMInputStream = new FileInputStream(getPCMFilePath());
		}
	}

	@Override
	public int readPCM(byte[] data) throws IOException {
		// Returns -3 when open() has not been called.
		return mPCMInputStream != null ? mPCMInputStream.read(data) : -3;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public boolean isValid() {
		File file = new File(mPCMFilePath);
		return file.exists() && mDuration > 0;
	}

	private void onEncodeSuccess() {
		if (null != mListener) {
			// The clip's duration is copied only when a listener is set.
			mClip.mDuration = mDuration;

			mListener.onCreateComplete();
		}
	}

	private void onEncodeError() {
		if (null != mListener) {
			mListener.onCreateError(VoiceClipOperator.NORMAL_ERR, false);
		}
	}

	public class EncodeThread extends Thread {

		private static final int BUF_SIZE = 4096;

		@Override
		public void run() {
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				byte[] in = new byte[BUF_SIZE];// 复制及处理用的缓冲区
				// With no source path, copying is skipped and the PCM already at mPCMFilePath is
				// processed.
				if (mScrCopyPath != null) {
					File file = new File(mScrCopyPath);
					if (file.exists()) {
						file = new File(mPCMFilePath);
						if (file.exists()) {
							file.delete();
						}
						if (mCancel) {
							return;
						}
						fis = new FileInputStream(mScrCopyPath);
						fos = new FileOutputStream(mPCMFilePath);
						int read = fis.read(in);
						// interrupted() also clears the interrupt flag that cancel() sets.
						while (read > 0 && !mCancel && !interrupted()) {
							fos.write(in, 0, read);
							if (mCancel) {
								break;
							}
							read = fis.read(in);
							if (mCancel) {
								break;
							}
							IFlytekLog.e("clipdebug", "复制进度" + read);
						}
						if (mCancel) {
							fis.close();
							fos.close();
							return;
						} else {
							fis.close();
							fos.close();
						}
					} else {
						// A missing source file ends the thread without any listener callback.
						if (fis != null) {
							fis.close();
						}
						if (fos != null) {
							fos.close();
						}
						return;
					}
				}
				File file = new File(mPCMFilePath);
				// The WAV headers use the application's recording rate, not mCurRate.
				if (mCurRate != 44100) {
					addWavHeader(in, mPCMFilePath, mLeftPath);
					addWavHeader(in, mPCMFilePath, mRightPath);
					if (mCancel) {
						return;
					}
					// The PCM is deleted because resampleStereo writes its result to the same
					// path.
					boolean flag = true;
					if (file.exists()) {
						flag = file.delete();
					}
					if (!flag) {
						deleteFileWhenCancel();
						onDecodeError(VoiceClipOperator.NORMAL_ERR);
						return;
					}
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
					file = new File(mPCMFilePath);
				}
				if (mCancel) {
					return;
				}
				// Assumes 88200 bytes per second (44100 Hz, 16 bits, one channel), so 882,000
				// bytes give 10000 ms.
				mDuration = (int) ((file.length() * 1000 * 8) / (44100 * 16));
				IFlytekLog.e("clipdebug", "录音时间长度：" + mDuration);
				onEncodeSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				deleteFileWhenCancel();
				onEncodeError();
				return;
			}
		}
	}

	private void addWavHeader(byte[] in, String srcPath, String outPath)
			throws FileNotFoundException, Exception, IOException {
		long leftSize;
		long sdSize = SDCardHelper.getSdCardAvailableSize();
		File file1 = new File(srcPath);
		// Needs free space beyond the source plus the 44-byte header; otherwise it clears all
		// three files, reports SD_NO_SPACE and returns normally.
		if (sdSize > file1.length() + 44) {
			FileInputStream leftFis = new FileInputStream(srcPath);
			RandomAccessFile leftRaf = new RandomAccessFile(outPath + ".wav",
					"rw");
			leftSize = file1.length();
			WavHeaderHelper.addWavHeader(leftRaf, (int) leftSize, (short) 1,
					MyApplication.getInstance().getRecRate(), 16);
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
			// The copy is built as outPath.wav and renamed over outPath; if the delete or rename
			// fails, the exception reaches run(), which reports NORMAL_ERR.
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

	private void onSDCardSpaceError() {
		clearFile();
		if (mListener != null) {
			mListener.onCreateError(VoiceClipOperator.SD_NO_SPACE, true);
		}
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

	/**
	 * deleteOnExit removes the files only when the virtual machine exits.
	 */
	private void deleteFileWhenCancel() {
		File file1 = new File(mLeftPath);
		file1.deleteOnExit();
		File file2 = new File(mRightPath);
		file2.deleteOnExit();
		File file3 = new File(mPCMFilePath);
		file3.deleteOnExit();
	}

	/**
	 * Setting mCancel stops the header copy loop, and the error is reported without clearing the
	 * files.
	 */
	private void onDecodeError(int errorType) {
		mCancel = true;
		if (mListener != null) {
			mListener.onCreateError(errorType, false);
		}
	}
}
