/*
 * Resolves the open-ring endpoint URL from the store code and zip flags, and decodes the response
 * bytes with OpenRingParser into an OpenRingResult.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class OpenRingRequestHandler extends BaseRequestHandler
{

    @Override
    protected String getUrl(BaseRequest request,String storeCode,boolean zipup, boolean zipdown)
    {
        // The request argument is not consulted; the built URL is logged at error level before
        // use.
        String url = App.getInstance().getUrlBuilder()
                .getOpenColorRingUrl(storeCode,zipup,zipdown);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream outputStream)
    {
        OpenRingParser parser = new OpenRingParser();
        BaseResult result = null;
        try
        {
            result = parser.parse(outputStream);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // XML or IO failures are printed and swallowed, so null comes back instead of an
        // exception.
        return result;
    }

}
