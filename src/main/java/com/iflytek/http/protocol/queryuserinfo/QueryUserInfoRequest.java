package com.iflytek.http.protocol.queryuserinfo;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseQueryRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

public class QueryUserInfoRequest extends BaseQueryRequest {

	public static final String BINDTYPE_SUGGEST = "1";//建议绑定
	
	public static final String BINDTYPE_FORCE = "2";//强制绑定
	
	public static final String BINDTYPE_REMOVE = "3";//解除绑定 
    public String getFreetrial() {
        return mFreetrial;
    }

    public void setFreetrial(String freetrial) {
        this.mFreetrial = freetrial;
    }

    private String mFreetrial;
	//请求来源
	private String mCaller;
	//用户的IMSI号
	private String mIMSI;
	private String mUserId;
	private String mBindType;
	
	@Override
	public void setCaller (String caller) {
		this.mCaller = caller;
	}
	
	public String getCaller() {
		return mCaller;
	}
	
	public void setIMSI (String imsi) {
		this.mIMSI = imsi;
	}
	
	public String getIMSI () {
		return mIMSI;
	}
	
  public String getUserId() {
    return mUserId;
  }

  public void setUserId(String mUserId) {
    this.mUserId = mUserId;
  }

  public String getBindType() {
    return mBindType;
  }

  public void setBindType(String mBindType) {
    this.mBindType = mBindType;
  }

  public QueryUserInfoRequest() {
    _requestName = "query_user_info";
    _requestTypeId = RequestTypeId.QUERY_USER_INFO_REQUEST_ID;
  }

  @Override
  public String getPostContent() {
    ProtocolParams params = new ProtocolParams();
    params.addStringParam("userid", mUserId);
    params.addStringParam("bindtype", mBindType);

    params.addStringParam("caller", mCaller);
    params.addStringParam("imsi", mIMSI);
    params.addStringParam("freetrial", mFreetrial);
    BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
    return mProtocol.packRequest(params);
  }

	public String getPostContent(Context ctx, ConfigInfo config) {
		
	    ProtocolParams params = new ProtocolParams();
	    params.addStringParam("caller", mCaller);
	    params.addStringParam("imsi", mIMSI);

        params.addStringParam("userid", mUserId);
        params.addStringParam("bindtype", mBindType);
        params.addStringParam("freetrial", mFreetrial);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
	    return mProtocol.packRequest(ctx, params, config);
	}

    @Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryADRequestHandler();
	}
}
