/*
 * Sends the voice-model list request. It takes no parameters, so getPostContent packs an empty
 * ProtocolParams. Each handler gets a new QueryVoiceModelParser, so every reply has its own mXML
 * state.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryVoiceModelRequest extends BaseRequest {

    public QueryVoiceModelRequest() {
        _requestName = "queryvoicemodel";
        _requestTypeId = RequestTypeId.QUERY_VOICE_MODEL_ID;
    }

    @Override
    public String getPostContent() {
        ProtocolParams pp = new ProtocolParams();
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(pp);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new BaseRequestHandlerHelper(_requestName, new QueryVoiceModelParser());
    }
}
