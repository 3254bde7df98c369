/*
 * Builds the paged "querynewring" request and parses its reply with QueryRingResListParser. It
 * adds no filter of its own, so the request body carries only paging data.
 */
package com.iflytek.http.protocol.querynewring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListParser;

public class QueryNewRingRequest extends BasePageRequest {

	public QueryNewRingRequest(){
		_requestName = "querynewring";
		_requestTypeId = RequestTypeId.QUERY_NEW_RING;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {		
		return new BaseRequestHandlerHelper(_requestName, new QueryRingResListParser());
	}

	@Override
	public String getPostContent() {

		ProtocolParams params = new ProtocolParams();
		// The inherited addPageParams supplies every parameter sent; nothing else is added before
		// packing.
		addPageParams(params);
		BusinessLogicalProtocol mProtocol =new  BusinessLogicalProtocol();
		String reqStr =mProtocol.packRequest(params);
			
		return reqStr;

	}
	
}
