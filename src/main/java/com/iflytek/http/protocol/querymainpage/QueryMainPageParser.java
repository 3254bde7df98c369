/*
 * Converts the XML reply of the main-page query into a QueryMainPageResult. One loop walks the
 * pull-parser events; each known start tag either copies its text into a result field, converting
 * counts through NumberUtil, or hands the parser to AccountInfo.parse or RingLabel.parse for a
 * nested element. Label elements are appended in document order. The loop ends at the closing
 * result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querymainpage;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;
import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryMainPageParser extends BaseResultParser{
	public QueryMainPageParser()
	{
		
	}
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		QueryMainPageResult result= new QueryMainPageResult();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			// Text events give a null name; each comparison below puts the literal first, so a
			// null tag simply matches nothing.
			String tag= parser.getName();
			if(type == XmlPullParser.START_TAG)
			{
				// status and returndesc are matched case-sensitively, unlike every other tag in
				// this loop.
				if("status".equals(tag)){
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, tag));
				}
				else if("returndesc".equals(tag))
				{
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tag));
				}
				else if ("returncode".equalsIgnoreCase(tag)){
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if("accountinfo".equalsIgnoreCase(tag))
				{
					// The nested parser receives the parser and the tag name, and this loop
					// resumes from wherever that call leaves the parser.
					result.mAccountInfo=AccountInfo.parse(parser, tag);
				}else if("like".equalsIgnoreCase(tag))
				{
					result.mLike=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}else if("make".equalsIgnoreCase(tag))
				{
					result.mMake=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}else if("checkpass".equalsIgnoreCase(tag))
				{
					result.mCheckPass=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}else if("checking".equalsIgnoreCase(tag))
				{
					result.mChecking=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}else if("reject".equalsIgnoreCase(tag))
				{
					result.mReject=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}else if("label".equalsIgnoreCase(tag))
				{
					result.addLabel(RingLabel.parse(parser, tag));
				}else if("enjoyme".equalsIgnoreCase(tag))
				{
					result.mEnjoyMeCount=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}
				else if("share".equalsIgnoreCase(tag))
				{
					result.mShareCount=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}else if("download".equalsIgnoreCase(tag))
				{
					result.mDownloadCount=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}else if("isenjoy".equalsIgnoreCase(tag))
				{
					// True only when the text is exactly 1; any other value, including missing
					// text, gives false.
					result.mIsEnjoyTA="1".equals(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}else if("myenjoy".equalsIgnoreCase(tag))
				{
					result.mMyEnjoyUserCount=NumberUtil.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag));
				}
				
				
			}
			if(type == XmlPullParser.END_TAG)
			{
				if("result".equalsIgnoreCase(tag))
				{
					break;
				}
			}
			type=parser.next();
		}
		return result;
	}

}
