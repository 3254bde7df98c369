/*
 * Builds the "q_app_prom" request as a JSON page request tagged "qpm" with no business parameters.
 * QueryAppPromotionParser parses the replies.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

public class QueryAppPromotionRequest extends BasePageRequest
{
    public QueryAppPromotionRequest()
    {
        _requestName = "q_app_prom";
        _requestTypeId = RequestTypeId.Q_APP_PROM;
    }
    
    @Override
    public BaseRequestHandler getRequestHandler()
    {
        // The handler takes its parser from getResultParser, so overriding that method also
        // changes the parsing done here.
        BaseRequestHandler requestHandler = new BaseRequestHandlerHelper(_requestName, getResultParser(), true);
        return requestHandler;
    }

    @Override
    public String getPostContent()
    {
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

        // When StringUtil.isEmptyOrWhiteBlack accepts the page size, null is sent for it.
        // Otherwise the size is parsed, so "20" is sent as 20.
        Integer pageSize = StringUtil.isEmptyOrWhiteBlack(getPageSize()) ? null : NumberUtil.parseInt(getPageSize());

        String postValue = mProtocol.packJsonPageRequest(null, "qpm", getPageId(), NumberUtil.parseInt(getPage()),
                pageSize);
        return postValue;
    }
    
    @Override
    public BaseResultParser getResultParser()
    {
        QueryAppPromotionParser parser = new QueryAppPromotionParser();
        return parser;
    }
}
