/*
 * Represents a network audio URL as a playable item that always reports network dependence and
 * audio-cache support. The player reads the URL, format and item type through the overrides. Two
 * items match only when both the id and the URL agree. The stored context is used only to read the
 * current APN, which decides whether segmented download is used.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;

/**
 * 网络URL播放Item
 */
public class NetUrlItem extends UrlMusicItem {
	
	/**
	 * Stays -1 until set by the constructor or setItemId; isTheSame compares it.
	 */
	private int mId = -1;
	private String mUrl;
	private Context mContext;
	private int mFormat = 0;
	
	public NetUrlItem(Context context) {
		mContext = context;
	}
	
	public NetUrlItem(String url, int id, Context context) {
		mUrl = url;
		mId = id;
		mContext = context;
		// A null context falls back to the application instance, so useSegmentedDownload can still
		// read the APN.
		if(mContext == null){
			mContext = MyApplication.getInstance();
		}
	}
	
	public NetUrlItem(String url, Context context){
		mUrl = url;
		IFlytekLog.e("kuyin", "play audio url:"+mUrl);
		// The context argument is ignored here; the application instance is always stored.
		mContext = MyApplication.getInstance();
	}
	
	public NetUrlItem setFormat(int format){
		mFormat = format;
		return this;
	}
	@Override
	public int getFormat(){
		return mFormat;
	}
	/**
	 * 设置Item的ID
	 * @param id
	 */
	public void setItemId(int id){
		mId = id;
	}
	public int getItemId(){
		return mId;
	}
	
	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypeNetMusic;
	}
	
	@Override
	public boolean isDependonNetwork() {
		return true;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url){
		mUrl = url;
	}
	
	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Url;
	}

	@Override
	protected boolean isTheSame(PlayableItem item) {
		boolean ret = false;
		if(item != null && item instanceof NetUrlItem){
			NetUrlItem tmpItem = (NetUrlItem)item;
			if(this.mId == tmpItem.mId){
				if(this.mUrl != null && this.mUrl.equalsIgnoreCase(tmpItem.mUrl))
					ret = true;
			}
		}
		return ret;
	}
	

	@Override
	public boolean isSupportAudioCache(){
		return true;
	}
	
	@Override
	public boolean useSegmentedDownload(){
		
		// Only the one-argument constructor given null reaches here; segmented download is then
		// chosen.
		if(mContext == null)
			return true;
		else {
			String currentApn = ApnUtil.getApn(mContext) ;
			if (currentApn == null) {
				// A null APN becomes "Wifi", which lacks "wap", so the result is false; " CMWAP "
				// trims and lowercases to "cmwap" and gives true.
				currentApn = "Wifi" ;
			}
			
			return currentApn.trim().toLowerCase().contains("wap");
		}
	}
}
