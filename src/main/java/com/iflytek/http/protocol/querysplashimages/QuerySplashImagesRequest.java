/*
 * Non-paged request for splash images. It names itself "querysplashimages", packs an empty
 * parameter set as the body, and hands responses to QuerySplashImagesParser via
 * BaseRequestHandlerHelper.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

public class QuerySplashImagesRequest extends BaseRequest {
	public QuerySplashImagesRequest() {
		_requestName = "querysplashimages";
		_requestTypeId = RequestTypeId.QUERY_SPLASHIMAGES_ID;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// Each handler gets its own parser, whose stored XML belongs to the response it last
		// parsed.
		return new BaseRequestHandlerHelper(_requestName, new QuerySplashImagesParser());
	}

	@Override
	public String getPostContent() {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

		// No request-specific parameters are sent.
		return mProtocol.packRequest(new ProtocolParams());
	}
}
