/*
 * Describes the config request. The constructor fixes the request name and type id, and callers
 * fill six optional string parameters through setters. getPostContent packs those parameters into
 * the body with BusinessLogicalProtocol. getRequestHandler supplies the handler that builds the
 * URL and parses the reply into a ConfigInfo.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class LoadConfigInfoRequest extends BaseRequest {
	
	private String mDownfrom;
	
	private String mLoginCaller;
	
	private String mLoginPwd;
	
	private String mUserId;
	
	/**
	 * The free-trial and free-flow values have setters but no getters; only getPostContent reads
	 * them.
	 */
	private String mFreetrial;
	
	private String mFreeflow;
	
	
	public LoadConfigInfoRequest()
	{
		_requestName = "config";
		_requestTypeId = RequestTypeId.QUERY_CONFIG_REQUEST_ID;
	}
	
	public String getDownfrom() {
		return mDownfrom;
	}
	
	public void setDownfrom(String mDownfrom) {
		this.mDownfrom = mDownfrom;
	}
	
	public String getLoginCaller() {
		return mLoginCaller;
	}
	
	public void setLoginCaller(String loginCaller) {
		this.mLoginCaller = loginCaller;
	}
	
	public String getLoginPwd() {
		return mLoginPwd;
	}
	
	public void setLoginPwd(String loginPwd) {
		this.mLoginPwd = loginPwd;
	}
	
	public void setUserId(String szUserId)
	{
		mUserId = szUserId;
	}
	
	public String getUserId()
	{
		return mUserId;
	}
	
	public void setFreetrial(String mFreetrial) {
		this.mFreetrial = mFreetrial;
	}
	
	public void setFreeflow(String mFreeflow) {
		this.mFreeflow = mFreeflow;
	}

	@Override
	public String getPostContent() {
		// A fresh ProtocolParams is built on every call, so the body always reflects the current
		// field values. All six parameters are added in this fixed order whether or not they were
		// set.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("downfrom", mDownfrom);
		params.addStringParam("logincaller", mLoginCaller);
		params.addStringParam("loginpwd", mLoginPwd);
		params.addStringParam("userid", mUserId);
		params.addStringParam("freetrial", mFreetrial);
		params.addStringParam("freeflow", mFreeflow);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String content = mProtocol.packRequest(params);
		return content;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new LoadConfigInfoRequestHandler();
	}
}
