/*
 * Fetches the voice skin list: getUrl builds the voice-skin endpoint from the URL builder, and
 * parseResult parses the reply with VoiceSkinListParser, then keeps the raw response text on the
 * result for toXml.
 */
package com.iflytek.http.protocol.voiceskin;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class VoiceSkinHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String encodedPost, boolean useCompress, boolean isGzipResponse) {
		String url = App.getInstance().getUrlBuilder().getVoiceSkinUrl(encodedPost, useCompress, isGzipResponse);

		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		// Remains null if parsing throws, and the raw XML is attached only after a successful
		// parse.
		VoiceSkinListResult result = null;
		try {
			result = (VoiceSkinListResult) new VoiceSkinListParser().parse(bos);
			// Decoded with the platform default charset because none is passed.
			String xml = new String(bos.toByteArray());
			result.setXml(xml);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
