/*
 * Applies a voice effect to an input audio file and writes the result to an output path, reporting
 * the outcome through notifyError or notifyComplete from AudioRunnable. run() picks one of three
 * paths by mVoiceType: type 8 streams 4096-byte chunks through VoiceChanger.addEffect with the
 * robot effect, type 7 passes both paths to VoiceChanger.addEcho, and every other type sets pitch
 * and rate in mParam and calls VoiceChanger.voiceChangeOnFile. For types other than 1, 5 and 6,
 * buildSoundParam derives the pitch from the input file's average frequency. The mCancel flag is
 * checked between steps so a cancelled run stops early.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.voicechange.SoundParamter;
import com.iflytek.voicechange.VoiceChanger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceChangeRunnable extends AudioRunnable
{
	/** 效果-机器人  */
	private static final int EFFECT_ROBOT = 1;
	/**
	 * Chooses the path in run(): 8 robot, 7 echo, 1, 5 and 6 fixed parameters, and any other value
	 * frequency-based parameters from buildSoundParam.
	 */
	private int mVoiceType;
	/**
	 * Filled in place for types 1, 5 and 6, and replaced by a new object from buildSoundParam for
	 * the other types.
	 */
	private SoundParamter mParam = new SoundParamter();
	/**
	 * 变声使用的线程，实现变声的功能
	 * 
	 * @param inPath 输入的文件路径
	 * @param outPath 输出的文件路径
	 * @param l 添加的监听器
	 * @param voiceType 变声的类型
	 */
	public VoiceChangeRunnable(String inPath, String outPath,
			OnAudioRunListener l, int voiceType)
	{
		super(inPath, outPath, l);
		mType = AudioRunnable.VOICECHANGE;
		mVoiceType = voiceType;
		
	}
	
	public void run()
	{
		 File inFile = new File(mInPath);
		    
	        // A missing input fails with NORMAL_ERR before any stream is opened or the output file
	        // is created.
	        if(!inFile.exists())
	        {
	            notifyError(AudioRunnable.NORMAL_ERR);
	            return;
	        }
	        
	        File outFile = new File(mOutPath);
	        // The output file is only registered for deletion when the JVM exits, so it stays
	        // usable for the rest of the process.
	        outFile.deleteOnExit();
	        
	        FileInputStream is = null;
	        FileOutputStream os = null;
	        try
	        {
	            is = new FileInputStream(inFile);
	            // Opening the output stream creates or truncates the file even on the echo and
	            // pitch paths, which later write to it by path rather than through os.
	            os = new FileOutputStream(outFile);
	            
	            //变声算法
	           if(mVoiceType == 8)
	           {
	        	   byte[] buffer = new byte[4096];
	        	   int len = is.read(buffer);
	        	   // The loop ends when read returns -1 at end of input or mCancel is set; a break
	        	   // still falls through to closing the streams and notifyComplete.
	        	   while(!mCancel && len > 0)
	        	   {
	        		   
	        		   VoiceChanger.addEffect(buffer,len,EFFECT_ROBOT);
	        		   
	        		   //取消后停止处理
	        		   if(mCancel)
	        			   break;
	        		   
	        		   // The buffer is written after addEffect has handled its first len bytes, so
	        		   // only the bytes actually read go to the output.
	        		   os.write(buffer, 0, len);    //写入文件
	        		   
	        		   //取消后停止处理
	        		   if(mCancel)
	        			   break;
	        		   
	        		   len = is.read(buffer);
	        	   }
	        	   
	           }else if(mVoiceType == 7)
	           {
	        	   // Echo works on the two paths directly, so is and os are only closed
	        	   // afterwards.
	        	   if(!mCancel)
	        		   VoiceChanger.addEcho(mInPath, mOutPath);
	           }else
	           {
	        	   
	        	   
	        	   //变声算法
	        	    if(mVoiceType == 1)
	        	    {
	        	    	//小孩:升高7个半音，升高5%的速度
	        	    	mParam.mPitch = 7;
	        	    	// Type 1 raises the pitch by 7 and the rate by 5, as the comment above
	        	    	// states.
	        	    	mParam.mRate = 5;
	        	    	mParam.mTempo = 0;
	        	    }
	        	    else if(mVoiceType == 5)
	        	    {
	        	    	//男声:升高50%的速度
	        	    	mParam.mPitch = 0;
	        	    	// Types 5 and 6 keep the pitch at 0 and differ only in the sign of the
	        	    	// rate, +50 or -50.
	        	    	mParam.mRate = 50;
	        	    	mParam.mTempo = 0;
	        	    }
	        	    else if(mVoiceType == 6)
	        	    {
	        	    	//女声:降低50%的速度
	        	    	mParam.mPitch = 0;
	        	    	mParam.mRate = -50;
	        	    	mParam.mTempo = 0;
	        	    }
	        	    else
	        	    {
	        	    	//明星
		        	   //本地获取频率
		               int freq = VoiceChanger.getAvgFreqParamOnFile(mInPath);
		               // This branch covers 2, 3, 4, 9, 10 and any unknown type; buildSoundParam
		               // gives pitch 0 and rate 0 for an unknown type.
		               mParam = buildSoundParam(freq,mVoiceType);
		               // A cancel after the frequency analysis returns at once, and neither
		               // notifyError nor notifyComplete is called.
		               if(mCancel)
		                   return;
		               // The input stream is closed here because voiceChangeOnFile opens the input
		               // again by its path.
		               if(is != null)
		                   is.close();
		               is = null;
	        	    }
	        	    
	               if(!mCancel)
	               {
	            	   
	            	   IFlytekLog.e("变声线程","原始文件长度" + inFile.length());
	            	   // Only pitch and rate are passed, so mTempo has no effect on the result.
	            	   int len = VoiceChanger.voiceChangeOnFile(mInPath, mOutPath, mParam.mPitch,mParam.mRate);
	            	   
	            	   IFlytekLog.e("变声线程","变声数据长度" + len);
	            	   // A negative length leads to notifyError, and the run returns without
	            	   // reaching notifyComplete below.
	            	   if(len < 0)
	            	   { 
	            		   notifyError(AudioRunnable.NORMAL_ERR);
	            		   return;
	            	   }
	               }
	           }
	             
	            // Streams are closed and nulled before notifyComplete, so listeners get the output
	            // file with no handle still open on it.
	            if(is != null)
	                is.close();
	            is = null;
	            if(os != null)
	                os.close();
	            os = null;
	            
	            notifyComplete();
	            
	        }
	        catch(FileNotFoundException e)
	        {
	            notifyError(AudioRunnable.NORMAL_ERR);
	            e.printStackTrace();
	        }
	        catch(IOException e)
	        {
	        	// A full disk is recognised only by this exact exception message, ignoring case,
	        	// and reported as SD_NO_SPACE; any other IOException becomes NORMAL_ERR.
	        	if("No space left on device".equalsIgnoreCase(e.getMessage()))
	        	{
	        		notifyError(AudioRunnable.SD_NO_SPACE);
	        	}else
	        	{
	        		notifyError(AudioRunnable.NORMAL_ERR);
	        	}
	            
	            e.printStackTrace();
	        }
	        finally
	        {
	        	// Fields nulled on the success path are skipped here, so this mainly closes
	        	// streams left open by an exception or by the early returns after cancel or a
	        	// negative length.
	        	try 
	            {
	                if(is != null)
	                {
	                    is.close();
	                }
	                is = null;
	                if(os != null)
	                {
	                    os.close();
	                }
	                os = null;
	                
	            } catch (IOException e) 
	            {
	                e.printStackTrace();
	            }
	        }
	}
	
	/**
	 * 由原始频率，生成目标频率。原始频率与目标频率的比值，表示需要增益的频率单位数。
	 * 频率的半音单位是步增单位。
	 * @param freqValused 原始平均频率
	 * @param targetSource 目标变声类型
	 * @return 变声参数
	 */
	private SoundParamter buildSoundParam(float freqValused,int targetSource){
		// Pitch is the number of semitones that moves the average frequency to a per-type target,
		// computed as 12·log2(target/freq) + 0.5 and then truncated by the int cast.
		SoundParamter param = new SoundParamter();
	    // mTempo is always 0 here.
	    param.mTempo = 0;
		int pitch=0,rate=0;
    	switch(targetSource)
    	{
    	case 3://神秘人
    		// Type 3 is the only case that also changes the rate.
    		rate = -5;
    		if (freqValused == 0){
    			// A zero frequency gets the floor value directly, because 90/0 is infinite and its
    			// cast would give Integer.MAX_VALUE, which the lower clamp does not catch.
    			pitch = -10;
    		}else{
	    		double alg = (Math.log(90.0/freqValused)/Math.log(2));
	    		 // Example: freq 180 gives log2(0.5) = -1, then -12 + 0.5 = -11.5, truncated to
	    		 // -11, then clamped to -10.
	    		 pitch = (int) (alg*12 + 0.5);
    		}
    		if (pitch < -10)
    			pitch = -10;
    		
    		break;
    	case 2://女友
    		if (freqValused == 0){
    			// Type 2 gives 15 both for a zero frequency and for 400 or above.
    			pitch = 15;
    		}else if (freqValused < 400f){
    			// Example: freq 200 gives log2(2) = 1, then 12.5, truncated to 12; freq 100 gives
    			// 24, clamped to 15.
    			double alg = (Math.log(400.0/freqValused)/Math.log(2));
    			//此处加0.5是为了四舍五入
    			pitch = (int) (alg*12 + 0.5);
    		}else{
    			pitch = 15;
    		}
    		if (pitch > 15)
    			pitch = 15;
    		
    		break;
    	case 4://卡哇伊
    		// Type 4 only lowers the pitch: at 180 or below pitch stays 0. Example: freq 360 gives
    		// -11.5, truncated to -11.
    		if (freqValused > 180f){
			    double alg = (Math.log(180.0/freqValused)/Math.log(2));
			    pitch = (int) (alg*12 + 0.5);
    		}
            if(pitch < -15)
            	pitch = -15;
            break;
    	case 9:
    		// Type 9 only raises the pitch. Example: freq 175 gives 12. A zero frequency gives an
    		// infinite value whose cast is Integer.MAX_VALUE, and the upper clamp brings it to 15.
    		if (freqValused < 350f){
			    double alg = (Math.log(350.0/freqValused)/Math.log(2));
			    pitch = (int) (alg*12 + 0.5);
    		}
    		if(pitch > 15)
    			pitch = 15;
            break;
    	case 10://熊孩子
    		// Pitch stays 0 when freq is 0, since 75/0 is infinite and would cast to
    		// Integer.MAX_VALUE, which the lower clamp does not catch.
    		if (freqValused != 0){
    		// Example: freq 300 gives log2(0.25) = -2, then -23.5, truncated to -23, then clamped
    		// to -15.
    		double alg = (Math.log(75.0/freqValused)/Math.log(2));
    	     pitch = (int) (alg*12 + 0.5); //计算公式
    		}
    	     if(pitch < -15)
    	    	pitch = -15;
    		 break;
    	default:
    		// Unknown types get pitch 0 and rate 0.
    		break;
    	}
    	param.mPitch = pitch;
    	param.mRate = rate;
		return param;
	}
}
