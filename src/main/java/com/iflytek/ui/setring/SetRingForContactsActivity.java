/*
 * Shows a per-contact ring setting screen whose content is a SetRingForCantactsEntity built from a
 * default ring passed as a serialized AudioInfo. With no launching intent the screen finishes and
 * hands the base class a null entity. Page start and end are reported on resume and pause.
 */
package com.iflytek.ui.setring;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SetRingForCantactsEntity;
import com.iflytek.utility.AudioInfo;

public class SetRingForContactsActivity extends BasePH20Activity
{
    
    public static final String KEY_DEFAULT_RING = "key_default_ring";
    
    /*
     * (non-Javadoc)
     * @see com.iflytek.ui.BasePH20Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideRightBtns();
    }
    
    /*
     * (non-Javadoc)
     * @see com.iflytek.ui.BasePH20Activity#initViewEntity()
     */
    @Override
    protected BaseViewEntity initViewEntity()
    {
        BaseViewEntity ve = null;
        Intent intent = getIntent();
        if (intent == null)
        {
            // finish only asks for the screen to close, so null is still returned to the base
            // class after it.
            finish();
        }
        else
        {
            // A missing KEY_DEFAULT_RING extra gives a null audio, which is still passed on to the
            // entity.
            AudioInfo audio = (AudioInfo) intent.getSerializableExtra(KEY_DEFAULT_RING);
            ve = new SetRingForCantactsEntity(this, getApplication(), this, audio);
        }
        
        return ve;
    }
    
    /*
     * (non-Javadoc)
     * @see com.iflytek.ui.BasePH20Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        flowerCollectorPageStart();
    }
    
    /*
     * (non-Javadoc)
     * @see com.iflytek.ui.BasePH20Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }
    
}
