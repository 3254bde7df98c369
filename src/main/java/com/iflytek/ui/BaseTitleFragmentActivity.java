/*
 * Sets up a fragment-hosting screen with a title bar. onCreate looks up the bar's views after the
 * base onCreate, tints the bar with MyApplication.tabscolor, fills the title from getMenuTitle and
 * sends back and right-button clicks through onClick to overridable handlers.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * Fragment Activity基类，带有Title栏
 * 
 */
public abstract class BaseTitleFragmentActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	protected View mTitleLayout;
	protected View mFragmetnContainer;

	private View mBackView;
	private ImageView mRightBtn;
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById only finds views once the content is set, so every lookup here comes after
		// the base onCreate.
		super.onCreate(savedInstanceState);
		mTitleLayout = findViewById(R.id.title_layout);
		mTitleLayout.setBackgroundColor(MyApplication.tabscolor);

		mBackView = findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		mRightBtn.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.title);
		// getMenuTitle is called from the base onCreate, so subclasses must be able to answer it
		// before their own onCreate code runs.
		mTitleTv.setText(getMenuTitle());

		mFragmetnContainer = findViewById(R.id.fragment_container);
	}

	public abstract String getMenuTitle();

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_title_activity;
	}

	protected void hideTitleLayout() {
		// The check lets this be called safely before onCreate has assigned mTitleLayout.
		if (mTitleLayout != null) {
			mTitleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view identity, so clicks from any other view given this listener are
		// ignored.
		if (v == mBackView) {
			onClickBack();
		} else if (v == mRightBtn) {
			onClickRightBtn();
		}
	}

	public void onClickBack() {
		finish();
	}

	public void setRightBtnImg(int resId) {
		// One call both sets the icon and makes the button visible.
		mRightBtn.setImageResource(resId);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing by default; subclasses override it to react to the right button.
	 */
	public void onClickRightBtn() {

	}
}
