/*
 * Holds a main-page reply: account info, several counters and a list of ring labels, plus a page
 * map that splits the labels into pages fitting a given width. getLabelPage and getLabelPageCount
 * read only that map, so doPage must run first; adding or removing labels does not recompute the
 * pages.
 */
package com.iflytek.http.protocol.querymainpage;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryMainPageResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	public AccountInfo mAccountInfo;
	public int mLike;
	public int mMake;
	public int mCheckPass;
	public int mChecking;
	public int mReject;
	public List<RingLabel> mLabels=new ArrayList<RingLabel>();
	/**
	 * Keys are page numbers written as decimal strings, counting up from 0.
	 */
	public Map<String, List<RingLabel>> mPageMap=new HashMap<String, List<RingLabel>>();
	public int mEnjoyMeCount;
	public int mShareCount;
	public int mDownloadCount;
	public boolean mIsEnjoyTA;
	public int mMyEnjoyUserCount;
	public void addLabel(RingLabel l)
	{
		mLabels.add(l);
	}
	public void addLabelPrev(RingLabel l)
	{
		mLabels.add(0, l);
	}
	/**
	 * Returns null instead of throwing when index lies outside the list.
	 */
	public RingLabel removeLabel(int index)
	{
		RingLabel mRet=null;
		try
		{
			mRet=mLabels.remove(index);
		}catch(IndexOutOfBoundsException e){
		}
		return mRet;
	}
	public boolean isLabelEmpty()
	{
		return mLabels.isEmpty();
	}
	public List<RingLabel> getLabelPage(int pageIndex)
	{
		String mAdd=String.valueOf(pageIndex);
		return this.mPageMap.get(mAdd);
	}
	/**
	 * 分页算法
	 * @param pageSize  页面宽度
	 * @param padding   标签最小宽度
	 * @param labelSize 每页最多标签数
	 * @param pt        画笔
	 */
	public void doPage(int pageSize,float padding,int labelSize,Paint pt)
	{
		// Each label's width is the sum of its glyph widths from the paint, raised to padding when
		// it is smaller.
		int mSize=this.mLabels.size();
		float[] mWs=new float[mSize];
		for(int i=0;i<mSize;i++)
		{
			String mS=this.mLabels.get(i).formatText().toString();
			float[] mFs=new float[mS.length()];
			pt.getTextWidths(mS, mFs);
			float mRetF=sum(mFs);
			if(mRetF<padding)
			{
				mRetF=padding;
			}
			mWs[i]=mRetF;
		}
		this.mPageMap.clear();
		float mSum=sum(mWs);
		// Everything fits on one page when the total width is at most pageSize and the count is at
		// most labelSize; that page is the label list itself, not a copy.
		if(mSum<=pageSize && mSize<(labelSize+1))
		{
			mPageMap.put("0", this.mLabels);
		}else{
			// Example: pageSize 300, padding 40, labelSize 3 and widths 100, 120, 90, 50 give a
			// limit of 260; 100 plus 120 fits, but adding 90 would reach 310, so page 0 holds two
			// labels and page 1 holds 90 and 50.
			int mPt=(int)(pageSize-padding);
			int mPage=0;
			float mCache=0;
			List<RingLabel> mRecord=new ArrayList<RingLabel>();
			for(int i=0;i<mSize;i++)
			{
				mCache+=mWs[i];
				mRecord.add(this.mLabels.get(i));
				if(i==(mSize-1))
				{
					//最后一页
					mPageMap.put(String.valueOf(mPage), mRecord);
					return;
				}
				float mNext=mWs[i+1];
				if((mCache+mNext)>mPt || mRecord.size()>=labelSize)
				{
					//分页
					mPageMap.put(String.valueOf(mPage), mRecord);
					mPage++;
					mCache=0;
					mRecord=new ArrayList<RingLabel>();
				}
			}
		}
	}
	private float sum(float[] fs)
	{
		float mRet=0;
		for(int i=0;i<fs.length;i++)
		{
			mRet+=fs[i];
		}
		return mRet;
	}
	public int getLabelPageCount()
	{
		return mPageMap.size();
	}
	/**
	 * <b>得到标签的index值，标签对应与list中的index值</b>
	 * </br><b>returns int 标签的index值，若为-1表示不存在这个对象</b>
	 */
	public int indexLabelOf(RingLabel r)
	{
		// Labels are matched by mId rather than identity, and null entries in the list are
		// skipped.
		if(r==null)
		{
			return -1;
		}
		String id=r.mId;
		if(id==null)
		{
			return -1;
		}
		for(int i=0;i<this.mLabels.size();i++)
		{
			RingLabel k=this.mLabels.get(i);
			if(k==null)
			{
				continue;
			}
			if(id.equals(k.mId))
			{
				return i;
			}			
		}
		return -1;
	}
}
