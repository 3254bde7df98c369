package com.iflytek.mine;

import android.content.Intent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.MineTabFragment;

/**
 * Left only for MineListsTest, which still hosts the mine tab itself; the mine tab's test is now
 * com.iflytek.ui.MineTabTest, through the home. Goes once MineListsTest reaches the tab the same way.
 */
public class MineTabTest {

    public static class MineHost extends BaseFragmentActivity {
        @Override
        protected BaseFragment getFragment(Intent intent) {
            return new MineTabFragment();
        }

        void switchIn() {
            mFragment.handleInitLogic();
            mFragment.onPageStart();
        }
    }
}
