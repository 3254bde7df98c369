/*
 * Holds parsed record examples and splits them into display pages by the measured width of their
 * titles. addRecord keeps only records that have a non-empty title. doPage must run before the
 * page getters, because it fills mPageMap, whose keys are "0", "1" and so on. mCurExplePage is a
 * cursor shared by getExplePage, getNextExplePage and hasNextPageExple, and it starts at -1.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryRecordExamplesResult extends BaseResult {

	private static final long serialVersionUID = 6721329691583132423L;

	private ArrayList<Record> mRecordList = new ArrayList<Record>();
	
    /**
     * Maps each page index, as a decimal string, to the records on that page. It is cleared and
     * rebuilt on every doPage call.
     */
    public Map<String, ArrayList<Record>> mPageMap = new HashMap<String, ArrayList<Record>>();
	
	/**
	 * A value of -1 means no page has been selected yet.
	 */
	public int mCurExplePage = -1;
	
	public void addRecord(Record record) {
		if (record != null && StringUtil.isNotEmpty(record.mTitle)) {
			mRecordList.add(record);
		}
	}
	
	public ArrayList<Record> getList() {
		return mRecordList;
	}
	
	public int getSize() {
		return mRecordList.size();
	}
	
	public void doPage(int contentMaxWidth, int topOrBottomMaxWidth,
			int topOrBottomMaxNum, Paint exampleContentPt) {
    	int end = mRecordList.size();
    	
    	// Stores each title's pixel width under the given Paint, summed from its per-character
    	// widths. A null title is treated as empty and has width 0.
    	float[] tempwidth = new float[end];
    	for (int i = 0; i < end; i++) {
    		String content = mRecordList.get(i).mTitle;
    		
    		if (content == null) {
    			content = "";
    		}
    		
    		float[] width = new float[content.length()];
        	exampleContentPt.getTextWidths(content, width);
        	
        	tempwidth[i] = sum(width);
    	}
    	
    	
		mPageMap.clear();
		// When the total width fits within contentMaxWidth and there are fewer records than
		// topOrBottomMaxNum, page "0" is mRecordList itself, not a copy. For example, widths 40,
		// 50 and 60 with a maximum width of 200 and a maximum count of 5 give that single page.
		if (sum(tempwidth) <= contentMaxWidth && end < topOrBottomMaxNum) {
	    	mPageMap.put("0", mRecordList);
	    	return;
	    }
		
		int page = 0;
	    float fheight = 0;
	    ArrayList<Record> tempList = new ArrayList<Record>();
	    
	    // Otherwise a page closes when it holds topOrBottomMaxNum records or when the next title
	    // would push the running width past contentMaxWidth. With widths 80, 80 and 80, a maximum
	    // width of 200 and a maximum count of 5, the running width is 160 after record 1, and
	    // adding 80 gives 240. Page 0 then holds records 0 and 1, and page 1 holds record 2.
	    for (int i = 0; i < end; i++) {
	    	fheight += tempwidth[i];
	    	
	    	tempList.add(mRecordList.get(i));
	    	if (tempList.size() == topOrBottomMaxNum) {
	    		mPageMap.put(String.valueOf(page), tempList);
	    		page++;
	    		tempList = new ArrayList<Record>();
	    		fheight = 0;
	    	}
	    	
	    	if (i == end - 1) {
	    		// The last partial page is stored here. An empty list left by a count-based split
	    		// is not stored.
	    		if (tempList != null && tempList.size() > 0) {
	    			mPageMap.put(String.valueOf(page), tempList);
	    		}
	    		
	    		break;
	    	}
	    	
	  		if (fheight + tempwidth[i+1] > contentMaxWidth) {
	  			mPageMap.put(String.valueOf(page), tempList);
	  			page++;
	  			tempList = new ArrayList<Record>();
	  			fheight = 0;
	    	}
	    }
	}
	private float sum(float[] seq){
		float ret=0;
		for(int i=0;i<seq.length;i++){
			ret+=seq[i];
		}
		return ret;
	}
    
	public List<Record> getExplePage(int page) {
		mCurExplePage = page;
    	
    	// An index at or past the page count returns null but still moves the cursor. A negative
    	// index matches no key and also yields null.
    	if (mCurExplePage >= getExplePageCount()) {
    		return null;
    	}
    	
    	String pageKey = String.valueOf(page);
    
    	return mPageMap.get(pageKey);
	}
	
    /**
     * With no pages, count minus 1 is -1, which equals the initial cursor, so this reports false
     * before doPage has run.
     */
    public boolean hasNextPageExple() {
    	return mCurExplePage != getExplePageCount() - 1;
    }
	
	public List<Record> getNextExplePage() {
		// Moves from the last page back to page 0, and from the initial -1 forward to page 0. For
		// example, with three pages and the cursor on 2, this returns page 0.
		if (mCurExplePage == getExplePageCount() - 1) {
    		mCurExplePage = 0;
    	} else {
    		mCurExplePage++;
    	}
		
		String pageKey = String.valueOf(mCurExplePage);
		
		return mPageMap.get(pageKey);
	}
	
	public void setCurExplePage(int page) {
		mCurExplePage = page;
	}
	
	public int getCurExplePage() {
		return mCurExplePage;
	}
	
	public int getCurExplePageSize() {
		// getExplePage stores the same cursor value again while fetching the list.
		List<Record> tempList = getExplePage(mCurExplePage);
		
		return tempList.size();
	}
	
	public int getExplePageCount() {
    	return mPageMap.size();
	}
}
