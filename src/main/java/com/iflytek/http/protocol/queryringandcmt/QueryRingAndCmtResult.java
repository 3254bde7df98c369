/*
 * Holds the ring-and-comment query response: status and paging fields from BasePageResult, plus
 * one ring item, its author and its comments, all filled by QueryRingAndCmtParser.
 */
package com.iflytek.http.protocol.queryringandcmt;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.List;

public class QueryRingAndCmtResult extends BasePageResult {

	private static final long serialVersionUID = 1L;
	
	public QueryRingResListResult.RingResItem mRingResItem;
	public AuthorItem mAuthor;

	/**
	 * Starts empty, so a response without comments still gives callers a list.
	 */
	public List<CommentItem> mCommentList = new ArrayList<CommentItem>();

	/**
	 * 评论个数
	 * @return
	 */
	public int commentSize(){
		// Because the field is public and may be set to null, this returns 0 in that case.
		return mCommentList != null ? mCommentList.size() : 0;
	}
	
	
}
