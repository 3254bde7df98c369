/*
 * Shows a non-cancelable progress dialog for an app upgrade download, starts and stops that
 * download through KuRingManagerService, and reacts to broadcasts that report progress,
 * completion, cancellation, failure and storage errors. When show is false, no dialog is created
 * and the receiver is never registered, so only starting and stopping the download take effect.
 * Each terminal broadcast closes any open dialogs, stops the download service and notifies the
 * DownloadDlgListener. Call setListener before start: without a listener, the progress dialog
 * stays open after completion or an error.
 */
package com.iflytek.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IFlytekLog;

/**
 * 升级软件下载进度提示框
 * 
 */
public class DownloadDlg extends BroadcastReceiver implements MyProgressDialog.IDownloadDialogListener {
	private MyProgressDialog mDlg = null;
	private Context mContext = null;
	private DownloadDlgListener mListener = null;
	/**
	 * Guards stopDownloadSrv so the stop request reaches the service at most once, even though the
	 * dismiss listener, the cancel listener, onClickOk and every terminal broadcast branch all
	 * call it.
	 */
	private boolean mHasStopped = false;
	private boolean mShow = true;
	private CustomAskDialog mCancelDlg;

	/**
	 * 
	 * @param context 上下文
	 * @param title 标题（未使用）
	 * @param msg 提示信息（未使用）
	 * @param needUpdate 更新标志（未使用）
	 * @param show true 显示进度对话框, false 不显示进度对话框
	 */
	public DownloadDlg(Context context, String title, String msg, int needUpdate, boolean show) {
		mShow = show;
		mContext = context;
		if (mShow) {
			mDlg = new MyProgressDialog(context, MyApplication.appname, "正在下载安装包...");
			// The dialog cannot cancel itself, so a cancel must go through the confirmation built
			// in onKeyBack.
			mDlg.setCancelable(false);
			mDlg.setDownloadDialogListener(this);
			mDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					stopDownloadSrv();
					if (null != mListener) {
						mListener.onDownloadCancel();
					}
				}
			});

			mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The receiver is registered only when a dialog exists, and this is the only
					// place it is unregistered. It therefore stays registered until the dialog is
					// dismissed.
					mContext.unregisterReceiver(DownloadDlg.this);
					stopDownloadSrv();
				}
			});
			IntentFilter filter = new IntentFilter(DownloadService.DOWNLOAD_PROGRESS);
			filter.addAction(DownloadService.DOWNLOAD_COMPLETE);
			filter.addAction("com.iflytek.somusicbeta.downloadcancel");
			filter.addAction(DownloadService.DOWNLOAD_FAILED);
			filter.addAction(DownloadService.SDCARD_ERROE);
			filter.addAction(DownloadService.SDCARD_FULL);
			context.registerReceiver(this, filter);
		}
		mHasStopped = false;
	}

	public void start(String url, String saveFile) {
		if (mShow) {
			mDlg.show();
		}
		// The dialog is already visible at this point, so a null url leaves it on screen with no
		// download started.
		if (null == url) {
			IFlytekLog.e("liangma", "软件更新的下载地址为空");
			return;
		}
		IFlytekLog.i("kuyin", "更新软件下载地址：" + url);
		// The URL is rewritten by FreeFlowHelper before it is handed to the service.
		url = FreeFlowHelper.replaceUrl(mContext, url);
		KuRingManagerService.startUpgradeApp(mContext, url);
	}

	public void stopDownloadSrv() {
		if (!mHasStopped) {
			KuRingManagerService.stopDownloadAppTask(mContext);
			mHasStopped = true;
		}
	}

	public void setListener(DownloadDlgListener l) {
		mListener = l;
	}

	/** 下载广播接收器 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equalsIgnoreCase(DownloadService.DOWNLOAD_PROGRESS)) {
			if (mDlg != null) {
				// If the broadcast carries no progress extra, the bar is set to 0.
				int percent = intent.getIntExtra("progress", 0);
				mDlg.setProgress(percent);
			}
		} else if (action.equalsIgnoreCase(DownloadService.DOWNLOAD_COMPLETE)) { // 下载完成
			if (mCancelDlg != null) {
				mCancelDlg.dismiss();
				mCancelDlg = null;
			}
			if (null != mListener) {
				// Dismissing fires onDismiss, which unregisters this receiver and stops the
				// service; the later stopDownloadSrv call is then a no-op. Setting mDlg to null
				// keeps later code from touching the closed dialog.
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				mListener.onDownloadComplete();
			}
			stopDownloadSrv();
		} else if (action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadcancel")) { // 下载取消
			stopDownloadSrv();
			if (mCancelDlg != null) {
				mCancelDlg.dismiss();
				mCancelDlg = null;
			}
			if (null != mListener) {
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				mListener.onDownloadCancel();
			}
		} else if (action.equalsIgnoreCase(DownloadService.DOWNLOAD_FAILED)) { // 下载失败
			stopDownloadSrv();
			if (mCancelDlg != null) {
				mCancelDlg.dismiss();
				mCancelDlg = null;
			}
			if (null != mListener) {
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				mListener.onDownloadError(null);
			}
		} else if (action.equalsIgnoreCase(DownloadService.SDCARD_ERROE)) { // sd卡失效
			// 停止下载并关闭对话框
			stopDownloadSrv();
			if (mCancelDlg != null) {
				mCancelDlg.dismiss();
				mCancelDlg = null;
			}
			if (null != mListener) {
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				mListener.onDownloadError(null);
			}

		} else if (action.equalsIgnoreCase(DownloadService.SDCARD_FULL)) { // SD卡满
			// 停止下载并关闭对话框
			stopDownloadSrv();
			if (mCancelDlg != null) {
				mCancelDlg.dismiss();
				mCancelDlg = null;
			}

			if (null != mListener) {
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				// Only the storage-full case passes a message; the failed and SD-card-error cases
				// pass null.
				mListener.onDownloadError("存储空间不足，升级失败");
			}
		}
	}

	@Override
	public void onKeyBack() {
		// Tapping OK dismisses the progress dialog, which also unregisters the receiver, then
		// notifies the cancel and stops the service. Tapping cancel does nothing, so the download
		// keeps running.
		mCancelDlg = new CustomAskDialog(mContext, MyApplication.appname, "是否取消", true);
		mCancelDlg.setListener(new CustomAskDialog.OnAskDlgListener() {

			@Override
			public void onClickOk() {
				// Unlike the broadcast branches, mDlg is not cleared here.
				if ((mDlg != null) && mDlg.isShowing()) {
					mDlg.dismiss();
				}
				if (null != mListener) {
					mListener.onDownloadCancel();
				}
				stopDownloadSrv();
			}

			@Override
			public void onClickCancel() {
			}
		});
		mCancelDlg.show();
	}

	public interface DownloadDlgListener {
		/**
		 * 下载完成
		 */
		public void onDownloadComplete();

		/**
		 * 下载取消
		 */
		public void onDownloadCancel();

		/**
		 * 下载出错
		 */
		public void onDownloadError(String errorMsg);
	}
}
