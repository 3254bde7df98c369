/*
 * Round-trips a PCM file through Speex. encoder() encodes each 640-byte read and writes the
 * result, then decoder() reads that file back in 640-byte blocks and writes decoded PCM. test()
 * runs the two steps in order, and testThread() runs test() on a new thread.
 */
package com.iflytek.codec.test;

import com.iflytek.codec.SpeexDecoder;
import com.iflytek.codec.SpeexEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Speex编码测试 
 *
 */
public class TestSpeexCodec {
	public static void testThread() {
		new Thread(new Runnable() {
			public void run() {
				test();
			}
		}).start();
	}
	
	public static void test() {
		String in = "/sdcard/in.pcm";
		String speex = "/sdcard/speex.spx";
		String out = "/sdcard/out.pcm";
		encoder(in, speex);
		decoder(speex, out);
	}
	
	public static final void encoder(String in, String out) {
		try {
			FileInputStream is = new FileInputStream(in);
			FileOutputStream os = new FileOutputStream(out);
			// The returned int handle is passed to every encodeBuffer call and to unInit.
			int handle = SpeexEncoder.init(640, 8, 16000, 1);
			byte[] tempIn = new byte[640];
			// Holds ten times the input block, 6400 bytes, and each call's output is written from
			// offset 0.
			byte[] encoded = new byte[6400];
			while(true) {
				int readLen = 0;
				readLen = is.read(tempIn);
				if(readLen <= 0) {
					break;
				}
				int len = SpeexEncoder.encodeBuffer(handle, tempIn, readLen, encoded);
				// The first non-positive result stops encoding; unInit and both closes still
				// follow.
				if(len <= 0) {
					System.out.println("编码失败");
					break;
				}
				System.out.println("正在编码：" + len);
				os.write(encoded, 0, len);
			}
			SpeexEncoder.unInit(handle);
			is.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static final void decoder(String in, String out) {
		try {
			FileInputStream is = new FileInputStream(in);
			FileOutputStream os = new FileOutputStream(out);
			// Decoder input blocks are 640 bytes; decoded output of the frames they hold needs a larger buffer.
			int handle = SpeexDecoder.init(640, 1);
			byte[] tempIn = new byte[640];
			byte[] decode = new byte[6400];
			while(true) {
				int readLen = 0;
				readLen = is.read(tempIn);
				if(readLen <= 0) {
					break;
				}
				int len = SpeexDecoder.decodeBuffer(handle, tempIn, readLen, decode);
				// As in the encoder, a non-positive length ends the loop before unInit and close.
				if(len <= 0) {
					System.out.println("解码失败");
					break;
				}
				System.out.println("正在解码" + len);
				os.write(decode, 0, len);
			}
			SpeexDecoder.unInit(handle);
			is.close();
			os.close();
		} catch (Exception e) {
			
		}
	}
}
