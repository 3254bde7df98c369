/*
 * Builds the voice list from an XML resource with a pull parser. Each item start tag appends a new
 * Voicer, and the title, id and picname tags that follow fill in that latest entry. Parsing stops
 * at the closing list tag, or at the end of the document if that tag is absent.
 */
package com.iflytek.voicechange;

import android.content.Context;

import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发音人列表解析器
 */
public class VoicerListParser
{

	/**
	 * XML解析发音人代码
	 * 
	 * @param xmlId xml资源id
	 * @param c
	 * @return 返回发音列表
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static List<Voicer> parse(int xmlId, Context c)
			throws XmlPullParserException, IOException
	{
		final String ITEM_TAG = "item";
		final String TITLE_TAG = "title";
		final String PIC_NAME_TAG = "picname";
		final String ID_TAG = "id";
		final String SIZE_TAG = "list";

		List<Voicer> mVoicerList = new ArrayList<Voicer>();

		Voicer mCurrentData = null;
		XmlPullParser parser = c.getResources().getXml(xmlId);
		int event = parser.getEventType(); 
		while (event != XmlPullParser.END_DOCUMENT)
		{
			String nodeName = parser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (ITEM_TAG.equalsIgnoreCase(nodeName))
				{
					// Added before its fields are read, so an item without child tags still
					// appears, with null strings and id 0.
					mCurrentData = new Voicer();
					
					mVoicerList.add(mCurrentData);
				}
				else if (TITLE_TAG.equalsIgnoreCase(nodeName))
				{
					// A title, id or picname tag before the first item finds mCurrentData null and
					// throws NullPointerException.
					mCurrentData.mName = XmlResourceParserHelper.getTextValue(parser, nodeName);
				}
				else if (ID_TAG.equalsIgnoreCase(nodeName))
				{
					String szId = XmlResourceParserHelper.getTextValue(parser, nodeName);
					mCurrentData.mId = NumberUtil.parseInt(szId);
				}else if (PIC_NAME_TAG.equalsIgnoreCase(nodeName))
				{
					mCurrentData.mPicName = XmlResourceParserHelper.getTextValue(parser, nodeName);
				}
				
				break;
			case XmlPullParser.END_TAG:
				if (SIZE_TAG.equalsIgnoreCase(nodeName))
				{
					// Anything after the closing list tag is never parsed.
					return mVoicerList;
				}
				break;
			default:
				break;
			}

			event = parser.next();
		}

		return mVoicerList;
	}
}
