/*
 * Holds one search result with its hot-keyword flag, list position and key string, converting the
 * position to text with String.valueOf.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;

public class SearchStatData {
    public SearchRingAndSuitResult mSearchResult;
    public String mIsHot;
    public String mPosition;
    public String mKeyC;
    public SearchStatData(SearchRingAndSuitResult searchResult, String isHotKeyWord, int position, String keyc){
        mSearchResult = searchResult;
        mIsHot = isHotKeyWord;
        mPosition = String.valueOf(position);
        mKeyC = keyc;
    }
}
