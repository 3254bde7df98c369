/*
 * Holds one address-book entry: a name, its phone numbers, a ringtone name and path, and pinyin
 * forms of the name used for search and ordering. PingYinUtil fills the pinyin fields through the
 * PinYinInterface setters. isMatch searches the name, the numbers and the pinyin for a typed key,
 * and compareTo orders entries by full pinyin. The class is Serializable so lists of entries can
 * be passed on as one object.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ContactInfo implements Serializable, PingYinUtil.PinYinInterface, Comparable<ContactInfo> {

	private static final long serialVersionUID = -3389924975965251201L;
	public static final int UNKNOWN = 0;
	public static final int MOBILE = 1;
	public static final int UNICOM = 2;
	public static final int TELECOM = 3;
	
	/**用户名或者昵称*/
	public String mName;
	public String mRingName;
	public String mRingPath;
	
	/**索引*/
	public String mFullPinYin;
	public String mWordPinYinPrefix;
	public String mNamePinYinPrefix;
	public String mDisplayNumber;
	private String mSortNameKey;
	private String mId;
	private List<String> mNumbers = new ArrayList<String>();
	public Boolean mChecked;
	
	public boolean mHasSetRing = false;
	public boolean mSelected = false;
	public int mOptType = 0;
	
	/**
	 * 获得电话名称
	 * @return
	 */
	public String getContactName() {
		return mName;
	}
	public void setContactName(String contactName) {
		this.mName = contactName;
		// Only this setter refreshes mSortNameKey; code that assigns mName directly leaves the key
		// as it was.
		this.mSortNameKey = PingYinUtil.getPingYin(mName, "").toLowerCase(Locale.getDefault());
	}
	
	/**获得他的所有号码*/
	public List<String> getUserNumbers() {
		return mNumbers;
	}
	/**
	 * 添加一个号码
	 * @param userNumber
	 */
	public void addUserNumber(String userNumber) {
		this.mNumbers.add(userNumber);
	}
	public Boolean getIsChecked() {
		return mChecked;
	}
	public void setIsChecked(Boolean isChecked) {
		this.mChecked = isChecked;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public String getId() {
		return mId;
	}

	@Override
	public void setFullPinYin(String pinyin) {
		this.mFullPinYin = pinyin;
	}
	@Override
	public void setAllWordsPrefix(String pinyin) {
		this.mWordPinYinPrefix = pinyin;
	}
	@Override
	public void setPrefix(String pinyin) {
		this.mNamePinYinPrefix = pinyin;
	}

	/**
	 * The key is trimmed but not upper-cased, so callers must pass it in upper case; numbers are
	 * compared as stored. Checks run in the order name, numbers, full pinyin, word initials, and
	 * return on the first hit; an empty key matches any entry that has a name. Example: if the
	 * word-initials field holds "zs", key "ZS" matches once that field is upper-cased.
	 */
	public boolean isMatch(String keyInUpperCase) {
		
		boolean result = false;
		if(keyInUpperCase == null) {
			return result;
		}
		
		String key = keyInUpperCase.trim();
		{//匹配用户名
			if(mName != null) {
				String name = mName.trim().toUpperCase();
				if(name.contains(key))
					return true;
			}
		}
		
		{//匹配用户号码
			if(mNumbers != null && !mNumbers.isEmpty()) {
				int len = mNumbers.size();
				for(int i = 0; i < len; ++i) {
					String num = mNumbers.get(i).trim();
					if(num.contains(key))
						return true;
				}
			}
		}
		
		{//匹配用户名全拼
			if(mFullPinYin != null && mFullPinYin.trim().toUpperCase().contains(key)) 
				return true;
		}
		
		{//匹配单词首字母
			if(mWordPinYinPrefix != null && mWordPinYinPrefix.trim().toUpperCase().contains(key))
				return true;
		}
		return result;
	}
	
	@Override
	public int compareTo(ContactInfo another) {
		int result = 1;
		if (this == null) {
			result = 0;
		} else if (another != null) {
			if (StringUtil.isEmptyOrWhiteBlack(mFullPinYin)) {
				result = StringUtil.isEmptyOrWhiteBlack(another.mFullPinYin) ? 0 : -1;
			} else if (!StringUtil.isEmptyOrWhiteBlack(another.mFullPinYin)) {
				String pinYin = mFullPinYin.trim();
				String anotherPinYin = another.mFullPinYin.trim();
				result = pinYin.compareTo(anotherPinYin);
			}
		}

		return result;
	}
	
}
