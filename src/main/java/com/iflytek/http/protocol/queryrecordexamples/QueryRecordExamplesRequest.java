/*
 * Builds the "queryrecordexamples" request from the start offset and count held by
 * BaseQueryRequest. Its reply is parsed by QueryRecordExamplesParser.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseQueryRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryRecordExamplesRequest extends BaseQueryRequest {

	public QueryRecordExamplesRequest(){
		_requestName = "queryrecordexamples";
		_requestTypeId = RequestTypeId.QUERY_RECORD_EXAMPLES_REQUEST_ID;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {	
		return new BaseRequestHandlerHelper(_requestName, new QueryRecordExamplesParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// mStart and mCount are inherited ints sent as decimal strings. For example, a start of 20
		// and a count of 10 go out as "20" and "10".
		params.addStringParam("start", String.valueOf(mStart));
		params.addStringParam("count", String.valueOf(mCount));

		BusinessLogicalProtocol mProtocol =new  BusinessLogicalProtocol();
		String reqStr =mProtocol.packRequest(params);
			
		return reqStr;
	}

}
