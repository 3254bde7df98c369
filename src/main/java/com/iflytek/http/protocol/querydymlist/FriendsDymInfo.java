/*
 * Holds one entry of a voice-work feed, built either from a fastjson object by the JSON
 * constructor or from an XML stream by parse. Both paths fill the same string fields, and absent
 * keys or tags leave them null. The helper methods read those strings as flags and counts: review
 * status, ring type, three-slot '|'-separated per-carrier values, like state and nickname rules.
 * Text and tips are built from the ordered mClipList. Label paging shares mPageMap and
 * mCurLabelPage, so doPage must run before getLabelPage, getNextLabelPage or getCurLabelPageSize.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.helper.NumberFormat;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * 配音动态列表数据信息
 */
public class FriendsDymInfo implements Serializable, SelectMusicAdapter.SelectAudioDataModel
{
	/**
	 * 作品来源类型, 默认为精选 通乐好友和新浪好友作品为 3 推荐的为1 
	 */
	public static final String WORKTYPE_PRESET = "1";

	public static final String WORKTYPE_USER = "3";

	private static final long serialVersionUID = -3130525533370888058L;

	public Object mObjectTag;

	/***
	 * 动态id
	 */
	public String mId;

	/**
	 * 用户信息
	 */
	public AccountInfo mAuthor;

	/***
	 * 用户的属性
	 */
	public Sysnote mSysnote;

	/**
	 * 动态时间
	 */
	public String mTime;

	/***
	 * 作品名字
	 */
	public String mName;

	/***
	 * 作品属性 (可忽略)
	 */

	public String mType;

	/**
	 * 原创 情景扮演等
	 */
	private String mDymDesc;

	/***
	 * 作品id
	 */
	public String mWorkId;

	/**
	 * Read by isUnCheck: a value equal to WORKTYPE_PRESET makes the entry count as not needing
	 * review, whatever mCheckstatus holds.
	 */
	public String mWorkType;

	/***
	 * 原创作者
	 */
	public String mWorkAuthor;

	/***
	 * 是否为精选
	 */
	public String mFine;

	/***
	 * 作品音频地址
	 */
	private String mAudioUrl;

	private String mAACUrl;

	/***
	 * 喜欢数
	 */
	public String mStoreCount;

	/***
	 * 点评数量
	 */
	public String mCommentCount;

	/***
	 * 是否点赞过 0 未点赞过 1已点赞过
	 */
	public String mStore;

	/***
	 * 0：暂存未提交 1：提交成功未审核 2：审核中 3：通过 4：未通过
	 */
	public String mCheckstatus;

	/***
	 * 动态描述用以表求动态状态信息
	 */
	public String mCheckDesc;

	/***
	 * 作品类型 表示为通讯录动态还是微信等
	 */
	public String mFriendsType = "-1";

	public static final String CHECK_STATUS_NOT_COMMIT = "0"; // 未提交到审核

	public static final String CHECK_STATUS_WAITFOR_COMMIT = "1"; // 提交成功未审核

	public static final String CHECK_STATUS_CHECKING = "2";// 审核中

	public static final String CHECK_STATUS_OK = "3"; // 审核通过

	public static final String CHECK_STATUS_NOT_PASS = "4"; // 审核未通过

	/**
	 * Same value that mFriendsType starts with, so an entry with no friendstype key or tag keeps
	 * it, and getFriendsType returns null for it.
	 */
	public static final String FRIENDS_TYPE_UNKOWN = "-1";

	/**
	 * Script items in server order, appended by addClipList during XML parsing; the JSON
	 * constructor adds none. formatText, formatRecordTip, formatEffect, formatAnchorList and
	 * getTextContent all walk it in that order.
	 */
	public List<ScriptItem> mClipList = new ArrayList<ScriptItem>();

	// 冷彩铃相关信息
	public String mDuration;

	/**
	 * Three '|'-separated slots, one per carrier index 1 to 3, read by getFee; for example "2|3|5"
	 * gives "3" for carrier 2 when that carrier's operator flag is on.
	 */
	public String mFee;

	/**
	 * Same three-slot layout as mFee, read by getDeadLine.
	 */
	public String mDeadLine;

	/**
	 * A blank value or "1" marks a resource that isCoolRingRes accepts. "2" means the ring depends
	 * on mOperator flags, and "3" means isCanSetColorRing refuses it.
	 */
	public String mRingType;

	/**
	 * Three '|'-separated flags for carriers 1 to 3, where "1" means available; for example
	 * "1|0|1" enables carriers 1 and 3 only.
	 */
	public String mOperator;

	public String mDiyRingCount;

	/**
	 * Filled from the "listencount" key or tag, not from a key named after the field.
	 */
	public String mPlayCount;

	/**
	 * Filled from the "aword" key or tag.
	 */
	public String mRingDesc;

	// 标签

	public List<RingLabel> mLabelList = new ArrayList<RingLabel>();

	/**
	 * Pages of labels keyed by page index as a decimal string ("0", "1", ...), cleared and rebuilt
	 * by doPage; keys are contiguous, so the map size is the page count.
	 */
	public Map<String, List<RingLabel>> mPageMap = new HashMap<String, List<RingLabel>>();

