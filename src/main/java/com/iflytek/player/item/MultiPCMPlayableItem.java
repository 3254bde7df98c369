/*
 * Plays a list of raw PCM files as one continuous byte stream with no processing, optionally
 * starting at a millisecond offset. The constructor checks that every file exists and sums their
 * sizes, and setStartMillis turns the start time into a byte offset. The first read lazily opens
 * the file that holds that offset and skips into it. Later reads move to the next file whenever
 * one ends, and rewind or close closes the stream so the next read opens it again.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class MultiPCMPlayableItem extends PCMItemBase {

	private int mItemID;
	private List<String> mFiles = new ArrayList<String>();
	private RandomAccessFile mInputStream;
	private PcmProperties mProperties = new PcmProperties();
	private int mCurIndex = 0;
	private long mDataLength = 0;
	private long mStartOffset;
	private int mStartMillis;
	
	/**
     * 根据文件和采样率、通道数、格式构建PCM媒资
     * 
     * @param files PCM文件列表
     */
    public MultiPCMPlayableItem(int id, List<String> files, int sampleRateInHz, int channel, int bitsPerSample)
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
    }
    public MultiPCMPlayableItem(int id, String[] files, int sampleRateInHz, int channel, int bitsPerSample)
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
    }
    
    public void setStartMillis(int startMillis)
    {
        mStartMillis = startMillis;
        long byte_rate = mProperties.mBitsPerSample * mProperties.mSampleRateInHz * mProperties.mChannel;
        // bytes = ms × bits per sample × sample rate × channels / 8000. For example, 1500 ms of
        // 16-bit 16000 Hz mono is 1500*256000/8000 = 48000 bytes. Only the next stream open uses
        // it.
        mStartOffset = startMillis * byte_rate / 8000;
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
    	// mStartOffset is left as skipOffset set it, 0. Reading after a rewind therefore begins at
    	// the start of the first file unless setStartMillis is called again.
    	mCurIndex = 0;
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
        // Lazy open: skipOffset chooses mCurIndex and the in-file byte offset, and skipBytes moves
        // there before the first read.
        if(mInputStream == null)
        {
            int streamOffset = skipOffset();
            // 播放第一首
            String itemPath = mFiles.get(mCurIndex);
            mInputStream = new RandomAccessFile(itemPath, "r");
            mInputStream.skipBytes(streamOffset);
        }
        int realLength = mInputStream.read(buf, offset, length);
        // A result of 0 or -1 means this file is used up, so the next one is opened from its start
        // and read into the same region. After the last file -1 is returned, mCurIndex stays past
        // the end, and the stream stays open until rewind or close.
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
     * 读取PCM数据，读取完毕返回-1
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
        // Sum of all file sizes taken at construction, ignoring the start offset, narrowed to int.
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
        // Equality is by item id alone; paths and format are not compared.
        MultiPCMPlayableItem temp = (MultiPCMPlayableItem) item;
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
        // Subtracts whole file lengths until the offset falls inside a file. Files of 1000 and
        // 2000 bytes with offset 1501 skip file 0 and return 501, rounded up to 502 for 16-bit
        // data so reading starts on a sample boundary. An offset at or beyond the total makes
        // mFiles.get run past the list and throw.
        while (mStartOffset > 0) {
            String itemPath = mFiles.get(mCurIndex);
            File file = new File(itemPath);
            int length = (int) file.length();
            if (mStartOffset >= length) {
                // 跳过当前文件
                mStartOffset -= length;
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
}
