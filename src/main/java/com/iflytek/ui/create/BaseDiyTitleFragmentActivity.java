/*
 * Base activity for screens built on diy_fragment_title_activity: a title bar with a back view, a
 * title and a right-hand text button above a fragment container. onCreate looks up those views by
 * id, so a subclass that overrides getLayoutID must keep the same ids. It then shows getMenuTitle.
 * Clicks go to onClickBack, which finishes the activity, or onClickRightBtn, which does nothing
 * unless overridden.
 */
package com.iflytek.ui.create;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.voiceshow.R;

public abstract class BaseDiyTitleFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected  View mTitleLayout,mBackView;
    protected  View mFragmetnContainer;
    protected TextView mTitleTv,mRightBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleLayout = findViewById(R.id.title_layout);
        mBackView = findViewById(R.id.go_back);
        mBackView.setOnClickListener(this);
        mRightBtn = (TextView) findViewById(R.id.diy);
        mRightBtn.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText(getMenuTitle());
        mFragmetnContainer = findViewById(R.id.fragment_container);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.diy_fragment_title_activity;
    }

    public abstract String getMenuTitle();

    protected void hideTitleLayout(){
        if(mTitleLayout != null){
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the exact views found in onCreate trigger these
        // hooks.
        if(v == mBackView){
            onClickBack();
        }else if(v == mRightBtn){
            onClickRightBtn();
        }
    }

    public void onClickBack(){
        finish();
    }

    public void onClickRightBtn(){

    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the title bar.
     */
    public void setRightBtnVisible(boolean visible) {
        if (visible)
            mRightBtn.setVisibility(View.VISIBLE);
        else
            mRightBtn.setVisibility(View.INVISIBLE);
    }

}