	/**
	 * -1 means no page is selected yet; doPage sets it to 0, resetLabelPage sets it back to -1,
	 * and the page getters update it as they move.
	 */
	public int mCurLabelPage = -1;

	/***
	 * 作品可见性
	 */
	public String mVisible;

	/**
	 * Cache for getTextContent. An empty string counts as not computed, so an entry with no text
	 * is rebuilt on every call.
	 */
	private String mTextContent = "";

	/**
	 * Used by parse, which fills the fields tag by tag after construction.
	 */
	public FriendsDymInfo()
	{
	}

	/**
	 * Copies each key only when present, leaving other fields at their defaults. Nested author and
	 * sysnote objects are wrapped in their own types. Unlike parse, this reads no script items or
	 * labels, so mClipList and mLabelList stay empty.
	 */
	public FriendsDymInfo(JSONObject item)
	{
		// 设置动态id
		String keyId = "id";
		if (item.containsKey(keyId))
		{
			mId = item.getString(keyId);
		}

		// 作者信息
		String keyAuthor = "author";
		if (item.containsKey(keyAuthor))
		{
			JSONObject authorItem = item.getJSONObject(keyAuthor);
			mAuthor = new AccountInfo(authorItem);
		}

		// 用户的属性描述
		String keySysnote = "sysnote";
		if (item.containsKey(keySysnote))
		{
			JSONObject childItem = item.getJSONObject(keySysnote);
			mSysnote = new Sysnote(childItem);
		}

		// 动态时间
		String keyTime = "time";
		if (item.containsKey(keyTime))
		{
			mTime = item.getString(keyTime);
		}

		// 作品名字
		String keyName = "name";
		if (item.containsKey(keyName))
		{
			mName = item.getString(keyName);
		}

		// 作品属性（可忽略)
		String keyType = "type";
		if (item.containsKey(keyType))
		{
			mType = item.getString(keyType);
		}

		// 动态描述
		String keyDymDesc = "dymdesc";
		if (item.containsKey(keyDymDesc))
		{
			mDymDesc = item.getString(keyDymDesc);
		}

		// 作品id
		String keyWorkId = "workid";
		if (item.containsKey(keyWorkId))
		{
			mWorkId = item.getString(keyWorkId);
		}

		String keyWorkType = "worktype";
		if (item.containsKey(keyWorkType))
		{
			mWorkType = item.getString(keyWorkType);
		}

		String keyWorkAuthor = "workauthor";
		if (item.containsKey(keyWorkAuthor))
		{
			mWorkAuthor = item.getString(keyWorkAuthor);
		}

		// 判断是否为精选
		String keyFine = "fine";
		if (item.containsKey(keyFine))
		{
			mFine = item.getString(keyFine);
		}

		// 作品地址
		String keyAudioUrl = "audiourl";
		if (item.containsKey(keyAudioUrl))
		{
			mAudioUrl = item.getString(keyAudioUrl);
		}

		String keyAACUrl = "aacurl";
		if (item.containsKey(keyAACUrl))
		{
			mAACUrl = item.getString(keyAACUrl);
		}

		// 喜欢数
		String keyStoreCount = "storecount";
		if (item.containsKey(keyStoreCount))
		{
			mStoreCount = item.getString(keyStoreCount);
		}

		// 评论数
		String keyCommentCount = "commentcount";
		if (item.containsKey(keyCommentCount))
		{
			mCommentCount = item.getString(keyCommentCount);
		}

		// 是否点赞过
		String keyStore = "store";
		if (item.containsKey(keyStore))
		{
			mStore = item.getString(keyStore);
		}

		// 审核状态
		String keyCheckstatus = "checkstatus";
		if (item.containsKey(keyCheckstatus))
		{
			mCheckstatus = item.getString(keyCheckstatus);
		}

		String keyCheckDesc = "checkdesc";
		if (item.containsKey(keyCheckDesc))
		{
			mCheckDesc = item.getString(keyCheckDesc);
		}

		// 好友类型
		String keyFriendsType = "friendstype";
		if (item.containsKey(keyFriendsType))
		{
			mFriendsType = item.getString(keyFriendsType);
		}

		// 解析冷彩铃相关字段
		String keyDuration = "duration";
		if (item.containsKey(keyDuration))
		{
			mDuration = item.getString(keyDuration);
		}

		String keyFee = "fee";
		if (item.containsKey(keyFee))
		{
			mFee = item.getString(keyFee);
		}
		
		String keyDeadLine = "deadline";
		if (item.containsKey(keyDeadLine))
		{
			mDeadLine = item.getString(keyDeadLine);
		}

		String keyRingType = "ringtype";
		if (item.containsKey(keyRingType))
		{
			mRingType = item.getString(keyRingType);
		}

		String keyOperator = "operator";
		if (item.containsKey(keyOperator))
		{
			mOperator = item.getString(keyOperator);
		}

		String keyDiyRingCount = "diyringcount";
		if (item.containsKey(keyDiyRingCount))
		{
			mDiyRingCount = item.getString(keyDiyRingCount);
		}

		String keyPlayCount = "listencount";
		if (item.containsKey(keyPlayCount))
		{
			mPlayCount = item.getString(keyPlayCount);
		}

		String keyRingDesc = "aword";
		if (item.containsKey(keyRingDesc))
		{
			mRingDesc = item.getString(keyRingDesc);
		}

		String keyVisible = "visible";
		if (item.containsKey(keyVisible))
		{
			mVisible = item.getString(keyVisible);
		}

	}

