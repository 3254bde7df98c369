package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * Hot words for voice search and the tips shown under the search box.
 */
public class SearchTipResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start as null, so test for null before use.
	 */
	public ArrayList<String> mVoiceHotKeys;
	public ArrayList<String> mVoiceTips;
}
