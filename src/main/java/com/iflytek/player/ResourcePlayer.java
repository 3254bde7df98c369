/*
 * Plays an audio resource bundled with the app through an Android MediaPlayer, for items of player
 * type TypeResMusic. Each play releases the previous MediaPlayer, creates a new one from the
 * item's resource id and starts it at once, so there is no opening phase and no URL fetch. The
 * state moves between UNINIT, PLAYING, PAUSED and READY, and each change is reported to the single
 * listener.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放应用内资源文件的播放器
 */
public class ResourcePlayer extends ConcretePlayer implements MediaPlayer.OnCompletionListener {
    private Context mContext;
    private ResourcePlayItem mPlayItem;
    private PlayerEventListener mListener;
    private MediaPlayer mPlayer;
    private PlayState mPlayState = PlayState.UNINIT;

    @Override
    public boolean isCompatible(PlayerType id) {
        return id == PlayerType.TypeResMusic ? true : false;
    }

    @Override
    public boolean isFetchingRealUrl() {
        return false;
    }

    @Override
    public void create(Context context) {
        mContext = context;
    }

    @Override
    public void release() {
        // Stops and frees the MediaPlayer and returns to UNINIT; with no player it only resets the
        // state.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        setPlayState(PlayState.UNINIT);
    }

    @Override
    public int play(PlayableItem item) {
        if (!isCompatible(item.getPlayerID())) {
            return PlayErrorCode.PLAY_ERROR_UNKNOWN;
        }
        // The cast follows the type check, so a TypeResMusic item must be a ResourcePlayItem.
        // MediaPlayer.create returns null when the resource cannot be opened, and the state then
        // stays UNINIT.
        release();
        mPlayItem = (ResourcePlayItem) item;
        mPlayer = MediaPlayer.create(mContext, mPlayItem.getResourceId());
        if (mPlayer == null) {
            return PlayErrorCode.PLAY_ERROR_UNKNOWN;
        }
        mPlayer.setOnCompletionListener(this);
        mPlayer.start();
        setPlayState(PlayState.PLAYING);
        if (mListener != null) {
            mListener.onStarted();
        }
        return PlayErrorCode.PLAY_ERROR_NONE;
    }

    @Override
    public boolean pause() {
        // Pause and resume report success whenever a player exists, without checking its current
        // state.
        if (mPlayer != null) {
            mPlayer.pause();
            setPlayState(PlayState.PAUSED);
            if (mListener != null) {
                mListener.onPaused();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean resume() {
        if (mPlayer != null) {
            mPlayer.start();
            setPlayState(PlayState.PLAYING);
            if (mListener != null) {
                mListener.onResumed();
            }
            return true;
        }
        return false;
    }

    @Override
    public int seekTo(int ms) {
        if (mPlayer != null) {
            mPlayer.seekTo(ms);
        }
        return PlayErrorCode.PLAY_ERROR_NONE;
    }

    @Override
    public int stop() {
        // Stopping is release plus onStopped, so a stopped player returns to UNINIT, not READY.
        release();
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
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentTime() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    private void setPlayState(PlayState state) {
        if (state != mPlayState) {
            mPlayState = state;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Completion leaves the MediaPlayer allocated in READY, and starting it again through
        // resume plays from the beginning.
        setPlayState(PlayState.READY);
        if (mListener != null) {
            mListener.onFinished();
        }
    }
}
