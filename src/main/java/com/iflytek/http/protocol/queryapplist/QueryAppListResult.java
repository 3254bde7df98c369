package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * One page of recommended apps with the paging fields.
 */
public class QueryAppListResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	private ArrayList<AppItem> mAppList = new ArrayList<AppItem>();

	/**
	 * Null items are dropped.
	 */
	public void addAppItem(AppItem item) {
		if (item != null) {
			mAppList.add(item);
		}
	}

	/**
	 * Returns the live list; the adapter shows it, so pages merged later appear in it.
	 */
	public ArrayList<AppItem> getAppList() {
		return mAppList;
	}

	/**
	 * Takes the other page's paging fields and appends its apps.
	 */
	public void mergeResult(QueryAppListResult other) {
		// Appends in the other page's order and keeps duplicates. The list returned by getAppList
		// sees the new items.
		if (other != null) {
			super.merge(other);
			mAppList.addAll(other.mAppList);
		}
	}
}
