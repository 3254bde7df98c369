/*
 * Holds one page of voice skins: paging numbers, the hasmore flag, the raw response XML and a list
 * of VoiceSkinItem records. Each item stores per-operator data as three '|'-separated slots in
 * mOperator, mFee and mDeadLine. The item methods pick a slot by operator index 1 to 3, and an
 * index outside that range falls back to the first slot. An in-range fee or deadline is returned
 * only when that index's mOperator slot is "1".
 */
package com.iflytek.http.protocol.voiceskin;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VoiceSkinListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private String mPageId;
	private int mPageCount;
	private int mTotal;
	private int mPageSize;
	private int mPage;
	/**
	 * Starts empty rather than null, so size, getList and addSkinItem work on a result that has no
	 * items.
	 */
	private List<VoiceSkinItem> mVoiceSkinList = new ArrayList<VoiceSkinItem>();
	public String mHasMore;

	/**
	 * The raw response body, set by VoiceSkinHandler after parsing and returned by toXml; it is
	 * null if never set.
	 */
	private String mXml;

	public void setPageId(String pgId) {
		this.mPageId = pgId;
	}

	public String getPageId() {
		return mPageId;
	}

	public void setPageCount(int c) {
		this.mPageCount = c;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setTotal(int total) {
		this.mTotal = total;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setPageSize(int pagesize) {
		this.mPageSize = pagesize;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPage(int page) {
		this.mPage = page;
	}

	public int getPage() {
		return mPage;
	}

	public void addSkinItem(VoiceSkinItem item) {
		mVoiceSkinList.add(item);
	}

	public int size() {
		return mVoiceSkinList.size();
	}

	/**
	 * Returns the live backing list, so a caller's changes show up in size and get.
	 */
	public List<VoiceSkinItem> getList() {
		return mVoiceSkinList;
	}

	public void setXml(String xml) {
		mXml = xml;
	}

	public String toXml() {
		return mXml;
	}

	public VoiceSkinItem get(int pos) {
		return mVoiceSkinList.get(pos);
	}

	public boolean hasMore() {
		// True when a later page exists by count or the server sent hasmore "1". Page 0 with
		// pgcount 3 gives 0 < 2, which is true; page 2 of 3 gives 2 < 2, which is false, so only a
		// hasmore of "1" keeps it true.
		return mPage < mPageCount - 1 || "1".equals(this.mHasMore);
	}

	public static class VoiceSkinItem implements Serializable {
		public VoiceSkinItem() {
		}

		/**
		 * Assigns the source's field references one by one, so the strings are shared, and mBitmap
		 * stays null.
		 */
		public VoiceSkinItem(VoiceSkinItem info) {
			this.mId = info.mId;
			this.mSkinName = info.mSkinName;
			this.mPicUrl = info.mPicUrl;
			this.mRingName = info.mRingName;
			this.mRingUrl = info.mRingUrl;
			this.mAlarmName = info.mAlarmName;
			this.mAlarmUrl = info.mAlarmUrl;
			this.mSmsName = info.mSmsName;
			this.mSmsUrl = info.mSmsUrl;
			this.mLogoUrl = info.mLogoUrl;
			this.mColorRingUrl = info.mColorRingUrl;
			this.mColorRingName = info.mColorRingName;
			this.mColorRingWorkId = info.mColorRingWorkId;
			this.mColorRingWorkType = info.mColorRingWorkType;

			this.mRingType = info.mRingType;
			this.mFee = info.mFee;
			this.mDeadLine = info.mDeadLine;
			this.mOperator = info.mOperator;
		}

		private static final long serialVersionUID = 1L;
		public String mId;
		public String mSkinName;
		public String mPicUrl;
		public String mSkinDesc;
		public String mRingName;
		public String mRingUrl;
		public String mAlarmName;
		public String mAlarmUrl;
		public String mSmsName;
		public String mSmsUrl;
		public String mLogoUrl;
		public String mColorRingUrl;
		public String mColorRingName;
		public String mColorRingWorkId;
		public String mColorRingWorkType;

		public String mRingType;// 1 表示酷彩，2 表示彩铃，3 手机默认铃音
		public String mFee;// 字符串型数据，按运营商用|分隔，比如
							// "6|12|24"
		public String mDeadLine;// 到期时间
		public String mOperator;// 1 表示有彩铃，

		// 目前也是字符串型数据,用xxx|xxx|xxx来表示
		// 从前到后分别代表中国移动，中国联通和中国电信在此彩铃（彩铃包括彩印）套餐中是否拥有彩铃套餐

		public boolean isCoolRingRes() {
			// A blank or missing ring type counts the same as "1".
			return StringUtil.isEmptyOrWhiteBlack(mRingType) || "1".equals(mRingType);
		}

		public boolean isCanSetColorRing() {
			// Only ring type "3" rules this out; any other value, including blank, returns true
			// with no operator check.
			return StringUtil.isEmptyOrWhiteBlack(mRingType) || !"3".equals(mRingType);
		}

		/**
		 * Ring type "1" or blank allows it, "3" forbids it, and any type other than "2" returns
		 * false. Type "2" needs mOperator split into exactly three slots; with optType 1 to 3 the
		 * answer is that slot's "1" flag, and any other optType returns true. For example, "1|0|1"
		 * with optType 2 reads "0" and returns false.
		 */
		public boolean isCanSetColorRing(int optType) {
			boolean canSet = false;
			if (StringUtil.isEmptyOrWhiteBlack(mRingType) || "1".equals(mRingType)) {
				canSet = true;
			} else if ("3".equalsIgnoreCase(mRingType)) {
				canSet = false;
			} else if ("2".equals(mRingType)) {
				if (mOperator != null) {
					// String.split drops trailing empty strings, so "1||" yields one slot and
					// fails the length check.
					String[] strs = mOperator.split("\\|");
					if (strs != null && strs.length == 3) {
						canSet = true;
						if (optType > 0 && optType <= 3) {
							canSet = "1".equals(strs[optType - 1]);
						}
					}
				}
			}

			return canSet;
		}

		/**
		 * Applies the same three-slot check as the type "2" branch without looking at ring type:
		 * false for a null or malformed mOperator, the slot's "1" flag for optType 1 to 3, and
		 * true otherwise.
		 */
		public boolean hasCRInfoAtOperator(int optType) {
			boolean hasCRInfo = false;

			if (mOperator != null) {
				String[] strs = mOperator.split("\\|");
				if (strs != null && strs.length == 3) {
					hasCRInfo = true;
					if (optType > 0 && optType <= 3) {
						hasCRInfo = "1".equals(strs[optType - 1]);
					}
				}
			}

			return hasCRInfo;
		}

		/**
		 * Returns a fixed operator display name when slot optType is flagged "1", and null for any
		 * other flag or for a null or malformed mOperator. An optType outside 1 to 3 returns the
		 * first operator's name without checking any flag.
		 */
		public String getOperatorInfo(int optType) {
			String optInfo = null;

			if (mOperator != null) {
				String[] strs = mOperator.split("\\|");
				if (strs != null && strs.length == 3) {
					if (optType > 0 && optType <= 3) {
						if ("1".equals(strs[optType - 1])) {
							if (optType == 1) {
								return "中国移动";
							} else if (optType == 2) {
								return "中国联通";
							} else if (optType == 3) {
								return "中国电信";
							}
						}
					} else {
						return "中国移动";// 用户无归属地时默认给中国移动的对应属性
					}

				}
			}

			return optInfo;
		}

		/**
		 * Needs mDeadLine to split into exactly three parts via StringUtil.splitBy. An in-range
		 * optType returns its slot only when hasCRInfoAtOperator agrees, so a null or malformed
		 * mOperator gives null.
		 */
		public String getDeadLine(int optType) {
			String deadLine = null;
			if (mDeadLine != null) {
				String[] strs = StringUtil.splitBy(mDeadLine, "|");
				if (strs != null && strs.length == 3) {
					if (optType > 0 && optType <= 3) {
						if (hasCRInfoAtOperator(optType)) {
							deadLine = strs[optType - 1];
						}
					} else {
						deadLine = strs[0];// 用户无归属地时默认给中国移动的对应属性
					}
				}
			}

			return deadLine;
		}

		/**
		 * Uses the same selection as getDeadLine. With mFee "6|12|24" and mOperator "1|0|1",
		 * optType 3 returns "24", optType 2 returns null because its slot is "0", and optType 0
		 * returns "6".
		 */
		public String getFee(int optType) {
			String fee = null;
			if (mFee != null) {
				String[] strs = StringUtil.splitBy(mFee, "|");
				if (strs != null && strs.length == 3) {
					if (optType > 0 && optType <= 3) {
						if (hasCRInfoAtOperator(optType)) {
							fee = strs[optType - 1];
						}
					} else {
						fee = strs[0];// 用户无归属地时默认给中国移动的对应属性
					}
				}
			}

			return fee;
		}

		public boolean isNormalCR() {
			return "2".equals(mRingType);
		}

		/**
		 * A runtime-only image slot that neither parser fills.
		 */
		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		/**
		 * Parses one item from the parser's position until the end tag named tag (compared
		 * ignoring case) or the end of the document. VoiceSkinListParser builds its items inline
		 * instead of calling this. tag must be non-null because it is dereferenced at end tags.
		 */
		public static VoiceSkinItem parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
			VoiceSkinItem info = new VoiceSkinItem();

			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				// Nameless events such as text are skipped, so only start and end tags reach the
				// matching below.
				if (name != null) {
					switch (eventCode) {
						case XmlPullParser.START_TAG:
							if ("id".equalsIgnoreCase(name))
								info.mId = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("skinname".equalsIgnoreCase(name))
								info.mSkinName = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("picurl".equalsIgnoreCase(name))
								info.mPicUrl = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("skindesc".equalsIgnoreCase(name))
								info.mSkinDesc = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("logourl".equalsIgnoreCase(name))
								info.mLogoUrl = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("ringname".equalsIgnoreCase(name))
								info.mRingName = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("ringurl".equalsIgnoreCase(name))
								info.mRingUrl = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("alarmname".equalsIgnoreCase(name))
								info.mAlarmName = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("alarmurl".equalsIgnoreCase(name))
								info.mAlarmUrl = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("smsname".equalsIgnoreCase(name))
								info.mSmsName = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("smsurl".equalsIgnoreCase(name))
								info.mSmsUrl = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("colorname".equalsIgnoreCase(name))
								info.mColorRingName = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("colorurl".equalsIgnoreCase(name))
								info.mColorRingUrl = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("workid".equalsIgnoreCase(name))
								info.mColorRingWorkId = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("worktype".equalsIgnoreCase(name))
								info.mColorRingWorkType = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("ringtype".equalsIgnoreCase(name))
								info.mRingType = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("fee".equalsIgnoreCase(name))
								info.mFee = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("deadline".equalsIgnoreCase(name))
								info.mDeadLine = XmlResourceParserHelper.getTextValue(parser, name);
							else if ("operator".equalsIgnoreCase(name))
								info.mOperator = XmlResourceParserHelper.getTextValue(parser, name);
							break;
					}

					// Returns on its own closing tag, leaving the parser positioned on that end
					// tag for the caller.
					if (eventCode == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
						return info;
					}
				}

				eventCode = parser.next();
			}

			return info;
		}
	}
}
