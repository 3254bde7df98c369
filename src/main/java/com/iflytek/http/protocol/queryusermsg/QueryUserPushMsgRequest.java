/*
 * Builds the request for a user's pushed messages, one page at a time. The first constructor asks
 * with no page id and index 0; the second takes a given page id and index. getPostContent sends
 * the user id with those paging values, and getParser hands replies to QueryUserPushMsgParser.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseV5Request;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * @Description: 返回用户返回消息
 */
public class QueryUserPushMsgRequest extends BaseV5Request {
    public static final int SELECT_ANY = 0;
    public static final int SELECT_CR = 1;
    public static final int SELECT_PHONE = 2;
    public static final int SELECT_SMS = 3;
    public static final int SELECT_ALARM = 4;
    // 分页ID
    public String mPageID;
    // 分页页码
    public int mPageIndex;
    public String mUserID;

    public QueryUserPushMsgRequest(String userid) {
        _requestName = "queryusermsg";
        _requestTypeId = RequestTypeId.QUERY_USER_PUSH_MESSAGE_REQUEST_ID;
        mPageID = null;
        mPageIndex = 0;
        mUserID = userid;
    }

    /**
     * @param userid
     * @param pageID
     * @param pageIndex
     */
    public QueryUserPushMsgRequest(String userid, String pageID, int pageIndex) {
        _requestName = "queryusermsg";
        _requestTypeId = RequestTypeId.QUERY_USER_PUSH_MESSAGE_REQUEST_ID;
        mPageID = pageID;
        mPageIndex = pageIndex;
        mUserID = userid;
    }

    @Override
    public String getPostContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("userid", mUserID);
        BusinessLogicalProtocol bp = new BusinessLogicalProtocol();
        // The user id is wrapped under "qumparam", and the page id and index are passed to
        // packJsonPageRequest beside it; the last argument is left null.
        return bp.packJsonPageRequest(pp, "qumparam", mPageID, mPageIndex, null);
    }

    @Override
    protected BaseJsonParser getParser() {
        return new QueryUserPushMsgParser();
    }
}
