package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PcmMusicItem extends PCMItemBase{
	private PcmProperties mProperties = new PcmProperties();
	
	private boolean mIsDependonSDCard;
	
	/**
	 * Description: 数据长度
	 */
	private int mLength = 0;
	/**
	 * Description: 是否已打开
	 */
	private boolean mIsOpen = false;
	/**
	 * Description: 文件流，如果对应的是ByteArrayInputStream的数据为数组
	 */
	private InputStream mInputStream;
	/**
	 * Description: 如果是设置的数组，则保存到这里
	 */
	private byte[] mData = null;
	/**
	 * Description: 文件名称
	 */
	private String mFileName = null;
	
	/**
	 * Description: 识别serverId
	 */
	private String mItemID = null;
	
	/**
	 * Lazily reopens from the file name or byte array after close(); if neither is set,
	 * mInputStream stays as it was and read() may fail.
	 */
	private synchronized void open() throws FileNotFoundException{
		if(!mIsOpen){
			if(this.mFileName != null){
				File f = new File(mFileName);
				// File sizes above Integer.MAX_VALUE overflow this cast.
				mLength = (int)f.length();
				mInputStream = new  FileInputStream(f);
			}else{
				if(mData != null){
					mLength = mData.length;
					mInputStream = new ByteArrayInputStream(mData);
				}
			}
			// Marked open only once the file opened, so a file that failed is tried again.
			this.mIsOpen = true;
		}
	}

	public void setItemID(String serverID){
		this.mItemID = serverID;
	}
	
	public String getItemID(){
		return this.mItemID;
	}
	
	
	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_PCM;
	}
	
	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypePCM;
	}
	
	/**
	 * Description: 采样率
	 * @param sampleRateInHZ
	 */
	public void setSampleRate(int sampleRateInHZ){
		this.mProperties.mSampleRateInHz = sampleRateInHZ;
	}
	
	/**
	 * Description: 通道数
	 * @param channel
	 */
	public void setChannelCount(int channel){
		this.mProperties.mChannel = channel;
	}
	
	/**
	 * Description: 量化位数
	 * @param bits
	 */
	public void setBitsPerSample(int bits){
		this.mProperties.mBitsPerSample = bits;
	}
	
	/**
	 * Description: 返回pcm数据的属性
	 * @return
	 */
	@Override
	public PcmProperties getPcmProperties(){
		return this.mProperties;
	}
	
	/**
	 * Description: 设置pcm数据，如果是之前存在的关闭
	 * @param fileName
	 */
	public void setPcmData(String fileName){
		try {
			this.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.mIsDependonSDCard = true;
		try{
			this.mData = null;
			this.mFileName = fileName;
			// The stream is opened right away and marked open, so read() does not reopen it; if
			// the file is missing, it stays unopened and each read() tries to open it again.
			File f = new File(fileName);
			mLength = (int)f.length();
			mInputStream = new  FileInputStream(f);
			this.mIsOpen = true;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Description: 设置pcm数据，如果是之前存在的关闭
	 * @param data
	 */
	public void setPcmData(byte[] data){
		try {
			this.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.mIsDependonSDCard = false;
		this.mData = data;
		this.mFileName = null;
		this.mIsOpen = true;
		mInputStream = new ByteArrayInputStream(data);
		// A null array throws here, after the previous stream was already closed.
		mLength = data.length;
	}
	
	@Override
	public void close() throws IOException{
		synchronized (this) {
			this.mIsOpen = false;
			if(this.mInputStream != null){
				this.mInputStream.close();
			}
		}
		// -1 marks the length as unknown until the next open or setPcmData.
		mLength = -1;
	}
	
	@Override
	public int read(byte[] dst, int byteOffset, int byteCount)
			throws IOException {
		open();
		// Unlike read(byte[]), this overload passes IOException on to the caller.
		return this.mInputStream.read(dst, byteOffset, byteCount);
	}
	
	@Override
	public int read(byte[] dst) throws IOException {
		// Errors are swallowed and reported as -1, which looks the same as end of stream.
		int ret = -1;
		try {
			open();
			ret = this.mInputStream.read(dst);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public boolean isDependonSDCard() {
		return this.mIsDependonSDCard;
	}

	@Override
	protected boolean isTheSame(PlayableItem item) {
		// The cast throws ClassCastException unless the caller already passed a PcmMusicItem;
		// identity is the server id alone, and a null id never matches.
		PcmMusicItem i = (PcmMusicItem) item;
		return this.mItemID != null && this.mItemID.equals(i.getItemID());
	}
	
	@Override
	public int getDataLength() {
		return mLength;
	}

}
