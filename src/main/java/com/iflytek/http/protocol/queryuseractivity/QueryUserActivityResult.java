package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.utility.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryUserActivityResult extends BasePageResult {

	private static final long serialVersionUID = 1L;
	private List<FriendsDymInfo> mDymList;
	//下载数
	private int mDownloadCount;
	//赞赏数
	private int mEnjoyCount;
	public QueryUserActivityResult () {
		super();
		mDymList = new ArrayList<FriendsDymInfo>();
	}
	
	public void setDownloadCount(String count) {
		this.mDownloadCount = NumberUtil.parseInt(count, 0);
	}
	public int getDownloadCount() {
		return mDownloadCount;
	}
	public void setEnjoyCount (String count) {
		this.mEnjoyCount = NumberUtil.parseInt(count);
	}
	public int getEnjoyCount () {
		return mEnjoyCount;
	}
	
	public void addItem(FriendsDymInfo dymInfo) {
		mDymList.add(dymInfo);
	}
	
	public int size () {
		return this.mDymList.size();
	}
	
	public boolean isEmpty () {
		return this.mDymList.isEmpty();
	}
	
	public List<FriendsDymInfo> getDymList () {
		return mDymList;
	}
	
	public FriendsDymInfo getItem (int index) {
		if (index < 0 || index >= size()) {
			return null;
		}
		return this.mDymList.get(index);
	}
	
	public void mergeInfo (QueryUserActivityResult result) {
		if (result == null || result.getPageIndex() == this.getPageIndex()) {
			return;
		}
		
		super.merge(result);
		this.mDymList.addAll(result.getDymList());
	}
}
