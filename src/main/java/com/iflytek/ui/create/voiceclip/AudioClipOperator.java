/*
 * Gets an MP3 into a cache file, decodes it to PCM on a background thread, and then passes all PCM
 * operations to a PCMClipOperator. The MP3 comes from a copied file path, from an asset, or from a
 * cache MP3 that is already there; a non-empty cache MP3 skips both copy and asset extraction.
 * create() checks the source and starts DecodeThread, and onDecodeComplete builds mRawClip and
 * notifies the listener. Until then open, close and readPCM throw IOException, getDuration returns
 * 0 and isValid returns false, while cancel() stops decoding through mCancel and an interrupt.
 */
package com.iflytek.ui.create.voiceclip;

import android.content.Context;

import com.iflytek.codec.MP3DecoderWrapper;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * 处理MP3音频的剪切
 * 
 */
public class AudioClipOperator extends VoiceClipOperator
{
	/**
	 * Stays null until decoding completes; every PCM operation depends on it.
	 */
	private PCMClipOperator mRawClip = null;
	private DecodeThread mDecodeThread;
	private boolean mCancel = false;
	private Context mContext;
	private String mCopySrcPath = null;
	private boolean mIsHandleCopy = false;
	private boolean mIsAssetSrc = false;
	private String mAssetName;
	
	public AudioClipOperator(Context c,String cachePath,int fromType)
	{
		super(fromType);
		mContext = c;
		// Both the MP3 and PCM paths are derived from cachePath through FolderMgr.
		mMP3FilePath = FolderMgr.getInstance().getVoiceClipMp3FilePath(cachePath);
		mIsHandleCopy = false;
		mPCMFilePath = FolderMgr.getInstance().getVoiceClipPcmFilePath(cachePath);
	}
	
	/**
	 * 设置拷贝源文件路径，该路径不为空，则在解码之前做一次拷贝
	 */
	public void setCopySrcFilePath(String path)
	{
		// A non-null path turns off asset mode, while null turns off copying and leaves asset mode
		// as it was.
		if(path != null)
		{
			mIsAssetSrc = false;
			mCopySrcPath = path;
			mIsHandleCopy = true;
		}else
		{
			mIsHandleCopy = false;
		}
	}
	
	
	/**
	 * 设置asset资源的名字
	 */
	public void setAssetSrc(String name)
	{
		// A null name is ignored, so it does not clear an earlier choice.
		if(name != null)
		{
			mIsHandleCopy = false;
			mIsAssetSrc = true;
			mAssetName = name;
		}
	}
	
	@Override
	public void create()
	{
		// Every early return in create() is silent, with no listener callback.
		if(mMP3FilePath == null)//MP3文不能为空
			return;
		
		//check src file
		if(mIsHandleCopy)
		{
			File file = new File(mCopySrcPath);
			if(!file.exists())//src文件不存在
				return;
		}else if(!mIsAssetSrc)
		{
			// With neither copy nor asset mode set, the cache MP3 itself must already exist.
			File file = new File(mMP3FilePath);
			if(!file.exists())
			{//mp3文件不存在
				IFlytekLog.e("liangma", "mp3文件不存在");
				return;
			}
		}
		
		// Reset so a create() after an earlier cancel() can run.
		mCancel = false;
		mDecodeThread = new DecodeThread();
		mDecodeThread.start();
	}

	@Override
	public void cancel()
	{
		if(mDecodeThread != null)
		{
			mCancel = true;
			// The interrupt only stops the copy loop, which checks interrupted(); the asset and
			// decode loops check only mCancel.
			mDecodeThread.interrupt();
		}
		
		if(mRawClip != null)
		{
			mRawClip.cancel();
		}
	}

	@Override
	public void close() throws IOException
	{
		if(mRawClip == null)
			throw new IOException("请先调用create()方法");
			
		mRawClip.close();
	}

	@Override
	public void open() throws IOException
	{
		if(mRawClip == null)
			throw new IOException("请先调用create()方法");
			
		mRawClip.open();
	}

	@Override
	public int readPCM(byte[] buffer) throws IOException 
	{
		if(mRawClip == null)
			throw new IOException("请先调用create()方法");
				
		return mRawClip.readPCM(buffer);
	}

	@Override
	public int getDuration() 
	{
		if(mRawClip != null)
			return mRawClip.getDuration();
		
		return 0;
	}

	@Override
	public boolean isValid() 
	{
		if(mRawClip != null)
			return mRawClip.isValid();
		
		return false;
	}
	
