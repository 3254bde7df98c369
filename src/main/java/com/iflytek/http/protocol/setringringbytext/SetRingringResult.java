/*
 * Extends BaseResult with the audio URL that SetRingringByTextParser fills from the audiourl tag.
 * It stays null when the tag is absent.
 */
package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.http.protocol.BaseResult;

/**
 *  文字生成彩铃返回结果类
 */

public class SetRingringResult extends BaseResult {
	private String mAudioUrl = null ;	
	public void setAudioUrl (String audioUrl) {
		mAudioUrl = audioUrl ;
	}
	
	public String getAudioUrl() {
		return mAudioUrl ;
	}
}
