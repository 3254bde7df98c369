/*
 * Base for requests whose handler is built with the v5 interface flag set, pairing the request
 * name with the JSON parser that each subclass supplies.
 */
package com.iflytek.http.protocol;

/**
 * <pre>
*  描述：v5 请求基类。
 * </pre>
 */
public abstract class BaseV5Request extends BaseVolleyRequest {

	protected final String mParamName = "qpm";
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, getParser(), true);
	}
	
	protected abstract BaseJsonParser getParser();
}
