/*
 * Holds one audio entry's singer, title and path, plus pinyin-derived keys used to sort, group and
 * search it in a music list. setName fills these keys from PingYinUtil, compareTo orders entries
 * by the sort key, and isMatch matches a search key against the title or the full pinyin.
 */
package com.iflytek.utility;

import com.iflytek.ui.viewentity.SelectMusicAdapter;

import java.io.Serializable;
import java.util.Locale;

/**
 * 拥有音频信息封装的类，如歌手, 名字，路径
 */
public class AudioInfo implements Serializable, SelectMusicAdapter.SelectAudioDataModel, Comparable<AudioInfo> {
	private static final long serialVersionUID = 1L;
	public String mSinger;
	public String mName;
	public String mPath;
	private String mFirstChar = "";
	private String mFullPY = "";
	private String mPrefixPY = "";

	private String mSortPy = "";

	public AudioInfo() {
	}

	/**
	 * Copies only the name and path; the pinyin keys stay empty until setName is called with
	 * parsePY true, so such entries compare as empty strings.
	 */
	public AudioInfo(RingInfo info) {
		if (info != null) {
			mName = info.mName;
			mPath = info.mPath;
		}
	}

	public void setName(String name, boolean parsePY) {
		mName = name;
		if (mName != null && parsePY) {
			int length = mName.length();
			mFullPY = PingYinUtil.getPingYin(mName, "");
			if (mFullPY != null) {
				mFullPY = mFullPY.toUpperCase(Locale.getDefault());
				mSortPy = mFullPY;
				// 该字符串是全部经过转换的字符串，所以不会有多余的字母，所以此处只需要判断第一个字母即可
				if (mSortPy.length() == 0) {
					mSortPy = "#";
					mFirstChar = "#";
				} else {
					// For example, an upper-cased result "ABC" gives "A"; if PingYinUtil treats
					// the first character as neither letter nor digit, "(AB" becomes the sort key
					// "#AB" while mFirstChar keeps "(".
					char firstChar = mSortPy.substring(0, 1).charAt(0);
					mFirstChar = String.valueOf(firstChar);

					// 不是英文、数字，转换为#，到最后面
					if (!PingYinUtil.isLetter(firstChar) && !PingYinUtil.isNumeric(firstChar)) {
						mSortPy = mSortPy.substring(1);
						mSortPy = "#" + mSortPy;
					}
				}
			}

			// Joins the first letter of each character's own pinyin, so characters giving "li" and
			// "ming" produce "LM".
			mPrefixPY = "";
			for (int i = 0; i < length; i++) {
				String pinyin = PingYinUtil.getPingYin(mName.substring(i, i + 1), "");
				if (pinyin != null && pinyin.length() >= 1) {
					mPrefixPY += pinyin.substring(0, 1);
				}
			}
			if (mPrefixPY != null) {
				mPrefixPY = mPrefixPY.toUpperCase(Locale.getDefault());
			}
		}
	}

	public void setAudioNameAndPath(RingInfo info) {
		if (info != null) {
			mName = info.mName;
			mPath = info.mPath;
		}
	}

	/**
	 * 获取第一个字符
	 *
	 * @return
	 */
	public String getFirstChar() {
		return mFirstChar;
	}

	public String getTitle() {
		return mName;
	}

	/**
	 * SortPy是处理后的拼音
	 */
	public String getSortPy() {
		return mSortPy;
	}

	public String getFullPinYin() {
		return mFullPY;
	}

	@Override
	public int compareTo(AudioInfo another) {
		if (this == another) {
			return 0;
		}

		// 所有对象都比null大
		if (another == null) {
			return 1;
		}

		if (mSortPy == null) {
			return -1;
		}

		// Both keys are trimmed and compared by String.compareTo, which is case-sensitive; setName
		// stores them upper-cased.
		if (another.mSortPy != null) {
			String src = mSortPy.trim();
			String dst = another.mSortPy.trim();
			return src.compareTo(dst);
		}

		return 1;
	}

	/**
	 * The key is trimmed but not upper-cased, so callers must upper-case it. The title is
	 * upper-cased here, and mFullPY already is after setName.
	 */
	public boolean isMatch(String keyInUpperCase) {
		if (keyInUpperCase != null) {
			String key = keyInUpperCase.trim();
			if (mName != null) {
				String name = mName.trim().toUpperCase();
				if (name.contains(key)) {
					return true;
				}
			}
			if (mFullPY != null) {
				String py = mFullPY.trim().toUpperCase();
				if (py.contains(key)) {
					return true;
				}
			}
		}
		return false;
	}
}
