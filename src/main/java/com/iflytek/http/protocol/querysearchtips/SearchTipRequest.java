/*
 * Describes the "q_sh_tip" request, tagged with the search-keys type id. Its responses go to
 * SearchTipJsonParser through a BaseRequestHandlerHelper.
 */
package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

public class SearchTipRequest extends BasePageRequest {

	@Override
	public BaseRequestHandler getRequestHandler() {
		// Unlike the other helpers in this document, this one gets a third argument, true,
		// alongside the JSON parser.
		return new BaseRequestHandlerHelper(_requestName, new SearchTipJsonParser(), true);
	}

	public SearchTipRequest() {
		_requestName = "q_sh_tip";
		_requestTypeId = RequestTypeId.Q_SEARCH_KEYS;
	}

	@Override
	public String getPostContent() {
		// The body carries no request-specific parameters, only what packJsonBaseRequest builds.
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		
		return mProtocol.packJsonBaseRequest();
	}
}
