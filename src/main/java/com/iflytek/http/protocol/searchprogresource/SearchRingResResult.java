/*
 * Holds one page of search results as two lists: exact matches and related recommendations. It
 * also keeps the match count, the search keyword and a flag for label-type responses. getResList
 * builds a fresh list with the matches first and the related items after them. mergeResult adds
 * another page's paging through the base class, then appends that page's two lists.
 */
package com.iflytek.http.protocol.searchprogresource;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import java.util.ArrayList;
import java.util.List;

public class SearchRingResResult extends BasePageResult {
	// 精确结果
	private ArrayList<RingResItem> mRingResList = new ArrayList<RingResItem>();
	// [范围]相关推荐
	private ArrayList<RingResItem> mRelateList = new ArrayList<RingResItem>();
	// 匹配结果个数
	private int mMatchCount;
	// 搜索关键字
	private String mKeyWord;
	// 是否是标签接口类型的返回数据
	private boolean mIsLabel = false;
	
	public void setIsLabelResult(boolean isLabel){
		mIsLabel = isLabel;
	}
	
	public boolean isLabelResult(){
		return mIsLabel;
	}
	
	/**
	 * Integer.parseInt throws on null, empty or non-numeric text. The catch turns any of these
	 * into 0.
	 */
	public void setMatchCount(String count) {
		try {
			mMatchCount = Integer.parseInt(count);
		} catch (Exception e) {
			mMatchCount = 0;
		}
	}

	public int getMatchCount() {
		return mMatchCount;
	}

	public void setKeyWord(String keyword) {
		mKeyWord = keyword;
	}

	public String getKeyWord() {
		return mKeyWord;
	}

	public void addMatchItem(RingResItem item) {
		mRingResList.add(item);
	}

	public int getMatchSize() {
		return mRingResList.size();
	}

	/**
	 * Returns the live list, so a caller that changes it changes this result as well.
	 */
	public ArrayList<RingResItem> getMatchList() {
		return mRingResList;
	}
	
	public List<RingResItem> getResList(){
		List<RingResItem> resList = new ArrayList<RingResItem>();
		resList.addAll(mRingResList);
		resList.addAll(mRelateList);
		return resList;
	}

	/**
	 * Appends to the related items already held instead of replacing them.
	 */
	public void setRelateList(ArrayList<RingResItem> list) {
		mRelateList.addAll(list);
	}

	public void addRelateItem(RingResItem item) {
		mRelateList.add(item);
	}

	public int getRelateSize() {
		return mRelateList.size();
	}

	/**
	 * Counts the total items that were not exact matches. For example, a total of 50 with a match
	 * count of 12 gives 38.
	 */
	public int getRelateTotalCount() {
		int leftCount = getTotal() - mMatchCount;
		return leftCount;
	}

	public ArrayList<RingResItem> getRelateList() {
		return mRelateList;
	}
	
	public void mergeResult(SearchRingResResult newResult) {
		super.merge(newResult);
		mRingResList.addAll(newResult.mRingResList);
		mRelateList.addAll(newResult.mRelateList);
	}

}
