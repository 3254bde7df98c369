/*
 * Sends the ring resource list request to a URL built by the application's URL builder and parses
 * the XML response with QueryRingResListParser into a QueryRingResListResult.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryRingResListHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String key, boolean gzipup,
			boolean gzipdown) {
		// The key and both gzip flags are passed on, so the URL changes with them.
		String url = App.getInstance().getUrlBuilder().getQueryRingResListUrl(key, gzipup, gzipdown);
		IFlytekLog.e("********url**********", url); //$NON-NLS-1$
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		QueryRingResListParser parser = new QueryRingResListParser();
		// This empty result is kept if parsing throws, so callers get an empty result instead of
		// null, unlike QueryRingAndCmtHandler.
		QueryRingResListResult result = new QueryRingResListResult();
		try {
			result = (QueryRingResListResult) parser.parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
