/*
 * Runs a bound Android service that owns a single PlayerManager, sends play, pause, resume and
 * stop requests to it, and turns its PlayerEventListener callbacks into in-app local broadcasts
 * and calls on an optional onPlayEnvironmentListener. Clients bind, take the service from
 * LocalPlayerServiceBinder, then call play with a URL or a PlayableItem; the current URL and item
 * live in fields that stop and onFinished clear. Receivers for media eject and airplane mode stop
 * or pause items that depend on the SD card or network. Call-state hooks use forcePause and
 * forceResume to suspend playback and restore it afterwards. Start intents with two private
 * actions arm or cancel a local push alarm instead of touching playback.
 */
package com.iflytek.player;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.LocalPushManager;
import com.iflytek.utility.APNChangeObserver;
import com.iflytek.utility.CallInterceptReceiver;
import com.iflytek.utility.CustomPhoneCallListener;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.SmsInterceptReceiver;

import java.io.IOException;

/**
 * 播放服务
 *
 */
@TargetApi(5)
public class PlayerService extends Service implements PlayerEventListener {
	/**
	 * Private start-intent actions handled in onStart; they reach the service through the static
	 * startLocalPushAlarm and cancelLocalPushAlarm helpers.
	 */
	private static final String START_LOCAL_PUSH_ALARM = "start_local_push_alarm";
	private static final String CANCEL_LOCAL_PUSH_ALARM = "cancel_local_push_alarm";
    /**
     * Actions of the local broadcasts sent through sendLocalBroadcast; the ones passed to
     * notifyChange also reach mListener.onPlayModeChange.
     */
    public static final String PLAYITEM_CHANGED = "com.iflytek.ringdiy.playitem_changed";
    public static final String PLAYSTATE_CHANGED = "com.iflytek.ringdiy.playstatechanged"; // 播放状态变化广播
    public static final String PLAYBACK_COMPLETE = "com.iflytek.ringdiy.playbackcomplete"; // 播放结束广播
    public static final String PLAYBACK_PREPARE = "com.iflytek.ringdiy.playbackprepare"; // 播放前准备
    public static final String PLAYBACK_ERROR = "com.iflytek.ringdiy.playbackerror"; // 播放出错
    public static final String PLAYBACK_UPDATE_BUFFER = "com.iflytek.ringdiy.buffering"; // 缓冲事件
    public static final String IMAGE_LOAD_COMPLETE = "com.iflytek.ringdiy.image"; // 图层加载完毕
    public final static String PLAYBACK_VOL_CHANGED = "com.iflytek.ringdiy.volchenged";                 //音量大小调节
    public final static String PLAYBACK_STREAMDATA_END = "com.iflytek.ringdiy.streamdata_end";         //缓冲完毕
    public final static String PLAYBACK_PHONE_INFO = "com.iflytek.woting.phone";                        //电话呼叫状态改变
    public final static String PLAYBACK_PHONE_INFO_TAG = "com.iflytek.woting.phone.tag";                //电话状态信息标记
    public final static String PLAYER_REQUESTURL_START = "com.iflytek.ringdiy.requesturl.start";
    public final static String PLAYER_REQUESTURL_END = "com.iflytek.ringdiy.requesturl.end";

    /**
     * Extra keys for the broadcasts above; onBuffering fills the buffer percent and notifyError
     * fills the error code and description.
     */
    public final static String PLAY_BUFFER_VALUE = "buffervalue";                                        //缓冲的值
    public final static String PLAY_VOL_VALUE = "volumevalue";                                        //音量的值
    public final static String PLAY_ERROR_CODE = "playerrorcode";									// 错误代码值
    public final static String PLAY_ERROR_DESC = "playerrordesc";									// 错误描述

    /**
     * onPlayModeChange receives each action passed to notifyChange, or PLAYBACK_ERROR when
     * airplane mode turns on; onMediaStateChange fires on an SD card eject.
     */
    public interface onPlayEnvironmentListener {
        void onPlayModeChange(String action); // 播放模式改变
        void onMediaStateChange(); // sdcard状态变化
    }

