/*
 * Trampoline activity opened from a notification: it finishes itself at once and relaunches the
 * app's splash screen. If the manager service is running, the splash screen is brought to the
 * front. Otherwise it starts fresh, and a local-push launch forwards its page id. Local-push
 * clicks are also logged to two analytics services. The public startClient(Context) is a separate
 * path that reopens the app's most recent task from the task list; onCreate never calls it.
 */
package com.iflytek.playnotification;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.utility.ImcUtil;
import com.iflytek.utility.UmengManager;

import java.util.List;

public class NotificationStartClientActivity extends Activity {
	
	public static final String FROM_TYPE = "from_type";
	
	public static final String FROM_TYPE_LOCAL_PUSH = "type_local_push";
	private String mFromType;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only marks the activity to close, so the rest of onCreate still runs and no UI
		// is shown.
		this.finish();
		Intent mIntent = getIntent();
		mFromType = mIntent.getStringExtra(FROM_TYPE);
		// "Running" means the manager service is alive. If that service's class name changes,
		// every tap takes the cold-start branch.
		if (isClientRunning(this)) {
			startClientFromBackground();
		} else {
			if (FROM_TYPE_LOCAL_PUSH.equals(mFromType)) {
				String pageid = mIntent.getStringExtra("local_push_pageid");
				startClientForLocalPush(pageid);
			} else {
				startClient();
			}
		}
		
		// Logging depends only on the extra, so it happens whether the app was resumed or
		// cold-started.
		if (FROM_TYPE_LOCAL_PUSH.equals(mFromType)) {//如果是本地推送消息，统计并传送日志
			AnalyseEventPlatformManager.getInstance().addMsgEvent(
					"localpushmsg",
					"酷音使用提醒", "3", "");
			UmengManager.analyseEventCount(NotificationStartClientActivity.this, "click_local_push");
		}
	}
	
	/**
	 * Same as startClient() except for the added FLAG_ACTIVITY_BROUGHT_TO_FRONT.
	 */
	private void startClientFromBackground() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void startClient() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void startClientForLocalPush(String pageid) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
		// The page id is passed under the same key it was read from, so the splash screen can read
		// it back unchanged.
		intent.putExtra("local_push_pageid", pageid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private boolean isClientRunning(Context context) {
		return ImcUtil.isServiceRunning(context.getApplicationContext(), "com.iflytek.ui.KuRingManagerService", context.getPackageName());
	}

	/**
	 * Upper bound on how many recent-task entries the scan looks at.
	 */
	private static int MAX_RECENT_TASKS = 12;
	
    public void startClient(Context context) {
		
		if (context != null) {
		
			final ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
			// One more entry than the cap is requested, but the loop below reads at most
			// MAX_RECENT_TASKS of them.
			final List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(MAX_RECENT_TASKS + 1,
					ActivityManager.RECENT_IGNORE_UNAVAILABLE);
			
			if (recentTasks != null) {
				int numTasks = recentTasks.size();
				for (int i = 0; i < numTasks && i < MAX_RECENT_TASKS; i++) {
					final ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);
					if (recentInfo != null && recentInfo.baseIntent != null) {
						ComponentName comp = recentInfo.baseIntent.getComponent();
						if (comp != null) {
							String packageName = comp.getPackageName();
							String curPackageName = context.getPackageName();
							// The first task whose base component is in this package wins; the
							// method returns after starting it. Nothing is launched if context is
							// null or no task matches.
							if (packageName != null && packageName.equals(curPackageName)) {
								Intent intent = new Intent(recentInfo.baseIntent);
		
								// The task's original activity, when recorded, replaces the base
								// intent's component.
								if (recentInfo.origActivity != null) {
									intent.setComponent(recentInfo.origActivity);
								}
		
								// Simply enforce this here
								intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		
								context.startActivity(intent);
								return;
							}
						}
					}
				}
			}
		}
	}
}
