package com.iflytek.voicemodel;

import com.iflytek.codec.MP3DecoderWrapper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes MP3 to raw PCM in 4096-byte input chunks.
 */
public class MP3DecoderAndNormalizeEnergyHelper {

	private boolean mCancel = false; // 是否结束
	
	public void decode(String inMp3File,String out)throws IOException{
		mCancel = false;
		byte[] WAVBuffArray = new byte[4096];//最多只会到这
		MP3DecoderWrapper mMp3Decoder = new MP3DecoderWrapper();
		// 分配输入缓冲区:mp3源文件输入流

		FileInputStream mp3StreamIn = new FileInputStream(inMp3File);
		// The old output is removed before a new stream opens it.
		IOUtility.deleteFileIFExist(out);
		FileOutputStream streamRawPcm = new FileOutputStream(out);

		if (!mCancel) {
			// 按输入缓冲区大小估计输出缓冲区大小
			int nSampleCount = mMp3Decoder
					.getRecommandedOutputBufferSize(WAVBuffArray.length);

			byte[] OutMp3 = new byte[nSampleCount];
			int outBuffLen = 0;
			int nReadLen = IOUtility.readSafe(mp3StreamIn, WAVBuffArray);
			while (nReadLen > 0) {
				if (mCancel) {
					break;
				}
				outBuffLen = mMp3Decoder.decode(WAVBuffArray, nReadLen, OutMp3,
						false);
				if (mCancel) {
					break;
				}
				// Output larger than OutMp3 is dropped rather than written.
				if (outBuffLen > 0
						&& outBuffLen <= OutMp3.length) {
					IOUtility.writeSafe(streamRawPcm, OutMp3, outBuffLen);
				}
				if (mCancel) {
					break;
				}
				nReadLen = IOUtility.readSafe(mp3StreamIn, WAVBuffArray);
			}
	       
	        //释放资源
			if (!mCancel) {
				if (mMp3Decoder != null) {
					mMp3Decoder.release();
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
		if (mMp3Decoder != null) {
			mMp3Decoder.release();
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
