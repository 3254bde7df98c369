/*
 * Wraps an Android MediaPlayer with its own play-state field and a list of PlayerEventListener
 * callbacks. A play call sets OPENING, fires onOpening, then sets the data source and calls
 * prepareAsync on a background thread. The onPrepared callback seeks to any start offset, starts
 * playback and sets PLAYING. Completion, stop and most errors go through doStop, which swaps in a
 * freshly initialised MediaPlayer, sets READY and releases the old one. Each state change is
 * reported by a fire* method that calls every registered listener in the order they were added.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UrlEncode;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体播放类，带播放器状态的管理。
 *
 */
public class MusicPlayer {

	/**
	 * Replaced by a new instance on every stop, completion and server-died error, so any reference
	 * taken earlier may point to a released player.
	 */
	private MediaPlayer _mediaPlayer = null;
	private List<PlayerEventListener> _event = null;
	/**
	 * Kept by this class and by callers of setState; MediaPlayer is never asked for its state, so
	 * this value can differ from the real player.
	 */
	private PlayState _state = PlayState.UNINIT;
	private Context _context = null;

	/**
	 * Last position read by getCurrentTime, reset to 0 when the read throws.
	 */
	private int mPlayPosition = 0;
	/**
	 * Time play was called, used only to log how long opening and buffering took.
	 */
	private long mTime = 0;
	/**
	 * Start offset in milliseconds, applied in onPrepared only when above 0; the descriptor
	 * overload of play resets it to 0.
	 */
	private int mStartMills=0;
	public MusicPlayer(Context context) {
		_context = context;
		_event = new ArrayList<PlayerEventListener>();
		_mediaPlayer = new MediaPlayer();
		initializePlayer();
	}

	public Context getContext() {
		return _context;
	}

