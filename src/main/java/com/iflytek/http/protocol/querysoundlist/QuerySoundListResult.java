package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of sound effects.
 */
public class QuerySoundListResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	private List<SoundEffectItem> mList = new ArrayList<SoundEffectItem>();

	/**
	 * Null items are dropped. getList returns the live list.
	 */
	public void addItem(SoundEffectItem item) {
		if (item != null) {
			mList.add(item);
		}
	}

	public List<SoundEffectItem> getList() {
		return mList;
	}
}
