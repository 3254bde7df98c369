/*
 * Builds the Volley-based "delsetringhistory" request. getPostContent packs the phone number and
 * ring id as a JSON request under the "qsrhparam" key. getRequestHandler takes its parser from
 * getResultParser and passes true as the third argument.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 删除服务器的这条曾经被用户定为彩铃的历史记录
 */
public class DeleteHistoryCRRequest extends BaseVolleyRequest {

	/**
	 * 当前登陆用户phone/UserId
	 */
    private String mPhoneNum;
    /**
     * 需要删除记录的彩铃Id
     */
    private String mWorkId;
	
	public DeleteHistoryCRRequest(String phone, String workId) {
		super();
        _requestName = "delsetringhistory";
		_requestTypeId = RequestTypeId.DELETE_SETRING_HISTORY;
		mPhoneNum = phone;
		mWorkId = workId;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// Taking the parser from getResultParser, rather than building one inline, keeps this
		// handler and any other caller of getResultParser on the same JSON parser type.
		return new BaseRequestHandlerHelper(_requestName, getResultParser(), true);
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		
		params.addStringParam("phonenum", mPhoneNum);
		// The work id is sent under the key "ringno".
		params.addStringParam("ringno", mWorkId);
		
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packJsonRequest(params, "qsrhparam");
	}

	@Override
	public BaseResultParser getResultParser() {
		// A new BaseJsonParser is made on each call; no parser instance is shared between calls.
		return new BaseJsonParser();
	}
}
