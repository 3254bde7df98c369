/*
 * Holds the ring items of one album page, or of several pages merged together, and gives
 * bounds-checked access to them.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.List;

public class QueryAlbumResResult extends BasePageResult
{
	public List<QueryRingResListResult.RingResItem> mRingList;
	
	/**
	 * Returns null instead of throwing for a null list or any position outside 0..size()-1; for
	 * example, with three items, position 3 gives null.
	 */
	public QueryRingResListResult.RingResItem getItem(int position)
	{
		if (mRingList != null && position >= 0 && position < mRingList.size())
		{
			return mRingList.get(position);
		}
		
		return null;
	}
	
	/**
	 * A null list counts as empty, so callers can loop up to size() without a null check.
	 */
	public int size()
	{
		return mRingList == null ? 0 : mRingList.size();
	}
	
	@Override
    public void merge(BasePageResult newResult)
	{
	    // The base class merges the paging fields first. Only a QueryAlbumResResult adds items,
	    // and addAll shares its item objects rather than copying them.
	    super.merge(newResult);
	    
	    if (newResult != null && newResult instanceof QueryAlbumResResult)
	    {
	        QueryAlbumResResult otherResult = (QueryAlbumResResult) newResult;
	        // Appending skips a null other list and creates this list when needed; a page parsed
	        // without "albumres" leaves its list null.
	        if (otherResult.mRingList != null)
	        {
	            if (mRingList == null)
	            {
	                mRingList = new ArrayList<QueryRingResListResult.RingResItem>();
	            }
	            mRingList.addAll(otherResult.mRingList);
	        }
	    }
	}
}
