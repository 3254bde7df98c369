package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BasePageResult;

import java.util.List;

/**
 * One page of reverb presets; mList is null when the answer had none.
 */
public class QueryRevbsResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public List<RevbItem> mList;

	/**
	 * A null list counts as 0 items.
	 */
	public int size() {
		return mList == null ? 0 : mList.size();
	}
}
