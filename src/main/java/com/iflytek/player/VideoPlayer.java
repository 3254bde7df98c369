/*
 * Wraps one Android MediaPlayer for video, mirrors its lifecycle in a VideoPlayState field and
 * forwards each MediaPlayer callback to one optional listener. A caller sets a data source, calls
 * prepareAsync, waits for onPrepared (which marks PREPARED), then starts, pauses, seeks or stops.
 * reset returns to IDLE, and release frees the player for good. The state is changed both by these
 * commands and by the callbacks, and stop, prepareAsync and onCompletion read it to decide what to
 * do. getInstance hands out a lazily created shared instance, which release clears.
 */
package com.iflytek.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;

import java.io.IOException;

public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener, 
					MediaPlayer.OnCompletionListener, 
					MediaPlayer.OnErrorListener,
					MediaPlayer.OnPreparedListener, 
					MediaPlayer.OnSeekCompleteListener,
					SurfaceHolder.Callback {

	private MediaPlayer mPlayer;
	private OnVideoPlayerListener mListener;
	/**
	 * Shared instance behind getInstance. release on that same instance sets it back to null, so
	 * the next getInstance builds a fresh player.
	 */
	public static VideoPlayer mVideoPlayer = null;
	
	private VideoPlayState mPlayState;

	public static VideoPlayer getInstance()
	{
	    if (mVideoPlayer == null)
	    {
	        mVideoPlayer = new VideoPlayer();
	    }
	    return mVideoPlayer;
	}
	
	public static enum VideoPlayState {
		IDLE, INIT, PREPARING, PREPARED, PLAYING, PAUSED,STOP, COMPLETED, ERROR, END
	}
	
	public interface OnVideoPlayerListener 
	{
		/**
		 * 播放完成
		 * @param mp
		 */
		void onCompletion(MediaPlayer mp);
		
		/**
		 * 更新缓冲
		 * @param mp
		 * @param percent
		 */
		void onBufferingUpdate(MediaPlayer mp, int percent);
		
		/**
		 * 错误返回值
		 * @param mp
		 * @param what 错误行为码
		 * @param extra 特殊码
		 * @return
		 */
		boolean onError(MediaPlayer mp, int what, int extra);
		
		/**
		 * 拖动完成
		 * @param mp
		 */
		void onSeekComplete(MediaPlayer mp);
		
		/**
		 * 准备完成
		 * @param mp
		 */
		void onPrepared(MediaPlayer mp);
	}
	

	public VideoPlayer() {
		init();
	}
	
	/**
	 * Registers this object for the five MediaPlayer callbacks and plays on the music audio
	 * stream. These registrations are what drive the state changes in onPrepared, onError and
	 * onCompletion.
	 */
	private void init(){
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayState= VideoPlayState.IDLE;
	}

	public void setVideoPlayerListener(OnVideoPlayerListener listener){
		this.mListener = listener;
	}
	
	public OnVideoPlayerListener getVideoPlayerListener(){
		return this.mListener;
	}
	
	public void reset(){
		if(mPlayer != null){
			mPlayer.reset();
		}
		mPlayState = VideoPlayState.IDLE;
	}
	
	/**
	 * Afterwards mPlayer is null, so each command below does nothing and position queries return
	 * 0. This object cannot be reused, and getInstance will create a new one.
	 */
	public void release(){
		if(mPlayer != null){
			mPlayer.release();
			mPlayer = null;
		}
		if(mVideoPlayer == this){
			mVideoPlayer = null;
		}
		mPlayState = VideoPlayState.END;
	}

	/**
	 * Blank or empty paths are ignored and the state stays unchanged; failures go to onError, so
	 * the state becomes ERROR and the listener hears of it.
	 */
	public void setDataSource(String path){
		if(!StringUtil.isEmptyOrWhiteBlack(path)) {
		try {
			if(mPlayer != null){
				mPlayer.setDataSource(path);
			  mPlayState = VideoPlayState.INIT;
					}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IOException e) {
			e.printStackTrace();
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
		}
	}
	
	/**
	 * Skipped after a data source failed (state ERROR): the player has no source to prepare.
	 */
	public void prepareAsync(){
		if(mPlayer != null && mPlayState != VideoPlayState.ERROR){
			mPlayer.prepareAsync();
						mPlayState = VideoPlayState.PREPARING;
		}
	}
	
	public void start(){
		if(mPlayer != null){
			mPlayer.start();
			mPlayState = VideoPlayState.PLAYING;
		}
	}
	
	public void pause(){
		if(mPlayer != null){
			mPlayer.pause();
			mPlayState = VideoPlayState.PAUSED;
		}
	}
	
	public void stop() {
		// Let through only from prepared, playing, paused or completed. From IDLE, INIT,
		// PREPARING, STOP or ERROR the call is skipped and the state is kept.
		if(mPlayer != null && (mPlayState == VideoPlayState.PREPARED 
				|| mPlayState == VideoPlayState.PAUSED || mPlayState == VideoPlayState.PLAYING || mPlayState == VideoPlayState.COMPLETED)){
			mPlayer.stop();
			mPlayState = VideoPlayState.STOP;
		}
	}
	
	public boolean setDisplay(SurfaceView surface){ 
		boolean bRet = false;
		// Returns true only when a surface, its holder and a live player all exist; otherwise
		// nothing is attached.
		if(surface != null) {
			SurfaceHolder surfaceHolder = surface.getHolder();
			 if(this.mPlayer != null && surfaceHolder != null) {
				 surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				 mPlayer.setDisplay(surfaceHolder);
				 bRet = true;
			 }
		}
		return bRet;
	}
	
	 public boolean setDisplay(SurfaceHolder holder)
	 {
	     boolean bRet = false;
	     if(holder != null && this.mPlayer != null && holder != null) {
			 mPlayer.setDisplay(holder);
			 bRet = true;
	     }
	     return bRet;
	}
	
	public void onSeekComplete(MediaPlayer mp) {
		if(mListener != null){
			mListener.onSeekComplete(mp);
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mPlayState = VideoPlayState.PREPARED;
		if(mListener != null){
			mListener.onPrepared(mp);
		}
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Resetting returns the MediaPlayer to its idle state so it can take a new data source.
		// ERROR then blocks prepareAsync until reset or a successful setDataSource moves the state
		// on.
		if(this.mPlayer != null) {
			 mPlayer.reset();
			 mPlayState =VideoPlayState.ERROR;
		}
		if(mListener != null){
			mListener.onError(mp, what, extra);
		}
		IFlytekLog.e("", "视频播放出错了");
		// Returning false makes MediaPlayer also call onCompletion after an error it reports
		// itself. onCompletion below recognises that case by the ERROR state.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The error already reached the listener through onError, so the completion that follows
		// it only moves the state to IDLE and is not forwarded.
		if(mPlayState == VideoPlayState.ERROR)
		{
			mPlayState = VideoPlayState.IDLE;
		}
		else {
		    mPlayState = VideoPlayState.COMPLETED;
		    if(mListener != null){
			mListener.onCompletion(mp);
		      }
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(mListener != null){
			mListener.onBufferingUpdate(mp, percent);
		}
	}

	public VideoPlayState getPlayState() {
		return mPlayState;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	}

    /**
     * 是否正在播放
     * 
     * @return
     */
    public boolean isPlaying()
    {
        // Reads the tracked state, not the MediaPlayer. It stays true from start until pause,
        // stop, reset, completion or an error changes the state.
        return mPlayState == VideoPlayState.PLAYING;
    }

    /**
     * 获取当前播放进度
     * 
     * @return
     */
    public int getCurrentPosition()
    {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    /**
     * 获取媒资总时长
     * 
     * @return
     */
    public int getDuration()
    {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    /**
     * 跳转播放点
     * 
     * @param pos
     */
    public void seekTo(int pos)
    {
        if (mPlayer != null)
        {
            mPlayer.seekTo(pos);
        }
    }
}
