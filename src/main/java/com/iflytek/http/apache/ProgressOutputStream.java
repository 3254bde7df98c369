/*
 * Wraps an output stream, passes every write through to it and reports the running byte count with
 * the expected total to a listener after each write. The total reported is 0 until setFullLength
 * is called.
 */
package com.iflytek.http.apache;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 可监听进度的上传数据流
 */
public class ProgressOutputStream extends OutputStream {
	
	public static interface OnOutputProgressListener {
		public void OnOutputProgress(int writeLength, int fullLength);
	}
	
	private OutputStream mOS = null;
	private OnOutputProgressListener mListener = null;
	private int mFullLength = 0;
	private int mWriteLength = 0;
	
	public ProgressOutputStream(OutputStream os, OnOutputProgressListener l) {
		mOS = os;
		mListener = l;
	}
	
	public void setFullLength(int fullLength) {
		mFullLength = fullLength;
	}
	
	/**
	 * The count is cumulative over the stream's life: writing 100 bytes and then 50 reports 100,
	 * then 150.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		mOS.write(b, off, len);
		mWriteLength += len;
		if (mListener != null) {
			mListener.OnOutputProgress(mWriteLength, mFullLength);
		}
	}
	
	public void write(byte[] b) throws IOException {
		// Routed through the three-argument write so these bytes are counted once.
		this.write(b, 0, b.length);
	}
	
	public void write(int oneByte) throws IOException {
		mOS.write(oneByte);
		mWriteLength++;
		if (mListener != null) {
			mListener.OnOutputProgress(mWriteLength, mFullLength);
		}
	}
	
	public void close() throws IOException {
		super.close();
		mOS.close();
	}

}
