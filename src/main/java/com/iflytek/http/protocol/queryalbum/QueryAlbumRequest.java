/*
 * Builds a paged album query and fixes in the constructor which handler will run it. A request
 * made for a message with a non-empty message URL, when free-flow handling is not needed, fetches
 * that URL directly through QueryAlbumForMsgHandler. Every other request goes through the shared
 * handler under the name "queryalbum" with QueryAlbumParser. Both paths yield the same
 * QueryAlbumResult type but different request type IDs.
 */
package com.iflytek.http.protocol.queryalbum;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

/**
 * 查询专辑请求
 */
public class QueryAlbumRequest extends BasePageRequest
{
    private String mAlbumNo;
    private boolean  mForMsg;
    private String mRequestMsgUrl;
    private BaseRequestHandler mRequestHandler;
    
    public QueryAlbumRequest(String albumNo, boolean forMsg, String requestMsgUrl)
    {
        super();
        _requestName = "queryalbum";
        mAlbumNo = albumNo;
        mForMsg = forMsg;
        mRequestMsgUrl = requestMsgUrl;
        // The free-flow check is read once here, so a later change of that state does not switch
        // the handler of an existing request.
        if(mForMsg && StringUtil.isNotEmpty(mRequestMsgUrl)
                && !FreeFlowHelper.isNeedFreeFlow(MyApplication.getInstance()))
        {
            mRequestHandler = new QueryAlbumForMsgHandler(mRequestMsgUrl);
            _requestTypeId = RequestTypeId.QUERY_ALBUM_FOR_MSG;
        }
        else
        {
            mRequestHandler =  new BaseRequestHandlerHelper(_requestName,new QueryAlbumParser(),true);
            _requestTypeId = RequestTypeId.QUERY_ALBUM;
        }

    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return mRequestHandler;
    }
    

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        
        params.addStringParam("albumno", mAlbumNo);
        BusinessLogicalProtocol mProtocol =new BusinessLogicalProtocol();
        // Packs the album number under "albumparam" with the page ID and page number, the latter
        // converted from the string getPage returns.
        return mProtocol.packJsonPageRequest(params, "albumparam", getPageId()
                , NumberUtil.parseInt(getPage()), null);

    }



}
