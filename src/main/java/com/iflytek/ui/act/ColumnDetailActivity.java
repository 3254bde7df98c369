/*
 * Hosts a column detail fragment: it reads a Column and a source page id from the launching
 * intent, copies both into the fragment's arguments under the same keys, and passes key presses to
 * the fragment before the base activity handles them.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;
import com.iflytek.utility.StringUtil;

public class ColumnDetailActivity extends BaseFragmentActivity {

    public static final String KEY_CAT = "category";
    public static final String KEY_FROM_PID = "from_pid";
    private ColumnDetailFragment mFragment = null;

    @Override
    protected BaseFragment getFragment(Intent intent) {
        mFragment = new ColumnDetailFragment();
        if (intent == null) {
            finish();
        }
        Column category = (Column) intent.getSerializableExtra(KEY_CAT);
        // Finish is requested when the column is missing or StringUtil.isEmptyOrWhiteBlack accepts
        // its id.
        if (category == null || StringUtil.isEmptyOrWhiteBlack(category.id)) {
            finish();
        }
        String from_pid = intent.getStringExtra(KEY_FROM_PID);
        Bundle b = new Bundle();
        b.putString(KEY_FROM_PID, from_pid);
        b.putSerializable(KEY_CAT, category);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first, but its result is dropped, and the return value always
        // comes from the superclass.
        if (mFragment != null)
            mFragment.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
