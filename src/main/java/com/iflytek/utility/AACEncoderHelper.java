/*
 * Converts a PCM file to AAC by reading 4096-byte blocks, passing each to the static AACEncoder
 * between init and uninit, and writing the results to a ".tmp" file. The temp file becomes the
 * output only if cancel() was not called; cancel() sets a flag that the read loop checks before
 * each block.
 */
package com.iflytek.utility;

import com.iflytek.codec.AACEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * aac 格式的编码器，用于输出aac编码的文件。
 *
 */
public class AACEncoderHelper {
	/**编码是否被取消*/
	private boolean mCancel = false;
	/**
	 * 构造函数。
	 */
	public AACEncoderHelper(){
		
	}
	
	/**
	 * 取消编码
	 */
	public void cancel(){
		// The loop checks this flag only between blocks, so the block being encoded still
		// finishes.
		mCancel = true;
	}
	
	/**
	 * 编码
	 * @param strPcmFile 输入文件
	 * @param strAacFile 输出文件
	 * @param bitrate 编码位率
	 * @param nChn 通道数
	 * @param nSampleRate 采样率
	 * @param nSampleFormat 采样格式
	 * @throws IOException 异常
	 */
	public void encode(String strPcmFile, String strAacFile, int bitrate, int nChn, int nSampleRate, int nSampleFormat) throws IOException{
		// Reset here so that a cancel from an earlier run does not stop this one.
		mCancel = false;
		String strAacFileTemp = strAacFile + ".tmp";
		File fileIn = new File(strPcmFile);
		File fileOut = new File(strAacFile);
		File fileOutTemp = new File(strAacFileTemp);
		FileOutputStream fos = new FileOutputStream(fileOutTemp);
		FileInputStream fis = new FileInputStream(fileIn);
		AACEncoder.init(bitrate, nChn, nSampleRate, nSampleFormat);
		// 1024 * 2 * 2 = 4096 bytes per read.
		final int count = 1024 * 2 * 2;
		byte[] block = new byte[count];
		while (!mCancel) {
			final int bytes = fis.read(block);
			if (bytes <= 0) {
				break;
			}
			
			byte[] data = null;
			// A short last read, say 1000 bytes, is copied into an exact-size array so the encoder
			// does not see leftover bytes from the previous block.
			if (bytes < block.length) {
				data = new byte[bytes];
				System.arraycopy(block, 0, data, 0, bytes);
			} else {
				data = block;
			}
			
			final byte[] encodedData = AACEncoder.encode(data);
			if (encodedData != null) {
				fos.write(encodedData);
			}
		}
		
		AACEncoder.uninit();
		fis.close();
		fos.close();
		// The old output is deleted even when cancelled, so a cancelled run leaves neither the old
		// output nor a new one.
		if(fileOut.exists())
			fileOut.delete();
		if(!mCancel){
			fileOutTemp.renameTo(fileOut);
		}else{
			fileOutTemp.delete();
		}
	}
}
