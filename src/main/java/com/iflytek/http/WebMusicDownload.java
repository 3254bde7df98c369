/*
 * Downloads one web audio item into a save directory on external storage. The bytes go to a
 * ".temp" file, which is renamed to the final name once the expected length is reached. Instances
 * run one at a time on a shared single-thread executor: run checks storage, then an existing final
 * file, then the play cache, and otherwise loops ininNetConnection and downloadData until the temp
 * file reaches the reported content length. The mIsRun flag is shared by these loops and
 * stopDownload, and every outcome is reported through a weakly held DownloadInfoListener.
 */
package com.iflytek.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.AddAudioFileToDBHelper;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.CopyFile;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UrlEncode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs as a Runnable task on the shared executor and is compared to HttpDownload tasks for queue
 * ordering.
 */
public class WebMusicDownload extends AbstractNetworkConnection implements Runnable, Comparable<HttpDownload> {

    // 定义字段
    private static final int               BUFFER_SIZE = 1024 * 50;

    /**
     * 在下载进行过程中，保存下载文件的后缀名字
     */
    private static final String            TEMPNAME    = ".temp";

    /**
     * Cap on the reported content length, 1024 × 100000 = 102,400,000 bytes; a larger or unknown
     * (-1) length ends the download through notifyError.
     */
    private static final int               READ_SIZE   = 1024 * 100000;

    /**
     * Set to the temp file length each time a connection is opened, so a request resumes after the
     * bytes already on disk.
     */
    private long                           mStartPos;
    /**
     * Span added to mStartPos to form the range end: BUFFER_SIZE before the first response, then
     * the reported content length.
     */
    private long                           mEndPos;
    // 文件长度
    private int                            mContentLength;

    /**
     * One core and one maximum thread, so only one download runs at a time and later ones wait in
     * the queue; being static, the pool is shared by all instances.
     */
    private static ThreadPoolExecutor      mExecutor   = null;

    /**
     * Read once at class load; it is the default save directory and the base used by isFileExist.
     */
    private static final String            RINGBASEDIR = FolderMgr.getInstance()
                                                           .getRingringBaseDir();

    /**
     * Paths are built by plain concatenation with a file name, so this directory string must end
     * with a path separator.
     */
    private String                         mSaveDir    = RINGBASEDIR;

    // 是否从音频播放缓存中拷贝数据
    private boolean                        mUsePlayCache = false;
    /**
     * Milliseconds slept after each chunk; at 50 ms per 51,200-byte read, throughput stays at or
     * below about 1,024,000 bytes per second.
     */
    private int                            mDelayTime  = 50;

    /**
     * Loops in run and downloadData continue only while this is true; stopDownload, notifyError, a
     * space error and completion clear it.
     */
    public boolean                         mIsRun      = false;

    private WebMusicItem                 mWebMusicItem;

    /**
     * A weak reference, so the listener can still be collected; each notification checks for null
     * first.
     */
    private WeakReference<DownloadInfoListener> mListenerRef;
    private InputStream                    mInputStream;
    private BufferedInputStream            mBis;
    private File                           mFile;
    private RandomAccessFile               mRandomAccessFile;
    /**
     * Used for APN lookups and, when it is an Activity, to post storage callbacks from run to the
     * UI thread.
     */
    private Context                        mContext;

