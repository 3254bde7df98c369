/*
 * Holds the carrier ringtone business settings loaded from configuration XML and moves them in and
 * out of XML through an XmlPullParser and an XmlSerializer. The static parse method reads child
 * tags into a new instance through the setters, where ringsetable and openringtonetype are
 * validated and fall back to "0". writeXML writes the same tag names back out. Boolean queries
 * turn the stored code strings into decisions: whether the ringtone can be set, whether it must be
 * opened on the website or through the interface, and whether free-flow billing applies.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class RingBussnessInfo implements Serializable {
	public static final String TAG = "RingBussnessInfo";
	/**
	 * 运营商彩铃权限状态：
	 * 0 -- 无权限
	 * 1 -- 有权限
	 * */
	private static final String RING_SET_DISABLED = "0";
	private static final String RING_SET_ENABLED = "1";
	/**
	 * Starts at "0", so isRingSetable is false until a valid "1" is set.
	 */
	private String mRingSetAble = RING_SET_DISABLED; 

	/**
	 * 是否有封装的彩铃呼叫通道
	 * 0 -- 需要到官网开通
	 * 1 -- 接口可以直接开通
	 * */
	private static final String OPEN_RING_TYPE_OFFICE_WEBSITE = "0";
	private static final String OPEN_RING_TYPE_INTERFACE = "1";
	/**
	 * Stays null until setOpenRingType runs, so both isNeedOpenRingOnOfficeWebsite and
	 * canOpenRingOnInterface return false on a fresh instance.
	 */
	private String mOpenRingtoneType;
	
	private String mOpenRingtoneTypeDesc;
	/**
	 * Public and defaulting to "1"; parse assigns it directly with no validation, so any value
	 * read other than exactly "1" makes isCanOpenDiyRing false.
	 */
	public String mIsCanOpenDiyRing = "1";
	
	private String mOpenDiyRingPrompt;
	private String mOpenRingtonePrompt;
	private String mOpenRingFeeInfo;
	private String mOpenDiyRingFeeInfo;
	private String mRingFee;
	private String mDiyFee;
	/**
	 * Code read from the freeapn tag; "1", "2" and "3" are the only values the free-flow queries
	 * below recognise.
	 */
	private String mFreeFlowApn;
	private String mFreeFlowDiyFee;
	private BussnessPermission mPermission;

	/**
	 * Any value other than "0" or "1", null included, is logged and replaced by "0"; for example
	 * "2" leaves the ringtone not settable.
	 */
	public void setRingSetable(String setable) {
		mRingSetAble = setable;
		if (!RING_SET_DISABLED.equals(mRingSetAble) && !RING_SET_ENABLED.equals(setable)) {
			IFlytekLog.e(TAG, "ringsetable: 不合法");
			mRingSetAble = RING_SET_DISABLED;
		}
	}
	
	public boolean isRingSetable() {
		return RING_SET_ENABLED.equals(mRingSetAble);
	}
	
	public boolean isCanOpenDiyRing() {
		return RING_SET_ENABLED.equals(mIsCanOpenDiyRing);	
	}
	
	public void setOpenRingPrompt(String prompt) {
		mOpenRingtonePrompt = prompt;
	}
	public String getOpenRingPrompt() {
		return this.mOpenRingtonePrompt;
	}
	
	public void setOpenDiyRingPrompt(String prompt) {
		this.mOpenDiyRingPrompt = prompt;
	}
	
	public String getOpenDiyRingPrompt() {
		return mOpenDiyRingPrompt;
	}
	
	public void setPermission(BussnessPermission permission) {
		mPermission = permission;
	}
	
	public BussnessPermission getPermission() {
		return mPermission;
	}
	
	/**
	 * Same fallback as setRingSetable: null or an unknown code such as "5" is logged and stored as
	 * "0", which makes isNeedOpenRingOnOfficeWebsite true.
	 */
	public void setOpenRingType(String type) {
		mOpenRingtoneType = type;
		if (!OPEN_RING_TYPE_OFFICE_WEBSITE.equals(type) && !OPEN_RING_TYPE_INTERFACE.equals(type)) {
			IFlytekLog.e(TAG, "openringtype: 字段值不合法");
			mOpenRingtoneType = OPEN_RING_TYPE_OFFICE_WEBSITE;
		}
	}
	
	public boolean isNeedOpenRingOnOfficeWebsite() {
		return OPEN_RING_TYPE_OFFICE_WEBSITE.equalsIgnoreCase(mOpenRingtoneType);
	}
	
	public boolean canOpenRingOnInterface() {
		return OPEN_RING_TYPE_INTERFACE.equals(mOpenRingtoneType);
	}

	
	public void setOpenRingTypeDesc(String desc) {
		mOpenRingtoneTypeDesc = desc;
	}
	
	public String getOpenRingTypeDesc() {
		return mOpenRingtoneTypeDesc;
	}
	
	public void setOpenRingFeeInfo(String fee) {
		mOpenRingFeeInfo = fee;
	}
	
	public String getOpenRingFeeInfo() {
		return mOpenRingFeeInfo;
	}
	
	public void setOpenDiyRingFeeInfo(String fee){
		mOpenDiyRingFeeInfo = fee;
	}
	
	public String getOpenDiyRingFeeInfo() {
		return mOpenDiyRingFeeInfo;
	}
	
	public void setRingFee(String fee) {
		mRingFee = fee;
	}
	
	public String getRingFee() {
		return mRingFee;
	}
	
	public void setDiyFee(String fee) {
		mDiyFee = fee;
	}
	
	public String getDiyFee() {
		return mDiyFee;
	}
	
	/**
	 * True only when freeapn is one of "1", "2" or "3" and diyfee2 is non-empty; for example
	 * freeapn "2" with diyfee2 "0.5" gives true, while freeapn "3" with an empty diyfee2 gives
	 * false.
	 */
	public boolean isSupportFreeFlowFee() {
		return (isOnlySupFreeFlowNet() || isOnlySupFreeFlowWap() 
				|| isSupFreeFlowAllApn()) && StringUtil.isNotEmpty(mFreeFlowDiyFee);
	}
	
	public boolean isOnlySupFreeFlowNet() {
		return StringUtil.isNotEmpty(mFreeFlowApn) && "1".equals(mFreeFlowApn);
	}
	
	public boolean isOnlySupFreeFlowWap() {
		return StringUtil.isNotEmpty(mFreeFlowApn) && "2".equals(mFreeFlowApn);
	}
	
	public boolean isSupFreeFlowAllApn() {
		return StringUtil.isNotEmpty(mFreeFlowApn) && "3".equals(mFreeFlowApn);
	}
	
	public void setFreeFlowApn(String freeapn) {
		mFreeFlowApn = freeapn;
	}
	
	public void setFreeFlowFee(String fee) {
		mFreeFlowDiyFee = fee;
	}
	
	public String getFreeFlowFee() {
		return mFreeFlowDiyFee;
	}
	
	public String getOpenRingtoneType() {
		return mOpenRingtoneType;
	}
	
	/**
	 * Writes only the child nodes; the caller must open and close the enclosing element, as
	 * UserBussnessInfo does with ringbussnessinfo. The tag names here must stay in step with those
	 * parse accepts, or written values will not be read back.
	 */
	public void writeXML(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		ConfigInfoParser.writeNode(serializer, this.mRingSetAble, "ringsetable");
		ConfigInfoParser.writeNode(serializer, this.mIsCanOpenDiyRing, "diyopenable");
		ConfigInfoParser.writeNode(serializer, this.mOpenRingtonePrompt, "openringtoneprompt");
		ConfigInfoParser.writeNode(serializer, this.mOpenDiyRingPrompt, "opendiyringtoneprompt");
		// The permission element is written even when mPermission is null, leaving it empty.
		serializer.startTag("", "permission");
		if (mPermission != null) {
			mPermission.writeXML(serializer);
		}
		serializer.endTag("", "permission");
		ConfigInfoParser.writeNode(serializer, this.mOpenRingtoneType, "openringtonetype");
		ConfigInfoParser.writeNode(serializer, this.mOpenRingtoneTypeDesc, "openringtonetypedesc");
		ConfigInfoParser.writeNode(serializer, this.mOpenDiyRingFeeInfo, "opendiyringfeeinfo");
		ConfigInfoParser.writeNode(serializer, this.mOpenRingFeeInfo, "openringfeeinfo");
		ConfigInfoParser.writeNode(serializer, this.mRingFee, "ringfee");
		ConfigInfoParser.writeNode(serializer, this.mDiyFee, "diyfee");
		ConfigInfoParser.writeNode(serializer, this.mFreeFlowDiyFee, "diyfee2");
		ConfigInfoParser.writeNode(serializer, this.mFreeFlowApn, "freeapn");
	}
	
	/**
	 * Scans from the parser's current event, filling a new instance from known start tags matched
	 * case-insensitively and ignoring unknown ones. It returns at the end tag named by endTag, or
	 * at ringbussnessinfo when endTag is null. If neither is seen, it runs to the end of the
	 * document and returns whatever was read, with missing tags leaving the defaults.
	 */
	public static final RingBussnessInfo parse(XmlPullParser xmlParser, String endTag) throws XmlPullParserException, IOException {
		RingBussnessInfo rbi = new RingBussnessInfo();
		int eventType = xmlParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = xmlParser.getName();
			if (tagName != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("ringsetable".equalsIgnoreCase(tagName)) {
						rbi.setRingSetable(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("diyopenable".equalsIgnoreCase(tagName)) {
						// Bypasses any setter, so the value is kept exactly as read.
						rbi.mIsCanOpenDiyRing = XmlResourceParserHelper.getTextValue(xmlParser, tagName);
					} else if ("openringtoneprompt".equalsIgnoreCase(tagName)) {
						rbi.setOpenRingPrompt(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("opendiyringtoneprompt".equalsIgnoreCase(tagName)) {
						rbi.setOpenDiyRingPrompt(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("permission".equalsIgnoreCase(tagName)) {
						// Hands the parser to BussnessPermission, which reads the permission
						// subtree from this position.
						rbi.setPermission(BussnessPermission.parsePermission(xmlParser));
					} else if ("openringtonetype".equalsIgnoreCase(tagName)) {
						rbi.setOpenRingType(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("openringtonetypedesc".equalsIgnoreCase(tagName)) {
						rbi.setOpenRingTypeDesc(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("opendiyringfeeinfo".equalsIgnoreCase(tagName)) {
						rbi.setOpenDiyRingFeeInfo(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("openringfeeinfo".equalsIgnoreCase(tagName)) {
						rbi.setOpenRingFeeInfo(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("ringfee".equalsIgnoreCase(tagName)) {
						rbi.setRingFee(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("diyfee".equalsIgnoreCase(tagName)) {
						rbi.setDiyFee(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("diyfee2".equalsIgnoreCase(tagName)) {
						rbi.setFreeFlowFee(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("freeapn".equalsIgnoreCase(tagName)) {
						rbi.setFreeFlowApn(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// && binds tighter than ||, so this reads as (no endTag and the tag is
					// ringbussnessinfo) or (endTag given and it matches the tag).
					if (endTag == null && "ringbussnessinfo".equalsIgnoreCase(tagName) 
							|| endTag != null && endTag.equalsIgnoreCase(tagName)) {
						return rbi;
					}
				}
			}
			// Advances after every event, including after a text value has been read for a tag.
			eventType = xmlParser.next();

		}
		return rbi;		
	}
}
