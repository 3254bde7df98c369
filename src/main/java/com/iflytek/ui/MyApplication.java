/*
 * Process-wide application object that starts shared services and keeps app-wide state that pages
 * read and write through one instance. On creation it reads manifest meta-data and the tab XML,
 * starts and binds the player service, initializes caches, and queues background loads of local
 * configuration onto the CacheForEverHelper task queue. A Handler built during construction
 * carries work back to the main thread from those tasks and from other callers, chosen by message
 * code: toasts, process kill, device checks, do-not-disturb setup, saves, a no-wifi tip, and page
 * pause timeouts in codes 11 to 100. It also reference-counts shared asset bitmaps, tracks open
 * activities and notification ids, and caches per-user counters that are read lazily and written
 * through to storage.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseArray;
import android.widget.Toast;

import com.iflytek.bli.ApnHelper;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheHelper;
import com.iflytek.cache.PraiseWork;
import com.iflytek.config.Tab;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.RecvMoneyToast;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.SearchStatData;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.CrashHandler;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KuRingBitmapProcesser;
import com.iflytek.utility.MacUtil;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.utility.SmartBarUtils;
import com.iflytek.utility.SmsContenObserver;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyApplication extends Application {

    public final static boolean DEBUG = false;
    public static final boolean SUPPORT_AAC = false;
    /**
     * Per-item memory limit handed to the image cache in getImageCache: 200 * 1024 = 204,800
     * bytes.
     */
    private final static int MAX_CACHE_IMAGE_SIZE = 200 * 1024;

    /**
     * One shared bitmap plus the number of callers holding it; getBitmap raises the count, and
     * releaseBitmap lowers it and recycles the bitmap when it reaches zero.
     */
    private static class AssetsImageItem {
        public Bitmap mBitmap;
        public int mBitmapRef;
    }

    /**
     * Set by the constructor, so the instance the framework creates is the one getInstance
     * returns.
     */
    private static MyApplication mInstance = null;

    public MyApplication() {
        mInstance = this;
    }

    public boolean isHasRequestRecSuit() {
        return mHasRequestRecSuit;
    }

    public void setHasRequestRecSuit(boolean request) {
        mHasRequestRecSuit = request;
    }

    public void setNewFriendDymWatcher(OnNewFriendDymWatcher l) {
        mFriendDynamicListener = l;
    }

    public boolean hasNewFriendDynamic() {
        return mHasNewDymInfo;
    }

    public boolean hasNewAboutMeInfo() {
        return mHasNewAboutMeInfo;
    }

    public void setHasNewAboutMeInfo(boolean has, boolean noti) {
        mHasNewAboutMeInfo = has;
    }

    public boolean hasNewDownLoadRing() {
        return mHasNewDownLoadRingInfo;
    }

    /**
     * Ignored unless a config is loaded and the user is logged in, so a logged-out session never
     * raises the download badge.
     */
    public void setHasNewDownLoadRing(boolean has) {
        ConfigInfo config = App.getInstance().getConfig();
        if (config == null) {
            return;
        }
        if (!config.isLogin()) {
            return;
        }
        mHasNewDownLoadRingInfo = has;
    }

    public boolean hasNewDiyRing() {
        return mHasNewDiyRingInfo;
    }

    public void setHasNewDiyRing(boolean has) {
        mHasNewDiyRingInfo = has;
    }

    public boolean hasNewColorRing() {
        return mhasNewColorRingInfo;
    }

    public void setHasNewColorRing(boolean has) {
        mhasNewColorRingInfo = has;
    }

    public boolean hasNewEnjoyRing() {
        return mHasNewEnjoyRingInfo;
    }

    /**
     * A pending enjoy-ring count overrides the argument: with mEnjoyRingCount at 2,
     * setHasNewEnjoyRing(false) still leaves the flag true.
     */
    public void setHasNewEnjoyRing(boolean has) {
        mHasNewEnjoyRingInfo = has;
        if (mEnjoyRingCount > 0) {
            mHasNewEnjoyRingInfo = true;
        }
    }

    public void resetEnjoyRingCount() {
        mEnjoyRingCount = 0;
    }

    /**
     * has == false counts one more pending item and has == true counts one off, never going below
     * zero; e.g. false, false, true leaves a count of 1.
     */
    public void refreshEnjoyRingCount(boolean has) {
        if (!has) {
            mEnjoyRingCount++;
        } else {
            if (mEnjoyRingCount > 0) {
                mEnjoyRingCount--;
            }
        }
    }

    /**
     * True if any of the four ring badges is set; resetRingMsg clears all four and the pending
     * enjoy count together.
     */
    public boolean hasNewRingInfo() {
        return mHasNewDiyRingInfo || mHasNewDownLoadRingInfo || mhasNewColorRingInfo || mHasNewEnjoyRingInfo;
    }

    public void resetRingMsg() {
        mHasNewDiyRingInfo = false;
        mHasNewDownLoadRingInfo = false;
        mhasNewColorRingInfo = false;
        mHasNewEnjoyRingInfo = false;
        mEnjoyRingCount = 0;
    }

    /**
     * The flag is stored either way; the watcher is called only when noti is true and a watcher is
     * registered.
     */
    public void setHasNewFriendDynamic(boolean has, boolean noti) {
        mHasNewDymInfo = has;
        if (noti && mFriendDynamicListener != null) {
            mFriendDynamicListener.onReceiveNewFriendDynamic(has);
        }
    }

    public void setPlayNotify(boolean play) {
        mPlayNotify = play;
    }

    private boolean mHasRequestRecSuit;
    private boolean mPlayNotify = false;

    /**
     * Connection for the service bound in bindPlayerService; mPlayer stays null until
     * onServiceConnected runs, which happens asynchronously after the bind request.
     */
    private ServiceConnection mPlayerConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPlayer = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a local binder from this process is used; any other binder leaves mPlayer
            // unchanged.
            if (service instanceof PlayerService.LocalPlayerServiceBinder) {
                PlayerService.LocalPlayerServiceBinder binder = (PlayerService.LocalPlayerServiceBinder) service;
                mPlayer = binder.getPlayerService();
                // No-disturb settings load only once the player exists, because handler message 3
                // pushes them into the player.
                loadPhoneNoDisturb();
                // A start sound requested through setPlayNotify before the connection is played
                // here once, and the request is then cleared.
                if (mPlayNotify) {
                    mPlayNotify = false;
                    IFlytekLog.e("NotifyPlayer", "MyApplication::onServiceConnected");
                    mPlayer.playNotify(getString(R.string.START_CLIENT_AUDIO));
                }
            }
        }
    };

    /**
     * Filled by readManifestInfo during onCreate and read statically elsewhere.
     */
    public static String packagename;
    public static String appname;
    public static String downfrom;
    public static String appid;   //渠道id
    public static String servappid;
    public static String appcode;

    /**
     * Built during application construction, so it runs on the main thread; codes 0 to 6 are fixed
     * actions and 11 to 100 are kept for timeouts registered through registerPauseTimeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // addRecvMoneyToast puts the amount in arg1.
                    int money = msg.arg1;
                    RecvMoneyToast.appendToast(MyApplication.this, money);
                    break;
                case 1:
                    // Sent by killProcess with a 100 ms delay.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case 2:
                    readPhoneParam();
                    break;
                case 3:
                    // 填充数据
                    if (getPlayer() != null) {
                        getPlayer().setNotDisturbData(mPhoneNoDisturb);
                    }
                    // SMS observation starts only while the loaded setting is active; observeSms
                    // ignores repeat calls.
                    if (mPhoneNoDisturb.mWorking) {
                        //观察短信
                        observeSms();
                    }
                    break;
                case 4:
                    // Codes 4 and 5 save the field values as they are when the message is handled,
                    // not when it was sent.
                    CacheForEverHelper.savePhoneNoDisturb(mPhoneNoDisturb);
                    break;
                case 5:
                    CacheForEverHelper.addPraisedWorkToCache(mPraiseWork);
                    break;
                case 6:
                    // 设置产生过非wifi播放提示标识
                    mHasShowNoWifiPlayTip = true;
                    // 提示
                    Toast.makeText(MyApplication.this, R.string.nowifi_play_audio_tip,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    // The listener is held weakly, so a page that has already been collected is
                    // skipped silently.
                    if (msg.what >= 11 && msg.what <= 100) {
                        WeakReference<OnPuaseTimeoutListener> ref = mPauseTimeoutListeners.get(msg.what);
                        if (ref != null) {
                            OnPuaseTimeoutListener l = ref.get();
                            if (l != null) {
                                IFlytekLog.e("TTT", "页面：" + l.getClass().getSimpleName() + "超时了");
                                l.onPauseTimeout();
                            }
                        }
                    }
                    break;
            }
        };
    };

    public interface OnNewUserMsgWatcher {
        void onReceiveNewMessage(boolean push, int count);
    }

    public interface OnNewFriendDymWatcher {
        public void onReceiveNewFriendDynamic(boolean hasNew);
    }

    public interface OnPuaseTimeoutListener {
        void onPauseTimeout();
    }

    /**
     * Recomputed in onCreate; true only when this process's name matches the fixed name checked in
     * isMainProcess.
     */
    private boolean mIsMainProcess = true;
    private boolean mIsBindService = false;
    private String mScene = BizScene.getDefault();
    /**
     * -1 means not yet read from storage; getDownloadTimes and addDownloadTimes load the value for
     * the current user id on first use.
     */
    private int mDownloadTimes = -1;
    private boolean mHasShowRecRing = false;
    /**
     * -1 means not yet read from storage; getCancelRecTimes loads it on first use.
     */
    private int mCancelRecTimes = -1;

    private boolean mHasSetColorRingRecent = false;

    private boolean mHasSyncUserDownloadRingStatus = false;

    /**
     * -1 means not read yet; it also stays -1 when no rate has been saved, so each call then reads
     * the preferences again.
     */
    private int mRecRate = -1;

    private int mRecChannel = 0;

    //是否选择360闪电下载软件
    private boolean mDownalod360 = false;

    private ImageCache mImageCache;
    private HttpBackgoundRequestPool mRequestPool;
    private ScreenDisplayHelper.ScreenParam mScreenParam;
    private PlayerService mPlayer = null;
    private HashSet<String> mLikedExcId;

    private boolean mHasNewDymInfo = false;
    private boolean mHasNewAboutMeInfo = false;
    private boolean mhasNewColorRingInfo = false;
    private boolean mHasNewDownLoadRingInfo = false;
    private boolean mHasNewDiyRingInfo = false;
    private boolean mHasNewEnjoyRingInfo = false;

    private int mEnjoyRingCount = 0;

    private OnNewUserMsgWatcher mNewMsgWatcher = null;
    private OnNewFriendDymWatcher mFriendDynamicListener;

    private int mNewMessageCount;

    private List<Activity> mActivityList = new LinkedList<Activity>();

    private QueryCategoryListResult mCategoryListResult;

    private ArrayList<Integer> mNotifyIds = null;

    private Bitmap mUserMainBGBitmap = null;
    private int mUserMainBGBitmapRef = 0;
    private Bitmap mKuRingTabDefaultImage = null;
    private Bitmap mDiyThemeDefaultImage = null;

    private boolean mHasShowNoWifiPlayTip = false;

    /**
     * Pause-timeout listeners keyed by message code; registration replaces an entry and
     * unRegisterPauseTimeout removes it.
     */
    private final SparseArray<WeakReference<OnPuaseTimeoutListener>> mPauseTimeoutListeners = new SparseArray<WeakReference<OnPuaseTimeoutListener>>();

    private String mMacAddr = null;
    /**
     * Counts getMacAddr calls; a known address is saved again each time this reaches 10.
     */
    private int mAccessIndex = 0;

    /**
     * Asset bitmaps shared by file name, guarded by synchronized(this) in getBitmap and
     * releaseBitmap.
     */
    private HashMap<String, AssetsImageItem> mBitmapHash = new HashMap<String, AssetsImageItem>();

    private boolean mHasSmartBar = false;

    private PraiseWork mPraiseWork = null;

    private SearchStatData mSearchData;

    private PhoneNoDisturb mPhoneNoDisturb;

    /**
     * Static, so one observer instance is reused for every registration; mBindSms records whether
     * it is currently registered.
     */
    private static SmsContenObserver mSmsContenObserver;
    private boolean mBindSms = false;

    private boolean mStatusBarSteep = false;
    private int mStatusBarHeight = 0;

    private boolean mShowDiyNew;

    /**
     * tabscolor and tabs are filled by readTabConfig during onCreate.
     */
    public static int tabscolor;
    public static List<Tab> tabs = new ArrayList<Tab>();
    private CheapMP3 mSoundFile;

    private QueryConfigsResult mConfigsResult;

    /**
     * Returns the instance recorded by the constructor; a new object is built here only when none
     * exists yet.
     */
    public static synchronized MyApplication getInstance() {
        if (mInstance == null) {
            mInstance = new MyApplication();
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Manifest values and the tab config are read first, so the static fields are filled
        // before the rest of startup.
        readManifestInfo();
        readTabConfig();

        mIsMainProcess = isMainProcess();
        bindPlayerService();

        // Caches are initialized before App and before loadConfig queues its task on
        // CacheForEverHelper.
        CacheHelper.initAndClear(this);
        CacheForEverHelper.init(this);
        App.getInstance().init(getApplicationContext());

        loadConfig();

        // The request pool receives the main-thread handler.
        mRequestPool = new HttpBackgoundRequestPool(mHandler);

        // Message 2 defers the smart-bar check to a later turn of the main loop.
        mHandler.sendEmptyMessage(2);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init();

        AnalyseEventKuRingManager.init();
        AnalyseEventPlatformManager.init();

        mHasShowNoWifiPlayTip = false;

        if (mIsMainProcess) {
        }

    }

    /**
     * Fills the static manifest fields; if the package lookup fails, the error is printed and
     * appname keeps its previous value.
     */
    private void readManifestInfo() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            packagename = getPackageName();
            appname = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            String versionName = packageInfo.versionName;
            System.out.println("appName:" + appname);
            System.out.println("versionName:" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each key comes from application meta-data through getMetaDate.
        appcode = getMetaDate("appcode");
        appid = getMetaDate("IFLYTEK_CHANNEL");
        servappid = getMetaDate("servappid");
        // substring drops the first character: "x42" becomes "42", and an empty, blank or
        // one-character value becomes null.
        servappid = substring(servappid);
        // downfrom is set only for channel ids ending in MSC, with every MSC in the id turned into
        // 999, e.g. "A1MSC" becomes "A1999"; otherwise downfrom is left as it was.
        if (appid.endsWith("MSC")) {
            downfrom = appid.replace("MSC", "999");
        }
    }

    private String substring(String s) {
        return StringUtil.isEmptyOrWhiteBlack(s) || s.length() <= 1 ?
                null : s.substring(1);
    }


    /**
     * Returns "" only when the package lookup fails; for a key missing from the meta-data,
     * Bundle.getString gives null, so callers can get either.
     */
    public String getMetaDate(String name) {
        String sbc = "";
        try {
            sbc = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sbc;
    }

    /**
     * Walks the tab_config XML resource: a tabscolor element sets tabscolor from its first
     * attribute, or from a fixed color when parsing fails, and each tab element adds a Tab with
     * its first attribute as id and its text as name. The walk stops at the closing config tag,
     * and a parse error ends it early while keeping tabs already added. tabs is static and only
     * appended to, so each call adds the entries again.
     */
    private void readTabConfig() {

        XmlPullParser xmlParser = this.getResources().getXml(R.xml.tab_config);

        try {
            for (int event = xmlParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlParser.next()) {
                // The name is read before the event is checked; it is null for text events, which
                // equalsIgnoreCase rejects.
                String tag = xmlParser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("tabscolor".equalsIgnoreCase(tag)) {
                        try {
                            tabscolor = Color.parseColor(xmlParser.getAttributeValue(0));
                        } catch (Exception e) {
                            tabscolor = Color.parseColor("#f7455d");
                            e.printStackTrace();
                        }
                    } else if ("tab".equalsIgnoreCase(tag)) {
                        Tab tab = new Tab();
                        tab.id = xmlParser.getAttributeValue(0);
                        // nextText moves the parser to the end tag of this tab, so the loop's
                        // next() continues after the element.
                        tab.name = xmlParser.nextText();
                        tabs.add(tab);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("config".equalsIgnoreCase(tag)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only the category list.
     */
    public void loadCacheResultOnStart() {
        loadCategoryListResult();
    }

    public QueryCategoryListResult getCategoryListResult() {
        return mCategoryListResult;
    }

    /**
     * Runs on the CacheForEverHelper task queue; getCategoryListResult returns null until that
     * task has finished.
     */
    public void loadCategoryListResult() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mCategoryListResult = CacheForEverHelper.getCategoryResultFromCache();
            }

        };
        CacheForEverHelper.addTask(r);
    }

    /**
     * 在后台加载本地配置并保存
     */
    public void loadConfig() {
        // The loaded config goes to App and is then written back to local storage; on a parse or
        // read error nothing is passed to App or saved.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 初始化ConfigInfo
                try {
                    ConfigInfo config = ConfigInfo.load(MyApplication.this);
                    App.getInstance().saveConfig(config, false);
                    ConfigInfo.save(MyApplication.this, config);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    IFlytekLog.e("RingDiy", "本地cofig解析xml失败");
                } catch (IOException e) {
                    e.printStackTrace();
                    IFlytekLog.e("RingDiy", "本地config文件读取失败");
                }
            }
        };
        CacheForEverHelper.addTask(task);
    }

    /**
     * Finds the running-process entry for this pid and compares its name case-insensitively with a
     * fixed process name; returns false when no entry has this pid.
     */
    private boolean isMainProcess() {
        boolean ret = false;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                String processName = appProcess.processName;
                if (processName.equalsIgnoreCase("com.iflytek.ringdiyclient")) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }

        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Android calls this only in emulated environments, not on devices, so normal runs cannot rely
     * on this cleanup.
     */
    @Override
    public void onTerminate() {
        mRequestPool.stop();
        unBindPlayerService();
        CacheHelper.clear();
        super.onTerminate();
    }

    /**
     * Starts the service as well as binding it, so it keeps running after unbinding until
     * stopService; mIsBindService records whether the bind was accepted and blocks a second bind.
     */
    private void bindPlayerService() {
        if (!mIsBindService) {
            Intent intent = new Intent(this, PlayerService.class);
            startService(intent);
            mIsBindService = bindService(intent, mPlayerConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Reverses bindPlayerService: unbinds first, then stops the started service; does nothing when
     * no bind is recorded.
     */
    private void unBindPlayerService() {
        if (mIsBindService) {
            unbindService(mPlayerConnection);
            mIsBindService = false;
            Intent intent = new Intent(this, PlayerService.class);
            stopService(intent);
        }
    }

    /**
     * With no connected player, restarts the binding but still returns null for this call, because
     * the new connection arrives later through onServiceConnected; callers must handle null.
     */
    public PlayerService getPlayer() {
        if (mPlayer == null) {
            unBindPlayerService();
            bindPlayerService();
        }
        return mPlayer;
    }

    /**
     * Static access without the rebinding that getPlayer does; may return null.
     */
    public static PlayerService getCurPlayer() {
        return getInstance().mPlayer;
    }

    /**
     * Configures the shared image cache on first call: 4 MB memory cache, JPEG at quality 80, the
     * KuRing bitmap processor and the per-item limit MAX_CACHE_IMAGE_SIZE.
     */
    public ImageCache getImageCache() {
        if (mImageCache == null) {
            mImageCache = ImageCache.getInstance(this);
            mImageCache.setMemCacheMaxSize(4 * 1024 * 1024);
            mImageCache.setCompressFormat(Bitmap.CompressFormat.JPEG);
            mImageCache.setQuality(80);
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // ARGB_8888 is chosen unless memory is both flagged low and at most 400 MB available;
            // e.g. lowMemory true with 300 MB free gives RGB_565, while lowMemory false gives
            // ARGB_8888 at any amount.
            if (mi.availMem > 400 * 1024 * 1024 || !mi.lowMemory) {
                mImageCache.setBmpConfig(Bitmap.Config.ARGB_8888);
            } else {
                mImageCache.setBmpConfig(Bitmap.Config.RGB_565);
            }
            mImageCache.setImageProcessor(new KuRingBitmapProcesser());
            mImageCache.setMemCacheItemSizeLimite(MAX_CACHE_IMAGE_SIZE);
        }

        return mImageCache;
    }

    /**
     * Parses the second whitespace-separated field of the first /proc/meminfo line, which Linux
     * reports in kB: "MemTotal:  2048000 kB" gives 2048000. Returns 0 when the file cannot be
     * read.
     */
    protected long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String firstLine = "";
        String[] fields;
        long initial_memory = 0;

        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            initial_memory = Integer.valueOf(fields[1]).intValue();
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return initial_memory;
    }

    /**
     * Computes screen parameters from the first activity passed and reuses them after that; the
     * no-argument getter returns null until this or initScreenParam has run.
     */
    public ScreenDisplayHelper.ScreenParam getScreenParam(Activity activity) {
        if (mScreenParam == null) {
            mScreenParam = ScreenDisplayHelper.getScreenInfo(activity);
        }
        return mScreenParam;
    }

    public ScreenDisplayHelper.ScreenParam getScreenParam() {
        return mScreenParam;
    }

    /**
     * Unlike getScreenParam(Activity), this always recomputes and replaces the stored value.
     */
    public void initScreenParam(Activity activity) {
        mScreenParam = ScreenDisplayHelper.getScreenInfo(activity);
    }

    /**
     * Creates the pool lazily if onCreate has not done so yet.
     */
    public HttpBackgoundRequestPool getHttpBackgroundRequestPool() {
        if (mRequestPool == null) {
            mRequestPool = new HttpBackgoundRequestPool(mHandler);
        }

        return mRequestPool;
    }

    public void setCurScene(String scene) {
        mScene = scene;
    }

    public String getCurScene() {
        return mScene;
    }

    /**
     * Per-user count, loaded from storage on first use for the user id in the current config.
     */
    public int getDownloadTimes() {
        if (mDownloadTimes == -1) {
            String userId = App.getInstance().getConfig().getUserId();
            mDownloadTimes = CacheForEverHelper.getDownloadTimes(userId);
        }
        return mDownloadTimes;
    }

    public void setDownloadTimes(int times) {
        mDownloadTimes = times;
        String userId = App.getInstance().getConfig().getUserId();
        CacheForEverHelper.saveDownloadTimes(userId, times);
    }

    /**
     * Loads the stored count if needed, then increments and saves it: a stored 3 becomes 4 in
     * memory and in storage.
     */
    public void addDownloadTimes() {
        String userId = App.getInstance().getConfig().getUserId();
        if (mDownloadTimes == -1) {
            mDownloadTimes = CacheForEverHelper.getDownloadTimes(userId);
        }
        mDownloadTimes++;
        CacheForEverHelper.saveDownloadTimes(userId, mDownloadTimes);
    }

    /**
     * Marks the recommendation as shown in memory only, and restarts the download count at 0,
     * which is persisted.
     */
    public void setHasShowRecRing() {
        mHasShowRecRing = true;
        mDownloadTimes = 0;

        String userId = App.getInstance().getConfig().getUserId();
        CacheForEverHelper.saveDownloadTimes(userId, 0);
    }

    public boolean getHasShowRecRing() {
        return mHasShowRecRing;
    }

    public int getCancelRecTimes() {
        if (mCancelRecTimes == -1) {
            String userId = App.getInstance().getConfig().getUserId();
            mCancelRecTimes = CacheForEverHelper.getCancelTimes(userId);
        }
        return mCancelRecTimes;
    }

    public void setCancelRecTimes(int times) {
        mCancelRecTimes = times;
        String userId = App.getInstance().getConfig().getUserId();
        CacheForEverHelper.saveCancelRecTimes(userId, times);
    }

    public void setHasSyncUserDownloadRingstatus() {
        mHasSyncUserDownloadRingStatus = true;
    }

    public boolean getIsSyncUserDownloadRingstatus() {
        return mHasSyncUserDownloadRingStatus;
    }

    public boolean getIsSetColorRingRecent() {
        return mHasSetColorRingRecent;
    }

    public void setIsSetColorRingRecent(boolean isSet) {
        mHasSetColorRingRecent = isSet;
    }

    /**
     * Reads "rate" from a private preferences file (mode 0); gives -1 when none is saved.
     */
    public int getRecRate() {
        if (mRecRate == -1) {
            SharedPreferences sp = getSharedPreferences("com.iflytek.ui.recrate", 0);
            mRecRate = sp.getInt("rate", -1);
        }
        return mRecRate;
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    public void setRecRate(int rate) {
        mRecRate = rate;
        SharedPreferences sp = getSharedPreferences("com.iflytek.ui.recrate", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("rate", rate);
        editor.commit();
    }

    public int getRecChannel() {
        return mRecChannel;
    }

    public void setRecChannel(int channel) {
        mRecChannel = channel;
    }

    public void setSelectDownloadAtSplash(boolean download) {
        mDownalod360 = download;
    }

    public boolean isSelectDownloadAtSplash() {
        return mDownalod360;
    }

    /**
     * False when the set is null or empty, without a lookup.
     */
    public boolean isExcLiked(String id) {
        return mLikedExcId != null && mLikedExcId.size() > 0 ? mLikedExcId.contains(id) : false;
    }

    public void addLikedEsc(String id) {
        if (mLikedExcId == null) {
            mLikedExcId = new HashSet<String>();
        }
        mLikedExcId.add(id);
    }

    public void removeLikedExc(String id) {
        if (mLikedExcId != null) {
            mLikedExcId.remove(id);
        }
    }

    /**
     * Drops the set entirely; addLikedEsc creates it again on the next add.
     */
    public void resetLikeExc() {
        if (mLikedExcId != null) {
            mLikedExcId.clear();
            mLikedExcId = null;
        }
    }

    /**
     * Posts the amount to the handler as code 0, so the toast is shown on the main thread
     * whichever thread calls this.
     */
    public void addRecvMoneyToast(int money) {
        mHandler.obtainMessage(0, money, 0).sendToTarget();
    }

    public void setNewUserMsgListener(OnNewUserMsgWatcher l) {
        mNewMsgWatcher = l;
    }

    /**
     * Stores the count and, when noti is set and a watcher is registered, reports it with the push
     * flag true.
     */
    public void setNewUserMessageResult(int count, boolean noti) {
        mNewMessageCount = count;
        if (noti && mNewMsgWatcher != null) {
            mNewMsgWatcher.onReceiveNewMessage(true, mNewMessageCount);
        }
    }

    public int getUserNewResultCount() {
        return mNewMessageCount;
    }

    /**
     * Kills the process after 100 ms through handler message 1; main-thread messages already due
     * run before it.
     */
    public void killProcess() {
        mHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Reference-counted shared background: the first call loads it from assets at sample size 2
     * with count 1, and later calls add 1. Each call needs a matching releaseUserMainBGBitmap. If
     * loading fails, the count stays 0, null is returned and the next call tries again. tag is
     * used only for logging.
     */
    public Bitmap getUserMainBGBitmap(Class<?> tag) {
        synchronized (this) {
            if (mUserMainBGBitmap == null) {
                mUserMainBGBitmap = BitmapMgr.getBitmapFromAssets(this, "drawable/user_main_page_bg.jpg",
                        BitmapMgr.EBitmap.ARGB_8888, 2);
                if (mUserMainBGBitmap != null) {
                    mUserMainBGBitmapRef = 1;
                } else {
                    mUserMainBGBitmapRef = 0;
                }
            } else {
                mUserMainBGBitmapRef++;
            }
        }
        if (mUserMainBGBitmap != null) {
            IFlytekLog.e("LLL", "用户背景默认图的大小" + mUserMainBGBitmap.getRowBytes() * mUserMainBGBitmap.getHeight());
        }
        return mUserMainBGBitmap;
    }

    /**
     * Lowers the count and recycles the bitmap at zero; e.g. two gets then two releases recycle it
     * on the second release, and a later get reloads it. A release beyond the count, or with
     * nothing loaded, does nothing.
     */
    public void releaseUserMainBGBitmap(Class<?> tag) {
        IFlytekLog.e("CCC", tag.getSimpleName() + ", ------------------");
        synchronized (this) {
            if (mUserMainBGBitmap == null) {
                mUserMainBGBitmapRef = 0;
            }

            if (mUserMainBGBitmapRef > 0) {
                mUserMainBGBitmapRef--;
                if (mUserMainBGBitmapRef == 0) {
                    mUserMainBGBitmap.recycle();
                    mUserMainBGBitmap = null;
                    IFlytekLog.e("CCC", tag.getSimpleName() + "Recycled...");
                }
            }
        }
    }

    /**
     * Loaded once with double-checked locking and kept for the life of the process; this class
     * never recycles it, so callers must not recycle it either.
     */
    public Bitmap getKuRingTabDefaultImage() {
        if (mKuRingTabDefaultImage == null) {
            synchronized (this) {
                if (mKuRingTabDefaultImage == null) {
                    mKuRingTabDefaultImage = BitmapMgr.getBitmapFromAssets(this, "drawable/kuring_detail_pic.png",
                            BitmapMgr.EBitmap.RGB_565, 2);
                }
            }
        }
        return mKuRingTabDefaultImage;
    }

    /**
     * Same pattern as getKuRingTabDefaultImage, for the theme placeholder image.
     */
    public Bitmap getDiythemeDefaultImage() {
        if (mDiyThemeDefaultImage == null) {
            synchronized (this) {
                if (mDiyThemeDefaultImage == null) {
                    mDiyThemeDefaultImage = BitmapMgr.getBitmapFromAssets(this, "drawable/diytheme_default_pic.png",
                            BitmapMgr.EBitmap.RGB_565, 2);
                }
            }
        }
        return mDiyThemeDefaultImage;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Shows the mobile-data playback tip at most once per process run: skipped on wifi, with an
     * empty APN or when offline; message 6 sets the shown flag and displays the toast on the main
     * thread.
     */
    public void showNoWifiPlayTip() {
        if (mHasShowNoWifiPlayTip) {
            return;
        }

        String apn = ApnHelper.getApn(this);
        if ("wifi".equalsIgnoreCase(apn) || StringUtil.isEmptyOrWhiteBlack(apn)) {
            return;
        }

        if (ConnectionMgr.getInstance(this).isNetworkConnected()) {
            mHandler.sendEmptyMessage(6);
        }
    }

    /**
     * msgID must lie in 11..100, the range the handler sends to pause listeners, so it cannot
     * clash with fixed codes 0 to 6. The listener is held weakly and is called after timeout
     * milliseconds unless unRegisterPauseTimeout runs first.
     */
    public void registerPauseTimeout(OnPuaseTimeoutListener l, int timeout, int msgID) {
        if (msgID < 11 || msgID > 100) {
            throw new IllegalArgumentException("msgID < 11 || msgID > 100");
        }

        WeakReference<OnPuaseTimeoutListener> ref = new WeakReference<OnPuaseTimeoutListener>(l);
        mPauseTimeoutListeners.put(msgID, ref);

        android.os.Message msg = mHandler.obtainMessage(msgID);
        mHandler.sendMessageDelayed(msg, timeout);
    }

    /**
     * Cancels the pending message and forgets the listener; the same range rule as registration
     * applies.
     */
    public void unRegisterPauseTimeout(int msgID) {
        if (msgID < 11 || msgID > 100) {
            throw new IllegalArgumentException("msgID < 11 || msgID > 100");
        }

        mHandler.removeMessages(msgID);
        mPauseTimeoutListeners.remove(msgID);
    }

    /**
     * Looks for the address in memory, then in the persistent cache, and finally reads it through
     * MacUtil and saves it.
     */
    public String getMacAddr() {
        if (mMacAddr == null) {
            mMacAddr = CacheForEverHelper.getMacAddr();
        }

        // Counts calls; with a known address, the value is saved again on every tenth call and the
        // counter then restarts.
        mAccessIndex++;
        if (mMacAddr == null) {
            mMacAddr = MacUtil.getMacAddr(this);
            CacheForEverHelper.saveMacAddr(mMacAddr);
        } else if (mAccessIndex == 10) {
            mAccessIndex = 0;
            CacheForEverHelper.saveMacAddr(mMacAddr);
        }

        // The first character is tested against the pattern; on no match null is returned while
        // mMacAddr keeps the value, so later calls also return null without reading again.
        if (StringUtil.isNotEmpty(mMacAddr)) {
            //不以字母或数字开头的视为无效
            String str = mMacAddr.substring(0, 1);
            Pattern p = Pattern.compile("[a-zA-z0-9]");
            Matcher m = p.matcher(str);
            if (!m.find()) {
                return null;
            }
        }
        return mMacAddr;
    }


    /**
     * Shares one bitmap per asset file name with a reference count. The first call decodes with
     * the given type and sample size; later calls for the same name get that bitmap whatever they
     * pass. Returns null and caches nothing when decoding fails. Each successful call must be
     * paired with releaseBitmap for the same name.
     */
    public Bitmap getBitmap(Class<?> tag, String fileName, BitmapMgr.EBitmap type, int inSampleSize) {
        Bitmap bmp = null;
        IFlytekLog.e("CCC", tag.getSimpleName() + ":" + fileName + ", ++++++++++++++++++++");
        synchronized (this) {
            AssetsImageItem item = mBitmapHash.get(fileName);
            if (item == null) {
                item = new AssetsImageItem();
                IFlytekLog.e("CCC", tag.getSimpleName() + ": 正在创建图片：" + fileName);
                item.mBitmap = BitmapMgr.getBitmapFromAssets(this, fileName, type, inSampleSize);
                if (item.mBitmap == null) {
                    return bmp;
                }
                item.mBitmapRef = 1;
                mBitmapHash.put(fileName, item);
            } else {
                item.mBitmapRef++;
            }
            bmp = item.mBitmap;
        }
        IFlytekLog.e("CCC", "图片" + fileName + "的大小" + bmp.getRowBytes() * bmp.getHeight());
        return bmp;
    }

    /**
     * Lowers the count for the name, recycling the bitmap and dropping the entry at zero so the
     * next getBitmap decodes it afresh; e.g. a count of 2 goes to 1 and keeps the bitmap. An entry
     * already at 0 is recycled and removed at once; unknown names are ignored.
     */
    public void releaseBitmap(Class<?> tag, String fileName) {
        IFlytekLog.e("CCC", tag.getSimpleName() + ":" + fileName + ", ----------------------");
        synchronized (this) {
            AssetsImageItem item = mBitmapHash.get(fileName);
            if (item != null) {
                if (item.mBitmapRef > 0) {
                    item.mBitmapRef--;
                    if (item.mBitmapRef == 0) {
                        IFlytekLog.e("CCC", tag.getSimpleName() + ": 正在删除图片：" + fileName);
                        item.mBitmap.recycle();
                        mBitmapHash.remove(fileName);
                    }
                } else {
                    if (item.mBitmap != null) {
                        item.mBitmap.recycle();
                    }
                    mBitmapHash.remove(fileName);
                }
            }
        }
    }

    public void clearActivityStack() {
        if (mActivityList != null) {
            mActivityList.clear();
        }
    }

    public boolean isActivityInStack() {
        return mActivityList != null && mActivityList.size() > 0;
    }

    public void addActivity(Activity activity) {
        if (mActivityList == null) {
            mActivityList = new LinkedList<Activity>();
        }
        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (mActivityList != null) {
            mActivityList.remove(activity);
        }
    }

    /**
     * Finishes every tracked activity but leaves them in the list; entries leave only through
     * removeActivity or clearActivityStack.
     */
    public void exit() {
        if (mActivityList == null || mActivityList.isEmpty()) {
            return;
        }
        for (Activity activity : mActivityList) {
            activity.finish();
        }
    }

    private void readPhoneParam() {
        mHasSmartBar = SmartBarUtils.hasSmartBar();
    }

    public boolean hasSmartBar() {
        return mHasSmartBar;
    }

    /**
     * Ids stay recorded; clearNoitfys cancels them without emptying the list, so a repeat call
     * cancels the same ids again.
     */
    public void addNotifyId(int id) {
        if (mNotifyIds == null) {
            mNotifyIds = new ArrayList<Integer>();
        }
        mNotifyIds.add(id);
    }

    /**
     * Any exception while cancelling is printed and the remaining ids are skipped.
     */
    public void clearNoitfys() {
        try {
            if (mNotifyIds == null || mNotifyIds.isEmpty()) {
                return;
            }
            String ns = NOTIFICATION_SERVICE;
            NotificationManager mgr = (NotificationManager) (getSystemService(ns));
            for (int notifyId : mNotifyIds) {
                mgr.cancel(notifyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSearchStatData(SearchStatData data) {
        mSearchData = data;
    }

    public SearchStatData getSearchStatData() {
        return mSearchData;
    }

    /**
     * Runs on the cache task queue; a cached PraiseWork with no ids is replaced by a new empty
     * one. getPraisedWorkIds returns null until the task has run.
     */
    public void loadPraisedWorkIds() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PraiseWork p = CacheForEverHelper.getPraiseWork();
                if (p == null || p.mPraiseWorkIds.size() <= 0) {
                    mPraiseWork = new PraiseWork();
                } else {
                    mPraiseWork = p;
                }
            }
        };
        CacheForEverHelper.addTask(r);
    }

    public ArrayList<String> getPraisedWorkIds() {
        return mPraiseWork != null ? mPraiseWork.mPraiseWorkIds : null;
    }

    /**
     * Saves whatever mPraiseWork holds when the task runs, not when this method is called.
     */
    public void saveWorkPraisedId() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                CacheForEverHelper.addPraisedWorkToCache(mPraiseWork);
            }
        };

        CacheForEverHelper.addTask(r);
    }

    /**
     * Loads the setting on the cache task queue, using the built-in default when none is stored,
     * then posts message 3 so the player and the SMS observer are set up on the main thread.
     */
    public void loadPhoneNoDisturb() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Read into a local first: message 3 of an earlier load may be read on the main
                // thread meanwhile, and must not see the field null.
                PhoneNoDisturb noDisturb = CacheForEverHelper.getPhoneNoDisturb();
                if (noDisturb == null) {
                    noDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
                }
                mPhoneNoDisturb = noDisturb;
                mHandler.sendEmptyMessage(3);
            }
        };

        CacheForEverHelper.addTask(r);
    }

    /**
     * Never returns null: builds the same default as loadPhoneNoDisturb when nothing is loaded
     * yet.
     */
    public PhoneNoDisturb getPhoneNoDisturb() {
        if (mPhoneNoDisturb == null) {
            mPhoneNoDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
        }
        return mPhoneNoDisturb;
    }

    /**
     * Updates memory at once and saves on the task queue.
     */
    public void setPhoneNoDisturb(PhoneNoDisturb noDisturb) {
        mPhoneNoDisturb = noDisturb;
        savePhoneNoDisturb();
    }

    /**
     * The task reads the field when it runs, so if the field changes before then, the newer value
     * is the one saved.
     */
    public void savePhoneNoDisturb() {
        Runnable r = new Runnable() {

            public void run() {
                CacheForEverHelper.savePhoneNoDisturb(mPhoneNoDisturb);
            }
        };
        CacheForEverHelper.addTask(r);
    }

    public void observeSms() {
        if (mBindSms) {
            return;
        }

        if (mSmsContenObserver == null) {
            mSmsContenObserver = new SmsContenObserver(new Handler(), MyApplication.this.getInstance());
        }

        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsContenObserver);
        mBindSms = true;
    }

    public void unObserveSms() {
        if (mSmsContenObserver != null) {
            getContentResolver().unregisterContentObserver(mSmsContenObserver);
            mBindSms = false;
        }

    }

    public void setStatusBarSteep(boolean steep) {
        mStatusBarSteep = steep;
    }

    public boolean isStatusBarSteep() {
        return mStatusBarSteep;
    }

    public void setStatusbarHeight(int height) {
        mStatusBarHeight = height;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * Returns the stored height when positive; otherwise reads the platform's internal
     * status_bar_height resource id through reflection and converts it to pixels. The result is
     * stored, so a positive value is looked up only once, while a failure stores 0 and the lookup
     * runs again on the next call.
     */
    public int getStatusBarHeightV2() {
        int height = 0;
        if (mStatusBarHeight > 0) {
            height = mStatusBarHeight;
        } else { //此处反射得到的可能是0
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                height = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                IFlytekLog.e("yychai", "get status bar height fail");
                e.printStackTrace();
            }
            setStatusbarHeight(height);
            IFlytekLog.e("yychai", "get status bar height >>>" + height);
        }
        return height;
    }

    /**
     * Clears the badge flag and records the current time as the last show time.
     */
    public void saveLastShowDiyNewTime() {
        mShowDiyNew = false;
        long t = System.currentTimeMillis();
        CacheForEverHelper.saveLastDiyNewTime(t);
    }

    /**
     * A never-saved time (0) gives false. Otherwise the flag becomes true when the saved time is
     * more than one day (86,400,000 ms) away in either direction; e.g. saved 25 hours ago gives
     * 90,000,000 ms, so true. Within a day the flag is left as it was.
     */
    public void loadShowDiyNew() {
        long t = System.currentTimeMillis();
        long last = CacheForEverHelper.loadLastDiyNewTime();
        if (last == 0) {
            mShowDiyNew = false;
        } else {
            final long oneDay = 1000 * 60 * 60 * 24; //一天
            if (last - t > oneDay || last - t < -oneDay) {
                mShowDiyNew = true;
            }
        }
    }

    public boolean getShowDiyNew() {
        return mShowDiyNew;
    }

    public void setCheapSoundFile(CheapMP3 soundFile) {
        mSoundFile = soundFile;
    }

    public CheapSoundFile getCheapSoundFile() {
        return mSoundFile;
    }

    /**
     * Releases the sound file through its clear() and drops the reference.
     */
    public void clearCheapSoundFile() {
        if (mSoundFile != null) {
            mSoundFile.clear();
            mSoundFile = null;
        }
    }

    public void setConfigsResult(QueryConfigsResult r) {
        mConfigsResult = r;
    }

    /**
     * Never returns null: checks memory first, then the persisted server config, then falls back
     * to an empty result. That empty result is kept, so the cache is not read again until
     * setConfigsResult or initConfig replaces it.
     */
    public QueryConfigsResult getInitConfig() {
        if (mConfigsResult == null) {
            mConfigsResult = CacheForEverHelper.getServerConfigsFromCache();
        }

        if (mConfigsResult == null) {
            mConfigsResult = new QueryConfigsResult();
        }

        return mConfigsResult;
    }

    /**
     * Overwrites mConfigsResult with the cached value, including null when nothing is cached.
     */
    private Runnable mLoadConfigRunnable = new Runnable() {
        @Override
        public void run() {
            mConfigsResult = CacheForEverHelper.getServerConfigsFromCache();
        }
    };

    /**
     * Queues the cache load; getInitConfig may run before it finishes and fill the field itself.
     */
    public void initConfig() {
        CacheForEverHelper.addTask(mLoadConfigRunnable);
    }
}
