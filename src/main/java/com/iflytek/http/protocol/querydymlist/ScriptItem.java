/*
 * Describes one entry of a script, typed by TYPE_TEXT, TYPE_RECORD or TYPE_AUDIO, with its id,
 * name, text, audio and picture URLs and anchor name. parse fills the entry from XML through the
 * setters, and hasEffect and hasAnchor decide from the type and names. QueryDymListResult.printXml
 * writes every field except the bitmap back out. A Bitmap can be attached for display, but it is
 * transient and the copy constructor does not copy it.
 */
package com.iflytek.http.protocol.querydymlist;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 社影脚本的各个条目信息，可以是文字、录音或音乐
 * 
 */
public class ScriptItem implements Serializable{
	/**
	 * 文字
	 */
	public static final int TYPE_TEXT = 1;
	/**
	 * 录音
	 */
	public static final int TYPE_RECORD = 2;
	/**
	 * 音乐
	 */
	public static final int TYPE_AUDIO = 3;
	/**
	 * Defaults to 0, which matches none of the three TYPE_ constants until a type is set.
	 */
	private int mItemType;			/* 条目类型 */
	private String mItemId;			/* 条目id */
	private String mItemAudioUrl;	/* 如果是录音时得音频URL */
	private String mItemPicUrl;		/* 如果是图片的URL */
	private String mItemName;		/* 条目名称 */
	private String mItemText;		/* 如果是脚本时得文字文本 */
	private String mAnchorName;     /*主播身份*/
	/**
	 * Because this field is transient, a deserialized item comes back with a null bitmap.
	 */
	private transient Bitmap mItemBitmap;		/* 当前条目的位图，暂时存放于此 */
	
	public ScriptItem() {
	}
	
	/**
	 * 拷贝构造
	 */
	public ScriptItem(ScriptItem item) {
		this.mItemType = item.mItemType;
		this.mItemId = item.mItemId;
		this.mItemAudioUrl = item.mItemAudioUrl;
		this.mItemPicUrl = item.mItemPicUrl;
		this.mItemName = item.mItemName;
		this.mItemText = item.mItemText;
		this.mAnchorName = item.mAnchorName;
	}
	
	/**
	 * 判断该脚本是否有有效音效选段
	 */
	public boolean hasEffect() {
		// True only for TYPE_AUDIO with a non-empty name. Type 3 with name "" gives false, and so
		// does type 2 with any name.
		return TYPE_AUDIO == mItemType && mItemName != null && !("".equals(mItemName));
	}
	/**
	 * 判断脚本是否有主播身份(目前主播可以是文字和录音)  
	 */
	public boolean hasAnchor() {
		// Any type other than TYPE_AUDIO qualifies, including the unset 0. Because of trim, a name
		// made only of spaces counts as empty.
		return TYPE_AUDIO != mItemType && mAnchorName != null && !("".equals(mAnchorName.trim()));
	}

	public Bitmap getItemBitmap() {
		return mItemBitmap;
	}

	public void setItemBitmap(Bitmap mItemBitmap) {
		this.mItemBitmap = mItemBitmap;
	}


	public void setItemType(int type) {
		this.mItemType = type;
	}
	public void setItemType(String type) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and
		// that exception escapes parse. For example, "2" sets TYPE_RECORD.
		this.mItemType = Integer.parseInt(type);
	}
	
	public int getItemType() {
		return this.mItemType;
	}
	
	public void setItemId(String id) {
		this.mItemId = id;
	}
	
	public String getItemId() {
		return this.mItemId;
	}
	
	public void setItemAudioUrl(String url) {
		this.mItemAudioUrl = url;
	}
	
	public String getItemAudioUrl() {
		return this.mItemAudioUrl;
	}
	
	public void setItemPicUrl(String url) {
		this.mItemPicUrl = url;
	}
	
	public String getItemPicUrl() {
		return this.mItemPicUrl;
	}
	

	public void setItemName(String name) {
		this.mItemName = name;
	}
	
	public String getItemName() {
		return this.mItemName;
	}
	
	public void setItemText(String text) {
		mItemText = text;
	}
	
	public String getItemText() {
		return this.mItemText;
	}

	public String getAnchorName() {
		return mAnchorName;
	}

	public void setAnchorName(String mAnchorName) {
		this.mAnchorName = mAnchorName;
	}


	public static ScriptItem parse(final XmlPullParser parser, final String startTag)
			throws XmlPullParserException, IOException {
		ScriptItem info = new ScriptItem();
		int eventType = parser.getEventType();
		// Reads from the current event up to the end tag named startTag, matching in any case.
		// Unknown tags are ignored, and reaching END_DOCUMENT returns whatever was read so far.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (name != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("itemid".equalsIgnoreCase(name)) {
						info.setItemId(XmlResourceParserHelper.getTextValue(parser, name));
					} else if ("itemaudiourl".equalsIgnoreCase(name)) {
						info.setItemAudioUrl(XmlResourceParserHelper.getTextValue(parser, name));
					} else if ("itempicurl".equalsIgnoreCase(name)) {
						info.setItemPicUrl(XmlResourceParserHelper.getTextValue(parser, name));
					} else if ("itemtype".equalsIgnoreCase(name)) {
						info.setItemType(XmlResourceParserHelper.getTextValue(parser, name));
					} else if ("itemname".equalsIgnoreCase(name)) {
						info.setItemName(XmlResourceParserHelper.getTextValue(parser, name));
					} else if ("itemtext".equalsIgnoreCase(name)) {
						info.setItemText(XmlResourceParserHelper.getTextValue(parser, name));
					} else if ("anchorname".equalsIgnoreCase(name)) {
						info.setAnchorName(XmlResourceParserHelper.getTextValue(parser, name));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (startTag.equalsIgnoreCase(name))
						return info;
				}
			}
			eventType = parser.next();
		}
		return info;
	}
}
