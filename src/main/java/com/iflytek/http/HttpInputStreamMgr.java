/*
 * Presents a remote HTTP resource as an InputStream that is fetched in consecutive byte ranges of
 * DEFAULT_BLOCK_SIZE bytes, using two HttpInputStream objects: a display stream that read consumes
 * and a buffer stream that is already requesting the next range. open(skip) requests the first
 * range and, when the content extends past it, starts the next range on the buffer stream. read
 * fills the caller's array from the display stream; on a short read it calls slide() to swap the
 * two streams and request the following range, then waits in waitConnctionOpen before reading on.
 * Each chunk returned is copied to every registered HttpStreamSaver, and end of data or failure is
 * reported to them through onComplete or error(-2). open must be called before read.
 */
package com.iflytek.http;

import com.iflytek.utility.IFlytekLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HttpInputStreamMgr extends InputStream {
	
	private static final String TAG = "HttpInputStreamMgr";

    /**
     * Callbacks that receive a copy of each chunk returned by read, a completion notice at end of
     * data, and error code -2 when a connection or stream switch fails.
     */
    public interface HttpStreamSaver {
        void write(byte[] data, int size);
        void onComplete();
        void error(int errorId);
    }

    /**
     * 204800 bytes per range request, used both for the first range and for each range requested
     * afterwards.
     */
    private static final int DEFAULT_BLOCK_SIZE = 204800;

    /**
     * Stream that read consumes. It is created at construction so open can use it directly, and
     * after each slide it holds the object that was the buffer stream.
     */
    private HttpInputStream mDisplayStream  = new HttpInputStream();
    /**
     * Stream prefetching the next range. It is null when the content fits in the first block, or
     * once the last block has been swapped in.
     */
    private HttpInputStream  mBufferStream = null;

    private URL   mUrl            = null;
    /**
     * Treated as the total resource length: it is compared with block end offsets and with
     * mReadPos to find the end of the data.
     */
    private int   mContentLength  = 0;
    private int   mResponseCode   = 0;
    private String mContentType   = null;
    private String mRealUrl       = null;
    /**
     * Bytes returned by read since the last open, compared with mContentLength to detect the end
     * of the data.
     */
    private int   mReadPos        = 0;

    /**
     * Set by close so that waitConnctionOpen stops polling, and cleared again by open.
     */
    private boolean mQuit = false;
    
    private List<HttpStreamSaver> mHttpStreamSavers = new ArrayList<HttpStreamSaver>();

    public HttpInputStreamMgr(URL url)
    {
        mUrl = url;
    }
    
    public void addSaver ( HttpStreamSaver saver ) {
        // Duplicates are skipped through List.contains, so a saver registered twice is still
        // called once per event.
        if ( !mHttpStreamSavers.contains(saver) )
            mHttpStreamSavers.add(saver);
    }

    public void removeSaver ( HttpStreamSaver saver) {
        mHttpStreamSavers.remove(saver);
    }

    public void open() throws IOException
    {
        open(0);
    }

    /*
     *  范围下载时，用于跳到指定位置
     */
    public void open(int skip) throws IOException
    {
        // Reset so that a manager reopened after close polls for the connection again and counts
        // its position from zero.
        mQuit = false;
        mReadPos = 0;

        // With skip 0 the first range covers offsets 0 to 204800.
        int end = skip + HttpInputStreamMgr.DEFAULT_BLOCK_SIZE;
        mDisplayStream.open(mUrl, skip, end);
        mContentLength  = mDisplayStream.getContentLength();
        mRealUrl        = mDisplayStream.getRealUrl();
        mResponseCode   = mDisplayStream.getResponseCode();
        mContentType    = mDisplayStream.getContentType();

        // A second stream is started only when the content goes past the first block. For a length
        // of 500000 the buffer stream requests 204800 to 409600; for a length of 300000 its end is
        // clamped to 300000.
        if (mContentLength > end)
        {
            mBufferStream = new HttpInputStream();

            int bufferStart = end;
            end += HttpInputStreamMgr.DEFAULT_BLOCK_SIZE;
            if (end > mContentLength)
                end = mContentLength;

            // The prefetch targets mRealUrl, the address reported by the first connection, not the
            // mUrl given to the constructor.
            mBufferStream.openAsync(new URL(mRealUrl), bufferStart, end);
        }
    }
    
    /*
     *  连接成功后的重定向URL
     */
    public String getRealUrl()
    {
        return mRealUrl;
    }

    public String getContentType()
    {
        return mContentType;
    }

    public int getContentLength()
    {
        return mContentLength;
    }

    public int getResponseCode() throws IOException
    {
        return mResponseCode;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
    	IFlytekLog.e(TAG, "read data: time = " + System.currentTimeMillis());
    	IFlytekLog.e(TAG, "read(): offset = " + off + ", length = " + len);
        int result = 0;
        int ret = 0;

        // Every call made at the end of the data returns -1 and notifies onComplete again.
        if (mReadPos >= mContentLength)
        {
        	result = -1;
            notifySaveComplete();
            return result;
        }
        else
        {
            // 等待display连接打开成功
            ret = waitConnctionOpen();
            if (ret < 0)
            {
            	IFlytekLog.e(TAG, "waitConnctionOpen Error");
                // -2 is the error code sent to the savers; the caller gets an IOException.
                notifyError(-2);
                throw new IOException("connection open failed");
            }
        }

        // 从当前流中读数据
        ret = 0;
        int d = mDisplayStream.read(b, off, len); // 从当前显示流读取数据
        if (d > 0)
        {
            mReadPos += d;
            ret += d;
        }

        // A short read means the current block is used up, so the next block's stream is swapped
        // in.
        if (ret < len)
        {
            // 切换流
            d = slide();
            switch (d)
            {
                case -1:       // 没有更多数据
                    if (ret > 0)
                    {
                        result = ret;
                        // copyOfRange hands savers only the filled part of the caller's array,
                        // starting at off.
                        saveData(Arrays.copyOfRange(b, off, off + result), result);
                        return result;
                    }
                    else
                    {
                        result = -1;
                        notifySaveComplete();
                    }
                return result;

                // After a successful swap, the code waits for the new display stream and reads
                // into the space left after the first ret bytes.
                case 0:
                    //显示流开启成功
                    if (waitConnctionOpen() < 0)
                    {
                        if (0 < ret)
                        {
                            result = ret;
                            saveData(Arrays.copyOfRange(b, off, off + result), result);
                        }
                        else
                        {
                            notifyError(-2);
                            throw new IOException("connection open failed");
                        }
                        return result;
                    }

                    d = mDisplayStream.read(b, off+ret, len-ret); // 从当前显示流读取数据
                    // When this read returns -1, ret is unchanged and the code drops through to
                    // the common return below. A non-negative count that does not reach the end
                    // also drops through.
                    if (d >= 0)
                    {
                        ret += d;
                        mReadPos += d;

                        // 播放完毕，直接返回数据
                        if (mReadPos >= mContentLength) {
                            result = ret;
                            saveData(Arrays.copyOfRange(b, off, off + result), result);
                            return result;
                        }
                    }
                break;

                case 2:
                // IO 错误
                default:
                    if (0 < ret)
                    {
                        result = ret;
                        saveData(Arrays.copyOfRange(b, off, off + result), result);
                    }
                    else
                    {
                        notifyError(-2);
                        throw new IOException("stream switch failed");
                    }
                return result;
            }
        }

        // ret can be 0 when neither read produced data; savers then receive an empty array.
        result = ret;

        saveData(Arrays.copyOfRange(b, off, off + result), result);
        return result;
    }

    @Override
    public int read() throws IOException {
        
        return 0;
    }

    /*
     * -1: 没有更多数据了
     *  0: 数据流切换成功
     *  2：IO错误
     *  */
    private int slide()
    {
        // Stays -1 when there is no buffer stream, which read treats as end of data.
        int result = -1;
        if (mBufferStream != null)
        {
        	IFlytekLog.e("initparam", "slide: ReadPos = " + mReadPos);
            // 交换流
            long start;
            // The next range starts where the buffer stream's range ends.
            start = mBufferStream.getEndPos();
            // When the buffer stream already reaches the content length, it is swapped in as the
            // last block and no further range is requested.
            if (start < this.mContentLength)
            {
                // For example, a buffer range ending at 409600 with a content length of 500000
                // gives a new range of 409600 to 500000.
                long end = start + HttpInputStreamMgr.DEFAULT_BLOCK_SIZE;
                if (end >= this.mContentLength)
                    end = this.mContentLength;

                // The old display object is reused as the new buffer. It is closed before it is
                // reopened on the following range.
                HttpInputStream tempStream = mDisplayStream;
                mDisplayStream = mBufferStream;
                mBufferStream = tempStream;

                try
                {
                    mBufferStream.close();
                    mBufferStream.openAsync(new URL(mRealUrl), start, end);

                    result = 0;
                } catch (IOException e)
                {
                    e.printStackTrace();
                    // A failed reopen yields 2, which read handles in its default branch. The swap
                    // has already happened by this point.
                    result = 2;
                }
            }
            else
            {
                // Last block: the buffer becomes the display stream and no further range is
                // requested. A failure to close the old stream still yields 0.
                HttpInputStream tempStream = mDisplayStream;
                mDisplayStream = mBufferStream;
                mBufferStream = null;
                try
                {
                    tempStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                result = 0;
            }
        }

        return result;
    }

    // 异步开始连接后，需要使用本函数等待连接打开
    private int waitConnctionOpen()
    {
        int result = 0;
        // Polls every 500 ms until the display stream reports it is open (returns 0), reports an
        // error (returns -1), or close sets mQuit. In the mQuit case it returns 0 even though the
        // stream is not open.
        while (mDisplayStream.isOpend() == false && !mQuit) {
            if (mDisplayStream.errorOccur())
                return -1;

            sleep(500);
        }

        return result;
    }

    private void sleep(long time)
    {
        try
        {
        	IFlytekLog.e(TAG, "wating for open connection...");
            // An interrupt is caught here, so the polling loop continues.
            Thread.sleep(time);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void close() throws IOException {

        // mQuit is set first so that a reader polling in waitConnctionOpen leaves its loop.
        mQuit = true;
        mDisplayStream.close();
        if (mBufferStream != null)
            mBufferStream.close();

        super.close();
    }
    
    private void saveData ( byte[] data, int len ) {
        // Savers are called on the reading thread, in registration order, before read returns.
        Iterator<HttpStreamSaver> iter = mHttpStreamSavers.iterator();
        while ( iter.hasNext() ) {
            HttpStreamSaver saver = iter.next();
            saver.write(data, len);
        }
    }
    
    private void notifyError ( int err ) {
        Iterator<HttpStreamSaver> iter = mHttpStreamSavers.iterator();
        while ( iter.hasNext() ) {
            HttpStreamSaver saver = iter.next();
            saver.error(err);
        }
    }
    
    private void notifySaveComplete ( ) {
        Iterator<HttpStreamSaver> iter = mHttpStreamSavers.iterator();
        while ( iter.hasNext() ) {
            HttpStreamSaver saver = iter.next();
            saver.onComplete();
        }
    }
}
