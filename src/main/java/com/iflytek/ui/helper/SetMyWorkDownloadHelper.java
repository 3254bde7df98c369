/*
 * Runs one music download for a SetMyWorkPopupWindow and keeps the popup and a wait dialog in step
 * with it. start() wraps the item in a WebMusicDownload, runs it on a new non-daemon thread and
 * registers this helper for its callbacks. Each callback posts to mUIHandler, so the UI work runs
 * on the thread that built the helper. The popup's pause and cancel buttons call back into this
 * helper. Pause drops the running download, and the next press rebuilds it from mCopyItem. On
 * completion the optional command runs with the item, which is then cleared.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.SetMyWorkPopupWindow;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

public class SetMyWorkDownloadHelper implements WebMusicDownload.DownloadInfoListener, DialogInterface.OnCancelListener,
		SetMyWorkPopupWindow.OnDownProgressControlListener {
	
	private CustomProgressDialog mWaitDialog;
	private WebMusicItem mItem;
	private WebMusicItem mCopyItem;//备份一下, 供暂停后继续使用
	private boolean mIsShowProgress = true;
	private Thread mDownloadThread;
	private Context mContext;
	private String mBaseDir;
	/**
	 * Created when the helper is constructed and bound to that thread's looper, so the helper must
	 * be built on the UI thread for the posted view updates to be valid.
	 */
	private Handler mUIHandler = new Handler();
	private OnDownloadCompleteCommand mCmd;
	private WebMusicDownload mWebDownload;
	private SetMyWorkPopupWindow mPopupWindow;
	private boolean mFlag = false;// 设置完后是隐藏还是显示部分, true为不隐藏, false为隐藏
	/**
	 * When true, each error callback also dismisses the popup, but only if a popup is set.
	 */
	private boolean mDismissOnError = false;
	private String mSetType = null;
	
	public interface OnDownloadCompleteCommand {
		public void execute(WebMusicItem item);
	}
	
	/**
	 * Delegates with progress display forced on, then stores the popup.
	 */
	public SetMyWorkDownloadHelper(Context context, String baseDir, SetMyWorkPopupWindow popupWindow,
			boolean isOpen) {
		this(context, baseDir, true, isOpen);
		mPopupWindow = popupWindow;
	}
	
	public SetMyWorkDownloadHelper(Context context, String baseDir, boolean isShowProgress, boolean isOpen) {
		mContext = context;
		mBaseDir = baseDir;
		mIsShowProgress = isShowProgress;
		mFlag = isOpen;
	}
	public void setDismissOnError(boolean dismiss) {
		mDismissOnError = dismiss;
	}

	public void setFlag(boolean flag) {
		mFlag = flag;
	}
	public void setSetType(String setType) {
        mSetType = setType;
    }
	
	/**
	 * Uses the caller's dialog and becomes its cancel listener, so cancelling the dialog stops the
	 * download. waitDialog must not be null.
	 */
	public void start(WebMusicItem item, CustomProgressDialog waitDialog) {
		mItem = item;
		mCopyItem = new WebMusicItem(item);
		if(mPopupWindow != null) {
		    //设置开始暂停按钮的状态
		    mPopupWindow.setMusicItem(mItem);
		}
		mWebDownload = new WebMusicDownload(mItem,mContext, mBaseDir,true);
		mWebDownload.setDownloadInfoListener(this);
		mWaitDialog = waitDialog;
		mWaitDialog.setOnCancelListener(this);
		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}
	
	/**
	 * Shows its own cancelable wait dialog with endProgress -1 before the thread starts.
	 */
	public void start(WebMusicItem item) {
        mItem = item;
        mCopyItem = new WebMusicItem(item);
        if(mPopupWindow != null) {
            //设置开始暂停按钮的状态
            mPopupWindow.setMusicItem(mItem);
        }
        mWebDownload = new WebMusicDownload(mItem,mContext, mBaseDir,true);
        mWebDownload.setDownloadInfoListener(this);
        showWaitDialog(true, -1);
        mDownloadThread = new Thread(mWebDownload);
        mDownloadThread.setDaemon(false);
        mDownloadThread.start();
    }
	
	public void setOnDownloadCompleteCmd(OnDownloadCompleteCommand cmd) {
		mCmd = cmd;
	}
	
	public void setPopupWindow(SetMyWorkPopupWindow mPopupWindow) {
        this.mPopupWindow = mPopupWindow;
    }

	@Override
	public void onDownloadStarted(WebMusicItem item) {
		
		
	}

	@Override
	public void onProgress(WebMusicItem info) {
		// Reads the sizes from mItem on the UI thread rather than from info. Once an error has
		// cleared mItem, progress updates stop.
		mUIHandler.post(new Runnable() {
			public void run() {
			    if(mPopupWindow != null && mItem != null) {
			        mPopupWindow.onProgressChanged(mItem.getCurrentDownloadingSize(), mItem.getFileLength());
			    }
				
			}
		});
		
	}

	@Override
	public void onError(final boolean connectError) {
		mUIHandler.post(new Runnable() {
			public void run() {
				// The item is cleared here so that a later completion callback finds mItem null
				// and skips the command.
				dismissWaitDialog();
				if(mItem != null) {
					mItem = null;
				}
				if(mPopupWindow != null) {
				    mPopupWindow.setControlBtnStatus(false);
				    mPopupWindow.showSelectLayout();
				    if(mDownloadThread != null) {
				        mDownloadThread.interrupt();
		                mDownloadThread = null;
		            }
				    
				    if(mDismissOnError)
				        mPopupWindow.dismiss();
				    
				}
				
				if(connectError) {
					// For a connect error the busy message is shown; otherwise the no-network
					// message is shown.
					String busy = mContext.getString(R.string.system_busy);
					Toast.makeText(mContext, busy, Toast.LENGTH_LONG).show();
				} else {
					String noNetWork = mContext.getString(R.string.network_disable_please_check_it);
					Toast.makeText(mContext, noNetWork, Toast.LENGTH_LONG).show();
				}
			}
		});
			
	}

	@Override
	public void onSdcardSpaceError() {
		// sd卡剩余空间不足
		mUIHandler.post(new Runnable() {
			public void run() {
				dismissWaitDialog();
				if(mItem != null) {
					mItem = null;
				}
				if(mPopupWindow != null) {
                    mPopupWindow.setControlBtnStatus(false);
                    mPopupWindow.showSelectLayout();
                    if(mDownloadThread != null) {
                        mDownloadThread.interrupt();
                        mDownloadThread = null;
                    }
                    if(mDismissOnError)
                        mPopupWindow.dismiss();
                }
				Toast.makeText(mContext, mContext.getString(R.string.sd_no_storage_tips),Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	@Override
	public void onSdcardInvalid() {
		// 提示sd卡不可用
		mUIHandler.post(new Runnable() {
			public void run() {
				dismissWaitDialog();
				if(mItem != null) {
					mItem = null;
				}
				if(mPopupWindow != null) {
                    mPopupWindow.setControlBtnStatus(false);
                    mPopupWindow.showSelectLayout();
                    if(mDownloadThread != null) {
                        mDownloadThread.interrupt();
                        mDownloadThread = null;
                    }
                    if(mDismissOnError)
                        mPopupWindow.dismiss();
                }
				Toast.makeText(mContext, mContext.getString(R.string.please_check_sd),Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	@Override
	public void onProgressMax() {
		// Called once the total length is known. It swaps the wait dialog for the popup's download
		// layout when progress display is on, then sets the bar maximum from the item's file
		// length.
		mUIHandler.post(new Runnable() {
			public void run() {
			    IFlytekLog.e("somusic", "onProgressMax");
				if (mIsShowProgress) {
					dismissWaitDialog();
					showDownloadProgressDlg();
				}
				
				if(mItem != null && mPopupWindow != null) {
				    IFlytekLog.e("liangma", "下载文件总大小更新"+ mItem.getFileLength());
				    mPopupWindow.setProgressBarMax(mItem.getFileLength());
				}
			}
		});
	}

	@Override
	public void onDownloadCompleted() {
		mUIHandler.post(new Runnable() {
			public void run() {
				dismissWaitDialog();
			    // The popup is updated before the command runs, and the command runs only if no
			    // error cleared mItem first.
			    if(mPopupWindow != null && mFlag) {
			        mPopupWindow.showDownloadCompleteLayout();
			    } else if(mPopupWindow != null) {
			        mPopupWindow.dismiss();
			    }
			    if(mItem != null) {
			        if (mCmd != null) {
		                mCmd.execute(mItem);
		            }
		            mItem = null;
			    }
			}
		});
		
		
	}
	
	public void showWaitDialog(boolean cancelable, int endProgress) {
		// Each call builds a new dialog and replaces mWaitDialog, registering this helper as its
		// cancel listener.
		mWaitDialog = new CustomProgressDialog(mContext, endProgress);
		mWaitDialog.setCancelable(cancelable); // 是否可以被返回键关闭
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.show();
	}
	
	public void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			// Nulling the field makes later calls no-ops, since several callbacks call this in
			// turn.
			mWaitDialog = null;
		}
	}
	
	private void showDownloadProgressDlg(){
	    if(mPopupWindow != null) {
	        //设置回调, 响应popupwindow中开始和暂停按钮的事件
	        mPopupWindow.setDownLoadListener(this);
	        mPopupWindow.showDownLoadLayout(mSetType);
	        mPopupWindow.setControlBtnStatus(true);
	    }
		
	}

	/**
	 * Stops the download and interrupts its thread. Both are nulled, so a later pause press sees
	 * no download and resumes instead.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if(mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
		if(mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}
	}
	
	@Override
    public void onDownLoadPause() {
        if(mWebDownload != null) {
            if(mWebDownload != null) {
                mWebDownload.stopDownload();
            }
            mWebDownload = null;
            mDownloadThread = null;
            if(mPopupWindow != null) {
	            mPopupWindow.setControlBtnStatus(false);
            }
        } else {
        	resume();
        	if(mPopupWindow != null) {
	        	mPopupWindow.setControlBtnStatus(true);
        	}
        }
    }

    @Override
    public void onDownLoadCancel() {
        if(mWebDownload != null) {
            mWebDownload.stopDownload();
            mWebDownload = null;
        }
        if(mDownloadThread != null) {
            mDownloadThread.interrupt();
            mDownloadThread = null;
        }
    }
    /**
     * Does nothing if start() never ran. Otherwise it builds a fresh item copied from mCopyItem
     * and a new WebMusicDownload on a new thread, and points the popup at the new item.
     */
    public void resume() {
    	if(mCopyItem != null) {
    		mItem = new WebMusicItem(mCopyItem);
    		mWebDownload = new WebMusicDownload(mItem,mContext, mBaseDir,true);
    		if(mPopupWindow != null) {
    			mPopupWindow.setMusicItem(mItem);
    		}
    		mWebDownload.setDownloadInfoListener(this);
            mDownloadThread = new Thread(mWebDownload);
            mDownloadThread.setDaemon(false);
            mDownloadThread.start();
    	}
    }
}
