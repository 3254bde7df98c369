/*
 * Builds a colorring request from script info plus params. Setters collect user, caller, name,
 * description, time, theme ids, format, duration and work id, and getPostContent packs them
 * together with the UploadScriptInfo. The isV2 flag chosen at construction only selects which
 * interface name MakeAndSetColorringHandler uses; the request name stays fixed. Whether the server
 * should check ring status is decided from the cached status for the user id at the moment of
 * packing.
 */
package com.iflytek.http.protocol.makeandsetcolorring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheHelper;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

public class MakeAndSetColorringRequest extends BaseOrderRingRequest
{
	public static final String FORMAT_MP3 = "1";

	public static final String FORMAT_AAC = "2";

	private String mFormat;

	private String mCaller;

	private String mName;

	// 铃音时长
	private int mDuration;

	private String mFreetrial;

	private String mTime;

	private String mUserId;

	// isuncheck 审核标志
	private String mUncheck = "0";

	private String mDesc;

	private UploadScriptInfo mScriptInfo;

	private String mMakeworkguid;

	private String mThemeIds;
	
	private boolean mIsV2;
	
	public MakeAndSetColorringRequest(boolean isV2){
		// Format stays null, so getPostContent passes a null format unless the two-argument
		// constructor supplied one.
		this(isV2, null);
	}
	
	public MakeAndSetColorringRequest(boolean isV2, String format)
	{
		super();
		mIsV2 = isV2;
		mFormat = format;
		_requestName = "setring_by_kaixinres_id";
		_requestTypeId = RequestTypeId.MAKE_AND_SET_COLORRING_REQUEST_ID;
	}

	/**
	 * 设置主题ID列表
	 */
	public void setThemeIds(String ids)
	{
		mThemeIds = ids;
	}

	/**
	 * 设置制作作品ID
	 */
	public void setMakeWorkGuid(String guid)
	{
		mMakeworkguid = guid;
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new MakeAndSetColorringHandler(mIsV2);
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("caller", mCaller);
		params.addStringParam("name", mName);
		params.addStringParam("desc", mDesc);
		params.addStringParam("time", mTime);
		params.addStringParam("isuncheck", mUncheck);
		params.addStringParam("themeid", mThemeIds);
		params.addStringParam("freetrial", mFreetrial);
		params.addStringParam("format", mFormat);
		// setDuration raises values below 1 to 1, but if it is never called the default 0 is sent.
		params.addStringParam("duration", String.valueOf(mDuration));
		params.addStringParam("makeworksguid", mMakeworkguid);
		// Sends 0 only when the cache holds both a valid DIY-ring status and a valid ring status
		// for this user id; otherwise it sends 1.
		params.addStringParam("ischeckringanddiystatus",
				CacheHelper.isDiyRingStatusValid(mUserId) && CacheHelper.isRingStatusValid(mUserId) ? "0" : "1");

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(mScriptInfo, params);
	}


	@Override
	public void setTime(String time)
	{
		mTime = time;
	}

	@Override
	public void setCaller(String caller)
	{
		mCaller = caller;
	}

	public void setUserId(String uid)
	{
		mUserId = uid;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public String getCaller()
	{
		return mCaller;
	}

	public String getTime()
	{
		return mTime;
	}

	public void setScriptInfo(UploadScriptInfo info)
	{
		this.mScriptInfo = info;
	}

	public UploadScriptInfo getTextModItem()
	{
		return mScriptInfo;
	}

	public String getUncheck()
	{
		return mUncheck;
	}

	public void setUncheck(String uncheck)
	{
		this.mUncheck = uncheck;
	}

	public void setUncheck(boolean uncheck)
	{
		// true maps to 1 and false to 0, the same strings the String overload takes.
		this.mUncheck = uncheck ? "1" : "0";
	}

	public void setDescription(String desc)
	{
		mDesc = desc;
	}

	public String getDescription()
	{
		return mDesc;
	}

	public String getFreetrial()
	{
		return mFreetrial;
	}

	public void setFreetrial(String freetrial)
	{
		this.mFreetrial = freetrial;
	}

	public void setDuration(int duration)
	{
		// Example: 0 or -5 becomes 1, while 30 stays 30.
		if (duration < 1)
		{
			duration = 1;
		}
		this.mDuration = duration;
	}
}
