/*
 * Plays audio from a local resource identified by an integer id; two items match when their
 * resource ids are equal.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

/**
 * 本地资源文件音频Item
 */
public class ResMusicItem extends PlayableItem {

	/**
	 * Stays 0 when the no-argument constructor is used and setResId is never called.
	 */
	private int mResId; // 资源ID
	
	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypeResMusic;
	}
	
	public ResMusicItem() {
	}
	
	public ResMusicItem(int resId) {
		mResId = resId;
	}
	
	public void setResId(int resId) {
		this.mResId = resId;
	}
	
	public int getResId() {
		return mResId;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Res;
	}
	
	@Override
	protected boolean isTheSame(PlayableItem item) {
		boolean ret = false;
		if(item != null && item instanceof ResMusicItem){
			if(this.mResId == ((ResMusicItem) item).mResId){
				ret = true;
			}
		}
		return ret;
	}
}
