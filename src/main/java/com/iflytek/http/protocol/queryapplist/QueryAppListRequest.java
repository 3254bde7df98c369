/*
 * Builds the "queryapplist" request, whose body carries only the paging parameters from
 * BasePageRequest. QueryAppListParser parses the XML reply.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryAppListRequest extends BasePageRequest
{
	public QueryAppListRequest()
	{
		_requestName = "queryapplist";
		_requestTypeId = RequestTypeId.QUERY_APP_LIST;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler()
	{
		BaseRequestHandler requestHandler = new BaseRequestHandlerHelper(
				_requestName, new QueryAppListParser());

		return requestHandler;
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams protocolParams = new ProtocolParams();
		// No other parameters are added, so the body differs between calls only in its paging
		// state.
		addPageParams(protocolParams);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String ret = mProtocol.packRequest(protocolParams);
		return ret;
	}
}
