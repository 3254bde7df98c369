/*
 * Runs the home screen's bottom tab bar, with up to four tab slots, each backed by a fragment held
 * in mFragments and shown or hidden inside one container. The tab set is either a fixed default of
 * four fragments, or comes from MyApplication.tabs capped at four, and mTabConfigEmpty picks which
 * path every tab method takes. onCreate sizes the tabs, then builds views, then fragments, then
 * posts itself so that run() starts the keyword and user-status queries. Tab clicks go through
 * switchFragment, which may ask before leaving the edit tab with unsaved work, and onSwitchEnd
 * completes the lifecycle handoff. HTTP replies from the background pool and from the direct
 * invoker both end in onHttpRequestCompleted or onHttpRequestError.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.Tab;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.push.Utils;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.SMSInterceptManager;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class HomeTabFragmentActivity extends AnimationActivity implements View.OnClickListener, HttpRequestListener, Runnable,
        HttpBackgoundRequestPool.OnBackgroundRequestListener, BaseFragment.OnFragmentSwitchListener {
    public static final String KEY_PUSH_PAGEID = "key_push_pageid";
    /**
     * Slot indices into the four-element view, image, text and fragment arrays. In the default
     * layout they pin TAORING to 0, EDIT to 1, RECOMAPP to 2 and MINE to 3; with a configured
     * layout, slot i just holds MyApplication.tabs entry i.
     */
    private static final int TAB_EDIT = 1;
    private static final int TAB_MINE = 3;
    private static final int TAB_RECOMAPP = 2;
    private static final int TAB_TAORING = 0;
    public static boolean EXIT = false;
    /**
     * Static flag that this activity sets to true in onCreate and again in onResume.
     */
    public static boolean ACTIVE = false;
    /**
     * The four entries match the four tab cells in the layout; entries at or above mTabSize stay
     * filled but their views are hidden by initView.
     */
    private View mTabViews[] = new View[4];
    private ImageView mTabImageViews[] = new ImageView[4];
    private TextView mTabTextViews[] = new TextView[4];
    private View mSearchBtn;
    private TextView mTitleTv;
    private TextView mTitleTv2;
    private LinearLayout mTabLayout;
    private ImageView mTabMineNewMsgPoint;
    /**
     * Stays -1 until initFragment sets it to TAB_TAORING, which is why onResume and onPause check
     * that it is at least 0 before indexing.
     */
    private int mCurTabIndex = -1;// 当前tab索引
    /**
     * The tab being left during a switch; it must be assigned before mCurTabIndex changes, because
     * switchFragment(int, int, boolean) and onSwitchEnd read both.
     */
    private int mPrefIndex;// 切换前的tab索引
    private FragmentManager mFragmentManager;
    /**
     * In configured mode a slot stays null when Tab.getFragment gives nothing for that tab id, so
     * every reader checks for null.
     */
    private BaseFragment[] mFragments = new BaseFragment[4];
    /**
     * Starting at -1 makes the first back press always look more than 3000 ms after the previous
     * one, so it only shows the toast.
     */
    private long mClickBackTime = -1;
    private boolean mShowReddot;
    /**
     * Carries message 4 (first-start analytics) and the Runnable posted in onCreate.
     */
    private AsyncHandler mAsyncHandler = new AsyncHandler(this);
    private Context mContext = this;
    /**
     * Number of visible tab slots: 4 when no tab config exists, otherwise the configured count
     * capped at 4.
     */
    private int mTabSize; // 底部标签个数
    private boolean mTabConfigEmpty = true;

    /**
     * Holds the activity only through a WeakReference, so a pending message does not keep it in
     * memory; messages that arrive after it has been collected are dropped. Message 1 rebinds the
     * push account and message 4 runs the first-start analytics.
     */
    private static class AsyncHandler extends Handler {
        WeakReference<HomeTabFragmentActivity> mRef;

        public AsyncHandler(HomeTabFragmentActivity act) {
            mRef = new WeakReference<HomeTabFragmentActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabFragmentActivity act = mRef.get();
            if (act != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 1:
                	act.reBindBaiduAccount();
                	break;
                case 4:
                	act.ananlyseFirstStart();
                	break;
                }
            }
        }
    }

    /**
     * Writes the branding and config values held in MyApplication to the log under the tag
     * "devlog"; onCreate calls it once.
     */
    private void test() {
        IFlytekLog.e("devlog", "appcode-->" + MyApplication.appcode);
        IFlytekLog.e("devlog", "appid-->" + MyApplication.appid);
        IFlytekLog.e("devlog", "servappid-->" + MyApplication.servappid);
        IFlytekLog.e("devlog", "downfrom-->" + MyApplication.downfrom);
        IFlytekLog.e("devlog", "packagename-->" + MyApplication.packagename);
        IFlytekLog.e("devlog", "appname-->" + MyApplication.appname);
        IFlytekLog.e("devlog", "tabscolor-->" + MyApplication.tabscolor);
        IFlytekLog.e("devlog", "tabs-->" + MyApplication.tabs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        test();
        // Tab sizing must come first, because initView, initFragment and setCurrentTabImage all
        // read mTabSize and mTabConfigEmpty. A null or empty list gives the default four tabs; a
        // list of six gives mTabSize 4, and a list of two gives 2.
        if (MyApplication.tabs == null || MyApplication.tabs.isEmpty()) {
            mTabSize = 4;
            mTabConfigEmpty = true;
        } else {
            mTabSize = MyApplication.tabs.size();
            mTabSize = mTabSize > 4 ? 4 : mTabSize;
            mTabConfigEmpty = false;
        }

        HomeTabFragmentActivity.ACTIVE = true;
        setContentView(R.layout.home_tab_activity_layout);
        // Views are bound before initFragment, because initFragment calls setCurrentTabImage,
        // which writes into the tab image and text views and the title views.
        initView();
        mFragmentManager = getSupportFragmentManager();
        initFragment();
        // The Runnable is queued on the main looper behind the current message, so run() executes
        // only after onCreate has returned.
        mAsyncHandler.post(this);

        // 注册系统广播
        registerSysMsgBroadcast();

        // 短信拦截处理
        SMSInterceptManager.getInstance().init(this);
    }

    /**
     * Adds every tab fragment to one container in a single transaction and leaves only slot 0
     * visible. Default mode tags each fragment with its slot index as a string; configured mode
     * tags it with its tab id. It then marks slot 0 as current, updates the tab icons and title,
     * and schedules first-start analytics.
     */
    private void initFragment() {
        FragmentTransaction ft;
        if (mTabConfigEmpty) {
            mFragments[TAB_MINE] = new MineTabFragment();
            mFragments[TAB_TAORING] = new TaoRingTabFragment();
            mFragments[TAB_EDIT] = new LocalMusicEditFragment();
            mFragments[TAB_RECOMAPP] = new GoodAppFragment();

            ft = mFragmentManager.beginTransaction();
            ft.add(R.id.fragment_container, mFragments[TAB_TAORING], String.valueOf(TAB_TAORING));
            ft.add(R.id.fragment_container, mFragments[TAB_EDIT], String.valueOf(TAB_EDIT));
            ft.add(R.id.fragment_container, mFragments[TAB_RECOMAPP], String.valueOf(TAB_RECOMAPP));
            ft.add(R.id.fragment_container, mFragments[TAB_MINE], String.valueOf(TAB_MINE));

            // Three of the four defaults are hidden, which leaves TaoRingTabFragment, added first,
            // as the one visible page.
            ft.hide(mFragments[TAB_EDIT]);
            ft.hide(mFragments[TAB_RECOMAPP]);
            ft.hide(mFragments[TAB_MINE]);
            ft.commitAllowingStateLoss();
        } else {
            ft = mFragmentManager.beginTransaction();
            Fragment f = null;
            for (int i = 0; i < mTabSize; i++) {
                // When the id yields no fragment, the slot stays null while initView still shows
                // that tab's cell; clicking it then does nothing, because switchFragment(int)
                // needs a non-null slot.
                f = Tab.getFragment(MyApplication.tabs.get(i).id);
                if (f != null) {
                    mFragments[i] = (BaseFragment) f;
                    ft.add(R.id.fragment_container, mFragments[i], MyApplication.tabs.get(i).id);
                    ft.hide(mFragments[i]);
                }
            }
            // Every configured fragment was hidden in the loop; only slot 0 is shown again, and if
            // slot 0 is null the container stays blank.
            if (mFragments[TAB_TAORING] != null) {
                ft.show(mFragments[TAB_TAORING]);
            }
            ft.commitAllowingStateLoss();
        }
        // Slot 0 becomes current even if its fragment is null, so setCurrentTabImage still
        // highlights the first tab.
        mCurTabIndex = TAB_TAORING;
        setCurrentTabImage(mCurTabIndex);
        // 上报了tab页面
        analyseEvt(mCurTabIndex, "1");
        // After 500 ms, AsyncHandler receives message 4 and calls ananlyseFirstStart with whatever
        // tab is current at that moment.
        mAsyncHandler.sendEmptyMessageDelayed(4, 500);

        // 设置fragment切换监听
        for (int i = 0; i < mTabSize; i++) {
            // Slots below mTabSize that were left null by the tab config are skipped here.
            if (mFragments[i] != null) {
                // Registers this activity as the fragment's switch listener, which is how
                // onSwitchEnd is reached after a tab change.
                mFragments[i].setFragmentSwitchListener(this);
            }
        }
    }

    /**
     * Only the direct-invoker path sets this; when the background pool runs the request it stays
     * null, and cancelQueryHotKeywords then does nothing.
     */
    private BaseRequestHandler mKeyWordsHandler;

    /**
     * Asks for up to 1000 hot keywords. The shared background pool is used when available, and its
     * reply returns through onBackgroundPoolRequestCompleted. Otherwise the request runs directly
     * with this activity as listener, and its handle is kept so onDestroy can cancel it.
     */
    private void queryHotKeywords() {
        QueryKeywordsRequest r = new QueryKeywordsRequest();
        r.setPageSize("1000");
        HttpBackgoundRequestPool mHttpBackgroundRequestPool = MyApplication.getInstance()
                .getHttpBackgroundRequestPool();

        if (mHttpBackgroundRequestPool != null) {
            mHttpBackgroundRequestPool.addTask(r, null, null, this);
        } else {
            r.setPageSize("1000");
            mKeyWordsHandler = HttpRequestInvoker.execute(r, this, r.getPostContent(), this);
        }
    }

    private void cancelQueryHotKeywords() {
        if (mKeyWordsHandler != null) {
            mKeyWordsHandler.cancel();
            mKeyWordsHandler = null;
        }
    }

    private void initView() {
        mTabLayout = (LinearLayout) findViewById(R.id.bottom_tab_layout);// 底部tab
        // The title bar takes its background from MyApplication.tabscolor, the same value
        // setCurrentTabImage uses for the selected tab text.
        findViewById(R.id.mp_title_layout).setBackgroundColor(MyApplication.tabscolor); // 标题栏
        mTitleTv = (TextView) findViewById(R.id.mp_title);
        mTitleTv2 = (TextView) findViewById(R.id.mp_title2);
        mSearchBtn = findViewById(R.id.search1_layout);
        mSearchBtn.setOnClickListener(this);

        mTabViews[TAB_TAORING] = findViewById(R.id.tab_1_view);
        mTabViews[TAB_EDIT] = findViewById(R.id.tab_2_view);
        mTabViews[TAB_RECOMAPP] = findViewById(R.id.tab_3_view);
        mTabViews[TAB_MINE] = findViewById(R.id.tab_4_view);

        mTabImageViews[TAB_TAORING] = (ImageView) findViewById(R.id.tab_1_iv);
        mTabImageViews[TAB_EDIT] = (ImageView) findViewById(R.id.tab_2_iv);
        mTabImageViews[TAB_RECOMAPP] = (ImageView) findViewById(R.id.tab_3_iv);
        mTabImageViews[TAB_MINE] = (ImageView) findViewById(R.id.tab_4_iv);

        mTabTextViews[TAB_TAORING] = (TextView) findViewById(R.id.tab_1_tx);
        mTabTextViews[TAB_EDIT] = (TextView) findViewById(R.id.tab_2_tx);
        mTabTextViews[TAB_RECOMAPP] = (TextView) findViewById(R.id.tab_3_tx);
        mTabTextViews[TAB_MINE] = (TextView) findViewById(R.id.tab_4_tx);

        // With a tab config, all four cells are hidden first, then only the first mTabSize are
        // shown and labelled with the configured names; two configured tabs leave cells 0 and 1
        // visible and 2 and 3 gone. The default layout keeps the XML visibility and labels.
        if (!mTabConfigEmpty) {
            for (int i = 0; i < 4; i++) {
                mTabViews[i].setVisibility(View.GONE);
            }

            for (int i = 0; i < mTabSize; i++) {
                mTabViews[i].setVisibility(View.VISIBLE);
                mTabTextViews[i].setText(MyApplication.tabs.get(i).name);
            }
        }

        // Listeners go on all four cells, including hidden ones; onClick tells them apart by view
        // identity.
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setOnClickListener(this);
        }
    }

    /**
     * Only stores the flag; onResume passes it to updateTabMineNewMsgPoint.
     */
    public void setTabMineNewMsgPoint(boolean reddot) {
        mShowReddot = reddot;
    }

    public void updateTabMineNewMsgPoint(boolean reddot) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeTabFragmentActivity.ACTIVE = true;
        // Only the visible tab's fragment gets onPageStart; hidden fragments get no page callback
        // here.
        if (mCurTabIndex >= 0 && mCurTabIndex < mFragments.length && mFragments[mCurTabIndex] != null) {
            mFragments[mCurTabIndex].onPageStart();
        }
        updateTabMineNewMsgPoint(mShowReddot);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCurTabIndex >= 0 && mCurTabIndex < mFragments.length && mFragments[mCurTabIndex] != null) {
            mFragments[mCurTabIndex].onPageEnd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs before killProcess: stop the service, unregister the receiver, cancel the
        // direct keyword request, release SMS interception and cancel image loads. Nothing after
        // killProcess runs in this process.
        Intent intent = new Intent(this, KuRingManagerService.class);
        stopService(intent);
        unRegisterSysMsgBroadcast();
        cancelQueryHotKeywords();
        SMSInterceptManager.getInstance().unInit();
        MyApplication.getInstance().getImageCache().cancelLoads();// 停止异步加载
        // 杀掉当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Each tab click switches fragments and then calls its analytics hook, passing whether
     * switchFragment reported a switch; the TAORING hook runs only on a true result. The search
     * button opens the text search screen instead.
     */
    @Override
    public void onClick(View v) {
        if (v == mTabViews[TAB_TAORING]) {
            boolean ret = switchFragment(TAB_TAORING);
            if (ret)
                ananlyseRecommendTabEnter();
        } else if (v == mTabViews[TAB_EDIT]) {
            boolean ret = switchFragment(TAB_EDIT);
            analyseCategoryTabEnter(ret);
        } else if (v == mTabViews[TAB_RECOMAPP]) {
            boolean ret = switchFragment(TAB_RECOMAPP);
            analyseSearchTabEnter(ret);
        } else if (v == mTabViews[TAB_MINE]) {
            boolean ret = switchFragment(TAB_MINE);
            analyseMyPageTabEnter(ret);
        } else if (v == mSearchBtn) {
            goToSearch();
        }
    }

    private void goToSearch() {
        Intent intent = new Intent(this, TextSearchActivity.class);
        // Passes alpha_in and alpha_out as the enter and exit animation pair for the search
        // screen.
        startActivity(intent, R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Hides the outgoing fragment and shows the incoming one in one transaction, optionally
     * animated by direction. Going from 0 to 2 slides with push_left_in and push_left_out; going
     * from 3 to 1 uses push_right. The from slot may be null, but the to slot must hold a
     * fragment, which switchFragment(int) checks before calling here.
     */
    private void switchFragment(int fromIndex, int toIndex, boolean anim) {
        BaseFragment from = mFragments[fromIndex];
        BaseFragment to = mFragments[toIndex];
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (anim) {
            int enterAnim;
            int exitAnim;
            if (fromIndex < toIndex) {
                enterAnim = R.anim.push_left_in;
                exitAnim = R.anim.push_left_out;
            } else {
                enterAnim = R.anim.push_right_in;
                exitAnim = R.anim.push_right_out;
            }
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }

        if (from != null) {
            transaction.hide(from);
        }
        // A fragment that was never added is added without a tag; those from initFragment are
        // already added and are only shown.
        if (!to.isAdded()) {
            transaction.add(R.id.fragment_container, to).commitAllowingStateLoss();
        } else {
            transaction.show(to).commitAllowingStateLoss();
        }

    }

    /**
     * This returns true whenever the index differs from the current tab and its slot holds a
     * fragment, even while the discard dialog is still waiting for an answer. It returns false
     * only when the tab is already current or its slot is empty.
     */
    private boolean switchFragment(final int index) {
        boolean ret = false;
        if (mCurTabIndex != index && mFragments[index] != null) {
            // In default mode the edit tab is always slot 1. In configured mode it is whichever
            // slot's tab id passes Tab.isJianJi. Either way its fragment is cast to
            // LocalMusicEditFragment, so it can be asked whether it holds unsaved work before the
            // switch.
            if (mTabConfigEmpty) {
                if (mCurTabIndex == TAB_EDIT) {
                    if (mFragments[TAB_EDIT] != null) {
                        final LocalMusicEditFragment fragment = ((LocalMusicEditFragment) mFragments[TAB_EDIT]);
                        // With unsaved data, nothing changes until the user confirms. onClickOk
                        // resets the data and does the switch, and cancel leaves the edit tab
                        // current.
                        if (fragment.needSaveData()) {
                            CustomAskDialog mExitDlg = new CustomAskDialog(this,
                                    getString(R.string.create_work_exit_tip), null, "确定", null, false);
                            mExitDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
                                @Override
                                public void onClickOk() {
                                    // 销毁工作数据
                                    fragment.resetData();
                                    // mPrefIndex is captured before mCurTabIndex is overwritten;
                                    // otherwise both would name the new tab and onSwitchEnd would
                                    // pause the incoming fragment.
                                    mPrefIndex = mCurTabIndex;
                                    mCurTabIndex = index;
                                    switchFragment(mPrefIndex, mCurTabIndex, true);
                                    setCurrentTabImage(index);
                                    analyseEvt(index, "1");
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                            if (!mExitDlg.isShowing()) {
                                mExitDlg.show();
                            }
                        } else {
                            // With nothing to save, the edit data is still reset before leaving,
                            // so returning to the tab starts empty.
                            fragment.resetData();
                            mPrefIndex = mCurTabIndex;
                            mCurTabIndex = index;
                            switchFragment(mPrefIndex, mCurTabIndex, true);
                            setCurrentTabImage(index);
                            analyseEvt(index, "1");
                        }
                    }
                } else {
                    mPrefIndex = mCurTabIndex;
                    mCurTabIndex = index;
                    switchFragment(mPrefIndex, mCurTabIndex, true);
                    setCurrentTabImage(index);
                    analyseEvt(index, "1");
                }
                ret = true;
            } else {
                // mCurTabIndex is a valid list index here, because it starts at 0 and only moves
                // to slots that hold a fragment, and every such slot is below mTabSize.
                if (Tab.isJianJi(MyApplication.tabs.get(mCurTabIndex).id)) {
                    if (mFragments[mCurTabIndex] != null) {
                        final LocalMusicEditFragment fragment = ((LocalMusicEditFragment) mFragments[mCurTabIndex]);
                        if (fragment.needSaveData()) {
                            CustomAskDialog mExitDlg = new CustomAskDialog(this,
                                    getString(R.string.create_work_exit_tip), null, "确定", null, false);
                            mExitDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
                                @Override
                                public void onClickOk() {
                                    // 销毁工作数据
                                    fragment.resetData();
                                    mPrefIndex = mCurTabIndex;
                                    mCurTabIndex = index;
                                    switchFragment(mPrefIndex, mCurTabIndex, true);
                                    setCurrentTabImage(index);
                                    analyseEvt(index, "1");
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                            if (!mExitDlg.isShowing()) {
                                mExitDlg.show();
                            }
                        } else {
                            fragment.resetData();
                            mPrefIndex = mCurTabIndex;
                            mCurTabIndex = index;
                            switchFragment(mPrefIndex, mCurTabIndex, true);
                            setCurrentTabImage(index);
                            analyseEvt(index, "1");
                        }
                    }
                } else {
                    mPrefIndex = mCurTabIndex;
                    mCurTabIndex = index;
                    switchFragment(mPrefIndex, mCurTabIndex, true);
                    setCurrentTabImage(index);
                    analyseEvt(index, "1");
                }
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
        // A null result is routed through the error path with code -1, so a failed channel bind is
        // retried the same way as a network error.
        if (result == null) {
            onHttpRequestError(-1, requestTypeId, null);
        } else {
            if (requestTypeId == RequestTypeId.QUERY_KEYWORDS_REQUEST_ID) {
                // Only a successful keyword reply is written to the permanent cache; a failed one
                // leaves any earlier cached keywords untouched.
                if (result != null && result.requestSuccess()) {
                    CacheForEverHelper.addKeywordsResultToCache((QueryKeywordsResult) result);
                }
            } else if (requestTypeId == RequestTypeId.ADD_USER_CHANNEL_REQUEST_ID) {// 绑定百度id
                // A rejected channel bind restarts the push-account update in
                // KuRingManagerService. An accepted one records the user id against the push
                // binding, but only when the config shows a logged-in user.
                if (!result.requestSuccess()) {
                    KuRingManagerService.startUpdateBaiduPushAccount(this);
                } else {
                    ConfigInfo info = App.getInstance().getConfig();
                    if (info != null && info.isLogin()) {
                        Utils.setBindUserId(this, info.getUserId());
                    }

                }
            }
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String err) {

        // Only the channel-binding request is retried on error; keyword request errors are
        // ignored.
        if (requestTypeId == RequestTypeId.ADD_USER_CHANNEL_REQUEST_ID) {// 绑定百度id
            KuRingManagerService.startUpdateBaiduPushAccount(this);
        }

    }
    
    private ColorStateList mTabNormalList = null;
    /**
     * Captured when the activity is built; setCurrentTabImage reads it again from MyApplication
     * whenever it is still 0.
     */
    private int mTabSelectColor = MyApplication.tabscolor;

    /**
     * Sets the selected icon and the tab color on slot curIndex, and the normal icon and normal
     * color on every other slot, then picks the title. The loop runs over 4 slots in default mode
     * and over mTabSize slots in configured mode. Example: curIndex 2 in default mode shows
     * tab_3_select on slot 2 and puts R.string.tab_3 in the second title with the search button
     * hidden.
     */
    private void setCurrentTabImage(int curIndex) {
        if (mTabSelectColor == 0) {
            mTabSelectColor = MyApplication.tabscolor;
        }
        int[] iconsNormal;
        int[] iconsSelected;

        if (mTabConfigEmpty) {
            iconsNormal = new int[] { R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4, };

            iconsSelected = new int[] { R.drawable.tab_1_select, R.drawable.tab_2_select, R.drawable.tab_3_select,
                    R.drawable.tab_4_select, };
        } else {
            iconsNormal = new int[mTabSize];
            iconsSelected = new int[mTabSize];
            for (int i = 0; i < mTabSize; i++) {
                // In configured mode, icons come from the tab id rather than the slot position, so
                // a tab keeps its icon wherever it sits in the list.
                iconsNormal[i] = Tab.getDrawableId(false, MyApplication.tabs.get(i).id);
                iconsSelected[i] = Tab.getDrawableId(true, MyApplication.tabs.get(i).id);
            }
        }

        if (mTabNormalList == null) {
            mTabNormalList = getResources().getColorStateList(R.color.tab_text_color);
        }

        TextView[] tvs = mTabTextViews;
        ImageView[] ivs = mTabImageViews;

        for (int i = 0; i < iconsNormal.length; i++) {
            if (curIndex == i) {
                ivs[i].setImageResource(iconsSelected[i]);
                tvs[i].setTextColor(mTabSelectColor);
            } else {
                ivs[i].setImageResource(iconsNormal[i]);
                tvs[i].setTextColor(mContext.getResources().getColor(R.color.bottom_tab_textcolor_normal));
            }
        }

        if (mTabConfigEmpty) {
            int[] titlesResId = new int[] { R.string.tab_search, R.string.tab_2, R.string.tab_3, R.string.tab_4, };

            // Only the first default tab shows the search button with the first title; every other
            // tab shows its name in the second title instead.
            if (curIndex == TAB_TAORING) {
                mTitleTv.setText(titlesResId[curIndex]);
                mSearchBtn.setVisibility(View.VISIBLE);
                mTitleTv2.setVisibility(View.GONE);
            } else {
                mTitleTv2.setText(titlesResId[curIndex]);
                mTitleTv2.setVisibility(View.VISIBLE);
                mSearchBtn.setVisibility(View.GONE);
            }
        } else {
            String[] titlesRes = new String[mTabSize];
            for (int i = 0; i < mTabSize; i++) {
                titlesRes[i] = MyApplication.tabs.get(i).name;
            }

            // In configured mode, the tab whose id passes Tab.isJingXuan gets the search layout
            // whatever its position; other tabs show their configured name.
            if (Tab.isJingXuan(MyApplication.tabs.get(curIndex).id)) {
                mTitleTv.setText("搜索");
                mSearchBtn.setVisibility(View.VISIBLE);
                mTitleTv2.setVisibility(View.GONE);
            } else {
                mTitleTv2.setText(titlesRes[curIndex]);
                mTitleTv2.setVisibility(View.VISIBLE);
                mSearchBtn.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current fragment sees the key first and may consume it; this relies on mCurTabIndex
        // already being set by initFragment in onCreate. An unconsumed back key leads to the
        // double-press exit instead of closing the activity at once.
        boolean ret = mFragments[mCurTabIndex] != null && mFragments[mCurTabIndex].onKeyDown(keyCode, event);
        if (!ret) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitUseTime();
                ret = true;
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        }
        return ret;
    }

    /**
     * Exit needs two back presses within 3000 ms. A press at time t toasts and stores t; a second
     * press at t+2000 exits, while a press at t+3500 toasts again and restarts the window.
     */
    protected void exitUseTime() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mClickBackTime > 3000) {
            mClickBackTime = currentTime;
           toast(R.string.press_back_exit);
        } else {
            doExit();
        }
    }

    /**
     * Stops the app download task and the current player, records the client-end analytics event
     * and saves the analytics cache. It then releases the play notification manager and schedules
     * the local-push alarm before calling finish(), which leads to onDestroy and the process kill.
     */
    private void doExit() {
        KuRingManagerService.stopDownloadAppTask(this);
        PlayerService player = MyApplication.getCurPlayer();
        if (player != null) {
            player.stop();
        }
        AnalyseEventPlatformManager.getInstance().addClientEndEvent();
        AnalyseEventKuRingManager.getInstance().saveToCache();
        RingPlayAtNotificationManager.unInit();
        // the use reminder (local push) counts from this exit
        PlayerService.startLocalPushAlarm(this);
        finish();
    }

    @Override
    public void run() {
        // Runs on the main thread once, from the post in onCreate.
        queryHotKeywords();
        queryUserAndClientInfo();
        initPush();
    }

    /**
     * 用户信息更新
     */
    private void queryUserAndClientInfo() {
        // Both status queries go through KuRingManagerService, and only when the config shows a
        // logged-in user.
        ConfigInfo info = App.getInstance().getConfig();
        if (info != null && info.isLogin()) {// 查询用户设置彩铃状态
            KuRingManagerService.startQueryBusinessStatus(this);
            KuRingManagerService.queryUserRingStatus(this);
        }
    }

    /**
     * Guards onDestroy, because unregisterReceiver throws IllegalArgumentException for a receiver
     * that was never registered.
     */
    private boolean mSystemMessageRegistered = false;

    private void registerSysMsgBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_login");
        filter.addAction("broadcast_logout");
        registerReceiver(SystemMessageReceive, filter);
        mSystemMessageRegistered = true;
    }

    private void unRegisterSysMsgBroadcast() {
        if (mSystemMessageRegistered) {
            unregisterReceiver(SystemMessageReceive);
        }
    }

    /**
     * 登录/登出广播接收
     */
    private BroadcastReceiver SystemMessageReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After a login broadcast, the user's ring status is queried again through
            // KuRingManagerService.
            if ("broadcast_login".equals(action)) {
                KuRingManagerService.queryUserRingStatus(HomeTabFragmentActivity.this);
                updatePushAccount();
            } else if ("broadcast_logout".equals(action)) {
            }
        }
    };

    private void initPush() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String err, Object tag) {
        // Pool replies drop the error text and tag and reuse the direct-listener handling, so both
        // request paths behave the same way.
        onHttpRequestCompleted(result, requestTypeId);
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String err, Object tag) {
        onHttpRequestError(errorCode, requestTypeId, err);
    }

    private void updatePushAccount() {
    }

    public void reBindBaiduAccount() {
        // Starts the push-account update only when Utils.hasBind reports that no binding exists
        // yet.
        if (!Utils.hasBind(this)) {
            KuRingManagerService.startUpdateBaiduPushAccount(this);
        }
    }

    @Override
    public void onSwitchStart(BaseFragment fragment) {
    }

    /**
     * Acts only when the reporting fragment is the newly current one. The outgoing fragment's
     * onPause and onPageEnd are called directly, then the incoming one gets handleInitLogic,
     * onResume and onPageStart, so data loads when the tab becomes visible.
     */
    @Override
    public void onSwitchEnd(BaseFragment fragment) {//可见加载数据
        BaseFragment from = mFragments[mPrefIndex];
        BaseFragment to = mFragments[mCurTabIndex];

        if (fragment == to) {
            if (from != null) {
                from.onPause();
                from.onPageEnd();
            }
            to.handleInitLogic();
            to.onResume();
            to.onPageStart();

        }
    }

    /**
     * Returns -1 before initFragment has run, and otherwise a slot index from 0 to 3.
     */
    public int getCurIndex() {
        return mCurTabIndex;
    }

   
    /**
     * Reached through AsyncHandler message 4, sent 500 ms after initFragment, and dispatches on
     * whichever tab is current at that moment.
     */
    public void ananlyseFirstStart() {
        switch (mCurTabIndex) {// 分析菜单统计
        case TAB_TAORING:
            analyseCategoryTabEnter(true);
            break;
        case TAB_EDIT:
            analyseSearchTabEnter(true);
            break;
        case TAB_RECOMAPP:
            analyseMyPageTabEnter(true);
            break;
        case TAB_MINE:
            ananlyseRecommendTabEnter();
            break;
        default:
            break;
        }
    }

    private void analyseMyPageTabEnter(boolean isSuc) {

    }

    private void analyseSearchTabEnter(boolean isSuc) {

    }

    private void analyseCategoryTabEnter(boolean isSuc) {

    }

    private void ananlyseRecommendTabEnter() {

    }

    /**
     * position must be 0 to 3, since it indexes a fixed four-entry array. Page names always come
     * from R.string.tab_1 to tab_4, even in configured mode. Example: position 1 reports the
     * R.string.tab_2 text in all three name fields, with evt "1" and position 1.
     */
    private void analyseEvt(int position, String evt) {
        int[] pageResId = new int[] { R.string.tab_1, R.string.tab_2, R.string.tab_3, R.string.tab_4, };

        String[] pageResName = new String[] { getResources().getString(pageResId[0]),
                getResources().getString(pageResId[1]), getResources().getString(pageResId[2]),
                getResources().getString(pageResId[3]), };
        AnalyseEventPlatformManager.getInstance().addUserOptStat(pageResName[position], "", pageResName[position], "",
                pageResName[position], "", evt, position, null);
    }
}
