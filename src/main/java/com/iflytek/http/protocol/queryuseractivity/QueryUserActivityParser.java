package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryUserActivityParser extends BaseResultParser {

    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        QueryUserActivityResult result = new QueryUserActivityResult();
        int eventType = parser.getEventType();
        String name;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("status".equals(name)) {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("returndesc".equals(name)) {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("returncode".equalsIgnoreCase(name)) {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("pgid".equalsIgnoreCase(name)) {
                        result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("pgcount".equalsIgnoreCase(name)) {
                        int c = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                        result.setPageCount(c);
                    } else if ("total".equalsIgnoreCase(name)) {
                        int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                        result.setTotal(total);
                    } else if ("pgsize".equalsIgnoreCase(name)) {
                        int pagesize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                        result.setPageSize(pagesize);
                    } else if ("page".equalsIgnoreCase(name)) {
                        int index = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                        result.setPageIndex(index);
                    } else if ("hasmore".equalsIgnoreCase(name)) {
                        result.setHasMore(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("downloadcount".equalsIgnoreCase(name)) {
                        result.setDownloadCount(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("enjoycount".equalsIgnoreCase(name)) {
                        result.setEnjoyCount(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("dym".equalsIgnoreCase(name)) {
                        result.addItem(FriendsDymInfo.parse(parser, name));
                    }
            }

            if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
                break;
            }
            eventType = parser.next();
        }
        return result;
    }

}
