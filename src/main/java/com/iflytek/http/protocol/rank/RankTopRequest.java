/*
 * Builds the paged request for the list of charts; it carries no parameters of its own, only
 * paging values. Both the handler and getResultParser decode the reply with RankTopJsonParser into
 * a RankTopResult.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

/**
 * 描述：榜单数据请求
 * 
 */
public class RankTopRequest extends BasePageRequest {

	public RankTopRequest() {
		_requestName = "q_top_list";
		_requestTypeId = RequestTypeId.Q_RANK_TOP;
	}

	@Override
	public String getPostContent() {
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		// A blank page size becomes null and a blank page becomes 0, and null is passed where a
		// parameter set would go.
		Integer pageSize = StringUtil.isEmptyOrWhiteBlack(getPageSize()) ? null
				: NumberUtil.parseInt(getPageSize());
		int page = StringUtil.isEmptyOrWhiteBlack(getPage()) ? 0
				: NumberUtil.parseInt(getPage());
		return blp.packJsonPageRequest(null, getPageId(), page, pageSize);
	}

	@Override
	public BaseResultParser getResultParser() {
		return new RankTopJsonParser();
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName,
				new RankTopJsonParser(), true);
	}
}
