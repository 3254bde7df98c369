/*
 * Builds the user ring-status query. The constructor stores the phone number and a query-type
 * code. getPostContent packs them as "phoneno" and "qtype" under "qparam" in a JSON body. The
 * handler pairs the request name with a QueryUserRingstatusParseV5, which reads the reply.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 查询用户彩铃和多媒体彩铃的开通状态
 */
public class QueryUserRingStatusRequestV5 extends BaseVolleyRequest {

	// 查询彩铃开通状况
	public static final String QUERY_USER_COLORRING_STATUS = "1";
	// 查询多媒体彩铃或者DIY彩铃开通状况
	public static final String QUERY_USER_DIYRING_STATUS = "2";
	/**
	 * mQueryType is not checked against these three codes; whatever string the caller passes is
	 * sent as "qtype".
	 */
	public static final String QUERY_USER_RINGSTATUS_ALL = "3";

	private String mQueryType;
	private String mUserNumber;

	public QueryUserRingStatusRequestV5(String userNumber, String queryType) {
		_requestName = "q_ringanddiystatus";
		_requestTypeId = RequestTypeId.QUERY_USER_RINGSTATUS;

		mUserNumber = userNumber;
		mQueryType = queryType;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// getResultParser builds a new parser each time, so handlers share no parse state; the
		// third argument is interpreted by BaseRequestHandlerHelper.
		return new BaseRequestHandlerHelper(_requestName, getResultParser(),
				true);
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("phoneno", mUserNumber);
		pp.addStringParam("qtype", mQueryType);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packJsonRequest(pp, "qparam");
	}

	@Override
	public BaseResultParser getResultParser() {
		return new QueryUserRingstatusParseV5();
	}
}
