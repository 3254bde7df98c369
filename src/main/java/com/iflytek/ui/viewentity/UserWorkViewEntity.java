/*
 * Shows one user's list of rings for a single work type in a pull-to-refresh list, and lets the
 * user play, download, delete, like and share its entries. For the made and liked lists, a cached
 * page is shown first and then replaced by an HTTP refresh. Replies arrive off the UI thread and
 * are reposted to the UI handler before they touch views; load-more pages are marked with request
 * type -1. mResult holds the list that the adapter, the delete handlers and the play-index
 * bookkeeping all share, so every removal also shifts mCurPlayIndex to keep it aligned. Downloads
 * run through WebMusicDownload, whose callbacks drive the adapter's download state. Likes go
 * through the background request pool and are rolled back if the request fails.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetOrCannelLikeRingSucessDialog;
import com.iflytek.control.dialog.SetRingtoneSucessDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.deletedownloadwork.DeleteDownloadWorkRequest;
import com.iflytek.http.protocol.delring.DeleteUserRingWorkRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydownloadworklist.QueryUserDownloadListRequest;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryshareworklist.QueryUserShareListRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.ui.viewentity.adapter.UserWorkListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.List;

/**
 * 用户作品界面
 */
public class UserWorkViewEntity extends BaseBLIViewEntity implements HttpRequestListener
    , WebMusicDownload.DownloadInfoListener , android.view.View.OnClickListener
    , UserWorkListAdapter.OnEventRingClickListener, HttpBackgoundRequestPool.OnBackgroundRequestListener
    , PullToRefreshBase.OnRefreshListener2<ListView>, SetRingtoneSucessDialog.DialogPlayListener
{

    /**
     * Lets a host learn when a row of this entity is expanded or played; both callbacks pass this
     * entity itself, from onClickOpen and onClickPlay.
     */
    public static interface OnRingItemOpenOrPlayListener
    {
        public void onRingItemOpened(BaseViewEntity entity);
        
        public void onRingItemPlayed(BaseViewEntity entity);
    }
    
    /**
     * Notified when the first load of the made-works list ends, either in onRequestListFirstOK or
     * in onHttpRequestError; the field is cleared after the call, so each registration fires at
     * most once.
     */
    public static interface RequestMakeWorkListener
    {
        public void onRequestMakeWorkComplete();
    }
    
    /** 进度计数周期 **/
    public static final int PROGRESS_STEP = 5;
    /**
     * UI message whose obj is an EnjoyDymInfoLabel; it is sent one second after a background like
     * request succeeds and is handled by likeRingOk.
     */
    public static final int MSGID_LOVE_RING_TOAST = 202;
    
    /**
     * Sent 1000 ms after the like-result dialog is shown, so that the dialog closes on its own.
     */
    public static final int MSGID_DISMISS_DLG = 203;
    
    
    /**
     * Pairs an item with the adapter that was showing it when the action started, so an
     * asynchronous like reply or a later share can update that item and refresh that same adapter
     * even if mAdapter has since been rebuilt.
     */
    private static class EnjoyDymInfoLabel {
        
        
        public FriendsDymInfo mDymInfo;
        
        public UserWorkListAdapter mAdapter;
        
        public EnjoyDymInfoLabel(FriendsDymInfo dymInfo, UserWorkListAdapter adapter)
        {
            mDymInfo = dymInfo;
            mAdapter = adapter;
        }
    }
    
    /**
     * Cancelled and cleared in onCancel whenever any dialog routed there is cancelled.
     */
    protected ContactsFetcherHelper mContactsFetcher;
    
    private OnRingItemOpenOrPlayListener mOpenPlayListener;
    
    /**
     * Picks the store display area instead of the my-work area for every adapter built here;
     * onClickSetColorRing also uses it to choose between the DIY and the generic color ring path.
     */
    private boolean mIsStorePage = false;
    
    /**
     * Kept after a download completes so that a result with request code 103 in onActivityResult
     * can hand the chosen contact back to this dialog.
     */
    private SetLocalRingDialog mSetLocalRingDlg;
    
    /** 记录进度条是否记录到5 **/
    private int mProgressTick = 0;
    
    /** 当前下载的铃声 **/
    private WebMusicItem mMusicItem;
    
    /** 内容类型：0制作、1分享、2下载、3收藏的铃声 **/
    private int mWorkType;
    
    /** 空数据布局 **/
    private View mEmptyLayout;
    
    /**
     * Text of the empty layout; setEmptyText sets it for work types 0, 2 and 3 and leaves it
     * untouched for type 1.
     */
    private TextView mEmptyTV;
    
    /**
     * showEmptyView hides this hint in every branch, so nothing in this class makes it visible.
     */
    private TextView mCreateWorkTV;
    
    /**
     * Inflated lazily the first time the error view is shown; it is then set to null because a
     * ViewStub can be inflated only once, and mEmptyView is used from then on.
     */
    private ViewStub mEmptyVS;
    
    /**
     * Error view inflated from mEmptyVS; clicking it retries the load in onClick.
     */
    private View mEmptyView;
    
    /** 当前列表数据 **/
    private QueryUserActivityResult mResult;
    
    /**
     * Adapter over mResult's item list; it is rebuilt whenever a new first page replaces mResult
     * and set to null when a refresh reply reports failure.
     */
    private UserWorkListAdapter mAdapter;
    
    private PullToRefreshListView mListView;
    
    /** 指定用户的信息 **/
    private BindInfo mBindInfo;
    
    /**
     * Statistics line; it is hidden in createView and only changed again after a made work is
     * deleted in onRemoveOK.
     */
    private TextView mInfoView;
    
    /**
     * Chooses the user type sent in requests ("1" own, "2" other), the wording of titles and empty
     * texts, and whether delete and unlike actions are allowed.
     */
    private boolean mIsMe;
    
    /**
     * Computed in createView: true only for the owner's lists of type 0 or 2, because type 3
     * forces it back to false.
     */
    private boolean mShowDelete;
    
    /**
     * createView sets this to true in both of its branches.
     */
    private boolean mShowNickName;
    
    /** 对于喜欢的铃声这个页面，用来标记红心 **/
    private int mEnjoyResId = -1;
    
    /**
     * Row whose detail page was opened from onClickComment; on return with request code 101 it
     * picks the row to update or remove, and -1 means no row.
     */
    private int mGoToDetailIndex = -1;
    
    /**
     * Handler of the first-page download-list request; cancelFirstReq cancels it on timeout,
     * dialog cancel and destroy.
     */
    private BaseRequestHandler mRequestHandler;
    
    /**
     * Handler of the current load-more request, which is sent with request type -1.
     */
    private BaseRequestHandler mMoreHandler;
    
    /**
     * Handler of the latest pull-down refresh; each new refresh cancels the previous one, so only
     * the newest reply reaches mRefreshListener.
     */
    private BaseRequestHandler mRefreshHandler;
    
    /**
     * Separate listener for refresh requests, so that their replies go to onRefreshMakeResult and
     * onRefreshLikeResult instead of the first-page handling in onHttpRequestCompleted; both
     * callbacks post to the UI handler before touching views.
     */
    private HttpRequestListener mRefreshListener = new HttpRequestListener() {
        
        @Override
        public void onHttpRequestError(int errorCode, final int requestTypeId, String err)
        {
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run()
                {
                    IFlytekLog.e("dev_one", "显示出错图标::1");
                    // Only the made and liked request types are refreshed; an error for any other
                    // type is logged and otherwise ignored.
                    switch (requestTypeId) {
                    case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                        onRefreshMakeResult(null, requestTypeId);
                        break;
                    case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID:
                        onRefreshLikeResult(null, requestTypeId);
                        
                        break;
                    }
                }
            });
        }
        
        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
        {
            // A null reply is treated as an error, so that the refresh still ends and the spinner
            // stops through onRefreshMakeResult(null, ...).
            if (result == null) {
                onHttpRequestError(-1, requestTypeId, null);
                return;
            }
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run()
                {
                    switch (requestTypeId) {
                    case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                        onRefreshMakeResult((QueryUserActivityResult)result, requestTypeId);
                        break;
                    case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID:
                        onRefreshLikeResult((QueryUserActivityResult)result, requestTypeId);
                        break;
                    }
                }
            });
        }
    };
    
    /** 删除请求处理类 **/
    private BaseRequestHandler mReqRemoveHandler;
    
    /** 是否只下载 **/
    private boolean mOnlyDownload;
    
    /** 是否是切子，切子只下载，不显示设置界面 **/
    private boolean mIsDownloadQieZi;
    
    /** 待删除条目索引 **/
    private int mRemoveIndex;
    
    /** 总数监听 **/
    private NotifyNumberListener mNumberListener;
    
    /**
     * When true, onResume reloads an empty list for the current work type and clears the flag so
     * that this happens once.
     */
    private boolean mNeedReqsMake = false;
    
    public void setOpenPlayListener(OnRingItemOpenOrPlayListener listener)
    {
        mOpenPlayListener = listener;
    }
    
    /**
     * Returns null when no bind info was given; requests then carry a null user id.
     */
    private String getUserId()
    {
        return mBindInfo == null ? null : mBindInfo.mId;
    }
    
    public void setNumberListener(NotifyNumberListener listener)
    {
        mNumberListener = listener;
    }
    
    /**
     * "1" marks the owner's own list and "2" another user's list in every list request built here.
     */
    private String getUserType()
    {
        return mIsMe ? "1" : "2";
    }
    
    private RequestMakeWorkListener mRequestMakeWorkListener;
    
    public void setRequestMakeWorkListener(RequestMakeWorkListener listener)
    {
        mRequestMakeWorkListener = listener;
    }
    
    /**
     * The play cache file name is derived from the item, which must be a FriendsDymInfo.
     */
    @Override
    protected String formatAudioCacheFileName(Object data)
    {
        FriendsDymInfo dymInfo = (FriendsDymInfo)data;
        return formatPlayCacheFileByDym(dymInfo);
    }
    
    @Override
    protected PlayableItem createPlayableItem(Object obj, String path)
    {
        return createPlayableItemByDym((FriendsDymInfo)obj, path);
    }
    
    /**
     * Counts as the same item only when it is the very same object and the requested index equals
     * the current play index, so the same ring at another row starts as a new play.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem curPlayingItem, PlayableItem curPlayItem,
        int playCategory, int curPlayIndex)
    {
        return curPlayingItem == curPlayItem && curPlayIndex == mCurPlayIndex;
    }
    
    /**
     * After the base handling, the adapter's playing highlight is cleared by setting index -1.
     */
    @Override
    protected void onPlayerError(String err)
    {
        super.onPlayerError(err);
        if (mAdapter != null) {
            mAdapter.setPlayingIndex(-1);
        }
    }
    
    @Override
    protected void onPlayerStarted()
    {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onPlayerStopped()
    {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Handles a first-page reply; failed replies also come here. A null or empty result hides the
     * list and shows the empty layout. Otherwise it builds a new adapter, caches the page and a
     * formatted refresh time for the made and liked types, reports the total, and enables pull-up
     * only when more pages exist. For type 0 the make-work listener fires in either case.
     */
    private void onRequestListFirstOK(QueryUserActivityResult result, int requestType)
    {
        mResult = result;
        if (mResult == null || mResult.isEmpty()) {
            mListView.setVisibility(View.GONE);
            setEmptyViewVisibility(false);
            showEmptyView();
        }
        else {
            int showArea = mIsStorePage ? UserWorkListAdapter.USER_WORK_TYPE_MY_SOTORE : UserWorkListAdapter.USER_WORK_TYPE_MY_WORK;
            mAdapter = new UserWorkListAdapter(mContext, mResult.getDymList(),
                mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName, showArea,
                mIsMe, this);
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            setEmptyViewVisibility(false);
            String time = formatRefreshTime();
            // Requires mBindInfo to be non-null, because its id is the cache key.
            String userID = mBindInfo.mId;
            // Only the made and liked lists are cached; a download-list page (type 2) is shown but
            // not stored.
            switch (requestType) {
                case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                    CacheForEverHelper.addUserMakeResultToCache(userID, result);
                    CacheForEverHelper.addUserQueryMakeTimeToCache(userID, time);
                    break;
                case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID:
                    CacheForEverHelper.addUserLoveRingResultToCache(userID, result);
                    CacheForEverHelper.addUserQueryLoveRingTimeToCache(userID, time);
                    break;
            }
            notifyTotalCount(mResult.getTotal());
            // Mode BOTH allows pulling up to load more; PULL_FROM_START allows only the pull-down
            // refresh.
            if (mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        if (mWorkType == 0 && mRequestMakeWorkListener != null) {
            mRequestMakeWorkListener.onRequestMakeWorkComplete();
            mRequestMakeWorkListener = null;
        }
    }
    
    /**
     * Shows the empty layout and hides the error view, so the two are never visible together.
     */
    private void showEmptyView()
    {
        mEmptyLayout.setVisibility(View.VISIBLE);
        setEmptyViewVisibility(false);
        switch (mWorkType) {
            case 0:
                mCreateWorkTV.setVisibility(View.GONE);
                break;
            case 2:
                mCreateWorkTV.setVisibility(View.GONE);
                break;
            case 3:
                mCreateWorkTV.setVisibility(View.GONE);
                break;
            default:
                mCreateWorkTV.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * @return 是否发起了加载更多的请求
     */
    protected boolean requestMoreDym()
    {
        // Builds the next-page request for the current work type from the last result: for
        // example, page index 2 gives page "3" with the same page id. mRequestMoreIng blocks a
        // second load-more while one is in flight and is reset on reply, error, timeout and pause.
        // An unknown work type returns false without sending anything.
        boolean hasMore = false;
        if (!mRequestMoreIng && mResult != null && mResult.hasMore()) {
            int page = mResult.getPageIndex() + 1;
            String pageId = mResult.getPageId();
            BasePageRequest req;
            switch (mWorkType) {
                case 0:
                    req = new QueryMyRingWorkRequest(getUserId(), getUserType(), "0");
                    break;
                case 1:
                    req = new QueryUserShareListRequest(getUserId(), getUserType(), "0");
                    break;
                case 2:
                    req = new QueryUserDownloadListRequest(getUserId(), "0");
                    break;
                case 3:
                    req = new QueryLikeListRequest(getUserId(), getUserType(), "0");
                    break;
                default:
                    return hasMore;
            }
            req.setPage(String.valueOf(page));
            req.setPageId(pageId);
            // Type -1 routes the reply to onGetMoreOK and a timeout to cancelMoreReq, instead of
            // the first-page handling for the request's own type.
            req.setRequestTypeId(-1);
            String postParam = req.getPostContent();
            mRequestMoreIng = true;
            mMoreHandler = HttpRequestInvoker.execute(req, this, postParam, mContext);
            // The timer is keyed with the overridden id -1, so onTimeout reports it as a load-more
            // timeout.
            startTimer(req.getRequestTypeId(), 0);
            hasMore = true;
        }
        return hasMore;
    }
    
    /**
     * Requests page "0" of the download list with a progress dialog whose id is the request type,
     * so that onCancel can cancel the matching handler; it always returns true.
     */
    protected boolean requestDownloadList()
    {
        boolean ret = false;
        BasePageRequest req = new QueryUserDownloadListRequest(getUserId(), "0");
        req.setPage("0");
        req.setPageId(null);
        String postParam = req.getPostContent();
        mRequestHandler = HttpRequestInvoker.execute(req, this, postParam, mContext);
        showWaitDialog(0, true, req.getRequestTypeId());
        ret = true;
        return ret;
    }
    
    /**
     * Pull-down refresh of the made list from page "0" with no page id. Any earlier refresh is
     * cancelled first, the reply goes to mRefreshListener, and a timer is started under the
     * request type so that onTimeout can end the spinner.
     */
    private void refreshMake()
    {
        String userType = getUserType();
        BasePageRequest req = new QueryMyRingWorkRequest(getUserId(), userType, "0");
        req.setPage("0");
        req.setPageId(null);
        String postParam = req.getPostContent();
        if (mRefreshHandler != null) {
            mRefreshHandler.cancel();
        }
        mRefreshHandler = HttpRequestInvoker.execute(req, mRefreshListener, postParam, mContext);
        startTimer(req.getRequestTypeId(), 0);
    }
    
    /**
     * Pull-down refresh of the liked list. It hides the error view first and sends the request
     * without setting a page, then follows the same cancel-and-replace rule as refreshMake.
     */
    private void refreshLike()
    {
        setEmptyViewVisibility(false);
        String userId = getUserId();
        String userType = getUserType();
        if (mRefreshHandler != null) {
            mRefreshHandler.cancel();
        }
        QueryLikeListRequest req = new QueryLikeListRequest(userId, userType, "0");
        String postParam = req.getPostContent();
        mRefreshHandler = HttpRequestInvoker.execute(req, mRefreshListener, postParam, mContext);
        startTimer(req.getRequestTypeId(), 0);
    }
    
    /**
     * Cancels any refresh and ends the pull spinner. It also stops the timer keyed 131, and when a
     * time string is given, sets it as the last-updated label first.
     */
    private void cancelRefresh(String time)
    {
        if (mRefreshHandler != null) {
            mRefreshHandler.cancel();
            mRefreshHandler = null;
        }
        stopTimer(131);
        if (time == null) {
            mListView.onRefreshComplete();
        }
        else {
            mListView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
            mListView.onRefreshComplete();
        }
    }
    
    /**
     * Shared refresh result for the made and liked lists. On a network error (null), the old list
     * stays and the error view appears only if nothing is listed. On success, the list is replaced
     * and stamped with the time, and the player is stopped because row indices may now point to
     * other items. On a failed reply, the list and adapter are cleared and the empty text is
     * shown.
     */
    private void onRefreshMakeResult(QueryUserActivityResult result, final int requestTypeId)
    {
        stopTimer(requestTypeId);
        if (result == null) {
            if (mResult == null || mResult.isEmpty()) {
                setEmptyViewVisibility(true);
            }
            cancelRefresh(null);
        }
        else {
            if (result.requestSuccess()) {
                mResult = result;
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                setEmptyViewVisibility(false);
                // 请求首页数据成功回调
                onRequestListFirstOK(result, requestTypeId);
                // The timestamp is formatted after onRequestListFirstOK has already cached its
                // own, and it becomes the pull header's last-updated label.
                String time = formatRefreshTime();
                cancelRefresh(time);
                // 停止当前播放
                stopPlayer();
                // The notification item's category is the work type as text, so for example type 3
                // matches "3"; only a notification that belongs to this list is flagged.
                if (mCurNotificationRingItem != null
                    && String.valueOf(mWorkType).equals(mCurNotificationRingItem.mCtg)) {
                    setPlayNotifiExitSecPgFlag();
                }
                if (mResult.hasMore()) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            else {
                // A failed refresh reply wipes the list rather than keeping stale rows, so a later
                // switchMakeWork or switchLikeRing reloads it.
                setEmptyText();
                showEmptyView();
                mListView.setVisibility(View.GONE);
                mResult = null;
                mAdapter = null;
                mListView.setAdapter(null);
                cancelRefresh(null);
                if (mCurNotificationRingItem != null
                    && String.valueOf(mWorkType).equals(mCurNotificationRingItem.mCtg)) {
                    setPlayNotifiExitSecPgFlag();
                }
            }
        }
    }
    
    /**
     * The liked list uses exactly the same refresh handling as the made list.
     */
    private void onRefreshLikeResult(QueryUserActivityResult result, final int requestTypeId)
    {
        onRefreshMakeResult(result, requestTypeId);
    }
    
    private void cancelMoreReq()
    {
        if (mMoreHandler != null) {
            mMoreHandler.cancel();
            mMoreHandler = null;
        }
    }
    
    /**
     * Appends a load-more page to the list already shown by merging it into mResult in place, so
     * the existing adapter only needs notifying. If nothing was listed, the page itself becomes
     * the list and a new adapter is built, with a null list when the page is empty, before showing
     * either the list or the empty layout. Afterwards the title, spinner and pull mode are
     * updated.
     */
    private void onGetMoreOK(QueryUserActivityResult result)
    {
        if (mResult != null && !mResult.isEmpty()) {
            mResult.mergeInfo(result);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        else {
            mResult = result;
            
            int showArea = mIsStorePage ? UserWorkListAdapter.USER_WORK_TYPE_MY_SOTORE : UserWorkListAdapter.USER_WORK_TYPE_MY_WORK;
            if (mResult != null && !mResult.isEmpty()) {
                mAdapter = new UserWorkListAdapter(mContext, mResult.getDymList(),
                    mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName,
                    showArea, mIsMe, this);
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                setEmptyViewVisibility(false);
            }
            else {
                mAdapter = new UserWorkListAdapter(mContext, null, mListView.getRefreshableView(),
                    mShowDelete, mEnjoyResId, mShowNickName, showArea, mIsMe, this);
                mListView.setVisibility(View.GONE);
                showEmptyView();
            }
            setEmptyText();
            mListView.setAdapter(mAdapter);
        }
        refreshTitle();
        mListView.onRefreshComplete();
        if (mResult != null && mResult.hasMore()) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
    
    /**
     * Stores the work type, ownership, store flag and bind info; the result argument is not kept,
     * and the list is loaded later by switchMakeWork, switchLikeRing or switchDownload.
     */
    public UserWorkViewEntity(Context context, Application application, AnimationActivity activity,
        QueryUserActivityResult result, int workType, boolean isMe, boolean isStorePage,
        BindInfo bindInfo)
    {
        super(context, application, activity);
        mWorkType = workType;
        mIsMe = isMe;
        mIsStorePage = isStorePage;
        mBindInfo = bindInfo;
    }
    
    /**
     * Performs the same initialisation as the other constructor.
     */
    public UserWorkViewEntity(Context context, Application application, AnimationActivity activity,
        QueryUserActivityResult result, int workType, boolean isMe, boolean isStorePage,
        BindInfo bindInfo, boolean nit)
    {
        super(context, application, activity);
        mWorkType = workType;
        mIsMe = isMe;
        mIsStorePage = isStorePage;
        mBindInfo = bindInfo;
    }
    
    /**
     * Inflates the layout and hides both the empty layout and the error view until a load
     * finishes. It then derives the display flags from the work type and ownership: for example,
     * the owner's liked list (type 3) gets the like_true heart and no delete button, while another
     * user's liked list gets -1, meaning no heart.
     */
    @Override
    protected View createView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.work_layout, null);
        mInfoView = (TextView)view.findViewById(R.id.work_statistic);
        mInfoView.setVisibility(View.GONE);
        mEmptyVS = (ViewStub)view.findViewById(R.id.view_stub);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyTV = (TextView)view.findViewById(R.id.empty_tip_text);
        mCreateWorkTV = (TextView)view.findViewById(R.id.create_work_textview);
        mListView = (PullToRefreshListView)view.findViewById(R.id.base_pulllist);
        // Fast scroll is turned off, and this entity receives both pull-down and pull-up events.
        mListView.getRefreshableView().setFastScrollEnabled(false);
        mListView.setOnRefreshListener(this);
        mEmptyLayout.setVisibility(View.GONE);
        setEmptyViewVisibility(false);
        mEmptyLayout.setOnClickListener(this);
        if (mWorkType == 0
            || mWorkType == 2
            || mWorkType == 3) {
            mShowDelete = mIsMe ? true : false;
        }
        else {
            mShowDelete = false;
        }
        // Type 3 overrides the delete flag computed just above, because removal there goes through
        // unlike instead.
        if (mWorkType == 3) {
            mEnjoyResId = mIsMe ? R.drawable.like_true : -1;
            mShowDelete = false;
        }
        else {
            mEnjoyResId = -1;
        }
        if (mWorkType == 0
            || mWorkType == 2
            || mWorkType == 3) {
            mShowNickName = true;
        }
        else {
            mShowNickName = true;
        }
        setEmptyText();
        return view;
    }
    
    /**
     * Shows the made-works list. Only when nothing is loaded yet does it show the cached page and
     * its time at once, start the refresh spinner, and send a refresh whose reply replaces the
     * cached page. The business scene is set even when a list is already shown.
     */
    public void switchMakeWork()
    {
        mEmptyLayout.setVisibility(View.GONE);
        setEmptyViewVisibility(false);
        mListView.setVisibility(View.VISIBLE);
        if (mResult == null || mResult.isEmpty()) {
            if (mBindInfo != null) {
                String userID = mBindInfo.mId;
                mResult = CacheForEverHelper.getUserMakeResultFromCache(userID);
                String time = CacheForEverHelper.getUserQueryMakeTimeFromCache(userID);
                mListView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
                mListView.setRefreshing();
            }
            if (mResult != null) {
                int showArea = mIsStorePage ? UserWorkListAdapter.USER_WORK_TYPE_MY_SOTORE : UserWorkListAdapter.USER_WORK_TYPE_MY_WORK;
                mAdapter = new UserWorkListAdapter(mContext, mResult.getDymList(),
                    mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName,
                    showArea, mIsMe, this);
                mListView.setAdapter(mAdapter);
            }
            if (mResult != null && mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // The refresh runs even when a cached page was found, so cached data is only shown
            // until the server reply arrives.
            refreshMake();
        }
        String bizScene = BizScene.getDiyWorkScene();
        MyApplication.getInstance().setCurScene(bizScene);
    }
    
    /**
     * Liked-list counterpart of switchMakeWork, with the same show-cached-then-refresh order;
     * unlike that method, it reads mBindInfo.mId without a null check, so bind info must be set.
     */
    public void switchLikeRing()
    {
        mEmptyLayout.setVisibility(View.GONE);
        setEmptyViewVisibility(false);
        mListView.setVisibility(View.VISIBLE);
        if (mResult == null || mResult.isEmpty()) {
            String userID = mBindInfo.mId;
            mResult = CacheForEverHelper.getUserLoveRingResultFromCache(userID);
            String time = CacheForEverHelper.getUserQueryLoveRingTimeFromCache(userID);
            if (mResult != null) {
                int showArea = mIsStorePage ? UserWorkListAdapter.USER_WORK_TYPE_MY_SOTORE : UserWorkListAdapter.USER_WORK_TYPE_MY_WORK;
                mAdapter = new UserWorkListAdapter(mContext, mResult.getDymList(),
                    mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName,
                    showArea, mIsMe, this);
                mListView.setAdapter(mAdapter);
            }
            mListView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
            mListView.setRefreshing();
            if (mResult != null && mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            refreshLike();
        }
        String bizScene = BizScene.getEnjoyWorkScene();
        MyApplication.getInstance().setCurScene(bizScene);
    }
    
    /**
     * The download list has no cache, so it is requested only when nothing is loaded.
     */
    public void switchDownload()
    {
        if (mResult == null || mResult.isEmpty()) {
            requestDownloadList();
        }
    }
    
    private void setEmptyText()
    {
        switch (mWorkType) {
            case 0:
                if (mIsMe) {
                    mEmptyTV.setText("你还没有创作过铃声呢…");
                }
                else {
                    mEmptyTV.setText("Ta还没有创作过铃声呢");
                }
                break;
            case 2:
                mEmptyTV.setText("你还没有下载过铃声呢");
                break;
            case 3:
                if (mIsMe) {
                    mEmptyTV.setText("你收藏的铃声会在这里");
                }
                else {
                    mEmptyTV.setText("Ta还没有收藏的铃声呢");
                }
                break;
        }
    }
    
    /**
     * Builds the statistics line for the made list. The three counts come from mResult (all 0 when
     * it is null) and are shown through FriendsDymInfo.getDisPlayCount in the positional
     * placeholders %1$s, %2$s and %3$s, with owner or other-user wording.
     */
    private String formatStatistic()
    {
        int total = 0;
        int downCount = 0;
        int enjoyCount = 0;
        if (mResult != null) {
            total = mResult.getTotal();
            downCount = mResult.getDownloadCount();
            enjoyCount = mResult.getEnjoyCount();
        }
        String format;
        if (mIsMe) {
            format = "我创作了%1$s首铃声，被%2$s人下载，被%3$s人喜欢";
        }
        else {
            format = "TA创作了%1$s首铃声，被%2$s人下载，被%3$s人喜欢";
        }
        
        String str = String.format(format, FriendsDymInfo.getDisPlayCount(total),
            FriendsDymInfo.getDisPlayCount(downCount), FriendsDymInfo.getDisPlayCount(enjoyCount));
        return str;
        
    }
    
    /**
     * Title by work type and ownership; type 3 reads a string resource, and any type outside 0 to
     * 3 returns null.
     */
    @Override
    public CharSequence getTitle()
    {
        String title = null;
        switch (mWorkType) {
            case 0:
                if (mIsMe) {
                    title = "自制铃声";
                }
                else {
                    title = "TA的作品";
                }
                break;
                
            case 1:
                if (mIsMe) {
                    title = "我的分享";
                }
                else {
                    title = "TA的分享";
                }
                break;
            
            case 2:
                title = "我下载的";
                break;
            
            case 3:
                title = mContext.getString(R.string.mypage_store_ring);
                break;
        }
        return title;
    }
    
    @Override
    public String getMenuTip()
    {
        return null;
    }
    
    private void cancelRemoveReq()
    {
        if (mReqRemoveHandler != null) {
            mReqRemoveHandler.cancel();
            mReqRemoveHandler = null;
        }
    }
    
    /**
     * Removes the local files of a deleted download: the main audio file and, when an AAC url
     * exists, the AAC file too. Both paths come from getRingPath. Missing files are skipped, a
     * failure is toasted only once even if both deletions fail, and nothing is deleted while
     * storage is not mounted. It must run before onRemoveOK, which removes the row it reads.
     */
    private void doRemoveFile()
    {
        FriendsDymInfo dymInfo = mResult.getItem(mRemoveIndex);
        if (dymInfo != null) {
            if (!SDCardHelper.isExternalStorage_MOUNTED(mContext, false)) {
                toast("SD卡正忙或者被卸载，删除文件失败!");
            }
            else {
                File file = new File(getRingPath(dymInfo, dymInfo.getAudioUrl()));
                boolean tip = false;
                if (file.exists() && !file.delete()) {
                    toast("删除文件失败!");
                    tip = true;
                }
                String aacUrl = dymInfo.getAACUrl();
                if (StringUtil.isNotEmpty(aacUrl)) {
                    file = new File(getRingPath(dymInfo, dymInfo.getAACUrl()));
                    if (file.exists() && !file.delete()) {
                        if (!tip) {
                            toast("删除文件失败!");
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Server-side delete succeeded. The play index is kept aligned with the list: removing the
     * playing row stops playback, and removing an earlier row shifts the index down (playing 5,
     * removing 2, gives 4). Then the row is removed, the total is reduced and reported, and type 0
     * also updates its statistics. A list left empty is reloaded.
     */
    private void onRemoveOK()
    {
        dismissWaitDialog();
        if (mRemoveIndex == mCurPlayIndex) {
            mCurPlayIndex = -1;
            stopPlayer();
            setPlayNotifiExitSecPgFlag();
        }
        else if (mCurPlayIndex > mRemoveIndex) {
            mCurPlayIndex--;
        }
        mResult.getDymList().remove(mRemoveIndex);
        mResult.decreaseTotal();
        notifyTotalCount(mResult.getTotal());
        if (mWorkType == 0) {
            int statCount = mResult.getTotal();
            if (statCount <= 0) {
                mInfoView.setVisibility(View.GONE);
            }
            else {
                mInfoView.setText(formatStatistic());
            }
        }
        refreshTitle();
        if (mAdapter != null) {
            mAdapter.setPlayingIndex(mCurPlayIndex);
            mAdapter.notifyDataSetChanged();
        }
        if (mResult.isEmpty()) {
            if (mWorkType == 2) {
                requestDownloadList();
            }
            else if (mWorkType == 0) {
                // The made cache is cleared first; otherwise switchMakeWork would show the cached
                // page that still contains the deleted item.
                String userId = mBindInfo.mId;
                CacheForEverHelper.clearUserMakeResult(userId);
                switchMakeWork();
            }
        }
    }
    
    /**
     * Unlike succeeded in the owner's liked list; the index shift works as in onRemoveOK, but with
     * no statistics line. An emptied list clears the liked cache before reloading through
     * switchLikeRing. This method is also reused when a ring was unliked on its detail page.
     */
    private void onRemoveRingOK()
    {
        dismissWaitDialog();
        if (mRemoveIndex == mCurPlayIndex) {
            mCurPlayIndex = -1;
            stopPlayer();
            setPlayNotifiExitSecPgFlag();
        }
        else if (mCurPlayIndex > mRemoveIndex) {
            mCurPlayIndex--;
        }
        mResult.getDymList().remove(mRemoveIndex);
        mResult.decreaseTotal();
        notifyTotalCount(mResult.getTotal());
        if (mAdapter != null) {
            mAdapter.setPlayingIndex(mCurPlayIndex);
            mAdapter.notifyDataSetChanged();
        }
        boolean isEmpty = mResult == null || mResult.isEmpty();
        if (isEmpty) {
            String userid = mBindInfo.mId;
            CacheForEverHelper.clearUserLoveRingResult(userid);
            switchLikeRing();
        }
    }
    
    /**
     * Main listener for first-page, load-more, delete and unlike replies. The load-more flag is
     * cleared at once on the calling thread, a null reply is passed to the error path, and
     * everything else runs on the UI handler after its timer and wait dialog are stopped.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
    {
        mRequestMoreIng = false;
        if (result == null) {
            onHttpRequestError(-1, requestTypeId, null);
            return;
        }
        mUIHandler.postEvent(new Runnable() {
            public void run()
            {
                stopTimer(requestTypeId);
                dismissWaitDialog();
                if (result.requestSuccess()) {
                    switch (requestTypeId) {
                        // -1 is the request type that requestMoreDym forces onto load-more
                        // requests.
                        case -1:
                            // 加载更多
                            onGetMoreOK((QueryUserActivityResult)result);
                            break;
                        // 请求首页数据
                        case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                        case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID:
                        case RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID:
                            onRequestListFirstOK((QueryUserActivityResult)result, requestTypeId);
                            break;
                        
                        case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
                            // 取消收藏
                            onRemoveRingOK();
                            break;
                        // Falls through into the 140 and 168 cases, so a deleted download first
                        // loses its local files and then its row.
                        case RequestTypeId.DELETE_DOWNLOAD_WORK:
                            // 删除下载，同时删除本地文件
                            doRemoveFile();
                        // Replies of types 140 and 168, for example the made-work delete started
                        // in onAskDeleteMake, are treated as removal success.
                        case 140:
                        case 168:
                            onRemoveOK();
                            break;
                    }
                }
                else {
                    switch (requestTypeId) {
                        case -1:
                            // 加载更多
                            toast(result.getReturnDesc());
                            mListView.onRefreshComplete();
                            break;
                        
                        // A failed first page still goes through onRequestListFirstOK, which shows
                        // the empty layout for a result with nothing to list.
                        case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                        case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID:
                        case RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID:
                            onRequestListFirstOK((QueryUserActivityResult)result, requestTypeId);
                            break;
                        
                        default:
                            toast(result.getReturnDesc());
                            break;
                    }
                }
            }
        });
    }
    
    /**
     * Network error for any request on this listener. It shows the error view when nothing is
     * listed, stops the timer and dialog, ends the spinner for load-more, and for the made list
     * releases the make-work listener so that a waiting host can continue. The same retry-later
     * toast is shown in every case.
     */
    @Override
    public void onHttpRequestError(final int errorCode, final int requestTypeId, String err)
    {
        mRequestMoreIng = false;
        mUIHandler.postEvent(new Runnable() {
            public void run()
            {
                if (mResult == null || mResult.isEmpty()) {
                    setEmptyViewVisibility(true);
                }
                IFlytekLog.e("dev_one", "显示出错图标::2");
                stopTimer(requestTypeId);
                dismissWaitDialog();
                int resId;
                resId = R.string.network_exception_retry_later;
                switch (requestTypeId) {
                    case -1:
                        mListView.onRefreshComplete();
                        break;
                    case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                        if (mRequestMakeWorkListener != null) {
                            mRequestMakeWorkListener.onRequestMakeWorkComplete();
                            mRequestMakeWorkListener = null;
                        }
                        break;
                }
                toast(resId, "UserWorkViewEntity::2");
            }
        });
    }
    
    /**
     * Timeout: after the base handling, it cancels the handler that matches the request type. The
     * made and download first pages cancel both the first request and any refresh. The liked list
     * cancels only the refresh, because its requests come from refreshLike. The delete and unlike
     * types (including 140 and 168) cancel the removal request, and any other type cancels the
     * first request.
     */
    @Override
    public void onTimeout(CustomProgressDialog dialog, final int requestTypeId)
    {
        mRequestMoreIng = false;
        super.onTimeout(dialog, requestTypeId);
        switch (requestTypeId) {
            case -1:
                cancelMoreReq();
                mListView.onRefreshComplete();
                break;
            case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
            case RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID:
                cancelFirstReq();
                cancelRefresh(null);
                break;
            case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID:
                cancelRefresh(null);
                break;
            
            case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
            case 140:
            case RequestTypeId.DELETE_DOWNLOAD_WORK:
            case 168:
                cancelRemoveReq();
                break;
            default:
                cancelFirstReq();
                break;
        }
        toast(R.string.network_timeout, "UserWorkViewEntity::3, id=" + requestTypeId);
    }
    
    /**
     * Cancels and forgets the first-page handler; calling it with no request in flight does
     * nothing.
     */
    public void cancelFirstReq()
    {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }
    
    /**
     * Progress dialogs carry the request type as their id, because showWaitDialog receives
     * req.getRequestTypeId(). Cancelling a dialog therefore cancels the matching first-page or
     * removal request.
     */
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        if (mContactsFetcher != null) {
            mContactsFetcher.cancel();
            mContactsFetcher = null;
        }
        if (dialog != null && dialog instanceof CustomProgressDialog) {
            CustomProgressDialog cusDialog = (CustomProgressDialog)dialog;
            int dialogType = cusDialog.getDialogId();
            switch (dialogType) {
                case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                case RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID:
                    cancelFirstReq();
                    break;
                case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
                case 140:
                case RequestTypeId.DELETE_DOWNLOAD_WORK:
                case 168:
                    cancelRemoveReq();
                    break;
            }
        }
    }
    
    /**
     * Cancels the first-page, load-more and removal requests and flags the play notification after
     * the base teardown.
     */
    public void onDestroy()
    {
        super.onDestroy();
        cancelFirstReq();
        cancelMoreReq();
        cancelRemoveReq();
        setPlayNotifiExitSecPgFlag();
    }
    
    /**
     * Reload on resume happens only when mNeedReqsMake is set and the list is empty; type 1 is not
     * reloaded here.
     */
    public void onResume()
    {
        super.onResume();
        if (mNeedReqsMake) {
            if (mResult == null || mResult.isEmpty()) {
                mNeedReqsMake = false;
                setEmptyViewVisibility(false);
                switch (mWorkType) {
                    case 0:
                        switchMakeWork();
                        break;
                    case 3:
                        switchLikeRing();
                        break;
                    case 2:
                        switchDownload();
                        break;
                }
                
            }
        }
    }
    
    /**
     * Pausing stops any download, resets the adapter's download state, drops a pending load-more
     * and all timers, and ends the pull spinner so that it does not stay visible.
     */
    @Override
    public void onPause()
    {
        mRequestMoreIng = false;
        stopDownload();
        if (mAdapter != null) {
            mAdapter.setDownloadState(0);
        }
        cancelMoreReq();
        mListView.onRefreshComplete();
        stopAllTimer();
    }
    
    /**
     * Only a BasePH20Activity host has a title to refresh; other hosts are skipped.
     */
    private void refreshTitle()
    {
        if (mActivity != null && mActivity instanceof BasePH20Activity)
            ((BasePH20Activity)mActivity).refreshTitle();
    }
    
    /**
     * Download url callback, run on the UI thread. A null or blank url toasts a failure; otherwise
     * the download starts only if external storage is available, and the helper shows its own tip
     * when it is not.
     */
    @Override
    public void onDownloadRingring(final String url)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (url == null || "".equals(url.trim())) {
                    UserWorkViewEntity.this.toast("设置失败，请稍后再试");
                }
                else {
                    if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
                        startDownload();
                    }
                }
            }
        });
    }
    
    /**
     * Resets the progress bar to 0 of 0 and marks the adapter as downloading (state 1).
     */
    @Override
    public void onDownloadStarted(WebMusicItem item)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (mAdapter != null) {
                    mAdapter.updateDownloadProgress(0, 0);
                    mAdapter.setDownloadState(1);
                }
            }
        });
    }
    
    /**
     * Current download; a new one is created on each startDownload, and stopDownload stops it and
     * sets it to null.
     */
    private WebMusicDownload mWebDownload;
    
    /**
     * Item chosen in onClickDownload; startDownload reads its url and title, and the completion
     * dialog reads its work id and type.
     */
    private FriendsDymInfo mDownloadDymInfo;
    
    /**
     * Builds a WebMusicItem from mDownloadDymInfo's url and title, then downloads it
     * asynchronously into the ring base directory with this entity as listener. It does nothing
     * when no item is chosen or the url is null, and it resets the progress tick.
     */
    private void startDownload()
    {
        if (mDownloadDymInfo != null) {
            String url = getDownloadUrl(mDownloadDymInfo);
            if (url != null) {
                String fileName = getRingTitle(mDownloadDymInfo, url);
                mMusicItem = new WebMusicItem();
                mMusicItem.setFileDownloadUrl(url);
                mMusicItem.setFileName(fileName);
                mWebDownload = new WebMusicDownload(mMusicItem, mContext, FolderMgr.getInstance()
                    .getRingringBaseDir(), true);
                mWebDownload.setDownloadInfoListener(this);
                mWebDownload.startAsync();
                mProgressTick = 0;
            }
        }
    }
    
    /**
     * Delete button, which acts only on the owner's loaded list with bind info. Type 0 asks and
     * then deletes the made work, type 2 asks and then deletes the download record, type 3 goes
     * through unlike, and type 1 does nothing.
     */
    @Override
    public void onClickDelete(final int index, final FriendsDymInfo dym)
    {
        if (mIsMe && mResult != null && mBindInfo != null) {
            switch (mWorkType) {
                case 0:
                    onAskDeleteMake(index, dym);
                    break;
                case 2:
                    onAskDeleteDownload(index, dym);
                    break;
                case 3:
                    onClickLike(index, dym);
                    break;
            }
        }
    }
    
    /**
     * mRemoveIndex is set before the dialog, because the reply handler onRemoveOK removes the row
     * at that index. The request id also becomes the wait dialog id so the dialog can cancel it.
     */
    private void onAskDeleteMake(final int index, final FriendsDymInfo dym)
    {
        mRemoveIndex = index;
        final String userId = mBindInfo.mId;
        // 删除我的制作业务单独处理
        CustomAskDialog askDlg = new CustomAskDialog(mContext, "确定要删除吗？", null,
            false);
        askDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk()
            {
                DeleteUserRingWorkRequest req = new DeleteUserRingWorkRequest(dym.mWorkId,
                    dym.mWorkType, userId);
                String postParam = req.getPostContent();
                mReqRemoveHandler = HttpRequestInvoker.execute(req, UserWorkViewEntity.this,
                    postParam, mContext);
                showWaitDialog(0, true, req.getRequestTypeId());
            }
            
            @Override
            public void onClickCancel()
            {}
        });
        askDlg.show();
    }
    
    /**
     * Same flow as onAskDeleteMake for a download record; on success, onHttpRequestCompleted also
     * removes the local files.
     */
    private void onAskDeleteDownload(final int index, final FriendsDymInfo dym)
    {
        mRemoveIndex = index;
        final String userId = mBindInfo.mId;
        AskDialog dlg = new AskDialog(mContext, "确定要删除吗?", "同时删除本地文件");
        dlg.setListener(new AskDialog.OnAskDialogClickListener() {
            public void onAskDialogConfirm()
            {
                DeleteDownloadWorkRequest req = new DeleteDownloadWorkRequest(userId, dym.mWorkId);
                String postParam = req.getPostContent();
                mReqRemoveHandler = HttpRequestInvoker.execute(req, UserWorkViewEntity.this,
                    postParam, mContext);
                showWaitDialog(0, true, req.getRequestTypeId());
            }
            
            public void onAskDialogCancel()
            {}
        });
        dlg.show();
    }
    
    /**
     * Play/pause toggle for the open row's download. State 1 (downloading) stops and becomes 2,
     * which onProgress ignores; any other state starts a new download from mDownloadDymInfo and
     * becomes 1.
     */
    @Override
    public void onClickDownloadCtrl(int position, FriendsDymInfo dym)
    {
        int state = mAdapter.getDownloadState();
        if (state == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        }
        else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    }
    
    /**
     * Opens the special-ring screen for the downloaded file: the path is the ring base directory
     * plus the stored file name, and the title is parsed from that path. mMusicItem must already
     * have been set by startDownload.
     */
    private void jumpToSetSpecialActivity(List<ContactInfo> contactList)
    {
        String fileName = mMusicItem.getFileName();
        String filePath = FolderMgr.getInstance().getRingringBaseDir() + fileName;
        String title = FileNameUtil.parseFileName(filePath);
        Intent intent = new Intent(mContext, SetSpecialRingActivity.class);
        intent.putExtra("contacts", new ContactListHelper(contactList));
        intent.putExtra("name", title);
        intent.putExtra("path", filePath);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        if (mAdapter != null) {
            mAdapter.setDownloadState(0);
        }
    }
    
    private void stopDownload()
    {
        if (mWebDownload != null) {
            mWebDownload.stopDownload();
            mWebDownload = null;
        }
    }
    
    /**
     * Progress callback on the download thread; both sizes are read before posting to the UI
     * thread. Updates are dropped while paused (state 2), and mProgressTick cycles from 0 to 4
     * with PROGRESS_STEP 5, so after 7 callbacks it is 2.
     */
    @Override
    public void onProgress(WebMusicItem mWebMusicItem)
    {
        if (mWebMusicItem != null && mActivity != null) {
            final int curSize = mWebMusicItem.getCurrentDownloadingSize();
            final int total = mWebMusicItem.getFileLength();
            IFlytekLog.e("XXXXX", "进度：" + curSize + "/" + total);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (mAdapter.getDownloadState() != 2) {
                        mAdapter.updateDownloadProgress(curSize, total);
                        mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                    }
                }
            });
        }
    }
    
    /**
     * Download failure resets the progress and state; a connection failure toasts that the system
     * is busy, and any other failure shows the error view.
     */
    @Override
    public void onError(final boolean isConnection)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                mAdapter.updateDownloadProgress(0, 0);
                mAdapter.setDownloadState(0);
                if (isConnection) {
                    UserWorkViewEntity.this.toast(R.string.system_busy, "UserWorkViewEntity::6");
                }
                else {
                    setEmptyViewVisibility(true);
                }
            }
        });
    }
    
    /**
     * Lack of storage space resets the download display and tells the user that storage is full.
     */
    @Override
    public void onSdcardSpaceError()
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                mAdapter.updateDownloadProgress(0, 0);
                mAdapter.setDownloadState(0);
                UserWorkViewEntity.this.toast(R.string.sd_no_storage_tips, "UserWorkViewEntity::5");
            }
        });
    }
    
    /**
     * Invalid storage resets the download display and asks the user to check the card.
     */
    @Override
    public void onSdcardInvalid()
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                mAdapter.updateDownloadProgress(0, 0);
                mAdapter.setDownloadState(0);
                UserWorkViewEntity.this.toast(R.string.please_check_sd, "UserWorkViewEntity::7");
            }
        });
    }
    
    @Override
    public void onProgressMax()
    {
    }
    
    /**
     * Download finished. The state is reset; a download-only request just toasts. Otherwise, if
     * the file exists and this is not a QieZi download, SetLocalRingDialog opens with request code
     * 103, and a contact picked from it comes back through onActivityResult.
     */
    @Override
    public void onDownloadCompleted()
    {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (mMusicItem != null) {
                        mAdapter.setDownloadState(0);
                        if (mOnlyDownload)// 只下载时只显示一个Toast
                        {
                            UserWorkViewEntity.this.toastAfterDownloadComplete();
                        }
                        else {
                            String fileName = mMusicItem.getFileName();
                            String filePath = FolderMgr.getInstance().getRingringBaseDir()
                                + fileName;
                            File file = new File(filePath);
                            
                            if (file.exists()) {
                                if (!mIsDownloadQieZi) {
                                    mSetLocalRingDlg = new SetLocalRingDialog(mActivity, null, 103,
                                        mDownloadDymInfo.mWorkId, mDownloadDymInfo.mWorkType,
                                        filePath, fileName, mUIHandler, UserWorkViewEntity.this);
                                    mSetLocalRingDlg.show();
                                }
                            }
                            else {
                                IFlytekLog.e("dev_two", "不应该到这里，这是一个BUG");
                            }
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the inflated error view retries; clicks on the empty layout pass this check and do
        // nothing, and type 1 has no retry.
        if (v != mEmptyLayout && v == mEmptyView) {
            setEmptyViewVisibility(false);
            switch (mWorkType) {
                case 0:
                    switchMakeWork();
                    break;
                case 2:
                    switchDownload();
                    break;
                case 3:
                    switchLikeRing();
                    break;
            }
        }
    }
    
    /**
     * Non-OK results return early, except that code 103 with result 1 reactivates the entity and
     * toasts the failure. OK with 300 on the owner's page finishes the host. OK with 101 syncs the
     * row opened from the detail page and the play cursor. OK with 103 passes the picked contact
     * to the set-ring dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 103 && resultCode == 1) {
                mIsActive = true;
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 300
            && mIsMe) {
            mActivity.finish();
        }
        else if (resultCode == Activity.RESULT_OK
            && requestCode == 101 && data != null) {
            int enjoyCount = data.getIntExtra("like", -1);
            boolean enjoy = data.getBooleanExtra("islike", false);
            // A like count of -1 means the detail page sent no update, so no row is touched.
            if (enjoyCount != -1 && mGoToDetailIndex >= 0) {
                // In the owner's liked list, a ring unliked on the detail page is removed as if it
                // had been unliked here; in other lists, the row's like flag and count are
                // overwritten with the returned values.
                if (mWorkType == 3 && mIsMe) {
                    if (!enjoy) {
                        mRemoveIndex = mGoToDetailIndex;
                        onRemoveRingOK();
                    }
                }
                else {
                    if (mResult != null && mResult.getDymList() != null && mGoToDetailIndex >= 0
                        && mGoToDetailIndex < mResult.getDymList().size()) {
                        FriendsDymInfo dym = mResult.getItem(mGoToDetailIndex);
                        dym.mStore = enjoy ? "1" : "0";
                        dym.mStoreCount = String.valueOf(enjoyCount);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            
            // 1.记录当前状态
            PlayState state = getPlayer().getPlayState();
            // The player state and item are captured before restoring from mCurPlayDetailData, so
            // they can be compared with the item this list last played.
            PlayableItem currentItem = getPlayer().getCurrentItem();
            // 2.重置界面游标到最后一次正在播放的条目
            // 3.更新播放条目
            if (mCurPlayDetailData != null) {
                UserWorkPlayDetailData mDetailData = (UserWorkPlayDetailData)mCurPlayDetailData;
                mCurNotificationRingItem = mDetailData.mPlayNotiItem;
                // 当前播放的条目与应用内的条目不相同
                if (currentItem != mCurPlayItem || mCurPlayItem == null) {
                    // 重置界面游标
                    mCurPlayIndex = mDetailData.mCurPlayIndex;
                    mCurPlayDymInfo = mDetailData.mFdsDymInfo;
                    if (state == PlayState.PLAYING
                        && RingPlayAtNotificationManager.getInstance().hasSameRingId(
                            mCurNotificationRingItem)) {
                        mCurPlayItem = currentItem;
                        if (mAdapter != null) {
                            mAdapter.setPlayItem(currentItem);
                            mAdapter.setPlayingIndex(mCurPlayIndex);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The notification item is registered again with the manager after the sync.
                RingPlayAtNotificationManager.getInstance().addPlayItem2(mCurNotificationRingItem);
            }
        }
        else if (requestCode == 103 && data != null && mSetLocalRingDlg != null) {
            // The contact sits under nested extras, a bundle inside the intent, and the bundle
            // must be present for the cast to run.
            Bundle bundle = data.getBundleExtra("extra_intent_name");
            ContactInfo contact = (ContactInfo)bundle.getSerializable("extra_bundle_name");
            if (contact != null) {
                mSetLocalRingDlg.onSelectedSpecialUser(contact);
                mSetLocalRingDlg.hide();
            }
        }
    }
    
    /**
     * Returns the work type and the current total (0 when nothing is loaded) so that the caller
     * can update its counts.
     */
    @Override
    public Intent getResultIntent()
    {
        Intent intent = new Intent();
        intent.putExtra("type", mWorkType);
        int total = mResult == null ? 0 : mResult.getTotal();
        intent.putExtra("total", total);
        return intent;
    }
    
    @Override
    protected void handleOtherCommand(int cmd)
    {
        super.handleOtherCommand(cmd);
        switch (cmd) {
            // CMD_SHARE2 acts on the row remembered by onClickShare.
            case CMD_SHARE2:
                share();
                break;
        }
    }
    
    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            // Message 100 is posted by onPullUpToRefresh when no load-more request was sent; it
            // ends the spinner and toasts that there is no more data.
            case 100:
                // 没有更多数据
                mListView.onRefreshComplete();
                toast(R.string.toast_no_more, "");
                break;
            case MSGID_LOVE_RING_TOAST:
                likeRingOk(msg.obj);
                break;
            case MSGID_DISMISS_DLG:
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
        }
    }
    
    /**
     * Like-result dialog, created once and then reused with updated status.
     */
    private SetOrCannelLikeRingSucessDialog mLikeRingResultDlg;
    
    /**
     * Shows the like or unlike result from the item's current flag, which enjoyRing has already
     * toggled. An existing dialog is reused with the new status, and the dialog closes after 1000
     * ms through MSGID_DISMISS_DLG.
     */
    private void likeRingOk(Object tag)
    {
        if (tag != null) {
            EnjoyDymInfoLabel label = (EnjoyDymInfoLabel)tag;
            if (label != null && label.mDymInfo != null) {
                boolean isLike = label.mDymInfo.isLike();
                if (mLikeRingResultDlg == null) {
                    mLikeRingResultDlg = new SetOrCannelLikeRingSucessDialog(mActivity, isLike);
                }
                else {
                    mLikeRingResultDlg.updateLikeStatus(isLike);
                }
                mLikeRingResultDlg.show();
                mUIHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000);
            }
        }
        
    }
    
    /**
     * playOrStop decides between playing and stopping and returns a type. For type 1, the
     * adapter's highlight and item are synced, and a download running on another open row is
     * stopped. The open/play listener is told regardless of the type.
     */
    @Override
    public void onClickPlay(int position, FriendsDymInfo dym)
    {
        int type = playOrStop(dym, position);
        mCurPlayDymInfo = dym;
        if (mOpenPlayListener != null) {
            mOpenPlayListener.onRingItemPlayed(this);
        }
        if (type == 1 && mAdapter != null) {
            int openIndex = mAdapter.getOpenIndex();
            mAdapter.setPlayingIndex(mCurPlayIndex);
            mAdapter.setPlayItem(mCurPlayItem);
            if (openIndex != mCurPlayIndex) {
                stopDownload();
                mAdapter.setDownloadState(0);
            }
        }
    }
    
    /**
     * Re-runs onClickPlay on the remembered row, which toggles playback from the notification.
     */
    @Override
    public void onClickNotificationPlay()
    {
        // 播放条目无效,无需理会
        if (mCurPlayDymInfo != null) {
            onClickPlay(mCurPlayIndex, mCurPlayDymInfo);
        }
    }
    
    /**
     * Tapping a row behaves like pressing its play button.
     */
    @Override
    public void onClickRingItem(int position, FriendsDymInfo dym)
    {
        if (dym != null) {
            onClickPlay(position, dym);
        }
    }
    
    /**
     * In the owner's liked list, a confirmed tap sends an unlike request (arguments "5" and
     * false), and the reply removes the row through onRemoveRingOK. In other lists the item and
     * adapter are remembered; without a login, login starts tagged CMD_ENJOY_OR_CANCEL_RING2 and
     * onPhoneLoginSuccess resumes enjoyRing.
     */
    @Override
    public void onClickLike(final int position, final FriendsDymInfo dym)
    {
        if (mWorkType == 3 && mIsMe) {
            final String userId = getUserId();
            if (mResult == null || userId == null) {
                return;
            }
            CustomAskDialog askDlg = new CustomAskDialog(mActivity, "你确定要取消收藏吗？", null,
                false);
            askDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
                @Override
                public void onClickOk()
                {
                    mRemoveIndex = position;
                    SetOrCancelLikeWorkRequest req = new SetOrCancelLikeWorkRequest(userId,
                        dym.mWorkId, "5", false);
                    String postParam = req.getPostContent();
                    mReqRemoveHandler = HttpRequestInvoker.execute(req, UserWorkViewEntity.this,
                        postParam, mContext);
                    showWaitDialog(0, true, req.getRequestTypeId());
                }
                
                @Override
                public void onClickCancel()
                {}
            });
            askDlg.show();
        }
        else {
            mEnjoyDymInfoMark = new EnjoyDymInfoLabel(dym, mAdapter);
            ConfigInfo config = App.getInstance().getConfig();
            if (config == null || config.isNotLogin()) {
                loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, "请登录");
            }
            else {
                enjoyRing();
            }
        }
    }
    
    /**
     * Item whose like toggle is pending; it is kept so that the toggle can continue after login.
     */
    private EnjoyDymInfoLabel mEnjoyDymInfoMark;
    
    /**
     * Toggles the like at once, before the server answers. A liked item with count 3 becomes
     * unliked with count 2 (never below 0), an unliked one gains 1, and the adapter is refreshed.
     * The request then carries the new state, goes to the background pool with a matching failure
     * text, and is rolled back by onSetOrCancelLikeFailed.
     */
    private void enjoyRing()
    {
        if (mEnjoyDymInfoMark != null) {
            FriendsDymInfo dymInfo = mEnjoyDymInfoMark.mDymInfo;
            if (dymInfo != null) {
                HttpBackgoundRequestPool pool = MyApplication.getInstance()
                    .getHttpBackgroundRequestPool();
                boolean isEnjoy = dymInfo.isLike();
                int storeCount = dymInfo.getEnjoyCount();
                if (isEnjoy) {
                    dymInfo.mStore = "0";
                    if (storeCount > 0) {
                        storeCount--;
                        dymInfo.mStoreCount = String.valueOf(storeCount);
                    }
                }
                else {
                    dymInfo.mStore = "1";
                    storeCount++;
                    dymInfo.mStoreCount = String.valueOf(storeCount);
                }
                mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
                String userId = App.getInstance().getConfig().getUserId();
                SetOrCancelLikeWorkRequest req = new SetOrCancelLikeWorkRequest(userId,
                    dymInfo.mWorkId, "5", !isEnjoy);
                String failedTip;
                if (isEnjoy) {
                    failedTip = String.format("由于网络原因，取消喜欢\"%s\"失败", dymInfo.getTitle());
                }
                else {
                    failedTip = String.format("由于网络原因，喜欢\"%s\"失败", dymInfo.getTitle());
                }
                pool.addTask(req, failedTip, mEnjoyDymInfoMark, this);
            }
        }
    }
    
    /**
     * Success shows the result dialog after a 1000 ms delay through MSGID_LOVE_RING_TOAST; a null
     * or failed reply is passed to the error handler with code -1.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId,
        String description, Object poolData)
    {
        if (result != null && !result.requestFailed()) {
            Message msg = mUIHandler.obtainMessage(MSGID_LOVE_RING_TOAST, 0, 0, poolData);
            mUIHandler.sendMessageDelayed(msg, 1000);
        }
        else {
            onBackgroundPoolRequestError(-1, requestTypeId, description, poolData);
        }
        
    }
    
    /**
     * Only like requests are handled; the rollback runs on the UI handler because it changes
     * adapter data.
     */
    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestTypeId,
        final String description, final Object poolData)
    {
        switch (requestTypeId) {
            case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID: {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        onSetOrCancelLikeFailed(description, poolData);
                    }
                });
            }
                break;
        }
    }
    
    /**
     * Undoes the early toggle by flipping it again: an item now shown as liked returns to unliked
     * with one less (floor 0), and otherwise gains one back. It refreshes the adapter that showed
     * it and toasts the failure text prepared in enjoyRing.
     */
    private void onSetOrCancelLikeFailed(String description, Object poolData)
    {
        EnjoyDymInfoLabel label = (EnjoyDymInfoLabel)poolData;
        FriendsDymInfo dymInfo = label.mDymInfo;
        if (dymInfo != null) {
            int storeCount = dymInfo.getEnjoyCount();
            if (dymInfo.isLike()) {
                dymInfo.mStore = "0";
                if (storeCount > 0) {
                    storeCount--;
                    dymInfo.mStoreCount = String.valueOf(storeCount);
                }
            }
            else {
                dymInfo.mStore = "1";
                storeCount++;
                dymInfo.mStoreCount = String.valueOf(storeCount);
            }
            label.mAdapter.notifyDataSetChanged();
            toast(description);
        }
    }
    
    /**
     * The owner's non-store page uses the DIY color ring flow; other pages use the generic flow
     * with the item's unchecked flag.
     */
    @Override
    public void onClickSetColorRing(int position, FriendsDymInfo dym)
    {
        if (dym != null) {
            // 我的制作和非店铺，获取弹框
            if (mIsMe && !mIsStorePage) {
                setDiyWorkColorRing(dym);
            }
            else {
                setColorRing(dym, dym.isUnCheck());
            }
        }
    }
    
    /**
     * Expands or collapses a row: tapping a different row opens it, and tapping the open row
     * closes it (index -1). Any running download is stopped and the download state is reset first
     * in both cases.
     */
    @Override
    public void onClickOpen(int position, FriendsDymInfo dym)
    {
        // 停掉正在下载的铃声
        stopDownload();
        
        if (mOpenPlayListener != null) {
            mOpenPlayListener.onRingItemOpened(this);
        }
        int oldOpenIndex = mAdapter.getOpenIndex();
        if (oldOpenIndex != position) {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(position);
        }
        else {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(-1);
        }
    }
    
    /**
     * Records whether this is a download-only request and clears the QieZi flag, because
     * onDownloadCompleted reads both. The item is kept only when storage is available, and
     * setLocalRing then runs with "4".
     */
    @Override
    public void onClickDownload(int position, FriendsDymInfo dym, boolean onlyDownload)
    {
        mOnlyDownload = onlyDownload;
        mIsDownloadQieZi = false;
        stopDownload();
        if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
            mDownloadDymInfo = dym;
            setLocalRing("4", dym);
        }
    }
    
    /** 点击分享的当前条目 */
    private EnjoyDymInfoLabel mShareDymInfoLabel;
    
    /** 点击分享的当前条目是否正在播放 */
    private boolean mIsShareringPlaying = false;
    
    /**
     * Saves detail data for the notification and records whether this row is the one currently
     * playing, meaning the same index, the PLAYING state and the same item object. It then
     * remembers the row for the later CMD_SHARE2 command.
     */
    @Override
    public void onClickShare(int position, FriendsDymInfo dym)
    {
        mCurPlayDetailData = new UserWorkPlayDetailData(
            mCurPlayCategory, position, null,
            new RingPlayAtNotificationManager.PlayNotificationRingItem(String.valueOf(mWorkType),
                dym.mWorkId, dym.getTitle(), dym.mWorkAuthor, dym), dym);
        // 1.记录当前状态
        PlayState state = getPlayer().getPlayState();
        PlayableItem currentItem = getPlayer().getCurrentItem();
        // 记录点击的分享铃声是否正在播放
        if (mCurPlayIndex == position && state == PlayState.PLAYING && currentItem == mCurPlayItem) {
            mIsShareringPlaying = true;
        }
        else {
            mIsShareringPlaying = false;
        }
        mShareDymInfoLabel = new EnjoyDymInfoLabel(dym, mAdapter);
    }
    
    private void share()
    {
        if (mShareDymInfoLabel != null) {
            FriendsDymInfo dymInfo = mShareDymInfoLabel.mDymInfo;
            if (dymInfo != null && dymInfo.mAuthor != null) {
                String headPicUrl = dymInfo.mAuthor.mHeadPicUrl;
            }
        }
    }
    
    /**
     * Remembers the row for the return with code 101, opens its detail page (tagged "mywork" only
     * for the owner's made list), and saves detail data so that onActivityResult can restore the
     * play cursor.
     */
    @Override
    public void onClickComment(int position, FriendsDymInfo dym)
    {
        if (dym != null) {
            // 记录进入详情的条目
            mGoToDetailIndex = position;
            gotoRingDetailActivity(dym, mCurPlayCategory, position, true, true,
                (mWorkType == 0 && mIsMe) ? "mywork"
                    : null, null, null);
            // 为播放记录添加信息
            mCurPlayDetailData = new UserWorkPlayDetailData(
                mCurPlayCategory, position, null,
                new RingPlayAtNotificationManager.PlayNotificationRingItem(String.valueOf(mWorkType),
                    dym.mWorkId, dym.getTitle(), dym.mWorkAuthor, dym), dym);
        }
    }
    
    /**
     * Only the made and liked lists can be refreshed by pulling down.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        switch (mWorkType) {
            case 0:
                refreshMake();
                break;
            case 3:
                refreshLike();
                break;
        }
    }
    
    /**
     * When no load was sent, because one is already running, there are no more pages or the type
     * is unknown, message 100 ends the spinner and tells the user.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (!requestMoreDym()) {
            mUIHandler.obtainMessage(100)
                .sendToTarget();
        }
    }
    
    /**
     * Negative totals are not reported.
     */
    private void notifyTotalCount(int total)
    {
        if (mNumberListener != null && total >= 0) {
            mNumberListener.onNotifyNumber(this, total);
        }
    }
    
    @Override
    public void notifySetColorRingAdapter()
    {
        
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Clears the adapter's stop marker with -1 when the set-ring dialog starts playing.
     */
    @Override
    public void onDialogPlayStart()
    {
        if (mAdapter != null) {
            mAdapter.setStopPlayIndex(-1);
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Showing the error view inflates the stub on first use and hides the list and empty layout.
     * On screens 480 px wide or narrower the image is removed; on wider ones error_def_img is
     * drawn with bounds set to its intrinsic size, as setCompoundDrawables requires. Hiding it
     * leaves the list and empty layout as they are.
     */
    private void setEmptyViewVisibility(boolean isShow)
    {
        if (isShow) {
            if (mEmptyView == null) {
                mEmptyView = mEmptyVS.inflate();
                mEmptyView.setOnClickListener(this);
                mEmptyVS = null;
            }
            mEmptyView.setVisibility(View.VISIBLE);
            TextView et = (TextView)mEmptyView.findViewById(R.id.empty_image);
            if (DeviceInformation.getDeviceWidth(mContext) <= 480) { // 480*800以及以下
                et.setCompoundDrawables(null, null, null, null);
            }
            else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.error_def_img);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
                et.setCompoundDrawables(null, drawable, null, null);
            }
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
        else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Collapses any expanded row.
     */
    public void closeRingItem()
    {
        if (mAdapter != null) {
            mAdapter.setOpenIndex(-1);
        }
    }
    
    // 登录成功后继续喜欢操作
    @Override
    protected void onPhoneLoginSuccess()
    {
        super.onPhoneLoginSuccess();
        // Continues only a like that was interrupted by login, and resets mBLIType to -1 so that
        // it runs once.
        if (mBLIType == CMD_ENJOY_OR_CANCEL_RING2) {
            mBLIType = -1;
            enjoyRing();
        }
    }
    
    /**
     * Detail data that also keeps the item, so that onActivityResult can restore mCurPlayDymInfo
     * after the detail page closes.
     */
    private class UserWorkPlayDetailData extends BaseBLIVFragment.PlayDetailData
    {
        public FriendsDymInfo mFdsDymInfo;
        
        public UserWorkPlayDetailData(
            int playCat, int playIndex, BaseAdapter adapter,
            RingPlayAtNotificationManager.PlayNotificationRingItem notiItem, FriendsDymInfo dym)
        {
            super(
            playCat, playIndex, adapter, notiItem);
            mFdsDymInfo = dym;
        }
    }
    
}
