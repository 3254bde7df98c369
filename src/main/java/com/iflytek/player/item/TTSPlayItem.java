/*
 * Plays speech synthesized on a server. The constructors build a DiyRingTTSRequest from the text,
 * speaker, background music and id. requestUrl sends that request over HTTP with this object as
 * listener. On success the returned audio URL goes unchanged to the optional OnRequestUrlListener,
 * is then rewritten by FreeFlowHelper, stored, and reported through notifyRequestUrlResult. Any
 * failure reports a null URL with code -1. mContext and mUrl are set only by requestUrl and its
 * response, so getUrl returns null and useSegmentedDownload returns true until then.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.ApnUtil;
import com.iflytek.voiceshow.R;

/**
 * 语音合成播放Item
 */
public class TTSPlayItem extends UrlMusicItem implements HttpRequestListener {

	private DiyRingTTSRequest mTTSRequest = null;
	private BaseRequestHandler mTTSHandler = null;
	private String mUrl = null;
	private Context mContext;
	private OnRequestUrlListener mUrlListener;
	
	/**
	 * 构造函数
	 * @param txt  要合成的文字
	 * @param anchorId 合成语音的发音人Id
	 * @param bgMusic  合成语音的背景音乐
	 * @param id  识别serverId
	 * @param localPath 合成语音保存的本地资源路径
	 */
	public TTSPlayItem(String txt, String anchorId, String bgMusic, String id, String localPath) {
		// The local path goes to the superclass; the constructor's doc says synthesized audio is
		// saved there.
		super(localPath);
		mTTSRequest = new DiyRingTTSRequest();
		mTTSRequest.setHandleUpgrate(false);
		mTTSRequest.setTextContent(txt);
		mTTSRequest.setAnchorId(anchorId);
		mTTSRequest.setBGMusicUrl(bgMusic);
		mTTSRequest.setId(id);
	}
	
	/**
	 * 构造函数
	 * @param txt  要合成的文字
	 * @param anchorId 合成语音的发音人Id
	 * @param bgMusic  合成语音的背景音乐
	 * @param id  识别serverId
	 * @param localPath 合成语音保存的本地资源路径 
	 * @param listener 请求到Url信息后的工作
	 */
	public TTSPlayItem(String txt, String anchorId, String bgMusic, String id, String localPath, OnRequestUrlListener listener) {
		super(localPath);
		mTTSRequest = new DiyRingTTSRequest();
		mTTSRequest.setHandleUpgrate(false);
		mTTSRequest.setTextContent(txt);
		mTTSRequest.setAnchorId(anchorId);
		mTTSRequest.setBGMusicUrl(bgMusic);
		mTTSRequest.setId(id);
		mUrlListener = listener;
	}
	
	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypeTTS;
	}
	
	public void setUrlListener(OnRequestUrlListener listener){
		mUrlListener = listener;
	}
	
	@Override
	public void requestUrl(Context context, RequestUrlListener listener) {
		// The superclass and mContext get the application instance, but the caller's context still
		// goes to HttpRequestInvoker.execute below.
		super.requestUrl(MyApplication.getInstance(), listener);
		mContext = MyApplication.getInstance();
		if (mTTSRequest != null) {
			String postContent = mTTSRequest.getPostContent();
			mTTSHandler = HttpRequestInvoker.execute(mTTSRequest, this, postContent, context);
		}
	}


	@Override
	public void cancelReqeust() {
		// Cancels both the superclass request and the HTTP handler; the handler is null before
		// requestUrl runs.
		super.cancelReqeust();
		if (mTTSHandler != null) {
			mTTSHandler.cancel();
		}
	}
	
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {

		if (result != null) {
			if (result.requestSuccess()) {
				// A successful result is assumed to be a DiyRingTTSResult.
				DiyRingTTSResult rst = (DiyRingTTSResult) result;
					String url = rst.getAudioUrl();
					if (null != url) {
						// The listener gets the server URL before the rewrite; mUrl and the
						// notification get the rewritten one.
						if (mUrlListener != null) {
							mUrlListener.onRequestUrlComplete(url);
						}
						// 转换为省流量地址
						url = FreeFlowHelper.replaceUrl(mContext, url);
						
						mUrl = url;
						// Code 0 marks success; every failure path below passes -1.
						notifyRequestUrlResult(url, 0, null);
					} else {
						notifyRequestUrlResult(null, -1, result.getReturnDesc());
					}
			} else {
				notifyRequestUrlResult(null, -1, result.getReturnDesc());
			}
		} else {
			// A null result is handled like a network error; the message stays null if requestUrl
			// never set the context.
			String msg = null;
			if(mContext != null){
				msg = mContext.getString(R.string.network_exception_retry_later);
			}
			notifyRequestUrlResult(null, -1, msg);
		}
	}

	public interface OnRequestUrlListener{
		public void onRequestUrlComplete(String url);
	}
	
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorMessage) {
		// Gives the same message as the null-result branch of onHttpRequestCompleted.
		String msg = null;
		if(mContext != null){
			msg = mContext.getString(R.string.network_exception_retry_later);
		}
		notifyRequestUrlResult(null, -1, msg);
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_TTS;
	}

	@Override
	protected boolean isTheSame(PlayableItem item) {
		boolean ret = false;
		if(item != null && item instanceof TTSPlayItem){
			// 根据请求内容判断相等
			TTSPlayItem tmpItem = (TTSPlayItem)item;
			// Two items match when their request post bodies are equal, ignoring case.
			String myTxt = this.mTTSRequest.getPostContent();
			String tmpTxt = tmpItem.mTTSRequest.getPostContent();
			if(myTxt.equalsIgnoreCase(tmpTxt)){
				ret = true;
			}
		}
		return ret;
	}
	

	@Override
	public boolean useSegmentedDownload(){
		String apn;
		// Before requestUrl sets mContext, segmented download is always chosen.
		if(mContext == null)
			return true;
		else {
			apn = ApnUtil.getApn(mContext);
			// A null APN becomes "Wifi" and gives false; any other APN, such as "cmnet", gives
			// true.
			if(apn == null)
				apn = "Wifi";
			if("Wifi".equalsIgnoreCase(apn.trim())){
				return false;
			}
			return true;
		}
	}
	
	@Override
	public boolean isSupportAudioCache(){
		return true;
	}
	
	@Override
	public String getUrl() {
		// Null until a successful response stores the rewritten URL.
		return mUrl;
	}

	
	
}
