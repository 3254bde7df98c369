/*
 * Builds the paged request for the resources of one column id. It supplies QueryColumnResParser
 * both inside its handler and as its result parser.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;

public class QueryColumnResRequest extends BasePageRequest{

	private String id;
	
	public QueryColumnResRequest(String id){
		_requestName = "q_col_res";
		_requestTypeId = RequestTypeId.Q_COL_RES;
		this.id = id;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// Each call creates a new handler and a new parser, passing the request name and true.
		return new BaseRequestHandlerHelper(_requestName,new QueryColumnResParser(), true);
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("id", id);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Page size is always null here, unlike the column-list request, so only the page id and
		// page number travel with the id.
		return mProtocol.packJsonPageRequest(params, "qpm", getPageId(), NumberUtil.parseInt(getPage()),null);
	}

	@Override
	public BaseResultParser getResultParser() {
		return new QueryColumnResParser();
	}

}
