/*
 * Carries the works of one chart as RingResItems, with an emptiness check and a bounds-checked
 * lookup by position.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;

/**
 * 描述： 排行榜
 * 
 */
public class RankTopResResult extends BasePageResult {

	private static final long serialVersionUID = 988646092001718857L;

	public ArrayList<QueryRingResListResult.RingResItem> mResItems = new ArrayList<QueryRingResListResult.RingResItem>();

	public boolean isEmpty() {
		if (null == mResItems || mResItems.size() <= 0)
			return true;
		return false;
	}

	public QueryRingResListResult.RingResItem getItem(int position) {
		// Out-of-range positions give null instead of throwing; with three items, position 3 or -1
		// returns null.
		if (position >= 0 && position < mResItems.size()) {
			return mResItems.get(position);
		}
		return null;
	}

}
