/*
 * Builds the request that takes a free exclusive ring offer. The constructor fixes the request
 * name and type id and stores the caller, activity id and free type. getPostContent packs these as
 * actid, caller and freetype. The reply is parsed with a plain BaseResultParser rather than a
 * parser specific to this request.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 类名称：领取彩铃请求
 */
public class TakeFreeuseDiyringRequest extends BaseRequest {

    /**活动id */
    private String mActId; 
    private String mCaller;
    /** 彩铃时长类型 */
    private String mFreeType;
    
    /**
     * The arguments come in the order caller, actId, freeType, which differs from the order the
     * parameters are written in the body.
     */
    public TakeFreeuseDiyringRequest(String caller, String actId, String freeType) {
        _requestName = "takefreeusediyring";
        _requestTypeId = RequestTypeId.TAKE_FREEUSE_DIYRING;
        
        mActId = actId;
        mCaller = caller;
        mFreeType = freeType;
    }
    
    @Override
    public BaseRequestHandler getRequestHandler() {
        return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
    }
    
    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("actid", mActId);
        params.addStringParam("caller", mCaller);
        params.addStringParam("freetype", mFreeType);
        
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

}
