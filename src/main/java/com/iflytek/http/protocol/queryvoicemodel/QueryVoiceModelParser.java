/*
 * Parses the XML reply of the voice-model list request into a QueryVoiceModelResult.
 * parse(ByteArrayOutputStream) saves the raw reply text in mXML before delegating to the base
 * parser. parse(XmlPullParser) copies mXML into the result, so the raw XML reaches the result only
 * if the stream overload ran first on the same instance. It then walks the pull events, setting
 * the status fields and adding one VoiceModelRole per voicerole element.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 请求变声列表结果解析器
 */
public class QueryVoiceModelParser extends BaseResultParser {

    /**
     * Instance state carried from one parse call to the other, so one parser object should serve
     * one reply at a time.
     */
    private String mXML = null;

    @Override
    public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException {
        mXML = os.toString();
        return super.parse(os);
    }

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {

        // 设置变声结果
        QueryVoiceModelResult result = new QueryVoiceModelResult();
        result.setXML(mXML);

        // XML解析
        int eventType = parser.getEventType();

        // Child tags of voicerole are consumed by VoiceModelRole.parse, which stops on the closing
        // voicerole tag; this loop then advances past it and carries on with the next sibling.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("status".equalsIgnoreCase(nodeName)) {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } else if ("returncode".equalsIgnoreCase(nodeName)) {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } else if ("returndesc".equalsIgnoreCase(nodeName)) {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } else if ("voicerole".equalsIgnoreCase(nodeName)) {
                    // 获取变声模型配置数据
                    QueryVoiceModelResult.VoiceModelRole voiceModel = QueryVoiceModelResult.VoiceModelRole.parse(parser,
                            nodeName);
                    result.addRole(voiceModel);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Parsing ends at the closing result tag instead of at END_DOCUMENT, so anything
                // after it is ignored.
                if ("result".equalsIgnoreCase(nodeName)) {
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }
}
