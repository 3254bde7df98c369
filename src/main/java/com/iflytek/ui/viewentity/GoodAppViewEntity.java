/*
 * Shows a pull-to-refresh list of recommended apps and queues a download when the user confirms an
 * item. On start it either requests the first page with a blocking wait dialog or, when a cached
 * result exists, shows the cached list at once and refreshes it quietly in the background. Three
 * kinds of request share one HttpRequestListener path, told apart by request type id: the first
 * load uses its own id, next-page loads use the negated id, and pull-down refreshes use a separate
 * listener and a timer keyed 0. Every result is handled on mUIHandler, rebuilds or updates the
 * adapter, and writes the merged list and refresh time back to CacheForEverHelper.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.viewentity.adapter.GoodAppAdapter;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

public class GoodAppViewEntity extends BaseViewEntity implements AutoLoadListener.AutoLoadCallback, HttpRequestListener, View.OnClickListener, GoodAppAdapter.OnAppClickItemListener {
    private GoodAppAdapter mAdapter;
    /**
     * The list shown so far, including any merged pages; it stays null until a first load succeeds
     * or the cache has one, and requestMoreApps takes its page index and page id from it.
     */
    private QueryAppListResult mResult;
    private PullToRefreshListView m_mlvAppList;
    private View mNetworkFailedIV;
    
    /**
     * Handled in handleOtherUIMessage by closing the pull indicator.
     */
    public static final int MSG_REFRESH_COMPLETE = 100;
    
    public GoodAppViewEntity(Context context, Application app, AnimationActivity activity) {
        super(context, app, activity);
    }
    
    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_refresh_listview, null);
        m_mlvAppList = (PullToRefreshListView)view.findViewById(R.id.list_view);
        mNetworkFailedIV = view.findViewById(R.id.empty_image);

        m_mlvAppList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshApps();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing to fetch and no next-page request in flight, so the pull-up gesture must
                // be closed by hand; the message is queued so the close runs after this callback
                // returns.
                if (!requestMoreApps() && !mIsRequestMore) {
                    mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
                    toastNoMore();
                }
            }
        });

        
        mNetworkFailedIV.setOnClickListener(this);
        
        m_mlvAppList.getRefreshableView().setFastScrollEnabled(false);
        
        return view;
    }
    
    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        // A cached result lets the list appear without a wait dialog; only a cache miss falls back
        // to the blocking first-load request.
        mResult = CacheForEverHelper.getAppListResultFromCache();
        if(mResult == null) {
            requestAppList();
        }
        else {
            // Pull-up is enabled only while the server reports more pages; otherwise only
            // pull-down refresh is offered.
            if(mResult.hasMore()) {
                m_mlvAppList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else {
                m_mlvAppList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            
            String time = CacheForEverHelper.getAppRefreshTimeFromCache();
            
            initAdapter();
            
            // Shows when the cached data was last refreshed and starts the pull indicator, which
            // onRefreshResult or a timeout on timer 0 later closes.
            m_mlvAppList.getLoadingLayoutProxy().setLastUpdatedLabel(time); m_mlvAppList.setRefreshing();
            
            refreshApps();
        }
    }
    
    @Override
    public CharSequence getTitle() {
        return "精彩APP推荐";
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    /**
     * Adds the loading footer only when a next-page request was actually started; when there are
     * no more pages or one is already running, the footer is removed.
     */
    @Override
    public void execute(boolean isFirst) {
        if(requestMoreApps()) {
            addLoadingLayout();
        }
        else {
            removeLoadingLayout();
        }
    }
    
    private void requestAppList() {
        
        // Hides the failure image so the list is visible again, as when retrying from the image.
        showFailedNetworkImage(false);
        QueryAppListRequest request = new QueryAppListRequest();
        String postContent = request.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(request, this, postContent, mContext);
        // The wait dialog is keyed by the request type id, so its timeout reaches onTimeout under
        // the first-load case.
        showWaitDialog(0, true, request.getRequestTypeId());
    }
    
    /**
     * Cancels the first-load request and clears the handle so a second cancel does nothing.
     */
    private void cancelRequest() {
        if(mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }
    
    /**
     * Handles the first-load reply: null means a network error and shows the tappable failure
     * image, success replaces the list and the cache, and a server failure only shows its
     * description.
     */
    private void onQueryResult(QueryAppListResult result) {
        
        dismissWaitDialog();
        if(null == result) {
            showFailedNetworkImage(true);
        }
        else if(result.requestSuccess()) {
            mResult = result;
            
            initAdapter();

            CacheForEverHelper.addAppListResultToCache(mResult);
            // The stored time is shown as the last-updated label on the next cache-backed start.
            String time = BaseBLIViewEntity.formatRefreshTime();
            CacheForEverHelper.addAppRefreshTimeToCache(time);
            
            if(result.hasMore()) {
                m_mlvAppList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else {
                m_mlvAppList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        else {
            toast(result.getReturnDesc());
        }
    }
    
    /**
     * Any previous adapter is destroyed before being replaced; mResult must be non-null here
     * because its app list feeds the new adapter.
     */
    private void initAdapter() {
        if(mAdapter != null) {
            mAdapter.onDestroy();
        }
        mAdapter = new GoodAppAdapter(mContext, mResult.getAppList(), this);
        m_mlvAppList.setAdapter(mAdapter);
    }
    
    /**
     * Handles the quiet refresh reply; every branch closes the pull indicator, but only a
     * successful reply replaces the list, the cache and the last-updated label, so a failed
     * refresh keeps the old list on screen.
     */
    private void onRefreshResult(QueryAppListResult result) {
        
        // Matches startTimer(0, 0) in refreshApps.
        stopTimer(0);
        
        if(null == result) {
            toast(R.string.network_exception_retry_later, "GoodAppViewEntity::3");
            m_mlvAppList.onRefreshComplete();
        }
        else if(result.requestSuccess()) {
            mResult = result;
            
            initAdapter();
            
            CacheForEverHelper.addAppListResultToCache(mResult);
            
            String time = BaseBLIViewEntity.formatRefreshTime();
            CacheForEverHelper.addAppRefreshTimeToCache(time);
            m_mlvAppList.getLoadingLayoutProxy().setLastUpdatedLabel(time); m_mlvAppList.onRefreshComplete();
            if(result.hasMore()) {
                m_mlvAppList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else {
                m_mlvAppList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        else {
            toast(result.getReturnDesc());
            m_mlvAppList.onRefreshComplete();
        }
    }
    
    /**
     * Refresh requests carry the same type id as the first load, so they go to mRefreshListener
     * instead of this class, and their timeout timer uses 0 so onTimeout can tell them apart.
     * Always returns true.
     */
    private boolean refreshApps() {
        QueryAppListRequest request = new QueryAppListRequest();
        String postContent = request.getPostContent();
        mRefreshHandler = HttpRequestInvoker.execute(request, mRefreshListener, postContent, mContext);
        
        startTimer(0, 0);
        return true;
    }
    
    /**
     * Forwards both outcomes to onRefreshResult on mUIHandler, with null standing for an error.
     */
    private HttpRequestListener mRefreshListener = new HttpRequestListener() {
        
        @Override
        public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
            mUIHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    onRefreshResult(null);
                }
            });
        }
        
        @Override
        public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
            mUIHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    onRefreshResult((QueryAppListResult)result);
                }
            });
        }
    };
    
    /**
     * Also closes the pull indicator, because a timed-out refresh never reaches onRefreshResult.
     */
    private void cancelRefresh() {
        if(mRefreshHandler != null) {
            mRefreshHandler.cancel();
            mRefreshHandler = null;
        }
        m_mlvAppList.onRefreshComplete();
    }
    
    /**
     * Set while a next-page request is in flight; it blocks a second one and is cleared on reply,
     * error or timeout.
     */
    private boolean mIsRequestMore = false;
    private BaseRequestHandler mMoreReqHandler;
    private BaseRequestHandler mRefreshHandler;
    private BaseRequestHandler mReqHandler;
    
    /**
     * Starts a next-page request only if a list is loaded, more pages exist and none is running;
     * the return value tells callers whether anything was started.
     */
    private boolean requestMoreApps() {
        if(mResult != null && mResult.hasMore() && !mIsRequestMore) {
            mIsRequestMore = true;
            QueryAppListRequest request = new QueryAppListRequest();
            // a negated request type id marks the "load more" request
            request.setRequestTypeId(-request.getRequestTypeId());
            // Asks for the page after the last merged one, for example page 3 when mResult holds
            // page index 2, within the same page id.
            request.setPage(mResult.getPageIndex() + 1);
            request.setPageId(mResult.getPageId());
            String postContent = request.getPostContent();
            mMoreReqHandler = HttpRequestInvoker.execute(request, this, postContent, mContext);
            
            // The timer uses the negated id, so a timeout lands in the next-page case of
            // onTimeout.
            startTimer(request.getRequestTypeId(), 0);
            return true;
        }
        return false;
    }
    
    /**
     * Clears the in-flight flag first so a later pull-up can try again.
     */
    private void cancelRequestMore() {
        mIsRequestMore = false;
        m_mlvAppList.onRefreshComplete();
            
        if(mMoreReqHandler != null) {
            mMoreReqHandler.cancel();
            mMoreReqHandler = null;
        }
    }

    /**
     * Clears the flag and closes the indicator before checking the result, so a failed or null
     * reply still allows another attempt.
     */
    private void onQueryMoreResult(QueryAppListResult result, int requestTypeId) {

        mIsRequestMore = false;
        m_mlvAppList.onRefreshComplete();
        stopTimer(requestTypeId);
        
        if(result == null) {
            toast(R.string.network_exception_retry_later, "GoodAppViewEntity::4");
        }
        else if(result.requestFailed()) {
            toast(result.getReturnDesc());
        }
        else {
            // mergeResult folds the new page into mResult; the adapter is notified rather than
            // rebuilt, and the merged result replaces the cached one.
            mResult.mergeResult(result);

            mAdapter.notifyDataSetChanged();
            CacheForEverHelper.addAppListResultToCache(mResult);
            
            // The mode follows the newest page, so pull-up is turned off once the last page
            // arrives.
            if(result.hasMore()) {
                m_mlvAppList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else {
                m_mlvAppList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the first-load request is cancelled here.
        cancelRequest();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.iflytek.http.protocol.HttpRequestListener#onHttpRequestCompleted(com.iflytek.http.protocol.BaseResult, int)
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
        // A null result is handled exactly like a request error.
        if(result == null) {
            onHttpRequestError(-1, requestTypeId, null);
        }
        else {
            mUIHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    // The positive id is the first load and the negated id a next-page load;
                    // refresh replies never arrive here because they use mRefreshListener.
                    switch(requestTypeId) {
                        case RequestTypeId.QUERY_APP_LIST:
                            onQueryResult((QueryAppListResult)result);
                            break;
                        case -RequestTypeId.QUERY_APP_LIST:
                            onQueryMoreResult((QueryAppListResult)result, requestTypeId);
                            break;
                    }
                }
            });
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.iflytek.http.protocol.HttpRequestListener#onHttpRequestError(int, int, java.lang.String)
     */
    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId, String err) {
        mUIHandler.post(new Runnable() {
            
            @Override
            public void run() {
                switch(requestTypeId) {
                    case RequestTypeId.QUERY_APP_LIST:
                        onQueryResult(null);
                        break;
                    case -RequestTypeId.QUERY_APP_LIST:
                        onQueryMoreResult(null, requestTypeId);
                        break;
                }
            }
        });
    }
    
    @Override
    public void onTimeout(CustomProgressDialog dlg, int requestTypeid) {
        // Timeouts are keyed as the requests were started: the first-load id shows the failure
        // image, the negated id resets the next-page state, and 0 is the background refresh.
        switch(requestTypeid) {
            case RequestTypeId.QUERY_APP_LIST:
                cancelRequest();
                toast(R.string.network_timeout, "GoodAppViewEntity::1");
                showFailedNetworkImage(true);
                break;
            case -RequestTypeId.QUERY_APP_LIST:
                cancelRequestMore();
                toast(R.string.network_timeout, "GoodAppViewEntity::2");
                break;
            case 0:
                cancelRefresh();
                customToast(R.string.network_timeout);
                break;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The failure image doubles as a retry button for the first load.
        if(v == mNetworkFailedIV) {
            requestAppList();
        }
    }
    
    /**
     * The list and the failure image are never visible together.
     */
    private void showFailedNetworkImage(boolean isShow) {
        if(isShow) {
            mNetworkFailedIV.setVisibility(View.VISIBLE);
            m_mlvAppList.setVisibility(View.GONE);
        }
        else {
            mNetworkFailedIV.setVisibility(View.GONE);
            m_mlvAppList.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onDestroy() {
        // All three possible requests are cancelled so no reply touches the views after
        // destruction.
        cancelRefresh();
        cancelRequest();
        cancelRequestMore();
        if(mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClickAppItem(int position, final AppItem item) {
        // The helper shows its own tip when storage is unavailable.
        if(!SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
            return;
        }
        
        // Items without a usable link are ignored, because the download task needs one.
        if(item == null || StringUtil.isEmptyOrWhiteBlack(item.mLinkUrl)) {
            return;
        }
        
        CustomAskDialog dlg = new CustomAskDialog(mContext, item.mAppName, "是否确定下载？", false);
        dlg.setListener(new CustomAskDialog.OnAskDlgListener() {
            
            @Override
            public void onClickOk() {
                addDownloadTask(item);
            }
            
            @Override
            public void onClickCancel() {
            }
        });
        dlg.show();
    }
    
    /**
     * Hands the item to KuRingManagerService, then confirms with a toast.
     */
    private void addDownloadTask(AppItem item) {
        KuRingManagerService.addDownloadAppTask(mContext, item);
        toast("该应用已加入下载队列");
    }
    
    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                m_mlvAppList.onRefreshComplete();
                break;
        }
    }
}
