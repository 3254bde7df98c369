/*
 * Integer play-state codes for the stream player, numbered 0 (uninitialized) through 4
 * (buffering).
 */
package com.iflytek.player.streamplayer;

public interface StreamPlayState {
	
	/**
	 * 未初始化状态
	 */
	int MPS_UNINIT = 0;
	
	/**
	 * 准备工作状态
	 */
	int MPS_PREPARE = 1;
	
	/**
	 * 播放状态
	 */
	int MPS_PLAYING = 2;
	
	/**
	 * 暂停状态
	 */
	int MPS_PAUSE   = 3;
	
	/**
	 * 播放缓冲中状态
	 */
	int MPS_BUFFERING = 4;
	

}
