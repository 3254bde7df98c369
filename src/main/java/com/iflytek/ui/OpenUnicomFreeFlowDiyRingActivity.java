/*
 * Hosts the free-flow opening view entity inside the BasePH20Activity frame and hides the frame's
 * right-side buttons after creation. It pairs the page start and end calls in onResume and
 * onPause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.OpenUnicomFreeFlowDiyRingViewEntity;

public class OpenUnicomFreeFlowDiyRingActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new OpenUnicomFreeFlowDiyRingViewEntity(this, MyApplication.getInstance(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideRightBtns();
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
