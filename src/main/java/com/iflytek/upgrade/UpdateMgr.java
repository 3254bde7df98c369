/*
 * Drives an in-app upgrade: a version query is posted, the server's reply decides whether to toast
 * a message or build a prompt dialog, and accepting the prompt downloads the APK to external
 * storage. requestVersion or requestUpdateClient sends the query and shows a wait dialog; the HTTP
 * callbacks move to the UI thread, close that dialog and pass a successful CheckVersionResult to
 * update. update keeps the result in mUpdateInfo, which getEvent, isForceUpdate and startDownload
 * read later, so they only work after update has accepted a result that has a download URL. Dialog
 * and download outcomes go through getEvent to either a caller-set OnUpdateEvent or a handler
 * picked by the needUpdate value, where 2 ends the process.
 */
package com.iflytek.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskUpdateDlg;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.update.CheckVersionRequest;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updateclient.UpdateClientRequest;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;

/**
 * 升级管理器
 * 
 */
public class UpdateMgr implements HttpRequestListener , DialogInterface.OnCancelListener , CustomProgressDialog.OnTimeoutListener {
	
	/**
	 * Must be an Activity whenever a request is sent, because both HTTP callbacks cast it to
	 * Activity to reach the UI thread; update also shows the prompt only when it is an Activity.
	 */
	private Context mContext = null;
	/**APK路径*/
	@SuppressLint("SdCardPath") 
	private String mApkPath = "/sdcard/RingDiy.apk";
	/**版本信息*/
	private CheckVersionResult mUpdateInfo = null;
	/**升级更新事件监听器*/
	private OnUpdateEvent mUpdateListener = null;
	
	/** 网络请求等待框 */
	private CustomProgressDialog mWaitDlg = null;
	/**网络请求句柄*/
	private BaseRequestHandler mRequestHandler = null;
	
	/**升级对话框*/
	private AskUpdateDlg mAskDlg = null;
	
	/**是否显示升级对话框*/
	private boolean mIsToShow = true;
	
	/**
	 * True once the prompt for the current result has been shown; update resets it for each new
	 * result, and showUpdateAskDlg checks it so a stored prompt is shown at most once.
	 */
	private boolean mHasShow = false;
	
	/** 是否需要在下载完成后安装 */
	protected boolean mInstall = true;
	
	/**请求升级类别*/
	private int mUpdateType = -1;
	/**
	 * Saved by update and handed to DownloadDlg when the user starts the download.
	 */
	private boolean mShowDownloadDlg;
	
	/**
	 * 升级更新事件
	 * 
	 */
	public static class OnUpdateEvent
	{
		/**
		 * 开始下载时的事件处理
		 */
		public void onStartDownload() {};
		
		/**
		 * 下载失败的事件处理
		 */
		public void onDownloadFailEvent() {};
		
		/**
		 * 取消更新的事件处理
		 */
		public void onCancelUpdate(){};
		
		/**
		 * 点击“不在提醒”的事件处理
		 */
		public void onClickUnRemind(){};
		
		/**
		 * 下载完成后的安装事件处理
		 */
		public void onInstallApk() {};
	}
	
	/**
	 * 针对建议更新的事件处理器
	 * 
	 */
	public class onAdviceUpdateEvent extends OnUpdateEvent
	{
		
	}
	
	/**
	 * 针对强制更新的事件处理器
	 */
	public class onForceUpdateEvent extends OnUpdateEvent
	{

		/**
		 * Unlike the other forced-update handlers, a failed download kills the process directly
		 * and skips the service stop and notification clearing that exit performs.
		 */
		@Override
		public void onDownloadFailEvent()
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		/**
		 * Under a forced update, cancelling, choosing not to be reminded and finishing the
		 * download all end the app through exit.
		 */
		@Override
		public void onCancelUpdate()
		{
			exit();		
		}

		@Override
		public void onClickUnRemind()
		{
			exit();		
		}

		@Override
		public void onInstallApk()
		{
			exit();		
		}
	}
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param name 应用名称
	 * @param version 版本号
	 * @param upType 检测更新状态
	 */
	public UpdateMgr(Context context, String name, String version, int upType)
	{
		mContext = context;
		// upType is passed unchanged to AskUpdateDlg whenever update builds a prompt.
		mUpdateType = upType;
		
		// The download target is fixed here from name and version, before any request is made.
		generateApkPath(name, version);
	}
	