    /**
     * Handed to every binding client; its only job is to return this service instance.
     */
    private LocalPlayerServiceBinder _playerServiceBinder = new LocalPlayerServiceBinder();
	private onPlayEnvironmentListener mListener;
	private PlayerManager _player = null;
	/**
	 * Start id of the latest ordinary onStart, passed to stopSelf; push-alarm intents return
	 * before updating it, and it stays -1 if the service was only bound.
	 */
	private int _serviceStartId = -1;
	/**
	 * Set when a pause is requested while the source is still opening; onStarted consumes it by
	 * pausing right after playback starts, and onStopped clears it.
	 */
	private boolean _requestPauseInOpening = false;
	/** 电话监听 */
	private CustomPhoneCallListener mPhoneCallListener;
	/** 在电话结束后是否回复播放 */
	private boolean _resumeAfterCall = false;
	/** 是否正在通话 */
	private boolean _inCall = false;
	/** 播放的地址 */
	private String mUrl = null;
	/** 当前播放源 */
	private PlayableItem mCurPlayItem = null;
	/** 当前或上一次播放的 */
	private PlayableItem mCurOrPrevPlayItem = null;

	private NotifyPlayer mNotifyPlayer;

	private LocalPushManager mLocalPushManager;

	/** 紧急恢复 */
	private int mForceResumeAction = ACTION_NULL;

