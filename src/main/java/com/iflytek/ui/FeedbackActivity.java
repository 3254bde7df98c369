package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.FeedBackFragment;

/**
 * 意见反馈页面：承载 {@link FeedBackFragment}
 */
public class FeedbackActivity extends BaseFragmentActivity {

    /**
     * Returns a new fragment each time and does not read the intent.
     */
    @Override
    protected BaseFragment getFragment(Intent intent) {
        return new FeedBackFragment();
    }
}
