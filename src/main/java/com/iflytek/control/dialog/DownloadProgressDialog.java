package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * Shows how far a download has got (bar, percent and sizes); its cancel button, like the back key,
 * closes it and tells the listener to stop the download.
 */
public class DownloadProgressDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

	public interface OnDownProgressDialogListener {
		void onDownProgressDialogCancel();
	}

	private Context mContext;
	private MyDialog mDialog;
	private ProgressBar mProgressBar;
	private TextView mPercentText;
	private TextView mSizeText;
	private OnDownProgressDialogListener mListener;
	private int mMax = 0;

	public DownloadProgressDialog(Context context) {
		mContext = context;
		createDialog();
	}

	private void createDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.download_progress_dialog, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		mProgressBar.setMax(100);
		mPercentText = (TextView) view.findViewById(R.id.percent1);
		mSizeText = (TextView) view.findViewById(R.id.percent2);
		view.findViewById(R.id.cancel_btn).setOnClickListener(this);
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);
		onProgressChanged(0, 0);
	}

	public void setOnDownProgressDialogListener(OnDownProgressDialogListener l) {
		mListener = l;
	}

	/** Total size in bytes, once the server has told it. */
	public void setProgressDialogMax(int max) {
		mMax = max;
	}

	/**
	 * Shows cur of total bytes; a total of 0 or less falls back to the size given to
	 * setProgressDialogMax, and with neither the bar stays at 0.
	 */
	public void onProgressChanged(int cur, int total) {
		if (total <= 0) {
			total = mMax;
		}
		int percent = 0;
		if (total > 0) {
			percent = (int) (Math.max(0L, Math.min((long) cur, total)) * 100L / total);
		}
		mProgressBar.setProgress(percent);
		mPercentText.setText(percent + "%");
		mSizeText.setText(formatSize(cur) + "/" + formatSize(total));
	}

	private static String formatSize(int bytes) {
		if (bytes <= 0) {
			return "0K";
		}
		if (bytes < 1024 * 1024) {
			return (bytes + 1023) / 1024 + "K";
		}
		return String.format("%.1fM", bytes / (1024.0 * 1024.0));
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_btn) {
			mDialog.cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mListener != null) {
			mListener.onDownProgressDialogCancel();
		}
	}
}
