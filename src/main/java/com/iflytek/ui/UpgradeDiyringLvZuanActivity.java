/*
 * Screen that only hosts an UpgradeDiyringLvzuanEntity, hides the right title buttons, and reports
 * page start and end to the statistics hooks on resume and pause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UpgradeDiyringLvzuanEntity;

public class UpgradeDiyringLvZuanActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new UpgradeDiyringLvzuanEntity(this, MyApplication.getInstance(),this);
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
