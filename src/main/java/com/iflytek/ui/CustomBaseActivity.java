/*
 * Base screen with a title bar and a content area that subclasses fill through setCenterView, plus
 * a wait dialog tied to the current HTTP request in mRequestHandler. showWaitDlg shows the dialog
 * at once while resumed; while paused it sets mAskShowDlg, and onResume shows the dialog then.
 * HTTP callbacks post their work to the UI thread: failures dismiss the dialog and toast a
 * message, and successes go to onHttpRequestSucc. Cancelling the dialog, or its timeout, cancels
 * the current request.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.SmartBarUtils;
import com.iflytek.voiceshow.R;

/*********************************************************** 
 * 自定义的一个基类界面，这个界面中是包含了标题栏的，在其子类中可以调用 setCenterView来设置中间部分 的layout，以 创建中间layout
 * 
 * 
 **********************************************************/
public class CustomBaseActivity extends AnimationActivity implements
		DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener, HttpRequestListener {
	private RelativeLayout mContentLayout = null;
	private LayoutInflater mInf = null;
	protected TextView mTitleTv = null;
	/**
	 * True between onResume and onPause; a dialog is only shown at once while this holds.
	 */
	private boolean mShowDlg = true;
	/**
	 * Marks a dialog created while paused, so that it is shown at the next onResume.
	 */
	private boolean mAskShowDlg = false;
	/**
	 * Subclasses store their running request here so that cancel and timeout can abort it.
	 */
	protected BaseRequestHandler mRequestHandler = null;
	private CustomProgressDialog mWaitDlg = null;

	private TextView mRightButton;
	private ImageView mGobackIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		SmartBarUtils.initSmartBar(this);

		// The content view is set before super.onCreate runs, while mRightButton is only looked up
		// after it returns.
		setContentView(R.layout.menuact_baselayout);
		mContentLayout = (RelativeLayout) findViewById(R.id.menuact_content);
		mInf = LayoutInflater.from(this);
		mTitleTv = (TextView) findViewById(R.id.menu_act_title);

		mGobackIV = (ImageView) findViewById(R.id.title_goback);
		mGobackIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		super.onCreate(savedInstanceState);

		mRightButton = (TextView) findViewById(R.id.right_btn);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickRightButton();
			}
		});
	}

	@Override
	protected void onPause() {
		mShowDlg = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		mShowDlg = true;
		// Shows a dialog that was requested while paused, then clears the flag so it is shown
		// once.
		if (mAskShowDlg && mWaitDlg != null) {
			mWaitDlg.show();
			mAskShowDlg = false;
		}

		super.onResume();
	}

	protected void setCenterView(int layoutId) {
		// Inflating with a null parent means the layout params of the XML root are not applied.
		View v = mInf.inflate(layoutId, null);
		setCenterView(v);
	}

	protected void setCenterView(View v) {
		// Each call adds another view, so calling twice leaves both in the content layout.
		mContentLayout.addView(v);
	}

	protected void setMenuActTitle(String title) {
		mTitleTv.setText(title);
	}

	protected void setMenuActTitle(int resId) {
		mTitleTv.setText(resId);
	}

	protected void showWaitDlg(int time, boolean cancel) {
		// A new dialog is built only when none exists or the current one is hidden. While one is
		// showing, the call does nothing and its time and cancel arguments are ignored.
		if (mWaitDlg == null
				|| (mWaitDlg != null && mWaitDlg.isShowing() == false)) {
			mAskShowDlg = true;
			mWaitDlg = new CustomProgressDialog(this, time);
			mWaitDlg.setCancelable(cancel);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);
			if (mShowDlg) {
				mWaitDlg.show();
				mAskShowDlg = false;
			}
		}
	}

	protected void showWaitDlg() {
		showWaitDlg(true);
	}

	protected void showWaitDlg(boolean cancel) {
		showWaitDlg(0, cancel);
	}

	protected void dismissWaitDlg() {
		if (this.mWaitDlg != null) {
			mWaitDlg.dismiss();
			// Clearing the field lets the next showWaitDlg build a fresh dialog.
			mWaitDlg = null;
		}
	}

	// WaitDlg的onTimeout事件
	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		if (dlg != null) {
			dlg.cancel();
		}
		// The request is cancelled only when the timed-out dialog is the current one, so a stale
		// dialog's timeout leaves a newer request running.
		if (mWaitDlg == dlg && mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}

		toast(R.string.network_timeout);
	}

	// WaitDlg的onCancel事件
	@Override
	public void onCancel(DialogInterface dialog) {
		onWaitDlgCancel();
	}

	// 等待框取消，这里缺省是取消当前请求，若子类需要另外的处理，请重载
	protected void onWaitDlgCancel() {
		// No request, or one already cancelled: nothing to do.
		if (this.mRequestHandler == null)
			return;

		this.mRequestHandler.cancel();
		this.mRequestHandler = null;
	}

	// http请求回调 请注意与onHttpRequestSucc()配合使用
	// 这里会在异步线程中回调，不能进行UI操作 若需要操作UI等，可以重写UI方法
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {
		// A null result is treated like a network failure.
		if (result != null) {
			// 成功，则回调onHttpRequestSucc()
			if (!result.requestSuccess()) {
				dismissWaitDlg();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The message is shown only for requestTypeId above zero; with 0 or less,
						// the only visible effect is the dismissed dialog.
						if (requestTypeId > 0) {
							toast(result.getReturnDesc());
						}
					}
				});
			} else {
				// On success the dialog stays open unless onHttpRequestSucc dismisses it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onHttpRequestSucc(result, requestTypeId);
					}
				});
			}
		} else {
			dismissWaitDlg();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toast(R.string.network_exception_retry_later);
				}
			});
		}
	}

	// 请注意与onHttpRequestCompleted()配合使用
	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId,
			String errorDesc) {
		// Every error shows the same retry message, whatever errorCode and errorDesc hold.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				toast(R.string.network_exception_retry_later);
			}
		});
	}

	// 请注意与onHttpRequestCompleted()配合使用
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {

	}

	/**
	 * 返回按钮点击回调
	 */
	public void goback() {
		finish();
	}

	/**
	 * Title栏的右按钮是否显示
	 */
	public void setTitleTipVisibility(int visibility) {
		// Takes a View visibility constant such as View.VISIBLE or View.GONE.
		mRightButton.setVisibility(visibility);
	}

	/**
	 * 设置右按钮的文字
	 */
	public void setTitleTipText(String text) {
		// The background is replaced with a transparent drawable before the text is set.
		mRightButton.setBackgroundResource(R.drawable.transparent_background);
		mRightButton.setText(text);
	}

	/**
	 * 右按钮点击回调
	 */
	public void onClickRightButton() {
		// Override me in subclass.
	}

	public PlayerService getPlayer() {
		// Returns the player held by the application singleton.
		return MyApplication.getInstance().getPlayer();
	}
}
