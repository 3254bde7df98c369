/*
 * Runs a ring search screen. createView reads a SearchKey, a setting type, a source type and an
 * optional contact from the fragment arguments, puts the key in the input box and starts a search
 * through a Volley queue. The first page goes into a pull-to-refresh list, and later pages are
 * fetched by pulling from the end and appended to the same result. Typing requests matching words
 * for a drop-down, and picking a word, pressing search or the IME search key starts a new search.
 * Tapping a row plays it. Setting a row either orders a color ring (setting type 0) or downloads
 * the file, applies it and returns its path to the calling activity.
 */
package com.iflytek.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.network.RequestNetRes;
import com.iflytek.http.WebMusicDownload;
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
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.RingtoneBussness;
import com.iflytek.ui.data.ContactListCache;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.VolleyRequestCancelHelper;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.adapter.SelectMusicAdapter2;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class SearchResultFragment extends BaseBLIVFragment 
	implements View.OnClickListener, HttpBackgoundRequestPool.OnBackgroundRequestListener,
	PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
	SearchLabelAdapter.OnSearchKeyWordsListener, AbsListView.OnScrollListener, TextView.OnEditorActionListener,
	SelectMusicAdapter.OnPlayItemListener, WebMusicDownload.DownloadInfoListener
{
	// MSGID
	public static final int MSG_REFRESH_COMPLETE = 100001;
	// Posted one second after any background pool request succeeds. handleMessage passes every
	// message to the base class before its own switch, which has no case for this id.
	public static final int MSGID_LOVE_RING_TOAST = MSG_REFRESH_COMPLETE + 1;
	// 搜索铃音
	private static final int SEARCH_RING_REQUEST_CODE = -1;
	// 加载更多铃音
	private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;
	
	// 显示热门关键词的msgid
	private final int MSGID_INIT_HOTKEY_LAYOUT = MSG_REFRESH_COMPLETE + 2;
	// When it has a non-null id, the downloaded ring is set for that contact instead of as the
	// global ringtone. When it has a non-blank name, a successful setting finishes the screen
	// without the success toast.
	private ContactInfo mContactInfo;
	/** 搜索的铃音结果 */
	private SearchRingAndSuitResult mRingResult;
	/** 临时保存更多数据的变量 */
	private SearchRingAndSuitResult mTempRingResult;
	/** 搜索的关键字 */
	private String mKeyWord;
	/** 搜索的关键字 */
	private SearchKey mSearchKey;
	/** 高亮的热词关键字 */
	private String mClickText;
	// 搜索关键字来源
	private int mFromType;// 0:其他，1：搜索按钮2:联想匹配3：sug热词
	
	/** 列表 */
	private PullToRefreshListView mRefreshView;
	/** 填充铃音的列表适配器 */
	private SelectMusicAdapter2 mAdapter;
	private LayoutInflater mInflater;
	
	// Shown only after a search that succeeded but left no rings. A failed request hides it and
	// shows the retry button instead.
	private View mSearchFailedLayout;
	/** 无搜索结果的view */
	private TextView mSearchFailedView;
	/** 搜索结果无结果的重新加载按钮 */
	private View mRetryBtn;
	// Gets a SearchLabelAdapter over mDefaultList once mLoadRunnable has finished. Keyword taps
	// come back through onClickKeyWord.
	private ListView mRetrySearchListView;
	// "手气不好，换一组"按钮
	private View mSeekRingBtn;
	/** 输入keyword的EditText */
	private ListHistoryEditText mEditText;
	/** 输入搜索keyword的editText的可下滑出来的历史keywordlistview */
	private ListView mHistorylistView;
	/** 搜索按钮 */
	private TextView mSearchBtn;
	// Visible only while the input holds some text, even if it is only spaces. MyTextWatcher keeps
	// this in step.
	private View mClearBtn;

	// Backing list of mHistoryListAdapter. On API 14 and later, changeDataSet refills it through
	// the adapter with the latest matching words.
	private List<String> mHistoryWordList;
	private ArrayAdapter<String> mHistoryListAdapter;

	// Replaced in createView by the argument. Bundle.getInt returns 0 for a missing key, and 0
	// selects color ring mode: searches return only color rings and onSetItem orders a color ring
	// instead of downloading.
	private int mSettingType = 2;

	// Holds a Serializable SearchKey. Without it the hosting activity is finished.
	public static final String SEARCH_RESULT_KEY_SEARCHKEY = "search_result_key_searchkey";
	// Holds the int setting type copied into mSettingType.
	public static final String SEARCH_RESULT_KEY_SETTINGTYPE = "search_result_key_settingtype";
	// Holds the int source type copied into mFromType. It feeds wordFrom, getAnalyseOt and
	// analyseSearchEvt.
	public static final String SEARCH_RESULT_KEY_RESULT_FROM = "search_result_key_from";
    // activityForResult
    public static final int REQUEST_CODE_SEARCH_RESULT_FOR_SETTING = 1024;

    // Holds an optional Serializable ContactInfo copied into mContactInfo.
    public static final String KEY_SETTING_CONTACTINFO = "key_setting_contactinfo";
    
	// convertSetType maps SETTING_TYPE_COLORRING to "0" and SETTING_TYPE_RINGRONE to "1".
	// startSetRingtone treats the two values the same way.
	public static final int SETTING_TYPE_COLORRING = 1;
	public static final int SETTING_TYPE_RINGRONE = 2;
	/** 通知铃声 */
	public static final int SETTING_TYPE_NOTIFICATION = 3;
	/** 闹铃铃声 */
	public static final int SETTING_TYPE_ALARM = 4;

	// Either the first four cached hot keywords or the four built-in words. It is written on the
	// cache task and read by handleMessage and onItemClick.
	private List<String> mDefaultList;
	// Set to true just before a next-page request is queued. The more listener clears it on every
	// response, and onTimeout clears it when the more timer fires. While it is true,
	// requestMoreRing queues nothing and reports a request as in flight.
	private boolean mIsRequestingMore = false;
	// One queue per fragment instance, created when the fragment is constructed. onDestroy cancels
	// everything in it, stops it and sets it to null, and the cancel helpers skip it after that.
	private RequestQueue mRequestQueue = Volley
			.newRequestQueue(MyApplication.getInstance());
	private BaseRequestHandler mMoreSuitReqHandler;
	// Created on the first non-blank text change and reused for every later match-word request.
	// onDestroy calls ondestroy on it.
	private RequestNetRes mRequestNetHelper;
	// Loaded from the cache on first use by isHotKey or getAnalyseOt and never reloaded
	// afterwards.
	private QueryKeywordsResult mKeyWordsResult;
	// The last match-word result whose keyword equals the current trimmed input. The drop-down
	// click listener uses it to turn a tapped word into a structured SearchKey.
	private QuerySearchMatchWordResult mSearchMatchWordResult;
	// The row last chosen in onSetItem. Its download URL and title feed startDownload, and it
	// decides what the login and bind callbacks do.
	private RingResItem mDownLoadItem;
	// The row last passed to playOrStop. filterColorring compares ids against it to move the play
	// index or stop playback.
	private RingResItem mPlayingItem;

	// Carries the URL and file name of the current download. onDownloadCompleted rebuilds the
	// saved path from its file name.
	private WebMusicItem mMusicItem;
	// The running download, if any. stopDownload stops it and sets it to null.
	private WebMusicDownload mWebDownload;
	// True while the result list is being dragged or flung, so the keyboard is hidden only once
	// per scroll.
	private boolean mHandleInputMethod = false;// 输入法显示开关

	// Every item given here must be a RingResItem; a null item yields a null name.
	@Override
	protected String formatAudioCacheFileName(Object item) {
		if (item == null) {
			return null;
		}
		RingResItem ringItem = (RingResItem) item;
		return formatPlayCacheFileByRingItem(ringItem);
	}

	// The item must be a RingResItem; a null item yields no playable item.
	@Override
	protected PlayableItem createPlayableItem(Object playingItem,
			String playResUrl) {
		if (playingItem == null) {
			return null;
		}
		RingResItem ringItem = (RingResItem) playingItem;
		return createPlayableItemByRingItem(ringItem, playResUrl);
	}

	// Compares the two items by reference, not by content, and also requires the page index to
	// equal mCurPlayIndex. pageType is ignored.
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem newPlayableItem,
			PlayableItem curPlaybleItem, int pageType, int pageIndex) {
		return newPlayableItem == curPlaybleItem && pageIndex == mCurPlayIndex;
	}

	// Public and empty, because Android rebuilds fragments through the no-argument constructor and
	// passes state only through the arguments.
	public SearchResultFragment() {

	}

	// Needs getArguments to be set, since the bundle is read without a null check. Bundle keys
	// that are missing give 0 for the int types and null for the serializable objects.
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		mSearchKey = (SearchKey) bundle.getSerializable(SEARCH_RESULT_KEY_SEARCHKEY);
		// With no search key the activity is asked to finish, and the view is built without
		// starting a search.
		if (null == mSearchKey) {
			mActivity.finish();
		}
		// mKeyWord takes the formatted display name. The first search itself uses the separate
		// keyword, singer and song fields of the key.
		mKeyWord = null == mSearchKey ? null : mSearchKey.mFmtedName;
		mSettingType = bundle.getInt(SEARCH_RESULT_KEY_SETTINGTYPE);
		mFromType = bundle.getInt(SEARCH_RESULT_KEY_RESULT_FROM);
		mContactInfo = (ContactInfo) bundle.getSerializable(KEY_SETTING_CONTACTINFO);

		return initView(inflater);
	}

	@SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater) {
		mInflater = inflater;
		View view = mInflater.inflate(R.layout.search_result, null);
		mEditText = (ListHistoryEditText) view.findViewById(R.id.search_edit);
		mHistorylistView = (ListView) view.findViewById(R.id.history_text_listview);
		// The drop-down is rendered in mHistorylistView, and a threshold of 1 lets a single typed
		// character trigger filtering.
		mEditText.setAdapterView(mHistorylistView);
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);

		mClearBtn = view.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);

		if (StringUtil.isNotEmpty(mKeyWord)) {// 设置搜索词
			// Clearing the box and then appending the keyword leaves the cursor after the last
			// character.
			mEditText.setText("");
			mEditText.append(mKeyWord);
			mClearBtn.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
		} else {
			mClearBtn.setVisibility(View.INVISIBLE);
		}

		// Registered after the initial text is in place, so that text does not run the watcher;
		// the search button's active colour is set explicitly a few lines below instead.
		mEditText.addTextChangedListener(new MyTextWatcher());
		mSearchBtn = (TextView) view.findViewById(R.id.search_btn);

		mRefreshView = (PullToRefreshListView) view.findViewById(R.id.search_list_view);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnScrollListener(this);
		mRefreshView.getRefreshableView().setFastScrollEnabled(false);

		mSearchFailedLayout = view.findViewById(R.id.search_failed_layout);
		mSearchFailedView = (TextView) view.findViewById(R.id.search_failed);
		mRetryBtn = view.findViewById(R.id.reload_search_result);
		mRetryBtn.setOnClickListener(this);
		mRetrySearchListView = (ListView) view.findViewById(R.id.search_listview);
		mSeekRingBtn = view.findViewById(R.id.seekring);
		mSeekRingBtn.setOnClickListener(this);
		mEditText.setOnEditorActionListener(this);
		mSearchBtn.setOnClickListener(this);
		mSearchBtn.setTextColor(Color.parseColor("#f2438c"));

		// The fragment instance can outlive its view. When a result is already held, it is shown
		// again without sending a new request.
		if (null != mRingResult) {
			onSearchRingResult(mRingResult, false);
		}
		else if (null != mSearchKey) {
			startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
		}
		return view;
	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		ConfigInfo info = App.getInstance().getConfig();
		if (info != null) {
			String hotKeyWord = info.getSearchHint();
			if (!StringUtil.isEmptyOrWhiteBlack(hotKeyWord))
				mEditText.setHint(hotKeyWord);
		}
		// 读取热词
		CacheForEverHelper.addTask(mLoadRunnable);

		mHistoryWordList = new ArrayList<String>();
		// The adapter wraps mHistoryWordList. With notify-on-change enabled, each clear and addAll
		// in changeDataSet refreshes the drop-down at once.
		mHistoryListAdapter = new ArrayAdapter<String>(mActivity, R.layout.textsearchitem, mHistoryWordList);
		mEditText.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	// Maps the source type and whether the key is hot to an analytics code. For example, mFromType
	// 2 with a hot key gives "6221", and mFromType 0 gives "6201" either way. A blank key, or a
	// source type outside 0 to 3, yields null.
	private String getAnalyseOt(String key) {
		if (StringUtil.isEmptyOrWhiteBlack(key)) {
			return null;
		}
		String ot = null;
		if (mKeyWordsResult == null)
			mKeyWordsResult = CacheForEverHelper.getKeywordsResultFromCache();
		boolean hotKey = isHotKey(key);
		switch (mFromType) {
			case 0: {
				ot = "6201";
				break;
			}
			case 1: {
				if (hotKey) {
					ot = "6211";
				}
				else {
					ot = "6210";
				}
				break;
			}
			case 2: {
				if (hotKey) {
					ot = "6221";
				}
				else {
					ot = "6220";
				}
				break;
			}
			case 3: {
				if (hotKey) {
					ot = "6231";
				}
				else {
					ot = "6230";
				}
				break;
			}
		}
		return ot;
	}

	// Turns mFromType 0, 1, 2 and 3 into "1", "2", "3" and "4", and any other value into null. The
	// result is sent with every search request.
	private String wordFrom() {
		String from = null;
		switch (mFromType) {
			case 0: {
				from = "1";
				break;
			}
			case 1: {
				from = "2";
				break;
			}
			case 2: {
				from = "3";
				break;
			}
			case 3: {
				from = "4";
				break;
			}
		}
		return from;
	}

	// Compares the key case-insensitively with each cached hot keyword, so "Classic" matches
	// "classic". It returns false for a blank key or when no keywords are cached.
	private boolean isHotKey(String key) {
		if (StringUtil.isEmptyOrWhiteBlack(key)) {
			return false;
		}
		if (mKeyWordsResult == null)
			mKeyWordsResult = CacheForEverHelper.getKeywordsResultFromCache();
		if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty()) {
			List<String> result = mKeyWordsResult.getList();
			for (String s : result) {
				if (key.equalsIgnoreCase(s)) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void changeDataSet(List<String> data) {
		if (Build.VERSION.SDK_INT >= 14) {
			if (mHistoryWordList != null && mHistoryListAdapter != null) {
				mHistoryListAdapter.clear();
				mHistoryListAdapter.addAll(data);
			}
		} else {
			mEditText.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.textsearchitem, data));
		}
	}

	// The four fallback hot words, used when the cache holds fewer than four keywords.
	private List<String> initDataList() {
		List<String> list = new ArrayList<String>();
		list.add("来电");
		list.add("短信");
		list.add("搞笑");
		list.add("经典");
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mRequestNetHelper != null) {
			mRequestNetHelper.ondestroy();
		}
		if (mRequestQueue != null) {
			VolleyRequestCancelHelper.cancelAllRequestInVolleyQueue(mRequestQueue);
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();

		// mRequestQueue is already null at this point, so cancelMoreRingRequest and cancelRequest
		// only reach their parts that do not use the queue.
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
	public void onClick(View v) {
		if (v == mSearchBtn) {
			onSearchBtnClick();
			mFromType = 1;
		}
		else if (v == mSeekRingBtn) {// 手气不好,换一组

		} else if (v == mRetryBtn) {
			// 重新搜索
			startSearch(mKeyWord, "", "");
			// The retry searches mKeyWord again with an empty singer and song.
			hideInputMethod();
		} else if (v == mClearBtn) {
			mEditText.setText("");
			// After the box is emptied, the keyboard is shown again so the user can type at once.
			InputMethodManager imm = (InputMethodManager) mEditText.getContext().
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, 0);
		}
	}

	// Blank or whitespace-only input makes the box shake and sends nothing. Otherwise the trimmed
	// text is stored as the highlighted word, added to the keyword history and searched.
	private void onSearchBtnClick() {
		CharSequence cs = mEditText.getText();
		if (StringUtil.isEmptyOrWhiteBlack(cs)) {
			Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
			mEditText.startAnimation(anim);
		} else {
			mClickText = cs.toString().trim();
			KeyWordHistory kh = KeyWordHistory.getInstance();
			kh.addKeyWord(mClickText);
			startSearch(mClickText, "", "");
		}
	}

	// Returns true when a next-page request is already in flight or has just been queued. It
	// returns false when there is no result or adapter yet, when the result has nothing more, or
	// when no request could be built; onRefresh then shows the no-more message.
	private boolean requestMoreRing() {
		if (mIsRequestingMore) {
			return true;
		}
		if ((mSearchKey != null || !StringUtil.isEmptyOrWhiteBlack(mKeyWord)) && null != mAdapter) {
			// hasMore is given the number of rings loaded so far, so the server total decides
			// whether another page exists.
			if (null == mRingResult || !mRingResult.hasMore(mRingResult.getRingListSize())) {
				return false;
			}

			// 防止重复请求
			mIsRequestingMore = true;
			SearchRingAndSuitRequest request = null;
			// More results are fetched for the structured key only if it still matches the
			// keyword, singer and song of the loaded result. Otherwise the current keyword is
			// used.
			if (mSearchKey != null
					&& StringUtil.isSameText(mSearchKey.keyword, mRingResult.mKeyWord)
					&& StringUtil.isSameText(mSearchKey.singer, mRingResult.mSinger)
					&& StringUtil.isSameText(mSearchKey.song, mRingResult.mSong)) {
				request = new SearchRingAndSuitRequest(mSearchKey.keyword, mSearchKey.singer,
						mSearchKey.song, mRingResult.mSearchType, mRingResult.mSearchSid, false, wordFrom());
			} else if (StringUtil.isNotEmpty(mKeyWord)) {
				request = new SearchRingAndSuitRequest(mKeyWord, "", "",
						mRingResult.mSearchType, mRingResult.mSearchSid, isHotKey(mKeyWord), wordFrom());
			}
			if (request != null) {
				if (mSettingType == 0) {
					request.setIsOnlySearchCRRing(true);
				}
			} else {
				mIsRequestingMore = false;
				return false;
			}
			// Keeps the page id of the loaded result and asks for the next index. For example, a
			// result on page 1 requests page 2.
			request.setPageId(mRingResult.getPageId());
			request.setPage(mRingResult.getPageIndex() + 1);
			request.setRequestTypeId(SEARCH_MORE_RING_REQUEST_CODE);
			// A 60-second timer under the same id. If it fires, onTimeout clears mIsRequestingMore
			// and cancels the request.
			startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60 * 1000);

			mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, mRequestMoreListener));
			return true;
		}
		return false;
	}

	// On success, the new page is filtered before it is merged, so in color ring mode only
	// settable rings are appended. The list adapter shares mRingResult.mRingList, so
	// notifyDataSetChanged shows the appended rows. Return code "1201" turns pulling off; any
	// other failure leaves the pull mode unchanged.
	private void onSearchMoreResult(SearchRingAndSuitResult result) {
		mRefreshView.onRefreshComplete();

		if (null == result) {
			toast(R.string.network_exception_retry_later, "SearchResultViewEntity::1");
		} else if (result.requestSuccess()) {
			filterColorring(result);
			mRingResult.merge(result);
			mRingResult.addRingList(result.mRingList);
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(Mode.DISABLED);
			}
		} else if ("1201".equals(result.getReturnCode())) {// 已经到底部了
			mRefreshView.setMode(Mode.DISABLED);
		}
	}

	// Cancels queued next-page requests by their tag and always ends the refresh animation, even
	// when no request was pending.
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

	/**
	 * 搜索
	 */
	private void startSearch(String keyWord, String singer, String songName) {
		mEditText.dismissDropDown();
		if ((!StringUtil.isEmptyOrWhiteBlack(keyWord)
				|| !StringUtil.isEmptyOrWhiteBlack(singer)
				|| !StringUtil.isEmptyOrWhiteBlack(songName))
				&& (null == mRingResult
						|| !mRingResult.isKeyWord(keyWord, singer, songName)
						|| null == mRingResult.mRingList
						|| mRingResult.mRingList.size() <= 0 || mRefreshView
						.getVisibility() != View.VISIBLE)) {
			
			if (null != mRingResult
					&& mRefreshView.getVisibility() == View.VISIBLE
					&& mRingResult.mRingList != null
					&& mRingResult.mRingList.size() > 0) {
				if (mRingResult.isKeyWord(keyWord, singer, songName)) {
					return;
				}
				// With other terms, the search is still skipped when the text in the box already
				// matches the key string of the loaded result, as isSameKeyStr decides.
				Editable editable = mEditText.getText();
				if (editable == null
						|| mRingResult.isSameKeyStr(editable.toString())) {
					return;
				}
			}

			// 当前没有保存的结果

			cancelMoreRingRequest();
			cancelMoreSuitRequest();
			mTempRingResult = null;
			Editable editable = mEditText.getText();
			if (editable != null) {
				mKeyWord = editable.toString();
			}
			requestRing(mKeyWord, singer, songName);
		}
	}

	// Picks one of three states: a non-empty result shows the list with a new adapter, a failed
	// request shows only the retry button, and a successful empty search shows the zero-results
	// pad.
	private void initLayout(SearchRingAndSuitResult result, boolean requestFailed) {
		if (result != null && result.ringSize() > 0) {
			mRetryBtn.setVisibility(View.GONE);
			mRingResult = result;
			switchToListViewOrSearchFailedPad(true, mKeyWord);
			setRingListAdapter();
			if (null != mRingResult && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(Mode.DISABLED);
			}
		}
		else
		{
			if(requestFailed)
			{//网络请求失败
				mSearchFailedLayout.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mRetryBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				mRetryBtn.setVisibility(View.GONE);//没有数据(网络请求成功)
				switchToListViewOrSearchFailedPad(false, mKeyWord);
			}
		}
	}

	// First-page request: search type "1", no search sid, and color rings only when mSettingType
	// is 0. The wait dialog gets a 60-second timeout and the same id as the request, so onCancel
	// and onTimeout can find it.
	private void requestRing(String keyWord, String singer, String songName) {
		SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(
				keyWord, singer, songName, "1", null, isHotKey(keyWord), wordFrom());
		if (mSettingType == 0) {
			request.setIsOnlySearchCRRing(true);
		}
		request.setRequestTypeId(SEARCH_RING_REQUEST_CODE);
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, mRequestListener));
		showWaitDialog(true, 60 * 1000, request.getRequestTypeId());
	}

	// A successful result with rings is cached under mKeyWord. A failed or unsuccessful one is
	// replaced by the cached result for mKeyWord when there is one. If filtering then empties the
	// list, initLayout still receives the result and shows the zero-results pad.
	private void onSearchRingResult(SearchRingAndSuitResult result, boolean requestFailed) {
		if (result != null && result.requestSuccess()) {
			if (result.ringSize() > 0) {
				CacheForEverHelper.addSearchRingResultToCache(mKeyWord, result);
			}
		} else {
			SearchRingAndSuitResult cachedResult = CacheForEverHelper.getSearchRingResultFromCache(mKeyWord);
			if (null != cachedResult) {
				result = cachedResult;
			}
		}

		if (result != null && result.ringSize() > 0) {
			filterColorring(result);
			mRingResult = result;
			mTempRingResult = result;
		}
		
		initLayout(mTempRingResult, requestFailed);
	}

	// Falls back to an empty result so the adapter always has a list. Playback stops first because
	// row indexes change, and a new adapter is bound to mRingResult.mRingList each time.
	private void setRingListAdapter() {
		if (mRingResult == null) {
			mRingResult = new SearchRingAndSuitResult();
		}
		stopPlay();
		mAdapter = new SelectMusicAdapter2(mActivity, mRingResult.mRingList,
				this, 5, 0,
				mRefreshView.getRefreshableView());
		mRefreshView.setAdapter(mAdapter);
	}

	// Handles only the first-page search. A null result or an HTTP error goes to
	// onSearchRingResult as a failure, which then tries the cache.
	private VolleyRequestFactroy.VolleyRequestListener mRequestListener = new VolleyRequestFactroy.VolleyRequestListener() {
		@Override
		public void onVolleyResponse(BaseResult basehb, int actionId, boolean httpError) {
			switch (actionId) {
			case SEARCH_RING_REQUEST_CODE:
				dismissWaitDialog();
				if (basehb != null && !httpError) {
					onSearchRingResult((SearchRingAndSuitResult) basehb, false);
				}
				else
				{
					onSearchRingResult(null, true);
				}
				break;
			default:
				break;
			}
		}
	};

	// Clears mIsRequestingMore before handling the response either way, so a failed page does not
	// block the next pull.
	private VolleyRequestFactroy.VolleyRequestListener mRequestMoreListener = new VolleyRequestFactroy.VolleyRequestListener() {
		@Override
		public void onVolleyResponse(BaseResult basehb, int actionId, boolean httpError) {
			switch (actionId) {
			case SEARCH_MORE_RING_REQUEST_CODE:
				if (basehb != null && !httpError) {
					mIsRequestingMore = false;
					onSearchMoreResult((SearchRingAndSuitResult) basehb);
				}else
				{
					mIsRequestingMore = false;
					onSearchMoreResult(null);
				}
				break;
			default:
				break;
			}
		}
	};

	private void cancelRequest() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(SEARCH_RING_REQUEST_CODE);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		int requestcode = ((CustomProgressDialog) dialog).getDialogId();
		switch (requestcode) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		super.onTimeout(dlg, id);
		dismissWaitDialog();
		switch (id) {
		case SEARCH_MORE_RING_REQUEST_CODE:
			mIsRequestingMore = false;
			cancelMoreRingRequest();
			break;
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		}
		toast(R.string.network_timeout, "SearchResultViewEntity::3");
	}
	
	@Override
	protected void onPlayerError(String error) {
		super.onPlayerError(error);
		if (mAdapter != null)
			mAdapter.setPlayIndex(-1);
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult hb,
			int requestTypeId, String err, Object extra) {
		if (hb == null || hb.requestFailed()) {
			onBackgroundPoolRequestError(-1, requestTypeId, err, extra);
		} else {
			switch (requestTypeId) {
			default:
				mHandler.sendEmptyMessageDelayed(MSGID_LOVE_RING_TOAST, 1000);
				break;
			}
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int error, int requestTypeId,
			final String errorMsg, final Object extra) {
		switch (requestTypeId) {
		case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:// 设置或取消喜欢
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onSetOrCancelLikeFailed(errorMsg, extra);
				}

			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSGID_INIT_HOTKEY_LAYOUT:
			SearchLabelAdapter gridAdapter = new SearchLabelAdapter(mActivity,
					mDefaultList, this);
			mRetrySearchListView.setAdapter(gridAdapter);
			break;
		case SearchResultFragment.MSG_REFRESH_COMPLETE:
			mRefreshView.onRefreshComplete();
			toastNoMore();
			break;
		}
	}

	// Undoes the like change already shown for the item, which must arrive as the RingResItem. For
	// example, a liked item with 10 likes drops to 9 and becomes unliked, and then the error
	// message is shown.
	private void onSetOrCancelLikeFailed(String errMsg, Object extra) {
		RingResItem item = (RingResItem) extra;
		if (item != null) {
			if (item.isLike()) {
				item.addLikeCount(-1);
			} else {
				item.addLikeCount(1);
			}
			item.setLike(item.isLike() ? false : true);
			mAdapter.notifyDataSetChanged();
			toast(errMsg);
		}
	}

	@Override
	protected void handleOtherCommand(int cmdId) {
		super.handleOtherCommand(cmdId);
	}

	// Only a non-OK result with request code 102 and result code 1 shows the contact failure
	// toast. A RESULT_OK result needs nothing more here.
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == 102
					&& resultCode == 1) {
				toast("对不起，由于某种原因设置联系人来电失败了");// 设置联系人失败的提示
			}
			return;
		}
	}

	/**
	 * 切换到搜索结果页面
	 */
	private void switchToListViewOrSearchFailedPad(boolean listVisible,
			String keyWord) {
		if (listVisible) {
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
		} else {
			// 搜索错误
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mSearchFailedView.setText(formatSearchFialed(keyWord));
			mRefreshView.setVisibility(View.GONE);
		}
	}

	// A null keyword falls back to mClickText and then to a single space, and keywords longer than
	// 10 characters are cut to 10 plus "...". For "abc" the text is 搜索“abc”，0条结果; the pink span
	// runs from index 2 to 7, which covers “abc” including both quotes.
	private CharSequence formatSearchFialed(String keyWord) {
		if (keyWord == null) {
			keyWord = mClickText;
		}
		if (keyWord == null) {
			keyWord = " ";
		}
		if (keyWord.length() > 10) {
			keyWord = keyWord.substring(0, 10) + "...";
		}
		// 高亮范围包含关键词两侧的引号
		int length = keyWord.length() + 2;
		int start = 2;
		int end = start + length;
		String str = String.format("搜索“%s”，0条结果", keyWord);
		SpannableString spStr = new SpannableString(str);
		spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0,
				str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#f562b0")),
				start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSearchFailedLayout.getVisibility() == View.VISIBLE
					&& mRingResult != null && mAdapter != null) {
				switchToListViewOrSearchFailedPad(true, null);
			} else {
				stopPlayer();
				mActivity.finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// Public wrapper around stopPlayer, also used when an adapter is rebuilt or a playing ring is
	// filtered out.
	public void stopPlay() {
		stopPlayer();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!requestMoreRing()
				&& !mIsRequestingMore)
			// 延迟0.5s后显示没有更多内容了
			mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 500);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View adapterView, int position, long id) {
		if (mDefaultList != null && position >= 0 && position < mDefaultList.size()) {
			mClickText = mDefaultList.get(position);
			startSearch(mClickText, "", "");
		}

	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	// Puts the keyword in the box with the cursor at the end, then searches it as plain text with
	// no singer or song.
	@Override
	public void onClickKeyWord(String keyword) {
		mClickText = keyword;
		mEditText.setText(mClickText);
		mEditText.setSelection(mClickText.length());
		startSearch(mClickText, "", "");
	}

	@Override
	public void onOrderRingtoneSuccess(BaseResult arg0, int type) {
		super.onOrderRingtoneSuccess(arg0, type);
		if (type == RingtoneBussness.COLORRING_TYPE_DIYRING) {
			analyseRingEvent(mSetColoRingInfo, "102");
		} else {
			analyseRingEvent(mSetColoRingInfo, "108");
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
				0);
	}

	// Reacts only when a match-word result with tip words is loaded; otherwise a tapped drop-down
	// entry does nothing. mFromType becomes 2 only after the search has been sent.
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position,
				long id) {

			ListAdapter adapter = (ListAdapter) l.getAdapter();
			if (adapter != null) {
				Object obj = adapter.getItem(position);
				if (obj != null
						&& obj instanceof String
						&& mSearchMatchWordResult != null
						&& mSearchMatchWordResult.mTipWordsList != null
						&& !mSearchMatchWordResult.mTipWordsList.isEmpty()) {
					// The SearchKey in mTipWordsList whose name matches the tapped string is what
					// gets searched. If none matches, the tapped string itself is searched.
					String word = (String) obj;
					SearchKey searchKey = new SearchKey(word);
					for (SearchKey key : mSearchMatchWordResult.mTipWordsList) {
						if (key != null && word.equals(key.mFmtedName)) {
							searchKey = key;
							break;
						}
					}
					if (searchKey != null) {
						hideInputMethod();
						searchKeyWord(searchKey);
						mFromType = 2;
					}
				}
			}

		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// The keyboard is hidden once, at the start of a touch scroll or fling. Any other scroll state
	// resets the flag for the next scroll.
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (!mHandleInputMethod) {
				hideInputMethod();
			}
			mHandleInputMethod = true;
		} else {
			mHandleInputMethod = false;
		}
	}

	private ListHistoryEditText.OnTextChanged mTextChangeListener = new ListHistoryEditText.OnTextChanged() {

		@Override
		public void beforeEditTextChange(String s) {

		}

		@Override
		public void afterEditTextChange(String s) {
			if (!StringUtil.isEmptyOrWhiteBlack(s)) {
				if (mRequestNetHelper == null) {
					mRequestNetHelper = new RequestNetRes();
				}
				mRequestNetHelper.requstSearchMacthWord(s.trim(),
						mNetWorkListener);
			}
		}
	};

	// On error, the drop-down is filtered with whatever the adapter already holds. On success, a
	// reply is dropped unless its keyword equals the current trimmed text. For example, after
	// typing "ab" and then "abc", a late reply for "ab" is ignored.
	private RequestNetRes.OnNetWorkListener mNetWorkListener = new RequestNetRes.OnNetWorkListener() {

		@Override
		public void onNetWorkError(final String errMsg, final String errno) {
			if (mEditText.enoughToFilter()) {
				mEditText.performFiltering(mEditText.getText(), 0);
			}
		}

		@Override
		public void onNetWorkComplte(
				final QuerySearchMatchWordResult matchWordResult) {
			if (!mEditText.enoughToFilter()) {
				mEditText.dismissDropDown();
				return;
			}

			if (mEditText.getAdapter() == null) {
				return;
			}
			if (mEditText.getText() == null) {
				return;
			}
			if (!matchWordResult.mKeyWord.equals(mEditText.getText()
					.toString().trim())) {
				return;
			}
			mSearchMatchWordResult = matchWordResult;
			changeDataSet(matchWordResult.mKeyWordList);
			mEditText.performFiltering(mEditText.getText().toString()
					.trim(), 0);

		}
	};

    // The history records the formatted name, while the search uses the structured keyword, singer
    // and song.
    private void searchKeyWord(SearchKey key) {
		KeyWordHistory kh = KeyWordHistory.getInstance();
		kh.addKeyWord(key.mFmtedName);
		startSearch(key.keyword, key.singer, key.song);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_NULL) {
			InputMethodManager imm = (InputMethodManager) mEditText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			onClick(mSearchBtn);
			return true;
		}
		return false;
	}

	@Override
	protected void onDownloadRingring(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {
					toast("设置失败，请稍后再试");// 下载失败的提示
					return;
				}
				if (SDCardHelper.isExternalStorageAvailableWithTip(mActivity)) {
					startDownload();
				}
			}
		});

	}

	/**
	 * 下载铃音文件到sd上
	 */
	private void startDownload() {
		String downPath=null;
		if (mDownLoadItem != null)
		{
			downPath=getDownloadUrl(mDownLoadItem);
		}
		if (StringUtil.isEmptyOrWhiteBlack(downPath))
		{
			return;
		}
		String name="";
		if (mDownLoadItem != null) {
			name=getRingTitle(mDownLoadItem, downPath);
		}
		mMusicItem = new WebMusicItem();
		mMusicItem.setFileDownloadUrl(downPath);
		mMusicItem.setFileName(name);
		mWebDownload = new WebMusicDownload(mMusicItem,
				mActivity, FolderMgr.getInstance().getRingringBaseDir(), true);
		mWebDownload.setDownloadInfoListener(SearchResultFragment.this);
		mWebDownload.startAsync();
	}

	@Override
	public void onPlayItem(int playIndex, int pageType) {
		if(mRingResult!=null&&mRingResult.mRingList!=null&&!mRingResult.mRingList.isEmpty())
		{
			mPlayingItem  = mRingResult.mRingList.get(playIndex);
			if (mPlayingItem == null) {
				return;
			}
			int ret = playOrStop(mPlayingItem, 5, playIndex);
			if (ret == 1) {// 正在播放
				mAdapter.setPlayIndex(playIndex);
				analyseSearchEvt("3", mPlayingItem, playIndex);
			}
		}
		
	}

	@Override
	public void onSetItem(int index ,int pageType) {
		if(mRingResult!=null&&mRingResult.mRingList!=null&&!mRingResult.mRingList.isEmpty())
		{
			mAdapter.setDownLoadingIndex(index);
			mDownLoadItem  = mRingResult.mRingList.get(index);
			if (mDownLoadItem != null) {
				if (mSettingType != 0) {
					String setType = convertSetType(mSettingType);
					 setLocalRing(setType, mDownLoadItem);
				} else {
					setColorRing(mDownLoadItem, mDownLoadItem.isUnCheck());
					// 开始设置彩铃
					if (mDownLoadItem.isCoolRingRes())
						analyseSearchEvt("5", mDownLoadItem, index);
					else
						analyseSearchEvt("8", mDownLoadItem, index);
				}
			}
		}
		
	}

	// Maps 1 to "0", 2 to "1" and 3 to "2". Any other value, SETTING_TYPE_ALARM included, yields
	// null.
	private String convertSetType(int settingType) {
		String setType = null;
		switch (settingType) {
		case SETTING_TYPE_COLORRING:
			setType = "0";
			break;
		case SETTING_TYPE_RINGRONE:
			setType = "1";
			break;
		case SETTING_TYPE_NOTIFICATION:
			setType = "2";
			break;
		}
		return setType;
	}

	@Override
	public void onClickItem(int index, int pageType) {
		onPlayItem(index, pageType);
	}

	// Returns the path and name to the caller as "setting_ring_path" and "setting_ring_name" with
	// RESULT_OK, then finishes the activity.
	private void onSetOK(String ringPath, String ringName) {
		Intent data = new Intent();
		data.putExtra("setting_ring_path", ringPath);
		data.putExtra("setting_ring_name", ringName);
		mActivity.setResult(Activity.RESULT_OK, data);
		mActivity.finish();
	}

	@Override
	public void onCancelSet(String scence) {
		if ("1".equals(scence)) {// 铃音库-取消
			analyseSearchEvt("6", mSetColoRingInfo, mAdapter.getDownloadIndex());
		} else if ("2".equals(scence)) {// 铃音库-本地铃音-取消
			analyseSearchEvt("9", mSetColoRingInfo, mAdapter.getDownloadIndex());
		}
	}

	@Override
	public void onSetColorring(String scence) {
		if ("1".equals(scence)) {// 铃音库-设彩铃
			analyseSearchEvt("7", mSetColoRingInfo, mAdapter.getDownloadIndex());
		} else if ("2".equals(scence)) {// 铃音库-本地铃音-设彩铃
			analyseSearchEvt("10", mSetColoRingInfo, mAdapter.getDownloadIndex());
		}
	}

	// Turns the search button grey for empty or whitespace-only text and pink otherwise. The clear
	// button shows for any non-empty text, spaces included.
	private class MyTextWatcher implements TextWatcher {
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
			if (s == null || s.toString().equalsIgnoreCase("")) {
				mSearchBtn.setTextColor(Color.parseColor("#999999"));
				mClearBtn.setVisibility(View.INVISIBLE);
			} else {
				mClearBtn.setVisibility(View.VISIBLE);
				if (s.toString().trim().equalsIgnoreCase("")) {
					mSearchBtn.setTextColor(Color.parseColor("#999999"));
				} else {
					mSearchBtn.setTextColor(Color.parseColor("#f2438c"));
				}
			}
		}

	}

	@Override
	public void onClickDownloadCtl(int index, int type) {

		int getDownloadState = mAdapter.getDownloadState();
		if (getDownloadState == 1) {// 下载中
			stopDownload();
			mAdapter.setDownloadState(2);// 已停止
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}

	}

	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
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
		if (item == null || mActivity == null || mAdapter == null) {
			return;
		}

		final int curSize = item.getCurrentDownloadingSize();
		final int total = item.getFileLength();
		IFlytekLog.e("XXXXX", "进度：" + curSize + "/" + total);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter.getDownloadState() != 2) {
					mAdapter.updateDownloadProgress(curSize, total);
				}
			}
		});
	}

	@Override
	public void onProgressMax() {

	}

	@Override
	public void onError(final boolean isConnection) {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
					mAdapter.setDownLoadingIndex(-1);
					IFlytekLog.e("XXXXX", "onError设置为DOWNLOAD_SELECT");
					if (!isConnection)
						toast(R.string.network_disable_please_check_it,
								"SearchResultViewEntity::7");
				}
			});
		}
	}

	@Override
	public void onSdcardSpaceError() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
					mAdapter.setDownLoadingIndex(-1);
					IFlytekLog.e("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
					toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
				}
			});
		}
	}

	@Override
	public void onSdcardInvalid() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
					mAdapter.setDownLoadingIndex(-1);
					IFlytekLog.e("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
					toast(R.string.please_check_sd, "SearchResultViewEntity::6");
				}
			});
		}
	}

	@Override
	public void onDownloadCompleted() {
		if (mAdapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.setDownloadState(0);
					String fileName = mMusicItem.getFileName();
					IFlytekLog.e("devtag", "铃音文件路径：" + fileName);
					String ringPath = FolderMgr.getInstance()
							.getRingringBaseDir()
							+ fileName;
					File ringFile = new File(ringPath);
					if (ringFile.exists()) {
						startSetRingtone(ringFile, fileName, ringPath);
					}
				}
			});
		}

	}

	// Strips the extension from the title, so "song.mp3" becomes "song", while ".mp3" keeps its
	// dot because the position must be above 0. It then applies the file according to mSettingType
	// and finishes the screen on success.
	private void startSetRingtone(File file, String ringTitle,
			String ringPath) {
		int pos = ringTitle.lastIndexOf('.');
		if (pos > 0) {
			ringTitle = ringTitle.substring(0, pos);
		}
		boolean ret = false;
		int okResId = -1;
		int failResId = -1;

		// SETTING_TYPE_ALARM goes to setAlarm here, with the alarm messages.
		if (mSettingType == SETTING_TYPE_ALARM) {
			ret = RingtoneManagerEnhanced.setAlarm(mActivity,
					file.getAbsolutePath(), ringTitle);
			okResId = R.string.set_alarm_success;
			failResId = R.string.set_alarm_failed;
			if(ret && mDownLoadItem!=null)
				analyseSearchEvt("12", mDownLoadItem, mAdapter.getDownloadIndex());
		} else if (mSettingType == SETTING_TYPE_NOTIFICATION) {
			ret = RingtoneManagerEnhanced.setSmsAudio(mActivity,
					file.getAbsolutePath(), ringTitle);
			okResId = R.string.set_sms_success;
			failResId = R.string.set_sms_failed;
			if(ret && mDownLoadItem!=null)
				analyseSearchEvt("13", mDownLoadItem, mAdapter.getDownloadIndex());// 设成短信
		} else if (mSettingType == SETTING_TYPE_COLORRING || mSettingType == SETTING_TYPE_RINGRONE) {
			// Without a contact id, the file becomes the global ringtone and the cached contact
			// list is cleared. With an id, only that contact's ring is set and its cache entry is
			// updated.
			if (mContactInfo == null || mContactInfo.getId() == null) {
				ret = RingtoneManagerEnhanced.setRingtone(mActivity,
						file.getAbsolutePath(), ringTitle);
				if (ret) {
					ContactListCache.getInstance().clearList();
					if(mDownLoadItem!=null)
						analyseSearchEvt("11", mDownLoadItem, mAdapter.getDownloadIndex());// 设成全局铃声
				}
			} else {
				ret = RingtoneManagerEnhanced.setSpecifyRing(mActivity,
						file.getAbsolutePath(), ringTitle, mContactInfo.getId());
				if (ret) {
					updateContactList(file.getAbsolutePath(), ringTitle);
					if(mDownLoadItem!=null)
						analyseSearchEvt("14", mDownLoadItem, mAdapter.getDownloadIndex());// 设成单独铃声
				}
			}
			okResId = R.string.set_special_ringring_success;
			failResId = R.string.set_ringring_failed;
			// A named contact ends here: success finishes the screen without the toast, and
			// failure shows the failure message and stays.
			if (mContactInfo != null
					&& !StringUtil.isEmptyOrWhiteBlack(mContactInfo.mName)) {
				if (ret) {
					onSetOK(file.getAbsolutePath(), ringTitle);
				} else {
					toast(failResId);
					IFlytekLog.e("toast",
							"SelectRingViewEntity::11");
				}
				return;
			}
		}
		// Alarm and SMS settings, and global ringtone settings without a named contact, reach this
		// point. Success shows a long toast from the application context and finishes the screen.
		if (ret) {
			if (-1 != okResId) {
				Toast.makeText(MyApplication.getInstance(), okResId, Toast.LENGTH_LONG).show();
			}
			onSetOK(file.getAbsolutePath(), ringTitle);
		} else if (-1 != failResId) {
			toast(failResId, "SelectRingViewEntity::11");
		}

	}

	// Updates every cached entry whose id matches the contact's id case-insensitively, then saves
	// the whole list back.
	private void updateContactList(String ringPath, String ringName) {
		if (mContactInfo != null && mContactInfo.getId() != null) {
			ArrayList<ContactInfo> list = (ArrayList<ContactInfo>) ContactListCache
					.getInstance().getContactList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ContactInfo contactInfo = list.get(i);
					if (contactInfo.getId() != null
							&& (contactInfo.getId()
									.equalsIgnoreCase(mContactInfo.getId()))) {
						contactInfo.mRingName = ringName;
						contactInfo.mRingPath = ringPath;
					}
				}
				ContactListCache.getInstance().save(list);
			}
		}
	}
	
	// Runs only in color ring mode when the config has a caller. The operator is 0 unless the user
	// is logged in. Rings that cannot be set with VIP for that operator are removed in place,
	// which the adapter's shared list sees. If items 0 and 2 are dropped while item 3 plays, the
	// play index becomes 1; if the playing ring is dropped, playback stops.
	private void filterColorring(final SearchRingAndSuitResult result)
	{
		if (mSettingType != 0 || result == null
				|| result.mRingList == null || result.mRingList.isEmpty())
			return;
		ConfigInfo config = App.getInstance().getConfig();
		if (!config.hasCaller())
			return;
		int operator = 0;
		if (config != null && config.isLogin())
			operator = config.getOperator();
		boolean isPlaying = false;
		List<RingResItem> filteredList = new ArrayList<RingResItem>();
		for (RingResItem interItem : result.mRingList) {
			if (interItem != null && interItem.isCanSetColorRingWithVip(operator)) {
				filteredList.add(interItem);
				if(mPlayingItem!=null && mPlayingItem.getId().equalsIgnoreCase(interItem.getId())) {
					mCurPlayIndex=filteredList.size()-1;
					mAdapter.setPlayIndex(mCurPlayIndex);
				}
				
			} else {
				if (interItem != null && mPlayingItem !=null
						&& mPlayingItem.getId().equalsIgnoreCase(interItem.getId())) {
					isPlaying = true;
				}
			}
		}
		if (isPlaying) {
			stopPlay();
		}
		result.mRingList.clear();
		result.mRingList.addAll(filteredList);
	}

	// Uses isCanSetColorRing, without the VIP rule, for the logged-in operator or 0. It returns
	// false when the config has no caller or the ring is null.
	private boolean isCurOptCRRing(RingResItem ring)
	{
		boolean result = false;
		ConfigInfo config = App.getInstance().getConfig();
		if (!config.hasCaller())
			return result;
		int operator = 0;
		if (config != null && config.isLogin())
			operator = config.getOperator();
		if (ring != null) {
			if (ring.isCanSetColorRing(operator))
				result = true;
			else
				result = false;
		}
		return result;
	}

	// Filters the loaded list again after a login or bind and redraws it. If the list is missing
	// or now empty, it searches the box text, or mKeyWord when the box is empty.
	private void refreshAndCheckUIData() {
		if (mRingResult != null && mAdapter != null) {
			// 刷新ringList
			filterColorring(mRingResult);
			mAdapter.notifyDataSetChanged();// 刷新界面
		}
		if (mRingResult == null || mRingResult.mRingList == null
				|| mRingResult.mRingList.isEmpty()) {// 如果列表为空-->调用搜索再次取数据
			String lastText = mEditText.getText().toString();
			if (StringUtil.isNotEmpty(lastText)) {
				startSearch(lastText, "", "");
			} else if (StringUtil.isNotEmpty(mKeyWord)) {
				startSearch(mKeyWord, "", "");
			}
		}
	}
	
	private String getSetCRFailedTip()
	{
		return getString(R.string.cannot_set_colorring_tip);
	}

	@Override
	protected void onPhoneLoginSuccess() {
		if (mDownLoadItem!=null && isCurOptCRRing(mDownLoadItem))
			super.onPhoneLoginSuccess();
		else
		{
			// This branch also runs when mDownLoadItem is null, and then shows the failure tip.
			if (mDownLoadItem != null && mDownLoadItem.isCoolRingRes())// 会员未开通，但是彩铃范围包含好听会员栏目
			{
				new NoticeMeDialog(mActivity).show();
			} else {
				toast(getSetCRFailedTip());
			}
		}
		refreshAndCheckUIData();
	}

	@Override
	protected void bindCallerSuccess() {
		if (mDownLoadItem!=null && isCurOptCRRing(mDownLoadItem))
			super.bindCallerSuccess();
		else
		{
			if (mDownLoadItem != null && mDownLoadItem.isCoolRingRes())// 会员未开通，但是彩铃范围包含好听会员栏目
			{
				new NoticeMeDialog(mActivity).show();
			} else {
				toast(getSetCRFailedTip());
			}
		}
		refreshAndCheckUIData();
	}

	// Needs mRingResult to be set. It builds a summary with search type "5" and the sid, keyword
	// and total of the current result. Hot status is "1" or "0", and the key index is mFromType
	// plus 1, so a match-word source (2) sends "3".
	private void analyseSearchEvt(String ot, RingResItem ring, int index) {
		String En_status;
		if (isHotKey(mKeyWord)) {
			En_status = "1";
		} else {
			En_status = "0";
		}
		String En_keycIndex =String.valueOf(mFromType + 1);
		
		SearchRingAndSuitResult searchRet = new SearchRingAndSuitResult();
		searchRet.mSearchSid = mRingResult.mSearchSid;
		searchRet.mKeyWord = mRingResult.mKeyWord;
		searchRet.mSearchType = "5";
		searchRet.setTotal(mRingResult.getTotal());
		AnalyseEventPlatformManager.getInstance().addSearchEvent(searchRet,
				En_keycIndex, En_status, ring, String.valueOf(index), ot);
	}

	// Sends the source code from getAnalyseOt with the ring's id and title.
	private void analyseRingEvent(RingResItem safeinfo, String Operate_type) {
		AnalyseEventKuRingManager.getInstance().addSearchEvt(
				getAnalyseOt(mKeyWord), "1", "0", mKeyWord, safeinfo.getId(),
				safeinfo.getTitle(), Operate_type);
	}

	// Logs "109" for the item being set when a DIY ring task opens.
	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult arg0, int openType) {
		analyseRingEvent(mSetColoRingInfo, "109");
	}

	@Override
	public void onOpenDiyRingClickOK(int openType) {
		analyseSearchEvt("29", mSetColoRingInfo, mAdapter.getDownloadIndex());
	}

	@Override
	public void onOpenDiyRingClickCancel(int openType) {
		analyseSearchEvt("28", mSetColoRingInfo, mAdapter.getDownloadIndex());
	}

	@Override
	public void onOpenDiyRingEnter(int openType) {
		analyseSearchEvt("27", mSetColoRingInfo, mAdapter.getDownloadIndex());
	}
	
	// Runs on the CacheForEverHelper task and posts MSGID_INIT_HOTKEY_LAYOUT, so the retry list
	// adapter is set by handleMessage and not on the task.
	private Runnable mLoadRunnable = new Runnable() {

		@Override
		public void run() {
			QueryKeywordsResult keywordsResult = CacheForEverHelper
					.getKeywordsResultFromCache();
			// With four or more cached keywords, the first four are used through a subList view of
			// the cached list. With fewer, the built-in four are used.
			if (keywordsResult != null && keywordsResult.size() >= 4) {
				mDefaultList = keywordsResult.getList().subList(0, 4);
			} else {
				mDefaultList = initDataList();
			}
			mHandler.sendEmptyMessage(MSGID_INIT_HOTKEY_LAYOUT);
		}
	};

}
