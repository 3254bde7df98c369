/*
 * Lazily created singleton that runs AudioRunnable tasks one at a time on a single-thread
 * executor, keeping the last added task so cancel() can reach it.
 */
package com.iflytek.ui.create.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频处理线程包装
 *
 */
public class VoiceExecutor 
{
	private static VoiceExecutor mInstance = null;
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private AudioRunnable mRunnable;
	
	public static VoiceExecutor getInstance()
	{
		if(mInstance == null)
			mInstance = new VoiceExecutor();
		
		return mInstance;
	}
	
	public static void clear()
	{
		if(mInstance != null)
		{
			mInstance.shutDown();
			mInstance = null;
		}
	}
	/**
	 * 添加运行任务
	 * @param runnable
	 */
	public void addTask(AudioRunnable runnable)
	{
		// Only the most recent task is remembered, so cancel() cannot reach tasks added earlier
		// and still queued.
		mRunnable = runnable;
		mExecutor.execute(runnable);
	}
	
	/**
	 * 取消任务
	 */
	public void cancel()
	{
		if(mRunnable != null)
			mRunnable.cancel();
	}
	
	/**
	 * 立即停止任务
	 */
	public void shutDown()
	{
		cancel();
		
		if(mExecutor != null)
			mExecutor.shutdownNow();
		
		// After shutDown, the next getInstance builds a new instance with a fresh executor.
		mInstance = null;
	}
	
}
