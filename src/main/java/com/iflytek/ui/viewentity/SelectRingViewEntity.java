/*
 * Drives a ring-picking screen. It fills lists of recommended, made, liked and color-ring works
 * from the server, and lists of local and downloaded audio from device scans, then plays a tapped
 * row or applies it as call, SMS, alarm or color ring. Every server list takes the same path: a
 * requestX method builds a paged query, its HttpRequestListener posts the reply to mUIHandler, and
 * the reply is stored, filtered and handed to that list's adapter. mBliType is fixed at
 * construction and decides which pages, queries, filters and setters apply. mPlayType and
 * mCurPlayIndex hold play state for all adapters, mDownLoadingAdapter, mWebDownload and mMusicItem
 * track the current download, and a finished setting returns to the caller through onSetOK.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheHelper;
import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.AutoLoadListener.AutoLoadCallback;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.SetColoringOkDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolorringlist.QueryColorRingWorkRequest;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.bussness.RingtoneBussness;
import com.iflytek.ui.data.ContactListCache;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.ScanDownloadDirThread;
import com.iflytek.ui.helper.ScanDownloadDirThread.OnScanDownloadListener;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.viewentity.adapter.SelectMusicAdapter2;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.AudioInfoHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the click, page-change, pull-to-refresh, local-scan, row-play and download-progress
 * callbacks itself, so every listener registered in createView, doScan and startDownload points
 * back to this instance. The res type ints tie an adapter, a result list and a play type together:
 * 0 is recommend, 1 made works, 2 liked works, 3 local audio, 4 color-ring works and 6 downloaded
 * audio. These same ints are passed to the adapters, come back through onPlayItem and onSetItem,
 * and are stored in mPlayType and mCurResType.
 */
