/*
 * Builds a VoiceSkinListResult from one flat walk over the voice-skin list response. Status and
 * paging tags go onto the result. Each soundskinitem start tag creates a new item and appends it
 * to the list at once, and the item field tags that follow write into that most recent item. The
 * walk ends at the closing result tag or the end of the document, so a field belongs to whichever
 * item opened last, regardless of how the elements nest.
 */
package com.iflytek.http.protocol.voiceskin;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VoiceSkinListParser extends BaseResultParser {
	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		VoiceSkinListResult result = new VoiceSkinListResult();

		int eventCode = parser.getEventType();

		// The current item that every item-field tag below writes into, so those tags are expected
		// only after a soundskinitem has opened.
		VoiceSkinListResult.VoiceSkinItem item = null;

		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			switch (eventCode) {
				case XmlPullParser.START_TAG:
					// Only the three status tags compare case-sensitively; every other tag in this
					// chain matches in any case.
					if ("status".equals(name))
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
					else if ("returncode".equals(name))
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
					else if ("returndesc".equals(name))
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
					else if ("pgid".equalsIgnoreCase(name))
						result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
					else if ("pgcount".equalsIgnoreCase(name)) {
						// The paging counts must be decimal integer text, since Integer.parseInt
						// throws NumberFormatException otherwise and that exception propagates out
						// of parse.
						String c = XmlResourceParserHelper.getTextValue(parser, name);
						int pgcount = Integer.parseInt(c);
						result.setPageCount(pgcount);
					} else if ("pgsize".equalsIgnoreCase(name)) {
						String c = XmlResourceParserHelper.getTextValue(parser, name);
						int pgsize = Integer.parseInt(c);
						result.setPageSize(pgsize);
					} else if ("page".equalsIgnoreCase(name)) {
						String c = XmlResourceParserHelper.getTextValue(parser, name);
						int pg = Integer.parseInt(c);
						result.setPage(pg);
					} else if ("total".equalsIgnoreCase(name)) {
						String c = XmlResourceParserHelper.getTextValue(parser, name);
						int total = Integer.parseInt(c);
						result.setTotal(total);
					} else if ("hasmore".equalsIgnoreCase(name)) {
						// Kept as raw text; VoiceSkinListResult.hasMore treats only "1" as more
						// pages available.
						String c = XmlResourceParserHelper.getTextValue(parser, name);
						result.mHasMore = c;
					} else if ("soundskinitem".equalsIgnoreCase(name)) {
						// Added before its fields are read, so the list holds the same object the
						// following tags fill in; the next soundskinitem starts a fresh item and
						// leaves this one as it is.
						item = new VoiceSkinListResult.VoiceSkinItem();
						result.addSkinItem(item);
					} else if ("id".equalsIgnoreCase(name))
						item.mId = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("skinname".equalsIgnoreCase(name))
						item.mSkinName = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("picurl".equalsIgnoreCase(name)) {
						item.mPicUrl = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("ringname".equalsIgnoreCase(name))
						item.mRingName = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("ringurl".equalsIgnoreCase(name))
						item.mRingUrl = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("alarmname".equalsIgnoreCase(name))
						item.mAlarmName = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("alarmurl".equalsIgnoreCase(name))
						item.mAlarmUrl = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("smsname".equalsIgnoreCase(name))
						item.mSmsName = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("smsurl".equalsIgnoreCase(name))
						item.mSmsUrl = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("logourl".equalsIgnoreCase(name))
						item.mLogoUrl = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("skindesc".equalsIgnoreCase(name))
						item.mSkinDesc = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("colorname".equalsIgnoreCase(name))
						item.mColorRingName = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("colorurl".equalsIgnoreCase(name))
						item.mColorRingUrl = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("worktype".equalsIgnoreCase(name))
						item.mColorRingWorkType = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("workid".equalsIgnoreCase(name))
						item.mColorRingWorkId = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("ringtype".equalsIgnoreCase(name))
						item.mRingType = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("fee".equalsIgnoreCase(name))
						item.mFee = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("deadline".equalsIgnoreCase(name))
						item.mDeadLine = XmlResourceParserHelper.getTextValue(parser, name);
					else if ("operator".equalsIgnoreCase(name))
						item.mOperator = XmlResourceParserHelper.getTextValue(parser, name);
					break;
			}

			// Checked after the switch against the name read at the top of the iteration, so the
			// loop exits on the closing result tag without reading past it.
			if (eventCode == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}

			eventCode = parser.next();
		}

		return result;
	}
}
