/*
 * Shows the rings of one column, which comes in the fragment arguments. It loads a cached copy
 * first, then fetches the first page from the network through a Volley queue, and loads later
 * pages on pull-up. The cache read finishes as MSGID_LOAD_DATA_COMPLETE, which builds the adapter
 * and starts another first-page refresh. Network replies arrive in onVolleyResponse and are split
 * by request type id: Q_COL_RES replaces the list and the cache, while -1 appends a page. Row
 * callbacks drive playback, a like toggle whose count change is made at once and undone if the
 * request fails, and downloading a ring to set it as a local ring through a dialog.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetOrCannelLikeRingSucessDialog;
import com.iflytek.control.dialog.SetRingtoneSucessDialog;
import com.iflytek.http.RequestController;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResRequest;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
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
 * Acts as the listener for background pool requests, pull-to-refresh, download progress, Volley
 * replies, list row clicks and dialog playback, so all of these callbacks share the fields below.
 */
public class ColumnDetailFragment extends BaseBLIVFragment implements View.OnClickListener,
		HttpBackgoundRequestPool.OnBackgroundRequestListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		WebMusicDownload.DownloadInfoListener, VolleyRequestFactroy.VolleyRequestListener,
		SearchRingListAdapter.OnSearchRingClickListener, SetRingtoneSucessDialog.DialogPlayListener {

	/**
	 * Handler message ids read in handleMessage: MSGID_NO_MORE only ends the refresh animation,
	 * and MSGID_LOAD_DATA_COMPLETE carries the cache time string in obj.
	 */
	private final static int MSGID_NO_MORE = 100001;
	private final static int MSGID_LOAD_DATA_COMPLETE = 100002;
	
	private ViewStub mFailedViewStub;
	private View mFailedLayout;

	private View mLvLayout;
	private View mTitleContentLayout;
	private TextView mTitleView;
	private View mTitleBottomLine;
	private ImageView mBackView;
	private PullToRefreshListView mListView;
	private View mTitleLayout;
	private Column mColumn;
	private SearchRingListAdapter mAdapter;
	/**
	 * Row picked in onClickDownload; startDownload builds the URL from it and onDownloadCompleted
	 * reads its id and type, so it must be set before either runs.
	 */
	private QueryRingResListResult.RingResItem mDownloadItem;
	private WebMusicItem mMusicItem;

	private int mHeaderHeight;
	private int mScrollHeaderHeight;
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mTitleLayout.getHeight() <= 0)
				return;
		}

	};
	/**
	 * Current column result, from the cache or the network; while it is null nothing has loaded,
	 * and only then does onFailedLayout show the failure view.
	 */
	private QueryColumnResResult mRingResult = null;
	/**
	 * Like state of the row before the toggle in enjoyRing; likeRingOk shows its inverse as the
	 * new status.
	 */
	private boolean mIsRingEnjoy = false;// 是否喜欢
	/**
	 * Counts progress callbacks modulo PROGRESS_STEP, so with a step of 5 it runs 0,1,2,3,4 and
	 * then wraps from 4 to (4+1)%5 = 0.
	 */
	private int mProgressTick = 0;
	public static final int PROGRESS_STEP = 5;

	private SetLocalRingDialog mSetLocalRingDlg;
	private WebMusicDownload mWebDownload;
	/**
	 * When true, a finished download only shows a toast instead of opening SetLocalRingDialog.
	 */
	private boolean mOnlyDown;// 仅下载
	private int mDetImgHeight = 0;
	private String mFromPid = "11";

	/**
	 * Reads the cached result and its save time for this column, then hands the time to the
	 * handler 10 ms later so doAsync runs through handleMessage; nothing is sent when mColumn is
	 * null.
	 */
	private Runnable mLoadCacheRunnable = new Runnable() {

		@Override
		public void run() {
			
			if(mColumn!=null){
				//取缓存
				mRingResult = CacheForEverHelper.getColumnResResultFromCache(mColumn.id);
				String cachetime = CacheForEverHelper.getColumnResResultTimeFromCache(mColumn.id);
				
				Message msg = mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0, 0, cachetime);
				mHandler.sendMessageDelayed(msg, 10);
			}
		}
	};
	
	/**
	 * Each fragment instance gets its own queue; onDestroy cancels every request in it and stops
	 * it.
	 */
	private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	/**
	 * Shown when a like request succeeds; MSGID_UPDATE_LIKERING_DONE opens it 1 s after success,
	 * and MSGID_SHOW_LIKERING_RESULT closes it 1 s after it is shown.
	 */
	private SetOrCannelLikeRingSucessDialog mLikeRingResultDlg;// 喜欢结果对话框
	private static final int MSGID_UPDATE_LIKERING_DONE = 100010;
	private static final int MSGID_SHOW_LIKERING_RESULT = 100015;
	/**
	 * Holds the row and adapter of the pending like toggle; it is passed as the background pool
	 * tag, so the success and failure callbacks know which row to update.
	 */
	private EnjoyDymInfoLabel mEnjoyDymInfoMark;
	private EnjoyDymInfoLabel mShareDymInfoLabel;
	private boolean mIsShareRingPlaying = false;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments carry the serialized Column under "category" and the source page id under
		// "from_pid".
		Bundle b = getArguments();		
		
		mColumn = null;
		if (b != null) {
			mColumn = (Column) b.getSerializable("category");
		}
		mFromPid = b.getString("from_pid");

		mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);
		
		mFailedViewStub = (ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub);

		mTitleLayout = mLvLayout.findViewById(R.id.title_layout);
		mTitleLayout.setBackgroundColor(MyApplication.tabscolor);

		mBackView = (ImageView) mLvLayout.findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);
		mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);
		mTitleView = (TextView) mLvLayout.findViewById(R.id.title);
		mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);
		mTitleLayout.setOnClickListener(this);

		mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
		mListView.getRefreshableView().setPadding(0, DisplayUtil.dip2px(50, mActivity), 0, 0);
		mListView.getRefreshableView().setFastScrollEnabled(false);
		mListView.setOnRefreshListener(this);

		if (mColumn != null) {
		}
		
		// Queues the cache read before the network request; both paths end by filling the list,
		// and the cache path also starts a second first-page request from doAsync.
		CacheForEverHelper.addTask(mLoadCacheRunnable);

		// Requests page 0 at once; refreshRes reads mColumn.id, so a column must have come in the
		// arguments.
		refreshRes();
		return mLvLayout;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	/**
	 * Cancels the timer-tracked requests, then every queued Volley request (the filter accepts all
	 * of them), and stops the queue so no reply reaches a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelAllRequest();
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mRequestQueue.stop();
		uninitNotiPlayer();
	}

	/**
	 * Only sets the base class notification flag; it runs on the back button, the back key and
	 * destroy.
	 */
	private void uninitNotiPlayer() {

		setPlayNotifiExitSecPgFlag();

	}

	/**
	 * Builds the adapter from whatever the cache gave, possibly nothing, then refreshes the list
	 * from the network, whether or not the request started in createView is still pending.
	 */
	private void doAsync(String cachetime) {

		// 根据缓存处理ui
		setAdapter();

		// The pull mode changes only when the cache had rows: BOTH allows pull-up paging, while
		// PULL_FROM_START allows refresh only.
		if (mRingResult != null && mRingResult.size() > 0) {
			if (mRingResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		// setRefreshing shows the header spinner, and the direct onPullDownToRefresh call then
		// sends a page-0 request through refreshRes.
		mListView.setRefreshing();
		onPullDownToRefresh(mListView);
	}

	/**
	 * Builds a new adapter on each call from the current result's wks list, or from null when
	 * there is none; without an activity, mAdapter keeps its previous value.
	 */
	private void setAdapter() {
		if (mActivity != null) {
			if (mRingResult != null && mRingResult.wks != null)
				mAdapter = new SearchRingListAdapter(mActivity, mRingResult.wks, mListView.getRefreshableView(), null,
						0, 0,this);
			else
				mAdapter = new SearchRingListAdapter(mActivity, null, mListView.getRefreshableView(), null, 0, 0,this);

			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// The back view closes the activity, a tap on the failure view hides it and retries page
		// 0, and the title content opens search.
		if (v == mBackView) {
			uninitNotiPlayer();
			mActivity.finish();
		} else if (mFailedLayout != null && v == mFailedLayout) {
			showFailedLayout(false);
			refreshRes();
		} else if (v == mTitleContentLayout) {
			onClickSearchBtn();
		}
	}

	/**
	 * Tick timeouts are keyed by request type: -1 is the paging request from requestMoreRing and
	 * only stops the spinner, while Q_COL_RES goes through onQueryRingResult with the timeout flag
	 * so the failure view can appear.
	 */
	@Override
	public void onTickTimeout(int requestTypeId) {
		dismissWaitDialog();
		switch (requestTypeId) {
		case -1:
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			mListView.onRefreshComplete();
			break;
		case RequestTypeId.Q_COL_RES:
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			onQueryRingResult(null, true);
			break;
		default:
			break;
		}
	}

	/**
	 * The wait dialog is shown only for the Q_COL_RES request, so that is the only type handled
	 * here.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dialog, int requestTypeId) {
		super.onTimeout(dialog, requestTypeId);

		dismissWaitDialog();
		switch (requestTypeId) {
		case RequestTypeId.Q_COL_RES:
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			onQueryRingResult(null, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		cancelAllRequest();
	}

	private void onClickSearchBtn() {

		// 打开搜索页面

		Intent i = new Intent(mActivity, TextSearchActivity.class);
		Bundle bundle = new Bundle();
		i.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
		startActivity(i, R.anim.push_down_in, R.anim.push_up_out);

	}

	/**
	 * Request code 102 is the one given to SetLocalRingDialog in onDownloadCompleted; the chosen
	 * contact comes back in the "extra_intent_name" bundle under "extra_bundle_name" and is passed
	 * to that dialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 102 && data != null && mSetLocalRingDlg != null) {
					Bundle bundle = data.getBundleExtra("extra_intent_name");
					ContactInfo info = (ContactInfo) bundle.getSerializable("extra_bundle_name");
					if (info != null) {
						mSetLocalRingDlg.onSelectedSpecialUser(info);
						mSetLocalRingDlg.hide();
					}
			
		}
		}else{			
				// A non-OK result with result code 1 for request 102 means setting the contact
				// ringtone failed.
				if (requestCode == 102 && resultCode == 1) {
					toast("对不起，由于某种原因设置联系人来电失败了");
				}
		}

	}

	/**
	 * After a login started by onClickLike finishes, CMD_ENJOY_OR_CANCEL_RING2 resumes the pending
	 * toggle saved in mEnjoyDymInfoMark.
	 */
	@Override
	protected void handleOtherCommand(int requestKey) {
		super.handleOtherCommand(requestKey);

		switch (requestKey) {
		case CMD_ENJOY_OR_CANCEL_RING2:
			enjoyRing();
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the like state and count before the request is sent, and never lets the count go below
	 * zero: a liked row with 3 becomes unliked with 2, and an unliked row with 0 becomes liked
	 * with 1. The request asks for the new state, the failure text is chosen from the old one, and
	 * the label rides along as the tag.
	 */
	private void enjoyRing() {
		if (mEnjoyDymInfoMark != null) {
			QueryRingResListResult.RingResItem info = mEnjoyDymInfoMark.mRingResItem;
			if (info != null) {
				// 更新界面信息

				HttpBackgoundRequestPool pool = MyApplication.getInstance().getHttpBackgroundRequestPool();

				mIsRingEnjoy = info.isLike();

				int storeCount = info.getLikeCount();

				if (mIsRingEnjoy) {
					info.setLike(false);
					if (storeCount > 0) {
						storeCount--;
						info.setLikeCount(String.valueOf(storeCount));
					}
				} else {
					info.setLike(true);
					storeCount++;
					info.setLikeCount(String.valueOf(storeCount));
				}

				mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
				String userId = App.getInstance().getConfig().getUserId();
				SetOrCancelLikeWorkRequest request = new SetOrCancelLikeWorkRequest(userId, info.getId(),
						info.getType(), !mIsRingEnjoy);// 参数和上面刚好相反
				String failTip;
				if (mIsRingEnjoy) {
					failTip = String.format("由于网络原因，取消喜欢\"%s\"失败", info.getTitle());
				} else {
					failTip = String.format("由于网络原因，喜欢\"%s\"失败", info.getTitle());
				}
				// 加入后台线程处理队列
				pool.addTask(request, failTip, mEnjoyDymInfoMark, this);
			}
		}
	}

	/**
	 * A null or failed result goes to the error path with code -1; a successful like posts
	 * MSGID_UPDATE_LIKERING_DONE after 1 s with the label as obj.
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(final BaseResult result, int requestTypeId, final String err,
			final Object tag) {

		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, requestTypeId, err, tag);
			return;
		}

		switch (requestTypeId) {
		case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
			
			Message msg = mHandler.obtainMessage(MSGID_UPDATE_LIKERING_DONE, 0, 0, tag);
			mHandler.sendMessageDelayed(msg, 1000);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, final String err, final Object tag) {
		switch (requestTypeId) {
		case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
			// Posts to the handler so the rollback and toast run through mHandler rather than on
			// the pool's callback thread.
			mHandler.postEvent(new Runnable() {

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
	 * Undoes the earlier flip from the row's current state with the same count rule, e.g. a row
	 * made liked with 4 goes back to unliked with 3, then redraws and shows the error.
	 */
	private void onSetOrCancelLikeRingFailed(String err, Object tag) {
		EnjoyDymInfoLabel label = (EnjoyDymInfoLabel) tag;
		QueryRingResListResult.RingResItem info = label.mRingResItem;
		if (info != null) {
			int storeCount = info.getLikeCount();

			if (info.isLike()) {
				info.setLike(false);
				if (storeCount > 0) {
					storeCount--;
					info.setLikeCount(String.valueOf(storeCount));
				}
			} else {
				info.setLike(true);
				storeCount++;
				info.setLikeCount(String.valueOf(storeCount));
			}

			label.mAdapter.notifyDataSetChanged();
			toast(err);
		}
	}

	/**
	 * Adds the paging type (-1) and the page-0 type (Q_COL_RES) to the requests the base class
	 * cancels.
	 */
	@Override
	protected void cancelAllRequest() {

		super.cancelAllRequest();

		RequestController.cancelAll(-1);
		RequestController.cancelAll(RequestTypeId.Q_COL_RES);
	}

	@Override
	public void onClickPlay(int position, QueryRingResListResult.RingResItem info) {// 点击播放或暂停
		
		// The adapter is updated only when playOrStop returns 1; the item is stored first so a tap
		// on the notification can replay it.
		int ret = playOrStop(info, position);
		mCurPlayRingResItem = info;

		if (ret == 1 && mAdapter != null) {
			int oldIndex = mAdapter.getPlayingIndex();

			mAdapter.setPlayingIndex(mCurPlayIndex);
			// Moving playback to another row stops any running download and sets the download
			// state back to 0.
			if (oldIndex != mCurPlayIndex) {

				stopDownload();
				mAdapter.setDownloadState(0);
			}
			
			mAdapter.setPlayItem(mCurPlayItem);					

		}
		
	}
	
	

	@Override
	public void onClickNotificationPlay() {

		// Toggles the last clicked row at mCurPlayIndex again, and does nothing if no row has been
		// played.
		if (mCurPlayRingResItem != null) {
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
		}
	}

	@Override
	protected void onDownloadRingring(final String url) {

		// Runs through the handler: a null or blank URL shows a failure toast; otherwise the
		// download starts only if external storage is available. startDownload builds its own URL
		// from mDownloadItem.
		Runnable task = new Runnable() {

			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {

					toast("设置失败，请稍后再试");

				} else {

					if (SDCardHelper.isExternalStorageAvailableWithTip(mActivity)) {

						startDownload();
					}
				}

			}
		};
		mHandler.postEvent(task);

	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {

		// Clears progress to 0/0 and sets download state 1, the running state that
		// onClickDownloadCtrl checks.
		Runnable task = new Runnable() {

			@Override
			public void run() {

				if (mAdapter != null) {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(1);
				}
			}
		};
		mHandler.postEvent(task);
	}

	/**
	 * Setting the field to null makes later stop calls do nothing until a new download starts.
	 */
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
	}

	/**
	 * Does nothing when no URL can be built for mDownloadItem; otherwise saves under the ring base
	 * directory with a file name from getRingTitle and resets the progress tick.
	 */
	private void startDownload() {

		String url = getDownloadUrl(mDownloadItem);
		if (url != null) {
			QueryRingResListResult.RingResItem info = mDownloadItem;
			String fileName = getRingTitle(info, url);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(fileName);
			mWebDownload = new WebMusicDownload(mMusicItem, mActivity, FolderMgr.getInstance().getRingringBaseDir(),
					true);
			mWebDownload.setDownloadInfoListener(this);
			mWebDownload.startAsync();
			mProgressTick = 0;
		}

	}



	@Override
	public void onClickRingItem(int position, QueryRingResListResult.RingResItem info) {
		
		onClickPlay(position, info);
		
	}

	@Override
	public void onClickShare(int position, QueryRingResListResult.RingResItem info) {
		
	}
	


	/**
	 * The label is saved before the login check so handleOtherCommand can still toggle this row
	 * after login; a null config or isNotLogin counts as logged out.
	 */
	@Override
	public void onClickLike(int position, QueryRingResListResult.RingResItem info) {

		mEnjoyDymInfoMark = new EnjoyDymInfoLabel();
		mEnjoyDymInfoMark.mRingResItem = info;
		mEnjoyDymInfoMark.mAdapter = mAdapter;
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null && !config.isNotLogin())
			enjoyRing();
		else{
			login(CMD_ENJOY_OR_CANCEL_RING2);
		}
		
	}

	@Override
	public void onClickSetColorRing(int position, QueryRingResListResult.RingResItem info) {

		if (info != null) {
			// Passes the row's isUnCheck flag as the second argument.
			setColorRing(info, info.isUnCheck());
		}
		
	}

	@Override
	public void onClickOpen(int position, QueryRingResListResult.RingResItem item) {

		// Stops any download, then toggles the expanded row: tapping the open row sets -1 and
		// closes it, and any other row becomes the open one; the download state resets to 0 either
		// way.
		stopDownload();
		int oldIndex = mAdapter.getOpenIndex();
		if (oldIndex != position) {

			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(position);
		} else {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(-1);
		}
		
	}

	@Override
	public void onClickDetail(int position, QueryRingResListResult.RingResItem item) {
		
	}

	/**
	 * The flag is stored before the storage check, but the row is recorded and setLocalRing with
	 * "4" is called only when external storage is available.
	 */
	@Override
	public void onClickDownload(int position, QueryRingResListResult.RingResItem info, boolean onlyDownload) {
		mOnlyDown = onlyDownload;
		stopDownload();

		if (SDCardHelper.isExternalStorageAvailableWithTip(mActivity)) {
			mDownloadItem = info;
			
			setLocalRing("4", info);	
		}
		
	}

	@Override
	public void onClickDownloadCtrl(int position, QueryRingResListResult.RingResItem item) {
		// Download state 1 means running, so a tap stops it and marks it 2; from any other state
		// the tap restarts it from mDownloadItem and marks it 1.
		int state = mAdapter.getDownloadState();
		if (state == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();

			mAdapter.setDownloadState(1);
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object info) {

		// The info object must be a RingResItem; the cast throws otherwise.
		QueryRingResListResult.RingResItem item = (QueryRingResListResult.RingResItem) info;
		return formatPlayCacheFileByRingItem(item);
	}

	@Override
	protected PlayableItem createPlayableItem(Object info, String fileName) {
		if (info == null)
			return null;
		QueryRingResListResult.RingResItem ringItem = (QueryRingResListResult.RingResItem) info;
		PlayableItem playableItem = createPlayableItemByRingItem(ringItem, fileName);

		return playableItem;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playingItem, PlayableItem curPlayItem, int cat,
			int pos) {

		// Two items count as the same only if they are the same object and the position matches
		// mCurPlayIndex; cat is not used.
		return playingItem == curPlayItem && pos == mCurPlayIndex;
	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onQueryRingResult(QueryColumnResResult result, boolean bTimeout) {

		mListView.onRefreshComplete();

		// Any null, failed or empty result keeps the current list; the failure view appears only
		// if nothing was loaded before.
		if (result == null || !result.requestSuccess() || result.wks == null || result.wks.isEmpty()) {
			onFailedLayout(bTimeout ? R.string.network_timeout : R.string.network_exception_retry_later);
		} else {
			// A good first page replaces the result, rebuilds the adapter, stops playback, saves
			// the page to the cache under the column id and sets the pull mode from hasMore.
			mRingResult = result;
			setAdapter();
			stopPlayer();
			
			//写缓存
			CacheForEverHelper.addColumnResResultToCache(mColumn.id, result);
			
			setPlayNotifiExitSecPgFlag();
			if (mRingResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * Failure only shows a toast, taken from the server description when there is one. Success
	 * merges the page data into mRingResult and then appends the rows. The pull mode is always
	 * recomputed from mRingResult, which is safe to read because requestMoreRing sends nothing
	 * while it is null.
	 */
	private void onQueryMoreRingResult(final QueryColumnResResult result) {
		if (result == null || !result.requestSuccess()) {
			if (result != null)
				toast(result.getReturnDesc());
			else
				toast(R.string.network_exception_retry_later, "onQueryMoreRingResult");
		} else {
			mRingResult.merge(result);
			mRingResult.wks.addAll(result.wks);
			mAdapter.notifyDataSetChanged();
		}

		mListView.onRefreshComplete();

		if (mRingResult.hasMore()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshRes();
	}

	/**
	 * Page "0" with a null page id asks for the first page; the timer and the 60000 ms wait dialog
	 * both use Q_COL_RES, the type that onVolleyResponse treats as a full refresh.
	 */
	private void refreshRes() {

		BasePageRequest request = new QueryColumnResRequest(mColumn.id);
		request.setPage("0");
		request.setPageId(null);
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
		startTimer(RequestTypeId.Q_COL_RES);

		showWaitDialog(true, 60000, request.getRequestTypeId());// 转菊花
	}

	private void onFailedLayout(int resId) {
		// With cached or earlier rows on screen, the list stays visible and no failure view is
		// shown.
		if (mRingResult == null) {
			showFailedLayout(true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When there is nothing more to load, the pull-up still has to end, so MSGID_NO_MORE is
		// posted to stop the refresh animation.
		if (!requestMoreRing()) {
			mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSGID_NO_MORE:
			mListView.onRefreshComplete();
			break;
		case MSGID_LOAD_DATA_COMPLETE:
			String cachetime = null;
			if (msg.obj != null) {
				cachetime = (String) msg.obj;
			}

			// The cache time, null when none was sent, is handed to doAsync.
			doAsync(cachetime);
			
			break;
		case MSGID_UPDATE_LIKERING_DONE:
			likeRingOk(msg.obj);
			break;
		case MSGID_SHOW_LIKERING_RESULT:
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * obj is the label from a successful like; one dialog is created and then reused with the new
	 * status, and it closes 1 s after it is shown.
	 */
	private void likeRingOk(Object obj) {
		if (obj != null) {
			if (mLikeRingResultDlg == null) {
				mLikeRingResultDlg = new SetOrCannelLikeRingSucessDialog(mActivity, !mIsRingEnjoy);
			} else
				mLikeRingResultDlg.updateLikeStatus(!mIsRingEnjoy);
			mLikeRingResultDlg.show();

			mHandler.sendEmptyMessageDelayed(MSGID_SHOW_LIKERING_RESULT, 1000);
		}
	}

	/**
	 * Asks for the page after the last one loaded, e.g. page 1 after page 0, using the server's
	 * page id. Type id -1 separates this reply and its timeout from a full refresh. Returns false
	 * when there is no result or no more pages.
	 */
	private boolean requestMoreRing() {
		boolean hasMore = false;
		if (mRingResult != null && mRingResult.hasMore()) {
			int page = mRingResult.getPageIndex() + 1;
			String pageId = mRingResult.getPageId();

			BasePageRequest request = new QueryColumnResRequest(mColumn.id);
			request.setPage(String.valueOf(page));
			request.setPageId(pageId);
			request.setRequestTypeId(-1);
			mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
			startTimer(request.getRequestTypeId(), 0);

			hasMore = true;
		}
		return hasMore;
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();

		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();

		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPlayerError(String err) {
		super.onPlayerError(err);
		// Clears the playing highlight so no row shows as playing after an error.
		if (mAdapter != null)
			mAdapter.setPlayingIndex(-1);
	}

	@Override
	public void onProgress(WebMusicItem item) {
		if (item != null) {
			// Sizes are read on the download callback thread and applied on the UI thread; while
			// paused (state 2), late progress is ignored so the bar stays where it stopped.
			final int curSize = item.getCurrentDownloadingSize();
			final int total = item.getFileLength();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (mAdapter != null) {
						int downState = mAdapter.getDownloadState();
						if (downState == 2) {
							return;
						}

						mAdapter.updateDownloadProgress(curSize, total);
					}

					mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
				}
			});

		}

	}

	@Override
	public void onProgressMax() {

	}

	@Override
	public void onError(final boolean bConnection)
	{
		// Resets the row to idle; the network toast is shown only when bConnection is false.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
				}
				if (!bConnection) {
					toast(R.string.network_disable_please_check_it, "ExclusiveMainPageFragment::9");
				}
			}
		});
	}

	@Override
	public void onSdcardSpaceError() {
		// Resets the progress bar and state to idle, then shows the out-of-space tip.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(R.string.sd_no_storage_tips, "ExclusiveMainPageFragment::6");
			}
		});

	}

	@Override
	public void onSdcardInvalid() {
		// Same reset as the space error, with the check-storage tip instead.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(R.string.please_check_sd, "ExclusiveMainPageFragment::8");
			}
		});

	}

	@Override
	public void onDownloadCompleted() {
		// Runs on the UI thread and does nothing if no download was started. Download-only mode
		// just shows a toast; otherwise the saved file opens SetLocalRingDialog with request code
		// 102, which onActivityResult matches.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mMusicItem != null) {

					if (mAdapter != null) {
						mAdapter.setDownloadState(0);
						mAdapter.notifyDataSetChanged();
					}

					String fileName = mMusicItem.getFileName();
					String filePath = FolderMgr.getInstance().getRingringBaseDir() + fileName;// 全路经

					if (mOnlyDown) {
						toastAfterDownloadComplete();
					} else {

						File file = new File(filePath);
						if (file.exists()) {

							mSetLocalRingDlg = new SetLocalRingDialog(mActivity, ColumnDetailFragment.this,
									102, mDownloadItem.getId(),
									mDownloadItem.getType(), filePath, fileName, mHandler, ColumnDetailFragment.this);
							mSetLocalRingDlg
									.setListener(new com.iflytek.control.dialog.SetLocalRingDialog.SetLocalRingListener() {

										@Override
										public void onSetSuccess(int type) {
											QueryRingResListResult.RingResItem curItem = null;

											curItem = mDownloadItem;
											// Success types 1, 2 and 3 are logged as function
											// codes "11", "12" and "13" together with the
											// currently open row index.
											switch (type) {
											case 1:
												analyseSearchEvt(
														"11",
														curItem, mAdapter.getOpenIndex());
												break;
											case 2:
												analyseSearchEvt(
														"12",
														curItem, mAdapter.getOpenIndex());
												break;
											case 3:
												analyseSearchEvt(
														"13",
														curItem, mAdapter.getOpenIndex());
												break;
											default:
												break;
											}

										}

										@Override
										public void onSetFailed(int type) {

											hintSetLocalRingFaild(type);
										}

										@Override
										public void onCancelSet() {
										}
									});

							mSetLocalRingDlg.show();
						} else {
							// The file was reported complete but is not on disk, so only an error
							// log is written and no dialog opens.
							IFlytekLog.e("ringdev", "不应该到这里，这是一个BUG");
						}

					}
				}
			}
		});
	}

	/**
	 * Resets the dialog's chosen type and hides it, then shows the failure tip for type 1 (ring),
	 * 2 (alarm) or 3 (SMS); other types show nothing.
	 */
	private void hintSetLocalRingFaild(int type) {

		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSetType();
			mSetLocalRingDlg.hide();
		}

		switch (type) {
		case 1:
			toast(R.string.set_local_ring_failed_tip);
			break;
		case 2:

			toast(R.string.set_local_alarm_failed_tip);
			break;
		case 3:
			toast(R.string.set_local_sms_failed_tip);
			break;
		default:
			break;
		}
	}

	/**
	 * A ViewStub can be inflated only once, so the inflated view is kept and the stub reference
	 * dropped; the null check on mFailedLayout keeps later calls from inflating again.
	 */
	private void initFailedLayout() {
		if (mFailedLayout == null) {
			mFailedLayout = mFailedViewStub.inflate();
			mFailedLayout.setOnClickListener(this);

			mFailedViewStub = null;
		}
	}

	/**
	 * 显示失败提示界面
	 * 
	 * @param bShow
	 */
	private void showFailedLayout(boolean bShow) {
		// The list and the failure view are never shown together; hiding the failure view works
		// even if it was never inflated.
		if (bShow) {
			initFailedLayout();
			mListView.setVisibility(View.GONE);

			mFailedLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			if (mFailedLayout != null) {
				mFailedLayout.setVisibility(View.GONE);
			}
		}
	}

	private class ExclPagePlayDetailData extends BaseBLIVFragment.PlayDetailData {
		public RingResItem mRingItem;

		public ExclPagePlayDetailData(int playCat, int playOffset, BaseAdapter adapter,
				RingPlayAtNotificationManager.PlayNotificationRingItem notiItem, RingResItem ringItem) {
			super(playCat, playOffset, adapter, notiItem);
			mRingItem = ringItem;
		}
	}

	/**
	 * Tag object for the like requests, tying the toggled row to the adapter that must redraw it.
	 */
	private static class EnjoyDymInfoLabel {
		public QueryRingResListResult.RingResItem mRingResItem;
		public SearchRingListAdapter mAdapter;
	}

	@Override
	public void onDialogPlayStart() {
		// Clears the adapter's stop-play index so the row redraws as playing once the dialog
		// starts playback.
		if (mAdapter != null) {
			mAdapter.setStopPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}

	}

	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
		 // Sets the notification flag on back key down, then lets the base class handle the key.
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
			 uninitNotiPlayer();
		       }	 	       	    
	 	    return super.onKeyDown(keyCode, event);
	 } 	

	private void analyseSearchEvt(String function, QueryRingResListResult.RingResItem curItem, int openIndex) {

		// Logs a search event with no search text and the open row index as a string.
		AnalyseEventPlatformManager.getInstance().addSearchEvent(null, "", "", curItem, String.valueOf(openIndex),
				function);

	}

	private void analyseRingEvent(QueryRingResListResult.RingResItem curItem, String opt) {

		AnalyseEventKuRingManager.getInstance().addSearchEvt("", "1", "0", "", curItem.getId(), curItem.getTitle(), opt);

	}

	@Override
	public void onVolleyResponse(BaseResult response, int requestTypeCategory, boolean bHttpError) {

		// Closing the dialog and stopping the timer for this type first keeps a later timeout from
		// also reporting this request.
		dismissWaitDialog();

		stopTimer(requestTypeCategory);

		switch (requestTypeCategory) {
		case -1:
			// For paging replies, a null response or an HTTP error becomes a null result, which
			// onQueryMoreRingResult reports as a network exception.
			if (response == null || bHttpError) {// 请求失败
				onQueryMoreRingResult(null);
			} else {// 请求成功
				onQueryMoreRingResult((QueryColumnResResult) response);
			}
			break;
		case RequestTypeId.Q_COL_RES:// 下拉刷新
			dismissWaitDialog();
			// A failed first-page reply is passed on as not a timeout, so the failure text is the
			// retry-later message.
			if (response == null || bHttpError) {
				onQueryRingResult(null, false);
				return;
			}
			onQueryRingResult((QueryColumnResResult) response, false);
			break;
		default:
			break;
		}

	}
}
