/*
 * Shows ring categories as tabs over a ViewPager of at most four pull-to-refresh ring lists, with
 * a popup that lists further categories. On start it takes the category list and the first
 * category's ring page from the permanent cache, then asks the server for fresh data. Ring pages
 * are held in mResourceMap, keyed by category id plus the current ring type, and are mirrored in
 * CacheForEverHelper. Each lookup tries memory first, then the permanent cache, then the network.
 * Three request channels run side by side: the first page through this fragment's own listener,
 * pull-down refresh through OnRefreshResultListener and pull-up paging through
 * OnQueryMoreResultListener, each with its own handler, busy flag and timeout id. Adapter
 * callbacks drive playback, the expanded list item, downloads, likes and set-ring dialogs, and
 * mOpeningCategory records which list owns the expanded item.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.FreeActivityTakeDialog;
import com.iflytek.control.dialog.FreeActivityTipDialog;
import com.iflytek.control.dialog.FreeGetTipDialog;
import com.iflytek.control.dialog.HomePageMoreCategoryPopupWindow;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetOrCannelLikeRingSucessDialog;
import com.iflytek.control.dialog.SetRingtoneSucessDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.querynewring.QueryNewRingRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.PlayNotificationRingItem;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.bussness.RingtoneBussness;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.ClientVersion;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.FreeTipsDialogShowHelper;
import com.iflytek.ui.viewentity.adapter.HomePageRingResourceAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 淘铃音界面
 */

