/*
 * Holds one sound effect from a sound-list response and reads its fields from a pull parser
 * positioned at the item's start tag.
 */
package com.iflytek.http.protocol.querysoundlist;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoundEffectItem implements Serializable {
	public String mId;

	public String mName;

	public String mAudioUrl;

	public String mAudioUrl2;

	public String mPicUrl;

	/**
	 * Parsed with Integer.parseInt, so a non-numeric "total" text throws NumberFormatException out
	 * of parse.
	 */
	public int mTotal;
	
	/**
	 * Not filled by parse.
	 */
	public Bitmap mBitmap;

	/**
	 * Scans from the current event until the closing tag named endTag (case ignored), filling
	 * known child tags and skipping unknown ones. If the document ends first, the partly filled
	 * item is still returned. Example: for a sound element holding id 7 and name x, with endTag
	 * "sound", the result has mId "7" and mName "x".
	 */
	public final static SoundEffectItem parse(XmlPullParser parser, String endTag) throws XmlPullParserException,
			IOException {
		SoundEffectItem item = new SoundEffectItem();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			// Text events have no name, so they are passed over here.
			if (tag != null) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("id".equalsIgnoreCase(tag)) {
						item.mId = XmlResourceParserHelper.getTextValue(parser, tag);
					} else if ("name".equalsIgnoreCase(tag)) {
						item.mName = XmlResourceParserHelper.getTextValue(parser, tag);
					} else if ("audiourl".equalsIgnoreCase(tag)) {
						item.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, tag);
					} else if ("picurl".equalsIgnoreCase(tag)) {
						item.mPicUrl = XmlResourceParserHelper.getTextValue(parser, tag);
					} else if ("total".equalsIgnoreCase(tag)) {
						item.mTotal = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
					} else if ("audiourl2".equalsIgnoreCase(tag)) {
						item.mAudioUrl2 = XmlResourceParserHelper.getTextValue(parser, tag);
					}
					break;
				case XmlPullParser.END_TAG:
					if (endTag.equalsIgnoreCase(tag)) {
						return item;
					}
					break;
				default:
					break;
				}
			}

			event = parser.next();
		}

		return item;
	}
}
