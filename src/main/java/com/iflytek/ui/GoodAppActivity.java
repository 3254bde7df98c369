/*
 * Screen whose content comes from a GoodAppViewEntity built in initViewEntity. It hides the
 * title's right buttons after creation and brackets each visible period with
 * flowerCollectorPageStart in onResume and flowerCollectorPageEnd in onPause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.GoodAppViewEntity;

public class GoodAppActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new GoodAppViewEntity(this, getApplication(), this);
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