public class TaoRingTabFragment extends BaseBLIVFragment implements HttpRequestListener, View.OnClickListener, 
		ViewPager.OnPageChangeListener, HomePageRingResourceAdapter.OnClickRingItemListener, HomePageRingResourceAdapter.OnFetchOpenningCategory, WebMusicDownload.DownloadInfoListener, HttpBackgoundRequestPool.OnBackgroundRequestListener, 
		HomePageMoreCategoryPopupWindow.OnMoreCategoryItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener, SetRingtoneSucessDialog.DialogPlayListener {
	
	/**
	 * Modulus for mProgressTick in onProgress, so the tick cycles through 0, 1, 2, 3, 4 and then
	 * wraps back to 0.
	 */
	public static final int PROGRESS_STEP = 5;

	public static final int MSG_QUERY_DATA_ASYNC = 100002;

	/**
	 * Message code handled in handleMessage, with arg1 holding the tab index. The pull handlers
	 * post it when no request could be started, so the list's refresh header still closes.
	 */
	public static final int MSG_REFRESH_COMPLETE = 100001;

	private LayoutInflater mLayoutInflater;

	private ImageView mFilterView;

	private ViewPager mViewPager;

	private ProgressBar mProgressBar;

	private MyPagerAdapter mViewPagerAdapter;
	
	/**
	 * Category whose first-page or next-page request was sent last. onRequestResourcePage and the
	 * timeout handlers use it rather than re-reading the tab, so the response is stored under the
	 * category that was asked for.
	 */
	private CategoryItem mCurrentCategoryItem;
	
	/**
	 * Local category with id "new_ring", built in createView. It is always compared by reference,
	 * so only this exact instance selects QueryNewRingRequest and the new-resource scene.
	 */
	private CategoryItem mNewRingCategoryItem;
	
	/**
	 * Ring chosen in onClickDownload. startDownload reads its URL and title, and the
	 * set-local-ring dialog and analytics events read its id and type after the download ends.
	 */
	private RingResItem mDownloadingItem;

	/**
	 * Download in progress, or null. stopDownload stops it and clears the field, and every start
	 * path calls stopDownload first, so only one download object is held at a time.
	 */
	private WebMusicDownload mWebDownload;

	/**
	 * File description for the current download. onDownloadCompleted joins its file name to the
	 * ring base folder to find the saved file.
	 */
	private WebMusicItem mMusicItem;

	private HomePageMoreCategoryPopupWindow mMoreWindow;

	private SetLocalRingDialog mSetLocalRingDlg;

	private SetOrCannelLikeRingSucessDialog mLikeRingResultDlg;
	
	/**
	 * Category list shared by the tabs, where tab i shows getItem(i). It is null until the cache
	 * or the server supplies a list, and most handlers re-request categories or do nothing while
	 * it is null.
	 */
	private QueryCategoryResult mCategoryResult = null;

	private BaseRequestHandler mCategoryRequestHandler = null;

	/**
	 * Set while a category request is outstanding, so repeated requestCategory calls send only one
	 * request. The result, cancel and timeout paths clear it.
	 */
	private boolean mIsQueringCategory = false;

	private OnRefreshResultListener mRefreshListener;
	
	/**
	 * Guards requestResourcePage so that only one first-page request runs at a time.
	 * onRequestResourcePage and cancelRequestResAndEventPage clear it.
	 */
	private boolean mIsRequest = false;

	/**
	 * True while a next-page request is outstanding. requestMoreResource reports success while it
	 * is set, so a second pull-up does not close the spinner of the first one.
	 */
	private boolean mIsRequestingMore = false;
	
	/** key为“catId_ringType” */
	private HashMap<String, QueryRingResListResult> mResourceMap = new HashMap<String, QueryRingResListResult>();
	
	/**
	 * Ring type filter, either "0" or "1". It is part of every memory and cache key, so each type
	 * keeps its own pages. switchFilter toggles it and notifyOnLogout resets it to "0".
	 */
	private String mRingType = "0";

	/**
	 * Handler of the first-page request; cancelRequestResAndEventPage and cancelAllRequest cancel
	 * it.
	 */
	private BaseRequestHandler mResourceRequestHandler = null;

	/**
	 * Handler of the next-page request sent by requestMoreResource; cancelMoreRequest clears it.
	 */
	private BaseRequestHandler mMoreRequestHandler = null;

	/**
	 * Handler of the pull-down refresh request sent by refreshRingList; cancelRefresh clears it.
	 */
	private BaseRequestHandler mRefreshRequestHandler = null;

	private OnQueryMoreResultListener mMoreListener;
	
	/**
	 * Slots 0 to 3 hold the category tabs and slot 4 holds the "more" tab. The arrays of tab views
	 * and tab underlines below use the same layout.
	 */
	private View[] mTabLayouts = new View[5];
	
	private TextView[] mTabViews = new TextView[5];

	private View[] mTabViewTags = new View[5];

	private boolean mIsShowingMore = false;

	/**
	 * Only four list pages exist. When there are more than four categories, the rest are reached
	 * through the popup, which moves the picked category into slot 2.
	 */
	private View[] mTabPagers = new View[4];

	/**
	 * Failure text for each page, inflated from its ViewStub on first use. Its index equals the
	 * tab index, which lets onClickLoadingFailedImage tell which page to reload.
	 */
	private TextView[] mReqFailedImagePagers = new TextView[4];

	/**
	 * Each stub is set to null once inflated, because a ViewStub can be inflated only once.
	 */
	private ViewStub[] mEmptyViewStubs = new ViewStub[4];

	private PullToRefreshListView[] mRefreshViewPagers = new PullToRefreshListView[4];

	/**
	 * Category of the ring that is playing. isTheSamePlayableItem and onClickNotificationPlay
	 * compare against it by reference.
	 */
	private CategoryItem mPlayingCategory;

	private Paint mTabTextPaint;

	/**
	 * Reset to 0 when a download starts and advanced modulo PROGRESS_STEP on each progress update
	 * shown.
	 */
	private int mProgressTick = 0;

	/** 获取menu更多时需要的，屏幕坐标的y值 */
	private int mPopWindowYPos = -1;

	/** 是否点亮了淘铃音 */
	private boolean mIsRingEnjoy = false;

	/**
	 * Ring whose like state is being toggled. onClickStore sets it before a possible login, so
	 * enjoyRing still knows the target when the login callback runs later.
	 */
	private EnjoyRingItemLabel mEnjoyRingMark;

	/**
	 * Ring picked through the share action; the share command reads it.
	 */
	private EnjoyRingItemLabel mShareRingLabel;
	
	/**
	 * Adapter of the list that last started playback. It is used to replay from the notification
	 * and to clear the play mark when a dialog plays.
	 */
	private HomePageRingResourceAdapter mCurPlayAdapter;
	
	/**
	 * Pixel width of the "更多" label at 15sp. It sizes the "more" tab and is the limit below which
	 * a tab title is never shrunk.
	 */
	private int mMoreTextLength;

	/**
	 * Set by reorderCategoryItems when the server list differs from the cached one.
	 * saveCategoryResult writes to the cache only while it is false.
	 */
	private boolean mCategoryListChanged = false;

	/**
	 * The first onResume clears this flag and loads nothing, because onAsyncAction does the first
	 * load.
	 */
	private boolean mIsFristEnter = true;

	private View mWindowMask;

	/**
	 * Last ViewPager scroll state. onPageScrolled reads it, and it is reset to -1 after opening
	 * the popup so one drag opens the popup once.
	 */
	private int mViewPagerScrollState = -1;

	/**
	 * When true, a finished download only shows a toast. Otherwise the set-local-ring dialog
	 * opens.
	 */
	private boolean mOnlyDownload = false;

	/**
	 * Records in onClickShare whether the shared ring was the one playing at that moment.
	 */
	private boolean mIsShareRingPlaying = false;
	
	/**
	 * Category whose list holds the expanded item. Download callbacks find their adapter through
	 * it, and analytics events report its id and title.
	 */
	private CategoryItem mOpeningCategory;
	
		
	/**
	 * Receives pull-down refresh results. On success the fresh first page replaces the category's
	 * pages in memory and in the permanent cache, and the list gets a new adapter.
	 */
	private class OnRefreshResultListener implements HttpRequestListener {
		public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
			// The timer is stopped before the null check, so a null result cannot leave the
			// timeout running. A null result then goes through the error path.
			stopTimer(requestTypeId);
			if(result == null) {
				onHttpRequestError(-1, requestTypeId, null);
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					if (result.requestSuccess()) {
						boolean hasMore = true;
						// The tab is read when the response arrives, not when it was sent, so the
						// tag check below protects against a tab switch made in between.
						int tabIndex = mViewPager.getCurrentItem();
						switch(requestTypeId) {
						case RequestTypeId.QUERY_RING_RES_LIST:
						case RequestTypeId.QUERY_NEW_RING:
							CategoryItem item = mCategoryResult.getItem(tabIndex);
							Object tag = result.getTag();
							// The tag carries the category id passed to execute in
							// refreshRingList. If it no longer matches the tab's category, the
							// switch is left before the list is touched.
							if(tag != null) {
								if(!tag.toString().equalsIgnoreCase(item.mId)) {
									break;
								}
							}
							if(item != null) {
								String key = getCategoryRingKey(item.mId, mRingType);
								// The merged pages from earlier pull-ups are dropped, so after a
								// refresh the list shows only the first page again.
								mResourceMap.remove(key);
								QueryRingResListResult r = (QueryRingResListResult)result;
								CacheForEverHelper.addCategoryResourceToCache(key, r);
								addCategoryRingResult(item.mId, r);
								PullToRefreshListView ptrView = mRefreshViewPagers[tabIndex];
								ListView listView = ptrView.getRefreshableView();
								// A new adapter is built instead of updating the old one, and
								// setPlayIndex(-1) clears the play mark, because the old row
								// positions no longer match the new data.
								HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(r.getRingResList(), 
										mActivity, listView, TaoRingTabFragment.this, TaoRingTabFragment.this, item, mRingType);
								ptrView.setAdapter(adapter);
								adapter.setPlayIndex(-1);
								setListViewRefreshTime(tabIndex, null);
								// If the rebuilt list is the one playing, playback stops, since
								// its row index may now point at another ring.
								if(tabIndex == mCurPlayCategory) {
									stopPlayer();
								}
								//根据通知栏是否在二级界面确定是否回到首页
								if(mCurPlayCategory == tabIndex){
									setPlayNotifiExitSecPgFlag();
								}
								hasMore = r.hasMore();
							}
							cancelRefresh();
							// Mode BOTH turns pull-up paging on. PULL_FROM_START allows only
							// pull-down, which is used once the server reports no further page.
							if(hasMore) {
								mRefreshViewPagers[tabIndex].setMode(Mode.BOTH);
							} else {
								mRefreshViewPagers[tabIndex].setMode(Mode.PULL_FROM_START);
							}
							break;
						}
					} else {
						// On a server-side failure the server's own description is shown and the
						// refresh header is closed.
						toast(result.getReturnDesc());
						cancelRefresh();
					}
				}
			});
		}

		public void onHttpRequestError(int errorCode, int requestTypeId, final String err) {
			runOnUiThread(new Runnable() {
				public void run() {
					stopTimer(requestTypeId);
					toast(R.string.network_exception_retry_later, "TaoRingTabFragment::1");
					cancelRefresh();
				}
			});
		}
	}

	/**
	 * Receives next-page results and appends them to the category's stored page object, then
	 * refreshes the list in place.
	 */
	private class OnQueryMoreResultListener implements HttpRequestListener {
		public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
			// The busy flag is cleared first so that every completion, including a null or failed
			// one, unblocks the next pull-up.
			mIsRequestingMore = false;
			stopTimer(requestTypeId);
			if(result == null) {
				onHttpRequestError(-1, requestTypeId, null);
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					if (result.requestSuccess()) {
						boolean hasMore = true;
						switch(requestTypeId) {
						case RequestTypeId.QUERY_RING_RES_LIST:
						case RequestTypeId.QUERY_NEW_RING:
							int tabIndex = getTabIndex();
							CategoryItem item = mCategoryResult.getItem(tabIndex);
							if(item != null) {
								// The lookup is built with the current mRingType, so the page is
								// appended to the pages of the filter that is active now.
								String key = item.mId;
								QueryRingResListResult oldResult = getCategoryRingResult(key);
								if(oldResult != null) {
									QueryRingResListResult r = (QueryRingResListResult)result;
									// merge updates the stored paging data and addList appends the
									// rings, so the next request asks for the page after this one.
									oldResult.merge(r);
									oldResult.addList(r.getRingResList());

									ListAdapter listAdapter = mRefreshViewPagers[tabIndex].getRefreshableView().getAdapter();
									// The list wraps its adapter in a HeaderViewListAdapter
									// because it has header views, so the cast reaches the real
									// adapter through getWrappedAdapter.
									HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter)listAdapter;
									HomePageRingResourceAdapter adapter = (HomePageRingResourceAdapter)hvAdapter.getWrappedAdapter();
									adapter.notifyDataSetChanged();
									hasMore = r.hasMore();
								}
							}
							// cancelMoreRequest closes the pull-up footer on all four lists and
							// stops both paging timers.
							cancelMoreRequest();
							if(hasMore) {
								mRefreshViewPagers[tabIndex].setMode(Mode.BOTH);
							} else {
								mRefreshViewPagers[tabIndex].setMode(Mode.PULL_FROM_START);
							}
							break;
						}
					} else {
						toast(result.getReturnDesc());
						cancelMoreRequest();
					}
				}
			});
		}

		public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
			mIsRequestingMore = false;
			stopTimer(requestTypeId);
			runOnUiThread(new Runnable() {
				public void run() {
					toast(R.string.network_exception_retry_later, "TaoRingTabFragment::2");
					cancelMoreRequest();
				}
			});
		}
	}

	/**
	 * Reacts to the "diy_status_changed" broadcast by calling showOrHideFilter, which hides the
	 * filter view.
	 */
	private BroadcastReceiver mUserDiyRingStutasChangedListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("diy_status_changed".equals(action)) {
				showOrHideFilter();
			}
		}
	};
	
	/**
	 * Registers the DIY status receiver here; onDestroy unregisters it, so the two calls are
	 * paired over the fragment's life.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter inf = new IntentFilter();
		inf.addAction("diy_status_changed");
		// mActivity is set before the inflater is created, because initViewPager and createView
		// inflate pages through mLayoutInflater.
		mActivity = getActivity();
		mLayoutInflater = LayoutInflater.from(mActivity);
		mActivity.registerReceiver(mUserDiyRingStutasChangedListener, inf);
	}

	/**
	 * Turns a PlayableItemLabel (category plus row index) into an audio cache file name through
	 * the stored page of that category. It returns null if any link in the chain is missing.
	 */
	@Override
	protected String formatAudioCacheFileName(Object obj) {
		String cacheFileName = null;
		PlayableItemLabel info = (PlayableItemLabel)obj;
		if(info != null) {
			CategoryItem item = info.mCategoryItem;
			if(item != null) {
				String key = item.mId;
				if(key != null) {
					QueryRingResListResult result = getCategoryRingResult(key);
					if(result != null) {
						RingResItem ringItem = result.getRingItem(info.mIndex);
						if(ringItem != null) {
							cacheFileName = formatPlayCacheFileByRingItem(ringItem);
						}
					}
				}
			}
		}
		return cacheFileName;
	}

	/**
	 * Builds the PlayableItem from the label's category page. The index is checked against the
	 * list size first, so a stale row index yields null instead of an exception.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object obj,String tmpName) {
		PlayableItem item = null;
		PlayableItemLabel label = (PlayableItemLabel)obj;
		if(label != null) {
			if(label.mCategoryItem != null) {
				QueryRingResListResult result = getCategoryRingResult(label.mCategoryItem.mId);
				if(result != null) {
					if(label.mIndex >=0 && label.mIndex < result.getRingResList().size()) {
						RingResItem ringItem = result.getRingResList().get(label.mIndex);
						item = createPlayableItemByRingItem(ringItem,tmpName );
					}
				}
			}
		}
		return item;
	}

	/**
	 * True only when a config exists, the user is logged in, has a caller number and is a DIY ring
	 * user; all four must hold.
	 */
	public static final boolean showRingFilter() {
		ConfigInfo config = App.getInstance().getConfig();
		return config != null && !config.isNotLogin() && config.hasCaller() && config.isDiyRingUser2();
	}

	/**
	 * The tab's tag is null until initTabViews runs, so the NullPointerException catch makes the
	 * method return false before tabs exist.
	 */
	private boolean isShowRingFilter() {
		boolean showFilter = false;
		try {
			int tabIndex = getTabIndex();
			Object tag = mTabViews[tabIndex].getTag();
			//当前tab是“新品出炉”的时,不可见“设铃音”
			if(tag == this.mNewRingCategoryItem) {
				showFilter = false;
			} else {
				showFilter = showRingFilter();
			}
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		return showFilter;
	}

	/**
	 * Hides the filter button whenever the view exists, so every caller ends with the filter
	 * hidden.
	 */
	private void showOrHideFilter() {
		if(mFilterView != null) {
			mFilterView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same item means the same PlayableItem instance at the same row. When a playing category is
	 * known, the category at index cat must also be that same instance.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playingItem,PlayableItem curPlayItem ,
			int cat ,int pos) {
		if(mPlayingCategory == null) {
			return playingItem == curPlayItem
					&& pos == mCurPlayIndex;
		}else {
			CategoryItem item = mCategoryResult.getItem(cat);
			return item == mPlayingCategory
					&&  playingItem == curPlayItem
					&& pos == mCurPlayIndex;
		}
	}

	/**
	 * Creates the local "new_ring" category, binds the five tabs and four pages, and then fills
	 * tab 0 from the permanent cache, so cached content shows before any network reply.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		long t = System.currentTimeMillis();
		mNewRingCategoryItem = new CategoryItem();
		mNewRingCategoryItem.mId = "new_ring";
		mNewRingCategoryItem.mTitle = "新鲜出炉";
		View view = inflater.inflate(R.layout.homepage2, null);
		mTabViewTags[0] = view.findViewById(R.id.homepage_tab0_current);
		mTabViewTags[1] = view.findViewById(R.id.homepage_tab1_current);
		mTabViewTags[2] = view.findViewById(R.id.homepage_tab2_current);
		mTabViewTags[3] = view.findViewById(R.id.homepage_tab3_current);
		mTabViewTags[4] = view.findViewById(R.id.homepage_tab_more_current);

		mTabViews[0] = (TextView) view.findViewById(R.id.homepage_tab0);
		mTabViews[1] = (TextView) view.findViewById(R.id.homepage_tab1);
		mTabViews[2] = (TextView) view.findViewById(R.id.homepage_tab2);
		mTabViews[3] = (TextView) view.findViewById(R.id.homepage_tab3);
		mTabViews[4] = (TextView) view.findViewById(R.id.homepage_tab_more);
		mTabLayouts[0] = view.findViewById(R.id.homepage_tab0_layout);
		mTabLayouts[1] = view.findViewById(R.id.homepage_tab1_layout);
		mTabLayouts[2] = view.findViewById(R.id.homepage_tab2_layout);
		mTabLayouts[3] = view.findViewById(R.id.homepage_tab3_layout);
		mTabLayouts[4] = view.findViewById(R.id.homepage_tab_more_layout);
		
		mFilterView = (ImageView)view.findViewById(R.id.homepage_filter);
		mViewPager = (ViewPager) view.findViewById(R.id.homepage_viewpager);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		mWindowMask = view.findViewById(R.id.homepage_mask);
		
		for(int i = 0; i < this.mTabViews.length; ++i) {
			mTabViews[i].setOnClickListener(this);
		}
		
		mFilterView.setOnClickListener(this);

		initViewPager();

		mViewPager.setOnPageChangeListener(this);
		// The support ViewPager raises any limit below 1 back to 1, so the pages next to the
		// current one are still kept.
		mViewPager.setOffscreenPageLimit(0);

		mCategoryResult = CacheForEverHelper.getCategoryResult();
		if(mCategoryResult != null) {
			// The cached list may contain the "new_ring" entry, which is removed here so the tabs
			// show only the server's categories.
			removeNewRingCategory();
			initTabViews();
			CategoryItem item = mCategoryResult.getItem(0);
			String key = getCategoryRingKey(item.mId, mRingType);
			QueryRingResListResult result = CacheForEverHelper.getCategoryResourceFromCache(key);
			if(result != null) {
				PullToRefreshListView refreshView = mRefreshViewPagers[0];
				addCategoryRingResult(item.mId, result);
				HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
						refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
				refreshView.setAdapter(adapter);
				String refreshTime = CacheForEverHelper.getCategoryRingRefreshTime(item.mId);
				refreshView.setLastUpdatedLabel(refreshTime);
				// Pull-up paging is offered only when the cached page says the server has more.
				if(result.hasMore()) {
					refreshView.setMode(Mode.BOTH);
				} else {
					refreshView.setMode(Mode.PULL_FROM_START);
				}
			}
		}
		IFlytekLog.e("TIME", "TaoRingTabFragment::creteView耗时："+(System.currentTimeMillis() - t));
		return view;
	}

	/**
	 * Delay value handed to the base class before onAsyncAction runs.
	 */
	@Override
	protected int getAsyncDelay() {
		return 200;
	}

	/**
	 * Runs after the view is shown and starts the network work. If the first category's type-"0"
	 * page is in the cache, the category list is refreshed without the spinner. The first tab then
	 * either requests its first page or shows the refresh header and refreshes its cached page.
	 */
	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		if(mCategoryResult != null) {
			CategoryItem fristCategoryItem = mCategoryResult.getItem(0);
			if(fristCategoryItem != null) {
				// This check uses the fixed type "0" rather than mRingType, because at this point
				// mRingType still holds its initial "0".
				String key = getCategoryRingKey(fristCategoryItem.mId, "0");
				QueryRingResListResult categoryResult = CacheForEverHelper.getCategoryResourceFromCache(key);
				if(categoryResult != null){
					//更新淘铃音分类列表 ，不显示菊花
					requestCategory(false);
				}else {
					//更新淘铃音分类列表 ，显示菊花
					requestCategory(true);
				}
			} else {
				//更新淘铃音分类列表 ，显示菊花
				requestCategory(true);
			}
			CategoryItem item = mCategoryResult.getItem(0);
			//设置当前环境为指定类型资源列表
			MyApplication.getInstance().setCurScene(BizScene.getHomeCatScene(item.mId));
			// A null result means createView found no cached page, so the list is cleared and the
			// first page is requested with the spinner.
			QueryRingResListResult result = getCategoryRingResult(item.mId);
			if(result == null) {
				clearCategoryAdapterData(item);
				requestResourcePage(item);
			} else {
				dismissProgressBar();
				// With cached data shown, only the refresh header runs; dismissProgressBar first
				// hides any spinner left by requestCategory.
				PullToRefreshListView refreshView = mRefreshViewPagers[0];
				//显示进度条并开始查询当前分类数据
				refreshView.setRefreshing();
				onPullDownToRefresh(refreshView);
			}
		} else {
			//更新淘铃音分类列表 ，显示菊花
			requestCategory(true);
		}
		showOrHideFilter();
		showFreeTipDialogV5();
		// The "更多" width is measured here as well as in initTabViews, which measures it only while
		// mMoreTextLength is still 0 or less.
		mTabTextPaint = new Paint();
		mTabTextPaint.setTextSize(DisplayUtil.sp2px(15.0F, DeviceInformation.getFontScale(mActivity)));
		String more = "更多";
		mMoreTextLength = (int)mTabTextPaint.measureText(more, 0, more.length()) ;
	}

	/**
	 * Strips the local "new_ring" entry from the loaded category list, if there is one.
	 */
	private void removeNewRingCategory() {
		if(mCategoryResult != null) {
			if(!mCategoryResult.isEmpty()) {
				List<CategoryItem> list = mCategoryResult.getCategoryList();
				removeNewRingCategory(list);
			}
		}
	}
	
	/**
	 * The loop stops after the first match, which also avoids stepping past the shortened list.
	 * The match ignores case, unlike findNewCategoryItem.
	 */
	private void removeNewRingCategory(List<CategoryItem> list) {
		int size = list.size();
		for(int i = 0; i < size; ++i) {
			CategoryItem item = list.get(i);
			if(item != null && "new_ring".equalsIgnoreCase(item.mId)) {
				list.remove(item);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is removed before the base class tears down.
		mActivity.unregisterReceiver(mUserDiyRingStutasChangedListener);
		super.onDestroy();
	}

	/**
	 * Stops the mask animation left by the popup and resets the business scene from the current
	 * tab's tag. From the second resume on, it reloads an empty tab or refreshes a tab whose
	 * stored refresh time needsRefresh judges stale.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//停止背景动画
		mWindowMask.clearAnimation();
		showOrHideFilter();
		
		if(mViewPager != null) {
			int index = mViewPager.getCurrentItem();
			CategoryItem item = (CategoryItem)mTabViews[index].getTag();
			if(item != null) {
				if(item == this.mNewRingCategoryItem) {
					MyApplication.getInstance().setCurScene(BizScene.getHomeNewResScene());
				} else {
					MyApplication.getInstance().setCurScene(BizScene.getHomeCatScene(item.mId));
				}
			}
			if(mIsFristEnter) {
				mIsFristEnter = false;
			} else {
				if(mCategoryResult != null && !mCategoryResult.isEmpty()) {
					// item2 comes from the category list by index, while item comes from the tab's
					// tag; initTabViews gives both the same entry.
					CategoryItem item2 = mCategoryResult.getItem(index);
					QueryRingResListResult result = getCategoryRingResult(item2.mId);
					if(result == null || result.isEmpty()) {
						requestResourcePage(item2);
					} else {
						String lastRefreshTimeDesc = CacheForEverHelper.getCategoryRingRefreshTime(item.mId);
						if(needRefresh(lastRefreshTimeDesc)) {
							PullToRefreshListView refreshView = mRefreshViewPagers[index];
							refreshView.setRefreshing();
							onPullDownToRefresh(refreshView);
						}
					}
				} else {
					requestCategory(true);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns null for the "more" slot 4 and for any index outside 0 to 3, so onClick never treats
	 * the "more" tab as the current tab.
	 */
	private View getTabView(int index) {
		View view = null;
		switch(index) {
		case 0:
		case 1:
		case 2:
		case 3:
			view = mTabViews[index];
			break;
		}
		return view;
	}

	private View getCurrentTabView() {
		return getTabView(getTabIndex());
	}

	/**
	 * Falls back to 0 before the pager exists.
	 */
	private int getTabIndex() {
		return mViewPager == null ? 0 : mViewPager.getCurrentItem();
	}

	/**
	 * Position of the category in the shared list, or -1 when either the list or the item is
	 * missing.
	 */
	public int getCategoryIndex(CategoryItem item) {
		int index = -1;
		if(mCategoryResult != null && item != null) {
			return mCategoryResult.getCategoryList().indexOf(item);
		}
		return index;
	}

	/**
	 * Builds the four list pages once. Each page gets this fragment as its refresh and scroll
	 * listener and is handed to the pager.
	 */
	private void initViewPager() {
		if(mViewPagerAdapter == null) {
			List<View> list = new ArrayList<View>();
			for(int i = 0; i < mTabPagers.length; ++i) {
				mTabPagers[i] = mLayoutInflater.inflate(R.layout.refresh_listview, null);
				mEmptyViewStubs[i] = (ViewStub)mTabPagers[i].findViewById(R.id.view_stub);
				mRefreshViewPagers[i] = (PullToRefreshListView)mTabPagers[i].findViewById(R.id.list_view);
				mRefreshViewPagers[i].getRefreshableView().setFastScrollEnabled(false);
				list.add(mTabPagers[i]);
				mRefreshViewPagers[i].setOnRefreshListener(this);
				mRefreshViewPagers[i].setOnScrollListener(this);
			}
			mViewPagerAdapter = new MyPagerAdapter(list);
			mViewPager.setAdapter(mViewPagerAdapter);
		}
	}

	/**
	 * The flag controls only the spinner. The request runs either way, unless one is already
	 * outstanding. showListView first hides any failure text on the current page.
	 */
	private void requestCategory(boolean fg) {
		showListView();
		if(!mIsQueringCategory) {
			mIsQueringCategory = true;
			QueryCategoryRequest request = new QueryCategoryRequest();
			request.setCount(1000);
			request.setCatgoryId("FeaturedRingsCategoryId");
			String postContent = request.getPostContent();
			mCategoryRequestHandler = HttpRequestInvoker.execute(request, this, postContent, mActivity);
			if(fg) {
				showProgressBar(request.getRequestTypeId());
			}
		}
	}

	/**
	 * Cancels the category request and clears its busy flag, so requestCategory can send again.
	 */
	private void cancelCategoryRequest() {
		mIsQueringCategory = false;
		if(mCategoryRequestHandler != null) {
			mCategoryRequestHandler.cancel();
			mCategoryRequestHandler = null;
		}
		dismissProgressBar();
	}

	/**
	 * A server list is adopted only when none is loaded yet. Otherwise it just updates the
	 * permanent cache, and the tabs keep their current list. A failure keeps the old list and
	 * shows the failure text only when there is nothing to show.
	 */
	private void onRequestCategoryResult(QueryCategoryResult result){
		mIsQueringCategory = false;
		dismissProgressBar();
		if(result == null) {
			if(mCategoryResult == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
		} else {
			if(result.requestSuccess() && result.getCategorySize() > 0) {
				CacheForEverHelper.addCategoryResultToCache(result);
				if(mCategoryResult == null) {
					mCategoryResult = result;
					initTabViews();
					int tabIndex = this.getTabIndex();
					// Acts like a tap on the current tab, which loads that tab's ring page.
					onClickTab(mTabViews[tabIndex]);
				} 
			} else {
				if(mCategoryResult == null) {
					showNetworkFailedImage(R.string.net_fail_tip);
				}
				//失败就用原来数据，此处不处理，不刷新列表
			}
		}
	}

	/**
	 * Title is the current tab's category title, or "淘铃" when categories or that entry are
	 * missing.
	 */
	@Override
	public CharSequence getTitle() {
		String title = null;
		int tab = mViewPager.getCurrentItem();
		if(mCategoryResult == null) {
			title = "淘铃";
		} else {
			CategoryItem item = mCategoryResult.getItem(tab);
			if(item == null) {
				title = "淘铃";
			} else {
				title = item.mTitle;
			}
		}
		return title;
	}

	public String getMenuTip() {
		return null;
	}

	/**
	 * The progress dialog's id is the request type id, so the matching request is cancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		int id = ((CustomProgressDialog)dialog).getDialogId();
		onCancelRequest(id);
	}

	/**
	 * Negative ids belong to pull-down refreshes and need no work here beyond showing the list.
	 * The 115 case is the category request and positive ring ids are first-page requests.
	 */
	public void onCancelRequest(int id) {
		showListView();
		switch(id) {
		case 115:
			cancelCategoryRequest();
			break;
		case RequestTypeId.QUERY_RING_RES_LIST:
		case RequestTypeId.QUERY_NEW_RING:
			cancelRequestResAndEventPage();
			break;
		case -RequestTypeId.QUERY_RING_RES_LIST:
		case -RequestTypeId.QUERY_NEW_RING:
			break;
		}
	}

	/**
	 * Dialog timeouts fall into three groups: negative ids end the refresh, 115 drops the category
	 * request, and positive ring ids drop first-page and paging requests and then fall back to the
	 * cache.
	 */
	public void onTimeout(CustomProgressDialog dlg, int id) {
		super.onTimeout(dlg,id);
		switch(id) {
		case -RequestTypeId.QUERY_RING_RES_LIST:
		case -RequestTypeId.QUERY_NEW_RING:
			toast(R.string.network_timeout, "TaoRingTabFragment::4");
			cancelRefresh();
			break;
		case 115:
			cancelCategoryRequest();
			toast(R.string.network_timeout, "TaoRingTabFragment::3");
			if(mCategoryResult == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
			break;
		case RequestTypeId.QUERY_RING_RES_LIST:
		case RequestTypeId.QUERY_NEW_RING:
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			dismissProgressBar();
			if(mCurrentCategoryItem != null) {
				QueryRingResListResult result = getCategoryRingResult(mCurrentCategoryItem.mId);
				// If the category already has a page in memory it stays on screen. Otherwise the
				// permanent cache is tried before the failure text is shown.
				if(result == null) {	
					String key = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
					result = CacheForEverHelper.getCategoryResourceFromCache(key);
					if(result == null) {
						showNetworkFailedImage(R.string.net_fail_tip);
					} else {
						addCategoryRingResult(mCurrentCategoryItem.mId, result);
						PullToRefreshListView refreshView = getCurrentTabListView();
						HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
								refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, mCurrentCategoryItem,mRingType);
						refreshView.setAdapter(adapter);
					}
				}
			} else {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
			break;
		}
	}

	private PullToRefreshListView getCurrentTabListView() {
		int tabIndex = getTabIndex();
		return mRefreshViewPagers[tabIndex];
	}

	/**
	 * Listener for the category request and first-page requests. The timer is stopped on the
	 * calling thread, and the result is handled on the UI thread. A null result is passed on to
	 * the same handlers as null.
	 */
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {
		stopTimer(requestTypeId);
		if(result == null) {
			onHttpRequestError(-1, requestTypeId, null);
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					switch(requestTypeId) {
					case 115:
						onRequestCategoryResult((QueryCategoryResult)result);
						break;
					case RequestTypeId.QUERY_RING_RES_LIST:
					case RequestTypeId.QUERY_NEW_RING:
						onRequestResourcePage((QueryRingResListResult)result);
						break;
					}
				}
			});
		}
	}

	/**
	 * Errors reach the same result handlers with null, so each handler's null branch does the
	 * fallback.
	 */
	public void onHttpRequestError(int errorCode, int requestTypeId,
			String err) {
		stopTimer(requestTypeId);
		runOnUiThread(new Runnable() {
			public void run() {
				switch(requestTypeId) {
				case 115:
					onRequestCategoryResult(null);
					break;
				case RequestTypeId.QUERY_RING_RES_LIST:
				case RequestTypeId.QUERY_NEW_RING:
					onRequestResourcePage(null);
					break;
				}
			}
		});
	}


	/**
	 * The order of checks matters. A tap on the current tab that already has data only shows the
	 * list. A current tab without data falls through to onClickTab, which loads it. The filter
	 * view and the failure texts are checked last.
	 */
	public void onClick(View v) {
		//判断当前tab是否有数据，如果有数据就可以直接显示，不用做“查询”
		//否则需要提交查询，并显示查询的状态
		View currentView = getCurrentTabView();
		if(v == currentView && checkCurrentDataValid(currentView)) {
			int index = this.getTabIndex();
			showListView(index);	
		} else if(v == mTabViews[4]) {
			onClickMore();
		} else if(onClickTab(v)) {
			//点击tab
		} else if(v == this.mFilterView) {
			switchFilter();
		} else if(onClickLoadingFailedImage(v)) {
			//点击加载失败图片
		}
	}

	/**
	 * Retries from a failure text. With no category list it asks for categories; otherwise it
	 * requests the page of the category at the same index.
	 */
	private boolean onClickLoadingFailedImage(View v) {
		boolean found = true;
		for(int i = 0; i < mReqFailedImagePagers.length; ++i) {
			if(mReqFailedImagePagers[i] == v) {
				if(mCategoryResult == null) {
					requestCategory(true);
				} else {
					CategoryItem item = mCategoryResult.getItem(i);
					requestResourcePage(item);
				}
				return found;
			}
		}
		found = false;
		
		return found;
	}

	/** 返回是否有数据 */
	private boolean checkCurrentDataValid(View currentView) {
		// The "more" tab counts as having data. A category tab counts only when its tag is set and
		// a page for the current ring type is in memory. Any other view returns false.
		boolean valid = true;
		if(currentView != mTabViews[4]) {
			for(int i = 0; i < mTabViews.length - 1; ++i) {
				if(currentView == mTabViews[i]) {
					CategoryItem item = (CategoryItem)mTabViews[i].getTag();
					if(item == null) {
						return false;
					}
					String key = item.mId;
					QueryRingResListResult result = getCategoryRingResult(key);
					if(result == null) {
						valid = false;
					}
					return valid;
				}
			}
			return false;
		}
		return valid;
	}


	/**
	 * The popup's y position is computed once, from the bottom of tab 0's underline in window
	 * coordinates. The popup object is reused until the back key or a page change drops it, and
	 * the mask fades in behind it.
	 */
	private void onClickMore() {
		if(mCategoryResult != null) {
			UmengManager.analyseEventCount(mActivity, "click_taoring_getmore");
			if(mPopWindowYPos <= 0) {
				View v = mTabViewTags[0];
				int[] loc = new int[2];
				v.getLocationInWindow(loc);
				mPopWindowYPos = loc[1] + v.getHeight();
			}
			if(mMoreWindow == null) {
				mMoreWindow = new HomePageMoreCategoryPopupWindow(mActivity, mCategoryResult, mNewRingCategoryItem,this);
			}
			mMoreWindow.showAtLocation(mTabViews[4], Gravity.LEFT|Gravity.TOP, 0, mPopWindowYPos);
			mIsShowingMore = true;
			setCurrentTabDecoration(getTabIndex());
			Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in);
			anim.setFillAfter(true);
			mWindowMask.startAnimation(anim);
		}
	}

	/**
	 * Returns true for any of the four category tabs, even when it only asks for categories;
	 * returns false for every other view.
	 */
	private boolean onClickTab(View v) {
		boolean clicked = true;
		int i = 0;
		for(; i < mTabViews.length - 1; ++i) {
			if(v == mTabViews[i]) {
				if(mCategoryResult != null) {
					CategoryItem item = (CategoryItem)mTabViews[i].getTag();
					onClickCategoryItem(item, i);
				} else {
					requestCategory(true);
				}
				return clicked;
			}
		}
		clicked = false;
		return clicked;
	}

	/**
	 * Tapping the tab already shown reloads it from the permanent cache and starts a refresh, or
	 * requests it from the network. Tapping another tab only changes the page, and onPageSelected
	 * then loads it.
	 */
	private void onClickCategoryItem(CategoryItem item,int index) {
		IFlytekLog.e("fgtian", "mViewPager.setCurrentItem");
		int curIndex = mViewPager.getCurrentItem();
		//设置当前环境为指定类型资源列表
		if(item == this.mNewRingCategoryItem) {
			MyApplication.getInstance().setCurScene(BizScene.getHomeNewResScene());
		} else {
			MyApplication.getInstance().setCurScene(BizScene.getHomeCatScene(item.mId));
		}
		if(curIndex == index) {
			String key = getCategoryRingKey(item.mId, mRingType);
			QueryRingResListResult result = CacheForEverHelper.getCategoryResourceFromCache(key);
			if(result == null) {
				clearCategoryAdapterData(item);
				requestResourcePage(item);
			} else {
				dismissProgressBar();
				PullToRefreshListView refreshView = mRefreshViewPagers[index];
				addCategoryRingResult(item.mId, result);
				HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
						refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
				refreshView.setAdapter(adapter);
				String refreshTime = CacheForEverHelper.getCategoryRingRefreshTime(item.mId);
				//显示进度条并开始查询当前分类数据
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); refreshView.setRefreshing();
				onPullDownToRefresh(refreshView);
			}
		}else {
			mViewPager.setCurrentItem(index, true);
		}
	}

	/**
	 * Kept for onPageScrolled, which needs to know whether the user is dragging.
	 */
	public void onPageScrollStateChanged(int state) {
		mViewPagerScrollState = state;
	}

	/**
	 * With more than four categories, a drag on the last page that still reports position 3 with
	 * offset 0 is a drag past the end, which opens the popup. The state is reset so it fires once
	 * per drag.
	 */
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if(mCategoryResult != null && mCategoryResult.getCategorySize() > 4) {
			//当翻到最后一页，并有向左划的动作时，表示要显示更多选项
			// 大于4个分类时，到最后一页还有切换，那么向左切换时的position应该是3，positionOffset为0
			if(this.mViewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
				if(position == 3 && positionOffset == 0.0f) {
					onClickMore();
					mViewPagerScrollState = -1;
				}
			}
		}
	}

	/**
	 * Leaving a page closes the popup, then cancels refresh, first-page and paging requests and
	 * stops the download, before the new page's data is checked or requested.
	 */
	public void onPageSelected(int index) {
		if(mMoreWindow != null && mMoreWindow.isShowing()) {
			mMoreWindow.dismiss();
			mMoreWindow = null;
		}
		cancelRefresh();
		if(mCategoryResult != null) {
			CategoryItem item = mCategoryResult.getItem(index);
			//统计分类页切换数据
			AnalyseEventPlatformManager.getInstance().addActivityEvent("3", "淘铃TAB", item.mId,item.mTitle, null, null);
			setCurrentTabDecoration(index);
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			stopDownload();
			checkResourceListValidAndRequest(index);
			showOrHideFilter();
			UmengManager.analyseEventCount(mActivity, "click_taoring_category");
		}
	}

	/**
	 * While the popup is showing, the "more" slot 4 is highlighted instead of the given index.
	 */
	private void setCurrentTabDecoration(int index) {
		int selectColor = MyApplication.tabscolor;
		int normalColor = getResources().getColor(R.color.taoringtab_nor);
		
		if(mIsShowingMore) {
			index = 4;
		}
		for(int i = 0; i < mTabViewTags.length; ++i) {
			if(index == i) {
				this.mTabViewTags[i].setVisibility(View.VISIBLE);
				mTabViewTags[i].setBackgroundColor(selectColor);
				mTabViews[i].setTextColor(selectColor);
			} else {
				mTabViews[i].setTextColor(normalColor);
				mTabViewTags[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up the page's data in memory, then in the permanent cache (then refreshes it), then on
	 * the network, and also records the tab-switch analytics event.
	 */
	private void checkResourceListValidAndRequest(int index) {
		if(mCategoryResult == null) {
			requestCategory(true);
		} else {
			CategoryItem item = mCategoryResult.getItem(index);
			if(item != null) {
				//分类列表点击事件数据提交
				AnalyseEventKuRingManager.getInstance().addEvt("2", //操作类型
						"3", //事件来源
						"淘铃TAB", //事件来源描述
						item.getId(),//对象ID 如:分类ID
						item.mTitle, //对象描述
						null, //关联对象ID 如:铃音ID
						null,//关联对象描述 如:铃音名称
						"31",//所属栏目
						"501"//所属模块
								);
				String key = item.mId;
				if(item == this.mNewRingCategoryItem) {
					MyApplication.getInstance().setCurScene(BizScene.getHomeNewResScene());
				} else {
					MyApplication.getInstance().setCurScene(BizScene.getHomeCatScene(item.mId));
				}
				QueryRingResListResult result = getCategoryRingResult(key);
				if(result == null) {
					result = CacheForEverHelper.getCategoryResourceFromCache(
							getCategoryRingKey(key,mRingType));
					if(result == null) {
						clearCategoryAdapterData(item);
						requestResourcePage(item);
					} else {
						PullToRefreshListView refreshView = mRefreshViewPagers[index];
						addCategoryRingResult(item.mId, result);
						HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
								refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
						refreshView.setAdapter(adapter);
						String refreshTime = CacheForEverHelper.getCategoryRingRefreshTime(item.mId);
						//显示进度条并开始查询当前分类数据
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); refreshView.setRefreshing();
						onPullDownToRefresh(refreshView);
					}
				} else {
					HomePageRingResourceAdapter adapter = getAdapterByIndex(index);
					// The ring type is compared by reference, and the constant "0" and "1" strings
					// used here make this work. A matching adapter gets the data again; otherwise
					// a new adapter is bound.
					if(adapter != null && adapter.getRingType() == mRingType) {
						adapter.replaceData(result.getRingResList(), true);
						showListView(index);
					} else {
						PullToRefreshListView refreshView = mRefreshViewPagers[index];
						HomePageRingResourceAdapter adapter2 = new HomePageRingResourceAdapter(result.getRingResList(), 
								mActivity, refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
						refreshView.setAdapter(adapter2);
						String refreshTime = CacheForEverHelper.getCategoryRingRefreshTime(item.mId);
						refreshView.setLastUpdatedLabel(refreshTime);
					}
				}
			}
		}
	}

	/**
	 * The spinner's tag keeps the request id, so dismissProgressBar and cancelProgressBar can act
	 * on the same request. The id also starts the timeout timer.
	 */
	public void showProgressBar(int id) {
		Integer tag = (Integer)id;
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setTag(tag);
		startTimer(id, 0);
	}

	/**
	 * Hides the spinner and stops the timer of the request it was shown for.
	 */
	public void dismissProgressBar() {
		mProgressBar.setVisibility(View.GONE);
		Integer tag = (Integer)mProgressBar.getTag();
		if(tag != null) {
			stopTimer(tag);
		}
	}

	/**
	 * The visible spinner is the only sign of a foreground request, which the back key checks.
	 */
	public boolean isRequesting() {
		return mProgressBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Cancels the request whose id is on the spinner. Any exception is logged, so the caller
	 * always continues.
	 */
	public void cancelProgressBar() {
		try {
			Integer tag = (Integer)mProgressBar.getTag();
			if(tag != null) {
				int id = tag;
				onCancelRequest(id);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Back closes the popup first, then cancels a foreground request. Only when neither applies
	 * does it return false, so the host can handle the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
		{
			if(mMoreWindow != null && mMoreWindow.isShowing()) {
				mMoreWindow.dismiss();
				mMoreWindow = null;
				return handled;
			}
			if(isRequesting()) {
				mProgressBar.setVisibility(View.GONE);
				cancelProgressBar();
				return handled;
			}
		}
		}
		return false;
	}

	/**
	 * Inflates the page's ViewStub on first use and makes the text retry on tap. The list is set
	 * INVISIBLE, not GONE, while the text shows. A resource id of 0 or less keeps the existing
	 * text.
	 */
	private void showNetworkFailedImage(int res) {
		int currentTab = getTabIndex();
		if(currentTab >= 0 && currentTab < 4) {
			if(mReqFailedImagePagers[currentTab] == null) {
				if(this.mEmptyViewStubs[currentTab] != null) {
					mReqFailedImagePagers[currentTab] = (TextView)mEmptyViewStubs[currentTab].inflate();
					mEmptyViewStubs[currentTab] = null;
					mReqFailedImagePagers[currentTab].setOnClickListener(this);
				}
			}
			mReqFailedImagePagers[currentTab].setVisibility(View.VISIBLE);
			if(res > 0) {
				mReqFailedImagePagers[currentTab].setText(res);
			}
			mRefreshViewPagers[currentTab].setVisibility(View.INVISIBLE);
		}
	}

	private void showListView() {
		int currentTab = getTabIndex();
		showListView(currentTab);
	}

	/**
	 * Indexes outside the failure array are ignored; otherwise the failure text is hidden and the
	 * list is shown.
	 */
	private void showListView(int index) {
		if(index >= 0 && index < mReqFailedImagePagers.length) {
			if(mReqFailedImagePagers[index] != null) {
				mReqFailedImagePagers[index].setVisibility(View.GONE);
			}
			mRefreshViewPagers[index].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets tab titles and widths so the tabs fill the screen. With more than four categories, four
	 * tabs plus "more" share the spare width equally. For example, on a 1080px screen with four
	 * 150px titles and a 90px "more", space = (1080-690)/5 = 78, so each tab is 228px and "more"
	 * is 168px.
	 */
	private void initTabViews() {
		int size = mCategoryResult.getCategorySize();
		List<CategoryItem> list = mCategoryResult.getCategoryList();
		
		//先获取tab的文字宽度集合，然后根据宽度集合设置文字与文字之间的间距（spaceWidth）
		//当没设置好时，文字可能会显示不全
		if(mTabTextPaint == null) {
			mTabTextPaint = new Paint();
			mTabTextPaint.setTextSize(DisplayUtil.sp2px(15.0F, DeviceInformation.getFontScale(mActivity)));
		}
		int totalTextWidth = 0;
		int textWidths[] = new int[10];
		if(size > 4) {
			int i = 0;
			for(; i < size && i < 4; ++i) {
				
				CategoryItem item = list.get(i);
				String title = item.mTitle;
				textWidths[i] = (int)mTabTextPaint.measureText(title, 0, title.length());
				totalTextWidth += textWidths[i];
				mTabViews[i].setText(title);
				mTabViews[i].setTag(item);
			}
			if(mMoreTextLength <= 0) {
				String more = "更多";
				mMoreTextLength = (int)mTabTextPaint.measureText(more, 0, more.length()) ;
			}
			totalTextWidth += mMoreTextLength;
			int screenWidth = DeviceInformation.getDeviceWidth(mActivity);
			// Five gaps are shared out because the "more" tab is laid out as well.
			int spaceWidth = (screenWidth - totalTextWidth) / 5;
			IFlytekLog.e("", "spaceWidth = " + spaceWidth);
			// When the gap falls below 20px, it is fixed at 20 and titles wider than "更多" shrink
			// in proportion to their width. For example, on a 720px screen with titles 200, 200,
			// 150, 150 and "more" 90: cut = 790-720+100 = 170; 200 loses 200*170/700 = 48 and 150
			// loses 36.
			if(spaceWidth < 20) {
				//两个以上的可能会超标准，需要削减一些间距占用
				spaceWidth = 20;
				//应该要减去的总宽度
				int cutWidth = totalTextWidth - screenWidth + 100;//还是算总宽度，不过需要再加距离左右的边宽
				//应该参与剪校的所有tab的宽度和
				int needCutTotalWidth = 0;
				//计算需要削减的总长度
				for(int j = 0; j < i; ++j) {
					// Only titles wider than the "more" label take part in the cut, so short
					// titles keep their full width.
					if(textWidths[j] > this.mMoreTextLength) {
						needCutTotalWidth += textWidths[j];
					}
				}
				for(int j = 0; j < i; ++j) {
					if(textWidths[j] > this.mMoreTextLength) {
						//按实际的tab宽度分配
						textWidths[j] -= ((textWidths[j] * cutWidth) / needCutTotalWidth);
					}
				}
			}

			for(int j = 0; j < i; ++j) {
				ViewGroup.LayoutParams lp = mTabLayouts[j].getLayoutParams();
				lp.width = textWidths[j] + spaceWidth;
				mTabLayouts[j].setLayoutParams(lp);
			}
			//分类标题较长，因此会有更多按钮
			ViewGroup.LayoutParams lp = mTabLayouts[4].getLayoutParams();
			lp.width = mMoreTextLength + spaceWidth;
			mTabLayouts[4].setLayoutParams(lp);
		} else {
			// With four or fewer categories there is no "more" tab. All five slots are hidden
			// first, and only one slot per category is shown again.
			for(int i = 0; i < 5; ++i) {
				mTabLayouts[i].setVisibility(View.GONE);
			}
			//分类标题较短，没有更多按钮
			int i = 0;
			for(; i < size; ++i) {
				mTabLayouts[i].setVisibility(View.VISIBLE);
				CategoryItem item = list.get(i);
				String title = item.mTitle;
				textWidths[i] = (int)mTabTextPaint.measureText(title, 0, title.length());
				totalTextWidth += textWidths[i];
				mTabViews[i].setText(title);
				mTabViews[i].setTag(item);
			}
			int screenWidth = DeviceInformation.getDeviceWidth(mActivity);
			// The spare width is shared by one gap per visible category.
			int spaceWidth = (screenWidth - totalTextWidth) / size;
			IFlytekLog.e("", "spaceWidth = " + spaceWidth);
			if(spaceWidth < 20) {
				//两个以上的可能会超标准，需要削减一些间距占用
				spaceWidth = 20;
				//应该要减去的总宽度
				int cutWidth = totalTextWidth - screenWidth + 100;//还是算总宽度，不过需要再加距离左右的边宽
				//应该参与剪校的所有tab的宽度和
				int needCutTotalWidth = 0;
				//计算需要削减的总长度
				for(int j = 0; j < i; ++j) {
					if(textWidths[j] > this.mMoreTextLength) {
						needCutTotalWidth += textWidths[j];
					}
				}
				for(int j = 0; j < i; ++j) {
					if(textWidths[j] > this.mMoreTextLength) {
						//按实际的tab宽度分配
						textWidths[j] -= ((textWidths[j] * cutWidth) / needCutTotalWidth);
					}
				}
			}

			for(int j = 0; j < i; ++j) {
				ViewGroup.LayoutParams lp = mTabLayouts[j].getLayoutParams();
				lp.width = textWidths[j] + spaceWidth;
				mTabLayouts[j].setLayoutParams(lp);
			}

			// The pages are rebuilt to match the category count exactly, and each failure text is
			// cleared because its new stub has not been inflated yet.
			mViewPagerAdapter = null;
			List<View> list2 = new ArrayList<View>();
			for(i = 0; i < size; ++i) {
				mTabPagers[i] = mLayoutInflater.inflate(R.layout.refresh_listview, null);
				mReqFailedImagePagers[i] = null;
				mEmptyViewStubs[i] = (ViewStub)mTabPagers[i].findViewById(R.id.view_stub);
				mRefreshViewPagers[i] = (PullToRefreshListView)mTabPagers[i].findViewById(R.id.list_view);
				mRefreshViewPagers[i].getRefreshableView().setFastScrollEnabled(false);
				list2.add(mTabPagers[i]);
				mRefreshViewPagers[i].setOnRefreshListener(this);
				mRefreshViewPagers[i].setOnScrollListener(this);
			}
			mViewPagerAdapter = new MyPagerAdapter(list2);
			mViewPager.setAdapter(mViewPagerAdapter);
		}
		// The highlight is reset to tab 0, whatever page is current.
		setCurrentTabDecoration(0);
	}

	/**
	 * 单独向服务器请求某个列表数据
	 */
	private void requestResourcePage(CategoryItem item) {
		// When a regular category already has a page, this asks for the next one, and returns
		// without a request when the server reported no more. The "new_ring" category always
		// fetches its first page. mCurrentCategoryItem is set even when the method returns early.
		showListView();
		if(!mIsRequest) {
			mCurrentCategoryItem = item;
			if(mNewRingCategoryItem == item) {
				QueryNewRingRequest request = new QueryNewRingRequest();
				String postContent = request.getPostContent();
				mResourceRequestHandler = HttpRequestInvoker.execute(request, this, postContent, mActivity);
				showProgressBar(request.getRequestTypeId());
				mIsRequest = true;
			} else {
				QueryRingResListResult result = getCategoryRingResult(item.mId);
				QueryRingResListRequest request = new QueryRingResListRequest(mRingType);
				request.setCategoryId(item.mId);
				request.setType("1");
				if(result != null) {
					if(!result.hasMore()) {
						return;
					}
					request.setPageId(result.getPageId());
					request.setPage(result.getPageIndex() + 1);
				}
				String postContent = request.getPostContent();
				mResourceRequestHandler = HttpRequestInvoker.execute(request, this, postContent, mActivity);
				showProgressBar(request.getRequestTypeId());
				mIsRequest = true;
			}
		}
	}

	/**
	 * Cancels the first-page request, clears its busy flag and hides the spinner.
	 */
	private void cancelRequestResAndEventPage() {
		if(mResourceRequestHandler != null) {
			mResourceRequestHandler.cancel();
			mResourceRequestHandler = null;
		}
		mIsRequest = false;
		dismissProgressBar();
	}

	/**
	 * A failed, null or empty reply falls back to the permanent cache, keeping that copy's stored
	 * refresh time. A good reply becomes the category's page in memory and in the cache, gets a
	 * fresh refresh time and sets the paging mode. The list used is the current tab's.
	 */
	private void onRequestResourcePage(QueryRingResListResult result){
		dismissProgressBar();
		mIsRequest = false;
		if(mCurrentCategoryItem == null) {
			mRefreshViewPagers[getTabIndex()].onRefreshComplete();
		} else {
			int tabIndex = getTabIndex();
			
			// If this tab is the one playing, setPlayNotifiExitSecPgFlag is called before its list
			// is replaced.
			if(mCurPlayCategory == tabIndex){
				setPlayNotifiExitSecPgFlag();
			}
			// An empty ring list counts as failure, so a reply with no rings never replaces cached
			// content.
			if(result == null || !result.requestSuccess() || result.getRingResListSize() <= 0) {
				//读Cache
				String key = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
				QueryRingResListResult categoryResourceFromCache = CacheForEverHelper.getCategoryResourceFromCache(key);
				String refreshTime = CacheForEverHelper.getCategoryRingRefreshTime(mCurrentCategoryItem.mId);
				if(categoryResourceFromCache == null) {
					// For ring type "1" the failure text uses the nolvzuanring string instead of
					// the generic network text.
					if("1".equals(mRingType)) {
						showNetworkFailedImage(R.string.nolvzuanring);
					} else {
						showNetworkFailedImage(R.string.net_fail_tip);
					}
				} else {
					addCategoryRingResult(mCurrentCategoryItem.mId, categoryResourceFromCache);
					PullToRefreshListView refreshView = mRefreshViewPagers[tabIndex];
					HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(categoryResourceFromCache.getRingResList(), mActivity,
							refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, mCurrentCategoryItem,mRingType);
					refreshView.setAdapter(adapter);
					//当拿到数据又有可能更新时间为最新，因此不存入新的最新时间
					refreshView.setLastUpdatedLabel(refreshTime);
				}
				mRefreshViewPagers[tabIndex].onRefreshComplete();
			} else {
				addCategoryRingResult(mCurrentCategoryItem.mId, result);
				String key = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
				CacheForEverHelper.addCategoryResourceToCache(key, result);
				PullToRefreshListView refreshView = mRefreshViewPagers[getTabIndex()];
				HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(),
						mActivity, refreshView.getRefreshableView(),TaoRingTabFragment.this, TaoRingTabFragment.this, mCurrentCategoryItem,mRingType);
				refreshView.setAdapter(adapter);
				setListViewRefreshTime(tabIndex, null);
				mRefreshViewPagers[tabIndex].onRefreshComplete();
				if(result.hasMore()){
					mRefreshViewPagers[tabIndex].setMode(Mode.BOTH);
				}else{
					mRefreshViewPagers[tabIndex].setMode(Mode.PULL_FROM_START);
				}
			}
		}
	}

	/**
	 * Moves the category picked in the popup into slot 2 after stopping requests, download and
	 * playback. For example, [A,B,C,D,E,F] with index 5 becomes [A,B,F,C,D,E], so the tabs read A,
	 * B, F, C and D moves into the popup.
	 */
	public void moveDataToRight(int index) {
		//将选中的分类移到第三个位置
		if(mCategoryResult != null){
			int size = mCategoryResult.getCategorySize();
			if(index < size) {
				cancelRefresh();
				cancelRequestResAndEventPage();
				cancelMoreRequest();
				cancelProgressBar();
				stopDownload();
				stopPlayer2();
				List<CategoryItem> list = mCategoryResult.getCategoryList();
				// The index must be below the list size, as checked above; remove and add then
				// change the shared category list in place.
				CategoryItem item = list.remove(index);
				list.add(2, item);
				resetCategoryAdapter();
				String id = item.mId;
				boolean needRequest = false;
				QueryRingResListResult result = getCategoryRingResult(id);
				if(result == null || result.isEmpty()) {
					needRequest = true;
				}
				initTabViews();
				showOrHideFilter();
				int tabIndex = getTabIndex();
				// If page 2 is already showing, setCurrentItem would not fire onPageSelected, so
				// the page is loaded here. Otherwise the page switch loads it.
				if(tabIndex == 2) {
					if(needRequest) {
						String key = getCategoryRingKey(id,mRingType);
						result = CacheForEverHelper.getCategoryResourceFromCache(key);
						if(result == null) {
							requestResourcePage(item);
						}else{
							PullToRefreshListView refreshView = mRefreshViewPagers[2];
							addCategoryRingResult(item.mId, result);
							HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
									refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
							refreshView.setAdapter(adapter);
							String refreshTime = CacheForEverHelper.getCategoryRingRefreshTime(item.mId);
							//显示进度条并开始查询当前分类数据
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); refreshView.setRefreshing();
							onPullDownToRefresh(refreshView);
						}
					} else {
						showListView(2);
					}
					UmengManager.analyseEventCount(mActivity, "click_taoring_category");
					AnalyseEventKuRingManager.getInstance().addEvt("2", //操作类型
							"3", //事件来源
							"淘铃TAB", //事件来源描述
							item.getId(),//对象ID 如:分类ID
							item.mTitle, //对象描述
							null, //关联对象ID 如:铃音ID
							null,//关联对象描述 如:铃音名称
							"31",//所属栏目
							"501"//所属模块
									);
				} else {
					mViewPager.setCurrentItem(2);
				}
				setCurrentTabDecoration(2);
			}
		}
	}

	/**
	 * Rebinds pages 2 and 3, the ones the move reshuffles, to their new categories' in-memory
	 * pages, or clears them when there is none.
	 */
	private void resetCategoryAdapter() {
		for(int i = 2; i < 4; ++i) {
			CategoryItem item = mCategoryResult.getItem(i);
			String id = item.mId;
			QueryRingResListResult result = getCategoryRingResult(id);
			if(result == null) {
				mRefreshViewPagers[i].setAdapter(null);
			} else {
				HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
						mRefreshViewPagers[i].getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
				mRefreshViewPagers[i].setAdapter(adapter);
			}
		}
	}

	/**
	 * Compares the server list with the cached one after removing "new_ring" from the cached one.
	 * If the sizes match and every old id appears with the same title, the server items keep the
	 * old order. For example, old [a,b,c] and new [c,a,b] gives a result in [a,b,c] order with the
	 * server's item objects.
	 */
	private void reorderCategoryItems(QueryCategoryResult result) {
		if(result != null && !result.isEmpty()) {
			mCategoryListChanged = false;
			QueryCategoryResult oldResult = CacheForEverHelper.getCategoryResult();
			if(oldResult != null && !oldResult.isEmpty()) {
				List<CategoryItem> oldList = oldResult.getCategoryList();
				this.removeNewRingCategory(oldList);
				int oldSize = oldList.size();
				int newSize = result.getCategorySize();
				if(oldSize == newSize) {
					List<CategoryItem> saveList = result.getCategoryCopyList();
					for(int index = 0; index < oldSize; ++index) {
						CategoryItem item = oldList.get(index);
						// removeItem takes each match out of the server result, so an empty result
						// after the loop means every id was matched.
						CategoryItem removed = result.removeItem(item.mId);
						if(removed == null) {
							mCategoryListChanged = true;
							break;
						}
						// The fresh server object takes the old object's position, so the saved
						// order is kept with current data.
						oldList.remove(index);
						oldList.add(index, removed);
						if(item.mTitle != null && !item.mTitle.equals(removed.mTitle)) {
							mCategoryListChanged = true;
							break;
						}
					}
					if(result.isEmpty() && !mCategoryListChanged) {
						result.setCategoryList(oldList);
					} else {
						// On any difference, the copy saved before the matching restores the
						// server's own order and marks the list as changed.
						mCategoryListChanged = true;
						result.setCategoryList(saveList);
					}
				} else {
					mCategoryListChanged = true;
				}
			}
		}
	}
	
	/**
	 * Writes the category list to the cache only when reorderCategoryItems found no change, and
	 * writes a copy without the "new_ring" entry when one is present.
	 */
	private void saveCategoryResult(QueryCategoryResult result) {
		if(!mCategoryListChanged) {
			List<CategoryItem> list = result.getCategoryList();
			int index = findNewCategoryItem(list);
			if(index >= 0) {
				QueryCategoryResult newResult = createNewCategoryResult(result, index);
				CacheForEverHelper.addCategoryResultToCache(newResult);
			} else {
				CacheForEverHelper.addCategoryResultToCache(result);
			}
		}
	}

	/**
	 * Exact, case-sensitive search for "new_ring"; returns -1 when it is absent.
	 */
	private int findNewCategoryItem(List<CategoryItem> list) {
		int index;
		int size = list.size();
		for(index = 0; index < size; ++index) {
			CategoryItem item = list.get(index);
			if(item != null && "new_ring".equals(item.mId)) {
				return index;
			}
		}
		return -1;
	}
	
	/**
	 * index要求大于等于0
	 */
	private QueryCategoryResult createNewCategoryResult(QueryCategoryResult result, int index) {
		// Copies the header fields and the whole list into a new result, then removes the entry at
		// index, leaving the passed result unchanged.
		QueryCategoryResult newResult = new QueryCategoryResult();
		newResult.setCacheId(result.getCacheId());
		newResult.setCount(result.getCount());
		newResult.setReturnCode(result.getReturnCode());
		newResult.setReturnDesc(result.getReturnDesc());
		newResult.setStart(result.getStart());
		newResult.setStatus(result.getStatus());
		newResult.setTotal(result.getTotal());
		newResult.getCategoryList().addAll(result.getCategoryList());
		newResult.removeItem(index);
		return newResult;
	}

	/**
	 * After a player error, the play mark is cleared in every list.
	 */
	@Override
	protected void onPlayerError(String err) {
		super.onPlayerError(err);
		notifyAllAdaptersNonePlay();
	}

	/**
	 * Lists are redrawn 250 ms after playback starts, not at once.
	 */
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		runOnUiThreadDelay(
				new Runnable() {
					@Override
					public void run() {
						notifyAllAdapters();
					}
				},
				250
		);
	}

	/**
	 * A Handler created without a Looper is bound to the calling thread's looper, so the task runs
	 * on the UI thread only when this is called from there.
	 */
	private void runOnUiThreadDelay(Runnable task, int milli) {
		new Handler().postDelayed(task, milli);
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		notifyAllAdapters();
	}

	/**
	 * Each page is handled in its own try block, so a page whose adapter has another type or is
	 * absent does not stop the others from redrawing.
	 */
	private void notifyAllAdapters() {
		for(int i = 0; i < mRefreshViewPagers.length; ++i) {
			try {
				ListAdapter baseAdapter = mRefreshViewPagers[i].getRefreshableView().getAdapter();
				HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter)baseAdapter;
				if(hvAdapter != null) {
					BaseAdapter adapter = (BaseAdapter)hvAdapter.getWrappedAdapter();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the play index on every page whose wrapped adapter is a HomePageRingResourceAdapter;
	 * errors are logged per page.
	 */
	private void notifyAllAdaptersNonePlay() {
		for(int i = 0; i < mRefreshViewPagers.length; ++i) {
			try {
				ListAdapter baseAdapter = mRefreshViewPagers[i].getRefreshableView().getAdapter();
				HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter)baseAdapter;
				if(hvAdapter != null) {
					BaseAdapter adapter = (BaseAdapter)hvAdapter.getWrappedAdapter();
					if(adapter != null && adapter instanceof HomePageRingResourceAdapter) {
						HomePageRingResourceAdapter tmpAdapter = (HomePageRingResourceAdapter)adapter;
						tmpAdapter.setPlayIndex(-1);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Remembers the ring and adapter for later replay from the notification, then toggles playback
	 * for the current tab.
	 */
	public void onClickPlay(HomePageRingResourceAdapter adapter, int pos, RingResItem item,
			Object tag) {
		mCurPlayRingResItem = item;
		mCurPlayAdapter = adapter;
		playRing(adapter, getTabIndex(), pos,item, (CategoryItem)tag);
	}
	

	/**
	 * Replays only when adapter, ring and playing category are all known from an earlier play.
	 */
	@Override
	public void onClickNotificationPlay() {
		if(mCurPlayAdapter != null && mCurPlayRingResItem != null && mPlayingCategory != null) {
			playRing(mCurPlayAdapter, mCurPlayCategory, mCurPlayIndex, mCurPlayRingResItem, mPlayingCategory);
		}
	}
	
	/**
	 * Only when playOrStop returns 1 does it record the playing and opening category and mark the
	 * row. A different row or category also stops any download and resets the download state.
	 */
	private void playRing(HomePageRingResourceAdapter adapter, int catPos, int pos, RingResItem item, CategoryItem cat) {
		if(playOrStop(new PlayableItemLabel(cat, pos), catPos, pos) == 1) {
			mPlayingCategory = cat;
			CategoryItem oldTag = mOpeningCategory;
			mOpeningCategory = cat;
			int openIndex = adapter.getOpenIndex();
			adapter.setPlayIndex(pos);
			if(openIndex != pos || cat != oldTag) {
				this.stopDownload();
				adapter.setDownloadState(0);
			}
			adapter.setPlayItem(mCurPlayItem);
			analyse(item,"101");
		}
	}
	
	/**
	 * Reports a ring event under mOpeningCategory, which must be set by an earlier play or expand.
	 */
	private void analyse(RingResItem item,String operateType) {
		AnalyseEventKuRingManager.getInstance().addCtgRingEvt(
				"1",
				this.mOpeningCategory.mId,
				this.mOpeningCategory.mTitle,
				item.getId(),
				item.getTitle(),
				operateType);
	}
	

	public void onClickRingItem(HomePageRingResourceAdapter adapter, int pos, RingResItem item,
			Object tag) {
		onClickPlay(adapter, pos, item, tag);
	}
	
	/**
	 * Updates the screen before the server replies. mIsRingEnjoy keeps the old state, the like
	 * flag is flipped and the count adjusted. For example, a liked ring with count 10 becomes
	 * unliked with count 9, and a cancel request is queued with the label as tag, so a failure can
	 * undo it.
	 */
	private void enjoyRing() {
		if(mEnjoyRingMark != null) { 
			RingResItem item = mEnjoyRingMark.mRingItem;
			if(item != null) {
				HttpBackgoundRequestPool pool = MyApplication.getInstance().getHttpBackgroundRequestPool();
				mIsRingEnjoy = item.isLike();
				item.setLike(!mIsRingEnjoy);
				if(mIsRingEnjoy) {
					item.addLikeCount(-1);
				} else {
					item.addLikeCount(1);
				}
				mEnjoyRingMark.mAdapter.notifyDataSetChanged();

				String userId = App.getInstance().getConfig().getUserId();
				SetOrCancelLikeWorkRequest request = new SetOrCancelLikeWorkRequest(
						userId, item.getId(), "5", !mIsRingEnjoy);
				String failedTip;
				if(mIsRingEnjoy) {
					failedTip = String.format(getString(R.string.ring_dislike_failed), item.getTitle());
				} else {
					failedTip = String.format(getString(R.string.ring_like_failed), item.getTitle());
				}
				pool.addTask(request, failedTip, mEnjoyRingMark, this);
			}
		}
	}
	
	/**
	 * Records which ring, row, category and adapter the next like toggle acts on.
	 */
	private EnjoyRingItemLabel replaceEnjoyItemLabel(CategoryItem item,
			int index, RingResItem ring, HomePageRingResourceAdapter adapter) {
		mEnjoyRingMark = new EnjoyRingItemLabel(item, index, ring, adapter);
		return mEnjoyRingMark;
	}

	/**
	 * Resets the download state on every page adapter except the given one and closes any item
	 * that is expanded there.
	 */
	private void resetOpenningIndexExcept(int index, ListAdapter adapter) {
		ListAdapter curAdapter;
		for(int i = 0; i < mRefreshViewPagers.length; ++i) {
			curAdapter = mRefreshViewPagers[i].getRefreshableView().getAdapter();
			if(curAdapter != null) {
				HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter)curAdapter;
				HomePageRingResourceAdapter myAdapter = 
					(HomePageRingResourceAdapter)hvAdapter.getWrappedAdapter();
				if(myAdapter != null && myAdapter != adapter) {
					myAdapter.setDownloadState(0);
					myAdapter.closeOpenItemOnListNotShowing();
				}
			}
		}
	}

	/**
	 * Three cases: a tap in another category expands the row and collapses the rest; a new row in
	 * the same category moves the expansion; the same row collapses it and clears
	 * mOpeningCategory. Each case stops the download first.
	 */
	public void onClickOpen(HomePageRingResourceAdapter adapter, int pos,
			RingResItem item, Object tag) {
		stopDownload();
		CategoryItem curCategory = (CategoryItem)tag;
		CategoryItem oldCategory = mOpeningCategory;
		if(oldCategory != curCategory) {
			mOpeningCategory = curCategory;
			adapter.setDownloadState(0);
			adapter.setOpenIndex(pos);
			this.resetOpenningIndexExcept(-1, adapter);
			notifyAllAdapters();
		} else if(adapter.getOpenIndex() != pos) {
			mOpeningCategory = curCategory;
			adapter.setDownloadState(0);
			adapter.setOpenIndex(pos);
		} else {
			mOpeningCategory = null;
			adapter.setDownloadState(0);
			adapter.setOpenIndex(-1);
		}
	}

	/**
	 * Stops and drops the download object, so a later start builds a new one.
	 */
	private void stopDownload() {
		if(mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
	}

	/**
	 * Nothing starts when getDownloadUrl returns null. Otherwise the file is saved in the ring
	 * base folder under a name built from the ring and URL, with callbacks to this fragment.
	 */
	private void startDownload() {
		String url = getDownloadUrl(mDownloadingItem);
		if(url != null) {
			String fileName = getRingTitle(mDownloadingItem, url);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(fileName);
			mWebDownload = new WebMusicDownload(mMusicItem, mActivity, 
					FolderMgr.getInstance().getRingringBaseDir(), true);
			mWebDownload.setDownloadInfoListener(this);
			mWebDownload.startAsync();
			mProgressTick = 0;
		}
	}

	/**
	 * Passes the ring and its unchecked flag on to setColorRing.
	 */
	public void onClickSetColorRing(HomePageRingResourceAdapter adapter, int position,
			RingResItem item, Object tag) {
		setColorRing(item , item.isUnCheck());
	}

	/**
	 * Any earlier download is stopped first. The ring is remembered and the flow continues only
	 * when external storage is available, which the helper reports to the user.
	 */
	public void onClickDownload(HomePageRingResourceAdapter adapter, int position,
			RingResItem item, Object tag, boolean onlyDownload) {
		mOnlyDownload = onlyDownload;
		stopDownload();
		if(SDCardHelper.isExternalStorageAvailableWithTip(mActivity)) {
			mDownloadingItem = item;
			setLocalRing("4", item);
			analyse(item,"103");
		}
	}

	/**
	 * Runs on the UI thread. It acts only while the expanded category is in the list; a blank URL
	 * gives a failure toast, otherwise the download starts if storage is available.
	 */
	public void onDownloadRingring(String url) {
		mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						int downloadIndex = getCategoryIndex(mOpeningCategory);
						if(downloadIndex >= 0) {
							if(url == null || "".equals(url.trim())) {
								toast(R.string.set_failed);
							} else {
								if(SDCardHelper.isExternalStorageAvailableWithTip(mActivity)) {
									startDownload();
								}
							}
						}
					}
				}
		);
	}

	/**
	 * Resets the progress to zero and marks the expanded category's adapter as downloading (state
	 * 1).
	 */
	public void onDownloadStarted(WebMusicItem item) {
		mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						int downloadIndex = getCategoryIndex(mOpeningCategory);
						if(downloadIndex >= 0) {
							HomePageRingResourceAdapter adapter = getAdapterByIndex(downloadIndex);
							if(adapter != null) {
								adapter.updateDownloadProgress(0, 0);
								adapter.setDownloadState(1);
							}
						}
					}
				}
		);
	}

	/**
	 * Saves the detail data and decides whether the shared ring is playing. That needs the same
	 * tab and row, the PLAYING state and the same PlayableItem instance; any mismatch gives false.
	 */
	public void onClickShare(HomePageRingResourceAdapter adapter, int position, RingResItem item,
			Object tag) {
		//播放铃音详细信息
		mCurPlayDetailData = new TaoRingPlayDetailData(getTabIndex(), position, adapter, 
				new PlayNotificationRingItem(mOpeningCategory.mId, item.getId(), item.getTitle(), item.mSinger,item),
				(CategoryItem)tag, item);
		//判断当前播放的铃音是否是此铃音
		PlayState playState = getPlayer().getPlayState();
		PlayableItem playItem = this.getPlayer().getCurrentItem();
		if(mCurPlayCategory != this.getTabIndex() || mCurPlayIndex != position || playState != PlayState.PLAYING
				|| playItem != mCurPlayItem) {
			mIsShareRingPlaying = false;
		} else {
			//已在播放此铃音
			mIsShareRingPlaying = true;
		}
		mShareRingLabel = new EnjoyRingItemLabel((CategoryItem)tag, position, item, adapter);
	}

	private void shareRingItem(RingResItem item) {
	}

	/**
	 * Saves the detail data that onActivityResult reads back, then opens the ring detail under the
	 * expanded category.
	 */
	public void onClickComment(HomePageRingResourceAdapter adapter, int position,
			RingResItem item, Object tag) {
		//播放铃音详细信息
		mCurPlayDetailData = new TaoRingPlayDetailData(getTabIndex(), position, adapter,
				new PlayNotificationRingItem(mOpeningCategory.mId, item.getId(), item.getTitle(), item.mSinger,item),
				(CategoryItem)tag,item);
		gotoRingDetailActivity(item, getTabIndex(), position, true, "category",
				this.mOpeningCategory.mId, this.mOpeningCategory.mTitle);
	}

	/**
	 * Detail data that also carries the category and ring, so onActivityResult can restore the
	 * play state when the detail screen returns.
	 */
	public class TaoRingPlayDetailData extends PlayDetailData {
		public CategoryItem mCatItem;
		public RingResItem mRingItem;

		public TaoRingPlayDetailData(int playCat, int playIndex,
				BaseAdapter adapter,PlayNotificationRingItem notiItem,
				CategoryItem catItem, RingResItem ring) {
			super(playCat, playIndex, adapter,notiItem);
			this.mCatItem = catItem;
			this.mRingItem = ring;
		}
	}

	/**
	 * State 1 means downloading, so the tap pauses by stopping and setting state 2. Any other
	 * state starts a new download from the beginning.
	 */
	public void onClickDownloadCtrl(HomePageRingResourceAdapter adapter, int position,
			RingResItem item, Object tag) {
		int state = adapter.getDownloadState();
		if(state == 1) {
			stopDownload();
			adapter.setDownloadState(2);
		} else {
			startDownload();
			adapter.setDownloadState(1);
		}
	}

	/**
	 * Exposes the expanded category to the adapters.
	 */
	public CategoryItem getOpenningCategoryTag() {
		return mOpeningCategory;
	}
	
	/**
	 * Returns true when a next-page request was sent or one is already running. It needs a stored
	 * page whose hasMore is true, and it asks for the next page index with the stored page id.
	 */
	public boolean requestMoreResource(int tabIndex) {
		boolean requested = false;
		if(this.mCategoryResult != null) {
			if(mIsRequestingMore) {
				requested = true;
			} else {
				CategoryItem item = mCategoryResult.getItem(tabIndex);
				if(item != null) {
					String key = item.getId();
					if(key != null) {
						QueryRingResListResult result = getCategoryRingResult(key);
						if(result != null) {
							if(result.hasMore()) {								
								if(mMoreListener == null) {
									mMoreListener = new OnQueryMoreResultListener();
								}
								if(item == this.mNewRingCategoryItem) {
									QueryNewRingRequest request = new QueryNewRingRequest();
									request.setPageId(result.getPageId());
									request.setPage(result.getPageIndex() + 1);
									this.mCurrentCategoryItem = this.mNewRingCategoryItem;
									String postContent = request.getPostContent();
									mMoreRequestHandler = HttpRequestInvoker.execute(request, mMoreListener, postContent, mActivity);
									startTimer(request.getRequestTypeId(), 0);
									mIsRequestingMore = true;
									requested = true;
								} else {
									QueryRingResListRequest request = new QueryRingResListRequest(mRingType);
									request.setType("1");
									request.setCategoryId(item.mId);
									request.setPageId(result.getPageId());
									request.setPage(result.getPageIndex() + 1);
									this.mCurrentCategoryItem = item;
									String postContent = request.getPostContent();
									mMoreRequestHandler = HttpRequestInvoker.execute(request, mMoreListener, postContent, mActivity);
									startTimer(request.getRequestTypeId(), 0);
									mIsRequestingMore = true;
									requested = true;
								}
							}
						}
					}
				}
			}
		}
		return requested;
	}
	
	/**
	 * Closes the footer on every list and stops both paging timers, whatever tab made the request.
	 */
	private void cancelMoreRequest() {
		if(this.mMoreRequestHandler != null) {
			mMoreRequestHandler.cancel();
			mMoreRequestHandler = null;
		}
		mIsRequestingMore = false;
		stopTimer(RequestTypeId.QUERY_RING_RES_LIST);
		stopTimer(RequestTypeId.QUERY_NEW_RING);
		for(int i = 0; i < mRefreshViewPagers.length; ++i) {
			mRefreshViewPagers[i].onRefreshComplete();
		}
	}
	
	/**
	 * Stops the negated timer ids and closes the refresh header on all four lists.
	 */
	private void cancelRefresh() {
		if(mRefreshRequestHandler != null) {
			mRefreshRequestHandler.cancel();
			mRefreshRequestHandler = null;
		}
		stopTimer(-RequestTypeId.QUERY_RING_RES_LIST);
		stopTimer(-RequestTypeId.QUERY_NEW_RING);
		for(int i = 0; i < mRefreshViewPagers.length; ++i) {
			mRefreshViewPagers[i].onRefreshComplete();
		}
	}

	/**
	 * Always asks for the first page, without a page id, and passes the category id as the request
	 * tag that OnRefreshResultListener checks. It returns false only while no category list
	 * exists.
	 */
	private boolean refreshRingList(int tabIndex) {
		boolean refreshed = false;
		if(this.mCategoryResult != null) {
			CategoryItem item = mCategoryResult.getItem(tabIndex);
			if(mRefreshListener == null) {
				mRefreshListener = new OnRefreshResultListener();
			}
			if(item == this.mNewRingCategoryItem) {
				QueryNewRingRequest request = new QueryNewRingRequest();
				startTimer(request.getRequestTypeId(), 0);
				String postContent = request.getPostContent();
				mRefreshRequestHandler = HttpRequestInvoker.execute(request, mRefreshListener, postContent, mActivity, item.mId);
				refreshed = true;
			} else {
				QueryRingResListRequest request = new QueryRingResListRequest(mRingType);
				request.setType("1");
				startTimer(request.getRequestTypeId(), 0);
				request.setCategoryId(item.mId);
				String postContent = request.getPostContent();
				mRefreshRequestHandler = HttpRequestInvoker.execute(request, mRefreshListener, postContent, mActivity, item.mId);
				refreshed = true;
			}
		}
		return refreshed;
	}

	/**
	 * The adapter of the expanded category, which the download callbacks update.
	 */
	public HomePageRingResourceAdapter getDownloadAdapter() {
		return getAdapterByCategoryItem(mOpeningCategory);
	}
	
	/**
	 * 有可能为空
	 */
	public HomePageRingResourceAdapter getAdapterByCategoryItem(CategoryItem item) {
		// Returns null when the category is not in the list.
		int index = getCategoryIndex(item);
		return index < 0 ? null : getAdapterByIndex(index);
	}
	
	/**
	 * Empties the category's list on screen, so stale rows do not show while a new request runs.
	 */
	private void clearCategoryAdapterData(CategoryItem item) {
		HomePageRingResourceAdapter adapter = getAdapterByCategoryItem(item);
		if(adapter != null) {
			adapter.replaceData(null, true);
		}
	}
	
	/**
	 * Negative indexes return null. Otherwise it returns the wrapped adapter only when it is a
	 * HomePageRingResourceAdapter.
	 */
	public HomePageRingResourceAdapter getAdapterByIndex(int index) {
		if(index < 0) {
			return null;
		}
		ListAdapter listAdapter = this.mRefreshViewPagers[index].getRefreshableView().getAdapter();
		if(listAdapter != null) {
			HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter)listAdapter;
			ListAdapter tmp = hvAdapter.getWrappedAdapter();
			if(tmp != null && tmp instanceof HomePageRingResourceAdapter) {
				return (HomePageRingResourceAdapter)tmp;
			}
		}		
		
		return null;
	}

	/**
	 * A null time means now. The label is set, the refresh header closed, and the text saved under
	 * the tab's category.
	 */
	private void setListViewRefreshTime(int index, String time) {
		if(time == null) {
			time = formatRefreshTime();
		}
		mRefreshViewPagers[index].getLoadingLayoutProxy().setLastUpdatedLabel(time); mRefreshViewPagers[index].onRefreshComplete();
		saveRefreshTime(index, time);
	}
	
	/**
	 * Label text for the current time in year-month-day hour-minute form.
	 */
	public static final String formatRefreshTime() {
		return "更新时间：" + TimeUtil.getCurrentYMDHm();
	}

	/**
	 * Saves the label under the category id, so needRefresh and later screens can read it.
	 */
	private void saveRefreshTime(int index, String time) {
		if(time != null) {
			CategoryItem item = mCategoryResult.getItem(index);
			CacheForEverHelper.addCategoryRingRefreshTimeToCache(item.mId, time);
		}
	}

	/**
	 * The adapter is looked up before posting to the UI thread. A paused download (state 2)
	 * ignores late progress, so the bar does not move after pausing.
	 */
	public void onProgress(final WebMusicItem item) {
		if(item != null && mActivity != null) {
			final int curSize = item.getCurrentDownloadingSize() ;
			final int total = item.getFileLength();
			IFlytekLog.e("XXXXX", "进度：" + curSize + "/" + total);
			final HomePageRingResourceAdapter adapter = getDownloadAdapter();
			if(adapter != null) {
				mActivity.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								if(adapter.getDownloadState() != 2) {
									IFlytekLog.e("fgtian", "下载进度：" + curSize + "/" + total);
									adapter.updateDownloadProgress(curSize, total);
									mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
								}
							}
						}
				);
			}
		}
	}

	/**
	 * Resets the row to the non-downloading state. The network toast appears only when
	 * isConnection is false.
	 */
	public void onError(final boolean isConnection) {
		final HomePageRingResourceAdapter adapter = getDownloadAdapter();
		if(adapter != null) {
			mActivity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							adapter.updateDownloadProgress(0, 0);
							IFlytekLog.e("XXXXX", "onError设置为DOWNLOAD_SELECT");
							adapter.setDownloadState(0);
							if(!isConnection) {
								toast(R.string.network_disable_please_check_it, "TaoRingTabFragment::8");
							}
						}
					}
			);
		}
	}

	/**
	 * A full SD card resets the row and shows the storage tip.
	 */
	public void onSdcardSpaceError() {
		final HomePageRingResourceAdapter adapter = getDownloadAdapter();
		if(adapter != null) {
			mActivity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							adapter.updateDownloadProgress(0, 0);
							IFlytekLog.e("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
							adapter.setDownloadState(0);
							toast(R.string.sd_no_storage_tips, "TaoRingTabFragment::5");
						}
					}
			);
		}
	}

	/**
	 * An unusable SD card resets the row and asks the user to check the card.
	 */
	public void onSdcardInvalid() {
		final HomePageRingResourceAdapter adapter = getDownloadAdapter();
		if(adapter != null) {
			mActivity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							adapter.updateDownloadProgress(0, 0);
							IFlytekLog.e("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
							adapter.setDownloadState(0);
							toast(R.string.please_check_sd, "TaoRingTabFragment::7");
						}
					}
			);
		}
	}

	public void onProgressMax() {
	}

	/**
	 * Ends the download state, then either shows the toast or, when the file exists, opens the
	 * set-local-ring dialog with request code 102, whose contact pick returns through
	 * onActivityResult.
	 */
	public void onDownloadCompleted() {		
		final HomePageRingResourceAdapter adapter = getDownloadAdapter();
		if(adapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							adapter.setDownloadState(0);

							if(mOnlyDownload) {
								toastAfterDownloadComplete();
							} else {
								String fileName = mMusicItem.getFileName();
								String filePath = FolderMgr.getInstance().getRingringBaseDir() + 
									fileName;
								File file = new File(filePath);
								if(file.exists()) {
									mSetLocalRingDlg = new SetLocalRingDialog(mActivity, TaoRingTabFragment.this, 
											102, mDownloadingItem.getId(), mDownloadingItem.getType(),
											filePath, fileName, mHandler, TaoRingTabFragment.this);
									mSetLocalRingDlg.setListener(
											new SetLocalRingDialog.SetLocalRingListener(){

												@Override
												public void onSetSuccess(int setType) {
													// Set types 1 and 4 report the same event code; any
													// other type reports nothing.
													switch(setType) {
													case 1:
													case 4:
														analyse(mDownloadingItem,"104");
														break;
													case 2:
														analyse(mDownloadingItem,"105");
														break;
													case 3:
														analyse(mDownloadingItem,"106");
														break;
													}
												}

												@Override
												public void onCancelSet() {
													
												}

												@Override
												public void onSetFailed(int setType) {
													hintSetLocalRingFaild(setType);
												}});
									mSetLocalRingDlg.show();
								} else {
									IFlytekLog.e("fgtian", "不应该到这里，这是一个BUG");
								}
							}
						}
					}
			);
		}
	}

	/**
	 * Resets and hides the dialog, then shows the failure text for ring (1), alarm (2) or SMS (3);
	 * other types show no toast.
	 */
	private void hintSetLocalRingFaild(int type) {
		if(mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSetType();
			mSetLocalRingDlg.hide();
		}
		switch(type) {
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

	/**
	 * Runs commands that were put on hold until after login.
	 */
	@Override
	protected void handleOtherCommand(int cmd) {
		super.handleOtherCommand(cmd);
		switch(cmd) {
		case CMD_SHARE2:	//分享
			if(mShareRingLabel != null) {
				shareRingItem(mShareRingLabel.mRingItem);
			}
			break;
		case CMD_ENJOY_OR_CANCEL_RING2:
			enjoyRing();
			break;
		}
	}

	/**
	 * A null or failed reply takes the error path. On success, a like event is logged when the
	 * ring was unliked before the toggle, and onLoveRingOK runs one second later.
	 */
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			int requestTypeId, String err, Object tag) {
		if(result == null || result.requestFailed()){
			onBackgroundPoolRequestError(-1, requestTypeId, err, tag);
		}else {
			boolean isLike = mIsRingEnjoy;
			if(!isLike) {
				if(mEnjoyRingMark != null) {
					AnalyseEventKuRingManager.getInstance().addCtgRingEvt("1", mEnjoyRingMark.mCategoryItem.mId,
							mEnjoyRingMark.mCategoryItem.mTitle, mEnjoyRingMark.mRingItem.getId(),
							mEnjoyRingMark.mRingItem.getTitle(), "107");
				}
			}
			mHandler.sendMessageDelayed(mHandler.obtainMessage(100010, tag), 1000);
		}
	}

	/**
	 * Only like-toggle failures are handled, on the UI thread.
	 */
	public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String err, Object tag) {
		switch(requestTypeId) {
		case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
			runOnUiThread(new Runnable() {
				public void run() {
					onSetOrCancelLikeFailed(err, tag); 
				}
			});
			break;
		}
	}
	
	/**
	 * Undoes the early update: if the ring is now liked the count drops by 1, otherwise it rises
	 * by 1, and then the flag flips back. For example, after unliking at 9 the failure restores
	 * liked with count 10.
	 */
	private void onSetOrCancelLikeFailed(String err, Object tag) {
		EnjoyRingItemLabel label = (EnjoyRingItemLabel)tag;
		if(label != null) {	//点亮失败，恢复原计数，并显示操作结果信息
			if(label.mRingItem != null) {
				if(label.mRingItem.isLike()) {
					label.mRingItem.addLikeCount(-1);
				} else {
					label.mRingItem.addLikeCount(1);
				}
				label.mRingItem.setLike(!label.mRingItem.isLike());
				label.mAdapter.notifyDataSetChanged();
				toast(err);
			}
		}
	}

	/**
	 * Looks up the in-memory page for the category under the current ring type.
	 */
	public QueryRingResListResult getCategoryRingResult(String catId) {
		String key = getCategoryRingKey(catId, mRingType);
		return mResourceMap.get(key);
	}
	
	/**
	 * Stores under the current ring type, so the same category keeps separate pages per type.
	 */
	public void addCategoryRingResult(String catId, QueryRingResListResult result) {
		String key = getCategoryRingKey(catId, mRingType);
		mResourceMap.put(key, result);
	}
	
	/**
	 * Regular categories get "id_type", for example "12_0". "new_ring" keeps its bare id, so it
	 * shares one page across both ring types.
	 */
	public String getCategoryRingKey(String catId, String ringType) {
		String newId = "new_ring";
		if(!newId.equals(catId)) {
			return String.format("%1$s_%2$s", catId, ringType);
		} else {
			return catId;
		}
	}
	
	/**
	 * Stops playback, switches the ring type and loads the current tab from memory, then the cache
	 * (with refresh), then the network. The paging mode of all four lists is then reset from each
	 * one's page under the new type.
	 */
	public void switchFilter() {
		stopPlayerForce();
		
		if(this.mCategoryResult != null) {
			if("0".equals(mRingType)) {
				mRingType = "1";
			} else {
				mRingType = "0";
			}
			setFilterImage();
			int tabIndex = getTabIndex();

			//判断新的tab中是否有数据
			CategoryItem item = mCategoryResult.getItem(tabIndex);
			QueryRingResListResult result = getCategoryRingResult(item.mId);
			if(result == null) {
				String key = getCategoryRingKey(item.mId, mRingType);
				result = CacheForEverHelper.getCategoryResourceFromCache(key);
				if(result == null) {
					requestResourcePage(item);
				} else {
					PullToRefreshListView refreshView = mRefreshViewPagers[tabIndex];
					addCategoryRingResult(item.mId, result);
					HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
							refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item, mRingType);
					refreshView.setAdapter(adapter);
					String refreshTime = CacheForEverHelper.getCategoryRingRefreshTime(item.mId);
					//显示进度条并开始查询当前分类数据
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); refreshView.setRefreshing();
					onPullDownToRefresh(refreshView);
					if(mCurPlayCategory == tabIndex){
						setPlayNotifiExitSecPgFlag();
					}
				}
			} else {
				HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
						this.mRefreshViewPagers[tabIndex].getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
				this.mRefreshViewPagers[tabIndex].setAdapter(adapter);
				showListView(tabIndex);
				if(mCurPlayCategory == tabIndex){
					setPlayNotifiExitSecPgFlag();
				}
			}

			for(int i = 0; i < mRefreshViewPagers.length; ++i) {
				result = this.getCategoryRingResult(mCategoryResult.getItem(i).mId);
				if(result != null && result.hasMore()) {
					mRefreshViewPagers[i].setMode(Mode.BOTH);
				} else {
					mRefreshViewPagers[i].setMode(Mode.PULL_FROM_START);
				}
			}
		}
	}
	
	private void setFilterImage() {
	}
	
	/**
	 * Code 101 returns from the ring detail. When the player holds a different item than recorded,
	 * the detail's tab, row, adapter and category become current, and the list is marked if that
	 * ring is playing in the notification. Code 102 returns a picked contact for the
	 * set-local-ring dialog.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101 && resultCode == Activity.RESULT_OK) {
			PlayState playState = this.getPlayer().getPlayState();
			PlayableItem playItem = getPlayer().getCurrentItem();
			if(mCurPlayDetailData != null) {
				TaoRingPlayDetailData ddata = (TaoRingPlayDetailData)mCurPlayDetailData;
				this.mCurNotificationRingItem = ddata.mPlayNotiItem;
				if(playItem != this.mCurPlayItem || mCurPlayItem == null) {
					//播放未改变或者未播放此铃音
					mCurPlayIndex = ddata.mCurPlayIndex;
					mCurPlayAdapter = (HomePageRingResourceAdapter)ddata.mCurPlayAdatper;
					mCurPlayCategory = ddata.mCurPlayCat;
					mPlayingCategory = ddata.mCatItem;
					mCurPlayRingResItem = ddata.mRingItem;
					if(playState == PlayState.PLAYING && RingPlayAtNotificationManager.getInstance().hasSameRingId(mCurNotificationRingItem)) {
						mCurPlayItem = playItem;
						if(mCurPlayAdapter != null) {
							mCurPlayAdapter.setPlayItem(playItem);
							mCurPlayAdapter.setPlayIndex(mCurPlayIndex);
						}
						notifyAllAdapters();
					}
				}
				RingPlayAtNotificationManager.getInstance().addPlayItem2(mCurNotificationRingItem);
			}
		} else if(requestCode == 102) {
			//选择联系人
			if(data != null) {
				if(resultCode == Activity.RESULT_OK) {
					if(mSetLocalRingDlg != null) {
						ContactInfo info = (ContactInfo)data.
							getBundleExtra("extra_intent_name").
							getSerializable("extra_bundle_name");
						// A missing contact leaves the dialog untouched and skips the analytics
						// event.
						if(info == null) {
							return;
						}
						mSetLocalRingDlg.onSelectedSpecialUser(info);
						mSetLocalRingDlg.hide();
					}
					analyse(mDownloadingItem,"110");
				} else if(resultCode == 1){
					toast("对不起，由于某种原因设置联系人来电失败了");
				}
			}
		}
	}

	/**
	 * Clears the popup flag before the move, so the highlight goes to the real tab again.
	 */
	public void onClickMoreCategoryItem(int position) {
		this.mIsShowingMore = false;
		moveDataToRight(position);
	}

	/**
	 * Restores the highlight to the current tab and fades the mask out.
	 */
	public void onPopupWindowDismiss() {
		this.mIsShowingMore = false;
		int tabIndex = this.getTabIndex();
		setCurrentTabDecoration(tabIndex);
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out);
		anim.setFillAfter(true);
		mWindowMask.startAnimation(anim);
	}
	
	/**
	 * When no refresh could be sent, a message is posted to close the header, so the spinner does
	 * not keep turning.
	 */
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		int tabIndex = getTabIndex();
		if(!refreshRingList(tabIndex)) {
			mHandler.obtainMessage(MSG_REFRESH_COMPLETE, tabIndex, 0).sendToTarget();
		}
	}

	/**
	 * The header is closed only when no paging request was sent and none is running.
	 */
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		int tabIndex = getTabIndex();
		boolean ret = requestMoreResource(tabIndex);
		if(!ret && !mIsRequestingMore) {
			mHandler.obtainMessage(MSG_REFRESH_COMPLETE, tabIndex, 0).sendToTarget();
		}
	}
	
	/**
	 * 100010 shows the like result and 100015 hides that dialog again.
	 */
	protected void handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_REFRESH_COMPLETE:
			mRefreshViewPagers[msg.arg1].onRefreshComplete();
			break;
		case 100010:
			onLoveRingOK(msg.obj);
			break;
		case 100015:
			if(mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		}
	}

	/**
	 * Updates the app-wide like count and new-like flag using the pre-toggle state, then shows the
	 * result dialog, reusing it across calls, and closes it after 1000 ms.
	 */
	private void onLoveRingOK(Object tag) {
		if(tag != null) {
			MyApplication.getInstance().refreshEnjoyRingCount(mIsRingEnjoy);
			MyApplication.getInstance().setHasNewEnjoyRing(!mIsRingEnjoy);
			if(mLikeRingResultDlg == null) {
				mLikeRingResultDlg = new SetOrCannelLikeRingSucessDialog(mActivity,
						((EnjoyRingItemLabel)tag).mRingItem.isLike());
			} else {
				mLikeRingResultDlg.updateLikeStatus(((EnjoyRingItemLabel)tag).mRingItem.isLike());
			}
			mLikeRingResultDlg.show();
			mHandler.sendEmptyMessageDelayed(100015, 1000L);
		}
	}

	/**
	 * After logout the filter goes back to type "0" and the current tab is reloaded the same way
	 * switchFilter does. With type "0" already set, nothing happens.
	 */
	public void notifyOnLogout() {
		if(!"0".equals(mRingType)) {
			this.mRingType = "0";
			this.setFilterImage();
			int tabIndex = getTabIndex();
			if(mCategoryResult == null || mCategoryResult.isEmpty()
					|| tabIndex < 0 || tabIndex > mCategoryResult.getCategorySize()) {
				return;
			}
			//判断新的tab中是否有数据
			CategoryItem item = mCategoryResult.getItem(tabIndex);
			QueryRingResListResult result = getCategoryRingResult(item.mId);
			if(result == null) {
				String key = getCategoryRingKey(item.mId, mRingType);
				result = CacheForEverHelper.getCategoryResourceFromCache(key);
				if(result == null) {
					requestResourcePage(item);
				} else {
					PullToRefreshListView refreshView = mRefreshViewPagers[tabIndex];
					addCategoryRingResult(item.mId, result);
					HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
							refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
					refreshView.setAdapter(adapter);
					String refreshTime = CacheForEverHelper.getCategoryRingRefreshTime(item.mId);
					//显示进度条并开始查询当前分类数据
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime); refreshView.setRefreshing();
					onPullDownToRefresh(refreshView);
					if(mCurPlayCategory == tabIndex){
						setPlayNotifiExitSecPgFlag();
					}
				}
			} else {
				HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
						this.mRefreshViewPagers[tabIndex].getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, item,mRingType);
				this.mRefreshViewPagers[tabIndex].setAdapter(adapter);
				showListView(tabIndex);
				if(mCurPlayCategory == tabIndex){
					setPlayNotifiExitSecPgFlag();
				}
			}
		}
	}
	

    /**
     * Shows the free-use dialog at most once per activity id. It needs a supported client, a
     * logged-in user and tips marked as takeable, and the shown status is saved right after
     * showing.
     */
    private void showFreeTipDialogV5() {
        if(ClientVersion.isSupportFreeUseVersion(mActivity))
        {
            ConfigInfo config = App.getInstance().getConfig();
            if(config != null && config.isLogin() && config.getFreeTips() != null) {
                FreeTips tips = config.getFreeTips();
                if(tips.isTake()
                        && !FreeTipsDialogShowHelper.readShowStatus(mActivity, tips.mActId)) {
                    FreeActivityTakeDialog dialog = new FreeActivityTakeDialog(mActivity, tips,
                            new FreeActivityTipDialog.OnFreeActivityTipListener() {
								@Override
								public void onOpenDiyringSuccess(String taskType) {
									
								}

                                @Override
                                public void onGetFreeFailed(String taskType) {

                                }

                                @Override
                                public void onGetFreeActivitySuccess(String returnDesc, String taskType) {
                                    FreeGetTipDialog dialog = new FreeGetTipDialog(mActivity, returnDesc);
                                    dialog.show();
                                }

                                @Override
                                public void onGetFreeActivityLater(String taskType) {

                                }

                            });
                    dialog.show();
                    FreeTipsDialogShowHelper.saveShowStatus(mActivity, tips.mActId);
                }
            }
        }
    }

	/**
	 * Cancels all four request handlers as well as whatever the base class holds.
	 */
	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		if(this.mCategoryRequestHandler != null) {
			mCategoryRequestHandler.cancel();
			mCategoryRequestHandler = null;
		}
		if(this.mResourceRequestHandler != null) {
			mResourceRequestHandler.cancel();
			mResourceRequestHandler = null;
		}
		if(this.mMoreRequestHandler != null) {
			mMoreRequestHandler.cancel();
			mMoreRequestHandler = null;
		}
		if(this.mRefreshRequestHandler != null) {
			mRefreshRequestHandler.cancel();
			mRefreshRequestHandler = null;
		}
	}
	
	/**
	 * Redraws only the current tab's list; errors are logged.
	 */
	@Override
	public void notifySetColorRingAdapter() {
		if(mRefreshViewPagers[getTabIndex()]!=null){
			try {
				ListAdapter baseAdapter = mRefreshViewPagers[getTabIndex()].getRefreshableView().getAdapter();
				HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter)baseAdapter;
				if(hvAdapter != null) {
					BaseAdapter adapter = (BaseAdapter)hvAdapter.getWrappedAdapter();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * DIY orders and other orders report different event codes for the ring being set.
	 */
	@Override
	public void onOrderRingtoneSuccess(BaseResult result,int type) {
		super.onOrderRingtoneSuccess(result, type);
		if(type == RingtoneBussness.COLORRING_TYPE_DIYRING){
			analyse(this.mSetColoRingInfo, "102");
		} else {
			analyse(this.mSetColoRingInfo, "108");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * While a dialog plays audio, the list's play mark is cleared.
	 */
	@Override
	public void onDialogPlayStart() {
		if(mCurPlayAdapter != null) {
			mCurPlayAdapter.setPlayItem(null);
			mCurPlayAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * Handles timer timeouts in the same groups as onTimeout. One difference: a first-page timeout
	 * for a category that already has data shows a toast and ends the refresh instead of touching
	 * the list.
	 */
	@Override
	protected void onTickTimeout(int id) {
		super.onTickTimeout(id);
		switch(id) {
		case -RequestTypeId.QUERY_RING_RES_LIST:
		case -RequestTypeId.QUERY_NEW_RING:
			toast(R.string.network_timeout, "TaoRingTabFragment::4");
			cancelRefresh();
			break;
		case 115:
			cancelCategoryRequest();
			toast(R.string.network_timeout, "TaoRingTabFragment::3");
			if(mCategoryResult == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
			break;
		case RequestTypeId.QUERY_RING_RES_LIST:
		case RequestTypeId.QUERY_NEW_RING:
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			dismissProgressBar();
			if(mCurrentCategoryItem != null) {
				QueryRingResListResult result = getCategoryRingResult(mCurrentCategoryItem.mId);
				if(result == null) {	
					String key = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
					result = CacheForEverHelper.getCategoryResourceFromCache(key);
					if(result == null) {
						showNetworkFailedImage(R.string.net_fail_tip);
					} else {
						addCategoryRingResult(mCurrentCategoryItem.mId, result);
						PullToRefreshListView refreshView = getCurrentTabListView();
						HomePageRingResourceAdapter adapter = new HomePageRingResourceAdapter(result.getRingResList(), mActivity,
								refreshView.getRefreshableView(), TaoRingTabFragment.this, TaoRingTabFragment.this, mCurrentCategoryItem,mRingType);
						refreshView.setAdapter(adapter);
					}
				} else {
					toast(R.string.network_timeout, "TaoRingTabFragment::4");
					cancelRefresh();
				}
			} else {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
			break;
		}
	}

	/**
	 * Logs the event for the ring being set once the DIY task opens.
	 */
	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int openType) {
		analyse(this.mSetColoRingInfo, "109");
	}

	/**
	 * The target is recorded before the login check, so after a login enjoyRing acts on the same
	 * ring.
	 */
	@Override
	public void onClickStore(HomePageRingResourceAdapter adapter,
			int position, RingResItem item, Object tag) {
		replaceEnjoyItemLabel((CategoryItem)tag, position, item, adapter);
		ConfigInfo config = App.getInstance().getConfig();
		if(config == null || config.isNotLogin()) {
			loginWithCaller(
					CMD_ENJOY_OR_CANCEL_RING2, 
					mActivity.getString(R.string.store_ring_login_title));
		} else {
			enjoyRing();
		}
	}

	/**
	 * The pending command is cleared to -1 before running, so the like toggle runs once per login.
	 */
	@Override
	protected void onPhoneLoginSuccess() {
		super.onPhoneLoginSuccess();
		if(mBLIType == CMD_ENJOY_OR_CANCEL_RING2) {
			mBLIType = -1;
			enjoyRing();
		}
	}
	
	/**
	 * Label for a like or share action, carrying the ring and the adapter to redraw when the
	 * result arrives.
	 */
	private static final class EnjoyRingItemLabel extends PlayableItemLabel {
		public RingResItem mRingItem;
		public HomePageRingResourceAdapter mAdapter;

		public EnjoyRingItemLabel(CategoryItem item, int index, RingResItem ring, HomePageRingResourceAdapter adapter) {
			super(item, index);
			mRingItem = ring;
			mAdapter = adapter;
		}
	}
	
	/**
	 * Identifies a playable row by category and index within that category's stored page.
	 */
	private static class PlayableItemLabel {
		public CategoryItem mCategoryItem;
		public int mIndex;

		public PlayableItemLabel(CategoryItem item, int index) {
			mCategoryItem = item;
			mIndex = index;
		}
	}

}
