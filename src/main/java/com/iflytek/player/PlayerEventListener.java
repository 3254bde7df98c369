package com.iflytek.player;

/**
 * 播放器状态改变事件监听
 *
 */
public interface PlayerEventListener {

	/**
	 * 缓冲百分比
	 * 
	 * @param percent
	 */
	public void onBuffering(int percent);

	/**
	 * 播放错误
	 * 
	 * @param errorCode 错误码
	 * @param message 错误信息
	 */
	public void onErrorOccured(int errorCode, String message);

	/**
	 * 播放器进入打开状态
	 */
	public void onOpening();

	/**
	 * 播放开始
	 */
	public void onStarted();

	/**
	 * 播放结束
	 */
	public void onFinished();

	/**
	 * 播放暂停
	 */
	public void onPaused();

	/**
	 * 播放恢复
	 */
	public void onResumed();

	/**
	 * 播放停止
	 */
	public void onStopped();

	/**
	 * 播放准备就绪
	 */
	public void onPrepare();

	/**
	 * 请求流播放数据结束
	 */
	public void onStreamDataEnd();
	
	/**
	 * request Url开始
	 */
	public void onReqeustUrlStart();

	/**
	 * request Url完成
	 */
	public void onRequestUrlEnd();
}
