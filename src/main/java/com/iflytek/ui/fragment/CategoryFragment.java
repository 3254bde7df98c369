/*
 * Shows the category list in a pull-to-refresh list, filled first from stored data and then from
 * the network. On init, loadData takes the result held by the application, or else queues
 * mLoadingDataTask to read the persistent cache (running it inline if the queue refuses it).
 * Either path posts MSG_LOADED_DATA so that handleMessage builds the adapter. Pulling down sends a
 * full request and pulling up asks for the next page. Both answers come back through
 * onVolleyResponse, which tells them apart by request type id, while onTimeout handles an expired
 * wait dialog. mResult is the state they all share, and the list mode follows its hasMore().
 */
package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.RequestController;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListRequest;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.ColumnListActivity;
import com.iflytek.ui.viewentity.adapter.CategoryAdapter;
import com.iflytek.ui.viewentity.adapter.CategoryGridAdapter;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

/**
 * 分类页
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        CategoryGridAdapter.OnCategoryItemClickListener, VolleyRequestFactroy.VolleyRequestListener {
    public static final String KEY_SHOW_BACK = "key_show_back";
    
    public static final String KEY_TITLE = "key_title";
    /**
     * 刷新完成
     */
    private static final int ONREFRESH_COMPLETE=100002;
    
    /**
     * 已加载数据
     */
    private static final int MSG_LOADED_DATA = 100003;
    
    // 当前分页显示的内容
    private QueryCategoryListResult mResult;

    /**
     * 请求更多
     */
    private boolean mRequestingMore = false;
    
    /**
     * Request type id set on next-page requests so their answers and cancellations stay apart from
     * the full refresh (Q_CAT_LIST).
     */
    private static final int REQUEST_MORE_LIST = 99999;
    
    private TextView mTitle; 
    private View mBackView;
    
    /**
     * Sent as the "from_pid" extra when a column is opened.
     */
    private String mFromPid ="11";
 
    // 空白提示布局部分
    private View mEmptyLayout;
    private TextView mEmptyTipTv;
    private ViewStub mEmptyStub;
    
    // 列表显示部分
    private PullToRefreshListView mListView;
    private CategoryAdapter mAdapter;
    
    // 网络请求队列
    private RequestQueue mRequestQueue;
    
    // 是否正在加载数据
    private boolean mIsLoadingData = false;
    // 是否更新了页面列表
    private boolean mIsUpdatingList = false;
    
    /**
     * Inflates the page, wires the back button and the pull listener, and keeps the stub for the
     * empty tip; the 50 dp top padding is converted to pixels for the current screen.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = LayoutInflater.from(mActivity).inflate(
                R.layout.category_layout, null, false);
        mTitle = (TextView) root.findViewById(R.id.title);
        mBackView = root.findViewById(R.id.mp_back);
        mBackView.setOnClickListener(this);
        mEmptyStub = (ViewStub)root.findViewById(R.id.view_stub);
        
        mListView = (PullToRefreshListView) root.findViewById(R.id.listview);
        //  下拉刷新监听
        mListView.setOnRefreshListener(this);
        
        // 添加顶部间隔View
        mListView.getRefreshableView().setPadding(0, DisplayUtil.dip2px(50, mActivity), 0, 0);
        mListView.getRefreshableView().setFastScrollEnabled(false);
        return root;
    }

    /**
     * Refreshes on every resume when nothing is shown, and otherwise only when updateList(true)
     * reports success.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mResult == null || mResult.cats == null || mResult.cats.isEmpty()){
            setEmptyViewVisibility(false, null);
            // 启动刷新动画
            if(mListView != null){
                mListView.setRefreshing();
                onPullDownToRefresh(mListView);
            }
        }else{
            boolean success = mResult.updateList(true);
            if(success){
                // Marks this refresh as an update of a list already shown, so a network error
                // redraws that list instead of showing the error page.
                mIsUpdatingList = true;
                // 启动刷新动画
                mListView.setRefreshing();
                onPullDownToRefresh(mListView);
            }
        }
    }
    
    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
        loadData();
    }
    
    @Override
    public void loadData() {
        if(mResult == null){
            QueryCategoryListResult result = MyApplication.getInstance().getCategoryListResult();
            if(result == null){
                // mIsLoadingData stops a second task while one is pending; handleMessage clears it
                // when MSG_LOADED_DATA arrives. Nothing loads until the fragment is activated.
                if(!mIsLoadingData && mIsActivated){
                    mIsLoadingData = true;
                    // 加入加载任务队列
                    boolean succeed = CacheForEverHelper.addTask(mLoadingDataTask);
                    // When the queue refuses the task, it runs at once on the calling thread.
                    if(!succeed){
                        mLoadingDataTask.run();
                    }
                }
            }else{
                mResult = result;
                // Posted even on this direct path, so adapter setup always happens in
                // handleMessage.
                mHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
            }
        }
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancels both request kinds and stops the Volley queue, so no answer reaches the views
        // after teardown.
        super.onDestroy();
        RequestController.cancelAll(REQUEST_MORE_LIST);
        RequestController.cancelAll(RequestTypeId.Q_CAT_LIST);
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        if(mAdapter != null)
            mAdapter.onDestory();
    }
    
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case ONREFRESH_COMPLETE:
            mListView.onRefreshComplete();
            break;
        case MSG_LOADED_DATA:
            mIsLoadingData = false;
            // Registers the pull listener again before the adapter is built from the loaded data.
            mListView.setOnRefreshListener(this);
            if(mResult != null)
                setAdapter();
            break;
        }
    }
    
    /**
     * Builds a new adapter over mResult.cats each time. Pull-up is enabled only while hasMore() is
     * true, so with no further page the list can only be pulled down.
     */
    private void setAdapter(){
        if(mResult != null && mActivity != null){
            mAdapter = new CategoryAdapter(mActivity, mResult.cats, this);
            mListView.setAdapter(mAdapter);
            if(mResult.hasMore())
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            else
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.mp_back:
            if(mActivity != null){
                mActivity.finish();
            }
            break;
        // The inflated empty layout has this fragment as its click listener, so tapping the tip
        // hides it and retries the full request.
        case R.id.empty_layout:
            setEmptyViewVisibility(false, null);
            mListView.setRefreshing();
            onPullDownToRefresh(mListView);
            break;
        }
    }
    
    /**
     * 设置网络错误提示
     * @param show
     */
    private void setNetWorkErrorTip(boolean show) {
        // Shows or hides the empty layout with the network failure text.
        setEmptyViewVisibility(show, MyApplication.getInstance().getString(R.string.net_fail_tip));
    }
    
    /**
     * 空白数据提示
     * @param tip
     */
    private void setEmptyViewVisibility(boolean showTip, String tip) {
        if(showTip){
            if(mEmptyLayout == null){
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // A null or empty tip leaves the previous text in place.
            if(StringUtil.isNotEmpty(tip))
                mEmptyTipTv.setText(tip);
        }else{
            mListView.setVisibility(View.VISIBLE);
            if(mEmptyLayout != null)
                mEmptyLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onActivityResult(int requestId,int resultId,Intent data){
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestCategoryList();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no next-page request was started and none is in flight, the refresh animation is
        // ended through the handler. For example, with hasMore() false and mRequestingMore false,
        // the method returns false and ONREFRESH_COMPLETE is posted.
        if (!requestMoreCategoryList() && !mRequestingMore) {
            mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        }
    }
    
    /**
     * 请求分类列表
     */
    private void requestCategoryList() {
        IFlytekLog.e("cyli8","请求");
        setNetWorkErrorTip(false);
        QueryCategoryListRequest request = new QueryCategoryListRequest(6);
        request.setPageSize("1000");
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mActivity);
        mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
        startTimer(request.getRequestTypeId(),0);
        showWaitDialog(true, 1000*60, request.getRequestTypeId());
    }
    
    /**
     * 获取更多分类列表
     * @return
     */
    private boolean requestMoreCategoryList(){
        boolean isCan = true;
        if(mRequestingMore){
            isCan = false;
        }
        else if(mResult == null)
            isCan = false;
        else if (!mResult.hasMore())
            isCan = false;
        
        if(!isCan)
            return isCan;
        
        mRequestingMore = true;
        QueryCategoryListRequest request = new QueryCategoryListRequest(6);
        request.setPageSize("1000");
        // Same page id, next index: a result at page index 2 asks for page 3.
        request.setPageId(mResult.getPageId());
        request.setPage(mResult.getPageIndex() + 1);
        request.setRequestTypeId(REQUEST_MORE_LIST);
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mActivity);
        mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
        startTimer(request.getRequestTypeId(),0);
        return isCan;
    }

    // 查询分类列表成功返回
    private void onQueryCategroySuccess(BaseResult result) {
        QueryCategoryListResult queryResult = (QueryCategoryListResult) result;
        if (queryResult.cats == null || queryResult.cats.isEmpty()) {
            if (queryResult.needShowCacheData()) {
                if (mResult != null && mResult.size() > 0) 
                    toast(R.string.no_resource_try_refresh_again);
                else{
                    setEmptyViewVisibility(true,
                            mActivity.getString(R.string.no_resource_try_click_again));
                }
            } else{
                mAdapter = new CategoryAdapter(mActivity, null, this);
                mListView.setAdapter(mAdapter);
                // 设置下拉刷新
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                CacheForEverHelper.rmCategoryResultCache();
                mResult =null;
                setEmptyViewVisibility(true,
                        mActivity.getString(R.string.no_resource_try_click_again));
            }
        } else {
            mResult = queryResult;
            setAdapter();

            // 添加数据到缓存
            CacheForEverHelper.addCategoryResultToCache(mResult);
        }
    }
    
    @Override
    public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError) {
        // Timer, dialog and refresh animation are ended before branching, so every answer (error
        // or not) stops the spinner.
        stopTimer(requestTypeId);
        dismissWaitDialog();
        mListView.onRefreshComplete();
        if(requestTypeId == RequestTypeId.Q_CAT_LIST){
            if(!isError){
                if (result != null && result.requestSuccess()) {
                    onQueryCategroySuccess(result);
                } else if (result == null) {
                    // A failure with no result object is silent while data is shown; with nothing
                    // shown, the network error page appears.
                    if(mResult != null && mResult.size() > 0){
                    }else{
                        setNetWorkErrorTip(true);
                    }
                } else {
                    if(mResult != null && mResult.size() > 0){
                    }else{
                        // With nothing shown, the server's own description becomes the tip text.
                        setEmptyViewVisibility(true,result.getReturnDesc());
                    }
                }
            }
            else{
                // 有数据则更新数据，无数据则显示网络错误提示页面
                if (mIsUpdatingList) {
                    // 只是更新列表时，仅更新列表即可
                    mIsUpdatingList = false;
                    if (mAdapter != null && mResult != null
                            && !mResult.isEmpty()) // 更新列表不存在错误时
                        mAdapter.notifyDataSetChanged();
                    else
                        setNetWorkErrorTip(true);
                } else {
                    if(mResult !=null && mResult.size() > 0){
                    }else{
                        // 显示重联界面
                        setNetWorkErrorTip(true);
                    }
                }
            }
        }
        else if(requestTypeId == REQUEST_MORE_LIST){
            // Cleared first so a later pull-up can ask for a page again, whatever this answer
            // holds.
            mRequestingMore =false;
            if(!isError){
                if(result != null && result.requestSuccess()){
                    QueryCategoryListResult requestResult = (QueryCategoryListResult)result;
                    // Merges the new page's paging data into mResult and appends its categories,
                    // then redraws and sets pull-up from the merged hasMore().
                    mResult.merge(requestResult);
                    mResult.addList(requestResult.cats);
                    mAdapter.notifyDataSetChanged();
                    if(mResult.hasMore())
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else if(result != null) {
                    toast(result.getReturnDesc());
                }
            }else{
                toast(R.string.network_exception_retry_later);
            }
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
    }
    /**
     * Cancels both request kinds whichever one timed out, then ends the animation.
     */
    @Override
    public void onTimeout(CustomProgressDialog dialog, int requestId) {
        dismissWaitDialog();
        RequestController.cancelAll(REQUEST_MORE_LIST);
        RequestController.cancelAll(RequestTypeId.Q_CAT_LIST);
        mListView.onRefreshComplete();
        // 请求超时
        switch (requestId) {
        case RequestTypeId.Q_CAT_LIST:
            // With data shown, a full-refresh timeout keeps that list and only toasts; with none,
            // the timeout text becomes the empty tip.
            if(mResult != null && mResult.size() > 0){
                if (mIsUpdatingList){
                    mIsUpdatingList = false;
                    if(mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }
                toast(R.string.network_timeout);
            }
            else{
                setEmptyViewVisibility(true, mActivity.getString(R.string.network_timeout));
            }
            break;
        case REQUEST_MORE_LIST:
            toast(R.string.network_timeout);
            // Lets a later pull-up send a new next-page request.
            mRequestingMore = false;
            break;
        }
    }

    /**
     * Opens the detail page for the tapped column, passing the column and mFromPid.
     */
    @Override
    public void onClickCategoryItem(Category category, Column column, int position) {
        Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
        intent.putExtra("from_pid", mFromPid);
        intent.putExtra("category", column);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Logs an analytics event and opens the full column list for the category; a null category
     * does nothing.
     */
    @Override
    public void onClickCategoryGetMore(Category category, int position) {
        if(category != null){
            UmengManager.analyseEventCount(mActivity, "click_more_on_category_tab");
            Intent i = new Intent(mActivity, ColumnListActivity.class);
            i.putExtra("key_category", category);
            startActivity(i, R.anim.push_left_in, R.anim.push_right_out);
        }
    }
    
    /**
     * Reads the persistent cache, calls updateList(true) on any hit, then stores the result,
     * possibly null, and posts MSG_LOADED_DATA. It runs either from CacheForEverHelper's queue or
     * inline from loadData.
     */
    private Runnable mLoadingDataTask = new Runnable() {
        @Override
        public void run() {
            // 首先查找缓存数据
            QueryCategoryListResult result = CacheForEverHelper.getCategoryResultFromCache();
            if(result != null){
                result.updateList(true);
            }
            mResult = result;
            mHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
        }
    };
}
