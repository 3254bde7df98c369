/*
 * Shows the ranking list in a pull-to-refresh list, seeded from a persistent cache when the view
 * is created and refreshed from the server through a Volley queue made on first request. A full
 * request fetches the list in one large page, while a load-more request carries the negated
 * request type id, so onVolleyResponse can tell them apart: a full result replaces and caches the
 * held one through requestCompleted, and a load-more result receives the held entries at its
 * front. Each request is guarded by a timer keyed on its type id, and a full request also by a
 * wait dialog. An empty layout, inflated lazily from a ViewStub, replaces the list on errors or
 * missing data, and tapping it retries.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.fragment.adapter.RankTopLVAdapter;
import com.iflytek.ui.helper.VolleyRequestCancelHelper;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.voiceshow.R;

public class RankTopFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, VolleyRequestFactroy.VolleyRequestListener, RankTopLVAdapter.OnRankTopItemCLickListener{

	/**
	 * Set while a load-more request is in flight, which stops a second one from starting; it is
	 * cleared when that response arrives.
	 */
	private boolean mIsRequestMore = false;
	/**
	 * Set when a refresh is sent over existing data, so an error response redraws the held list
	 * instead of showing the network-error tip.
	 */
	private boolean mIsUpdatingList = false;
	private boolean mIsLoadingData = false;//排行榜数据是否正在从缓存中加载

	private View mRootView;
	private View mEmptyLayout;
	private ViewStub mEmptyStub;
	private PullToRefreshListView mRanktopLV;
	private TextView mEmptyTipTv;

	/**
	 * Result from the cache or the server; its tops list backs the adapter, and null or empty
	 * means the empty layout may be shown.
	 */
	private RankTopResult mResult;
	private RequestQueue mRequestQueue;
	private RankTopLVAdapter mAdapter;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.tab_rank_top_layout, null);
		mRanktopLV = (PullToRefreshListView) mRootView.findViewById(R.id.rank_top_lv);
		
		
		mEmptyStub =  (ViewStub) mRootView.findViewById(R.id.view_stub);
		mRanktopLV.setOnRefreshListener(this);
		mRanktopLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mResult = CacheForEverHelper.getRankTopResultFromCache();
		if(mResult!=null){
			setAdapter();
			if(mResult.hasMore()){
				mRanktopLV.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				mRanktopLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// With held data, a request is sent only when the result reports that its list needs
		// updating; with no data, every resume clears the empty layout and retries.
		if(mResult != null && !mResult.isEmpty()){
			if(mResult.updateList(true)){
				mIsUpdatingList = true;
				requestExcList();
			}
		}else if(mRanktopLV != null){
			setEmptyViewVisibility(false, null);
			requestExcList();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestExcList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If no load-more could start and none is running, the pull-up gesture ends at once with a
		// no-more toast; otherwise the response ends it.
		if(!requestMoreExcList() && !mIsRequestMore){
			mRanktopLV.onRefreshComplete();
			toastNoMore();
		}
	}
	
	private void setAdapter(){
		if(mResult != null && mResult.tops != null){
			mAdapter = new RankTopLVAdapter(mActivity, mResult.tops,this);
			mRanktopLV.setAdapter(mAdapter);
		}else{
			mAdapter = new RankTopLVAdapter(mActivity, null,this);
			mRanktopLV.setAdapter(mAdapter);
		}
	}

	private void requestExcList(){
		RankTopRequest req = new RankTopRequest();
		req.setPageSize("1000");//一次传输所有数据
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mActivity);
		}
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(req,this));

		setNetWorkErrorTip(false);

		// The timer and the 60-second wait dialog both use the request type id, which the timeout
		// callbacks switch on.
		startTimer(req.getRequestTypeId(), 0);
		showWaitDialog(true, 1000 * 60, req.getRequestTypeId());
	}

	private boolean requestMoreExcList(){
		if(mResult != null && mResult.hasMore() && !mIsRequestMore){
			mIsRequestMore = true;
			RankTopRequest req = new RankTopRequest();
			// A negated type id marks a load-more request; onVolleyResponse and the timer see
			// -Q_RANK_TOP for it.
			req.setRequestTypeId(-req.getRequestTypeId());
			req.setPage(mResult.getPageIndex() + 1);
			req.setPageId(mResult.getPageId());

			if(mRequestQueue == null){
				mRequestQueue = Volley.newRequestQueue(mActivity);
			}
			mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(req,this));

			startTimer(req.getRequestTypeId(), 0);

			return true;
		}

		return false;
	}

	private void setNetWorkErrorTip(boolean isShow){
		setEmptyViewVisibility(isShow, mActivity.getString(R.string.net_fail_tip));
	}

	private void setEmptyViewVisibility(boolean isVisible,String tip){
		if(isVisible){
			if(mEmptyLayout == null){
				// A ViewStub can be inflated only once, so the stub is dropped after this and
				// later calls reuse mEmptyLayout.
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyLayout.setPadding(0, DisplayUtil.dip2px(45, mActivity), 0, 0);
				mEmptyTipTv = (TextView)mEmptyLayout.findViewById(R.id.empty_image);
				mEmptyStub = null;
				mEmptyLayout.setOnClickListener(this);
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mRanktopLV.setVisibility(View.GONE);
			mEmptyTipTv.setText(tip);
		}else{
			if(mEmptyLayout != null){
				mEmptyLayout.setVisibility(View.GONE);
			}
			mRanktopLV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Only the empty layout is registered with this listener, and tapping it retries the full
		// request.
		case R.id.empty_layout:
			requestExcList();
			break;
		default:
			break;
		}
	}

	private void checkAndRefreshDataIfNecessary(){
		if(mResult == null || mResult.isEmpty()){
			if (mRanktopLV != null) {
				setEmptyViewVisibility(false, null);
				loadFromCacData();
			}
		}else if(mResult.updateList(true)){
			mIsUpdatingList = true;
			requestExcList();
		}
	}

	private void loadFromCacData(){
		if(!mIsLoadingData){
			mIsLoadingData = true;
		}
	}

	@Override
	public void onTickTimeout(int reqId) {
		dismissWaitDialog();

		switch(reqId){
		case -1:
			toast(R.string.network_exception_retry_later,"ExclusiveMainPageFragment::2");
			cancelAllRequest();
			break;
		case RequestTypeId.Q_RANK_TOP:
			toast(R.string.network_exception_retry_later,"ExclusiveMainPageFragment::2");
			cancelAllRequest();
			// Passing null shows the network-error tip only when no result is held at all.
			requestCompleted(null);
			break;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int reqId) {
		super.onTimeout(dlg, reqId);
		dismissWaitDialog();

		switch(reqId){
		case RequestTypeId.Q_RANK_TOP:
			toast(R.string.network_exception_retry_later,"ExclusiveMainPageFragment::2");
			cancelAllRequest();
			requestCompleted(null);
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult response, int reqTypeId, boolean isError) {
		// Timer, dialog and refresh indicator are cleared before branching, so a response of
		// either kind ends the pull gesture.
		stopTimer(reqTypeId);
		dismissWaitDialog();
		mRanktopLV.onRefreshComplete();

		switch (reqTypeId) {
		case RequestTypeId.Q_RANK_TOP:
			if (isError) {
				// An error during a refresh over held data keeps showing that data, and the tip
				// appears only if nothing usable is held.
				if(mIsUpdatingList){
					mIsUpdatingList = false;
					if(mAdapter != null
							&& mResult != null
							&& !mResult.isEmpty()){
						mAdapter.notifyDataSetChanged();
					}else{
						setNetWorkErrorTip(true);
					}
				}else if(mResult == null || mResult.isEmpty()){
					setNetWorkErrorTip(true);
				}
			} else if (response != null && response.requestSuccess()) {
				requestCompleted((RankTopResult)response);
				analyseServerStat(mLoc, "", "", "19", "1", "成功", null, null, 0, null);
			} else {
				mRanktopLV.onRefreshComplete();

				if(response == null){
					if(mResult == null || mResult.isEmpty()){
						setNetWorkErrorTip(true);
					}
				}else{
					// This return code drops the held result and shows the no-category tip instead
					// of the network tip.
					if("8701".equals(response.getReturnCode())){
						if(mResult != null){
							mResult = null;
						}
						setEmptyViewVisibility(true, mActivity.getString(R.string.no_category_res_tip));
					}else if(mResult == null || mResult.isEmpty()){
						setNetWorkErrorTip(true);
					}
					analyseServerStat(mLoc, "", "", "19", "0", response
						.getReturnDesc(), response.getReturnCode(), null, 0, null);
				}
			}
			break;
		case -RequestTypeId.Q_RANK_TOP:
			mIsRequestMore = false;
			if (!isError && response != null && response.requestSuccess()) {
				RankTopResult more = (RankTopResult) response;
				// Held entries go in front of the new page, so the new result keeps the server's
				// paging state and holds all rows; for example 20 held plus 20 new gives 40 rows.
				if (more.tops != null && mResult != null && mResult.tops != null) {
					more.tops.addAll(0, mResult.tops);
					mResult = more;
					setAdapter();
					// Pull-up is turned off once the merged result has no more pages.
					if (!mResult.hasMore()) {
						mRanktopLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}
			break;
		}
	}

	/**
	 * A non-empty list replaces and caches the result; an empty list keeps held data when the
	 * result asks for cached data, and otherwise clears the result, adapter and cache; a null
	 * result shows the tip only when nothing is held.
	 */
	private void requestCompleted(RankTopResult result){
		if(result != null){
			if(result.tops != null && !result.tops.isEmpty()){
				mResult = result;
				CacheForEverHelper.addRankTopToCache(mResult);
				if(mResult.tops != null){
					setNetWorkErrorTip(false);
					setAdapter();
					mRanktopLV.onRefreshComplete();
				}else{
					setNetWorkErrorTip(true);
				}
			}else{
				if(result.needShowCacheData()){
					if(mResult == null || mResult.tops.isEmpty()){
						setEmptyViewVisibility(true,mActivity.getString(R.string.no_resource_try_click_again));
					}else{
						toast(R.string.no_resource_try_refresh_again);
					}
				}else{
					mResult = null;
					setAdapter();
					CacheForEverHelper.rmRankTopCache();
					setEmptyViewVisibility(true,mActivity.getString(R.string.no_resource_try_click_again));
				}
			}
		}else{
			if(mResult==null){
				setNetWorkErrorTip(true);
			}
		}
	}

	@Override
	public void onClickRankTop(int pos, RankTop top) {
		//开启新界面
		Intent intent = new Intent(mActivity, RankTopDetailActivity.class);
		// The clicked entry and the statistics location travel as extras keyed ranktop and
		// tag_loc.
		intent.putExtra("ranktop", top);
		//统计相关
		intent.putExtra("tag_loc", mLoc);
		if(mActivity instanceof AnimationActivity){
			((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}else{
			mActivity.startActivity(
					intent);
		}

	}

	private void cancelRefresh(){
		if (mRequestQueue != null){
			mRequestQueue.cancelAll(RequestTypeId.Q_RANK_TOP);
		}
		mRanktopLV.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The queue is stopped and nulled first, so cancelRefresh skips its own cancel and only
		// ends the refresh indicator.
		if(mRequestQueue != null){
			VolleyRequestCancelHelper.cancelAllRequestInVolleyQueue(mRequestQueue);
			mRequestQueue.stop();
			mRequestQueue = null;
		}

		cancelRefresh();

		// Unregisters the adapter from the shared image cache.
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
	}
}
