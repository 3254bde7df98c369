/*
 * Encodes a raw PCM file into AAC or MP3 through native encoders, reading the input in fixed
 * blocks and appending each encoded block to the output file. Both methods clear mCancel on entry,
 * check it between steps, and return 0 on success and -2 when cancelled. encodeToAAC also returns
 * -2 when the encoder yields nothing, while encodeToMP3 returns -1 for failed setup or encoding.
 */
package com.iflytek.voicemodel;

import com.iflytek.codec.AACEncoder;
import com.iflytek.codec.Mp3Encoder;
import com.iflytek.utility.DataConvert;
import com.iflytek.utility.FileHelper;
import com.iflytek.utility.IFlytekLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3EncoderHelper {

	private boolean mCancel; // 是否结束

	/**
	 * 将pcm转换为aac文件
	 * @param inFile
	 * @param outFile
	 * @param channelCount
	 * @param sampleRate
	 * @param bufSize 每次读取的pcm数据长度
	 * @return 0成功  -2 出错或被取消
	 * @throws IOException
	 */
	public int encodeToAAC(String inFile,String outFile,int channelCount,int sampleRate,int bufSize) throws IOException{
		int ret=0;
		mCancel = false;
		// Set up before the flag check, so uninit runs on both branches below.
		AACEncoder.init(128, channelCount, sampleRate, 16);
		if (!mCancel) {
			FileInputStream fis = new FileInputStream(inFile);// fis 要编码的pcm地址
			IOUtility.deleteFileIFExist(outFile);
			FileOutputStream fous = new FileOutputStream(outFile);// out f要输出的aac格式文件

			byte[] PCMBuffer = new byte[bufSize];
			byte[] outAac = null;

			int len = IOUtility.readSafe(fis, PCMBuffer);
			boolean error = false;
			// Thread.interrupted clears the interrupt status; an interrupt ends the loop without
			// setting mCancel or error, so the method still returns 0.
			while (len > 0 && !mCancel && !Thread.interrupted()) {
				// Encodes only the len bytes read, so a short last read passes no stale bytes.
				outAac = AACEncoder.encode(len < PCMBuffer.length ? java.util.Arrays.copyOf(PCMBuffer, len) : PCMBuffer);
				if (outAac == null) {
					error = true;
					break;
				}
				if (mCancel) {
					break;
				}
				IOUtility.writeSafe(fous, outAac, outAac.length);

				if (mCancel) {
					break;
				}
				len = IOUtility.readSafe(fis, PCMBuffer);
			}

			if (!mCancel && !error) {
				ret = 0;
			} else {
				ret = -2;
			}
			if (fis != null) {
				fis.close();
			}
			if (fous != null) {
				fous.close();
			}
			AACEncoder.uninit();
		} else {
			ret = -2;
			AACEncoder.uninit();
		}
		return ret;
	}
	/**
	 * 将pcm转换为mp3格式
	 * @param inFile
	 * @param OutFile
	 * @param channelCount 声道数
	 * @return ret 0成功  -2 转码过程被取消  -1 转码出错
	 * @throws IOException
	 */
	public int encodeToMP3(String inFile, String OutFile,int channelCount,int sampleRate,int bufSize)throws IOException{
		int ret = 0;
		boolean bSuc = false;
		mCancel = false;
		ret = Mp3Encoder.initWithDefaultBitrate(channelCount,
				sampleRate, 	bufSize, 2);
		if (!mCancel) {
			IFlytekLog.e("mp3enc", "encode init = "+ret);
			// An init result of 0 means success; any other value becomes -1 before any file is
			// opened.
			bSuc = ((ret == 0));
			if (!bSuc) {
				ret= -1;
			} else {
				FileInputStream fis = new FileInputStream(inFile);
				IOUtility.deleteFileIFExist(OutFile);
				FileOutputStream fous = new FileOutputStream(OutFile);
				final int PCMLEN = Mp3Encoder.getPCMBufferSize();
				final int MP3LEN = Mp3Encoder.getMP3BufferSize();
				if (PCMLEN >= 0 && MP3LEN >= 0 && !mCancel) {
					// PCMLEN counts 16-bit samples, so the byte buffer is twice as long; if PCMLEN
					// were 1000, a full read is 2000 bytes and encodes 1000 samples.
					byte[] PCMBuffer = new byte[PCMLEN * 2];
					short[] PCM = new short[PCMLEN];
					byte[] outMp3 = new byte[MP3LEN];
					int retCode = 0;
					int len = IOUtility.readSafe(fis, PCMBuffer);
					while (len > 0 && !mCancel  && !Thread.interrupted()) {
						short[] realPcm = DataConvert.byte2short(PCMBuffer,
								len, PCM);
						if (mCancel) {
							break;
						}
						// Only the len / 2 samples read are encoded, not the rest of the buffer.
						retCode = Mp3Encoder.encodeBuffer(realPcm, realPcm,
								len / 2, outMp3);
						IFlytekLog.e("mp3enc", "正在编码："+retCode);
						// retCode is the number of MP3 bytes produced and serves as the write
						// length below; a negative value ends the loop as an error.
						if (retCode < 0 || mCancel) {
							break;
						}
						IOUtility.writeSafe(fous, outMp3, retCode);
						if (mCancel) {
							break;
						}
						len = IOUtility.readSafe(fis, PCMBuffer);
					}

					// The flush runs only after an error-free loop, including when the input was
					// empty.
					if (retCode >= 0) {
						retCode = Mp3Encoder.encodeFlush(outMp3);
					}
					
					// On cancel the flushed bytes are not written and -2 is returned.
					if(mCancel){
						FileHelper.closeInputStreamSilent(fis);
						FileHelper.closeOutputStreamSilent(fous);
						ret = -2;
					}else{
						IOUtility.writeSafe(fous, outMp3, retCode);
						if (fis != null) {
							fis.close();
						}
						if (fous != null) {
							fous.close();
						}
						Mp3Encoder.unInit();
						// A negative code from the loop or the flush makes the result -1;
						// writeSafe wrote nothing for it, as it ignores lengths below 1.
						ret = retCode < 0 ? -1 : 0;
					}
				}else{
					IFlytekLog.e("TestMP3Encoder","数据大小出错，编码出错");
					FileHelper.closeInputStreamSilent(fis);
					FileHelper.closeOutputStreamSilent(fous);
					ret = -1;
				}
			}
		}else{
			ret= -2;
		}
		return ret;
	}
	
	public void cancel(){
		mCancel = true;
	}
}
