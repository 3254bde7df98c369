/*
 * Downloads an APK from a static URL in the background and appends it to a file, reporting
 * progress through a status-bar notification and broadcasts. Callers set the URL and path through
 * the static setters before starting the service, and onCreate deletes any old file and starts the
 * first attempt. A worker thread drives HttpDownload, which fills an in-memory buffer; each
 * onDivide and the final onComplete append that buffer to the file and empty it. onError either
 * gives up (no space, too many retries) or discards the buffer and restarts from the file's
 * current length.
 */
package com.iflytek.upgrade;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.iflytek.http.HttpDownload;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class DownloadService extends Service implements HttpDownload.DownloadListener, HttpDownload.ProgressListener,
		HttpDownload.DivideDownloadListener {
	/**
	 * Used whenever no save path is given; the setter, onCreate, retry and onDivide all fall back
	 * to it when saveFilePath is null.
	 */
	@SuppressLint("SdCardPath")
	public static final String DEFAULT_FILE_PATH = "/sdcard/ringdiy.apk";
	/**
	 * Static, so it must be set through setUrlAndSavePath before the service is started; retry
	 * reads it on every attempt.
	 */
	public static String downurl;
	public static String saveFilePath = DEFAULT_FILE_PATH;

	public static final String DOWNLOAD_PROGRESS = "com.iflytek.somusic.updatedownloadprogress";
	public static final String DOWNLOAD_COMPLETE = "com.iflytek.somusicbeta.downloadcomplete";
	public static final String DOWNLOAD_FAILED = "com.iflytek.somusicbeta.downloadfailed";

	public static final String SDCARD_ERROE = "sdcardError";
	public static final String SDCARD_FULL = "sdcardfull";

	public static final String INSTALL_APK = "install_apk";

	/**
	 * Set true when the service is created and cleared on completion, final failure, full storage
	 * or destruction, so other code can poll whether an upgrade download is running.
	 */
	public static boolean mIsDownloading = false;
	private static boolean mInstall = true;
	private HttpDownload downloader = null;
	private Thread mDownloadThread;
	private PendingIntent contentIntent;
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	/**
	 * Holds bytes received since the last append to the file; onDivide and onComplete flush it,
	 * and onError resets it before a retry.
	 */
	private ByteArrayOutputStream mOutputStream = null;
	/**
	 * Counts consecutive failed attempts; onDivide resets it, so the limit applies to each segment
	 * rather than to the whole download.
	 */
	private int mRetryCount = 0;

	private Intent mIntent;

	private boolean mIsCheckSd = true;

	/**
	 * A null path falls back to DEFAULT_FILE_PATH, so later code always has a path to open.
	 */
	public static void setUrlAndSavePath(String url, String saveFilePath) {
		downurl = url;
		DownloadService.saveFilePath = saveFilePath;
		if (null == DownloadService.saveFilePath) {
			DownloadService.saveFilePath = DEFAULT_FILE_PATH;
		}
	}

	public static void setInstallOnFinish(boolean install) {
		mInstall = install;
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// The media intents carry a file URI, so the filter needs the file scheme or the receiver
		// would never match them.
		IntentFilter sdcardStateChFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		sdcardStateChFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		sdcardStateChFilter.addDataScheme("file");
		registerReceiver(mSDcardStateChangeRec, sdcardStateChFilter);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mIntent = new Intent(this, DownloadService.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Until progress reaches 100 a tap on the notification uses this intent; onProgress then
		// replaces it with an install intent.
		contentIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		mIsDownloading = true;
		if (null == saveFilePath) {
			saveFilePath = DEFAULT_FILE_PATH;
		}
		// Segments are appended and retries resume from the file's length, so an old file must be
		// removed or its bytes would count as already downloaded.
		File file = new File(saveFilePath);
		if (file.exists()) {
			file.delete();
		}
		mOutputStream = new ByteArrayOutputStream();
		mRetryCount = 0;
		retry();
		super.onCreate();
		printNotify("0%");
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Always posts under id 0, so each call replaces the previous notification; onError cancels
	 * that same id.
	 */
	public void printNotify(String result) {
		IFlytekLog.e("+++++++++result+++++++++++", "" + result);
		int icon = android.R.drawable.stat_notify_chat;
		CharSequence tickerText = "";
		long when = System.currentTimeMillis();
		mNotification = new Notification.Builder(DownloadService.this).setSmallIcon(icon).setTicker(tickerText)
				.setWhen(when).setContentTitle(getAppName()).setContentText(result).setContentIntent(contentIntent)
				.build();
		mNotificationManager.notify(0, mNotification);
		IFlytekLog.e(">>>>>result", ">>>>>result" + result);
	}

	public String getAppName() {
		return MyApplication.appname;
	}

	public void onComplete() {
		IFlytekLog.i("DownloadService", "onComplete");
		mIsDownloading = false;
		// 写入最后一段（未分段下载时即全部数据）
		writeToFile(saveFilePath, mOutputStream);
		Intent complete = new Intent(DOWNLOAD_COMPLETE);
		// The broadcast carries mInstall under INSTALL_APK; the view intent below is started here
		// only when mInstall is false.
		complete.putExtra(INSTALL_APK, mInstall);
		sendBroadcast(complete);
		if (!mInstall) {
			Intent newapp = new Intent();
			// NEW_TASK is needed because the activity is started from a service context.
			newapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newapp.setAction(Intent.ACTION_VIEW);
			File out = new File(saveFilePath);
			Uri uri = Uri.fromFile(out);
			newapp.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(newapp);
		}
	}

	public void stopService() {
		Intent intent = new Intent(this, DownloadService.class);
		stopService(intent);
	}

	/**
	 * No space stops at once, a retry count already at 10 stops with DOWNLOAD_FAILED, and anything
	 * else restarts; e.g. at count 9 an error raises it to 10 and retries, and the next error
	 * fails, so at most ten retries per segment.
	 */
	public void onError(int type, String errMsg) {
		IFlytekLog.e("DownloadService", "onError");

		// 存储空间不足
		if (HttpDownload.ERROR_NO_SPACE == type) {
			mIsDownloading = false;
			closeFile();
			mNotificationManager.cancel(0);

			Intent sdcardFull = new Intent(SDCARD_FULL);
			sendBroadcast(sdcardFull);
		} else if (mRetryCount >= 10) /* 10次才会判为失败 */{
			mIsDownloading = false;
			closeFile();
			mNotificationManager.cancel(0);
			Intent failed = new Intent(DOWNLOAD_FAILED);
			sendBroadcast(failed);
		} else {
			++mRetryCount; // 重试一次就加1
			// The old downloader is cancelled and the unflushed buffer dropped, so the new
			// attempt, which starts at the file length, does not duplicate bytes.
			downloader.cancel();
			downloader = null;
			mOutputStream.reset();
			retry();
		}
	}

	public void onStart(String type, long fileLen, String regionMsg) {
		IFlytekLog.i("DownloadService", "onStart");
	}

	private void closeFile() {
		try {
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts progress callbacks since the last notification post, to throttle notification
	 * updates.
	 */
	private int mProUpdateTimes = 0;

	@Override
	public void onProgress(long savedBytes) {
		IFlytekLog.e("+++++++savedBytes+++++++", "" + savedBytes);
		IFlytekLog.e("+++++++ContentLength+++++++", "" + downloader.getContentLength());
		DecimalFormat df = new DecimalFormat("###");
		long totalBytes = downloader.getContentLength();
		// Truncated percentage, e.g. 512 of 2048 bytes gives 25.
		int value = (int) (((double) savedBytes / (double) totalBytes) * 100);
		IFlytekLog.e("+++++++value++++++++++", "" + value);
		IFlytekLog.e("fgtian", "" + totalBytes);
		String result = df.format(value) + "%";

		// At 100 percent the notification's tap intent is switched to open the saved file as an
		// APK.
		if (value == 100) {
			if (null != mIntent) {
				mIntent = null;
			}
			mIntent = new Intent();
			File out = new File(saveFilePath);
			Uri uri = Uri.fromFile(out);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			contentIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		}
		// The notification is refreshed only on every eleventh callback (ten skipped, then one
		// posted and the counter reset) or when the value reaches 100, while the broadcast below
		// goes out on every callback.
		if (mProUpdateTimes < 10) {
			mProUpdateTimes++;
			if (value == 100) {
				printNotify(result);
			}
		} else {
			printNotify(result);
			mProUpdateTimes = 0;
		}

		Intent i = new Intent();
		i.setAction(DOWNLOAD_PROGRESS);
		i.putExtra("progress", value);
		sendBroadcast(i);
	}

	/**
	 * 将数据写入文件并清空 ByteArrayOutputStream
	 * 
	 * @param filePath
	 *            文件路径
	 * @param os
	 *            字节数组
	 */
	private void writeToFile(String filePath, ByteArrayOutputStream os) {
		try {
			// Append mode makes each segment follow the one written before it.
			FileOutputStream fos = new FileOutputStream(filePath, true);
			os.writeTo(fos);
			os.flush();
			os.reset();
			// Closing a ByteArrayOutputStream has no effect, so the same buffer keeps collecting
			// data after this call.
			os.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each attempt builds a fresh HttpDownload on a new thread and resumes at the current file
	 * length: 0 on the first attempt, since onCreate deleted the file, otherwise the total of the
	 * segments already appended.
	 */
	private void retry() {
		mDownloadThread = new Thread(new Runnable() {
			public void run() {
				downloader = new HttpDownload(DownloadService.this);
				downloader.setUseFragementDownload(useHttpFragment());
				downloader.setProgressListener(DownloadService.this);
				downloader.setDivideDownloadListener(DownloadService.this);
				downloader.setCheckSd(mIsCheckSd);
				if (null == saveFilePath) {
					saveFilePath = DEFAULT_FILE_PATH;
				}
				downloader.start(downurl, mOutputStream, new File(saveFilePath).length(), DownloadService.this);
			}
		});
		mDownloadThread.start();
		IFlytekLog.i("kuyin", "更新软件下载地址：" + downurl);
	}

	/**
	 * Segmented download is used on any named APN other than Wifi; a null APN counts as Wifi, so
	 * whole-file download is chosen.
	 */
	private boolean useHttpFragment() {
		String apn = ApnUtil.getApn(this);
		if (null == apn) {
			apn = "Wifi";
		}
		return !"Wifi".equalsIgnoreCase(apn.trim());
	}

	@Override
	public void onDivide() {
		// A finished segment resets the retry count and is appended to the file, emptying the
		// buffer for the next segment.
		mRetryCount = 0;
		if (null == saveFilePath) {
			saveFilePath = DEFAULT_FILE_PATH;
		}
		writeToFile(saveFilePath, mOutputStream);
	}

	@Override
	public void onDestroy() {
		mIsDownloading = false;
		// Any exception from cancel or stop is caught, so the receiver registered in onCreate is
		// always unregistered.
		try {
			downloader.cancel();
			mDownloadThread.stop();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		unregisterReceiver(mSDcardStateChangeRec);
		super.onDestroy();
	}

	/**
	 * Only reports the storage problem by broadcasting SDCARD_ERROE; it does not cancel the
	 * download itself.
	 */
	private final BroadcastReceiver mSDcardStateChangeRec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// SD卡出错（关闭、拔出）
			if (action.equals(Intent.ACTION_MEDIA_EJECT) || action.equals(Intent.ACTION_MEDIA_SHARED)) {
				// 停止下载
				Intent error = new Intent(SDCARD_ERROE);
				sendBroadcast(error);
			}
		}
	};
}
