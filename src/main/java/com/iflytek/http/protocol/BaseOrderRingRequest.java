/*
 * Abstract request that reports itself as an order-ring request and makes subclasses implement the
 * caller and time setters.
 */
package com.iflytek.http.protocol;

/**
* 功能描述： 首发铃声请求类
*/

public abstract class BaseOrderRingRequest extends BaseRequest {
	@Override
	public abstract void setCaller(String caller);
	
	public boolean isOrderRing() {
		return true;
	}
	
	public abstract void setTime(String time);
}
