/*
 * Requests one page of system push messages as JSON, identified by a page id and page index, and
 * supplies QuerySysPushMsgParser to read the reply.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseV5Request;
import com.iflytek.http.protocol.RequestTypeId;

public class QuerySysPushMsgRequest extends BaseV5Request {

	public static final int SELECT_ANY   = 0;
	public static final int SELECT_CR    = 1;
	public static final int SELECT_PHONE = 2;
	public static final int SELECT_SMS   = 3;
	public static final int SELECT_ALARM = 4;

	public String mPageID;
	public int mPageIndex;

	public QuerySysPushMsgRequest(String pageID, int pageIndex) {
		_requestName = "querysyspushmsg";
		_requestTypeId = RequestTypeId.QUERY_SYSTEM_PUSH_MESSAGE_REQUEST_ID;
		
		mPageID = pageID;
		mPageIndex = pageIndex;
	}
	
	@Override
	public String getPostContent() {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Only the page id and index are packed; the first and last arguments are passed as null.
		return mProtocol.packJsonPageRequest(null,mPageID,mPageIndex,null);
	}
	

	@Override
	protected BaseJsonParser getParser() {
		return new QuerySysPushMsgParser();
	}
}
