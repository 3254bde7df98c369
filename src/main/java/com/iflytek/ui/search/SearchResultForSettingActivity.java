/*
 * Hosts a SearchResultFragment whose arguments are the bundle stored under
 * SEATCH_RESULT_FOR_SETTING_BUNDLE; with no intent or no bundle, the activity finishes and
 * supplies no fragment.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 搜索结果Activity
 */
public class SearchResultForSettingActivity extends BaseTitleFragmentActivity {

    public static final String SEATCH_RESULT_FOR_SETTING_BUNDLE = "search_result_for_setting_bundle";

    @Override
    protected BaseFragment getFragment(Intent intent) {
        SearchResultFragment fragment = new SearchResultFragment();
        // The fragment is already created here, but it is returned only when a bundle is present.
        if (intent == null) {
            finish();
            return null;
        }
        Bundle params = intent.getBundleExtra(SEATCH_RESULT_FOR_SETTING_BUNDLE);
        if (params == null) {
            finish();
            return null;
        } else {
            fragment.setArguments(params);
        }
        return fragment;
    }

    @Override
    public String getMenuTitle() {
        return "搜索结果";
    }
}
