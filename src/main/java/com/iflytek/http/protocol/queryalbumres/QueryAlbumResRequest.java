/*
 * Builds the "queryalbumres" request for one album. The album number goes into an "albumparam"
 * JSON page request, and QueryAlbumResParser parses the reply.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;

public class QueryAlbumResRequest extends BasePageRequest
{
	private String mAlbumNo;
	/**
	 * The album number is kept as given and sent unchanged in the body of every page request.
	 */
	public QueryAlbumResRequest(String albumno)
	{
		_requestName = "queryalbumres";
		_requestTypeId = RequestTypeId.QUERY_ALBUM_RES;
		mAlbumNo = albumno;
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		BaseRequestHandler requestHandler = new BaseRequestHandlerHelper(
				_requestName, new QueryAlbumResParser(), true);

		return requestHandler;
	}

	@Override
    public String getPostContent() 
    {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("albumno", mAlbumNo);
        
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // Page id and page index come from the paging state in BasePageRequest. The page string is
        // converted with NumberUtil.parseInt, and null is passed for the page size.
        String ret = mProtocol.packJsonPageRequest(protocolParams, "albumparam",
               getPageId(), 
               NumberUtil.parseInt(getPage()),
               null);
        return ret;
    }
}
