/*
 * Shows the columns of one category in a pull-to-refresh grid, first from a persistent cache and
 * then from the network. createView and onResume call loadData, which hands the cache read to the
 * cache helper or runs it directly, then posts MSG_LOAD_DATA. That handler binds any cached result
 * and starts a pull-down refresh, which sends the full-list request through a Volley queue created
 * on first use. Responses and timeouts arrive in onVolleyResponse and onTimeout, keyed by request
 * type id, and update the shared mResult, the adapter, the grid mode and the empty view. Pull-up
 * asks for the next page only while the current result reports more pages.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.RequestController;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.VolleyRequestFactroy.VolleyRequestListener;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListRequest;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.viewentity.adapter.CategoryGridAdapter;
import com.iflytek.ui.viewentity.adapter.CategoryGridAdapter.OnCategoryItemClickListener;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.voiceshow.R;

public class ColumnListEntity extends BaseViewEntity implements OnRefreshListener2<GridView>,
		OnCategoryItemClickListener, OnClickListener, VolleyRequestListener {

	// request type id of the column list query
	private static final int REQUEST_COLUMN_LIST = 242;

	/**
	 * Message code that makes handleOtherUIMessage end the grid's refresh animation.
	 */
	private static final int ONREFRESH_COMPLETE = 1502;

	/**
	 * Type id set on next-page requests, so their responses and timeouts are told apart from the
	 * full-list request.
	 */
	private static final int REQUEST_MORE_LIST = 1499;

	/**
	 * True while a next-page request is in flight; it blocks a second one and is cleared on that
	 * request's response or timeout.
	 */
	private boolean mRequestingMore = false;

	private Category mCategory;

	private PullToRefreshGridView mGridView;

	private CategoryGridAdapter mAdapter;

	private String mFromPid;

	/**
	 * The list shown in the grid: the cached copy until a successful non-empty response replaces
	 * it, then grown page by page.
	 */
	private QueryColumnListResult mResult;

	/**
	 * Inflated at most once; it is set to null after inflation, and mEmptyLayout is reused from
	 * then on.
	 */
	private ViewStub mEmptyStub;

	private View mEmptyLayout;

	private TextView mEmptyTipTv;

	private static final int MSG_LOAD_DATA = 1503;

	private RequestQueue mRequestQueue;

	public ColumnListEntity(Context context, Application application, AnimationActivity activity,
			Category category, String fromPid) {
		super(context, application, activity);
		mCategory = category;
		mFromPid = fromPid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With data already shown, a refresh runs only when updateDataList(true) reports true;
		// with no data the cache load starts again.
		if (mResult != null && !mResult.isEmpty()) {
			if (mResult.updateDataList(true)) {
				// updating list
				mIsUpdatingList = true;
				mGridView.setRefreshing();
				onPullDownToRefresh(mGridView);
			}
		} else {
			loadData();
		}
	}

	/**
	 * Stops loadData from starting a second cache read while one is pending; cleared when
	 * MSG_LOAD_DATA is handled.
	 */
	private boolean mIsLoadingData = false;

	private void loadData() {
		if (!mIsLoadingData) {
			mIsLoadingData = true;
			// When the helper refuses the task, the cache read runs here on the calling thread;
			// either way the result reaches the grid only through MSG_LOAD_DATA.
			if (!CacheForEverHelper.addTask(mLoadingDataTask)) {
				mLoadingDataTask.run();
			}
		}
	}

	private Runnable mLoadingDataTask = new Runnable() {

		@Override
		public void run() {
			// Without a category mResult keeps its value, and the message is still posted so the
			// refresh starts.
			if (mCategory != null) {
				mResult = CacheForEverHelper.getColumnListFromCache(mCategory.id);
			}
			mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
		}
	};

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		// Ends the spinner and drops whatever is still queued under this id before deciding what
		// to show.
		mGridView.onRefreshComplete();
		RequestController.cancelAll(id);
		switch (id) {
			case REQUEST_COLUMN_LIST:
				// With rows already shown, only a toast appears and the list is redrawn if an
				// update refresh was running; with nothing shown, the timeout text fills the empty
				// view.
				if (mResult != null && mResult.size() > 0) {
					if (mIsUpdatingList) {
						mIsUpdatingList = false;
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
					toast(R.string.network_timeout);
					break;
				}
				setEmptyViewVisibility(true, mContext.getString(R.string.network_timeout));
				break;
			case REQUEST_MORE_LIST:
				// Clearing the flag lets the next pull-up try the same page again.
				mRequestingMore = false;
				toast(R.string.network_timeout);
				break;
			default:
				break;
		}
	}

	@Override
	protected View createView() {
		View v = null;
		// Without a category there is nothing to list, so the activity is closed and null is
		// returned as the view.
		if (mCategory == null) {
			mActivity.finish();
		} else {
			v = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.column_list_layout, null, false);
			mEmptyStub = (ViewStub) v.findViewById(R.id.view_stub);
			mGridView = (PullToRefreshGridView) v.findViewById(R.id.gridview);
			// Leaves 50dp, converted to pixels for this activity, above the first row.
			mGridView.getRefreshableView().setPadding(0, DisplayUtil.dip2px(50, mActivity), 0, 0);
			mGridView.getRefreshableView().setFastScrollEnabled(false);
			// Starts the cache read as soon as the views exist.
			loadData();
		}
		return v;
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		switch (msg.what) {
			case ONREFRESH_COMPLETE:
				mGridView.onRefreshComplete();
				break;
			// The refresh listener is attached only after the cache read, so the refresh started
			// below is the first thing to start the network request.
			case MSG_LOAD_DATA: {
				mIsLoadingData = false;
				mGridView.setOnRefreshListener(this);
				if (mResult != null) {
					setAdapter();
				}
				mGridView.setRefreshing();
				onPullDownToRefresh(mGridView);
			}
				break;
			default:
				break;
		}
	}

	private void setAdapter() {
		// The old adapter is destroyed before it is replaced.
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
		mAdapter = new CategoryGridAdapter(mContext, mCategory, mResult.cols, this, true);
		mGridView.setAdapter(mAdapter);
		// BOTH enables pull-up for the next page; PULL_FROM_START allows only the pull-down
		// refresh.
		if (mResult.hasMore()) {
			mGridView.setMode(Mode.BOTH);
		} else {
			mGridView.setMode(Mode.PULL_FROM_START);
		}
	}

	private void setNetWorkErrorTip(boolean visible) {
		setEmptyViewVisibility(visible, mActivity.getString(R.string.net_fail_tip));
	}

	private void setEmptyViewVisibility(boolean visible, String tip) {
		if (visible) {
			// The first call inflates the stub and makes this the click listener, so tapping the
			// empty view retries; later calls reuse the layout.
			if (mEmptyLayout == null) {
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
				mEmptyStub = null;
				mEmptyLayout.setOnClickListener(this);
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			// The grid and the empty view are never shown at the same time.
			mGridView.setVisibility(View.GONE);
			mEmptyTipTv.setText(tip);
		} else {
			if (mEmptyLayout != null) {
				mEmptyLayout.setVisibility(View.GONE);
			}
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
		// Cancels the requests RequestController tracks under both ids, then every request in the
		// Volley queue, since the filter accepts all of them; the queue is stopped and dropped, so
		// a later request would build a new one.
		RequestController.cancelAll(REQUEST_COLUMN_LIST, REQUEST_MORE_LIST);
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}

	@Override
	public CharSequence getTitle() {
		// Empty title when no category was given.
		return mCategory != null ? mCategory.name : "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		requestColumnList();
	}

	private boolean mIsUpdatingList = false;

	/**
	 * Hides the empty view, then asks for up to 1000 columns in one page. The request keeps its
	 * own type id, which the response and timeout handlers compare with REQUEST_COLUMN_LIST, and
	 * the timer starts under that same id.
	 */
	private void requestColumnList() {
		if (mCategory != null) {
			setNetWorkErrorTip(false);
			QueryColumnListRequest request = new QueryColumnListRequest(mCategory.id);
			request.setPageSize("1000");
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(mActivity);
			}
			mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
			startTimer(request.getRequestTypeId(), 0);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// requestMoreList returns false only when nothing was sent and none is in flight, so the
		// refresh animation is ended here; otherwise the response or the timeout ends it.
		if (!requestMoreList()) {
			if (!mRequestingMore) {
				mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
			}
		}
	}

	private boolean requestMoreList() {
		// Starts as true, so a request already in flight counts as requested; it turns false when
		// there is no result or category, or no further page.
		boolean requested = true;
		if (!mRequestingMore) {
			if (mResult != null && mCategory != null) {
				if (!mResult.hasMore()) {
					requested = false;
				} else {
					mRequestingMore = true;
					QueryColumnListRequest request = new QueryColumnListRequest(mCategory.id);
					// Keeps the server's page id and asks for the page after the current one: with
					// page index 2 the request is for page 3.
					request.setPageId(mResult.getPageId());
					request.setPage(mResult.getPageIndex() + 1);
					request.setRequestTypeId(REQUEST_MORE_LIST);
					if (mRequestQueue == null) {
						mRequestQueue = Volley.newRequestQueue(mActivity);
					}
					mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
					startTimer(request.getRequestTypeId(), 0);
				}
			} else {
				requested = false;
			}
		}
		return requested;
	}

	@Override
	public void onClickCategoryItem(Category category, Column column, int position) {
		Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
		// The tapped column travels under the "category" extra, and the source pid is passed
		// along.
		intent.putExtra("category", column);
		intent.putExtra("from_pid", mFromPid);
		mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClickCategoryGetMore(Category category, int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Hides the empty view and retries the full-list request with the refresh animation
			// showing.
			case R.id.empty_layout:
				mEmptyLayout.setVisibility(View.GONE);
				mGridView.setRefreshing();
				onPullDownToRefresh(mGridView);
				break;
			default:
				break;
		}
	}

	private void onQueryColumnListSuccess(BaseResult response) {
		QueryColumnListResult r = (QueryColumnListResult) response;
		// Empty answer: categories that show cached data keep the old list and only give a tip;
		// other categories get an adapter with no data, pull-down only, and the empty view.
		if (r.cols == null || r.cols.isEmpty()) {
			if (mCategory != null) {
				if (mCategory.needShowCacheData()) {
					// only show tip
					if (mResult == null || mResult.cols.isEmpty()) {
						setEmptyViewVisibility(true, mContext.getString(R.string.no_resource_try_click_again));
					} else {
						toast(R.string.no_resource_try_refresh_again);
					}
				} else {
					if (mAdapter != null) {
						mAdapter.onDestroy();
					}
					mAdapter = new CategoryGridAdapter(mContext, mCategory, null, this, true);
					mGridView.setAdapter(mAdapter);
					mGridView.setMode(Mode.PULL_FROM_START);
					setEmptyViewVisibility(true, mContext.getString(R.string.no_resource_try_click_again));
				}
			}
			if (mCategory != null && mCategory.needShowCacheData()) {
			}
		} else {
			// A non-empty answer replaces the shown list and is written to the cache under the
			// category id, so the next load starts from it.
			mResult = r;
			setAdapter();

			if (mCategory != null) {
				CacheForEverHelper.addColumnListToCache(mCategory.id, mResult);
			}
		}
	}

	@Override
	public void onVolleyResponse(BaseResult response, int requestTypeId, boolean httpError) {
		// Every response stops its timer and ends the refresh animation before it is handled by
		// type.
		stopTimer(requestTypeId);
		mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
		if (requestTypeId == REQUEST_COLUMN_LIST) {
			if (!httpError) {
				// A failed or missing answer changes the screen only when nothing is shown: a null
				// response shows the network tip, and a server failure shows its own description.
				if (response == null || !response.requestSuccess()) {
					if (response == null) {
						// only show tip
						if (mResult == null || mResult.size() <= 0) {
							setNetWorkErrorTip(true);
						}
					} else {
						if (mResult == null || mResult.size() <= 0) {
							// only show tip
							setEmptyViewVisibility(true, response.getReturnDesc());
						}
					}
				} else {
					onQueryColumnListSuccess(response);
				}
			} else if (mIsUpdatingList) {
				mIsUpdatingList = false;
				if (mAdapter == null || mResult == null || mResult.isEmpty()) {
					setNetWorkErrorTip(true);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				if (mResult == null || mResult.size() <= 0) {
					setNetWorkErrorTip(true);
				}
			}
		} else if (requestTypeId == REQUEST_MORE_LIST) {
			mRequestingMore = false;
			if (!httpError) {
				if (response == null || !response.requestSuccess()) {
					if (response == null) {
						toast(R.string.network_exception_retry_later);
					} else {
						toast(response.getReturnDesc());
					}
				} else {
					QueryColumnListResult result = (QueryColumnListResult) response;
					// merge runs before the columns are appended, and hasMore is read afterwards
					// to decide whether pull-up stays enabled.
					mResult.merge(result);
					mResult.addList(result.cols);
					mAdapter.notifyDataSetChanged();
					if (mResult.hasMore()) {
						mGridView.setMode(Mode.BOTH);
					} else {
						mGridView.setMode(Mode.PULL_FROM_START);
					}
				}
			} else {
				toast(R.string.network_exception_retry_later);
			}
		}
	}

}
