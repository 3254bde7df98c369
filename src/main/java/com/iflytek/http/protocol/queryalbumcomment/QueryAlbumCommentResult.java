/*
 * Holds one or more merged pages of album comments and gives index-checked access to them.
 * getHeight estimates the pixel height the whole comment list needs.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import android.content.Context;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryAlbumCommentResult extends BasePageResult {
	
	public List<CommentItem> mCommentList = new ArrayList<CommentItem>();
	
	public int size() {
		
		return (mCommentList != null ? mCommentList.size() : 0);
	}
	
	public CommentItem getItem(int position) {
		if (mCommentList != null && position >= 0 && position < mCommentList.size()) {
			return mCommentList.get(position);
		}
		
		return null;
	}
	
	/**
	 * Inserts at the given position. An index outside 0..size makes List.add throw
	 * IndexOutOfBoundsException, and false is returned only when the list is null.
	 */
	public boolean addItem(int position, CommentItem item) {
		boolean isSuccess = false;
		
		if (mCommentList != null) {
			mCommentList.add(position, item);
			isSuccess = true;
		}
		
		return isSuccess;
	} 
	
	/**
	 * After the base class merges its paging fields, the other page's comments are appended to the
	 * end of this list. Results of any other type get only the base merge.
	 */
	@Override
	public void merge(BasePageResult baseResult) {
		super.merge(baseResult);
		
		if (baseResult != null && mCommentList != null 
				&& baseResult instanceof QueryAlbumCommentResult) {
			QueryAlbumCommentResult result = (QueryAlbumCommentResult) baseResult;
			mCommentList.addAll(result.mCommentList);
		}
	}
	
	/**
	 * Each comment counts 65dp, or 140dp when it has a small image url or a ring item, plus 22dp
	 * per reply row. With all replies shown, it uses the full result's size plus one extra row;
	 * otherwise it uses the preview list's size. For example, an image comment with 2 preview
	 * replies adds 140 + 2*22 = 184dp, and one more 65dp row is added at the end. Each constant is
	 * converted to pixels once with DisplayUtil.dip2px.
	 */
	public int getHeight(Context ctx) {
		int height = 0;
		final int DEFAULT_HEIGHT = DisplayUtil.dip2px(65.0F, ctx);
		final int BG_HEIGHT = DisplayUtil.dip2px(140.0F, ctx);
		final int REPLAY_HEIGHT = DisplayUtil.dip2px(22.0F, ctx);
		
		for (CommentItem item : mCommentList) {
			int itemHeight = 0;
			if (StringUtil.isEmptyOrWhiteBlack(item.mSImgUrl) 
					&& item.mRingItem == null) {
				itemHeight += DEFAULT_HEIGHT;
			} else {
				itemHeight += BG_HEIGHT;
			}
			//计算回复高度
			if (item.mShowAllRecom && item.mRecomResult != null) {
				itemHeight += REPLAY_HEIGHT * (item.mRecomResult.size() + 1);
			} else if (item.mRecomList != null) {
				itemHeight += REPLAY_HEIGHT * item.mRecomList.size();
			}
			height += itemHeight;
		}
		
		//刷新后加载数据的高度
		height += DEFAULT_HEIGHT;
		
		return height;
	}
}
