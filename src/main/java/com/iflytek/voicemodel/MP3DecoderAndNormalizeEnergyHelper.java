/*
 * Decodes an MP3 file into raw PCM in one pass: 4096-byte chunks are fed to MP3DecoderWrapper and
 * each chunk's output is appended to out. cancel, checked before and after every decode and write,
 * ends the loop early and leaves a partial PCM file.
 */
package com.iflytek.voicemodel;

import com.iflytek.codec.MP3DecoderWrapper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3DecoderAndNormalizeEnergyHelper {

	private boolean mCancel = false; // 是否结束
	
	public void decode(String inMp3File,String out)throws IOException{
		// Resetting here means a cancel made before decode starts has no effect.
		mCancel = false;
		byte[] mp3Buffer = new byte[4096];//最多只会到这
		MP3DecoderWrapper mp3Decoder = new MP3DecoderWrapper();
		// 分配输入缓冲区:mp3源文件输入流

		FileInputStream mp3StreamIn = new FileInputStream(inMp3File);
		IOUtility.deleteFileIFExist(out);
		FileOutputStream streamRawPcm = new FileOutputStream(out);

		if (!mCancel) {
			// 按输入缓冲区大小估计输出缓冲区大小
			int pcmBufferSize = mp3Decoder
					.getRecommandedOutputBufferSize(mp3Buffer.length);

			// Sized by the decoder's own recommendation for a 4096-byte input.
			byte[] pcmBuffer = new byte[pcmBufferSize];
			int outBuffLen = 0;
			int nReadLen = IOUtility.readSafe(mp3StreamIn, mp3Buffer);
			while (nReadLen > 0) {
				if (mCancel) {
					break;
				}
				outBuffLen = mp3Decoder.decode(mp3Buffer, nReadLen, pcmBuffer,
						false);
				if (mCancel) {
					break;
				}
				// Output larger than pcmBuffer is dropped rather than written.
				if (outBuffLen > 0
						&& outBuffLen <= pcmBuffer.length) {
					IOUtility.writeSafe(streamRawPcm, pcmBuffer, outBuffLen);
				}
				if (mCancel) {
					break;
				}
				nReadLen = IOUtility.readSafe(mp3StreamIn, mp3Buffer);
			}
	       
	        //释放资源
			if (!mCancel) {
				if (mp3Decoder != null) {
					mp3Decoder.release();
				}
				if (mp3StreamIn != null) {
					mp3StreamIn.close();
				}
				if (streamRawPcm != null) {
					streamRawPcm.close();
				}
				if (mCancel) {
				}
			}
		}
		// Reached whether or not the loop was cancelled, so a cancelled decode still releases the
		// decoder and closes both streams.
		if (mp3Decoder != null) {
			mp3Decoder.release();
		}
		if (mp3StreamIn != null) {
			mp3StreamIn.close();
		}
		if (streamRawPcm != null) {
			streamRawPcm.close();
		}
	}
	
	public void cancel(){
		mCancel = true;
	}
}
