/*
 * Holds the statistics and review state of a script and reads them from XML. Check status, preset
 * flag, release flag and type arrive as strings. The is* predicates compare these strings with the
 * string constants, and setType keeps the raw type string and the ScriptType enum in step. The
 * static parse walks an XmlPullParser from its current event, routes each recognised start tag's
 * text to the matching setter, and returns at the closing scriptadditionalinfo tag. ScriptInfo
 * extends this class with the per-script content fields.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptAdditionalInfo implements Serializable
{
    /**
     * 默认值，未提交审核
     */
    public static final String CHECK_STATUS_NOT_COMMIT = "0";

    /**
     * 等待提交
     */
    public static final String CHECK_STATUS_WAITFOR_COMMIT = "1";

    /**
     * 提交审核中
     */
    public static final String CHECK_STATUS_CHECKING = "2";

    /**
     * 审核通过，发布
     */
    public static final String CHECK_STATUS_OK = "3";

    /**
     * 审核不通过
     */
    public static final String CHECK_STATUS_NOT_PASS = "4";

    /**
     * Decoded form of the scripttype value; setType is the only method here that turns a string
     * into one of these constants.
     */
    public enum ScriptType
    {
        Unknow, // 未知
        Text, // 文本创作
        Record, // 文件朗读
        SingTTS, // 歌词TTS
        TTS;
    };

    /**
     * 发布时间
     */
    protected String mReleaseTime;

    /**
     * 发布状态 0：未发布 1：已发布 默认1
     */
    protected String mRelease = "1";

    /**
     * 赞数
     */
    protected int mUpCount;

    /**
     * 踩数
     */
    protected int mDownCount;

    /**
     * 收藏数
     */
    protected int mStoreCount;

    /**
     * 分享数
     */
    protected int mShareCount;

    /**
     * 0：文本创作 1：文件朗读 2：歌词TTS 3：文本TTS
     */
    protected String mTypeStr;

    /**
     * 0：文本创作 1：文件朗读 2：歌词TTS 3：文本TTS
     */
    protected ScriptType mType;

    /**
     * 定义提交审核的状态值 0 默认值，未提交审核 1，等待提交 2，提交审核中 3，审核通过，发布 4，审核不通过
     */
    protected String mCheckStatus;

    /**
     * 0：非系统预置稿子1：系统预置稿子
     */
    protected String mIsPreset;

    /**
     * 稿子标题
     */
    protected String mScriptName;

    /**
     * 发布，审核失败的原因描述
     */
    protected String mCheckStatusDesc;

    /** 提交状态 */
    private int mCommitStatus = 0;

    public void setCheckStatus(String checkStatus)
    {
        this.mCheckStatus = checkStatus;
    }

    public String getCheckStatus()
    {
        return mCheckStatus;
    }

    /**
     * Stores the preset flag as given; isPreset is true only when it is exactly "1".
     */
    public void setPreset(String presetVersion)
    {
        this.mIsPreset = presetVersion;
    }

    public String getIsPreset()
    {
        return mIsPreset;
    }

    /**
     * The status predicates call equals on the constant, so a null mCheckStatus makes each of them
     * return false instead of throwing.
     */
    public boolean isCheckFailed()
    {
        return CHECK_STATUS_NOT_PASS.equals(mCheckStatus);
    }

    public boolean isUnCheck()
    {
        return "1".equals(mIsPreset);
    }

    public boolean isPreset()
    {
        return "1".equals(mIsPreset);
    }

    public boolean isCheckPass()
    {
        return CHECK_STATUS_OK.equals(mCheckStatus);
    }

    public boolean isNotCommitToCheck()
    {
        return CHECK_STATUS_NOT_COMMIT.equals(mCheckStatus);
    }

    public boolean isWaitingCheck()
    {
        return CHECK_STATUS_WAITFOR_COMMIT.equals(mCheckStatus);
    }

    public boolean isChecking()
    {
        return CHECK_STATUS_CHECKING.equals(mCheckStatus);
    }

    /**
     * Leaves every field at its declared default: release "1", counts 0, commit status 0, and the
     * rest null.
     */
    public ScriptAdditionalInfo()
    {

    }

    /**
     * Copies every field except mCheckStatusDesc and mCommitStatus, which keep their defaults of
     * null and 0 in the new object; object fields are shared by reference.
     */
    public ScriptAdditionalInfo(ScriptAdditionalInfo info)
    {
        mReleaseTime = info.mReleaseTime;
        mRelease = info.mRelease;
        mUpCount = info.mUpCount;
        mDownCount = info.mDownCount;
        mStoreCount = info.mStoreCount;
        mShareCount = info.mShareCount;
        mTypeStr = info.mTypeStr;
        mType = info.mType;
        mCheckStatus = info.mCheckStatus;
        mIsPreset = info.mIsPreset;
        mScriptName = info.mScriptName;
    }

    public String getTypeStr()
    {
        return mTypeStr;
    }

    public ScriptType getType()
    {
        return mType;
    }

    /**
     * Stores the raw string and derives mType from it: "0" gives Text, "1" gives Record, "2" gives
     * SingTTS and "3" gives TTS, while any other value, null included, gives Unknow.
     */
    public void setType(String typeStr)
    {
        this.mTypeStr = typeStr;
        if ("0".equals(typeStr))
        {
            mType = ScriptType.Text;
        }
        else if ("1".equals(typeStr))
        {
            mType = ScriptType.Record;
        }
        else if ("2".equals(typeStr))
        {
            mType = ScriptType.SingTTS;
        }
        else if ("3".equals(typeStr))
        {
            mType = ScriptType.TTS;
        }
        else
        {
            mType = ScriptType.Unknow;
        }
    }

    public void setReleaseTime(String time)
    {
        mReleaseTime = time;
    }

    public String getReleaseTime()
    {
        return mReleaseTime;
    }

    /**
     * Only "1" and "0" are kept as given; any other value, null included, is replaced by "1", e.g.
     * setRelease("2") leaves mRelease at "1".
     */
    public void setRelease(String release)
    {
        mRelease = !"1".equals(release) && !"0".equals(release) ? "1" : release;
    }

    public void setRelease(boolean release)
    {
        mRelease = release ? "1" : "0";
    }

    public String getRelease()
    {
        return mRelease;
    }

    /**
     * True only for "1". Both setters write "1" or "0" and the default is "1", so a freshly built
     * object reports itself as released.
     */
    public boolean isRelease()
    {
        return "1".equals(mRelease);
    }

    public void setUpCount(int count)
    {
        mUpCount = count;
    }

    public int getUpCount()
    {
        return mUpCount;
    }

    public void setDownCount(int count)
    {
        mDownCount = count;
    }

    public int getDownCount()
    {
        return mDownCount;
    }

    public void setStoreCount(int count)
    {
        mStoreCount = count;
    }

    public int getStoreCount()
    {
        return mStoreCount;
    }

    public void setShareCount(int count)
    {
        mShareCount = count;
    }

    public int getShareCount()
    {
        return mShareCount;
    }

    public void setScriptName(String scriptName)
    {
        this.mScriptName = scriptName;
    }

    public String getScriptName()
    {
        return mScriptName;
    }

    public String getCheckStatusDesc()
    {
        return mCheckStatusDesc;
    }

    /**
     * 设置驳回原因
     */
    public void setCheckStatusDesc(String desc)
    {
        mCheckStatusDesc = desc;
    }

    /**
     * The commit state is stored as an int. ScriptInfo defines CMT_STATUS_NOTCOMMIT (0, the
     * default), CMT_STATUS_COMMITING (1) and CMT_STATUS_COMMITED (2) for it.
     */
    public void setCommitStatus(int commitStatus)
    {
        mCommitStatus = commitStatus;
    }

    public int getCommitStatus()
    {
        return mCommitStatus;
    }

    /**
     * The loop starts from the parser's current event rather than advancing first, so the first
     * tag checked is the one the parser is already on. Each recognised start tag's text is read by
     * XmlResourceParserHelper.getTextValue and handed to a setter.
     */
    public final static ScriptAdditionalInfo parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ScriptAdditionalInfo info = new ScriptAdditionalInfo();

        final String TAG_NAME_ADDITONALINFO = "scriptadditionalinfo";

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String tagName = parser.getName();


            // Text and other events without a name give a null tagName and are skipped.
            if (null != tagName)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    final String tag_release_time = "releasetime";
                    // Tag names match case-insensitively. Unrecognised tags are not skipped as a
                    // block, so a recognised name nested inside one is still read.
                    if (tag_release_time.equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setReleaseTime(value);
                    }
                    else if ("release".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setRelease(value);
                    }
                    else if ("upcount".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        // Count tags must hold decimal integer text; anything else makes
                        // Integer.parseInt throw NumberFormatException, and parse then returns
                        // nothing.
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
                    else if ("preset".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setPreset(value);
                    }
                    else if ("scriptname".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setScriptName(value);
                    }
                    else if ("checkdesc".equalsIgnoreCase(tagName))
                    {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setCheckStatusDesc(value);
                    }

                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    // Returning here leaves the parser on the closing tag, so a caller's next call
                    // to next moves past this element.
                    if (TAG_NAME_ADDITONALINFO.equalsIgnoreCase(tagName))
                    {
                        return info;
                    }
                }
            }

            eventType = parser.next();
        }

        // Reached only if the document ends before the closing tag; the fields read so far are
        // returned.
        return info;
    }
}
