/*
 * Runs one voice change on a worker thread and reports the outcome through an
 * OnVoiceChangeListener. start records the paths and type and launches run. Type 8 streams the
 * file through VoiceChanger.addEffect and type 7 hands both paths to VoiceChanger.addEcho. All
 * other types pass a pitch and rate to VoiceChanger.voiceChangeOnFile; that pitch and rate are
 * fixed for some types and derived from the measured average frequency for others. cancel sets a
 * flag that run checks between steps, and a cancelled run ends without any callback.
 */
package com.iflytek.voicechange;

import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * JNI 变声调用线程
 */
public class VoiceChangeThread extends Thread
{
	/**
	 * 回声效果
	 */
	public static final int EFFECT_ECHO = 0;

	/**
	 * 机器人音效
	 */
	public static final int EFFECT_ROBOT = 1;

	/**
	 * Set by the caller's thread in cancel and polled by the worker between steps.
	 */
	private boolean mCancel = false;
	private boolean mFinished = true;
	private String mInPath;
	private String mOutPath;
	private int mVoiceType;
	private SoundParamter mParam;
	private OnVoiceChangeListener mListener;

	/**
	 * 开启变声线程
	 * 
	 * @param inPath
	 *            传入音频文件的绝对路径
	 * @param outPath
	 *            变声后音频文件的绝对路径
	 * @param changeType
	 *            变声类型
	 */
	public void start(String inPath, String outPath, int changeType)
	{
		mInPath = inPath;
		mOutPath = outPath;
		mVoiceType = changeType;
		mParam = new SoundParamter();

		// Thread.start can run only once per thread object. Set the listener beforehand, since the
		// worker reads it when reporting.
		this.start();
	}

	/**
	 * 变声监听
	 * 
	 * @param l
	 *            OnVoiceChangeListener
	 */
	public void setListener(OnVoiceChangeListener l)
	{
		mListener = l;
	}

