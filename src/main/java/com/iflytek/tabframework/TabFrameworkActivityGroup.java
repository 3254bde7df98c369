/*
 * Base activity group that holds a container of tab views and switches between child activities
 * kept by the local activity manager. Subclasses call initTabLayout first to find the tab
 * container; until then the clear and add helpers do nothing. switchToTab resolves an id or an
 * index against mStack and restarts the target child with a single-top intent. It tells the
 * outgoing and incoming TabContentActivity about the switch and moves mFlipper to the matching
 * child. Activity results are passed on to whichever child is current.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.utility.IFlytekLog;

public abstract class TabFrameworkActivityGroup extends BaseActivityGroup {
    private ViewGroup mTabLayout = null;

    
    private boolean mSwitchTabEnable = true;

    protected void initTabLayout(int layoutId){
        mTabLayout = (ViewGroup)findViewById(layoutId);
    }

    protected void clearTabsView(){
        if(mTabLayout!=null)
            mTabLayout.removeAllViews();
    }

    protected void addTabLayou(View v,ViewGroup.LayoutParams lp){
        if(mTabLayout!=null)
        mTabLayout.addView(v,lp);
    }

    protected void addTabLayout(int resId,ViewGroup.LayoutParams lp){
        // Inflated with a null root, so the view's layout comes only from the lp passed on to the
        // container.
        View v = LayoutInflater.from(this).inflate(resId, null);
        addTabLayou(v,lp);
    }

    public void switchToTab(String id){
        int index = mStack.search(id);
        Intent i = new Intent();
        switchActivity(id,index,i);
    }

    public void switchToTab(int index){
        Intent i = new Intent();
        String id = mStack.get(index);
        switchActivity(id,index,i);
    }

    public void exitApp() {
        // Finishing comes first so the group closes; killing this process afterwards ends
        // everything else in it.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void switchActivity(String id, int index, Intent i) {
         
        // A -1 index means the id was not found in mStack, so nothing changes.
        if(index==-1)
            return ;
        Activity act = getLocalActivityManager().getActivity(id);
        Activity cur = getLocalActivityManager().getCurrentActivity();
        
        // Nothing happens when the id has no running activity or is already shown, so the out and
        // in callbacks never fire for a no-op.
        if(act==null||act==cur)
            return ;
        Class<? extends Activity> cls = act.getClass();
        
        i.setClass(this,cls);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // onSwitchOut runs before the new activity is started; onSwitchIn runs only after the
        // flipper shows it.
        if(cur instanceof TabContentActivity){
        	((TabContentActivity)cur).onSwitchOut();
        }
        
        getLocalActivityManager().startActivity(id,i);
        // mFlipper children run in reverse order of mStack: with four entries, index 0 shows child
        // 3 and index 3 shows child 0.
        mFlipper.setDisplayedChild(mStack.size()-1-index);
        
        if(act instanceof TabContentActivity){
        	((TabContentActivity)act).onSwitchIn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity act = getCurrentActivity();
        if(act!=null){
            if(act instanceof TabContentActivityGroup){
                TabContentActivityGroup tag = (TabContentActivityGroup) act;
                tag.handleActivityResult(requestCode, resultCode, data);
            }
            else if(act instanceof TabContentActivity){
                TabContentActivity tca = (TabContentActivity) act;
                tca.handleActivityResult(requestCode, resultCode, data);
            }
            else{
                IFlytekLog.e("ERROR","onActivityResult: activity is "+act.getClass().getName());
            }
        }
    }

    public void setTabSwitchEnable(boolean enable) {
        mSwitchTabEnable = enable;
    }
    
    public boolean getTabSwitchEnable(){
    	return mSwitchTabEnable;
    }
    
}
