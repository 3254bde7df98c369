/*
 * One chunk of audio bytes held in its own array, with a valid length that can be shorter than the
 * array and a progress value kept for the caller.
 */
package com.iflytek.player.streamplayer;

/**
 * 数据项
 * 
 */
public class DataItem {

    private byte[] mData = null;
    private int mLength;
    private long mProgress;

    public DataItem(byte[] buffer) {
        fillData(buffer, 0, buffer.length);
    }

    public DataItem(byte[] buffer, int size) {
        if (size > buffer.length) {
            size = buffer.length;
        }
        this.fillData(buffer, 0, size);
    }

    public DataItem(byte[] buffer, int offset, int size) {
        // Clamps the size to the bytes available after the offset; for example, length 10, offset
        // 4 and size 8 give a size of 6.
        if (offset + size > buffer.length) {
            size = buffer.length - offset;
        }
        this.fillData(buffer, offset, size);
    }

    public byte[] getData() {
        return this.mData;
    }

    public int getLength() {
        return this.mLength;
    }

    public int getCapacity() {
        return this.mData == null ? 0 : this.mData.length;
    }

    public void fillData(byte[] buffer, int offset, int size) {
        try {
            if (buffer == null)
                throw new StreamBufferException("buffer cannot be null");
            this.mData = new byte[size];
            System.arraycopy(buffer, offset, this.mData, 0, size);
            this.mLength = size;
        } catch (OutOfMemoryError e) {
        }
    }

    public boolean copyData(byte[] buffer, int len) {
        // Overwrites from index 0 without reallocating; fails when len exceeds either the item's
        // array or the source.
        if (this.mData == null || len > this.mData.length || len > buffer.length)
            return false;
        System.arraycopy(buffer, 0, this.mData, 0, len);
        this.mLength = len;
        return true;
    }

    public void setProgress(long progress) {
        this.mProgress = progress;
    }

    public long getProgress() {
        return this.mProgress;
    }

    public void skip(int len) {
        // A len covering the whole item leaves it unchanged; DataBufferQueue.skip removes such
        // items instead of calling this.
        if (len >= this.mLength || len >= this.mData.length)
            return;
        int newLength = this.mLength - len;
        // Shifts the remaining bytes to the front so the valid data still starts at index 0.
        System.arraycopy(this.mData, len, this.mData, 0, newLength);
        this.mLength = newLength;
    }

}
