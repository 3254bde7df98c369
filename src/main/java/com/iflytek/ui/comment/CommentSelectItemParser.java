/*
 * Builds CommentSelectItem records from an XML stream that a namespace-aware pull parser reads as
 * UTF-8. The walk keeps one current item. An item start tag creates it, and id, name, selectedpic
 * and unselectedpic start tags fill its fields from their text through XmlResourceParserHelper. An
 * item end tag appends it to the result. Unknown tags are ignored.
 */
package com.iflytek.ui.comment;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 评论选择项xml解析
 * 
 */
public class CommentSelectItemParser
{

    public List<CommentSelectItem> parse(InputStream instream)
            throws XmlPullParserException, IOException
    {
        XmlPullParserFactory factory = XmlPullParserFactory
                .newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(instream, "utf-8");
        return parse(xmlPullParser);
    }

    public List<CommentSelectItem> parse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        List<CommentSelectItem> emotionList = new ArrayList<CommentSelectItem>();

        CommentSelectItem item = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            // getName is null for text and document events, so those events only advance the
            // parser and never touch the current item.
            if (null == name)
            {
                eventType = parser.next();
                continue;
            }

            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                {
                    // The opening match on item is case-sensitive, while the closing match and the
                    // four field tags ignore case.
                    if ("item".equals(name))
                    {
                        item = new CommentSelectItem();
                    }
                    else if ("id".equalsIgnoreCase(name))
                    {
                        // Field tags write into the current item, so they rely on an item start
                        // tag having come first.
                        item.mId = XmlResourceParserHelper.getTextValue(parser, name);
                    }
                    else if ("name".equalsIgnoreCase(name))
                    {
                        item.mName = XmlResourceParserHelper.getTextValue(parser, name);
                    }
                    else if ("selectedpic".equalsIgnoreCase(name))
                    {
                        item.mSelectPic = XmlResourceParserHelper.getTextValue(parser, name);
                    }
                    else if ("unselectedpic".equalsIgnoreCase(name))
                    {
                        item.mUnSelectPic = XmlResourceParserHelper.getTextValue(parser, name);
                    }
                }
                    break;

                case XmlPullParser.END_TAG:
                {
                    if ("item".equalsIgnoreCase(name))
                    {
                        // The same object could be appended twice if two item end tags arrived
                        // without a new start tag between them.
                        emotionList.add(item);
                    }
                }
                    break;
            }

            eventType = parser.next();
        }

        // A document with no item elements yields an empty list, not null.
        return emotionList;
    }
}
