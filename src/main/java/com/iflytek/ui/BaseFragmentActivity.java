package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.voiceshow.R;

/**
 * Screen that shows one BaseFragment, made by getFragment from the starting intent, in the
 * fragment_container of its layout. Keys go to the fragment first.
 */
public abstract class BaseFragmentActivity extends AnimationActivity {

    protected BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the transaction below needs
        // R.id.fragment_container in it.
        setContentView(getLayoutID());
        BaseFragment fragment = getFragment(getIntent());
        // A null fragment leaves the container empty and mFragment null, so keys go only to the
        // activity.
        if (fragment != null) {
            mFragment = fragment;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            // Allowing state loss lets the commit go through after the state was saved, but such a
            // commit can be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    protected int getLayoutID() {
        return R.layout.fragment_activity;
    }

    /**
     * @return the fragment to show, or null when the screen closes instead
     */
    protected abstract BaseFragment getFragment(Intent intent);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment != null && mFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
