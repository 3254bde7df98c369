/*
 * FIFO buffer of DataItem chunks between a producer that appends and a consumer that reads, skips
 * or removes from the head. Mutating operations and the totals lock on the list, while size,
 * isEmpty, isFull and getDataItem read it without the lock. An optional cap on the item count
 * makes addDataItem refuse new items.
 */
package com.iflytek.player.streamplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 管理媒体数据包的管理器
 * 
 */
public class DataBufferQueue {

    private ArrayList<DataItem> mDataList = new ArrayList<DataItem>(10);
    /**
     * Maximum number of items; a negative value means unbounded.
     */
    private int mMaxDataSize = -1;

    public DataBufferQueue() {
    }

    /**
     * 添加音频数据
     * 
     * @param dataItem
     * @return 是否添加成功
     */
    public boolean addDataItem(DataItem dataItem) {
        boolean add = false;
        // A full queue rejects the item and returns false, so the caller must retry or drop it.
        if (!this.isFull()) {
            synchronized (this.mDataList) {
                add = this.mDataList.add(dataItem);
            }
        }
        return add;
    }

    /**
     * 跳过
     *
     * @param size
     */
    public void skip(int size) {
        synchronized (this.mDataList) {
            // Consumes bytes from the head: whole items no longer than the remaining count are
            // removed, and the first longer item is trimmed. With items of 100 and 50 and a size
            // of 120, the first item is removed and 20 bytes are trimmed from the second, leaving
            // 30.
            while (!this.mDataList.isEmpty() && size > 0) {
                DataItem item = this.mDataList.get(0);
                int length = item.getLength();
                if (length > size) {
                    item.skip(size);
                    break;
                } else {
                    this.mDataList.remove(0);
                    size -= length;
                }
            }
        }
    }

    /**
     * Sums the valid lengths of all items, not the sizes of their arrays.
     */
    public int getDataLength() {
        int buff_len = 0;
        synchronized (this.mDataList) {
            int size = this.mDataList.size();
            try {
                for (int i = 0; i < size; i++) {
                    DataItem dataItem = this.mDataList.get(i);
                    if (dataItem != null) {
                        buff_len = buff_len + dataItem.getLength();
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return buff_len;
    }

    public DataItem getDataItem() {
        // Peeks at the head without removing it; returns null when the queue is empty.
        return this.mDataList.size() > 0 ? this.mDataList.get(0) : null;
    }

    /**
     * Locked, like clear and skip; an exception is swallowed and null is returned.
     */
    public DataItem getAndRemoveDataItem() {
        synchronized (this.mDataList) {
            try {
                if (this.mDataList.size() > 0) {
                    return this.mDataList.remove(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public void clear() {
        synchronized (this.mDataList) {
            this.mDataList.clear();
        }
        System.gc();
    }

    public int size() {
        return this.mDataList.size();
    }

    public boolean isEmpty() {
        return this.mDataList.isEmpty();
    }

    public boolean isFull() {
        int size = this.size();
        // With the cap at 5, a queue holding 5 items is full; the default of -1 is never full.
        if (this.mMaxDataSize >= 0 && size >= this.mMaxDataSize) {
            return true;
        } else {
            return false;
        }
    }

    public void setMaxSize(int size) {
        this.mMaxDataSize = size;
    }

    public byte[] getAllData() throws IOException {
        // Concatenates each item's getData array in queue order into one new array; returns null
        // when the queue is empty.
        synchronized (this.mDataList) {
            int size = this.mDataList.size();
            if (size <= 0) {
                return null;
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            for (int i = 0; i < size; i++) {
                DataItem dataItem = this.mDataList.get(i);
                if (dataItem != null) {
                    os.write(dataItem.getData());
                }
            }
            byte[] ret = os.toByteArray();
            os.close();
            return ret;
        }
    }
}
