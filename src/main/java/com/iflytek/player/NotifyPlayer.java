/*
 * Plays sound files from the assets directory through one AssetsPlayer, with at most one
 * AssetsPlayItem open at a time. Each play first stops and closes the previous item. When no
 * Context is given, it falls back to the global context from ContextManager.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.IFlytekLog;

/**
 * 提示音播放的简单封装
 *
 */
public class NotifyPlayer {
	
	private AssetsPlayer mPlayer = new AssetsPlayer();
	private AssetsPlayItem mPlayItem;
	
	/**
	 * 创建一个播放器。
	 * 
	 * @param c 通过getContext()或getApplicationContext()得到的上下文
	 */
	public NotifyPlayer(Context c) {
		// The context given here creates the player; play may use a different context for the
		// item.
		mPlayer.create(c);
	}
	
	/**
	 * 播放assets目录下面的的声音文件。
	 * 
	 * @param fileName 文件名，包括后缀名，如：Wobar.wav
	 */
	public void play(String fileName){
		this.play(fileName, null);
	}	
	
	/**
	 * 播放assets目录下面的的声音文件。
	 * 
	 * @param fileName 文件名，包括后缀名，如：Wobar.wav
	 * @param c 通过getContext()或getApplicationContext()得到的上下文
	 */
	public void play(String fileName, Context c){
		// Closes the previous item before a new one is built, so a new sound always cuts off the
		// one already playing.
		stop();
		IFlytekLog.e("NotifyPlayer", "开始播放了");
		if(c == null){
			c = ContextManager.getGlobalContext();
		}
		
		// If there is no context or no file name, nothing plays, though the previous sound has
		// already been stopped.
		if(c != null && fileName != null){
			mPlayItem = new AssetsPlayItem(c, fileName);
			mPlayer.play(mPlayItem);
		}
	}
	
	/**
	 * 停止当前声音的播放。
	 */
	public void stop(){
		if(mPlayItem != null){
			mPlayItem.close();
			mPlayItem = null;
		}
		
		if(mPlayer != null){
			IFlytekLog.e("NotifyPlayer", "停止播放了");
			mPlayer.stop();
		}
	}
	
	/**
	 * 释放播放器所占用的资源，在不需要该播放器的时候，一定要调用该方法
	 */
	public void release(){
		// mPlayer is set to null afterward, so later stop calls skip the player and only close an
		// item.
		if(mPlayer != null){
			mPlayer.release();
			mPlayer = null;
		}
		
		if(mPlayItem != null){
			mPlayItem.close();
			mPlayItem = null;
		}
	}
	
	/**
	 * 播放事件监听
	 * 
	 * @param listener 播放事件监听器
	 */
	public void setListener(PlayerEventListener listener){
		mPlayer.setPlayerListener(listener);
	}
}
