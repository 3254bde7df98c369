/*
 * Base screen with a shared title bar. The subclass supplies a BaseViewEntity through
 * initViewEntity; its view is placed below the title bar and its title is shown in it. Lifecycle,
 * activity-result and key events are forwarded to the entity, which may also supply a result
 * intent that the back button and back key return with RESULT_OK. If initViewEntity returns null
 * the activity finishes, and each forwarding method checks for a null entity. The right side of
 * the title bar shows the nav button, the DIY text view or neither, and both controls route taps
 * to onRightNav.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CustomToast;
import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.SmartBarUtils;
import com.iflytek.utility.VersionCompat;
import com.iflytek.voiceshow.R;

public abstract class BasePH20Activity extends AnimationActivity implements View.OnClickListener {

    protected RelativeLayout mRootLayout;
    protected ImageView mBackIV;
    protected TextView mTitleTV;
    protected TextView mDiyView;
    protected ImageView mRightNavBtn;
    protected BaseViewEntity mEntity;
    protected RelativeLayout mTitleRootLayout;
    private View mEntityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SmartBarUtils.initSmartBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_layout);

        mTitleRootLayout = (RelativeLayout) findViewById(R.id.mp_title_layout);
        mTitleRootLayout.setBackgroundColor(MyApplication.tabscolor);
        
        ViewTreeObserver ob = mTitleRootLayout.getViewTreeObserver();
        // Runs once: on its first layout pass the listener removes itself, then tells CustomToast
        // how far down to place toasts so they sit below the title bar.
        ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                if(mTitleRootLayout != null){
                    VersionCompat.removeOnGlobalLayoutListener(mTitleRootLayout, this);
                    mTitleRootLayout.getLocationInWindow(location);
                    
                    String model = Build.MODEL;
                    // Models that match this check use the bar's window y plus its height, so y 50
                    // and height 96 give 146; every other model uses the height alone.
                    if(model.contains(("K-Touch")) && !"K-Touch U86".equals(model)){
                        CustomToast.setYOffset((location[1] + mTitleRootLayout.getHeight()));
                    } else {
                        CustomToast.setYOffset(mTitleRootLayout.getHeight());
                    }
                }
            }
        });
        
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mBackIV = (ImageView) findViewById(R.id.mp_back);
        mTitleTV = (TextView) findViewById(R.id.mp_title);
        mRightNavBtn = (ImageView) findViewById(R.id.right_nav_btn);
        // Stays hidden until a subclass calls setDiyBtnVisibility.
        mRightNavBtn.setVisibility(View.GONE);
        mDiyView = (TextView) findViewById(R.id.diy);
        mEntity = initViewEntity();

        if(mEntity == null){
            // Finishing here skips the wiring below, so mEntityView and the click listeners stay
            // unset; the later methods guard on mEntity.
            finish();
        }else{
            mEntityView = mEntity.getView();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW,R.id.mp_title_layout);
            mRootLayout.addView(mEntityView, lp);

            mBackIV.setOnClickListener(this);
            mRightNavBtn.setOnClickListener(this);

            mTitleTV.setText(mEntity.getTitle());
            mDiyView.setOnClickListener(this);
        }
    }
    
    protected void setDiyBtnVisibility(boolean visible){
        // Keeps the two right-side controls apart: exactly one of the DIY view and the nav button
        // ends up visible.
        if(visible){
            mDiyView.setVisibility(View.VISIBLE);
            mRightNavBtn.setVisibility(View.GONE);
        }else{
            mDiyView.setVisibility(View.GONE);
            mRightNavBtn.setVisibility(View.VISIBLE);
        }
    }
    
    protected void hideRightBtns(){
        mDiyView.setVisibility(View.GONE);
        mRightNavBtn.setVisibility(View.GONE);
    }
    
    
    public void showOrHideDiyBtn(boolean show){
        // Touches only the DIY view and leaves the nav button as it was, so both can end up
        // visible.
        if(show)
            mDiyView.setVisibility(View.VISIBLE);
        else
            mDiyView.setVisibility(View.GONE);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
        if(mEntity != null)
            mEntity.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
        // Records this screen's scene on the application each time it comes to the front;
        // subclasses change it by overriding getScene.
        MyApplication.getInstance().setCurScene(getScene());
        if (mEntity != null)
            mEntity.onResume();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEntity != null)
            mEntity.onDestroy();
        // Cleared after the entity is destroyed so that any later forwarding sees null and skips
        // it.
        mEntity=null;
    }
    
    protected String getScene(){
        return BizScene.getDefault();
    }

    protected abstract BaseViewEntity initViewEntity();

    public void onBackBtnClick() {
        Intent intent = getResultIntent();
        // No result is set when there is no intent, so the caller gets any result set earlier, or
        // RESULT_CANCELED by default.
        if(intent != null){
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v == mBackIV){
            onBackBtnClick();
        }else if(v == mRightNavBtn || v == mDiyView){
            onRightNav();
        }
    }

    /**
     * Empty by default; subclasses override it to handle taps on either right-side control.
     */
    public void onRightNav(){}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(mEntity != null)
            mEntity.onActivityResult(requestCode, resultCode, data);
    }
    
    protected Intent getResultIntent(){
        // Subclasses may override this to return their own intent; by default it asks the entity.
        return mEntity != null?mEntity.getResultIntent():null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The result is set before the key is handled, so it is in place whichever side then
            // finishes the activity. An IllegalStateException while building it is printed and
            // ignored.
            try{
                Intent intent = getResultIntent();
                if(intent != null){
                    setResult(RESULT_OK, intent);
                }
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
            
        }
        // The entity gets the key first; only if it does not consume it does the default handling
        // run, which for back finishes the activity.
        return mEntity != null && mEntity.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }
    
    public void refreshTitle(){
        if(mEntity != null && mTitleTV != null){
            CharSequence title = mEntity.getTitle();
            mTitleTV.setText(title);
        }
    }
    
    public void goToMyFriends(){
        
    }

    /**
     * Detaches both the current entity view and the new view from any parent before adding, since
     * a view with a parent cannot be added again. mEntityView then refers to the new view, so a
     * later call removes this one.
     */
    public void replaceView(View view) {
        
        if(mEntityView != null){
            ViewParent parent = mEntityView.getParent();
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(mEntityView);
            }
        }

        ViewParent parent = view.getParent();
        if(parent != null && parent instanceof ViewGroup){
            ((ViewGroup)parent).removeView(view);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW,R.id.mp_title_layout);
        mRootLayout.addView(view, lp);
        mEntityView = view;
    }
}
