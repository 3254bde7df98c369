/*
 * Shows a borderless, untitled dialog with a title, a message, a progress bar and two percentage
 * labels, and lets its owner react to the back key. The owner builds it with the three-argument
 * constructor, registers an IDownloadDialogListener and pushes values through setProgress.
 */
package com.iflytek.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * 下载文件进度条提示框
 * 
 */
public class MyProgressDialog extends Dialog {

	private Context mContext;
	private ProgressBar mBar;
	private TextView mPer1;
	private TextView mPer2;

	/**
	 * Applies only the theme; it inflates no layout, so the progress views are filled only by the
	 * other constructor.
	 */
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyProgressDialog(Context context, String dlgname, String content) {
		super(context);
		// The feature must be requested before initView calls setContentView, or the window
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		// A zero color is fully transparent, so only the inflated layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		this.mContext = context;
		initView(dlgname, content);
	}

	private IDownloadDialogListener mListener;

	private void initView(String dlgname, String content) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.myprogress_dlg, null);

		/** 设置标题，内容 */
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(dlgname);
		TextView contentTextView = (TextView) view.findViewById(R.id.content);
		contentTextView.setText(content);

		/** 设置进度条 */
		mBar = (ProgressBar) view.findViewById(R.id.progress);
		mPer1 = (TextView) view.findViewById(R.id.percent1);
		mPer2 = (TextView) view.findViewById(R.id.percent2);
		setContentView(view);
	}

	public void setDownloadDialogListener(IDownloadDialogListener l) {
		mListener = l;
	}

	/**
	 * The search key is swallowed; the back key notifies the listener first and then gets the
	 * default handling, like every other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			result = true;
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (null != mListener)) {
				mListener.onKeyBack();
			}

			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 设置进度
	 * 
	 * @param percent
	 *            设置进度，0~100之间
	 */
	public void setProgress(int percent) {
		// Expects a value from 0 to 100; e.g. 42 shows "42%" and "42/100".
		mBar.setProgress(percent);
		String percentText = "" + percent + "%";
		String fractionText = "" + percent + "/100";

		mPer1.setText(percentText);
		mPer2.setText(fractionText);
	}

	/**
	 * 下载对话框的回调
	 * 
	 */
	public interface IDownloadDialogListener {
		/**
		 * 点击返回
		 */
		public void onKeyBack();
	}
}
