/*
 * Drives a ringtone search results screen. It sends a keyword search through its own Volley queue,
 * shows the hits in a pull-to-refresh list, and appends further pages when the user pulls from the
 * end. A first-page reply goes through mRequestListener to onSearchRingResult, which falls back to
 * or writes a permanent per-keyword cache; initLayout then shows the list, an empty-result panel
 * or a retry button. The input box fetches suggestion words on each text change, and list-row
 * callbacks drive playback, likes, colour-ring setting and local downloads. mRingResult is the
 * shared model that paging, the adapter and analytics events all read.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.ListHistoryEditText.OnTextChanged;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetOrCannelLikeRingSucessDialog;
import com.iflytek.control.dialog.SetRingtoneSucessDialog.DialogPlayListener;
import com.iflytek.control.network.RequestNetRes;
import com.iflytek.control.network.RequestNetRes.OnNetWorkListener;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicDownload.DownloadInfoListener;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.PlayNotificationRingItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.RingtoneBussness;
import com.iflytek.ui.fragment.BaseBLIVFragment.PlayDetailData;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.SearchStatData;
import com.iflytek.ui.helper.VolleyRequestCancelHelper;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.SearchLabelAdapter;
import com.iflytek.ui.search.SearchLabelAdapter.OnSearchKeyWordsListener;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.search.SearchRingListAdapter.OnSearchRingClickListener;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.HttpBackgoundRequestPool.OnBackgroundRequestListener;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 搜索结果界面 */
@SuppressLint("InflateParams")
public class SearchResultViewEntity extends BaseBLIViewEntity implements
		OnClickListener, OnSearchRingClickListener, OnBackgroundRequestListener,
		DownloadInfoListener, OnRefreshListener<ListView>,
		OnItemClickListener,OnSearchKeyWordsListener,
		 AbsListView.OnScrollListener,DialogPlayListener {
	// 刷新或填充完成msg
	public static final int MSG_REFRESH_COMPLETE = 100;
	// 收藏成功提示框消息
	public static final int MSGID_LOVE_RING_TOAST = 200;
	/**
	 * Posted one second after the like-result dialog is shown, so that handleOtherUIMessage closes
	 * the dialog again.
	 */
	public static final int MSGID_DISMISS_DLG = 203;
	// 铃声或者彩铃的下载进度显示条目
	public static final int PROGRESS_STEP = 5;
	// 来自哪个界面的结果
	private int mFromType;

	// 滚动加载部分
	private final static int SEARCH_RING_REQUEST_CODE = -1;
	/**
	 * Both negative ids are used in several places: as Volley cancel tags, as timer ids, as
	 * wait-dialog ids and as the requestTypeId that the listeners switch on. This lets cancelAll,
	 * onCancel and onTimeout tell the first-page search apart from a next-page search.
	 */
	private final static int SEARCH_MORE_RING_REQUEST_CODE = -2;

	// 搜索详细词语对象
	private SearchKey mSearchKey;
	/**跳转到此界面时的搜索词*/
	private String mKeyWord;
	// 热搜关键字
	private String mHotKeyWord;
	/**
	 * The result currently on screen. Later pages are merged into it, and its hasMore,
	 * getPageIndex, getPageId and mSearchSid values decide whether another page is fetched and
	 * which one.
	 */
	private SearchRingAndSuitResult mRingResult;

	// 搜索结果空白标志区
	private View mSearchFailedLayout;
	private TextView mSearchFailedView;
	private PullToRefreshListView mRefreshView;

	// adapter
	private SearchRingListAdapter mAdapter;
	//本地铃声设置提示对话框
	private SetLocalRingDialog mSetLocalRingDlg;
	private LayoutInflater mInflater;
	// 联想词请求
	private RequestNetRes mRequestNetHelper;

	// ui控制部分
	private ListHistoryEditText mEditText;
	private TextView mSearchBtn;
	private ArrayAdapter<String> mHistoryListAdapter;
	private ListView mHistorylistView;
	private View mRetryBtn;
	private View mClearBtn;
	private ListView mRetrySearchListView;
	private List<String> mHistoryWordList;
	private List<String> mDefaultList;

	/**
	 * The row whose like state is being toggled. It is kept in a field so that enjoyRing can still
	 * run after a login detour that onPhoneLoginSuccess resumes.
	 */
	private RingResItem mEnjoyRingMark;
	// 查看详情的铃声
	private RingResItem mViewDetailItem;
	// 将要分享的铃声
	private RingResItem mShareRingLabel;
	// 在线设置本地标记
	private RingResItem mDownloadingItem;
	/**
	 * The last word picked or typed for a search. formatSearchFialed uses it when no word is
	 * passed in.
	 */
	private String mClickText;
	
	/**
	 * Runs on CacheForEverHelper's task queue and picks four suggestion words for the retry area.
	 * It takes the first four cached hot keywords when at least four exist, and the fixed list
	 * from initDataList otherwise. Message 400 then builds the adapter on the UI thread.
	 */
	private Runnable mLoadRunnable = new Runnable(){

		@Override
		public void run() {
			QueryKeywordsResult result = CacheForEverHelper.getKeywordsResultFromCache();
			// The size check is needed because subList(0, 4) would throw IndexOutOfBoundsException
			// on a list with fewer than four entries.
			if (result != null && result.size() >= 4) {
				mDefaultList = result.getList().subList(0, 4);
			} else {
				mDefaultList = initDataList();
			}
			mUIHandler.sendEmptyMessage(400);
		}};

	private WebMusicDownload mWebDownload;
	/**
	 * startSearch sets this to null before every new search. initLayout therefore gets either a
	 * non-empty result from the current search or cache, or null, and null shows the empty or
	 * retry state.
	 */
	private SearchRingAndSuitResult mTempRingResult;
	private RequestQueue mRequestQueue;

	/**
	 * True while a next-page request is in flight. The more-listener and onTimeout clear it. While
	 * it is set, requestMoreRing returns early, so repeated pulls never stack up duplicate page
	 * requests.
	 */
	private boolean mIsRequestingMore = false;
	private BaseRequestHandler mMoreSuitReqHandler;
	/** 是否下载下载彩铃 */
	private boolean mIsDownloadQieZi = false;
	private WebMusicItem mMusicItem;

	/**
	 * Reset to 0 by startDownload and advanced modulo PROGRESS_STEP in onProgress, so it cycles
	 * through 0..4.
	 */
	private int mProgressTick = 0;
	private boolean mOnlyDownload = false;
	
	private SetOrCannelLikeRingSucessDialog mLikeRingResultDlg;
	// 热词配置信息
	private QueryKeywordsResult mKeyWordsResult;
	// 联想词结果
	private QuerySearchMatchWordResult mSearchMatchWordResult;

	/**
	 * Handles only the first-page search. The wait dialog is closed before the result is handled,
	 * whatever the outcome.
	 */
	private VolleyRequestFactroy.VolleyRequestListener mRequestListener = new VolleyRequestFactroy.VolleyRequestListener() {

		@Override
		public void onVolleyResponse(BaseResult result, int requestTypeId,
				boolean httpError) {
			switch (requestTypeId) {

			case SEARCH_RING_REQUEST_CODE:
				dismissWaitDialog();
				// Both an HTTP error and a null result pass errRet=true. If no cached copy exists
				// either, initLayout then shows the retry button rather than the zero-results
				// panel.
				if (httpError || result == null) {
					onSearchRingResult(null, true);
				} else {
					onSearchRingResult((SearchRingAndSuitResult) result, false);
				}
				break;
			}
		}
	};
	// 滚动加载逻辑部分
	private VolleyRequestFactroy.VolleyRequestListener mRequestMoreListener = new VolleyRequestFactroy.VolleyRequestListener() {

		@Override
		public void onVolleyResponse(BaseResult result, int requestTypeId,
				boolean httpError) {
			switch (requestTypeId) {

			// Paging shows no wait dialog. The in-flight flag is cleared on both branches before
			// the result is handed on, so a later pull can try again.
			case SEARCH_MORE_RING_REQUEST_CODE:
				if (httpError || result == null) {
					mIsRequestingMore = false;
					onSearchMoreResult(null);
				} else {
					mIsRequestingMore = false;
					onSearchMoreResult((SearchRingAndSuitResult) result);
				}
				break;
			}
		}
	};
	/**
	 * Set while a touch scroll or fling is in progress, so that hideInputMethod runs once per
	 * gesture instead of on every state change.
	 */
	private boolean mHandleInputMethod = false;

	// 构造函数
	public SearchResultViewEntity(Context context, Application application,
			AnimationActivity activity, SearchKey key, int fromType,SearchRingAndSuitResult searchResult) {
		super(context, application, activity);
		// Each screen owns a private queue. onDestroy cancels it, stops it and sets it to null.
		mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
		mFromType = fromType;
		// When fromType is 0, the formatted key name is also kept as the hot word.
		if (fromType == 0) {
			mHotKeyWord = key.mFmtedName;
		}
		mSearchKey = key;
		mKeyWord = mSearchKey.mFmtedName;
		// A result passed in by the caller is shown directly by initView, so no network request is
		// made. Its mKeyStr is tagged with the keyword so that isSameKeyStr can later detect a
		// repeated search.
		if(searchResult != null){
			mRingResult = searchResult;
			mRingResult.mKeyStr = mKeyWord;
		}
	}

	/**
	 * Base-class hook for naming the audio cache file. The data is a RingResItem from the list,
	 * and null data gives null.
	 */
	@Override
	protected String formatAudioCacheFileName(Object data) {
		if (data == null) {
			return null;
		}
		RingResItem item = (RingResItem) data;
		return formatPlayCacheFileByRingItem(item);
	}

	@Override
	protected PlayableItem createPlayableItem(Object data, String ring_path) {
		if (data == null) {
			return null;
		}
		RingResItem item = (RingResItem) data;
		return createPlayableItemByRingItem(item, ring_path);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem oldItem,
			PlayableItem newItem, int oldCategory, int newCategory) {
		// Counts as the same item only when the very same object is played again at the current
		// index and the adapter's playing row is that index as well. Note that newCategory is
		// compared with mCurPlayIndex, and oldCategory is not read.
		boolean isTheSame = (oldItem == newItem) && (newCategory == mCurPlayIndex);
		if (isTheSame && mAdapter != null) {
			isTheSame = (mCurPlayIndex == mAdapter.getPlayingIndex());
		}
		return isTheSame;
	}

	@Override
	protected View createView() {
		return initView();
	}

	/**
	 * Inflates the layout and wires every control. It ends by either showing the supplied result
	 * or starting the first search, which needs mEditText and mRefreshView to be assigned already.
	 */
	private View initView() {
		mInflater = LayoutInflater.from(mContext);

		View view = mInflater.inflate(R.layout.search_result, null);
		mEditText = (ListHistoryEditText) view.findViewById(R.id.search_edit);
		mHistorylistView = (ListView) view
				.findViewById(R.id.history_text_listview);
		mEditText.setAdapterView(mHistorylistView);
		mEditText.setOnItemClickListener(mItemClickListener);
		// A threshold of 1 lets the history drop-down filter after a single typed character.
		mEditText.setThreshold(1);
		mClearBtn = view.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);

		if (StringUtil.isNotEmpty(mKeyWord)) {
			// Clearing the box and then appending the keyword leaves the cursor at its end. This
			// runs before the TextWatcher is attached; the watcher reads mSearchBtn, which is only
			// looked up further down.
			mEditText.setText("");
			mEditText.append(mKeyWord);
			mClearBtn.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
		} else {
			mClearBtn.setVisibility(View.INVISIBLE);
		}

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty text greys the search button and hides the clear button. Whitespace-only
				// text shows the clear button but keeps the search button grey, which matches
				// onSearchBtnClick rejecting blank input.
				if (s == null || s.toString().equalsIgnoreCase("")) {
					mSearchBtn.setTextColor(Color.parseColor("#999999"));
					mClearBtn.setVisibility(View.INVISIBLE);
				} else {
					mClearBtn.setVisibility(View.VISIBLE);

					if (s.toString().trim().equalsIgnoreCase("")) {
						mSearchBtn.setTextColor(Color.parseColor("#999999"));
					} else {
						mSearchBtn.setTextColor(mContext.getResources()
								.getColor(R.color.client_normal_red));
					}
				}
			}
		});
		mSearchBtn = (TextView) view.findViewById(R.id.search_btn);

		mRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.search_list_view);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnScrollListener(this);
		mRefreshView.getRefreshableView().setFastScrollEnabled(false);
		mSearchFailedLayout = view.findViewById(R.id.search_failed_layout);
		mSearchFailedView = (TextView) view.findViewById(R.id.search_failed);

		mRetryBtn = view.findViewById(R.id.reload_search_result);
		mRetryBtn.setOnClickListener(this);
		mRetrySearchListView = (ListView) view.findViewById(R.id.search_listview);
		View seekRing = view.findViewById(R.id.seekring);
		seekRing.setOnClickListener(this);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {         
			@Override
	         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
	             // IME_NULL is what a hardware enter key reports. Both actions hide the keyboard
	             // and then take exactly the same path as tapping the search button.
	             if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {  //判断是否是搜索键或回车键
	                 ((InputMethodManager)mEditText.getContext().getSystemService(
	                         Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.getCurrentFocus()
	                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                 onClick(mSearchBtn);
	                 return true;
	             }
	             return false;  
	         }

	     });
		
		mSearchBtn.setOnClickListener(this);
		// Starts red whatever the box holds; the watcher recolours the button on the next edit.
		mSearchBtn.setTextColor(mContext.getResources().getColor(
				R.color.client_normal_red));

		// With a result passed to the constructor, no request is made. Otherwise the search key's
		// keyword, singer and song fields seed the first search.
		if (mRingResult != null) {
			onSearchRingResult(mRingResult, false);
		} else {
			startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
		}

		return view;
	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		//更新搜索配置
		ConfigInfo config = App.getInstance().getConfig();
		if(config != null){
			String hint = config.getSearchHint();
			if(!StringUtil.isEmptyOrWhiteBlack(hint)){
				mEditText.setHint(hint);
			}
		}
		
		CacheForEverHelper.addTask(mLoadRunnable);
		mHistoryWordList = new ArrayList<String>();
		mHistoryListAdapter = new ArrayAdapter<String>(mActivity,R.layout.textsearchitem, mHistoryWordList);
		mEditText.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	/**
	 * 获取搜索点击
	 * @param key
	 * @return
	 */
	private String getAnalyseOt(String key){
		if (StringUtil.isEmptyOrWhiteBlack(key))
			return null;
		String type = null;
		if (mKeyWordsResult == null) {
			mKeyWordsResult = CacheForEverHelper.getKeywordsResultFromCache();		
		}
		boolean ishot = isHotKey(key);
		switch (mFromType) {
		case SearchResultActivity.KEY_FROM_HOT://热搜点击
			type = "6201";
			break;
		case SearchResultActivity.KEY_FROM_INPUT://直接搜索
			type = ishot?"6211":"6210";
			break;
		case SearchResultActivity.KEY_FROM_LENOVO://联想词
			type = ishot?"6221":"6220";
			break;
		case SearchResultActivity.KEY_FROM_RINGLABEL://精选
			type = ishot?"6231":"6230";
			break;
		}
		return type;
	}
	
	/**
	 * Maps the current search source to "1" through "4", or null for any other value. The value is
	 * sent with every search request.
	 */
	private String wordFrom(){
		String wordfrom = null;
		switch (mFromType) {
		case SearchResultActivity.KEY_FROM_HOT://热搜点击
			wordfrom = "1";
			break;
		case SearchResultActivity.KEY_FROM_INPUT://直接搜索
			wordfrom = "2";
			break;
		case SearchResultActivity.KEY_FROM_LENOVO://联想词
			wordfrom = "3";
			break;
		case SearchResultActivity.KEY_FROM_RINGLABEL://精选
			wordfrom = "4";
			break;
		}
		return wordfrom;
	}
	
	
	/**
	 * 是否是热搜关键字
	 * @param word
	 * @return
	 */
	private boolean isHotKey(String word){
		// Compares the word case-insensitively with each cached hot keyword. A blank word, a
		// missing cache or an empty cache all give false. The cache is read once and then kept in
		// mKeyWordsResult.
		if(StringUtil.isEmptyOrWhiteBlack(word)){
			return false;
		}
		if (mKeyWordsResult == null) {
			mKeyWordsResult = CacheForEverHelper.getKeywordsResultFromCache();
		}
		if(mKeyWordsResult == null || mKeyWordsResult.isEmpty()){
			return false;
		}
		
		List<String> list = mKeyWordsResult.getList();
		for(String name : list){
			if(word.equalsIgnoreCase(name)){
				return true;
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void changeDataSet(List<String> list) {
		// From SDK 14, the existing adapter is cleared and refilled in place, and
		// setNotifyOnChange(true) refreshes the drop-down after each call. On older versions a new
		// adapter is built around the passed list and set on the box instead.
		if (Build.VERSION.SDK_INT >= 14) {
			if (mHistoryWordList != null && mHistoryListAdapter != null) {
				mHistoryListAdapter.clear();
				mHistoryListAdapter.addAll(list);
			}
		}else{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.textsearchitem, list);
			mEditText.setAdapter(adapter);
		}
	}
	
	/**
	 * Four fixed words, used when the cache holds fewer than four hot keywords.
	 */
	private List<String> initDataList(){
		List<String> tmpList = new ArrayList<String>();
		tmpList.add("来电");
		tmpList.add("短信");
		tmpList.add("搞笑");
		tmpList.add("经典");
		return tmpList;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the suggestion helper and the Volley queue before calling super. Because the
		// queue is then null, the queue step in the later cancelMoreRingRequest and cancelRequest
		// calls is skipped by their null checks, while the pull view is still told the refresh is
		// complete.
		if (mRequestNetHelper != null) {
			mRequestNetHelper.ondestroy();
		}
		if (mRequestQueue != null) {
			VolleyRequestCancelHelper.cancelAllRequestInVolleyQueue(mRequestQueue);
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		cancelRequest();
		stopDownload();
		stopPlayer();
		 setPlayNotifiExitSecPgFlag();
	}

	@Override
	public CharSequence getTitle() {
		return "搜索结果";
	}
	

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// mFromType changes only after onSearchBtnClick has already built its request. That
		// request still reports the previous source through wordFrom; later analytics events
		// report input.
		if (v == mSearchBtn) {
			onSearchBtnClick();
			mFromType = SearchResultActivity.KEY_FROM_INPUT;
		} else if (v == mRetryBtn) {
			// Retries with the stored keyword. startSearch still reloads mKeyWord from the box
			// text before it sends the request.
			startSearch(mKeyWord, "", "");
			hideInputMethod();
		}else if (v == mClearBtn) {
			mEditText.setText("");
			InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService( Context.INPUT_METHOD_SERVICE);  
			inputManager.showSoftInput(mEditText, 0);
		}
	}

	/**
	 * Blank or whitespace-only text plays a shake animation and searches nothing. Otherwise the
	 * trimmed text is recorded in keyword history and searched.
	 */
	private void onSearchBtnClick() {
		CharSequence cs = mEditText.getText();
		if (StringUtil.isEmptyOrWhiteBlack(cs)) {
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
			mEditText.startAnimation(animation);
		} else {
			mClickText = cs.toString().trim();
			KeyWordHistory his = KeyWordHistory.getInstance();
			his.addKeyWord(mClickText);
			startSearch(mClickText, "", "");
		}
	}

	/***********************************************************************/
	/** 滚动加载逻辑部分 */
	/***********************************************************************/
	// 请求更多铃声
	private boolean requestMoreRing() {
		if (mIsRequestingMore) {
			return true;
		}
		if (StringUtil.isEmptyOrWhiteBlack(mKeyWord) || mAdapter == null
				|| mRingResult == null || !mRingResult.hasMore(mRingResult.getRingListSize()))
			return false;

		mIsRequestingMore = true;
		SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(
				mKeyWord, "", "", mRingResult.mSearchType,
				mRingResult.mSearchSid,isHotKey(mKeyWord),wordFrom());
		request.setPageId(mRingResult.getPageId());
		request.setPage(mRingResult.getPageIndex() + 1);
		request.setRequestTypeId(SEARCH_MORE_RING_REQUEST_CODE);
		// If no reply arrives within 60000 ms, onTimeout clears mIsRequestingMore and cancels this
		// tag.
		startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request,
				mRequestMoreListener));
		return true;
	}

	// 返回搜索更多
	private void onSearchMoreResult(SearchRingAndSuitResult ringResult) {
		// Stops the paging timer and ends the pull animation first, so the list is never left
		// stuck in a refreshing state whatever the outcome.
		stopTimer(SEARCH_MORE_RING_REQUEST_CODE);
		mRefreshView.onRefreshComplete();
		if (ringResult == null) {
			toast(R.string.network_exception_retry_later, "SearchResultViewEntity::1");

		} else {
			if (ringResult.requestSuccess()) {

				// The new page's metadata is merged and its rings are appended to the on-screen
				// result, and then the adapter is notified. hasMore is then checked again with the
				// enlarged list size to decide whether pulling from the end stays enabled.
				mRingResult.merge(ringResult);
				mRingResult.addRingList(ringResult.mRingList);

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
					mRefreshView.setMode(Mode.PULL_FROM_END);
				} else {
					mRefreshView.setMode(Mode.DISABLED);
				}

			} else {
				// 没有更多搜索结果
				if ("1201".equals(ringResult.getReturnCode())) {
					mRefreshView.setMode(Mode.DISABLED);
				}
			}
		}
	}

	/**
	 * Besides cancelling the next-page tag, this always ends the pull animation.
	 */
	private void cancelMoreRingRequest() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(SEARCH_MORE_RING_REQUEST_CODE);
		}
		mRefreshView.onRefreshComplete();
	}

	private void cancelMoreSuitRequest() {
		if (mMoreSuitReqHandler != null) {
			mMoreSuitReqHandler.cancel();
			mMoreSuitReqHandler = null;
		}
	}
	
	/***********************************************************************/
	// 结束滚动加载部分
	/***********************************************************************/

	private void startSearch(String key, String singer, String song) {
		
		mEditText.dismissDropDown();//先隐藏搜索下拉框。
		
		if (StringUtil.isEmptyOrWhiteBlack(key)
				&& StringUtil.isEmptyOrWhiteBlack(singer)
				&& StringUtil.isEmptyOrWhiteBlack(song)) {
			return;
		}

		if (mRingResult != null && mRefreshView.getVisibility() == View.VISIBLE) {
			if (mRingResult.mRingList != null && mRingResult.mRingList.size() > 0 ) {
				if(mRingResult.isKeyWord(key, singer, song)){
					return;
				}else{
					Editable ea = mEditText.getText();
					if(ea != null){
						if(mRingResult.isSameKeyStr(ea.toString())){
							return;
						}
					}else if ( ea == null) {
						return;
					}
				}
			}
		}
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		mTempRingResult = null;
		Editable ea = mEditText.getText();
		if(ea != null){
			mKeyWord = ea.toString();
		}
		requestRing(mKeyWord, singer, song);
	}

	/**
	 * Chooses one of three states. A non-empty result becomes mRingResult, shows the list and sets
	 * pull mode from hasMore. An empty result caused by an error hides both the list and the empty
	 * panel and shows the retry button. An empty result without an error shows the zero-results
	 * panel.
	 */
	private void initLayout(SearchRingAndSuitResult result, boolean errRet) {
		
		if (result != null && result.ringSize() > 0) {
			mRetryBtn.setVisibility(View.GONE);
			mRingResult = result;
			mRingResult.mKeyStr = mKeyWord;
			switchToListViewOrSearchFailedPad(true, mKeyWord);
			setRingListAdapter();
			
			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(Mode.DISABLED);
			}

		} else {

			if (errRet) {
				mSearchFailedLayout.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mRetryBtn.setVisibility(View.VISIBLE);
			} else {
				mRetryBtn.setVisibility(View.GONE);
				switchToListViewOrSearchFailedPad(false, mKeyWord);
			}
		}
	}

	/**
	 * First page only: search type "1" and no sid. The wait dialog takes the request's type id, so
	 * onCancel and onTimeout can cancel the matching Volley tag after 60000 ms.
	 */
	private void requestRing(String key, String singer, String song) {
		SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(key,
				singer, song, "1", null,isHotKey(key),wordFrom());
		request.setRequestTypeId(SEARCH_RING_REQUEST_CODE);

		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request,
				mRequestListener));
		showWaitDialog(60000, true, request.getRequestTypeId());
	}

	/**
	 * A failed or missing reply is replaced by the cached result for the keyword, if one exists. A
	 * successful non-empty reply is written to that cache. For example, when the network fails but
	 * the cache holds 20 rings for the keyword, those rings are shown; errRet only matters when
	 * nothing is found at all.
	 */
	private void onSearchRingResult(SearchRingAndSuitResult result,
			boolean errRet) {
		if (result == null || !result.requestSuccess()) {
			SearchRingAndSuitResult searchRes = CacheForEverHelper
					.getSearchRingResultFromCache(mKeyWord);
			if (searchRes != null) {
				result = searchRes;
			}
		} else if (result.ringSize() > 0) {
			CacheForEverHelper.addSearchRingResultToCache(mKeyWord, result);
		}
		if (result != null && result.ringSize() > 0) {
			mRingResult = result;
			mTempRingResult = result;
		}
		initLayout(mTempRingResult, errRet);
	}

	// 设置主题
	private void setRingListAdapter() {
		if (mContext != null) {
			if(mRingResult == null){
				mRingResult = new SearchRingAndSuitResult();
			}
			mAdapter = new SearchRingListAdapter(mContext, mRingResult.mRingList,mRefreshView.getRefreshableView(),
					mKeyWord,mRingResult.mRingCount,mRingResult.getTotal()-mRingResult.mRingCount,this);
			mRefreshView.setAdapter(mAdapter);
			//设置搜索结果界面专用的通知栏播放结束后得标志位。
			setPlayNotifiExitSecPgFlag();
		}
	}

	/***********************************************************************/
	/** 主界面数据处理部分 */
	/***********************************************************************/
	private void cancelRequest() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(SEARCH_RING_REQUEST_CODE);
		}
	}

	/**
	 * Cancelling the wait dialog cancels the first-page request. The dialog is cast to
	 * CustomProgressDialog to read the id it was shown with.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		int requestId = ((CustomProgressDialog) dialog).getDialogId();
		switch (requestId) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int requestId) {
		super.onTimeout(dialog, requestId);
		dismissWaitDialog();
		switch (requestId) {
		case SEARCH_MORE_RING_REQUEST_CODE:
			mIsRequestingMore = false;
			cancelMoreRingRequest();
			break;

		case SEARCH_RING_REQUEST_CODE://搜索铃声超时。
			cancelRequest();
			break;

		}
		toast(R.string.network_timeout, "SearchResultViewEntity::3");
	}

	/** 网络播放铃声开始 */
	@Override
	protected void onPlayerError(String error) {
		super.onPlayerError(error);
		if (mAdapter != null) {
			mAdapter.setPlayingIndex(-1);
		}
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		// The list refresh is delayed by 250 ms after playback starts.
		mUIHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}, 250);
	}

	@Override
	public void onClickPlay(int position, final RingResItem ringItem) {
		int oldPos = mAdapter.getOpenIndex();
		mCurPlayRingResItem = ringItem;
		int ret = playOrStop(ringItem, position);
		if (ret == 1) {
			mAdapter.setPlayingIndex(position);
			if (oldPos != position) {
				stopDownload();
				mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			}
			mAdapter.setPlayItem(mCurPlayItem);
			analyseSearchEvt("3", ringItem,position);
			mAdapter.addPlayCount(position);
		} else if (ret == 0) {
			// 执行了stopPlayer()
			analyseSearchEvt("4", ringItem,position);
		}
		// 隐藏键盘
        hideInputMethod();  
	}

	@Override
	public void onClickNotificationPlay() {
		onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
	}

	@Override
	public void onClickRingItem(int index,RingResItem item) {
		onClickPlay(index, item);
	}

	@Override
	public void onClickLike(int position, RingResItem ringItem) {

		ConfigInfo config = App.getInstance().getConfig();
		mEnjoyRingMark = ringItem;
		if (config == null || config.isNotLogin()) {
            loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, mActivity.getString(R.string.store_ring_login_title));
			return;
		}

		enjoyRing();
	}

	@Override
	public void onClickSetColorRing(int position, RingResItem item) {
		if (item != null) {
			setColorRing(item, item.isUnCheck());
			if (item.isCoolRingRes()) {
				analyseSearchEvt("5", item, position);
			}
			else{
				analyseSearchEvt("8", item, position);
			}
		}
	}

	@Override
	public void onClickOpen(int position, RingResItem item) {
		stopDownload();
		int oldIndex = mAdapter.getOpenIndex();
		if (oldIndex != position) {
			mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			mAdapter.setOpenIndex(position);
		} else {
			mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			mAdapter.setOpenIndex(-1);
		}
		// 隐藏键盘
        hideInputMethod();  
	}

	@Override
	public void onClickDownload(int position, RingResItem item, boolean onlyDownload) {
		mIsDownloadQieZi = false;
		mOnlyDownload = onlyDownload;
		stopDownload();
		if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
			mDownloadingItem = item;
			setLocalRing("4", item);
		}
		// 隐藏键盘
        hideInputMethod();  
	}

	@Override
	public void onClickShare(int position, RingResItem item) {
		mCurPlayDetailData = new SearchPlayDetailData(mCurPlayCategory, position, null, new PlayNotificationRingItem(mKeyWord, item.getId(), item.getTitle(), item.mSinger, item), item);
		// 记录分享时是否正在播放该铃声
		PlayState state = getPlayer().getPlayState();
		PlayableItem currentItem = getPlayer().getCurrentItem();
		if (mCurPlayIndex == position && state == PlayState.PLAYING
				&& currentItem == mCurPlayItem) {
			mIsShareRingPlaying = true;
		} else {
			mIsShareRingPlaying = false;
		}
		mShareRingLabel = item;
	}

	@Override
	public void onClickDetail(int position, RingResItem item) {
		mViewDetailItem = item;
		gotoRingDetailActivity(item, mCurPlayCategory, position, true, getFromType(), "0", mKeyWord);
		mCurPlayDetailData = new SearchPlayDetailData(mCurPlayCategory, position, null, new PlayNotificationRingItem(mKeyWord, item.getId(), item.getTitle(), item.mSinger, item), item);
		MyApplication myApp = MyApplication.getInstance();
		myApp.setSearchStatData(new SearchStatData(mRingResult, isHotKey(mKeyWord)?"1":"0",position,String.valueOf(mFromType+1)));
		analyseSearchEvt("24", item, position);
	}

	/**
	 * Maps the search source to the string handed to the detail page, or null for any other value.
	 */
	private String getFromType(){
		String ret = null;
		switch (mFromType) {
		case SearchResultActivity.KEY_FROM_HOT:
			ret = "search_hot";
			break;

		case SearchResultActivity.KEY_FROM_INPUT:
			ret = "search_input";
			break;
			
		case SearchResultActivity.KEY_FROM_LENOVO:
			ret = "search_lenovo";
			break;
			
		case SearchResultActivity.KEY_FROM_RINGLABEL:
			ret = "search_ringlabel";
			break;
		
		default:
			break;
		}
		return ret;
	}
	
	@Override
	public void onClickDownloadCtrl(int position, RingResItem ringItem) {
		int state = mAdapter.getDownloadState();
		int newState;
		// 1：下载中，2：暂停
		if (state == 1) {
			stopDownload();
			newState = 2;
		} else {
			startDownload();
			newState = 1;
		}
		mAdapter.setDownloadState(newState);
	}

	/** 点赞 */
	private boolean mIsEnjoy;

	/**
	 * Updates the screen optimistically: it flips the like flag, moves the count by one and
	 * refreshes before the request is sent. For example, a liked item with count 10 shows unliked
	 * with 9, and the request asks for false. onSetOrCancelLikeFailed reverses the change if the
	 * request fails.
	 */
	private void enjoyRing() {
		RingResItem ringItem = mEnjoyRingMark;
		if (ringItem != null) {
			HttpBackgoundRequestPool httpPool = MyApplication.getInstance()
					.getHttpBackgroundRequestPool();
			mIsEnjoy = ringItem.isLike();
			ringItem.setLike(!mIsEnjoy);
			if (mIsEnjoy) {
				ringItem.addLikeCount(-1);
			} else {
				ringItem.addLikeCount(1);
			}
			mAdapter.notifyDataSetChanged();
			// getConfig is not null-checked here. This method is reached after onClickLike found a
			// logged-in configuration, or after a login succeeded.
			String userId = App.getInstance().getConfig().getUserId();
			SetOrCancelLikeWorkRequest request = new SetOrCancelLikeWorkRequest(
					userId, ringItem.getId(), "5", !mIsEnjoy);
			String tipMessage = null;
			if (mIsEnjoy) {
				tipMessage = String.format(
						"由于网络原因，取消喜欢\"%s\"失败", ringItem.getTitle());
			} else {
				tipMessage = String.format("由于网络原因，喜欢\"%s\"失败",
						ringItem.getTitle());
			}
			httpPool.addTask(request, tipMessage, mEnjoyRingMark, this);
		}
	}

	/** 停止下载 */
	private void stopDownload() {
		// Discarding the downloader means a later start always builds a fresh one.
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
	}

	/**
	 * 开始下载铃声
	 */
	private void startDownload() {
		// Does nothing when no URL can be derived for the item. The file is named from the ring
		// title and saved in the ringtone base folder that onDownloadCompleted looks in.
		String url = getDownloadUrl(mDownloadingItem);
		if (url != null) {
			String fileName = getRingTitle(this.mDownloadingItem, url);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(fileName);
			mWebDownload = new WebMusicDownload(mMusicItem, mContext,
					FolderMgr.getInstance().getRingringBaseDir(),true);// 下载铃声放在该目录
			mWebDownload.setDownloadInfoListener(this);
			mWebDownload.startAsync();
			mProgressTick = 0;
		}
	}

	/**
	 * A success shows the like-result dialog one second later through MSGID_LOVE_RING_TOAST. A
	 * null or failed result takes the error path.
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int type,
			String tipMessage, Object eventData) {
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, type, tipMessage, eventData);
		} else {
			mUIHandler.sendEmptyMessageDelayed(MSGID_LOVE_RING_TOAST, 1000);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode, final int requestType,
			final String message, final Object eventData) {
		// Only the like request is handled. It is posted to the UI handler so the item and the
		// adapter are changed on the UI thread.
		switch (requestType) {
		case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:// 喜欢/取消喜欢
			mUIHandler.post(new Runnable() {

				@Override
				public void run() {
					onSetOrCancelLikeFailed(message, eventData);
				}
			});
			break;
		}
	}

	/** 喜欢失败 */
	private void onSetOrCancelLikeFailed(String tipMessage, Object eventData) {
		// Undoes the optimistic change from enjoyRing: the count is adjusted from the current flag
		// first, and then the flag is flipped. For example, an item shown liked with 11 goes back
		// to unliked with 10, and the failure message is toasted.
		RingResItem ringItem = (RingResItem) eventData;
		if (ringItem != null) {
			if (ringItem.isLike()) {
				ringItem.addLikeCount(-1);
			} else {
				ringItem.addLikeCount(1);
			}
			ringItem.setLike(ringItem.isLike() ? false : true);
			mAdapter.notifyDataSetChanged();
			toast(tipMessage);
		}
	}

	private void shareRingItem(RingResItem item) {
	}

	/***********************************************************************/
	/** 下载铃声回调部分 */
	/***********************************************************************/

	@Override
	public void onDownloadRingring(final String url) {
		// A null or blank URL shows a failure toast. Otherwise the download starts if external
		// storage is available.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {
					toast("设置失败，请稍后再试");
				} else {
					if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
						startDownload();
					}
				}
			}
		});
	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(1);
				}
			}
		});
	}

	@Override
	public void onProgress(WebMusicItem item) {
		if (item == null || mActivity == null)
			return;
		final int curSize = item.getCurrentDownloadingSize();
		final int total = item.getFileLength();
		IFlytekLog
				.e("XXXXX", "进度：" + curSize + "/" + total);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 暂停状态下不更新进度
				if (mAdapter.getDownloadState() == 2) {
					return;
				}
				mAdapter.updateDownloadProgress(curSize, total);
				// With PROGRESS_STEP 5 the tick cycles 0, 1, 2, 3, 4, 0 and so on.
				mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
			}
		});
	}

	@Override
	public void onError(boolean connectionError) {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new onErrorRunnable(connectionError));
		}
	}

	/**
	 * Resets the bar and the button. The network toast is shown only when connectionError is
	 * false.
	 */
	private class onErrorRunnable implements Runnable {
		boolean mConnectErr;
		onErrorRunnable(boolean err) {
			mConnectErr = err;
		}
		@Override
		public void run() {
			mAdapter.updateDownloadProgress(0, 0);
			IFlytekLog
					.e("XXXXX", "onError设置为DOWNLOAD_SELECT");
			mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			if(!mConnectErr){
				toast(R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
				}
		}
	}

	@Override
	public void onSdcardSpaceError() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new onSdcardSpaceErrorRunnable());
		}
	}

	/**
	 * Same reset as onErrorRunnable, followed by a storage-full toast.
	 */
	private class onSdcardSpaceErrorRunnable implements Runnable {
		onSdcardSpaceErrorRunnable() {
		}

		@Override
		public void run() {
			mAdapter.updateDownloadProgress(0, 0);
			IFlytekLog
					.e("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
			mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
		}
	}

	@Override
	public void onSdcardInvalid() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new onSdcardInvalidRunnable());
		}
	}

	/**
	 * Same reset, followed by a prompt to check the SD card.
	 */
	private class onSdcardInvalidRunnable implements Runnable {
		onSdcardInvalidRunnable() {
		}

		@Override
		public void run() {
			mAdapter.updateDownloadProgress(0, 0);
			IFlytekLog
					.e("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
			mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
			toast(R.string.please_check_sd, "SearchResultViewEntity::6");
		}
	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onDownloadCompleted() {
		if (mAdapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.setDownloadState(SearchRingListAdapter.DOWNLOAD_SELECT);
					if (mOnlyDownload) {
						toastAfterDownloadComplete();
					} else {
						String fileName = mMusicItem.getFileName();
						String filePath = FolderMgr.getInstance().getRingringBaseDir() + fileName;
						File file = new File(filePath);
						if (file.exists()) {
							if (!mIsDownloadQieZi) {
								mSetLocalRingDlg = new SetLocalRingDialog(mActivity,
										null,
										103,
										mDownloadingItem.getId(),
										mDownloadingItem.getType(),
										filePath,
										fileName,
										mUIHandler,
										SearchResultViewEntity.this);
								mSetLocalRingDlg.setListener(new SetLocalRingDialog.SetLocalRingListener() {
									
									@Override
									public void onSetSuccess(int setType) {
										// Set types 1, 2 and 3 are the same ones
										// hintSetLocalRingFaild maps to its ring, alarm and SMS
										// failure messages; each success logs its own analytics
										// code.
										switch(setType)
										{
										case 1:
											analyseSearchEvt("11",
													mDownloadingItem, mAdapter.getOpenIndex());																				
											break;
										case 2:
											analyseSearchEvt("12",
													mDownloadingItem, mAdapter.getOpenIndex());																																
											break;
										case 3:
											analyseSearchEvt("13",
													mDownloadingItem, mAdapter.getOpenIndex());																				
											break;													
										default:
											break;
										}
										
									}
									
									@Override
									public void onCancelSet() {
										
									}
									
									@Override
									public void onSetFailed(int setType) {
										hintSetLocalRingFaild(setType);
									}
								});
								mSetLocalRingDlg.show();
							}
						} else {
							IFlytekLog.e("fgtian",
									"不应该到这里，这是一个BUG");
						}

					}
				}
			});
		}
	}

	
	/**
	 * Resets and hides the local-ring dialog before the failure toast, so the dialog does not stay
	 * open under the message. Unknown set types show no toast.
	 */
	private void hintSetLocalRingFaild(int setType){
		
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSetType();
			mSetLocalRingDlg.hide();
		}	
		
		switch(setType){
		case 1:
			mActivity.toast(R.string.set_local_ring_failed_tip);
			break;
		case 2:
			mActivity.toast(R.string.set_local_alarm_failed_tip);
			break;	
		case 3:
			mActivity.toast(R.string.set_local_sms_failed_tip);
			break;					
		default:
			break;
		}
	}


	/***********************************************************************/
	/** 入口Activity已经处理好通用接口数据 , 此处接收并处理数据 */
	/***********************************************************************/
	@Override
	protected void handleOtherCommand(int cmd) {
		super.handleOtherCommand(cmd);
		switch (cmd) {
		// 分享好友
		case CMD_SHARE2:
			if (mShareRingLabel != null) {
				shareRingItem(mShareRingLabel);
			}
			break;
		}
	}

	/***********************************************************************/
	/** 在线设置来电随机结果回调 */
	/***********************************************************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != -1) {
			if (requestCode == 103
					&& resultCode == 1) {
				mIsActive = true;
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
			return;
		}
		switch (requestCode) {
		// Restores play state from the detail data that onClickDetail or onClickShare set. When
		// the player is still PLAYING the same ring id the notification tracks, the adapter is
		// pointed back at the current item and index. The notification item is re-registered in
		// either case.
		case 101:
			PlayState state = getPlayer().getPlayState();
			PlayableItem currentItem = getPlayer().getCurrentItem();
			if (mCurPlayDetailData != null) {
				SearchPlayDetailData ddata = (SearchPlayDetailData)mCurPlayDetailData;
				mCurNotificationRingItem = ddata.mPlayNotiItem;
				if(currentItem != mCurPlayItem || mCurPlayItem == null){
					mCurPlayIndex = ddata.mCurPlayIndex;
					mCurPlayRingResItem = ddata.mRingItem;
					if (state == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().hasSameRingId(mCurNotificationRingItem)) {
						mCurPlayItem = currentItem;
						if(mAdapter != null)
						{
							mAdapter.setPlayItem(currentItem);
							mAdapter.setPlayingIndex(mCurPlayIndex);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				RingPlayAtNotificationManager.getInstance().addPlayItem2(mCurNotificationRingItem);
			}
			break;
		case 103:
			// 选择指定联系人
			if (mSetLocalRingDlg != null && data != null) {
				// The contact comes from a serializable inside a bundle extra. A null contact
				// returns without logging the event.
				ContactInfo info = (ContactInfo)data.getBundleExtra("extra_intent_name").getSerializable("extra_bundle_name");
				if(info == null){
					return;
				}
				mSetLocalRingDlg.onSelectedSpecialUser(info);
				mSetLocalRingDlg.hide();
			}
			analyseSearchEvt("14", mDownloadingItem, mAdapter.getOpenIndex());
			break;
		}
	}

	/***********************************************************************/
	/** 内容填充部分 */
	/***********************************************************************/

	// 隐藏或显示搜索失败区域
	private void switchToListViewOrSearchFailedPad(boolean showListView, String word) {
		if (showListView) {
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
		} else {
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mSearchFailedView.setText(formatSearchFialed(word));
			mRefreshView.setVisibility(View.GONE);

		}
	}

	/**
	 * Falls back to mClickText and then to a single space when the word is null, and cuts words
	 * longer than 10 characters to 10 plus "...". For "abc" the text has length 3, start is 2 and
	 * end is 7, so the highlight covers the opening quote, abc and the closing quote. The whole
	 * string is grey first, and the red span then overrides that range.
	 */
	private CharSequence formatSearchFialed(String word) {
		if (word == null) {
			word = mClickText;
		}
		if (word == null) {
			word = " ";
		}
		if (word.length() > 10) {
			word = word.substring(0, 10) + "...";
		}
		int len = word.length();
		int start = 2;
		int end = start + len + 2;
		String failedStr = String.format("搜索“%s”，0条结果", word);
		SpannableString spStr = new SpannableString(failedStr);
		spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0,
				failedStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spStr.setSpan(new ForegroundColorSpan(mContext.getResources()
				.getColor(R.color.client_normal_red)), start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSearchFailedLayout.getVisibility() == View.VISIBLE
					&& mRingResult != null && mAdapter != null) {
				// 空白更多进来的返回搜索结果
				switchToListViewOrSearchFailedPad(true, null);
			} else {
				stopPlayer();
				mActivity.finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/** 停止铃声播放 */
	public void stopPlay() {
		stopPlayer();
	}

	/**
	 * When requestMoreRing reports nothing to load and no request is running, completion is posted
	 * as a message and a no-more toast is shown.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!requestMoreRing()) {
			if (!mIsRequestingMore) {
				mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
				toastNoMore();
			}
		}
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH_COMPLETE:
			mRefreshView.onRefreshComplete();
			break;
		case MSGID_LOVE_RING_TOAST:
			likeRingOk();
			break;
			case MSGID_DISMISS_DLG:
				if(mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()){
					mLikeRingResultDlg.dismiss();
				}
				break;
		case 400:
			SearchLabelAdapter gridAdapter = new SearchLabelAdapter(mActivity, mDefaultList,this);
			mRetrySearchListView.setAdapter(gridAdapter);
			break;
		}
	}

	// 喜欢彩铃
	private void likeRingOk() {
		MyApplication.getInstance().setHasNewEnjoyRing(!mIsEnjoy);
		if(mLikeRingResultDlg == null){
			mLikeRingResultDlg = new SetOrCannelLikeRingSucessDialog(mActivity,mIsEnjoy?false:true);
		}else{
			mLikeRingResultDlg.updateLikeStatus(mIsEnjoy?false:true);
		}
		mLikeRingResultDlg.show();
		mUIHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	if(mDefaultList != null && position >=0 && position < mDefaultList.size()){
		mClickText = mDefaultList.get(position);
		startSearch(mClickText, "", "");
	} 
	}

	@Override
	public void notifySetColorRingAdapter() {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	

	@Override
	public void onClickKeyWord(String keyWord) {
		mClickText = keyWord;
		mEditText.setText(mClickText);
		mEditText.setSelection(mClickText.length());
		startSearch(mClickText, "", "");
	}

	// 联想词列表点击
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			ListAdapter listadapter = (ListAdapter) l.getAdapter();
			if (listadapter != null) {
				Object item = listadapter.getItem(position);
				if (item != null && item instanceof String) {
					// 获取用户点击列表里的文字
					if(mSearchMatchWordResult != null && mSearchMatchWordResult.mTipWordsList != null && !mSearchMatchWordResult.mTipWordsList.isEmpty()){
						SearchKey tmpSearchKey = mSearchMatchWordResult.mTipWordsList.get(position);
						if(tmpSearchKey != null){
							hideInputMethod();
							searchKeyWord(tmpSearchKey);
							mFromType = SearchResultActivity.KEY_FROM_LENOVO;
						}
					}
				}
			}

		}
	};
	// 输入框变化监听
	private OnTextChanged mTextChangeListener = new OnTextChanged() {

		@Override
		public void beforeEditTextChange(String s) {
		}

		@Override
		public void afterEditTextChange(String s) {
			// 发送请求
			if (!StringUtil.isEmptyOrWhiteBlack(s)) {
				if (mRequestNetHelper == null) {
					mRequestNetHelper = new RequestNetRes();
				}
				mRequestNetHelper.requstSearchMacthWord(s.trim(),
						mNetWorkListener);
			}
		}
	};
	// 联想词接口网络请求回调
	private OnNetWorkListener mNetWorkListener = new OnNetWorkListener() {

		@Override
		public void onNetWorkError(String errorCode,String err) {
			IFlytekLog.e("yychai", "请求接口联想词失败：：errorCode>>"
					+ errorCode + "err>>" + err);
			if(mEditText.enoughToFilter()){
				mEditText.performFiltering(mEditText.getText(), 0);
			}
		}

		@Override
		public void onNetWorkComplte(QuerySearchMatchWordResult result) {
				// Replies whose keyword no longer equals the trimmed box text are dropped, so a
				// slow reply cannot overwrite newer suggestions.
				if (!mEditText.enoughToFilter()) {
					// 现在这种情况不足以响应过滤操作，直接返回
					mEditText.dismissDropDown();
				} else {
					// /做联想词处理
					if (mEditText.getAdapter() == null
							|| mEditText.getText() == null
							|| !result.mKeyWord.equals(mEditText.getText().toString().trim())) {
						return;
					}
					mSearchMatchWordResult = result;
					changeDataSet(result.mKeyWordList);
					mEditText.performFiltering(mEditText.getText()
							.toString().trim(), 0);
				}
		}

	};
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	 if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
	            || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
		 if(!mHandleInputMethod){
			 hideInputMethod();
		 }
		 mHandleInputMethod = true;
	 }else{
		 mHandleInputMethod = false;
	 }
	}

	// 是否正在播放分享的彩铃
	private boolean mIsShareRingPlaying = false;

	@Override
	public void onDialogPlayStart() {
		if (mAdapter != null) {
			// 试听试听的时候，需要将下载按钮关闭
			mAdapter.setStopPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Records the formatted name in history and searches with the key's separate keyword, singer
	 * and song fields.
	 */
	private void  searchKeyWord(SearchKey searchKey){
		// 记录词条
		KeyWordHistory his = KeyWordHistory.getInstance();
		his.addKeyWord(searchKey.mFmtedName);
		startSearch(searchKey.keyword, searchKey.singer, searchKey.song);
	}
	
	/**
	 * Adds the ring item to the base detail data so that onActivityResult can restore
	 * mCurPlayRingResItem.
	 */
	private class SearchPlayDetailData extends PlayDetailData {
		public RingResItem mRingItem;
		

		public SearchPlayDetailData(int playCat, int playIndex,BaseAdapter adapter, PlayNotificationRingItem item, RingResItem ringItem) {
			super(playCat, playIndex, adapter, item);
			mRingItem = ringItem;
		}
	}
	
	//搜索点击埋点
	private void analyseSearchEvt(String nd,RingResItem item,int adapterPosition){
		String hotWord = null;
		hotWord =isHotKey(mKeyWord)?"1":"0";
		String position = String.valueOf(adapterPosition);
		String from = String.valueOf(mFromType+1);
		AnalyseEventPlatformManager.getInstance().addSearchEvent(mRingResult, from, hotWord, item, position, nd);
	}
	
	//酷音铃声相关埋点
		private void analyseRingEvent(RingResItem ring,String operateType){
			String ot = getAnalyseOt(mKeyWord);
			String from="1";//ring类型
			String hotword="0";
			AnalyseEventKuRingManager.getInstance().addSearchEvt(ot,from,hotword,mKeyWord,ring.getId(),ring.getTitle(),operateType);
		}

		@Override
		public void onCancelSet(String type) {
			if("1".equals(type))
			analyseSearchEvt("6",mSetColoRingInfo,mAdapter.getOpenIndex());
			else if("2".equals(type))
			analyseSearchEvt("9",mSetColoRingInfo,mAdapter.getOpenIndex());
		}

		@Override
		public void onSetColorring(String type) {
			if("1".equals(type))
			analyseSearchEvt("7",mSetColoRingInfo,mAdapter.getOpenIndex());
			else if("2".equals(type))
			analyseSearchEvt("10",mSetColoRingInfo,mAdapter.getOpenIndex());
		}

		@Override
		public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result,int openType) {
			analyseRingEvent(mSetColoRingInfo,"109");
		}

		@Override
		public void onOrderRingtoneSuccess(BaseResult result, int type) {
			super.onOrderRingtoneSuccess(result, type);
			if (type == RingtoneBussness.COLORRING_TYPE_DIYRING) {
				analyseRingEvent(mSetColoRingInfo,"102");
			} else {
				analyseRingEvent(mSetColoRingInfo,"108");
			}
		}

		@Override
    	public void onOpenDiyRingClickOK(int openType) {
    		analyseSearchEvt("29",mSetColoRingInfo,mAdapter.getOpenIndex());
    	}
		
		@Override
		public void onOpenDiyRingClickCancel(int openType) {
			analyseSearchEvt("28",mSetColoRingInfo,mAdapter.getOpenIndex());
		}
		
		@Override
		public void onOpenDiyRingEnter(int openType) {
			analyseSearchEvt("27",mSetColoRingInfo,mAdapter.getOpenIndex());
		}
		
		/**
		 * Uses the edit box's window token.
		 */
		private void hideInputMethod(){
			//隐藏软件盘
			InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
		}

		@Override
		protected void onPhoneLoginSuccess() {
			super.onPhoneLoginSuccess();
			if(mBLIType == CMD_ENJOY_OR_CANCEL_RING2){
				mBLIType = -1;
				//继续收藏逻辑
				enjoyRing();
			}
		}
}
