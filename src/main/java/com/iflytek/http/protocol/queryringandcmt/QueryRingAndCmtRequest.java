/*
 * Describes a paged query for one work, identified by its work number, together with its comments.
 * getRequestHandler decides where the request is sent, and getPostContent builds the JSON body
 * from the work number and the current paging state.
 */
package com.iflytek.http.protocol.queryringandcmt;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

public class QueryRingAndCmtRequest extends BasePageRequest{
	
	private String mWorkNo;
	private boolean mForMsg;
	private String mRequestMsgUrl;


	/**
	 * 构造函数 
	 * @param workNo
	 * @param forMsg
	 * @param requestMsgUrl
	 */
	public QueryRingAndCmtRequest(String workNo, boolean forMsg, String requestMsgUrl) {
		_requestName = "queryringandcmt";
		_requestTypeId = RequestTypeId.QUERY_RING_AND_CMT;
		mWorkNo = workNo;
		mForMsg = forMsg;
		mRequestMsgUrl = requestMsgUrl;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// The dedicated message URL is used only when all three checks pass: forMsg is true, the
		// URL is non-empty and FreeFlowHelper reports that free flow is not needed. In every other
		// case the generic helper sends the request under the name "queryringandcmt" and parses it
		// with the same JSON parser.
		if (mForMsg && StringUtil.isNotEmpty(mRequestMsgUrl)
				&& !FreeFlowHelper.isNeedFreeFlow(MyApplication.getInstance())) {
			return new QueryRingAndCmtHandler(mRequestMsgUrl);
		}
		return new BaseRequestHandlerHelper(_requestName,
				new QueryRingAndCmtParser(), true);
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		
		params.addStringParam("workno", mWorkNo);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Packs the single "workno" parameter under "qracparam", together with the page id and the
		// page number converted to an int.
		String content = mProtocol.packJsonPageRequest(params,
				"qracparam", this.getPageId(), NumberUtil.parseInt(this.getPage()),
				 null);
		return content;
	}
}
