/*
 * Wraps one file from the app's assets so a player can play it. The constructor opens the asset at
 * once and keeps its descriptor, start offset and length, which AssetsPlayer hands to MusicPlayer.
 * The open asset descriptor stays held until close() is called.
 */
package com.iflytek.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class AssetsPlayItem extends PlayableItem {

    /**
     * Kept open so that mFD stays usable; close() releases it and nulls it, so a second close()
     * does nothing.
     */
    private AssetFileDescriptor mAssetFileDescriptor;

    private String mFileName;

    private FileDescriptor mFD;

    private long mOffset;

    private long mLength;

    /**
     * Throws IllegalArgumentException for a null name and also for an asset that cannot be opened,
     * so a constructed item always has its descriptor, offset and length set.
     */
    public AssetsPlayItem(Context context, String fileName) {
        if (null == fileName) {
            throw new IllegalArgumentException(
                    "AssetsPlayItem: 文件名不能为空");
        }

        try {
            mFileName = fileName;
            mAssetFileDescriptor = context.getAssets().openFd(fileName);
            // The descriptor can cover a larger packed file, which is why offset and length are
            // kept: playback must read only mLength bytes starting at mOffset.
            mFD = mAssetFileDescriptor.getFileDescriptor();
            mOffset = mAssetFileDescriptor.getStartOffset();
            mLength = mAssetFileDescriptor.getLength();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(
                    "AssetsPlayItem: 文件不存在");
        }
    }

    public FileDescriptor getFileDescriptor() {
        return mFD;
    }

    @Override
    public void close() {
        if (mAssetFileDescriptor != null) {
            try {
                mAssetFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mAssetFileDescriptor = null;
        }
    }

    public long getStartOffset() {
        return mOffset;
    }

    public long getLength() {
        return mLength;
    }

    @Override
    public PlayableItemType getItemType() {
        return PlayableItemType.Type_Assets;
    }

    @Override
    public PlayerType getPlayerID() {
        return PlayerType.TypeAssets;
    }

    /**
     * The caller must pass an AssetsPlayItem, or the cast fails. Names are compared ignoring case,
     * so "a.mp3" and "A.MP3" count as the same item.
     */
    @Override
    protected boolean isTheSame(PlayableItem item) {
        AssetsPlayItem sameItem = (AssetsPlayItem) item;
        if (mFileName != null && mFileName.equalsIgnoreCase(sameItem.mFileName)) {
            return true;
        }

        return false;
    }

}
