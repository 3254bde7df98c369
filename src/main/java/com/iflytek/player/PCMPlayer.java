/*
 * Plays raw PCM from a PCMItemBase through a streaming AudioTrack that is fed by a worker thread.
 * play works out the duration from the data length and format, builds the track, fires onOpening
 * and onStarted, and starts the thread that reads and writes buffers. Progress grows by 10 ms on
 * each periodic AudioTrack notification. The end is signalled either by the marker at the last
 * frame or by a delayed handler message; notifyFinish uses mIsSendFinish so that onFinished fires
 * at most once per play.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.iflytek.player.item.PCMItemBase;
import com.iflytek.utility.IFlytekLog;

import java.io.IOException;

public class PCMPlayer extends ConcretePlayer implements Runnable,AudioTrack.OnPlaybackPositionUpdateListener {
	/**
	 * Milliseconds between position notifications; each one adds exactly this much to
	 * mPlayPosition.
	 */
	public static final int TIMER_INTERVAL = 10;
	private AudioTrack mPlayer;
	private PCMItemBase mDataSource;
	private PCMItemBase.PcmProperties mProperties;
	private int mDuration = 0;
	private int mMinBufSize = 0;
	private byte[] mBuffer = null;
	private Thread mPlayerThread;
	private int mPlayPosition = 0;
	private PlayerEventListener mListener;
	private PlayState mPlayState = PlayState.UNINIT;
	private boolean mPaused = false;
	private int mFramePeriod;
	/**
	 * Reset in play and set by notifyFinish, so onFinished fires once per play even when both the
	 * marker and the handler reach the end.
	 */
	private boolean mIsSendFinish = false;
	/**
	 * Message 0 means finish; it is posted with a delay from play and onPeriodicNotification, and
	 * stop and notifyFinish remove it.
	 */
	private Handler mFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				notifyFinish();
			}
		}

	};
	@Override
	public boolean isCompatible(PlayerType id) {
		return id == PlayerType.TypePCM;	
	}

	@Override
	public void create(Context context) {
		mPlayState = PlayState.READY;
	}

	@Override
	public boolean isFetchingRealUrl() {
		return false;
	}

	@Override
	public void release() {
		stop();
	}

	@Override
	public int play(PlayableItem source) {
		if (null == source) {
			return PlayErrorCode.PLAY_ERROR_UNKNOWN;
		}
		mIsSendFinish = false;
		mPlayState = PlayState.OPENING;
		if (mListener != null) {
			mListener.onOpening();
		}
		mDataSource = (PCMItemBase) source;
		// Progress starts from the item's start offset, not 0.
		mPlayPosition=mDataSource.getStartMillis();
		mProperties = mDataSource.getPcmProperties();

		if (mProperties == null) {
			return PlayErrorCode.PLAY_ERROR_UNKNOWN;
		}
		long duration = mDataSource.getDataLength();

		// Stereo data is halved so the sum below counts one channel; 8 bits per byte gives ms =
		// bytes*8000/(bits*rate).
		if (mProperties.mChannel == 2) {
			duration /= 2;
		}
		// Example: 32000 bytes of 16-bit mono at 16000 Hz gives 32000*8000/(16*16000) = 1000 ms.
		mDuration = (int) (duration * 1000 * 8 //
				/ (mProperties.mBitsPerSample
						* mProperties.mSampleRateInHz));
		IFlytekLog.d("fgtian", "PCM数据长度：" + duration);
		IFlytekLog.d("fgtian", "PCM bits: " + mProperties.mBitsPerSample);
		IFlytekLog.d("fgtian", "PCM 采样率：" + mProperties.mSampleRateInHz);
		IFlytekLog.d("fgtian", "PCM 时长： " + mDuration / 1000);

		// Sounds shorter than one second get a finish message after 1000 ms, because few or no
		// periodic notifications would arrive.
		if (mDuration / 1000 <= 0) {
			mFinishHandler.sendEmptyMessageDelayed(0, 1000);
		}
		
		// When less than a second is left after the start offset, finish is scheduled for exactly
		// the remaining time.
		if (mDuration - mPlayPosition < 1000) {
			mFinishHandler.sendEmptyMessageDelayed(0, mDuration - mPlayPosition);
		}

		if (mProperties.mBitsPerSample != 16
				&& mProperties.mBitsPerSample != 8) {
			IFlytekLog.w("PCMPlayer", "注意：可能比特率传递错了，应该传递8或者16");
		}

		createPlayer();
		// State becomes PLAYING before the thread starts, which the thread's pause wait depends
		// on.
		mPlayState = PlayState.PLAYING;
		if (mListener != null) {
			mListener.onStarted();
		}
		mPlayerThread = new Thread(this);
		mPlayerThread.start();
		return PlayErrorCode.PLAY_ERROR_NONE;
	}

	@Override
	public boolean pause() {
		if (mPlayState == PlayState.PLAYING) {
			mPlayState = PlayState.PAUSED;
			try{
				mPlayer.pause();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if (mListener != null) {
				mListener.onPaused();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean resume() {
		if (mPlayState == PlayState.PAUSED) {
			mPlayer.play();
			mPlayState = PlayState.PLAYING;
			if (mListener != null) {
				mListener.onResumed();
			}
		}
		return false;
	}

	@Override
	public int seekTo(int milis) {
		return PlayErrorCode.PLAY_ERROR_NONE;
	}

	@Override
	public int stop() {
		// Nulling mPlayerThread and interrupting it ends the worker's loops; the worker releases
		// its own local track reference.
		try {
			if (mPlayer != null) {
				try {
					mPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPlayer = null;
			}

			if (mPlayerThread != null) {
				mPlayerThread.interrupt();
				mPlayerThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mDataSource != null) {
			try {
				mDataSource.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDataSource = null;
		}

		// Pending finish messages are dropped so a stopped item does not report onFinished.
		mFinishHandler.removeMessages(0);
		mPlayState = PlayState.READY;
		if (mListener != null) {
			mListener.onStopped();
		}
		return PlayErrorCode.PLAY_ERROR_NONE;
	}

	@Override
	public PlayState getState() {
		return mPlayState;
	}

	@Override
	public void setPlayerListener(PlayerEventListener listener) {
		mListener = listener;

	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public int getCurrentTime() {

		return mPlayPosition;
	}

	@Override
	public boolean isPlaying() {
		return mPlayState == PlayState.PLAYING;
	}

	private int createPlayer() {
		int channelConfig;
		int encoding ;
		if (mProperties.mChannel == 1) {
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else {
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}
		
		if (mProperties.mBitsPerSample == 8) {
			encoding = AudioFormat.ENCODING_PCM_8BIT;
		} else {
			encoding = AudioFormat.ENCODING_PCM_16BIT;
		}

		mMinBufSize = AudioTrack.getMinBufferSize(mProperties.mSampleRateInHz,
				channelConfig, encoding);
		mBuffer = new byte[mMinBufSize];

		mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
				mProperties.mSampleRateInHz, channelConfig, encoding,
				mMinBufSize * 2, AudioTrack.MODE_STREAM);
		
		// Frames per 10 ms: at 16000 Hz this is 10*16000/1000 = 160 frames per notification.
		mFramePeriod=TIMER_INTERVAL * mProperties.mSampleRateInHz  / 1000;
		mPlayer.setPositionNotificationPeriod(mFramePeriod);
		// Marker at the last frame: 16000 Hz for 1000 ms gives frame 16000, where onMarkerReached
		// fires. The long cast keeps rate*duration from overflowing int.
		int frames = (int)((long)mProperties.mSampleRateInHz * mDuration / 1000);
		mPlayer.setNotificationMarkerPosition(frames);
		mPlayer.setPlaybackPositionUpdateListener(this);
		
		doSetVolume();
		return 0;
	}

	@Override
	public void run() {
		// A local copy is used so the track can still be written and released after stop sets
		// mPlayer to null.
		AudioTrack player = mPlayer;
		int readCount;
		try {
			// The first buffer is written before play so the track has data when it starts.
			readCount = mDataSource.read(mBuffer);
			player.write(mBuffer, 0, readCount);
			player.play();
			readCount = mDataSource.read(mBuffer);
			while (readCount > 0 && mPlayerThread != null && !Thread.interrupted()) {
				try {
					if (mPaused){
						Thread.sleep(TIMER_INTERVAL);
						continue;
					}
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				
				synchronized (this) {
					if (player == null) {
						return;
					}
					player.write(mBuffer, 0, readCount);
				}
				readCount = mDataSource.read(mBuffer);
				
				// Holds the thread in 100 ms steps while pause is in effect, so no data is written
				// until resume or stop changes the state.
				while (true) {
					if (PlayState.PAUSED == mPlayState) {
						Thread.sleep(100);
					} else {
						break;
					}
				}
			}
			// After the last write, waits until the buffered audio has played out or stop is called.
			while (readCount <= 0 && mPlayerThread != null && mPlayState != PlayState.READY) {
				// Ends once stop clears the thread or notifyFinish or onMarkerReached sets READY.
				Thread.sleep(TIMER_INTERVAL);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		} catch (IllegalStateException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (player != null)
			player.release();
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
		IFlytekLog.e("fgtian", "play complete1");
		mPlayState = PlayState.READY;
		notifyFinish();
	}
	
	@Override
	public void onPeriodicNotification(AudioTrack track) {
		
		// Position advances by a fixed 10 ms per notification rather than by reading the track
		// head.
		mPlayPosition += TIMER_INTERVAL;
		// Once within a second of the end, a finish message is queued for a second later, a
		// fallback in case the marker callback does not arrive.
		if (mDuration - mPlayPosition <= 1000) {
			mFinishHandler.sendEmptyMessageDelayed(0,1000);
		}
		
	}
	
	@Override
	public void setVolume(int volume,int streamType) {
		doSetVolume();
	}
	
	private void doSetVolume(){
		// 不调整音量
	}
	
	/**
	 * Sets READY and fires onFinished only when mIsSendFinish is still false, then drops any
	 * queued finish messages.
	 */
	private void notifyFinish() {
		mPlayState = PlayState.READY;
		if (mListener != null) {
			if(!mIsSendFinish){
				mIsSendFinish = true;
				mListener.onFinished();
				IFlytekLog.e("fgtian", "play complete");
			}
		}
		mFinishHandler.removeMessages(0);
	}

}
