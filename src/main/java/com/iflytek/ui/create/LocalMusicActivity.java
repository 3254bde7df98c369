/*
 * Activity that hosts LocalMusicFragment for picking a song, with the title taken from
 * create_work_select_song. Its right button is labelled 下一步, starts hidden, and forwards clicks to
 * the fragment.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.voiceshow.R;

public class LocalMusicActivity extends BaseDiyTitleFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightBtnVisible(false);
		mRightBtn.setBackgroundResource(R.drawable.transparent_background);
		mRightBtn.setText("下一步");
	}
	
	@Override
	protected BaseFragment getFragment(Intent intent) {
		LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
	}
	
	/**
	 * The cast requires mFragment to hold the fragment created in getFragment.
	 */
	@Override
	public void onClickRightBtn() {
	    ((LocalMusicFragment) mFragment).onClickRightBtn();
	}

	@Override
	public String getMenuTitle() {
		return getString(R.string.create_work_select_song);
	}
}
