/*
 * Builds the request that sets a work item as a local ring of a given kind, such as alarm,
 * incoming call, SMS, contact or download. The constructor stores the ids, set type and audio URL,
 * and setIsAddMoney may change the add-money flag before getPostContent packs everything into one
 * protocol body. The reply is parsed by ShareResultParser with the dynamic share type, the same as
 * the color-ring request.
 */
package com.iflytek.http.protocol.setlocalringbyid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

public class SetLocalRingByIDRequest extends BaseRequest {
	
	/**
	 * These are the settype values sent to the server. Note that they are not in numeric order:
	 * phone is "0", alarm is "1" and SMS is "2".
	 */
	public static final String SETYPE_ALARM = "1";		//闹铃
	public static final String SETYPE_PHONE = "0";		//来电
	public static final String SETYPE_SMS = 	 "2";		//短信	
	public static final String SETTYPE_CONTACT = "3";		//联系人
	/**
	 * Contact and share both use "3", so the server receives the same settype for either and
	 * cannot tell them apart.
	 */
	public static final String SETTYPE_SHARE =   "3";		//(和联系人一样的)
	public static final String SETTYPE_DOWNLOAD = "4";	//下载铃声
	
	
	
	private String 	mUserId;
	private String 	mWorkId;
	private String 	mWorkType;
	private String 	mSetType; 
	private String 	mAudioUrl; 
	private String 	mDymId;
	/**
	 * 是否送加值包，1送	0不送
	 */
	private boolean mIsAddMoney=true;


	public void setIsAddMoney(boolean isaddmoney){
		this.mIsAddMoney=isaddmoney;
	}

	/**
	 * settype is not checked against the SETYPE/SETTYPE constants, so any string is sent as given.
	 */
	public SetLocalRingByIDRequest(String userId, String workId, String worktype, String settype, String audiourl, String dymid) {
		_requestName = "setlocalringbyid";
		_requestTypeId = RequestTypeId.SET_LOCAL_RING_REQUEST_ID;
		
		this.mUserId = userId;
		this.mWorkId = workId;
		this.mWorkType = worktype;
		this.mSetType = settype;
		this.mAudioUrl = audiourl;
		this.mDymId = dymid;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// A shareformat tag in the reply is stored in the dynamic share cache, because the parser
		// is built with SHARE_TYPE_DYNAMIC.
		return new BaseRequestHandlerHelper(_requestName,new ShareResultParser(ShareResult.SHARE_TYPE_DYNAMIC));
	}
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("id", mWorkId);	
		params.addStringParam("type", mWorkType);	
		// dymid is sent even when it is null; how ProtocolParams handles a null value is up to
		// that class.
		params.addStringParam("dymid", mDymId);
		params.addStringParam("settype", mSetType);
		params.addStringParam("audiourl", mAudioUrl);
		params.addStringParam("isaddmoney", mIsAddMoney ? "1":"0");
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	
	}

}
