package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * Words matching what the user typed: the keyword they were found for, each match, and the
 * display text of each match in the same order.
 */
public class QuerySearchMatchWordResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mKeyWord;
	public ArrayList<SearchKey> mTipWordsList = new ArrayList<SearchKey>();
	/**
	 * Each entry is meant to line up with mTipWordsList by index. isEmpty looks only at
	 * mTipWordsList.
	 */
	public ArrayList<String> mKeyWordList = new ArrayList<String>();

	public boolean isEmpty() {
		return mTipWordsList.isEmpty();
	}
}
