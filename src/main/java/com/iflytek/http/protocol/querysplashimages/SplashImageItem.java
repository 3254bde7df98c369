/*
 * Describes one splash image: its id, picture URL, link URL and start and end times, all read from
 * XML by parse. Time checks use TIME_FORMAT. The local copy lives in the splash folder under a
 * name derived from the MD5 of the picture URL, and toFileItem and isValid both use that path.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.MultiFileDownloader;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.MD5Helper;
import com.iflytek.utility.TimeUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashImageItem implements Serializable {
	private static final long serialVersionUID = -5595330877288124272L;
	public String mId;

	public String mUrl;

	public String mLinkUrl;

	public String mStartTime;

	public String mEndTime;

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 判断是否已经超过时间
	 * 
	 * @return
	 */
	public boolean isTimeout() {
		// Any exception from TimeUtil, such as a missing or unparsable end time, leaves the result
		// true.
		boolean timeout = true;
		try {
			timeout = TimeUtil.isAfterNow(mEndTime, TIME_FORMAT);
		} catch (Exception e) {
		}
		return timeout;
	}
	
	/**
	 * 判断是否已经在此段时间内
	 * @return
	 */
	public boolean isInTime() {
		// Any exception leaves the result false, so an item with missing or unparsable times never
		// counts as in time.
		boolean inTime = false;
		try {
			inTime = TimeUtil.between(mStartTime, mEndTime, TIME_FORMAT);
		}catch (Exception e) {
		}
		return inTime;
	}
	
	public MultiFileDownloader.FileItem toFileItem() {
		// The download target is getFilePath, so the file lands where isValid looks for it.
		return new MultiFileDownloader.FileItem(mUrl, getFilePath());
	}

	/**
	 * True only when a file exists at the MD5-named path; the start and end times are not checked.
	 */
	public boolean isValid() {
		boolean valid = false;
		String path = getFilePath();
		if (null != path) {
			File file = new File(path);
			if (file.exists()) {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Scans from the current event until the closing tag named endTag (case ignored), filling id,
	 * picture URL, link URL, start and end from known child tags. If the document ends first, the
	 * partly filled item is returned.
	 */
	final static public SplashImageItem parse(XmlPullParser parser, String endTag) throws XmlPullParserException,
			IOException {
		SplashImageItem info = new SplashImageItem();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (tag != null) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("id".equalsIgnoreCase(tag)) {
						info.mId = XmlResourceParserHelper.getTextValue(parser, tag);
					} else if ("picurl".equalsIgnoreCase(tag)) {
						info.mUrl = XmlResourceParserHelper.getTextValue(parser, tag);
					} else if ("linkurl".equalsIgnoreCase(tag)) {
						info.mLinkUrl = XmlResourceParserHelper.getTextValue(parser, tag);
					} else if ("start".equalsIgnoreCase(tag)) {
						info.mStartTime = XmlResourceParserHelper.getTextValue(parser, tag);
					} else if ("end".equalsIgnoreCase(tag)) {
						info.mEndTime = XmlResourceParserHelper.getTextValue(parser, tag);
					}
					break;
				case XmlPullParser.END_TAG:
					if (endTag.equalsIgnoreCase(tag)) {
						return info;
					}
					break;
				default:
					break;
				}
			}

			event = parser.next();
		}

		return info;
	}

	public String getFilePath() {
		// The file name is the MD5 of mUrl, so the same picture URL always maps to the same file,
		// and a changed URL gives a new file.
		return FolderMgr.getInstance().getSplashDirAndEnsureExist() + MD5Helper.md5Encode(mUrl);
	}
}
