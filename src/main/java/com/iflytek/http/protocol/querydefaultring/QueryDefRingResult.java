/*
 * Holds the result of a default ring query: the status fields come from BaseResult, and each ring
 * setter and getter reads or writes one field of a single DefaultRingInfo that is made with the
 * object and never replaced.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;

public class QueryDefRingResult extends BaseResult {
	/**
	 * @Fields mDefRing : 默认振铃相关信息
	 */
	private DefaultRingInfo mDefRing = new DefaultRingInfo();

	public QueryDefRingResult() {
	}

	/**
	 * Returns that shared instance, not a copy, so values set later show through it, and changes
	 * the caller makes show through the getters.
	 */
	public DefaultRingInfo getDefaultRingInfo() {
		return mDefRing;
	}

	public void setAudioUrl(String url) {
		mDefRing.mAudioUrl = url;
	}

	public String getAudioUrl() {
		return mDefRing.mAudioUrl;
	}

	public void setRingId(String id) {
		mDefRing.mId = id;
	}

	public String getRingId() {
		return mDefRing.mId;
	}

	public void setRingName(String name) {
		mDefRing.mRingName = name;
	}

	public String getRingName() {
		return mDefRing.mRingName;
	}

	public void setCategoryName(String cn) {
		mDefRing.mCategoryName = cn;
	}

	public String getCategoryName() {
		return mDefRing.mCategoryName;
	}

	public void setCreateTime(String time) {
		mDefRing.mCreateTime = time;
	}

	public String getCreateTime() {
		return mDefRing.mCreateTime;
	}

	public static final class DefaultRingInfo implements Serializable {
		public String mAudioUrl; // 彩铃试听地址
		public String mId; // 彩铃ID
		public String mRingName; // 彩铃名称
		public String mCategoryName; // 彩铃分类
		public String mCreateTime; // 设置彩铃时间
	}

}
