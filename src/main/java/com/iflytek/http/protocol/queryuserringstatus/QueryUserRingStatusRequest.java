/*
 * Builds the request that asks for both the ring and DIY status of one phone number, packing it as
 * JSON and sending replies to QueryUserRingStatusParser.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseV5Request;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryUserRingStatusRequest extends BaseV5Request {

    /**
     * Query type sent with every request; it stays "3" because no member here changes it.
     */
    private String mQType = "3";

    private String mCaller;

    public QueryUserRingStatusRequest(String caller) {
        _requestName = "q_ringanddiystatus";
        _requestTypeId = RequestTypeId.QUERY_USER_RING_STATUS_REQUEST_ID;
        mCaller = caller;
    }


    @Override
    public String getPostContent() {
        BusinessLogicalProtocol bp = new BusinessLogicalProtocol();
        ProtocolParams pp = new ProtocolParams();
        // The caller number goes out as "phoneno" under the "qparam" wrapper.
        pp.addStringParam("phoneno", mCaller);
        pp.addStringParam("qtype", mQType);
        return bp.packJsonRequest(pp, "qparam");
    }

    @Override
    protected BaseJsonParser getParser() {
        return new QueryUserRingStatusParser();
    }
}
