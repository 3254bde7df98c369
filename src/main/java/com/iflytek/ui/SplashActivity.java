/*
 * Runs the launch screen. It shows cached splash images in a pager, or a bundled default image,
 * plays a start sound and runs startup setup shortly after creation. It then requests the server
 * config and hands off to the home screen or to an update prompt. Control flows from onCreate
 * through delayed AsynHandler messages to requestRunConfig, whose HTTP callbacks end in
 * onSupportAuth. A TimeOutHandler message races that request, and whichever path finishes first
 * calls enterMenuActivity. mFirstStart, mRunConfigComplete and the signature dialog decide whether
 * enterMenuActivity really leaves, and a Timer-driven PagerLoopHandler pages through several
 * images until a touch pauses it.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.bli.ApplicationConfig;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheHelper;
import com.iflytek.cache.PlayerAudioFileCache;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.RecvMoneyToast;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.player.PlayerService;
import com.iflytek.stat.BaseStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.ClientVersion;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.SMSInterceptManager;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.ApkSecurity;
import com.iflytek.utility.CallSystemBrowserHelper;
import com.iflytek.utility.HttpProxyManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.PackageHelper;
import com.iflytek.utility.ResUtil;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to the config HTTP request, to clicks on the network dialog and the splash images, to
 * touches that pause auto-paging, and to page changes of the guide pager.
 */
