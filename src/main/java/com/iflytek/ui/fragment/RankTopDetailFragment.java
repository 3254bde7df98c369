/*
 * Shows the ring list of one ranking board, named by the "ranktop" argument, first from a
 * persisted per-board cache and then from the server, with pull-down reload of page 0 and pull-up
 * paging. createView queues mLoadCacheRunnable, which fills mRingResult and posts
 * MSGID_LOAD_DATA_COMPLETE; handleMessage then calls doAsync, which builds the adapter and starts
 * a refresh. Volley responses come back through onVolleyResponse and are routed by request type
 * id: Q_RANK_TOP_RES replaces and re-caches the list, while -1 appends a page. Row callbacks from
 * SearchRingListAdapter drive playback, liking and downloading. Liking changes the row at once and
 * undoes the change if the background request fails. Download listener callbacks switch to the UI
 * thread to update the adapter, and a finished download opens a set-as-ring dialog.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetOrCannelLikeRingSucessDialog;
import com.iflytek.control.dialog.SetRingtoneSucessDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.QueryRankTopResRequest;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.voiceshow.R;

import java.io.File;

/**
 * 排行榜铃声详情
 *
 */
@SuppressLint("InflateParams")
public class RankTopDetailFragment extends BaseBLIVFragment implements View.OnClickListener, HttpBackgoundRequestPool.OnBackgroundRequestListener, PullToRefreshBase.OnRefreshListener2<ListView>, WebMusicDownload.DownloadInfoListener, VolleyRequestFactroy.VolleyRequestListener, SearchRingListAdapter.OnSearchRingClickListener, SetRingtoneSucessDialog.DialogPlayListener{
	
	private View mLvLayout;
	private PullToRefreshListView mListView;
	
	/**
	 * Built with the application context when the fragment is constructed; onDestroy stops it, so
	 * responses still queued at that point are not delivered.
	 */
	private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	
	private SearchRingListAdapter mAdapter;
	
	/**
	 * Row chosen in onClickLike; it is kept so enjoyRing can still act on it after a login detour.
	 */
	private QueryRingResListResult.RingResItem mEnjoyRingMark;
	/**
	 * Like state of mEnjoyRingMark before enjoyRing toggles it; it decides the count direction and
	 * the error text.
	 */
	private boolean mIsEnjoy;

	/**
	 * Set per download by onClickDownload; when true, a finished download only shows a toast and
	 * skips the set-ring dialog.
	 */
	private boolean mOnlyDownload = false;
	
	/**
	 * Inflated at most once by initFailedLayout, which then nulls this field and keeps the
	 * inflated view in mFailedLayout.
	 */
	private ViewStub mFailedViewStub;
	private View mFailedLayout;
	/** 顶部的控件*/
	private View mTitleLayout;
	private TextView mTitleView;
	private View mTitleBottomLine;
	private ImageView mBackView;
	/** 点击搜索 */
	private View mTitleContentLayout;
	
	
	/**
	 * Null until the cache or a successful first page supplies data; while it is null, a failed
	 * load shows the failure view instead of the list.
	 */
	private RankTopResResult mRingResult = null;
	// 榜单ID及名字
	private RankTop mTop;
	
	private boolean mIsRingEnjoy = false;
	
	private QueryRingResListResult.RingResItem mShareRingLabel;
	
	/**
	 * Posted by mLoadCacheRunnable and handled in handleMessage, which calls doAsync.
	 */
	private static final int MSGID_LOAD_DATA_COMPLETE = 100002;
	
	private SetOrCannelLikeRingSucessDialog mLikeRingResultDlg;
	
	private WebMusicItem mMusicItem;
	private WebMusicDownload mWebDownload;
	
	/**
	 * Posted when a pull-up finds no further page, so handleMessage can end the refresh animation.
	 */
	private static final int MSGID_NO_MORE = 100001;
	// 当前的下载歌曲
	private QueryRingResListResult.RingResItem mDownloadingItem;

	/**
	 * Cycles 0..PROGRESS_STEP-1 on each progress callback and is reset in startDownload; after 7
	 * callbacks it holds 7 % 5 = 2.
	 */
	private int mProgressTick = 0;
	public static final int PROGRESS_STEP = 5;
	private boolean mIsDownloadQieZi = false;
	private RingResItem mDownloadItem; //for 切分后的铃声下载

	private SetLocalRingDialog mSetLocalRingDlg;
	
