/*
 * Holds one ringtone resource record and fills it either from a fastjson object through the
 * JSONObject constructor or from an XML pull stream through parse, leaving any absent field at its
 * default. Most values are stored as the strings received, and a few counts are parsed to ints on
 * the way in. Several fields pack three carrier-specific values separated by "|". getSimType turns
 * an IMSI prefix into a slot number 1 to 3, which hasCRInfoAtOperator, getOperatorInfo, getFee and
 * getDeadLine use to pick the value for that carrier. Flag strings are turned into booleans by the
 * is… methods, some of which treat a blank value as allowed.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RingResItem implements Serializable
{
    /**
     * Fixed so that serialized instances still deserialize after the class is recompiled; changing
     * it makes previously serialized objects unreadable.
     */
    private static final long serialVersionUID = -7104349759808563758L;

    private String mId;

    /**
     * Badge code read by isNewIcon and isHotIcon: "1" counts as new, "2" as hot, "3" as both, and
     * any other value as neither.
     */
    private String mIcon;

    /**
     * Filled from the "type" key, or from "worktype" when "type" is absent.
     */
    private String mType;

    private String mPicUrl;

    private String mTitle;

    private String mSize;

    private String mAudioUrl;

    private String mAACUrl;

    /**
     * Kept as text; increaseDownloadCount parses it, adds one and writes it back as text.
     */
    private String mDownloadCount;

    private String mDymId;

    /**
     * Parsed from text by setLikeCount and never left below zero by addLikeCount.
     */
    public int mLikeCount;

    public boolean mIsPraised;

    /**
     * Becomes true only when the received like value equals "1" ignoring case; otherwise it stays
     * false unless setLike changes it.
     */
    public boolean mIsLike = false;
    
    /**
     * isUnCheck compares this with "1" case-sensitively.
     */
    public String mIsUnCheck;

    public AuthorItem mAuthor;

    /**
     * 彩铃
     */
    public String mCoverImgUrl, // 封面
                mDiyRingCount, 
                mSinger, mDuration, mFeeInfo,// 资费信息
            mDeadLine, // 违约信息
            mOperator, // 运营商
            mSourceType, // 资源类型
            mRingType = "1", // 彩铃类型1-酷铃2-彩铃3-单向数字
            mRecommendId, // 推荐分类id
            mRecommendName, // 推荐分类名称
            mAddToThemeTime, // 添加时间
            mCreatedTime, // 创建时间
            mWorkText, // 歌词
            mIntroduction, // 歌曲介绍
            mCommentCount, 
            mPlayCount, 
            mRingResDesc, // 彩铃摘要
            mImgDesc, // 歌手头像
            mVisible, // 是否仅自己可见，1：仅自己可见，0：所有用户可见
            mSetLocal, // 是否允许设置为本地铃声，1：允许，0：不允许
            mCanShare, // 是否允许分享
            mCanSend, // 是否允许送朋友
            mIsSmsRing, // 是否为短信铃音
            mMobileMusicID;

    /**
     * Null when no labels key was received, which labelSize reports as zero; otherwise it holds
     * only the non-empty label strings.
     */
    public List<String> mLabels;
    
    /**
     * The JSON constructor fills all three through NumberUtil.parseInt from praisedtimes,
     * sharetimes and diyringcount; parse fills only the diy count.
     */
    public int mShareTimes, 
                mDiyRingCountInt = 0, 
                mPraiseTimes;
    
    
    public RingResItem()
    {
    }

    /**
     * Reads each known key only when containsKey reports it, so a missing key keeps the field's
     * default, for example mRingType stays "1". Values are taken with getString, so numbers in the
     * JSON arrive as their text.
     */
    public RingResItem(final JSONObject jsonObject)
    {
        String id = "id";
        if (jsonObject.containsKey(id))
        {
            setId(jsonObject.getString(id));
        }
        id = "icon";
        if (jsonObject.containsKey(id))
        {
            setIcon(jsonObject.getString(id));
        }
        id = "dymid";
        if (jsonObject.containsKey(id))
        {
            setDymId(jsonObject.getString(id));
        }
        id = "title";
        if (jsonObject.containsKey(id))
        {
            setTitle(jsonObject.getString(id));
        }
        id = "size";
        if (jsonObject.containsKey(id))
        {
            setSize(jsonObject.getString(id));
        }

        id = "audiourl";
        if (jsonObject.containsKey(id))
        {
            setAudioUrl(jsonObject.getString(id));
        }

        id = "aacurl";
        if (jsonObject.containsKey(id))
        {
            setAACUrl(jsonObject.getString(id));
        }

        id = "downloadcount";
        if (jsonObject.containsKey(id))
        {
            setDownloadCount(jsonObject.getString(id));
        }
        id = "type";
        // Accepts either key name; when both are present, "type" wins over "worktype".
        if (jsonObject.containsKey(id) || jsonObject.containsKey("worktype"))
        {
            setType(jsonObject.getString(jsonObject.containsKey(id) ? id : "worktype"));
        }
        id = "likecount";
        if (jsonObject.containsKey(id))
        {
            // Goes through setLikeCount, so a value that is not a number leaves the like count at
            // 0.
            setLikeCount(jsonObject.getString(id));
        }

        id = "picurl";
        if (jsonObject.containsKey(id))
        {
            setPicUrl(jsonObject.getString(id));
        }
        /**
         * 彩铃
         */
        id = "singer";
        if (jsonObject.containsKey(id))
        {
            this.mSinger = jsonObject.getString(id);
        }
        id = "duration";
        if (jsonObject.containsKey(id))
        {
            this.mDuration = jsonObject.getString(id);
        }
        id = "fee";
        if (jsonObject.containsKey(id))
        {
            this.mFeeInfo = jsonObject.getString(id);
        }
        id = "deadline";
        if (jsonObject.containsKey(id))
        {
            this.mDeadLine = jsonObject.getString(id);
        }
        id = "ringtype";
        if (jsonObject.containsKey(id))
        {
            // Replaces the default "1" only when the key exists, which is why isCoolRingRes is
            // true for items that never sent a ring type.
            this.mRingType = jsonObject.getString(id);
        }
        id = "operator";
        if (jsonObject.containsKey(id))
        {
            this.mOperator = jsonObject.getString(id);
        }
        id = "recommendname";
        if (jsonObject.containsKey(id))
        {
            this.mRecommendName = jsonObject.getString(id);
        }
        id = "recommendid";
        if (jsonObject.containsKey(id))
        {
            this.mRecommendId = jsonObject.getString(id);
        }
        id = "addtime";
        if (jsonObject.containsKey(id))
        {
            this.mAddToThemeTime = jsonObject.getString(id);
        }
        id = "diyringcount";
        String diyRingCount = null;
        if (jsonObject.containsKey(id))
        {
            diyRingCount = jsonObject.getString(id);
            // Stored as an int so callers can compare counts without parsing the string again.
            this.mDiyRingCountInt = NumberUtil.parseInt(diyRingCount);
        }
        id = "imgurl";
        if (jsonObject.containsKey(id))
        {
            mCoverImgUrl = jsonObject.getString(id);
        }
        id = "sourcetype"; // 1:读家
        if (jsonObject.containsKey(id))
        {
            mSourceType = jsonObject.getString(id);
        }

        id = "createdtime";
        if (jsonObject.containsKey(id))
        {
            mCreatedTime = jsonObject.getString(id);
        }
        id = "worktext";
        if (jsonObject.containsKey(id))
        {
            mWorkText = jsonObject.getString(id);
        }
        id = "introduction";
        if (jsonObject.containsKey(id))
        {
            mIntroduction = jsonObject.getString(id);
        }
        id = "isuncheck";
        if (jsonObject.containsKey(id))
        {
            mIsUnCheck = jsonObject.getString(id);
        }
        id = "commentcount";
        if (jsonObject.containsKey(id))
        {
            mCommentCount = jsonObject.getString(id);
        }
        id = "listencount";
        if (jsonObject.containsKey(id))
        {
            mPlayCount = jsonObject.getString(id);
        }
        id = "aword";
        if (jsonObject.containsKey(id))
        {
            mRingResDesc = jsonObject.getString(id);
        }
        id = "imagedesc";
        if (jsonObject.containsKey(id))
        {
            mImgDesc = jsonObject.getString(id);
        }
        id = "praisedtimes"; // 总赞数
        if (jsonObject.containsKey(id))
        {
            String praisedTimes = jsonObject.getString(id);
            mPraiseTimes = NumberUtil.parseInt(praisedTimes);
        }
        id = "sharetimes"; // 总分享数
        if (jsonObject.containsKey(id))
        {
            String sharedTimes = jsonObject.getString(id);
            mShareTimes = NumberUtil.parseInt(sharedTimes);
        }
        id = "author"; // 作者数据
        if (jsonObject.containsKey(id))
        {
            // fastjson returns null here when the value is JSON null, so the check keeps mAuthor
            // null rather than building an author from nothing.
            JSONObject authorObj = jsonObject.getJSONObject(id);
            if (authorObj != null)
            {
                mAuthor = new AuthorItem(authorObj);
            }
        }
        id = "visible"; // 是否仅自己可见
        if (jsonObject.containsKey(id))
        {
            mVisible = jsonObject.getString(id);
        }
        id = "smsring"; // 是否为短信铃音
        if (jsonObject.containsKey(id))
        {
            mIsSmsRing = jsonObject.getString(id);
        }
        id = "isuserlike";
        if (jsonObject.containsKey(id))
        {
            String like = jsonObject.getString(id);
            // Only "1", in any case, sets the flag; "0", an empty string or any other value leaves
            // it false.
            if (StringUtil.isNotEmpty(like) && like.equalsIgnoreCase("1"))
            {
                mIsLike = true;
            }
        }
        id = "setlocal";
        if (jsonObject.containsKey(id)){
            mSetLocal = jsonObject.getString(id);
        }
        id = "canshare";
        if (jsonObject.containsKey(id)){
            mCanShare = jsonObject.getString(id);
        }
        id = "cansend";
        if (jsonObject.containsKey(id)){
            mCanSend = jsonObject.getString(id);
        }
        id = "mobileMusicID";
        if (jsonObject.containsKey(id)){
            mMobileMusicID = jsonObject.getString(id);
        }
        id = "labels";
        if (jsonObject.containsKey(id)){
            // The list is created only when the array is non-null, so mLabels stays null for a
            // null value and labelSize then returns 0.
            JSONArray array = jsonObject.getJSONArray(id);
            if (array != null){
                mLabels = new ArrayList<String>();
                Iterator<Object> iterator = array.iterator();
                while (iterator.hasNext()) {
                    String string = (String) iterator.next();
                    // Empty label strings are dropped, so the list can be shorter than the
                    // received array.
                    if (StringUtil.isNotEmpty(string)) {
                        mLabels.add(string);
                    }
                }
            }
            
        }
    }
    
    // 是否仅自己可见
    public boolean isOnlyMeSee(){
        // A blank value counts as visible to everyone; only "1", ignoring case, restricts the item
        // to its owner.
        return (!StringUtil.isEmptyOrWhiteBlack(mVisible) 
                && mVisible.equalsIgnoreCase("1"));
    }
    
