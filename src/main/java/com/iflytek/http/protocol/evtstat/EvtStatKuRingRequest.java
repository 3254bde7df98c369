/*
 * Uploads the collected event list as a JSON statistics request. The constructor fixes the name
 * and type id, getPostContent packs a version parameter and mEvtList into one body, and
 * getRequestHandler returns a helper with a JSON parser.
 */
package com.iflytek.http.protocol.evtstat;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 事件统计上报请求.
 */
public class EvtStatKuRingRequest extends EvtStatRequest {

	public EvtStatKuRingRequest() {
		super();
		_requestName = "evtstat";
		_requestTypeId = RequestTypeId.EVT_STAT;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {

		return new BaseRequestHandlerHelper(_requestName,
				new BaseJsonParser(), true, 0L);
	}

	/**
	 * 获取发送内容.
	 */
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// The version string is fixed here and goes out with every upload.
		params.addStringParam("ev","v5.0.1");
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Reads mEvtList when called, so events added through addList afterwards are not in this
		// body.
		return mProtocol.packageJsonRequest(params, "evtparam", mEvtList, "evtdata");
	}



}