@SuppressLint("NewApi")
public class SplashActivity extends AnimationActivity implements
		HttpRequestListener, DialogInterface.OnClickListener,
		View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {

	/**
	 * The three message ids are distinct values that AsynHandler switches on; onCreate posts them
	 * with delays.
	 */
	private static final int HANDLER_ID_PLAYAUDIO = 0;
	private static final int HANDLER_ID_LOADDATA = 1;
	private static final int HANDLER_ID_GOTOPUSHACT = 2;

	/**
	 * Intent extra key for a serialized push message; when present, the config request is skipped
	 * and the push jump is scheduled.
	 */
	public static final String TAG_FROM_MSGSTART_MSG = "from_msg_start_msg";

	private AskDialog mAskDlg = null;

	/**
	 * Holds the activity weakly, so delayed startup messages do not keep a finished activity
	 * reachable.
	 */
	private Handler mAsyncHandler = new AsynHandler(this);
	/**
	 * While true, enterMenuActivity(false) returns without leaving and no request timeout is
	 * scheduled.
	 */
	private boolean mFirstStart = false; // 标志是否首次启动
	/**
	 * Mirrors whether the activity is in the foreground; it is copied into each new UpdateMgr so
	 * it only shows its dialog when visible.
	 */
	private boolean mIsShowDlg = true;

	private AlertDialog mNetDlg = null;

	private BaiduPushMessage mPushMessage = null;
	/**
	 * Counts config requests sent; the value 1 marks the first request, whose failures go straight
	 * to the home screen in the callbacks.
	 */
	private int mReqConfigIndex = 0;
	private BaseRequestHandler mRequestHandler = null;

	/**
	 * Reset when a request is sent and set when any result or error arrives; the signature
	 * dialog's dismiss listener reads it to decide whether to leave.
	 */
	private boolean mRunConfigComplete = false; // 标志执行RunConfig操作是否完成

	/**
	 * Guards unregisterReceiver so onDestroy does not unregister a receiver that was never
	 * registered.
	 */
	private boolean mSplashDownReceiverRegistered = false;

	private Bitmap mSplashBackground = null;

	// 超时处理
	private Handler mTimeoutHandler = new TimeOutHandler(this);

	private UpdateMgr mUpdateMgr = null;

	private CustomProgressDialog mWaitDlg = null;

	private ViewPager mViewPager;
	private ViewPager mGuidePager;
	private ImageView mFisrtReleaseLogo;
	/**
	 * Decoded splash bitmaps; onClick treats a non-null array as meaning the shown images can open
	 * links.
	 */
	private Bitmap[] mBitmapArray;
	private Bitmap mGuide1, mGuide4;
	private MyPagerAdapter mAdapter;
	private View mGuideDots, mPageDot1, mPageDot2, mPageDot3, mPageDot4;
	private List<View> mViewList;
	/**
	 * Present only when more than one image is shown; drives automatic paging.
	 */
	private PagerLoopHandler mTimer;
	private int mImageCount;
	/**
	 * On the "splash_downloaded" action, replaces the pager content with one image decoded from
	 * the "file_path" extra, keeping the default view if decoding fails.
	 */
	private BroadcastReceiver mSplashDownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ct, Intent i) {
			if ("splash_downloaded".equals(i.getAction())) {
				mImageCount = DEFAULT_IMAGE_COUNT;
				mBitmapArray = new Bitmap[mImageCount];
				ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>(mImageCount);
				String path = i.getStringExtra("file_path");
				if (!StringUtil.isEmptyOrWhiteBlack(path)) {
					File file = new File(path);
					mBitmapArray[0] = decodeUriAsBitmap(Uri.fromFile(file));
					if (mBitmapArray[0] != null) {
						bmpList.add(mBitmapArray[0]);
						ImageView imageview = new ImageView(SplashActivity.this);
						imageview.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						imageview.setScaleType(ImageView.ScaleType.FIT_XY);
						// Tag "0" lets onClick map this view to link index 0 of mImageEntry.
						imageview.setTag(String.valueOf(0));
						imageview.setOnClickListener(SplashActivity.this);
						imageview.setOnTouchListener(SplashActivity.this);
						imageview.setImageBitmap(mBitmapArray[0]);
						mViewList = new ArrayList<>();
						mViewList.clear();
						mViewList.add(imageview);
						mAdapter = new MyPagerAdapter(mViewList);
						mViewPager.setAdapter(mAdapter);
						// Uses whichever item initView last assigned, so the stat refers to that
						// item rather than the downloaded file.
						if (mSplashImageItem != null) {
							AnalyseEventPlatformManager.getInstance().addSplashImgStat(
									mSplashImageItem.mId,
									mSplashImageItem.mUrl);
						}
					}
				}
			}
		}

	};
	private SplashImageManager mSplashImageMgr;
	private SplashImageManager.SplashImageEntry mImageEntry;
	private AccountInfo mCacheAccountInfo;
	private UserBussnessInfo mCacheUserInfo;
	private SplashImageItem mSplashImageItem;

	private MultiFileDownloader mFileDownloader;

	/**
	 * One image is shown when falling back to the default picture or a freshly downloaded one.
	 */
	public static final int DEFAULT_IMAGE_COUNT = 1;

	/**
	 * 询问升级
	 */
	private void askAdviceUpdate() {
		// Type 1 is the advisory update; every listener callback ends in enterMenuActivity(false),
		// so declining, failing or starting the download never leaves the splash stuck.
		update(false, 1).setOnUpdateEvent(
				new UpdateMgr.OnUpdateEvent() {
					@Override
					public void onCancelUpdate() {
						enterMenuActivity(false);
					}

					@Override
					public void onClickUnRemind() {
						ConfigInfo config = App.getInstance().getConfig();
						// "Don't remind" stores the offered version so later checks can skip
						// prompting for it.
						String remindVersionName = config.getUpdateVersion();
						PackageHelper
								.setCancelRemindUpdateVersion(remindVersionName);
						enterMenuActivity(false);
					}

					@Override
					public void onDownloadFailEvent() {
						enterMenuActivity(false);
					}

					@Override
					public void onInstallApk() {
						enterMenuActivity(false);
						// After installation starts, stops UpdateMgr from re-showing its ask
						// dialog when onResume runs again.
						if (mUpdateMgr != null) {
							mUpdateMgr.setToShowAskDlg(false);
						}
					}

					@Override
					public void onStartDownload() {
						enterMenuActivity(false);
					}
				});
	}

	/**
	 * 强制升级
	 */
    private void askForceUpdate() {
        // Forced update, type 2; no event listener is set, so nothing here moves on to the home
        // screen.
        update(true, 2);
    }

	// 取消请求
	private void cancelRequest() {
		// Nulls the handler after cancelling so a repeat call, from onTimeout or onDestroy, does
		// nothing.
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	private boolean checkSignature() {
		// A false result makes onCreate show the copycat warning dialog and record a stat event.
		return ApkSecurity.checkSignature(this, -1992963031);
	}

	private void cleanTmpRingFiles() {
		// Only direct children ending in ".temp" are deleted; subfolders are not searched.
		String dir = FolderMgr.getInstance().getRingringBaseDir();
		File downFolder = new File(dir);
		if (downFolder.isDirectory()) {
			File[] childFile = downFolder.listFiles();
			for (File f : childFile) {
				if (f.getAbsolutePath().endsWith(".temp")) {
					f.delete();
				}
			}
		}
	}

	private void clearTTSCache() {
	}

	private void configureNetwork() {
		// Applies the proxy settings before the config request is sent from onCreateAsync.
		HttpProxyManager.getInstance(this).setNetworkProxy();
	}

	/**
	 * Decodes at full size first; on OutOfMemoryError it reopens the URI and decodes with
	 * inSampleSize 4, so a 1080x1920 image comes back as 270x480. Returns null when the file is
	 * missing or the reduced decode still runs out of memory.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		Bitmap tempbitmap = null;
		InputStream is = null;
		ContentResolver cr = this.getContentResolver();
		try {
			try {
				is = cr.openInputStream(uri);
				tempbitmap = BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// A retry is tried only if the first open succeeded; the stream is reopened
				// because the first one was partly consumed by the failed decode.
				if (is != null) {
					try {
						is = cr.openInputStream(uri);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						tempbitmap = BitmapFactory.decodeStream(is, null,
								options);
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					} catch (OutOfMemoryError e2) {
						// 缩小后仍然内存不足，返回null
					}
				}
			}
		} finally {
			// Closes whichever stream was opened last, on success and on failure alike.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (tempbitmap != null) {
			bitmap = tempbitmap;
		}
		return bitmap;
	}

	/**
	 * 销毁切图
	 */
	private void destroyBitmaps() {
		// Recycles each bitmap and nulls the fields, so calling again, as onDestroy does after
		// initView's fallback, skips what is already released.
		if (mBitmapArray != null) {
			int len = mBitmapArray.length;
			for (int i = 0; i < len; i++) {
				if ((mBitmapArray[i] != null) && (!mBitmapArray[i].isRecycled())) {
					mBitmapArray[i].recycle();
				}
			}
			mBitmapArray = null;
		}

		if (mSplashBackground != null) {
			mSplashBackground.recycle();
			mSplashBackground = null;
		}
		if (mGuide4 != null) {
			mGuide4.recycle();
			mGuide4 = null;
		}
		if ((mGuide1 != null) && (!mGuide1.isRecycled())) {
			mGuide1.recycle();
			mGuide1 = null;
		}
	}

	private void doTest() {
	}

	/**
	 *  进入主界面
	 * @param isUpdateOrBackup true:忽略首次启动和签名提示框的限制，直接进入主界面
	 */
	private void enterMenuActivity(boolean isUpdateOrBackup) {

		// 首次启动时不进入主界面
		if (mFirstStart && (!isUpdateOrBackup)) {
			return;
		} else {
			// Unless forced, a visible signature warning blocks leaving; its dismiss listener
			// later calls through with true.
			if (!isUpdateOrBackup) {
				if (mCheckSignDialog != null && mCheckSignDialog.isShowing()) {// 若有拦截弹框则不处理
					return;
				}

			}
			// Releases the SMS interceptor initialised in onCreate before handing over to the home
			// screen.
			SMSInterceptManager.getInstance().unInit();
			Intent i = new Intent(SplashActivity.this,
					HomeTabFragmentActivity.class);
			startActivity(i, R.anim.push_left_in, -1);
			// Finishing removes the splash so Back from the home screen does not return here.
			finish();
		}
	}

	private void enterNextActivityIfLogin(boolean isUpdateOrBackup) {

		// Only forwards the flag to enterMenuActivity.
		enterMenuActivity(isUpdateOrBackup);
	}

	@TargetApi(11)
	private void gotoPushMsgActivityies() {
		// Builds a two-entry back stack: the home tab with page id "00" underneath, and the push
		// message's target on top.
		Intent[] intents = new Intent[2];

		BaiduPushMessage msg = (BaiduPushMessage) getIntent().getSerializableExtra(TAG_FROM_MSGSTART_MSG);

		SMSInterceptManager.getInstance().unInit();
		
		intents[0] = new Intent(SplashActivity.this, HomeTabFragmentActivity.class);
		intents[0].putExtra("key_push_pageid", "00");
		intents[1] = msg.getActivityIntent(this, null, null);

		// When the message yields no target intent, only the home screen opens.
		if (intents[1] == null) {
			startActivity(intents[0]);
		} else if (Build.VERSION.SDK_INT >= 11) {
			// On API 11 and later both start together; older versions start them in order so the
			// target ends up on top.
			startActivities(intents);
		} else {
			startActivity(intents[0]);
			startActivity(intents[1]);
		}

		finish();
	}

	private void initGuideView() {

		List<View> views = new ArrayList<>();
		// A single-page guide pager whose last page carries the start button wired to onClick.
		View v = LayoutInflater.from(this).inflate(R.layout.splash_guide_last_page, null);
		mExpBtn = (TextView) v.findViewById(R.id.start_exp);
		mExpBtn.setOnClickListener(this);
		ImageView view = (ImageView) v.findViewById(R.id.iv);
		views.add(v);

		MyPagerAdapter adapter = new MyPagerAdapter(views);
		mGuidePager.setAdapter(adapter);
		mGuidePager.setOnPageChangeListener(this);
	}

	private void initStartStatus() {

		// The stored version is compared case-insensitively with the current one: nothing stored
		// or, say, "5.2" stored with "5.3" running, marks a first start.
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.start_client_log_file), 0);
		String lastVer = sp.getString(
				getString(R.string.start_client_version), null);
		String curVer = ApplicationConfig.getInstance().getVersion();


		if (StringUtil.isEmptyOrWhiteBlack(lastVer)){
			mFirstStart = true;
		} else {
			if (lastVer.equalsIgnoreCase(curVer)){
				mFirstStart = false;
			} else {
				mFirstStart = true;
			}
		}

		// 首次启动时设置客户端开启推送
		if (mFirstStart) {
			// Push is enabled here, before the guide switch below can clear the flag, so it turns
			// on after every version change even when the guide is disabled.
			ClientSettings settings = ClientSettings
					.loadSettings(SplashActivity.this);
			settings.setPushInfoStatus(true);
			settings.save(SplashActivity.this);
		}

		// 启动引导页面(Splash引导页面)，引导页面 的存在与否，开关控制
		if (!getString(R.string.suppert_splash_guide).equals("1")){
			// The guide only runs when the resource switch equals "1"; otherwise this launch
			// counts as a normal one.
			mFirstStart = false;
		}

		// 将当前版本号写入文件
		saveHasStarted(curVer);
	}


	private void initView() {
		// Shows the pager; the release logo is visible only if a drawable named by the
		// first_release string exists.
		mViewPager = (ViewPager) this.findViewById(R.id.splash_viewpager);
		mFisrtReleaseLogo = (ImageView) findViewById(R.id.first_release);

		mViewPager.setVisibility(View.VISIBLE);
		mFisrtReleaseLogo.setVisibility(View.GONE);

		String release = getResources().getString(R.string.first_release);
		// The lookup resolves a resource id from a file name; an id above 0 means the drawable
		// exists.
		int drawableId = ResUtil.getDrawableIdByFileName(this, release);
		if (drawableId > 0) {
			mFisrtReleaseLogo.setVisibility(View.VISIBLE);
			mFisrtReleaseLogo.setImageResource(drawableId);
		} else {
			mFisrtReleaseLogo.setVisibility(View.GONE);
		}

		mImageCount = DEFAULT_IMAGE_COUNT;
		mViewPager.removeAllViews();

		mViewList = new ArrayList<>();

		mSplashImageMgr = new SplashImageManager(this);
		mImageEntry = mSplashImageMgr.getValidEntry();
		// A valid cached entry is shown now; otherwise the default picture is shown and the
		// current time slot's first item is downloaded in the background.
		if (mImageEntry == null) {
			// 没有可用的切图时显示默认图片，并下载当前时段的切图
			loadDefaultSplashImage();
			mImageEntry = mSplashImageMgr.getInTimeEntry();
			if (mImageEntry != null) {
				SplashImageItem item = mImageEntry.getItem(0);
				mFileDownloader = new MultiFileDownloader(this);
				List<MultiFileDownloader.FileItem> fileList = new ArrayList<>();
				fileList.add(item.toFileItem());
				mFileDownloader.addFiles(fileList);
				mFileDownloader.load();
			}

		} else {
			mImageCount = mImageEntry.getCount();
			mBitmapArray = new Bitmap[mImageCount];
			ArrayList<Bitmap> bmpList = new ArrayList<>(mImageCount);
			// Each image keeps its original entry index as its tag. If entry images 0, 1 and 2
			// decode as ok, failed and ok, the views carry tags "0" and "2", so links still match
			// the entry.
			for (int i = 0; i < mImageCount; i++) {
				File file = new File(mImageEntry.getFilePath(i));
				mBitmapArray[i] = decodeUriAsBitmap(Uri.fromFile(file));
				if (mBitmapArray[i] != null) {
					bmpList.add(mBitmapArray[i]);
					ImageView imageview = new ImageView(this);
					imageview.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setTag(String.valueOf(i));
					imageview.setOnClickListener(this);
					imageview.setOnTouchListener(this);
					imageview.setImageBitmap(mBitmapArray[i]);
					mViewList.add(imageview);

					// Records a display stat for each decoded image; afterwards the field holds
					// the last decoded item.
					mSplashImageItem = mImageEntry.getItem(i);
					if (mSplashImageItem != null) {
						AnalyseEventPlatformManager
								.getInstance()
								.addSplashImgStat(mSplashImageItem.mId,
										mSplashImageItem.mUrl);
					}
				}
			}

			// 所有切图都解码失败时改用默认图片
			if (bmpList.isEmpty()) {
				// With no decoded image, the views and bitmaps are dropped and the default picture
				// takes their place.
				mViewList.clear();
				destroyBitmaps();
				loadDefaultSplashImage();
			} else if (bmpList.size() != mImageCount) {
				// Compacts the array to the decoded bitmaps: 3 expected and 2 decoded gives
				// mImageCount 2.
				mImageCount = bmpList.size();
				mBitmapArray = new Bitmap[mImageCount];
				for (int i = 0; i < mImageCount; i++) {
					mBitmapArray[i] = bmpList.get(i);
				}
			}
		}

		mAdapter = new MyPagerAdapter(mViewList);
		mViewPager.setAdapter(mAdapter);

		// Auto-paging starts only with two or more images, ticking every 2000 ms after a 2000 ms
		// delay.
		if (mImageCount > 1) {
			mTimer = new PagerLoopHandler(this);
			mTimer.start();
		}
	}

	// 在发送启动快捷方式前检查是否已发送，避免重复
	private void installShortCut() {
		// The "hasshortcut" flag is committed before the broadcast, so the shortcut request goes
		// out at most once per install and only when the install_shortcut switch is "1".
		SharedPreferences sp = getSharedPreferences("kuringshortcut", Context.MODE_PRIVATE);
		boolean b = sp.getBoolean("hasshortcut", false);
		if (b == false && getString(R.string.install_shortcut).equalsIgnoreCase("1")) {
			Editor editor = sp.edit();
			editor.putBoolean("hasshortcut", true);
			editor.commit();
			// 发送启动快捷方式
			@SuppressWarnings("deprecation")
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, MyApplication.appname);
			shortcut.putExtra("duplicate", false); // 不允许重复创建
			// 执行动作
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
			// The shortcut relaunches this same class as a launcher MAIN intent.
			shortcutIntent.setClassName(SplashActivity.this, getClass().getName());
			// 下面二个属性是指定快捷方式
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

			// 发送广播
			sendBroadcast(shortcut);
		}
	}

	private boolean isPlayNotify() {
		ClientSettings settings = ClientSettings.loadSettings(this);

		int current = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
		// Plays only when the setting allows it and the ring stream volume is above 0, so a
		// silenced phone stays quiet.
		return settings.isPlayStartAudio() && (current != 0);
	}

	private void loadDefaultSplashImage() {
		// Appends views to mViewList, so the caller must have created the list. These views have
		// no tag or click listener, so tapping them opens nothing, but touches still pause paging.
		mImageCount = DEFAULT_IMAGE_COUNT;

		for (int i = 0; i < mImageCount; i++) {
			ImageView imageview = new ImageView(this);
			imageview.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setImageResource(R.drawable.splash_bg);
			imageview.setOnTouchListener(this);
			mViewList.add(imageview);
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the negative button of the network dialog reacts, by closing the splash; other
		// buttons and dialogs are ignored.
		if (dialog == mNetDlg) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				finish();
			}
		}
	}

	@Override
	public final void onClick(View v) {
		// The guide's start button goes to onClickStartExp; any other view is a splash image whose
		// string tag is its entry index.
		if (v == mExpBtn) {
			onClickStartExp();
		} else {
			if (mBitmapArray != null) {
				Object tag = v.getTag();
				if (tag != null && tag instanceof String) {
					String str = (String) tag;
					int pos = Integer.parseInt(str);
					onClickLink(pos);
				}
			}
		}
	}

	private TextView mExpBtn;

	public final void onClickLink(int index) {
		// Opens the browser only when the entry has a link for that index; a null link is ignored.
		if (mImageEntry != null) {
			String linkUrl = mImageEntry.getLinkedUrl(index);
			if (linkUrl != null) {
				CallSystemBrowserHelper.callBrowser(this, linkUrl);
			}
		}
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Config is loaded before the layout and initView, and the cached user and account are
		// captured before a request can replace the config.
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().loadConfig();
		mPushMessage = (BaiduPushMessage) getIntent().getSerializableExtra(TAG_FROM_MSGSTART_MSG);
		setContentView(R.layout.splash_layout);

		ScreenDisplayHelper.ScreenParam sp = MyApplication.getInstance().getScreenParam(this);
		// The screen height is handed to the toast class for its own layout use.
		RecvMoneyToast.mScreenHeight = sp.mHeight;
		IFlytekLog.e("", "model =  " + android.os.Build.MODEL + " | ScreenHeight*Width "
						+ sp.mHeight + "*" + sp.mWidth);
		initView();

		ConfigInfo config = App.getInstance().getConfig();
		if (config != null) {
			// Kept so onSupportAuth can restore the previous login when the fresh config comes
			// back not logged in.
			mCacheUserInfo = config.getUserBussnessInfo();
			mCacheAccountInfo = config.getAccountInfo();
		}
		configureNetwork();
		
		// 启动服务
		Intent intent = new Intent(this, KuRingManagerService.class);
		startService(intent);	
	
		SMSInterceptManager.getInstance().init(this);
		
		doTest();

		// Sound at 100 ms and heavy setup at 500 ms, so the splash is drawn before the main thread
		// is busy; the push jump is posted only when a push message arrived.
		mAsyncHandler.sendEmptyMessageDelayed(HANDLER_ID_PLAYAUDIO, 100);
		mAsyncHandler.sendEmptyMessageDelayed(HANDLER_ID_LOADDATA, 500);
		if(mPushMessage != null) {
			mAsyncHandler.sendEmptyMessageDelayed(HANDLER_ID_GOTOPUSHACT,500);
		}

		// A failed signature check shows a blocking dialog; enterMenuActivity(false) refuses to
		// leave while it is showing.
		if (!checkSignature()) {

			mCheckSignDialog = new AskDialog(SplashActivity.this, MyApplication.appname, 
					String.format(getString(R.string.copycat_client_tip), MyApplication.appname));
			mCheckSignDialog.setListener(new AskDialog.OnAskDialogClickListener() {


				@Override
				public void onAskDialogCancel() {
				}

				@Override
				public void onAskDialogConfirm() {
					String url = "http://www.dwz.cn/ayUQF";
					CallSystemBrowserHelper.callBrowser(SplashActivity.this, url);
				}
			});
			mCheckSignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Leaves on dismiss only if the config round already finished and this is not
					// a first start, forcing past the dialog check; otherwise the normal callbacks
					// leave later.
					if (mRunConfigComplete && !mFirstStart) {
						enterNextActivityIfLogin(true);
					}
				}
			});
			mCheckSignDialog.show();
			
			// Records the signature failure as a stat event with a fixed type code.
			BaseStat stat = new BaseStat() {
				
				@Override
				protected String getType() {
					return "70010";
				}
			};
			AnalyseEventPlatformManager.getInstance().addEvent(stat);
		}
	}

	@Override
	protected void addToStack() {
	}
	
	/**
	 * Runs on the main thread through AsynHandler. It sets up logging, clears the picture folder,
	 * initialises caches and config, asks the service for server configs and next launch's splash
	 * images, and then sends the config request.
	 */
	private void onCreateAsync() {
		MyApplication.getInstance();
		
		//初始化版本实例
		ClientVersion.getInstance().init(this);
		if(ClientVersion.getInstance().isSupportLog()) {
			IFlytekLog.openLog();
		} else {
			IFlytekLog.closeLog();
		}
		
		// 清空图片缓存
		FolderMgr mgr = FolderMgr.getInstance();
		File picDir = new File(mgr.getImageDir());
		// The image folder is emptied on every launch, so image files cached by the previous run
		// are not reused.
		mgr.recursionDeleteFile(picDir);
		CacheHelper.initAndClear(this);
		CacheForEverHelper.init(this);
		KeyWordHistory.getInstance().postInit();
		PlayerAudioFileCache.init(this);
		MyApplication.getInstance().initConfig();
		MyApplication.getInstance().loadCacheResultOnStart();
		
		// 查询服务端配置
		KuRingManagerService.startQueryServerConfigs(this);
		// 查询切图（下次启动时显示）
		KuRingManagerService.querySplashImages(this);
		
		// With a push message no request is sent, but the timeout is still posted; the push jump
		// at 500 ms finishes the activity first, and onDestroy removes the timeout.
		requestRunConfig();
		if (!mFirstStart){
			// 请求超时后直接进入主界面
			mTimeoutHandler.sendEmptyMessageDelayed(0, 5000);
		}
			
		clearTTSCache();
		
		cleanTmpRingFiles();
		
		// 记录客户端启动事件
		AnalyseEventPlatformManager.getInstance().addClientStartEvent();
		
		AnalyseEventKuRingManager.init();
		AnalyseEventPlatformManager.init();
		
		// A session continues if the app returns within 60000 ms, one minute.
		FlowerCollector.setSessionContinueMillis(1000 * 60 * 1);
		FlowerCollector.setCaptureUncaughtException(true);
		FlowerCollector.openPageMode(true);

		FlowerCollector.updateOnlineConfig(this, null);

		FlowerCollector.setAutoLocation(false);
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Timers, the pending timeout, the request and the download are stopped before the bitmaps
		// are recycled, so no callback touches released images.
		unRegisterSplashBroadcast();
		mTimeoutHandler.removeMessages(0);
		cancelRequest();

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}

		destroyBitmaps();

		if (mSplashImageMgr != null) {
			mSplashImageMgr.removeTimeoutFiles();
		}

		if (mFileDownloader != null) {
			mFileDownloader.cancel();
		}
	}

	@Override
	public final void onHttpRequestCompleted(final BaseResult result,
			int requestTypeId) {
		// Results may arrive off the main thread, so handling is posted to the UI thread. A null
		// result on the first request counts as an error; on a later request it goes to
		// onSupportAuth, which falls back to the old URL.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mRunConfigComplete = true;
				if (result == null) {
					if (mReqConfigIndex <= 1) {
						onHttpRequestError(-1, 0, "");
					} else {
						onSupportAuth(result);
					}
				} else {
					onSupportAuth(result);
				}
			}
		});
	}

	@Override
	public final void onHttpRequestError(int errorCode, int requestTypeId,
			String err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Removes the pending timeout so onTimeout and this path do not both try to leave.
				mRunConfigComplete = true;
				mTimeoutHandler.removeCallbacksAndMessages(null);
				enterNextActivityIfLogin(false);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the service and the SMS interceptor, cancels the request and ends the whole
		// process, not just this activity.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 停止服务
			Intent intent = new Intent(this, KuRingManagerService.class);
			stopService(intent);

			SMSInterceptManager.getInstance().unInit();

			cancelRequest();
			android.os.Process.killProcess(android.os.Process.myPid());

		}

		return super.onKeyDown(keyCode, event);
	}

	// 暂停界面
	@Override
	protected final void onPause() {
		// Marked hidden before the base pause, so UpdateMgr will not pop its dialog while the
		// activity is in the background.
		setDlgToShow(false);
		super.onPause();
		flowerCollectorPageEnd();
	}

	// 展开界面
	@Override
	protected final void onResume() {
		setDlgToShow(true);

		// Dialogs suppressed while paused are shown again when the activity returns.
		if (mAskDlg != null) {
			mAskDlg.show();
		}

		if (mUpdateMgr != null) {
			mUpdateMgr.showUpdateAskDlg();
		}

		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected final void onStop() {
		// Marks dialogs hidden again on stop, as onPause does.
		setDlgToShow(false);
		super.onStop();
	}

	private void onSupportAuth(final BaseResult result) {
		// Any config result cancels the pending timeout first. A failed or null result on the
		// first request goes straight to the home screen.
		mTimeoutHandler.removeCallbacksAndMessages(null);
		if (mReqConfigIndex == 1 && (result == null || !result.requestSuccess())) {
			enterNextActivityIfLogin(false);
		} else {
			final ConfigInfo appConfig = App.getInstance().getConfig();
			final ConfigInfo newConfig = (ConfigInfo) result;
			ConfigInfo info = null;
			// A successful result is merged into the app config and flagged as new; a failure on a
			// later request restores the old URL and clears the changed flag.
			if (result != null && result.requestSuccess()) {
				App.getInstance().getConfig().mergeConfig(newConfig);
				App.getInstance().setNewConfigFlag(true);
				info = App.getInstance().getConfig();
			} else {
				appConfig.resetToOldUrl();
				appConfig.setUrlChanged(false);
				info = appConfig;
			}
			// When the merged config reports a changed URL, the request is resent to it with a
			// longer 20000 ms timeout instead of leaving.
			if (!info.isUrlChanged()) {
				// A fresh config without a login gets the cached user and account back, but only
				// if an account was cached.
				if (!info.isLogin() && (mCacheAccountInfo != null)) {
					info.setUserBussnessInfo(mCacheUserInfo);
					info.setAccountInfo(mCacheAccountInfo);
				}

				try {
					ConfigInfo.save(this, info);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// needupdate "1" opens the advisory prompt and "2" the forced one, and both return
				// here; blank or other values fall through to the home screen unless it is a first
				// start.
				String updateFlag = info.getNeedupdate();
				if ((updateFlag != null) && (updateFlag.trim().length() > 0)) {
					int need = Integer.parseInt(updateFlag.trim());
					if (need == 1) {
						// 建议升级
						askAdviceUpdate();
						return;
					} else if (need == 2) {
						// 强制升级
						askForceUpdate();
						return;
					}
				}
				if (!mFirstStart){
					enterMenuActivity(false);
				}
			} else {
				requestRunConfig();
				if (!mFirstStart){
					mTimeoutHandler.sendEmptyMessageDelayed(0, 20000);
				}
				// Cleared after resending so the next result is not treated as another URL change.
				info.setUrlChanged(false);
			}
		}
	}

	private void onTimeout() {
		// The request is cancelled before leaving, so a late result cannot run onSupportAuth after
		// this.
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		enterMenuActivity(false);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch still reaches the click listener; paging pauses for 10000 ms
		// and then resumes every 2000 ms.
		pauseLoop();
		return false;
	}

	private void pagerLoop() {
		// Called from the Timer thread, so the page change is posted to the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				int index = mViewPager.getCurrentItem();
				int max = mViewList.size() - 1;
				// Wraps to the first page: with three views, index 2 moves to 0, and no scroll
				// animation is used.
				if (index < max) {
					index++;
				} else {
					index = 0;
				}
				mViewPager.setCurrentItem(index, false);
				
			}
		});
	}

	private void pauseLoop() {
		// Restarting replaces the old timer, so repeated touches keep pushing the next tick 10000
		// ms away.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.start(10000, 2000);
		}
	}

	@Override
	protected void playNotify(String notiPath) {
		if (isPlayNotify()) {
			PlayerService player = MyApplication.getInstance().getPlayer(); //获取播放器对象

			// When no player exists yet, a pending flag is stored in the application instead of
			// playing.
			if (player != null) {
				MyApplication.getInstance().setPlayNotify(false);
				IFlytekLog.e("NotifyPlayer", "SplashActivity::playNotify");
				player.playNotify(notiPath);
			} else {
				MyApplication.getInstance().setPlayNotify(true);
			}
		}
	}

	private void removeFile(File f,boolean removeDir){
		// Recurses through directories. Files are deleted only when they end in ".tmp" or ".temp";
		// child directories are deleted, and the top directory only when removeDir is true.
		if (f == null || !f.exists()){
			return;
		}
		if (f.isDirectory()){
			File[] list = f.listFiles();
			for (File file : list) {
				removeFile(file, true);
			}
			if (removeDir){
				f.delete();
			}
		} else {
			String path = f.getAbsolutePath();
			if (path.endsWith(".tmp") || path.endsWith(".temp")){
				f.delete();
			}
		}
	}
	
	private void requestRunConfig() {
		// Each send bumps the request counter and clears the completion flag. The request carries
		// credentials from the current config plus two resource switches, and the returned handler
		// is kept so the request can be cancelled.
		if (mPushMessage == null) {//非点击推送通知进入时则执行查询获取配置信息
			++mReqConfigIndex;
			mRunConfigComplete = false;
			LoadConfigInfoRequest request = new LoadConfigInfoRequest();
			ConfigInfo config = App.getInstance().getConfig();
			request.setDownfrom(MyApplication.downfrom);
			request.setLoginCaller(config.getCaller());
			request.setLoginPwd(config.getLoginPwd());
			request.setUserId(config.getUserId());
			request.setFreetrial(getString(R.string.support_free_use));
			request.setFreeflow(getString(R.string.support_free_flow));
			
			String postContent = request.getPostContent();
			mRequestHandler = HttpRequestInvoker.execute(request, this,
					postContent, this);
		}
	}

	private void saveHasStarted(String ver) {
		SharedPreferences mSP = getSharedPreferences(
				getString(R.string.start_client_log_file), 0);
		Editor mEditor = mSP.edit();
		// Written on every launch so the next launch of the same version is not a first start.
		mEditor.putString(getString(R.string.start_client_version), ver)
				.commit();
	}

	private void setDlgToShow(boolean isShow) {
		// The flag is remembered for UpdateMgr objects created later and also pushed to the
		// current one.
		mIsShowDlg = isShow;
		if (mUpdateMgr != null) {
			mUpdateMgr.setToShowAskDlg(isShow);
		}

	}

	private UpdateMgr update(boolean to_force, int type) {
		ConfigInfo config = App.getInstance().getConfig();
		// Copies the update fields from the merged config into a result object for UpdateMgr; each
		// call replaces mUpdateMgr.
		CheckVersionResult updateInfo = new CheckVersionResult();
		updateInfo.setDownloadUrl(config.getDownloadUrl());
		updateInfo.setNeedUpdate(config.getNeedupdate());
		updateInfo.setUpdateInfo(config.getUpdateInfo());
		updateInfo.setUpdateVersion(config.getUpdateVersion());

		mUpdateMgr = new UpdateMgr(this, getString(R.string.apk_name),
				config.getUpdateVersion(), type);
		mUpdateMgr.setToShowAskDlg(mIsShowDlg);
		mUpdateMgr.update(updateInfo, to_force);
		return mUpdateMgr;
	}

	/**
	 * Pages the splash pager on a Timer thread. It holds the activity weakly, so a pending task
	 * after destruction does nothing.
	 */
	private static final class PagerLoopHandler {

		private static final int DEF_INTERVAL = 2000;

		private Timer mMyTimer;
		private TimerTask mTask;
		private int mTimeInterval = 0;
		private final WeakReference<SplashActivity> mRef;

		public PagerLoopHandler(SplashActivity r) {
			mRef = new WeakReference<>(r);
		}


		public final  void cancel() {
			// Does nothing when no task is scheduled; otherwise it stops both the timer and the
			// task.
			if (mTask != null) {
				mMyTimer.cancel();
				mTask.cancel();
				mTask = null;
				mMyTimer = null;
			}
		}

		public final void start() {
			start(DEF_INTERVAL, DEF_INTERVAL);
		}

		public final void start(int delay, int interval) {
			// Cancelling first keeps at most one timer alive per handler.
			cancel();
			mTimeInterval = interval;
			mMyTimer = new Timer();

			mTask = new TimerTask() {

				@Override
				public void run() {
					SplashActivity r = mRef.get();
					if (r != null) {
						r.pagerLoop();
					}
				}
			};
			// Runs after delay and then every interval in milliseconds: 2000/2000 by default and
			// 10000/2000 after a touch.
			mMyTimer.schedule(mTask, delay, mTimeInterval);

		}
	}

	private AskDialog mCheckSignDialog;

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	private static class AsynHandler extends Handler {
		private WeakReference<SplashActivity> mRef;

		public AsynHandler(SplashActivity act) {
			mRef = new WeakReference<SplashActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashActivity act = mRef.get();
			switch (msg.what) {
			case HANDLER_ID_PLAYAUDIO:
				IFlytekLog.e("NotifyPlayer", "handleMessage");
				act.playNotify(act.getString(R.string.START_CLIENT_AUDIO));
				break;
			case HANDLER_ID_LOADDATA:
				act.onCreateAsync();
				break;
			case HANDLER_ID_GOTOPUSHACT:
				act.gotoPushMsgActivityies();
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		// Highlights one of four dots for pages 0 to 3; other positions leave the dots unchanged.
		switch (arg0) {
		case 0:
			mPageDot1.setBackgroundResource(R.drawable.splash_dot_sel);
			mPageDot2.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot3.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot4.setBackgroundResource(R.drawable.splash_dot_nor);
			break;
		case 1:
			mPageDot1.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot2.setBackgroundResource(R.drawable.splash_dot_sel);
			mPageDot3.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot4.setBackgroundResource(R.drawable.splash_dot_nor);
			break;
		case 2:
			mPageDot1.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot2.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot3.setBackgroundResource(R.drawable.splash_dot_sel);
			mPageDot4.setBackgroundResource(R.drawable.splash_dot_nor);
			break;
		case 3:
			mPageDot1.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot2.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot3.setBackgroundResource(R.drawable.splash_dot_nor);
			mPageDot4.setBackgroundResource(R.drawable.splash_dot_sel);
			break;
		}
	}
	private static final class TimeOutHandler extends Handler {
		private final WeakReference<SplashActivity> mReference;

		public TimeOutHandler(SplashActivity act) {
			mReference = new WeakReference<SplashActivity>(act);
		}

		@Override
		public final void handleMessage(final Message msg) {
			super.handleMessage(msg);
			SplashActivity act = mReference.get();
			if(act == null) {
				this.removeCallbacksAndMessages(null);
			} else {
				act.onTimeout();
			}
		}
	}

	private void registerSplashBroadcast() {
		// Listens for the "splash_downloaded" broadcast handled by mSplashDownReceiver and records
		// that it is registered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("splash_downloaded");
		registerReceiver(mSplashDownReceiver, filter);
		mSplashDownReceiverRegistered = true;
	}

	private void unRegisterSplashBroadcast() {
		if (mSplashDownReceiverRegistered) {
			unregisterReceiver(mSplashDownReceiver);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void onClickStartExp() {
	}

}
