/*
 * Describes the new-version check. It sets the request name and type id and sends only the
 * download source, as downfrom. It supplies CheckVersionReqHandler, which routes the call to the
 * update URL and parses the reply with CheckVersionResultParser.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 检查新版本
 */
public class CheckVersionRequest extends BaseRequest {
    
    /** 下载来源 */
    private String mDownFrom;

    public CheckVersionRequest() {
        _requestName = "check_version_request";
        _requestTypeId = RequestTypeId.CHECK_VERSION_REQUEST_ID;
    }

    /**
     * Call this before getPostContent; otherwise the downfrom parameter is built from a null
     * field.
     */
    public void setDownFrom(String downFrom) {
        mDownFrom = downFrom;
    }

    public String getDownFrom() {
        return mDownFrom;
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("downfrom", mDownFrom);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new CheckVersionReqHandler();
    }
}
