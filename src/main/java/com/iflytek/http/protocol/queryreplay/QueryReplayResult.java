/*
 * Holds a page of ReComment replies on top of BasePageResult's paging fields. mRecommentList
 * starts null: addItem does nothing until a parser assigns the list, size() counts a null list as
 * 0, and get returns null for an out-of-range position.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

import java.util.List;

public class QueryReplayResult extends BasePageResult {

	private static final long serialVersionUID = 1L;
	
	public List<ReComment> mRecommentList;
	
	public int size() {
		return mRecommentList != null ? mRecommentList.size() : 0;
	}
	
	public ReComment get(int pos) {
		if (mRecommentList != null && pos >= 0 && pos < mRecommentList.size()) {
			return mRecommentList.get(pos);
		}
		return null;
	}
	
	public void addItem(ReComment rec) {
		if (mRecommentList != null) {
			mRecommentList.add(rec);
		}
	}
	
	@Override
	public void merge(BasePageResult result) {
		super.merge(result);
		
		if (result instanceof QueryReplayResult) {
			QueryReplayResult r = (QueryReplayResult)result;
			// Replies are appended only when both lists exist and the incoming list is not empty.
			// A result of another type gets only the base merge.
			if (r.mRecommentList != null && r.mRecommentList.size() > 0 &&
					this.mRecommentList != null) {
				this.mRecommentList.addAll(r.mRecommentList);
			}
		}
		
	}
	

}
