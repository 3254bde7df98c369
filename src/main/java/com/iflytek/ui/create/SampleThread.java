/*
 * Reads a coarse waveform from an audio file on its own thread by taking single bytes at evenly
 * spaced offsets, then hands the byte array to an OnSampleListener. start(path, duration, width)
 * sets the inputs and starts the thread; cancel sets a flag that stops the loop and suppresses
 * every callback.
 */
package com.iflytek.ui.create;

import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 波形采样线程
 */
public class SampleThread extends Thread
{

	public interface OnSampleListener
	{
		void onSampleComplete(byte[] buf);

		void onSampleError();
	}

	private int mDuration;

	private int mWidth;

	private String mPath;

	private boolean mCancel;

	private OnSampleListener mListener;

	public void start(String path, int duration, int width)
	{
		mPath = path;
		mDuration = duration;
		mWidth = width;
		start();
	}

	public void setListener(OnSampleListener listener)
	{
		mListener = listener;
	}

	public void cancel()
	{
		mCancel = true;
		interrupt();
	}

	public void run()
	{
		File f = new File(mPath);
		if (!f.exists())
		{
			IFlytekLog.e("samplethread", "file not found");
			notifyError();
			return;
		}
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(f);
			float len = (float) f.length();
			// Whole seconds of the duration, divided by 30 and scaled by mWidth, give the sample
			// count: a duration of 90000 ms with mWidth 300 gives 3.0 and 900 samples, so a
			// 1,800,000-byte file is read one byte after every 2000 skipped.
			float time = (mDuration / 1000) / 30.0f;
			int width = (int) (mWidth * time);
			// 每个采样点之间跳过的字节数
			long divider = (int) (len / width);
			byte[] buf = new byte[width];
			IFlytekLog.e("fgtian2", "len=" + len);
			IFlytekLog.e("fgtian2", "width=" + width);
			// When the file has fewer bytes than samples, nothing is read and the code falls
			// through to onSampleError.
			if (len < width)
			{
				IFlytekLog.e("fgtian2", "出错");
			}
			else
			{
				long n = is.skip(divider);
				int i = 0;
				// Stops early when a skip comes up short, as at end of file, leaving the rest of
				// buf zero.
				while (n == divider && !mCancel && i < width)
				{
					is.read(buf, i, 1);
					++i;
					if (mCancel)
					{
						break;
					}
					n = is.skip(divider);
				}
				if (null != is)
				{
					is.close();
				}
				if (!mCancel)
				{
					notifySuccess(buf);
					return;
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (null != is)
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (!mCancel)
		{
			notifyError();
		}
	}

	private void notifySuccess(byte[] buf)
	{
		if (null != mListener)
		{
			mListener.onSampleComplete(buf);
		}
	}

	private void notifyError()
	{
		if (null != mListener)
		{
			mListener.onSampleError();
		}
	}

}
