/*
 * Extends the script statistics with the script's own content: id, audio URL, description, text
 * and author. parseScriptInfo reads all of these, plus the inherited fields, from one script
 * element of an XmlPullParser stream. It hands a nested author element to BaseUserInfo.parse and
 * returns at the closing script tag. The copy constructor and replaceInfo both duplicate a script,
 * but differ in whether the author object is rebuilt or shared.
 */
package com.iflytek.http.protocol.scriptlist;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptInfo extends ScriptAdditionalInfo implements Serializable
{

    /**
     * Values for the inherited int commit status, which parseScriptInfo fills from the "commit"
     * tag; 0 matches the field's default.
     */
    public static final int CMT_STATUS_NOTCOMMIT = 0;

    public static final int CMT_STATUS_COMMITING = 1;

    public static final int CMT_STATUS_COMMITED = 2;

    /**
     * 用户信息
     */
    private BaseUserInfo mAuthorInfo;

    /**
     * id
     */
    private String mId;

    /**
     * 语音url
     */
    private String mAudioUrl;

    /**
     * 稿子描述
     */
    private String mScriptDesc;

    /**
     * 稿子文本
     */
    private String mTextContent;

    public ScriptInfo()
    {

    }

    /**
     * Overwrites this object in place with the values of from. mCheckStatusDesc and mCommitStatus
     * are left unchanged. The author object is shared with from rather than copied, so changes to
     * it show in both.
     */
    public void replaceInfo(ScriptInfo from)
    {
        mReleaseTime = from.mReleaseTime;
        mRelease = from.mRelease;
        mUpCount = from.mUpCount;
        mDownCount = from.mDownCount;
        mStoreCount = from.mStoreCount;
        mShareCount = from.mShareCount;
        mTypeStr = from.mTypeStr;
        mType = from.mType;
        mCheckStatus = from.mCheckStatus;
        mIsPreset = from.mIsPreset;
        mScriptName = from.mScriptName;
        mAuthorInfo = from.mAuthorInfo;
        mId = from.mId;
        mAudioUrl = from.mAudioUrl;
        mScriptDesc = from.mScriptDesc;
        mTextContent = from.mTextContent;
    }

    /**
     * super(info) copies the inherited fields. The author is rebuilt with the BaseUserInfo copy
     * constructor when present, so unlike replaceInfo the two scripts hold separate author
     * objects; a null author stays null.
     */
    public ScriptInfo(ScriptInfo info)
    {
        super(info);
        if (info.mAuthorInfo != null)
        {
            mAuthorInfo = new BaseUserInfo(info.mAuthorInfo);
        }
        mId = info.mId;
        mAudioUrl = info.mAudioUrl;
        mScriptDesc = info.mScriptDesc;
        mTextContent = info.mTextContent;
    }

    public void setAudioUrl(String audioUrl)
    {
        mAudioUrl = audioUrl;
    }

    public String getAudioUrl()
    {
        return mAudioUrl;
    }

    public void setScriptDesc(String desc)
    {
        mScriptDesc = desc;
    }

    public String getScriptDesc()
    {
        return mScriptDesc;
    }

    public void setTextContent(String content)
    {
        mTextContent = content;
    }

    public String getTextContent()
    {
        return mTextContent;
    }

    public void setAuthorInfo(BaseUserInfo userInfo)
    {
        mAuthorInfo = userInfo;
    }

    public BaseUserInfo getAuthorInfo()
    {
        return mAuthorInfo;
    }

    /**
     * Returns null when no author is set instead of throwing.
     */
    public Bitmap getUserIcon()
    {
        return mAuthorInfo != null ? mAuthorInfo.getUserIcon() : null;
    }

    /**
     * 设置id
     */
    public void setId(String id)
    {
        this.mId = id;
    }

    /**
     * 获取id
     */
    public String getId()
    {
        return mId;
    }


    /**
     * Same walk as ScriptAdditionalInfo.parse, but it ends at the closing script tag and also
     * reads the content tags. It starts at the parser's current event, and tag names are matched
     * case-insensitively.
     */
    public static ScriptInfo parseScriptInfo(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ScriptInfo info = new ScriptInfo();

        final String TAG_NAME_SCRIPT = "script";

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String tagName = parser.getName();

            // getName is null for text and document events, so only start and end tags are
            // examined.
            if (null != tagName)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    // The id and text content tags are read only here; the base parse does not
                    // know them.
                    if ("id".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setId(value);
                    }
                    else if ("textcontent".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setTextContent(value);
                    }
                    else if ("audiourl".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setAudioUrl(value);
                    }
                    else if ("scriptdesc".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setScriptDesc(value);
                    }
                    else if ("releasetime".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setReleaseTime(value);
                    }
                    else if ("release".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        // The release text goes through setRelease, so values other than "1" or
                        // "0" end up as "1".
                        info.setRelease(value);
                    }
                    else if ("upcount".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        // Count values are parsed with Integer.parseInt, so non-numeric text
                        // aborts the parse with NumberFormatException.
                        info.setUpCount(Integer.parseInt(value));
                    }
                    else if ("downcount".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setDownCount(Integer.parseInt(value));
                    }
                    else if ("storecount".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setStoreCount(Integer.parseInt(value));
                    }
                    else if ("sharecount".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setShareCount(Integer.parseInt(value));
                    }
                    else if ("scripttype".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setType(value);
                    }
                    else if ("checkstatus".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setCheckStatus(value);
                    }
                    else if ("checkdesc".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setCheckStatusDesc(value);
                    }
                    else if ("preset".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setPreset(value);
                    }
                    else if ("commit".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        // The commit text must be a decimal integer, e.g. "2" sets
                        // CMT_STATUS_COMMITED; other text makes Integer.parseInt throw
                        // NumberFormatException out of this method.
                        info.setCommitStatus(Integer.parseInt(value));
                    }
                    else if ("scriptname".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setScriptName(value);
                    }
                    else if ("author".equalsIgnoreCase(tagName) || "baseuserinfo".equalsIgnoreCase(tagName))
                    {
                        // Either tag name starts an author element. The matched name is passed to
                        // BaseUserInfo.parse, and the outer loop's next call resumes from wherever
                        // that call leaves the parser.
                        BaseUserInfo userInfo = BaseUserInfo.parse(parser, tagName);
                        info.setAuthorInfo(userInfo);
                    }

                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    // Only the closing script tag ends the method; closing tags of nested
                    // elements, such as the author's, fall through and the loop continues.
                    if (TAG_NAME_SCRIPT.equalsIgnoreCase(tagName))
                    {
                        return info;
                    }
                }
            }

            eventType = parser.next();
        }

        // Reached when the stream ends without a closing script tag; the partly filled object is
        // still returned.
        return info;
    }
}
