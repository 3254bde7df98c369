/*
 * Describes the category query: the request name, type id 115, and a category id that defaults to
 * the empty string. getPostContent packs categoryid together with the paging start and count into
 * the post body, and getRequestHandler pairs the request with QueryCategoryHandler.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;

public class QueryCategoryRequest extends HasCacheRequest{	
	
	public static final String TAOBAO_CATEGORY_ID = "RingTaoBaoCategoryId";
	public static final String FEATURED_RINGS_CATEGORY_ID = "FeaturedRingsCategoryId";
	public static final String DIY_PATTEN_CATEGORY_ID = "DiyPattenCategoryId";
	

	private String mCategoryId;
	
	public QueryCategoryRequest(){
		super();
		_requestName = "query_category_request";
		_requestTypeId = 115;
		mCategoryId = "";
	}
	
	/**
	 * A null id is ignored and the previous value is kept, so mCategoryId is never null.
	 */
	public void setCatgoryId(String id){
		if(id != null)
			mCategoryId = id;
	}
	
	public String getCatgoryId(){
		return mCategoryId;
	}
	
	@Override
    public String getPostContent() {
		ProtocolParams protocolParams = new ProtocolParams();
		ProtocolParams sessionParams = new ProtocolParams();
		// start comes from the inherited getStart() and count from the inherited mCount string;
		// both go in the session part, not the protocol part.
		sessionParams.addIntParam("start", getStart());
		sessionParams.addStringParam("count", mCount);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// When no id was set, an empty categoryid is sent.
		protocolParams.addStringParam("categoryid", mCategoryId);
		return mProtocol.packRequest(protocolParams, sessionParams);
    }

	@Override
    public BaseRequestHandler getRequestHandler() {
        return new QueryCategoryHandler();
    }
	
	

}
