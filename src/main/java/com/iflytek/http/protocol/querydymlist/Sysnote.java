/*
 * Holds one system message from the dynamic list: a type, a format template and the account it
 * refers to. The fields are filled either from a JSON object by the constructor or from an XML
 * stream by parse. format and formatNoClick both pick a display name and put it in place of {0}:
 * the nickname first, else a shown caller for an 11-character account of account type "1", else
 * the author argument, else the empty string. format also colours that name and, except on the
 * models in SYSNOTE_BUG_MODELS, makes it clickable.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.CallerUtil;
import com.iflytek.voiceshow.R;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 系统消息对象
 * 
 */
public class Sysnote implements Serializable
{

	/**
	 * Fixed so serialized instances stay compatible while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -3484085788771978883L;

	/**
	 * Device models, compared with Build.MODEL ignoring case, on which format leaves out the
	 * ClickableSpan and only colours the name.
	 */
	public static final String[] SYSNOTE_BUG_MODELS = { "U8832D", "TCL_W969" };

	/**
	 * Values of the type field; format and formatNoClick only check that the type is non-null and
	 * do not branch on these values.
	 */
	public static final String TYPE_01 = "1";
	public static final String TYPE_02 = "2";
	public static final String TYPE_03 = "3";
	public static final String TYPE_04 = "4";
	public static final String TYPE_05 = "5";
	public static final String TYPE_06 = "6";
	public static final String TYPE_07 = "7";
	public static final String TYPE_08 = "8";
	public static final String TYPE_09 = "9";
	public static final String TYPE_10 = "10";

	/**
	 * 类型1-10
	 */
	private String mType;

	/**
	 * 需要格式化的文本，{0}处替换为用户昵称
	 */
	private String mFormat;

	/**
	 * 用户信息
	 */
	private AccountInfo mAuthorInfo;

	/**
	 * Linear scan of SYSNOTE_BUG_MODELS: returns true on the first case-insensitive match with the
	 * running device's model, and false when nothing matches.
	 */
	public static final boolean isSysNodeBugModel()
	{
		int length = SYSNOTE_BUG_MODELS.length;
		for (int i = 0; i < length; i++)
		{
			if (SYSNOTE_BUG_MODELS[i].equalsIgnoreCase(Build.MODEL))
			{
				return true;
			}
		}
		return false;
	}

	public CharSequence format(Context context, String author, final View.OnClickListener listener, final View view)
	{
		CharSequence result = null;
		// A message without a type yields null, and so does one without a format, because result
		// then stays null below.
		if (mType == null) return result;

		// 显示名称
		String nick = null;

		if (mAuthorInfo != null)
		{
			nick = mAuthorInfo.mNickName;
			// Fallback when there is no nickname: for account type "1" with an 11-character
			// account, the name comes from CallerUtil.getShowCaller; any other length keeps nick
			// null.
			if (nick == null && "1".equals(mAuthorInfo.mAccType))
			{
				String phone = mAuthorInfo.mAccount;
				if (phone != null && phone.length() == 11)
				{
					nick = CallerUtil.getShowCaller(phone);
				}
			}
		}

		if (mFormat != null)
		{
			// 如果format里没有参数，该函数会返回-1
			int index = mFormat.indexOf("{0}");

			if (index >= 0)
			{
				// With no name from the account info, the author argument is used, and null
				// becomes the empty string so that replace and length never see null.
				if (nick == null)
				{
					if (author == null)
					{
						author = "";
					}
					nick = author;
				}
				int nickLength = nick.length();
				// replace puts nick where the first {0} started, so the name covers [index, index
				// + nickLength). For example, "{0} set a ring" with nick "Amy" gives "Amy set a
				// ring" and a span over 0..3. Only the first occurrence is styled.
				int end = index + nickLength;
				String targetAuthor = mFormat.replace("{0}", nick);
				SpannableString span = new SpannableString(targetAuthor);
				result = span;
				if (isSysNodeBugModel() == false)
				{
					// The click passes the view given to format, not the clicked widget v, on to
					// the listener.
					ClickableSpan clickSpan = new ClickableSpan()
					{
						@Override
						public void onClick(View v)
						{
							listener.onClick(view);

						}
					};
					span.setSpan(clickSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// The colour span is added on every device, whether or not the name is clickable.
				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dym_workauthor_nick)), index, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				// With no placeholder, the template is returned as plain text without spans.
				result = mFormat;
			}
		}

		return result;
	}

	/**
	 * 返回不带点击效果的格式化字符串
	 * @param context
	 * @param author
	 * @return
	 */
	public String formatNoClick(Context context, String author)
	{
		// Uses the same name resolution as format, but returns a plain String with every {0}
		// replaced and no spans, so it needs no listener. The context argument is not read.
		String result = null;
		if (mType == null)
		{
			return result;
		}

		// 显示名称
		String nick = null;

		if (mAuthorInfo != null)
		{
			nick = mAuthorInfo.mNickName;
			if (nick == null && "1".equals(mAuthorInfo.mAccType))
			{
				String phone = mAuthorInfo.mAccount;
				if (phone != null && phone.length() == 11)
				{
					nick = CallerUtil.getShowCaller(phone);
				}
			}
		}

		if (mFormat != null)
		{
			// 如果format里没有参数，该函数会返回-1
			int index = mFormat.indexOf("{0}");

			if (index >= 0)
			{
				if (nick == null)
				{
					if (author == null)
					{
						author = "";
					}
					nick = author;
				}

				result = mFormat.replace("{0}", nick);
			}
			else
			{
				result = mFormat;
			}
		}

		return result;
	}

	public Sysnote()
	{

	}

	/**
	 * Copies the type, the format and the nested param object from JSON; an absent key leaves the
	 * matching field null.
	 */
	public Sysnote(final JSONObject json)
	{
		String key = "type";
		if (json.containsKey(key))
		{
			mType = json.getString(key);
		}

		key = "format";
		if (json.containsKey(key))
		{
			mFormat = json.getString(key);
		}

		key = "param";
		if (json.containsKey(key))
		{
			mAuthorInfo = new AccountInfo(json.getJSONObject(key));
		}
	}

	public String getType()
	{
		return mType;
	}

	public void setType(String mType)
	{
		this.mType = mType;
	}

	public String getFormat()
	{
		return mFormat;
	}

	public AccountInfo getAuthorInfo()
	{
		return mAuthorInfo;
	}

	public void setAuthorInfo(AccountInfo mAuthorInfo)
	{
		this.mAuthorInfo = mAuthorInfo;
	}

	/**
	 * Reads from the parser's current event until a closing tag equal to endTag (in any case) or
	 * the end of the document, filling type, format and param from child elements and skipping
	 * unknown tags. Each turn ends with parser.next(), so on break the parser rests on the end
	 * tag.
	 */
	public static Sysnote parse(final XmlPullParser parser, final String endTag) throws XmlPullParserException, IOException
	{
		Sysnote info = new Sysnote();
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();
			if (name != null)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					if ("type".equalsIgnoreCase(name))
					{
						info.setType(XmlResourceParserHelper.getTextValue(parser, name));
					}
					else if ("format".equalsIgnoreCase(name))
					{
						info.mFormat = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if ("param".equalsIgnoreCase(name))
					{
						info.setAuthorInfo(AccountInfo.parse(parser, name));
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
