/*
 * Holds one page of a combined search for ring items and suit items, each kept in its own list.
 * Parsing code fills the lists through the add methods and sets the counts and echoed query fields
 * directly. Callers then use isKeyWord or isSameKeyStr to check that a response belongs to the
 * query they sent, and use hasMore to decide whether to ask for another page.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能说明: 彩铃库查询彩铃和套装彩铃searchringandsuit返回结果 <br>
 */
public class SearchRingAndSuitResult extends BasePageResult {

    private static final long serialVersionUID = -7411058955504407249L;
	
	/**
	 * mSuitCount is subtracted from the total in hasMore, so only the ring part of the total is
	 * compared with what has been loaded.
	 */
	public int mRingCount;
	public int mSuitCount;
	
	public String mVssid;
	public String mSearchSid;
	public String mSearchType;
	public String mVslog;
	/**
	 * Both lists start empty and non-null, so the add methods need no null check; the null checks
	 * in ringSize and suitSize only matter if the public field is reassigned.
	 */
	public List<QueryRingResListResult.RingResItem> mRingList = new ArrayList<QueryRingResListResult.RingResItem>();
	public List<SuitItem> mSuitList = new ArrayList<SuitItem>();
	public String mKeyStr;// 该请求请求键值
	// 服务端返回结果，用于确认是否同一个查询条件
	public String mKeyWord;
	
	public String mSinger; 	// 歌手名字
	public String mSong; 	//歌曲名字
	public String mFine;	//精彩片段 
	
	public int getRingListSize(){
		return mRingList.size();
	}
	
	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
	}
	
	/**
	 * 判断服务器返回查询条件是否跟请求条件一样
	 */
	public boolean isKeyWord(String keyword, String singer, String song) {
				// All three parts must match according to StringUtil.isSameText; one mismatch,
				// such as a different singer, marks the response as belonging to another query.
				return StringUtil.isSameText(mKeyWord, keyword)
				   &&  StringUtil.isSameText(mSinger, singer)
				   &&  StringUtil.isSameText(mSong,   song);
	}
	
	/**
	 * 是否有相同的key（忽略大小写）
	 */
	public boolean isSameKeyStr(String key) {
		// If either key is null the result is false, even when both are null.
		if (key != null && mKeyStr != null) {
			return key.equalsIgnoreCase(mKeyStr);
		}
		return false;
	}
	
	/**
	 * 彩铃数量
	 */
	public int ringSize(){
		if(mRingList == null)
			return 0;
		return mRingList.size();
	}
	
	
	/**
	 * 套装彩铃数量
	 */
	public int suitSize(){
		if(mSuitList == null)
			return 0;
		return mSuitList.size();
	}
	
	public void addRing(QueryRingResListResult.RingResItem ring){
		mRingList.add(ring);
	}

	public void addSuit(SuitItem suitRing){
		mSuitList.add(suitRing);
	}

	/**
	 * ArrayList.addAll throws NullPointerException for a null list, so callers must pass an empty
	 * list rather than null.
	 */
	public void addRingList(List<QueryRingResListResult.RingResItem> ringList){
		mRingList.addAll(ringList);
	}
	
 	public void addSuitList(List<SuitItem> suitList){
		mSuitList.addAll(suitList);
	} 

 	
 	/** 
 	 * 查询彩铃库是否还有更多数据，查询到铃声列表数据，
 	 * */
	public boolean hasMore(int nowCount) {
		// When the base page check already reports more data, the local count is skipped.
		if (super.hasMore()) {
			return true;
		} else {
			// For example, a total of 30, mSuitCount 5 and nowCount 20 gives 25 > 20, so true;
			// with nowCount 25 it gives false.
			int count = this.getTotal() - mSuitCount;
			return count > nowCount ? true : false;
		}
	}


}