	//解码完成
	private void onDecodeComplete()
	{
		// The PCMClipOperator works on the PCM file written by DecodeThread; an IOException from
		// its create() is only printed, and the listener is still told the create completed.
		mRawClip = new PCMClipOperator(getType(),mPCMFilePath);
		try 
		{
			mRawClip.create();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		if(mListener != null)
			mListener.onCreateComplete();
	}
	
	//解码错误
	private void onDecodeError(int errorCode)
	{
		if(mListener != null)
			mListener.onCreateError(errorCode,false);
	}

	
	private class DecodeThread extends Thread
	{
		@Override
		public void run()
		{
			byte[] input = new byte[4096];
			byte[] output = null;
			boolean needDecode = true;
			
			File mp3File = new File(mMP3FilePath);
			// A non-empty cache MP3 skips both copy and asset extraction, but decoding to PCM
			// still runs.
			if(mp3File.exists() && mp3File.length() > 0)
				needDecode = false;
			
			//create MP3 file
			if(mIsHandleCopy && needDecode)
			{
				File src = new File(mCopySrcPath);
				if(!src.exists() || src.length() <= 0)
				{
					onDecodeError(VoiceClipOperator.NORMAL_ERR);
					return;
				}
				
				//disk has space
				long available = SDCardHelper.getSdCardAvailableSize();
		        // Free space must be larger than the source size before copying starts.
		        if(available <= src.length())
		        {
		            onDecodeError(VoiceClipOperator.SD_NO_SPACE);
		            return;
		        }
		        
		        File desFile = new File(mMP3FilePath);
		        if(desFile.exists())
		        	desFile.delete();
		        
		        try 
		        {
		        	FileInputStream is = new FileInputStream(src);
					FileOutputStream os = new FileOutputStream(desFile);
					
					int len = is.read(input);
					// interrupted() clears the thread's interrupt flag when it reads it.
					while(len > 0 && !mCancel && !interrupted())
					{
						os.write(input,0,len);
						len = is.read(input);
						IFlytekLog.e("liangma","复制进度"+len);
					}
					
					is.close();
					os.close();
					
				} catch (Exception e) {
					e.printStackTrace();
					
					onDecodeError(VoiceClipOperator.NORMAL_ERR);
					return;
				}
		        
		        //check disk space again
		        available = SDCardHelper.getSdCardAvailableSize();
		        // After the copy, free space must be more than 11 times the MP3 size; for example
		        // a 3 MB MP3 needs more than 33 MB.
		        if( available <= desFile.length() * 11)
		        {
		            onDecodeError(VoiceClipOperator.SD_NO_SPACE);
		            return;
		        }
			}
			
			if(mIsAssetSrc && needDecode)
			{
				try
				{
					InputStream is = mContext.getAssets().open(mAssetName);
					FileOutputStream os = new FileOutputStream(mMP3FilePath);
					
					byte[] buffer = new byte[4096];
					int count;
					// The read runs before mCancel is checked, so on cancel one chunk is read and
					// then dropped.
					while ((count = is.read(buffer)) != -1 && !mCancel) 
					{
						os.write(buffer, 0, count);
					}
					
					if(is != null)
						is.close();
					
					if(os != null)
						os.close();
				
				} catch (IOException e) 
				{
					onDecodeError(VoiceClipOperator.NORMAL_ERR);
					e.printStackTrace();
					return;
				}
			}
			
			// A cancelled copy leaves a partial MP3, and it is deleted so the non-empty check on a
			// later run does not take it as complete.
			if(mCancel)
			{
				if(mp3File.exists())
					mp3File.delete();
				
				return;
			}
			
			//decode MP3 to PCM
			try 
			{
				MP3DecoderWrapper decorder = new MP3DecoderWrapper();
				
				FileInputStream is = new FileInputStream(mMP3FilePath);
				FileOutputStream os = new FileOutputStream(mPCMFilePath);
				int analyApaceSize;
				
				if(!mCancel)
				{
					int len = is.read(input);
					// The output buffer is sized by the decoder's recommendation for a 4096-byte
					// input.
					analyApaceSize = decorder.getRecommandedOutputBufferSize(4096);
					output = new byte[analyApaceSize];
					
					while (len > 0 && !mCancel) 
					{
						// len now holds the decoded byte count, but it is replaced by the next
						// read, so only end of input or cancel ends the loop.
						len = decorder.decode(input, len, output, false);
						
						if(mCancel)
							break;
						
						// Output is written only when the decoded length is positive and fits the
						// buffer.
						if(len > 0 && len <= output.length)
							os.write(output, 0, len);
						
						if(mCancel)
							break;
						
						len = is.read(input);
					}
					
					// The decoder and streams are released before onDecodeComplete, so the PCM
					// file is complete when PCMClipOperator opens it.
					if(!mCancel)
					{
	                    if(decorder != null)
	                        decorder.release();
	                    decorder = null;
	                    if(is != null)
	                        is.close();
	                    is = null;
	                    if(os != null)
	                        os.close();
	                    os = null;
	                    
						//发送创建完成事件
						onDecodeComplete();
						return;
					}
				}
				// Reached only on cancel, which cleans up without any listener callback.
				if(decorder != null)
                    decorder.release();
                decorder = null;
                if(is != null)
                    is.close();
                is = null;
                if(os != null)
                    os.close();
                os = null;
				
			} catch (Exception e) 
			{
				e.printStackTrace();
				// Any exception while decoding is reported as NORMAL_ERR.
				onDecodeError(VoiceClipOperator.NORMAL_ERR);
			}
		}
	}

}
