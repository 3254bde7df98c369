/*
 * Playable item for a file on local storage whose absolute path serves directly as its URL. No
 * asynchronous URL request is needed, so requestUrl and cancelReqeust do nothing.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;

/**
 * 本地音乐
 */
public class LocalMusicItem extends UrlMusicItem
{

    /* 本地音乐绝对路径 */
    private String mPath;

    public LocalMusicItem(String path)
    {
        mPath = path;
    }

    @Override
    public boolean isDependonSDCard() 
    {
    	return true;
    }
    
    @Override
    public PlayableItemType getItemType()
    {
    	return PlayableItemType.Type_Local;
    }
    
    /**
     * 重新设置播放地址
     * 
     * @param path
     */
    public void setPath(String path)
    {
        this.mPath = path;
    }

    @Override
    public String getUrl()
    {
        // A null path, whether from the constructor or setPath, throws instead of returning null.
        // Callers therefore never get the asynchronous-request signal from this class.
        if (mPath == null)
        {
            throw new IllegalArgumentException("本地音乐：没有设置路径");
        }
        return mPath;
    }

    @Override
    public PlayerType getPlayerID()
    {
        return PlayerType.TypeLocalMusic;
    }

    @Override
    public void requestUrl(Context c, RequestUrlListener l)
    {
        // DO NOTHING
    }

    @Override
    public void cancelReqeust()
    {
        // DO NOTHING
    }

    @Override
    protected boolean isTheSame(PlayableItem item)
    {
        boolean bRet = false;
        if (item != null && (item instanceof LocalMusicItem) && mPath != null)
        {
            String myPath = mPath;
            LocalMusicItem im = (LocalMusicItem) item;
            // substring(4) drops only "/mnt" and keeps the slash. So "/mnt/sdcard/a.mp3" and
            // "/sdcard/A.MP3" both become "/sdcard/..." and compare equal ignoring case. The
            // result is false when either path is null or the other item is another type.
            if (myPath.startsWith("/mnt/"))
            {
                myPath = mPath.substring(4);
            }
            if (im.mPath != null)
            {

                String otherPath = im.mPath;
                if (otherPath.startsWith("/mnt/"))
                {
                    otherPath = otherPath.substring(4);
                }
                bRet = myPath.equalsIgnoreCase(otherPath);
            }
        }
        return bRet;
    }
}
