/*
 * Downloads a queue of files one after another, each into a temporary path that is renamed to its
 * target once the item's message is handled. load starts at the first queued item. doLoad either
 * skips an item whose target already exists with content, or opens a stream and starts an
 * HttpDownload with this object as listener. Download callbacks are posted to a Handler, which
 * closes the stream, moves the temporary file into place, and then either moves on to the next
 * item or tells the listener the queue is done. The first item's path is broadcast with
 * ACTION_SPLASH_DOWNLOADED once it is on disk.
 */
package com.iflytek.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiFileDownloader implements HttpDownload.DownloadListener
{
    private Context mContext;
    /**
     * The download in flight, replaced for each new item; cancel and resume act on it.
     */
    private HttpDownload mHttpDownloader = null;
    private OnDownloadFileListener mOnImageLoaderListener;
    private List<FileItem> mUrlList = new ArrayList<FileItem>();
    /**
     * Index into mUrlList of the item being fetched; reset by load and clear, advanced only by
     * loadNext.
     */
    private int mCurIndex = 0;
    /**
     * Created along with the object, so it binds to the Looper of the thread that constructs this
     * downloader; HttpDownload callbacks are forwarded here so the queue advances on that thread.
     */
    private DownloadEventHandler mHandler = new DownloadEventHandler();
    /**
     * Stream to the current item's temporary file; closed before a new one is opened and when the
     * queue ends.
     */
    private FileOutputStream mOS;
    
    public static final class FileItem
    {
        public String mUrl = null;
        public String mSaveFile = null;
        
        public FileItem(String url, String saveFile)
        {
            mUrl = url;
            mSaveFile = saveFile;
        }
        
        /**
         * Target while the download is in progress, e.g. a/b.jpg becomes a/b.jpg.tmp, which is
         * renamed to mSaveFile when the item's message is handled.
         */
        public String getTempFilePath()
        {
            return mSaveFile + ".tmp";
        }
    }
    
    public static final String ACTION_SPLASH_DOWNLOADED = "splash_downloaded";
    public static final String DOWNLOAD_FILE_PATH = "file_path";
    
    public MultiFileDownloader(Context context)
    {
        mContext = context;
    }
    
    public void addFile(String url, int flag, String saveFile)
    {
        if(url == null || !(url.toLowerCase().startsWith("http://")) || saveFile == null)
            return;
        FileItem item = new FileItem(url, saveFile);
        mUrlList.add(item);
    }
    
    /**
     * Applies the same filter as addFile to each entry, also skipping null entries, and appends
     * the given FileItem objects themselves.
     */
    public void addFiles(List<FileItem> files)
    {
        if(files != null)
        {
            int count = files.size();
            for(int i=0; i<count; i++)
            {
                FileItem item = files.get(i);
                if(item == null || 
                   item.mUrl == null ||
                   !(item.mUrl.toLowerCase().startsWith("http://")) ||
                   item.mSaveFile == null)
                    continue;
                mUrlList.add(item);
            }
        }
    }
    
    public int getUrlCount()
    {
        return mUrlList.size();
    }
    
    /**
     * Empties the queue and rewinds the index but does not cancel a download already running.
     */
    public void clear()
    {
        while(!mUrlList.isEmpty())
            mUrlList.remove(0);
        mCurIndex = 0;
    }
    
    public void setOnImageLoaderListener(OnDownloadFileListener listener)
    {
        mOnImageLoaderListener = listener;
    }
    
    /**
     * Always starts again from the first item; an empty queue does nothing.
     */
    public void load()
    {
        mCurIndex = 0;
        if(mUrlList.size() > 0)
            doLoad();
    }
    
    /**
     * Cancels the current download and restarts the current item from the beginning; past the end
     * of the queue it only cancels.
     */
    public void resume() {
        cancel();
        if (mCurIndex < mUrlList.size()) {
            doLoad();
        }
    }
    
    public void cancel()
    {
        if(mHttpDownloader != null)
            mHttpDownloader.cancel();
    }
    
    private void doLoad()
    {
        if(mCurIndex < mUrlList.size())
        {
            String url = mUrlList.get(mCurIndex).mUrl;
            FreeFlowHelper.replaceUrl(mContext, url);
            
            // An item counts as already downloaded when its target exists and is non-empty; then
            // no request is made.
            boolean fileExists = false;
            String filePath = mUrlList.get(mCurIndex).mSaveFile;
            if (filePath != null)
            {
                File file = new File(filePath);
                if (file.exists() && file.length() > 0)
                {
                    fileExists = true;
                }
            }
            if(fileExists)
            {
                // The first item's path is broadcast as soon as its file is present, the same as
                // in onComplete.
                if (mCurIndex == 0)
                {
                    Intent intent = new Intent(ACTION_SPLASH_DOWNLOADED);
                    String path = mUrlList.get(mCurIndex).mSaveFile;
                    intent.putExtra(DOWNLOAD_FILE_PATH, path);
                    mContext.sendBroadcast(intent);
                }
                // Skipping recurses through loadNext, so a queue whose files all exist finishes
                // inside this call and notifyComplete fires synchronously.
                if (mCurIndex < mUrlList.size() - 1)
                    loadNext();
                else
                    notifyComplete();
            }
            else
            {
                try
                {
                    // FileOutputStream truncates an existing temp file, so a restarted item starts
                    // from zero; if the stream cannot be opened, the listener gets -1 and the
                    // queue stops at this item.
                    if (mOS != null)
                        mOS.close();
                    mOS = new FileOutputStream(mUrlList.get(mCurIndex).getTempFilePath());
                }
                catch (Exception e)
                {
                    notifyError(-1);
                    return;
                }
                
                mHttpDownloader = new HttpDownload(mContext);
                mHttpDownloader.setUseFragementDownload(useFragment());
                // From here control returns through onComplete or onError.
                mHttpDownloader.start(url, mOS, this);
                IFlytekLog.i("kuyin", "下载图片地址：" + url);
            }
        }
    }
    
    /**
     * Fragmented download is used on any network except Wi-Fi; a null APN counts as Wi-Fi, and a
     * null context keeps fragments on.
     */
    private boolean useFragment()
    {
        boolean use = true;
        if (mContext != null)
        {
            String apn = ApnUtil.getApn(mContext);
            if (apn == null)
                apn = "Wifi";
            if ("Wifi".equalsIgnoreCase(apn.trim()))
                use = false;
        }
        return use;
    }
    
    private void loadNext()
    {
        mCurIndex++;
        doLoad();
    }
    
    private void notifyComplete()
    {
        if(mOnImageLoaderListener != null)
        {
            mOnImageLoaderListener.onComplete(this);
        }
    }
    
    @Override
    public void onStart(String type, long filesize, String message)
    {
    }
    
    /**
     * Called by HttpDownload; the broadcast is sent directly, while the queue step is posted to
     * mHandler.
     */
    @Override
    public void onComplete()
    {
        if (mCurIndex == 0)
        {
            Intent intent = new Intent(ACTION_SPLASH_DOWNLOADED);
            String path = mUrlList.get(mCurIndex).mSaveFile;
            intent.putExtra(DOWNLOAD_FILE_PATH, path);
            mContext.sendBroadcast(intent);
        }
        mHandler.sendEmptyMessage(DownloadEventHandler.MSGID_ITEM_COMPLETE);
    }
    
    /**
     * The result code travels in arg1, and handleMessage processes this message the same way as a
     * completion.
     */
    @Override
    public void onError(int result, String message)
    {
        Message msg = new Message();
        msg.what = DownloadEventHandler.MSGID_ERROR;
        msg.arg1 = result;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Exceptions from the listener call, including when no listener is set, are caught and
     * printed.
     */
    private void notifyError(int error)
    {
        try {
            mOnImageLoaderListener.onError(this, error);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public final class DownloadEventHandler extends Handler
    {
        public static final int MSGID_ITEM_COMPLETE = 1;
        public static final int MSGID_ERROR = 2;
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSGID_ITEM_COMPLETE:
                case MSGID_ERROR:
                    // An index past the end means nothing is queued at that index now, e.g. after
                    // clear emptied the queue during a download; the stream is only closed.
                    if (mCurIndex > mUrlList.size() - 1) {
                        closeStream();
                    } else {
                        final FileItem item = mUrlList.get(mCurIndex);
                        try {
                            // The stream is closed before the rename so the temporary file holds
                            // all written bytes; an existing target is deleted first because
                            // renameTo may not replace it.
                            mOS.close();
                            String filePath = item.mSaveFile;
                            String tempPath = item.getTempFilePath();
                            if (filePath != null && tempPath != null) {
                                File file = new File(filePath);
                                File temp = new File(tempPath);
                                if (file.exists()) {
                                    file.delete();
                                }

                                if (temp.exists()) {
                                    temp.renameTo(file);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // On the last item the stream is closed and the listener notified;
                        // otherwise the next item starts.
                        if (mCurIndex < mUrlList.size() - 1) {
                            loadNext();
                        } else {
                            closeStream();
                            notifyComplete();
                        }
                    }
                    break;
            }
        }
    }
    
    private void closeStream() {
        if (mOS != null) {
            try {
                mOS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public interface OnDownloadFileListener
    {
        public void onComplete(MultiFileDownloader loader);
        public void onError(MultiFileDownloader loader, int error);
    }
}
