/*
 * Builds the body of a paged voice skin list query. The constructor fixes the request name and
 * type id. Callers then set the page id, page size and page number. getPostContent packs these
 * three values through BusinessLogicalProtocol, and getRequestHandler supplies a VoiceSkinHandler
 * for the reply.
 */
package com.iflytek.http.protocol.voiceskin;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class VoiceSkinRequest extends BaseRequest {
    private String mPageId;
    /**
     * Page size and page are sent as 0 unless the setters are called first.
     */
    private int mPageSize = 0;
    private int mPage = 0;
    public static final int DEFAULT_PAGE_SIZE = 20;

    public VoiceSkinRequest() {
        super();
        this._requestName = "voice_skin_request";
        this._requestTypeId = RequestTypeId.QUERY_VOICE_SKIN_LIST_REQUEST_ID;
    }

    /**
     * 设置页面id
     *
     * @param pgid 当前页id
     */
    public void setPageId(String pgid) {
        mPageId = pgid;
    }

    public String getPageId() {
        return mPageId;
    }

    public void setPageSize(int pgsz) {
        mPageSize = pgsz;
    }


    public int getPageSize() {
        return mPageSize;
    }

    public void setPage(int page) {
        this.mPage = page;
    }


    public int getPage() {
        return mPage;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new VoiceSkinHandler();
    }

    @Override
    public String getPostContent() {
        // The values go out under the keys pgid, pagesize and page. A second, empty ProtocolParams
        // is passed as the other argument of packRequest.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("pgid", mPageId);
        params.addIntParam("pagesize", mPageSize);
        params.addIntParam("page", mPage);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        String result = mProtocol.packRequest(params, new ProtocolParams());
        return result;
    }
}
