/*
 * Streams a local file to the stream listener from a reader thread. open reports the opened state,
 * the file length and a fixed "mp3" format on the caller's thread. The reader thread then reads
 * buffer-sized chunks, pausing 100 ms after each, until end of file or close.
 */
package com.iflytek.player.streamplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 本地文件数据源
 * 
 */
public class LocalFileDataSource extends BaseDataSource implements Runnable {
    private FileInputStream mFileStream;
    private byte[] mDataBuffer;
    private Thread mReadDataThread;
    private boolean mIsClosed = false;

    /**
     * The third argument is not read; a reader thread is always started.
     */
    public void open(String uri, int size, boolean create) throws IOException {
        File file = new File(uri);
        if (file.exists()) {
            this.mFileStream = new FileInputStream(file);
            this.mDataBuffer = new byte[size];
            this.mIsClosed = false;
            this.notifyDataSourceOpend();
            long length = file.length();
            this.notifyDataSourceLength(length);

            // 格式固定为mp3
            String format = "mp3";
            this.notifyFormat(format);
            this.mReadDataThread = new Thread(this);
            this.mReadDataThread.start();
        } else {
            // A missing file reports error -1 and starts no thread.
            this.notifyDataSourceError(-1);
        }
    }

    public void close() throws IOException {
        // Set before the stream is closed so the reader treats the resulting IOException as a
        // close rather than an error.
        this.mIsClosed = true;
        if (this.mReadDataThread != null) {
            this.mReadDataThread.interrupt();
            this.mReadDataThread = null;
        }

        if (this.mFileStream != null) {
            FileInputStream fis = this.mFileStream;
            this.mFileStream = null;
            fis.close();
        }
        this.mDataBuffer = null;
        this.notifyDataSourceClosed();
    }

    @Override
    public void run() {
        boolean err = false;
        // Copied to locals so close can null the fields without the loop reading null.
        FileInputStream stream = this.mFileStream;
        byte[] buffer = this.mDataBuffer;
        while (!this.mIsClosed && !Thread.interrupted()) {
            try {
                int read = stream.read(buffer);
                if (read != -1) {
                    this.notifyStreamData(buffer, read);
                    try {
                        // This pause paces delivery: with a 4096-byte buffer, at most about 40 KB
                        // arrive per second.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            } catch (IOException e) {
                if (this.mIsClosed) {
                    break;
                }
                e.printStackTrace();
                err = true;
                break;
            }
        }
        // The end event is sent at end of file and after close, but not after a read error.
        if (!err) {
            this.notifyDataSourceEnd();
        }
    }
}
