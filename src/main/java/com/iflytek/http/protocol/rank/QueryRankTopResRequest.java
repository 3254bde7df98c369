/*
 * Builds the paged request for the works of one chart, named by the id given to the constructor.
 * getPostContent packs that id with the inherited paging values. Both the handler and
 * getResultParser decode the reply with RankTopResParser into a RankTopResResult.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

/**
 * 描述： 榜单作品列表请求方式
 * 
 */
public class QueryRankTopResRequest extends BasePageRequest {

	private String mId;

	public QueryRankTopResRequest(String id) {
		_requestName = "q_top_res";
		_requestTypeId = RequestTypeId.Q_RANK_TOP_RES;
		mId = id;
	}

	@Override
	public String getPostContent() {
		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("id", mId);

		// A blank page size is sent as null and a blank page as 0; for example page " " with page
		// size "20" gives page 0, size 20.
		Integer pageSize = StringUtil.isEmptyOrWhiteBlack(getPageSize()) ? null
				: NumberUtil.parseInt(getPageSize());
		int page = StringUtil.isEmptyOrWhiteBlack(getPage()) ? 0
				: NumberUtil.parseInt(getPage());

		return blp.packJsonPageRequest(params, "qpm", getPageId(), page,
				pageSize);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName,
				new RankTopResParser(), true);
	}

	@Override
	public BaseResultParser getResultParser() {
		return new RankTopResParser();
	}

}
