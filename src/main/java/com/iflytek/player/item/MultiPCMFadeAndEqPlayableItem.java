/*
 * Plays a list of raw PCM files as one continuous stream, optionally starting part way in, with an
 * equalizer and fades applied to each buffer. The constructor checks the files, sums their sizes
 * and creates an equalizer instance. The setters then convert milliseconds into byte offsets using
 * the sample format. The first read lazily opens the file holding the start offset, later reads
 * roll over to the next file at each end, and rewind or close resets the cursors and closes the
 * stream. The fade cursors mCurReadPos, mCurFadeInPos and mFadeOutStartPos are advanced only by
 * read(byte[]).
 */
package com.iflytek.player.item;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.create.equalizer.EqualizerHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class MultiPCMFadeAndEqPlayableItem extends PCMItemBase {

	private int mItemID;
	private List<String> mFiles = new ArrayList<String>();
	private RandomAccessFile mInputStream;
	private PcmProperties mProperties = new PcmProperties();
	private int mCurIndex = 0;
	private long mDataLength = 0;
	private long mStartOffset;
	private int mStartMillis;
	private long mEndOffset;
	
	private long mEQHandler = -1;
	
	private long mCurFadeInPos = 0;
	private long mCurReadPos = 0;
	private long mFadeInLength;
	private long mFadeOutLength;
	private long mFadeOutStartPos;
	
	private int mFadeInDuration = 0;
	private int mFadeOutDuration = 0;
	
	private int mEQType = 1;
	
	/**
     * 根据文件和采样率、通道数、格式构建PCM媒资
     * 
     * @param files PCM文件列表
     */
    public MultiPCMFadeAndEqPlayableItem(int id, List<String> files, int sampleRateInHz, int channel, int bitsPerSample)
    {
        mItemID = id;
        mFiles.addAll(files);
        mDataLength = 0;
        for(String item : files)
        {
            File file = new File(item);
            if(!file.exists())
            {
                throw new IllegalArgumentException("文件："+item+"不存在");
            }
            else
            {
                mDataLength += file.length();
            }
        }
        mProperties.mSampleRateInHz = sampleRateInHz;
        mProperties.mChannel = channel;
        mProperties.mBitsPerSample = bitsPerSample;
        // Until setEndMillis runs, the end is the total size of all files, which is where a
        // fade-out ends by default.
        mEndOffset = mDataLength;
     
        mCurReadPos = 0;
        
        initEqualizer();
    }
    
    public MultiPCMFadeAndEqPlayableItem(int id, String[] files, int sampleRateInHz, int channel, int bitsPerSample)
    {
        mItemID = id;
        mDataLength = 0;
        for(String item : files)
        {
            File file = new File(item);
            if(!file.exists())
            {
                throw new IllegalArgumentException("文件："+item+"不存在");
            }
            else
            {
                mDataLength += file.length();
                mFiles.add(item);
            }
        }
        mProperties.mSampleRateInHz = sampleRateInHz;
        mProperties.mChannel = channel;
        mProperties.mBitsPerSample = bitsPerSample;
        mEndOffset = mDataLength;

        mCurReadPos = 0;
        
        initEqualizer();
    }
    
    public void setFadeInDuration(int duration)
    {
    	mFadeInDuration = duration;
    	if(mFadeInDuration>0)
    	{
    		// bytes = ms × bits × rate × channels / 8000. For example, 1000 ms of 16-bit, 44100 Hz
    		// stereo is 1000*16*44100*2/8000 = 176400 bytes. Setting it restarts the fade-in
    		// count.
    		mFadeInLength = ((long)duration) * mProperties.mBitsPerSample * mProperties.mSampleRateInHz * mProperties.mChannel / 8000;
    	}
    	else
    	{
    		mFadeInLength = 0;
    	}
    	mCurFadeInPos = 0;
    }
    
    public void setFadeOutDuration(int duration)
    {
    	mFadeOutDuration = duration;
    	if(mFadeOutDuration>0)
    	{
    		mFadeOutLength = ((long)duration) * mProperties.mBitsPerSample * mProperties.mSampleRateInHz * mProperties.mChannel / 8000;
    		// The fade start comes from mEndOffset as it is now; a later setEndMillis reaches it
    		// only at the next rewind. If the fade is longer than the end offset, the previous
    		// start value stays.
    		if(mEndOffset>=mFadeOutLength)
    		{
    			mFadeOutStartPos = mEndOffset-mFadeOutLength;
    		}
    	}
    	else
    	{
    		mFadeOutLength = 0;
    	}
    }
    
    public void setEQ(int t)
    {
    	mEQType = t;
    }
    
    public void setStartMillis(int startMillis)
    {
        mStartMillis = startMillis;
        long byte_rate = mProperties.mBitsPerSample * mProperties.mSampleRateInHz * mProperties.mChannel;
        // Same conversion as the fades: 1500 ms of 16-bit 16000 Hz mono is 1500*256000/8000 =
        // 48000 bytes. mCurReadPos starts here so fade-out counting matches the stream position.
        mStartOffset = startMillis * byte_rate / 8000;
        mCurReadPos = mStartOffset;
    }
    
    public void setEndMillis(int endMillis)
    {
        long byte_rate = mProperties.mBitsPerSample * mProperties.mSampleRateInHz * mProperties.mChannel;
        mEndOffset = endMillis * byte_rate / 8000;
    }
    
    @Override
    public int getStartMillis()
    {
    	return mStartMillis;
    }
    
    /**
     * 重置Carsor位置至初始化
     * @throws IOException 
     */
    public void rewind() throws IOException
    {
    	mCurIndex = 0;
    	mCurFadeInPos = 0;
    	// skipOffset has already set mStartOffset to 0 once a stream was opened. After that, a
    	// rewind restarts both the read position and the next read at the beginning of the first
    	// file.
    	mCurReadPos = mStartOffset;
    	if(mFadeOutLength > 0 && mEndOffset >= mFadeOutLength)
    	{
    		mFadeOutStartPos = mEndOffset - mFadeOutLength;
    	}
        if(mInputStream != null )
        {
            mInputStream.close();
            mInputStream = null;
        }
    }

    /**
     * 获取主 频率，通道数，格式
     * @return
     */
    public PcmProperties getPcmProperties()
    {
        return mProperties;
    }

    /**
     * 读取PCM数据，读取完毕返回-1
     * @param buf
     * @param offset
     * @param length
     * @return
     * @throws IOException 
     */
    public int read(byte[] buf, int offset, int length) throws IOException
    {
        if(mInputStream == null)
        {
            int streamOffset = skipOffset();
            // 播放第一首
            String itemPath = mFiles.get(mCurIndex);
            mInputStream = new RandomAccessFile(itemPath, "r");
            mInputStream.skipBytes(streamOffset);
        }
        // This variant returns the bytes unprocessed and leaves the fade cursors where they are.
        int realLength = mInputStream.read(buf, offset, length);
        // A result of 0 or -1 means the current file is used up, so the next file is opened from
        // its beginning. Past the last file -1 is returned, and the stream stays open until rewind
        // or close.
        while(realLength<=0)
        {
            mCurIndex ++;
            if(mCurIndex >= mFiles.size())
            {
                return -1;
            }
            else
            {
                mInputStream.close();
                mInputStream = new RandomAccessFile(mFiles.get(mCurIndex), "r");
                realLength = mInputStream.read(buf, offset, length);
            }
        }
        return realLength;
    }
    
    /**
     * 读取PCM数据并做均衡和淡入淡出处理，读取完毕返回-1
     * @param buf
     * @return
     * @throws IOException 
     */
	public int read(byte[] buf) throws IOException
    {
        if(mInputStream == null)
        {
            int streamOffset = skipOffset();
            // 播放第一首
            String itemPath = mFiles.get(mCurIndex);
            mInputStream = new RandomAccessFile(itemPath, "r");
            mInputStream.skipBytes(streamOffset);
        }
        int realLength = mInputStream.read(buf);
        while(realLength<=0)
        {
        	mCurIndex ++;
            if(mCurIndex >= mFiles.size())
            {
                return -1;
            }
            else
            {
            	mInputStream.close();
            	mInputStream = new RandomAccessFile(mFiles.get(mCurIndex), "r");
            	realLength = mInputStream.read(buf);
            }
        }
        
        // The equalizer runs first and both fades work on its output. fadeOut is also where
        // mCurReadPos advances, so the fade-out position depends on it running once per read.
        equalizer(buf);
        
        fadeIn(buf, realLength);
        
        fadeOut(buf, realLength);
        
        return realLength;
    }

    /**
     * 关闭
     * @throws IOException 
     */
    public void close() throws IOException
    {
    	rewind();
    }

    /**
     * 获取数据长度
     * @return 数据长度（字节）
     */
    public int getDataLength()
    {
        return (int)mDataLength;
    }

    @Override
    public PlayableItemType getItemType() {
        return PlayableItemType.Type_MultiPCM;
    }

    @Override
    public PlayerType getPlayerID() {
        return PlayerType.TypePCM;
    }

    @Override
    protected boolean isTheSame(PlayableItem item) {
        boolean result = false;
        MultiPCMFadeAndEqPlayableItem temp = (MultiPCMFadeAndEqPlayableItem) item;
        if(mItemID == temp.mItemID)
        {
            result = true;
        }
        return result;
    }
    
    @Override
    public boolean isDependonNetwork() {
        return false;
    }
    
    @Override
    public boolean isDependonSDCard() {
        return true;
    }
    
    private int skipOffset() {
        mCurIndex = 0;
        int skipTemp = 0;
        // Subtracts whole file sizes until the offset falls inside a file. With files of 1000 and
        // 2000 bytes and offset 1501, file 0 is skipped (501 left), and 501 is rounded to 502 for
        // 16-bit data so a sample is not split. An offset at or past the total makes mFiles.get
        // run off the list and throw.
        while (mStartOffset > 0) {
            String itemPath = mFiles.get(mCurIndex);
            File file = new File(itemPath);
            int fileLength = (int) file.length();
            if (mStartOffset >= fileLength) {
                // 跳过当前文件
                mStartOffset -= fileLength;
                mCurIndex++;
            } else {
                skipTemp = (int) mStartOffset;
                if(mProperties.mBitsPerSample == 16)
                {
                    if(skipTemp%2 != 0)
                    {
                        skipTemp++;
                    }
                }
                mStartOffset = 0;
                return skipTemp;
            }
        }
        mStartOffset = 0;
        return skipTemp;
    }
	
	private byte[] fadeIn(byte[] buf, int realLength)
	{
		if(buf == null || buf.length<=0)
		{
			return null;
		}
		if(mFadeInLength <= 0 || mCurFadeInPos>=mFadeInLength)
		{
			return buf;
		}
		// len is the smaller of realLength and the fade-in bytes still left. With 1000 left and a
		// 4096-byte read, 1000 is added and later reads return early.
		int len = realLength;
		for(int i=0;i<realLength;i++)
		{
			if(mCurFadeInPos+i >= mFadeInLength)
			{
				len = i;
				break;
			}
		}
		
		FadeInAndFadeOut.fadeProcess(buf, (int)mCurFadeInPos, (int)mFadeInLength, 1, mProperties.mChannel);
		
		mCurFadeInPos += len;
		
		return buf;
	}
	
	private byte[] fadeOut(byte[] buf, int realLength)
	{
		if(buf == null || buf.length<=0)
		{
			return null;
		}
		if(mFadeOutLength <= 0)
		{
			return buf;
		}
		mCurReadPos += realLength;
		if(mCurReadPos<mFadeOutStartPos)
			return buf;
		
		// Once mCurReadPos passes the fade start, the start moves up to the read position, so the
		// position given to fadeProcess is the bytes left before mEndOffset. With end 10000 and
		// start 8000, a read reaching 8500 passes 2000 and moves the start to 8500; a read
		// reaching 10000 then passes 1500.
		int len = (int) (mCurReadPos-mFadeOutStartPos);
		
		FadeInAndFadeOut.fadeProcess(buf, (int)(mEndOffset-mFadeOutStartPos), (int)mFadeOutLength, 2, mProperties.mChannel);
		
		mFadeOutStartPos += len;
		
		return buf;
	}
	
	private void initEqualizer()
	{
		Equalizer.init();
		mEQHandler = Equalizer.EqCreateInst(mProperties.mSampleRateInHz, mProperties.mChannel);
	}
	
	private void equalizer(byte[] pcm) throws IOException
	{
		if(mEQHandler>0)
		{
			EqualizerHelper.equalizer(mEQHandler, pcm, mEQType);
		}
	}
	
	public void unEqualizer()
	{
		// Frees the native instance and resets the handle to -1, so a second call does nothing and
		// read(byte[]) stops equalizing.
		if(mEQHandler>0)
		{
			Equalizer.EqDestInst(mEQHandler);
			mEQHandler = -1;
		}
	}
}
