/*
 * Builds the default ring query, which carries no parameters and goes to QueryDefRingHandler for
 * sending and XML decoding.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * @ClassName: QueryDefRingRequest
 * @Description:(查询默认彩铃请求)
 */
public class QueryDefRingRequest extends BaseRequest {
	public QueryDefRingRequest() {
		this._requestName = "query_default_ring_request";
		this._requestTypeId = RequestTypeId.QUERY_DEFAULT_RING;
	}

	@Override
	public String getPostContent() {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// The cast on null makes the call bind to the packRequest form that takes ProtocolParams,
		// which gives a body with no parameters.
		return mProtocol.packRequest((ProtocolParams) null);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryDefRingHandler();
	}

}
