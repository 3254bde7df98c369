/*
 * Abstract base for items that supply raw PCM bytes. Subclasses report a byte length, give
 * stream-style reads and close, and describe the sample format in a PcmProperties object.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;

import java.io.IOException;

public abstract class PCMItemBase extends PlayableItem{
	/**
	 * Description: 文件的长度，字节数
	 * @return
	 */
	public abstract int getDataLength();
	public abstract int read(byte[] dst, int byteOffset, int byteCount) throws IOException;
	public abstract int read(byte[] dst) throws IOException;
	public abstract void close() throws IOException;
	
	/**
	 * Each field starts at -1, meaning the value has not been set.
	 */
	public static class PcmProperties{
		/**
		 * Description: 采样率
		 */
		public int mSampleRateInHz = -1;
		/**
		 * Description: 声道数
		 */
		public int mChannel = -1;
		/**
		 * Description: 量化位数
		 */
		public int mBitsPerSample = -1;
	}
	public abstract PcmProperties getPcmProperties();
	
	/**
	 * Playback start offset in milliseconds; it defaults to 0 unless a subclass overrides it.
	 */
	public int getStartMillis(){
		return 0;
	}
}