	public int getEnjoyCount()
	{
		// The like count is kept as a string so that it matches what both parsers store; it is
		// converted only when needed.
		return NumberUtil.parseInt(mStoreCount);
	}

	/**
	 * 操作喜欢数量
	 *
	 * @param value
	 */
	public void addLikeCount(int value)
	{
		// Clamps at zero so a stale count cannot go negative, and writes back as a string. For
		// example, a count of "0" plus -1 stores "0", and "4" plus 1 stores "5".
		int v = getEnjoyCount();
		v += value;
		if (v < 0)
		{
			v = 0;
		}

		mStoreCount = String.valueOf(v);
	}

	@Override
	public String getTitle()
	{
		return mName;
	}

	/**
	 * 是否可以设置某个运营商的彩铃
	 * 
	 * @param optType
	 * @return
	 */
	public boolean isCanSetColorRing(int optType)
	{
		boolean isCan = false;
		// The decision follows mRingType. Blank or "1" allows it, and "3" refuses it. "2" reads
		// the carrier flag from mOperator, and any other value refuses it. Example: type "2",
		// operator "1|0|1", optType 2 reads s[1] = "0" and gives false. An optType outside 1 to 3
		// gives true whenever the operator string has three parts.
		if (StringUtil.isEmptyOrWhiteBlack(mRingType) || "1".equals(mRingType))
		{
			isCan = true;
		}
		else if ("3".equalsIgnoreCase(mRingType))
		{
			isCan = false;
		}
		else
		{
			// 需要判断operator
			if ("2".equals(mRingType))
			{
				if (mOperator != null)
				{
					// The pipe is escaped because String.split takes a regex. split also drops
					// trailing empty parts, so "1|0|" yields two parts and fails the length check.
					String[] s = mOperator.split("\\|");
					if (s != null && s.length == 3)
					{
						// 查找是否含有数据...
						if (optType > 0 && optType <= 3)
						{
							isCan = "1".equals(s[optType - 1]);
						}
						else
						{
							isCan = true;
						}
					}
				}
			}
		}

		return isCan;
	}

	public boolean mHasCRInfoAtOperator(int optType)
	{
		// Same carrier-flag test as the ring type "2" branch of isCanSetColorRing, without looking
		// at mRingType. getDeadLine and getFee use it to decide whether a carrier slot may be
		// read.
		boolean hasOrNot = false;

		if (mOperator != null)
		{
			String[] s = mOperator.split("\\|");
			if (s != null && s.length == 3)
			{
				if (optType > 0 && optType <= 3)
				{
					hasOrNot = "1".equals(s[optType - 1]);
				}
				else
				{
					hasOrNot = true;
				}
			}
		}

		return hasOrNot;
	}

	public String getOperatorInfo(int optType)
	{
		// Returns the carrier name for index 1, 2 or 3 only when that carrier's flag is "1". An
		// index outside 1 to 3 returns the name for index 1, as long as the operator string has
		// three parts. A null or malformed operator string gives null.
		String operatorInfo = null;
		if (mOperator != null)
		{
			String[] s = mOperator.split("\\|");
			if (s != null && s.length == 3)
			{
				if (optType > 0 && optType <= 3)
				{
					boolean operatorFlagOn = "1".equals(s[optType - 1]);
					if (operatorFlagOn)
					{
						if (optType == 1)
						{
							operatorInfo = "中国移动";
						}
						else if (optType == 2)
						{
							operatorInfo = "中国联通";
						}
						else if (optType == 3)
						{
							operatorInfo = "中国电信";
						}
					}
				}
				else
				{
					operatorInfo = "中国移动";
				}
			}
		}

		return operatorInfo;
	}

	public String getDeadLine(int optType)
	{
		// Picks the slot for the carrier only if mHasCRInfoAtOperator reports its flag on.
		// Example: deadline "a|b|c", operator "0|1|0": optType 2 gives "b", while optType 1 gives
		// null. An index outside 1 to 3 returns the first slot without checking the operator.
		String deadLine = null;
		if (mDeadLine != null)
		{
			String[] ss = StringUtil.splitBy(mDeadLine, "|");
			if (ss != null && ss.length == 3)
			{
				if (optType > 0 && optType <= 3)
				{
					boolean value = mHasCRInfoAtOperator(optType);
					if (value)
					{
						deadLine = ss[optType - 1];
					}
				}
				else
				{
					deadLine = ss[0];
				}
			}
		}

		return deadLine;
	}

	public String getFee(int optType)
	{
		// Same slot rules as getDeadLine, applied to mFee.
		String fee = null;
		if (mFee != null)
		{
			String[] ff = StringUtil.splitBy(mFee, "|");
			if (ff != null && ff.length == 3)
			{
				if (optType > 0 && optType <= 3)
				{
					boolean value = mHasCRInfoAtOperator(optType);
					if (value)
					{
						fee = ff[optType - 1];
					}
				}
				else
				{
					fee = ff[0];
				}
			}
		}

		return fee;
	}

