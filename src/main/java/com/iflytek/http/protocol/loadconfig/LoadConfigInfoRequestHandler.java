/*
 * Connects the config request to the shared request flow. The URL comes from the application's URL
 * builder with the time and compression flags, and ConfigInfoParser turns the response bytes into
 * a ConfigInfo.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LoadConfigInfoRequestHandler extends BaseRequestHandler {
	
	@Override
	protected String getUrl(BaseRequest request, String time, boolean zipup, boolean zipdown) {
		String szUrl = App.getInstance().getUrlBuilder().getLoadConfigUrl(time, zipup, zipdown);
		IFlytekLog.e("********url**********", szUrl);
		return szUrl;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		// XML and I/O errors are printed and swallowed, so the result is null in that case and
		// callers must handle null.
		BaseResult ret = null;
		
		try {
			ret = ConfigInfoParser.parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
	}

}
