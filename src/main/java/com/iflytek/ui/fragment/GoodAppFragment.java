/*
 * Shows a pull-to-refresh list of promoted apps, first filled from a persistent cache and then
 * refreshed from the server through a Volley queue that this fragment creates lazily. A full load
 * reports under the positive Q_APP_PROM type id and a next-page load under its negation, so
 * onVolleyResponse and onTickTimeout tell the two apart by sign. Each successful full load keeps
 * the previous result as mCacheResult, synchronises the new result against it, writes it back to
 * the cache and rebuilds the adapter, while a next page is merged into the current result instead.
 * Taps on list items are logged and open a picture dialog that either queues a download or opens
 * the browser.
 */
package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.PictureDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapppromotion.AppPromotion;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionRequest;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.VolleyRequestCancelHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.adapter.GoodAppAdapter2;
import com.iflytek.utility.CallSystemBrowserHelper;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

public class GoodAppFragment extends BaseFragment implements View.OnClickListener,
        GoodAppAdapter2.OnAppClickItemListener, VolleyRequestFactroy.VolleyRequestListener {

    /**
     * Created by whichever of requestAppList, refreshApps or requestMoreApps runs first; onDestroy
     * stops it and sets it back to null.
     */
    private RequestQueue mRequestQueue;

    private PullToRefreshListView mListView;

    private View mNetworkFailedIV;

    private GoodAppAdapter2 mAdapter;

    /**
     * True while a next-page request is outstanding; requestMoreApps refuses a second one, and it
     * is cleared on that request's response or on cancelRequestMore.
     */
    private boolean mIsRequestMore = false;

    /**
     * Set when a full load is sent and cleared only when its response reaches onVolleyResponse;
     * onResume and onHandleInitLogic check it so they do not send a second full load.
     */
    private boolean mRequestingApp = false;

    /**
     * The result the list shows; null until the cache or the server supplies one, and loaded pages
     * and read-state changes are applied to it and then persisted.
     */
    private QueryAppPromotionResult mResult;

    /**
     * The result that was shown before the latest successful full load, handed to synchroCache,
     * the adapter and needShowReddot as the older side of the comparison.
     */
    private QueryAppPromotionResult mCacheResult;

    /**
     * Posted by the pull-up listener so the footer is closed from the message queue, after the
     * current refresh callback has returned.
     */
    public static final int MSG_REFRESH_COMPLETE = 100100;

    @Override
    public CharSequence getTitle() {
        return "精彩APP推荐";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 取消当前请求
        cancelRequest();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.app_refresh_listview, null);
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.list_view);
        mNetworkFailedIV = contentView.findViewById(R.id.empty_image);
        // Pulling down always sends a full load; pulling up asks for the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshApps();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // requestMoreApps returns false both when there is no further page and when a page
                // request is already running; only the first case closes the footer and warns the
                // user, because a running request closes it on its own response.
                if (!requestMoreApps()) {
                    if (!mIsRequestMore) { // 没有更多数据时结束刷新并提示
                        mHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
                        toastNoMore();
                    }
                }
            }
        });
        mNetworkFailedIV.setOnClickListener(this);
        // 关闭快速滚动
        mListView.getRefreshableView().setFastScrollEnabled(false);
        // Cached data fills the list at once, and the pull-up footer is offered only when the
        // cached result says more pages exist.
        mResult = CacheForEverHelper.getAppPromotionResultFromCache();
        if (mResult != null) {
            // 检测精彩应用有无新消息
            updateTabMineNewMsgPoint();
            initAdapter();
            if (mResult.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        return contentView;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a refresh on return only when nothing is shown and no full load is in flight, for
        // example after an earlier load came back empty-handed.
        if (mResult == null && !mRequestingApp) {
            mListView.setRefreshing();
            refreshApps();
        }
    }

    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
        mResult = CacheForEverHelper.getAppPromotionResultFromCache();
        // With a cached result the list shows the cached refresh time and refreshes through
        // refreshApps rather than the wait dialog.
        if (mResult == null && !mRequestingApp) {
            // Without cached data the blocking wait dialog is used, whose timeout in onTimeout
            // swaps the list for the failed-network image.
            requestAppList();
        } else {
            String refreshTime = CacheForEverHelper.getAppPromotionRefreshTimeFromCache();
            mListView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); mListView.setRefreshing();
            refreshApps();
        }
    }

    /**
     * 发送精彩应用请求。
     */
    private void requestAppList() {
        mRequestingApp = true;
        // Brings the list back in case an earlier failure had replaced it with the failed-network
        // image.
        showFailedNetworkImage(false);
        QueryAppPromotionRequest request = new QueryAppPromotionRequest();
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        // The wait dialog is keyed by this request's type id, the Q_APP_PROM case handled in
        // onTimeout; cancelling the dialog reaches onCancel and cancelRequest.
        mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
        /** 弹出可取消的请求提示框 */
        showWaitDialog(true, 0, request.getRequestTypeId());
    }

    /**
     * 取消当前请求
     */
    private void cancelRequest() {
        // Cancels only requests tagged with the positive id, so a running next-page request is
        // left alone; the header is closed either way.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(RequestTypeId.Q_APP_PROM);
        }
        mListView.onRefreshComplete();
    }

    @Override
    public void onVolleyResponse(BaseResult response, int requestTypeId, boolean requestFaild) {
        // The sign of the type id chooses the handler: positive for a full load, negative for a
        // next page.
        switch (requestTypeId) {
        case RequestTypeId.Q_APP_PROM:
            // Cleared before handling so onResume can retry when this load produced nothing.
            mRequestingApp = false;
            // A transport failure and a missing response both take the null branch of the handler.
            if (requestFaild || response == null) {
                onQueryResult(null);
            } else {
                onQueryResult((QueryAppPromotionResult) response);
            }
            break;

        case -RequestTypeId.Q_APP_PROM:
            if (requestFaild || response == null) {
                onQueryMoreResult(null, requestTypeId);
            } else {
                onQueryMoreResult((QueryAppPromotionResult) response, requestTypeId);
            }
            break;
        }
    }

    /**
     * @Description 精彩应用请求结果回调
     * @param result
     *            精彩应用列表请求结果对象
     */
    private void onQueryResult(QueryAppPromotionResult result) {

        // A full load may come from refreshApps, which started tick timer 0, or from
        // requestAppList, which showed the wait dialog, so both are ended here.
        stopTimer(0);
        dismissWaitDialog();
        // With nothing on screen the failed-network image replaces the list; with data already
        // shown the list is kept and only a toast is given.
        if (null == result) {
            if (mResult == null) {
                // 显示网络失败图片
                showFailedNetworkImage(true);
                mListView.onRefreshComplete();
            } else { // 已有数据时提示加载失败
                mListView.onRefreshComplete();
                toast(R.string.network_exception_retry_later);
            }
        } else if (result.requestSuccess()) {
            /** 保存原始的网络缓存,主要是用于比较更新那些icon丶摆放位置 */
            mCacheResult = mResult;
            // 先用新的结果对象
            mResult = result;
            /** 旧的结果对象和图片手动合并到新的结果对象里的新的列表元素里 */
            mResult.synchroCache(mCacheResult);
            // 请求数据成功，将结果对象存入缓存
            CacheForEverHelper.addAppPromotionResultToCache(mResult);
            // The same formatted time is stored in the cache and shown as the header's
            // last-updated label.
            String refreshTime = BaseBLIViewEntity.formatRefreshTime();
            // 将刷新时间存入缓存
            CacheForEverHelper.addAppPromotionRefreshTimeToCache(refreshTime);
            // 检测精彩应用有无新消息
            updateTabMineNewMsgPoint();
            // 重建列表适配器
            initAdapter();
            /** 结束刷新并设置最后更新时间 */
            mListView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); mListView.onRefreshComplete();
            /** 如果有更多，底部显示下拉更多 */
            if (result.hasMore()) {
                // Full refresh decides the pull mode from the fresh result: BOTH adds the pull-up
                // footer, PULL_FROM_START removes it.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            /**
             * 此时mResult的值可能为空，也可能之前有值
             */
            toast(result.getReturnDesc());
            mListView.onRefreshComplete();
        }
    }

    /**
     * Destroys the old adapter before building its replacement over the new result's lproms and
     * gproms plus the previous result; no adapter is set when the activity or the result is
     * missing.
     */
    private void initAdapter() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        if (null != mActivity && mResult != null) {
            mAdapter = new GoodAppAdapter2(mActivity, mResult.lproms, mResult.gproms, mCacheResult, this);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * @Description 向服务器发送精彩应用请求
     * @return 是否启动请求
     */
    private boolean refreshApps() {
        // Unlike requestAppList this shows no dialog; the header spinner shows progress and tick
        // timer 0 bounds its wait. It always returns true.
        mRequestingApp = true;
        showFailedNetworkImage(false);
        QueryAppPromotionRequest request = new QueryAppPromotionRequest();
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
        // Starts a tick timer with id 0; onQueryResult stops it when the answer arrives, else
        // onTickTimeout cancels the refresh on that id.
        startTimer(0, 0);
        return true;
    }

    /**
     * @Description 取消当前请求
     */
    private void cancelRefresh() {
        // Runs when tick timer 0 expires and on destroy; it cancels the positive tag only and
        // closes the header even when the queue is gone.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(RequestTypeId.Q_APP_PROM);
        }
        mListView.onRefreshComplete();
    }

    /**
     * @Description 如果还有数据就发请求
     * @return 是否启动请求
     */
    private boolean requestMoreApps() {
        // Example: a result at page index 2 that has more pages asks for page 3 under the same
        // page id; the negated type id routes the response to onQueryMoreResult and the timer
        // expiry to cancelRequestMore.
        if (mResult != null && mResult.hasMore()) {
            if (!mIsRequestMore) {
                mIsRequestMore = true;
                QueryAppPromotionRequest request = new QueryAppPromotionRequest();
                // 负号表示是加载更多的请求
                request.setRequestTypeId(-request.getRequestTypeId());
                request.setPage(mResult.getPageIndex() + 1);
                request.setPageId(mResult.getPageId());
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(mActivity);
                }
                mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
                // The timer id equals the negated type id so onTickTimeout matches it to the
                // load-more case.
                startTimer(request.getRequestTypeId(), 0);
                return true;
            }
        }
        return false;
    }

    private void cancelRequestMore() {
        // 取消后不要锁住列表界面
        mIsRequestMore = false;
        mListView.onRefreshComplete();
        // Only the negated tag is cancelled, leaving a running full load untouched.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(-RequestTypeId.Q_APP_PROM);
        }
    }

    /**
     * @Description 当加载更多精彩应用请求完成时回调
     * @param result
     *            精彩应用结果对象
     * @param requestTypeId
     *            请求类型id
     */
    private void onQueryMoreResult(QueryAppPromotionResult result, int requestTypeId) {
        // Reset first so the footer can ask again whatever the outcome.
        mIsRequestMore = false;
        mListView.onRefreshComplete();
        stopTimer(requestTypeId);
        if (null == result) {
            toast(R.string.network_exception_retry_later, "GoodAppViewEntity::4");
        } else if (result.requestFailed()) {
            toast(result.getReturnDesc());
        } else {
            /** 当前结果合并到缓存结果对象里 */
            if (mCacheResult != null) {
                // Order matters: the current result is merged into mCacheResult before the new
                // page is merged into mResult, so mCacheResult never receives the new page itself.
                mCacheResult.merge(mResult);
            }
            // 复合结果对象
            mResult.merge(result);
            /** 更新列表视图 */
            mAdapter.notifyDataSetChanged();
            /** 旧的结果对象和图片手动合并到新的结果对象里的新的列表元素里 */
            mResult.synchroCache(mCacheResult);
            // 复合结果对象刷新存储
            CacheForEverHelper.addAppPromotionResultToCache(mResult);
            // The pull mode follows the page just received, so the footer disappears after the
            // last page.
            if (result.hasMore()) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The queue is cancelled, stopped and dropped first; the three cancel helpers below then
        // skip their queue calls but still close the header and clear mIsRequestMore.
        if (mRequestQueue != null) {
            VolleyRequestCancelHelper.cancelAllRequestInVolleyQueue(mRequestQueue);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        cancelRefresh();
        cancelRequest();
        cancelRequestMore();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The failed-network image doubles as a retry button, which repeats the full load with the
        // wait dialog.
        if (v == mNetworkFailedIV) {
            requestAppList();
        }
    }

    /**
     * @Description 显示/隐藏网络异常图片
     * @param show
     *            是否显示网络异常图片
     */
    private void showFailedNetworkImage(boolean show) {
        // The failed-network image and the list are never visible together.
        if (show) {
            mNetworkFailedIV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNetworkFailedIV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /** 两个图片dialog的类型 */
    public static final int PIC_DIALOG_TYPR_OF_WEB = 1;

    /**
     * Passed as the type to showPicDialog: APP always queues a download, while WEB queues one only
     * for an apk link and otherwise opens the browser.
     */
    public static final int PIC_DIALOG_TYPR_OF_APP = 0;

    @Override
    public void onClickAppItem(int position, AppPromotion item) {
        // 应用图片点击日志
        analyseEvt("发现", item, "1", position);
        // 应用点击弹出对话框
        showPicDialog(item, PIC_DIALOG_TYPR_OF_APP, position);
    }

    /**
     * @Description 弹出图片对话框
     * @param item
     *            AppPromotion应用对象
     * @param type
     *            图片类型 0应用 1网页
     * @param position
     *            列表位置
     */
    private void showPicDialog(final AppPromotion item, final int type, final int position) {
        // A null item opens no dialog; onClickWebItem calls this without its own null check.
        if (item == null)
            return;
        PictureDialog dialog = new PictureDialog(mActivity, item.pimg);
        dialog.setOnClickPicListener(new PictureDialog.OnClickPicListener() {

            @Override
            public void onClickPic() {

                // 细粒度图片点击日志
                analyseEvt("发现|展示框", item, "16", position);

                // The dialog's image click, not the list click, triggers the download or the
                // browser.
                if (type == PIC_DIALOG_TYPR_OF_APP) {
                    addDownloadTask(item.parserAppPromotion());
                } else if (type == PIC_DIALOG_TYPR_OF_WEB) {
                    /** 对下载渠道是否是apk的判断 */
                    boolean isApkUrl = UrlHelper.isApkUrlValid(item.linkurl);
                    /** 若是apk则跳转到下载 */
                    if (isApkUrl) {
                        addDownloadTask(item.parserAppPromotion());
                    } else {
                        // The link is rewritten by FreeFlowHelper before being handed to the
                        // system browser.
                        String url = FreeFlowHelper.replaceUrl(mActivity, item.linkurl);
                        CallSystemBrowserHelper.callBrowser(mActivity, url);
                    }
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onClickDownload(int position, AppPromotion moreItem) {
        // Download clicks with a null item are ignored, with no log entry.
        if (moreItem != null) {
            // 图标点击日志
            analyseEvt("发现", moreItem, "110", position);
            addDownloadTask(moreItem.parserAppPromotion());
        }
    }

    @Override
    public void onClickWebItem(int position, AppPromotion item) {
        /**
         * 将对应图片设置为have read状态
         */
        if (item != null && mResult != null) {
            // The stored entry is replaced by the clicked instance only when the position is in
            // range and the two are equal, then the cache and the red dot are refreshed; the log
            // and dialog below run even when this check fails.
            if (mResult.lproms != null && position >= 0 && position < mResult.lproms.size()
                    && item.equals(mResult.lproms.get(position))) {
                mResult.lproms.set(position, item);
                // 更新缓存
                CacheForEverHelper.addAppPromotionResultToCache(mResult);
                updateTabMineNewMsgPoint();
            }
        }

        analyseEvt("发现", item, "1", position);
        showPicDialog(item, PIC_DIALOG_TYPR_OF_WEB, position);
    }

    /**
     * @Description 检测是否显示精彩应用new图标
     */
    private void updateTabMineNewMsgPoint() {
        if (mResult != null) {
            // Compares against mCacheResult, which stays null until a successful server load
            // replaces a result that was already shown.
            boolean isNeedshow = mResult.needShowReddot(mCacheResult);
            // The red dot is set only when the host is HomeTabFragmentActivity; its setter and its
            // update both receive the same flag.
            if (mActivity instanceof HomeTabFragmentActivity) {
                ((HomeTabFragmentActivity) mActivity).setTabMineNewMsgPoint(isNeedshow);
                ((HomeTabFragmentActivity) mActivity).updateTabMineNewMsgPoint(isNeedshow);
            }
        }
    }

    /**
     * 加入精彩应用和更多应用下载队列
     * 
     * @param app
     *            AppItem应用对象
     */
    private void addDownloadTask(AppItem app) {
        // 添加Download前先检测SDCard状况
        if (SDCardHelper.isExternalStorageAvailableWithTip(mActivity)) {
            // 判断链接是否合法
            boolean isUrlValid = UrlHelper.isUrlValid(app.mLinkUrl);
            // An unavailable SD card is reported by the helper itself; an invalid link gets the
            // failure toast and nothing is queued.
            if (!isUrlValid) {
                toast(R.string.app_download_fail_tips);
            } else {
                KuRingManagerService.addDownloadAppTask(mActivity, app);
                toast("该应用已加入下载队列");
            }
        }
    }

    @Override
    protected void onTickTimeout(int requestId) {
        // Tick ids: the negated type id belongs to a next-page request, 0 to a refreshApps load.
        switch (requestId) {
        case -RequestTypeId.Q_APP_PROM:
            cancelRequestMore();
            toast(R.string.network_timeout, "GoodAppViewEntity::2");
            break;
        case 0:
            cancelRefresh();
            toast(R.string.network_timeout);
            break;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog customProgressDialog, int type) {
        switch (type) {
        // Wait-dialog timeout for requestAppList: the request is cancelled and the failed-network
        // image replaces the list.
        case RequestTypeId.Q_APP_PROM:
            cancelRequest();
            toast(R.string.network_timeout, "GoodAppViewEntity::1");
            /** 超时后显示网络失败图片 */
            showFailedNetworkImage(true);
            break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

        // Closes the header or footer for the pull-up that found no further page.
        case MSG_REFRESH_COMPLETE:
            mListView.onRefreshComplete();
            break;

        default:
            break;
        }
    }

    /**
     * 
     * @Description 日志信息
     * @param loc
     *            位置
     * @param item
     *            产品对象
     * @param oper
     *            动作点
     * @param pos
     *            访问位置
     */
    private void analyseEvt(String loc, AppPromotion item, String oper, int pos) {
        // Logs nothing for a null item; otherwise records name, desc and link url and reports the
        // item id under the good-app location and object types with the caller's operation code
        // and position.
        if (item != null) {
            ProtocolParams params = new ProtocolParams();
            params.addStringParam("name", item.name);
            params.addStringParam("desc", item.desc);
            params.addStringParam("url", item.linkurl);
            AnalyseEventPlatformManager.getInstance().addUserOptStat(loc, "", "发现",
                    NewStat.LOCTYPE_GOODAPP, item.id, NewStat.OBJTYPE_GOODAPP, oper, pos, params);
        }
    }

}
