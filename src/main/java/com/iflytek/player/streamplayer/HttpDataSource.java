/*
 * Downloads an HTTP resource on a background thread and pushes each buffer it reads to the stream
 * listener. open encodes the URL, allocates the read buffer and starts the thread. That thread
 * connects, reports the content type and length, then reads until the byte count reaches the
 * content length or the stream ends. Connection or read failures go through downloadError and
 * retry, which stop the current stream and start a new thread that reconnects with the bytes
 * already read, until the retry limit is reached and an error is reported. cancel and close set
 * the cancel flag, so no further retry happens and listeners get a close event.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.http.MultiInputStream;
import com.iflytek.utility.IFlytekLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Http数据源
 * 
 */
public class HttpDataSource extends BaseDataSource implements Runnable {
    // 流读取
    private MultiInputStream mIs;
    // 下载路径
    private URL mUrl;
    // 下载缓冲大小
    private int mBufferSize;
    // 当前读取的字节数
    private long mBytesRead;
    // 下载线程
    private Thread mDownloadThread;
    // 是否停止
    private boolean mIsStop;
    // 取消打开请求
    private boolean mIsCancel;
    // 网络数据缓冲区
    private byte[] mBuffer;
    // 是否使用分片下载
    private boolean mIsUseFragementDownload;
    // 重试次数
    private int mRetryCount;
    // 最大重试次数
    private int mMaxRetryCount = 3;

