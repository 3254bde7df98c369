/*
 * Shows ring search results: initViewEntity takes the search key from a serialized extra, then
 * from the intent URI, then from a serialized voice search result, and returns no view entity when
 * none gives a key. The SearchResultViewEntity it builds is kept so the back button can stop
 * playback first. Tapping the right navigation button reports a search analytics event, but only
 * once a search result is stored, and marks whether the keyword matches a cached hot keyword.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SearchResultViewEntity;
import com.iflytek.utility.StringUtil;

import java.util.List;

/**
 * 搜索结果Activity
 * 
 */
public class SearchResultActivity extends BasePH20Activity {

    /**
     * 搜索关键字
     */
    public static final String KEY_SEATCHKEY = "search_key";
    /**
     * Extra holding one of the KEY_FROM_* values below; initViewEntity passes it to the view
     * entity and uses KEY_FROM_INPUT when it is absent.
     */
    public static final String KEY_FROM_TYPE = "from_type";
    public static final int KEY_FROM_HOT = 0;
    public static final int KEY_FROM_INPUT = 1;
    public static final int KEY_FROM_LENOVO = 2;
    public static final int KEY_FROM_RINGLABEL = 3;

    /**
     * Boolean extra; when true, the title bar shows a share text button instead of the right
     * navigation button.
     */
    public static final String KEY_IS_VOICE = "key_is_voice";
    public static final String KEY_VOICE_SEARCH_RESULT = "keyvoicesearchresult";

    /**
     * 是否是语音搜索
     */
    private boolean mIsVoiceSearch = false;

    private String mKeyWord;
    private QueryKeywordsResult mKeyWordsResult;

    /**
     * 搜索结果分析数据
     */
    private SearchRingAndSuitResult mSearchResult;

    /**
     * 分析打点
     * 
     * @param item
     * @param operationType
     * @param operationID
     */
    private void analyseRingEvent(QueryRingResListResult.RingResItem item, String operationType, int operationID) {
        // Without a stored search result, no event is sent.
        if (null == mSearchResult) {
            return;
        }
        AnalyseEventPlatformManager
                .getInstance()
                .addSearchEvent(mSearchResult, wordFrom(), isHotKey(mKeyWord) ? "1" : "0",
                        item, String.valueOf(operationID), operationType);
    }
    @Override
    public void onRightNav() {
        super.onRightNav();
        // Reports the right navigation action with no ring item and operation id 0.
        analyseRingEvent(null,"30",0);
    }
    /**
     * 是否是热词搜索
      * @param key
     * @return
     */
    private boolean isHotKey(String key) {
        if (StringUtil.isEmptyOrWhiteBlack(key)) {
            return false;
        }

        // Loads the keyword list from the permanent cache on first use and keeps it; if the cache
        // returns null, the next call tries again.
        if (mKeyWordsResult == null) {
            mKeyWordsResult = CacheForEverHelper.getKeywordsResultFromCache();
        }
        if (mKeyWordsResult == null || mKeyWordsResult.isEmpty()) {
            return false;
        }

        List<String> hostPool = mKeyWordsResult.getList();
        // Matching ignores case, so "Hello" counts as hot when the cached list holds "hello".
        for (String hostKey : hostPool) {
            if (key.equalsIgnoreCase(hostKey)) {
               return true;
            }
        }

        return false;

    }

    /**
     * 搜索来源
     * 
     * @return
     */
    private String wordFrom() {
        return "1";
    }

    @Override
    protected BaseViewEntity initViewEntity() {
        Intent intent = getIntent();
        SearchKey key = (SearchKey) intent.getSerializableExtra(KEY_SEATCHKEY);

        if (key == null) {
            // The URL keyword is parsed only when no SearchKey extra is present, and a non-empty
            // keyword from the URI builds the key.
            String demoKey = parseKeyWordFromUrl(intent.getData());
            if (StringUtil.isNotEmpty(demoKey)) {
                key = new SearchKey(demoKey);
            }
        } 
        // A failing read or cast of the voice result extra aborts the screen setup with a null
        // entity.
        SearchRingAndSuitResult voiceSearchResult = null;
        try {
            voiceSearchResult = (SearchRingAndSuitResult) intent.getSerializableExtra(KEY_VOICE_SEARCH_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Last fallback: the key is built from the voice result's keyword, singer and song.
        if (key == null) {
            if (voiceSearchResult != null && voiceSearchResult instanceof SearchRingAndSuitResult) {
                key =   new SearchKey(voiceSearchResult.mKeyWord,voiceSearchResult.mSinger,voiceSearchResult.mSong);
            } else {
                return null;
            }
        }
        mIsVoiceSearch = intent.getBooleanExtra(KEY_IS_VOICE, false);
        // Voice search replaces the right navigation button with a 14sp text button; otherwise all
        // right buttons are hidden.
        if (mIsVoiceSearch) {
            mDiyView.setVisibility(View.VISIBLE);
            mRightNavBtn.setVisibility(View.GONE);
            mDiyView.setText("分享");
            mDiyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        } else {
            hideRightBtns();
        }
        int from = intent.getIntExtra(KEY_FROM_TYPE, KEY_FROM_INPUT);
        mSearchEntity = new SearchResultViewEntity(this, getApplication(), this, key, from,voiceSearchResult);
      
       
        return mSearchEntity;
    }

    /**
     * 从url里面解析搜索关键字
     * 
     * @param uri
     * @return
     */
    private String parseKeyWordFromUrl(Uri uri) {
        if (uri == null) {
            return null;
        }

        String keyWord = uri.getQueryParameter("key");

        if (StringUtil.isEmptyOrWhiteBlack(keyWord)) {
            String intentStringStart = uri.getScheme() + "://";
            String intentString = uri.toString();
            keyWord = intentString.substring(intentStringStart.length());
            intentString = intentStringStart + "query" + "?" + keyWord;

            Uri newUri = Uri.parse(intentString);
            keyWord = newUri.getQueryParameter("key");
        }

        return keyWord;
    }

    @Override
    protected String getScene() {
        return BizScene.getSearchScene();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and is ended in onPause, so each visible period is counted once.
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onBackBtnClick() {
        // Playback is stopped before leaving; the entity is null when initViewEntity found no key.
        if (mSearchEntity != null) {
            mSearchEntity.stopPlay();
        }
        super.onBackBtnClick();

    }

    /**
     * Set only by initViewEntity.
     */
    private SearchResultViewEntity mSearchEntity;
}