	/**
	 * 设置是否需要下载后安装
	 * @param install <code>true</code>下载完成后安装；<code>false</code>下载完成后不安装。
	 */
	public void setInstallOnFinish(boolean install) {
		mInstall = install;
	}
	
	/**
	 * 检查更新（向服务器请求版本信息）
	 */
	public void requestVersion()
	{
		try
		{
			// 1.构建请求
			CheckVersionRequest request = new CheckVersionRequest();
			request.setDownFrom(MyApplication.downfrom);
			// This type id is what onHttpRequestCompleted checks to send the reply on to update.
			request.setRequestTypeId(RequestTypeId.QUERY_UPDATE_REQUEST_ID);
			String strPostContent = request.getPostContent();
			
			// 2.发送请求
			mRequestHandler = HttpRequestInvoker.execute(request, this, strPostContent, mContext);
		
			// A null handler means nothing was sent, so no wait dialog appears; an exception while
			// building or sending is caught here and likewise leaves the UI unchanged.
			if (null != mRequestHandler) {
				showWaitDlg();
			}
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * Same flow as requestVersion but with an UpdateClientRequest; its reply is handled under
	 * QUERY_UPDATE_CLIENT, where it is also cast to CheckVersionResult.
	 */
	public void requestUpdateClient() {
		
		try {
			// 1.构建请求
			UpdateClientRequest request = new UpdateClientRequest(MyApplication.downfrom);
			String strContent = request.getPostContent();
			
			// 2.发送请求
			mRequestHandler = HttpRequestInvoker.execute(request, this, strContent, mContext);
			if (null != mRequestHandler) {
				showWaitDlg();
			}
		
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * 生成APK路径
	 * @param name
	 * @param version
	 */
    @SuppressLint("SdCardPath")
	private void generateApkPath(String name, String version) {
    	// Name and version are joined with no separator, so "App" and "1.0" give
    	// /sdcard/App1.0.apk; a null part appears as the text null.
    	mApkPath = "/sdcard/"
    			+ name + version + ".apk";
    }
    
    /**
     * 显示请求框
     */
    private void showWaitDlg() {
    	// This object is registered for both cancel and timeout, so either one cancels the pending
    	// request through mRequestHandler.
    	mWaitDlg = new CustomProgressDialog(mContext);
		mWaitDlg.setOnCancelListener(this);
		mWaitDlg.setOnTimeoutListener(this);
		mWaitDlg.show();
    }
    
    /**
     * 关闭请求框
     */
    private void dismissWaitDlg() {
    	if (mWaitDlg != null) {
    		mWaitDlg.dismiss();
    		// Cleared so a later call finds no dialog and does nothing.
    		mWaitDlg = null;
    	}
    }
    
    /**
     * A needUpdate of "0" means no update and only shows the server's message; any other value
     * also needs a download URL, or it falls back to the same toast. With a URL the result becomes
     * the shared state that getEvent, isForceUpdate and startDownload read, and a new prompt
     * replaces mAskDlg.
     */
    public void update(CheckVersionResult updateInfo, boolean showDownloadDlg) {
    	if (null == updateInfo) {
    		return;
    	}

    	if ("0".equalsIgnoreCase(updateInfo.getNeedUpdate())) {
			Toast.makeText(mContext, updateInfo.getUpdateInfo(), Toast.LENGTH_SHORT).show();
		} else {
			final String strTitle = "发现新版本";
			
			// 提示版本号
			String strVersion = "";
			// The version is appended to the title with no space; a blank or missing version
			// leaves the bare title.
			if (!StringUtil.isEmptyOrWhiteBlack(updateInfo.getUpdateVersion()))
			{
				strVersion = updateInfo.getUpdateVersion();
			}
			
			// 没有下载地址提示升级信息（所有升级都提示这个）
			if (StringUtil.isEmptyOrWhiteBlack(updateInfo.getDownloadUrl()))
			{
				Toast.makeText(mContext, updateInfo.getUpdateInfo(), Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Stored before the dialog is built because its listeners call getEvent and
				// startDownload later, and both read these fields.
				mUpdateInfo = updateInfo;
				mShowDownloadDlg = showDownloadDlg;
				// Reset so showUpdateAskDlg can show this new prompt even if an earlier one was
				// shown.
				mHasShow = false;
				mAskDlg = new AskUpdateDlg(mContext, strTitle+strVersion, updateInfo.getUpdateInfo(), mUpdateType, new AskUpdateDlg.OnAskUpdateListener()
				{
					// 下载更新
					@Override
					public void onClickDownload()
					{
						startDownload();
					}
					
					// 点击“不在提醒”
					@Override
					public void onClickUnRemind()
					{
						getEvent().onClickUnRemind();
					}

					@Override
					public void onClickCancel()
					{
						getEvent().onCancelUpdate();
					}
				});
				
				// Cancelling the prompt (for example with the back key) reports the same event as
				// its Cancel button.
				mAskDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						getEvent().onCancelUpdate();
					}
				});
				
				 
				
				// 需要显示且上下文为Activity时，显示升级对话框
				if (mIsToShow && mContext instanceof Activity)
				{
					IFlytekLog.e("update_dlg","显示升级窗口");
					mAskDlg.show();
					mHasShow = true;
					// mIsToShow is cleared after the first display, so a later update only stores
					// its prompt until setToShowAskDlg(true) or showUpdateAskDlg is called.
					mIsToShow = false;
				}
				else
				{
					// 判断升级类别，建议升级还是强制升级
					int updateType = NumberUtil.parseInt(mUpdateInfo.getNeedUpdate());
					switch(updateType)
					{
						case 1:
						case 2:
							break;
					}
				}
			}
		}
	}
    
    /**
     * 判断当前的用户是否是强制更新用户
     * @return
     */
    public boolean isForceUpdate()
    {
    	// 用户信息为空，或者为非强制更新，则返回false
    	if (mUpdateInfo == null || NumberUtil.parseInt(mUpdateInfo.getNeedUpdate()) != 2)
    	{
    		// Only a stored result whose needUpdate parses to 2 counts as forced; before update
    		// accepts a result this is always false.
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * 判断SD卡状态
     * @return <code>true</code>SD卡 正常；<code>false</code>SD卡不存在。
     */
    private boolean checkSdState() {
    	// Downloading needs a MEDIA_MOUNTED state; a read-only mount reports a different state and
    	// fails this test.
    	String sdState = Environment.getExternalStorageState(); 
    	return sdState.equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 开始下载更新
     */
    private void startDownload() {
    	// onStartDownload fires before the storage check, so a listener sees it even when the
    	// download then fails for lack of storage.
    	getEvent().onStartDownload();
    	
    	// SD卡正常才能下载更新
    	if (checkSdState()) {
    		// The parsed needUpdate value is passed as the dialog's update type, together with the
    		// flag saved by update.
    		DownloadDlg downloadDlg = new DownloadDlg(mContext,
    				MyApplication.appname, mContext.getString(R.string.downloading_apk), NumberUtil.parseInt(mUpdateInfo.getNeedUpdate()),mShowDownloadDlg);
    		downloadDlg.start(mUpdateInfo.getDownloadUrl(), mApkPath);
    		downloadDlg.setListener(new DownloadDlg.DownloadDlgListener() {
    			public void onDownloadError(String errInfo) {
    				// A null or empty message falls back to a generic failure toast; the fail
    				// event fires either way.
    				if (errInfo != null && !"".equalsIgnoreCase(errInfo)) {
    					Toast.makeText(mContext, errInfo, Toast.LENGTH_SHORT).show();
    				}
    				else {
    					Toast.makeText(mContext, "升级失败，请稍后再试！", Toast.LENGTH_SHORT).show();
    				}
    				
    				getEvent().onDownloadFailEvent();
    			}
    
				public void onDownloadComplete() {
					// Completion is only reported through onInstallApk; this path starts no
					// install intent itself.
					getEvent().onInstallApk();
	    		}
				
				/**
				 * 下载取消
				 */
				public void onDownloadCancel() {
					getEvent().onCancelUpdate();
				}
    		});
    	} else {
    		// Missing storage is treated as a download failure, so under a forced update the
    		// process is killed.
    		Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_LONG).show();
    		getEvent().onDownloadFailEvent();
    	}
    }
    
    /**
	 * 安装新版本
	 * @param apkPath APK路径
	 */
	private void installApk(String apkPath) {
		File file=new File(mApkPath); 
    	Intent intent = new Intent();
		// NEW_TASK lets the installer activity be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setAction(Intent.ACTION_VIEW); 
    	// The package-archive MIME type makes the system package installer handle the file URI.
    	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
    	mContext.startActivity(intent); 
	}
	
	/**
	 * 设置升级更新事件监听
	 * @param listener
	 */
	public void setOnUpdateEvent(OnUpdateEvent listener) {
		// Once set, this listener overrides the needUpdate-based choice in getEvent.
		mUpdateListener = listener;
	}
	
	/**
	 * 判断更新事件处理器（监听器）
	 * <br>用户设置了更新事件处理器，直接返回用户设置的事件处理器；
	 * <br>未设置以用户升级时提示“建议升级”还是提示“强制更新”动态判断。
	 * @return
	 */
	private OnUpdateEvent getEvent() {
		// 用户设置了更新事件处理器
		if (mUpdateListener != null) {
			return mUpdateListener;
		} else {
			// Without a listener a new handler is built on every call from the stored needUpdate,
			// so mUpdateInfo must already be set; 1 gives the advice handler whose events do
			// nothing, and 2 gives the forced one that ends the app.
			switch (NumberUtil.parseInt(mUpdateInfo.getNeedUpdate())) {
				// 建议更新
				case 1:
					return new onAdviceUpdateEvent();
				// 强制更新
				case 2:
					return new onForceUpdateEvent();
				default:
					return null;		
			}
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		((Activity)mContext).runOnUiThread(new Runnable() {            
            @Override
            public void run() {
            	// The wait dialog is closed first, whatever the request type and outcome.
            	dismissWaitDlg();
            	if (requestTypeId == RequestTypeId.QUERY_UPDATE_REQUEST_ID) {
                	boolean isSuccess = result.requestSuccess();
                	if (isSuccess) {
                		CheckVersionResult versionResult;
                		versionResult = (CheckVersionResult)result;
                		update(versionResult,false);
                	} else {
                		Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                	}
                	
            	} else if (requestTypeId == RequestTypeId.QUERY_UPDATE_CLIENT) {
            		// The client-update reply is cast and handled exactly like the version query,
            		// with showDownloadDlg false.
            		boolean isSuccess = result.requestSuccess();
                	if (isSuccess) {
                		CheckVersionResult versionResult;
                		versionResult = (CheckVersionResult)result;
                		update(versionResult,false);
                	} else {
                		Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                	}
            	}
            }
        });
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String errorDesc) {
		((Activity)mContext).runOnUiThread(new Runnable() {            
            @Override
            public void run() {
            	dismissWaitDlg();
            	// errorCode and errorDesc are not used; every failure shows the same
            	// network-exception text.
            	Toast.makeText(mContext, mContext.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
            }
        });
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 退出请求等待对话框
		if (mRequestHandler != null) {
			// The handler stays set after cancelling here, whereas onTimeout also clears it.
			mRequestHandler.cancel();
		}
	}
		
	/**
	 * 退出程序
	 */
	private void exit() {
		// The app's manager service is stopped and its notifications cleared before the process is
		// killed, so they are cleaned up before it ends.
		Intent kuringMS = new Intent(mContext, KuRingManagerService.class);
    	mContext.stopService(kuringMS);
    	
		MyApplication.getInstance().clearNoitfys();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 等待框超时回调</br>取消正在请求
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int downloadId) {
		// 取消请求
		if (mRequestHandler != null) {
			// After a timeout the request is cancelled and forgotten, so a later cancel of the
			// wait dialog has nothing left to cancel.
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		Toast.makeText(mContext, mContext.getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 隐藏升级提示对话框
	 */
	public void dismissAskDlg()
	{
		if (mAskDlg != null)
		{
			mAskDlg.dismiss();
			// Cleared so showUpdateAskDlg does nothing until update builds a new prompt.
			mAskDlg = null;
		}
	}
	
	/**
	 * 显示或隐藏升级对话框
	 * @param isToShow
	 */
	public void setToShowAskDlg(boolean isToShow)
	{
		// Read only by the next update call; false makes it store the prompt without showing it,
		// so showUpdateAskDlg can show it later.
		mIsToShow = isToShow;
		
	}
	
	/**
	 * 显示升级窗口
	 */
	public void showUpdateAskDlg()
	{
		// Shows a prompt that update stored without displaying; mHasShow stops it being shown
		// twice.
		if (!mHasShow && mAskDlg != null)
		{
			mAskDlg.show();
			mHasShow = true;
		}
	}
	
	/**
	 * 判断升级窗口是否显示
	 * @return
	 */
	public boolean isShowUpdateDlg()
	{
		return mHasShow;
	}

}
