/*
 * Screen whose content is a KuRingRecommendEntity built in initViewEntity, with the base
 * activity's page-start and page-end reporting paired in onResume and onPause.
 */
package com.iflytek.ui;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.KuRingRecommendEntity;

public class KuRingRecommendActivity extends BasePH20Activity {

	
	@Override
	protected BaseViewEntity initViewEntity() {
        return new KuRingRecommendEntity(KuRingRecommendActivity.this,
                MyApplication.getInstance(), this);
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
