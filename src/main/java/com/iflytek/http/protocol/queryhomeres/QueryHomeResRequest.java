/*
 * Builds the home-resource page request. It fixes the request name and type id, supplies
 * QueryHomeResParser to decode replies, and packs the type filter and the paging values into a
 * JSON body.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

/**
 * 查询酷令Hot页(首页)资源
 * 
 */
public class QueryHomeResRequest extends BasePageRequest
{
	private String mType;
	
	public QueryHomeResRequest()
	{
		_requestName = "queryhomeres";
		_requestTypeId = RequestTypeId.QUERY_HOME_RES;
		// Requests all five resource type codes, joined by '|'.
		mType = "1|2|3|4|5";
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new BaseRequestHandlerHelper(_requestName, new QueryHomeResParser(), true);
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		
		params.addStringParam("type", mType);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		
		// A blank page size is sent as null, while a blank page number becomes 0; non-blank values
		// are parsed with NumberUtil.
		Integer pagesize = StringUtil.isEmptyOrWhiteBlack(getPageSize()) ? null : NumberUtil.parseInt(getPageSize());
		int page = StringUtil.isEmptyOrWhiteBlack(getPage()) ? 0 : NumberUtil.parseInt(getPage());
		
		return mProtocol.packJsonPageRequest(params, "homeparam", getPageId(), page, pagesize);
	}
}
