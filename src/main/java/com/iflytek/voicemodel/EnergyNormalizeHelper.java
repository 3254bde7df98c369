/*
 * Rescales 16 kHz 16-bit PCM so its mean energy lands on STANDARD_ENERGY, and measures a file's
 * mean energy. normalizeEnergy reads 160-sample (320-byte) blocks. For loud input it first raises
 * the peak to 24000 when it is lower, rewriting inFile in place, then denoises each block and
 * scales it down by the gain into outFile; quiet input is just scaled up into outFile. cancel
 * stops any pass at the next block.
 */
package com.iflytek.voicemodel;

import com.iflytek.codec.SpeexDenoise;
import com.iflytek.pcm.PCMUtil;
import com.iflytek.utility.DataConvert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EnergyNormalizeHelper {

	public static final float STANDARD_ENERGY = 15000f;
	private boolean mCancel = false; // 是否结束
	
	/**
	 * 将对应的pcm文件转换为指定规格和一定能量的pcm
	 * @param inFile
	 * @param outFile
	 * @param originalEnergy 原始的pcm的能量值
	 * @throws IOException 
	 */
	public void normalizeEnergy(String inFile, String outFile, float originalEnergy)throws IOException{
		mCancel = false;
		// Nothing is written to outFile in this case.
		if(originalEnergy == 0){//防止能量为0时引起的除0错误。
			return;
		}
		
		final int audioSampleRate = 16000;
		final int frameSize = (audioSampleRate/100);
		// Example: energy 30000 gives gain 0.5 and takes the peak-then-denoise path; energy 7500
		// gives gain 2 and is simply amplified.
		float gain = STANDARD_ENERGY/originalEnergy;
		int ret;
		byte[] data = new byte[frameSize*2];
		short[] shortData = new short[frameSize];
		
		if(Math.abs(gain - 1)>0.0001){//增益与1相差不超过0.0001时，直接返回
			File in = new File(inFile);
			if(gain<1){//高能量的pcm文件。step1:按峰值放大
				File outfile = new File(outFile);
				FileInputStream fi = new FileInputStream(in);
				short max = 0;
				short standardValue = 24000;
				ret = fi.read(data);
				while(ret>0){
					if(mCancel){
						break;
					}
					short t = PCMUtil.PCM_FindMax(data,ret);
					if(t>max){
						max = t;
					}
					ret = fi.read(data);
				}
				fi.close();
				
				// Example: a peak of 12000 gives fScale 2.0; a peak at or above 24000 skips this
				// rewrite and inFile is denoised as is.
				if(standardValue > max){
					float fScale =  (float)standardValue/(float)max;
					fi = new FileInputStream(inFile);
					IOUtility.deleteFileIFExist(outFile);
					FileOutputStream fo = new FileOutputStream(outFile);
					ret = fi.read(data);
					while(ret>0){
						if(mCancel){
							break;
						}
						//byte转short
						DataConvert.byte2short(data, ret, shortData);
						//放大声音
						DataConvert.short2byte(shortData, ret/2, data, fScale);
						//输出
						fo.write(data, 0, ret);
						ret = fi.read(data);
					}
					fi.close();
					fo.close();
					// On cancel the rename is skipped, so inFile keeps its original samples and
					// outFile holds a partial copy.
					if(mCancel){
						;
					}else{
						in.delete();
						outfile.renameTo(in);
					}
				}
				
				if(!mCancel){//step2:将缩放的pcm文件降噪处理，并降低对应到gain。
					ret = SpeexDenoise.init(audioSampleRate, frameSize);
					boolean canFilter = true;
					// A return of 0 is taken as success; any other value skips the denoise pass,
					// so outFile gets no output from it.
					if(ret==0){
						
					}else{
						canFilter = false;
					}
					if(canFilter){
						FileInputStream fi1 = new FileInputStream(inFile);
						IOUtility.deleteFileIFExist(outFile);
						FileOutputStream fo1 = new FileOutputStream(outFile);
						ret = fi1.read(data);
						while(ret>0){
							if(mCancel){
								break;
							}
							//byte转short
							DataConvert.byte2short(data, ret, shortData);
							// Denoises the block in place before the gain is applied on the way
							// back to bytes.
							SpeexDenoise.run(shortData, ret/2);
							//降低增益
							DataConvert.short2byte(shortData, ret/2, data, gain);
							//输出
							fo1.write(data, 0, ret);
							ret = fi1.read(data);
						}
						SpeexDenoise.unInit();
						fi1.close();
						fo1.close();
					}
				}
			}else{//直接放大增益就可以了。
				if(!mCancel){
					FileInputStream fi1 = new FileInputStream(inFile);
					IOUtility.deleteFileIFExist(outFile);
					FileOutputStream fo1 = new FileOutputStream(outFile);
					ret = fi1.read(data);
					// Here the gain is applied while converting bytes to shorts, not on output as
					// in the denoise pass.
					while(ret>0){
						if(mCancel){
							break;
						}
						//byte转short
						DataConvert.byte2short(data, ret, shortData,gain);
						//输出
						DataConvert.short2byte(shortData, ret/2, data);
						fo1.write(data, 0, ret);
						ret = fi1.read(data);
					}
					fi1.close();
					fo1.close();
				}
			}
		}
	}
	
	public void cancel(){
		mCancel = true;
	}
	/**
	 * 计算16位录音文件的平均能量
	 * **/
	public static float calcRecordEnergy(String file) {
		// Returns -1 for a null path or when opening or reading the file throws.
		float result = -1f;
		if(file == null){
			return result;
		}
		try{
			FileInputStream ins = new FileInputStream(file);
			result = PCMUtil.calcMeanEnergy16(ins);
			ins.close();
		}catch(Exception e){
			result = -1f;
		}
		return result;	
	}
}
