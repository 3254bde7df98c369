/*
 * Sends the ring-and-comment query to the fixed URL passed in at construction and turns the
 * response bytes into a result through QueryRingAndCmtParser. QueryRingAndCmtRequest picks this
 * handler only for its message case.
 */
package com.iflytek.http.protocol.queryringandcmt;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryRingAndCmtHandler  extends BaseRequestHandler {

	private String mRequestUrl;
	
	public QueryRingAndCmtHandler(String requestUrl){
		mRequestUrl = requestUrl;
	}

	@Override
	protected String getUrl(BaseRequest request, String key, boolean gzipup,
			boolean gzipdown) {
		// The key and gzip flags are ignored, so every call returns the same URL from the
		// constructor.
		IFlytekLog.e("", "msg request url : " + mRequestUrl);
		return mRequestUrl;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		try {
			QueryRingAndCmtParser parser = new QueryRingAndCmtParser();
			return parser.parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when parsing threw, so callers get null rather than an empty result.
		return null;
	}

}
