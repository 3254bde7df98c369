/*
 * Hosts child activities inside one ViewFlipper and keeps their ids in a stack whose top is the
 * visible screen. addActivity starts a child through the LocalActivityManager, adds its window
 * view to the flipper and pushes its id. destroy removes a child through the manager and, by
 * reflection, from the manager's private records. initLayout must run before addActivity because
 * it sets the flipper. Back and menu presses are forwarded to the current child.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ViewFlipper;

import com.iflytek.utility.IFlytekLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public abstract  class BaseActivityGroup extends ActivityGroup{

	protected 	ViewFlipper 	mFlipper;		//下一个和上一个view切换
	private ViewGroup mRootLayout = null;
	/**
	 * The stack depth doubles as the flipper position for the next added view.
	 */
	protected MyStack<String> 		mStack = new MyStack<String>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public ViewGroup getRootLayout()
	{
		return mRootLayout;
	}
	
	/**
	 * 布局
	 * @param layoutResID
	 */
	protected void initLayout(int layoutResID,int rootResId,int flpResId) {
		setContentView(layoutResID);
		mRootLayout = (ViewGroup) findViewById(rootResId);
		mFlipper = (ViewFlipper) findViewById(flpResId);
	}

	/**
	 * 销毁Activity,单独销毁LocalActivityManager里某个Activiy的
	 * 
	 * @param id: application中定义的activity的id
	 * @return 销毁成功true失败false
	 */
	public boolean destroy(String id)
	{
		boolean ret = true;
		LocalActivityManager lam = getLocalActivityManager();
		if (null != lam)
		{
			// Besides destroyActivity, the steps below use reflection to remove the id from the
			// manager's private mActivities map and mActivityArray list.
			lam.destroyActivity(id, true);
			try
			{
				Field f;
				// 从mActivities移除
				f = LocalActivityManager.class.getDeclaredField("mActivities");
				if (null != f)
				{
					f.setAccessible(true);
					@SuppressWarnings("unchecked")
					Map<String, Object> mActivities = (Map<String, Object>)f.get(lam);
					if (null != mActivities)
					{
						mActivities.remove(id);
					}

					// 从mActivityArray移除
					f = LocalActivityManager.class.getDeclaredField("mActivityArray");
					if (null != f)
					{
						f.setAccessible(true);
						ArrayList<?> mActivityArray = (ArrayList<?>)f.get(lam);
						if (null != mActivityArray)
						{
							for (Object record : mActivityArray)
							{
								Field f2 = record.getClass().getDeclaredField("id");
								if (null != f2)
								{
									f2.setAccessible(true);
									String _id = (String)f2.get(record);
									if (id.equals(_id))
									{
										mActivityArray.remove(record);
										// Only the first record with a matching id is removed, and
										// breaking here also ends the loop right after the list
										// changes.
										break;
									}
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// Any reflection failure is only printed, so the method still returns true; false
				// means there was no LocalActivityManager.
				e.printStackTrace();
			}
		}
		else
		{
			ret = false;
		}

		return ret;
	}
	
	public void addActivity(String id,Intent intent,int anim_in,int anim_out)
	{
			int index = mStack.search(id);
			// An id already in the stack is ignored, so addActivity never pushes the same id
			// twice.
			if(index == -1){
        		
        		//暂停原有Activity
        		Activity curr_act = getLocalActivityManager().getCurrentActivity();
    			// The outgoing child gets onSwitchOut before the new one starts, and the new one
    			// gets onSwitchIn after it starts.
    			if(curr_act instanceof TabContentActivity)
    				((TabContentActivity)curr_act).onSwitchOut();
        		
        		Window subActivity = getLocalActivityManager().startActivity(id, intent);
        		
        		//恢复新Activity
        		Activity act = getLocalActivityManager().getActivity(id);
        		if(act != null && act instanceof TabContentActivity)
    				((TabContentActivity)act).onSwitchIn();
        		
			    View view = subActivity.getDecorView();
			    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			    		ViewGroup.LayoutParams.FILL_PARENT);

			    // Example: with two ids stacked, the new view goes to flipper position 2 and is
			    // shown, and the push then makes the depth 3.
			    mFlipper.addView(view,mStack.size(), param);
			    mFlipper.setDisplayedChild(mStack.size());
    		
			    mStack.push(id);
			    IFlytekLog.e("tabdebug", "push:"+id);
    		}
	}

	public String getCurID()
	{
		return getLocalActivityManager().getCurrentId();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){        
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
        	IFlytekLog.e("keydebug","get volume key event");
        }
		// Only ACTION_DOWN of back or menu goes to the current child and is consumed; key-up
		// events and all other keys take the default path.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(event);
		}
		else if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU){
			getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(event);            
        }
		else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
    
}
