/*
 * Asks the server for words that match a partly typed search term. The term is sent as "word" in a
 * "qpm" JSON request to the "associate" interface. The response is parsed by
 * SearchMacthWordParser.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 查询搜索匹配词
 */
public class QuerySearchMatchWordRequest extends BaseVolleyRequest {
	// 搜索词
	private String mKeyWord;

	public QuerySearchMatchWordRequest(String searchKeyWord) {
		_requestName = "associate";
		_requestTypeId = RequestTypeId.QUERY_SEARCH_MATCH_WORD;
		mKeyWord = searchKeyWord;
		// The new-interface flag is set in the constructor, before any handler or post content is
		// requested.
		mIsNewInterface = true;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// A fresh handler and parser are made on each call; the false flag differs from the one
		// the ring-with-link request passes.
		return new BaseRequestHandlerHelper(_requestName, getResultParser(), false);
	}

	@Override
	public BaseResultParser getResultParser() {
		// 返回搜索匹配词解析器
		return new SearchMacthWordParser();
	}

	@Override
	public String getPostContent() {
		// 拼接请求头部信息
		ProtocolParams params = new ProtocolParams();
		// 搜索词
		params.addStringParam("word", mKeyWord);

		// Only the search word is sent; this request carries no paging parameters.
		return new BusinessLogicalProtocol().packJsonRequest(params, "qpm");
	}

}
