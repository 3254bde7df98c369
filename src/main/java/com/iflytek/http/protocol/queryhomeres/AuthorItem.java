/*
 * Represents an author profile that can be filled from either a JSON object or an XML pull-parser
 * stream, and both paths map the same keys. The type checks group codes 0 and 3 as normal authors
 * and code 1 as exclusive. toBindInfo and toAccountInfo copy the id, nickname and head picture
 * into the querydymlist structures and leave the account and account type null.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 酷令人的信息结构
 * 
 */
public class AuthorItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String USERTYPE_NORMAL = "0"; // 普通会员

	public static final String USERTYPE_EXCLUSIVE = "1"; // 签约酷令人

	public static final String USERTYPE_ADMIN = "3"; // 管理员

	public String mUserId;

	public String mUserType;

	public String mUserName;

	public String mUserPic;

	public String mUserDesc;

	/**
	 * 是否是自定义铃声用户
	 */
	public boolean mIsDiyRingUser;

	/**
	 * 是否是用户喜欢的
	 */
	public boolean mIsUserLiked;

	/**
	 * The work and fan counts are kept as strings in both parse paths.
	 */
	public String mWorkCount;

	public String mFansCount;

	/**
	 * Leaves every field at its default; the XML parse method starts from an instance built here
	 * and fills it tag by tag.
	 */
	public AuthorItem()
	{

	}

	public BindInfo toBindInfo()
	{
		BindInfo bindInfo = new BindInfo();

		bindInfo.mId = this.mUserId;
		// An author carries no account or account type, so both are set to null explicitly.
		bindInfo.mAccount = null;
		bindInfo.mAccType = null;
		bindInfo.mHeadPicUrl = this.mUserPic;
		bindInfo.mNickName = this.mUserName;

		return bindInfo;
	}

	public AccountInfo toAccountInfo()
	{
		AccountInfo accountInfo = new AccountInfo();

		accountInfo.mId = this.mUserId;
		accountInfo.mAccount = null;
		accountInfo.mAccType = null;
		accountInfo.mHeadPicUrl = this.mUserPic;
		accountInfo.mNickName = this.mUserName;

		return accountInfo;
	}

	public AuthorItem(JSONObject json)
	{
		String name = "userid";
		if (json.containsKey(name))
		{
			mUserId = json.getString(name);
		}

		name = "usertype";
		if (json.containsKey(name))
		{
			mUserType = json.getString(name);
		}

		name = "username";
		if (json.containsKey(name))
		{
			mUserName = json.getString(name);
		}

		name = "userpic";
		if (json.containsKey(name))
		{
			mUserPic = json.getString(name);
		}

		name = "userdesc";
		if (json.containsKey(name))
		{
			mUserDesc = json.getString(name);
		}

		name = "diyringstatus";
		if (json.containsKey(name))
		{
			// Only "1" sets the flag; any other value, including null, leaves it false.
			String status = json.getString(name);
			mIsDiyRingUser = ("1".equals(status));
		}

		name = "isuserlike";
		if (json.containsKey(name))
		{
			String isUserLike = json.getString(name);
			mIsUserLiked = ("1".equals(isUserLike));
		}

		name = "workcount";
		if (json.containsKey(name))
		{
			mWorkCount = json.getString(name);
		}

		name = "fanscount";
		if (json.containsKey(name))
		{
			mFansCount = json.getString(name);
		}

	}

	/**
	 * Walks parser events from the current position and assigns a field for each recognised start
	 * tag. It returns as soon as it meets an end tag whose name matches initTag, ignoring case. If
	 * the document ends first, the partly filled item is returned. Unrecognised tags are passed
	 * over without error.
	 */
	public static final AuthorItem parse(XmlPullParser parser, String initTag) throws XmlPullParserException,
			IOException
	{
		AuthorItem item = new AuthorItem();

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();
			// Events without a name, such as text, are skipped before the switch, so only tag
			// events reach it.
			if (name == null)
			{
				eventType = parser.next();
				continue;
			}
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
				{
					if ("userid".equalsIgnoreCase(name))
					{
						item.mUserId = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if ("usertype".equalsIgnoreCase(name))
					{
						item.mUserType = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if ("username".equalsIgnoreCase(name))
					{
						item.mUserName = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if ("userpic".equalsIgnoreCase(name))
					{
						item.mUserPic = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if ("userdesc".equalsIgnoreCase(name))
					{
						item.mUserDesc = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if ("isuserlike".equalsIgnoreCase(name))
					{
						String isUserLike = XmlResourceParserHelper.getTextValue(parser, name);
						item.mIsUserLiked = ("1".equals(isUserLike));
					}
					else if ("diyringstatus".equalsIgnoreCase(name))
					{
						String userStatus = XmlResourceParserHelper.getTextValue(parser, name);
						item.mIsDiyRingUser = "1".equalsIgnoreCase(userStatus);
					}
					else if ("workcount".equalsIgnoreCase(name))
					{
						item.mWorkCount = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if ("fanscount".equalsIgnoreCase(name))
					{
						item.mFansCount = XmlResourceParserHelper.getTextValue(parser, name);
					}

					break;
				}

				case XmlPullParser.END_TAG:
				{
					// 遇到起始标签的结束时返回
					if (initTag.equalsIgnoreCase(name))
					{
						return item;
					}
					break;
				}
			}
			eventType = parser.next();
		}

		return item;
	}

	/**
	 * 是否酷令人（普通酷令人在UI上显示和管理员一致，都为正常的酷令人）
	 * 
	 * @return
	 */
	public boolean isNormalAuthor()
	{
		// Code 3 is grouped with 0, so admins are treated as normal authors; a null type matches
		// neither check.
		return USERTYPE_NORMAL.equals(mUserType) || USERTYPE_ADMIN.equals(mUserType);
	}

	/**
	 * 是否战略合作的酷令人
	 * 
	 * @return
	 */
	public boolean isExculsiveAuthor()
	{
		return USERTYPE_EXCLUSIVE.equals(mUserType);
	}
}
