/*
 * A child activity for the tab framework that consumes the back key by asking a
 * TabContentActivityGroup parent to go back one screen. It finds its topmost ancestor activity by
 * walking getParent and caches the result.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.utility.IFlytekLog;

/**
 * <p>
 * Class: BaseActivity
 * </p>
 * <p>
 * Function: 框架Activity
 * </p>
 * 
 */
public class BaseActivity extends Activity {

	private Context mContext;

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		IFlytekLog.e("tabdebug","act result");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			BaseActivityGroup root =(BaseActivityGroup)getParent();
			if(root instanceof TabContentActivityGroup)
			((TabContentActivityGroup)root).switchPrevActivity(false);
			// Back is consumed even when the parent is some other group type.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 获取GroupActivity
	 * 
	 * @return GroupActivity
	 */
	public Activity getRootActivity()
	{
		return (Activity)getContext();
	}

	/**
	 * @return the context
	 */
	public Context getContext()
	{
		// Computed once: climbs getParent until an activity has no parent, so later calls return
		// the cached top-level activity.
		if (null == mContext)
		{
			mContext = this;
			while (mContext != null)
			{
				Activity parent = ((Activity)mContext).getParent();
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
