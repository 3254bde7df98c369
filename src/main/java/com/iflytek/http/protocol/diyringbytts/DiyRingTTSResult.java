/*
 * Adds the parsed audio URL to the inherited status fields; it stays null when no audiourl element
 * was read.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;

/**
 * 语音合成铃声的结果，包含生成的音频地址.
 */
public class DiyRingTTSResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	
	private String mAudioUrl = null;
	
	public void setAudioUrl(String url){
		mAudioUrl = url;
		return;
	}
	
	public String getAudioUrl(){
		return mAudioUrl;
	}


}
