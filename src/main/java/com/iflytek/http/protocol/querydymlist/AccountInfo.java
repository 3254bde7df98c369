/*
 * Models a user's account together with the accounts bound to it. An instance is filled from a
 * JSON object, from XML through the static parse, or by copying a BindInfo or an AuthorItem. The
 * lookups for the phone-number, isTencent, isSina and isQQ kinds check this account's own type
 * first, then scan mBindList in order and return the first match or null. The ring and DIY ring
 * states are strings that start at "-1" for not yet fetched, and their setters can store them in
 * the cache keyed by getCaller().
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountInfo extends BindInfo {

	private static final long serialVersionUID = -1963593261017915679L;

	/**
	 * bindInfo中可以帮顶其他用户
	 */
	public List<BindInfo> mBindList = new ArrayList<BindInfo>();

	/**
	 * 未知
	 */
	public static final int UNKNOWN = 0;

	/**
	 * 移动
	 */
	public static final int MOBILE = 1;

	/**
	 * 联通
	 */
	public static final int UNICOM = 2;

	/**
	 * 电信
	 */
	public static final int TELECOM = 3;

	/**
	 * 0：无法判断 1：移动 2：联通 3：电信
	 */
	public int mOptType = UNKNOWN;

	/**
	 * 用户拥有彩铃的状态， 1表示用户拥有彩铃，其余标识无彩铃,-1表示未获取到该状态
	 */
	private String mUserRingStatus = "-1";

	/**
	 * 用户拥有个性化彩铃的状态，1表示用户拥有该彩铃，其余标识无彩铃,-1表示未获取到该状态
	 */
	private String mUserDiyStatus = "-1";

	/**
	 * 背景图片地址
	 */
	public String mBgUrl;

	/**
	 * 粉丝被小秀数量
	 */
	public int mEnjoyCount;

	/**
	 * 潮尼币
	 */
	public String mMoney;

	/**
	 * 冻结潮尼币
	 */
	public String mFrezzMoney;

	/**
	 * 构造函数
	 */
	public AccountInfo() {
	}

	/**
	 * Copies each listed key only when it is present and leaves absent ones at their defaults.
	 * Every element of bindlist must be a JSON object, or the cast below throws
	 * ClassCastException, and each element becomes a BindInfo appended in array order.
	 */
	public AccountInfo(JSONObject j) {
		String key = "id";
		if (j.containsKey(key)) {
			mId = j.getString(key);
		}
		key = "account";
		if (j.containsKey(key)) {
			mAccount = j.getString(key);
		}
		key = "nickname";
		if (j.containsKey(key)) {
			mNickName = j.getString(key);
		}
		key = "picurl";
		if (j.containsKey(key)) {
			mHeadPicUrl = j.getString(key);
		}
		key = "acctype";
		if (j.containsKey(key)) {
			mAccType = j.getString(key);
		}
		key = "bgurl";
		if (j.containsKey(key)) {
			mBgUrl = j.getString(key);
		}
		key = "usertype";
		if (j.containsKey(key)) {
			mUserType = j.getString(key);
		}
		key = "bindlist";
		if (j.containsKey(key)) {
			JSONArray jBindList = j.getJSONArray(key);
			Iterator<Object> iter = jBindList.iterator();
			JSONObject bindJson = null;
			while (iter.hasNext()) {
				bindJson = (JSONObject) iter.next();
				addBindList(new BindInfo(bindJson));
			}
		}

		key = "enjoy";
		if (j.containsKey(key)) {
			mEnjoyCount = NumberUtil.parseInt(j.getString(key));
		}
		key = "opttype";
		if (j.containsKey(key)) {
			// The opttype value is stored as parsed, so unlike in setOptType, a number outside 1
			// to 3 is kept and not mapped to UNKNOWN.
			mOptType = NumberUtil.parseInt(j.getString(key));
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param info
	 */
	public AccountInfo(BindInfo info) {
		// Only the identity and profile fields are copied: the bind list stays empty, and both
		// ring states stay at "-1".
		this.mId = info.mId;
		this.mAccount = info.mAccount;
		this.mAccType = info.mAccType;
		this.mHeadPicUrl = info.mHeadPicUrl;
		this.mNickName = info.mNickName;
	}

	/**
	 * 构造函数
	 * 
	 * @param info
	 */
	public AccountInfo(AuthorItem info) {
		// A null author leaves every field at its default and throws nothing.
		if (info != null) {
			this.mId = info.mUserId;
			this.mNickName = info.mUserName;
			this.mHeadPicUrl = info.mUserPic;
		}
	}

	/**
	 * 
	 * @Title: setUserRingStatus2
	 * @Description: 保存用户彩铃状态
	 * @param ringStatus
	 * @param save
	 *            保存到缓存中
	 * @return boolean
	 */
	public boolean setUserRingStatus2(String ringStatus, boolean save) {
		// Returns false and keeps the old state when the helper reports the input as empty or
		// blank. Otherwise it stores the trimmed value, e.g. " 1 " becomes "1" and isRingUser2
		// turns true. The cache key is getCaller(), which is null when no account is a phone
		// number.
		IFlytekLog.e("acct_dev", "保存用户彩铃状态");
		boolean result = false;
		if (!StringUtil.isEmptyOrWhiteBlack(ringStatus)) {
			result = true;
			mUserRingStatus = ringStatus.trim();
			if (save) {
				CacheForEverHelper.addUserRingStatusToCache(getCaller(), mUserRingStatus);
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 
	 * @Title: isRingUser2
	 * @Description: 是否是默认彩铃用户
	 * @return boolean
	 */
	public boolean isRingUser2() {
		return "1".equals(mUserRingStatus);
	}

	public String getRingUser2() {
		return mUserRingStatus;
	}

	/**
	 * 
	 * @Title: setUserDIYRingStatus2
	 * @Description: 保存用户个性化彩铃状态
	 * @param diyStatus
	 * @param save
	 *            保存到缓存中
	 * @return boolean
	 */
	public boolean setUserDIYRingStatus2(String diyStatus, boolean save, Context c) {
		// Follows the same rules as setUserRingStatus2, and when a Context is given, also sends
		// the diy_status_changed broadcast after every accepted value, whether save is set or not
		// and even if the value did not change.
		IFlytekLog.e("acct_dev", "保存用户个性化彩铃状态");
		boolean result = false;
		if (!StringUtil.isEmptyOrWhiteBlack(diyStatus)) {
			result = true;
			mUserDiyStatus = diyStatus.trim();
			if (save) {
				CacheForEverHelper.addUserDIYRingStatusToCache(getCaller(), mUserDiyStatus);
			}
			if (c != null) {
				IFlytekLog.e("acct_dev", "保存用户个性化彩铃状态，并发送广播");
				c.sendBroadcast(new Intent("diy_status_changed"));
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 
	 * @Title: isDiyRingUser2
	 * @Description: 是否是个性化彩铃用户
	 * @return boolean
	 */
	public boolean isDiyRingUser2() {
		return "1".equals(mUserDiyStatus);
	}

	public String getDiyRingUser2() {
		return mUserDiyStatus;
	}

	/**
	 * 判断该用户还未查询个性化彩铃状态
	 * 
	 * @return
	 */
	public boolean isNotGetDiyringStatus() {
		// True only while the DIY state still holds its starting "-1", that is, while no value has
		// been accepted.
		return "-1".equals(mUserDiyStatus);
	}

	/**
	 * 判断用户彩铃状态是否有效
	 * 
	 * @return
	 */
	public boolean isUserRingStatusValid() {
		// Any stored value other than "-1" counts as valid, including "0" and every other code
		// that is not "1".
		return !"-1".equals(mUserRingStatus);
	}

	@Override
	public String formatNickName() {
		// When the inherited formatNickName gives null, the first bound account in list order with
		// a non-null nickname supplies it, and null comes back if none has one, including when the
		// list is empty.
		String nickName = super.formatNickName();
		if (nickName == null) {
			int i = 0;
			List<BindInfo> list = mBindList;
			int length = list.size();
			for (; i < length; i++) {
				nickName = list.get(i).formatNickName();
				if (nickName != null) {
					break;
				}
			}
		}

		return nickName;
	}

	public void setEnjoyCount(String strCount) {
		// Any parse failure, a null argument included, sets the count to 0; e.g. "12" gives 12 and
		// "abc" gives 0.
		try {
			mEnjoyCount = Integer.parseInt(strCount);
		} catch (Exception e) {
			mEnjoyCount = 0;
		}
	}

	public void setOptType(String strType) {
		// strType must not be null, because equalsIgnoreCase is called on it; any text other than
		// "1", "2" or "3" maps to UNKNOWN.
		if (strType.equalsIgnoreCase("1")) {
			mOptType = MOBILE;
		} else if (strType.equalsIgnoreCase("2")) {
			mOptType = UNICOM;
		} else if (strType.equalsIgnoreCase("3")) {
			mOptType = TELECOM;
		} else {
			mOptType = UNKNOWN;
		}
	}

	public boolean isTencentExist() {
		// Like the other lookups below, this checks the own account first and then the bound list
		// in order.
		if (isTencent()) {
			return true;
		}
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isTencent()) {
				return true;
			}
		}
		return false;
	}

	public boolean isPhoneNumExist() {
		if (isPhoneNumber()) {
			return true;
		}
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isPhoneNumber()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns this account itself when it matches, otherwise the first matching bound entry, or
	 * null.
	 */
	public BindInfo getTencentInfo() {
		if (isTencent()) {
			return this;
		}
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isTencent()) {
				return info;
			}
		}
		return null;
	}

	public boolean isSinaExist() {
		if (isSina()) {
			return true;
		}
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isSina()) {
				return true;
			}
		}
		return false;
	}

	public boolean isQQExist() {
		if (isQQ()) {
			return true;
		}
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isQQ()) {
				return true;
			}
		}
		return false;
	}

	public BindInfo getSinaInfo() {
		if (isSina()) {
			return this;
		}
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isSina()) {
				return info;
			}
		}
		return null;
	}

	public String getCaller() {
		// The caller number is the account string of the first phone-number account, with the own
		// account checked first; it is null when there is none, and the ring status setters use it
		// as the cache key.
		if (isPhoneNumber()) {
			return mAccount;
		} else {
			List<BindInfo> list = mBindList;
			for (BindInfo info : list) {
				if (info.isPhoneNumber()) {
					return info.mAccount;
				}
			}
		}
		return null;
	}

	public BindInfo getCallerInfo() {
		if (isPhoneNumber()) {
			return this;
		} else {
			List<BindInfo> list = mBindList;
			for (BindInfo info : list) {
				if (info.isPhoneNumber()) {
					return info;
				}
			}
		}
		return null;
	}

	public BindInfo getQQInfo() {
		if (isQQ()) {
			return this;
		} else {
			List<BindInfo> list = mBindList;
			for (BindInfo info : list) {
				if (info.isQQ()) {
					return info;
				}
			}
		}
		return null;
	}

	public BindInfo getBindCallerInfo() {
		// Unlike getCallerInfo, this never looks at the own account, only at the entries of
		// mBindList.
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isPhoneNumber()) {
				return info;
			}
		}
		return null;
	}

	public BindInfo getBindTencentInfo() {
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isTencent()) {
				return info;
			}
		}
		return null;
	}

	public BindInfo getBindSinaInfo() {
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isSina()) {
				return info;
			}
		}
		return null;
	}

	public String getSinaAccount() {
		String result = null;
		// Returns the own account string when this account is of the matching kind, otherwise the
		// string of the first matching bound entry, or null.
		if (isSina()) {
			result = mAccount;
		} else {
			BindInfo b = getBindSinaInfo();
			if (b != null) {
				result = b.mAccount;
			}
		}
		return result;
	}

	public String getTencentAccount() {
		String result = null;
		if (isTencent()) {
			result = mAccount;
		} else {
			BindInfo b = getBindTencentInfo();
			if (b != null) {
				result = b.mAccount;
			}
		}
		return result;
	}

	public String getQQAccount() {
		String result = null;
		if (isQQ()) {
			result = mAccount;
		} else {
			BindInfo b = getBindQQInfo();
			if (b != null) {
				result = b.mAccount;
			}
		}
		return result;
	}

	public BindInfo getBindQQInfo() {
		List<BindInfo> list = mBindList;
		for (BindInfo info : list) {
			if (info.isQQ()) {
				return info;
			}
		}
		return null;
	}

	public String getBgUrl() {
		return mBgUrl;
	}

	public void setBgUrl(String mBgUrl) {
		this.mBgUrl = mBgUrl;
	}

	public List<BindInfo> getBindList() {
		// Returns the live list, so the caller's changes alter this account's bindings and every
		// lookup above.
		return mBindList;
	}

	public void setBindList(List<BindInfo> mBindList) {
		this.mBindList = mBindList;
	}

	public void addBindList(BindInfo bindInfo) {
		mBindList.add(bindInfo);
	}

	public static AccountInfo parse(XmlPullParser parser, String endTagName) throws XmlPullParserException, IOException {
		// Reads fields from the parser's current position, matching tag names ignoring case, until
		// a closing tag equal to endTagName (also ignoring case) or the end of the document, and
		// in both cases returns what it has read.
		AccountInfo info = new AccountInfo();
		int event_type = parser.getEventType();
		String tmpTagName = null;
		while (event_type != XmlPullParser.END_DOCUMENT) {
			tmpTagName = parser.getName();
			// Events that have no name, such as text, are skipped by this check.
			if (tmpTagName != null) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("id".equalsIgnoreCase(tmpTagName)) {
						info.mId = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					} else if ("account".equalsIgnoreCase(tmpTagName)) {
						info.mAccount = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					} else if ("nickname".equalsIgnoreCase(tmpTagName)) {
						info.mNickName = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					} else if ("picurl".equalsIgnoreCase(tmpTagName)) {
						info.mHeadPicUrl = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					} else if ("acctype".equalsIgnoreCase(tmpTagName)) {
						info.mAccType = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					} else if ("bgurl".equalsIgnoreCase(tmpTagName)) {
						info.mBgUrl = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					} else if ("bindinfo".equalsIgnoreCase(tmpTagName)) {
						// Each bindinfo element goes to BindInfo.parse on the same parser, with
						// the tag name as its end tag, and the result is appended in document
						// order.
						info.addBindList(BindInfo.parse(parser, tmpTagName));
					} else if ("enjoy".equalsIgnoreCase(tmpTagName)) {
						// enjoy and opttype go through the setters, so a bad count becomes 0 and
						// an opttype outside 1 to 3 becomes UNKNOWN.
						info.setEnjoyCount(XmlResourceParserHelper.getTextValue(parser, tmpTagName));
					} else if ("opttype".equalsIgnoreCase(tmpTagName)) {
						info.setOptType(XmlResourceParserHelper.getTextValue(parser, tmpTagName));
					} else if ("money".equalsIgnoreCase(tmpTagName)) {
						info.mMoney = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					} else if ("frezzmoney".equalsIgnoreCase(tmpTagName)) {
						info.mFrezzMoney = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					} else if ("usertype".equalsIgnoreCase(tmpTagName)) {
						info.mUserType = XmlResourceParserHelper.getTextValue(parser, tmpTagName);
					}
					break;
				case XmlPullParser.END_TAG:
					if (endTagName.equalsIgnoreCase(tmpTagName)) {
						return info;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				default:
					break;
				}
			}
			event_type = parser.next();
		}
		return info;
	}
}
