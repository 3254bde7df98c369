/*
 * Paged request for the sounds in one category. The category id is set on the instance, then
 * getPostContent packs it with the page id, page size and page number. Responses go through
 * QuerySoundListHandler rather than the generic helper.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class QuerySoundListRequest extends BasePageRequest {

	private String mCategoryId;

	/**
	 * Call this before getPostContent; otherwise mCategoryId is still null when the body is built.
	 */
	public void setCategoryId(String categoryId) {
		this.mCategoryId = categoryId;
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public QuerySoundListRequest() {
		_requestName = "querysoundlist";
		_requestTypeId = RequestTypeId.QUERY_SOUND_LIST_REQUEST_ID;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QuerySoundListHandler();
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", getPageId());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("page", getPage());
		params.addStringParam("id", mCategoryId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Unlike the other requests here, a second, empty ProtocolParams is passed alongside the
		// parameters.
		return mProtocol.packRequest(params, new ProtocolParams());
	}
}