	/**
	 * Recovery kinds kept in mForceResumeAction: replay the item from scratch, resume the paused
	 * player, or undo a pause queued while the real URL was being fetched.
	 */
	private static final int ACTION_NULL = 0;
	private static final int ACTION_REPLAY = 1;
    private static final int ACTION_RESUME = 2;
    /** 在音源地址获取中进行紧急暂停 */
    private static final int ACTION_UNPAUSE = 3;
	/** sdcard 监听,移除sdcard的时候停止播放 */
    private final BroadcastReceiver _mediaStateChangeRec = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            IFlytekLog.e ("liangma","PlayerService SD card action: " + intent.getAction ());
            // The filter also needs the file data scheme, so only eject events for file-backed
            // media arrive here.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                if (mListener != null) {
                    mListener.onMediaStateChange();
                }
                IFlytekLog.e ("PlayerService","play service SDCard will be removed");
                //如果当前播放源依赖sdcard，就停止
                    if(mCurPlayItem != null && mCurPlayItem.isDependonSDCard ()) {
                    stop ();
                }
            }
            }
    };


    /** 飞行模式监听,开启飞行模式后暂停依赖网络的播放 */
    private final BroadcastReceiver mPlaneModeChangeRec = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // Reads the system setting rather than an intent extra; any non-zero value means
                // airplane mode is on, and 0 is used when the setting is missing.
                boolean isAirPlaneModeOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
                if (isAirPlaneModeOn) {
                    if (mListener != null) {
                        mListener.onPlayModeChange(PLAYBACK_ERROR);
                    }
                }
                // Only network-dependent items are paused, but the listener is told whenever the
                // mode turns on, even with nothing playing.
                if (isAirPlaneModeOn&&mCurPlayItem!=null&&mCurPlayItem.isDependonNetwork ()) {
                    pause ();
                }

            }
            }
    };

	/**
	 * 短信监听
	 */
	private final SmsInterceptReceiver mSmsInterceptReceiver = new SmsInterceptReceiver();

	private CallInterceptReceiver mCallInterceptReceiver;

	@Override
    public void onCreate() {
		super.onCreate();
		// The player must exist and have this service as its listener first, because the receivers
		// registered below call stop and pause on it.
		_player = new PlayerManager(true);
		_player.create(this);
		_player.setPlayerListener(this);

        mPhoneCallListener = new CustomPhoneCallListener((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes go to CustomPhoneCallListener; onDestroy removes it again with
        // LISTEN_NONE.
        telephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

		this.getContentResolver().registerContentObserver( Uri.parse("content://telephony/carriers/preferapn") , false, new APNChangeObserver(this, new Handler() ));
		
		registerReceiver();

		mNotifyPlayer = new NotifyPlayer(this);
        mLocalPushManager = new LocalPushManager(this);
        // Arms the alarm only if local push is supported and a last-use time was saved. With an
        // interval of 3600 s and a last use 1000 s ago, firstTime = 3,600,000 - 1,000,000 =
        // 2,600,000 ms; if the interval is missing or has already passed, firstTime is 0 or less
        // and the alarm starts after 30 seconds instead.
        if (mLocalPushManager.isSupportLoaclPush()) {
            long latestUseTime = mLocalPushManager.readUseLatestTime();
            if (latestUseTime > 0) {
                long firstTime = 0l;
                //根据配置的间隔计算剩余时间，否则30秒后开始闹钟
                if (0 != latestUseTime) {
                    QueryConfigsResult result = MyApplication.getInstance().getInitConfig();
                    if (null != result && null != result.mLocalPushConfig && result.mLocalPushConfig.interval > 0) {
                        firstTime = System.currentTimeMillis() - latestUseTime;
                        //当前时间一定大于latestUseTime
                        firstTime = result.mLocalPushConfig.interval * 1000 - firstTime;
                    }
                }

                if (firstTime > 0) {
                    mLocalPushManager.startAlarm(firstTime);
                } else {
                    mLocalPushManager.startAlarm(30000l);
                }
            }
        }
    }

	/**
	 * Asks the service, starting it if needed, to arm the local push alarm; onStart handles the
	 * action and returns without recording a start id.
	 */
	public static void startLocalPushAlarm(Context c) {
		Intent i = new Intent(c, PlayerService.class);
		i.setAction(START_LOCAL_PUSH_ALARM);
		c.startService(i);
	}

	/**
	 * Same path as startLocalPushAlarm, but the service cancels the alarm.
	 */
	public static void cancelLocalPushAlarm(Context c) {
		Intent i = new Intent(c, PlayerService.class);
		i.setAction(CANCEL_LOCAL_PUSH_ALARM);
		c.startService(i);
	}

	/**
	 * Arms the alarm from the configured interval in seconds only when the config enables it, but
	 * always saves the latest use time, which onCreate later reads to compute the first delay.
	 */
	private void startLocalPushAlarm() {
		if (null == mLocalPushManager) {
			mLocalPushManager = new LocalPushManager(this);
		}

		QueryConfigsResult result = MyApplication.getInstance().getInitConfig();
		if (null != result && null != result.mLocalPushConfig
				&& result.mLocalPushConfig.isalarm && result.mLocalPushConfig.interval > 0) {
			mLocalPushManager.startAlarmBySecond(result.mLocalPushConfig.interval);
		}

		mLocalPushManager.saveUseLatestTime();
	}

	/**
	 * Saving the use time here too means the next onCreate measures its delay from this
	 * cancellation.
	 */
	private void cancelLocalPushAlarm() {
		if (null == mLocalPushManager) {
			mLocalPushManager = new LocalPushManager(this);
		}

		mLocalPushManager.cancelAlarm();
		mLocalPushManager.saveUseLatestTime();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent is treated as an ordinary start and only records the start id.
		if (null != intent) {
			if (START_LOCAL_PUSH_ALARM.equals(intent.getAction())) {
				startLocalPushAlarm();
				return ;
			} else if (CANCEL_LOCAL_PUSH_ALARM.equals(intent.getAction())) {
				cancelLocalPushAlarm();
				return ;
			}
		}

		_serviceStartId = startId;
	}

    @Override
    public IBinder onBind(Intent intent) {
        return _playerServiceBinder;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When a client unbinds while the player is READY and no resume after a call is pending,
        // the service stops itself; returning true makes later binds arrive through onRebind.
        if (getPlayState() == PlayState.READY && !_resumeAfterCall) {
            stopPlayerService();
        }
        return true;
    }

	@Override
    public void onDestroy() {
		// Being busy at destroy time is only logged; release below runs regardless.
		if (getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.OPENING ) {
			IFlytekLog.i("somusic", "stop service when is playing");
		}
		_player.release();
		removePlayerListener();
		((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
		// Removes the four receivers added in registerReceiver; unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		unregisterReceiver();
		super.onDestroy();
	}
    
	public String getUrl(){
		return mUrl;
	}
	 /**
     * 注册sd卡、飞行模式、电话和短信的广播监听
     */
	private void registerReceiver() {
		
		// Media broadcasts carry a file URI, so a filter without the file scheme would never match
		// them.
		IntentFilter mediaIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		mediaIntentFilter.addDataScheme("file");
		registerReceiver(_mediaStateChangeRec, mediaIntentFilter);
		
		IntentFilter PlaneModeIntentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		registerReceiver(mPlaneModeChangeRec, PlaneModeIntentFilter);
		
		IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);    
		// Maximum priority puts the phone-state and SMS receivers ahead of other ordered receivers
		// for the same actions.
		filter.setPriority (Integer.MAX_VALUE);
		mCallInterceptReceiver = new CallInterceptReceiver();    
		registerReceiver(mCallInterceptReceiver,filter);

		IntentFilter smsFilter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsFilter.setPriority (Integer.MAX_VALUE);
		registerReceiver(mSmsInterceptReceiver,smsFilter);
		
	}

	private void unregisterReceiver() {
		unregisterReceiver(_mediaStateChangeRec);
		unregisterReceiver(mPlaneModeChangeRec);
		unregisterReceiver(mCallInterceptReceiver);
		unregisterReceiver(mSmsInterceptReceiver);
	}

	public void removePlayerListener() {
		_player.setPlayerListener(null);
	}

	public class LocalPlayerServiceBinder extends Binder {
		public PlayerService getPlayerService() {
			return PlayerService.this;
		}
	}

	/**
	 * State queries all go to PlayerManager; the service keeps no copy of the state.
	 */
	public PlayState getPlayState() {
		return _player.getState();
	}

	public boolean isInitialized() {
		// Only PLAYING and PAUSED count, so duration and position read 0 during OPENING, PREPARE
		// or READY.
		return getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.PAUSED;
	}

	public int getDuration() {
		return isInitialized() ? _player.getDuration() : 0;
	}

	public int getCurrentTime() {
		return isInitialized() ? _player.getCurrentTime() : 0;
	}

	public void playOrPause() {
		synchronized (this) {
			// A plain toggle, so a tap during OPENING is ignored.
			playOrPause(false);
		}
	}

	public void playOrPause(boolean toOpen) {
		synchronized (this) {
			// toOpen matters only in OPENING, where each call flips _requestPauseInOpening, so two
			// taps while opening cancel out and playback starts normally. READY replays mUrl
			// first, then the current item, and does nothing with neither; PREPARE and other
			// states are left untouched.
			switch (getPlayState()) {
				case OPENING:
					if (toOpen) { // 强制打开状态下进行处理
						_requestPauseInOpening = !_requestPauseInOpening;
					}
					break;
				case PLAYING:
					pause();
					break;
				case PAUSED:
					resume();
					break;
				case READY:
					if (mUrl != null) {
						play(mUrl);
					} else if(mCurPlayItem!=null){
						play(mCurPlayItem);
					}
					break;
			}
		}
	}

	/**
	 * 设置播放环境变化的监听
	 */
	public void setListener(onPlayEnvironmentListener listener) {
		mListener = listener;
	}
	
	public void removeListener() {
		mListener = null;
	}

	/**
	 * 播放指定资源
	 */
	public void play(String url){
		synchronized (this) {
			// Ignored during a call. The URL is kept in mUrl for replay, wrapped in a NetUrlItem
			// whose address comes from PlayUrlHelper.getLocalUrl, and made the current item before
			// the player starts; unlike play(PlayableItem), stop is not called first.
			if (!_inCall && url != null) {
				mUrl = url;
                NetUrlItem item = new NetUrlItem(this);
                item.setUrl(PlayUrlHelper.getLocalUrl(PlayerService.this, url));
                setCurrentItem(item);
                _player.play(item);
			} else if (!_inCall && url != null) {
                notifyChange(PlayerService.PLAYSTATE_CHANGED);
            }
		}
	}
	
	public void seekTo(int progress){
		if (_player != null) {
			_player.seekTo(progress);
		}
	}

	public boolean pause() {
		// stopForeground(false) leaves the notification shown; the result is whatever
		// PlayerManager reports.
		boolean isPause = _player.pause();
		stopForeground(false); // 释放前台服务
		return isPause;
	}
	
	public boolean resume() {
		boolean isResumed = false;
		// Refused during a call, returning false; otherwise resumes and removes the foreground
		// notification.
		if (!_inCall) {
			isResumed = _player.resume();
			stopForeground(true); // 释放前台服务
		}
		return isResumed;
	}

	public void stop() {
		// Clears mUrl and the current item, so a later READY toggle has nothing to replay;
		// mCurOrPrevPlayItem survives for forceResume.
		mUrl = null;
		_player.stop();
		stopForeground(false); // 释放前台服务
		clearCurrentInfo();
	}

	/**
	 * 停止播放服务
	 */
	private void stopPlayerService() {
		IFlytekLog.e("PlayerService", "停止服务");
		// stopSelf with a start id is ignored when a newer start has arrived since that id was
		// recorded.
		stopSelf(_serviceStartId);
	}

	/**
	 * 通知状态改变
	 */
	private void notifyChange(String what) {
        Intent i = new Intent(what);
        // The listener is told before the local broadcast is sent.
        if (mListener != null) {
            mListener.onPlayModeChange(what);
        }
        this.sendLocalBroadcast(i);
	}

    /**
     * 通知异常
     */
    private void notifyError(int err, String desc) {
        // Errors go only to local broadcast receivers, not to mListener; the description extra is
        // left out when desc is null.
        Intent i = new Intent(PlayerService.PLAYBACK_ERROR);
        i.putExtra(PlayerService.PLAY_ERROR_CODE, err);
        if (desc != null) {
            i.putExtra(PlayerService.PLAY_ERROR_DESC, desc);
        }
        this.sendLocalBroadcast(i);
    }
	
	@Override
	public void onBuffering(int percent) {
		Intent i = new Intent(PlayerService.PLAYBACK_UPDATE_BUFFER);
		i.putExtra(PlayerService.PLAY_BUFFER_VALUE, percent);
		this.sendLocalBroadcast(i);
	}

    @Override
    public void onErrorOccured(int errorCode, String err) {
        switch (errorCode) {
            default:
                // A null message from the player is replaced by ErrorCode's text for that code, so
                // receivers of this path always get a description.
                notifyError(errorCode, err == null ? ErrorCode.getErrorString(this, errorCode) : err);
                break;
        }
    }

    @Override
	public void onFinished() {
        // Completion clears mUrl but keeps the current item, so a READY playOrPause replays that
        // item.
        mUrl = null;
        notifyChange(PlayerService.PLAYBACK_COMPLETE);
    }

    @Override
    public void onPaused() {
        notifyChange(PlayerService.PLAYSTATE_CHANGED);
    }

	@Override
	public void onPrepare() {
		notifyChange(PLAYBACK_PREPARE);
	}
	
	@Override
	public void onResumed() {
		notifyChange(PlayerService.PLAYSTATE_CHANGED);
	}

	@Override
    public void onStopped() {
		notifyChange(PlayerService.PLAYSTATE_CHANGED);
        // A pause queued while opening is dropped once playback stops.
        _requestPauseInOpening = false;
	}

	@Override
    public void onStarted() {
		notifyChange(PlayerService.PLAYSTATE_CHANGED);
        // Honours a pause requested while opening: the start is announced first, then playback is
        // paused and the flag reset so it applies only once.
        if (_requestPauseInOpening) {
            _requestPauseInOpening = false;
            pause();
        }
    }

	@Override
	public void onOpening() {
		notifyChange(PlayerService.PLAYSTATE_CHANGED);
	}

	/**
	 * 获得当前音频的播放状态
	 * @return true: 正在播放  false：不在播放
	 * */	
	public boolean getMediaPlayState(){
		return this._player.isPlaying();
	}

	public void play(PlayableItem item) {
		// stop clears mUrl first, so a later READY toggle replays this item rather than an older
		// URL.
		stop();
		setCurrentItem(item);
		_player.play(item);
	}

	public PlayableItem getCurrentItem() {
		return mCurPlayItem;
	}

	public PlayableItem getCurrentOrPrevPlayItem() {
		return mCurOrPrevPlayItem;
	}

	public void setCurrentItem(PlayableItem item) {
		// Closes the previous item before replacing it, and a close failure is only printed. Both
		// item fields then point to the new item, and PLAYITEM_CHANGED is broadcast on every call.
		if (mCurPlayItem != null) {
			try {
				mCurPlayItem.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mCurPlayItem = item;
		mCurOrPrevPlayItem = item;
		Intent i = new Intent(PLAYITEM_CHANGED);
		sendLocalBroadcast(i);
	}

	private void clearCurrentInfo() {
		// mCurOrPrevPlayItem is kept on purpose, since forceResume replays it after an interrupted
		// open.
		mUrl = null;
		mCurPlayItem = null;
	}

	/**
	 * 发生紧急情况临时暂停
	 */
	public void forcePause() {
		// A recovery already pending is kept, so a second forcePause before forceResume changes
		// nothing. The -1 below marks the pause as handled even when no case applies, and
		// forceResume then does nothing.
		if (mForceResumeAction > ACTION_NULL) {
			return ;
		}

		mForceResumeAction = -1;
		//优先判断在连接过程中的暂停
		if (_player.isFetchingRealUrl()) {
			mForceResumeAction = ACTION_UNPAUSE;
			_requestPauseInOpening = true;
		} else {
			switch (getPlayState()) {
				//优先判断在打开、准备过程中的暂停
				case OPENING:
				// An opening or preparing source is stopped instead of paused, and forceResume
				// replays mCurOrPrevPlayItem, which stop leaves intact.
				case PREPARE:
					stop();
					mForceResumeAction = ACTION_REPLAY;
					break;
				case PLAYING:
					mForceResumeAction = ACTION_RESUME;
					// Calls the manager directly, bypassing pause(), so stopForeground is not
					// called here.
					_player.pause();
					break;
				default :
					break;
			}
		}
	}

	/**
	 * 恢复暂停状态
	 */
	public void forceResume() {
		// Does nothing during a call or when no recovery was recorded, and leaves
		// mForceResumeAction as it is.
		if (_inCall || mForceResumeAction <= ACTION_NULL) {
			return ;
		}

		switch (mForceResumeAction) {
			case ACTION_REPLAY:
				play(mCurOrPrevPlayItem);
				break;
			case ACTION_RESUME:
				_player.resume();
				break;
			case ACTION_UNPAUSE:
				// Still fetching: returns without resetting mForceResumeAction, so a later
				// forceResume can try again while the queued pause stays armed.
				if (_player.isFetchingRealUrl()) {
					return ;
				}

				// A set flag means playback never started, so clearing it lets the start go ahead
				// unpaused; if onStarted already used the flag, the player was paused there and is
				// resumed now.
				if (_requestPauseInOpening) {
					_requestPauseInOpening = false;
				} else {
					_player.resume();
				}
				break;
		}

		// Reset to -1 so the next forcePause can record a new action.
		mForceResumeAction = -1;
	}

	@Override
	public void onReqeustUrlStart() {
		Intent i = new Intent(PLAYER_REQUESTURL_START);
		sendLocalBroadcast(i);
	}

	@Override
	public void onRequestUrlEnd() {
		Intent i = new Intent(PLAYER_REQUESTURL_END);
		sendLocalBroadcast(i);
	}

    public boolean isRequestingUrl() {
        return _player.isFetchingRealUrl();
    }

	/**
	 * 在播放之前添加一个ConcretePlayer，主要用于扩展播放器的范围
	 */
	public void addPlayer(ConcretePlayer player, int pos) {
		_player.addPlayer(player, pos);
	}

	public void appendPlayer(ConcretePlayer player) {
		_player.appendPlayer(player);
	}

	@Override
	public void onStreamDataEnd() {
		Intent i = new Intent(PlayerService.PLAYBACK_STREAMDATA_END);
		this.sendLocalBroadcast(i);
	}

	/**
	 * 发送应用内的本地广播
	 */
	public void sendLocalBroadcast(Intent intent) {
		// Broadcasts stay inside the app process; receivers must register with
		// LocalBroadcastManager, not with Context.registerReceiver.
		LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(this);
		mgr.sendBroadcast(intent);
	}

	public void playNotify(String path) {
		// Notification sounds use a separate NotifyPlayer, so the main player's state is
		// untouched; it is created lazily because it is released and nulled after each sound ends
		// or fails.
		if (mNotifyPlayer == null) {
			if (mNotifyPlayer == null) {
				mNotifyPlayer = new NotifyPlayer(this);
			}
		}
		mNotifyPlayer.setListener (mNotiPlayerListener);
		mNotifyPlayer.play(path, this);
	}

    private void releaseNotifyPlayer() {
        if (mNotifyPlayer != null) {
            mNotifyPlayer.release();
            mNotifyPlayer = null;
        }
    }

	/**
	 * Only completion and errors matter here; both release the NotifyPlayer so the next playNotify
	 * builds a fresh one.
	 */
	private PlayerEventListener mNotiPlayerListener = new PlayerEventListener() {
		@Override
		public void onReqeustUrlStart() { }
		@Override
		public void onRequestUrlEnd() { }
		@Override
		public void onPrepare() { }
		@Override
		public void onOpening() { }
		@Override
		public void onBuffering(int percent) { }

		@Override
		public void onStopped() { }
		@Override
		public void onStreamDataEnd() { }
		@Override
		public void onFinished() {
            releaseNotifyPlayer();
        }

		@Override
		public void onResumed() { }
		@Override
		public void onPaused() { }
		@Override
		public void onStarted() { }
		/**
		 * 播放出错
		 */
		@Override
		public void onErrorOccured(int errorCode, String desc) {
			releaseNotifyPlayer();
		}
	};

	/**
	 * 设置色铃免打扰选项
	 */
	public void setNotDisturbData(PhoneNoDisturb noDisturb){
		// Ignored if onCreate has not yet created the call listener.
		if ( null != mPhoneCallListener ){
			mPhoneCallListener.setPhoneNoDisturb (noDisturb);
		}
	}


    private class PlayPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook force a pause and idle forces a resume, with _inCall set first
            // so resume and play refuse while a call lasts.
            switch(state) {
                case TelephonyManager.CALL_STATE_RINGING: // 1
                case TelephonyManager.CALL_STATE_OFFHOOK: // 2
                    _inCall = true;
                    forcePause();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:  // 0
                    _inCall = false;
                    forceResume();
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

	/**
	 * 开始电话
	 */
	public void onCalling(){
		// The flag is set before forcePause so that any resume in the meantime is refused.
		_inCall = true;
		forcePause();
	}

	/**
	 * 结束电话
	 */
	public void onCallFinish(){
		// Cleared before forceResume, whose first check returns early while _inCall is true.
		_inCall = false;
		forceResume();
	}
}
