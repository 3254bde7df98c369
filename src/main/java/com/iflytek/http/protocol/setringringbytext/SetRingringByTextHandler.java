/*
 * Serves the text-to-ring request with its own URL and parser instead of the generic helper. It
 * gets the URL from the app's URL builder and turns the response bytes into a SetRingringResult.
 */
package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 文字生成彩铃请求的handler实现
 */

public class SetRingringByTextHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String startTime,
			boolean compressUpload, boolean compressDownload) {
		String url = App.getInstance().getUrlBuilder()
		.getSetRingringByTextUrl(startTime, compressUpload, compressDownload);
		// The full URL is written to the log at error level on every call.
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream output) {
        // If parsing throws XmlPullParserException or IOException, the stack trace is printed and
        // null is returned, so callers must handle a null result.
        BaseResult result = null;
        try{
        	result = new SetRingringByTextParser().parse(output);
        } catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
