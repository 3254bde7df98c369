/*
 * Plays TTS, net-music and local-music items through one MusicPlayer, and fetches the address
 * first when an item has none. play() either starts the item's URL at once, after PlayUrlHelper
 * maps it to a local form, or asks the item to fetch one. The item then calls
 * onRequestUrlComplete, which starts playback or reports ERROR_REQUEST_URL. mIsReqeustUrl marks
 * the fetch window and is cleared by stop(), release() and the completion callback. create() must
 * be called before play().
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.IFlytekLog;

public class AudioPlayer extends ConcretePlayer implements PlayableItem.RequestUrlListener {

    public static final String TAG = "AudioPlayer";

    private MusicPlayer mPlayer;

    // 当前播放的item
    private UrlMusicItem mCurItem = null;

    /**
     * Kept so that a player built later by create() gets it, and used for the URL-request start,
     * end and error events that this class raises itself.
     */
    private PlayerEventListener mListener;

    /**
     * True from requestUrl() until the completion callback, stop() or release();
     * isFetchingRealUrl() reports it.
     */
    private boolean mIsReqeustUrl;

    /**
     * Start time of the current URL request, used only to log how long the request took.
     */
    private long mTime;

    @Override
    public boolean isCompatible(PlayerType id) {
        // A null id returns false, because a switch on a null enum would throw
        // NullPointerException.
        if (id != null) {
            switch (id) {
                case TypeTTS:
                case TypeNetMusic:
                case TypeLocalMusic:
                    return true;

                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean isFetchingRealUrl() {
        return mIsReqeustUrl;
    }

    @Override
    public void create(Context context) {
        if (null == mPlayer) {
            mPlayer = new MusicPlayer(context);
            // Reset only when a new player is built.
            mIsReqeustUrl = false;

            if (mListener != null) {
                mPlayer.addPlayerListener(mListener);
            }
        }
    }

    @Override
    public void release() {
        // The flag is cleared and any pending URL request cancelled before the player is stopped
        // and dropped.
        mIsReqeustUrl = false;

        if (mCurItem != null) {
            mCurItem.cancelReqeust();
        }

        if (mPlayer != null) {
            mPlayer.stop();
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
        // PLAY_ERROR_NOT_COMPATIBLE even before create().
        if (null == mPlayer) {
            IFlytekLog.e(TAG, "你还没有调用create方法，不能使用");
            return PlayErrorCode.PLAY_ERROR_NOT_INITED;
        }

        mCurItem = (UrlMusicItem) item;

        // A null URL means the address must be fetched first. PLAY_ERROR_NONE is returned in both
        // branches, so a failed fetch shows up later through onErrorOccured.
        String url = mCurItem.getUrl();

        if (url != null) {
        	url = PlayUrlHelper.getLocalUrl(mPlayer.getContext(), url);
            // Playback starts from the item's getStartMills() value.
            mPlayer.play(url, mCurItem.getStartMills());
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
        return mPlayer != null ? mPlayer.resume() : false;
    }

    @Override
    public int seekTo(int time) {
        if (mPlayer != null) {
            mPlayer.seekToProgress(time);
        }
        return PlayErrorCode.PLAY_ERROR_NONE;
    }

    @Override
    public int stop() {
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
    public PlayState getState() {
        return mPlayer != null ? mPlayer.getState() : PlayState.UNINIT;
    }

    @Override
    public void setPlayerListener(PlayerEventListener listener) {
        mListener = listener;

        if (mPlayer != null && listener != null) {
            mPlayer.addPlayerListener(listener);
        }
    }

    private void requestUrl() {
        // Does nothing when no item is current.
        if (mCurItem != null) {
            if (mListener != null) {
                mListener.onReqeustUrlStart();
            }

            mIsReqeustUrl = true;
            mTime = System.currentTimeMillis();
            // Needs mPlayer's context, so create() must have run; the item answers through this
            // object's RequestUrlListener methods.
            mCurItem.requestUrl(mPlayer.getContext(), this);
        }
    }

    @Override
    public void onReqeustUrlStart() {
    }

    @Override
    public void onReqeustUrlCancel() {
        // A cancelled request is treated as a full stop, which also clears mIsReqeustUrl.
        stop();
    }

    @Override
    public void onRequestUrlComplete(String url, int err, String desc) {
        // Cleared first so isFetchingRealUrl() is false after either outcome. An err of 0 means
        // success; any other value goes to the listener with its description.
        mIsReqeustUrl = false;
        if (err == 0) {
            IFlytekLog.e("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - mTime)
                    + "毫秒");
            IFlytekLog.e("kuyin", "播放地址：" + url);
            // The fetched address goes through the same local mapping as a URL already held by the
            // item.
            String file = PlayUrlHelper.getLocalUrl(mPlayer.getContext(), url);
            mPlayer.play(file, mCurItem.getStartMills());
            if (mListener != null) {
                mListener.onRequestUrlEnd();
            }
        } else {
            if (mListener != null) {
                mListener.onErrorOccured(ErrorCode.ERROR_REQUEST_URL, desc);
            }
        }
    }

    @Override
    public int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentTime() {
        return mPlayer != null ? mPlayer.getCurrentTime() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.getMediaPlayState() : false;
    }
}
