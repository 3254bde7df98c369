/*
 * Blocking InputStream fed with byte-array blocks by a producer thread. addBlock queues a copy of
 * the data and wakes a waiting reader. setFinished marks the end. Reads wait while the queue is
 * empty and the stream is not finished. mOffset tracks the position inside the first block. Reads
 * return -1 once the stream is finished and every block has been read.
 */
package com.iflytek.http.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * 流实现类,用来接收fragD的数据
 */
public class BlockedBuffer extends InputStream {
	private LinkedList mBlockList = new LinkedList();
	private int mOffset = 0;
	private boolean mIsOver = false;

	public void addBlock(byte[] bt) {
		this.addBlock(bt, 0, bt.length);
	}

	/**
	 * The bytes are copied, so the caller may reuse its array; notify wakes one reader that is
	 * waiting.
	 */
	public synchronized void addBlock(byte[] bt, int offset, int len) {
		byte[] b = new byte[len];
		System.arraycopy(bt, offset, b, 0, len);
		mBlockList.add(b);
		this.notify();
	}

	public synchronized void setFinished() {
		mIsOver = true;
		this.notify();
	}

	public int blockCount() {
		return mBlockList.size();
	}

	public byte[] firstBlock() {
		return (byte[]) mBlockList.get(0);
	}

	/**
	 * A single call never crosses a block boundary: with 10 bytes in a block, mOffset 4 and len 8,
	 * it copies 6 bytes and returns 6. An interrupt while waiting is logged, and the thread waits
	 * again.
	 */
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		// 流数据未准备好,等待
		int count = blockCount();
		while (count == 0 && !mIsOver) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			count = blockCount();
		}

		if (count > 0) {
			byte[] bb = firstBlock();
			int br = bb.length - mOffset;
			if (br >= len) {
				// 如果len<=不足块大小,只copy
				System.arraycopy(bb, mOffset, b, off, len);
				if (br == len) {
					mBlockList.remove(0);
					mOffset = 0;
				} else {
					mOffset += len;
				}
			} else {
				// 如果len>不足块大小,不足块copy完再取下一块
				System.arraycopy(bb, mOffset, b, off, br);
				mBlockList.remove(0);
				mOffset = 0;
				len = br;
			}
		} else {
			// 已经读完,块序列为空
			len = -1;
		}
		return len;
	}

	public int read(byte[] b) throws IOException {
		return this.read(b, 0, b.length);
	}

	public synchronized int read() throws IOException {
		// 流数据未准备好,等待
		int count = blockCount();
		while (count == 0 && !mIsOver) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			count = blockCount();
		}

		int ret = -1;
		if (count > 0) {
			byte[] b = firstBlock();
			// The mask gives 0 to 255, so -1 is left to mean end of stream.
			ret = b[mOffset] & 0xff;
			++mOffset;
			if (mOffset == b.length) {
				// 如果移动到块末,切换到下块
				mBlockList.remove(0);
				mOffset = 0;
			}
		}
		return ret;
	}
}
