package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryTextContentListRequest extends HasCacheRequest {
	private String mName;
	
	public QueryTextContentListRequest() {
		_requestName = "query_text_content_list_request";
		_requestTypeId = RequestTypeId.QUERY_TEXT_CONTENT_LIST_RING;
	}
	
	public void setName (String name) {
		this.mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	@Override
	public String getPostContent() {
		 ProtocolParams base = new ProtocolParams();
	    base.addIntParam("start", this.getStart());
	    base.addStringParam("count", "");
	    
	    ProtocolParams params = new ProtocolParams();
	    params.addStringParam("categoryid", mName);
	    
 	  BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
	    return mProtocol.packRequest(params, base);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryTextContentListHandler();
	}
}