	/***
	 * 格式化系统说明
	 * 
	 * @return
	 */
	public CharSequence formatSysNote(Context ctx, View.OnClickListener clickListener, View view)
	{
		CharSequence content = null;

		if (mSysnote != null)
		{
			// Featured entries pass the author's formatted nickname to Sysnote, or null when there
			// is no author. Other entries pass mWorkAuthor instead. With no sysnote the result is
			// null.
			if (isJingXuan())
			{
				if (mAuthor != null)
				{
					content = mSysnote.format(ctx, mAuthor.formatNickName(), clickListener, view);
				}
				else
				{
					content = mSysnote.format(ctx, null, clickListener, view);
				}
			}
			else
			{
				content = mSysnote.format(ctx, mWorkAuthor, clickListener, view);
			}
		}

		return content;
	}

	/***
	 * 格式化系统说名
	 * 
	 * @param ctx
	 * @return
	 */
	public String formatSysNoteNoClick(Context ctx)
	{
		String content = null;

		if (mSysnote != null)
		{
			// Uses the same name choice as formatSysNote, but produces a plain string without
			// click handling.
			if (isJingXuan())
			{
				if (mAuthor != null)
				{
					content = mSysnote.formatNoClick(ctx, mAuthor.formatNickName());
				}
				else
				{
					content = mSysnote.formatNoClick(ctx, null);
				}
			}
			else
			{
				content = mSysnote.formatNoClick(ctx, mWorkAuthor);
			}
		}

		return content;
	}

	/***
	 * 设置动态描述
	 * 
	 * @param desc
	 */
	public void setDymDesc(String desc)
	{
		mDymDesc = desc;
	}

	/***
	 * 获取动态描述
	 * 
	 * @return
	 */
	public String getDymDesc()
	{
		return mDymDesc;
	}

	/***
	 * 格式化动态描述，加上前后 '"', 如果为空则返回null
	 * 
	 * @return
	 */
	public String formatDymDesc()
	{
		String descTmp = null;

		// Whitespace-only text counts as empty. For example, "  " gives null, and hi gives the
		// text wrapped in double quotes.
		if (null != mDymDesc && !"".equals(mDymDesc.trim()))
		{
			descTmp = String.format("\"%s\"", mDymDesc);
		}

		return descTmp;
	}

	/***
	 * 是否未提交到审核中
	 * 
	 * @return
	 */
	public boolean isNotCommitToCheck()
	{
		return CHECK_STATUS_NOT_COMMIT.equals(mCheckstatus);
	}

	/***
	 * 是否等待提交到审核中
	 * 
	 * @return
	 */
	public boolean isWaitingCheck()
	{
		return CHECK_STATUS_WAITFOR_COMMIT.equals(mCheckstatus);
	}

	public boolean isChecking()
	{
		return CHECK_STATUS_CHECKING.equals(mCheckstatus);
	}

	/***
	 * 是否等待审核
	 * 
	 * @return
	 */
	public boolean isWaitingCheck2()
	{
		// True for statuses "0", "1" and "2"; false for "3", "4", null or any other value.
		return (isNotCommitToCheck() || isWaitingCheck() || isChecking());
	}

	/***
	 * 是否审核通过
	 * 
	 * @return
	 */
	public boolean isCheckPass()
	{
		return CHECK_STATUS_OK.equals(mCheckstatus);
	}

	/**
	 * 审核未通过
	 * 
	 * @return
	 */
	public boolean isCheckFailed()
	{
		return CHECK_STATUS_NOT_PASS.equals(mCheckstatus);
	}

	/***
	 * 添加剪辑列表
	 * 
	 * @param item
	 */
	public void addClipList(ScriptItem item)
	{
		mClipList.add(item);
	}

	/**
	 * 是否无需审核（已通过、推荐或精选）
	 * 
	 * @return
	 */
	public boolean isUnCheck()
	{
		// Any one of three conditions is enough: review passed, preset work type, or the featured
		// flag.
		return CHECK_STATUS_OK.equals(mCheckstatus) || WORKTYPE_PRESET.equals(mWorkType) || isJingXuan();
	}

	/**
	 * 是否精选数据
	 * 
	 * @return
	 */
	public boolean isJingXuan()
	{
		// Needs an exact "1", so null or "true" both read as not featured.
		return "1".equals(mFine);
	}

	public boolean isLike()
	{
		return "1".equals(mStore);
	}

	public void setLike(boolean isLike)
	{
		// Writes the same "1"/"0" form that isLike and the parsers use.
		mStore = isLike ? "1" : "0";
	}

	/***
	 * 返回该动态属于那个类型 1：通迅录好友 2：腾讯 3 新浪 null 未解析到
	 * 
	 * @return
	 */
	public String getFriendsType()
	{
		String label = null;

		// Maps "1", "3" and "2" to their labels. The "-1" default and any other value give null.
		if (mFriendsType != null)
		{
			if ("1".equalsIgnoreCase(mFriendsType))
			{
				label = "通讯录好友";
			}
			else if ("3".equalsIgnoreCase(mFriendsType))
			{
				label = "新浪好友";
			}
			else if ("2".equalsIgnoreCase(mFriendsType))
			{
				label = "腾讯好友";
			}
		}

		return label;
	}

