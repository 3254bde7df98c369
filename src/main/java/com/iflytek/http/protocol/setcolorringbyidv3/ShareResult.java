/*
 * Carries the reply of share-related requests: share URL, work and dynamic ids, audio URL,
 * free-trial tips and effect-time text. ShareResultParser fills the public fields directly. For
 * shareformat it calls setShareFormat, which stores the text in a cache chosen by share type
 * instead of keeping it on the result.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

public class ShareResult extends BaseResult {
 
  
	private static final long serialVersionUID = 4855872166949869887L;

	/** 唱聊频道分享文案映射值 	 */
	public final static int SHARE_TYPE_DYNAMIC = 1;
	/** 彩铃活动分享文案映射值 		*/
	public final static int SHARE_TYPE_EVENT = SHARE_TYPE_DYNAMIC + 1;
	/** 个人动态专题分享文案映射值 	*/
	public final static int SHARE_TYPE_THEME = SHARE_TYPE_EVENT + 1;
	/** 独家彩铃分享文案映射值		*/
	public final static int SHARE_TYPE_EXC = SHARE_TYPE_THEME + 1;
	
	
	public String mShareUrl;
	public String mDymId;
	public String mWorkId;
	public String mWorkType;
	public String mAudioUrl;
	public FreeTips mFreeTips;
	public String mEffecttimetips;
	public String mEffecttime ;
	
	
	/**
	 * An unknown type falls to default and the text is dropped, so nothing is stored on the result
	 * either way.
	 */
	public void setShareFormat(int shareFormatType,String txt){
		switch (shareFormatType) {
		case SHARE_TYPE_DYNAMIC:
			CacheForEverHelper.addDynamicShareFormatToCache(txt);
			break;
		case SHARE_TYPE_EVENT:
			CacheForEverHelper.addEventShareFormatToCache(txt);
			break;
		case SHARE_TYPE_THEME:
			CacheForEverHelper.addThemeShareFormatToCache(txt);
			break;
		case SHARE_TYPE_EXC:
			CacheForEverHelper.addExcShareFormatToCache(txt);
			break;
		default:
			break;
		}
	}
	
	
}
