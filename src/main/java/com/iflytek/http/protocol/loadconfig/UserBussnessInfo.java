/*
 * Combines a user's account details (UserInfo) with the ringtone business settings
 * (RingBussnessInfo) and exposes null-safe shortcuts to both. parse reads the two parts in
 * sequence from one parser, and writeXML wraps each in its own element. Queries return false or
 * null when the needed part is absent, while setCaller and setDefRingInfo create a UserInfo on
 * demand.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserBussnessInfo implements Serializable {
	private UserInfo mUserInfo;
	private RingBussnessInfo mBussnessInfo;
	
	
	public void setUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	
	public UserInfo getUserInfo() {
		return mUserInfo;
	}


	public void setBussnessInfo(RingBussnessInfo mBussnessInfo) {
		this.mBussnessInfo = mBussnessInfo;
	}


	public RingBussnessInfo getBussnessInfo() {
		return mBussnessInfo;
	}


	/**
	 * Both wrapper elements are always written, empty when their part is null, so the output keeps
	 * the userinfo-then-ringbussnessinfo order that parse relies on.
	 */
	public void writeXML(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "userinfo");
		if (mUserInfo != null) {
			mUserInfo.writeXML(serializer);
		}
		serializer.endTag("", "userinfo");
		serializer.startTag("", "ringbussnessinfo");
		if (mBussnessInfo != null) {
			mBussnessInfo.writeXML(serializer);
		}
		serializer.endTag("", "ringbussnessinfo");
	}
	
	/**
	 * Order matters: parseUserInfo consumes events up to </userinfo>, and RingBussnessInfo.parse
	 * then continues from that same position until </ringbussnessinfo>. If ringbussnessinfo came
	 * first in the stream, parseUserInfo would pass over it, and the business parse would find
	 * none of its tags before the document end.
	 */
	public static final UserBussnessInfo parse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
		UserBussnessInfo ubi = new UserBussnessInfo();
		ubi.setUserInfo(UserInfo.parseUserInfo(xmlParser));
		ubi.setBussnessInfo(RingBussnessInfo.parse(xmlParser, null));
		return ubi;
	}
	
	/**
	 * Returns false rather than failing when no UserInfo has been set, as do the other user-status
	 * queries below.
	 */
	public boolean isDiyRingtoneUser() {
		return mUserInfo != null ? mUserInfo.isDiyRingtoneUser() : false;
	}
	
	public boolean isPayDiyRingtoneUser() {
		return mUserInfo != null ? mUserInfo.isPayDiyRingtoneUser() : false;
	}
	
	public boolean isFreeDiyRingtoneUser() {
		return mUserInfo != null ? mUserInfo.isFreeDiyRingtoneUser() : false;
	}

	public boolean isRingtoneUser() {
		return mUserInfo != null ? mUserInfo.isRingtoneUser() : false;
	}
	
	/**
	 * Creates an empty UserInfo first if none exists, so setting a caller never needs a prior
	 * parse.
	 */
	public void setCaller(String caller) {
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
		mUserInfo.setCaller(caller);
	}
	
	public String getCaller() {
		return mUserInfo != null ? mUserInfo.getCaller() : null;
	}
	
	public String getUserIconUrl() {
		return mUserInfo != null ? mUserInfo.getIconUrl() : null;
	}
	
	public String getNickName() {
		return mUserInfo != null ? mUserInfo.getNickName() : null;
	}

	/**
	 * Same lazy creation as setCaller; the given object replaces the UserInfo's own default-ring
	 * instance.
	 */
	public void setDefRingInfo(QueryDefRingResult.DefaultRingInfo ringInfo) {
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
		mUserInfo.setDefRingInfo(ringInfo);
	}
	
	public QueryDefRingResult.DefaultRingInfo getDefRingInfo() {
		return mUserInfo != null ? mUserInfo.getDefRingInfo() : null;
	}

	public BussnessPermission getPermission() {
		return mBussnessInfo != null ? mBussnessInfo.getPermission() : null;
	}

	public String getOpenRingtoneType() {
		return mBussnessInfo != null ? mBussnessInfo.getOpenRingtoneType() : null;
	}

	public String getOpenRingtoneTypeDesc() {
		return mBussnessInfo != null ? mBussnessInfo.getOpenRingTypeDesc() : null;
	}

	public String getOpenDiyRingFeeInfo() {
		return mBussnessInfo != null ? mBussnessInfo.getOpenDiyRingFeeInfo() : null;
	}

	public String getOpenRingtoneFeeInfo() {
		return mBussnessInfo != null ? mBussnessInfo.getOpenRingFeeInfo() : null;
	}

	public String getOpenRingtonePrompt() {
		return mBussnessInfo != null ? mBussnessInfo.getOpenRingPrompt() : null;
	}

	public String getOpenDiyRingPrompt() {
		return mBussnessInfo != null ? mBussnessInfo.getOpenDiyRingPrompt() : null;
	}

	/**
	 * Named differently from the underlying isRingSetable; true only when business info exists and
	 * its ringsetable is "1".
	 */
	public boolean isRingtoneEnable() {
		return mBussnessInfo != null ? mBussnessInfo.isRingSetable() : false;
	}
	
	public boolean isCanOpenDiyRing() {
		return mBussnessInfo != null ? mBussnessInfo.isCanOpenDiyRing() : false;
	}
	
	public String getRingStatus() {
		return mUserInfo != null ? mUserInfo.getRingStatus() : null;
	}
	
	public String getDiyRingStatus() {
		return mUserInfo != null ? mUserInfo.getDiyRingStatus() : null;
	}
	
	public String getDiyFee() {
		return mBussnessInfo != null ? mBussnessInfo.getDiyFee() : null;
	}
	
	/**
	 * Delegates the freeapn and diyfee2 check; false when no business info was parsed.
	 */
	public boolean isSupportFreeFlowFee() {
		return mBussnessInfo != null ? mBussnessInfo.isSupportFreeFlowFee() : false;
	}
	
	public String getFreeFlowFee() {
		return mBussnessInfo != null ? mBussnessInfo.getFreeFlowFee() : null;
	}
}
