/*
 * Paged request named "queryrespage" for a list of ring resources. It is filtered by the ring type
 * given to the constructor and by the optional category and type set through the setters, which
 * must be called before getPostContent to take effect. Responses are always handled by
 * QueryRingResListHandler.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryRingResListRequest extends BasePageRequest {

	/**
	 * Public keys that this class does not read itself.
	 */
	public static final String DOWNLOAD_RECOMMEND_DIYRING_CATID = "Download2SetDIYRingCategoryID"; //$NON-NLS-1$
	
	public static final String SUPPORT_FEATURED_RINGS_ID = "support_featured_ring_id";
	
	private String mCategoryId;
	private String mRingType;
	private String mType;
	
	/**
	 * 根据categoryId 获取制定分类表里的数据。
	 * @param categoryId 分类ID
	 */
	public void setCategoryId(String categoryId) {
		this.mCategoryId = categoryId;
	}
	/**
	 * @param ringType 获取彩铃类型
	 */
	public QueryRingResListRequest(String ringType) {
		this.mRingType = ringType;
		_requestName = "queryrespage"; //$NON-NLS-1$
		_requestTypeId = RequestTypeId.QUERY_RING_RES_LIST;
	}
	
	public void setType(String t){
		this.mType=t;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryRingResListHandler();
	}

	@Override
	public String getPostContent() {
		ProtocolParams base = new ProtocolParams();
		// Holds the five request fields, while base stays empty and is passed to packRequest as
		// is.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("type", mType); //$NON-NLS-1$
		// Page and page size come from the BasePageRequest state at the time the body is built.
		params.addStringParam("page", this.getPage()); //$NON-NLS-1$
		params.addStringParam("pagesize", this.getPageSize());
		params.addStringParam("categoryid", mCategoryId);
		params.addStringParam("ringtype", mRingType);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String content = mProtocol.packRequest(params, base);
		return content;
	}
}