	/**
	 * Replaced in createView by the "from_pid" argument, which is null if the bundle lacks that
	 * key.
	 */
	private String mFromPid = "12";
	
	/**
	 * Set back to true on every onResume.
	 */
	private boolean mSupportAutoNext = true;// 是否支持自动播放
	
	// 获取当前缓存的数据
	private Runnable mLoadCacheRunnable = new Runnable(){

		@Override
		public void run(){
			// Loads the cached result and its timestamp string for the board id, then posts the
			// load-complete message 10 ms later, so doAsync runs on the handler rather than in the
			// cache task.
			if (mTop != null){
				mRingResult = CacheForEverHelper.getRankTopResResultFromCache(mTop.id);
				String time = CacheForEverHelper.getRankTopResResultTimeFromCache(mTop.id);
				Message msg = mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0, 0, time);
				mHandler.sendMessageDelayed(msg, 10);
			}
		}
	};
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// Expected arguments are "ranktop" (a Serializable RankTop), "from_pid" and "tag_loc".
		Bundle bundle = getArguments();
		mTop = null;
		if (bundle != null){
			mTop = (RankTop) bundle.getSerializable("ranktop");
			mFromPid = bundle.getString("from_pid");
		}
		
		mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);
		mFailedViewStub = ((ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub));
		mBackView = (ImageView) mLvLayout.findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);
		
		mTitleLayout = mLvLayout.findViewById(R.id.title_layout);
		mTitleLayout.setBackgroundColor(MyApplication.tabscolor);
		mTitleView = (TextView) mLvLayout.findViewById(R.id.title);
		mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);
		mTitleLayout.setOnClickListener(this);
		
		mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);
		
		mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
		// Pads the top of the inner ListView by 50 dp, converted to pixels for the screen's
		// density.
		mListView.getRefreshableView().setPadding(0, DisplayUtil.dip2px(50.0F, mActivity), 0, 0);
		mListView.setOnRefreshListener(this);

		// Without a board there is nothing to query, so the host activity is finished and the bare
		// layout is returned.
		if (mTop == null){
			mActivity.finish();
			return mLvLayout;
		}
		
		// The cache task is queued before the network refresh; when it completes, doAsync issues
		// another refresh through onPullDownToRefresh.
		CacheForEverHelper.addTask(mLoadCacheRunnable);
		
		// 统计需要的数据
		mLoc = bundle.getString("tag_loc") + "|" + mTop.name;
		mLocType = NewStat.LOCTYPE_RANKTOP;
		mLocName = mTop.name;
		mLocId = mTop.id;
		
		// Records the page entry against mLoc, which is the "tag_loc" argument joined to the board
		// name with "|", for example "a|b".
		analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RANKTOP, "1", 0, null);
		
        refreshRes();

		return mLvLayout;
	}
	
	
	@Override
	public void onResume(){
		super.onResume();

		mSupportAutoNext = true;
		// 统计 页面进入
		flowerCollectorPageStart();
	}

	@Override
	public void onDestroy(){
		mRequestQueue.stop();
		super.onDestroy();
	}



	/**
	 * Back closes the activity; tapping the failure view hides it and reloads page 0; the title
	 * content area opens text search.
	 */
	@Override
	public void onClick(View v){
		if (v == mBackView){
			mActivity.finish();
		}else if (mFailedLayout != null && v == mFailedLayout){
			showFailedLayout(false);
			refreshRes();
		}else if(v == mTitleContentLayout){
			onClickSearchBtn();
		}
	}
	
	/**
	 * Showing the failure view inflates it lazily and hides the list; hiding it restores the list
	 * and tolerates a view that was never inflated.
	 */
	private void showFailedLayout(boolean shown){
		if (shown){
			initFailedLayout();

			mListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		}else{
			mListView.setVisibility(View.VISIBLE);
			if (mFailedLayout != null){
				mFailedLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void initFailedLayout(){
		if (mFailedLayout == null){
			mFailedLayout = mFailedViewStub.inflate();
			mFailedLayout.setOnClickListener(this);
			mFailedViewStub = null;
		}
	}
	
	
	/**
	 * Tick timer expiry. Type -1 marks a page-load request from requestMoreRing, so only the pull
	 * spinner is stopped. A first-page timeout goes through onQueryRingResult with time_out set,
	 * which can show the failure view.
	 */
	@Override
	public void onTickTimeout(int requestTypeId){
		
		dismissWaitDialog();
		switch (requestTypeId){
		case -1:
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			mListView.onRefreshComplete();
			break;
		case RequestTypeId.Q_RANK_TOP_RES:
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			onQueryRingResult(null, true);
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * Wait-dialog timeout for the first-page request; it takes the same path as the tick timeout
	 * for Q_RANK_TOP_RES.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestTypeId){
		super.onTimeout(dlg, requestTypeId);
		dismissWaitDialog();
		switch (requestTypeId){
		
		case RequestTypeId.Q_RANK_TOP_RES:
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			onQueryRingResult(null, true);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onCancel(DialogInterface dialog){
		super.onCancel(dialog);
		cancelAllRequest();
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
		// 下拉时到铃声列表最头部刷新
		refreshRes();
	}

	/**
	 * When there is no data or no further page, the completion is posted to the handler, so the
	 * refresh state ends in a later message rather than inside this listener call.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
		// 上拉时加载下页内容
		if (!requestMoreRing()){
			mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
		}
	}
	
	@Override
    public void onVolleyResponse(BaseResult result, int id,boolean httpError) {
		
		// Stopping the timer for this id first keeps onTickTimeout from also firing for a request
		// that has already answered.
		stopTimer(id);
        dismissWaitDialog();
        
        switch(id){
           case RequestTypeId.Q_RANK_TOP_RES:{// 查询铃声列表
        	   		  dismissWaitDialog();
        	   		   // An HTTP error or a null result passes null, so the failure branch of the
        	   		   // handler runs.
        	   		   if(null!=result&&!httpError){
        		  		 onQueryRingResult((RankTopResResult) result,false);
        	   		   }else{
        			  		 onQueryRingResult(null, false);
        	   		  }
           	      break;
           }
            case -1:{// 查询更多
	           		   if(null!=result&&!httpError){
           	           onQueryMoreRingResult((RankTopResResult)result);
           		    }else{
           		    	onQueryMoreRingResult(null);
           		    }
            	break;
            }
            default:
                break;
        }
    }
	
	/**
	 * Null, unsuccessful or empty results count as failure; time_out only chooses which string id
	 * is handed to onFailedLayout. On success the list is replaced, the adapter is rebuilt, and
	 * the player is stopped because row indexes no longer match. The result is then cached under
	 * the board id, and pull-up is enabled only if more pages exist.
	 */
	private void onQueryRingResult(RankTopResResult result,boolean  time_out){
		mListView.onRefreshComplete();
		
		if (result == null || !result.requestSuccess() || result.mResItems == null || result.mResItems.isEmpty()){
			if(time_out){
				 onFailedLayout(R.string.network_timeout); //调查询结果失败
			}else{
				 onFailedLayout(R.string.network_exception_retry_later); //调查询结果失败
			}
			return;
		}

		mRingResult = result;
		setAdapter();
		stopPlayer();
		
		CacheForEverHelper.addRankTopResResultToCache(mTop.id, result);
		
		setPlayNotifiExitSecPgFlag();
		
		if (mRingResult.hasMore()){
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		
	}
	
	
	/**
	 * Creates a fresh adapter on each call, with an empty list when there is no data, and does
	 * nothing once the fragment has no activity.
	 */
	private void setAdapter(){
		if (mActivity != null){
			if (mRingResult != null && mRingResult.mResItems != null){
				mAdapter = new SearchRingListAdapter(mActivity, mRingResult.mResItems, mListView.getRefreshableView(), null,0,0,this);
			}else{
				mAdapter = new SearchRingListAdapter(mActivity, null, mListView.getRefreshableView(), null,0,0,this);
			}
			mListView.setAdapter(mAdapter);
		}
	}
	
	/**
	 * The failure view is shown only when nothing has been loaded yet, so cached or earlier rows
	 * stay visible after a failed refresh.
	 */
	private void onFailedLayout(int toastId){
		if (mRingResult == null){
			showFailedLayout(true);
		}
	}
	
	/**
	 * Relies on mRingResult being non-null, which requestMoreRing ensures before it sends type -1.
	 * On success it calls merge and then appends the new items. Either way the pull mode is
	 * recomputed from hasMore.
	 */
	private void onQueryMoreRingResult(RankTopResResult result){
		if (result == null || !result.requestSuccess()){
			if (result != null){
				toast(result.getReturnDesc());
			}else{
				toast(R.string.network_exception_retry_later, "onQueryMoreRingResult");
			}
		}else{
			mRingResult.merge(result);
			mRingResult.mResItems.addAll(result.mResItems);
			mAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
		
		if (mRingResult.hasMore()){
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		
	}
	
	
	// 刷新要请求服务器数据
	private void refreshRes(){

		// Always asks for page "0" with no page id under type Q_RANK_TOP_RES, and arms both the
		// tick timer and a wait dialog of up to 60000 ms keyed by that type. Requires mTop to be
		// non-null.
		BasePageRequest request = new QueryRankTopResRequest(mTop.id);
		request.setPage("0");
		request.setPageId(null);
	    mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
		startTimer(RequestTypeId.Q_RANK_TOP_RES);
		showWaitDialog(true,60000,request.getRequestTypeId());
	}
	 
	// 请求更多内容
	private boolean requestMoreRing(){
		// Asks for the next page using the server's page id; if page 2 is loaded, it requests "3".
		// The type id is set to -1 so the response and tick timeout take the paging branches, and
		// no wait dialog is shown. Returns false when there is no data or no more pages.
		boolean success = false;
		if (mRingResult != null && mRingResult.hasMore()){
			int pageIndex = mRingResult.getPageIndex() + 1;
			String pageId = mRingResult.getPageId();
			BasePageRequest request = new QueryRankTopResRequest(mTop.id);
			request.setPage(String.valueOf(pageIndex));
			request.setPageId(pageId);
			request.setRequestTypeId(-1);
			mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
			startTimer(request.getRequestTypeId(), 0);
			success = true;
		}
		return success;
	}
	
	
	/**
	 * 播放铃声
	 */
	@Override
	public void onClickPlay(int index, QueryRingResListResult.RingResItem data){
		// The open row index is read before playOrStop. A result of 1 means playback started and 0
		// means it stopped. Starting a row other than the open one cancels any running download
		// and resets the adapter's download state.
		int openIndex = mAdapter.getOpenIndex();
		mCurPlayRingResItem = data;
		
		int state = playOrStop(data, index);
		if (state == 1){
			mAdapter.setPlayingIndex(index);
			
			if (openIndex != index){
				stopDownload();
				mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			}
			
			mAdapter.setPlayItem(mCurPlayItem);
			
			// 统计，开始播放
			analyseSearchEvt("3", data, index);
			
			// 增加播放量
			mAdapter.addPlayCount(index);
		}else if (state == 0){
			
			// 统计，停止播放
			analyseSearchEvt("4", data, index);
		}
	}
	
	// 只有通知播放时才会走到这个函数。
	@Override
	public void onClickNotificationPlay() {
		onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
	}

	private void stopDownload(){
		if (mWebDownload != null){
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
	}
	
	/**
	 * 点击铃声事件
	 */
	@Override
	public void onClickRingItem(int index, QueryRingResListResult.RingResItem data){
		// A tap on a row is handled exactly like its play button.
		onClickPlay(index, data);
	}

	/**
	 * 我喜欢铃声
	 */
	@Override
	public void onClickLike(int index, QueryRingResListResult.RingResItem data){
		
		// A missing config or a logged-out user triggers login under CMD_ENJOY_OR_CANCEL_RING2;
		// handleOtherCommand or onPhoneLoginSuccess then calls enjoyRing with the remembered row.
		ConfigInfo config = App.getInstance().getConfig();
		mEnjoyRingMark = data;
		if (config == null || config.isNotLogin()){
			loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, mActivity.getString(R.string.store_ring_login_title));
		}else{
			enjoyRing();
		}
	}
	
	/**
	 * 个性铃声/彩铃
	 */
	@Override
	public void onClickSetColorRing(int position,final QueryRingResListResult.RingResItem data){
		if(null == data){
			return;
		}
		// The set-color-ring call receives the item's isUnCheck() flag as its second argument.
		setColorRing(data,data.isUnCheck());
	}

	/**
	 * 点击收起 or 展开
	 */
	@Override
	public void onClickOpen(int index, QueryRingResListResult.RingResItem data){
		// Tapping the open row collapses it (open index -1), while tapping another row opens that
		// one. Either way any download is stopped and its state reset.
		stopDownload();
		int oldIndex = mAdapter.getOpenIndex();
		if (oldIndex != index){
			mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			mAdapter.setOpenIndex(index);
		}else{
			mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			mAdapter.setOpenIndex(-1);
		}
	}

	/**
	 * 设为铃声
	 */
	@Override
	public void onClickDownload(int position,QueryRingResListResult.RingResItem data,boolean onlyDown){
		// Proceeds only when external storage is available; the file download itself starts later,
		// from onDownloadRingring.
		mIsDownloadQieZi = false;
		mOnlyDownload = onlyDown;
		stopDownload();
		
		if ((SDCardHelper.isExternalStorageAvailableWithTip(mActivity))){
			mDownloadingItem = data;

			super.setLocalRing("4", data);
		}
	}
	
	
	@Override
	protected void onDownloadRingring(final String url){
		super.onDownloadRingring(url);
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run(){
				if (url == null || "".equals(url.trim())){
				    toast("设置失败，请稍后再试");
					return;
				}
				
				if (!SDCardHelper.isExternalStorageAvailableWithTip(mActivity))
				{
					return;
				}
				
				startDownload();
			}
		});
	}

	@Override
	public void onClickShare(int position, QueryRingResListResult.RingResItem data){
	}

	@Override
	public void onClickDetail(int position, QueryRingResListResult.RingResItem data){
	}
	
	// 控制下载暂停
	@Override
	public void onClickDownloadCtrl(int position, QueryRingResListResult.RingResItem data){
		// Adapter state 1 means downloading: the download is stopped and the row marked 2. In any
		// other state startDownload creates a new WebMusicDownload and the row is marked 1.
		int state = mAdapter.getDownloadState();
		if (state == 1){
			stopDownload();
			mAdapter.setDownloadState(2);
		}else{
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}
	
	private void startDownload(){
		// Does nothing when no URL can be found. The file goes into the ringring base directory,
		// and onDownloadCompleted rebuilds the same path from that directory and mMusicItem's file
		// name.
		String url = getDownloadUrl(mDownloadingItem);
		if (url != null){
			String fileName = getRingTitle(mDownloadingItem, url);
			
			
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(fileName);
			
			mWebDownload = new WebMusicDownload(mMusicItem, mActivity, FolderMgr.getInstance().getRingringBaseDir(), true);
			mWebDownload.setDownloadInfoListener(this);
			mWebDownload.startAsync();
			
			mProgressTick = 0;
		}
	}
	
	private void onClickSearchBtn() {
		Intent intent = new Intent(mActivity,TextSearchActivity.class);
		Bundle bundle = new Bundle();
		// An empty bundle is passed under the search-key extra.
		intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY,bundle);
		startActivity(intent, R.anim.push_down_in, R.anim.push_up_out);
		
		
	}
	
	/**
	 * Clears the playing highlight in the list after a player error.
	 */
	@Override
	protected void onPlayerError(String errorCode)
	{
	    super.onPlayerError(errorCode);
	    if (mAdapter != null)
	    {
	        mAdapter.setPlayingIndex(-1);
	    }
	}
	
	@Override
    protected void onPlayerStopped()
	{
        super.onPlayerStopped();
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }
	
	/**
	 * The list is redrawn 250 ms after playback starts rather than right away.
	 */
	@Override
	protected void onPlayerStarted()
	{
	    super.onPlayerStarted();
	    mHandler.postDelayed(new Runnable(){

            @Override
            public void run(){
                if (mAdapter != null)
                {
                    mAdapter.notifyDataSetChanged();
                }
            }
	        
	    }, 250);
	}

	@Override
    protected void handleOtherCommand(int cmd)
    {
	    // Resumes liking a ring after a login that this command started.
	    super.handleOtherCommand(cmd);
	    switch(cmd)
	    {
	    case CMD_ENJOY_OR_CANCEL_RING2:
		    enjoyRing();
	        break;
	        
	    default:
	        break;
	        
	    }
    }

	/**
	 * Message 100015 is posted by likeRingOk 1000 ms after it shows the result dialog, and closes
	 * that dialog. Message 100010 hands its obj to likeRingOk.
	 */
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// 没有更多数据
		case MSGID_NO_MORE:
			mListView.onRefreshComplete();
			break;
	    // 缓存数据加载完成
	    case MSGID_LOAD_DATA_COMPLETE:
	        String time = null;
	        if (msg.obj != null)
	        {
	            time = (String) msg.obj;
	        }
	        doAsync(time);
	        break;

		case 100010:
			likeRingOk(msg.obj);
			break;
		case 100015:
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		
		default:
			break;
			
		}
	}
	
	
	/**
	 * 喜欢铃声处理成功
	 *
	 * @param tag
	 */
	private void likeRingOk(Object tag){
		// A null tag shows nothing. The dialog is built once and later updated; it shows the new
		// state, the opposite of mIsRingEnjoy.
		if (tag != null){
			// 创建成功提示框
			if (mLikeRingResultDlg == null){
				mLikeRingResultDlg = new SetOrCannelLikeRingSucessDialog(mActivity, mIsRingEnjoy ? false : true);
			}else{
				mLikeRingResultDlg.updateLikeStatus(mIsRingEnjoy ? false : true);
			}
			
			mLikeRingResultDlg.show();
			mHandler.sendEmptyMessageDelayed(100015, 1000);
		}
	}
	
	/**
	 * 加载本地数据
	 */
	private void doAsync(String time){
	    // Shows the cached rows (or an empty adapter) and sets the pull mode only for non-empty
	    // cache. It then shows the refresh indicator and calls onPullDownToRefresh, which issues
	    // refreshRes.
	    setAdapter();
	    if (mRingResult != null && !mRingResult.isEmpty())
	    {
	        if (mRingResult.hasMore()){
	            mListView.setMode(PullToRefreshBase.Mode.BOTH);
	        }else{
	            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	        }
	    }  
	    mListView.setRefreshing();
	    onPullDownToRefresh(mListView);
	    

	}
	
	
	/**
	 * 对铃声喜欢
	 */
	private void enjoyRing() {
		
		// Changes the row before the server answers. A liked row with count 10 becomes unliked
		// with count 9. The request carries the new state (!mIsEnjoy) with object type "5", and
		// the row is passed as the tag so a failure can undo the change.
		if (mEnjoyRingMark != null){
			HttpBackgoundRequestPool requestPool = MyApplication.getInstance().getHttpBackgroundRequestPool();
			mIsEnjoy = mEnjoyRingMark.isLike();
			//	同步修改
			mEnjoyRingMark.setLike(!mIsEnjoy);
			if (mIsEnjoy) {
				mEnjoyRingMark.addLikeCount(-1);
			} else {
				mEnjoyRingMark.addLikeCount(1);
			}
			
			mAdapter.notifyDataSetChanged();
			
			// 是否喜欢铃声请求入网络池
			String userId = App.getInstance().getConfig().getUserId();
			String objtype = "5";
			SetOrCancelLikeWorkRequest request = new SetOrCancelLikeWorkRequest(userId, mEnjoyRingMark.getId(), objtype, !mIsEnjoy);
			
			// 失败提示文案
			String errorText = null;
			if (mIsEnjoy) {
				errorText = String.format("由于网络原因，取消喜欢\"%s\"失败", mEnjoyRingMark.getTitle());
			} else {
				errorText = String.format("由于网络原因，喜欢\"%s\"失败", mEnjoyRingMark.getTitle());
			}
			requestPool.addTask(request, errorText, mEnjoyRingMark, this);
		}
	}
	
	
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult baseResult, int reqType, String action, Object tag)
	{
	    if (baseResult == null || baseResult.requestFailed())
	    {
	        onBackgroundPoolRequestError(-1, reqType, action, tag);
	    }
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode, final int reqType, final String err, final Object tag) {
		//-1 表示程序出错
		switch (reqType)
		{
	
		case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID: // 喜欢铃声／歌曲
		    mHandler.postEvent(new Runnable(){

	            @Override
	            public void run() {
	                onSetOrCancelLikeRingFailed(err, tag);
	            }

		    });
		    break;
		default:
		    break;
		}
	}

	/**
	 * 喜欢铃声失败
	 */
	private void onSetOrCancelLikeRingFailed(String err, Object tag){
		// Reverses enjoyRing using the row's current, already toggled state. A row toggled to
		// liked with count 11 drops back to 10 and becomes unliked, and then the error text is
		// shown.
		QueryRingResListResult.RingResItem likeRingItem = (QueryRingResListResult.RingResItem) tag;
		if (likeRingItem != null){
			
			if (likeRingItem.isLike()){
				likeRingItem.addLikeCount(-1);
			}else{
				likeRingItem.addLikeCount(1);
			}
			likeRingItem.setLike(likeRingItem.isLike() ? false : true);
			
			mAdapter.notifyDataSetChanged();
			toast(err);
		}
	}

	
	@Override
	protected void cancelAllRequest()
	{
	    super.cancelAllRequest();
	}

	@Override
	public void notifySetColorRingAdapter() {
		if(null!=mAdapter){
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected String formatAudioCacheFileName(Object obj) {
		if(null==obj)
			return null;
		QueryRingResListResult.RingResItem item=(QueryRingResListResult.RingResItem)obj;
		return formatPlayCacheFileByRingItem(item);
	}

	@Override
	protected PlayableItem createPlayableItem(Object obj, String path) {
		if(null==obj)
			return null;
		QueryRingResListResult.RingResItem item=(QueryRingResListResult.RingResItem)obj;
		return createPlayableItemByRingItem(item, path);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playableItem, PlayableItem curPlayItem, int type, int playId) {
		// Matches only the same PlayableItem instance at the current play index, so identical
		// content at another row counts as a different item.
		return playableItem == curPlayItem && playId == mCurPlayIndex;
	}

	@Override
	public void onDownloadStarted(WebMusicItem musicItem) {
		Runnable runnable = new Runnable(){

			@Override
			public void run() {
		  		if (mAdapter != null){
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(1);
				}
			}
			
		};
		mHandler.postEvent(runnable);
		
	}

	@Override
	public void onProgress(WebMusicItem musicItem){
		// Progress is ignored while the row is paused (state 2), so a late callback cannot move
		// the bar after a stop.
		if (musicItem != null && mActivity != null){
			final int curSize = musicItem.getCurrentDownloadingSize();
			final int total = musicItem.getFileLength();
			IFlytekLog.e("XXXXX", "进度：" + curSize + "/" + total);
			mActivity.runOnUiThread(new Runnable(){

				@Override
				public void run(){
					if(mAdapter.getDownloadState() != 2){
						mAdapter.updateDownloadProgress(curSize, total);
						mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
					}
				}
			});
		}

	}

	@Override
	public void onProgressMax(){

	}

	@Override
	public void onDownloadCompleted(){
		if (mAdapter != null && mMusicItem != null && mActivity != null){
			mActivity.runOnUiThread(new Runnable(){

				@Override
				public void run(){
					mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
					if (mOnlyDownload)
					{
					    toastAfterDownloadComplete();
					}
					else
					{
					    String fileName = mMusicItem.getFileName();
	                    String path = FolderMgr.getInstance().getRingringBaseDir() + fileName;
	                    File file = new File(path);
	                    if (file.exists()){
	                        // 目标文件已经存在，显示对话框直接选择
	                        mSetLocalRingDlg = new SetLocalRingDialog(mActivity, RankTopDetailFragment.this, 102, mDownloadingItem.getId(), mDownloadingItem.getType(), path, fileName, mHandler, RankTopDetailFragment.this);
	                        mSetLocalRingDlg.setListener(new SetLocalRingDialog.SetLocalRingListener(){
	        
	                        	
	                            @Override
	                            public void onSetSuccess(int type){
	                                switch (type)
	                                {
	                                case 1:
	                                	analyseSearchEvt("11", mDownloadingItem, mAdapter.getOpenIndex());
	                                    break;
	                                case 2:
	                                	analyseSearchEvt("12", mDownloadingItem, mAdapter.getOpenIndex());
	                                    break;
	                                case 3:
	                                	analyseSearchEvt("13", mDownloadingItem, mAdapter.getOpenIndex());
	                                    break;
	        
	                                default:
	                                    break;
	                                }
	        
	                            }
	        
	                            @Override
	                            public void onCancelSet(){
	        
	                            }
	        
	                            @Override
	                            public void onSetFailed(int type){
	                            	hintSetLocalRingFaild(type);
	                                
	                            }
	        
	        
	                        });
	                        mSetLocalRingDlg.show();
	                    }else{
	                        IFlytekLog.e("dev_user", "不应该到这里，这是一个BUG");
	                    }
					}
				}
			});
		}
		
	}

	/**
	 * Resets and hides the dialog, then shows a toast for ring (1), alarm (2) or SMS (3) failures;
	 * any other type shows none.
	 */
	private void hintSetLocalRingFaild(int type)
	{
	    if (mSetLocalRingDlg != null)
	    {
	        mSetLocalRingDlg.resetSetType();
	        mSetLocalRingDlg.hide();
        }
        
        switch(type)
        {
        case 1:
            toast(R.string.set_local_ring_failed_tip);
            break;
        case 2:
            toast(R.string.set_local_alarm_failed_tip);
            break;
        case 3:
            toast(R.string.set_local_sms_failed_tip); 
            break;
            
        }
	}

	@Override
	public void onError(final boolean isConnection){
		if (mAdapter != null){
			mActivity.runOnUiThread(new Runnable(){

				@Override
				public void run(){
					mAdapter.updateDownloadProgress(0, 0);
					IFlytekLog.e("XXXXX", "onError设置为DOWNLOAD_SELECT");
					mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
					if (!isConnection){
						toast(R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
					}
				}
			});
		}

	}

	@Override
	public void onSdcardSpaceError(){
		if (mAdapter != null){
			mActivity.runOnUiThread(new Runnable(){

				@Override
				public void run(){
					mAdapter.updateDownloadProgress(0, 0);
					IFlytekLog.e("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
					mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
					toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
				}
			});
		}

	}

	@Override
	public void onSdcardInvalid(){
		if (mAdapter != null){
			mActivity.runOnUiThread(new Runnable(){

				@Override
				public void run(){
					mAdapter.updateDownloadProgress(0, 0);
					IFlytekLog.e("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
					mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
					toast(R.string.please_check_sd, "SearchResultViewEntity::6");
				}
			});
		}

	}
	
	/** 手机登录成功之后，继续之前的操作 */
	@Override
	protected void onPhoneLoginSuccess(){
		// The pending command is cleared to -1 before enjoyRing runs, so a later login does not
		// repeat the like.
		super.onPhoneLoginSuccess();
		
		switch (this.mBLIType){
        case CMD_ENJOY_OR_CANCEL_RING2:{// 登录成功，继续喜欢铃声
        	this.mBLIType = -1;
            enjoyRing();
            }
            break;
		}
	}
	
	
	private void analyseSearchEvt(String operateType, QueryRingResListResult.RingResItem data, int position) {
		AnalyseEventPlatformManager.getInstance().addSearchEvent(null, "", "", data, String.valueOf(position), operateType);
	}
	
	private void analyseRingEvent(QueryRingResListResult.RingResItem data,String type){
		AnalyseEventKuRingManager.getInstance().addSearchEvt("","1","0","", data.getId(), data.getTitle(),type);
	}
	
	


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        
        // Contact picker result for request 102. The ContactInfo sits in a nested bundle under
        // "extra_intent_name"/"extra_bundle_name" and is handed to the open dialog. A result code
        // of 1 shows a failure toast.
        if (requestCode == 102 && data != null) // 选择联系人
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (mSetLocalRingDlg != null)
                {
                	ContactInfo info = (ContactInfo)data.getBundleExtra("extra_intent_name").getSerializable("extra_bundle_name");
                    if (info != null)
                    {
                        mSetLocalRingDlg.onSelectedSpecialUser(info);  
                        mSetLocalRingDlg.hide();
                        
                    }
                }
            }
            else if (resultCode == 1)
            {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }

        }
    }
	
	 @Override
    public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int categoryID) {
		 // Logs event "109" for mSetColoRingInfo when a DIY ring task succeeds.
		 analyseRingEvent(mSetColoRingInfo, "109");
    }
	 
	 @Override
	 public void onCancelSet(String category) {
        // Category "1" logs event 6 and "2" logs 9; other categories record nothing.
        if ("1".equals(category)){
        	analyseSearchEvt("6", mSetColoRingInfo, this.mAdapter.getOpenIndex());
        }else if ("2".equals(category)){ 
        	analyseSearchEvt("9", mSetColoRingInfo, this.mAdapter.getOpenIndex());
        }
	}

	@Override
	public void onSetColorring(String category) {
		// Category "1" logs event 7 and "2" logs 10; other categories record nothing.
		if ("1".equals(category)){
        	analyseSearchEvt("7", mSetColoRingInfo, mAdapter.getOpenIndex());
        }else if ("2".equals(category)){ 
        	analyseSearchEvt("10", mSetColoRingInfo, mAdapter.getOpenIndex());
        }
	}

	@Override
	public void onOpenDiyRingClickOK(int categoryId) {
		analyseSearchEvt("29", mSetColoRingInfo, mAdapter.getOpenIndex());
	}
	
	@Override
	public void onOpenDiyRingClickCancel(int categoryId) {
		analyseSearchEvt("28", mSetColoRingInfo, this.mAdapter.getOpenIndex());
	}

	@Override
	public void onOpenDiyRingEnter(int categoryId) {
			analyseSearchEvt("27", mSetColoRingInfo, mAdapter.getOpenIndex());
	}

	@Override
	public void onDialogPlayStart() {
		// Clears the adapter's stop index to -1 and redraws the list when the dialog starts
		// playing.
		if(null!=mAdapter){
			mAdapter.setStopPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
		
	}
}
