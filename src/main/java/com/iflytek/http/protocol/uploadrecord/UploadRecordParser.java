/*
 * Reads the XML reply to a recording upload into an UploadRecordResult. It walks pull-parser
 * events, copies the text of the status, returndesc, returncode and url tags into the result, and
 * returns at the closing result tag, or at the end of the document if that tag never appears.
 */
package com.iflytek.http.protocol.uploadrecord;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *上传录音解析类
 *
 */
public class UploadRecordParser extends BaseResultParser {
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		UploadRecordResult result = new UploadRecordResult();
		int evtType = parser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            // getName is read for every event type and is null for text events; since the literals
            // are compared against it, null simply matches nothing.
            String nodeName = parser.getName();
            switch (evtType) {
                case XmlPullParser.START_TAG:
                	// status and returndesc must match exactly; returncode, url and the closing
                	// result tag match in any case.
                	if("status".equals(nodeName)) {
                		result.setStatus(XmlResourceParserHelper.getTextValue(parser, nodeName));
                	}else if("returndesc".equals(nodeName)) {
                		result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, nodeName));
                	}else if("returncode".equalsIgnoreCase(nodeName)){
                		result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, nodeName));
                	}else if("url".equalsIgnoreCase(nodeName)) {
                		result.setUrl(XmlResourceParserHelper.getTextValue(parser, nodeName));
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
