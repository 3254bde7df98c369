package com.iflytek.http.protocol.queryunreadmsgcount;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseV5Request;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryUnreadMsgCountRequest extends BaseV5Request {
    private String mUserID;

    public QueryUnreadMsgCountRequest(String userId) {
        this._requestName = "queryunreadmsgcount";
        this._requestTypeId = RequestTypeId.QUERY_UNREAD_USER_MESSAGE_COUNT;
        this.mUserID = userId;
    }

    @Override
    public String getPostContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("userid", mUserID);
        return new BusinessLogicalProtocol().packJsonRequest(pp, "qumparam");
    }

    @Override
    protected BaseJsonParser getParser() {
        return new QueryUnreadMsgCountParser();
    }

}
