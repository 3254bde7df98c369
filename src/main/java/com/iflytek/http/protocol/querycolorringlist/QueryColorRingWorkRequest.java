/*
 * Builds the request for a user's color ring work list. It stores the user id, the type and the
 * ring type, then packs them as string parameters together with the page, page id and page size.
 * Its handler pairs the request name with QueryUserActivityParser to read the reply.
 */
package com.iflytek.http.protocol.querycolorringlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryColorRingWorkRequest extends BasePageRequest {

    private String mUserId;

    private String mType;

    private String mRingType;

    public QueryColorRingWorkRequest(String userId, String type, String ringType) {
        mUserId = userId;
        mType = type;
        mRingType = ringType;
        _requestTypeId = RequestTypeId.QUERY_COLOR_RING_WORK_REQUEST_ID;
        _requestName = "querycolorringlist";
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        // Each call creates a new handler that links the "querycolorringlist" name to the parser.
        return new BaseRequestHandlerHelper(_requestName, new QueryUserActivityParser());
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        // The paging values are passed through as strings, with no conversion from blank to a
        // default as in the category request.
        params.addStringParam("page", getPage());
        params.addStringParam("pgid", getPageId());
        params.addStringParam("pagesize", getPageSize());
        params.addStringParam("userid", mUserId);
        params.addStringParam("type", mType);
        params.addStringParam("ringtype", mRingType);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }
}
