/*
 * Shows system push messages in a pull-to-refresh list, loading them one page at a time over HTTP.
 * createView posts MSG_GOTO_SELECTION_1 so the first load starts from the UI handler; pulling down
 * reloads page 0 and replaces the stored result, while pulling up asks for the next page and
 * appends it to that same result. mReqHandler holds the current request, and a timer keyed by the
 * request type id drives onTimeout. The completion and error callbacks repost their work through
 * mUIHandler, where the request type id picks the first-page or next-page handler. A TextView
 * replaces the list when nothing could be shown, and tapping it retries.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgRequest;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.viewentity.adapter.SystemPushMessageAdapter;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.voiceshow.R;

/**
 * 
 * 系统消息页面控制类
 *
 */
public class KuRingRecommendEntity extends BaseViewEntity implements PullToRefreshBase.OnRefreshListener2<ListView>, SystemPushMessageAdapter.OnClickPushInfoItemListener, HttpRequestListener, View.OnClickListener
{

    /**
     * Pull-to-refresh wrapper around the message ListView; its mode decides whether pulling up is
     * offered, set to BOTH only while the stored result reports more pages.
     */
    private PullToRefreshListView mSysPushInfoListView;

    /**
     * 系统消息异步请求结果
     */
    private QuerySysPushMsgResult mSysPushInfoResult;

    /* 系统消息显示列表适配器 */
    private SystemPushMessageAdapter mPushAdapter;

    /* Http请求处理器 */
    private BaseRequestHandler mReqHandler;

    /**
     * Handled in handleOtherUIMessage to close the pull indicator when a pull-up finds no next
     * page to request.
     */
    public static final int MSG_REFRESH_COMPLETE = 100;

    /**
     * Posted once from createView; its handler shows the refreshing indicator and starts the
     * first-page request.
     */
    public static final int MSG_GOTO_SELECTION_1 = 101;

    /**
     * Set as the request type id on outgoing requests and used as the timer key, so completion,
     * error and timeout callbacks can tell a first-page load from a next-page load.
     */
    private static final int REFRESH_SYSTEM_MESSAGE_REQUEST_ID = -99;

    private static final int QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID = -98;

    /**
     * </br>标示是否是正在请求更多数据
     */
    public boolean mRequestMoreIng = false;

    /* 加载失败显示的图片 */
    private TextView mEmptyImage;

    public KuRingRecommendEntity(Context context, Application application, AnimationActivity activity){
        super(context, application, activity);
    }

