/*
 * Builds the "queryalbumreply" request for the replies under one root id and reads the reply with
 * QueryReplayParser. The page id and page come from BasePageRequest. The page string is turned
 * into an int with NumberUtil.parseInt before the request is packed as a JSON page request.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;

public class QueryAlbumReplayRequest extends BasePageRequest {

	private String mRootId;
	public QueryAlbumReplayRequest(String rootid) {
		_requestName = "queryalbumreply";
		_requestTypeId = RequestTypeId.QUERY_ALBUM_REPLAY;
		mRootId = rootid;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// Unlike the XML requests, the helper gets a third argument, true, alongside the JSON
		// parser.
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
		
		// rootid is packed under "replyparam" along with the page id and the numeric page, and the
		// last argument is passed as null.
		String reqStr =mProtocol.packJsonPageRequest(params, "replyparam", pageId, NumberUtil.parseInt(getPage()),null);
		return reqStr;
	}

}
