/*
 * Reads a UTF-8 XML reply with a namespace-aware pull parser and copies the status, returndesc,
 * returncode and addmoney elements into a new BaseResult. The byte-buffer and stream overloads
 * only build the parser and delegate to the protected parse(XmlPullParser), which subclasses may
 * override to read further elements.
 */
package com.iflytek.http.protocol;

import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 描述： XML数据解析核心基础类<br>
 * 功能： 解析请求结果中共同的字段。
 */
public class BaseResultParser {

	/**
	 * 解析的具体实现
	 */
	public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException {
		// Copies the buffered bytes into a new input stream; the output stream itself is left as
		// it was.
		return parse(new ByteArrayInputStream(os.toByteArray()));
	}

	public BaseResult parse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParserFactory pullParserFactory = null;
		XmlPullParser parser = null;

		pullParserFactory = XmlPullParserFactory.newInstance();
		pullParserFactory.setNamespaceAware(true);
		parser = pullParserFactory.newPullParser();

		parser.setInput(is, "utf-8");

		return parse(parser);
	}

	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		BaseResult res = new BaseResult();
		int eventType = parser.getEventType();
		// Walks events until END_DOCUMENT or the closing result tag, whichever comes first; if an
		// element repeats, its later value overwrites the earlier one.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// "status" and "returndesc" match case-sensitively, while "returncode" and
				// "addmoney" match in any case, so <Status> is skipped but <ReturnCode> is read.
				if ("status".equals(nodeName)) {
					res.setStatus(XmlResourceParserHelper.getTextValue(parser, nodeName));
				} else if ("returndesc".equals(nodeName)) {
					res.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, nodeName));
				} else if ("returncode".equalsIgnoreCase(nodeName)) {
					res.setReturnCode(XmlResourceParserHelper.getTextValue(parser, nodeName));
				} else if ("addmoney".equalsIgnoreCase(nodeName)) {
					// 服务器对请求的赠送值MAddMoney增加标签校验
					res.mAddMoney = NumberUtil.parseInt(XmlResourceParserHelper.getTextValue(parser, nodeName));
				}
				break;
			case XmlPullParser.END_TAG:
				// Returns as soon as the result element closes, leaving any content after it
				// unread; other end tags fall through to default and just advance.
				if ("result".equalsIgnoreCase(nodeName)) {
					return res;
				}
			default:
				break;
			}
			eventType = parser.next();
		}

		// Reached only when no closing result tag was seen; elements not found keep the BaseResult
		// defaults (null strings, mAddMoney 0).
		return res;
	}
}
