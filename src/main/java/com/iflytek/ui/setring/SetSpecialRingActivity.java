/*
 * Lets the user pick contacts for a special ring, given the ring's name and path, a self-made flag
 * and a serialized ContactListHelper. onCreate inflates the title layout, wires the back icon,
 * then builds a SetSpecialRingViewEntity and places its view under the title bar. When any
 * required input is missing the entity is null and the screen finishes at once. The entity
 * receives this activity and can change the title through refrshTitle.
 */
package com.iflytek.ui.setring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.SetSpecialRingViewEntity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.SmartBarUtils;
import com.iflytek.voiceshow.R;

import java.util.List;

public class SetSpecialRingActivity extends AnimationActivity implements View.OnClickListener
{
    public static final String KEY_RING_NAME    = "name";
    public static final String KEY_RING_PATH    = "path";
    public static final String KEY_SELF_MAKE    = "self_make";
    public static final String KEY_CONTACTS     = "contacts";
    
    private ImageView mCancelIV;
    private TextView mTitleTV;
    private RelativeLayout mRootLayout;
    private View mEntityView;
    private SetSpecialRingViewEntity mSpecialRingViewEntity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        SmartBarUtils.initSmartBar(this);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.title_layout);
        // The title bar is tinted with the app-wide tab color held in MyApplication.tabscolor.
        findViewById(R.id.mp_title_layout).setBackgroundColor(MyApplication.tabscolor);
        
        mRootLayout = (RelativeLayout)findViewById(R.id.root_layout);
      
        // initView runs before the entity is built, so mTitleTV is already set if the entity,
        // which is given this activity, calls refrshTitle.
        initView();
        mSpecialRingViewEntity = initViewEntity();
        if (null == mSpecialRingViewEntity)
        {
            finish();
        }
        else
        {
        	mEntityView = mSpecialRingViewEntity.getView();
            addViewEntity(mEntityView);
        }
    }
    
    private void initView()
    {
        mCancelIV = (ImageView) findViewById(R.id.mp_back);
        mTitleTV = (TextView) findViewById(R.id.mp_title);
        mTitleTV.setText("请选择联系人");
        
        mCancelIV.setOnClickListener(this);
    }
    
    private void addViewEntity(View view)
    {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                         RelativeLayout.LayoutParams.MATCH_PARENT);
        // The entity view fills the root layout below the title bar.
        rl.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
        mRootLayout.addView(view, rl);
    }
    
    /**
     * 调用view entity切换标题
     * @param title
     */
    public void refrshTitle(CharSequence title)
    {
        // Calls that come before initView has found the title view are ignored.
        if (null != mTitleTV)
        {
            mTitleTV.setText(title);
        }
    }
    
    private SetSpecialRingViewEntity initViewEntity()
    {
        SetSpecialRingViewEntity ve = null;
        Intent intent = getIntent();
        String name = intent.getStringExtra(KEY_RING_NAME);
        String path = intent.getStringExtra(KEY_RING_PATH);
        // Defaults to false when the extra is absent.
        boolean selfmake = intent.getBooleanExtra(KEY_SELF_MAKE, false);

        ContactListHelper helper = (ContactListHelper) intent.getSerializableExtra(KEY_CONTACTS);
        if(null != helper)
        {
        	List<ContactInfo> list = helper.mList;
        	// An entity is built only when name, path and a non-empty contact list are all
        	// present; otherwise the null result makes onCreate finish.
        	if(null != name && null != path && null != list && !list.isEmpty())
        	{
        		ve = new SetSpecialRingViewEntity(this, getApplication(), this, name, path, list, selfmake);
        	}
        }
        
        return ve;
    }
    
    /*
     * (non-Javadoc)
     * @see com.iflytek.ui.AnimationActivity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        
        flowerCollectorPageStart();
    }
    
    /*
     * (non-Javadoc)
     * @see com.iflytek.ui.AnimationActivity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        
        flowerCollectorPageEnd();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view)
    {
        // Only the back icon is registered with this listener, and a tap on it just closes the
        // screen.
        if(view == mCancelIV)
        {
            finish();
        }
    }
}