public class SelectRingViewEntity extends BaseBLIViewEntity implements View.OnClickListener, 
        SelectMusicAdapter.OnPlayItemListener, AudioInfoHelper.OnGetLocalAudioListener, ViewPager.OnPageChangeListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, WebMusicDownload.DownloadInfoListener {

    // 返回结果中的两个标示，铃声路径和名称
    public static final String SETTING_RING_PATH = "setting_ring_path";
    /**
     * Both keys are put into the intent that onSetOK passes to setResult. The path is the absolute
     * file path. The name is info.mName for a local file, or the downloaded file name with its
     * extension stripped.
     */
    public static final String SETTING_RING_NAME = "setting_ring_name";
    
    /**
     * Dialog id of the wait dialog shown while the download folder is scanned; onCancel matches it
     * to cancel mThread. The local-audio scan uses the literal -1000 in the same role.
     */
    private static final int DLGID_SCAN_LOCALDOWNLOAD = 10;
    
    /** 制作列表加载完成 */
    private static final int MAKE_COMPLETE = 100;
    /** 收藏列表加载完成 */
    private static final int LIKE_COMPLETE = 200;
    /** 推荐列表加载完成 */
    private static final int REC_COMPLETE = 300;
    /** 彩铃列表加载完成 */
    private static final int CR_COMPLETE = 400;

    /** 扫描本地保存 */
    private static final int SCAN_LOCAL_RING = 500;
    /** 扫描下载铃声 */
    private static final int SCAN_DOWNLOAD_RING = 600;
    /** 制作Id刷新*/
    public static final int ID_MAKE_REFRESH = -200;
    /** 收藏Id刷新*/
    public static final int ID_LIKE_REFRESH = -300;
    /** 下载Id刷新*/
    public static final int ID_DOWNLOAD_REFRESH = -400;
    /** 彩铃秀Id刷新*/
    public static final int ID_COLORRING_REFRESH = -500;
    
    /**
     * Category ids sent with the recommend query. queryRecommedRes picks one by mBliType, and for
     * call rings it picks the VIP contact one only when mContactInfo has a non-blank id.
     */
    private static final String REQUEST_RING_RECOMMEND = "callRecommend";//铃声拉取
    private static final String REQUEST_ALARM_RECOMMEND = "clockRecommend";//闹铃拉取
    private static final String REQUEST_SMS_RECOMMEND = "messageRecommend";//短信拉取
    private static final String REQUEST_COLORRING_RECOMMEND = "ringRecommend";//彩铃拉取
    private static final String REQUEST_VIP_CONTACT_RECOMMEND = "vipTelRing";//VIP特定用户拉取
    
    /**
     * Holds only the recommend page in color-ring mode. Otherwise it holds recommend, local
     * download and local, in that order, as built in createView; onPageSelected reads page indexes
     * in that order.
     */
    private ViewPager       mViewPager;
    private View            mLocalDownloadLayout;
    private TextView        mLocalDownloadTv;
    private View            mLocalDownloadIV;
    private View            mDownloadLayout;
    private TextView        mDownloadTv;
    private View            mDownloadIV;
    private View            mLikeLayout;
    private TextView        mLikeTv;
    private View            mLikeIV;
    private View            mLocalLayout;
    private TextView        mLocalTv;
    private View            mLocalIV;
    private View            mColorringLayout;
    private TextView        mColorringTv;
    private View            mColorringIV;
    private PullToRefreshListView         mMakeListView;
    private PullToRefreshListView         mDownloadListView;
    private PullToRefreshListView         mLikeListView;
    private ListView        mLocalListView;
    private View            mRescanBtn;
    private PullToRefreshListView         mColorringListView;
    private ListView        mLocalDownloadListView;
    private View            mRescanDownloadBtn;
    /**
     * Last selected pager page, written at the end of onPageSelected. getCurIndex turns it into
     * the res type whose list is showing, and onResume reads it to decide whether a rescan or a
     * made-works request is due.
     */
    private int             mSelPageIndex = 0;
    private View            mMakeEmptyLayout;
    private TextView        mMakeEmptyTV;
    private TextView        mMakeCreateTV;
    private SelectMusicAdapter           mMakeAdapter;
    private View            mDownloadEmptylayout;
    private TextView        mDownloadEmptyTV;
    private TextView        mDownloadCreateTV;
    private SelectMusicAdapter2           mRecommendAdapter;//推荐
    private SelectMusicAdapter           mColorringAdapter;// 彩铃
    private SelectMusicAdapter            mLocalDownloadAdapter;//本地下载体
    private View            mLikeEmptylaout;
    private TextView        mLikeEmptyTV;
    private TextView        mLikeCreateTV;
    private SelectMusicAdapter           mLikeAdapter;
    private SelectMusicAdapter           mLocalAdapter;// 本地铃声
    /**
     * Adapter whose row is downloading. onSetItem sets it to the tapped server list's adapter, and
     * to null for the two local lists. Every download callback checks it before drawing progress
     * or state. onClickDownloadCtl and ProgressRunnable use it without a check, so it must be set
     * before those run.
     */
    private SupportPlayerViewAdapter     mDownLoadingAdapter;// 当前下载铃声所在的列表

    /**
     * Local scan results. Positions reported by mLocalAdapter index into this list, so the list
     * and the adapter are replaced together, as doScan and onLoadLocalAudioComplete do.
     */
    private ArrayList<AudioInfo> mAudioInfos;//本地铃声
    private ArrayList<AudioInfo> mDownloadRingInfos;//本地下载铃声
    /**
     * Kept so the scan can be cancelled from its wait dialog. Each doScanDownload call replaces it
     * with a new thread.
     */
    private ScanDownloadDirThread mThread;//扫描本地下载铃声
    
    private View            mColorRingEmptylaout;
    private TextView        mColorringEmptyTV;
    private TextView        mColorRingCreateTV;

    /**
     * Set by startScan and cleared when its wait dialog (id -1000) is cancelled.
     */
    private AudioInfoHelper mLocalSearchEngine = null; // 本地搜索

    /** 制作请求 */
    private BaseRequestHandler       mMakeReqHandler = null;
    /**
     * Receives replies for made works. First-page replies are tagged ID_MAKE_REFRESH and next-page
     * replies QUERY_MY_RING_WORK_REQUEST_ID. Each callback posts its work through mUIHandler
     * before touching any view, so the views change on the UI thread whichever thread the reply
     * arrives on.
     */
    private HttpRequestListener      mMakeHttpListener = new HttpRequestListener() {
        @Override
        public void onHttpRequestError(final int errorCode, final int requestTypeId, String err) {
            // Clears the timer, the request handler with its footer, and the wait dialog before
            // choosing what to show. If rows are already held they stay and only a retry toast
            // appears; if none are held, the retry view replaces the list.
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    stopTimer(requestTypeId);
                    cancelMake();
                    dismissWaitDialog();
                    if (mMakeResult != null && mMakeResult.getDymList().size() > 0) {
                        toast(R.string.network_exception_retry_later,"SelectRingViewEntity::1");
                    } else {
                        setEmptyViewVisibility(true, 1);
                    }
                    mMakeListView.onRefreshComplete();
                }
            });
        }
        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
            if (result == null) {
                // A null reply is treated as error -1, so it gets the same cleanup and empty-state
                // handling as a network failure.
                onHttpRequestError(-1, requestTypeId, null);
            } else {
                mUIHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        mMakeListView.onRefreshComplete();
                        stopTimer(requestTypeId);
                        cancelMake();
                        dismissWaitDialog();

                        if (result.requestSuccess()) {
                            switch (requestTypeId) {
                                // A refresh replaces the stored result outright and stops
                                // playback, so no play index is left pointing at rows of the old
                                // list. hasMore decides whether pull-up paging stays on: DISABLED
                                // when no further page exists, PULL_FROM_END otherwise.
                                case ID_MAKE_REFRESH: {
                                	stopPlayer();
                                    mMakeResult = (QueryUserActivityResult) result;
                                    if(!mMakeResult.hasMore()){
                                    	mMakeListView.setMode(Mode.DISABLED);
                                    }else{
                                    	mMakeListView.setMode(Mode.PULL_FROM_END);
                                    }
                                    
                                    if(mMakeAdapter != null) {
                                        mMakeAdapter.replaceInfo(mMakeResult.getDymList());
                                    }else {
                                    	mMakeAdapter = new SelectMusicAdapter(mContext, 
                                                mMakeResult.getDymList(), SelectRingViewEntity.this, 
                                                1,
                                                mBliType, mMakeListView.getRefreshableView());
                                    	mMakeListView.setAdapter(mMakeAdapter);
                                    }
                                    // 显示制作
                                    showMake();
                                    break;
                                }
                                // A next page is merged into the stored result through mergeInfo;
                                // if nothing was stored yet, the reply becomes the result. The
                                // adapter is then given the whole merged list, not only the new
                                // page.
                                case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID: {
                                    if (mMakeResult == null) {
                                        mMakeResult = (QueryUserActivityResult) result;
                                    } else {
                                        mMakeResult.mergeInfo((QueryUserActivityResult) result);
                                    }
                                    if(!mMakeResult.hasMore()){
                                    	mMakeListView.setMode(Mode.DISABLED);
                                    }else{
                                    	mMakeListView.setMode(Mode.PULL_FROM_END);
                                    }
                                    
                                    if(mMakeAdapter != null) {
                                        mMakeAdapter.replaceInfo(mMakeResult.getDymList());
                                    }else {
                                    	mMakeAdapter = new SelectMusicAdapter(mContext, 
                                                mMakeResult.getDymList(), SelectRingViewEntity.this, 
                                                1,
                                                mBliType, mMakeListView.getRefreshableView());
                                    	mMakeListView.setAdapter(mMakeAdapter);
                                    }
                                    // 显示制作
                                    showMake();
                                }
                                break;
                            }
                            
                        } else {
                            // A failed refresh still calls showMake so the list or empty layout is
                            // redrawn. Every failure toasts the server's description.
                            if(requestTypeId == ID_MAKE_REFRESH) {
                                showMake();
                            }
                            toast(result.getReturnDesc());
                        }
                    }
                });
            }
        }
    };

    /** 收藏请求 */
    private BaseRequestHandler       mLikeReqHandler = null;
    /**
     * Follows the made-works listener's flow for liked works, with the retry view at index 2.
     * filterColorring2 runs on each reply before the adapter sees it, so in color-ring mode only
     * entries settable under the user's operator remain.
     */
    private HttpRequestListener      mLikeHttpListener = new HttpRequestListener() {
        @Override
        public void onHttpRequestError(final int errorCode, final int requestTypeId, String err) {
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    mLikeListView.onRefreshComplete();
                    stopTimer(requestTypeId);
                    cancelLike();
                    dismissWaitDialog();
                    if (mLikeResult != null && mLikeResult.getDymList().size() > 0) {
                        toast(R.string.network_exception_retry_later,"SelectRingViewEntity::2");
                    } else {
                        setEmptyViewVisibility(true, 2);
                    }
                }
            });
        }
        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
            if (result == null) {
                onHttpRequestError(-1, requestTypeId, null);
            } else {
                mUIHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        mLikeListView.onRefreshComplete();
                        stopTimer(requestTypeId);
                        cancelLike();
                        dismissWaitDialog();

                        if (result.requestSuccess()) {
                            switch (requestTypeId) {
                                case ID_LIKE_REFRESH: {
                                	stopPlayer();
                                    mLikeResult = (QueryUserActivityResult) result;
                                    if(!mLikeResult.hasMore()){
                                    	mLikeListView.setMode(Mode.DISABLED);
                                    }else{
                                    	mLikeListView.setMode(Mode.PULL_FROM_END);
                                    }
                                    // Filtering before replaceInfo keeps the positions the adapter
                                    // reports equal to indexes in mLikeResult's list, which
                                    // onPlayItem and onSetItem read by position.
                                    filterColorring2(mLikeResult);
                                    if(mLikeAdapter != null) {
                                        mLikeAdapter.replaceInfo(mLikeResult.getDymList());
                                    }else{
                                    	mLikeAdapter = new SelectMusicAdapter(mContext, 
                                                mLikeResult.getDymList(), SelectRingViewEntity.this, 
                                                2, 
                                                mBliType, mLikeListView.getRefreshableView());
                                    	mLikeListView.setAdapter(mLikeAdapter);
                                    }
                                      // 显示收藏
                                    showLike();
                                    break;
                                }
                                case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID: {
                                    if (mLikeResult == null) {
                                        mLikeResult = (QueryUserActivityResult) result;
                                    } else {
                                        mLikeResult.mergeInfo((QueryUserActivityResult) result);
                                    }
                                    if(!mLikeResult.hasMore()){
                                    	mLikeListView.setMode(Mode.DISABLED);
                                    }else{
                                    	mLikeListView.setMode(Mode.PULL_FROM_END);
                                    }
                                    filterColorring2(mLikeResult);
                                    if(mLikeAdapter != null) {
                                        mLikeAdapter.replaceInfo(mLikeResult.getDymList());
                                    }else{
                                    	mLikeAdapter = new SelectMusicAdapter(mContext, 
                                                mLikeResult.getDymList(), SelectRingViewEntity.this, 
                                                2, 
                                                mBliType, mLikeListView.getRefreshableView());
                                    	mLikeListView.setAdapter(mLikeAdapter);
                                    }
                                      // 显示收藏
                                    showLike();
                                    break;
                                }
                            }
                        } else {
                            if(requestTypeId == ID_LIKE_REFRESH) {
                                showLike();
                            }
                            toast(result.getReturnDesc());
                        }
                    }
                });
            }
        }
    };

    // 推荐
    private QueryRingResListResult mRecommendResult;
    /**
     * Handler of the recommend request in flight. cancelDownload cancels it and clears it before
     * the reply is handled.
     */
    private BaseRequestHandler mRecommendResHandler;
    /**
     * Handles recommend replies. On success, a reply tagged ID_DOWNLOAD_REFRESH only stops
     * playback; rows are stored and shown only for a reply tagged QUERY_RING_RES_LIST, through
     * onReqRecommendSucess. On failure the page is redrawn and the server text is toasted.
     */
    private HttpRequestListener mDownloadHttpListener = new HttpRequestListener() {

        @Override
        public void onHttpRequestError(final int errorCode, final int requestTypeId, String err) {
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    mDownloadListView.onRefreshComplete();
                    stopTimer(requestTypeId);
                    cancelDownload();
                    dismissWaitDialog();
                    // Rows already held stay on screen with a toast. With none, index 0 shows the
                    // retry view over the recommend page.
                    if (mRecommendResult != null && mRecommendResult.getRingResList().size() > 0) {
                        toast(R.string.network_exception_retry_later,"SelectRingViewEntity::0");
                    } else {
                        setEmptyViewVisibility(true, 0);
                    }
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
            if (result == null) {
                onHttpRequestError(-1, requestTypeId, null);
            } else {
                mUIHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadListView.onRefreshComplete();
                        stopTimer(requestTypeId);
                        cancelDownload();
                        dismissWaitDialog();

                        if (result.requestSuccess()) {
                        	switch(requestTypeId){
                        		case ID_DOWNLOAD_REFRESH: {
                                	stopPlayer();
                                	break;
                        		}
                        		case RequestTypeId.QUERY_RING_RES_LIST:
                        			onReqRecommendSucess(result);
                        		break;
                        	}
                        } else {
                        	showDownload();
                        	toast(result.getReturnDesc());
                        }
                    }
                });
            }
        }

    };
    
    // 彩铃秀，我的作品和收藏的彩铃请求
    private BaseRequestHandler mColorringReqHandler = null;
    /**
     * Handles color-ring work queries. Every error only toasts a timeout and never shows a retry
     * view, and replies are trimmed with filterColorring rather than filterColorring2. A failed
     * refresh redraws the page with no toast, while a failed next page only toasts.
     */
    private HttpRequestListener mColorringHttpListener = new HttpRequestListener() {
        @Override
        public void onHttpRequestError(final int errorCode, final int requestTypeId, String err) {
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    mColorringListView.onRefreshComplete();
                    stopTimer(requestTypeId);
                    cancelColorring();
                    dismissWaitDialog();
                    toast(R.string.network_timeout,"SelectRingViewEntity::4");
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
            if (result == null) {
                onHttpRequestError(-1, requestTypeId, null);
            } else {
                mUIHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        mColorringListView.onRefreshComplete();
                        stopTimer(requestTypeId);
                        cancelColorring();
                        dismissWaitDialog();

                        if (result.requestSuccess()) {
                            switch (requestTypeId) {
                                case ID_COLORRING_REFRESH: {
                                	stopPlayer();
                                	
                                	mColorringResult = (QueryUserActivityResult) result;
                                	
                    				if(!mColorringResult.hasMore()){
	                            		mColorringListView.setMode(Mode.DISABLED);
	                            	}else{
	                            		mColorringListView.setMode(Mode.PULL_FROM_END);
	                            	}
                    				// The list is trimmed in place before the adapter is fed, so
                    				// adapter positions match mColorringResult's list.
                    				filterColorring(mColorringResult);
                                	if(mColorringAdapter != null){
                                		mColorringAdapter.replaceInfo(mColorringResult.getDymList());
                                	}else{
                                		mColorringAdapter = new SelectMusicAdapter(mContext, mColorringResult.getDymList(), 
                                    			SelectRingViewEntity.this, 4,
                                                mBliType, mColorringListView.getRefreshableView());
                                		mColorringListView.setAdapter(mColorringAdapter);
                                    }
                                    // 显示彩铃
                                    showColorring();
                                    break;
                                }
                                case RequestTypeId.QUERY_COLOR_RING_WORK_REQUEST_ID: {
                                	if (mColorringResult == null) {
                                		mColorringResult = (QueryUserActivityResult) result;
                                	}else{
                                		mColorringResult.mergeInfo((QueryUserActivityResult) result);
                                	}
                                	if(!mColorringResult.hasMore()){
	                            		mColorringListView.setMode(Mode.DISABLED);
	                            	}else{
	                            		mColorringListView.setMode(Mode.PULL_FROM_END);
	                            	}
                                	filterColorring(mColorringResult);
                                	if(mColorringAdapter != null){
                                		mColorringAdapter.replaceInfo(mColorringResult.getDymList());
                                	}else{
                                		mColorringAdapter = new SelectMusicAdapter(mContext, mColorringResult.getDymList(), 
                                    			SelectRingViewEntity.this, 4,
                                                mBliType, mColorringListView.getRefreshableView());
                                		mColorringListView.setAdapter(mColorringAdapter);
                                    }
                                	// 显示我的作品和收藏彩铃
                                    showColorring();
                                    break;
                                } 
                            }
                        } else {
                        	if(requestTypeId == ID_COLORRING_REFRESH) {
                                showColorring();
                            }else{
                            	toast(result.getReturnDesc());
                            }
                        }
                    }
                });
            }
        }
    };

    // 当前播放类型
    private int             mPlayType = -1;
    // 是否需要更新制作队列
    boolean mNeedReqMake = false;
    /**
     * Res type of the last row passed to onSetItem. Color-ring completion and download completion
     * pass it to analyseSetEvent to pick the event ids.
     */
    private int mCurResType = -1;
    /**
     * What is being set: call ring, color ring, SMS or alarm, compared against
     * SelectRingActivity's SETTYPE_ constants. It changes pages, tabs, queries, filters, the title
     * and the setter used.
     */
    private int mBliType;//设置什么

    /**
     * Results backing the made, liked and color-ring lists; onPlayItem and onSetItem index into
     * their dym lists by adapter position. Each may be null until its first reply or a constructor
     * argument fills it.
     */
    private QueryUserActivityResult mMakeResult;
    private QueryUserActivityResult mLikeResult;
    private QueryUserActivityResult mColorringResult;
    
    /**
     * Target contact when set. It switches call-ring setting from the default ringtone to a
     * per-contact ring, changes the title and the recommend category, and with a non-blank name
     * the success toast is skipped.
     */
    private ContactInfo                   mContactInfo;                // 联系人信息

    /**
     * Reuses the results passed in as the lists' starting content. mBliType is assigned before the
     * filters run because filterColorring2 reads it, and both filters run before createView builds
     * adapters from these lists. The recfdResult argument is not stored.
     */
    public SelectRingViewEntity(Context context, Application app, AnimationActivity activity,
            int blitype, QueryUserActivityResult makeResult, QueryUserActivityResult likeResult,
            QueryUserActivityResult recfdResult, QueryUserActivityResult colorringResult,
            ContactInfo contact) {
        super(context, app, activity);
        mBliType = blitype;
        mMakeResult = makeResult;
        mLikeResult = likeResult;
        mColorringResult = colorringResult;
        filterColorring(mColorringResult);
        mContactInfo = contact;
        filterColorring2(mLikeResult);
    }

    /**
     * The first reply is kept as the result. Later replies update the paging info through merge
     * and append their rows, so the list grows page by page. Example: two pages of 20 rows give
     * 40, and hasMore then decides whether a third pull-up is offered. In color-ring mode the
     * combined list is filtered again after each append. If the combined list is empty, the retry
     * view is shown instead of the list.
     */
    private void onReqRecommendSucess(BaseResult result){
    	if(mRecommendResult == null){
    		mRecommendResult = (QueryRingResListResult)result;
    	}else{
    		mRecommendResult.merge((BasePageResult)result);
    		mRecommendResult.addList(((QueryRingResListResult)result).getRingResList());
    	}
    	if(mRecommendResult.getRingResList().isEmpty()){//设置空白显示
    		setEmptyViewVisibility(true,0);
    	}else{
    		if(!mRecommendResult.hasMore()){
        		mDownloadListView.setMode(Mode.DISABLED);
        	}else{
        		mDownloadListView.setMode(Mode.PULL_FROM_END);
        	}
    		if(mBliType == SelectRingActivity.SETTYPE_COLORRING){
    			filterColorring3(mRecommendResult);
    		}
    		if(mRecommendAdapter == null){
    			mRecommendAdapter = new SelectMusicAdapter2(mContext, mRecommendResult.getRingResList(),
                		SelectRingViewEntity.this, 0,
                        mBliType, mDownloadListView.getRefreshableView());
    			mDownloadListView.setAdapter(mRecommendAdapter);
    		}else{
    			mRecommendAdapter.notifyDataSetChanged();
    		}
    		showDownload();
    	}
    }
    
    /**
     * Drops null entries. A cool-ring resource is kept only if isJingXuan or isCheckPass holds;
     * other entries are always kept. Example: [normal, cool unchecked, cool checked] leaves
     * [normal, cool checked]. Clearing and refilling keeps the same list object, so anything
     * holding getDymList() sees the filtered rows. A null or empty result is left untouched.
     */
    private void filterColorring(QueryUserActivityResult mColorringResult2) {
		if(mColorringResult2 != null && !mColorringResult2.isEmpty()){
			List<FriendsDymInfo> list = mColorringResult2.getDymList();
			List<FriendsDymInfo> l = new ArrayList<FriendsDymInfo>();
			for(int i = 0,len=list.size(); i < len; i++){
				FriendsDymInfo info = list.get(i);
				if(info!=null && (!info.isCoolRingRes() || info.isJingXuan() || info.isCheckPass())){
					l.add(info);
				}
            }
			mColorringResult2.getDymList().clear();
			mColorringResult2.getDymList().addAll(l);
		}
	}
    
    /**
     * Runs only in color-ring mode on a non-empty result. The operator stays 0 unless a config
     * exists and reports login, in which case its operator is used. isCanSetColorRing decides each
     * entry with that value, and the list is refilled in place as in filterColorring.
     */
    private void filterColorring2(QueryUserActivityResult mColorringResult2) {
		if(mBliType == SelectRingActivity.SETTYPE_COLORRING && mColorringResult2 != null && !mColorringResult2.isEmpty()){
			ConfigInfo info = App.getInstance().getConfig();
			int operator = 0;
			if(info!=null && info.isLogin()){//用户已经登录
				operator = info.getOperator();
            }
			List<FriendsDymInfo> list = mColorringResult2.getDymList();
			List<FriendsDymInfo> l = new ArrayList<FriendsDymInfo>();
			for(int i = 0,len=list.size(); i < len; i++){
				FriendsDymInfo friendsDymInfo = list.get(i);
				if(friendsDymInfo!=null && friendsDymInfo.isCanSetColorRing(operator)){
					l.add(friendsDymInfo);
				}
			}
			mColorringResult2.getDymList().clear();
			mColorringResult2.getDymList().addAll(l);
		}
	}
    
    /**
     * Applies the same operator test as filterColorring2 to recommend rows. It also requires the
     * config's hasCaller, and without it the rows stay as they are. The list object is kept and
     * refilled in place, so mRecommendAdapter only needs notifyDataSetChanged afterwards.
     */
    private void filterColorring3(QueryRingResListResult mColorringResult2) {
		if(mBliType == SelectRingActivity.SETTYPE_COLORRING && mColorringResult2 != null && !mColorringResult2.isEmpty()){
			ConfigInfo info = App.getInstance().getConfig();
			// Without a loaded config nothing is filtered.
			if(info != null && info.hasCaller()){
				int operator = 0;
				if(info!=null && info.isLogin()){//用户已经登录
					operator = info.getOperator();
	            }
				List<QueryRingResListResult.RingResItem> list = mColorringResult2.getRingResList();
				List<QueryRingResListResult.RingResItem> l = new ArrayList<QueryRingResListResult.RingResItem>();
				for(QueryRingResListResult.RingResItem friendsDymInfo:list){
					if(friendsDymInfo!=null && friendsDymInfo.isCanSetColorRing(operator)){
						l.add(friendsDymInfo);
					}
				}
				mColorringResult2.getRingResList().clear();
				mColorringResult2.getRingResList().addAll(l);
			}
		}
	}
    
    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        // Builds the whole screen. Each page is a separate inflation of a shared list layout, so
        // every page has its own list, empty layout and ViewStub found under the same ids.
        // Adapters are built here only for results already held; the others are built when replies
        // arrive.
        View v = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_layout, null);
        mLocalDownloadLayout = v.findViewById(R.id.local_download_layout);
        mLocalDownloadTv = (TextView) v.findViewById(R.id.local_download_list_tv);
        mLocalDownloadIV = (View) v.findViewById(R.id.local_download_list_iv);
        mDownloadLayout = v.findViewById(R.id.download_layout);
        mDownloadTv = (TextView) v.findViewById(R.id.download_list_tv);
        mDownloadIV = (View) v.findViewById(R.id.download_list_iv);
        mLikeLayout = v.findViewById(R.id.like_layout);
        mLikeTv = (TextView) v.findViewById(R.id.like_list_tv);
        mLikeIV = (View) v.findViewById(R.id.like_list_iv);
        mLocalLayout = v.findViewById(R.id.local_layout);
        mLocalTv = (TextView) v.findViewById(R.id.local_list_tv);
        mLocalIV = (View) v.findViewById(R.id.local_list_iv);
        mColorringLayout = v.findViewById(R.id.colorring_layout);
        mColorringTv = (TextView) v.findViewById(R.id.colorring_list_tv);
        mColorringIV = (View) v.findViewById(R.id.colorring_list_iv);
        mViewPager = (ViewPager) v.findViewById(R.id.list_pager);
		
        // lv1, lv3 and lv5 hold the made, liked and color-ring lists; lv2 holds recommend, lv4
        // local audio with its rescan button, and lv6 downloaded audio with its rescan button.
        View lv1 = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list, null);
        mMakeListView = (PullToRefreshListView) lv1.findViewById(R.id.ring_list);
        mMakeVS = (ViewStub) lv1.findViewById(R.id.view_stub);
        mMakeEmptyLayout = lv1.findViewById(R.id.empty_layout);
        mMakeEmptyTV = (TextView) lv1.findViewById(R.id.empty_tip_text);
        mMakeCreateTV = (TextView) lv1.findViewById(R.id.create_work_textview);
        
        View lv2 = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list, null);
        mDownloadListView = (PullToRefreshListView) lv2.findViewById(R.id.ring_list);
        mDownloadVS = (ViewStub) lv2.findViewById(R.id.view_stub);
        mDownloadEmptylayout = lv2.findViewById(R.id.empty_layout);
        mDownloadEmptyTV = (TextView) lv2.findViewById(R.id.empty_tip_text);
        mDownloadCreateTV	=	(TextView) lv2.findViewById(R.id.create_work_textview);
        
        View lv3 = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list, null);
        mLikeListView = (PullToRefreshListView) lv3.findViewById(R.id.ring_list);
        mLikeVS = (ViewStub) lv3.findViewById(R.id.view_stub);
        mLikeEmptylaout = lv3.findViewById(R.id.empty_layout);
        mLikeEmptyTV = (TextView) lv3.findViewById(R.id.empty_tip_text);
        mLikeCreateTV = (TextView) lv3.findViewById(R.id.create_work_textview);
        
        View lv4 = LayoutInflater.from(mContext)
                .inflate(R.layout.choose_and_set_localring_list, null);
        mLocalListView = (ListView) lv4.findViewById(R.id.ring_list);
        mRescanBtn = (View) lv4.findViewById(R.id.restart_scan);
        
        View lv5 = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list, null);
        mColorringListView = (PullToRefreshListView)lv5.findViewById(R.id.ring_list);
        
        View lv6 = LayoutInflater.from(mContext)
                .inflate(R.layout.choose_and_set_localring_list, null);
        mLocalDownloadListView = (ListView) lv6.findViewById(R.id.ring_list);
        mRescanDownloadBtn = (View) lv6.findViewById(R.id.restart_scan);
        mRescanDownloadBtn.setOnClickListener(this);
        mColorRingEmptylaout = lv5.findViewById(R.id.empty_layout);
        mColorringEmptyTV = (TextView) lv5.findViewById(R.id.empty_tip_text);
        mColorRingCreateTV = (TextView) lv5.findViewById(R.id.create_work_textview);

        // Page order fixes the indexes used by onPageSelected, getCurIndex and onClick: 0 is
        // recommend, 1 local download, 2 local. Color-ring mode gets the recommend page alone.
        List<View> views = new ArrayList<View>();
        views.add(lv2);
        if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
            views.add(lv6);
            views.add(lv4);
        }
        MyPagerAdapter pa = new MyPagerAdapter(views);
        mViewPager.setAdapter(pa);
        mViewPager.setOnPageChangeListener(this);

        // 初始化事件监听
        mLocalDownloadLayout.setOnClickListener(this);
        mLocalDownloadTv.setOnClickListener(this);
        mDownloadLayout.setOnClickListener(this);
        mDownloadTv.setOnClickListener(this);
        mLikeLayout.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);
        mLocalLayout.setOnClickListener(this);
        mLocalTv.setOnClickListener(this);
        mColorringLayout.setOnClickListener(this);
        mColorringTv.setOnClickListener(this);
        mRescanBtn.setOnClickListener(this);
        
        // Pull-up on any of these lists goes to onPullUpToRefresh, which tells them apart by
        // reference.
        mMakeListView.setOnRefreshListener(this);
        mDownloadListView.setOnRefreshListener(this);
        mLikeListView.setOnRefreshListener(this);
        mColorringListView.setOnRefreshListener(this);

        // Adapters built from results passed to the constructor, with res types 1, 0, 2 and 4
        // matching the lists they fill.
        if (mMakeResult != null) {
            mMakeAdapter = new SelectMusicAdapter(mContext, mMakeResult.getDymList(),
                    SelectRingViewEntity.this, 1,
                    mBliType, mMakeListView.getRefreshableView());
            mMakeListView.setAdapter(mMakeAdapter);
        }
        if (mRecommendResult != null) {
            mRecommendAdapter = new SelectMusicAdapter2(mContext, mRecommendResult.getRingResList(),
                    SelectRingViewEntity.this, 0,
                    mBliType, mDownloadListView.getRefreshableView());
            mDownloadListView.setAdapter(mRecommendAdapter);
        }
        if (mLikeResult != null) {
            mLikeAdapter = new SelectMusicAdapter(mContext, mLikeResult.getDymList(),
                    SelectRingViewEntity.this, 2, 
                    mBliType, mLikeListView.getRefreshableView());
            mLikeListView.setAdapter(mLikeAdapter);
        }
        if (mColorringResult != null) {
        	mColorringAdapter = new SelectMusicAdapter(mContext, mColorringResult.getDymList(), 
        			SelectRingViewEntity.this, 4,
        			mBliType, mColorringListView.getRefreshableView());
        	mColorringListView.setAdapter(mColorringAdapter);
        }
        
        // Page 0 is preselected: its tab is highlighted and its first recommend request is sent
        // with a wait dialog.
        mSelPageIndex = 0;
        setTabState(0);
        requestDownload(true, true);
        // In color-ring mode only the recommend and like tabs stay visible. Otherwise recommend,
        // local download and local show, and like is hidden. The color-ring tab is hidden in both
        // modes.
        if (mBliType == SelectRingActivity.SETTYPE_COLORRING) {
            mLocalLayout.setVisibility(View.GONE);
            mLocalDownloadLayout.setVisibility(View.GONE);
            mColorringLayout.setVisibility(View.GONE);
        } else {
            mLocalLayout.setVisibility(View.VISIBLE);
            mLocalDownloadLayout.setVisibility(View.VISIBLE);
            mColorringLayout.setVisibility(View.GONE);
            mLikeLayout.setVisibility(View.GONE);
        }
        mViewPager.setCurrentItem(0);
        return v;
    }

    /**
     * Outside color-ring mode, resuming on a local page whose list is empty starts the matching
     * scan. A pending made-works request is also sent here when its conditions hold.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBliType != SelectRingActivity.SETTYPE_COLORRING) { // 铃声、闹铃和短信
            if (mSelPageIndex == 3
                    && (mAudioInfos == null || mAudioInfos.isEmpty())) { // 当前显示本地，触发更新
                doScan();
            } else if(mSelPageIndex == 2 && (mDownloadRingInfos == null || mDownloadRingInfos.isEmpty())){// 当前显示本地下载体，触发更新
                doScanDownload();
            }
        }

        // 当前制作队列为空时，重新请求
        if (mNeedReqMake && (mMakeResult == null || mMakeResult.isEmpty())
                && mSelPageIndex == 1) {
            mNeedReqMake = false;
            requestMake(true, true);
        }
    }

    /**
     * Uses the cached local audio list when it has data. Otherwise it starts a fresh scan whose
     * rows arrive in onLoadLocalAudioComplete.
     */
    private void doScan() {
        AudioInfoData data = CacheHelper.getLocalAudioInfo(true);
        if (data != null && data.hasData()) {
            mAudioInfos = (ArrayList<AudioInfo>) data.getList();
            mLocalAdapter = new SelectMusicAdapter(mContext, mAudioInfos, SelectRingViewEntity.this,
                    3, mBliType, mLocalListView);
            mLocalListView.setAdapter(mLocalAdapter);
        } else {
            startScan();
        }
    }
    
    // 扫描本地保存铃声
    private void doScanDownload(){
        // Each call replaces mThread. The wait dialog is shown after the thread starts and carries
        // DLGID_SCAN_LOCALDOWNLOAD, so cancelling it stops this thread through onCancel.
        mThread = new ScanDownloadDirThread();
        mThread.start(new OnScanDownloadListener() {

            @Override
            public void onScanFailed() {
                mUIHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        toast("没有扫描到音乐");
                        dismissWaitDialog();
                    }
                });
            }

            @Override
            public void onScanComplete(final ArrayList<AudioInfo> list) {
                if (list != null && list.size() > 0) {
                    // Sorting runs on the scan thread before posting, using AudioInfo's natural
                    // order. The sorted list then becomes mDownloadRingInfos, so adapter positions
                    // follow that order.
                    Collections.sort(list);
                }
                mUIHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        dismissWaitDialog();
                        mDownloadRingInfos = list;
                        if (list.size() <= 0) {
                            toast("没有扫描到音乐");
                        } else {
                            mLocalDownloadAdapter = new SelectMusicAdapter(mContext,
                                    mDownloadRingInfos, SelectRingViewEntity.this,
                                    6, mBliType,
                                    mLocalDownloadListView);
                            mLocalDownloadListView.setAdapter(mLocalDownloadAdapter);
                        }
                    }
                });
            }
        });
        showWaitDialog(-1, true, DLGID_SCAN_LOCALDOWNLOAD);
    }

    /**
     * Highlights tab 1 and hides the retry view, then shows either the list or the empty layout.
     * The empty layout asks the user to create a work and keeps its create button hidden.
     */
    private void showMake() {
    	setTabState(1);
    	setEmptyViewVisibility(false, 1);
        if (mMakeResult == null || mMakeResult.isEmpty()) {
        	mMakeCreateTV.setOnClickListener(this);
        	mMakeCreateTV.setText("创作");
        	mMakeCreateTV.setVisibility(View.GONE);
        	mMakeEmptyTV.setText("你还没有创作过铃声呢…");
        	mMakeEmptyTV.setVisibility(View.VISIBLE);

            mMakeEmptyLayout.setVisibility(View.VISIBLE);
            if (mMakeListView != null) {
            	mMakeListView.setVisibility(View.GONE);
            }
        } else {
            mMakeEmptyLayout.setVisibility(View.GONE);
            if (mMakeListView != null) {
            	mMakeListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Highlights tab 0 and hides the retry view, then shows the list when recommend rows exist, or
     * a "no recommendations" message with the create button hidden.
     */
    private void showDownload() {
    	setTabState(0);
    	setEmptyViewVisibility(false, 0);
        if (mRecommendResult == null || mRecommendResult.isEmpty()) {
        	mDownloadEmptyTV.setText("暂无推荐铃声");
        	mDownloadEmptyTV.setVisibility(View.VISIBLE);
        	mDownloadCreateTV.setVisibility(View.GONE);
            mDownloadEmptylayout.setVisibility(View.VISIBLE);
            if (mDownloadListView != null) {
            	mDownloadListView.setVisibility(View.GONE);
            }
        } else {
            mDownloadEmptylayout.setVisibility(View.GONE);
            if (mDownloadListView != null) {
            	mDownloadListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Highlights tab 1 and hides retry view 2, then shows the liked list or an empty message
     * saying liked rings will appear here.
     */
    private void showLike() {
    	setTabState(1);
    	setEmptyViewVisibility(false, 2);
        if (mLikeResult == null || mLikeResult.isEmpty()) {
        	mLikeEmptyTV.setText("你收藏的铃声会在这里");
        	mLikeCreateTV.setVisibility(View.GONE);
        	mLikeEmptyTV.setVisibility(View.VISIBLE);
            mLikeEmptylaout.setVisibility(View.VISIBLE);
            if(mLikeListView != null) {
            	mLikeListView.setVisibility(View.GONE);
            }
        } else {
            mLikeEmptylaout.setVisibility(View.GONE);
            if(mLikeListView != null) {
            	mLikeListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Makes the local list visible. Whether it has rows depends on the scan started in doScan.
     */
    private void showLocal() {
        setTabState(3);
        if(mLocalListView != null) {
        	mLocalListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Makes the downloaded-audio list visible. onPageSelected then resets the tab highlight to the
     * page index.
     */
    private void showLocalDown() {
        setTabState(2);
        if(mLocalDownloadListView != null) {
        	mLocalDownloadListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Shows the color-ring list, or an empty message with the create button hidden. Unlike the
     * other show methods, it touches no retry view.
     */
    private void showColorring() {
        setTabState(3);
        if (mColorringResult == null || mColorringResult.isEmpty()) {
        	mColorringEmptyTV.setText("你还没有设置过铃声呢");
        	mColorringEmptyTV.setVisibility(View.VISIBLE);
        	mColorRingCreateTV.setVisibility(View.GONE);
        	
        	mColorRingEmptylaout.setVisibility(View.VISIBLE);
        	if (mColorringListView != null) {
        		mColorringListView.setVisibility(View.GONE);
        	}
        } else {
        	mColorRingEmptylaout.setVisibility(View.GONE);
        	if (mColorringListView != null) {
        		mColorringListView.setVisibility(View.VISIBLE);
        	}
        }
    }
    
    /**
     * Colors the chosen tab with MyApplication.tabscolor and the others with the normal color, and
     * shows only the chosen tab's indicator. 0 is recommend, 1 local download, 2 local. Values 1
     * and 2 change nothing in color-ring mode, where those tabs are hidden, and any other value
     * leaves the tabs as they are.
     */
    private void setTabState(int selItem) {
        int off = mContext.getResources().getColor(R.color.taoringtab_nor);
        int on = MyApplication.tabscolor;
        switch (selItem) {
            case 0:
                mDownloadIV.setVisibility(View.VISIBLE);
                mLikeIV.setVisibility(View.INVISIBLE);
                mLocalDownloadIV.setVisibility(View.INVISIBLE);
                mLocalIV.setVisibility(View.INVISIBLE);
                mDownloadTv.setTextColor(on);
                mDownloadIV.setBackgroundColor(on);
                mLikeTv.setTextColor(off);
                mLocalDownloadTv.setTextColor(off);
                mLocalTv.setTextColor(off);
                break;
            case 1:
                if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
                    mLocalDownloadIV.setVisibility(View.VISIBLE);
                    mDownloadIV.setVisibility(View.INVISIBLE);
                    mLocalIV.setVisibility(View.INVISIBLE);
                    mLikeIV.setVisibility(View.INVISIBLE);
                    mLocalDownloadTv.setTextColor(on);
                    mLocalDownloadIV.setBackgroundColor(on);
                    mDownloadTv.setTextColor(off);
                    mLocalTv.setTextColor(off);
                    mLikeTv.setTextColor(off);
                }
                break;
            case 2:
                if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
                    mLocalIV.setVisibility(View.VISIBLE);
                    mLocalDownloadIV.setVisibility(View.INVISIBLE);
                    mDownloadIV.setVisibility(View.INVISIBLE);
                    mLikeIV.setVisibility(View.INVISIBLE);
                    mLocalTv.setTextColor(on);
                    mLocalIV.setBackgroundColor(on);
                    mLocalDownloadTv.setTextColor(off);
                    mDownloadTv.setTextColor(off);
                    mLikeTv.setTextColor(off);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only move the pager; onPageSelected then does the loading and highlighting.
        switch (v.getId()) {
            case R.id.download_layout:
            case R.id.download_list_tv:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.like_layout:
            case R.id.like_list_tv:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.local_download_layout:
            case R.id.local_download_list_tv:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.local_layout:
            case R.id.local_list_tv:
            case R.id.colorring_layout:
            case R.id.colorring_list_tv:
                mViewPager.setCurrentItem(3);
                break;
        }
        // Empty-state views lead to a login prompt when there is no config or no login, each with
        // its own command code. onPhoneLoginSuccess matches those codes to resend the request.
        if (v == mMakeCreateTV || v == mMakeEmptyTV) {
        	ConfigInfo info = App.getInstance().getConfig();
            if(info == null || info.isNotLogin()){
            	loginWithCaller(CMD_LOGIN_REQUEST_MAKEWORK, "请登录");
            }
        } else if(v == mDownloadEmptyTV || v == mDownloadCreateTV){
        	ConfigInfo info = App.getInstance().getConfig();
            if(info == null || info.isNotLogin()){
            	loginWithCaller(CMD_LOGIN_REQUEST_DOWNLOADWORK, "请登录");
            }
        } else if(v == mLikeEmptyTV || v == mLikeCreateTV){
        	ConfigInfo info = App.getInstance().getConfig();
            if(info == null || info.isNotLogin()){
            	loginWithCaller(CMD_LOGIN_REQUEST_LIKEWORK, "请登录");
            }
        } else if (v == mRescanBtn) {
            startScan(); // 重新扫描
        } else if(v == mRescanDownloadBtn){
            doScanDownload(); // 重新扫描
        } else if(v == mMakeEmptyView){//设置空布局:服务器异常,网络异常...
        	setEmptyViewVisibility(false, 1);
        	requestMake(true, true);
        } else if(v == mDownloadEmptyView){
        	setEmptyViewVisibility(false, 0);
        	requestDownload(true, true);
        } else if(v == mLikeEmptyView){
        	setEmptyViewVisibility(false, 2);
        	requestLike(true, true);
        }
    }

    // 我的作品
    private boolean requestMake(boolean flag, boolean dlgTip) {
    	// Returns true only when a request was sent. flag true asks for page 0 tagged
    	// ID_MAKE_REFRESH. flag false asks for the page after the stored one, with its page id, or
    	// returns false when no more pages exist, which lets onPullUpToRefresh close the footer.
    	// dlgTip chooses a wait dialog over a silent timer; both are keyed by the request type id.
    	// Without login, a login prompt is drawn and false is returned.
    	boolean ret = false;
        String userId = null;
        ConfigInfo info = App.getInstance().getConfig();
        if (info == null || info.isNotLogin()) {
        	mMakeCreateTV.setOnClickListener(this);
        	mMakeCreateTV.setText("登录");
        	mMakeEmptyTV.setText("登录后才能查看哦");

        	mMakeCreateTV.setVisibility(View.VISIBLE);
        	mMakeEmptyTV.setVisibility(View.VISIBLE);
            mMakeEmptyLayout.setVisibility(View.VISIBLE);
            if (mMakeListView != null) {
            	mMakeListView.setVisibility(View.GONE);
            }
        } else {
        	mMakeEmptyLayout.setVisibility(View.GONE);
            userId = info.getUserId();
            int pageIndex = 0;
            // 发送请求参数
            QueryMyRingWorkRequest request = new QueryMyRingWorkRequest(userId,
                    "1", ""+pageIndex);
            if (flag) {
                request.setRequestTypeId(ID_MAKE_REFRESH);
            } else {
                if(mMakeResult != null && mMakeResult.hasMore()) {
                    // Example: with stored page index 2, the request asks for page "3" and sends
                    // the stored page id so the server continues the same listing.
                    request.setPage(String.valueOf(mMakeResult.getPageIndex() + 1));
                    request.setPageId(mMakeResult.getPageId());
                } else {
                    return ret;
                }
            }
            final String postContent = request.getPostContent();
            // The handler is kept so cancelMake can abort this request from a dialog cancel or a
            // timeout.
            mMakeReqHandler = HttpRequestInvoker.execute(request, mMakeHttpListener, postContent,
                    mContext);
            if(dlgTip) {
                showWaitDialog(0, true, 
                        request.getRequestTypeId());
            } else {
                startTimer(request.getRequestTypeId(), 0);
            }
            ret = true;
		}
        return ret;
    }
    /**
     * Cancels and forgets any pending made-works request and hides the inherited loading footer.
     * It runs from both listener callbacks, onCancel and onTimeout, so calling it twice is
     * harmless.
     */
    private void cancelMake() {
        if (mMakeReqHandler != null) {
            mMakeReqHandler.cancel();
            mMakeReqHandler = null;
        }
        removeLoadingLayout();
    }

    // 我的收藏
    private boolean requestLike(boolean flag, boolean dlgTip) {
    	// Same contract as requestMake for liked works. It returns true only when sent, paging
    	// needs hasMore on the stored result, and without login it draws a login prompt in the
    	// like page.
    	boolean ret = false;
        String userId = null;
        ConfigInfo info = App.getInstance().getConfig();
        if (info == null || info.isNotLogin()) {
        	mLikeCreateTV.setText("登录");
        	mLikeCreateTV.setOnClickListener(this);
        	mLikeEmptyTV.setText("登录后才能查看哦");

            mLikeEmptyTV.setVisibility(View.VISIBLE);
            mLikeCreateTV.setVisibility(View.VISIBLE);
            mLikeEmptylaout.setVisibility(View.VISIBLE);

            if (mLikeListView != null) {
            	mLikeListView.setVisibility(View.GONE);
            }
        } else {
        	mLikeEmptylaout.setVisibility(View.GONE);
            userId = info.getUserId();
            int pageIndex = 0;
            QueryLikeListRequest request = new QueryLikeListRequest(userId,
                    "1", "" + pageIndex);
            if (flag) {
                request.setRequestTypeId(ID_LIKE_REFRESH);
            } else {
                if(mLikeResult != null && mLikeResult.hasMore()) {
                    request.setPage(String.valueOf(mLikeResult.getPageIndex() + 1));
                    request.setPageId(mLikeResult.getPageId());
                } else {
                    return ret;
                }
            }
            final String postContent = request.getPostContent();
            mLikeReqHandler = HttpRequestInvoker.execute(request, mLikeHttpListener, postContent,
                    mContext);
            if(dlgTip) {
                showWaitDialog(0, 
                        true, request.getRequestTypeId());
            } else {
                startTimer(request.getRequestTypeId(), 0);
            }
            ret = true;
        }
        
        return ret;
    }
    /**
     * Cancels any pending liked-works request and hides the footer added by initLoadingLayout3.
     */
    private void cancelLike() {
        if (mLikeReqHandler != null) {
            mLikeReqHandler.cancel();
            mLikeReqHandler = null;
        }
        removeLoadingLayout3();
    }

    // 下载
    private boolean requestDownload(boolean flag, boolean dlgTip) {
    	// The empty layout is hidden before querying so an old empty message does not stay over
    	// the list while the request runs.
    	mDownloadEmptylayout.setVisibility(View.GONE);
        return queryRecommedRes(flag, dlgTip);
    }
    // 请求推荐的铃声
	private boolean queryRecommedRes(boolean flag, boolean dlgTip){
    	// Returns false without sending when mBliType has no category or when paging has nothing
    	// more. Unlike the other queries, a refresh keeps the request's own type id, and mActivity
    	// rather than mContext is passed to the invoker.
    	String category = null;
    	switch (mBliType) {
        case SelectRingActivity.SETTYPE_COLORRING:
        	category = REQUEST_COLORRING_RECOMMEND;
        	break;
		case SelectRingActivity.SETTYPE_RINGRING:
			if(mContactInfo != null && !StringUtil.isEmptyOrWhiteBlack(mContactInfo.getId())){
				category = REQUEST_VIP_CONTACT_RECOMMEND;
			}else{
				category = REQUEST_RING_RECOMMEND;
			}
			break;
		case SelectRingActivity.SETTYPE_ALARM:
			category = REQUEST_ALARM_RECOMMEND;
			break;
		case SelectRingActivity.SETTYPE_SMS:
			category = REQUEST_SMS_RECOMMEND;
			break;
        default:
            return false;
        }
    	QueryRingResListRequest request = new QueryRingResListRequest("0");
        request.setCategoryId(category);
        request.setType("1");
        if (!flag) {
            // Pull-up paging asks for the page after the stored one with its page id. A refresh
            // (flag true) sends the request as built, for page "0".
            if(mRecommendResult != null && mRecommendResult.hasMore()) { //上拉加载更多
                request.setPage(String.valueOf(mRecommendResult.getPageIndex() + 1));
                request.setPageId(mRecommendResult.getPageId());
            } else {
                return false;
            }
        }
	    final String postContent = request.getPostContent();
	    mRecommendResHandler = HttpRequestInvoker.execute(request, mDownloadHttpListener, 
	           postContent, mActivity);
	    if(dlgTip) {
	    	showWaitDialog(0, true, 
	                request.getRequestTypeId());
	    } else {
	    	startTimer(request.getRequestTypeId(), 0);
	    }
	    return true;
    }
    /**
     * Cancels any pending recommend request and hides the inherited second loading footer.
     */
    private void cancelDownload() {
        if (mRecommendResHandler != null) {
            mRecommendResHandler.cancel();
		    mRecommendResHandler = null;
        }
        removeLoadingLayout2();
    }
    
    // 我的作品和收藏彩铃以及彩铃VIP
    private boolean requestColorring(boolean flag, boolean dlgTip) {
    	// Sends nothing and returns false without login. Unlike requestMake it draws no login
    	// prompt, so the color-ring page keeps whatever it showed.
    	boolean ret = false;
		String userId = null;
		ConfigInfo info = App.getInstance().getConfig();
		if (info != null && !info.isNotLogin()) {
			userId = info.getUserId();
			QueryColorRingWorkRequest request;
			request = new QueryColorRingWorkRequest(userId, 
					"1", "0");
			if (flag) {// 下拉刷新
				request.setRequestTypeId(ID_COLORRING_REFRESH);
			} else {
				if (mColorringResult != null && mColorringResult.hasMore()) {// 上拉加载更多
					request.setPage(String.valueOf(mColorringResult.getPageIndex() + 1));
					request.setPageId(mColorringResult.getPageId());
				} else {
					return ret;
				}
			}
			final String postContent = request.getPostContent();
			mColorringReqHandler = HttpRequestInvoker.execute(request, mColorringHttpListener, 
					postContent,mContext);
			if (dlgTip) {
				showWaitDialog(0, true,
						request.getRequestTypeId());
			} else {
				startTimer(request.getRequestTypeId(),
						0);
			}
			ret = true;
		}
		return ret;
	}
    /**
     * Cancels any pending color-ring request and hides the footer added by initLoadingLayout4.
     */
    private void cancelColorring() {
        if (mColorringReqHandler != null) {
        	mColorringReqHandler.cancel();
        	mColorringReqHandler = null;
        }
        removeLoadingLayout4();
    }

    // 开启扫描
    private void startScan() {
        // A new helper is made on each scan. -1000 is the dialog id onCancel matches to cancel it,
        // and its result comes back through onLoadLocalAudioComplete.
        mLocalSearchEngine = new AudioInfoHelper();
        mLocalSearchEngine.start(mContext, this, true);
        showWaitDialog(-1, true, -1000);
    }

    // 取消对话框
    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog id tells which work to abort: request type ids map to the matching cancel
        // method, DLGID_SCAN_LOCALDOWNLOAD stops the download-folder scan, and -1000 stops the
        // local-audio scan. Other ids only get the base class handling.
        super.onCancel(dialog);
        CustomProgressDialog progress = (CustomProgressDialog) dialog;
        int id = progress.getDialogId();
        
        switch (id) {
            case ID_MAKE_REFRESH:
            case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                cancelMake();
                break;
            case ID_LIKE_REFRESH:
            case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID:
                cancelLike();
                break;
            case ID_DOWNLOAD_REFRESH:
            case RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID:
            	cancelDownload();
            	break;
            case ID_COLORRING_REFRESH:
			case RequestTypeId.QUERY_COLOR_RING_WORK_REQUEST_ID:
				cancelColorring();
				break;
            case DLGID_SCAN_LOCALDOWNLOAD:
                if(mThread != null){
                    mThread.cancel();
                    mThread = null;
                }
                break;
            case -1000:
                if (mLocalSearchEngine != null) {
                    mLocalSearchEngine.cancel();
                    mLocalSearchEngine = null;
                }
                break;
            default:
                break;
        }
        
    }

    // 超时
    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        // Cancels the timed-out request. Refresh ids get customToast and paging ids get a plain
        // toast. The retry view appears only when the list holds nothing; the color-ring case
        // never shows one.
        super.onTimeout(dlg, id);
        switch (id) {
            case ID_MAKE_REFRESH:
            case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID: {
                cancelMake();
                if(id == ID_MAKE_REFRESH) {
                    customToast(R.string.network_timeout);
                } else {
                    toast(R.string.network_timeout,"SelectRingViewEntity::5");
                }
                
                // Rows already held stay on screen; only a missing or empty result brings up the
                // retry view.
                if(mMakeResult != null && !mMakeResult.isEmpty()){
    				
    			}else{
    				setEmptyViewVisibility(true, 1);
    			}
                break;
            }
            case ID_LIKE_REFRESH:
            case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID: {
                cancelLike();
                if(id == ID_LIKE_REFRESH) {
                    customToast(R.string.network_timeout);
                } else {
                    toast(R.string.network_timeout,"SelectRingViewEntity::8");
                }
                
                if(mLikeResult != null && !mLikeResult.isEmpty()){
    				
    			}else{
    				setEmptyViewVisibility(true, 2);
    			}
                break;
            }
            case ID_DOWNLOAD_REFRESH:
            case RequestTypeId.QUERY_RING_RES_LIST:
            case RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID: {
            	cancelDownload();
            	if(id == ID_DOWNLOAD_REFRESH) {
                    customToast(R.string.network_timeout);
                } else {
                    toast(R.string.network_timeout,"SelectRingViewEntity::6");
                }
            	
            	if(mRecommendResult != null && !mRecommendResult.isEmpty()){
    				
    			}else{
    				setEmptyViewVisibility(true, 0);
    			}
            	break;
            }
            case ID_COLORRING_REFRESH:
            case RequestTypeId.QUERY_COLOR_RING_WORK_REQUEST_ID: {
            	cancelColorring();
            	if(id == ID_COLORRING_REFRESH) {
                    customToast(R.string.network_timeout);
                } else {
                    toast(R.string.network_timeout,"SelectRingViewEntity::7");
                }
            	break;
            }
        }
    }
    /**
     * Returns "0" for call ring, "2" for SMS and "1" for alarm, and null for any other type,
     * including color ring. The value goes to the inherited setLocalRing.
     */
    private String convertSetType() {
        String ret = null;
        switch (mBliType) {
            case SelectRingActivity.SETTYPE_RINGRING:
                ret = "0";
                break;
            case SelectRingActivity.SETTYPE_SMS:
                ret = "2";
                break;
            case SelectRingActivity.SETTYPE_ALARM:
                ret = "1";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Applies a local file directly, without a download. A missing file only toasts. On success an
     * analytics event is recorded, the success toast is shown unless a named contact is the
     * target, and onSetOK returns the path and finishes. On failure the type's failure text is
     * toasted. A null path does nothing.
     */
    private void doSetLocalRing(AudioInfo info) {
        String path = info.mPath;
        if (path != null) {
            File f = new File(path);
            if(!f.exists()){
                toast("设置失败：文件已被删除!");
            }else{
                boolean retVal = false;
                int succRstId = 0;
                int failRstId = 0;
                // The title given to the system setters is derived from the path by FileNameUtil,
                // not from info.mName, while onSetOK returns info.mName.
                String audioTitle = FileNameUtil.parseFileName(path);
                switch (mBliType) {
                    case SelectRingActivity.SETTYPE_RINGRING: // 设置来电铃声
                        // Without a contact the default ringtone is set. With a contact, that
                        // contact's ring is set and the cached contact list is updated.
                        if(mContactInfo == null){
                            retVal = RingtoneManagerEnhanced.setRingtone(mContext, path, audioTitle);
                            succRstId = R.string.set_ringring_success;
                            failRstId = R.string.set_ringring_failed;
                        }else{
                            retVal = RingtoneManagerEnhanced.setSpecifyRing(mContext,
                                    path, audioTitle,mContactInfo.getId());
                            succRstId = R.string.set_special_ringring_success;
                            failRstId = R.string.set_ringring_failed;
                            updateContactList(path, audioTitle);
                        }
                        if(retVal){
                            analyseSetEvent(info,"104");
                        }
                        break;
                    case SelectRingActivity.SETTYPE_ALARM: // 设置闹铃
                        retVal = RingtoneManagerEnhanced.setAlarm(mContext, path, audioTitle);
                        succRstId = R.string.set_alarm_success;
                        failRstId = R.string.set_alarm_failed;
                        if(retVal){
                            analyseSetEvent(info,"105");
                        }
                        break;
                    case SelectRingActivity.SETTYPE_SMS: // 设置短信铃声
                        retVal = RingtoneManagerEnhanced.setSmsAudio(mContext, path, audioTitle);
                        succRstId = R.string.set_sms_success;
                        failRstId = R.string.set_sms_failed;
                        if(retVal){
                            analyseSetEvent(info,"106");
                        }
                        break;
                    default:
                        break;
                }
                if (retVal) {
                	// The success toast is skipped when a named contact is the target, matching
                	// the download path.
                	if(mContactInfo == null || StringUtil.isEmptyOrWhiteBlack(mContactInfo.mName)){
                		Toast.makeText(MyApplication.getInstance(), succRstId, Toast.LENGTH_LONG).show();
                	}
                	// 设置成功
                    onSetOK(f.getAbsolutePath(), info.mName);
                } else {
                    toast(failRstId);
                    IFlytekLog.e("toast", "SelectRingViewEntity::11");
                   
                }
            }
        }
    }

    /**
     * 根据播放项生成缓存文件名
     */
    @Override
    protected String formatAudioCacheFileName(Object object) {
    	// Checks the helper's fields in the order audio, dym, ring item. A local file uses its own
    	// path as cache name, and server items get a name built by the inherited formatters.
    	// Anything else yields null.
    	if(object instanceof PlayItemHelper){
    		if(((PlayItemHelper)object).mAudioInfo != null){
    			return ((PlayItemHelper)object).mAudioInfo.mPath;
    		}else if(((PlayItemHelper)object).mDymInfo != null){
    			return formatPlayCacheFileByDym(((PlayItemHelper)object).mDymInfo);
    		}else if(((PlayItemHelper)object).mRingResItem != null){
    			return formatPlayCacheFileByRingItem(((PlayItemHelper)object).mRingResItem);
    		}
    	}
		return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object object, String audioCacheFileName) {
    	// Casts without a check, so the object must be a PlayItemHelper. Type 6 and the default
    	// branch, which covers 3, play a local file by path; 0 builds from a ring item; 1, 2 and 4
    	// build from a dym entry. mPlayType changes only when an item is made, and null comes back
    	// otherwise.
    	PlayableItem item = null;
    	PlayItemHelper helper = (PlayItemHelper)object;
    	switch(helper.mResType){
    	case 6:
    		AudioInfo info = helper.mAudioInfo;
    		if (info != null && info.mPath!= null) {
    			item = new LocalMusicItem(info.mPath);
    			mPlayType = helper.mResType;
    		}
			break;
    	case 0:
    		 QueryRingResListResult.RingResItem ringResItem = helper.mRingResItem;
    		if (ringResItem != null) {
    			item = createPlayableItemByRingItem(ringResItem, audioCacheFileName);
    			mPlayType = helper.mResType;
    		}
    		break;
    	case 1:
    	case 2:
    	case 4:
    		FriendsDymInfo info2 = helper.mDymInfo;
    		if (info2 != null) {
    			item = createPlayableItemByDym(info2, audioCacheFileName);
    			mPlayType = helper.mResType;
    		}
    		break;
    	default:
    		AudioInfo info3 = helper.mAudioInfo;
    		if (info3 != null && info3.mPath!= null) {
    			item = new LocalMusicItem(info3.mPath);
    			mPlayType = helper.mResType;
    		}
    		break;
    	}
    	return item;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playableItem, PlayableItem curPlayItem, int curPlayType, int index) {
    	// Needs the same item object, the same row index and the page now shown. For local types 3
    	// and 6 the page is checked against mPlayType; for the others it is checked against the
    	// passed curPlayType. With nothing playing the answer is false.
    	if (curPlayItem == null) {
    		return false;
    	}
    	if(mPlayType == 3 || mPlayType == 6){
    		if(playableItem == curPlayItem && index == mCurPlayIndex && isCurIndex(mPlayType))
    			return true;
    		else
    			return false;
    	}else{
    		if(isCurIndex(curPlayType) && playableItem == curPlayItem && index == mCurPlayIndex)
    			return true;
    		else
    			return false;
    	}
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        startPlayStartStatues();
    }

    /**
     * Gives mCurPlayIndex to the adapter that matches mPlayType and -1 to the others, so only one
     * row across all lists shows as playing. For an unknown type every adapter is cleared. In
     * color-ring mode mColorringAdapter takes the place of mLocalAdapter in the type 1, 4 and
     * default branches.
     */
    private void startPlayStartStatues() {
    	switch(mPlayType){
    	case 6:
            if (mRecommendAdapter != null) {
                mRecommendAdapter.setPlayIndex(-1);
            }
            if (mLikeAdapter != null) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (mLocalAdapter != null) {
                mLocalAdapter.setPlayIndex(-1);
            }
            if (mLocalDownloadAdapter != null) {
                mLocalDownloadAdapter.setPlayIndex(mCurPlayIndex);
            }
    		break;
    	case 3:
            if (mRecommendAdapter != null) {
                mRecommendAdapter.setPlayIndex(-1);
            }
            if (mLikeAdapter != null) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (mLocalAdapter != null) {
                mLocalAdapter.setPlayIndex(mCurPlayIndex);
            }
            if (mLocalDownloadAdapter != null) {
                mLocalDownloadAdapter.setPlayIndex(-1);
            }
    		break;
    	case 0:
    		if (mMakeAdapter != null) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (mRecommendAdapter != null) {
                mRecommendAdapter.setPlayIndex(mCurPlayIndex);
            }
            if (mLikeAdapter != null) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (mLocalAdapter != null) {
                mLocalAdapter.setPlayIndex(-1);
            }
            if (mLocalDownloadAdapter != null) {
                mLocalDownloadAdapter.setPlayIndex(-1);
            }
    		break;
    	case 1:
    		if (mMakeAdapter != null) {
                mMakeAdapter.setPlayIndex(mCurPlayIndex);
            }
            if (mRecommendAdapter != null) {
                mRecommendAdapter.setPlayIndex(-1);
            }
            if (mLikeAdapter != null) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
                if (mLocalAdapter != null) {
                	mLocalAdapter.setPlayIndex(-1);
                }
            } else {
                if (mColorringAdapter != null) {
                    mColorringAdapter.setPlayIndex(-1);
                }
            }
    		break;
    	case 2:
    		if (mMakeAdapter != null) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (mRecommendAdapter != null) {
                mRecommendAdapter.setPlayIndex(-1);
            }
            if (mLikeAdapter != null) {
                mLikeAdapter.setPlayIndex(mCurPlayIndex);
            }
            if (mLocalAdapter != null) {
            	mLocalAdapter.setPlayIndex(-1);
            }
            if (mLocalDownloadAdapter != null) {
                mLocalDownloadAdapter.setPlayIndex(-1);
            }
    		break;
    	case 4:
    		if (mMakeAdapter != null) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (mRecommendAdapter != null) {
                mRecommendAdapter.setPlayIndex(-1);
            }
            if (mLikeAdapter != null) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
                if (mLocalAdapter != null) {
                	mLocalAdapter.setPlayIndex(mCurPlayIndex);
                }
            } else {
                if (mColorringAdapter != null) {
                    mColorringAdapter.setPlayIndex(mCurPlayIndex);
                }
            }
    		break;
		default:
			 if (mMakeAdapter != null) {
		            mMakeAdapter.setPlayIndex(-1);
		        }
		        if (mRecommendAdapter != null) {
		            mRecommendAdapter.setPlayIndex(-1);
		        }
		        if (mLikeAdapter != null) {
		            mLikeAdapter.setPlayIndex(-1);
		        }
		        if (mLocalDownloadAdapter != null) {
		            mLocalDownloadAdapter.setPlayIndex(-1);
		        }
		        if(mBliType != SelectRingActivity.SETTYPE_COLORRING) {
		            if (mLocalAdapter != null) {
		                mLocalAdapter.setPlayIndex(-1);
		            }
		        } else {
		            if (mColorringAdapter != null) {
		                mColorringAdapter.setPlayIndex(-1);
		            }
		        }
			break;
    	}
    }
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        // Clears the play type and every adapter's play row, so no list keeps showing a playing
        // row after playback ends.
        mPlayType = -1;
        if (mMakeAdapter != null) {
            mMakeAdapter.setPlayIndex(-1);
        }
        if (mRecommendAdapter != null) {
            mRecommendAdapter.setPlayIndex(-1);
        }
        if (mLikeAdapter != null) {
            mLikeAdapter.setPlayIndex(-1);
        }
        if (mLocalAdapter != null) {
            mLocalAdapter.setPlayIndex(-1);
        }
        if (mLocalDownloadAdapter != null) {
            mLocalDownloadAdapter.setPlayIndex(-1);
        }
        if(mBliType != SelectRingActivity.SETTYPE_COLORRING) {
            if (mLocalAdapter != null) {
                mLocalAdapter.setPlayIndex(-1);
            }
        } else {
            if (mColorringAdapter != null) {
                mColorringAdapter.setPlayIndex(-1);
            }
        }
        
    }

    @Override
    protected void onPlayerError(String err) {
    	// For local files (type 3) only a toast is shown; the base error handling and the state
    	// reset are skipped, so the row's play state stays as it was. Every other type resets like
    	// onPlayerStopped.
    	if(mPlayType == 3){
    		toast("歌曲无法播放，格式不支持或者文件不存在");
    	}else{
    		 super.onPlayerError(err);
    	     mPlayType = -1;
    	     if (mMakeAdapter != null) {
    	         mMakeAdapter.setPlayIndex(-1);
    	     }
    	     if (mRecommendAdapter != null) {
    	         mRecommendAdapter.setPlayIndex(-1);
    	     }
    	     if (mLikeAdapter != null) {
    	         mLikeAdapter.setPlayIndex(-1);
    	     }
    	     if (mLocalAdapter != null) {
    	         mLocalAdapter.setPlayIndex(-1);
    	     }
    	     if (mLocalDownloadAdapter != null) {
    	         mLocalDownloadAdapter.setPlayIndex(-1);
    	     }
    	     if(mBliType != SelectRingActivity.SETTYPE_COLORRING) {
    	         if (mLocalAdapter != null) {
    	             mLocalAdapter.setPlayIndex(-1);
    	         }
    	     } else {
    	         if (mColorringAdapter != null) {
    	             mColorringAdapter.setPlayIndex(-1);
    	         }
    	     }
    	}
    }
    
	/**
	 * No-op here; the lists in this class load through requestMake, requestLike, requestDownload
	 * and requestColorring.
	 */
	protected void refreshDymList() {
	}

	protected boolean requestMoreDym() {
		return false;
	}

    /** 铃声 设置铃声    彩铃	设置彩铃     来电、短信、闹铃 设置本机铃声组件
     */
    @Override
    public CharSequence getTitle() {
        // Call ring shows a different title when a contact is the target. A type not listed
        // returns null.
        CharSequence title = null;
        switch (mBliType) {
            case SelectRingActivity.SETTYPE_RINGRING:
            	if(mContactInfo == null){
            		title = "设置"+ mContext.getString(R.string.mine_tab_phone_ring);
            	}else{
            		title = "请选择铃声";
            	}
                break;
            case SelectRingActivity.SETTYPE_COLORRING:
                title = "设置彩铃";
                break;
            case SelectRingActivity.SETTYPE_SMS:
                title = "设置"+ mContext.getString(R.string.mine_tab_sms_ring);
                break;
            case SelectRingActivity.SETTYPE_ALARM:
                title = "设置"+ mContext.getString(R.string.mine_tab_alarm_ring);
                break;
        }
        return title;
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> list) {
        // Sorting runs on the scan's thread. The UI part stops playback before the list is
        // swapped, stores the list with CacheHelper so a later doScan can reuse it, and builds a
        // new local adapter on the new list. An empty or null result only toasts and keeps the old
        // adapter.
        if (list != null && list.size() > 0) {
            Collections.sort(list);
        }
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                mAudioInfos = list;
                dismissWaitDialog();
                if (mAudioInfos == null || mAudioInfos.isEmpty()) {
                    toast("没有扫描到音乐");
                } else {
                    stopPlayerForce();
                    AudioInfoData data = new AudioInfoData();
                    data.setList(list);
                    CacheHelper.addLocalAudioInfo(data, false);
                    mLocalAdapter = new SelectMusicAdapter(mContext, mAudioInfos, 
                            SelectRingViewEntity.this, 
                            3,
                            mBliType, mLocalListView);
                    mLocalListView.setAdapter(mLocalAdapter);
                }
            }
        });
    }

    @Override
    public void onPlayItem(int position, int curResType) {
        // Every adapter's play row is cleared first, then the tapped one is handled. position
        // indexes the list behind the tapped adapter, so that list must be non-null. Example:
        // tapping row 2 of the liked list wraps that entry with type 2, playOrStop starts or stops
        // it, mPlayType becomes 2, and startPlayStartStatues marks row mCurPlayIndex in
        // mLikeAdapter.
        if (mMakeAdapter != null) {
            mMakeAdapter.setPlayIndex(-1);
        }
        if (mRecommendAdapter != null) {
            mRecommendAdapter.setPlayIndex(-1);
        }
        if (mLikeAdapter != null) {
            mLikeAdapter.setPlayIndex(-1);
        }
        if (mLocalAdapter != null) {
            mLocalAdapter.setPlayIndex(-1);
        }
        if (mColorringAdapter != null) {
        	mColorringAdapter.setPlayIndex(-1);
        }
        if (mLocalDownloadAdapter != null) {
            mLocalDownloadAdapter.setPlayIndex(-1);
        }
        switch(curResType){
        	case 0:
	        	QueryRingResListResult.RingResItem info0 = mRecommendResult.getRingResList().get(position);
	        	PlayItemHelper helper0 = new PlayItemHelper(null, null, info0, 0);
	            playOrStop(helper0, 0, position);
	            mPlayType = 0;
	        	break;
        	case 1:
        		FriendsDymInfo info1 = mMakeResult.getDymList().get(position);
	        	PlayItemHelper helper1 = new PlayItemHelper(null, info1, null, 1);
	            playOrStop(helper1, 1, position);
	            mPlayType = 1;
	            break;
        	case 2:
        		FriendsDymInfo info2 = mLikeResult.getDymList().get(position);
	        	PlayItemHelper helper2 = new PlayItemHelper(null, info2, null, 2);
	            playOrStop(helper2, 2, position);
	            mPlayType = 2;
	        	break;
        	case 3:
        		// Local files are checked for existence before playing. A missing file only
        		// toasts, and mPlayType keeps its old value.
        		AudioInfo item = mAudioInfos.get(position);
                File f = new File(item.mPath);
                if(f.exists()){
                	PlayItemHelper helper3 = new PlayItemHelper(item, null, null, 3);
                	playOrStop(helper3, 3, position);
                	mPlayType = 3;
                }else{
                	toast("歌曲无法播放，格式不支持或者文件不存在");
                }
        		break;
        	case 4:
        		FriendsDymInfo info4 = mColorringResult.getDymList().get(position);
        		PlayItemHelper helper4 = new PlayItemHelper(null, info4, null, 4);
	            playOrStop(helper4, 4, position);
	            mPlayType = 4;
	            break;
        	case 6:
        		AudioInfo item6 = mDownloadRingInfos.get(position);
        		File f6 = new File(item6.mPath);
                if(f6.exists()){
                	PlayItemHelper helper6 = new PlayItemHelper(item6, null, null, 6);
    	            playOrStop(helper6, 6, position);
    	            mPlayType = 6;
                }else{
                	toast("歌曲无法播放，格式不支持或者文件不存在");
                }
        		break;
        }
        startPlayStartStatues();
    }
    
    @Override
    protected void onSetColorRingComplte(SaveWorkResult result) {
    	// Records analytics only for a successful reply. A recommend row (mSetColoRingInfo) takes
    	// precedence over a dym entry. For made works a non-normal entry always counts as cool
    	// ring; for other types an entry that is neither normal nor cool ring records nothing.
    	super.onSetColorRingComplte(result);
    	if(result != null && result.requestSuccess()){
    		if(mSetColoRingInfo != null){//推荐彩铃 
    			if(mSetColoRingInfo.isCoolRingRes()){//彩铃秀(曲库)
    				analyseSetEvent(mSetColoRingInfo, "102");
    			}else if(mSetColoRingInfo.isNormalCR()){//普通彩铃
    				analyseSetEvent(mSetColoRingInfo, "108");
    			}
    		}else if(mSetColorRingDym != null){//其他彩铃
    			if(mCurResType == 1){
    				if(mSetColorRingDym.isNormalCR()){//普通彩铃
    					analyseSetEvent(mCurResType, mSetColorRingDym, "108");
    				}else{
    					analyseSetEvent(mCurResType, mSetColorRingDym, "102");
    				}
    			}else{
    				if(mSetColorRingDym.isNormalCR()){//普通彩铃
    					analyseSetEvent(mCurResType, mSetColorRingDym, "108");
    				}else if(mSetColorRingDym.isCoolRingRes()){//彩铃秀(曲库)
    					analyseSetEvent(mCurResType, mSetColorRingDym, "102");
    				}
    			}
    		}
    	}
    }

    @Override
    protected void onClickSetOkBtn() {
        // After the base class handles the OK button, the hosting activity is finished.
        super.onClickSetOkBtn();
        mActivity.finish();
    }

    @Override
    public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int openType) {
        mActivity.finish();
    }

    @Override
    public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int openType) {
        mActivity.finish();
    }

    @Override
    public void onClickItem(int pos, int type) {
        onPlayItem(pos, type);
    }
    // -------------------------------------------------------
    private static class PlayItemHelper {
        /**
         * onPlayItem fills exactly one of these three, the one matching mResType;
         * createPlayableItem and formatAudioCacheFileName read whichever is set.
         */
        AudioInfo mAudioInfo;
        FriendsDymInfo mDymInfo;
        RingResItem mRingResItem;
        int mResType;

        public PlayItemHelper(AudioInfo info, FriendsDymInfo dymInfo, RingResItem ringResItem, int resType) {
            mAudioInfo = info;
            mDymInfo = dymInfo;
            mResType = resType;
            mRingResItem = ringResItem;
        }
    }
    
	@Override
	public void onSetItem(int position, int curResType) {
		// Records the res type for later analytics, then handles the tapped row of that list.
		// Server rows outside color-ring mode mark their row as downloading and go through the
		// inherited setLocalRing with convertSetType's code. In color-ring mode they go to
		// setColorRing, or to setDiyWorkColorRing for made works. Local rows are applied directly
		// by doSetLocalRing.
		mCurResType = curResType;
		if (curResType == 1) {
			mDownLoadingAdapter = mMakeAdapter;
			FriendsDymInfo info = mMakeResult.getDymList().get(position);
			String opt = null;
			if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
				if (mDownLoadingAdapter != null) {
					// The row is marked before setLocalRing runs, so the download callbacks
					// already have a row to draw progress and state on.
					mDownLoadingAdapter.setDownLoadingIndex(position);
				}
				setLocalRing(convertSetType(), info);
				// The opt code follows mBliType only and is the same for every list, except in
				// color-ring mode where the row's kind picks it. In color-ring mode local rows get
				// no setter and pass a null opt.
				if(mBliType == SelectRingActivity.SETTYPE_RINGRING){//来电秀
					opt = "112";
				} else 	if(mBliType == SelectRingActivity.SETTYPE_ALARM){//闹铃
					opt = "113";
				} else 	if (mBliType == SelectRingActivity.SETTYPE_SMS) {//短信
					opt = "114";
				}
			} else {
				setDiyWorkColorRing(info);
				if(info.isNormalCR()){
					opt = "115";
				}else {
					opt = "111";
				}
			}
			analyseSetEvent(curResType, info, opt);
		} else if (curResType == 0) {
			mDownLoadingAdapter = mRecommendAdapter;
			RingResItem info = mRecommendResult.getRingResList().get(position);
			String opt = null;
			if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
				if (mDownLoadingAdapter != null) {
					mDownLoadingAdapter.setDownLoadingIndex(position);
				}
				setLocalRing(convertSetType(), info);
				if(mBliType == SelectRingActivity.SETTYPE_RINGRING){//来电秀
					opt = "112";
				} else 	if(mBliType == SelectRingActivity.SETTYPE_ALARM){//闹铃
					opt = "113";
				} else 	if (mBliType == SelectRingActivity.SETTYPE_SMS) {//短信
					opt = "114";
				}
			} else {
				setColorRing(info, info.isUnCheck());
				if (info.isCoolRingRes()) {
					opt = "111";
				} else if (info.isNormalCR()) {
					opt = "115";
				}
			}
			analyseSetEvent(info, opt);
		} else if (curResType == 2) {
			mDownLoadingAdapter = mLikeAdapter;
			FriendsDymInfo info = mLikeResult.getDymList().get(position);
			String opt = null;
			if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
				if (mDownLoadingAdapter != null) {
					mDownLoadingAdapter.setDownLoadingIndex(position);
				}
				setLocalRing(convertSetType(), info);
				if (mBliType == SelectRingActivity.SETTYPE_RINGRING) {//来电秀
					opt = "112";
				} else if (mBliType == SelectRingActivity.SETTYPE_ALARM) {//闹铃
					opt = "113";
				} else if (mBliType == SelectRingActivity.SETTYPE_SMS) {//短信
					opt = "114";
				}
			} else {
				setColorRing(info, info.isUnCheck());
				if (info.isCoolRingRes()) {
					opt = "111";
				} else if (info.isNormalCR()) {
					opt = "115";
				}
			}
			analyseSetEvent(curResType, info, opt);
		} else if (curResType == 4) {
			mDownLoadingAdapter = mColorringAdapter;
			FriendsDymInfo info = mColorringResult.getDymList().get(position);
			String opt = null;
			if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
				if (mDownLoadingAdapter != null) {
					mDownLoadingAdapter.setDownLoadingIndex(position);
				}
				setLocalRing(convertSetType(), info);
				if (mBliType == SelectRingActivity.SETTYPE_RINGRING) {//来电秀
					opt = "112";
				} else if (mBliType == SelectRingActivity.SETTYPE_ALARM) {//闹铃
					opt = "113";
				} else if (mBliType == SelectRingActivity.SETTYPE_SMS) {//短信
					opt = "114";
				}
			} else {
				setColorRing(info, info.isUnCheck());
				if (info.isCoolRingRes()) {
					opt = "111";
				} else if (info.isNormalCR()) {
					opt = "115";
				}
			}
			analyseSetEvent(curResType, info, opt);
		} else if (curResType == 6) {
			// No download adapter for local rows, since no download runs; the download callbacks
			// then do nothing.
			mDownLoadingAdapter = null;
			AudioInfo info = mDownloadRingInfos.get(position);
			String opt = null;
			if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
				doSetLocalRing(info);
				if (mLocalDownloadAdapter != null) {
					mLocalDownloadAdapter.setSelection(position);
				}
				if (mBliType == SelectRingActivity.SETTYPE_RINGRING) {//来电秀
					opt = "112";
				} else if (mBliType == SelectRingActivity.SETTYPE_ALARM) {//闹铃
					opt = "113";
				} else if (mBliType == SelectRingActivity.SETTYPE_SMS) {//短信
					opt = "114";
				}
			}
			analyseSetEvent(info, opt);
		} else if (curResType == 3) {
			mDownLoadingAdapter = null;
			AudioInfo info = mAudioInfos.get(position);
			String opt = null;
			if (mBliType != SelectRingActivity.SETTYPE_COLORRING) {
				doSetLocalRing(info);
				if (mLocalAdapter != null) {
					mLocalAdapter.setSelection(position);
				}
				if (mBliType == SelectRingActivity.SETTYPE_RINGRING) {//来电秀
					opt = "112";
				} else if (mBliType == SelectRingActivity.SETTYPE_ALARM) {//闹铃
					opt = "113";
				} else if (mBliType == SelectRingActivity.SETTYPE_SMS) {//短信
					opt = "114";
				}
			}
			analyseSetEvent(info, opt);
		}
	}

	@Override
	public void onClickDownloadCtl(int position, int curResType) {
		// Toggles the download: state 1 becomes 2 and stops the transfer; any other state becomes
		// 1 and starts a new one through startDownload. mDownLoadingAdapter must be non-null here.
		int state = mDownLoadingAdapter.getDownloadState();
		if (state == 1) {
			mDownLoadingAdapter
					.setDownloadState(2);
			stopDownload();
		} else {
			mDownLoadingAdapter
					.setDownloadState(1);
			startDownload();
		}
	}
	
	/**
	 * Stops and drops the current transfer. A later startDownload builds a fresh WebMusicDownload
	 * rather than resuming this one.
	 */
	private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.stopDownload();
            mWebDownload = null;
        }
    }
	
	/**
	 * Returns the set file's path and title to the calling activity under SETTING_RING_PATH and
	 * SETTING_RING_NAME, then finishes the screen.
	 */
	private void onSetOK(String path, String title) {
		// 返回来电页,设置结果
		Intent data = new Intent();
		data.putExtra(SETTING_RING_PATH, path);
		data.putExtra(SETTING_RING_NAME, title);
		mActivity.setResult(Activity.RESULT_OK, data);
		mActivity.finish();
	}
	
	@Override
    protected void createDownloadHelper(boolean showTip) {
        super.createDownloadHelper(showTip);
    }
	
	private WebMusicDownload mWebDownload;
    private WebMusicItem mMusicItem;
	@Override
    public void onDownloadRingring(final String rDownloadUrl) {
    	// Runs on the UI thread. A blank URL only toasts, and the download starts only when
    	// external storage is available. startDownload does not use this URL; it derives its own
    	// from mSetLocalInfo or mSetLocalRing.
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			if (rDownloadUrl == null || "".equals(rDownloadUrl.trim())) {
    				toast("设置失败，请稍后再试");
    				return;
    			}
                if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
                	  startDownload();
                }
    		}
    	});
    }
	
	private void startDownload(){//开始下载铃声
		// Takes the URL and the title from the inherited mSetLocalInfo, falling back to
		// mSetLocalRing, and saves into the ring base folder. A blank URL starts nothing.
		// mMusicItem is kept because onDownloadCompleted rebuilds the saved file's path from its
		// file name.
		String downloadUrl = null;
		if (mSetLocalInfo != null) {
			downloadUrl = getDownloadUrl(mSetLocalInfo);
		} else if (mSetLocalRing != null) {
			downloadUrl = getDownloadUrl(mSetLocalRing);
		}
		
		if (!StringUtil.isEmptyOrWhiteBlack(downloadUrl)) {
            String fileName = "";
            if (mSetLocalInfo != null) {
            	fileName = getRingTitle(mSetLocalInfo, downloadUrl);
            } else if (mSetLocalRing != null){
            	fileName = getRingTitle(mSetLocalRing, downloadUrl);
            }
            
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(downloadUrl);
            mMusicItem.setFileName(fileName);
            mWebDownload = new WebMusicDownload(mMusicItem, mContext, 
            		FolderMgr.getInstance().getRingringBaseDir(), true);
            mWebDownload.setDownloadInfoListener(this);
            mWebDownload.startAsync();
        }
	}
	
	private void updateContactList(String ringPath,String ringName) {
		// Updates every cached contact whose id matches the target's, compared without case, and
		// skips contacts without an id. The whole list is then saved back. It does nothing without
		// a target id or a cached list.
		if(mContactInfo==null || mContactInfo.getId()==null) {
			return;
		}
		ArrayList<ContactInfo> contactList = (ArrayList<ContactInfo>)ContactListCache
				.getInstance().getContactList();
		if (contactList != null) {
			for (int i = 0; i < contactList.size(); i++) {
				ContactInfo contactInfo = contactList.get(i);
				if (contactInfo.getId() == null) {
					continue;
				}
				if (contactInfo.getId().equalsIgnoreCase(mContactInfo.getId())) {
					contactInfo.mRingName = ringName;
					contactInfo.mRingPath = ringPath;
				}
			}
			ContactListCache.getInstance().save(contactList);
		}
	}

    /**
     * 当前显示页
     */
    private boolean isCurIndex(int type) {
        // True when the given res type belongs to the page now shown, as mapped by getCurIndex.
        return type == getCurIndex();
    }

    private int getCurIndex() {
        // Maps page 0 to res type 0, page 1 to 6 and page 2 to 3. Any other page gives -1, which
        // matches no res type.
        int curIndex = -1;
        switch (mSelPageIndex) {
            case 0:
                curIndex = 0;
                break;
            case 1:
                curIndex = 6;
                break;
            case 2:
                curIndex = 3;
                break;
            default: 
                break;
        }
        return curIndex;
    }
    
    @Override
    public void onDestroy() {
    	// Stops playback so audio from this screen does not go on after it is destroyed.
    	super.onDestroy();
    	PlayerService player = getPlayer();
    	if(player != null)
    		player.stop();
    }
    
    @Override
    public void onOrderRingtoneSuccess(final BaseResult result, final int type) {
     	// Runs on the UI thread and branches on the order type. A DIY ring flags a new color ring,
     	// sets RESULT_OK and shows a dialog whose OK goes through onClickSetOkBtn, which finishes
     	// the screen, and records event "102". An operator ring flags a new color ring, toasts,
     	// finishes and records "108". The third type toasts and finishes without an event. The DIY
     	// branch casts the reply to ShareResult.
     	mActivity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			if(type == RingtoneBussness.COLORRING_TYPE_DIYRING){//个性彩铃
    				MyApplication.getInstance().setHasNewColorRing(true);
    				mActivity.setResult(Activity.RESULT_OK);
     				SetColoringOkDialog dialog = new SetColoringOkDialog(mActivity, 
    						result.getReturnDesc(),
    						((ShareResult)result).mEffecttimetips,
    						((ShareResult)result).mEffecttime);
    				dialog.setOnClickListener(new SetColoringOkDialog.OnDialogClickListener() {
						
						@Override
						public void onClickOk() {
		    				onClickSetOkBtn();
						}
					});
			        dialog.show();
    				//记录设置个性彩铃的事件
			        if(mSetColoRingInfo != null){//推荐彩铃 
						analyseSetEvent(mSetColoRingInfo, "102");
					}else if(mSetColorRingDym != null){//其他彩铃
						analyseSetEvent(mCurResType, mSetColorRingDym, "102");
					}
    			}else if(type == RingtoneBussness.COLORRING_TYPE_OPTRING){//运营彩铃提示成功
    				MyApplication.getInstance().setHasNewColorRing(true);
    				toast(result.getReturnDesc());
    				mActivity.setResult(Activity.RESULT_OK);
    				mActivity.finish();
    				
    				if(mSetColoRingInfo != null){//推荐彩铃 
						analyseSetEvent(mSetColoRingInfo, "108");
					}else if(mSetColorRingDym != null){//其他彩铃
						analyseSetEvent(mCurResType, mSetColorRingDym, "108");
					}
    			}else if(type == RingtoneBussness.COLORRING_TYPE_MIGURING){//咪咕彩铃
    				toast(result.getReturnDesc());
    				mActivity.setResult(Activity.RESULT_OK);
    				mActivity.finish();
    			}
    		}
    	});
     }
    
    @Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 滑动切换页
	@Override
	public void onPageSelected(int arg0) {
		// Page 0 shows the held recommend rows or requests them. If a download belongs to another
		// list, it is stopped and its row cleared.
		if (arg0 == 0) {//推荐
			if(mRecommendResult != null && !mRecommendResult.isEmpty()){
				showDownload();
			}else{
				requestDownload(true, true);
			}
			if(mDownLoadingAdapter != null && mDownLoadingAdapter != mRecommendAdapter){
				stopDownload();
                mDownLoadingAdapter.setDownLoadingIndex(-1);
			}
		} else if (arg0 == 1) {//本地下载
			if(mDownloadRingInfos == null || mDownloadRingInfos.isEmpty()) {
	            // Scans are posted as delayed SCAN_ messages, handled in handleOtherUIMessage, so
	            // they start 100 ms after the page switch rather than inside this callback.
	            mUIHandler.sendEmptyMessageDelayed(SCAN_DOWNLOAD_RING, 100);
	        }
			showLocalDown();
		} else if (arg0 == 2) {
			// In color-ring mode page 2 would be the color-ring list, shown from held rows or
			// requested; otherwise it is local audio, scanned when empty.
			if(mBliType != SelectRingActivity.SETTYPE_COLORRING){
				if(mAudioInfos == null || mAudioInfos.isEmpty()) {
		            mUIHandler.sendEmptyMessageDelayed(SCAN_LOCAL_RING, 100);
		        }
				showLocal();
			}else{
				if(mColorringResult != null && !mColorringResult.isEmpty()){
					showColorring();
				}else{
					requestColorring(true, true);
				}
			}
			// Leaving for page 2 stops a running download unless it belongs to the color-ring
			// list; the row's downloading mark is left as it was.
			if(mDownLoadingAdapter != mColorringAdapter){
				stopDownload();
			}
		}
		// Runs after the show methods, whose own setTabState calls may use other indexes, so the
		// final tab highlight always matches the page index.
		setTabState(arg0);
		mSelPageIndex = arg0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	// ---------------------------------------------------------------
	protected final void initLoadingLayout3(ListView listView, AutoLoadCallback callback) {
        // Adds a hidden progress footer to the list and hands its scroll events to
        // AutoLoadListener, which drives the callback. addLoadingLayout3 shows the footer and
        // removeLoadingLayout3 hides it.
        mGetMoreView3 = LayoutInflater.from(mContext).inflate(R.layout.getmore_progressbar, null);
        mGetMoreView3.setVisibility(View.GONE);
        listView.addFooterView(mGetMoreView3);
        listView.setOnScrollListener(new AutoLoadListener(callback));
    }
    
    protected final void addLoadingLayout3() {
        if(mGetMoreView3 != null) {
            mGetMoreView3.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Safe to call before initLoadingLayout3, since a missing footer is skipped; cancelLike relies
     * on this.
     */
    protected final void removeLoadingLayout3() {
        if(mGetMoreView3 != null) {
            mGetMoreView3.setVisibility(View.GONE);
        }
    }
    private View mGetMoreView3;
    
    // ---------------------------------------------------------------
 	protected final void initLoadingLayout4(ListView listView, AutoLoadCallback callback) {
    	// Same as initLoadingLayout3, for the footer that cancelColorring hides.
    	mGetMoreView4 = LayoutInflater.from(mContext).inflate(R.layout.getmore_progressbar, null);
    	mGetMoreView4.setVisibility(View.GONE);
    	listView.addFooterView(mGetMoreView4);
    	listView.setOnScrollListener(new AutoLoadListener(callback));
 	}
     
 	protected final void addLoadingLayout4() {
 		if(mGetMoreView4 != null) {
 			mGetMoreView4.setVisibility(View.VISIBLE);
 		}
 	}
     
 	protected final void removeLoadingLayout4() {
 		if(mGetMoreView4 != null) {
 			mGetMoreView4.setVisibility(View.GONE);
 		}
 	}
 	private View mGetMoreView4;

 	@Override
 	public void notifySetColorRingAdapter() {
 		// Redraws the made and liked lists. Recommend rows are filtered again first, since
 		// filterColorring3 refills the same list the adapter holds.
 		if(mMakeAdapter != null){
 			mMakeAdapter.notifyDataSetChanged();
 		}
 		if(mLikeAdapter != null){
 			mLikeAdapter.notifyDataSetChanged();
 		}
 		if(mRecommendAdapter != null && mRecommendResult != null && !mRecommendResult.isEmpty()){
 			filterColorring3(mRecommendResult);
 			mRecommendAdapter.notifyDataSetChanged();
 		}
 	}
 	
 	// 设置和清空空布局
 	private ViewStub mDownloadVS;
 	private View mDownloadEmptyView;
 	private ViewStub mMakeVS;
 	private View mMakeEmptyView;
 	private ViewStub mLikeVS;
 	private View mLikeEmptyView;
 	private void setEmptyViewVisibility(boolean visible,int index){
 		// Index 0 is recommend, 1 made works and 2 liked works. Showing a retry view also hides
 		// that page's empty layout and list; hiding it restores neither, so callers follow with a
 		// show method or a request.
 		if(visible){
 			switch(index){
 			case 0://下载
 				if (mDownloadEmptyView == null) {
 					// A ViewStub can be inflated only once, so the stub reference is dropped after
 					// inflating and the inflated view is reused. Its click goes to onClick, which
 					// resends the request.
 					mDownloadEmptyView = mDownloadVS.inflate();
 					mDownloadVS = null;
 					mDownloadEmptyView.setOnClickListener(this);
 				}
 				mDownloadEmptyView.setVisibility(View.VISIBLE);
 				mDownloadEmptylayout.setVisibility(View.GONE);
 				mDownloadListView.setVisibility(View.GONE);
 				break;
 			case 1://制作
 				if (mMakeEmptyView == null) {
 					mMakeEmptyView = mMakeVS.inflate();
 					mMakeVS = null;
 					mMakeEmptyView.setOnClickListener(this);
 				}
 				mMakeEmptyView.setVisibility(View.VISIBLE);
 				mMakeEmptyLayout.setVisibility(View.GONE);
 				mMakeListView.setVisibility(View.GONE);
 				break;
 			case 2://喜欢
 				if (mLikeEmptyView == null) {
 					mLikeEmptyView = mLikeVS.inflate();
 					mLikeVS = null;
 					mLikeEmptyView.setOnClickListener(this);
 				}
 				mLikeEmptyView.setVisibility(View.VISIBLE);
 				mLikeEmptylaout.setVisibility(View.GONE);
 				mLikeListView.setVisibility(View.GONE);
 				break;
 			}
 		}else{
 			switch(index){
 			case 0://下载
 				if (mDownloadEmptyView != null) {
 					mDownloadEmptyView.setVisibility(View.GONE);
 				}
 				break;
 			case 1://制作
 				if (mMakeEmptyView != null) {
 					mMakeEmptyView.setVisibility(View.GONE);
 				}
 				break;
 			case 2://喜欢
 				if (mLikeEmptyView != null) {
 					mLikeEmptyView.setVisibility(View.GONE);
 				}
 				break;
 			}
 		}
 	}
 	
 	//---------------------------------------------------------------
 	//设置事件统计
 	private void analyseSetEvent(int curResType,FriendsDymInfo info,String opt){
 		// Builds one analytics record: the work id and title, plus an object id and label picked
 		// by mBliType and res type. Only res types 1 and 2 have ids; any other leaves them null
 		// but still records. A null entry records nothing.
 		if (info != null) {
 			String oid = null, on = null, rid = null, rn = null;
            rid = info.mWorkId;
            rn = info.getTitle();
 			if(mBliType == SelectRingActivity.SETTYPE_COLORRING){
 				switch(curResType){
 				case 1:
 					oid = "12";//彩铃	制作
 					on = "彩铃-作品";
 					break;
 				case 2:
 					oid = "13";//彩铃	喜欢
 					on = "彩铃-收藏";
 					break;
 				}
 			}else if(mBliType == SelectRingActivity.SETTYPE_RINGRING){
 				switch(curResType){
 				case 1:
 					oid = "22";//来电秀	制作
 					on = "来电-作品";
 					break;
 				case 2:
 					oid = "23";//来电秀	喜欢
 					on = "来电-收藏";
 					break;
 				}
 			}else if(mBliType == SelectRingActivity.SETTYPE_SMS){
 				switch(curResType){
 				case 1:
 					oid = "32";//短信铃声	制作
 					on = "短信-作品";
 					break;
 				case 2:
 					oid = "33";//短信铃声	喜欢
 					on = "短信-收藏";
 					break;
 				}
 			}else if(mBliType == SelectRingActivity.SETTYPE_ALARM){
 				switch(curResType){
 				case 1:
 					oid = "42";//闹钟铃声	制作
 					on = "闹铃-作品";
 					break;
 				case 2:
 					oid = "43";//闹钟铃声	喜欢
 					on = "闹铃-收藏";
 					break;
 				}
 			}
 			AnalyseEventKuRingManager.getInstance().addCurRingEvt("1", oid, on, rid, rn, opt);
 		}
 	}
 	
 	//推荐铃声设置，设置统计
 	private void analyseSetEvent(RingResItem item,String opt){
 		// Recommend rows get one object id and label per mBliType; the row's id and title identify
 		// the ring.
 		if (item != null) {
 			String oid = null, on = null, rid = null, rn = null;
 			rid = item.getId();
 			rn = item.getTitle();
 			if(mBliType == SelectRingActivity.SETTYPE_COLORRING){
 				oid = "11";
 				on = "彩铃-推荐";
 			}else if(mBliType == SelectRingActivity.SETTYPE_RINGRING){
 				oid = "21";
 				on = "来电-推荐";
 			}else if(mBliType == SelectRingActivity.SETTYPE_SMS){
 				oid = "31";
 				on = "短信-推荐";
 			}else if(mBliType == SelectRingActivity.SETTYPE_ALARM){
 				oid = "41";
 				on = "闹铃-推荐";
 			}
 			AnalyseEventKuRingManager.getInstance().addCurRingEvt("1", oid, on, rid, rn, opt);
 		}
 	}
 	
 	//本地铃声设置，统计
 	private void analyseSetEvent(AudioInfo info,String opt){
 		// Local files carry no ring id, only their title, and color-ring mode has no id here.
 		if (info != null) {
 			String oid = null, on = null, rid = null, rn = null;
 			rid = null;
 			rn = info.getTitle();
 			if(mBliType == SelectRingActivity.SETTYPE_RINGRING){
 				oid = "24";
 				on = "来电-本地";
 			}else if(mBliType == SelectRingActivity.SETTYPE_SMS){
 				oid = "34";
 				on = "短信-本地";
 			}else if(mBliType == SelectRingActivity.SETTYPE_ALARM){
 				oid = "44";
 				on = "闹铃-本地";
 			}
 			AnalyseEventKuRingManager.getInstance().addCurRingEvt("1", oid, on, rid, rn, opt);
 		}
 	}
 	
 	@Override
    public void onPullDownToRefresh(
    		PullToRefreshBase<ListView> refreshView) {
    }
    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Asks the pulled list for its next page. If no request was sent (no login, nothing more,
    	// unknown type), a COMPLETE message is posted so the list's refresh indicator is closed by
    	// handleOtherUIMessage instead of spinning.
    	if(refreshView == mMakeListView){//我的制作
    		if(!requestMake(false, false)) {
                mUIHandler.sendEmptyMessage(MAKE_COMPLETE);
            } 
    	}else if(refreshView == mDownloadListView){//铃声推荐
    		if(!requestDownload(false, false)) {
                mUIHandler.sendEmptyMessage(REC_COMPLETE);
            } 
    	}else if(refreshView == mLikeListView){//我的收藏
    		if(!requestLike(false, false)) {
                mUIHandler.sendEmptyMessage(LIKE_COMPLETE);
            } 
    	}else if(refreshView == mColorringListView){//我的作品、收藏彩铃
    		if(!requestColorring(false, false)) {
                mUIHandler.sendEmptyMessage(CR_COMPLETE);
            } 
    	}
    }
    
    @Override
    protected void handleOtherUIMessage(Message msg) {
    	// After the base class, closes a list's pull-up indicator for the COMPLETE codes and
    	// starts the scans posted by onPageSelected.
    	super.handleOtherUIMessage(msg);
    	switch (msg.what) {
    		case MAKE_COMPLETE://制作列表
    			mMakeListView.onRefreshComplete();
    			break;
    		case LIKE_COMPLETE:
    			mLikeListView.onRefreshComplete();
    			break;
    		case REC_COMPLETE://铃声推荐
    			mDownloadListView.onRefreshComplete();
    			break;
    		case CR_COMPLETE://加载彩铃秀
    			mColorringListView.onRefreshComplete();
    			break;
    		case SCAN_LOCAL_RING://扫描本地铃声
    			doScan();
    			break;
    		case SCAN_DOWNLOAD_RING:
    			doScanDownload();
    			break;
    	}
    }
    
    @Override
	protected void onPhoneLoginSuccess(){
		super.onPhoneLoginSuccess();
		// Switches on the inherited mBLIType, comparing it with the same CMD_LOGIN_REQUEST_ codes
		// onClick passes to loginWithCaller, and resends that list's first page with a wait
		// dialog.
		switch (mBLIType) {
			case CMD_LOGIN_REQUEST_MAKEWORK:
				//我的制作
				requestMake(true, true);
				break;
			case CMD_LOGIN_REQUEST_LIKEWORK:
				//我的喜欢
				requestLike(true, true);
				break;
			case CMD_LOGIN_REQUEST_DOWNLOADWORK:
				//铃声下载
				requestDownload(true, true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onProgress(final WebMusicItem rMusicItem) {
		// Called during the transfer. The sizes are read here and posted as one snapshot, so the
		// UI thread draws a matched pair of values. Nothing is drawn without an adapter or an
		// activity.
		if(rMusicItem == null || mActivity == null)
			return;
		if(mDownLoadingAdapter != null) {
			int curSize = rMusicItem.getCurrentDownloadingSize();
			int total = rMusicItem.getFileLength();
			IFlytekLog.e("XXXXX", "进度："+curSize+"/"+total);
			mActivity.runOnUiThread(new ProgressRunnable(curSize, total));
		}
	}
	
	/**
	 * Carries the sizes read on the download thread. State 2 is set when the user stops the
	 * download, and no progress is drawn then. Uses mDownLoadingAdapter without a null check.
	 */
	private class ProgressRunnable implements Runnable{
		int curSize,total;
		public ProgressRunnable(int curSize,int total){
			this.curSize = curSize;
			this.total = total;
		}

		@Override
		public void run() {
			if(mDownLoadingAdapter.getDownloadState() == 2){
			} else {
				mDownLoadingAdapter.updateDownloadProgress(curSize,total);
			}
		}
	}
	
	@Override
	public void onDownloadStarted(WebMusicItem item) {
		// Resets the row's progress to 0/0 and sets state 1, the state onClickDownloadCtl reads as
		// running.
		mActivity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			if(mDownLoadingAdapter != null){
    				mDownLoadingAdapter.updateDownloadProgress(0,0);
    				mDownLoadingAdapter.setDownloadState(1);
    			}
    		}
    	});
	}

	@Override
	public void onProgressMax() {
	}
	
	@Override
	public void onDownloadCompleted() {
		// Nothing is applied without an adapter, a music item or an activity.
		if(mDownLoadingAdapter == null || mMusicItem == null || mActivity == null)
			return;
		mActivity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			// The row goes back to state 0 with no downloading row before the file is applied,
    			// so a failure below still leaves the list idle.
    			if(mDownLoadingAdapter != null){
    				mDownLoadingAdapter.setDownloadState(0);
    				mDownLoadingAdapter.setDownLoadingIndex(-1);
    			}
    			String ringringFileName = mMusicItem.getFileName();
    			String fullRingringFileName = FolderMgr.getInstance().getRingringBaseDir() + ringringFileName;
    			File destFile = new File(fullRingringFileName);
                boolean retVal = false;
                int succRstId = 0;
                int failRstId = 0;
    			if (destFile.exists()) {
    				// Strips the extension for the title: "song.mp3" gives "song", while ".mp3"
    				// keeps its name because lastIndex is 0.
    				int lastIndex = ringringFileName.lastIndexOf('.');
    				if (lastIndex > 0)
    					ringringFileName = ringringFileName.substring(0, lastIndex);
    				if(mBliType == SelectRingActivity.SETTYPE_ALARM){
    					retVal = RingtoneManagerEnhanced.setAlarm(mContext, destFile.getAbsolutePath(), ringringFileName);
                        succRstId = R.string.set_alarm_success;
                        failRstId = R.string.set_alarm_failed;
                        if(retVal){
                        	if(mSetLocalInfo != null){
                				analyseSetEvent(mCurResType, mSetLocalInfo, "105");
                			}else if(mSetLocalRing != null){
                				analyseSetEvent(mSetLocalRing, "105");
                			}
                        }
    				}else if(mBliType == SelectRingActivity.SETTYPE_SMS){
    					retVal = RingtoneManagerEnhanced.setSmsAudio(mContext, destFile.getAbsolutePath(), ringringFileName);
                        succRstId = R.string.set_sms_success;
                        failRstId = R.string.set_sms_failed;
                        if(retVal){
                        	if(mSetLocalInfo != null){
                				analyseSetEvent(mCurResType, mSetLocalInfo, "106");
                			}else if(mSetLocalRing != null){
                				analyseSetEvent(mSetLocalRing, "106");
                			}
                        }
    				}else{
    					// Call-ring setting goes to the contact when one with an id is the target,
    					// and updates its cached entry. Without one, the default ringtone is set
    					// and the cached contact list is cleared.
    					if(mContactInfo != null && mContactInfo.getId() != null){
    						retVal = RingtoneManagerEnhanced.setSpecifyRing(mContext, destFile.getAbsolutePath(), 
    								ringringFileName,mContactInfo.getId());
    						if(retVal){
                                updateContactList(destFile.getAbsolutePath(), ringringFileName);
                            }
    					} else {
                            retVal = RingtoneManagerEnhanced.setRingtone(mContext, destFile.getAbsolutePath(), ringringFileName);
                            if(retVal){
                                ContactListCache.getInstance().clearList();
                            }
                        }
                        succRstId = R.string.set_special_ringring_success;
                        failRstId = R.string.set_ringring_failed;
                        // With a named contact the result returns without a success toast, or the
                        // failure is toasted and the method returns early, skipping the shared
                        // toast below.
                        if(mContactInfo != null && !StringUtil.isEmptyOrWhiteBlack(mContactInfo.mName)){
                        	// 指定联系人设置，不提示直接返回
                        	if(retVal){
                        		onSetOK(destFile.getAbsolutePath(), ringringFileName);
                        		return;
                        	}
                        	toast(failRstId);
                        	IFlytekLog.e("toast", "SelectRingViewEntity::11");
                        	return;
                        }
                        if(retVal){
                        	if(mSetLocalInfo != null){
                        		analyseSetEvent(mCurResType, mSetLocalInfo, "104");
                        	}else if(mSetLocalRing != null){
                        		analyseSetEvent(mSetLocalRing, "104");
                        	}
                        }
    				}
                    // Success shows the type's message and returns the file to the caller, which
                    // finishes the screen; failure toasts and stays.
                    if (retVal) {
                    	Toast.makeText(MyApplication.getInstance(), succRstId, Toast.LENGTH_LONG).show();
                    	// 设置成功
                    	onSetOK(destFile.getAbsolutePath(), ringringFileName);
                    } else {
                        toast(failRstId, "SelectRingViewEntity::11");
                    }
    			} else {
    				IFlytekLog.e("devtrace", "不应该到这里，这是一个BUG");
    			}
    		}
    	});
	}

	@Override
	public void onError(final boolean isConnectionProblem) {
		// Resets the row to idle with no progress and no downloading row. The network toast
		// appears only when isConnectionProblem is false.
		if(mDownLoadingAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	    			if(mDownLoadingAdapter != null){
	    				mDownLoadingAdapter.updateDownloadProgress(0, 0);
	    				mDownLoadingAdapter.setDownloadState(0);
	    				mDownLoadingAdapter.setDownLoadingIndex(-1);
	    			}
	    			IFlytekLog.e("XXXXX", "onError设置为DOWNLOAD_SELECT");
	    			if(!isConnectionProblem)//网络异常提示
	    				toast(R.string.network_disable_please_check_it,"SearchResultViewEntity::7");
	    		}
	    	});
		}
	}

	@Override
	public void onSdcardSpaceError() {
		// Resets the row to idle and tells the user storage is out of space.
		if(mDownLoadingAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	    			if(mDownLoadingAdapter != null){
	    				mDownLoadingAdapter.updateDownloadProgress(0,0);
	    				mDownLoadingAdapter.setDownloadState(0);
	    				mDownLoadingAdapter.setDownLoadingIndex(-1);
	    			}
	    			IFlytekLog.e("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
	    			toast(R.string.sd_no_storage_tips,"SearchResultViewEntity::5");
	    		}
	    	});
		}
	}

	@Override
	public void onSdcardInvalid() {
		// Resets the row to idle and asks the user to check the storage card.
		if(mDownLoadingAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	    			if(mDownLoadingAdapter != null){
	    				mDownLoadingAdapter.updateDownloadProgress(0,0);
	    				mDownLoadingAdapter.setDownloadState(0);
	    				mDownLoadingAdapter.setDownLoadingIndex(-1);
	    			}
	    			IFlytekLog.e("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
	    			toast(R.string.please_check_sd,"SearchResultViewEntity::6");
	    		}
	    	});
		}
	}
}
