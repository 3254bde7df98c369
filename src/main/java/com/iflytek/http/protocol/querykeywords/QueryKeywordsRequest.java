/*
 * Describes the paged hot-keywords request: it names the call, supplies QueryKeywordsParser to
 * read the reply, and builds a body that holds only the paging parameters.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryKeywordsRequest extends BasePageRequest {

	public QueryKeywordsRequest() {
		_requestName = "queryhotkeywords";
		_requestTypeId = RequestTypeId.QUERY_KEYWORDS_REQUEST_ID;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName,
				new QueryKeywordsParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// Only the inherited paging values are sent; this request takes no other input.
		addPageParams(params);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
