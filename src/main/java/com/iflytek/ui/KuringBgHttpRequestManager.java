/*
 * Runs a set of background network jobs, each started by an action key passed to handleAction, and
 * handles their answers in two callbacks: HTTP results and errors are posted to mUIHandler and
 * routed by command id, while Volley results go through onVolleyResponse. Answers are stored in
 * ConfigInfo and the cache helpers, turned into broadcasts, toasts or notifications, or used to
 * start file downloads. Task status polling re-arms a one-shot AlarmManager broadcast before every
 * poll, consumes a countdown in onQueryBusinessStatus, and guards each request with a 30 s timeout
 * kept in TimerHandler. Each request handle is held in a field, so the matching cancel method or
 * onCanclAll can abort it.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheHelper;
import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesRequest;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesRequest;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusRequest;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.revbs.QueryRevbsRequest;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.push.Utils;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.ui.data.NotifyManager;
import com.iflytek.ui.helper.DownLoadVoiceMoldeHelper;
import com.iflytek.ui.helper.DownloadTaskList;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MD5Helper;
import com.iflytek.utility.WifiHelper;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both listener interfaces itself, so every request it starts reports back through the
 * same callbacks, which tell requests apart only by command id.
 */
public class KuringBgHttpRequestManager implements HttpRequestListener,
		VolleyRequestFactroy.VolleyRequestListener {

	/**
	 * Retry bound for one user info round: reqNext raises mReqIndex after each send, and
	 * queryUserInfoDelayCheck gives up once it reaches 5, so a failing round sends at most five
	 * requests before the failure broadcast.
	 */
	public static final int MAX_QUERY_USERINFO_BY_SIM_COUNT = 5;

	/**
	 * Broadcast action sent after a successful user info answer has been saved to the config.
	 */
	public static final String SMS_EVENT_LOGIN = "com.iflytek.ringdiyclient.login.success";

	/**
	 * Broadcast action sent once the retry bound is reached.
	 */
	public static final String SMS_EVENT_LOGIN_FAILED = "com.iflytek.ringdiyclient.login.failed";

	/**
	 * 短信请求返回的业务信息key
	 */
	public static final String SMS_LOGIN_RETURN_BUSSNESS_INFO = "com.iflytek.ringdiyclient.login.return_info";
	/**
	 * Extra keys on the login broadcasts: the return code goes on both success and failure, the
	 * description only on failure.
	 */
	public static final String SMS_LOGIN_RETURN_CODE = "com.iflytek.ringdiyclient.login.returncode";
	public static final String SMS_LOGIN_RETURN_DESC = "com.iflytek.ringdiyclient.login.returndesc";

	/**
	 * Values of the LOGIN_OR_BIND extra; only BIND_FORCE changes the request, adding the user id
	 * and bind type "2" in reqNext.
	 */
	public static final String LOGIN = "login";
	public static final String BIND_SUGGEST = "bind_suggest";
	public static final String BIND_FORCE = "bind_force";
	public static final String LOGIN_OR_BIND = "loginorbind";

	/**
	 * Delays in ms: DELAY1 before the first user info request of a round, DELAY2 between retries.
	 */
	public static final int DEFAULT_QUERY_USERINFO_DELAY1 = 5000;
	public static final int DEFAULT_QUERY_USERINFO_DELAY2 = 3000;

	/*
	 * 查询商业模式任务是否开始的广播
	 */
	public static final String QUERY_BUSINESS_STATUS_TASK = "query_business_status_task";

	/**
	 * Static, so shared by all instances; it is cleared 3 s after startFreeDiyringActivity, unless
	 * cancelFreeDiyringPdIntent removes the pending clear first.
	 */
	public static FreeTips mShortFreeTips;

	/**
	 * Kept so the alarm can be cancelled later; null means no alarm is set through this instance.
	 */
	private PendingIntent mUpdateBaiduAccountIntent;

	/**
	 * Alarm for the next task status poll; replaced on every re-arm and nulled when polling is
	 * cancelled.
	 */
	private PendingIntent mQueryBusinessStatusPdIntent;

	/**
	 * Used only for the delayed tips clear; removeCallbacksAndMessages(null) empties it entirely,
	 * so other work posted here would be dropped as well.
	 */
	private Handler mFreeActHandler = new Handler();
	/**
	 * Overwritten from the intent extra on each query_user_info action and may become null;
	 * BIND_FORCE.equalsIgnoreCase(null) is false, so a missing extra acts as a plain login.
	 */
	private String mSmsLoginype = LOGIN;
	/**
	 * Requests sent in the current user info round; reset only when a new round starts.
	 */
	private int mReqIndex = 0;
	/**
	 * One-shot timer for the delayed user info request; cancelled after it fires or by
	 * cancelReqUserInfo.
	 */
	private TimerTask mSIMTask;
	private Timer mSIMTimer;

	/**
	 * Handles of requests in flight; each cancel method nulls its handle, so a repeated cancel
	 * does nothing.
	 */
	private BaseRequestHandler mRecommendRingRequestHandler;
	private BaseRequestHandler mSplashHandler;
	private BaseRequestHandler mSIMReqHandler;
	private BaseRequestHandler mQueryUserDownloadStatusHandler;
	private BaseRequestHandler mVoiceModelHandler;
	private BaseRequestHandler mQueryTaskStatusHandler;
	private BaseRequestHandler mUpdateBaiduAccountRequestHandler;

	private Context mContext;
	/**
	 * Created with the constructing thread's Looper; every HTTP callback and the SIM timer hop
	 * onto it, so their state changes run on that one thread.
	 */
	private Handler mUIHandler = new Handler();
	private MultiFileDownloader mFileDownloader = null;
	/**
	 * Runs the splash downloader work on the constructing thread.
	 */
	private Handler mHandler = new Handler();

	/*
	 * 查询商家任务次数 按30秒一次 查60次 每半小时更新一次查询次数
	 */
	private int mQueryTaskStatusCount = 60;
	/**
	 * Caller the last ring status query was sent for; onQueryUserRingInfoResult compares it with
	 * the current caller to drop stale answers.
	 */
	private String mQueryUserCaller = null;

	protected String mDeviceID;
	protected String mIMSI;
	protected AlarmManager mAlarmManager;
	/**
	 * Timeout timers, keyed by Message.what, delivered back to onTimeout.
	 */
	private TimerHandler mTimer = new TimerHandler(this);
	/**
	 * Created in the constructor; queryServerConfigs and queryRevbs recreate it if it is null.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * Volley.newRequestQueue builds and starts a queue, so Volley requests can be added right
	 * after construction.
	 */
	public KuringBgHttpRequestManager(Context c, String imsi,
			String deviceId, AlarmManager am) {
		mContext = c;
		mIMSI = imsi;
		mDeviceID = deviceId;
		mAlarmManager = am;
		mRequestQueue = Volley.newRequestQueue(c);
	}

	/**
	 * A timeout of 0 means the 30 s default; requestBusinessStatus passes 0, giving 30000 ms.
	 * Calling it again without stopTimer queues a second message with the same id.
	 */
	private void startTimer(int timerId, int timeout) {
		if (0 == timeout) {
			timeout = 30 * 1000;
		}
		mTimer.sendEmptyMessageDelayed(timerId, timeout);
	}

	/**
	 * Removes every pending message with this id, so one call clears duplicates too.
	 */
	private void stopTimer(int timerId) {
		Handler timer = mTimer;
		timer.removeMessages(timerId);
	}

	/**
	 * Timer 156 aborts the hanging task status request and still schedules the next poll, so a
	 * stalled request does not stop polling; timer 172 re-arms the push account alarm at once
	 * while Utils.hasBind reports no binding.
	 */
	private void onTimeout(int timerId) {
		switch (timerId) {
		case 156:
			cancelRequestBusinessStatus();
			repeatQueryBusinessStatusAlarm();
			break;
		case 172:
			if (!Utils.hasBind(mContext)) {
				startUpdateBaiduPushAccountAlarm(0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Aborts in-flight requests, the SIM retry timer and splash downloads; AlarmManager alarms set
	 * by this class stay in place.
	 */
	public void onCanclAll() {
		cancelReqUserInfo();
		cancelQuerySplashImage();
		cancelDownloadFile();
		cancelRequestBusinessStatus();
		cancelRequestRecRingRes();
		cancelQueryVoiceModel();
	}

	/**
	 * Dispatches on the action key; unknown keys and the keys with empty branches do nothing.
	 */
	public void handleAction(Intent i, String actionKey) {
		if ("query_user_info".equals(actionKey)) {
			mSmsLoginype = i.getStringExtra(LOGIN_OR_BIND);
			// The one-argument overload starts a new round, resetting the retry counter, and waits
			// 5 s.
			queryUserInfoDelay(DEFAULT_QUERY_USERINFO_DELAY1);
		} else if ("splash".equals(actionKey)) {
			querySplashImages();
		} else if ("show_freediyring_activity".equals(actionKey)) {
			startFreeDiyringActivity();
		} else if ("cancel_freediyring_activity".equals(actionKey)) {
			cancelFreeDiyringPdIntent();
		} else if ("start_query_business_status".equals(actionKey)) {
			startQueryBusinessStatus();
		} else if ("cancel_query_business_status".equals(actionKey)) {
			cancelQueryBusinessStatus();
		} else if ("start_update_friends_dynamic".equals(actionKey)) {
			ConfigInfo config = (ConfigInfo) i
					.getSerializableExtra("config");
		} else if ("cancel_update_friends_dynamic".equals(actionKey)) {
		} else if ("query_bli_status".equals(actionKey)) {
			queryUserRingStatusImp();
		} else if ("query_recommend_ringres".equals(actionKey)) {
			queryRecommendColorringRes();
		} else if ("query_user_download_status".equals(actionKey)) {
			queryUserDownloadRingStatus();
		} else if ("cancel_user_download_status".equals(actionKey)) {
			cancelUserDownloadRingStatus();
		} else if ("update_user_download_status".equals(actionKey)) {
			updateUserDownloadRingStatus();
		} else if ("update_baidu_push_account".equals(actionKey)) {
			// Schedules the push account update alarm 30 s from now.
			startUpdateBaiduPushAccountAlarm(30);
		} else if ("init_migu_sdk".equals(actionKey)) {
			initMiguSDK();
		}else if("voice_model".equals(actionKey)){
			queryVoiceModel();
		}else if("freesend_themes".equals(actionKey)){
		}
		else if("query_server_configs".equals(actionKey)){
			// Starts two Volley requests; both answers arrive in onVolleyResponse.
			queryServerConfigs();
			queryRevbs();
		}else if("query_ttstemplate".equals(actionKey)){
		}else if("record_examples".equals(actionKey)){
			requestRecordExples();
		}
		
	}
	

	/**
	 * Called after each failed user info attempt. Example: once the fifth request fails, mReqIndex
	 * is 5, so the toast and failure broadcast go out and no more retries follow; after the
	 * second, it is 2 and a retry is set 3 s later without resetting the counter. Network errors
	 * pass an empty return code.
	 */
	private void queryUserInfoDelayCheck(String desc, String returnCode) {
		if (mReqIndex >= MAX_QUERY_USERINFO_BY_SIM_COUNT) {
			mSIMReqHandler = null;
			Toast.makeText(mContext, desc, Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(SMS_EVENT_LOGIN_FAILED);
			intent.putExtra(SMS_LOGIN_RETURN_CODE, returnCode);
			intent.putExtra(SMS_LOGIN_RETURN_DESC, desc);
			mContext.sendBroadcast(intent);
			return;
		} else {
			queryUserInfoDelay(DEFAULT_QUERY_USERINFO_DELAY2, false);
		}
	}

	private void queryUserInfoDelay(int delay) {
		queryUserInfoDelay(delay, true);
	}

	/**
	 * Cancels any earlier request and timer first, so at most one request or pending timer exists.
	 * With delay <= 0 reqNext runs on the caller's thread; otherwise the Timer thread posts to
	 * mUIHandler, and the timer is cancelled after firing to end its thread.
	 */
	private void queryUserInfoDelay(int delay, boolean resetIndex) {
		cancelReqUserInfo();
		if (resetIndex) {
			mReqIndex = 0;
		}
		if (delay <= 0) {
			reqNext();
		} else {
			mSIMTimer = new Timer();
			mSIMTask = new TimerTask() {
				@Override
				public void run() {
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							reqNext();
							if (mSIMTimer != null) {
								mSIMTimer.cancel();
								mSIMTimer = null;
							}
						}
					});
				}
			};
			mSIMTimer.schedule(mSIMTask, delay);
		}
	}

	/**
	 * Without a loaded config nothing is sent and the counter stays unchanged, so no callback
	 * arrives and the round ends silently.
	 */
	private void reqNext() {
		cancelReqUserInfo();
		ConfigInfo config = App
				.getInstance().getConfig();
		if (config != null) {
			QueryUserInfoRequest request = new QueryUserInfoRequest();
			if (mIMSI == null) {
				IFlytekLog.e("fgtian", "不应该到这里");
			}
			request.setIMSI(mIMSI);
			request.setFreetrial(mContext
					.getString(R.string.support_free_use));
			// A force bind also sends the config's user id with bind type "2"; other modes send
			// only the IMSI and the free trial flag.
			if (BIND_FORCE.equalsIgnoreCase(mSmsLoginype)) {
				request.setUserId(config.getUserId());
				request.setBindType("2");
			}
			mSIMReqHandler = HttpRequestInvoker.execute(request, this,
					request.getPostContent(mContext, config), mContext);
			// Counted only after a request is actually issued.
			mReqIndex++;
		}
	}

	public void cancelReqUserInfo() {
		if (mSIMReqHandler != null) {
			mSIMReqHandler.cancel();
			mSIMReqHandler = null;
		}
		if (mSIMTimer != null) {
			mSIMTimer.cancel();
			mSIMTimer = null;
		}
	}

	private void querySplashImages() {
		// On non-WiFi nothing is queried and no stored images are downloaded either.
		if (!(WifiHelper.isWifiEnabled(mContext))) {
			IFlytekLog.e("yychai","当前状态为非WiFi环境，不下载splash背景图片::KuringBgHttpRequestManager>>Line449");
		}else{
			QuerySplashImagesRequest request = new QuerySplashImagesRequest();
			String postString = request.getPostContent();
			mSplashHandler = HttpRequestInvoker.execute(request, this,
					postString, mContext);
		}
	}

	// 如果请求图片失败 还是需要保证原来老的下载完成
	private void loadOldImageFiles() {
		// Fallback after a failed splash query: downloads the items SplashImageManager already
		// holds, with URLs rewritten first. The downloader is created now, and only load() is
		// deferred to mHandler.
		SplashImageManager imageMgr = new SplashImageManager(
				mContext);
		final List<MultiFileDownloader.FileItem> fileList = imageMgr.getFileItems();
		if ((fileList != null) && (!fileList.isEmpty())) {
			replaceFileUrl(fileList);
			mFileDownloader = new MultiFileDownloader(mContext);
			// 将需要下载的文件加入下载列表
			mFileDownloader.addFiles(fileList);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFileDownloader.load();
				}
			});
		}

	}

	/**
	 * 如果wifi流量包有效，重新设置FileItem里面的Url,
	 * 
	 * @param fileItems
	 */
	private void replaceFileUrl(List<MultiFileDownloader.FileItem> fileItems) {
		// Rewrites each item's mUrl in place; a null or empty list and null items are skipped.
		if (fileItems != null && fileItems.size() > 0) {
			for (MultiFileDownloader.FileItem fileItem : fileItems) {
				if (fileItem != null) {
					fileItem.mUrl = FreeFlowHelper.replaceUrl(mContext, fileItem.mUrl);
				}
			}
		}
	}

	private void cancelQuerySplashImage() {
		if (mSplashHandler != null) {
			mSplashHandler.cancel();
			mSplashHandler = null;
		}
	}

	/**
	 * Stops and drops the current splash downloader; a later query creates a new one.
	 */
	private void cancelDownloadFile() {
		if (mFileDownloader != null) {
			mFileDownloader.cancel();
			mFileDownloader = null;
		}
	}

	/**
	 * A null or unsuccessful result falls back to loadOldImageFiles; on success the new list is
	 * saved before its file items are read, so the download uses the fresh list.
	 */
	private void onQuerySplashImageOK(QuerySplashImagesResult result) {
		if (result != null && result.requestSuccess()) {
			SplashImageManager imageMgr = new SplashImageManager(
					mContext);
			imageMgr.save(mContext, result);// 存储最新的图片列表数据
			// 获取文件列表，如需下载则进入下载流程
			final List<MultiFileDownloader.FileItem> fileList = imageMgr.getFileItems();
			// Runs before the emptiness check; it is null-safe, so a null list just skips the
			// download.
			replaceFileUrl(fileList);
			if ((fileList != null) && (!fileList.isEmpty())) {
				// The downloader is created and started inside the posted runnable, on mHandler's
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mFileDownloader = new MultiFileDownloader(
								mContext);
						// 将需要下载的文件加入下载列表
						mFileDownloader.addFiles(fileList);
						mFileDownloader.load();
					}
				});
			}

		} else {
			loadOldImageFiles();
		}
	}

	// 延迟释放免费提示
	private void startFreeDiyringActivity() {
		// 确定获取到返回的参数
		if (mShortFreeTips != null) {
			// Removing earlier callbacks first leaves a single pending clear, timed from the
			// latest call.
			cancelFreeDiyringPdIntent();
			mFreeActHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mShortFreeTips = null; // 注意及时释放引用，便于垃圾回收
				}
			}, 3000);
		}
	}

	/**
	 * Clears every callback on mFreeActHandler, which cancels the pending tips clear.
	 */
	private void cancelFreeDiyringPdIntent() {
		if (mFreeActHandler != null) {
			mFreeActHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Needs a non-blank caller. Defaults are a 30 s first delay and 60 polls; cached task
	 * parameters, when present, replace both. Example: with no cache the first poll broadcast
	 * fires 30 s later, and onQueryBusinessStatus then allows 60 requests.
	 */
	private void startQueryBusinessStatus() {
		ConfigInfo config = App
				.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				int startTime = 30;
				mQueryTaskStatusCount = 60;
				SubmitColorringTaskResult result = CacheForEverHelper.getTaskParamsFromCache();
				if(result!=null){
					startTime = result.getStartTime();
					mQueryTaskStatusCount = result.getQueryCount();
				}
				startQueryBusinessStatusAlarm(startTime);
			}
		}
	}

	/**
	 * Delay is in seconds: 30 gives now + 30000 ms. The previous alarm and any in-flight status
	 * request are cancelled first. AlarmManager.set is one-shot, so each poll has to re-arm
	 * through repeatQueryBusinessStatusAlarm; RTC_WAKEUP also fires while the device sleeps.
	 */
	private void startQueryBusinessStatusAlarm(int delay) {
		cancelQueryBusinessStatus();
		Intent i = new Intent();
		i.setAction(QUERY_BUSINESS_STATUS_TASK);
		mQueryBusinessStatusPdIntent = PendingIntent.getBroadcast(mContext, 0,
				i, 0);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + delay * 1000,
				mQueryBusinessStatusPdIntent); // 开始查询商业模式的任务
	}

	/**
	 * Stops polling completely: the pending alarm, the in-flight request and its timeout.
	 */
	private void cancelQueryBusinessStatus() {
		if (mQueryBusinessStatusPdIntent != null) {
			mAlarmManager.cancel(mQueryBusinessStatusPdIntent);
			mQueryBusinessStatusPdIntent = null;
		}
		cancelRequestBusinessStatus();
	}

	/**
	 * Unlike the task status path, a blank but non-null caller is still queried. The request
	 * handle is not stored, so no cancel method reaches it.
	 */
	private void queryUserRingStatusImp() {
		ConfigInfo config = App
				.getInstance().getConfig();
		IFlytekLog.e("fgtian", "正在查询用户业务状态1");
		if (config != null) {
			String caller = config.getCaller();
			IFlytekLog.e("fgtian", "正在查询用户业务状态2");
			if (caller != null) {

				IFlytekLog.e("fgtian", "正在查询用户业务状态3");
				// Remembered so a reply can be matched against the caller it was asked for.
				mQueryUserCaller = caller;
				QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(
						caller);// 查询用户业务信息
				HttpRequestInvoker.execute(request, this,
						request.getPostContent(),mContext);
			}
		}
	}

	/**
	 * Fixed query: page "0", page size 200, type "1" and a fixed category id; the answer arrives
	 * as command 120.
	 */
	private void queryRecommendColorringRes() {
		QueryRingResListRequest request = new QueryRingResListRequest("0");
		request.setPageSize("200");
		request.setCategoryId("Download2SetDIYRingCategoryID");
		request.setType("1");
		String postContent = request.getPostContent();
		mRecommendRingRequestHandler = HttpRequestInvoker.execute(
				request, this, postContent, mContext);
	}
	
