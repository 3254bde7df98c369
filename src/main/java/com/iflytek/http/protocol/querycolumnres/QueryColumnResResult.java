/*
 * Holds the paged ring resource items of one column. size() treats a null list, left when the
 * response had no "wks" array, as 0.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;

public class QueryColumnResResult extends BasePageResult{

	private static final long serialVersionUID = 7134141740582271082L;
	
	public ArrayList<QueryRingResListResult.RingResItem> wks;
	
	public int size(){
		return wks!=null?wks.size():0;
	}
	
}
