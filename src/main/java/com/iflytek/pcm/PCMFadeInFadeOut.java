/*
 * Converts between 16-bit samples and big-endian bytes, and applies linear fade-in and fade-out
 * ramps to 8-bit byte or 16-bit short PCM buffers. Each fade method scales the input array in
 * place in half-second steps. It first ramps the opening `seconds` upward, then ramps the closing
 * `seconds` downward, and finally copies as much of the input as fits into the output array.
 */
package com.iflytek.pcm;

import com.iflytek.utility.IFlytekLog;

public class PCMFadeInFadeOut {
	/**
	 * Each sample is written high byte first, so 0x1234 becomes 0x12, 0x34, and the output is
	 * twice the input length.
	 */
	public static final byte[] ShortsToBytes(short[] s){
		int length = s.length;
		byte[] buffer = new byte[length * 2];
		for (int i = 0; i < length; i++){
			int bVal = s[i];
			buffer[i * 2 + 1] = (byte) bVal;
			
			bVal >>= 8;
			buffer[i * 2] = (byte) bVal;
		}
		return buffer;
	}
	
	/**
	 * The signed even byte becomes the high byte and the masked odd byte the low byte; a trailing
	 * odd byte is ignored.
	 */
	public static final short[] BytesToShort(byte[] b){
		int length = b.length;
		short[] buffer = new short[length / 2];
		for (int i = 0; i < length / 2; i++){
			int s = 0;
			s = b[i * 2] + s;
			s <<= 8;
			s = s + (b[i * 2 + 1] & 0xff);
			
			buffer[i] = (short)s;
		}
		return buffer;
	}
	
	
	/**
	 * Ramps the first and last `seconds` of audio in place and copies the result into bufOut.
	 * bufIn is modified as well.
	 */
	public static final void PCMFadeInFadeOut8(byte[] bufIn, byte[] bufOut, int seconds, int channel, int sampleRate, int bits){
		if (bufIn == null || bufOut == null){
			return;
		}
		
		if (bufIn.length != bufOut.length){
			IFlytekLog.w("PCMFadeInFadeOut", "bufIn和bufOut长度不同");;
		}
		
		// Bytes per second, e.g. 2 channels at 44100 Hz and 16 bits gives 176400; the product is
		// formed in long before dividing.
		final int dataLengthPerSecond = (int)((long)channel * sampleRate * bits / 8);
		
		double coff = 0;
		for (int i = 0; i < seconds * 2; i ++){
			// The coefficient rises before each half-second step, so with seconds = 1 the two
			// steps are scaled by 0.5 and then 1.0.
			coff = coff + 1.0 / (seconds * 2);
			for (int j = 0; j < dataLengthPerSecond / 2; j++){
				bufIn[dataLengthPerSecond / 2 * i + j] = (byte)(bufIn[dataLengthPerSecond / 2 * i + j] * coff); 
			}
		}
		
		coff = 1;
		// The fade-out starts seconds * dataLengthPerSecond bytes before the end. Its first
		// half-second keeps factor 1.0, and each later step drops by 1/(seconds*2).
		int filePos = bufIn.length - seconds * dataLengthPerSecond;
		for (int i = 0; i < seconds * 2; i ++){
			for (int j = 0; j < dataLengthPerSecond / 2; j++){
				bufIn[filePos + dataLengthPerSecond / 2 * i + j] = (byte)(bufIn[filePos + dataLengthPerSecond / 2 * i + j] * coff); 
			}
			coff = coff - 1.0 / (seconds * 2);
		}
		// The copy stops at the shorter of the two arrays.
		for  (int i = 0; i < bufIn.length; i++){
			if (i < bufOut.length){
				bufOut[i] = bufIn[i];
			}else{
				break;
			}
		}
	}
	
	
	/**
	 * 
	 * @param shortIn   PCM 16 bit 数据
	 * @param seconds   渐入渐出秒数
	 * @param channel	声道数
	 * @param sampleRate 采样率
	 */
	public final void PCMFadeInFadeOut16(short[] shortIn, short[] bufOut, int seconds, int channel, int sampleRate, int bits){
		final int dataLengthPerSecond = channel * sampleRate * bits / 8;
		
		double coff = 0;
		for (int i = 0; i < seconds * 2; i ++){
			coff = coff + 1.0 / (seconds * 2);
			// Dividing the byte rate by 4 gives the number of 16-bit samples in half a second.
			for (int j = 0; j < dataLengthPerSecond / 4; j++){
				shortIn[dataLengthPerSecond / 4 * i + j] = (short)(shortIn[dataLengthPerSecond / 4 * i + j] * coff); 
			}
		}
		
		coff = 1;
		// dataLengthPerSecond/2 is samples per second, so the fade-out covers the final `seconds`
		// worth of shorts.
		int filePos = shortIn.length - seconds * dataLengthPerSecond/2;
		for (int i = 0; i < seconds * 2; i ++){
			for (int j = 0; j < dataLengthPerSecond / 4; j++){
				shortIn[filePos + dataLengthPerSecond / 4 * i + j] = (short)(shortIn[filePos + dataLengthPerSecond / 4 * i + j] * coff); 
			}
			coff = coff - 1.0 / (seconds * 2);
		}
		
		for  (int i = 0; i < shortIn.length; i++){
			if (i < bufOut.length){
				bufOut[i] = shortIn[i];
			}else{
				break;
			}
		}
	}
	
}
