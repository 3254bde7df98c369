/*
 * SuitItem holds one suit of ring resources plus its metadata. It is filled either from a fastjson
 * JSONObject through the constructor or from an XmlPullParser through the static parse. The XML
 * path walks events until an end tag matching the caller's name, handing the "author" subtree to
 * AuthorItem.parse and each "suitring" subtree to SuitRing.parse, which appends to mRingList. The
 * getters then select rings from that list by type code. SuitRing packs per-operator data into
 * three '|'-separated slots in mOperator, mFee and mDeadLine, with slot optType-1 chosen by the
 * caller's optType.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Plain data holder with public mutable fields, so callers may replace or null any of them; the
 * list helpers below guard against a null mRingList.
 */
public class SuitItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mSuitNo;

    public String mSuitName;

    public String mSuitContent;

    public String mImgUrl;

    public String mSmallImageUrl;

    public String mCreatedTime;

    public String mShareTimes;

    public int mCommentTimes;

    /**
     * Taken from the payload's own count, not from mRingList, so it can differ from size().
     */
    public int mRingCount;

    public String mSuitDesc;

    public AuthorItem mAuthor;

    /**
     * Starts as an empty list so the XML parse can append without a null check; the JSON
     * constructor swaps in a fresh list when "reslist" is present and non-null.
     */
    public List<SuitRing> mRingList = new ArrayList<SuitItem.SuitRing>();

    public SuitItem() {
    }

    /**
     * Each key is copied only when present, so absent keys leave the defaults: null strings, 0 for
     * ints and the empty ring list; obj itself must be non-null.
     */
    public SuitItem(JSONObject obj) {
        final String SUInfo_SUITNO = "suitno";
        final String SUInfo_SUITNAME = "suitname";
        final String SUInfo_SUITCONT = "suitcon";
        final String SUInfo_IMGURL = "imgurl";
        final String SUInfo_SIMGURL = "simgurl";
        final String SUInfo_CREATEDTIME = "createdtime";
        final String SUInfo_SHARETIMES = "sharetimes";
        final String SUInfo_COMMENTTIMES = "commenttimes";
        final String SUInfo_RINGCOUNT = "ringcount";
        final String SUInfo_SUITDESC = "suitdesc";
        final String SUInfo_AUTHOR = "author";
        final String SUInfo_SUITLIST = "reslist";
        if (obj.containsKey(SUInfo_SUITNO)) {
            mSuitNo = obj.getString(SUInfo_SUITNO);
        }
        if (obj.containsKey(SUInfo_SUITNAME)) {
            mSuitName = obj.getString(SUInfo_SUITNAME);
        }
        if (obj.containsKey(SUInfo_SUITCONT)) {
            mSuitContent = obj.getString(SUInfo_SUITCONT);
        }
        if (obj.containsKey(SUInfo_IMGURL)) {
            mImgUrl = obj.getString(SUInfo_IMGURL);
        }
        if (obj.containsKey(SUInfo_SIMGURL)) {
            mSmallImageUrl = obj.getString(SUInfo_SIMGURL);
        }
        if (obj.containsKey(SUInfo_CREATEDTIME)) {
            mCreatedTime = obj.getString(SUInfo_CREATEDTIME);
        }
        if (obj.containsKey(SUInfo_SHARETIMES)) {
            mShareTimes = obj.getString(SUInfo_SHARETIMES);
        }
        if (obj.containsKey(SUInfo_COMMENTTIMES)) {
            // Numeric fields are read as strings first and converted by NumberUtil.parseInt, so
            // numeric or quoted values in the JSON are both accepted.
            mCommentTimes = NumberUtil.parseInt(obj.getString(SUInfo_COMMENTTIMES));
        }
        if (obj.containsKey(SUInfo_RINGCOUNT)) {
            mRingCount = NumberUtil.parseInt(obj.getString(SUInfo_RINGCOUNT));
        }
        if (obj.containsKey(SUInfo_SUITDESC)) {
            mSuitDesc = obj.getString(SUInfo_SUITDESC);
        }
        if (obj.containsKey(SUInfo_AUTHOR)) {
            JSONObject authorObj = obj.getJSONObject(SUInfo_AUTHOR);
            // A key present with a JSON null value is skipped here, leaving mAuthor null.
            if (authorObj != null) {
                mAuthor = new AuthorItem(obj.getJSONObject(SUInfo_AUTHOR));
            }
        }
        if (obj.containsKey(SUInfo_SUITLIST)) {
            // The JSON key is "reslist", while the XML element for the same rings is "suitring".
            JSONArray array = obj.getJSONArray(SUInfo_SUITLIST);
            if (array != null) {
                Iterator<Object> iter = array.iterator();
                mRingList = new ArrayList<SuitItem.SuitRing>();
                while (iter.hasNext()) {
                    // Each element is cast to JSONObject, so a non-object entry such as a bare
                    // string throws ClassCastException; null entries are skipped and never reach
                    // mRingList.
                    JSONObject o = (JSONObject) iter.next();
                    if (o != null) {
                        SuitRing item = new SuitRing(o);
                        mRingList.add(item);
                    }
                }
            }
        }
    }

    /**
     * Starts at the parser's current event and loops until END_DOCUMENT or an END_TAG whose name
     * equals ringNodes ignoring case, returning whatever was filled so far either way. Tags are
     * matched case-insensitively and unknown tags are ignored, though their children are still
     * visited. ringNodes must be non-null once any end tag is seen.
     */
    public static final SuitItem parse(XmlPullParser parser, String ringNodes)
            throws XmlPullParserException, IOException {
        final String SUInfo_SUITNO = "suitno";
        final String SUInfo_SUITNAME = "suitname";
        final String SUInfo_SUITCONT = "suitcon";
        final String SUInfo_IMGURL = "imgurl";
        final String SUInfo_SIMGURL = "simgurl";
        final String SUInfo_CREATEDTIME = "createdtime";
        final String SUInfo_SHARETIMES = "sharetimes";
        final String SUInfo_COMMENTTIMES = "commenttimes";
        final String SUInfo_RINGCOUNT = "ringcount";
        final String SUInfo_SUITDESC = "suitdesc";
        final String SUInfo_AUTHOR = "author";
        // XML name for a ring entry; it differs from the JSON key "reslist" used by the
        // constructor.
        final String SUInfo_SUITLIST = "suitring";
        SuitItem item = new SuitItem();
        int first = parser.getEventType();
        String startTag;
        String endTag;
        while (first != XmlPullParser.END_DOCUMENT) {
            // getName() is null for text and other non-tag events, so those are skipped and only
            // tags are examined.
            endTag = parser.getName();
            if (endTag != null) {
                if (first == XmlPullParser.START_TAG) {
                    startTag = endTag;
                    if (SUInfo_SUITNO.equalsIgnoreCase(startTag)) {
                        item.mSuitNo = XmlResourceParserHelper.getTextValue(parser,
                                startTag);
                    } else if (SUInfo_SUITNAME.equalsIgnoreCase(startTag)) {
                        item.mSuitName = XmlResourceParserHelper.getTextValue(parser,
                                startTag);
                    } else if (SUInfo_SUITCONT.equalsIgnoreCase(startTag)) {
                        item.mSuitContent = XmlResourceParserHelper.getTextValue(parser,
                                startTag);
                    } else if (SUInfo_IMGURL.equalsIgnoreCase(startTag)) {
                        item.mImgUrl = XmlResourceParserHelper.getTextValue(parser, startTag);
                    } else if (SUInfo_SIMGURL.equalsIgnoreCase(startTag)) {
                        item.mSmallImageUrl = XmlResourceParserHelper
                                .getTextValue(parser, startTag);
                    } else if (SUInfo_CREATEDTIME.equalsIgnoreCase(startTag)) {
                        item.mCreatedTime = XmlResourceParserHelper.getTextValue(parser,
                                startTag);
                    } else if (SUInfo_SHARETIMES.equalsIgnoreCase(startTag)) {
                        item.mShareTimes = XmlResourceParserHelper.getTextValue(parser,
                                startTag);
                    } else if (SUInfo_COMMENTTIMES.equalsIgnoreCase(startTag)) {
                        item.mCommentTimes = NumberUtil.parseInt(XmlResourceParserHelper
                                .getTextValue(parser, startTag));
                    } else if (SUInfo_RINGCOUNT.equalsIgnoreCase(startTag)) {
                        item.mRingCount = NumberUtil.parseInt(XmlResourceParserHelper
                                .getTextValue(parser, startTag));
                    } else if (SUInfo_SUITDESC.equalsIgnoreCase(startTag)) {
                        item.mSuitDesc = XmlResourceParserHelper
                                .getTextValue(parser, startTag);
                    } else if (SUInfo_AUTHOR.equalsIgnoreCase(startTag)) {
                        // The author subtree is handed to AuthorItem.parse with its own tag name
                        // as the stopping name, then this loop resumes with parser.next().
                        item.mAuthor = AuthorItem.parse(parser, startTag);
                    } else if (SUInfo_SUITLIST.equalsIgnoreCase(startTag)) {
                        // Rings are appended in document order, so the first matching type found
                        // by the getters below is the first such element in the XML.
                        item.mRingList.add(SuitRing.parse(parser, startTag));
                    }
                } else if (first == XmlPullParser.END_TAG) {
                    // Stops at the first end tag named ringNodes; if ringNodes equals an inner
                    // element name, such as "suitno", parsing stops there and later fields stay
                    // unset.
                    if (ringNodes.equalsIgnoreCase(endTag)) {
                        break;
                    }
                }
            }
            first = parser.next();
        }
        return item;
    }

    /**
     * Null-safe count of list entries; returns 0 when mRingList has been set to null.
     */
    public int size() {
        return mRingList == null ? 0 : mRingList.size();
    }

    /**
     * Linear scan returning the first ring whose mType equals TYPE_COLORRING ("4"), ignoring case;
     * null entries are skipped and null is returned when none match.
     */
    public SuitRing getColorring() {
        SuitRing res = null;
        if (mRingList != null && mRingList.size() > 0) {
            for (SuitRing item : mRingList) {
                if (item != null && SuitRing.TYPE_COLORRING.equalsIgnoreCase(item.mType)) {
                    res = item;
                    return res;
                }
            }
        }
        return res;
    }

    /**
     * Same scan as getColorring but for TYPE_ALARM ("2"); with two alarm rings, the earlier list
     * entry wins.
     */
    public SuitRing getAlarm() {
        SuitRing res = null;
        if (mRingList != null && mRingList.size() > 0) {
            for (SuitRing item : mRingList) {
                if (item != null && SuitRing.TYPE_ALARM.equalsIgnoreCase(item.mType)) {
                    res = item;
                    return res;
                }
            }
        }
        return res;
    }

    /**
     * Same scan for TYPE_PHONERING ("1"), returning null on an empty or null list.
     */
    public SuitRing getPhoneRing() {
        SuitRing res = null;
        if (mRingList != null && mRingList.size() > 0) {
            for (SuitRing item : mRingList) {
                if (item != null && SuitRing.TYPE_PHONERING.equalsIgnoreCase(item.mType)) {
                    res = item;
                    return res;
                }
            }
        }
        return res;
    }

    /**
     * Same scan for TYPE_SMS ("3").
     */
    public SuitRing getSms() {
        SuitRing res = null;
        if (mRingList != null && mRingList.size() > 0) {
            for (SuitRing item : mRingList) {
                if (item != null && SuitRing.TYPE_SMS.equalsIgnoreCase(item.mType)) {
                    res = item;
                    return res;
                }
            }
        }
        return res;
    }

    /**
     * Bounds-checked lookup: a negative or out-of-range pos, or a null list, yields null instead
     * of an IndexOutOfBoundsException.
     */
    public SuitRing getRingItem(int pos) {
        return mRingList != null && pos >= 0 && pos < mRingList.size() ? mRingList
                .get(pos) : null;
    }

    /**
     * One ring entry, built from JSON or XML, with helpers that decode its packed per-operator
     * fields and its type and icon codes.
     */
    public static class SuitRing implements Serializable {

        /**
         * Codes compared with mType by the SuitItem getters and by isPhoneRing, isAlarm, isSms and
         * isColorring.
         */
        public static final String TYPE_PHONERING = "1";

        public static final String TYPE_ALARM = "2";

        public static final String TYPE_SMS = "3";

        public static final String TYPE_COLORRING = "4";

        private static final long serialVersionUID = -1259070861801634104L;

        /**
         * Values for mSetStatus, which starts at 0, equal to SET_STATUS_UNSET.
         */
        public static final int SET_STATUS_UNSET = 0;

        public static final int SET_STATUS_SUCCESS = 1;

        public static final int SET_STATUS_FAILED = 2;

        /** 设置状态，取值见 SET_STATUS_* */
        public int mSetStatus = 0;

        /* 以下为协议字段 */

        public String mWorkId;

        /**
         * Ring type code, one of the TYPE_* values above.
         */
        public String mType;

        /** 铃声链接地址 */
        private String mResUrl;

        /** 铃音地址 aac */
        private String mAACUrl;

        /** 铃音名称 */
        public String mResName;

        public String mSingerName;

        public String mWorkType;

        /**
         * Decoded by the isCoolRingRes, isCanSetColorRing and isNormalCR predicates: blank or "1"
         * is a cool-ring resource, "2" is a normal color ring, and "3" blocks color-ring setting.
         */
        public String mRingType;

        /** 铃音费用 */
        public String mFee;

        /**
         * Three '|'-separated deadlines, one per operator slot, read by getDeadLine.
         */
        public String mDeadLine;

        /**
         * Three '|'-separated flags, one per operator slot; "1" marks the slot as available, e.g.
         * "1|0|1" enables slots 1 and 3.
         */
        public String mOperator;

        /** 铃音时长 */
        public String mDuration;

        /** 是否是未审铃音 1:未审铃音 其他正常铃声 */
        public String mIsUnCheck;

        /** aword: 作品描述 */
        public String mRingResDesc;

        public String mIcon;

        public SuitRing() {

        }

        /**
         * Same presence-checked copying as SuitItem's constructor. Unlike the XML parse, it also
         * reads "aacurl" and "diyringcount". The fields declared below are initialized before this
         * body runs, so nothing here is overwritten by their initializers.
         */
        public SuitRing(JSONObject obj) {
            final String RetRing_WORKID = "workid";
            final String RetRing_TYPE = "type";
            final String RetRing_RESURL = "resurl";
            final String RetRing_AACURL = "aacurl";
            final String RetRing_RESNAME = "resname";
            final String RetRing_SINGERNAME = "singername";
            final String RetRing_WORKTYPE = "worktype";
            final String RetRing_RINGTYPE = "ringtype";
            final String RetRing_FEE = "fee";
            final String RetRing_DEADLINE = "deadline";
            final String RetRing_OPERATOR = "operator";
            final String RetRing_LIKECOUNT = "likecount";
            final String RetRing_DURATION = "duration";
            final String RetRing_ISUNCHECK = "isuncheck";
            final String RetRing_COMMENTCOUNT = "commentcount";
            final String RetRing_DIYRINGCOUNT = "diyringcount";
            final String RetRing_PLAYCOUNT = "listencount";
            final String RetRing_ADESC = "aword";
            final String RetRing_ICON = "icon";
            if (obj.containsKey(RetRing_WORKID)) {
                mWorkId = obj.getString(RetRing_WORKID);
            }
            if (obj.containsKey(RetRing_TYPE)) {
                mType = obj.getString(RetRing_TYPE);
            }
            if (obj.containsKey(RetRing_RESURL)) {
                mResUrl = obj.getString(RetRing_RESURL);
            }
            if (obj.containsKey(RetRing_AACURL)) {
                mAACUrl = obj.getString(RetRing_AACURL);
            }
            if (obj.containsKey(RetRing_RESNAME)) {
                mResName = obj.getString(RetRing_RESNAME);
            }
            if (obj.containsKey(RetRing_SINGERNAME)) {
                mSingerName = obj.getString(RetRing_SINGERNAME);
            }
            if (obj.containsKey(RetRing_WORKTYPE)) {
                mWorkType = obj.getString(RetRing_WORKTYPE);
                // Work type is stored trimmed, e.g. " 2 " becomes "2".
                mWorkType = mWorkType.trim();
            }
            if (obj.containsKey(RetRing_RINGTYPE)) {
                mRingType = obj.getString(RetRing_RINGTYPE);
            }
            if (obj.containsKey(RetRing_FEE)) {
                mFee = obj.getString(RetRing_FEE);
            }
            if (obj.containsKey(RetRing_DEADLINE)) {
                mDeadLine = obj.getString(RetRing_DEADLINE);
            }
            if (obj.containsKey(RetRing_OPERATOR)) {
                mOperator = obj.getString(RetRing_OPERATOR);
            }
            if (obj.containsKey(RetRing_LIKECOUNT)) {
                // The like count is parsed through setLikeCount, so a non-numeric value becomes 0.
                setLikeCount(obj.getString(RetRing_LIKECOUNT));
            }
            if (obj.containsKey(RetRing_DURATION)) {
                mDuration = obj.getString(RetRing_DURATION);
            }
            if (obj.containsKey(RetRing_ISUNCHECK)) {
                mIsUnCheck = obj.getString(RetRing_ISUNCHECK);
            }
            if (obj.containsKey(RetRing_COMMENTCOUNT)) {
                mCommentCount = obj.getString(RetRing_COMMENTCOUNT);
            }
            if (obj.containsKey(RetRing_DIYRINGCOUNT)) {
                mDiyRingCount = obj.getString(RetRing_DIYRINGCOUNT);
            }
            if (obj.containsKey(RetRing_PLAYCOUNT)) {
                mPlayCount = obj.getString(RetRing_PLAYCOUNT);
            }
            if (obj.containsKey(RetRing_ADESC)) {
                mRingResDesc = obj.getString(RetRing_ADESC);
            }
            if (obj.containsKey(RetRing_ICON)) {
                mIcon = obj.getString(RetRing_ICON);
            }
        }



        /** 铃音数 */
        public String mDiyRingCount;

        /** 播放次数 */
        public String mPlayCount;

        /** 铃音的评论次数 */
        public String mCommentCount;

        /** 当前用户是否点赞 */
        private boolean mIsLike = false;

        /** 点赞数 */
        private int mLikeCount;

        /**
         * 铃音的播放地址
         */
        public String getAudioUrl() {
            // Both branches return mResUrl, so the result is the same for every ring type.
            String audioUrl = null;
            if (isColorring()) {
                audioUrl = mResUrl;
            } else {
                audioUrl = mResUrl;
            }
            return audioUrl;
        }

        /**
         * AAC地址，当前总是返回null
         */
        public String getAACUrl() {
            return null;
        }

        /**
         * 是否拥有播放地址
         */
        public boolean hasPlayUrl() {
            // Counts mAACUrl as well, so this can be true while getAudioUrl() returns null, e.g.
            // for JSON carrying only "aacurl".
            if (mResUrl != null || mAACUrl != null) {
                return true;
            }
            return false;
        }



        /**
         * Same event loop as SuitItem.parse, stopping at the end tag named ringNodes; "aacurl" and
         * "diyringcount" are not read here, so mAACUrl and mDiyRingCount stay null on this path.
         */
        public static final SuitRing parse(XmlPullParser parser, String ringNodes)
                throws XmlPullParserException, IOException {
            final String RetRing_WORKID = "workid";
            final String RetRing_TYPE = "type";
            final String RetRing_RESURL = "resurl";
            final String RetRing_RESNAME = "resname";
            final String RetRing_SINGERNAME = "singername";
            final String RetRing_WORKTYPE = "worktype";
            final String RetRing_RINGTYPE = "ringtype";
            final String RetRing_FEE = "fee";
            final String RetRing_DEADLINE = "deadline";
            final String RetRing_OPERATOR = "operator";
            final String RetRing_LIKECOUNT = "likecount";
            final String RetRing_DURATION = "duration";
            final String RetRing_ISUNCHECK = "isuncheck";
            final String RetRing_COMMENTCOUNT = "commentcount";
            final String RetRing_PLAYCOUNT = "listencount";
            final String RetRing_ADESC = "aword";
            final String RetRing_ICON = "icon";
            SuitRing item = new SuitRing();

            int first = parser.getEventType();
            String startTag;
            String endTag;
            while (first != XmlPullParser.END_DOCUMENT) {
                endTag = parser.getName();
                if (endTag != null) {
                    if (first == XmlPullParser.START_TAG) {
                        startTag = endTag;
                        if (RetRing_WORKID.equalsIgnoreCase(startTag)) {
                            item.mWorkId = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_TYPE.equalsIgnoreCase(startTag)) {
                            item.mType = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_RESURL.equalsIgnoreCase(startTag)) {
                            item.mResUrl = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_RESNAME.equalsIgnoreCase(startTag)) {
                            item.mResName = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_SINGERNAME.equalsIgnoreCase(startTag)) {
                            item.mSingerName = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_WORKTYPE.equalsIgnoreCase(startTag)) {
                            String value = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                            // Trimmed the same way as in the JSON constructor.
                            item.mWorkType = value.trim();
                        } else if (RetRing_RINGTYPE.equalsIgnoreCase(startTag)) {
                            item.mRingType = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_FEE.equalsIgnoreCase(startTag)) {
                            item.mFee = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_DEADLINE.equalsIgnoreCase(startTag)) {
                            item.mDeadLine = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_OPERATOR.equalsIgnoreCase(startTag)) {
                            item.mOperator = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_LIKECOUNT.equalsIgnoreCase(startTag)) {
                            // A non-numeric text value becomes a like count of 0 through
                            // setLikeCount.
                            item.setLikeCount(XmlResourceParserHelper.getTextValue(parser,
                                    startTag));
                        } else if (RetRing_DURATION.equalsIgnoreCase(startTag)) {
                            item.mDuration = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_ISUNCHECK.equalsIgnoreCase(startTag)) {
                            item.mIsUnCheck = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_COMMENTCOUNT.equalsIgnoreCase(startTag)) {
                            item.mCommentCount = XmlResourceParserHelper
                                    .getTextValue(parser, startTag);
                        } else if (RetRing_PLAYCOUNT.equalsIgnoreCase(startTag)) {
                            item.mPlayCount = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        } else if (RetRing_ADESC.equalsIgnoreCase(startTag)) {
                            item.mRingResDesc = XmlResourceParserHelper.getTextValue(
                                    parser, startTag);
                        } else if (RetRing_ICON.equalsIgnoreCase(startTag)) {
                            item.mIcon = XmlResourceParserHelper.getTextValue(parser,
                                    startTag);
                        }
                    } else if (first == XmlPullParser.END_TAG) {
                        if (ringNodes.equalsIgnoreCase(endTag)) {
                            break;
                        }
                    }
                }
                first = parser.next();
            }
            return item;
        }

        // 是否未审铃音
        public boolean isUnCheck() {
            // Only the exact string "1" counts as unreviewed; null or any other value is treated
            // as a normal ring.
            boolean flag = "1".equals(mIsUnCheck);
            return flag;
        }

        // 是否酷铃资源
        public boolean isCoolRingRes() {
            // cr type不带 或者 等于1 就是酷铃
            boolean flag = StringUtil.isEmptyOrWhiteBlack(mRingType)
                    || ("1".equals(mRingType));
            return flag;
        }

        // 是不是能够设置彩铃
        public boolean isCanSetColorRing() {
            // True unless mRingType is exactly "3", e.g. null, "1" and "2" all return true.
            if (StringUtil.isEmptyOrWhiteBlack(mRingType)
                    || !("3".equals(mRingType))) {
                // 可以设置彩铃
                return true;
            }
            return false;
        }

        // 当前用户的运营商是否能够设置彩铃
        public boolean isCanSetColorRing(int OptType) {
            // 酷铃资源
            if (StringUtil.isEmptyOrWhiteBlack(mRingType)
                    || "1".equals(mRingType)) {
                // Cool-ring resources (blank or "1") are settable whatever the operator.
                return true;
            } else if (!"3".equalsIgnoreCase(mRingType) && "2".equals(mRingType)) {
                // 普通彩铃
                if (null == mOperator) {
                    // A normal color ring ("2") without operator flags cannot be set.
                    return false;
                }
                // Splits on a literal pipe; String.split drops trailing empty parts, so "1|0|"
                // gives two parts and fails the three-slot check below.
                String opts[] = mOperator.split("\\|");
                if (null != opts && opts.length == 3) {
                    if (OptType > 0 && OptType <= 3) {
                        // OptType 1 to 3 selects a slot, and only "1" allows setting, e.g. "1|0|1"
                        // with OptType 2 reads "0" and returns false.
                        return "1".equals(opts[OptType - 1]);
                    }
                    // With three valid slots, an OptType outside 1 to 3 is treated as settable.
                    return true;
                }
            }
            // Reached for mRingType "3", any other non-blank type, or a "2" ring whose mOperator
            // lacks exactly three parts.
            return false;
        }

        /**
         * Same slot check as isCanSetColorRing(int), without the ring-type test: null or malformed
         * mOperator gives false, and an out-of-range optType gives true.
         */
        public boolean hasCRInfoAtOperator(int optType) {
            if (null != mOperator) {
                String[] opts = mOperator.split("\\|");
                if (null != opts && opts.length == 3) {
                    if (optType > 0 && optType <= 3) {
                        return "1".equals(opts[optType - 1]);
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns a fixed carrier name for the chosen slot only when its flag is "1"; an unflagged
         * slot, a null mOperator or a malformed mOperator yields null.
         */
        public String getOperatorInfo(int optType) {
            if (null != mOperator) {
                String[] opts = mOperator.split("\\|");
                if (null != opts && opts.length == 3) {
                    if (optType > 0 && optType <= 3) {
                        if ("1".equals(opts[optType - 1])) {
                            if (optType == 1) {
                                return "中国移动";
                            } else if (optType == 2) {
                                return "中国联通";
                            } else if (optType == 3) {
                                return "中国电信";
                            }
                            return null;
                        }
                        return null;
                    }
                    // An optType outside 1 to 3 returns the slot-1 name without checking any flag.
                    return "中国移动";
                }
            }
            return null;
        }

        // 获取截止时间
        public String getDeadLine(int optType) {
            // Needs exactly three parts from StringUtil.splitBy. An in-range optType returns that
            // slot only when hasCRInfoAtOperator allows it, e.g. mOperator "1|0|1" with optType 3
            // gives the third deadline and optType 2 gives null. An out-of-range optType returns
            // the first slot unconditionally.
            if (null != mDeadLine) {
                // "2013121010|2013121011|2013121012"
                String[] deads = StringUtil.splitBy(mDeadLine, "|");
                if (null != deads && deads.length == 3) {
                    if (optType > 0 && optType <= 3) {
                        if (hasCRInfoAtOperator(optType)) {
                            return deads[optType - 1];
                        }
                        return null;
                    }
                    return deads[0];
                }
            }
            return null;
        }

        // 获取费用ID
        public String getFee(int optType) {
            // fee=“1|0|3”
            if (null != mFee) {
                // Same selection as getDeadLine: with fee "1|0|3" and mOperator "1|1|0", optType 2
                // gives "0", optType 3 gives null, and optType 0 gives "1".
                String[] fees = StringUtil.splitBy(mFee, "|");
                if (null != fees && fees.length == 3) {
                    if (optType > 0 && optType <= 3) {
                        if (hasCRInfoAtOperator(optType)) {
                            return fees[optType - 1];
                        }
                        return null;
                    }
                    return fees[0];
                }
            }
            return null;
        }

        /**
         * A normal color ring is exactly mRingType "2"; blank counts as a cool-ring resource
         * instead.
         */
        public boolean isNormalCR() {
            return "2".equals(mRingType);
        }

        /**
         * Any parse failure, including null, non-numeric text or a value beyond int range, leaves
         * the count at 0; negative numbers are stored as given.
         */
        public void setLikeCount(String mComment) {
            try {
                mLikeCount = Integer.parseInt(mComment);
            } catch (Exception e) {
                mLikeCount = 0;
            }
        }

        public int getLikeCount() {
            return mLikeCount;
        }

        public void addLikeCount(int addCount) {
            // The count is clamped at zero, e.g. 1 plus -3 gives 0; an int overflow past the
            // maximum wraps negative and is then clamped to 0 as well.
            mLikeCount += addCount;
            if (mLikeCount < 0) {
                mLikeCount = 0;
            }
        }

        public boolean isLike() {
            return mIsLike;
        }

        public void setLike(boolean bLike) {
            mIsLike = bLike;
        }

        // 是否是来电铃声
        public boolean isPhoneRing() {
            // The type predicates use exact, case-sensitive matching against the same digit codes
            // as TYPE_*; a null mType makes all four false.
            boolean isPhoneRing = "1".equals(mType);
            return isPhoneRing;
        }

        // 是否是彩铃
        public boolean isColorring() {
            boolean isColorRing = "4".equals(mType);
            return isColorRing;
        }

        // 是否是闹铃
        public boolean isAlarm() {
            boolean isAlarm = "2".equals(mType);
            return isAlarm;
        }

        // 是否是短信
        public boolean isSms() {
            boolean isSms = "3".equals(mType);
            return isSms;
        }

        // 是否是new
        public boolean isNewIcon() {
            // Any mIcon other than "1" or "2", including null, is neither new nor hot.
            return "1".equals(mIcon);
        }

        // 是否是hot
        public boolean isHotIcon() {
            return "2".equals(mIcon);
        }
    }
}
