/*
 * Downloads one app file in a background thread and tracks it with a progress notification.
 * startDownload deletes any old file and calls retry, which starts an HttpDownload that fills an
 * in-memory buffer. Each time a slice finishes, onDivide appends the buffer to the target file and
 * clears it. Progress, completion and errors come back through the listener callbacks. These
 * update mApp.mDownloadState and the OnTaskListener, and they send broadcasts when the app id is
 * KURING_APPID. Failed attempts restart the download up to ten times before the task is marked
 * failed.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.http.HttpDownload;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 下载任务.
 * 管理每个任务的Notification 
 * 下载释放SDCard不足的情况
 */

public class DownloadTask implements HttpDownload.ProgressListener, HttpDownload.DivideDownloadListener, HttpDownload.DownloadListener
{
    /** 下载任务状态*/
    
    /** 任务下载完成*/
    public static final int STATE_SUCCESS = 0;
    
    /** 任务等待下载*/
    public static final int STATE_WAITING = 1;
    
    /** 任务下载中*/
    public static final int STATE_DOWNLOADING = 2;
    
    /** 任务取消*/
    public static final int STATE_CANCEL = 3;
    
    /** 任务失败*/
    public static final int STATE_FAIL = -1;
    
    public static final String INSTALL_APK = "install_apk";
	
	public static final String SDCARD_ERROE = "sdcardError";

	public static final String SDCARD_FULL = "sdcardfull";

   
    /**
     * Broadcast actions for failure, completion, cancel and progress; they are sent only for the
     * KURING_APPID task.
     */
    public static final String DOWNLOAD_FAILED = "com.iflytek.somusicbeta.downloadfailed";
    public static final String DOWNLOAD_COMPLETE = "com.iflytek.somusicbeta.downloadcomplete";

	public static final String DOWNLOAD_CANCEL = "com.iflytek.somusicbeta.downloadcancel";
    
    public static final String DOWNLOAD_PROGRESS = "com.iflytek.somusic.updatedownloadprogress";
    
    /**
     * Compared ignoring case with mApp.mId to decide whether a broadcast is sent.
     */
    public static final String KURING_APPID = "kuringapp";
    
    /**
     * onTaskProgress receives a whole-number percent with a trailing sign, such as "25%".
     */
    public  static interface OnTaskListener
    {
    	void onTaskProgress(DownloadTask task, String percent);
        void onTaskSuccess(DownloadTask task);
        void onTaskError(DownloadTask task);
    }   
    
    /** 操作监听*/
    private OnTaskListener mListener;
    
    /** 网络下载*/
    private HttpDownload downloader;
    
    /** 输出流*/
    private ByteArrayOutputStream mOutputStream;

    /** 下载线程*/
    private Thread mDownloadThread;
    
    /** 下载实体*/
    private DownloadApp mApp;

    /** 上下文*/
    private Context mContext;
    
    /** 通知Id*/
    private int mNotifyId;
    
    /** 通知*/
    private DownloadNotification mNotification;
    
    /** 文件大小*/
    private long mFileSize;
    
    /** 当前大小（已经下载的大小）*/
    private long mCurSize;
    /** 当前任务下载重试次数*/
    private int mRetryCount;
  /**
   * Throttle counter for onProgress: 20 calls in a row are skipped, the 21st is reported, then the
   * count restarts at zero.
   */
  private int mProUpdateTimes = 0;

	public int getNotifyId() {
		return mNotifyId;
	}
	
    /**
     * Cleared by removeNotificationIme so that progress messages still queued remove the
     * notification instead of redrawing it.
     */
    private boolean mShowNoti = true;
    
    /**
     * Moves progress drawing onto the thread whose looper this Handler was bound to when the task
     * was built; onProgress posts message 0 after storing mProgress.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                {
                	if(mShowNoti){
                		mNotification.setProgress(100, mProgress);
                	}else{
                		mNotification.remove();
                	}
                    break;
                }
            }
        }   
            
    };
    
    /**
     * 构造方法
     * 
     * @param app  下载实体
     */
    public DownloadTask(Context c, DownloadApp app, OnTaskListener l,int nid)
    {
        
        mContext = c;
        mApp = app;
        mListener = l;
        mNotifyId = nid;
        
        mRetryCount = 0;
        // The notification starts at progress 0 and is shown as soon as the task is built, before
        // any download starts.
        mNotification = new DownloadNotification(c, app.mName, 0, 0, nid,app.mId);
        mNotification.setRemoveService(KuRingManagerService.class);
        mNotification.showNotification();
    }
    