    static {
        mExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(1));
    }

    /**
     * A null path keeps RINGBASEDIR. The real name is kept in mFileName and the item is renamed to
     * name + ".temp", so "song.mp3" becomes "song.mp3.temp" until renameOnComplete.
     */
    public WebMusicDownload(WebMusicItem downloadItemInfo, Context context, String path, boolean usePlayCache) {
        if (path != null) {
            mSaveDir = path;
        }

        mUsePlayCache = usePlayCache;
        mContext = context;
        mWebMusicItem = downloadItemInfo;
        mIsRun = true;
        mFileName = mWebMusicItem.getFileName();
        mWebMusicItem.setFileName(mFileName + TEMPNAME);
    }

    public void setDownloadInfoListener(DownloadInfoListener l) {
        mListenerRef = new WeakReference<DownloadInfoListener>(l);
    }

    /**
     * If a task is waiting in the executor queue, the head one is removed and stopped before this
     * one is submitted. A task already taken by the worker thread is not in the queue and is not
     * touched here.
     */
    public void startAsync() {
        final BlockingQueue<Runnable> queue = mExecutor.getQueue();
        if (queue != null && !queue.isEmpty()) {
            final Runnable task = queue.peek();
            if (task != null) {
                mExecutor.remove(task);

                if (task instanceof WebMusicDownload) {
                    ((WebMusicDownload) task).stopDownload();
                }
            }
        }

        mExecutor.execute(this);
    }

    /**
     * Returns true only when this instance is at the head of the executor's waiting queue.
     */
    public boolean isDownloading() {
        final BlockingQueue<Runnable> queue = mExecutor.getQueue();
        if (queue != null && !queue.isEmpty()) {
            final Runnable task = queue.peek();
            if (task != null && this == task) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects ininNetConnection to have set mInputStream. Chunks are appended to the temp file
     * until end of stream, stop, completion or error, and the connection is closed in finally on
     * every path through the try.
     */
    public void downloadData() {

        if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
            if (mListenerRef != null) {
                DownloadInfoListener l = mListenerRef.get();
                if (l != null) {
                    l.onSdcardInvalid();
                }
            }
            mIsRun = false;

        } else {
            FolderMgr.getInstance().ensureRingringDirExist();
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            mBis = new BufferedInputStream(mInputStream);
            // run normally sets mFile; this fallback builds it from the save directory and the
            // item's temp name.
            if (mFile == null) {
                mFile = new File(mSaveDir + mWebMusicItem.getFileName());
            }
            try {
                if (!mFile.exists() && mIsRun) {
                    mFile.createNewFile();
                }
                // Starts from the size ininNetConnection recorded, which is the temp file's length
                // when the connection opened.
                int currentLength = mWebMusicItem.getCurrentDownloadingSize();
                mRandomAccessFile = new RandomAccessFile(mFile, "rw");
                // Seeking to the end keeps bytes already on disk, so a resumed range is appended
                // rather than overwritten; a reply that is not a partial range starts from zero.
                if (mIsRun && mUrlConnection != null && mUrlConnection.getResponseCode() != 206) {
                    mRandomAccessFile.setLength(0);
                    currentLength = 0;
                }
                mRandomAccessFile.seek(mFile.length());
                while (mIsRun) {
                    // At end of stream the method returns; run's loop then reconnects if the file
                    // is still shorter than the content length.
                    if ((length = mBis.read(buffer)) == -1) {
                        return;
                    }
                    if (mDelayTime > 0) {
                        Thread.sleep(mDelayTime);
                    }

                    // If storage disappears mid-transfer, notifyError deletes the temp file and
                    // reports a connection error; the exception then routes to the catch and
                    // finally.
                    if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
                        notifyError(true);
                        throw new IOException();
                    }

                    // For example, a 3,000,000-byte file with 1,000,000 bytes written needs
                    // 2,000,000 free bytes, otherwise the space error is reported.
                    int remainLen = mWebMusicItem.getFileLength() - currentLength;
                    if (getSdCardAvailableSize() < remainLen) {
                        mIsRun = false;
                        if (mListenerRef != null) {
                            DownloadInfoListener l = mListenerRef.get();
                            if (l != null) {
                                l.onSdcardSpaceError();
                            }
                            throw new IOException();
                        }

                    }
                    mRandomAccessFile.write(buffer, 0, length);
                    currentLength += length;
                    boolean complete = false;
                    // A server that sends more than the expected length is clamped, so the
                    // recorded size never exceeds the file length.
                    if (currentLength >= mWebMusicItem.getFileLength()) {
                        complete = true;
                        currentLength = mWebMusicItem.getFileLength();
                    }
                    mWebMusicItem.setCurrentDownloadingSize(currentLength);

                    if (complete) {
                        renameOnComplete();
                        mIsRun = false;
                        return;
                    } else if (mListenerRef != null) {
                        DownloadInfoListener l = mListenerRef.get();
                        if (l != null) {
                            l.onProgress(mWebMusicItem);
                        }

                    }
                }

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } finally {
                closeConnection();
            }
        }

    }

    /**
     * Moves the temp file to mFileName, choosing a numbered name first if that file exists. On
     * success the item takes the final name and completion is reported; on failure the temp file
     * is deleted and onError(true) is sent.
     */
    private void renameOnComplete() {
        String fileName = mWebMusicItem.getFileName();
        File curFile = new File(mSaveDir + fileName);
        File realFile = new File(mSaveDir + mFileName);
        if (realFile.exists()) {
            realFile = resetSongName(realFile);
        }

        if (curFile.renameTo(realFile)) {
            mWebMusicItem.setFileName(mFileName);
            notifyComplete();
        } else {
            curFile.delete();
            if (mListenerRef != null) {
                DownloadInfoListener l = mListenerRef.get();
                if (l != null) {
                    l.onError(true);
                }
            }
        }

    }

    /**
     * Removes this task from the queue if it is still waiting. Clearing mIsRun makes a running
     * transfer stop after its current chunk.
     */
    public void stopDownload() {
        mExecutor.remove(this);
        mIsRun = false;

    }

    /**
     * Opens a connection starting at the temp file's current length and records the item's current
     * size and total length from the response; mFile must already be set. A status other than 200
     * or 206 ends the download with notifyError(true).
     */
    public void ininNetConnection() {
        try {

            File dir = new File(mSaveDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (!mFile.exists() && mIsRun) {
                mFile.createNewFile();
            }
            mWebMusicItem.setCurrentDownloadingSize((int) mFile.length());
            mStartPos = mFile.length();

            String url = UrlEncode.encodeUTF8(mWebMusicItem.getFileDownloadUrl());
            // On the first call the range is start to start + 51,200; after a successful response
            // mEndPos holds the content length, so later ranges are start to start + total.
            if (mEndPos <= 0) {
                mEndPos = BUFFER_SIZE;
            }
            initNetworkConnection(url, mStartPos, mStartPos + mEndPos);

            IFlytekLog.e("DownloadUrl= ", mWebMusicItem.getFileDownloadUrl());
            int code = mUrlConnection.getResponseCode();

            if (200 != code && 206 != code) {
                notifyError(true);
            } else {

                String range = mUrlConnection.getHeaderField("Content-Range");
                if (range == null) {
                    mContentLength = mUrlConnection.getContentLength();
                } else {
                    // The total after '/' is used, so "bytes 0-51199/3000000" gives 3,000,000
                    // rather than the size of the partial body.
                    mContentLength = Integer.parseInt(range.substring(range.indexOf("/") + 1));
                }

                IFlytekLog.e("liangma", "网络返回文件大小"+mContentLength);
                if (mContentLength > READ_SIZE || mContentLength == -1) {
                    notifyError(true);

                } else {
                    mEndPos = mContentLength;
                }

                mInputStream = mUrlConnection.getInputStream();
                // The item's length is updated only when the server reports a known length.
                if (mContentLength != -1) {
                    mWebMusicItem.setFileLength(mContentLength);

                }

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

            notifyError(false);
        } catch (IOException ex) {
            ex.printStackTrace();
            notifyError(false);

        }

    }

    /**
     * Stops the loops, closes streams and deletes the file under the item's current name, which is
     * the temp name during a download, then forwards isConnection to the listener.
     */
    private void notifyError(boolean isConnection) {
        mIsRun = false;
        closeConnection();
        File file = new File(mSaveDir + mWebMusicItem.getFileName());
        if (file.exists()) {
            file.delete();
        }
        if (mListenerRef != null) {
            DownloadInfoListener l = mListenerRef.get();
            if (l != null) {
                l.onError(isConnection);
            }
        }
    }

    /**
     * Final file name without the temp suffix; resetSongName may replace it with a numbered
     * variant.
     */
    private String mFileName;

    /**
     * Splits at the last '.', so the name must contain one. Tries "(1)", "(2)" and so on until no
     * such file exists: if "song.mp3" and "song(1).mp3" exist, the result is "song(2).mp3".
     */
    private File resetSongName(File f) {
        String fileName = mFileName;
        String extName = fileName.substring(fileName.lastIndexOf('.'));
        String songName = fileName.substring(0, fileName.lastIndexOf('.'));
        int i = 0;

        do {
            i++;
            mFileName = songName + "(" + i + ")" + extName;

            f = new File(mSaveDir + mFileName);
        } while (f != null && f.exists());
        return f;
    }

    /**
     * Each stream is set to null only after it closes without error, so repeated calls skip
     * streams already closed.
     */
    @Override
    public void closeConnection() {

        if (mUrlConnection != null) {
            mUrlConnection.disconnect();
        }

        if (mInputStream != null) {
            try {
                mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mBis != null) {
            try {
                mBis.close();
                mBis = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        File curFile = null;
        // Needs mounted storage with some free space; otherwise onSdcardInvalid is sent, on the UI
        // thread when the context is an Activity.
        if (FolderMgr.getInstance().isExternalStorageAvailabl() && getSdCardAvailableSize() > 0) {
            curFile = new File(mSaveDir + mFileName);

            // If the final file already exists, completion is reported without touching the
            // network.
            if (curFile.exists()) {
                closeConnection();
                mWebMusicItem.setFileName(mFileName);
                notifyComplete();

            } else {

                // 如果用音频播放缓存，播放缓存存在此udl数据则从播放缓存中拷贝数据过来
                if (mUsePlayCache) {
                    String url = mWebMusicItem.getFileDownloadUrl();
                    String cacheName = FolderMgr.getInstance().getAudioCacheFilePath(url);
                    if (cacheName != null) {
                        curFile = new File(cacheName);
                        if (curFile.exists()) {
                            try {
                                CopyFile.copyFile(cacheName, mSaveDir + mFileName);
                                closeConnection();
                                mWebMusicItem.setFileName(mFileName);
                                notifyComplete();
                                return;
                            } catch (Exception e) {
                                // A failed copy falls through to a normal network download.
                                e.printStackTrace();
                            }
                        }
                    }
                }

                notifyStarted();
                mFile = new File(mSaveDir + mWebMusicItem.getFileName());

                // 非wap网络时删除已有的临时文件，重新下载
                String network = ApnUtil.getApn(mContext);
                // setOwnConnectionProperties sends a RANGE header only on a wap APN, and only
                // there is a leftover temp file kept to resume from.
                if (StringUtil.isEmptyOrWhiteBlack(network) || !network.trim().toLowerCase().contains("wap")) {
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }

                ininNetConnection();
                // Checks free space against the length reported by the first response; the space
                // error reaches the UI thread when the context is an Activity.
                if (getSdCardAvailableSize() < mWebMusicItem.getFileLength()) {

                    if (mContext instanceof Activity) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (mListenerRef != null) {
                                    DownloadInfoListener l = mListenerRef.get();
                                    if (l != null) {
                                        l.onSdcardSpaceError();
                                    }
                                }
                            }
                        });
                    } else {
                        if (mListenerRef != null) {
                          DownloadInfoListener l = mListenerRef.get();
                          if (l != null) {
                          l.onSdcardSpaceError();
                          }
                        }
                    }

                }

                if (mIsRun) {
                    if (mListenerRef != null) {
                        DownloadInfoListener l = mListenerRef.get();
                        if (l != null) {
                            l.onProgressMax();
                        }
                    }
                }
                // Each pass reconnects from the temp file's current length and streams more data,
                // until stopped or until the file reaches mContentLength.
                while (mIsRun && mFile != null && mFile.length() < mContentLength) {
                    ininNetConnection();

                    downloadData();
                }
                // Cleared so that a later run rebuilds the path from the item's name.
                mFile = null;
            }

        } else if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (mListenerRef != null) {
                        DownloadInfoListener l = mListenerRef.get();
                        if (l != null) {
                            l.onSdcardInvalid();
                        }

                    }
                }
            });
            closeConnection();
        } else {
            if (mListenerRef != null) {
              DownloadInfoListener l = mListenerRef.get();
              if (l != null) {
              l.onSdcardInvalid();
              }

              }
            closeConnection();
        }
    }

    /**
     * Adds a RANGE header only when the APN contains "wap". For example, start 102,400 and end
     * 153,600 give "bytes= 102400-153600".
     */
    @Override
    public void setOwnConnectionProperties(long stratPos, long endPos) {

        // 特别处理wap网络
        String network = ApnUtil.getApn(mContext);
        if (network != null && network.trim().toLowerCase().contains("wap")) {

            mUrlConnection.setRequestProperty("RANGE", "bytes= " + stratPos + "-" + endPos);
        }
    }

    /**
     * Callbacks arrive on the executor thread, except the storage callbacks that run posts through
     * runOnUiThread when its context is an Activity.
     */
    public interface DownloadInfoListener {

        public void onProgress(WebMusicItem downloadInfo);

        public void onProgressMax();

        public void onDownloadStarted(WebMusicItem downloadInfo);

        public void onDownloadCompleted();

        public void onError(boolean isConnection);

        public void onSdcardInvalid();

        public void onSdcardSpaceError();

    }

    /**
     * Free bytes = available blocks × block size; 1,000 blocks of 4,096 bytes give 4,096,000. This
     * measures the external storage root, not mSaveDir.
     */
    public long getSdCardAvailableSize() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }

    /**
     * 仅在接入点未知或为wap时使用代理
     */
    @Override
    public boolean useProxy() {
        // A null context also leaves the proxy on.
        boolean result = true;
        if (mContext != null) {
            String apn = ApnUtil.getApn(mContext);
            if (apn != null && !apn.toLowerCase().contains("wap")) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Looks only under RINGBASEDIR, not under a custom save path given to the constructor.
     */
    public static boolean isFileExist(String name) {
        File file = new File(RINGBASEDIR + name);
        return file.exists();
    }

    /**
     * Uses mFileName, so after a numbered rename the gallery export and the callback refer to the
     * numbered file.
     */
    private void notifyComplete() {
        String filePath = new File(mSaveDir + mFileName).getAbsolutePath();
        AddAudioFileToDBHelper.exportToGalleryWithW808(filePath);

        if (mListenerRef != null) {
            DownloadInfoListener l = mListenerRef.get();
            if (l != null) {
                l.onDownloadCompleted();
            }
        }
    }

    private void notifyStarted() {
        if (mListenerRef != null) {
            DownloadInfoListener l = mListenerRef.get();
            if (l != null) {
                l.onDownloadStarted(mWebMusicItem);
            }
        }
    }

    /**
     * Every pair ranks equal, so the priority queue imposes no particular order on waiting tasks.
     */
    @Override
    public int compareTo(HttpDownload another) {
        return 0;
    }

}