    private void init(String uri, int size) {
        // Only CJK ideographs are percent-encoded here; a malformed URL is only printed and leaves
        // mUrl as it was (null on a first open), which later fails in performDownload and goes
        // down the retry path.
        try {
            String encodedUri = this.encode(uri);
            this.mUrl = new URL(encodedUri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.mBytesRead = 0;
        this.mIsStop = false;
        this.mIsCancel = false;
        this.mBufferSize = size;
        this.mBuffer = new byte[this.mBufferSize];
        // The retry count is reset only here, so the limit covers all reconnects of one open.
        this.mRetryCount = 0;
        this.mDownloadThread = new Thread(this);
    }

    public String getRealUrl() {
        return this.mIs == null ? null : this.mIs.getRealUrl();
    }

    /**
     * 设置最大重试次数
     * 
     * @param max
     */
    public void setMaxRetryCount(int max) {
        this.mMaxRetryCount = max;
    }

    /**
     * 返回最大重试次数
     * 
     * @return 最大重试次数
     */
    public int getMaxRetryCount() {
        return this.mMaxRetryCount;
    }

    /**
     * 设置是否停止
     * 
     * @param b
     *            设置为true表示停止，false表示不停止
     */
    public void setStopped(boolean b) {
        this.mIsStop = b;
    }

    public boolean isStopped() {
        return this.mIsStop;
    }

    /**
     * 设置为取消，取消后不再重试
     */
    public void cancelOpen() {
        this.mIsCancel = true;
    }

    /**
     * 取消下载，关闭数据流并通知数据源关闭
     */
    public void cancel() {
        this.stopDownload(true);
    }

    /**
     * With notify false, as retry uses it, the cancel flag stays clear and no close event is sent,
     * so the retry can proceed.
     */
    private void stopDownload(boolean notify) {
        if (notify) {
            this.mIsCancel = true;
        }
        this.setStopped(true);
        this.closeStream(notify);
    }

    private void closeStream(boolean notify) {
        try {
            if (this.mIs != null) {
                this.mIs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (notify) {
            this.notifyDataSourceClosed();
        }
    }

    /**
     * Here the third argument turns on fragmented download; it does not control whether a thread is
     * started.
     */
    public void open(String uri, int size, boolean useFragmentDownload) throws IOException {
        // Stored before the thread starts because openConnection reads it on that thread.
        this.mIsUseFragementDownload = useFragmentDownload;
        this.init(uri, size);
        try {
            if (this.mDownloadThread != null) {
                this.mDownloadThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        this.cancel();
    }

    public void run() {
        performDownload();
    }

    private void performDownload() {
        try {
            IFlytekLog.i("StreamAudioPlayer", ">>> \u6b63\u5728\u6253\u5f00\u94fe\u63a5: " + this.mUrl.toURI().toString());
            // A false result means openConnection has already reported the bad status through
            // downloadError.
            boolean supportResume = this.openConnection(true);
            if (supportResume) {
                long length = this.mIs.getContentLength();
                if (length > 0) {
                    this.onStart(this.mIs.getContentType(), length, this.mIs.getRealUrl());
                    this.readInputStream(length);
                } else {
                    this.downloadError(0);
                }
            }
        } catch (IOException e) {
            System.out.println("HttpDownload:" + e);
            this.downloadError(0);
            e.printStackTrace();
        } catch (Exception ex) {
            System.out.println("HttpDownload:" + ex);
            this.downloadError(0);
            ex.printStackTrace();
        }
    }

    private void onStart(String type, long contentLength, String realUrl) {
        // A cancelled download reports neither format nor length.
        if (!this.mIsCancel) {
            this.notifyFormat(type);
            this.notifyDataSourceLength(contentLength);
        }
    }

    private void downloadError(int code) {
        // 取消时不再进行无意义的重试
        if (!this.mIsCancel) {
            this.retry(code);
        }
    }

    /** 打开网络连接 */
    private boolean openConnection(boolean resume) throws IOException {
        // Each connection is given mBytesRead, which carries over across retries because only init
        // resets it.
        this.mIs = new MultiInputStream(this.mUrl, this.mBytesRead, null);
        this.mIs.setUseFragmentDownload(this.mIsUseFragementDownload);
        this.mIs.open();
        // 重试50次
        this.mIs.setRetryCount(50);
        int returnCode = this.mIs.getResponseCode();
        System.out.println("\u7f51\u7edc\u8bf7\u6c42\u8fd4\u56de\u7801-->" + returnCode);
        boolean supportResume = false;
        // Status 200 and 206 count as success; 404 is reported as error code 1 and every other
        // status as 0.
        if (returnCode == HttpURLConnection.HTTP_OK || returnCode == HttpURLConnection.HTTP_PARTIAL) {
            supportResume = true;
        } else {
            if (returnCode == HttpURLConnection.HTTP_NOT_FOUND) {
                this.downloadError(1);
            } else {
                this.downloadError(0);
            }
        }
        return supportResume;
    }

    private void readInputStream(long length) {
        int bytesCount;
        bytesLoop: while (!this.isStopped()) {
            // Stops once the bytes read reach the content length and sends the end event without
            // waiting for the stream to report its end.
            if (this.mBytesRead >= length) {
                IFlytekLog.i("StreamAudioPlayer", "HTTP\u8bfb\u53d6\u6570\u636e\uff1a\u8bfb\u53d6\u5b8c\u6210");
                this.notifyDataSourceEnd();
                break;
            }
            try {
                bytesCount = this.mIs.read(this.mBuffer);
                if (-1 != bytesCount) {
                    this.mBytesRead += bytesCount;
                    this.notifyStreamData(this.mBuffer, bytesCount);
                } else {
                    this.notifyDataSourceEnd();
                    break bytesLoop;
                }
            } catch (IOException io) {
                this.downloadError(0);
                io.printStackTrace();
                break bytesLoop;
            } catch (Exception ex) {
                IFlytekLog.i("StreamAudioPlayer", "HTTP\u8bfb\u53d6\u6570\u636e\uff1a\u5f02\u5e382, and call break, exp = " + ex.toString());
                ex.printStackTrace();
                break bytesLoop;
            }
        }
    }

    private String encode(String url) {
        // Replaces each ideograph in the range U+4E00 to U+9FA5 with its GBK percent-encoding and
        // leaves all other characters as they are.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(url);
        while (m.find()) {
            String ideograph = m.group();
            try {
                url = url.replaceAll(ideograph, URLEncoder.encode(ideograph, "gbk"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    private void retry(int err) {
        // With the default limit of 3, failures at counts 0, 1 and 2 restart the download, so the
        // fourth failure reports the error, four attempts in all.
        if (!this.mIsCancel) {
            if (this.mRetryCount < this.mMaxRetryCount) {
                this.stopDownload(false);
                this.doRetry();
            } else {
                this.stopDownload(false);
                this.notifyDataSourceError(err);
            }
        }
    }

    private void doRetry() {
        // A new Thread is needed because a started thread cannot be started again; the failing
        // thread returns after this call.
        this.mDownloadThread = new Thread(this);
        ++this.mRetryCount;
        this.setStopped(false);
        this.mDownloadThread.start();
    }

 
}
