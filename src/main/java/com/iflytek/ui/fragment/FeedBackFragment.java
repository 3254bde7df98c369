/*
 * Collects a contact and feedback text and posts them as a user-advice request, and can open a
 * survey page named by the server's feedback config. createView fills the contact with the
 * logged-in caller, limits the content to 100 through EditTextFilter and shows the keyboard.
 * commit sends the request through HttpRequestInvoker and keeps the returned handler, so onDestroy
 * can cancel it. A wait dialog stays up until one of the callbacks dismisses it, and on success
 * the page toasts and finishes.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.useradvice.UserAdviceRequest;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.WebViewActivity;
import com.iflytek.ui.helper.EditTextFilter;
import com.iflytek.utility.AnimationHelper;
import com.iflytek.utility.CallSystemBrowserHelper;
import com.iflytek.utility.SoftInputManager;
import com.iflytek.voiceshow.R;

/**
 * 意见反馈
 * 
 */
public class FeedBackFragment extends BaseFragment implements
		View.OnClickListener, HttpRequestListener {
	private ImageView mGobackIV;
	private EditText mAddressText;
	private EditText mFeedContent;
	private View mCommit;
	private CustomProgressDialog mWaitDlg = null;
	protected TextView mTitleTv = null;
	private BaseRequestHandler mRequestHandler = null;
	private TextView mSurveyTv;
	/**
	 * Set only when the server config has a feedback section; the survey view gets a click
	 * listener only then, which gotoSurvey relies on.
	 */
	private QueryConfigsResult.FeedBackConfig mFeedBackConfig;
	private String mSurveyTitle = "";
	private String mSurveyUrl = "";

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(mActivity).inflate(R.layout.feedback, null);

		v.findViewById(R.id.menu_act_title_layout).setBackgroundColor(
				MyApplication.tabscolor);
		mTitleTv = (TextView) v.findViewById(R.id.menu_act_title);
		mTitleTv.setText(R.string.feedback);
		mGobackIV = (ImageView) v.findViewById(R.id.title_goback);
		mGobackIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		mAddressText = (EditText) v.findViewById(R.id.editfeedbackaddress);
		mFeedContent = (EditText) v.findViewById(R.id.editfeedbackcontent);

		ConfigInfo config = App.getInstance().getConfig();
		// Logged-in users for whom isDiyRingUser2() is true get a different hint.
		if (config != null && config.isLogin() && config.isDiyRingUser2()) {
			mFeedContent.setHint(R.string.feedback_edit_hint_vip_ver);
		}

		EditTextFilter filter = new EditTextFilter(mFeedContent, mActivity, 1);
		filter.setMaxLength(100);
		mFeedContent.requestFocus();
		mFeedContent.setFilters(new InputFilter[] { filter });
		mCommit = v.findViewById(R.id.feedbackcommit);
		mCommit.setOnClickListener(this);
		// Pre-fills the contact with the caller of a logged-in user; it stays editable.
		if (null != config && config.isLogin()) {
			mAddressText.setText(config.getCaller());
		}

		SoftInputManager.showSoftInput(mActivity);

		mSurveyTv = (TextView) v.findViewById(R.id.survey);
		// The survey link comes from the server's feedback config; without one there is no survey.
		mFeedBackConfig = MyApplication.getInstance().getInitConfig().mFeedBackConfig;
		if (mFeedBackConfig != null) {
			mSurveyUrl = mFeedBackConfig.texturl;
			mSurveyTv.setOnClickListener(this);
		} else {
			mSurveyTv.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == mCommit) {
			commit();
		} else if (v == mSurveyTv) {
			gotoSurvey();
		}
	}

	/**
	 * Opens the survey in the in-app web view when the config asks for it, and otherwise in the
	 * system browser.
	 */
	private void gotoSurvey() {
		if (mFeedBackConfig.isOpenInnerWeb()) {
			Intent i = new Intent(mActivity, WebViewActivity.class);
			i.putExtra("url", mSurveyUrl);
			mActivity.startActivity(i);
		} else {
			CallSystemBrowserHelper.callBrowser(mActivity, mSurveyUrl);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRequest();
	}

	/**
	 * Clears the handler after cancelling, so repeated calls do nothing.
	 */
	private void cancelRequest() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	// 提交反馈信息
	private void commit() {
		String address = mAddressText.getText().toString();
		String content = mFeedContent.getText().toString();

		UserAdviceRequest userReq = new UserAdviceRequest();

		if (!content.trim().equals("")) {
			userReq.setUserId("");
			userReq.setFrom("0");
			userReq.setAdviceInfo(content);
			userReq.setContact(address);
			String requestStr = userReq.getPostContent();
			mRequestHandler = HttpRequestInvoker.execute(userReq, this,
					requestStr, mActivity);
			showWaitDlg();
		} else {
			if (content.trim().equals("")) {
				AnimationHelper.shake(mFeedContent);
			}
		}
	}

	/**
	 * A success toasts only for the user-advice request id, then closes the page either way. A
	 * failure toasts the server's description, and a result that is neither leaves the page open.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {
		dismissWaitDlg();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result.requestSuccess()) {
					if (requestTypeId == RequestTypeId.USER_ADVICE_REQUEST_ID) {
						toast(R.string.commitsuccess);
					}
					mActivity.finish();
				} else if (result.requestFailed()) {
					toast(result.getReturnDesc());
				}
			}
		});

	}

	/**
	 * Any transport error closes the dialog and shows a generic retry toast, and the page stays
	 * open for another try.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int requestType, String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				toast(R.string.network_exception_retry_later);
			}
		});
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
	 * Creates a dialog only when none exists or the current one is hidden, and otherwise shows the
	 * one already open again. This fragment is its cancel and timeout listener.
	 */
	protected void showWaitDlg(int time, boolean cancel) {
		if (mWaitDlg == null
				|| (mWaitDlg != null && !mWaitDlg.isShowing())) {
			mWaitDlg = new CustomProgressDialog(mActivity, time);
			mWaitDlg.setCancelable(cancel);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);
		}
		mWaitDlg.show();
	}

	protected void showWaitDlg() {
		showWaitDlg(true);
	}

	protected void showWaitDlg(boolean cancel) {
		showWaitDlg(0, cancel);
	}

	/**
	 * Nulls the field so the next showWaitDlg builds a fresh dialog.
	 */
	protected void dismissWaitDlg() {
		if (null != mWaitDlg) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}
}