//    是否允许设置为本地铃声
    public boolean isCanSetLocal(){
        // Blank means the server sent no restriction, so setting as a local ringtone is allowed; a
        // non-blank value allows it only when it equals "1".
        if (StringUtil.isEmptyOrWhiteBlack(mSetLocal)){
            return true;
        }
        return mSetLocal.equalsIgnoreCase("1");
    }
    
    // 是否允许分享
    public boolean isCanShare(){
        // Same rule as isCanSetLocal: a blank value allows sharing, and otherwise only "1" allows
        // it.
        if (StringUtil.isEmptyOrWhiteBlack(mCanShare)){
            return true;
        }
        return mCanShare.equalsIgnoreCase("1");
    }
    
    // 是否允许送朋友
    public boolean isCanSend(){
        // Same rule as isCanSetLocal: a blank value allows sending to a friend, and otherwise only
        // "1" allows it.
        if (StringUtil.isEmptyOrWhiteBlack(mCanSend)){
            return true;
        }
        return mCanSend.equalsIgnoreCase("1");
    }

    // 是否在审核中
    public boolean isUnCheck()
    {
        return "1".equals(mIsUnCheck);
    }
    
    // 是否为短信铃音
    public boolean isSmsRing(){
        // Only "1", ignoring case, marks a message ringtone; null or empty gives false.
        return (StringUtil.isNotEmpty(this.mIsSmsRing) 
                && "1".equalsIgnoreCase(this.mIsSmsRing));
    }
    
    // 是否为酷铃
    public boolean isCoolRingRes(){
        // Blank or "1" both count as this ring type, matching the field default of "1".
        return (StringUtil.isEmptyOrWhiteBlack(mRingType) || "1".equals(mRingType));
    }
    
    // 是否允许设置为彩铃
    public boolean isCanSetColorRing(){
        // Every ring type except "3" can be set as a coloring ringtone, including a blank type.
        return (StringUtil.isEmptyOrWhiteBlack(mRingType) || !"3".equals(mRingType));
    }
    
    /**
     * Maps an IMSI to a carrier slot by its leading digits: "46000", "46002" and "46007" give 1,
     * "46001" gives 2, and "46003" and "46005" give 3. Null, empty or any other prefix gives 0.
     * For example "460011234567890" yields 2, which callers use as the 1-based index into the
     * three "|"-separated slots.
     */
    public static int getSimType(String simImsi){
        int type = 0; // sim类型0代表未知运营商,1代表中国移动，2代表中国联通，3代表中国电信
        if(StringUtil.isNotEmpty(simImsi)){
            if(simImsi.startsWith("46000") || simImsi.startsWith("46002")
                    || simImsi.startsWith("46007")){
                //中国移动
                type = 1;
            }else if(simImsi.startsWith("46001")){
                //中国联通
                type = 2;
            }else if(simImsi.startsWith("46003") || simImsi.startsWith("46005")){
                //中国电信
                type = 3;
            }
        }
        return type;
    }
    
    /**
     * Reads mOperator as three "|"-separated flags, one per carrier slot. For simType 1 to 3 it
     * returns whether that slot equals "1". Any other simType, such as 0 for an unknown carrier,
     * returns true as long as the string has three parts.
     */
    public boolean hasCRInfoAtOperator(int simType){
        if(mOperator == null){
            return false;
        }
        // The pipe is escaped because split takes a regular expression. split drops trailing empty
        // fields, so "1|1|" gives two parts and fails the length check.
        String[] operators = mOperator.split("\\|");
        if(operators == null || operators.length != 3){
            return false;
        }
        
        boolean hasInfo = true;
        // Example: mOperator "1|0|1" and simType 2 gives the second field "0", so the result is
        // false; simType 3 gives true.
        if(simType > 0 && simType <= 3){
            hasInfo = "1".equals(operators[simType - 1]);
        }
        return hasInfo;
    }
    
    /**
     * Applies the same three-slot rule as the instance method, but to a caller-supplied operator
     * string, so it can be used without an item.
     */
    public static boolean hasCRInfoAtOperator(String operator, int simType){
        if(operator == null){
            return false;
        }
        String[] operators = operator.split("\\|");
        if(operators == null || operators.length != 3){
            return false;
        }
        
        boolean hasInfo = true;
        if(simType > 0 && simType <= 3){
            hasInfo = "1".equals(operators[simType - 1]);
        }
        return hasInfo;
    }

    /**
     * Returns the display name of the carrier for simType when that slot's flag is "1", and null
     * when the flag is anything else. Null or malformed operator strings also give null. For
     * example, "0|1|1" with simType 1 gives null and with simType 2 gives the second carrier's
     * name.
     */
    public String getOperatorInfo(int simType)
    {
        if (mOperator == null)
        {
            return null;
        }
        String[] operators = mOperator.split("\\|");
        if (operators == null || operators.length != 3)
        {
            return null;
        }
        String operatorName = null;
        if (simType > 0 && simType <= 3)
        {
            if("1".equals(operators[simType - 1]))
            {
                if(simType == 1)
                {
                    operatorName = "中国移动";
                }
                else if(simType == 2)
                {
                    operatorName = "中国联通";
                }
                else if(simType == 3)
                {
                    operatorName = "中国电信";
                }
            }
        }
        else
        {
            // When the carrier is unknown (0 or out of range), the first carrier's name is
            // returned no matter what the flags say.
            operatorName = "中国移动";
        }
        
        return operatorName;
    }
    
    /**
     * Splits mDeadLine into three per-carrier slots and returns the one for simType. It returns
     * that slot only when hasCRInfoAtOperator also passes for the same slot, so a slot whose
     * operator flag is not "1", or a null mOperator, yields null. An unknown simType falls back to
     * the first slot without checking mOperator.
     */
    public String getDeadLine(int simType)
    {
        String deadLine = null;
        if(mDeadLine == null)
        {
            return deadLine;
        }

        String[] deadLines = StringUtil.splitBy(mDeadLine, "|");
        
        // Anything other than exactly three parts is treated as no deadline information.
        if(deadLines == null || deadLines.length != 3)
        {
            return deadLine;
        }

        if(simType > 0 && simType <= 3)
        {
            if(hasCRInfoAtOperator(simType))
            {
                deadLine = deadLines[simType - 1];
            }
        }
        else
        {
            deadLine = deadLines[0];
        }
        return deadLine;
    }
    
    /**
     * Same slot selection as getDeadLine, applied to mFeeInfo. For example, fee "2元|3元|5元" with
     * operator "1|1|0" gives "3元" for simType 2, null for simType 3, and "2元" for simType 0.
     */
    public String getFee(int simType)
    {
        String fee = null;
        if(mFeeInfo == null)
        {
            return fee;
        }

        String[] fees = StringUtil.splitBy(mFeeInfo, "|");
        
        if(fees == null || fees.length != 3)
        {
            return fee;
        }

        if(simType > 0 && simType <= 3)
        {
            // The fee is shown only for carriers flagged "1" in mOperator, so both fields must
            // line up slot by slot.
            if(hasCRInfoAtOperator(simType))
            {
                fee = fees[simType - 1];
            }
        }
        else
        {
            fee = fees[0];
        }
        return fee;
    }
    
    // 只复制基本信息
    public RingResItem(final RingResItem ringResItem)
    {
        // Copies only the nine basic fields named below. Every other field keeps its default: ring
        // type "1", counts 0, flags false and the rest null.
        mId = ringResItem.mId;
        mIcon = ringResItem.mIcon;
        mType = ringResItem.mType;
        mPicUrl = ringResItem.mPicUrl;
        mTitle = ringResItem.mTitle;
        mSize = ringResItem.mSize;
        mAudioUrl = ringResItem.mAudioUrl;
        mAACUrl = ringResItem.mAACUrl;
        mDownloadCount = ringResItem.mDownloadCount;
    }

    public boolean isLike()
    {
        return mIsLike;
    }

    public void setLike(final boolean isLike)
    {
        this.mIsLike = isLike;
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return mId;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(final String id)
    {
        mId = id;
    }

    public void setIcon(final String icon)
    {
        this.mIcon = icon;
    }

    public String getIcon()
    {
        return mIcon;
    }

    /**
     * Icon code "3" counts as both new and hot, so this and isHotIcon can both be true.
     */
    public boolean isNewIcon()
    {
        return "1".equals(mIcon) || "3".equals(mIcon);
    }

    public boolean isHotIcon()
    {
        return "2".equals(mIcon) || "3".equals(mIcon);
    }

    public void setType(final String type)
    {
        mType = type;
    }

    public void setDymId(final String dymId)
    {
        this.mDymId = dymId;
    }

    public String getDymId()
    {
        return mDymId;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return mType;
    }

    public void setPicUrl(final String picUrl)
    {
        mPicUrl = picUrl;
    }

    /**
     * @return the imgUrl
     */
    public String getPicUrl()
    {
        // Picks the first non-blank image in priority order: the singer image (mImgDesc), then the
        // cover (mCoverImgUrl), then mPicUrl. It returns null when all three are blank, so
        // setPicUrl alone does not decide what this returns.
        String refinedCoverImgUrl = null;
        if (!StringUtil.isEmptyOrWhiteBlack(this.mImgDesc))
        {
            refinedCoverImgUrl = this.mImgDesc;
        }
        else if (!StringUtil.isEmptyOrWhiteBlack(this.mCoverImgUrl))
        {
            refinedCoverImgUrl = this.mCoverImgUrl;
        }
        else if (!StringUtil.isEmptyOrWhiteBlack(this.mPicUrl))
        {
            refinedCoverImgUrl = this.mPicUrl;
        }
        return refinedCoverImgUrl;
    }

    /**
     * @return the name
     */
    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(final String title)
    {
        this.mTitle = title;
    }

    public String getSize()
    {
        return mSize;
    }

    public void setSize(final String size)
    {
        this.mSize = size;
    }

    public String getAudioUrl()
    {
        return mAudioUrl;
    }

    /**
     * True when either audio address is non-empty, so an item with only an AAC address still
     * counts as playable.
     */
    public boolean hasPlayUrl()
    {
        return StringUtil.isNotEmpty(mAudioUrl) || StringUtil.isNotEmpty(mAACUrl);
    }

    public void setAudioUrl(final String audioUrl)
    {
        this.mAudioUrl = audioUrl;
    }

    public String getAACUrl()
    {
        return null;
    }

    public void setAACUrl(final String aacUrl)
    {
        this.mAACUrl = aacUrl;
    }

    /**
     * @return the downloadCount
     */
    public String getDownloadCount()
    {
        return mDownloadCount;
    }

    /**
     * @param downloadCount
     *            the downloadCount to set
     */
    public void setDownloadCount(final String downloadCount)
    {
        this.mDownloadCount = downloadCount;
    }

    /**
     * A null or non-numeric count is treated as 0, so the count becomes "1"; "41" becomes "42".
     */
    public void increaseDownloadCount()
    {
        int val = 0;
        try
        {
            // parseInt throws on null as well as on bad text, and the empty catch keeps val at 0
            // in both cases.
            val = Integer.parseInt(this.mDownloadCount);
        }
        catch (final Exception e)
        {}
        mDownloadCount = String.valueOf(val + 1);
    }

    /**
     * Any value that parseInt rejects, null included, resets the count to 0 rather than keeping
     * the old one.
     */
    public void setLikeCount(final String likeCount)
    {
        try
        {
            mLikeCount = Integer.parseInt(likeCount);
        }
        catch (final Exception e)
        {
            mLikeCount = 0;
        }
    }

    public int getLikeCount()
    {
        return mLikeCount;
    }

    /**
     * Takes a signed delta so the same call both adds and removes likes.
     */
    public void addLikeCount(final int likeCount)
    {
        mLikeCount += likeCount;

        // Clamps at zero: a count of 1 with a delta of -3 ends at 0, not -2.
        if (mLikeCount < 0)
        {
            mLikeCount = 0;
        }
    }

    /**
     * Exactly "2" only; unlike isCoolRingRes, a blank ring type does not count.
     */
    public boolean isNormalCR()
    {
        return "2".equals(mRingType);
    }

    /**
     * Source type "1" marks this kind of resource; any other value, including null, gives false.
     */
    public boolean isDuJiaResource()
    {
        return "1".equals(mSourceType);
    }

    // 8: 热门, 4: 最新, 0: 无
    public int isNewOrHotRing()
    {
        // Hot takes priority over new, so icon "3" gives 8, "2" gives 8, "1" gives 4 and anything
        // else gives 0.
        return this.isHotIcon() ? 8 : this.isNewIcon() ? 4 : 0;
    }
    
    public int labelSize(){
        return (this.mLabels != null ? this.mLabels.size() : 0);
    }

    // 从xml解析
    public static final RingResItem parse(final XmlPullParser xmlPullParser, final String endTagName) throws XmlPullParserException, IOException
    {
        // Reads from the parser's current event onward, filling one item until it meets an end tag
        // named endTagName or the document ends. endTagName must not be null, because it is
        // compared with equalsIgnoreCase. Tags are matched ignoring case.
        final RingResItem ringResItem = new RingResItem();
        // 启始事件
        int eventType = xmlPullParser.getEventType();
        String tagName = null;
        String attributeKey = null;
        while (XmlPullParser.END_DOCUMENT != eventType)
        {
            tagName = xmlPullParser.getName();
            // Text and other nameless events have no tag name; they are skipped before the switch,
            // so only start and end tags reach it.
            if (tagName == null)
            {
                eventType = xmlPullParser.next();
                continue;
            }
            // Each matched branch ends with break, which leaves the switch rather than the loop,
            // so the parser then advances to the next event.
            switch (eventType)
            {
            case XmlPullParser.START_TAG:
                // Any start tag whose name matches is taken, wherever it sits inside the item's
                // element. Unknown tags fall through to the final break and are ignored.
                attributeKey = "id";
                if (attributeKey.equalsIgnoreCase(tagName))
                {
                    final String id = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    ringResItem.setId(id);
                    break;
                }
                attributeKey = "icon";
                if (attributeKey.equalsIgnoreCase(tagName))
                {
                    final String icon = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    ringResItem.setIcon(icon);
                    break;
                }
                attributeKey = "dymid";
                if (attributeKey.equalsIgnoreCase(tagName))
                {
                    final String dymid = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    ringResItem.setDymId(dymid);
                    break;
                }
                attributeKey = "title";
                if (attributeKey.equalsIgnoreCase(tagName))
                {
                    final String title = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    ringResItem.setTitle(title);
                    break;
                }
                else if ("size".equalsIgnoreCase(tagName))
                {
                    ringResItem.setSize(XmlResourceParserHelper.getTextValue(xmlPullParser, tagName));
                    break;
                }
                else if ("audiourl".equalsIgnoreCase(tagName))
                {
                    ringResItem.setAudioUrl(XmlResourceParserHelper.getTextValue(xmlPullParser, tagName));
                    break;
                }
                else if ("aacurl".equalsIgnoreCase(tagName))
                {
                    ringResItem.setAACUrl(XmlResourceParserHelper.getTextValue(xmlPullParser, tagName));
                    break;
                }
                else if ("downloadcount".equalsIgnoreCase(tagName))
                {
                    ringResItem.setDownloadCount(XmlResourceParserHelper.getTextValue(xmlPullParser, tagName));
                    break;
                }
                else if ("type".equalsIgnoreCase(tagName) || "worktype".equalsIgnoreCase(tagName))
                {
                    ringResItem.setType(XmlResourceParserHelper.getTextValue(xmlPullParser, tagName));
                    break;
                }
                else if ("likecount".equalsIgnoreCase(tagName))
                {
                    ringResItem.setLikeCount(XmlResourceParserHelper.getTextValue(xmlPullParser, tagName));
                    break;
                }
                else if ("picurl".equalsIgnoreCase(tagName))
                {
                    ringResItem.setPicUrl(XmlResourceParserHelper.getTextValue(xmlPullParser, tagName));
                    break;
                }
                /**
                 * 彩铃
                 */
                else if ("singer".equalsIgnoreCase(tagName))
                {
                    ringResItem.mSinger = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("duration".equalsIgnoreCase(tagName))
                {
                    ringResItem.mDuration = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("fee".equalsIgnoreCase(tagName))
                {
                    ringResItem.mFeeInfo = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("deadline".equalsIgnoreCase(tagName))
                {
                    ringResItem.mDeadLine = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("ringtype".equalsIgnoreCase(tagName))
                {
                    ringResItem.mRingType = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("operator".equalsIgnoreCase(tagName))
                {
                    ringResItem.mOperator = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("recommendname".equalsIgnoreCase(tagName))
                {
                    ringResItem.mRecommendName = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("recommendid".equalsIgnoreCase(tagName))
                {
                    ringResItem.mRecommendId = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("addtime".equalsIgnoreCase(tagName))
                {
                    ringResItem.mAddToThemeTime = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("diyringcount".equalsIgnoreCase(tagName))
                {
                    ringResItem.mDiyRingCount = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    // Kept as both text and int, so either form is available after XML parsing.
                    ringResItem.mDiyRingCountInt = NumberUtil.parseInt(ringResItem.mDiyRingCount);
                    break;
                }
                else if ("imgurl".equalsIgnoreCase(tagName))
                {
                    ringResItem.mCoverImgUrl = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("sourcetype".equalsIgnoreCase(tagName))
                {
                    ringResItem.mSourceType = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("createdtime".equalsIgnoreCase(tagName))
                {
                    ringResItem.mCreatedTime = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("worktext".equalsIgnoreCase(tagName))
                {
                    ringResItem.mWorkText = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("introduction".equalsIgnoreCase(tagName))
                {
                    ringResItem.mIntroduction = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("isuncheck".equalsIgnoreCase(tagName))
                {
                ringResItem.mIsUnCheck = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                break;
                }
                else if ("commentcount".equalsIgnoreCase(tagName))
                {
                    ringResItem.mCommentCount = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("listencount".equalsIgnoreCase(tagName))
                {
                    ringResItem.mPlayCount = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("aword".equalsIgnoreCase(tagName))
                {
                    ringResItem.mRingResDesc = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }
                else if ("imagedesc".equalsIgnoreCase(tagName))
                {
                    ringResItem.mImgDesc = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }else if ("visible".equalsIgnoreCase(tagName)) {
                    ringResItem.mVisible = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    break;
                }else if ("isuserlike".equalsIgnoreCase(tagName)) {
                    String islike = XmlResourceParserHelper.getTextValue(xmlPullParser, tagName);
                    // The like flag is true only for "1" ignoring case, the same rule the JSON
                    // constructor applies.
                    ringResItem.mIsLike = islike.equalsIgnoreCase("1");
                    break;
                }
                break;
            case XmlPullParser.END_TAG:
                // 结束事件
                attributeKey = endTagName;
                // Returning on the closing tag leaves the parser positioned on that end tag, so a
                // caller reading a list can continue from there to the next item.
                if (attributeKey.equalsIgnoreCase(tagName))
                {
                    return ringResItem;
                }
                break;
            default:
                // do nothing
            }
            eventType = xmlPullParser.next();
        }
        // Reached only when the document ends before endTagName closes; the item is returned with
        // whatever fields were read.
        return ringResItem;
    }
    
    // 歌曲时间
    public long getRingItemDuration(){
        // Converts a duration written as colon-separated numbers into milliseconds, reading the
        // fields from right to left as seconds, minutes and hours. Blank or malformed text gives
        // 0.
        long duration = 0;
        if (StringUtil.isEmptyOrWhiteBlack(this.mDuration)){
            return duration;
        }
        // Removes spaces from mDuration itself, so after this call the field holds the compacted
        // text, for example "03 : 25" becomes "03:25".
        this.mDuration = this.mDuration.replaceAll("[\\u0020]+", "");
        // Requires at least two groups of digits joined by an ASCII colon or a full-width colon,
        // so a bare "205" or "3:" does not match and returns 0.
        String reg = "([0-9]+([\\u003a]|[\\uff1a]))+[0-9]+"; // 正则匹配字符串中的英文冒号或中文冒号
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(this.mDuration);
        if (!m.matches()){
            return duration;
        }
        // Splits on runs of either colon kind, giving one digit group per field.
        String[] times = this.mDuration.split("[\\u003a]+|[\\uff1a]+");
        int s = 0;
        int i = 0;
        // Each field is weighted by 60 to the power of its distance from the right. For "1:02:03"
        // that is 3 + 2·60 + 1·3600 = 3723 seconds; the compound assignment narrows the double
        // product back to int.
        for (int j = times.length - 1; j >= 0; j--){
            s+= Integer.valueOf(times[j]) * Math.pow(60, i++);
        }
        // Seconds to milliseconds: 3723 seconds gives 3,723,000, and "03:25" gives 205 seconds,
        // which is 205,000.
        duration = s * 1000;
        return duration;
    }
    
    /**
     * Same expression that getRingItemDuration compiles from its local copy.
     */
    private static final String DURATION_REGEXP = "([0-9]+([\\u003a]|[\\uff1a]))+[0-9]+";

}
