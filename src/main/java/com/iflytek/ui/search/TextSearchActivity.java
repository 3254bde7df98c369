/*
 * Hosts a text search screen: the title base class asks getFragment for its content, which is
 * always a new TextSearchLabelFragment, given as arguments any bundle the launching intent nests
 * under SETRINGTONE_SEARCHKEY.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

public class TextSearchActivity extends BaseTitleFragmentActivity
{
    
    /**
     * Extra key under which a caller nests a whole Bundle rather than a single value.
     */
    public static String SETRINGTONE_SEARCHKEY = "setringtone_searchkey";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected BaseFragment getFragment(Intent intent)
    {
        BaseFragment tsf = new TextSearchLabelFragment();
        if (intent != null)
        {
            Bundle bundle = intent.getBundleExtra(SETRINGTONE_SEARCHKEY);
            if (bundle != null)
                tsf.setArguments(bundle);
        }
        return tsf;
    }
    
    @Override
    public String getMenuTitle()
    {
        return "搜索";
    }
}
