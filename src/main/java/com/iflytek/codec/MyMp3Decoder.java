/*
 * Runs an MP3-to-PCM file conversion on its own thread. start(input, output) stores the two paths
 * and launches run(), which reads the input in 4096-byte chunks, passes each to Mp3Decoder.decode
 * and appends the returned number of bytes to the output file. cancel() sets a flag, interrupts,
 * then joins until run() returns; run() checks for a cancel before decoding starts and before each
 * chunk. mFinished is true before the first start and is set again after run() has closed both
 * files.
 */
package com.iflytek.codec;

import com.iflytek.utility.IFlytekLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyMp3Decoder extends Thread {
	public static final int BUF_SIZE = 4096;
	/**
	 * Output buffer is 20 times the input chunk, 81920 bytes; write() cuts any longer decoded
	 * length down to this size.
	 */
	public static final int OUT_BUF_SIZE = BUF_SIZE * 20;

	private boolean mCancel = false;
	private boolean mFinished = true;
	private String mInputFile = null, mOutputFile = null;
	/**
	 * Paths are always overwritten, but a new thread is launched only when the previous run has
	 * finished; the flags are reset before start() so run() begins with no pending cancel.
	 */
	public void start(String input, String output) {
		mInputFile = input;
		mOutputFile = output;
		if(isFinished()) {
			mCancel = false;
			mFinished = false;
			start();
		}
	}
	
	public boolean isFinished() {
		synchronized(this) {
			return mFinished;
		}
	}
	
	public void cancel() {
		// The flag is set before the interrupt because run() tests the interrupt with
		// interrupted(), which clears it, while mCancel stays set for every later check.
		mCancel = true;
		if(!isFinished()) {
			try {
				interrupt();
				join();
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void run() {
		FileInputStream mp3File;
		FileOutputStream pcmFile; 
		try {
			mp3File = new FileInputStream(mInputFile);
			pcmFile = new FileOutputStream(mOutputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		int readBufSize = BUF_SIZE;
		byte[] inputBuffer = new byte[readBufSize];
		byte[] outputBuffer = new byte[OUT_BUF_SIZE];		
		// The chunk size passed to init matches the length of inputBuffer.
		int ret = Mp3Decoder.init(readBufSize);
		IFlytekLog.e("fgtian", "init decoder: " + ret);
		
		int maxLength = 0;
		if(ret == 0 && !mCancel && !interrupted()) {
			long begin = System.currentTimeMillis();
			int inputBufferSize = read(mp3File, inputBuffer);
			while( inputBufferSize > 0 ) {
				if( mCancel || interrupted() ){
					break;
				}
				boolean most = false;
				ret = Mp3Decoder.decode(inputBuffer, inputBufferSize, outputBuffer, most);
				if(ret>maxLength){
					maxLength = ret;
				}
				IFlytekLog.e("fgtian", "decode decoder: " + ret);
				// A zero or negative decode result writes nothing, because write() skips len <= 0.
				write(pcmFile, outputBuffer, ret);
				
				inputBufferSize = read(mp3File, inputBuffer);
			}
			
			IFlytekLog.e("fgtian", "解码用时：" + (System.currentTimeMillis()-begin));
			// unInit is reached only after a successful init.
			ret = Mp3Decoder.unInit();
			IFlytekLog.e("fgtian", "unInit decoder: " + ret);
			IFlytekLog.e("fgtian", "max length = " + maxLength);
		}
		
		try {
			mp3File.close();
			pcmFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mFinished = true;
	}
	
	private void write(FileOutputStream file, byte[] buffer, int len) {
		if(len > 0) {
			int length = len>buffer.length?buffer.length:len;
			try {
				file.write(buffer, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns -1 on an IOException or a null stream, so run() ends its loop the same way it does
	 * at end of file.
	 */
	private int read(FileInputStream file, byte[] buffer) {
		int ret = -1;
		if(file != null) {
			try {
				ret = file.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;		
	}
}
