/*
 * Sends the ring-with-link query to a fixed URL given at construction rather than one built from
 * the request, and turns the response bytes into a result through QueryRingWithLinkParser.
 * QueryRingWithLinkRequest uses it only for message queries that have a non-empty message URL.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryRingWithLinkHandler extends BaseRequestHandler {
	//请求地址
	private String mRequestUrl;
	
	public QueryRingWithLinkHandler(String requestUrl) {
		mRequestUrl = requestUrl;
	}
	
	
	/**
	 * The request, origin and zip flags are ignored; every call logs and returns the constructor's
	 * URL.
	 */
	@Override
	protected String getUrl(BaseRequest request, String reqFrom, boolean zipUp, boolean zipDown) {
		IFlytekLog.e("", "msg request url : " + mRequestUrl);
		return mRequestUrl;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		// 解析结果集
		try {
			return new QueryRingWithLinkParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Parse errors are printed and swallowed, so the caller gets null instead of an exception.
		return null;
	}

}
