/*
 * Reads the XML reply to the ring-status update into an UpdateUserDownloadRingStatusResult by
 * walking pull-parser events from the parser's current position. Each start tag with a known name
 * fills one field from its text, and unknown tags are skipped. The walk stops at the closing
 * result tag or at the end of the document, whichever comes first.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateUserDownloadRingStatusParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		UpdateUserDownloadRingStatusResult result = new UpdateUserDownloadRingStatusResult();
		int evtType = parser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            switch (evtType) {
                case XmlPullParser.START_TAG:
                	// status and returndesc match case-sensitively, while the other tag names and
                	// the closing result tag match in any case.
                	if ("status".equals(nodeName)) {
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
					}else if ("returndesc".equals(nodeName)) {
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
					}else if ("returncode".equalsIgnoreCase(nodeName)) {
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, nodeName));
					}else if ("setdiyring".equalsIgnoreCase(nodeName)) {
						// Text "0", in any case, clears the recent-ring flag; any other text sets
						// it.
						result.setColorRingStatuc(XmlResourceParserHelper.getTextValue(parser, nodeName));
					}else if ("canceltimes".equalsIgnoreCase(nodeName)) {
						// Both counts go through NumberUtil.parseInt, so how non-numeric text is
						// treated is decided there.
						result.mCancelTimes = NumberUtil.parseInt(XmlResourceParserHelper.getTextValue(parser, nodeName));
					}else if ("downloadtimes".equalsIgnoreCase(nodeName)) {
						result.mDownloadTimes = NumberUtil.parseInt(XmlResourceParserHelper.getTextValue(parser, nodeName));
					}
                    break;
                case XmlPullParser.END_TAG:
                	if ("result".equalsIgnoreCase(nodeName)) {
                		return result;
                	}
                    break;
            }
            evtType = parser.next();
        }
        return result;
	}
}
