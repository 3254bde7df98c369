package com.iflytek.http.protocol;

/**
 * <pre>
 * 描述：定义了HTTP请求事件回调接口。
 * 功能1：定义了HTTP请求成功时的回调
 * 功能2：定义了HTTP请求失败时的回调
 * </pre>
 *
 */
public interface HttpRequestListener {

	/**
	 * <pre>
      *  功能：HTTP请求成功返回时的回调。
	  *  输入：requestResult:protocol协议定义的请求返回的结果实体    reqType：请求类型
	  *  输出：无
	 * </pre>
	 * @param requestResult 请求结果实体
	 * @param reqType 请求类型
	 */
	public void onHttpRequestCompleted(BaseResult requestResult, int reqType);

	/**
	 * <pre>
      *  功能：HTTP请求失败时的回调。
	  *  输入：errorType:错误类型    reqType：请求类型
	  *  输出：无
	 * </pre>
	 * @param errorType 错误类型
	 * @param reqType 请求类型
	 * @param id 区别同一个请求，不同的参数
	 */
	public void onHttpRequestError(int errorType, int reqType,String id);

}
