/*
 * Hosts a rank top detail fragment: it copies the RankTop, the source page id and a "tag_loc"
 * string from the launching intent into the fragment's arguments, and passes key presses to the
 * fragment first.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;
import com.iflytek.utility.StringUtil;

public class RankTopDetailActivity extends BaseFragmentActivity {
    public static final String KEY_RANKTOP = "ranktop";
    public static final String KEY_FROM_PID = "from_pid";
    private RankTopDetailFragment mFragment = null;

    @Override
    protected BaseFragment getFragment(Intent intent) {
        mFragment = new RankTopDetailFragment();
        if (intent == null) {
            finish();
        }
        RankTop ranktop = (RankTop) intent.getSerializableExtra(KEY_RANKTOP);
        // Finish is requested when the entry is missing or StringUtil.isEmptyOrWhiteBlack accepts
        // its id.
        if (ranktop == null || StringUtil.isEmptyOrWhiteBlack(ranktop.id)) {
            finish();
        }
        String from_pid = intent.getStringExtra(KEY_FROM_PID);
        Bundle b = new Bundle();
        b.putSerializable(KEY_RANKTOP, ranktop);
        b.putString(KEY_FROM_PID, from_pid);
        // Copied under the same literal key, with no constant declared for it, so the reading side
        // has to use this exact string.
        b.putString("tag_loc", intent.getStringExtra("tag_loc"));
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's key result is discarded, and the superclass decides the return value.
        if (mFragment != null)
            mFragment.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
