/*
 * Collects the parameters for a text-to-ring request through setters and packs them when the body
 * is built. These are text, anchor, background audio URL, an uncheck flag, id, name and caller.
 * The text is wrapped in a CDATA section so it reaches the XML body as is. Setters can run in any
 * order, but every value must be set before getPostContent. Replies go through
 * SetRingringByTextHandler.
 */
package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 文字生成彩铃
 */

public class SetRingringByTextRequest extends BaseRequest {

	private String mTextContent;
	private String mAnchorId;
	private String mBGMusicUrl;
	/**
	 * If the flag is never set, "0" is posted.
	 */
	private boolean mIsUnCheck = false;
	private String mId;
	private String mName;
	
	private String mCaller;   //来电人号码

	public SetRingringByTextRequest() {
		_requestName = "diy_ring_by_tts";
		_requestTypeId = RequestTypeId.DIY_RING_BY_TTS;
	}

	public String getTextContent() {
		return mTextContent;
	}

	public void setTextContent(String textContent) {
		this.mTextContent = textContent;
	}

	public String getAnchorId() {
		return mAnchorId;
	}

	public void setAnchorId(String anchorId) {
		this.mAnchorId = anchorId;
	}

	public String getBGMusicUrl() {
		return mBGMusicUrl;
	}

	public void setBGMusicUrl(String bgMusicUrl) {
		this.mBGMusicUrl = bgMusicUrl;
	}
	
	public void setUnCheck(boolean isUnCheck) {
		mIsUnCheck = isUnCheck;
	}
	
	public boolean isUnCheck() {
		return mIsUnCheck;
	}
	
	
	public void setId(String id) {
		mId  = id;
	}
	
	public String getId() {
		return mId;
	}
	 
	public void setName(String name) {
		mName  = name;
	}
	
	public String getName() {
		return mName;
	}
	
	
	@Override
	public void setCaller(String caller) {
		mCaller = caller;
	}
	
	public String getCaller() {
		return mCaller;
	}
	

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// split any "]]>" in the text so it cannot close the CDATA section early
		String safeText = mTextContent == null ? null : mTextContent.replace("]]>", "]]]]><![CDATA[>");
		String cdataContent = "<![CDATA[" + safeText + "]]>" ;
		params.addStringParam("textcontent", cdataContent);
		params.addStringParam("anchorid", mAnchorId);
		params.addStringParam("bgaudiourl", mBGMusicUrl);
		// The boolean is sent as "1" or "0".
		params.addStringParam("isuncheck", mIsUnCheck ? "1" : "0");
		params.addStringParam("id", mId);
		params.addStringParam("name", mName);
		params.addStringParam("caller", mCaller);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// A new handler is returned per call, so URL building and parsing come from that class,
		// not from the generic helper.
		return new SetRingringByTextHandler();
	}

}
