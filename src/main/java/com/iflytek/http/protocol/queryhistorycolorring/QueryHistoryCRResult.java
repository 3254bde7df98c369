/*
 * Holds one or more pages of history ring items on top of the paging data kept by BasePageResult.
 */
package com.iflytek.http.protocol.queryhistorycolorring;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史设置彩铃列表结果
 *
 */
public class QueryHistoryCRResult extends BasePageResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	public List<QueryRingResListResult.RingResItem> mHistoryCRList = new ArrayList<QueryRingResListResult.RingResItem>();

	public boolean isEmpty()
	{
		return (mHistoryCRList == null || mHistoryCRList.isEmpty());
	}

	/**
	 * Appends another page's items after calling super.merge. A null argument is ignored, and so
	 * is one whose page index equals this result's. Merging page 2 into page 1 therefore appends
	 * it, but merging page 1 again changes nothing.
	 */
	public void mergeInfo(QueryHistoryCRResult info)
	{
		if (info == null)
		{
			return;
		}
		// 同一页不重复合并
		if (info.getPageIndex() == this.getPageIndex())
		{
			return;
		}
		super.merge(info);

		mHistoryCRList.addAll(info.mHistoryCRList);
	}
}
