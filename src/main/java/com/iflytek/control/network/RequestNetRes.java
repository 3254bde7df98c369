/*
 * Fetches search match words for a keyword, answering from a static map when it holds a usable
 * result and otherwise queuing a Volley request guarded by a one-second timeout. The response
 * callback disarms the timer and reports success or failure to the listener, and good results are
 * cached. The map and the queue are static, so all instances share them.
 */
package com.iflytek.control.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordRequest;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.VolleyRequestCancelHelper;
import com.iflytek.utility.StringUtil;

import java.util.HashMap;

/**
 * 搜索匹配词的请求，自带有内存缓存
 */
public class RequestNetRes {
	
	/**
	 * 再每次请求前，判断缓存里面是否存在该数据
	 */
	public static HashMap<String,BaseResult> mSearchMacthMap=new HashMap<String,BaseResult>(100);
	
	/**
	 * 请求的队列Manager
	 */
	public static RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	private OnNetWorkListener mListener;
	private MyHander mHander=new MyHander();
	
	@SuppressLint("HandlerLeak")
	private class MyHander extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 超时后取消匹配词请求（队列可能已在ondestroy中释放）
			if (mRequestQueue!=null) {
				// Cancels by tag whatever msg.what is, so any expired timer cancels every pending
				// request tagged 217.
				mRequestQueue.cancelAll(217);
			}
		}
	}	
	
	public void requstSearchMacthWord(String keyword,OnNetWorkListener lis){
		// The listener is set before the cache check because hasLocalCache reports a hit through
		// it.
		this.mListener=lis;
		if (mRequestQueue==null) {
			mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
		}
		// On a cache hit the listener has already been called synchronously, and no request or
		// timer is started.
		if (hasLocalCache(keyword)) {
			return;
		}
		QuerySearchMatchWordRequest mQuerySearchMatchWordRequest=new QuerySearchMatchWordRequest(keyword);
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(mQuerySearchMatchWordRequest, mVolleyListener));
		// The message what equals the request type id, so the response for that type removes
		// exactly this timer; calling again restarts it.
		startTimer(mQuerySearchMatchWordRequest.getRequestTypeId());
	}
	
	private VolleyRequestFactroy.VolleyRequestListener mVolleyListener=new VolleyRequestFactroy.VolleyRequestListener() {
		
		@Override
		public void onVolleyResponse(BaseResult result, int type,
				boolean bFactoryResult) {
			stopTimer(type);
			switch (type) {
			case 217:
				// A true flag marks a failed request: the result's own code and description go to
				// onNetWorkError, or code -1 when no result came back. A result that did not
				// report success is dropped with no callback.
				if (bFactoryResult) {
					if (result!=null) {
						mListener.onNetWorkError(result.getReturnCode(), result.getReturnDesc());
					}else {
						mListener.onNetWorkError("-1", "testuser请求接口失败");
					}
				}else{
					if (result!=null&&result.requestSuccess()) {
						onRequestCompleted(result);
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	private boolean hasLocalCache(String keyword){
		boolean cached=false;
		QuerySearchMatchWordResult result=(QuerySearchMatchWordResult) mSearchMacthMap.get(keyword);
		// A hit needs a non-empty result whose mKeyWord is not blank; anything else falls through
		// to a network request.
		if (result!=null&&!result.isEmpty()&&!StringUtil.isEmptyOrWhiteBlack(result.mKeyWord)) {
			if(mListener!=null){
				//已经拿到之前搜索匹配结果
				mListener.onNetWorkComplte(result);
			}
			cached=true;
		}
		
		return cached;
	}
	
	private void startTimer(int requestType){
		startTimer(requestType, 0);
	}
	
	private void startTimer(int requestType,int millseconds){
		if (mHander!=null) {
			if (millseconds<=0) {
				// Zero or negative durations fall back to 1000 ms.
				millseconds=1000;
			}
			mHander.removeMessages(requestType);
			mHander.sendEmptyMessageDelayed(requestType,millseconds);
		}
	}
	
	private void stopTimer(int requestType){
		if (mHander!=null) {
			mHander.removeMessages(requestType);
		}
	}
	
	/**
	 * 当搜索结果返回之后，如果不为空，则把返回结果缓存到mSearchMacthMap以备下次请求
	 * @param result
	 */
	private void onRequestCompleted(BaseResult result){	
		if (result!=null) {
			QuerySearchMatchWordResult tResult=(QuerySearchMatchWordResult) result;
			// Results are keyed by their own mKeyWord, not by the keyword passed in; empty results
			// still reach the listener but are never cached, so the same keyword is requested
			// again.
			if (tResult!=null&&!StringUtil.isEmptyOrWhiteBlack(tResult.mKeyWord)) {
				if (!tResult.isEmpty()) {
					//结果不为空，则添加到缓存中，方便下次请求
					mSearchMacthMap.put(tResult.mKeyWord, tResult);
				}
				if (mListener!=null) {
					//已经拿到搜索匹配结果
					mListener.onNetWorkComplte(tResult);
				}
			}
		}
	}
	
	public void ondestroy(){
		if (mRequestQueue!=null) {
			VolleyRequestCancelHelper.cancelAllRequestInVolleyQueue(mRequestQueue);
			// Nulling the shared queue affects every instance; requstSearchMacthWord recreates it
			// on the next call.
			mRequestQueue=null;
		}
	}

	public interface OnNetWorkListener{
		public void onNetWorkComplte(QuerySearchMatchWordResult result);
		public void onNetWorkError(String errorCode, String errorMsg);
	}
}
