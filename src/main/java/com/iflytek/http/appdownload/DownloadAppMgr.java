/*
 * Queues app downloads so one task runs at a time, each with its own notification id, and opens
 * the package installer when a download finishes. Both add methods drop a stale entry for the same
 * id, append a new DownloadTask and start it unless the running task is in state 2. DownloadTask
 * calls back into onTaskSuccess and onTaskError, which start the next list entry. The first
 * download of a numeric app id is reported to the server, and a SharedPreferences flag stops it
 * from being reported again.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.updateAppDownloadTimes.UpdateAppDownloadTimesRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberUtil;

import java.io.File;
import java.util.ArrayList;

public class DownloadAppMgr implements DownloadTask.OnTaskListener{
	
	/**
	 * SharedPreferences file holding one boolean per app id, written by saveDownloadAppRecord and
	 * read by isAppHasDownLoaded.
	 */
	private static final String RECORD_FILE = "com.iflytek.app_record";
	
	/**
	 * Incremented once per created task, so each task made by this instance gets a distinct
	 * notification id: 10000, then 10001, and so on.
	 */
	private int mNotifyId = 10000;
	/**
	 * Kept in insertion order; startNextTask, onTaskError and removeTask all advance to the entry
	 * after the current one.
	 */
	private ArrayList<DownloadTask> mList = new ArrayList<DownloadTask>();
	private DownloadTask mWorkingTask;
	private Context mContext;
	
	public DownloadAppMgr(Context context){
		mContext=context;
	}
	
	/**
	 * Returns -1 when a task with the same id, compared case-insensitively, is in state 1 or 2;
	 * otherwise any older entry is replaced and 0 is returned.
	 */
	public  int addDownloadTask(AppItem appItem) {
		if(mList == null) {
			mList = new ArrayList<DownloadTask>();
		}
		if(mList.size() > 0) {
			for(DownloadTask task:mList) {
				if(task.getItem().mId.equalsIgnoreCase(appItem.mAppId)) {
					int nstate=task.getDownloadState();
					if(nstate == 2 || nstate == 1) {
						return -1;
					} else  {
						task.removeNotification();
						// Removing inside the for-each loop works only because the break right
						// after it ends the iteration.
						mList.remove(task);
						break;
					}
				} 
			}
		}
		DownloadApp downloadApp = new DownloadApp(appItem.mAppId, appItem.mAppName, FreeFlowHelper.replaceUrl(mContext, appItem.mLinkUrl), null);
		DownloadTask task = new DownloadTask(mContext, downloadApp, this, mNotifyId);
		MyApplication.getInstance().addNotifyId(mNotifyId);
		mNotifyId += 1;
		mList.add(task);
		//第一次下载app,更新下载量
		if(!isAppHasDownLoaded(downloadApp.mId)){
			updateAppDownloadTimes(downloadApp.mId);
		}
		// When the running task is in state 2, the new task only waits in the list until
		// startNextTask reaches it.
		if(mWorkingTask == null) {
			mWorkingTask = task;
			mWorkingTask.startDownload();
		}else if(mWorkingTask.getDownloadState() != 2){
			mWorkingTask = task;
			mWorkingTask.startDownload();
		}
		return 0;
	}
	
	/**
	 * Same queueing as addDownloadTask under the fixed id "kuringapp", which
	 * updateAppDownloadTimes never reports.
	 */
	public int addKuRingUpgradeTask(String url){
		AppItem item = new AppItem();
		item.mAppId = "kuringapp";
		item.mLinkUrl = url;
		item.mAppName = MyApplication.appname;
		
		if(mList == null) {
			mList = new ArrayList<DownloadTask>();
		}
		if(mList.size() > 0) {
			for(DownloadTask task:mList) {
				if(task.getItem().mId.equalsIgnoreCase(item.mAppId)) {
					int nstate=task.getDownloadState();
					if(nstate == 2 || nstate == 1) {
						return -1;
					} else  {
						task.removeNotification();
						mList.remove(task);
						break;
					}
				} 
			}
		}
		DownloadApp downloadApp = new DownloadApp(item.mAppId, item.mAppName, FreeFlowHelper.replaceUrl(mContext, item.mLinkUrl), null);
		DownloadTask task = new DownloadTask(mContext, downloadApp, this, mNotifyId);
		MyApplication.getInstance().addNotifyId(mNotifyId);
		mNotifyId += 1;
		mList.add(task);
		//第一次下载app,更新下载量
		if(!isAppHasDownLoaded(downloadApp.mId)){
			updateAppDownloadTimes(downloadApp.mId);
		}
		if(mWorkingTask == null) {
			mWorkingTask = task;
			mWorkingTask.startDownload();
		}else if(mWorkingTask.getDownloadState() != 2){
			mWorkingTask = task;
			mWorkingTask.startDownload();
		}
		return 0;
	}
	
	/**
	 * Stops and clears notifications only; mList and mWorkingTask keep their contents.
	 */
	public void stopAllTask() {
		if(mList.size() > 0) {
			for(DownloadTask task:mList) {
				task.stopDownload();
				task.removeNotificationIme();
			}
		}
	}

	/**
	 * Opens the installer for every matching entry's file, and the entry stays in mList.
	 */
	public void installTask(String appid) {
		if(mList.size() > 0) {
			for(DownloadTask task:mList) {
				if(task.getItem().mId.equalsIgnoreCase(appid)) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
					intent.setAction(android.content.Intent.ACTION_VIEW);    
					
					File file = new File(task.getItem().mFilePath);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");    
					 mContext.startActivity(intent);
					 task.removeNotification();
				}
			}
		}
	}

	public void removeTask(String appid) {
		// For the running task, the following entry is started and the current one dropped, so [A,
		// B] minus A gives [B] with B running.
		if(mWorkingTask != null && appid.equalsIgnoreCase(mWorkingTask.getItem().mId)) {
			mWorkingTask.removeNotification();
			mWorkingTask.stopDownload();
	    	int nIndex = mList.indexOf(mWorkingTask);
	    	if(nIndex >= 0 && nIndex < mList.size()-1) {
				DownloadTask task = mList.get(nIndex+1);
				task.startDownload();
				mList.remove(nIndex);
				mWorkingTask = task; 
			}else if(mList.size() == 1){
				mWorkingTask = null;
				mList.clear();
			}
		} else if(mList.size() > 0) {
			for(DownloadTask task:mList) {
				if(task.getItem().mId.equalsIgnoreCase(appid)) {
					task.stopDownload();
					task.removeNotification();
					mList.remove(task);
					break;
				}
			}
		}
	}
	
	private void updateAppDownloadTimes(final String appId){
		// parseInt falls back to -1, so non-numeric ids such as "kuringapp" return before any
		// request is sent.
		if(NumberUtil.parseInt(appId, -1) == -1 || "kuringapp".equals(appId)) {
			return;
		}
		UpdateAppDownloadTimesRequest updateAppDownloadTimesRequest
					= new UpdateAppDownloadTimesRequest(appId);
		HttpRequestInvoker.execute(updateAppDownloadTimesRequest, new HttpRequestListener(){

			@Override
			public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
			}

			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
				if(result != null && result.requestSuccess()){
					// The flag is saved only after a successful reply, so a failed request is sent
					// again on the next add of that id.
					saveDownloadAppRecord(appId);
				}
			}
			
		}, updateAppDownloadTimesRequest.getPostContent(), mContext);
	}
	
	/**
	 * 检测app 是否下载过
	 */
	public boolean isAppHasDownLoaded(String appId){
		SharedPreferences share=mContext.getSharedPreferences(RECORD_FILE, Context.MODE_PRIVATE);
		// An id with no stored entry reads as false, meaning it has not been counted yet.
		boolean result=share.getBoolean(appId, false);
		return result;
	}
	
	/**
	 * 存数据
	 */
	public void saveDownloadAppRecord(String appId){
		SharedPreferences share=mContext.getSharedPreferences(RECORD_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=share.edit();
		editor.putBoolean(appId, true);
		editor.commit();
	}

	@Override
	public void onTaskSuccess(DownloadTask task) {
		// The next queued download starts before the installer for the finished file is opened.
		startNextTask(task);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
		intent.setAction(android.content.Intent.ACTION_VIEW);    
		File file = new File(task.getItem().mFilePath);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");    
		mContext.startActivity(intent);
	}
	
	private void startNextTask(DownloadTask task) {
		int nIndex = mList.indexOf(task);
		// For the last entry nothing starts, and mWorkingTask keeps pointing at the finished task.
		if(nIndex >= 0 && nIndex < mList.size()-1) {
			task = mList.get(nIndex+1);
			task.startDownload();
			mWorkingTask = task; 
		}
	}

	@Override
	public void onTaskError(DownloadTask task) {
		int nIndex = mList.indexOf(task);
		// On error the failed entry stays in mList, and only a following entry is started.
		if(mList.size() > 1 && nIndex >= 0 && nIndex < mList.size()-1) {
			task = mList.get(nIndex+1);
			task.startDownload();
			mWorkingTask = task; 
		}
	}

	@Override
	public void onTaskProgress(DownloadTask task, String msg) {
	}	

}
