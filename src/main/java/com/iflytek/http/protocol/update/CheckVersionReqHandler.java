/*
 * Gives the version check its own endpoint and parser. getUrl asks the application's URL builder
 * for the update address and logs it. parseResult runs CheckVersionResultParser over the buffered
 * response bytes.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CheckVersionReqHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time, boolean zipup, boolean zipdown) {
        // The time and compression flags are passed through unchanged to the update URL builder.
        String url=App.getInstance().getUrlBuilder().getUpdateUrl(time, zipup, zipdown);
        IFlytekLog.e("****url****",url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream baos) {
        // Stays null if parsing throws XmlPullParserException or IOException, in which case only a
        // stack trace is printed and callers receive null.
        BaseResult result = null;
        try {
            result = new CheckVersionResultParser().parse(baos);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