	/***
	 * 仅供 通迅录好友，微信好友，新浪好友 ，手机收邮件使用 如果返回的为手机号码 加上尾号 否则直接返回设置的名字
	 * 
	 * @return
	 */
	public String getFormatNickName()
	{
		String nickName = null;
		if (mAuthor != null)
		{
			// The author's formatted nickname is the first choice. The later steps fall back to
			// mWorkAuthor, then to the guest label, when a value is blank.
			nickName = mAuthor.formatNickName();
		}

		// An 11-character masked phone number keeps only its last four characters. For example,
		// "138****5678" takes substring(7, 11) = "5678" and gets the tail-number prefix. Masked
		// names of other lengths pass through unchanged.
		if (nickName != null && nickName.indexOf("****") >= 0)
		{
			// 如果为手机号
			if (nickName.length() == 11)
			{
				nickName = "尾号" + nickName.substring(7, 11);
			}
		}

		// Blank includes whitespace only, so a nickname of spaces is also replaced.
		if (StringUtil.isEmptyOrWhiteBlack(nickName) && !StringUtil.isEmptyOrWhiteBlack(mWorkAuthor))
		{
			nickName = mWorkAuthor;
		}
		if (StringUtil.isEmptyOrWhiteBlack(nickName))
		{
			nickName = "游客";
		}

		return nickName;
	}

	/***
	 * 通迅录好友，微信好友，新浪好友 ，手机收邮件,精选动态 使用 如果返回的为手机号码 加上尾号 否则直接返回设置的名字
	 * 
	 * @return
	 */
	public String getFormatDymAuthorName()
	{
		// Same masking as getFormatNickName, but with no mWorkAuthor fallback: a missing or blank
		// author name goes straight to the guest label.
		String nickName = null;
		if (mAuthor != null)
		{
			nickName = mAuthor.formatNickName();
		}

		if (nickName != null && nickName.indexOf("****") >= 0)
		{
			// 如果为手机号
			if (nickName.length() == 11)
			{
				nickName = "尾号" + nickName.substring(7, 11);
			}
		}

		if (StringUtil.isEmptyOrWhiteBlack(nickName))
		{
			nickName = "游客";
		}

		return nickName;
	}

	/**
	 * 获取显示的人气数量
	 * 
	 * @param dis
	 * @return
	 */
	public static String getDisPlayCount(String dis)
	{
		// Integer.parseInt throws on null, blank or non-numeric input, and the catch then leaves c
		// at 0. For example, "abc" shows the same as "0".
		int c = 0;
		try
		{
			c = Integer.parseInt(dis);
		}
		catch (Exception e)
		{

		}

		return NumberFormat.formatEnjoyCount(c);
	}

	public static String getDisPlayCount(int dis)
	{
		return NumberFormat.formatEnjoyCount(dis);
	}

	/***
	 * 格式化 xxx 录制了一段声音 前提是对白没有数据
	 * 
	 * @return
	 */
	public String formatRecordTip()
	{
		String content = null;

		// Any text item ends the method with null, so the tip is shown only for clips that are
		// pure audio.
		int clipCount = mClipList.size();
		for (int i = 0; i < clipCount; i++)
		{
			ScriptItem item = mClipList.get(i);
			if (ScriptItem.TYPE_TEXT == item.getItemType())
			{
				return content;
			}
		}

		// A null work author becomes empty, so the result then starts with a space before the
		// phrase.
		String info = mWorkAuthor;
		if (info == null)
		{
			info = "";
		}

		content = String.format("%s 录制了一段声音", info);

		return content;
	}

	/***
	 * 格式化对白文字
	 * 
	 * @return
	 */
	public String formatText()
	{
		StringBuffer buffer = new StringBuffer();

		// Joins the text of text items in order with no separator; a list with no text items gives
		// "".
		int clipCount = mClipList.size();
		for (int i = 0; i < clipCount; i++)
		{
			ScriptItem item = mClipList.get(i);
			if (item.getItemType() == ScriptItem.TYPE_TEXT)
			{
				buffer.append(item.getItemText());
			}
		}

		return buffer.toString();
	}

	/**
	 * 格式化特效
	 * 
	 * @return
	 */
	public String formatEffect()
	{
		String ret = null;

		// Collects the effect names of items that have an effect. exist drops duplicates
		// case-insensitively, so the first spelling is kept. The names are joined with "、" after
		// the prefix. For example, Echo, echo, Robot gives prefix + "Echo、Robot". With no effects
		// the result is null.
		int size = mClipList.size();
		StringBuilder sb = new StringBuilder();
		sb.append("特效：");
		List<String> effectList = new ArrayList<String>();

		for (int i = 0; i < size; i++)
		{
			ScriptItem item = mClipList.get(i);					
			
			if (item != null)
			{
				String effectName = item.getItemName();

				if (item.hasEffect() && !exist(effectList, effectName))
				{
					effectList.add(effectName);
				}
			}
		}

		if (effectList.isEmpty() == false)
		{
			size = effectList.size();
			for (int i = 0; i < size; i++)
			{
				if (i != size - 1)
				{
					sb.append(effectList.get(i) + "、");
				}
				else
				{
					sb.append(effectList.get(i));
				}
			}

			ret = sb.toString();

			if ("".equals(ret.trim()))
			{
				ret = null;
			}
		}

		return ret;
	}

