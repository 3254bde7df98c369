/*
 * Parses a background-music category from an XML pull parser into a serializable object holding a
 * type id, a type name, the legacy id and title, and a list of BgAudio tracks. Category.parse
 * walks events from the parser's current position and copies the text of known child elements. It
 * hands each bgaudio start tag to BgAudio.parse, which reads events up to that element's end tag
 * and returns. Both parsers stop on an end tag whose name matches the tag argument, ignoring case,
 * or at end of document. The caller must therefore pass the enclosing element name, and the parser
 * is left on that closing tag.
 */
package com.iflytek.http.protocol.querybackgroundmusics;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Category implements Serializable {

	private static final long serialVersionUID = -4865715533872755805L;

	/**
	 * One background track: a display name and two audio URLs; parse leaves mNeedResample at its
	 * default false.
	 */
	public static class BgAudio implements Serializable {
		
		private static final long serialVersionUID = 1L;
		public String mName;
		public String mAudioUrl;
		public String mAudioUrl2;
		public boolean mNeedResample = false;

		/**
		 * Starts from the current event, so when Category.parse passes the bgaudio start tag, that
		 * tag is examined first, matches no field, and the loop moves on to its children.
		 */
		public static final BgAudio parse(XmlPullParser xml, final String tag) throws XmlPullParserException,
		        IOException {
			BgAudio ga = new BgAudio();
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = xml.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG: {
					if ("name".equalsIgnoreCase(name)) {
						if (ga != null) {
							ga.mName = XmlResourceParserHelper.getTextValue(xml, name);
						}
					} else if ("audiourl".equalsIgnoreCase(name)) {
						if (ga != null) {
							ga.mAudioUrl = XmlResourceParserHelper.getTextValue(xml, name);
						}
					} else if("audiourl2".equalsIgnoreCase(name)) {
						if (ga != null) {
							ga.mAudioUrl2 = XmlResourceParserHelper.getTextValue(xml, name);
						}
					}
				}
					break;
				case XmlPullParser.END_TAG:  {
					// tag must be non-null or the first end tag throws NullPointerException;
					// returning here leaves the parser on the closing tag so the caller's next()
					// steps past it.
					if (tag.equalsIgnoreCase(name)) {
					return ga;
				}
				}
					break;
				}
				eventType = xml.next();
			}
			return ga;
		}
	}

	public List<BgAudio> mBgMusicList;
	@Deprecated
	public String mId;
	@Deprecated
	public String mTitle;
	public String mTypeId;
	public String mTypeName;

	/**
	 * The list is created up front so parse can append tracks without a null check.
	 */
	public Category() {
		mBgMusicList = new ArrayList<BgAudio>();
	}

	public static final Category parse(XmlPullParser xml, final String tag) throws XmlPullParserException,
	        IOException {
		Category cg = new Category();
		int eventType = xml.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = xml.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.START_TAG: {
				if ("id".equalsIgnoreCase(name)) {
					cg.mId = XmlResourceParserHelper.getTextValue(xml, name);
				} else if ("title".equalsIgnoreCase(name)) {
					cg.mTitle = XmlResourceParserHelper.getTextValue(xml, name);
				} else if ("typeid".equalsIgnoreCase(name)) {
					cg.mTypeId = XmlResourceParserHelper.getTextValue(xml, name);
				} else if ("typename".equalsIgnoreCase(name)) {
					cg.mTypeName = XmlResourceParserHelper.getTextValue(xml, name);
				} else if ("bgaudio".equalsIgnoreCase(name)) {
					// BgAudio.parse consumes the children of bgaudio, so its inner name element
					// never reaches this switch and cannot overwrite category fields.
					cg.mBgMusicList.add(BgAudio.parse(xml, name));
				}
			}
				break;
			case XmlPullParser.END_TAG: {
				if (tag.equalsIgnoreCase(name)) {
					return cg;
				}
			}
				break;
			}
			eventType = xml.next();
		}
		return cg;
	}
	
	/**
	 * Also true when the field, which is public, has been set to null; a category with a type name
	 * but no tracks counts as empty.
	 */
	public boolean isEmpty(){
		return mBgMusicList == null || mBgMusicList.isEmpty();
	}
}
