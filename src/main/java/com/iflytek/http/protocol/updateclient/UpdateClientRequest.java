/*
 * Builds the client upgrade query. The constructor fixes the request name and type id and keeps
 * the download source, getPostContent sends that source as the "downfrom" parameter, and
 * getRequestHandler passes the reply to CheckVersionResultParser.
 */
package com.iflytek.http.protocol.updateclient;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.update.CheckVersionResultParser;

/**
 * 客户端升级接口
 *
 */
public class UpdateClientRequest extends BaseRequest {
	
	/**
	 * 升级包下载来源
	 */
	private String mDownForm;

	public UpdateClientRequest(String downform) {
		_requestName = "updateclient";
		_requestTypeId = RequestTypeId.QUERY_UPDATE_CLIENT;
		mDownForm = downform;
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("downfrom", mDownForm);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// The reply is parsed by the same parser used for version checks, so callers get whatever
		// result type that parser builds.
		return new BaseRequestHandlerHelper(_requestName, new CheckVersionResultParser());
	}
}
