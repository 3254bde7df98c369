/*
 * Turns an XML search response, read event by event, into a SearchRingResResult. Status and paging
 * tags are stored on the result, and the child tags of each resitem fill a RingResItem. The most
 * recent reslist or relatelist tag sets a flag. When a resitem closes, that flag decides whether
 * the item goes to the match list or the related list. Tag names are compared case-insensitively.
 * Parsing returns at the closing result tag, or at the end of the document if that tag never
 * appears.
 */
package com.iflytek.http.protocol.searchprogresource;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>组织内资源搜索。</p> 
 * <p>服务器返回XML数据解析。</p>
 */
public class SearchRingResParser extends BaseResultParser {
    /**
     * Starts from the parser's current event and advances with next() until the document ends or
     * result closes. Each start tag name picks exactly one branch, so an unknown tag is passed
     * over. The result is built up across iterations, and the current item is carried from one
     * iteration to the next.
     */
    @Override
    protected BaseResult parse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        SearchRingResResult ret = new SearchRingResResult();
        int nType = parser.getEventType();
        String nName = null;
        // Starts as true, so a resitem that appears before any reslist or relatelist tag is
        // counted as an exact match.
        boolean isResItem = true;

        // Holds the resitem currently being filled. The item-level tags below, such as id or
        // title, expect a resitem start tag to have set it first.
        RingResItem item = null;
        while (nType != XmlPullParser.END_DOCUMENT) {
            nName = parser.getName();
            // Events without a name, such as text between tags, carry nothing to store, so the
            // loop moves on at once.
            if (nName == null) {
                nType = parser.next();
                continue;
            }

            if (nType == XmlPullParser.START_TAG) {
                // 解析回执信息
                if ("status".equalsIgnoreCase(nName)) {
                    ret.setStatus(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("returncode".equalsIgnoreCase(nName)) {
                    ret.setReturnCode(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("returndesc".equalsIgnoreCase(nName)) {
                    ret.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("pgid".equalsIgnoreCase(nName)) {
                    ret.setPageId(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("pgcount".equalsIgnoreCase(nName)) {
                    // pgcount, pgsize, total and page go through Integer.parseInt. Empty or
                    // non-numeric text therefore throws NumberFormatException out of parse.
                    // matchcount is different: it is handed over as a string and falls back to 0.
                    ret.setPageCount(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, nName)));
                }
                else if ("pgsize".equalsIgnoreCase(nName)) {
                    ret.setPageSize(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, nName)));
                }
                else if ("total".equalsIgnoreCase(nName)) {
                    ret.setTotal(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, nName)));
                }
                else if ("hasmore".equalsIgnoreCase(nName)) {
                    ret.setHasMore(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("page".equalsIgnoreCase(nName)) {
                    ret.setPageIndex(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, nName)));
                }
                else if ("matchcount".equalsIgnoreCase(nName)) {
                    // setMatchCount turns unparsable text into 0 instead of failing the whole
                    // parse.
                    ret.setMatchCount(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("keyword".equalsIgnoreCase(nName)) {
                    ret.setKeyWord(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("reslist".equalsIgnoreCase(nName)) {
                    // Tags after this one, up to a relatelist tag, are treated as exact matches
                    // when their resitem closes.
                    isResItem = true;
                }
                else if ("relatelist".equalsIgnoreCase(nName)) {
                    // Tags after this one are treated as related items until another reslist
                    // appears.
                    isResItem = false;
                }
                else if ("resitem".equalsIgnoreCase(nName)) {
                    // A new object for each resitem, so fields from the previous item do not carry
                    // over into this one.
                    item = new RingResItem();
                }
                else if ("id".equalsIgnoreCase(nName)) {
                    item.setId(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("icon".equalsIgnoreCase(nName)) {
                    item.setIcon(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("dymid".equalsIgnoreCase(nName)) {
                    item.setDymId(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("title".equalsIgnoreCase(nName)) {
                    item.setTitle(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("size".equalsIgnoreCase(nName)) {
                    item.setSize(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("audiourl".equalsIgnoreCase(nName)) {
                    item.setAudioUrl(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("aacurl".equalsIgnoreCase(nName)) {
                    item.setAACUrl(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("downloadcount".equalsIgnoreCase(nName)) {
                    item.setDownloadCount(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("type".equalsIgnoreCase(nName)
                         || "worktype".equalsIgnoreCase(nName)) {
                    item.setType(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("likecount".equalsIgnoreCase(nName)) {
                    item.setLikeCount(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("picurl".equalsIgnoreCase(nName)) {
                    item.setPicUrl(XmlResourceParserHelper.getTextValue(parser, nName));
                }
                else if ("singer".equalsIgnoreCase(nName)) {
                    // From here on, the values are written straight into the item's fields instead
                    // of going through setters.
                    item.mSinger = XmlResourceParserHelper.getTextValue(parser, nName);
                }
                else if ("duration".equalsIgnoreCase(nName)) {
                    item.mDuration = XmlResourceParserHelper.getTextValue(parser, nName);
                }
                else if ("fee".equalsIgnoreCase(nName)) {
                    item.mFeeInfo = XmlResourceParserHelper.getTextValue(parser, nName);
                }
                else if ("deadline".equalsIgnoreCase(nName)) {
                    item.mDeadLine = XmlResourceParserHelper.getTextValue(parser, nName);
                }
                else if ("ringtype".equalsIgnoreCase(nName)) {
                    item.mRingType = XmlResourceParserHelper.getTextValue(parser, nName);
                }
                else if ("operator".equalsIgnoreCase(nName)) {
                    item.mOperator = XmlResourceParserHelper.getTextValue(parser, nName);
                }
                else if ("recommendname".equalsIgnoreCase(nName)) {
                    item.mRecommendName = XmlResourceParserHelper.getTextValue(parser, nName);
                }
                else if ("recommendid".equalsIgnoreCase(nName)) {
                    item.mRecommendId = XmlResourceParserHelper.getTextValue(parser, nName);
                }
                else if ("addtime".equalsIgnoreCase(nName)) {
                    item.mAddToThemeTime = XmlResourceParserHelper.getTextValue(parser, nName);
                }
            }
            else if (nType == XmlPullParser.END_TAG) {
                // The finished item is added to one list only, chosen by the flag as it stands at
                // the closing tag.
                if ("resitem".equalsIgnoreCase(nName)) {
                    if (isResItem) {
                        ret.addMatchItem(item);
                    }
                    else {
                        ret.addRelateItem(item);
                    }
                }
                else if ("result".equalsIgnoreCase(nName)) {
                    // Returning here means any events after the closing result tag are never read.
                    return ret;
                }
            }
            nType = parser.next();
        }
        // Reached only when the document ends without a closing result tag. Whatever was collected
        // up to that point is returned.
        return ret;
    }

}
