/*
 * Builds the POST body for a request that makes and submits a color-ring task in one call. The
 * constructor fixes the request name, type id and core fields. The optional setters must run
 * before getPostContent, because that method reads every field at call time. The body is packed
 * together with the uploaded script info, and the reply is read by the submit-task parser through
 * the generic handler helper.
 */
package com.iflytek.http.protocol.makeandsubmitcolorringtask;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskParser;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

public class MakeAndSubmitColorringTaskRequest extends BaseRequest
{
	private String mRegisterType;
	private String mCaller;
	private String mUserId;
	private String mName;
	private String mDesc;
	private UploadScriptInfo mScriptInfo;
	private String mFeeType;
	private String mTime;
	private boolean mIsUnCheck; // 是否不需要审核
	private String mThemeIds;
	private String mFormat; // 生成的铃音文件格式
	private int mDuration; // 铃音时长
	public static final String FORMAT_MP3 = "1";
	public static final String FORMAT_AAC = "2";
	private String mMakeworkguid; // 作品的guid
	
	public MakeAndSubmitColorringTaskRequest(int registerType,String caller,
			String userId,String desc,String name,boolean isUnCheck,String format,
			String makeworkguid)
	{
		_requestName = "makeandsubmitcolorringtask";
		_requestTypeId = RequestTypeId.MAKE_AND_SUBMIT_COLORRING_TASK_REQUEST_ID;
		// Concatenation turns the int into its decimal text, e.g. 3 becomes "3", which is the
		// string form the protocol params take.
		mRegisterType = "" + registerType;
		mCaller = caller;
		mUserId = userId;
		mName = name;
		mDesc = desc;
		mIsUnCheck = isUnCheck;
		mFormat = format;
		mMakeworkguid = makeworkguid;
	}
	@Override
	public BaseRequestHandler getRequestHandler()
	{
		// Reuses the submit-task response parser, so this request's reply is read with the same
		// structure as a plain submit.
		return new BaseRequestHandlerHelper(_requestName,
				new SubmitColorringTaskParser());
	}
	
	/**
	 * Accepts null, "0001" or "0002"; any other value throws IllegalArgumentException.
	 */
	public void setFeeType(String feeType){
		this.mFeeType = feeType;
		if(feeType != null
				&& !"0001".equals(feeType)
				&& !"0002".equals(feeType)){
			throw new IllegalArgumentException("设置参数错误");
		}
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("registertype",
				mRegisterType);
		params.addStringParam("userid", mUserId);
		params.addStringParam("caller", mCaller);
		params.addStringParam("name", mName);
		params.addStringParam("desc", mDesc);
		params.addStringParam("time", mTime);
		params.addStringParam("isuncheck",
				mIsUnCheck ? "1" : "0"); // 0强制需要审核，1不需要审核
		params.addStringParam("themeid", mThemeIds);
		params.addStringParam("format", mFormat);
		params.addStringParam("feetype", mFeeType);
		// mDuration stays 0 until setDuration is called, so an unset duration is sent as "0".
		params.addStringParam("duration", String.valueOf(mDuration));
		params.addStringParam("makeworksguid", mMakeworkguid);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// This packRequest variant receives the script info alongside the params; mScriptInfo is
		// null unless setScriptInfo was called first.
		return mProtocol.packRequest(mScriptInfo, params);
	}

	public void setScriptInfo(UploadScriptInfo scriptInfo)
	{
		mScriptInfo = scriptInfo;
	}

	public void setTime(String time)
	{
		this.mTime = time;
	}


	public void setThemeIds(String themeIds)
	{
		this.mThemeIds = themeIds;
	}
	
	public void setDuration(int duration){
		// Clamps to a minimum of one, e.g. 0 or -5 is stored as 1, while larger values pass
		// unchanged.
		if(duration < 1){
			duration = 1;
		}
		mDuration = duration;
	}

}
