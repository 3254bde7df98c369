/*
 * Wraps a request name and a result parser as a request handler. getUrl asks the app's URL builder
 * for an address, calling getRequestUrlByInterfaceName or getRequestUrlByInterfaceName2 according
 * to the interface flag fixed at construction. parseResult hands the buffered response bytes to
 * the parser. A parse failure is printed and yields null, so callers of parseResult must handle a
 * null result.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class BaseRequestHandlerHelper extends BaseRequestHandler {

	private boolean mIsNewInterface = false;

	/**
	 * Stays -1 when either of the two shorter constructors is used; getPriority returns it
	 * unchanged.
	 */
	private long mPriority = -1;
	private String mRequestName;
	protected BaseResultParser mParser;

	public BaseRequestHandlerHelper(String reqName, BaseResultParser parser) {
		mRequestName = reqName;
		mParser = parser;
		mIsNewInterface = false;
	}

	public BaseRequestHandlerHelper(String reqName, BaseResultParser parser, boolean isNewInterface) {
		mRequestName = reqName;
		mParser = parser;
		mIsNewInterface = isNewInterface;
	}

	/**
	 * 优先级构造方法
	 * 
	 * @param reqName
	 * @param parser
	 * @param isNewInterface
	 * @param priority
	 */
	public BaseRequestHandlerHelper(String reqName, BaseResultParser parser, boolean isNewInterface, long priority) {
		mRequestName = reqName;
		mParser = parser;
		mIsNewInterface = isNewInterface;
		mPriority = priority;
	}

	@Override
	public long getPriority() {
		return mPriority;
	}

	@Override
	protected String getUrl(BaseRequest request, String time, boolean zipup, boolean zipdown) {
		// The request argument is not consulted; only mRequestName, the flag and the passed time
		// and zip flags shape the address.
		String s = null;
		if (!mIsNewInterface) {
			s = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(mRequestName, time, zipup, zipdown);
		} else {
			s = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName2(mRequestName, time, zipup, zipdown);
		}
		return s;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		// Remains null when the parser throws XmlPullParserException or IOException, since both
		// are caught below.
		BaseResult result = null;
		try {
			result = mParser.parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
