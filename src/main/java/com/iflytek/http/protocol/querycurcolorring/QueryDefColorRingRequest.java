/*
 * Describes the querydefaultring call: the constructor fixes the request name and type id,
 * getPostContent sends the phone number as the phonenum parameter inside a JSON body under
 * qsrhparam, and the handler decodes the reply with DefColorRingParser.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 查询默认彩铃
 */
public class QueryDefColorRingRequest extends BaseVolleyRequest {

	private String mPhoneNum;

	public QueryDefColorRingRequest(String phoneNum) {
		this.mPhoneNum = phoneNum;
		this._requestName = "querydefaultring";
		this._requestTypeId = RequestTypeId.QUERT_DEFAULT_COLORRING;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// The handler is keyed by the same request name, and getResultParser hands it a new parser
		// on each call.
		return new BaseRequestHandlerHelper(_requestName, getResultParser(), true);
	}

	@Override
	public BaseResultParser getResultParser() {
		return new DefColorRingParser();
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		params.addStringParam("phonenum", mPhoneNum);
		return mProtocol.packJsonRequest(params, "qsrhparam");
	}
}