    public DownloadApp getItem()
    {
        return mApp;
    }
    
    public String getAppName()
    {
        return mApp.mName;
    }
    
    public void setFileSize(long size)
    {
        mFileSize = size;
    }
    
    public void setCursize(long size)
    {
        mCurSize = size;
    }
    
    public int getDownloadState()
    {
        return mApp.mDownloadState;
    }
    
    /**
     * Integer percent of mCurSize over mFileSize, for example 512 of 2048 gives "25"; setFileSize
     * must have set a non-zero size first, or the long division throws ArithmeticException.
     */
    public String getPercentage()
    {
        long per = mCurSize*100/mFileSize;
        return String.valueOf(per);
    }
    
    /**
     * 开始下载任务
     */
    public void startDownload()
    {    	
    	// writeToFile opens the file in append mode, so a leftover file would have the new bytes
    	// added after its old ones.
    	File f = new File(mApp.mFilePath);
    	if (f.exists())
    	{
    		f.delete();
    	}
        // Holds only the bytes of the slice in progress; onDivide writes it out and empties it.
        mOutputStream = new ByteArrayOutputStream();    	
        
        mRetryCount = 0;
        retry();
    }
    
    /*
     * 取消下载 
     */
    public void stopDownload()
    {
    	// downloader is assigned inside the download thread, so it can still be null here; the
    	// broad catch keeps cancelling going on to the cleanup below.
    	try
    	{
    		downloader.cancel();
    		mDownloadThread.interrupt();
		}
		catch (Throwable t) 
		{
			t.printStackTrace();
		}
    	
    	closeFile();
    	
        // A download that already completed keeps its file; any other state deletes the partial
        // file.
        if (getDownloadState() != STATE_SUCCESS)
        {
            delFile();
        }
        
    	mApp.mDownloadState = STATE_CANCEL;
    	
    	if(KURING_APPID.equalsIgnoreCase(mApp.mId)){
			Intent intent = new Intent(DOWNLOAD_CANCEL);
			mContext.sendBroadcast(intent);
		}

    }
    
    public void showNotification()
    {
    	mNotification.showNotification();
    }
    
    public void removeNotification()
    {
    	removeNotificationIme();
    }
    
    public void removeNotificationIme(){
    	mShowNoti = false;
      mNotification.remove();
    }
    
    /**
     * 重新下载
     */
    private void retry()
    {
        // Every attempt builds a fresh HttpDownload on a new thread, and every attempt shares the
        // same mOutputStream.
        mDownloadThread = new Thread(new Runnable()
        {
            public void run()
            {
                downloader = new HttpDownload(mContext);
                // Sliced (fragment) download is used on any network except Wifi.
                downloader.setUseFragementDownload(useHttpFragment());
                downloader.setProgressListener(DownloadTask.this);
                downloader.setDivideDownloadListener(DownloadTask.this);
             // 是否需要校验手机空间大小
                downloader.setCheckSd(true);
                downloader.start(mApp.mDownloadUrl, mOutputStream, DownloadTask.this);
            }
        });
        
        mDownloadThread.start();
        
        // Set on the calling thread just after the thread starts, so it may run before the
        // download thread has created downloader.
        mApp.mDownloadState = STATE_DOWNLOADING;
        IFlytekLog.e("kuyin", "开始下载");
        IFlytekLog.e("kuyin", "下载地址："+mApp.mDownloadUrl);
    }
    
    
    /**
     * 获取网络情况
     */
    private boolean useHttpFragment()
    {
    	// A null APN counts as Wifi; the name is trimmed and compared ignoring case, so "wifi "
    	// gives false and any other APN gives true.
    	boolean useFragment = true;
        String network = ApnUtil.getApn(mContext);
        if (network == null)
        {
            network = "Wifi";
        }        
        useFragment = !("Wifi".equalsIgnoreCase(network.trim()));
        
        return useFragment;
    }
    
