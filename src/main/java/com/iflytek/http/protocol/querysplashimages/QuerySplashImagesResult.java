/*
 * Holds the splash-image results: the raw response XML and the list of parsed image items, which
 * starts empty and grows through addItem.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class QuerySplashImagesResult extends BaseResult {
	private String mXml;
	private List<SplashImageItem> mImageList;

	public String getXML() {
		return mXml;
	}

	public void setXML(String xml) {
		mXml = xml;
	}

	public QuerySplashImagesResult() {
		mImageList = new ArrayList<SplashImageItem>();
	}

	public void addItem(SplashImageItem si) {
		mImageList.add(si);
	}

	public List<SplashImageItem> getImageList() {
		return mImageList;
	}

	/**
	 * True when no image element was parsed.
	 */
	public boolean isEmpty() {
		if (mImageList.isEmpty())
			return true;
		return false;
	}
}
