/*
 * Decodes an MP3 file to PCM synchronously. It uses the same chunked read, decode and write loop
 * as MyMp3Decoder, but has no thread and no cancel check. main converts test.mp3 to test.pcm, both
 * relative to the working directory. decode opens both files first and returns early if either
 * cannot be opened.
 */
package com.iflytek.codec.test;

import com.iflytek.codec.Mp3Decoder;
import com.iflytek.utility.IFlytekLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestMP3Decoder {
	
	public static void main(String[] args) {
		decode("test.mp3", "test.pcm");
	}
	
	public static final int BUF_SIZE = 4096;
	public static final int OUT_BUF_SIZE = BUF_SIZE * 20;

	public static void decode(String input, String output) {
		FileInputStream mp3File;
		FileOutputStream pcmFile; 
		try {
			mp3File = new FileInputStream(input);
			pcmFile = new FileOutputStream(output);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		int readBufSize = BUF_SIZE;
		byte[] inputBuffer = new byte[readBufSize];
		byte[] outputBuffer = new byte[OUT_BUF_SIZE];		
		// The read size passed here must match inputBuffer, since every decode call receives up to
		// that many bytes.
		int ret = Mp3Decoder.init(readBufSize);
		IFlytekLog.e("fgtian", "init decoder: " + ret);
		
		int maxLength = 0;
		// On a non-zero init result no decoding and no unInit happen, but the files are still
		// closed below.
		if(ret == 0) {
			long begin = System.currentTimeMillis();
			int inputBufferSize = read(mp3File, inputBuffer);
			while( inputBufferSize > 0 ) {
				boolean most = false;
				ret = Mp3Decoder.decode(inputBuffer, inputBufferSize, outputBuffer, most);
				// maxLength records the largest single decode result, which is logged only at the
				// end.
				if(ret>maxLength){
					maxLength = ret;
				}
				IFlytekLog.e("fgtian", "decode decoder: " + ret);
				// A non-positive decode result is skipped by write(), and the loop moves on to the
				// next chunk.
				write(pcmFile, outputBuffer, ret);
				
				inputBufferSize = read(mp3File, inputBuffer);
			}
			
			IFlytekLog.e("fgtian", "解码用时：" + (System.currentTimeMillis()-begin));
			ret = Mp3Decoder.unInit();
			IFlytekLog.e("fgtian", "unInit decoder: " + ret);
			IFlytekLog.e("fgtian", "max length = " + maxLength);
		}
		
		try {
			mp3File.close();
			pcmFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes at most buffer.length bytes; e.g. a result of 90000 becomes 81920.
	 */
	private static void write(FileOutputStream file, byte[] buffer, int len) {
		if(len > 0) {
			int length = len>buffer.length?buffer.length:len;
			try {
				file.write(buffer, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * -1 on a null stream or an IOException ends the decode loop just like end of file.
	 */
	private static int read(FileInputStream file, byte[] buffer) {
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
