/*
 * Describes one entry of an upload script: its type, id, text, anchor id and sample file size.
 * appendXMLNode writes these as child nodes in a fixed order (itemtype, itemid, itemtext,
 * anchorid, filesize) inside the node name the caller passes.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.io.Serializable;

/**
 * 上传脚本条目
 *
 */
public class UploadScriptItem implements Serializable {
	
	private static final long serialVersionUID = -2827419918102735194L;

	/**
	 * Type codes meant for mItemType; setItemType does not check that a value is one of them.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_RECORD = 2;
	public static final int TYPE_SOUND = 3;
	public static final int TYPE_LOCAL = 4;
	public static final int TYPE_USEWORK = 5;
	
	private int mItemType;
	private String mItemId;
	private String mItemText;
	private String mAnchorId;
	/**
	 * Size of the sample sound file. It stays 0 unless setFileSize is called, and that 0 is still
	 * written as filesize.
	 */
	private long mFileSize;
	
	public UploadScriptItem() {
	}

	public void setItemType(int text) {
		mItemType = text;
	}

	public int getItemType() {
		return mItemType;
	}

	public void setItemId(String text) {
		mItemId = text;
	}

	public String getItemId() {
		return mItemId;
	}

	public void setItemText(String text) {
		mItemText = text;
	}

	public String getItemText() {
		return mItemText;
	}

	public void setAnchorId(String text) {
		mAnchorId = text;
	}

	public String getAnchorId() {
		return mAnchorId;
	}

	/**
	 * 获取样音文件大小
	 * @return 样音文件大小
	 */
	public long getFileSize(){
		return mFileSize;
	}
	
	/**
	 * 设置样音文件大小
	 * @param fileSize
	 */
	public void setFileSize(long fileSize){
		this.mFileSize = fileSize;
	}
	
	public void appendXMLNode(String nodeName, XmlPackHelper xmlNode)
			throws IllegalArgumentException, IllegalStateException, IOException {
		xmlNode.startTag(nodeName);
		xmlNode.writeNode(mItemType, "itemtype");
		xmlNode.writeNode(mItemId, "itemid");
		xmlNode.writeNode(mItemText, "itemtext");
		xmlNode.writeNode(mAnchorId, "anchorid");
		xmlNode.writeNode(mFileSize, "filesize");
		xmlNode.endTag(nodeName);
	}
}