	/**
	 * 格式化主播
	 * 
	 * @return
	 */
	public String formatAnchorList()
	{
		String ret = null;

		// Same collection and joining as formatEffect, applied to anchor names of items that have
		// an anchor.
		int size = mClipList.size();
		StringBuilder sb = new StringBuilder();
		sb.append("主播：");
		List<String> anchorList = new ArrayList<String>();

		for (int i = 0; i < size; i++)
		{
			ScriptItem item = mClipList.get(i);
			if (item != null)
			{
				String anchorName = item.getAnchorName();

				if (item.hasAnchor() && !exist(anchorList, anchorName))
				{
					anchorList.add(anchorName);
				}
			}
		}

		if (anchorList.isEmpty() == false)
		{
			size = anchorList.size();
			for (int i = 0; i < size; i++)
			{
				if (i != size - 1)
				{
					sb.append(anchorList.get(i) + "、");
				}
				else
				{
					sb.append(anchorList.get(i));
				}
			}

			ret = sb.toString();
			if ("".equals(ret.trim()))
			{
				ret = null;
			}
		}

		return ret;
	}

	private boolean exist(List<String> list, String str)
	{
		// Linear, case-insensitive search. str must be non-null, since equalsIgnoreCase is called
		// on it.
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			if (str.equalsIgnoreCase(list.get(i)))
			{
				return true;
			}
		}

