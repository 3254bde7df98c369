/*
 * Builds the paged request for the client's initial configuration, sending a fixed type of "0" and
 * no page size. QueryConfigsParser reads the response.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;

/**
 * 获取系统初始配置信息请求
 */
public class QueryConfigsRequest extends BasePageRequest{

	public QueryConfigsRequest(){
		_requestName = "q_cfgs";
		_requestTypeId = RequestTypeId.Q_CFGS;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return null;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// The constructor takes no arguments, so requests of this kind differ only in page id and
		// page number.
		params.addStringParam("type", "0");
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packJsonPageRequest(params, "qpm", getPageId(), NumberUtil.parseInt(getPage()),null);
	}

	@Override
	public BaseResultParser getResultParser() {
		return new QueryConfigsParser();
	}

}
