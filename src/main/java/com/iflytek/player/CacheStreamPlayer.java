/*
 * Streams TTS and net-music items through a StreamAudioPlayer and passes that player's events on
 * to a single PlayerEventListener. play() gives the stream player the item's URL, or first asks
 * the item to fetch one, then calls prepare(). onPrepared() starts playback itself, so no separate
 * start call is needed. When the item names a cache file, a FileOutputStream on it becomes the
 * player's audio saver. create() must run before play(), and calling it again replaces the old
 * player.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import com.iflytek.player.streamplayer.StreamAudioPlayer;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IFlytekLog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CacheStreamPlayer extends ConcretePlayer implements
        StreamAudioPlayer.OnBufferingUpdateListener, StreamAudioPlayer.OnCompletionListener,
        StreamAudioPlayer.OnErrorListener, StreamAudioPlayer.OnPreparedListener,
        PlayableItem.RequestUrlListener, StreamAudioPlayer.OnStartedListener,
        StreamAudioPlayer.OnStreamDataEndListener, StreamAudioPlayer.OnStoppedListener {

    public static final String TAG = "CacheStreamPlayer";

    private StreamAudioPlayer mPlayer;

    // 当前播放的item
    private UrlMusicItem mCurItem = null;

    private PlayerEventListener mListener;

    /**
     * Context from the last create(), used when the item fetches its URL.
     */
    private Context mContext;

    private boolean mIsReqeustUrl;

    private long mTime;
    
    /**
     * Handed to every StreamAudioPlayer that create() builds.
     */
    private Handler mHandler = null;

    public CacheStreamPlayer(Handler handler) {
    	mHandler = handler;
    }
    
    @Override
    public boolean isCompatible(PlayerType type) {
        // Local music is not accepted here, unlike in AudioPlayer; a null type gives false.
        if (type != null) {
            switch (type) {
                case TypeTTS:
                case TypeNetMusic:
                    return true;

                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public boolean isFetchingRealUrl() {
        return mIsReqeustUrl;
    }

    @Override
    public void create(Context context) {
        // A second create() releases the old player first, so only one stream player is held, with
        // all its callbacks pointing at this object.
        if (mPlayer != null) {
            release();
        }
        mContext = context;
        mPlayer = new StreamAudioPlayer(mHandler);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnStartedListener(this);
        mPlayer.setOnStreamDataEndListener(this);
        mPlayer.setOnStoppedListener(this);
    }

    @Override
    public void release() {
        // The listener and context stay set, so create() can be called again to play more.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public int play(PlayableItem item) {
        if (!isCompatible(item.getPlayerID())) {
            IFlytekLog.e(TAG, "播放器不兼容");
            return PlayErrorCode.PLAY_ERROR_NOT_COMPATIBLE;
        }
        // Checked after the compatibility test, so an incompatible item reports
        // PLAY_ERROR_NOT_COMPATIBLE even without a player.
        if (null == mPlayer) {
            IFlytekLog.e(TAG, "你还没有调用create方法，不能使用");
            return PlayErrorCode.PLAY_ERROR_NOT_INITED;
        }

        mCurItem = (UrlMusicItem) item;

        String url = mCurItem.getUrl();

        // Done before setDataSource so the saver is in place when the stream starts. A null cache
        // file leaves the saver unchanged, and a file that cannot be opened is only logged.
        setSaver(mCurItem.getCacheFile());

        setVolume();

        if (url != null) {
            // Shown only when the URL is already known; the fetched-URL path in
            // onRequestUrlComplete does not show it.
            MyApplication.getInstance().showNoWifiPlayTip();
            mPlayer.setUseFragmentDownload(mCurItem.useSegmentedDownload());
            // A known URL is set together with the item's format, while a fetched URL is set
            // without one.
            mPlayer.setDataSource(url, mCurItem.getFormat());
            // Playback begins in onPrepared, not here.
            mPlayer.prepare();
        } else {
            requestUrl();
        }

        return PlayErrorCode.PLAY_ERROR_NONE;
    }

    @Override
    public boolean pause() {
        return mPlayer != null ? mPlayer.pause() : false;
    }

    @Override
    public boolean resume() {
        // Resuming uses the stream player's play(), the same call that onPrepared uses to start.
        return mPlayer != null ? mPlayer.play() : false;
    }

    @Override
    public int seekTo(int time) {
        // Nothing is passed to the stream player; the call always reports PLAY_ERROR_NONE.
        return PlayErrorCode.PLAY_ERROR_NONE;
    }

    @Override
    public int stop() {
        // Stops a pending URL fetch first and then the stream.
        mIsReqeustUrl = false;

        if (mCurItem != null) {
            mCurItem.cancelReqeust();
        }

        if (mPlayer != null) {
            mPlayer.stop();
        }
        return PlayErrorCode.PLAY_ERROR_NONE;
    }

    @Override
    public void setVolume(int vol, int max) {
        super.setVolume(vol, max);

        setVolume();
    }

    @Override
    public PlayState getState() {
        return mPlayer != null ? mPlayer.getPlayState() : PlayState.UNINIT;
    }

    @Override
    public void setPlayerListener(PlayerEventListener listener) {
        // Only stored, because StreamAudioPlayer events reach the listener through this object's
        // callbacks.
        mListener = listener;
    }

    @Override
    public int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentTime() {
        return mPlayer == null ? 0 : mPlayer.getCurTime();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer == null ? false : mPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(StreamAudioPlayer player, int percent) {
        if (mListener != null) {
            mListener.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(StreamAudioPlayer player) {

        if (mListener != null) {
            mListener.onFinished();
        }
    }

    @Override
    public void onError(StreamAudioPlayer player, int err, int what) {
        if (mListener != null) {
            // The stream player's error code is passed on as is; the what value is dropped and no
            // description is sent.
            mListener.onErrorOccured(err, null);
        }
    }

    @Override
    public void onPrepared(StreamAudioPlayer player) {
        // The listener hears onPrepare before playback starts.
        if (mListener != null) {
            mListener.onPrepare();
        }
        player.play();
    }

    @Override
    public void onReqeustUrlStart() {
    }

    private void requestUrl() {
        if (mCurItem != null) {
            if (mListener != null) {
                mListener.onReqeustUrlStart();
            }

            mIsReqeustUrl = true;
            mTime = System.currentTimeMillis();
            // Uses the context from create(); the answer comes back to onRequestUrlComplete.
            mCurItem.requestUrl(mContext, this);
        }
    }

    @Override
    public void onReqeustUrlCancel() {
        stop();
    }

    /**
     * Ignores an answer that arrives after release; a failure is reported as error code 1.
     */
    @Override
    public void onRequestUrlComplete(String url, int errorcode, String desc) {
        mIsReqeustUrl = false;
        if (mPlayer == null) {
            return;
        }

        if (errorcode == 0) {
            IFlytekLog.e("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - mTime)
                    + "毫秒");
            IFlytekLog.e("kuyin", "播放地址：" + url);

            mPlayer.setDataSource(url);
            mPlayer.setUseFragmentDownload(mCurItem.useSegmentedDownload());
            // As in play(), prepare() leads to onPrepared, which starts playback.
            mPlayer.prepare();

            if (mListener != null) {
                mListener.onRequestUrlEnd();
            }
        } else {
            if (mListener != null) {
                mListener.onErrorOccured(ErrorCode.ERROR_REQUEST_URL, desc);
            }
        }
    }

    private void setSaver(String file) {
        // The stream is handed to the player and not closed here.
        FileOutputStream fos = null;
        try {
            if (file != null) {
                if (mPlayer != null) {
                    fos = new FileOutputStream(file);
                    mPlayer.setAudioSaver(fos);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setVolume() {
    }

    @Override
    public void onStarted(StreamAudioPlayer player) {
        if (mListener != null) {
            mListener.onStarted();
        }
    }

    @Override
    public void onStreamDataEnd(StreamAudioPlayer player) {
        if (mListener != null) {
            mListener.onStreamDataEnd();
        }
    }

    @Override
    public void onStopped(StreamAudioPlayer player) {
        if (mListener != null) {
            mListener.onStopped();
        }
    }
}
