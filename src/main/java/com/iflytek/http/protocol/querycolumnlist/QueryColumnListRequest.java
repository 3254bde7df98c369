/*
 * Builds the paged column-list request for one id. The id goes in as a string parameter,
 * BusinessLogicalProtocol packs it with page id, page number and an optional page size, and
 * QueryColumnListParser reads the response.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

public class QueryColumnListRequest extends BasePageRequest{
	
	private String id;

	public QueryColumnListRequest(String id){
		_requestName = "q_col_list";
		_requestTypeId = RequestTypeId.Q_COL_LIST;	
		this.id = id;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return null;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("id", id);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Page size stays null when getPageSize() is empty or whitespace, so no size is packed;
		// otherwise a value such as "20" is passed as 20.
		Integer pagesize = null;
		if(!StringUtil.isEmptyOrWhiteBlack(getPageSize())){
			pagesize = NumberUtil.parseInt(getPageSize());
		}
		return mProtocol.packJsonPageRequest(params, "qpm", getPageId(), NumberUtil.parseInt(getPage()),pagesize);
	}

	@Override
	public BaseResultParser getResultParser() {
		return new QueryColumnListParser();
	}

}
