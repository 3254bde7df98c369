/*
 * Holds one selectable entry, filled either from a JSON object in a server reply or from an <item>
 * element of an Android XML resource. The JSON constructor copies only keys that are present, so
 * absent ones stay null or 0. Only the XML path sets picname. Neither path touches mSelect, which
 * starts false.
 */
package com.iflytek.http.protocol.revbs;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RevbItem implements Serializable {
	private static final long serialVersionUID = 8360219027313109685L;
	
	public int id;
	public String name;
	public String desc;
	public String bimg;
	public String simg;
	public String sampleaudio;
	public String picname;
	
	public boolean mSelect = false;
	
	public RevbItem(JSONObject object)
	{
		String name = "id";
		if(object.containsKey(name))
		{
			// The id arrives as a string and is converted with NumberUtil.parseInt.
			id = NumberUtil.parseInt(object.getString(name));
		}
		
		name = "name";
		if(object.containsKey(name))
		{
			this.name = object.getString(name);
		}
		
		name = "desc";
		if(object.containsKey(name))
		{
			this.desc = object.getString(name);
		}
		
		name = "bimg";
		if(object.containsKey(name))
		{
			this.bimg = object.getString(name);
		}
		
		name = "simg";
		if(object.containsKey(name))
		{
			this.simg = object.getString(name);
		}
		
		name = "sampleaudio";
		if(object.containsKey(name))
		{
			this.sampleaudio = object.getString(name);
		}
	}
	
	public RevbItem() {
		
	}

	/**
	 * Walks the XML pull events. Each <item> start tag creates an entry and appends it to the list
	 * at once, and later child tags fill that current entry. For example,
	 * <list><item><id>3</id><name>a</name></item></list> yields one entry with id 3 and name "a".
	 * Child tags must follow an <item>, since scheme is null until then. Reading stops at the
	 * </list> end tag, or at end of document if there is none.
	 */
	public static List<RevbItem> parse(int resId, Context context) throws XmlPullParserException, IOException
	{
		List<RevbItem> list = new ArrayList<RevbItem>();
		
		XmlPullParser parser = context.getResources().getXml(resId);
		int eventType = parser.getEventType();
		
		RevbItem scheme = null;
		
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			// getName returns null for non-tag events such as text, and equalsIgnoreCase with a
			// null argument returns false, so those events match no branch.
			String name = parser.getName();
			
			switch (eventType) {
				case XmlPullParser.START_TAG:	
				{
					if("item".equalsIgnoreCase(name))
					{
						scheme = new RevbItem();
						list.add(scheme);
					}
					else if("name".equalsIgnoreCase(name))
					{
						scheme.name = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if("id".equalsIgnoreCase(name))
					{
						 String idStr = XmlResourceParserHelper.getTextValue(parser, name);
						 scheme.id = NumberUtil.parseInt(idStr);
					}
					else if("picname".equalsIgnoreCase(name))
					{
						scheme.picname = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if("desc".equalsIgnoreCase(name))
					{
						scheme.desc = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if("bimg".equalsIgnoreCase(name))
					{
						scheme.bimg = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if("simg".equalsIgnoreCase(name))
					{
						scheme.simg = XmlResourceParserHelper.getTextValue(parser, name);
					}
					else if("sampleaudio".equalsIgnoreCase(name))
					{
						scheme.sampleaudio = XmlResourceParserHelper.getTextValue(parser, name);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if("list".equalsIgnoreCase(name))
				{
					return list;
				}
				break;
			}
			
			eventType = parser.next();
		}
		
		return list;
	}
}
