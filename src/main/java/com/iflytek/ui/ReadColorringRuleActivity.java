/*
 * Shows a web page titled "常见问题" whose URL comes from the usually_qustion string resource, inside
 * the BasePH20Activity frame with its right-side buttons hidden. It pairs page start and end calls
 * in onResume and onPause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;
import com.iflytek.voiceshow.R;

public class ReadColorringRuleActivity extends BasePH20Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
	
	@Override
	protected BaseViewEntity initViewEntity() {
		String url = getResources().getString(R.string.usually_qustion);
		return new WebViewEntity(this, getApplication(), this, url, "常见问题");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

}
