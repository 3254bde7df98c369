/*
 * Builds a local-ring request that packs script info with name, description, set-type, uncheck,
 * format, duration, theme and work-id params. The constructor flag fixes the request name to
 * makeandsetlocalring or makeandsetlocalringv2. getRequestHandler reuses that name with a generic
 * BaseRequestHandlerHelper and a ShareResultParser built with 1, so this request needs no
 * dedicated handler class. The SETTYPE and FORMAT constants are the string codes callers pass to
 * setSetType and to the format constructor argument.
 */
package com.iflytek.http.protocol.makeandsetlocalring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

public class MakeAndSetLocalRingRequest extends BaseRequest
{
	public static final String SETTYPE_RING = "0";

	public static final String SETTYPE_ALARM = "1";

	public static final String SETTYPE_SMS = "2";

	public static final String SETTYPE_SHARE = "3";

	public static final String FORMAT_MP3 = "1";

	public static final String FORMAT_AAC = "2";

	public static final String FORMAT_SPEEX = "3";

	private String mName;

	private String mDesc;

	private String mUserId;

	/**
	 * Has no default, unlike the colorring request, so isuncheck is passed as null until
	 * setUncheck is called.
	 */
	private String mUncheck;

	private String mSetType;

	private UploadScriptInfo mScriptInfo;
	// 设置音频格式
	private String mFormat;

	// 铃音时长
	private int mDuration;

	private String mMakeworkguid;

	private String mThemeIds;
	
	public MakeAndSetLocalRingRequest(boolean isV2){
		// Delegates with a null format, so the format param is sent as null.
		this(isV2, null);
	}

	public MakeAndSetLocalRingRequest(boolean isV2, String format)
	{
		super();
		mFormat = format;
		if (isV2)
		{
			_requestName = "makeandsetlocalringv2";
		}
		else
		{
			_requestName = "makeandsetlocalring";
		}
		_requestTypeId = RequestTypeId.MAKE_AND_SET_LOCAL_RING_REQUEST_ID;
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
		// Built fresh on each call from the _requestName that the constructor chose.
		return new BaseRequestHandlerHelper(_requestName, new ShareResultParser(1));
	}

	@Override
	public String getPostContent()
	{
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("name", mName);
		params.addStringParam("desc", mDesc);
		params.addStringParam("settype", mSetType);
		params.addStringParam("isuncheck", mUncheck);
		params.addStringParam("themeid", mThemeIds);
		params.addStringParam("format", mFormat);
		// Sends 0 if setDuration was never called, otherwise a value of at least 1.
		params.addStringParam("duration", String.valueOf(mDuration));
		params.addStringParam("makeworksguid", mMakeworkguid);
		return mProtocol.packRequest(mScriptInfo, params);
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public void setDescription(String desc)
	{
		mDesc = desc;
	}

	public String getDescription()
	{
		return mDesc;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public void setUserId(String userid)
	{
		this.mUserId = userid;
	}

	public String getUncheck()
	{
		return mUncheck;
	}

	public String getSetType()
	{
		return mSetType;
	}

	public void setSetType(String settype)
	{
		this.mSetType = settype;
	}

	public void setUncheck(String uncheck)
	{
		this.mUncheck = uncheck;
	}

	public UploadScriptInfo getScriptInfo()
	{
		return mScriptInfo;
	}

	public void setScriptInfo(UploadScriptInfo info)
	{
		this.mScriptInfo = info;
	}

	public void setDuration(int duration)
	{
		// Clamps low values to 1: 0 becomes 1, while 45 stays 45.
		if (duration < 1)
		{
			duration = 1;
		}
		this.mDuration = duration;
	}
}