		return false;
	}

	/***
	 * 增加标签
	 * 
	 * @param label
	 */
	public void addLabel(RingLabel label)
	{
		// Appends with no duplicate check and no count change, keeping server order; parse uses it
		// for each label tag.
		mLabelList.add(label);
	}

	/***
	 * 直接更新列表
	 * 
	 * @param datas
	 */
	public void updateLabelList(List<RingLabel> datas)
	{
		if (datas != null)
		{
			// Copies into a new list, so later changes to the caller's list don't reach this one.
			// Null is ignored. Pages built earlier still hold the old lists until doPage runs
			// again.
			mLabelList = new ArrayList<RingLabel>(datas);
		}
	}

	/***
	 * 添加新的标签
	 * 
	 * @param newLabel
	 */
	public void addNewLabel(RingLabel newLabel)
	{
		if (newLabel != null)
		{
			// Matches by id, ignoring case, so every listed label needs a non-null mId.
			if (mLabelList == null)
			{
				return;
			}
			int pos = -1;

			for (int i = 0; i < mLabelList.size(); i++)
			{
				RingLabel item = mLabelList.get(i);

				// id 相同
				if (item.mId.equalsIgnoreCase(newLabel.mId))
				{
					pos = i;
					break;
				}
			}

			// A label that already exists is replaced by newLabel with the old count plus one and
			// moved to the front. A new label starts at "1" at the front. Example: [A(id 5, "2"),
			// B] plus id 5 gives [new(id 5, "3"), B].
			if (-1 != pos)
			{
				// 已存在 取出该数据
				RingLabel oldLabel = mLabelList.get(pos);
				int v = NumberUtil.parseInt(oldLabel.mCount);
				newLabel.mCount = String.valueOf(v + 1);

				// 从列表中移除
				mLabelList.remove(pos);

				// 从头开始添加
				mLabelList.add(0, newLabel);
			}
			else
			{
				// 新的
				newLabel.mCount = String.valueOf(1);
				mLabelList.add(0, newLabel);
			}

		}
	}

	/***
	 * 获取标签的个数
	 * 
	 * @return
	 */
	public int getLabelCount()
	{
		return mLabelList.size();
	}

	/***
	 * 获取实际的标签列表
	 * 
	 * @return
	 */
	public List<RingLabel> getRingLabelList()
	{
		return mLabelList;
	}

	/***
	 * 获取指定页中的数据
	 * 
	 * @param page
	 * @return
	 */
	public List<RingLabel> getLabelPage(int page)
	{
		// Asking for the page one past the last wraps to page 0; for example, with 3 pages, page 3
		// returns page 0. Other out-of-range pages return null. The chosen page also becomes
		// mCurLabelPage.
		if (page == getLabelPageCount())
		{
			page = 0;
		}

		mCurLabelPage = page;

		String key = String.valueOf(page);

		return mPageMap.get(key);
	}

	/***
	 * 返回下一页
	 */
	public List<RingLabel> getNextLabelPage()
	{
		// Cycles through the pages. From -1 after resetLabelPage the first call moves to page 0,
		// and with 2 pages the sequence runs 0, 1, 0.
		if (mCurLabelPage == getLabelPageCount() - 1)
		{
			mCurLabelPage = 0;
		}
		else
		{
			mCurLabelPage++;
		}

		String key = String.valueOf(mCurLabelPage);

		return mPageMap.get(key);
	}

	/***
	 * 获取当前页面标签数量
	 * 
	 * @return
	 */
	public int getCurLabelPageSize()
	{
		// Goes through getLabelPage, so it applies the same wrap rule and also writes
		// mCurLabelPage.
		return getLabelPage(mCurLabelPage).size();
	}

	/***
	 * 获取当页码前的标签
	 * 
	 * @return
	 */
	public int getCurLabelPage()
	{
		return mCurLabelPage;
	}

	/***
	 * 返回分页的页数
	 * 
	 * @return
	 */
	public int getLabelPageCount()
	{
		int pageSize = mPageMap.size();
		return pageSize;
	}

	/***
	 * 执行分页操作
	 * 
	 * @param flowMaxWidth
	 *            整列的宽度
	 * @param oneLineMaxWidth
	 *            一行最大的宽度
	 * @param oneLineMaxNum
	 *            一行显示的标签数量
	 * @param pt
	 */
	public void doPage(int flowMaxWidth, int oneLineMaxWidth, int oneLineMaxNum, Paint pt)
	{
		// Greedy paging. With no labels, showAll holds and page "0" is the empty list.
		mCurLabelPage = 0;

		// 1 .计算标签的大小
		int labelSize = mLabelList.size();
		float[] labelWidth = new float[labelSize]; // 每语标签的宽度

		for (int i = 0; i < labelSize; i++)
		{
			// 计算每个标签的宽度
			CharSequence content = mLabelList.get(i).formatText();
			String labelContent = content.toString();
			float[] widths = new float[labelContent.length()];
			// Summing per-character widths from the Paint gives the drawn width of the label text
			// in the same units as flowMaxWidth.
			pt.getTextWidths(labelContent, widths); // 获取文字实际的宽度
			float labelSumWidth = sum(widths);
			labelWidth[i] = labelSumWidth;
		}

		// 计算省略号的宽度
		String ommit = " ... ";
		float ommitWidth = pt.measureText(ommit);

		// 是否全部显示...
		mPageMap.clear();
		float totalWidth = sum(labelWidth);
		// Everything goes on one page only when the total width fits flowMaxWidth and the count
		// fits oneLineMaxNum. That page is mLabelList itself rather than a copy.
		boolean showAll = (totalWidth <= flowMaxWidth) && (labelSize <= oneLineMaxNum);

		// 2 .循环计算标签该放在哪页
		if (showAll)
		{
			// 全部能显示
			String keyName = "0";
			mPageMap.put(keyName, mLabelList);
		}
		else
		{
			// Room is reserved for the " ... " marker. Example: flowMaxWidth 100 and ellipsis
			// width 10 give a limit of 90. With widths 40, 40, 40 the total of 120 is too wide, so
			// paging runs. A+B: 40+40=80 fits. Adding C: 80+40=120 exceeds 90, so page 0 = [A, B].
			// C is last, so page 1 = [C].
			int tmpMaxOneLineWidth = (int) (flowMaxWidth - ommitWidth); // 一行最大的宽度(此处需要减去省略符号的大小)
			float incMaxBottomWidth = 0; // 累积的大小
			int index = 0;
			List<RingLabel> datas = new ArrayList<RingLabel>();
			for (int i = 0; i < labelSize; i++)
			{
				incMaxBottomWidth += labelWidth[i];

				// A page is closed before adding when it already holds oneLineMaxNum - 1 labels,
				// so each page here holds at most that many.
				if (datas.size() == oneLineMaxNum - 1)
				{
					// 换页
					String keyName = String.valueOf(index);
					mPageMap.put(keyName, datas);
					index++;
					incMaxBottomWidth = 0;
					datas = new ArrayList<RingLabel>();
				}

				datas.add(mLabelList.get(i));

				// 本页的最大一个
				if (i == labelSize - 1)
				{
					// 保存至列表中
					String keyName = String.valueOf(index);
					mPageMap.put(keyName, datas);

					break;
				}

				float appendWidth = labelWidth[i + 1];
				float maxWidthCheck = incMaxBottomWidth + appendWidth; // 累积的宽度加上新的
				if (maxWidthCheck > tmpMaxOneLineWidth) // 累积的宽度加上新的
				{
					// 超过
					// 保存至列表中
					String keyName = String.valueOf(index);
					mPageMap.put(keyName, datas);
					index++;
					incMaxBottomWidth = 0;
					datas = new ArrayList<RingLabel>();
				}

			}
		}

	}

	/***
	 * 重置页索引
	 */
	public void resetLabelPage()
	{
		mCurLabelPage = -1;
	}

	private float sum(float[] xx)
	{
		// Plain float total; an empty array gives 0.
		float sum = 0;
		for (int i = 0; i < xx.length; i++)
		{
			sum += xx[i];
		}
		return sum;
	}

	/**
	 * 是否为普通彩铃
	 * 
	 * @return
	 */
	public boolean isNormalCR()
	{
		// Ring type "2" is the case in which isCanSetColorRing consults the operator flags.
		return "2".equals(mRingType);
	}

	/**
	 * 是否能设置动态彩铃
	 * 
	 * @return
	 */
	public boolean isCoolRingRes()
	{
		// Same test as the first branch of isCanSetColorRing: blank or "1".
		return StringUtil.isEmptyOrWhiteBlack(mRingType) || "1".equals(mRingType);
	}

	/**
	 * 设置url数据
	 * 
	 * @param url
	 */
	public void setAudioUrl(String url)
	{
		mAudioUrl = url;
	}

	/**
	 * 获取Audio url地址 一般为以mp3结尾
	 * 
	 * @return
	 */
	public String getAudioUrl()
	{
		return mAudioUrl;
	}

	/**
	 * 设置aac类型的地址
	 * 
	 * @param url
	 */
	public void setAACUrl(String url)
	{
		mAACUrl = url;
	}

	/**
	 * 获取aac类型的地址，始终返回null
	 * 
	 * @return
	 */
	public String getAACUrl()
	{
		String url = null;
		return url;
	}

	/***
	 * 获取此段动态中的所有文本 如果为暂存一音频文本为空
	 * 
	 * @return
	 */
	public String getTextContent()
	{
		// Computed once from the text items and then cached. Later changes to mClipList are not
		// seen unless the cached text is empty. Items with null text are skipped.
		if (mTextContent == null || "".equalsIgnoreCase(mTextContent))
		{
			// 重新设置
			if (mClipList != null)
			{
				String text = "";
				for (int i = 0; i < mClipList.size(); i++)
				{
					ScriptItem item = mClipList.get(i);
					if (ScriptItem.TYPE_TEXT == item.getItemType())
					{
						if (item.getItemText() != null)
						{
							text = text.concat(item.getItemText());
						}
					}
				}

				mTextContent = text;
			}
		}

		return mTextContent;
	}

	/***
	 * 是否只有自己可见
	 * 
	 * @return
	 */
	public boolean isOnlyMeSee()
	{
		// Only a visible value of "1" (ignoring case) restricts the entry to its owner; null or
		// blank means visible to others.
		return !StringUtil.isEmptyOrWhiteBlack(mVisible) && mVisible.equalsIgnoreCase("1");
	}

	/**
	 * Starts from the parser's current event and reads until an end tag named endTagName (ignoring
	 * case) or the end of the document. Each known start tag is handed to XmlResourceParserHelper
	 * or to a nested parse. scriptitem and label tags may repeat and are appended in order;
	 * unknown tags are ignored.
	 */
	public static FriendsDymInfo parse(XmlPullParser parser, String endTagName) throws XmlPullParserException, IOException
	{
		FriendsDymInfo mInfo = new FriendsDymInfo();

		int event = parser.getEventType(); // 产生第一个事件
		while (event != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();

			// Events without a name, such as text, are skipped by advancing directly.
			if (name == null)
			{
				event = parser.next();
				continue;
			}

			switch (event)
			{
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("id".equalsIgnoreCase(name))
				{
					mInfo.mId = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("author".equalsIgnoreCase(name))
				{
					// 解析作者信息
					mInfo.mAuthor = AccountInfo.parse(parser, name);
				}
				else if ("sysnote".equalsIgnoreCase(name))
				{

					// 解析系统说明
					mInfo.mSysnote = Sysnote.parse(parser, name);
				}
				else if ("time".equalsIgnoreCase(name))
				{
					mInfo.mTime = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("name".equalsIgnoreCase(name))
				{
					mInfo.mName = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("type".equalsIgnoreCase(name))
				{
					mInfo.mType = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("dymdesc".equalsIgnoreCase(name))
				{
					mInfo.mDymDesc = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("workid".equalsIgnoreCase(name))
				{
					mInfo.mWorkId = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("worktype".equalsIgnoreCase(name))
				{
					mInfo.mWorkType = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("workauthor".equalsIgnoreCase(name))
				{
					mInfo.mWorkAuthor = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("fine".equalsIgnoreCase(name))
				{
					mInfo.mFine = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("audiourl".equalsIgnoreCase(name))
				{
					mInfo.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("aacurl".equalsIgnoreCase(name))
				{
					mInfo.mAACUrl = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("storecount".equalsIgnoreCase(name))
				{
					mInfo.mStoreCount = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("commentcount".equalsIgnoreCase(name))
				{
					mInfo.mCommentCount = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("store".equalsIgnoreCase(name))
				{
					mInfo.mStore = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("checkstatus".equalsIgnoreCase(name))
				{
					mInfo.mCheckstatus = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("checkdesc".equalsIgnoreCase(name))
				{
					mInfo.mCheckDesc = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("friendstype".equalsIgnoreCase(name))
				{
					mInfo.mFriendsType = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("scriptitem".equalsIgnoreCase(name))
				{
					ScriptItem item = ScriptItem.parse(parser, name);
					mInfo.addClipList(item);
				}
				else if ("label".equalsIgnoreCase(name))
				{
					// 添加标签
					RingLabel item = RingLabel.parse(parser, name);
					mInfo.addLabel(item);
				}
				else if ("duration".equalsIgnoreCase(name))
				{
					mInfo.mDuration = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("fee".equalsIgnoreCase(name))
				{
					mInfo.mFee = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("deadline".equalsIgnoreCase(name))
				{
					mInfo.mDeadLine = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("ringtype".equalsIgnoreCase(name))
				{
					mInfo.mRingType = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("operator".equalsIgnoreCase(name))
				{
					mInfo.mOperator = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("diyringcount".equalsIgnoreCase(name))
				{
					mInfo.mDiyRingCount = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("listencount".equalsIgnoreCase(name))
				{
					mInfo.mPlayCount = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("aword".equalsIgnoreCase(name))
				{
					mInfo.mRingDesc = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("visible".equalsIgnoreCase(name))
				{
					mInfo.mVisible = XmlResourceParserHelper.getTextValue(parser, name);
				}
				break;
			case XmlPullParser.END_TAG:
				if (endTagName.equalsIgnoreCase(name))
				{
					return mInfo;
				}
				break;
			}

			event = parser.next();
		}

		return mInfo;
	}

}
