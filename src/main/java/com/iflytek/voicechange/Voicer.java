/*
 * Holds one voice entry filled by VoicerListParser and exposes it to the adapter through
 * VoiceChangeDataInterface. No bitmap is stored or returned, and the picture type is always 0.
 */
package com.iflytek.voicechange;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.utility.ResUtil;

public class Voicer implements  VoiceChangeAdapter.VoiceChangeDataInterface{
	
	/** 发音人名称*/
	public String mName;
	/** 发音人图片名字*/
	public String mPicName;
	/** 变声参数 */
	public int mId;
	
	/**
	 * 取资源id
	 * @param c
	 * @param name
	 * @return :R.drawable.name，失败返回-1
	 */
	public static final int getDrawableId(Context c,String name)
	{
		// Returns -1 only when the lookup throws; otherwise ResUtil's result passes through
		// unchanged.
		int resId = -1;
		
		try
		{
			resId = ResUtil.getDrawableIdByFileName(c, name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return resId;
	}

	@Override
	public String getTitle()
	{
		return this.mName;
	}

	@Override
	public String getPicName()
	{
		return mPicName;
	}

	@Override
	public Bitmap getBitmap()
	{
		return null;
	}

	@Override
	public void setBitmap(Bitmap bitmap)
	{
		
	}

	@Override
	public int getId()
	{
		return mId;
	}
	
	@Override
	public int getPicType()
	{
		return 0;
	}
}
