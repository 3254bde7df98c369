/*
 * Request handler for the sound-list interface. It resolves the URL for "querysoundlist" and
 * parses the response bytes with QuerySoundListParser.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QuerySoundListHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String proxyChangeTime, boolean useWifi, boolean isChinaMobile) {
		// The URL depends on the proxy change time, the Wi-Fi flag and the carrier flag passed in
		// by the caller.
		return App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName("querysoundlist",
				proxyChangeTime, useWifi, isChinaMobile);
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		// On XML or I/O errors the trace is printed and null is returned, so callers must handle a
		// null result.
		BaseResult result = null;
		try {
			result = new QuerySoundListParser().parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
