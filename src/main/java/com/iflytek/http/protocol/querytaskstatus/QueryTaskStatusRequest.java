/*
 * Describes the task-status query. The constructor fixes the request name and type id and stores
 * the caller. getPostContent packs that caller as the only "caller" parameter through
 * BusinessLogicalProtocol. getRequestHandler pairs the request name with a QueryTaskStatusParser
 * to read the response.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryTaskStatusRequest extends BaseRequest {
	private String mCaller;

	public QueryTaskStatusRequest(String caller) {
		_requestName = "querytaskstatus";
		_requestTypeId = RequestTypeId.QUERY_TASK_STATUS_REQUEST_ID;
		mCaller = caller;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// A new handler and parser are built on each call.
		return new BaseRequestHandlerHelper(_requestName, new QueryTaskStatusParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}
}
