package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.HasCacheResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The texts of one text-to-ring category, in the order the server sent them.
 */
public class QueryTextContentListResult extends HasCacheResult {
	private static final long serialVersionUID = 1L;

	public static class TextContentItem implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mContent;
	}

	private List<TextContentItem> mTextContentList = new ArrayList<TextContentItem>();

	/**
	 * Appends in arrival order with no null check, so a null item is kept.
	 */
	public void addItem(TextContentItem item) {
		mTextContentList.add(item);
	}

	public List<TextContentItem> getTextContentList() {
		return mTextContentList;
	}
}
