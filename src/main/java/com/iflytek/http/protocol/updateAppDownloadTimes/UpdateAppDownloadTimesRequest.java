/*
 * Builds the request that reports one download of an app to the server. The constructor stores the
 * app id and fixes the request name and type id, getPostContent packs that id as the single
 * "appid" parameter, and getRequestHandler pairs the request name with a plain BaseResultParser,
 * so the reply is read only as a generic result.
 */
package com.iflytek.http.protocol.updateAppDownloadTimes;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 更新APP下载次数
 *
 */
public class UpdateAppDownloadTimesRequest extends BaseRequest{

	private String mAppId;
	
	/**
	 * 构造函数
	 * 
	 * @param AppId
	 * 下载应用的Id
	 * 
	 */

	public UpdateAppDownloadTimesRequest(String AppId) {
		mAppId = AppId;
		_requestName = "updateappdownloadtimes";
		_requestTypeId = RequestTypeId.UPDATE_APP_DOWNLOAD_TIMES;
	}
	

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("appid", mAppId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
	}

}
