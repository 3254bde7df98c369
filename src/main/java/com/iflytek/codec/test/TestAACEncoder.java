/*
 * On a background thread, encodes the same PCM file twice and prints the time each encode takes.
 * The first pass goes to MP3 through TestMP3Encoder.encode with one channel, 16000 and 16 bits.
 * The second goes to AAC through doTest.
 */
package com.iflytek.codec.test;

import com.iflytek.codec.AACEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TestAACEncoder {
	public static final void test() {
		new Thread(new Runnable() {
			public void run() {
				// encode mp3 
				long time = System.currentTimeMillis();
				TestMP3Encoder.encode("/sdcard/in.pcm", "/sdcard/out.mp3", 1, 16000, 16);
				time = System.currentTimeMillis() - time;
				System.out.println("mp3编码耗时：" + time);
				
				// encode aac 
				time = System.currentTimeMillis();
				doTest();
				time = System.currentTimeMillis() - time;
				System.out.println("aac编码耗时：" + time);
			}
		}).start();
	}
	
	public static final void doTest() {
		try {
			String in = "/sdcard/in.pcm";
			String out = "/sdcard/out.aac";
			FileInputStream is = new FileInputStream(in);
			FileOutputStream os = new FileOutputStream(out);
			AACEncoder.init(16000, 1, 16000, 16);
			byte[] tempIn = new byte[4096];
			byte[] data = tempIn;
			byte[] encoded = null;
			while(true) {
				int readLen = 0;
				readLen = is.read(tempIn);
				if(readLen <= 0) {
					break;
				}
				// encode takes the whole array with no length argument, so a short final read is
				// copied into an array of exactly that size; e.g. a 1000-byte tail becomes a
				// 1000-byte array.
				if(readLen < 4096) {
					data = new byte[readLen];
					System.arraycopy(tempIn, 0, data, 0, readLen);
				}else {
					data = tempIn;
				}
				encoded = AACEncoder.encode(data);
				// A null result writes nothing for that block and the loop goes on.
				if(encoded != null) {
					os.write(encoded);
				}
			}
			// uninit comes after the last encode and before the streams close.
			AACEncoder.uninit();
			is.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
