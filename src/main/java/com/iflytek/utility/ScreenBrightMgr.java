/*
 * Keeps the screen on at full brightness through a lazily created wake lock held by one
 * process-wide instance, and writes the lock_pattern_autolock system setting. open does nothing
 * while a wake-lock object exists, and close releases it only if it is held.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 屏幕相关的处理.
 *
 */
public class ScreenBrightMgr {
	
	private Context mContext = null;
	
	//屏幕亮度控制，不休眠
	private PowerManager.WakeLock mWakeLock;
	
	//锁屏
	private ContentResolver mContentResolver;
	
	//定义自身静态引用,防止不必要的重复创建
	private static ScreenBrightMgr mInstance = null;
	
	
	private ScreenBrightMgr(Context ctx)
	{
		mContext = ctx;
		mWakeLock = null;
		mContentResolver = ctx.getContentResolver();
	}
	
	/**
	 *  获取该类的实例
	 */
	public static ScreenBrightMgr getInstance( Context ctx )
	{
		// The first caller's context is kept for the life of the instance; contexts passed by
		// later callers are ignored.
		if( mInstance == null )
		{
			mInstance = new ScreenBrightMgr( ctx );
		}
		return mInstance;
	}
	
	/**
	 * 保持屏幕亮度
	 */
	public void open()
	{
		if(mWakeLock == null){
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			// ON_AFTER_RELEASE resets the user-activity timer on release, so the screen stays lit
			// a little longer after close.
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "SystemSet");
			mWakeLock.acquire();
		}
	}
	
	/**
	 * 取消保持亮度
	 */
	public void close()
	{
		if(mWakeLock != null && mWakeLock.isHeld()){
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	
	/**
	 *  锁屏设置
	 * 
	 * @param bEnable true : 启用
	 */
	public void setLockScreenEnable( boolean bEnable )
	{
		// true writes 1 and false writes 0.
		int nFag = bEnable ? 1 : 0;
		Settings.System.putInt(mContentResolver, "lock_pattern_autolock", nFag);
	}
	
}
