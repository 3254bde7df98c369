/*
 * Paging fields from BasePageResult plus the parsed album; addRingList appends rings from later
 * pages onto that album's list.
 */
package com.iflytek.http.protocol.queryalbum;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.List;

public class QueryAlbumResult extends BasePageResult
{
    public AlbumItem mAlbumItem;
    
    public QueryAlbumResult()
    {
        super();
    }
    
    public void addRingList(List<QueryRingResListResult.RingResItem> ringResItemList)
    {
        // A null or empty list, a null album, or an album without a ring list makes the call a
        // no-op; the list is never created here.
        if(ringResItemList != null && ringResItemList.size() > 0)
        {
            if(mAlbumItem != null && mAlbumItem.mRingList != null)
            {
                mAlbumItem.mRingList.addAll(ringResItemList);
            }
        }
    }
}
