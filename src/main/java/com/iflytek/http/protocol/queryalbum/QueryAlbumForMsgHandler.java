/*
 * Fetches an album from an address handed over in full, ignoring the URL the base handler would
 * build, and parses the reply with QueryAlbumParser.
 */
package com.iflytek.http.protocol.queryalbum;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息中专辑请求，直接使用消息给出的地址
 */
public class QueryAlbumForMsgHandler extends BaseRequestHandler
{
    private String mRequestUrl;
    
    public QueryAlbumForMsgHandler(String requestUrl)
    {
        super();
        mRequestUrl = requestUrl;
    }
    
    @Override
    protected String getUrl(BaseRequest request, String url, boolean requestDBProtocol, boolean isHttpPost)
    {
        // Every argument is ignored, so the request always goes to the address given at
        // construction.
        return mRequestUrl;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream output)
    {
        QueryAlbumParser parser = new QueryAlbumParser();
        try
        {
            return parser.parse(output);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Reached when parsing throws XmlPullParserException or IOException; the caller gets null
        // rather than a result.
        return null;
    }
    
}
