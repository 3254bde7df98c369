/*
 * Holds a parsed ring-with-link response: paging and status from the base class, plus the main
 * ring, its author, its comments and its related rings. The lists start empty. The parser may
 * replace them, and callers may set them to null, so the size helpers check for null.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.List;

/**
 *彩铃资源关联结果，封装了查询结果，涵盖彩铃，作家，评论和相关作品信息
 *
 */
public class QueryRingWithLinkResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	//评论列表
	public List<CommentItem> mCommentList = new ArrayList<CommentItem>();
	//推荐的彩铃列表
	public List<QueryRingResListResult.RingResItem> mRecomList = new ArrayList<QueryRingResListResult.RingResItem>();
	//作者信息
	public AuthorItem mAuthor;
	//彩铃信息
	public QueryRingResListResult.RingResItem mRingResItem;
	
	/**
	 * Returns 0 when the list is null instead of throwing, so callers can size views before
	 * checking the list.
	 */
	public int commentSize() {
		return mCommentList != null ? mCommentList.size() : 0;
	}
	
	/**
	 * Same null rule as commentSize, applied to the recommended ring list.
	 */
	public int recomRingSize() {
		return mRecomList != null ? mRecomList.size() : 0;
	}
}
