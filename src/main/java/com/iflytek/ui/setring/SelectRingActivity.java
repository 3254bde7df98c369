/*
 * Shows a ring selection screen for one of four setting types and can hand off to text search.
 * initViewEntity reads four query results, the set type and the contact from the launching intent,
 * keeping the type and contact in fields. goToSearchRing later forwards those two fields in a
 * nested bundle. When search comes back with RESULT_OK and data, that intent becomes this screen's
 * own result and the screen closes, so the caller gets search's result unchanged.
 */
package com.iflytek.ui.setring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SelectRingViewEntity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.voiceshow.R;

public class SelectRingActivity extends BasePH20Activity
{
    
    public static final String KEY_SET_TYPE = "type";
    
    public static final String KEY_LIKE_RESULT = "like";
    
    public static final String KEY_MAKE_RESULT = "make";
    
    public static final String KEY_DOWNLOAD_RESULT = "download";
    
    public static final String KEY_COLORRING_RESULT = "colorring";
    
    public static final String KEY_CONTACTS = "contact";
    
    /**
     * The four SETTYPE values are the only types for which initViewEntity builds an entity; any
     * other type, including the default of -1 when the extra is missing, yields null.
     */
    public static final int SETTYPE_COLORRING = 0;
    
    public static final int SETTYPE_RINGRING = 1;
    
    public static final int SETTYPE_ALARM = 2;
    
    public static final int SETTYPE_SMS = 3;
    
    /**
     * Stays -1 until initViewEntity reads the intent; goToSearchRing forwards whatever value it
     * holds at that point.
     */
    private int mSetType = -1;
    
    private ContactInfo mContactInfo = null;
    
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
     * @see com.iflytek.ui.BasePH20Activity#onClick(android.view.View)
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // mDiyView comes from the base class; a tap on it opens text search, and every click is
        // still passed to super first.
        if (view == mDiyView)
        {
            goToSearchRing();
        }
    }
    
    private void goToSearchRing()
    {
        Intent intent = new Intent(this, TextSearchActivity.class);
        // The keys written here reach the search fragment as its arguments, because
        // TextSearchActivity hands this nested bundle to setArguments.
        Bundle budle = new Bundle();
        intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, budle);
        budle.putBoolean("key_is_from_set_ringtone_search", true);
        budle.putSerializable("key_setting_contactinfo", mContactInfo);
        budle.putInt("key_settype", mSetType);
        // Request code 101 is the one onActivityResult matches to relay the search result.
        startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case 101:
                if (data != null)
                {
                    // The search result intent is relayed as is and finish returns it to whoever
                    // started this screen; RESULT_OK with null data leaves this screen open.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.iflytek.ui.BasePH20Activity#initViewEntity()
     */
    @Override
    protected BaseViewEntity initViewEntity()
    {
        Intent intent = getIntent();
        
        QueryUserActivityResult makeResult = (QueryUserActivityResult) intent.getSerializableExtra(KEY_MAKE_RESULT);
        QueryUserActivityResult downloadResult = (QueryUserActivityResult) intent.getSerializableExtra(KEY_DOWNLOAD_RESULT);
        QueryUserActivityResult likeResult = (QueryUserActivityResult) intent.getSerializableExtra(KEY_LIKE_RESULT);
        QueryUserActivityResult colorringResult = (QueryUserActivityResult) intent.getSerializableExtra(KEY_COLORRING_RESULT);
        mSetType = intent.getIntExtra(KEY_SET_TYPE, -1);
        mContactInfo = (ContactInfo) intent.getSerializableExtra(KEY_CONTACTS);
        
        BaseViewEntity ve = null;
        if (mSetType == SETTYPE_COLORRING || mSetType == SETTYPE_RINGRING || mSetType == SETTYPE_ALARM || mSetType == SETTYPE_SMS)
        {
            // Results that were not supplied in the intent arrive here as null.
            ve = new SelectRingViewEntity(this, getApplication(), this, mSetType, makeResult, likeResult, downloadResult, colorringResult, mContactInfo);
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
        // flowerCollectorPageStart here and flowerCollectorPageEnd in onPause bracket each period
        // the screen is in front.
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
