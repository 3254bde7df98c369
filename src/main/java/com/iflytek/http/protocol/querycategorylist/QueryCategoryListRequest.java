/*
 * Describes the ringtone category request. The constructor fixes the request name and type id and
 * stores how many items each category shows. getPostContent packs that count together with the
 * paging values, and getResultParser supplies QueryCategoryListParser to read the reply.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

/**
 * 铃声分类
 * 
 */
public class QueryCategoryListRequest extends BasePageRequest {
	//分类显示的条数
	private String subnum;
	
    public QueryCategoryListRequest(int maxCount) {
        _requestName = "q_cat_list";
        _requestTypeId = RequestTypeId.Q_CAT_LIST;
        // The count is kept as a decimal string, so 6 is sent as subnum "6".
        subnum = String.valueOf(maxCount);
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("subnum", subnum);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // A blank page size becomes null and a blank page becomes 0, so page "" with page size
        // "20" is packed as page 0 and page size 20.
        Integer pagesize = StringUtil.isEmptyOrWhiteBlack(getPageSize()) ? null : NumberUtil.parseInt(getPageSize());
        int page = StringUtil.isEmptyOrWhiteBlack(getPage()) ? 0 : NumberUtil.parseInt(getPage());
        return mProtocol.packJsonPageRequest(params, "qpm", getPageId(), page, pagesize);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return null;
    }

    @Override
    public BaseResultParser getResultParser() {
        return new QueryCategoryListParser();
    }
    
    
}
