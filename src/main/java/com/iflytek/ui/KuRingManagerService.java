/*
 * Background service that turns start intents into work. Each static helper puts a METHOD_KEY
 * string and extras into an Intent for this class and calls startService. onStart handles
 * app-download, upgrade and stop requests through a lazily created DownloadAppMgr, then passes the
 * method on to KuringBgHttpRequestManager.handleAction. onCreate builds that request manager,
 * registers three broadcast receivers, and starts watching the listed storage directories plus a
 * thread that passes each top-level .mp3 path in them to AddAudioFileToDBHelper.exportToGallery.
 * Mount and eject broadcasts restart or stop that watching and scanning; onDestroy unregisters the
 * receivers, stops app downloads and cancels the request manager's work.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.iflytek.http.appdownload.DownloadAppMgr;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.helper.DownloadTaskManagerThread;
import com.iflytek.utility.AddAudioFileToDBHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardFileObserverGroup;
import com.iflytek.utility.StringUtil;

import java.io.File;

public class KuRingManagerService extends Service {

    /**
     * Extra key under which startUpdateFriendsDynamic stores its ConfigInfo.
     */
    public static final String PARAM_CONFIGINFO = "config";
    public static final String PARAM_UPLOADLOG_INTERVAL= "uploadlog_interval";
    public static final String PARAM_ISSUPPORT_PUSHINFO = "issupport_pushinfo";
    public static final String PARAM_SERVICE_CONFIG = "service_config";
    
    
    /**
     * Values of the METHOD_KEY extra; onStart matches the three it handles itself with
     * equalsIgnoreCase, so those must not differ from other values only by case.
     */
    public final static String METHOD_QUERY_RECOMMEND_RINGRES= "query_recommend_ringres";
    public final static String METHOD_START_UPDATE_FRIENDS_DYNAMIC="start_update_friends_dynamic";
    public final static String METHOD_CANCEL_UPDATE_FRIENDS_DYNAMIC="cancel_update_friends_dynamic";
    public final static String METHOD_CANCEL_FREEDIYRING_ACTIVITY="cancel_freediyring_activity";
    public final static String METHOD_SHOW_FREEDIYRING_ACTIVITY="show_freediyring_activity";
    public final static String METHOD_START_QUERY_BUSINESS_STATUS="start_query_business_status";
    public final static String METHOD_CANCEL_QUERY_BUSINESS_STATUS="cancel_query_business_status";
    public final static String METHOD_CANCEL_QUERY_CALLOUT_CONFIG="cancel_query_callout_config";
    public final static String METHOD_QUERY_USERINFO="query_user_info";
    public final static String LOGIN="login";
    public final static String BIND_SUGGEST="bind_suggest";
    public final static String BIND_FORCE="bind_force";
    /**
     * Extra key carrying startLogin's param alongside METHOD_QUERY_USERINFO.
     */
    public final static String LOGIN_OR_BIND="loginorbind";    
    public final static String METHOD_QUERY_USER_BLI_STATUS="query_bli_status";
    public final static String METHOD_QUERY_USER_DOWNLOAD_STATUS="query_user_download_status";    
    public final static String METHOD_UPDATE_BAIDUPUSH_ACCOUNT="update_baidu_push_account";
    public final static String METHOD_INIT_MIGU_SDK="init_migu_sdk";
    public final static String METHOD_UPGRADE_APP="upgrade_app";
    public final static String METHOD_QUERY_RECORD_EXAMPLES="record_examples";
    /**
     * Extra key for the upgrade address; onStart drops an upgrade request whose value
     * StringUtil.isEmptyOrWhiteBlack rejects, before it reaches the request manager.
     */
    public final static String UPGRADE_URL="upgrade_url";
    public final static String METHOD_UPDATE_USER_DOWNLOAD_STATUS="update_user_download_status";
    public final static String METHOD_CANCEL_USER_DOWNLOAD_STATUS="cancel_user_download_status";
	/**
	 * Broadcast action caught by mUpdateBaiduPushAccountReceiver. It has the same text as
	 * METHOD_UPDATE_BAIDUPUSH_ACCOUNT, but one travels as an intent action and the other as a
	 * METHOD_KEY value, so the two paths never meet.
	 */
	public final static String ACTION_UPDATE_BAIDU_PUSH_ACCOUNT= "update_baidu_push_account";

    /**
     * Broadcast action that register() binds to mQueryBusinessStatusTaskReceiver.
     */
    public final static String QUERY_BUSINESS_STATUS_TASK="query_business_status_task";
    
    
    final public static String METHOD_QUERY_SPLASH_IMAGES = "splash";
    final public static String METHOD_QUERY_SERVER_CONFIGS = "query_server_configs";
    final public static String METHOD_QUERY_FREESEND_THEMES = "freesend_themes";
    public final static String METHOD_QUERY_TTSTEMPLATE="query_ttstemplate";
    public final static String METHOD_QUERY_VOICE_MODEL = "voice_model";
    
    /**
     * Intent extra key whose value selects what onStart and the request manager do.
     */
    public static final String METHOD_KEY = "method";
    public final static String METHOD_STOP_DOWNLOADTASK="stop_downloadtask";
    public final static String METHOD_ADD_DOWNLOADTASK="add_downloadtask";
    public final static String ADD_APPITEM="add_appitem";
    

    /**
     * Static, so it outlives any one service instance; a Thread can be started only once, so
     * startDownLoadVMFile starts it only on the call that creates it.
     */
    private static Thread mDownLoadThread = null;

    /**
     * Created on the first upgrade or add-download request and kept for the service's life; until
     * then, remove, install and stop requests find it null and do nothing.
     */
    private DownloadAppMgr mAppMgr;

    /**
     * Forwards each QUERY_BUSINESS_STATUS_TASK broadcast to the request manager, which onCreate
     * creates before the receivers are registered.
     */
    private BroadcastReceiver mQueryBusinessStatusTaskReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mRequestManager!=null)
			{
				mRequestManager.onQueryBusinessStatus();
			}
			
		}
	};
	
	/**
	 * Forwards each ACTION_UPDATE_BAIDU_PUSH_ACCOUNT broadcast to the request manager's
	 * updateBaiduPushAccountRequest.
	 */
	private BroadcastReceiver mUpdateBaiduPushAccountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mRequestManager != null) {
				mRequestManager.updateBaiduPushAccountRequest();
			}
		}
	};

	/**
	 * Handed out by onBind so a client in the same process can call the service instance directly.
	 */
	public class LocalSMSServiceBinder extends Binder {
		public KuRingManagerService getSMSService() {
			return KuRingManagerService.this;
		}
	}

	// 定义一个KuringBgHttpRequestManager对象由该对象来进行网络请求
	private KuringBgHttpRequestManager mRequestManager;
	
	private LocalSMSServiceBinder mLocalBinder = new LocalSMSServiceBinder();
	
	/**
	 * Replaced on every mount broadcast and set to null on eject.
	 */
	private SDCardFileObserverGroup mObserverGroup = null;
	
    //要监听的文件夹
	@SuppressLint("SdCardPath")
	private String[] mListenedDirs = { "/sdcard", "/sdcard/UCDownloads",
			"/sdcard/qqmusic/song", "/sdcard/ttpod/song", "/sdcard/DUOMI/down",
			"/sdcard/kgmusic/download", "/sdcard/Baidu_music/download" };

	//存储外接监听广播
	private final BroadcastReceiver mMediaStateChangeRec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IFlytekLog.e("liangma", "PlayerService SD card action: "
					+ intent.getAction());
			String action = intent.getAction();
			// The filter built in register() admits only these two actions, so any other action
			// falls through both branches.
			if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
				if (mObserverGroup != null) {
					mObserverGroup.stopWatching();
					mObserverGroup = null;
				}

				// Interrupting only sets the flag that the scan loops poll before each directory
				// and each file; a file already being exported finishes first.
				if (mScanThread != null) {
					mScanThread.interrupt();
					mScanThread = null;
				}

			} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				// Repeats the onCreate setup: a new observer group and a new scan thread over the
				// same directories.
				mObserverGroup = new SDCardFileObserverGroup(mListenedDirs);
				mObserverGroup.startWatching();

				mScanThread = new Thread(new Runnable() {

					@Override
					public void run() {
						for (String dir : mListenedDirs) {
							if (!Thread.interrupted())
								addMP3FileToDBForDir(dir);
						}

					}

				});
				mScanThread.start();

			}
		}
	};

	/**
	 * The scan thread started by onCreate or by the last mount broadcast, kept so that an eject
	 * can interrupt it.
	 */
	private Thread mScanThread;

    public final static String PARAM_PAGEID="pgid";
    public final static String PARAM_ADD_LOG="log";

	public final static String PARAM_PUSHINFO="pushinfo";
	public final static String ACTION_UPLOAD_EVTDATA="upload_evtdata";
	/**
	 * Extra keys read by onStart before the method dispatch; a removal id takes precedence, and an
	 * install id is looked at only when no removal id is present.
	 */
	public final static String RM_DOWNLOAD_APP_ID="rm_appid";
	public final static String INSTALL_DOWNLOAD_APP_ID="install_appid";
	
	public final static String BR_DIY_STATUS_CHANGED="diy_status_changed";

     // 获取个人信息
    public static final void queryUserRingStatus(Context c) {
        // A null context sends nothing.
        if (c != null) {
            Intent i = new Intent(c, KuRingManagerService.class);
            i.putExtra(METHOD_KEY, METHOD_QUERY_USER_BLI_STATUS);
            c.startService(i);
        }
    }
    
    public static final void querySplashImages(Context c) {
        if (c != null) {
            Intent i = new Intent(c, KuRingManagerService.class);
            i.putExtra(METHOD_KEY, METHOD_QUERY_SPLASH_IMAGES);
            c.startService(i);
        }
    }

	public static final void queryFreesendThemes(Context c) {
		if (c != null) {
			Intent i = new Intent(c, KuRingManagerService.class);
			i.putExtra(METHOD_KEY, METHOD_QUERY_FREESEND_THEMES);
			c.startService(i);
		}
	}

    public static final void queryTtsTemplate(Context c) {
        if (c != null) {
            Intent i = new Intent(c, KuRingManagerService.class);
            i.putExtra(METHOD_KEY, METHOD_QUERY_TTSTEMPLATE);
            c.startService(i);
        }
    }
    
    public static final void queryVoiceModel(Context c){
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_QUERY_VOICE_MODEL);
        c.startService(i);
    }
    
    /**
     * Asks the request manager for user info, with param carried under LOGIN_OR_BIND.
     */
    public static final void startLogin(Context c, String param)
    {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_QUERY_USERINFO);
        i.putExtra(LOGIN_OR_BIND, param);
        c.startService(i);
    }
	
	/**快应战页面入口*/
    public static final void showFreeDiyRingActivity(Context c)
    {
    }
    
    public static final void cancelFreeDiyRingActivity(Context c)
    {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_CANCEL_FREEDIYRING_ACTIVITY);
        c.startService(i);
    }
    public static final void startQueryBusinessStatus(Context c) {
         Intent i = new Intent(c, KuRingManagerService.class);
         i.putExtra(METHOD_KEY, METHOD_START_QUERY_BUSINESS_STATUS);
         c.startService(i);

    }

    public static final void cancelQueryBusinessStatus(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_CANCEL_QUERY_BUSINESS_STATUS);
        c.startService(i);
    }

    /**
     * The ConfigInfo travels under PARAM_CONFIGINFO together with the method.
     */
    public static final void startUpdateFriendsDynamic(Context c, ConfigInfo conf) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(PARAM_CONFIGINFO, conf);
        i.putExtra(METHOD_KEY, METHOD_START_UPDATE_FRIENDS_DYNAMIC);
        c.startService(i);
    }

    public static final void cancelUpdateFriendsDynamic(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_CANCEL_UPDATE_FRIENDS_DYNAMIC);
        c.startService(i);
    }

    public static final void startQueryRecommendRingRes(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_QUERY_RECOMMEND_RINGRES);
        c.startService(i);
    }

    public static final void startUpdateUserDownloadStatus(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_UPDATE_USER_DOWNLOAD_STATUS);
        c.startService(i);
    }

    public static final void startQueryUserDownloadStatus(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_QUERY_USER_DOWNLOAD_STATUS);
        c.startService(i);
    }

    public static final void cancelUserDownloadStatus(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_CANCEL_USER_DOWNLOAD_STATUS);
        c.startService(i);
    }
    
    public static final void startUpdateBaiduPushAccount(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(KuRingManagerService.METHOD_KEY,
                KuRingManagerService.METHOD_UPDATE_BAIDUPUSH_ACCOUNT);
        c.startService(i);     	
    }

    public static final void initMiguSDK(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_INIT_MIGU_SDK);
        c.startService(i);
    }
    
    /**
     * The URL goes under UPGRADE_URL; onStart drops the request if it is blank.
     */
    public static final void startUpgradeApp(Context c, String upgradeUrl) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(KuRingManagerService.METHOD_KEY, METHOD_UPGRADE_APP);
        i.putExtra(KuRingManagerService.UPGRADE_URL,upgradeUrl);
        c.startService(i);
    }

    public static final void startQueryRecordExample(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_QUERY_RECORD_EXAMPLES);
        c.startService(i);
    }

    /**
     * Reuses or lazily creates the download manager on the application's context rather than the
     * service's, then queues the upgrade download.
     */
    private void addUpgradeAppTask(String upgradeUrl) {
    	if(mAppMgr == null)
    		mAppMgr = new DownloadAppMgr(MyApplication.getInstance().getApplicationContext());
    	mAppMgr.addKuRingUpgradeTask(upgradeUrl);
	}

    public static final void startQueryServerConfigs(Context c) {
        Intent i = new Intent(c, KuRingManagerService.class);
        i.putExtra(METHOD_KEY, METHOD_QUERY_SERVER_CONFIGS);
        c.startService(i);
    }

	/**
	 * Sends the AppItem under ADD_APPITEM; onStart reads it back with getSerializableExtra and
	 * casts it to AppItem.
	 */
	public final static void addDownloadAppTask(Context c, AppItem appItem){
    	Intent service = new Intent(c, KuRingManagerService.class);
		service.putExtra(METHOD_KEY, METHOD_ADD_DOWNLOADTASK);
		service.putExtra(KuRingManagerService.ADD_APPITEM, appItem);
		c.startService(service);
	}
	
	
	
	/**
	 * Same lazy creation as addUpgradeAppTask; the item read from the intent is passed on as it
	 * is.
	 */
	private void addDownloadAppTask(AppItem appItem){
	    	if(mAppMgr == null)
	    		mAppMgr = new DownloadAppMgr(MyApplication.getInstance().getApplicationContext());
	    	mAppMgr.addDownloadTask(appItem);
	}
    
    public final static void stopDownloadAppTask(Context c)
    {
    	Intent service = new Intent(c, KuRingManagerService.class);
    	service.putExtra(METHOD_KEY, METHOD_STOP_DOWNLOADTASK);
    	c.startService(service);
    }
    
    /**
     * Does nothing when no earlier request has created the manager.
     */
    private void stopDownloadApp(){
		if(mAppMgr != null) {
			mAppMgr.stopAllTask();
		}
	}

    /**
     * Nothing in this class resets mDownLoadThread, so once a thread has been started, later calls
     * do nothing, even after that thread has finished.
     */
    public static void startDownLoadVMFile(){
		if(mDownLoadThread == null) {
			mDownLoadThread = new Thread(DownloadTaskManagerThread.getInstane());
			mDownLoadThread.start();
		}
	}

    
    /**
     * Every bind gets the same binder, whatever the intent.
     */
    @Override
    public IBinder onBind(Intent arg0) {
      
        return mLocalBinder;
    }

    /**
     * The request manager is built here, before register() and before any onStart call, which uses
     * it without a null check.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        IFlytekLog.e("yudeng", "SMSHelperService oncreate");
        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // These calls need the phone-state permission and may return null when the value is
        // unavailable; the values go to the request manager as they are.
        String imsi = telMgr.getSubscriberId();
        String imei = telMgr.getDeviceId();
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        if (mRequestManager == null) {
            mRequestManager = new KuringBgHttpRequestManager(this, imsi, imei, am);
        }
        register();
        
        // Watching and scanning start here too, so storage that is already present is handled
        // without waiting for a mount broadcast.
        mObserverGroup = new SDCardFileObserverGroup(mListenedDirs);
		mObserverGroup.startWatching();
		mScanThread = new Thread(new Runnable() {

			@Override
			public void run() {
				for (String dir : mListenedDirs) {
					if (!Thread.interrupted())
						addMP3FileToDBForDir(dir);
				}

			}

		});
		mScanThread.start();
    }

	/**
	 * Only the directory's direct entries are examined, with no recursion. A missing path, a
	 * non-directory, or a directory whose listFiles returns null ends the call early; every path
	 * returns true.
	 */
	private boolean addMP3FileToDBForDir(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory())
			return true;

		File[] mp3Files = dir.listFiles();
		if (mp3Files == null)
			return true;
		
		int size = mp3Files.length;
		for (int i = 0; i < size; i++) {
			if(!Thread.interrupted()){
				File fileAtIndex = mp3Files[i];
				String absolutePath = fileAtIndex.getAbsolutePath();
				// The path is trimmed and lower-cased before matching, so "/sdcard/Song.MP3"
				// passes and "/sdcard/a.mp3.tmp" does not.
				if (absolutePath != null
						&& absolutePath.trim().toLowerCase().endsWith(".mp3")) {
					
					AddAudioFileToDBHelper.exportToGallery(absolutePath);
				}
			}
		}
		return true;
	}
    
    
    //注册广播接收器
	private void register() {
		// Each receiver registered here must also be removed in unRegister, which onDestroy calls.
		registerReceiver(mQueryBusinessStatusTaskReceiver, new IntentFilter(
				QUERY_BUSINESS_STATUS_TASK));
		
		registerReceiver(
				mUpdateBaiduPushAccountReceiver,
				new IntentFilter(KuRingManagerService.ACTION_UPDATE_BAIDU_PUSH_ACCOUNT));
		
		IntentFilter mMediaFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);

		mMediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Mount and eject intents carry a file: URI for the mount point, and a filter with no data
		// scheme does not match intents that carry data, so without this line the receiver would
		// get neither action.
		mMediaFilter.addDataScheme("file");
		registerReceiver(mMediaStateChangeRec, mMediaFilter);
	}

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this must run only after register(), as onDestroy does after onCreate.
     */
    private void unRegister() {
    	unregisterReceiver(mQueryBusinessStatusTaskReceiver);
    	
    	unregisterReceiver(mUpdateBaiduPushAccountReceiver);
		unregisterReceiver(mMediaStateChangeRec);
    }

	/**
     * 定义所有的后台启动service时的操作
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        IFlytekLog.i("somusic", "SMSHelperService Started");
        
        // A null intent arrives when the system restarts the service after killing it; nothing is
        // done then.
        if(intent != null) {
        	//删除需要下载的任务
			 String removeAppId = intent.getStringExtra(RM_DOWNLOAD_APP_ID);
			 // Removal and install both need a manager already made by an earlier download or
			 // upgrade request.
			 if(removeAppId != null) {
				 if(mAppMgr != null)
				 mAppMgr.removeTask(removeAppId);
			 } else {
				 //下载后的任务再下载一次，就执行安装无需在后台下载应用
				 String tmpAppId = intent.getStringExtra(INSTALL_DOWNLOAD_APP_ID);
				 if(tmpAppId != null && mAppMgr != null) {
					 mAppMgr.installTask(tmpAppId);
				 }
			 }
        	
			 String method = intent.getStringExtra(METHOD_KEY);
			 // The three locally handled methods still reach handleAction afterwards; only an
			 // upgrade request with a blank URL returns early. Matching ignores case, so
			 // "UPGRADE_APP" also takes the upgrade branch.
			 if(method != null){
				 if(method.equalsIgnoreCase(METHOD_UPGRADE_APP)) {
					 String upgradeUrl = intent.getStringExtra(UPGRADE_URL);
					 if(StringUtil.isEmptyOrWhiteBlack(upgradeUrl))
						 return;
					 addUpgradeAppTask(upgradeUrl);
				 } else if(method.equalsIgnoreCase(METHOD_ADD_DOWNLOADTASK)) {
					 AppItem item = (AppItem) intent.getSerializableExtra(ADD_APPITEM);
					 addDownloadAppTask(item);
				 } else if(method.equalsIgnoreCase(METHOD_STOP_DOWNLOADTASK)) {
					 stopDownloadApp();
				 }
                 mRequestManager.handleAction(intent, method);
			 }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are removed before the request manager is cancelled, so no broadcast can start
        // new requests during shutdown.
        unRegister();
        stopDownloadApp();
        mRequestManager.onCanclAll();
    }
}
