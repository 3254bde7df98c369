/*
 * Builds the paged album comment query for one work number. The constructor sets the request name
 * and type id, getRequestHandler pairs that name with QueryAlbumCommentParser, and getPostContent
 * packs the work number with the paging state inherited from BasePageRequest.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;

public class QueryAlbumCommentRequest extends BasePageRequest {

	private String mWorkNo;
	
	public QueryAlbumCommentRequest(String workNo) {
		_requestName = "queryalbumcomment";
		_requestTypeId = RequestTypeId.QUERY_ALBUM_COMMENT;
		
		mWorkNo = workNo;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new QueryAlbumCommentParser(), true);
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("workno", mWorkNo);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// The page index, held by the base class as a string, is converted with
		// NumberUtil.parseInt. The params are packed under the "qcomparam" key together with the
		// page id.
		return mProtocol.packJsonPageRequest(params, "qcomparam", getPageId(), NumberUtil.parseInt(getPage()), null);
	}
}
