/*
 * Group whose back navigation pops the child-activity stack, or asks the enclosing
 * TabFrameworkActivityGroup to exit when one screen or none remains.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.utility.IFlytekLog;

/**
 * <p>
 * Class: ContentActivityGroup 内容框类
 * </p>
 * <p>
 * Function: 作主界面底层的内容框
 * </p>
 * 
 */
public abstract class TabContentActivityGroup extends BaseActivityGroup
{
	public void switchPrevActivity(boolean b)
	{
		// Example: with stack C,B,A (C on top), C is destroyed and B is started again under its id
		// with an intent for its own class and SINGLE_TOP. The flipper then steps back and drops
		// its last view, and C is popped.
		if(mStack.size() > 1)
		{
			Class<? extends Activity> clazz = getLocalActivityManager().getActivity(mStack.getPrev()).getClass();
			Intent intent = new Intent();
			intent.setClass(this, clazz);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			destroy(mStack.peek());
			getLocalActivityManager().startActivity(mStack.getPrev(), intent);
			mFlipper.showPrevious();
			mFlipper.removeViewAt(mFlipper.getChildCount() - 1);
			// Popping comes last because peek and getPrev above both count from the current top.
			mStack.pop();
		}
		else{
			exitApp();
		}
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		IFlytekLog.e("tabdebug","act result");
		Activity act = getCurrentActivity();
		if(act != null){
			
			// Results reach the current child only if it is a BaseActivity; any other child is
			// logged by class name.
			if (act instanceof BaseActivity)
			{
				BaseActivity ba = (BaseActivity)act;
				ba.handleActivityResult(requestCode, resultCode, data);
			}else{
				IFlytekLog.e("ERROR", "handleActivityResult: activity is " + act.getClass().getName());
			}
		}
	}
	
	
	protected void exitApp(){
		TabFrameworkActivityGroup root =(TabFrameworkActivityGroup)getParent();
		root.exitApp();
	}
}
