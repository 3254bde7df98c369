/*
 * Sends the default ring query to the URL that the app's URL builder makes, and decodes the XML
 * reply with QueryDefRingResultParser.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryDefRingHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String md5Sig, boolean isUseZip, boolean returnCompress) {
		String url = App.getInstance().getUrlBuilder().getQueryDefRingUrl(md5Sig, isUseZip, returnCompress);
		IFlytekLog.e("****url****", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream inputStream) {
		// An XML or I/O failure is caught and printed, so this method returns null instead of
		// throwing, and callers must handle a null result.
		BaseResult result = null;
		try {
			result = new QueryDefRingResultParser().parse(inputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
