/*
 * Supplies the endpoint and the result parsing for the text-to-speech ringtone request.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 语音合成铃声请求的处理器.
 */
public class DiyRingTTSRequestHandler extends BaseRequestHandler {

	/**
	 * 获取请求地址.
	 */
	@Override
	protected String getUrl(BaseRequest request, String time,
			boolean zipup, boolean zipdown) {
		// The request argument is not used; the URL depends only on the time and the zip flags
		// passed to the app-wide URL builder.
		String url = App.getInstance().getUrlBuilder()
				.getDiyRingTTSUrl(time, zipup, zipdown);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream stream) {
		// Stays null when parsing throws, so callers get null rather than an exception and must
		// check for it.
		BaseResult result = null;
		try {
			result = new DiyRingTTSParser().parse(stream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
