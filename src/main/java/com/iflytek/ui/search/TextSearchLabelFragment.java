/*
 * Drives a search screen with a text box, a suggestion dropdown and a wrapped block of tappable
 * keyword labels. Keywords come from the cache in onAsyncAction, or else from a network request
 * whose reply arrives on a worker callback, is posted to the UI thread, is cached, and is laid out
 * in rows by updateLabelView. Typing non-blank text asks RequestNetRes for matching words, and a
 * reply replaces the dropdown data only while it still matches the box. Typed, label and
 * suggestion searches all record the keyword in KeyWordHistory and open SearchResultActivity, or
 * SearchResultForSettingActivity when the arguments mark the set-ringtone flow. Before any of
 * these screens opens, mShowInput is cleared, so onResume stops raising the keyboard afterwards.
 */
package com.iflytek.ui.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.ListHistoryEditText.OnTextChanged;
import com.iflytek.control.network.RequestNetRes;
import com.iflytek.control.network.RequestNetRes.OnNetWorkListener;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.App;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.search.SearchLabelAdapter.OnSearchKeyWordsListener;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.SoftInputManager;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字搜索标签fragment
 * 
 */
public class TextSearchLabelFragment extends BaseFragment implements
		HttpRequestListener, OnClickListener, OnSearchKeyWordsListener,
		OnScrollListener,OnRefreshListener<ListView> {

	// 搜索编辑框
	private ListHistoryEditText mEditText;
	// 清空按钮
	private View mClearBtn;
	// 搜索按钮
	private TextView mSearchBtn;
	// 关键词声明对象
	private QueryKeywordsResult mKeyWordsResult;
	/**
	 * Holds the last suggestion reply whose keyword matched the box text, so onItemClick can
	 * search its tip words.
	 */
	private QuerySearchMatchWordResult mSearchMatchWordResult;
	/**
	 * Kept from createView so updateLabelView can inflate one label view per keyword.
	 */
	private LayoutInflater mLayoutInflater;

	/**
	 * Starts true, and each navigation path sets it false; nothing sets it back to true.
	 */
	private boolean mShowInput = true;

	/** 为true设置铃声搜索处理页面时 */
	public static final String KEY_IS_FROM_SET_RINGTINE_SEARCH = "key_is_from_set_ringtone_search";
	/** 设置类型key */
	public static final String KEY_SETTYPE = "key_settype";

	/** 是否是来自 设置酷音铃声搜索界面 */
	private boolean mIsFromSetRingtoneSearch = false;
	/** 设置类型 */
	private int mSetType = 2;
	/** 需要设置给哪个联系人 */
	private ContactInfo mContactInfo;

	/**
	 * True while the list is being dragged or flung, so the keyboard is hidden once per gesture
	 * and not on every state change.
	 */
	private boolean mHandleInputMethod = false;

	/**
	 * 请求关键词接口
	 */
	private void requestKeyResult(boolean showWaitDlg) {
		// Shows the label layout and hides the empty view first, so a retry started from the empty
		// view clears it.
		setEmptyViewVisibility(false);
		QueryKeywordsRequest request = new QueryKeywordsRequest();
		request.setPageSize("1000");
		// 请求的post内容
		String postData = request.getPostContent();
		// 发送请求
		mReqHandler = HttpRequestInvoker.execute(request, this, postData,
				mActivity);
		// With a dialog, a cancel or timeout reaches onCancel or onTimeout; without one, the
		// silent timer reaches onTickTimeout. Both paths match on the request type id and call
		// cancelRequest.
		if (showWaitDlg) {
			showWaitDialog(true, 0, request.getRequestTypeId());
		} else {
			startTimer(request.getRequestTypeId());
		}
	}

	/**
	 * 取消请求
	 */
	private void cancelRequest() {
		// Nulling the handle makes a second call do nothing, for example a timeout that arrives
		// after the dialog was cancelled.
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * Handle of the latest keyword request, overwritten on each requestKeyResult call.
	 */
	private BaseRequestHandler mReqHandler;

	/**
	 * Created on the first non-blank input and released in onDestroy.
	 */
	private RequestNetRes mRequestNetHelper;

	/**
	 * List that the edit box draws its dropdown into; it is hidden whenever the box is emptied and
	 * on every resume.
	 */
	private ListView mHistoryListView;
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int position,
				long id) {
			// Reads the adapter from the list itself, because on older SDKs changeDataSet installs
			// a new adapter instead of refilling the old one.
			ListAdapter adapter = (ListAdapter) av.getAdapter();
			if (adapter != null) {
				Object obj = adapter.getItem(position);
				if (obj != null && obj instanceof String) {
					// The SearchKey in mTipWordsList whose name matches the tapped string is what
					// gets searched. If none matches, the tapped string itself is searched.
					if (mSearchMatchWordResult != null
							&& mSearchMatchWordResult.mTipWordsList != null
							&& !mSearchMatchWordResult.mTipWordsList.isEmpty()) {
						String word = (String) obj;
						SearchKey tipWordSearchKey = null;
						for (SearchKey key : mSearchMatchWordResult.mTipWordsList) {
							if (key != null && word.equals(key.mFmtedName)) {
								tipWordSearchKey = key;
								break;
							}
						}
						if (tipWordSearchKey == null) {
							tipWordSearchKey = new SearchKey(word);
						}
						if (tipWordSearchKey != null) {
							// The keyboard is closed before leaving. In the ringtone flow the tap
							// counts as a suggestion source, so isLenevo is passed as true.
							hideInputMethod();
							if (mIsFromSetRingtoneSearch) {
								gotoSearchRingOnRecommend(false, true,
										tipWordSearchKey);
							} else {
								startLenovoSearch(tipWordSearchKey);
							}
						}
					}

				}
			}
		}
	};

	/**
	 * Registered in initWordHis. Each change with non-blank text sends a request for the trimmed
	 * text, and blank or whitespace-only text sends nothing.
	 */
	private OnTextChanged mTextChangeListener = new OnTextChanged() {
		public void beforeEditTextChange(String input) {

		}

		public void afterEditTextChange(String input) {
			if (!StringUtil.isEmptyOrWhiteBlack(input)) {
				if (mRequestNetHelper == null) {
					mRequestNetHelper = new RequestNetRes();
				}
				mRequestNetHelper
						.requstSearchMacthWord(input.trim(), mNetWorkListener);
			}
		}
	};
	/**
	 * Replies to suggestion requests. On error the box filters its existing adapter data locally,
	 * so the dropdown still updates from the last list.
	 */
	private OnNetWorkListener mNetWorkListener = new OnNetWorkListener() {
		@Override
		public void onNetWorkError(String errorCode, String err) {
			IFlytekLog.e("searchdev", "请求接口联想词失败：：" + "errorCode>>" + errorCode
					+ "err>>" + err);
			if (mEditText.enoughToFilter()) {
				mEditText.performFiltering(mEditText.getText(), 0);
			}
		}

		@Override
		public void onNetWorkComplte(QuerySearchMatchWordResult result) {
			// The threshold is 1, so an empty box closes the dropdown. A reply is applied only
			// when its mKeyWord equals the current trimmed text. For example, with "ab" then "abc"
			// typed, a late reply for "ab" is dropped.
			if (!mEditText.enoughToFilter()) {
				mEditText.dismissDropDown();
			} else {
				if (mEditText.getAdapter() != null
						&& mEditText.getText() != null
						&& result.mKeyWord.equals(mEditText.getText()
								.toString().trim().toString())) {
					// Stored before filtering so that a tap on the refreshed list finds the
					// matching tip words.
					mSearchMatchWordResult = result;
					changeDataSet(result.mKeyWordList);
					mEditText.performFiltering(mEditText.getText().toString()
							.trim(), 0);
				}
			}
		}
	};

	private List<String> mHistoryWordList;
	private ArrayAdapter<String> mHistoryListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the defaults stay: not the ringtone flow, set type 2 and no contact.
		// With arguments that lack KEY_SETTYPE, Bundle.getInt returns 0.
		Bundle data = getArguments();
		if (data != null) {

			mIsFromSetRingtoneSearch = data
					.getBoolean(KEY_IS_FROM_SET_RINGTINE_SEARCH);
			mSetType = data.getInt(KEY_SETTYPE);
			// 需要设置给哪个联系人
			mContactInfo = (ContactInfo) data
					.getSerializable("key_setting_contactinfo");
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view field read later, including mKeyWordsLayout, is bound here, so createView
		// must run before onAsyncAction rebuilds the labels.
		mLayoutInflater = inflater;
		View view = inflater.inflate(R.layout.text_search_label_layout,
				container, false);
		mHistoryListView = (ListView) view
				.findViewById(R.id.history_text_listview);
		mEmptyVS = ((ViewStub) view.findViewById(R.id.view_stub));
		mEditText = (ListHistoryEditText) view.findViewById(R.id.search_edit);
		mEditText.setAlwaysShowHistory(true);
		// Drives the search button colour and the clear button. Empty text dims the button and
		// hides the clear button and the dropdown list (8 is View.GONE). Whitespace-only text
		// shows the clear button but keeps the button dimmed. Any other text turns the button red.
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				if (s == null || s.toString().equalsIgnoreCase("")) {
					mSearchBtn.setTextColor(Color.parseColor("#999999"));
					mClearBtn.setVisibility(View.INVISIBLE);
					mHistoryListView.setVisibility(8);
				} else {
					mClearBtn.setVisibility(View.VISIBLE);
					if (s.toString().trim().equalsIgnoreCase("")) {
						mSearchBtn.setTextColor(Color.parseColor("#999999"));
					} else {
						mSearchBtn.setTextColor(mActivity.getResources()
								.getColor(R.color.client_normal_red));

					}
				}
			}
		});
		// The dropdown renders into mHistoryListView, and a threshold of 1 lets a single character
		// start filtering.
		mEditText.setAdapterView(mHistoryListView);
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);
		mClearBtn = view.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		mClearBtn.setVisibility(View.INVISIBLE);
		// The configured hint replaces the layout's hint only when it is non-blank.
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null) {
			String searchHint = config.getSearchHint();
			if (!StringUtil.isEmptyOrWhiteBlack(searchHint)) {
				mEditText.setHint(searchHint);
			}
		}
		mSearchBtn = (TextView) view.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);

		mKeyWordLayoutScroll = (ScrollView) view
				.findViewById(R.id.keywords_layout_scroll);
		// Any touch on the label area hides the keyboard; returning false lets the ScrollView
		// still scroll.
		mKeyWordLayoutScroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SoftInputManager.hideSoftInput(mEditText);
				return false;
			}
		});
		mKeyWordsLayout = (LinearLayout) view
				.findViewById(R.id.keywords_layout);
		mEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The IME search action, and IME_NULL from an Enter key, close the keyboard and
				// run the same path as a tap on the search button. The event is reported as
				// consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) mEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					onClick(mSearchBtn);
					return true;
				}
				return false;
			}
		});
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The keyboard is raised only until the fragment has opened a search screen.
		if (mShowInput) {
			SoftInputManager.showSoftInput(mActivity);
		} else {
			mShowInput = false;
		}
		flowerCollectorPageStart();
		// Hidden on every resume, so returning from a result screen shows the labels and not the
		// old suggestions.
		if (mHistoryListView != null) {
			mHistoryListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// The helper exists only if something was typed, hence the null check.
		if (mRequestNetHelper != null) {
			mRequestNetHelper.ondestroy();
		}
		super.onDestroy();
	}

	private void initLayout() {
		initAdapter();
	}

	@Override
	protected void onAsyncAction() {
		// Keywords are loaded only when none are held. The cache is tried first, and only an empty
		// cache triggers a request without a dialog. The dropdown is rebuilt on every call.
		super.onAsyncAction();
		// 没有关键词时先读缓存，缓存为空再请求
		if (mKeyWordsResult == null || mKeyWordsResult.getList() == null
				|| mKeyWordsResult.getList().isEmpty()) {
			mKeyWordsResult = CacheForEverHelper.getKeywordsResultFromCache();
			if (mKeyWordsResult != null && mKeyWordsResult.size() > 0) {
				initLayout();
			} else {
				requestKeyResult(false);
			}
		}
		initWordHis();
	}

	/**
	 * 初始化联想词下拉列表
	 */
	private void initWordHis() {
		// Each call starts a new empty list and adapter, so the dropdown stays empty until the
		// first suggestion reply arrives.
		mHistoryWordList = new ArrayList<String>();
		mHistoryListAdapter = new ArrayAdapter<String>(mActivity,
				R.layout.textsearchitem, mHistoryWordList);
		mEditText.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	/**
	 * On SDK 14 and above the same adapter is cleared and refilled, and notifyOnChange redraws it.
	 * Older builds wrap the new list in a fresh adapter and ignore a null list.
	 */
	@SuppressLint("NewApi")
	public void changeDataSet(List<String> wordList) {
		if (Build.VERSION.SDK_INT >= 14) {
			if (mHistoryWordList != null) {
				if (mHistoryListAdapter != null && mHistoryListAdapter != null) {
					mHistoryListAdapter.clear();
					mHistoryListAdapter.addAll(wordList);
				}
			}

		} else {
			if (wordList != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mActivity, R.layout.textsearchitem, wordList);
				mEditText.setAdapter(adapter);
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	/**
	 * Keeps mKeyWordsResult non-null before the rebuild; an empty result only hides the label
	 * layout.
	 */
	private void initAdapter() {
		if (mKeyWordsResult == null) {
			mKeyWordsResult = new QueryKeywordsResult();
		}
		updateLabelView();
	}

	/**
	 * Records the keyword and passes a new SearchKey built from it. The hot-label flag wins over
	 * isLenevo: for example, true and true give KEY_FROM_HOT.
	 */
	private void gotoSearchResultActivity(String keyword,
			boolean bFromHotLabel, boolean isLenevo) {
		KeyWordHistory mHistory = KeyWordHistory.getInstance();
		mHistory.addKeyWord(keyword);
		Intent intent = new Intent(mActivity, SearchResultActivity.class);
		intent.putExtra("search_key", new SearchKey(keyword));

		if (bFromHotLabel) {
			intent.putExtra("from_type", SearchResultActivity.KEY_FROM_HOT);
		} else if (isLenevo) {
			intent.putExtra("from_type", SearchResultActivity.KEY_FROM_LENOVO);
		} else {
			intent.putExtra("from_type", SearchResultActivity.KEY_FROM_INPUT);
		}
		mShowInput = false;
		startActivity(intent);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelRequest();
	}

	// 超时
	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestTypeId) {
		super.onTimeout(dlg, requestTypeId);
		// Only the keyword request is cancelled here; other ids are left to the base class.
		switch (requestTypeId) {
		case RequestTypeId.QUERY_KEYWORDS_REQUEST_ID:
			cancelRequest();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTickTimeout(int requestTypeId) {
		super.onTickTimeout(requestTypeId);
		// The keyword request id and type id 208 both cancel the single stored handle.
		switch (requestTypeId) {
		case RequestTypeId.QUERY_KEYWORDS_REQUEST_ID:
		case 208:
			cancelRequest();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
		// A null result goes through the error path, so the timer is stopped and the empty view
		// can appear.
		if (result == null) {
			onHttpRequestError(-1, requestTypeId, null);
		} else {
			// The timer is stopped on the calling thread, and all view work is posted to the UI
			// thread.
			stopTimer(requestTypeId);
			final BaseResult f_result = result;
			final int f_requestTypeId = requestTypeId;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissWaitDialog();
					setEmptyViewVisibility(false);
					// On success of a keyword request, the held result is replaced, cached for
					// later onAsyncAction calls, and laid out. On failure, the labels are rebuilt
					// from whatever result is already held.
					if (f_result.requestSuccess()) {
						switch (f_requestTypeId) {
						case RequestTypeId.QUERY_KEYWORDS_REQUEST_ID: {
							mKeyWordsResult = (QueryKeywordsResult) f_result;
							CacheForEverHelper
									.addKeywordsResultToCache(mKeyWordsResult);
							initLayout();
							break;
						}
						default:
							// do nothing
							break;
						}
					} else {
						initLayout();
					}
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(final int errorCode, int requestTypeId,
			String errorStr) {
		// Rebuilds from the held data. The empty view, whose click retries with a dialog, appears
		// only when no keywords remain to show.
		stopTimer(requestTypeId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				initLayout();
				if (mKeyWordsResult == null || mKeyWordsResult.isEmpty()) {
					setEmptyViewVisibility(true);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == mSearchBtn) {
			startSearch(false, false);
		} else if (view == mClearBtn) {
			// Clearing the text fires the watcher, which hides the clear button and dims the
			// search button. The box then regains focus and the keyboard.
			mEditText.setText("");
			mEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) mEditText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.showSoftInput(mEditText,0);
		} else if (view == mEmptyViewLayout) {
			requestKeyResult(true);
		}
	}

	/**
	 * 开始搜索
	 * 
	 * @param bFromHotLabel
	 * @param isLenevo
	 */
	private void startSearch(boolean bFromHotLabel, boolean isLenevo) {

		CharSequence t = mEditText.getText();
		// Blank or whitespace-only input only shakes the box. Other input is trimmed before
		// searching; for example "  rock " becomes "rock".
		if (StringUtil.isEmptyOrWhiteBlack(t)) {
			Animation shake = AnimationUtils.loadAnimation(mActivity,
					R.anim.shake); // 加载动画资源文件
			mEditText.startAnimation(shake);
		} else {
			// 关闭下拉列表
			mEditText.dismissDropDown();
			String keyword = t.toString().trim();
			if (mIsFromSetRingtoneSearch) {
				gotoSearchRingOnRecommend(bFromHotLabel, isLenevo,
						new SearchKey(keyword, "", ""));
			} else {
				gotoSearchResultActivity(keyword, bFromHotLabel, isLenevo);
			}
		}
	}

	// 设置各个view的可见性
	private View mEmptyViewLayout;
	/**
	 * Set to null after the first inflate, so the stub is inflated once and mEmptyViewLayout is
	 * reused after that.
	 */
	private ViewStub mEmptyVS;
	private ScrollView mKeyWordLayoutScroll;
	private LinearLayout mKeyWordsLayout;
	/**
	 * Computed once as the device width minus 24dp of side margins; 0 means not yet computed.
	 */
	private int mLabelLayoutWidth = 0;
	/**
	 * Label height, set lazily to 28dp.
	 */
	private int mLabelTextHeight = 0;

	@Override
	public void onClickKeyWord(String keyword) {
		if (keyword != null) {
			if (mIsFromSetRingtoneSearch) {
				gotoSearchRingOnRecommend(true, false, new SearchKey(keyword,
						"", ""));
			} else {
				gotoSearchResultActivity(keyword.trim(), true, false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling or flinging hides the keyboard. Going from touch to fling does not hide
		// it again, and the idle state re-arms the flag.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (!mHandleInputMethod) {
				hideInputMethod();
			}
			mHandleInputMethod = true;
		} else {
			mHandleInputMethod = false;
		}
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * True hides the labels and the dropdown, inflates the stub on first use, and makes it retry
	 * on click. False shows the labels and hides the empty view if it exists.
	 */
	private void setEmptyViewVisibility(boolean visiblity) {
		if (visiblity) {
			mKeyWordsLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(8);
			if (mEmptyViewLayout == null) {
				mEmptyViewLayout = mEmptyVS.inflate();
				mEmptyViewLayout.setOnClickListener(this);
				mEmptyVS = null;
			}
			mEmptyViewLayout.setVisibility(View.VISIBLE);
		} else {
			mKeyWordsLayout.setVisibility(View.VISIBLE);
			if (mEmptyViewLayout != null) {
				mEmptyViewLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull to refresh re-requests keywords without a dialog.
		requestKeyResult(false);
	}

	/**
	 * 去搜索铃声界面
	 * 
	 * @param isFromHotLabel
	 *            为true时来源是 热词
	 * @param searchKey
	 */
	private void gotoSearchRingOnRecommend(boolean isFromHotLabel,
			boolean isLenevo, SearchKey searchKey) {
		// Source codes in the bundle are 0 for a hot label, 2 for a suggestion and 1 for typed
		// text. The set type and contact from the arguments pass through, and the screen is
		// started for a result with slide animations.
		KeyWordHistory mHistory = KeyWordHistory.getInstance();
		mHistory.addKeyWord(searchKey.mFmtedName);
		Intent intent = new Intent(mActivity, SearchResultForSettingActivity.class);
		Bundle bundle = new Bundle();
		if (isFromHotLabel) {
			bundle.putInt("search_result_key_from", 0);
		} else if (isLenevo) {
			bundle.putInt("search_result_key_from", 2);
		} else {
			bundle.putInt("search_result_key_from", 1);
		}

		// 设置方式
		bundle.putInt("search_result_key_settingtype", mSetType);
		// 需要设置给哪个联系人
		bundle.putSerializable("key_setting_contactinfo", mContactInfo);
		bundle.putSerializable("search_result_key_searchkey", searchKey);

		intent.putExtra("search_result_for_setting_bundle", bundle);
		mShowInput = false;
		startActivityForResult(intent, SearchResultFragment.REQUEST_CODE_SEARCH_RESULT_FOR_SETTING,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the settings screen returns OK with data, the host activity forwards that result
		// and finishes. Other codes and cancels are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SearchResultFragment.REQUEST_CODE_SEARCH_RESULT_FOR_SETTING: {
				if (data != null) {
					mActivity.setResult(resultCode, data);
					mActivity.finish();
				}
				break;
			}
			default:
				// do nothing
				break;
			}
		}
	}

	/**
	 * Suggestion search outside the ringtone flow. It passes the whole SearchKey, which may carry
	 * tip-word data, with a literal from_type of 2.
	 */
	private void startLenovoSearch(SearchKey key) {
		KeyWordHistory mHistory = KeyWordHistory.getInstance();
		mHistory.addKeyWord(key.mFmtedName);
		Intent intent = new Intent(mActivity, SearchResultActivity.class);
		intent.putExtra("search_key", key);
		intent.putExtra("from_type", 2);
		mShowInput = false;
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean handler = false;
		// Back is consumed to hide the keyboard only on a first press and only when the window's
		// softInputMode is unspecified; otherwise the base class decides.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& keyEvent.getRepeatCount() == 0
				&& mActivity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			hideInputMethod();
			handler = true;
		} else {
			handler = super.onKeyDown(keyCode, keyEvent);
		}
		return handler;
	}

	@TargetApi(8)
	private void updateLabelView() {
		// A missing or empty keyword list hides the label block, and any labels from an earlier
		// build stay inside it.
		if (mKeyWordsResult == null || mKeyWordsResult.getList() == null
				|| mKeyWordsResult.getList().isEmpty()) {
			mKeyWordsLayout.setVisibility(View.GONE);
			return;
		} else {
			mKeyWordsLayout.setVisibility(View.VISIBLE);
		}

		List<String> labels = mKeyWordsResult.getList();
		mKeyWordsLayout.removeAllViews();

		// 得到标签宽度，即布局的宽度少去左右边距
		if (mLabelLayoutWidth == 0) {
			mLabelLayoutWidth = DeviceInformation.getDeviceWidth(mActivity)
					- DisplayUtil.dip2px(24, mActivity);
		}
		int itemMarginRight = DisplayUtil.dip2px(8, mActivity);
		int itemMarginBottom = DisplayUtil.dip2px(12, mActivity);
		int currentUsedWidth = 0;
		int line = 0;
		LinearLayout.LayoutParams layoutParams = null;
		LinearLayout tableRow = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params = null;
		int size = labels.size();
		int i = 0;
		for (i = 0; i < size; i++) {
			// Blank labels get no view and add no width.
			if (StringUtil.isEmptyOrWhiteBlack(labels.get(i))) {
				continue;
			}
			String result = labels.get(i);
			TextView textView = (TextView) mLayoutInflater.inflate(
					R.layout.voice_search_label, null);
			textView.setText(result);

			// 添加点击事件
			final String label = result;// 取得点击事件将要用的label值
			// A tap puts the label into the box, moves the cursor to its end, and searches it as a
			// hot label.
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mEditText.setText(label);
					mEditText.setSelection(label.length());
					startSearch(true, false);
				}
			});

			if (mLabelTextHeight == 0) {
				mLabelTextHeight = DisplayUtil.dip2px(28, mActivity);
			}
			// Each label has a fixed 28dp height, wraps its content width, has an 8dp right margin
			// and is centred vertically.
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, mLabelTextHeight);
			params.rightMargin = itemMarginRight;
			params.gravity = Gravity.CENTER_VERTICAL;
			// 宽度累加
			int width = getLabelWidth(result);
			currentUsedWidth += width;
			if (currentUsedWidth > mLabelLayoutWidth) {
				// 本行放不下，先添加当前行再换行
				currentUsedWidth = width;

				// 添加当前行
				layoutParams = Build.VERSION.SDK_INT < 8 ? new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, mLabelTextHeight + 2)
						: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								mLabelTextHeight + 2);
				layoutParams.bottomMargin = itemMarginBottom;

				// Skipped when the row is empty, which happens when the first label alone is wider
				// than the layout.
				if (tableRow.getChildCount() > 0) {
					mKeyWordsLayout.addView(tableRow, layoutParams);
					line++;
				}
				// 新增加一行View
				tableRow = new LinearLayout(mActivity);
				// add label
				tableRow.addView(textView, params);
			} else {
				// 还可以添加本行,直接添加
				// add label
				tableRow.addView(textView, params);
			}
		}

		// 添加最后一行
		layoutParams = Build.VERSION.SDK_INT < 8 ? new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, mLabelTextHeight + 2)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						mLabelTextHeight + 2);
		// The final row gets no bottom margin, so the block ends flush.
		layoutParams.bottomMargin = 0;

		if (i == size) {
			mKeyWordsLayout.addView(tableRow, layoutParams);
		}

	}

	private Paint mLabelTextPaint;

	private int mLabelTextLeftMargin;

	/**
	 * Measures the text with a lazily created 14sp paint and adds 28dp of padding; blank text
	 * measures 0.
	 */
	private int getLabelWidth(String result) {
		int labelWidth = 0;
		if (!StringUtil.isEmptyOrWhiteBlack(result)) {
			if (mLabelTextPaint == null) {
				mLabelTextPaint = new Paint();
				mLabelTextPaint.setTextSize(DisplayUtil
						.sp2px(14, mActivity));
				mLabelTextLeftMargin = DisplayUtil
						.dip2px(28, mActivity);
			}

			int labelTextWidth = (int) mLabelTextPaint.measureText(result, 0,
					result.length());
			labelWidth = labelTextWidth + mLabelTextLeftMargin;
		}
		return labelWidth;
	}

}
