/*
 * Models a social-network contact list: an account type plus an ordered list of WeiboFriend
 * entries, built by hand through the add and clear methods or from XML by parse. For each friend
 * element, the outer parse hands the same parser to WeiboFriend.parse with "friend" as its end
 * tag. The inner loop consumes that element, and the outer loop then resumes after it. Each friend
 * carries ids, names and a status code, and hasRegister tests that code for the registered states.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeiboFriends implements Serializable
{

	/**
	 * 帐号类型
	 */
	private String mAccType;

	/**
	 * Starts as an empty ArrayList, so size, add and clear work on a new instance; setFriendsList
	 * replaces it with the caller's own list object.
	 */
	private List<WeiboFriend> mFriendsList = new ArrayList<WeiboFriend>();

	public WeiboFriends()
	{

	}

	public WeiboFriends(String accType)
	{
		mAccType = accType;
	}

	public String getAccType()
	{
		return mAccType;
	}

	public void setAccType(String mAccType)
	{
		this.mAccType = mAccType;
	}

	public List<WeiboFriend> getFriendsList()
	{
		return mFriendsList;
	}

	public void setFriendsList(List<WeiboFriend> mFriendsList)
	{
		this.mFriendsList = mFriendsList;
	}

	public int getListSize()
	{
		return mFriendsList.size();
	}

	public void addFriends(WeiboFriend friends)
	{
		mFriendsList.add(friends);
	}

	public void addFdsList(List<WeiboFriend> friendsList)
	{
		mFriendsList.addAll(friendsList);
	}

	public void clearFdsList()
	{
		mFriendsList.clear();
	}

	/**
	 * True when at least one friend is held.
	 */
	public boolean hasFdsList()
	{
		return mFriendsList.size() > 0;
	}

	/**
	 * Stops at the closing endTag or at the end of the document. An acctype element sets the type,
	 * and each friend element appends one parsed WeiboFriend in document order.
	 */
	public static WeiboFriends parse(final XmlPullParser parser, final String endTag) throws XmlPullParserException, IOException
	{
		WeiboFriends info = new WeiboFriends();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();
			if (name != null)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					if ("acctype".equalsIgnoreCase(name))
					{
						info.setAccType(XmlResourceParserHelper.getTextValue(parser, name));
					}
					else if ("friend".equalsIgnoreCase(name))
					{
						info.addFriends(WeiboFriend.parse(parser, name));
					}

				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					if (endTag.equalsIgnoreCase(name))
					{
						break;
					}
				}
			}
			eventType = parser.next();
		}

		return info;
	}

	/**
	 * 微博人脉列表中的好友对象
	 */
	public static class WeiboFriend implements Serializable
	{

		/**
		  * 用户ID
		  */
		private String mUserId;

		/**
		 * 帐号
		 */
		private String mAccount;

		/**
		 * 昵称
		 */
		private String mNickName;

		/**
		 * 名称
		 */
		private String mName;

		/**
		 * 0-正常1-已注册2-新注册3-已邀请
		 */
		private int mStatus = STATUS_NORMAL;
		/**
		 * Status codes stored in mStatus; a new friend starts at STATUS_NORMAL (0).
		 */
		public static final int STATUS_NORMAL = 0;
		public static final int STATUS_REGISTER = 1;
		public static final int STATUS_NEW_REGISTER = 2;
		public static final int STATUS_HAS_INVITE = 3;

		public WeiboFriend()
		{

		}

		/**
		 * Copy constructor that goes through the setters; a null source leaves every field at its
		 * default, meaning null strings and STATUS_NORMAL.
		 */
		public WeiboFriend(WeiboFriend fd)
		{
			if (fd != null)
			{
				setAccount(fd.getAccount());
				setUserId(fd.getUserId());
				setName(fd.getName());
				setNickName(fd.getNickName());
				setStatus(fd.getStatus());

			}
		}

		/**
		 * 判断是否注册
		 */
		public boolean hasRegister()
		{
			// Both the registered (1) and newly registered (2) states count; normal (0) and
			// invited (3) do not.
			return mStatus == STATUS_REGISTER || mStatus == STATUS_NEW_REGISTER;
		}

		public void setUserId(String userId)
		{
			mUserId = userId;
		}

		public String getUserId()
		{
			return mUserId;
		}

		public int getStatus()
		{
			return mStatus;
		}

		public void setStatus(int mStatus)
		{
			this.mStatus = mStatus;
		}

		public String getAccount()
		{
			return mAccount;
		}

		public void setAccount(String mAccount)
		{
			this.mAccount = mAccount;
		}

		public String getNickName()
		{
			return mNickName;
		}

		public void setNickName(String mNickName)
		{
			this.mNickName = mNickName;
		}

		public String getName()
		{
			return mName;
		}

		public void setName(String mName)
		{
			this.mName = mName;
		}

		/**
		 * Only id, account and nickname are read from XML, so name and status keep their defaults
		 * (null and STATUS_NORMAL) after parsing. The loop ends at the closing endTag and leaves
		 * the parser on it.
		 */
		public static WeiboFriend parse(final XmlPullParser parser, final String endTag) throws XmlPullParserException, IOException
		{
			WeiboFriend info = new WeiboFriend();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = parser.getName();
				if (name != null)
				{
					if (eventType == XmlPullParser.START_TAG)
					{
						if ("id".equalsIgnoreCase(name))
						{
							info.setUserId(XmlResourceParserHelper.getTextValue(parser, name));
						}
						else if ("account".equalsIgnoreCase(name))
						{
							info.setAccount(XmlResourceParserHelper.getTextValue(parser, name));
						}
						else if ("nickname".equalsIgnoreCase(name))
						{
							info.setNickName(XmlResourceParserHelper.getTextValue(parser, name));
						}

					}
					else if (eventType == XmlPullParser.END_TAG)
					{
						if (endTag.equalsIgnoreCase(name))
						{
							break;
						}
					}
				}
				eventType = parser.next();
			}

			return info;
		}

	}

}
