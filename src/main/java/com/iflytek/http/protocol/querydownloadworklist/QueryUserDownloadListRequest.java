/*
 * Builds the paged request for the rings or effects a user has downloaded: the user id and ring
 * type come from the constructor, the paging values from BasePageRequest, and
 * QueryUserActivityParser decodes the reply through BaseRequestHandlerHelper.
 */
package com.iflytek.http.protocol.querydownloadworklist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

/**
 * @ClassName: QueryUserDownloadListRequest
 * @Description: (查询用户下载过的铃音或特效列表)
 */
public class QueryUserDownloadListRequest extends BasePageRequest {

	private String mUserId;
	private String mRingType;

	public QueryUserDownloadListRequest(String userId, String ringType) {
		this.mUserId = userId;
		this.mRingType = ringType;
		this._requestTypeId = RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID;
		this._requestName = "querydownloadworklist";
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new QueryUserActivityParser());
	}

	@Override
	public String getPostContent() {
		// Page, page size and page id are read from BasePageRequest at the moment the body is
		// built, so any paging change has to come before this call.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("id", mUserId);
		params.addStringParam("page", getPage());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("pgid", getPageId());
		params.addStringParam("ringtype", mRingType);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
