/*
 * Screen that shows a GoldCoinEntity built from the amount passed in the launching intent. The
 * right-hand title buttons are hidden, and page tracking starts in onResume and ends in onPause.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.GoldCoinEntity;

public class GoldCoinActivity extends BasePH20Activity {

    public static final String KEY_AMOUNT = "amount";

    @Override
    protected BaseViewEntity initViewEntity() {
        Intent i = getIntent();
        // This is null when the intent has no amount extra, and it is passed to the entity
        // unchanged.
        String amount = i.getStringExtra(KEY_AMOUNT);
        GoldCoinEntity entity = new GoldCoinEntity(this, getApplication(),
                this, amount);
        return entity;
    }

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
