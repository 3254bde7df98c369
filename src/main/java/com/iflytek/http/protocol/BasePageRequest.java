/*
 * Base for paged requests. It keeps page number, pgid and page size as strings, moves them forward
 * from the previous BasePageResult, and adds them to the request parameters.
 */
package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolParams;

/**
* 功能描述： 分页协议请求基类
*/

public abstract class BasePageRequest extends BaseVolleyRequest {
	protected String mPage;
	protected String mPageId;
	protected String mPageSize;
	
	/**
	 * 请求参数中设置下一页信息
	 * @param result
	 * @return 是否有下一页
	 */
	public final boolean setNextPageInfo(BasePageResult result)
	{
		// When there are more pages, the next request asks for the previous page index plus one,
		// for example page 2 gives "3", and keeps the pgid from the server; with no more pages,
		// nothing is changed.
		boolean ret = true;
		if (!result.hasMore()) {
			ret = false;
		} else {
			int page = result.getPageIndex() + 1;
			setPage(page);
			setPageId(result.getPageId());
		}
		return ret;
	}

	/**
	 * 请求中的页编号
	 * @param page
	 */
	public final void setPage(String page) {
		mPage = page;
	}
	
	public final void setPage(int page) {
		mPage = String.valueOf(page);
	}
	
	public final String getPage() { return mPage; }
	
	public final void setPageSize(String pageSize) {
		mPageSize = pageSize;
	}
	
	public final String getPageSize() { return mPageSize; }

	/**
	 * 分页id
	 * @param pgId 本次请求页的pgid
	 */
	public final void setPageId(String pgId) { mPageId = pgId; }
	
	public final String getPageId() { return mPageId; }
	
	/**
	 * 添加通用请求参数
	 */
	protected final ProtocolParams addPageParams(ProtocolParams prms) {
		// Fields never set are passed on as null.
		prms.addStringParam("page", getPage());
		prms.addStringParam("pgid", getPageId());
		prms.addStringParam("pagesize", getPageSize());
		return prms;
	}
}
