/*
 * Wraps a positive resource id as a playable item for the resource-music player; two items count
 * as the same when their ids match.
 */
package com.iflytek.player;

/**
 * 本地资源播放对象
 */
public class ResourcePlayItem extends PlayableItem {
    private int mResId = -1;
    public ResourcePlayItem(int resId) {
        mResId = resId;
        // Ids of zero or below throw, so every constructed item holds a positive id.
        if (mResId <= 0) {
            throw new IllegalArgumentException("资源不存在");
        }
    }
    @Override
    public PlayableItemType getItemType() {
        return PlayableItemType.Type_Res;
    }

    @Override
    public PlayerType getPlayerID() {
        return PlayerType.TypeResMusic;
    }
    
    @Override
    protected boolean isTheSame(PlayableItem item) {
        // Any other item type makes this cast throw ClassCastException.
        ResourcePlayItem rp = (ResourcePlayItem) item;
        return mResId == rp.mResId;
    }
    
    public int getResourceId() {
        return mResId;
    }
}
