/*
 * Builds the set-color-ring request for a work item. The constructor fixes the request name, type
 * id and most fields, and the setters may change time, the add-money flag and the status-check
 * flag before getPostContent is called. getPostContent reads the fields at that moment. The
 * response goes to ShareResultParser with the dynamic share type, so any shareformat text in the
 * reply ends up in the dynamic share cache.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheHelper;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.StringUtil;

/**
 * 设置彩铃
 * 
 */
public class SetColorringByIDV3Request extends BaseOrderRingRequest {

	private String 	mUserId;
	private String 	mWorkId;
	private String 	mWorkType; 
	private String 	mName; 
	private String 	mTime; 
	
	/** 是否不需要验证,         0/1 不需要验证           */
	private boolean mIsUnCheck = false;
	/**
	 * This is true by default, so isaddmoney is sent as "1" unless setIsAddMoney(false) is called
	 * first.
	 */
	private boolean mIsAddMoney=true;
	
	/**	是否强制验证彩铃/个性化资源状态	 */
	private boolean mCheckBusiStatus = false;
	
	private String  mFreetrial;
	private String  mScene;
	
	
	
	
	public void setCheckBusiStatus(boolean checkBusiStatus){
		this.mCheckBusiStatus = checkBusiStatus;
	}
	
	
	public void setIsAddMoney(boolean isaddmoney){
		this.mIsAddMoney=isaddmoney;
	}

	/**
	 * The arguments are stored without checks, and null values are passed on to ProtocolParams as
	 * they are.
	 */
	public SetColorringByIDV3Request( String userId, String workId, String workType, String name, String time, boolean isUnCheck, String freetrial , String scene) {
		_requestName = "setcolorringbyidv3";
		_requestTypeId = RequestTypeId.SET_COLORRING_BYID_V3;
		
		this.mUserId = userId;
		this.mWorkId = workId;
		this.mWorkType = workType;
		this.mName = name;
		this.mTime = time;
		this.mIsUnCheck = isUnCheck;
		this.mFreetrial = freetrial;
		this.mScene = scene;
	}

	/**
	 * The caller value is thrown away, and no caller field appears in the post content.
	 */
	@Override
	public void setCaller(String caller) {
		
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName,new ShareResultParser(ShareResult.SHARE_TYPE_DYNAMIC));
	}

	/**
	 * After scene, ischeckringanddiystatus is sent: "1" when mCheckBusiStatus is true; otherwise
	 * "0" only if both CacheHelper checks for this user report valid status, and "1" in every
	 * other case.
	 */
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("id", mWorkId);
		params.addStringParam("type", mWorkType);
		// 歌名用CDATA包裹
		if(mName != null && !StringUtil.isEmptyOrWhiteBlack(mName)){
			// A name that is non-null and not flagged by StringUtil.isEmptyOrWhiteBlack is wrapped
			// in CDATA, so characters such as & or < do not break the packed XML. Other names are
			// sent unwrapped.
			params.addStringParam("name", "<![CDATA["+mName + "]]>");	
		}else{
			params.addStringParam("name", mName);
		}
		params.addStringParam("time", mTime);
		// 是否不需要验证，0为验证    1为不验证
		params.addStringParam("isuncheck", mIsUnCheck ? "1":"0" );
		params.addStringParam("freetrial", mFreetrial );
		params.addStringParam("isaddmoney", mIsAddMoney ? "1":"0");
		params.addStringParam("scene", mScene);
		
		//是否需要验证彩铃/个性化资源状态					
		params.addStringParam("ischeckringanddiystatus", mCheckBusiStatus?"1":
			(CacheHelper.isDiyRingStatusValid(mUserId) && CacheHelper.isRingStatusValid(mUserId))?"0":"1");
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	
	}
	
	/**
	 * This replaces the time given to the constructor, so it must be called before getPostContent
	 * for the change to be sent.
	 */
	@Override
	public void setTime(String time){	
		mTime = time;		
	}
	
	

}
