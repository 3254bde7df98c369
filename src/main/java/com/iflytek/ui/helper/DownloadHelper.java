/*
 * Runs one download of a WebMusicItem through WebMusicDownload on a new thread and drives the UI
 * around it. The download reports back through the DownloadInfoListener callbacks on that thread,
 * and each callback posts its work to mUIHandler so dialogs and toasts are touched on the thread
 * that built the helper. A wait dialog is shown at start; if progress display is on, onProgressMax
 * swaps it for a DownloadProgressDialog. Completion passes the item to mCmd, the error callbacks
 * report -1 to the error listener, and the three cancel paths stop the download and delete an
 * unfinished file.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

import java.io.File;

/**
 * <p>
 * Description: 封装下载相关操作
 * </p>
 */
public class DownloadHelper implements WebMusicDownload.DownloadInfoListener,
		DownloadProgressDialog.OnDownProgressDialogListener, DialogInterface.OnCancelListener {
	private Context mContext;
	private WebMusicDownload mWebDownload;
	private WebMusicItem mItem;
	private String mBaseDir;
	/**
	 * Both constructors overwrite this default; the two-argument constructor passes false.
	 */
	private boolean mIsShowProgress = true;
	/**
	 * Checked only by showWaitDialog; a dialog handed to start(item, wd) is shown whatever this
	 * flag says.
	 */
	private boolean mIsShowWaitDlg = true;
	private CustomProgressDialog mWaitDialog;
	private DownloadProgressDialog mDownProgressDlg;
	private OnDownloadCompleteCommand mCmd;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the helper must
	 * be built on a thread that has one, normally the UI thread.
	 */
	private Handler mUIHandler = new Handler();
	private OnDownloadErrorListener mDownloadErrorListener;
	/**
	 * Kept so every cancel path can interrupt the worker and drop the reference.
	 */
	private Thread mDownloadThread;
	// 标识mWaitDialog是否可以被dismissWaitDialog关闭；避免关闭由外部传入的对话框
	private boolean mCanDismissDlg = true;

	public DownloadHelper(Context context, String baseDir,
                          boolean isShowProgress) {
		this.mContext = context;
		this.mBaseDir = baseDir;
		this.mIsShowProgress = isShowProgress;
	}

	public DownloadHelper(Context context, String baseDir) {
		// 默认是不显示下载进度对话框的
		this(context, baseDir, false);
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener l) {
		this.mDownloadErrorListener = l;
	}

	public void setShowWaitDlg(boolean isShowWaitDlg) {
		mIsShowWaitDlg = isShowWaitDlg;
	}

	// 启动下载
	public void start(WebMusicItem item, CustomProgressDialog wd) {
		mItem = item;
		mWebDownload = new WebMusicDownload(mItem, mContext, mBaseDir, true);
		mWebDownload.setDownloadInfoListener(this);
		// 外部传入的wait dialog不会被dismissWaitDialog关闭
		if (null != wd) {
			mCanDismissDlg = false;
			mWaitDialog = wd;
			mWaitDialog.setOnCancelListener(this);
			mWaitDialog.show();
		}
		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}

	/**
	 * Shows a cancelable wait dialog with timeout -1, unless setShowWaitDlg(false) was called.
	 */
	public void start(WebMusicItem item) {
		mItem = item;
		mWebDownload = new WebMusicDownload(mItem, mContext, mBaseDir, true);
		mWebDownload.setDownloadInfoListener(this);
		showWaitDialog(true, -1);
		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}

	/**
	 * With realTime true this behaves like start(item); with false the download starts with no
	 * wait dialog.
	 */
	public void start(WebMusicItem item, boolean realTime) {
		mItem = item;
		mWebDownload = new WebMusicDownload(mItem, mContext, mBaseDir, true);
		mWebDownload.setDownloadInfoListener(this);
		if (realTime) {
			showWaitDialog(true, -1);
		}
		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}

	public void setOnDownloadCompleteCmd(OnDownloadCompleteCommand cmd) {
		mCmd = cmd;
	}

	/**
	 * Ignores its argument and reads sizes from mItem. It only has an effect once onProgressMax
	 * has created the progress dialog, and it stops once completion nulls mDownProgressDlg.
	 */
	@Override
	public void onProgress(final WebMusicItem webMusicItem) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (null != mDownProgressDlg && null != mItem) {
					mDownProgressDlg.onProgressChanged(
							mItem.getCurrentDownloadingSize(),
							mItem.getFileLength());
				}
			}
		});
	}

	/**
	 * Order on the UI thread: close the wait dialog, report -1, delete the partial file, close the
	 * progress dialog, then toast. The path is plain concatenation, so mBaseDir must end with a
	 * separator: "/sdcard/music/" + "a.mp3" works, but "/sdcard/music" gives "/sdcard/musica.mp3".
	 * isConnection true shows download_failed; false shows the network-disabled tip.
	 */
	@Override
	public void onError(final boolean isConnection) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				if (null != mDownloadErrorListener) {
					mDownloadErrorListener
							.onDownloadError(-1);
				}

				if (mItem != null) {
					String desPath = mBaseDir + mItem.getFileName();
					File file = new File(desPath);
					if (file.exists()) {
						file.delete();
					}
					mItem = null;
					IFlytekLog.e("jdoe", "置空mItem");
				}

				if (null != mDownProgressDlg) {
					mDownProgressDlg.dismiss();
				}

				if (isConnection) {
					String tip = mContext
							.getString(R.string.download_failed);
					Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
				} else {
					String tip = mContext
							.getString(R.string.network_disable_please_check_it);
					Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Unlike onError, this clears mItem without deleting any file, and it reports the error after
	 * the dialogs are closed.
	 */
	@Override
	public void onSdcardSpaceError() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				if (null != mItem) {
					mItem = null;
				}

				if (null != mDownProgressDlg) {
					mDownProgressDlg.dismiss();
				}

				notifyDownloadError();
				String tip = mContext
						.getString(R.string.sd_no_storage_tips);
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Same steps as onSdcardSpaceError, with the please_check_sd tip.
	 */
	@Override
	public void onSdcardInvalid() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				if (null != mItem) {
					mItem = null;
				}

				if (null != mDownProgressDlg) {
					mDownProgressDlg.dismiss();
				}

				notifyDownloadError();
				String tip = mContext.getString(R.string.please_check_sd);
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 需要显示进度时，关闭loading对话框，然后开启进度对话框
	@Override
	public void onProgressMax() {
		// Each call with mIsShowProgress set creates and shows a new progress dialog. With it off,
		// mDownProgressDlg stays null and the max update is skipped.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				IFlytekLog.e("somusic", "onProgressMax");

				if (mIsShowProgress) {
					dismissWaitDialog();
					showDownloadProgressDlg();
				}
				
				if (mItem != null && mDownProgressDlg != null) {
					IFlytekLog.e("jdoe", "下载文件总大小更新" + mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem
							.getFileLength());
				}
			}
		});
	}

	@Override
	public void onDownloadCompleted() {
		// mDownProgressDlg is nulled so progress posts still queued are ignored. mCmd runs only
		// while mItem is non-null, so a download already ended by an error or a cancel never
		// reaches the command.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();

				if (null != mDownProgressDlg) {
					mDownProgressDlg.dismiss();
					mDownProgressDlg = null;
				}
				if (null != mItem) {
					if (mCmd != null) {
						mCmd.execute(mItem);
					}

					mItem = null;
				}
			}
		});
	}

	/**
	 * Replaces the mWaitDialog reference. Cancelling the dialog calls onCancel, which stops the
	 * whole download.
	 */
	public void showWaitDialog(boolean cancelAble, int timeout) {
		if (!mIsShowWaitDlg) {
			return;
		}

		mWaitDialog = new CustomProgressDialog(mContext, timeout);
		mWaitDialog.setCancelable(cancelAble);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.show();
	}

	/**
	 * Does nothing when the dialog came from start(item, wd).
	 */
	public void dismissWaitDialog() {
		if (null != mWaitDialog && mCanDismissDlg) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	/**
	 * Cancelling this dialog calls onDownProgressDialogCancel.
	 */
	private void showDownloadProgressDlg() {
		mDownProgressDlg = new DownloadProgressDialog(mContext);
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
	}

	/**
	 * Signals WebMusicDownload to stop, then interrupts the worker. The file is deleted only while
	 * progress is below 100.0, so a finished file survives. Clearing mItem keeps a queued
	 * completion from running mCmd.
	 */
	@Override
	public void onDownProgressDialogCancel() {
		if (null != mWebDownload) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}

		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (null != mItem) {
			String fileName = mItem.getFileName();
			IFlytekLog.e("asmith", "要删除的文件名：" + fileName);
			if (mItem.getDownloadProgress() < 100.0) {
				File desfile = new File(mBaseDir + fileName);
				if (desfile.exists()) {
					desfile.delete();
				}
			}
		}

		mItem = null;
	}

	/**
	 * Reached when the wait dialog is cancelled; performs the same stop and delete steps as the
	 * progress-dialog cancel.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (null != mWebDownload) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}

		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (null != mItem) {
			String fileName = mItem.getFileName();
			IFlytekLog.e("asmith", "要删除的文件名：" + fileName);
			if (mItem.getDownloadProgress() < 100.0) {
				File desfile = new File(mBaseDir + fileName);
				if (desfile.exists()) {
					desfile.delete();
				}
			}
		}

		mItem = null;
	}
	
	/**
	 * Public form of the same stop and delete steps; it closes no dialogs.
	 */
	public void cancel(){
		if (null != mWebDownload) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}

		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (null != mItem) {
			String fileName = mItem.getFileName();
			IFlytekLog.e("asmith", "要删除的文件名：" + fileName);
			if (mItem.getDownloadProgress() < 100.0) {
				File desfile = new File(mBaseDir + fileName);
				if (desfile.exists()) {
					desfile.delete();
				}
			}
		}

		mItem = null;
	}

	/**
	 * -1 is the only error code this class passes.
	 */
	private void notifyDownloadError() {
		if (null != mDownloadErrorListener) {
			mDownloadErrorListener
					.onDownloadError(-1);
		}
	}

	/**
	 * The parameter shadows the mItem field.
	 */
	@Override
	public void onDownloadStarted(WebMusicItem mItem) {
	}

	public static interface OnDownloadErrorListener {
		public void onDownloadError(int errorType);
	}

	// 下载结束时的操作
	public static interface OnDownloadCompleteCommand {
		/**
		 * Receives the same item instance that was passed to start.
		 */
		public void execute(WebMusicItem item);
	}
}
