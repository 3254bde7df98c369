/*
 * Streams a single XML document into a string through Android's XmlSerializer. Calls must follow
 * the order start, then any mix of writeNode, startTag and endTag, then end or toString, which
 * closes the root and returns the text. mStartTag serves as the started flag and also names the
 * root tag that end closes.
 */
package com.iflytek.xml.pack;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class XmlPackHelper {
    private String mStartTag;
    private XmlSerializer mXml;
    private StringWriter mWriter;

    public void start(String startTag) throws IllegalArgumentException, IllegalStateException, IOException {
        mStartTag = startTag;
        mXml = Xml.newSerializer();
        mWriter = new StringWriter();
        mXml.setOutput(mWriter);
        mXml.startDocument("utf-8", true);

        // The root stays open until end, so every node written in between becomes its descendant.
        mXml.startTag("", startTag);
    }

    public boolean writeNode(String value, String tag) throws IllegalArgumentException, IllegalStateException, IOException {
        if (null == mStartTag) {
            throw new IllegalStateException("请先调用start方法");
        }

        // A null value writes nothing and returns false, so optional fields can be passed without
        // checks; an empty string still writes an element.
        if (value != null) {
            mXml.startTag("", tag);
            try {
                mXml.text(value);
            } catch (Exception e) {

            }
            mXml.endTag("", tag);
            return true;
        } else {
            return false;
        }
    }

    public boolean writeNode(int value, String tag) throws IllegalArgumentException, IllegalStateException, IOException {
        if (null == mStartTag) {
            throw new IllegalStateException("请先调用start方法");
        }

        // Numbers are always written as their decimal text, e.g. 42 becomes <tag>42</tag>.
        String s = String.valueOf(value);
        mXml.startTag("", tag);
        mXml.text(s);
        mXml.endTag("", tag);
        return true;
    }

    public boolean writeNode(long value, String tag) throws IllegalArgumentException, IllegalStateException, IOException {
        if (null == mStartTag) {
            throw new IllegalStateException("请先调用start方法");
        }

        String s = String.valueOf(value);
        mXml.startTag("", tag);
        mXml.text(s);
        mXml.endTag("", tag);
        return true;
    }

    /**
     * 结束并返回xml字符串
     *
     * @return xml字符串
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public String end() throws IllegalArgumentException, IllegalStateException, IOException {
        if (null == mStartTag) {
            throw new IllegalStateException("请先调用start方法");
        }

        mXml.endTag("", mStartTag);
        mXml.endDocument();
        return mWriter.toString();
    }

    /**
     * startTag and endTag must be paired by the caller to nest writeNode calls inside a group
     * element before end.
     */
    public void startTag(String tag) throws IllegalArgumentException, IllegalStateException, IOException {
        mXml.startTag("", tag);
    }

    public void endTag(String tag) throws IllegalArgumentException, IllegalStateException, IOException {
        mXml.endTag("", tag);
    }

    @Override
    public String toString() {
        try {
            // toString finishes the document through end, so it must come after the last write; on
            // any failure it returns an empty string.
            return end();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