    /**
     * Cancels only the request whose id timed out and closes the pull indicator; any other id just
     * gets the timeout toast.
     */
    @Override
    public void onTimeout(CustomProgressDialog pd, int requestTypeId)
    {
        switch (requestTypeId)
        {
            case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
                cancelRefresh();
                break;
            case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
                cancelMoreRequest();
                break;
        }
        toast(R.string.network_timeout, "SystemMessageViewEntity::1");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Cancels and forgets the current handler, closes the pull indicator and stops the refresh
     * timer; list views are null-checked because this can run before createView.
     */
    private void cancelRefresh()
    {
        if(mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
        if(mSysPushInfoListView != null)
        {
            mSysPushInfoListView.onRefreshComplete();
        }
        stopTimer(REFRESH_SYSTEM_MESSAGE_REQUEST_ID);
    }

    /**
     * Same cleanup as cancelRefresh, plus clearing mRequestMoreIng and stopping the next-page
     * timer instead.
     */
    private void cancelMoreRequest()
    {
        mRequestMoreIng = false;
        if(mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
        if(mSysPushInfoListView != null)
        {
            mSysPushInfoListView.onRefreshComplete();
        }
        stopTimer(QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID);
    }

    @Override
    protected View createView()
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.sys_msg_layout, null);

        mSysPushInfoListView = (PullToRefreshListView) v.findViewById(R.id.base_pulllist);
        mSysPushInfoListView.setOnRefreshListener(this);

        // Pads the top of the inner ListView by 50dp converted to pixels for this display.
        int headerSize = DisplayUtil.dip2px(50.f, mContext);
        mSysPushInfoListView.getRefreshableView().setPadding(0, headerSize, 0, 0);
        // If data was loaded before the view is rebuilt, the adapter is bound again at once rather
        // than leaving the new list empty until the next refresh.
        if (mSysPushInfoResult != null && !mSysPushInfoResult.isEmpty())
        {
            setPushInfoAdapter();
        }
        mEmptyImage=(TextView)v.findViewById(R.id.empty_image);
        mEmptyImage.setOnClickListener(this);

        // The first load is queued on the UI handler rather than started here, so it runs after
        // createView has returned its view.
        mUIHandler.obtainMessage(MSG_GOTO_SELECTION_1).sendToTarget();

        return v;
    }

    /**
     * The adapter wraps the result's own mMessageList, so pages later appended to that list appear
     * after notifyDataSetChanged without a new adapter.
     */
    private void setPushInfoAdapter()
    {
        mPushAdapter = new SystemPushMessageAdapter(mSysPushInfoResult.mMessageList, mContext, this);
        mSysPushInfoListView.setAdapter(mPushAdapter);
        if (mSysPushInfoResult.hasMore())
        {
            mSysPushInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        else
        {
            mSysPushInfoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public CharSequence getTitle()
    {
        return "铃声推荐";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Cancels any pending request first, since first-page and next-page loads share mReqHandler,
     * then hides the failure text and asks for page index 0 with no page id.
     */
    private void refreshSystemMessage()
    {
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
        setFailedImage(false,false);
        QuerySysPushMsgRequest request = new QuerySysPushMsgRequest(null, 0);
        request.setRequestTypeId(REFRESH_SYSTEM_MESSAGE_REQUEST_ID);
        String url = request.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(request, this, url, mContext);
        // Timer key matches the request type id that onTimeout switches on.
        startTimer(request.getRequestTypeId(), 0);
    }

    /**
     * Returns false without sending anything when no page is loaded yet or the last result says
     * there are no more; for example, a stored result at page index 2 leads to a request for index
     * 3 with the same page id.
     */
    private boolean queryMoreSystemMessage()
    {
        if (mSysPushInfoResult == null || !mSysPushInfoResult.hasMore())
        {
            return false;
        }
        QuerySysPushMsgRequest request = new QuerySysPushMsgRequest(mSysPushInfoResult.getPageId(), mSysPushInfoResult.getPageIndex() + 1);
        request.setRequestTypeId(QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID);
        String url = request.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(request, this, url, mContext);
        startTimer(request.getRequestTypeId(), 0);
        return true;
    }

    /**
     * A null wrapper, message or intent does nothing; notification messages of type "1" ask for a
     * download confirmation instead of starting the intent.
     */
    @Override
    public void onClickSystemMessageItem(int index, QuerySysPushMsgResult.BaiduSystemPushMessageWrapper pushWrapper)
    {
        if (pushWrapper == null || pushWrapper.mMessage == null)
        {
            return;
        }

        Intent intent = pushWrapper.mMessage.getActivityIntent(mContext, "1", pushWrapper.mMessageType);
        if (intent != null)
        {
            if(pushWrapper.mMessage.isNotification() && "1".equals(pushWrapper.mMessageType))
            {
                // The app to download is built from the message's metadata URL after
                // FreeFlowHelper.replaceUrl, with id "0" and the application name used as both
                // name and description.
                String appUrl=pushWrapper.mMessage.mMetaData.mUrl;
                String url = FreeFlowHelper.replaceUrl(mContext, appUrl);
                AppItem app=new AppItem();
                app.mAppId="0";
                app.mAppName= MyApplication.appname;
                app.mLinkUrl=url;
                app.mAppDesc = MyApplication.appname;
                CustomAskDialog dlg=new CustomAskDialog(mContext, app.mAppName, "是否确定下载？", false);
                dlg.setListener(new CustomAskDialog.OnAskDlgListener(){
                    @Override
                    public void onClickOk() {
                        addDownloadTask(app);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                dlg.show();
            }
            else
            {
                mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    /**
     * Hands the item to KuRingManagerService with a null first argument, then confirms with a
     * toast.
     */
    private void addDownloadTask(AppItem appItem)
    {
        KuRingManagerService.addDownloadAppTask(null, appItem);
        toast("该应用已加入下载队列");
    }

    /**
     * 设置加载失败显示的图片
     * @param flag true：显示，false：不显示
     * @param ioException true：网络异常，false：数据错误
     */
    public void setFailedImage(boolean flag,boolean ioException){
        // The failure text and the list are shown one at a time; ioException only chooses between
        // the network-failure and no-message texts.
        if(flag){
            mEmptyImage.setVisibility(View.VISIBLE);
            mSysPushInfoListView.setVisibility(View.GONE);
            if(ioException)
                mEmptyImage.setText(mContext.getString(R.string.net_fail_tip));
            else
                mEmptyImage.setText(mContext.getString(R.string.no_msg_tip));
        }else{
            mEmptyImage.setVisibility(View.GONE);
            mSysPushInfoListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is cleared and every timer stopped before anything else, so a timer cannot fire
     * onTimeout for a request that has already finished; a null result goes down the error path
     * with code -1.
     */
    @Override
    public void onHttpRequestCompleted(BaseResult result, final int requestTypeId)
    {
        mRequestMoreIng = false;
        stopAllTimer();

        if(result == null)
        {
            onHttpRequestError(-1, requestTypeId, null);
        }
        else
        {

            final BaseResult rs = result;
            // View updates run in this posted Runnable, with the request id and result captured as
            // finals.
            mUIHandler.postEvent(new Runnable() {

                @Override
                public void run()
                {
                    dismissWaitDialog();
                    switch(requestTypeId)
                    {
                        case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
                        // The shared system-push-message id is also treated as a first-page
                        // result.
                        case RequestTypeId.QUERY_SYSTEM_PUSH_MESSAGE_REQUEST_ID:
                        /*查询系统消息*/
                            onQuerySystemMessageResult((QuerySysPushMsgResult)rs);
                            break;

                        case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
                            onQueryMoreSystemMessageResult((QuerySysPushMsgResult)rs);
                            break;

                        default:
                            break;
                    }
                }});
        }
    }

    /**
     * A failed or empty first-page load shows the failure text only when nothing is already
     * listed, so a failed refresh leaves earlier messages visible.
     */
    private void onQuerySystemMessageResult(QuerySysPushMsgResult result)
    {

        dismissWaitDialog();
        if (result == null)
        {
            mSysPushInfoListView.onRefreshComplete();
            if (mSysPushInfoResult == null || mSysPushInfoResult.isEmpty())
            {
                setFailedImage(true, true);
            }
        }
        else
        {
            if (result.requestSuccess())
            {
                if (result.isEmpty())
                {
                    mSysPushInfoListView.onRefreshComplete();
                    if (mSysPushInfoResult == null || mSysPushInfoResult.isEmpty())
                    {
                        setFailedImage(true, false);
                    }
                }
                else
                {
                    // A non-empty first page replaces the stored result entirely, dropping any
                    // pages appended by earlier pull-ups, and rebinds the adapter.
                    setFailedImage(false, false);
                    mSysPushInfoResult = result;
                    setPushInfoAdapter();
                    String refreshTime = BaseBLIViewEntity.formatRefreshTime();
                    mSysPushInfoListView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); mSysPushInfoListView.onRefreshComplete();
                }
                // The mode is set again here because the empty-result branch does not pass through
                // setPushInfoAdapter.
                if (result.hasMore())
                {
                    mSysPushInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                else
                {
                    mSysPushInfoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            else
            {
                if (mSysPushInfoResult == null || mSysPushInfoResult.isEmpty())
                {
                    setFailedImage(true, false);
                }
                mSysPushInfoListView.onRefreshComplete();

            }
        }
    }

    /**
     * Needs mSysPushInfoResult and mPushAdapter set; this holds because queryMoreSystemMessage
     * sends nothing without a stored result, and the stored result is only set alongside
     * setPushInfoAdapter.
     */
    private void onQueryMoreSystemMessageResult(QuerySysPushMsgResult result)
    {
        if (result == null)
        {
            toast(R.string.network_exception_retry_later, "SystemMessageViewEntity::5");
            mSysPushInfoListView.onRefreshComplete();
        }
        else
        {
            if (result.requestSuccess())
            {
                // The paging fields are copied into the stored result so the next pull-up builds
                // its request from the newest page id and index.
                mSysPushInfoResult.setPageCount(result.getPageCount());
                mSysPushInfoResult.setPageId(result.getPageId());
                mSysPushInfoResult.setPageIndex(result.getPageIndex());
                mSysPushInfoResult.setPageSize(result.getPageSize());
                mSysPushInfoResult.setTotal(result.getTotal());
                mSysPushInfoResult.setHasMore(result.getHasMore());
                // Appending to the list the adapter wraps is what makes the new rows appear after
                // notifyDataSetChanged.
                mSysPushInfoResult.mMessageList.addAll(result.mMessageList);
                mPushAdapter.notifyDataSetChanged();
                String refreshTime = BaseBLIViewEntity.formatRefreshTime();
                mSysPushInfoListView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); mSysPushInfoListView.onRefreshComplete();
                if (result.hasMore())
                {
                    mSysPushInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                else
                {
                    mSysPushInfoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            else
            {
                // The server's return description is shown as the error, and earlier pages stay
                // listed.
                toast(result.getReturnDesc());
                mSysPushInfoListView.onRefreshComplete();
            }
        }
    }

    /**
     * Only the main-page request id dismisses the wait dialog here; the two local ids are passed
     * to their result handlers with null, which they treat as a network failure, and any other id
     * changes nothing on screen.
     */
    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId, String errorMsg) {

        mRequestMoreIng = false;
        stopAllTimer();
        if (requestTypeId == RequestTypeId.REQUEST_MAIN_PAGE_REQUEST_ID)
        {
            dismissWaitDialog();
        }

        mUIHandler.postEvent(new Runnable() {

            @Override
            public void run()
            {
                switch (requestTypeId)
                {
                    case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
                        onQuerySystemMessageResult(null);
                        break;
                    case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
                        onQueryMoreSystemMessageResult(null);
                        break;

                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        refreshSystemMessage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // When there is no next page to request, the pull indicator is closed through
        // MSG_REFRESH_COMPLETE and the user is told there is nothing more.
        if (!queryMoreSystemMessage())
        {
            mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
            toastNoMore();
        }

    }

    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        super.handleOtherUIMessage(msg);
        switch (msg.what)
        {
            case MSG_REFRESH_COMPLETE:
                mSysPushInfoListView.onRefreshComplete();
                break;
            case MSG_GOTO_SELECTION_1:
                // Shows the refreshing indicator for the first load, which is started explicitly
                // on the next line.
                mSysPushInfoListView.setRefreshing();
                refreshSystemMessage();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the failure text hides it and retries the first-page load with the indicator
        // showing.
        if (v == mEmptyImage){
            setFailedImage(false, false);
            mSysPushInfoListView.setRefreshing();
            refreshSystemMessage();

        }
    }
}
