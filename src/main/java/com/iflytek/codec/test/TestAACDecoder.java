/*
 * Decodes an ADTS AAC file on external storage to PCM through a native AACDecoder handle, reading
 * 2048-byte blocks until end of file.
 */
package com.iflytek.codec.test;

import com.iflytek.codec.AACDecoder;
import com.iflytek.codec.FileReadWrite;

/**
 * 测试AAC解码 
 */
public class TestAACDecoder {
	// 测试解码 
	public static final void test() {
		long handle = AACDecoder.decodeInit();
		FileReadWrite r = new FileReadWrite("/sdcard/adts.aac");
		FileReadWrite w = new FileReadWrite("/sdcard/adts.pcm");
		byte[] in = new byte[2048];
		while(true) {
			int readLen = r.read(in);
			if(readLen == -1) break;
			// 320 output bytes per input byte, e.g. 655360 for a full 2048-byte block, reallocated
			// on each pass.
			byte[] out = new byte[readLen*8*2*20];
			int decodeLen = AACDecoder.decodeStreamProcess(handle, in, readLen, out);
			if(decodeLen > 0) w.write(out, 0, decodeLen);
		}
		r.close();
		w.close();
		AACDecoder.decodeUnInit(handle);
	}
}
