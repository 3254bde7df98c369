/*
 * Encodes a raw PCM file to MP3 with Mp3Encoder. It initialises the encoder, sizes its buffers
 * from the encoder's reported PCM and MP3 sizes, then loops: read bytes, convert them to shorts,
 * encode and append. Finally it flushes and uninitialises. main encodes test.pcm as two channels
 * at 44100.
 */
package com.iflytek.codec.test;

import com.iflytek.codec.Mp3Encoder;
import com.iflytek.utility.DataConvert;
import com.iflytek.utility.IFlytekLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestMP3Encoder {

	public static void main(String[] args) {
		encode("test.pcm", "test.mp3", 2, 44100, 16);
	}
	
	public static final int BUF_SIZE = 4096;
	public static void encode(String input, String output, int channel, int sample, int bits) {
		// Files are opened only when init returns 0.
		int ret = Mp3Encoder.initWithDefaultBitrate(channel, sample, BUF_SIZE, 2);
		IFlytekLog.e("fgtian", "encode init = " + ret);
		if(ret == 0) {
			FileInputStream pcmFile;
			FileOutputStream mp3File;
			try {
				pcmFile = new FileInputStream(input);
				mp3File = new FileOutputStream(output);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			
			int pcmLen = Mp3Encoder.getPCMBufferSize();
			int mp3Len = Mp3Encoder.getMP3BufferSize();
			
			if(pcmLen >= 0 && mp3Len >= 0) {
				// pcmLen counts 16-bit samples, so the byte buffer is twice as long; e.g. pcmLen
				// 4096 gives 8192 bytes per read.
				byte[] szPCM = new byte[pcmLen*2];
				short[] sPCM = new short[pcmLen];
				byte[] mp3Buf = new byte[mp3Len];
				
				int len = read(pcmFile, szPCM);
				while( len > 0 ) {
					sPCM = DataConvert.byte2short(szPCM, len, sPCM);
					// Passes half the short count as samples per channel, which matches
					// interleaved stereo; only the samples just read are counted, even when the
					// last read was short.
					ret = Mp3Encoder.encodeBufferInterleaved(sPCM, (len/2)/2, mp3Buf);
					// A negative result ends the loop, but the flush, unInit and close below still
					// run.
					if(ret < 0){
						break;
					}

					write(mp3File, mp3Buf, ret);
					
					len = read(pcmFile, szPCM);
				}
				
				// After input ends or encoding stops, encodeFlush fills mp3Buf once more, and its
				// returned length is written the same way.
				ret = Mp3Encoder.encodeFlush(mp3Buf);
				write(mp3File, mp3Buf, ret);
				
				Mp3Encoder.unInit();
				try {
					pcmFile.close();
					mp3File.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// On a negative size nothing is encoded and unInit is not called.
				IFlytekLog.e("TestMP3Encoder", "数据大小出错，编码出错");
			}
		}
	}
	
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
	
	/**
	 * Unlike the decoder's helper, the length is not limited to the buffer size; zero or negative
	 * writes nothing.
	 */
	private static void write(FileOutputStream file, byte[] buffer, int len) {
		if(len>0) {
			try {
				file.write(buffer, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}
}
