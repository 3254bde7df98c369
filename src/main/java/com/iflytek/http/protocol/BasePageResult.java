/*
 * Paging metadata returned by the server, mapped from JSON keys by fastjson annotations. hasMore
 * and isEmpty tell callers whether to ask for another page. merge copies paging and status fields
 * from a newer page onto this one.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
* 功能描述： 分页协议的返回结果
*/

public class BasePageResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * 页编号
	 */
	@JSONField(name = "pgid")
	public String pageId;
	/**
	 * 总页数
	 */
	@JSONField(name = "pcount")
	public int pageCount;
	/**
	 * 查询的结果数
	 */
	@JSONField(name = "total")
	public int total = -1;
	/**
	 * 页大小
	 */
	@JSONField(name = "pgsize")
	public int pageSize;
	/**
	 * 页码
	 */
	@JSONField(name = "page")
	public int pageIndex;
	/**
	 * 是否有更多结果
	 */
	@JSONField(name = "hasmore")
	public String hasMore;

	public boolean isFirstPage() {
		return pageIndex==0;
	}
	
	/**
	 * Copies paging and status fields only; a null argument is ignored, and mAddMoney and the tag
	 * are not copied.
	 */
	public void merge(BasePageResult other) {
		if (other != null) {
			pageId = other.pageId;
			pageCount = other.pageCount;
			total = other.total;
			pageSize = other.pageSize;
			pageIndex = other.pageIndex;
			hasMore = other.hasMore;
			// 合并父类属性
			returnCode = other.returnCode;
			returnDesc = other.returnDesc;
			status = other.status;
		}
	}
	
	/**
	 * Stops at zero and leaves the unknown value -1 as it is.
	 */
	public void decreaseTotal() {
		if (total >= 1) {
			--total;
		}
	}

	/**
	 * Number of items this page holds; results with a list override it.
	 */
	public int size() {
		return 0;
	}

	/**
	 * Always true unless a subclass overrides size.
	 */
	public boolean isEmpty() {
		return size() <= 0;
	}

	public void setPageId(String id) {
		pageId = id;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageCount(int c) {
		pageCount = c;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setPageSize(int pagesize) {
		this.pageSize = pagesize;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 本次请求页的pgid对应的页码
	 * @param index
	 */
	public void setPageIndex(int index) {
		pageIndex = index;
	}

	/**
	 * 本次请求页的pgid对应的页码
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * True if the index is before the last page or the flag is "1": index 0 of 3 pages gives true;
	 * index 2 of 3 with a null flag gives false; with pageCount 0 only the flag decides.
	 */
	public boolean hasMore() {
		return pageIndex < pageCount - 1 || "1".equals(hasMore);
	}

	public void setHasMore(String hasmore) {
		hasMore = hasmore;
	}
	
	public String getHasMore() {
		return hasMore;
	}
}
