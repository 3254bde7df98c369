/*
 * Describes the get-system-time call: its name and type id, a body packed from an empty parameter
 * set, and the handler that sends it and parses the reply.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class GetSysTimeRequest extends BaseRequest {

	public GetSysTimeRequest(){
		super();
		_requestName = "getsystemtime";
		_requestTypeId = RequestTypeId.GET_SYSTEM_TIME;
	}
	
	
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// No parameters are added, so the body holds only what packRequest builds from empty
		// params.
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new GetSysTimeRequestHandler();
	}
}
