/*
 * Walks an XML pull-parser stream and fills a QueryRingResListResult. The text of each recognised
 * start tag becomes a status or paging field, and each "resitem" element becomes an item added to
 * the result's list in document order. Parsing stops at the closing "result" tag or at the end of
 * the document, whichever comes first.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryRingResListParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryRingResListResult result = new QueryRingResListResult();
		String nodeName;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			nodeName = parser.getName();

			// Events without a name, such as text or the document start, are stepped over before
			// the tag checks.
			if (nodeName == null) {
				eventType = parser.next();
				continue;
			}

			if (eventType == XmlPullParser.START_TAG) {

				// Tag names are matched without regard to case; unknown tags are ignored, but
				// their child tags are still visited on later events.
				if ("status".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					result.setStatus(XmlResourceParserHelper.getTextValue(
							parser, nodeName));
				} else if ("returncode".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					result.setReturnCode(XmlResourceParserHelper.getTextValue(
							parser, nodeName));
				} else if ("returndesc".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							parser, nodeName));
				} else if ("pgid".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					result.setPageId(XmlResourceParserHelper.getTextValue(
							parser, nodeName));
				} else if ("pgcount".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					String pageCount = XmlResourceParserHelper.getTextValue(
							parser, nodeName);
					// The text must be a decimal integer, otherwise Integer.parseInt throws
					// NumberFormatException, which neither this method nor the handler catches.
					result.setPageCount(Integer.parseInt(pageCount));
				} else if ("pgsize".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					String pageSize = XmlResourceParserHelper.getTextValue(
							parser, nodeName);
					result.setPageSize(Integer.parseInt(pageSize));
				} else if ("total".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					String total = XmlResourceParserHelper.getTextValue(parser,
							nodeName);
					result.setTotal(Integer.parseInt(total));
				} else if ("page".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					String pageIndex = XmlResourceParserHelper.getTextValue(
							parser, nodeName);
					result.setPageIndex(Integer.parseInt(pageIndex));
				} else if ("hasmore".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					result.setHasMore(XmlResourceParserHelper.getTextValue(
							parser, nodeName));
				} else if ("resitem".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					result.addItem(QueryRingResListResult.RingResItem.parse(
							parser, nodeName));
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				// Returning here means anything after the closing "result" tag is never read.
				if ("result".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
					return result;
				}
			}
			eventType = parser.next();
		}
		// Reached only when there is no closing "result" tag; whatever was gathered up to the end
		// of the document is returned.
		return result;
	}

}
