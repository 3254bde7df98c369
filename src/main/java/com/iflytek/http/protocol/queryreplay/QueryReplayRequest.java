/*
 * Builds the "queryreply" request for the replies under one root id and reads the reply with
 * QueryReplayParser. The rootid is packed as a JSON page request together with the inherited page
 * id and page number. Only the request name and type id differ from the album and suit variants.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;

public class QueryReplayRequest extends BasePageRequest {

	private String mRootId;
	public QueryReplayRequest(String rootid) {
		_requestName = "queryreply";
		_requestTypeId = RequestTypeId.QUERY_REPLAY;
		mRootId = rootid;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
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
		
		// The page string is converted with NumberUtil.parseInt, then packed under "replyparam"
		// with the page id and rootid.
		String reqStr =mProtocol.packJsonPageRequest(params, "replyparam", pageId, NumberUtil.parseInt(getPage()),null);
		return reqStr;
	}

}
