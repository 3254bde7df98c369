/*
 * Abstract base for protocol requests. It carries a request name and type id, a flag for handling
 * upgrades that defaults to true, and a no-op caller setter that subclasses may replace.
 * Subclasses supply the handler that executes the request and the body to post.
 */
package com.iflytek.http.protocol;

/**
 * 功能描述： 协议请求基类
 */

public abstract class BaseRequest {
	
	protected String _requestName;

	protected int _requestTypeId;
	
	private boolean mHandleUpgrate = true;

	public boolean isKeepNotZip() {
		return false;
	}

	public void setHandleUpgrate(boolean handleUpgrate) {
		mHandleUpgrate = handleUpgrate;
	}

	public boolean getHandleUpgrate() {
		return mHandleUpgrate;
	}

	/**
	 * Does nothing here; BaseOrderRingRequest makes it abstract again.
	 */
	public void setCaller(String caller) {
	}

	public String getRequestName() {
		return _requestName;
	}

	public void setRequestName(String name) {
		_requestName = name;
	}

	public int getRequestTypeId() {
		return _requestTypeId;
	}

	public void setRequestTypeId(int id) {
		_requestTypeId = id;
	}

	public abstract BaseRequestHandler getRequestHandler();
	
	public abstract String getPostContent();
}
