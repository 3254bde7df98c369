/*
 * Gathers the description of an uploaded script (a path, an ordered list of UploadScriptItem
 * entries and a list of DiyStat records) and writes the path and items as XML. appendScriptInfo
 * wraps them in the tag it is given. It writes the path first, then an itemlist holding one
 * scriptitem node per item in insertion order. The DiyStat list is not written.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.stat.DiyStat;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传脚本信息类
 *
 */
public class UploadScriptInfo implements Serializable {
	private static final long serialVersionUID = -2869335604205413689L;
	
	private String mPath;
	private List<UploadScriptItem> mClipList = new ArrayList<UploadScriptItem>();
	private List<DiyStat> mDiyStats = new ArrayList<DiyStat>();

	public UploadScriptInfo() {
	}

	public void setPath(String text) {
		mPath = text;
	}

	public String getPath() {
		return mPath;
	}
	
	/**
	 * 
	 * @return 统计信息集合
	 */
	public List<DiyStat> getDiyStats() {
		// Returns the field itself, so changes the caller makes to the list show up here.
		return mDiyStats;
	}

	public void addDiyStat(DiyStat ds) {
		mDiyStats.add(ds);
	}

	public void addItem(UploadScriptItem clip) {
		mClipList.add(clip);
	}

	public List<UploadScriptItem> getList() {
		return mClipList;
	}
	
	public void appendScriptInfo(String tagName, XmlPackHelper xmlNode)
			throws IllegalArgumentException, IllegalStateException, IOException {
		xmlNode.startTag(tagName);
		xmlNode.writeNode(mPath, "path");
		xmlNode.startTag("itemlist");
		for (UploadScriptItem clip : mClipList) {
			clip.appendXMLNode("scriptitem", xmlNode);
		}
		xmlNode.endTag("itemlist");
		xmlNode.endTag(tagName);
	}
	
}
