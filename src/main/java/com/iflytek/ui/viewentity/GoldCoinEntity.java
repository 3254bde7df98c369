/*
 * Shows a two-tab page in which each tab hosts a WebViewEntity: page 0 loads the earn URL and page
 * 1 the market URL, both read from string resources. Tab clicks and pager swipes stay in sync,
 * since a click sets both the highlight and the page, and a swipe reaches setCurTab through
 * onPageSelected. onDestroy passes destruction on to both web entities.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的金币页面
 */
public class GoldCoinEntity extends BaseViewEntity implements OnClickListener, OnPageChangeListener {

	private View mTab0, mTab1;

	private TextView mTabTv0, mTabTv1;

	private View mTabLine0, mTabLine1;

	private ViewPager mPager;

	private MyPagerAdapter mPagerAdapter;

	/**
	 * mEntity1 backs page 0 and tab 0; mEntity2 backs page 1 and tab 1.
	 */
	private WebViewEntity mEntity1, mEntity2;

	private String mCoinCount;

	public GoldCoinEntity(Context context, Application application, AnimationActivity activity, String coinAmount) {
		super(context, application, activity);
		mCoinCount = coinAmount;
	}

	@Override
	protected View createView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.goldcoin_layout, null);
		mTab0 = v.findViewById(R.id.seek_ring_tab1);
		mTab1 = v.findViewById(R.id.seek_ring_tab2);
		mTabTv0 = (TextView) v.findViewById(R.id.seek_ring_tabt_tv1);
		mTabTv1 = (TextView) v.findViewById(R.id.seek_ring_tabt_tv2);
		mTabLine0 = v.findViewById(R.id.seek_ring_tabt_line1);
		mTabLine1 = v.findViewById(R.id.seek_ring_tabt_line2);
		mTab0.setOnClickListener(this);
		mTab1.setOnClickListener(this);

		mPager = (ViewPager) v.findViewById(R.id.seekring_pager);
		mPager.setOnPageChangeListener(this);
		String marketUrl = mContext.getResources().getString(R.string.goldcoin_market_url);
		String earnUrl = mContext.getResources().getString(R.string.goldcoin_earn_url);
		mEntity1 = new WebViewEntity(mContext, mApplication, mActivity, earnUrl, "");
		mEntity2 = new WebViewEntity(mContext, mApplication, mActivity, marketUrl, "");

		// The order of this list fixes the page order, which must match the tab indices used by
		// setCurTab.
		List<View> lists = new ArrayList<View>();
		lists.add(mEntity1.getView());
		lists.add(mEntity2.getView());
		mPagerAdapter = new MyPagerAdapter(lists);
		mPager.setAdapter(mPagerAdapter);

		// 当前视图
		setCurTab(0);

		return v;
	}

	/**
	 * The selected tab gets the selected text color and a colored underline, the other gets the
	 * normal color and a transparent line; any index other than 0 or 1 changes nothing.
	 */
	private void setCurTab(int index) {
		int nor = mContext.getResources().getColor(R.color.seekringtab_nor);
		int sel = mContext.getResources().getColor(R.color.seekringtab_sel);
		int line = mContext.getResources().getColor(R.color.seek_ring_tab_line);
		int tranparent = mContext.getResources().getColor(R.color.transparent);
		switch (index) {
			case 0:
				mTabTv0.setTextColor(sel);
				mTabTv1.setTextColor(nor);
				mTabLine0.setBackgroundColor(line);
				mTabLine1.setBackgroundColor(tranparent);
				break;
			case 1:
				mTabTv0.setTextColor(nor);
				mTabTv1.setTextColor(sel);
				mTabLine0.setBackgroundColor(tranparent);
				mTabLine1.setBackgroundColor(line);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover a destroy that comes before createView has built the web entities.
		if (mEntity1 != null) {
			mEntity1.onDestroy();
		}
		if (mEntity2 != null) {
			mEntity2.onDestroy();
		}
	}

	@Override
	public CharSequence getTitle() {
		// Fixed Chinese title, not read from resources.
		return "我的金币";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(View v) {
		if (v == mTab0) {
			setCurTab(0);
			// The highlight and the page are set together here; swipes take the other path,
			// through onPageSelected.
			mPager.setCurrentItem(0);
		} else if (v == mTab1) {
			setCurTab(1);
			mPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step when the user swipes.
		setCurTab(position);
	}
}
