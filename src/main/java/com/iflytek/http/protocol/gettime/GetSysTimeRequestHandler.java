/*
 * Sends the system-time request to the URL built by the app's URL builder, then turns the reply
 * buffer into a GetSysTimeResult.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GetSysTimeRequestHandler extends BaseRequestHandler
{

	@Override
	protected String getUrl(BaseRequest request, String postContent, boolean useZipupload, boolean useZipdownload) {
		String url = App.getInstance().getUrlBuilder().getSystemRequestUrl(postContent, useZipupload, useZipdownload);
		// Logs the full URL at error level on every call.
		IFlytekLog.e("********url**********", url);
		return url;

	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream buffArray) {
		GetSysTimeParser parser = new GetSysTimeParser(); 
		 BaseResult result = null;
		 // Parse failures are printed and swallowed, so callers get null instead of an exception
		 // and must check for it.
		 try {
			 result = parser.parse(buffArray);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
