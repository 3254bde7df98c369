/*
 * Builds the request that asks the server for one user's coin balance: the constructor fixes the
 * request name and type id, getPostContent sends the user id, and getParser hands replies to
 * QueryUserMoneyParser.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseV5Request;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * @Description: 查询用户拥有的智币
 */
public class QueryUserMoneyRequest extends BaseV5Request {
    public static final int SELECT_ANY = 0;
    public static final int SELECT_CR = 1;
    public static final int SELECT_PHONE = 2;
    public static final int SELECT_SMS = 3;
    public static final int SELECT_ALARM = 4;

    public String mUserID;

    public QueryUserMoneyRequest(String userid) {
        _requestName = "queryusermoney";
        _requestTypeId = RequestTypeId.QUERY_USER_MONEY_REQUEST;
        mUserID = userid;
    }

    @Override
    public String getPostContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("userid", mUserID);
        // The single userid parameter is packed as JSON under the "mparam" wrapper key used by
        // this request.
        return new BusinessLogicalProtocol().packJsonRequest(pp, "mparam");
    }

    @Override
    protected BaseJsonParser getParser() {
        return new QueryUserMoneyParser();
    }
}
