/*
 * Holds a page of system push messages, each a BaiduSystemPushMessageWrapper built from one JSON
 * object. The wrapper copies the plain string fields found in the object and builds a
 * BaiduPushMessage from its content. Title and description are read through that message and are
 * null when no content was read. The start time can also be cut to the text before its first
 * space, and the cut form is cached.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuerySysPushMsgResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public List<BaiduSystemPushMessageWrapper> mMessageList = new ArrayList<BaiduSystemPushMessageWrapper>();

	public void addMessage(BaiduSystemPushMessageWrapper msg) {
		mMessageList.add(msg);
	}
	
	public int size() {
		return (mMessageList.size());
	}
	
	public boolean isEmpty() {
		return (mMessageList.isEmpty());
	}
	
	/**
	 * 用于每封推送消息的封装对象，里面包含有该信息内容的详细信息
	 */
	public static class BaiduSystemPushMessageWrapper implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mPushMessageID;
		public String mSystemType;
		public String mPushStartTime;
		public String mPushEndTime;
		
		/** 去掉时间字符串当中的无用信息，得到最简洁的展现形式 **/
		public String mFormatPushStartTime;
		/**
		 * Computed once and cached. While mPushStartTime is null the result stays null, so it is
		 * recomputed on each call.
		 */
		public String getFormatStartDate() {
			if (mFormatPushStartTime == null)
				mFormatPushStartTime = formatStartDate();
			return (mFormatPushStartTime);
		}
		private String formatStartDate() {
			if (mPushStartTime == null)
				return (null);

			// For "a b", seg is 1 and "a" is returned; a leading space gives seg 0, so the whole
			// string is kept.
			int seg = mPushStartTime.indexOf(" ");
			if (seg > 0)
				return (mPushStartTime.substring(0, seg));
			return (mPushStartTime);
		}
		
		public String mMessageType;
		public BaiduPushMessage mMessage;

		public String getTitle() {
			return ( mMessage != null ) ? mMessage.getTitle() : null;
		}
		
		public String getDescription() {
			return ( mMessage != null ) ? mMessage.getDescription() : null;
		}
		
		public BaiduSystemPushMessageWrapper() {}
		/**
		 * Only keys present in jobj are copied; missing ones leave their fields null.
		 */
		public BaiduSystemPushMessageWrapper(JSONObject jobj) {
			if ( jobj.containsKey("pushmsgid")){
				mPushMessageID = jobj.getString("pushmsgid");
			}
			
			if ( jobj.containsKey("systemtype")){
				mSystemType = jobj.getString("systemtype");
			}
			
			if ( jobj.containsKey("pushstarttime")){
				mPushStartTime = jobj.getString("pushstarttime");
			}
			
			if ( jobj.containsKey("pushendtime")){
				mPushEndTime = jobj.getString("pushendtime");
			}
			
			if ( jobj.containsKey("msgtype")){
				mMessageType = jobj.getString("msgtype");
			}
			
			if ( jobj.containsKey("content")){
				try {
					JSONObject map = jobj.getJSONObject("content");
					if ( map!= null){
						mMessage = new BaiduPushMessage(map);
					}
				} catch (Exception e) {
					// content may arrive as a JSON string rather than an object
					String message = jobj.getString("content");
					// An empty or missing string leaves mMessage null, and a parse failure here is
					// not caught, so it propagates out of the constructor.
					if ( StringUtil.isNotEmpty(message) ){
						JSONObject map = JSONObject.parseObject(message);
						if ( map != null ){
							mMessage = new BaiduPushMessage(map);
						}
					} 
				}
									
			}
		}
	}
}
