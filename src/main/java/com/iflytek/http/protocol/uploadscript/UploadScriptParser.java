/*
 * Reads the XML reply to a script upload into an UploadScriptResult. It walks pull-parser events
 * from the current position, copies the text of each known start tag into the matching field and
 * skips all others. It returns as soon as the closing result tag is seen or the document ends.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 上传脚本的解析类
 *
 */
public class UploadScriptParser extends BaseResultParser {
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		UploadScriptResult result = new UploadScriptResult();
		// Starting from getEventType means parsing begins wherever the caller left the parser.
		int evtType = parser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            switch (evtType) {
                case XmlPullParser.START_TAG:
                	// status and returndesc match case-sensitively; the remaining names, including
                	// the closing result tag, match in any case.
                	if("status".equals(nodeName)) {
                		result.setStatus(XmlResourceParserHelper.getTextValue(parser, nodeName));
                	}else if("returndesc".equals(nodeName)) {
                		result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, nodeName));
                	}else if("returncode".equalsIgnoreCase(nodeName)){
                		result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, nodeName));
                	}else if("path".equalsIgnoreCase(nodeName)) {
                		result.setPath(XmlResourceParserHelper.getTextValue(parser, nodeName));
                	}else if("audiourl".equalsIgnoreCase(nodeName)) {
                		// The three URL fields are public and assigned directly, while path goes
                		// through its setter; a tag missing from the reply leaves its field null.
                		result.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, nodeName);
                	}else if("oimgurl".equalsIgnoreCase(nodeName)) {
                		result.mOriImgUrl = XmlResourceParserHelper.getTextValue(parser, nodeName);
                	}else if("simgurl".equalsIgnoreCase(nodeName)) {
                		result.mThumbImgUrl = XmlResourceParserHelper.getTextValue(parser, nodeName);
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
