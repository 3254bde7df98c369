/*
 * Activity that hosts LocalMusicEditFragment for audio clipping. The right button does nothing
 * here, and back presses go through the fragment's exit dialog.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;

public class LocalMusicEditActivity extends BaseDiyTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRightBtn.setText("下一步");
    }
    
    @Override
    protected BaseFragment getFragment(Intent intent) {
        // Stored in mFragment here so that onClickBack can cast it.
        mFragment = new LocalMusicEditFragment();
        return mFragment;
    }

    @Override
    public String getMenuTitle() {
        return "音频剪辑";
    }
    
    @Override
    public void onClickRightBtn() {
    }
    
    @Override
    public void onClickBack() {
        LocalMusicEditFragment fragment = (LocalMusicEditFragment) mFragment;
        // The activity finishes only when showExitDialog returns false; when it returns true, the
        // activity stays open.
        if (!fragment.showExitDialog()){
            finish();
        }
    }
}
