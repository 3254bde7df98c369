/*
 * Builds the "querysuitreply" request for the replies under one root id and reads the reply with
 * QueryReplayParser. The rootid is packed as a JSON page request under "replyparam", together with
 * the inherited page id and the page number converted by NumberUtil.parseInt.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;

public class QuerySuitReplayRequest extends BasePageRequest {

	private String mRootId;
	public QuerySuitReplayRequest(String rootid) {
		_requestName = "querysuitreply";
		_requestTypeId = RequestTypeId.QUERY_SUIT_REPLAY;
		mRootId = rootid;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// The third argument, true, is passed alongside the JSON parser, as in the other reply
		// requests.
		return new BaseRequestHandlerHelper(_requestName,
				 new QueryReplayParser(),
				 true);
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();

		params.addStringParam("rootid", mRootId);

		BusinessLogicalProtocol mProtocol =new  BusinessLogicalProtocol();
		String pageId = getPageId();
		
		String reqStr =mProtocol.packJsonPageRequest(params, "replyparam", pageId, NumberUtil.parseInt(getPage()),null);
		return reqStr;
	}

}
