/*
 * Estimates the average fundamental frequency of a recorded voice file and turns it into pitch,
 * rate and tempo settings for a target voice type. getSoundParaByJNI passes the raw sample bytes
 * to VoiceChanger.getAvgFreqParam. getSoundPara estimates the frequency in Java by autocorrelation
 * at evenly spaced points, using getCorrCoef to score each candidate lag. Both paths hand the
 * average to buildSoundParam, which measures in semitones how far the average lies from a target
 * frequency. The static lag limits are computed once from the recording rate when the class loads.
 */
package com.iflytek.voicechange;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DataConvert;
import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SoundPitchSet
{
	public final static int EFFECT_ECHO = 0;
	public final static int EFFECT_ROBOT = 1;

	private static int MAX_SEN_POINT = 500000; // 输入句子的最大点数
	private static int MAX_SEARCH_NUM = 100; // 搜索的基频点个数

	/**
	 * The rate is read from the application once at class load, so the derived lag limits stay
	 * fixed even if the recording rate changes later.
	 */
	private static int SAMPLE_RATE = MyApplication.getInstance().getRecRate(); // 采样频率
	/**
	 * These limits are lags in samples. At 16000 Hz this is 533 samples, the period of 30 Hz, and
	 * MAX_F0_POINT is 26, the period of about 615 Hz.
	 */
	private static int MIN_F0_POINT = SAMPLE_RATE / 30; // 最大的基频周期
	private static int MAX_F0_POINT = SAMPLE_RATE / 600; // 最小的基频周期
	private static int mOLPoint = 320; // 相关系数计算区间

	/**
	 * 调用JNI，获取音调因子
	 * 
	 * @param inFilePath
	 * @param targetSoundType
	 * @return
	 */
	public static SoundParamter getSoundParaByJNI(String inFilePath,
			int targetSoundType)
	{
		SoundParamter param = new SoundParamter();
		param.mPitch = 0;
		param.mRate = 0;
		param.mTempo = 0;
		// Types 1, 5 and 6 get fixed settings without reading the file. Other types use the
		// measured frequency, and stay all zero if the file can't be read or the value is not
		// positive.
		if (targetSoundType == 1)
		{
			param.mPitch = 7;
			param.mRate = 5;
			param.mTempo = 0;
		}
		else if (targetSoundType == 5)
		{
			param.mPitch = 0;
			param.mRate = 5;
			param.mTempo = 0;
		}
		else if (targetSoundType == 6)
		{
			param.mPitch = 0;
			param.mRate = -5;
			param.mTempo = 0;
		}
		else
		{
			try
			{
				FileInputStream is = new FileInputStream((new File(inFilePath)));
				int len = is.available();

				byte senWavBuf[] = null;
				if (inFilePath.endsWith(".wav"))
				{
					// For .wav paths the 44-byte header is skipped and the buffer is sized 88
					// bytes below available(), so the last 44 bytes are not read.
					len -= 88;
					is.skip(44);
				}
				senWavBuf = new byte[len];
				is.read(senWavBuf);

				float fAvgF0 = VoiceChanger.getAvgFreqParam(senWavBuf, len);
				IFlytekLog.e("liangma", "jni计算的音分：" + fAvgF0);

				if (fAvgF0 > 0)
				{
					param = buildSoundParam(fAvgF0, targetSoundType);
				}
				is.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return param;
	}

	public static SoundParamter getSoundPara(String inFilePath,
			int targetSoundType)
	{

		SoundParamter param = new SoundParamter();
		// Here type 3 is fixed at pitch 7 with no rate change; types outside 2 to 4 end with zero
		// pitch and rate.
		if (targetSoundType == 3)
		{
			param.mPitch = 7;
			param.mRate = 0;
			param.mTempo = 0;
		}
		else
		{
			int iAvgF0Point; // 总的基频点数
			float pcentF0[] = new float[MAX_SEARCH_NUM]; // 各个点的基频估计值
			try
			{
				FileInputStream is = new FileInputStream((new File(inFilePath)));
				int len = is.available();

				byte senWavBuf[] = null;
				if (inFilePath.endsWith(".wav"))
				{
					len -= 88;
					is.skip(44);
				}
				senWavBuf = new byte[len];
				short[] senWavShort = new short[len / 2 + 1];
				is.read(senWavBuf);
				is.close();

				float pTempSenF0[] = new float[MAX_SEN_POINT];
				int i, j, k;
				int nTrue;
				double MaxR, Post, temp;
				float fAvgF0, fTemp;

				iAvgF0Point = 0;
				MaxR = 0.0;
				Post = 0.0;

				// 把2个byte合成为一个short数据
				k = 0;
				nTrue = len;
				senWavShort = DataConvert.byte2short(senWavBuf, nTrue,
						senWavShort);
				senWavBuf = null;
				// From here on, nTrue counts 16-bit samples rather than bytes.
				nTrue = len / 2;

				// 共寻找MAX_SEARCH_NUM个点
				for (i = 0; i < MAX_SEARCH_NUM; i++)
				{
					MaxR = 0.0;
					Post = 0.0;
					// Search points are spread evenly: with 32000 samples they fall at 320, 640,
					// and so on up to 32000.
					k = (i + 1) * nTrue / MAX_SEARCH_NUM; // 当前的搜索点
					// getCorrCoef reads up to mOLPoint samples past k plus the largest lag, so
					// points near the end, including the last one, are skipped.
					if (k + mOLPoint + MIN_F0_POINT >= nTrue)
					{ // 后面数据长度不够
						pTempSenF0[i] = 0;
					}
					else
					{

						// 在基频范围内做搜索
						for (j = MAX_F0_POINT; j < MIN_F0_POINT; j++)
						{
							temp = getCorrCoef(mOLPoint, senWavShort,
									senWavShort, k, k + j);
							if (temp > MaxR)
							{
								Post = j; // 记录相关系数最大位置
								MaxR = temp;
							}
						}
					}
					// MaxR and Post are reset per point, so a skipped point keeps MaxR at 0 and
					// is treated as invalid.
					if (MaxR > 0.4)
					{
						// Converts the best lag to a frequency: a lag of 100 at 16000 Hz gives 160
						// Hz.
						pcentF0[i] = (float) SAMPLE_RATE / (float) Post;
						temp = 0;
						// 计算平均短时能量
						for (j = 0; j < mOLPoint; j++)
						{
							if (k + j >= senWavShort.length)
							{
								break;
							}
							temp += Math.abs(senWavShort[k + j]);
						}
						// 计算平均短时能量
						temp = temp / mOLPoint;
						if (temp < 500) // 如果短时能量过小，就认为是静音段
						{
							pcentF0[i] = 0.0f;

						}
					}
					else
					{
						pcentF0[i] = 0.0f; // 本次无效估计
					}
				}
				// 求平均基频并筛选进行重新平均
				j = 0;
				fTemp = 0.0f;
				for (i = 0; i < MAX_SEARCH_NUM; i++)
				{
					if (pcentF0[i] > 0.01)
					{
						j++;
						fTemp += pcentF0[i];
					}
				}
				// If no point was valid, j is 0 and the mean is NaN. Every test below then fails,
				// and fAvgF0 ends as 0/0, also NaN.
				fTemp /= j;
				iAvgF0Point = 0;
				fAvgF0 = 0.0f;
				for (i = 0; i < MAX_SEARCH_NUM; i++)
				{
					// Keeps only estimates strictly between half and twice the first mean. With a
					// mean of 200 Hz, only values in (100, 400) count.
					if (pcentF0[i] > 0.01 && pcentF0[i] > 0.5 * fTemp
							&& pcentF0[i] < 2.0 * fTemp)
					{
						iAvgF0Point++;
						fAvgF0 += pcentF0[i];
					}
					else
					{
						pcentF0[i] = 0.0f;
					}
				}
				fAvgF0 /= iAvgF0Point;

				param = buildSoundParam(fAvgF0, targetSoundType);

				IFlytekLog.e("liangma", "java计算的音分" + fAvgF0);
				IFlytekLog.e("liangma", "基频点数目：" + iAvgF0Point);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return param;
	}

	/**
	 * 计算变声参数
	 * 
	 * @param avg
	 *            基频
	 * @param targetSoundType
	 *            变声类型
	 * @return
	 */
	private static SoundParamter buildSoundParam(float avg, int targetSoundType)
	{
		int rate = 0;
		int pitch = 0;

		SoundParamter param = new SoundParamter();
		param.mTempo = 0;

		// Pitch is 12*log2(target/avg) plus 0.5, cast to int, which truncates toward zero. Types
		// 2, 3 and 4 aim at 400, 90 and 180 Hz, and any other type keeps zero pitch and rate.
		switch (targetSoundType)
		{
		case 2:
		{
			IFlytekLog.e("liangma",
					"娃娃音" + Math.log((400.0 / avg)) / Math.log(2));
			// At 200 Hz this gives 12.5, cast to 12 semitones up, capped at 15. There is no lower
			// bound, so averages above 400 Hz give a negative pitch.
			pitch = (int) (Math.log((400.0 / avg)) / Math.log(2) * 12 + 0.5);

			if (pitch > 15)
			{
				pitch = 15;
			}
		}
			break;
		case 3:
		{
			rate = -5;
			IFlytekLog.e("liangma",
					"圣诞老人" + Math.log((90.0 / avg)) / Math.log(2));
			// At 180 Hz this gives -12 + 0.5 = -11.5, cast to -11. Any result below -10 is raised
			// to -10.
			pitch = (int) (Math.log((90.0 / avg)) / Math.log(2) * 12 + 0.5);
			if (pitch < -10)
			{
				pitch = -10;
			}

		}
			break;
		case 4:
		{
			// Averages of 180 Hz or less leave pitch at 0, so this type only lowers the voice, by
			// at most 15 semitones.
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

	private static double getCorrCoef(int samplen, short[] s1, short[] s2,
			int p1, int p2)
	{
		int i;
		double r12, r11, r22;
		r12 = 0;
		r11 = 0;
		r22 = 0;
		// Each short product is formed as an int, which holds it without overflow, before joining
		// the double sums.
		for (i = 0; i < samplen; i++)
		{
			r12 = s1[i + p1] * s2[i + p2] + r12;
			r11 = s1[i + p1] * s1[i + p1] + r11;
			r22 = s2[i + p2] * s2[i + p2] + r22;

		}
		// The result lies between -1 and 1. If either window is all zeros, this is 0/0 and yields
		// NaN, which never passes the caller's greater-than test.
		r12 /= Math.sqrt(r11 * r22);
		return r12;

	}

}
