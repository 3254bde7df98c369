/*
 * Untitled update prompt on a transparent window with a title, a message and two buttons with
 * fixed labels. Ok dismisses and calls onClickDownload, cancel dismisses and calls onClickCancel;
 * the listener comes from the constructor and can be replaced later through setListener.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

public class AskUpdateDlg extends Dialog implements View.OnClickListener {
	/**
	 * Update kinds the caller passes as updateType; the constructor stores it in mUpdateType.
	 */
	public static final int UPDATE_TYPE_USESELECT = 1;
	public static final int UPDATE_TYPE_FORCEUPDATE = 2;
	public static final int UPDATE_TYPE_ABOUTCONTENT = 3;

	private TextView mTitleTV;
	private TextView mContentTV;
	private TextView mOKTV;
	private TextView mCancelTV;

	private Context mContext;
	private int mUpdateType = -1;

	private OnAskUpdateListener mOnAskUpdateListener;

	public AskUpdateDlg(Context context, String title, String content,
			int updateType, OnAskUpdateListener l) {
		super(context);
		// Requested before setContentView in init, as required; the transparent window background
		// lets the layout's own frame show.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mContext = context;
		mOnAskUpdateListener = l;
		this.mUpdateType = updateType;
		init(title, content);
	}

	public interface OnAskUpdateListener {
		/**
		 * 确定组件被点击
		 */
		void onClickDownload();

		/**
		 * 取消按钮被点击
		 */
		void onClickCancel();

		/**
		 * 以后不再提醒
		 */
		void onClickUnRemind();
	}

	public void setListener(OnAskUpdateListener l) {
		this.mOnAskUpdateListener = l;
	}

	private void init(String title, String content) {
		// Inflated with no parent, so the root's layout params are not resolved against a
		// container.
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_dlg_layout,
				null, false);

		this.mTitleTV = (TextView) v.findViewById(R.id.title);
		this.mContentTV = (TextView) v.findViewById(R.id.content);
		this.mOKTV = (TextView) v.findViewById(R.id.dlg_ok);
		this.mCancelTV = (TextView) v.findViewById(R.id.dlg_cancel);
		
		mOKTV.setText("立即更新");
		mCancelTV.setText("稍后再说");

		// When isEmptyOrWhiteBlack is true for the title, a fixed default title is shown; content
		// that fails the same test leaves the layout's own text in place.
		if (!StringUtil.isEmptyOrWhiteBlack(title)) {
			this.mTitleTV.setText(title);
		} else {
			this.mTitleTV.setText("升级");
		}

		if (!StringUtil.isEmptyOrWhiteBlack(content)) {
			this.mContentTV.setText(content);
		}

		this.mOKTV.setOnClickListener(this);
		this.mCancelTV.setOnClickListener(this);

		this.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.dlg_ok:
			// In both branches the dialog closes before the listener is called.
			this.dismiss();
			if (mOnAskUpdateListener != null) {
				mOnAskUpdateListener.onClickDownload();
			}
			break;
		case R.id.dlg_cancel:
			this.dismiss();
			if (mOnAskUpdateListener != null) {
				mOnAskUpdateListener.onClickCancel();
			}
			break;
		}
	}
}
