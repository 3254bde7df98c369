/*
 * Plugs the category query into the shared request handler. getUrl asks the app's URL builder for
 * the category URL using the timestamp and zip flags, and parseResult turns the response bytes
 * into a QueryCategoryResult that also keeps the raw text as its XML.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryHandler extends BaseRequestHandler{

	@Override
	protected String getUrl(BaseRequest request, final String time, final boolean zipup, final boolean zipdown) {
		String url = App.getInstance().getUrlBuilder().getQueryVSCategoryUrl(time,zipup, zipdown);
		IFlytekLog.e("****url****", url);
		return url;
	}
	
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream baos) {
		QueryCategoryResult result = null;
		try {
			result = (QueryCategoryResult) (new QueryCategoryResultParser()).parse(baos);
			// Decodes the bytes with the platform default charset, so the stored text matches the
			// bytes only when that charset fits the response.
			String xml = new String(baos.toByteArray());
			result.setXml(xml);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
