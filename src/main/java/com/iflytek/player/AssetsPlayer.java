/*
 * Plays asset items through a MusicPlayer built in create(), and forwards each control and query
 * call to that player. create() must come before play(). A listener given to setPlayerListener is
 * attached to the MusicPlayer at once, or later when create() builds it. Every call except play()
 * checks for a missing player and then returns false, 0, UNINIT or PLAY_ERROR_NONE.
 */
package com.iflytek.player;

import android.content.Context;

import java.io.FileDescriptor;

public class AssetsPlayer extends ConcretePlayer {
    private MusicPlayer mPlayer;

    private PlayerEventListener mListener;

    /**
     * Set by play() to the last item passed in; only its descriptor, offset and length are read,
     * at play time.
     */
    private AssetsPlayItem mPlayItem;

    public AssetsPlayer() {
    }

    @Override
    public boolean isCompatible(PlayerType id) {
        if (id == PlayerType.TypeAssets) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isFetchingRealUrl() {
        return false;
    }

    @Override
    public void create(Context context) {
        // An existing player is kept, so repeated create() calls do nothing until release() clears
        // mPlayer.
        if (null == mPlayer) {
            mPlayer = new MusicPlayer(context);

            if (mListener != null) {
                mPlayer.addPlayerListener(mListener);
            }
        }

    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public int play(PlayableItem item) {
        // Items whose player id is not TypeAssets get PLAY_ERROR_UNKNOWN, so the cast below only
        // runs for items that report TypeAssets.
        if (!isCompatible(item.getPlayerID())) {
            return PlayErrorCode.PLAY_ERROR_UNKNOWN;
        }
        mPlayItem = (AssetsPlayItem) item;
        FileDescriptor fd = mPlayItem.getFileDescriptor();
        long offset = mPlayItem.getStartOffset();
        long length = mPlayItem.getLength();

        // Offset and length limit playback to the asset's own bytes within the descriptor.
        mPlayer.play(fd, offset, length);
        return PlayErrorCode.PLAY_ERROR_NONE;

    }

    @Override
    public boolean pause() {
        return (mPlayer != null) ? mPlayer.pause() : false;
    }

    @Override
    public boolean resume() {
        return (mPlayer != null) ? mPlayer.resume() : false;
    }

    @Override
    public int seekTo(int time) {
        // With no player the seek is skipped, yet PLAY_ERROR_NONE is still returned.
        if (mPlayer != null) {
            mPlayer.seekToProgress(time);
        }
        return PlayErrorCode.PLAY_ERROR_NONE;
    }

    @Override
    public int stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        return PlayErrorCode.PLAY_ERROR_NONE;
    }

    @Override
    public PlayState getState() {
        return (mPlayer != null) ? mPlayer.getState() : PlayState.UNINIT;
    }

    @Override
    public void setPlayerListener(PlayerEventListener listener) {
        mListener = listener;

        // The listener is always stored so a later create() can attach it; a null listener is
        // stored but never attached.
        if (mPlayer != null && listener != null) {
            mPlayer.addPlayerListener(listener);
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
