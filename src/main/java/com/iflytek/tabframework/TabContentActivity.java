/*
 * A child activity that tracks whether it is paused and handles the back key according to its
 * parent group: a TabContentActivityGroup goes back one screen, and a TabFrameworkActivityGroup
 * exits the app. Subclasses can return false from handleKeyDownEvent to hand every key to default
 * Activity handling. They also receive onSwitchOut and onSwitchIn calls from
 * BaseActivityGroup.addActivity. getContext climbs the parent chain once and caches the topmost
 * activity.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.utility.IFlytekLog;

/**
 * <p>
 * Class: TabContentActivity
 * </p>
 * <p>
 * Function:标签类Activity类，所有的需要触摸标签的activity均继承此类
 * </p>
 * 
 */
public class TabContentActivity extends Activity
{
	/**
	 * Starts false, so isActivate returns true before the first onPause.
	 */
	private boolean mIsPaused = false;	//本Activity是否为前台进程

	@Override
	protected void onPause()
	{
		super.onPause();
		mIsPaused = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mIsPaused = false;
	}

	public boolean isActivate()
	{
		return !mIsPaused;
	}

	public boolean isPaused()
	{
		return mIsPaused;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		if(!handleKeyDownEvent())
			handled =  super.onKeyDown(keyCode, event);
		else{
			if (keyCode == KeyEvent.KEYCODE_BACK){
							BaseActivityGroup root =(BaseActivityGroup)getParent();
							if(root instanceof TabContentActivityGroup)
							((TabContentActivityGroup)root).switchPrevActivity(false);
							else if(root instanceof TabFrameworkActivityGroup)
								exitApp();
							// Back is consumed for any parent type, even one that is neither
							// group.
							return true;
			}
			handled =  super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	public boolean  handleKeyDownEvent(){

		return true;
	}
	public void exitApp(){
		TabFrameworkActivityGroup root =(TabFrameworkActivityGroup)getParent();
		root.exitApp();
	}
	public void onSwitchOut()
	{
	
	}
	
	public void onSwitchIn()
	{
	
	}
	
	/**
	 * TabContentActivityGroup forwards results only to BaseActivity children, and this class does
	 * not extend BaseActivity.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		IFlytekLog.e("tabdebug","act result");
	}
	

	private Context mContext;

	/**
	 * 获取GroupActivity
	 * 
	 * @return GroupActivity
	 */
	public Activity getRootActivity()
	{
		return (Activity) getContext();
	}

	/**
	 * @return the context
	 */
	public Context getContext()
	{
		if (null == mContext)
		{
			mContext = this;
			while (mContext != null)
			{
				Activity parent = ((Activity) mContext).getParent();
				if (null == parent)
				{
					break;
				}
				mContext = parent;
			}

		}
		return mContext;
	}
}