	/**
	 * Registers all callbacks on the current _mediaPlayer; every new MediaPlayer needs this call
	 * or it would play with no state changes or events.
	 */
	private void initializePlayer() {
		_mediaPlayer.setWakeMode(_context, PowerManager.PARTIAL_WAKE_LOCK);
		_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		_mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// doStop swaps in an idle player, so the next play starts from a fresh
						// instance and does not reuse the completed one.
						doStop();
						setState(PlayState.READY);
						fireFinishedEvent();
					}
				});

		_mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						fireBufferingEvent(percent);
					}
				});

		_mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						IFlytekLog.e("somusic", "缓冲时间："+(System.currentTimeMillis()-mTime));
						firePrepareEvent();
						// With an offset the player seeks first, so onSeekComplete below starts it
						// again and listeners get onStarted twice.
						if(mStartMills>0)
							_mediaPlayer.seekTo(mStartMills);
						_mediaPlayer.start();

						setState(PlayState.PLAYING);

						fireStartedEvent();
					}
				});
		
		_mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
			@Override
			public void onSeekComplete(MediaPlayer mp) {		
				// Restarts playback after any seek, including one made while paused, and state
				// becomes PLAYING.
				_mediaPlayer.start();
				setState(PlayState.PLAYING);
				fireStartedEvent();
			}
			
		});

		_mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Returning false leaves info events unhandled.
				return false;
			}
		});

		_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				IFlytekLog.e("MusicPlayer", "player error: " + what + ", "
						+ extra);
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					IFlytekLog.i("somusic", "player error unknown");
					// stop replaces the player and fires onStopped before the error event, so
					// listeners see onStopped then onErrorOccured.
					MusicPlayer.this.stop();
					setState(PlayState.READY);
					fireErrorOccuredEvent(ErrorCode.ERROR_IO);
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					IFlytekLog.i("somusic", "player error died");
					// After the media server dies, the old player is released and rebuilt directly
					// without firing onStopped; the 300 ms sleep runs on the callback thread.
					_mediaPlayer.release();
					try {
						Thread.sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
					_mediaPlayer = new MediaPlayer();
					initializePlayer();
					setState(PlayState.READY);
					fireErrorOccuredEvent(ErrorCode.ERROR_SERVER_DIED);
					break;
				default:
					MusicPlayer.this.stop();
					setState(PlayState.READY);
					fireErrorOccuredEvent(-1);
					break;
				}
				// Returning true marks the error as handled, so MediaPlayer does not follow it
				// with an onCompletion call.
				return true;
			}
		});
	}

	/**
	 * 增加播放器事件监听
	 * 
	 * @param e
	 */
	public void addPlayerListener(PlayerEventListener e) {
		// Duplicates are not checked; a listener added twice is called twice per event.
		_event.add(e);
	}

	/**
	 * 删除播放器事件监听
	 * 
	 * @param e
	 */
	public void removePlayerListener(PlayerEventListener e) {
		_event.remove(e);
	}

	/**
	 * 获得播放器播放状态
	 * 
	 * @return
	 */
	public PlayState getState() {
		return _state;
	}

	/**
	 * 设置播放器状态
	 * 
	 * @param state
	 */
	public void setState(PlayState state) {
		_state = state;
	}

	/**
	 * 得到音频长度，单位为：毫秒
	 */
	public int getDuration() {
		// Returns 0 when the player throws, for example before it is prepared.
		int duration = 0;
		try {
			duration = _mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}

	/**
	 * 得到当前播放进度，单位：毫秒
	 * 
	 * @return
	 */
	public int getCurrentTime() {
		try {
			mPlayPosition = _mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			mPlayPosition = 0;
		}
		return mPlayPosition;
	}

	/**
	 * 从URL开始播放
	 * 
	 * @param path
	 */
	public void play(String path,int startMills) {
		mStartMills=startMills;
		// Only URLs whose prefix is "http", in any case, go through UrlEncode.encodeGBK; local
		// paths and null are passed on unchanged.
		if (path != null && path.toLowerCase().startsWith("http")) {
			path = UrlEncode.encodeGBK(path);
		}
		IFlytekLog.e("MusicPlayer", "播放的URL：" + path);

		mTime = System.currentTimeMillis();
		IFlytekLog.i("somusic", path);
		setState(PlayState.OPENING);

		fireOpenedEvent();
		// A null descriptor makes open use the URL overload of setDataSource.
		open(path, null, 0, 0);
	}

	/**
	 * 播放让包含音频的文件描述符，比如assert文件
	 * 
	 * @param file
	 * @param start
	 * @param len
	 */
	public void play(FileDescriptor file, long start, long len) {
		mStartMills=0;
		IFlytekLog.e("MusicPlayer", "播放的文件描述符：" + file);
		mTime = System.currentTimeMillis();
		setState(PlayState.OPENING);

		fireOpenedEvent();
		open(null, file, start, len);
	}
	
	public void seekToProgress(int progress){
		if(_mediaPlayer!=null)
			_mediaPlayer.seekTo(progress);
	}

	/**
	 * Runs setDataSource and prepareAsync off the calling thread; the call returns before
	 * preparation, and the result comes later through onPrepared or onError.
	 */
	private void open(final String url, final FileDescriptor fd,
			final long start, final long len) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (null == fd) {
						_mediaPlayer.setDataSource(url);
					} else {
						_mediaPlayer.setDataSource(fd, start, len);
					}
					_mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					// Each known failure replaces the player via stop, which fires onStopped, then
					// reports its own error code.
					MusicPlayer.this.stop();
					fireErrorOccuredEvent(ErrorCode.ERROR_FORMAT);
					e.printStackTrace();
					IFlytekLog
							.i("somusic", "player error IllegalArgumentException");
				} catch (IllegalStateException e) {
					MusicPlayer.this.stop();
					fireErrorOccuredEvent(ErrorCode.ERROR_STATE);
					e.printStackTrace();
					IFlytekLog.i("somusic", "player error IllegalStateException");
				} catch (IOException e) {
					MusicPlayer.this.stop();
					fireErrorOccuredEvent(ErrorCode.ERROR_IO);
					e.printStackTrace();
					IFlytekLog.i("somusic", "player error ioexception");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		// Measures only the time up to thread start, not the time to prepare.
		IFlytekLog.e("liangma", "打开链接耗时"
				+ (System.currentTimeMillis() - mTime));
	}

	/**
	 * 停止当前播放
	 */
	public void stop() {
		IFlytekLog.e("liangma", "开始停止播放器");
		doStop();
		fireStoppedEvent();
	}

	/**
	 * 更换MediaPlayer实例：生成新的播放器投入使用，并释放旧的播放器。
	 */
	private void doStop() {
		// 记录一下播放器，然后直接生成新播放器在使用，然后释放该播放器
		MediaPlayer tmpPlayer = _mediaPlayer;
		// The new player is installed and initialised before the old one is released, so
		// _mediaPlayer always refers to a usable instance.
		_mediaPlayer = new MediaPlayer();
		initializePlayer();
		// 先设置状态为空闲状态
		setState(PlayState.READY);
		tmpPlayer.release();
		IFlytekLog.e("liangma", "完成停止播放器");
	}

	/**
	 * 暂停播放
	 */
	public boolean pause() {
		boolean ok = false;
		// Only PLAYING moves to PAUSED; the state changes and onPaused fires even if
		// MediaPlayer.pause throws.
		if (getState() == PlayState.PLAYING) {
			try {
				_mediaPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setState(PlayState.PAUSED);
			firePausedEvent();

			ok = true;
		}
		return ok;
	}

	/**
	 * 恢复播放
	 * 
	 * @return
	 */
	public boolean resume() {
		boolean ok = false;
		// Only PAUSED moves to PLAYING, and onResumed fires even if start throws.
		if (getState() == PlayState.PAUSED) {
			try {
				_mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setState(PlayState.PLAYING);
			fireResumedEvent();
			ok = true;
		}
		return ok;
	}

	private void fireStartedEvent() {
		for (int i = 0; i < _event.size(); ++i) {
			_event.get(i).onStarted();
		}
	}

	private void firePrepareEvent() {
		for (int i = 0; i < _event.size(); ++i) {
			_event.get(i).onPrepare();
		}
	}

	private void fireFinishedEvent() {
		for (int i = 0; i < _event.size(); ++i) {
			_event.get(i).onFinished();
		}
	}

	private void firePausedEvent() {
		for (int i = 0; i < _event.size(); ++i) {
			_event.get(i).onPaused();
		}
	}

	private void fireResumedEvent() {
		for (int i = 0; i < _event.size(); ++i) {
			_event.get(i).onResumed();
		}
	}

	private void fireStoppedEvent() {
		for (int i = 0; i < _event.size(); ++i) {
			_event.get(i).onStopped();
		}
	}

	private void fireBufferingEvent(int percent) {
		for (int i = 0; i < _event.size(); ++i) {
			_event.get(i).onBuffering(percent);
		}
	}

	private void fireErrorOccuredEvent(int errorCode) {
		for (int i = 0; i < _event.size(); ++i) {
			// The message argument is always null for these events.
			_event.get(i).onErrorOccured(errorCode, null);
		}
	}

	private void fireOpenedEvent() {
		for (int i = 0; i < _event.size(); ++i) {
			_event.get(i).onOpening();
		}
	}

	/**
	 * 获取播放器当前的播放状态，播放或者暂停
	 * 
	 * @return 返回当前是播放还是暂停
	 */
	public boolean getMediaPlayState() {
		boolean isPlaying = false;
		try {
			isPlaying = _mediaPlayer.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPlaying;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// _mediaPlayer is set to null before the release, and the release runs on its own thread
		// so the caller does not wait on it.
		final MediaPlayer tmp = _mediaPlayer;
		_mediaPlayer = null;
		setState(PlayState.READY);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					tmp.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