	/**
	 * 终止变声
	 */
	public void cancel()
	{
		mCancel = true;
		
		// Interrupts and joins only while isFinished reports false; join blocks the caller until
		// run returns.
		if(!isFinished()){
			try
			{
				this.interrupt();
				this.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否结束
	 * 
	 * @return
	 */
	public boolean isFinished()
	{
		synchronized (this)
		{
			return mFinished;
		}
	}

	@Override
	public void run()
	{
		File inFile = new File(mInPath);
		FileInputStream is;
		FileOutputStream os;
		if (!inFile.exists())
		{
			notifyError("未找到录音文件");
			return;
		}

		File outFile = new File(mOutPath);
		try
		{
			is = new FileInputStream(inFile);
			// Opening the output creates or truncates it before branching, even for types whose
			// native call writes to the output path itself.
			os = new FileOutputStream(outFile);

			if (mVoiceType == 8)
			{
				// 机器人音效，逐块处理
				byte[] inBuf = new byte[4096];
				int len = is.read(inBuf);

				int effectType = EFFECT_ROBOT;

				// Loops until read returns -1 or a cancel is seen. Each block, from the file's
				// first byte, is written after addEffect returns, using only its first len bytes.
				while (len > 0 && !mCancel)
				{

					VoiceChanger.addEffect(inBuf, len, effectType);
					if (mCancel)
					{
						break;
					}

					os.write(inBuf, 0, len);
					if (mCancel)
					{
						break;
					}

					len = is.read(inBuf);
				}

			}
			else if (mVoiceType == 7)
			{
				if (!mCancel)
				{
					VoiceChanger.addEcho(mInPath, mOutPath);
				}
			}
			else
			{
				if (mVoiceType == 1)
				{
					mParam.mPitch = 7;
					mParam.mRate = 5;
					mParam.mTempo = 0;
				}
				else if (mVoiceType == 5)
				{
					mParam.mPitch = 0;
					mParam.mRate = 50;
					mParam.mTempo = 0;
				}
				else if (mVoiceType == 6)
				{
					mParam.mPitch = 0;
					mParam.mRate = -50;
					mParam.mTempo = 0;
				}
				else
				// 娃娃音 圣诞老人 老人
				{
					// 变声基频定标
					int freq = VoiceChanger.getAvgFreqParamOnFile(mInPath);
					mParam = buildSoundParam(freq, mVoiceType);
					// A cancel during measurement closes both streams and returns without
					// notifying the listener.
					if (mCancel)
					{
						if (is != null)
						{
							is.close();
						}
						if (os != null)
						{
							os.close();
						}
						return;
					}
					if (is != null)
					{
						is.close();
					}
				}

				if (!mCancel)
				{
					IFlytekLog.e("变声线程", "原始文件长度" + inFile.length());
					int result = VoiceChanger.voiceChangeOnFile(mInPath,
							mOutPath, mParam.mPitch, mParam.mRate);
					IFlytekLog.e("变声线程", "变声数据长度" + result);
					// A negative result from the native call is reported as failure.
					if (result < 0)
					{
						notifyError("音频变声失败");
						is.close();
						os.close();
						return;
					}
				}

			}

			if (is != null)
			{
				is.close();
			}
			if (os != null)
			{
				os.close();
			}

			// Success is reported only when the change was not cancelled.
			if (!mCancel)
			{
				notifySuccess(mOutPath);
			}
			return;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Reached after any IOException, including failure to open either file.
		notifyError("变声失败了~，请重试一下");

	}

	// 通知变声失败
	private void notifyError(String errDesc)
	{
		if (mListener != null)
		{
			mListener.onVoiceChangeError(errDesc);
		}
	}

	// 通知变声成功
	private void notifySuccess(String path)
	{
		// Reports mOutPath; the path argument is not read.
		if (mListener != null)
		{
			mListener.onVoiceChangeSuccess(mOutPath);
		}
	}

	/**
	 * 变声参数计算
	 * 
	 * @param avg
	 *            基频均值
	 * @param targetSoundType
	 *            变声类型
	 * @return
	 */
	private SoundParamter buildSoundParam(float avg, int targetSoundType)
	{
		int rate = 0;
		int pitch = 0;

		SoundParamter param = new SoundParamter();
		param.mTempo = 0;

		// Uses the same semitone rule as SoundPitchSet.buildSoundParam, except that a zero average
		// maps to the type's limit: 15 for type 2 and -10 for type 3.
		switch (targetSoundType)
		{
		case 2:
		{
			// An average of 400 Hz or more also gives pitch 15. An average of 200 Hz gives 12
			// semitones up.
			if (avg != 0 && avg < 400)
			{
				pitch = (int) (Math.log((400.0 / avg)) / Math.log(2) * 12 + 0.5);
			}
			else
			{
				pitch = 15;
			}
			if (pitch > 15)
			{
				pitch = 15;
			}
		}
			break;
		case 3:
		{
			rate = -5;
			if (avg != 0)
			{
				pitch = (int) (Math.log((90.0 / avg)) / Math.log(2) * 12 + 0.5);
			}
			else
			{
				pitch = -10;
			}

			if (pitch < -10)
			{
				pitch = -10;
			}

		}
			break;
		case 4:
		{
			// Only averages above 180 Hz lower the pitch: 360 Hz gives -11.5, cast to -11, with a
			// floor of -15.
			if (avg > 180)
			{
				pitch = (int) (Math.log((180.0 / avg)) / Math.log(2) * 12 + 0.5);
				if (pitch < -15)
				{
					pitch = -15;
				}

			}
		}
			break;
		}

		param.mPitch = pitch;
		param.mRate = rate;
		return param;
	}

	/**
	 * 变声结果监听
	 */
	public interface OnVoiceChangeListener
	{
		/**
		 * 变声成功，返回成功文件地址
		 * 
		 * @param outPath
		 */
		void onVoiceChangeSuccess(String outPath);

		/**
		 * 变声失败，返回失败信息
		 * 
		 * @param errorMsg
		 */
		void onVoiceChangeError(String errorMsg);
	}
}
