/*
 * Collects the text, anchor id, background music URL, id, sample rate and channel for a
 * text-to-speech ringtone request and packs them into one protocol string. The constructor sets
 * the request name, type id and default audio format, setters override fields before
 * getPostContent reads them, and getRequestHandler returns a new DiyRingTTSRequestHandler on each
 * call.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.IFlytekLog;

/**
 * 通过语音合成制作铃声的请求.
 */
public class DiyRingTTSRequest extends BaseRequest {

    private String mTextContent;
    private String mAnchorId;
    private String mBGMusicUrl;
    private String mId;
    private String mSampleRate;
    private String mChannel;
    
    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String content) {
        mTextContent = content;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setAnchorId(String id) {
        mAnchorId = id;
    }

    public String getBGMusicUrl() {
        return mBGMusicUrl;
    }

    public void setBGMusicUrl(String url) {
        mBGMusicUrl = url;
    }
    
    public void setId(String id){
        mId = id;
    }
    
    public String getId(){
        return mId;
    }
    
    public void setRate(String rate){
        mSampleRate = rate;
    }
    
    public void setChannel(String channel){
        mChannel = channel;
    }
    
    public DiyRingTTSRequest(){
        super();
        _requestName = "diy_ring_by_tts";
        _requestTypeId = RequestTypeId.DIY_RING_BY_TTS;
        // These defaults of 44100 and 1 stay until setRate or setChannel replaces them; neither
        // field has a getter.
        mSampleRate = "44100";
        mChannel = "1";
    }

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// 文本中的 "]]>" 拆开，避免提前结束 CDATA 段
		String text = String.valueOf(mTextContent).replace("]]>", "]]]]><![CDATA[>");
		String content = "<![CDATA["+text+"]]>";
		params.addStringParam("textcontent",content);
		// The remaining values get no CDATA wrapping here and are null if their setters were never
		// called.
		params.addStringParam("anchorid",mAnchorId);
		params.addStringParam("bgaudiourl",mBGMusicUrl);
		params.addStringParam("id",mId);
		params.addStringParam("samplerate",mSampleRate);
		params.addStringParam("channel",mChannel);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String packedParam = mProtocol.packRequest(params);
		
		// Writes the whole packed body, user text included, at error level under the ttsdebug tag.
		IFlytekLog.e("ttsdebug",packedParam);
		return packedParam;
	}
    
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new DiyRingTTSRequestHandler();
	}	
	

}