private void cancelRequestRecRingRes() {
		
		if(mRecommendRingRequestHandler!=null){
			mRecommendRingRequestHandler.cancel();
			mRecommendRingRequestHandler = null;
		}

	}

	/**
	 * Only a successful, non-empty list is cached.
	 */
	private void onQueryRecommendRingResult(QueryRingResListResult result) {
		if (result != null && result.requestSuccess()
				&& result.getRingResListSize() > 0) {
			CacheForEverHelper.addRecommendRingResToCache(result);
		}
	}

	/**
	 * The update is sent 2 s later, using a Handler created on the calling thread's Looper. The
	 * config is read only when the message fires; if none is loaded by then, nothing is sent.
	 */
	private void updateUserDownloadRingStatus() {
		new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				ConfigInfo config = App.getInstance().getConfig();
				if (config == null) {
					super.handleMessage(msg);
					return;
				}
				String userId = config.getUserId();
				UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(
						false, userId);
				// Stored in the same field as the query, so cancelUserDownloadRingStatus can also
				// abort this update.
				mQueryUserDownloadStatusHandler = HttpRequestInvoker.execute(
						request, KuringBgHttpRequestManager.this, 
						request.getPostContent(), mContext);
				super.handleMessage(msg);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * Same request class as the delayed update, but passes true where the update passes false;
	 * without a config nothing is sent.
	 */
	private void queryUserDownloadRingStatus() {
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null) {
			return;
		}
		String userId = config.getUserId();
		UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(
				true, userId);
		mQueryUserDownloadStatusHandler = HttpRequestInvoker.execute(request,
				this, request.getPostContent(), mContext);
	}
	
	
	private void cancelUserDownloadRingStatus() {
		if (mQueryUserDownloadStatusHandler != null) {
			mQueryUserDownloadStatusHandler.cancel();
			mQueryUserDownloadStatusHandler = null;
		}

	}

	/**
	 * Success copies the counters and the recent-set flag into MyApplication and marks the status
	 * as synced; otherwise nothing changes.
	 */
	private void onQueryUserDownloadRingStatusResult(
			UpdateUserDownloadRingStatusResult result) {
		if (result != null && result.requestSuccess()) {
			MyApplication.getInstance().setDownloadTimes(
					result.mDownloadTimes);
			MyApplication.getInstance().setCancelRecTimes(
					result.mCancelTimes);
			MyApplication.getInstance().setIsSetColorRingRecent(
					result.mIsSetColorRingRecent);
			MyApplication.getInstance().setHasSyncUserDownloadRingstatus();
		}

	}

	/**
	 * Schedules the next poll after the cached interval, or 30 s without cache. A blank caller
	 * stops polling, and a null config sets no new alarm, so the one-shot chain ends.
	 */
	private void repeatQueryBusinessStatusAlarm() {
		ConfigInfo config = App
				.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				int intervalTime = 30;
				SubmitColorringTaskResult result = CacheForEverHelper.getTaskParamsFromCache();
				if(result!=null){
					intervalTime = result.getTimeInterval();
				}
				startQueryBusinessStatusAlarm(intervalTime);
			} else {
				cancelQueryBusinessStatus();
			}
		}
	}

	/**
	 * 处理查询用户状态
	 * 
	 * @param result
	 */
	private void onQueryUserRingInfoResult(QueryUserRingStatusResult result) {
		if (result != null && result.requestSuccess()) {
			ConfigInfo config = App
					.getInstance().getConfig();
			if (config != null && mQueryUserCaller != null) {
				String latestCaller = config.getCaller();
				if (latestCaller != null) {
					if (!latestCaller.equals(mQueryUserCaller)) {
						doNextQueryUserRingInfo(0);
					} else {
						config.setUserRingStatus2(result.getRingStatus(), true);
						config.setUserDIYRingStatus2(result.getDiyStatus(), true,mContext);
						//需要将状态码进行存储
						CacheHelper.saveRingStatus(result.getRingStatus(), config.getUserId());
						CacheHelper.saveDiyRingStatus(result.getDiyStatus(), config.getUserId());
					}
				}
			}
		}

	}

	/**
	 * Delay is in seconds; <= 0 queries at once on the calling thread, otherwise it posts to
	 * mUIHandler.
	 */
	private void doNextQueryUserRingInfo(int delay) {
		if (delay <= 0) {
			queryUserRingStatusImp();
		} else {
			Runnable queryUserRingTask = new Runnable() {
				public void run() {
					queryUserRingStatusImp();
				}
			};
			mUIHandler.postDelayed(queryUserRingTask, delay * 1000);
		}
	}

	/**
	 * Each poll cancels any request still in flight, sends a new one and starts the 30 s timeout
	 * under id 156; if the caller is blank, polling is cancelled instead.
	 */
	private void requestBusinessStatus() {
		ConfigInfo config = App
				.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				cancelRequestBusinessStatus();
				QueryTaskStatusRequest request = new QueryTaskStatusRequest(
						caller);
				String postString = request.getPostContent();
				mQueryTaskStatusHandler = HttpRequestInvoker
						.execute(request, this, postString, mContext);
				startTimer(156,
						0);
			} else {
				cancelQueryBusinessStatus();
			}
		}
	}
	
	/**
	 * The timeout is stopped only when a request handle exists.
	 */
	private void cancelRequestBusinessStatus() {
		if (mQueryTaskStatusHandler != null) {
			mQueryTaskStatusHandler.cancel();
			mQueryTaskStatusHandler = null;
			stopTimer(156);
		}
	}

	/**
	 * The timeout is stopped and the next poll re-armed before the result is checked, so a failed
	 * answer keeps polling alive. For each item for the current caller: cached and stopped is
	 * skipped; a changed, non-null status notifies and updates the cache; an unseen id notifies
	 * and is cached. Example: cached "A", server "B" notifies once; the next poll's "B" matches
	 * and is skipped.
	 */
	private void onQueryBusinessStatusResult(QueryTaskStatusResult result) {
		stopTimer(156);
		repeatQueryBusinessStatusAlarm();// 重复提交
		if ((result != null) && result.requestSuccess()) {
			// 判断当前状态信息，如果是最新的状态，则修改信息
			ConfigInfo config = App
					.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					List<QueryTaskStatusResult.TaskItem> list = result.getTaskList();
					int size = list.size();
					if (size > 0) {
						for (QueryTaskStatusResult.TaskItem item : list) {
							if (null != item.mTaskId && null != item.mCaller
									&& item.mCaller.equals(caller)) {
								QueryTaskStatusResult.TaskItem cached = CacheForEverHelper.getTaskItemFromCache(item);
								//从缓存中取出已启动的动态，循环比较
								if (cached != null) {
									if(cached.isStop()){
										continue;
									}
									//添加状态码为空的判断过滤
									if (item.mTaskStatus != null && !item.mTaskStatus.equals(cached.mTaskStatus)) {
										NotifyManager.startNotify(mContext, item);
										//这里是从服务器返回的数据命中了缓存中的ID，但是状态码不一样
										CacheForEverHelper.addTaskItemCache(item);
									} else {
										//相同的状态
										continue;
									}
									
								} else {
									//在缓存中没命中即为新的动态，启动通知
										NotifyManager.startNotify(mContext, item);
										CacheForEverHelper.addTaskItemCache(item);
								}
							}
						}
						// The last list entry is stored whatever its caller, and the ring status
						// is refreshed once per non-empty answer.
						QueryTaskStatusResult.TaskItem latest = list.get(size - 1);
						if (latest != null && null != latest.mTaskId
								&& null != latest.mCaller) {
							CacheHelper.addStatusItem(latest);
								queryUserRingStatusImp(); // 通知资源状态改变，刷新数据
						}
					}
					//如果服务器要求停止轮训，停止之~
					if(result.isStopQuery()){
						// Runs after the re-arm at the top of this method, so it removes the alarm
						// just set.
						cancelQueryBusinessStatus();
					}
				} else {
					cancelQueryBusinessStatus(); // 没有取到本地保存的caller
												// 不用再提交查询当前状态
				}
			}
		}
	}

	/**
	 * Countdown for polls. Example: starting at 60, calls take it 60→59 … 1→0, each sending a
	 * request, so 60 requests go out; the next call finds 0 and cancels polling.
	 */
	public void onQueryBusinessStatus() {
		if (mQueryTaskStatusCount <= 0) {
			cancelQueryBusinessStatus();
		} else {
			mQueryTaskStatusCount--;
			requestBusinessStatus();
		}
	}

	
	/**
	 * 开始执行上传绑定百度账号的操作
	 * @param delay
	 */
	private void startUpdateBaiduPushAccountAlarm(int delay) {
		// Delay is in seconds; 0 fires at once. The broadcast action is the same string as the
		// handleAction key. Its request code 0 matches the status alarm, but the different action
		// makes it a distinct PendingIntent.
		cancelUpdateBaiduPushAccountAlarm();
		Intent i = new Intent();
		i.setAction("update_baidu_push_account");
		mUpdateBaiduAccountIntent = PendingIntent.getBroadcast(mContext, 0, i,
				0);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + delay * 1000,
				mUpdateBaiduAccountIntent); // 延迟更新百度推送账号
	}

	/**
	 * 执行推送账号上传时需要的注销操作
	 */
	private void cancelUpdateBaiduPushAccountAlarm() {
		// Cancels both the pending alarm and any stored request handle.
		if (mUpdateBaiduAccountIntent != null) {
			mAlarmManager.cancel(mUpdateBaiduAccountIntent);
			mUpdateBaiduAccountIntent = null;
		}
		if(mUpdateBaiduAccountRequestHandler!=null){
			mUpdateBaiduAccountRequestHandler.cancel();
			mUpdateBaiduAccountRequestHandler = null;
		}
	}

	public void updateBaiduPushAccountRequest() {
	}

	/**
	 * A successful answer records the bound user id only when the config is logged in; a null or
	 * failed answer retries after 120 s, so errors for command 172 reschedule too.
	 */
	private void onUpdateBaiduPushAccountResult(BaseResult result) {
		if ((result != null) && result.requestSuccess()) {
			ConfigInfo config = App
					.getInstance().getConfig();
			if (config != null && config.isLogin()) {
				Utils.setBindUserId(mContext, config.getUserId());
			}
		}else{
			startUpdateBaiduPushAccountAlarm(120);
		}
	}

	
	private void initMiguSDK() {
			new Thread(new Runnable() {
				@Override
				public void run() {
				}
			}).start();
	}
	
	/**
	 * The answer arrives as command 142 and goes to onQueryVoice.
	 */
	private void queryVoiceModel(){
		QueryVoiceModelRequest request = new QueryVoiceModelRequest();
		String postString = request.getPostContent();
		mVoiceModelHandler = HttpRequestInvoker
				.execute(request, this, postString, mContext);
	}
	
	
	private void cancelQueryVoiceModel(){
		if(mVoiceModelHandler!=null){
			mVoiceModelHandler.cancel();
			mVoiceModelHandler = null;
		}
	}
	
	/**
	 * The result is cached before the file check, so the model data is kept even when downloads
	 * are skipped off WiFi.
	 */
	private void onQueryVoice(BaseResult result){
		
		if (result != null && result.requestSuccess()) {
			
			QueryVoiceModelResult r = (QueryVoiceModelResult)result;
			//首先需把数据缓存下来
			CacheForEverHelper.addVoiceModelResultToCache(r);
			prepareVoiceFile(r);
			//下载变声相关数据
		}	
	}
	
	
	/**
	 * Runs only on WiFi and only when the result lists roles; the items of every role are queued,
	 * and the download service starts only if DownloadTaskList then reports pending tasks.
	 */
	private void prepareVoiceFile(QueryVoiceModelResult VMResult){
		
		if (!WifiHelper.isWifiEnabled(mContext)) {
			IFlytekLog.e("yychai","当前网络状态为非WiFi环境，不下载声音模板::HomeTabFragmentActivity>>line575");
		}else{
			if(VMResult!=null && (VMResult==null ||VMResult.getRoleCount()!=0)){
				List<QueryVoiceModelResult.VoiceModelRole> voiceModelRoles =  VMResult.getRoleList();

				for(int i=0;i<voiceModelRoles.size();i++){

					VoiceChangeAdapter.VoiceChangeDataInterface data = voiceModelRoles.get(i);
					// Every role list element is cast to VoiceModelRole to reach its item list
					// mParams.
					QueryVoiceModelResult.VoiceModelRole role = (QueryVoiceModelResult.VoiceModelRole) data;
					List<QueryVoiceModelResult.VoiceModelItem> voiceModelList = role.mParams;
					addToDownLoadQuene(voiceModelList);
				}
				
				
				if(DownloadTaskList.getInstance().getDownLoadTaskCount()>0){
					//启动下载服务
					KuRingManagerService.startDownLoadVMFile();
				}
				
				
				
			}
			
		}
	}
	
	
	/**
	 * Background items go to the BGM folder, prefix and tail items to the effect folder, and other
	 * actions are skipped. File names are the MD5 of the URL. Example: a URL hashing to H checks
	 * folder + H, with no extension, and queues H.pcm as the pcm name. A single helper is created
	 * lazily and shared by all queued items.
	 */
	private void addToDownLoadQuene(List<QueryVoiceModelResult.VoiceModelItem> voiceModelList){
		
		int voiceModelListSize = voiceModelList == null ? 0 : voiceModelList.size();
		if(voiceModelList!=null&&voiceModelListSize>0){
			
			DownLoadVoiceMoldeHelper downLoadHelper = null;
			for(int i=0;i<voiceModelListSize;i++){
				QueryVoiceModelResult.VoiceModelItem voiceModelItem = voiceModelList.get(i);
				if (voiceModelItem!=null&&voiceModelItem.mAudioUrl!=null) {
					String url = voiceModelItem.mAudioUrl;
					String ActionType = voiceModelItem.mAction;
					String dstName = null;
					String dstMp3 = null;
					String dstPcm  = null;
					String dstFolder = null;
					if(QueryVoiceModelResult.ACTION_ADD_BACKGROUND.equals(ActionType)){
						dstFolder = FolderMgr.getInstance().getBgmDir();
						 // The hash gives the same URL the same file name on every run, so an
						 // existing file prevents a second download.
						 dstName = MD5Helper.md5Encode(url);
						 dstPcm = dstName+".pcm";
						 dstMp3 = dstFolder+dstName;					 
					}else if(QueryVoiceModelResult.ACTION_ADD_PREFIX.equals(ActionType)||
							QueryVoiceModelResult.ACTION_ADD_TAIL.equals(ActionType)){
						dstFolder = FolderMgr.getInstance().getEffectDir();
					     dstName = MD5Helper.md5Encode(url);
						 dstPcm = dstName+".pcm";					
						 dstMp3 =dstFolder+ dstName;	
					}else{
						continue; //其他动作类型，跳过
					}
					
					//判断资源是否存在，存在则跳过
					File mp3File = new File(dstMp3);
					// Only the saved file's existence is checked; its content is not compared.
					if(mp3File.exists()){
						//只查询mp3，则判断mp3文件是否存在即可，存在则不再走后续流程。
						continue;
					}else{
						if(downLoadHelper==null){
							downLoadHelper = new DownLoadVoiceMoldeHelper(mContext);
						}
						downLoadHelper.addFileToLoad(url, dstName, dstPcm, dstFolder);
					}
					
				}
			}
		}
	}
	
	/**
	 * The answer arrives in onVolleyResponse as command 245.
	 */
	private void queryServerConfigs(){
		if(mRequestQueue==null){
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		QueryConfigsRequest request=new QueryConfigsRequest();
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
	}
	
	/**
	 * Only a successful result is cached.
	 */
	private void onQueryServerConfigsComplete(QueryConfigsResult result){
		if(result!=null&&result.requestSuccess()){
			CacheForEverHelper.addServerConfigsToCache(result);
		}
	}
	
	/*
	 * 请求互动模块的范文
	 */
	private void requestRecordExples(){
		// Requests from start 0 with MyApplication's instance as context; the handle is not
		// stored. The answer arrives as command 150.
		QueryRecordExamplesRequest request = new QueryRecordExamplesRequest();
		request.setStart(0);
		HttpRequestInvoker.execute(request, this,
				request.getPostContent(), MyApplication
						.getInstance());
	}
	
	private void onQueryRecordExplesResult(QueryRecordExamplesResult result){
		
		if(result!=null&&result.requestSuccess()){
			CacheForEverHelper.addRecordExamplesResultToCache(result);
		}
	}
	
	/**
	 * Recreates the queue if it is null, then queues the request; the answer arrives as command
	 * 249.
	 */
	private void queryRevbs(){
		QueryRevbsRequest request=new QueryRevbsRequest();
		if(null!=mRequestQueue){
		
		}else{
			mRequestQueue = Volley.newRequestQueue(mContext);	
		}	
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
	}

	
	/**
	 * Only a successful, non-empty result is cached.
	 */
	private void onQueryRevbsComplete(QueryRevbsResult result){
		if(result!=null&&result.requestSuccess()&&result.size()>0){
			CacheForEverHelper.addRevbsToCache(result);
		}
	}
	/**
	 * Static and holding a weak reference, so pending timeout messages do not keep the manager
	 * alive; once it is collected, timeouts are dropped.
	 */
	public static class TimerHandler extends Handler {
		private WeakReference<KuringBgHttpRequestManager> mServiceRef;

		public TimerHandler(KuringBgHttpRequestManager entity) {
			mServiceRef = new WeakReference<KuringBgHttpRequestManager>(entity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			KuringBgHttpRequestManager entity = mServiceRef.get();
			if (entity != null) {
				entity.onTimeout(msg.what);
			}
		}
	}
	
	@Override
	public void onHttpRequestError(int errCode, final int cmdId, String errStr) {
		
		mUIHandler.post(new Runnable() {
			public void run() {
				switch (cmdId) {
				case 118:
					queryUserInfoDelayCheck(
							mContext.getString(R.string.network_exception_retry_later),"");
					break;
				case 143:
					loadOldImageFiles();
					break;
				case 156:
					stopTimer(156);
					repeatQueryBusinessStatusAlarm();
					break;
				case 157:
					onQueryUserRingInfoResult(null);
					break;
				case 172:
					onUpdateBaiduPushAccountResult(null);
					break;
				case 142 :
					onQueryVoice(null);
					break;
				default:
					break;
				}
			}
		});
		
		
	}
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int cmdId) {
		mUIHandler.post(new Runnable() {
			public void run() {
				switch (cmdId) {
				case 118:
					// A null result counts as a failed attempt, so it retries or gives up like a
					// network error.
					if (result == null) {
						queryUserInfoDelayCheck(
								mContext.getString(R.string.network_exception_retry_later),"");
						return;
					}
					if (result.requestSuccess()) {
						// Stops the retry timer so no late retry fires after success.
						cancelReqUserInfo();

						QueryUserInfoResult resultInfo = (QueryUserInfoResult) result;
						ConfigInfo config = App
								.getInstance().getConfig();
						if (config != null) {
							// Ring statuses already known locally are copied into the new
							// AccountInfo before it replaces the old one, so the server answer
							// does not overwrite them; a null AccountInfo is still set on the
							// config.
							String taoToken = config.getUserDiyRingStatus2();
							String bliStatus = config.getUserRingStatus2();
							AccountInfo accountInfo = resultInfo.getAccountInfo();
							if (accountInfo != null) {
								accountInfo.setUserDIYRingStatus2(taoToken,
										true, mContext);
								accountInfo.setUserRingStatus2(bliStatus, true);
							}
							config.setAccountInfo(accountInfo);
							config.setUserBussnessInfo(resultInfo.getUserBussnessInfo());
							// 需要在页面上显示Freetips
							// 的，保存下，页面加载以后，在开始读取
							config.setFreeTips(resultInfo.getFreeTips());
							// A save failure is only printed; the login broadcasts are still sent.
							try {
								ConfigInfo.save(mContext, config);
							} catch (IOException e) {
								e.printStackTrace();
							}
							mSIMReqHandler = null;
							//通知页面注册登录成功
							Intent intent = new Intent(SMS_EVENT_LOGIN);
							intent.putExtra(
									SMS_LOGIN_RETURN_CODE,
									resultInfo.getReturnCode());
							intent.putExtra(SMS_LOGIN_RETURN_BUSSNESS_INFO, resultInfo.getUserBussnessInfo());
							mContext.sendBroadcast(intent);
							//发送登录广播
							Intent iViewPager = new Intent(
									"broadcast_login");
							// Second broadcast without extras, sent after the detailed success
							// broadcast.
							mContext.sendBroadcast(iViewPager);
							
						}
					} else {
						// A server-side failure passes the server's description and code to the
						// toast and the failure broadcast.
						queryUserInfoDelayCheck(
								result.getReturnDesc(),result.getReturnCode());
					}
					break;
				case 143:
						// The cast of a null result is allowed; onQuerySplashImageOK treats null
						// as a failure.
						onQuerySplashImageOK((QuerySplashImagesResult) result);
					break;
				case 156:
					onQueryBusinessStatusResult((QueryTaskStatusResult) result);
					break;

				case 157:
					onQueryUserRingInfoResult((QueryUserRingStatusResult) result);
					break;
				case 120:
					onQueryRecommendRingResult((QueryRingResListResult) result);
					break;
				case 167:
					onQueryUserDownloadRingStatusResult((UpdateUserDownloadRingStatusResult) result);
					break;
				case 172:
					onUpdateBaiduPushAccountResult(result);
					break;
				case 142:
					onQueryVoice(result);
					break;
				case 150:
					onQueryRecordExplesResult((QueryRecordExamplesResult) result);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onVolleyResponse(BaseResult result, int cmdId, boolean isCache) {
		switch (cmdId) {
		case 245:
			if(!isCache){
				if((result!=null)){
					onQueryServerConfigsComplete((QueryConfigsResult)result);
				}
			}
			break;
		case 249:
			if(!isCache){
				if(result!=null&&result.requestSuccess()){
					onQueryRevbsComplete((QueryRevbsResult)result);
				}
			}
		default:
			break;
		}
	}
	
	

}