    /**
     * 写入文件
     * 
     * @param filePath 文件路径 
     * @param os 输出流
     */
    private void writeToFile(String filePath, ByteArrayOutputStream os)
    {
        FileOutputStream fos = null;
        
        try
        {
            // Append mode adds each slice after the ones already written, in the order onDivide is
            // called.
            fos = new FileOutputStream(filePath, true);
            os.writeTo(fos);
            os.flush();
            // Emptying the buffer after writing makes the next slice start at zero bytes; if an
            // IOException comes first, the buffer keeps its bytes.
            os.reset();
            os.close();
            
            fos.flush();
            fos.close();
            
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 关闭文件
     */
    private void closeFile()
    {
        try
        {
            if (mOutputStream != null)
            {
                mOutputStream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除文件
     */
    private void delFile()
    {
    	File f = new File(mApp.mFilePath);
    	if (f.exists())
    	{
    		IFlytekLog.e("liangma", "删除文件"+ mApp.mFilePath);
    		f.delete();
    	}
    }
    

    /**
     * Percent is finishBytes over the server content length; for example 300 of 1200 gives 25 and
     * "25%". With a content length of zero, the double division gives NaN or Infinity, and the int
     * cast turns these into 0 or Integer.MAX_VALUE.
     */
    public void onProgress(long finishBytes){
    	
    	if(mProUpdateTimes < 20)
    	{
    		mProUpdateTimes ++;
    		return;
    	}
    	
    	DecimalFormat df=new DecimalFormat("###");
    	long contentLength = downloader.getContentLength();
    	
    	int value = (int)(finishBytes / (double)contentLength * 100);
    	
    	String percent = df.format(value) + "%";
    	
    	if(mListener != null)
    	{
    		mListener.onTaskProgress(this, percent);
    	}
    	
    	// Stored in the field before posting the message, because the handler reads mProgress on
    	// its own thread.
    	mProgress = value;
    	mHandler.sendEmptyMessage(0);
    	
    	mProUpdateTimes = 0;
    	
		if(KURING_APPID.equalsIgnoreCase(mApp.mId)){
			Intent intent = new Intent();
			intent.setAction(DOWNLOAD_PROGRESS);
			intent.putExtra("progress", value);
			mContext.sendBroadcast(intent);
		}
       
    }
    
    private int mProgress = 0;
    /**
     * Each finished slice resets mRetryCount, so the limit of ten counts only the failures since
     * the last slice that was saved.
     */
    public void onDivide()
    {
        //每切片写一次文件
        mRetryCount = 0;
        writeToFile(mApp.mFilePath, mOutputStream);
    }

	@Override
	public void onStart(String type, long lenght, String url) {
		
	}

	/**
	 * Marks success before notifying, so a later stopDownload keeps the file.
	 */
	@Override
	public void onComplete() {
		mApp.mDownloadState = STATE_SUCCESS;
		if(mListener != null)
			mListener.onTaskSuccess(this);
		
		if(KURING_APPID.equalsIgnoreCase(mApp.mId)){
			Intent intent = new Intent(DOWNLOAD_COMPLETE);
			mContext.sendBroadcast(intent);
		}
		
		mNotification.showDownloadCompleteNoti(mApp.mName+"下载完成");
		// This clears mShowNoti, so progress messages still queued remove the notification instead
		// of setting progress again.
		removeNotification();
	}

    /**
     * Error code 4 is treated as out of storage and fails at once with no retry; SDCARD_FULL is
     * broadcast for the KURING_APPID task.
     */
    @Override
    public void onError(int errorCode, String err)
    {
        // 存储空间不足
        if (4 == errorCode)
        {
        	mApp.mDownloadState = STATE_FAIL;
            mNotification.showDownloadFailedNoti("下载失败");
            closeFile();
            delFile();
			if(mListener != null)
			mListener.onTaskError(this);
			
			if(KURING_APPID.equalsIgnoreCase(mApp.mId)){
				Intent intent = new Intent(SDCARD_FULL);
				mContext.sendBroadcast(intent);
			}

        }
        else 
        {    	
	        // Counts start at 0, so codes other than 4 get ten retries (0 through 9), and the next
	        // failure marks the task failed and deletes the file.
	        if (mRetryCount >= 10)
	        {
	        	mApp.mDownloadState = STATE_FAIL;
	            mNotification.showDownloadFailedNoti(mApp.mName+"下载失败");
	    		closeFile();
	            delFile();
				if(mListener != null)
					mListener.onTaskError(this);
				
				if(KURING_APPID.equalsIgnoreCase(mApp.mId)){
					Intent intent = new Intent(DOWNLOAD_FAILED);
					mContext.sendBroadcast(intent);
				}
				
				
	        }
	        else
	        {
	            mRetryCount += 1; 
	            downloader.cancel();
	            downloader = null;
	            // Bytes of the unfinished slice are discarded; slices already written stay in the
	            // file.
	            mOutputStream.reset();
	            retry();
	        }
        }
    }
}
