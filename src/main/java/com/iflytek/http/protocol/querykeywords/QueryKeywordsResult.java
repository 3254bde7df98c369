/*
 * Holds the keyword list of a paged hot-keywords reply on top of the shared paging fields.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QueryKeywordsResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	private List<String> mWordList;

	public QueryKeywordsResult() {
		super();
		mWordList = new ArrayList<String>();
	}

	public void addWord(String word) {
		// Null or whitespace-only words are ignored, so every stored word has visible text; a
		// stored word keeps its original surrounding spaces.
		if (word == null || "".equals(word.trim())) {
			return;
		}
		mWordList.add(word);
	}

	public boolean isEmpty() {
		return mWordList.isEmpty();
	}

	public int size() {
		return mWordList.size();
	}

	public List<String> getList() {
		return mWordList;
	}

}
