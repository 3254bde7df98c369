/*
 * Playable item identified by a network music id, with no URL of its own: getUrl returns null, and
 * requestUrl and cancelReqeust do nothing.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;

/**
 * 网络音乐
 */
public class NetMusicItem extends UrlMusicItem
{

    /* 网络音乐的ID，需要依据该ID进行播放 */
    private String mId;

    public NetMusicItem(String id)
    {
        this.mId = id;
    }

    @Override
    public PlayerType getPlayerID()
    {
        return PlayerType.TypeNetMusic;
    }

    @Override
    public boolean isDependonNetwork() 
    {
    	return true;
    }
    
    @Override
    public PlayableItemType getItemType()
    {
    	return PlayableItemType.Type_Network;
    }
    
    @Override
    public String getUrl()
    {
        return null;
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
        // Two items match when both are NetMusicItems whose ids are equal ignoring case. A null id
        // on this item never matches anything.
        return item != null && (item instanceof NetMusicItem) && mId != null && item != null
                        && mId.equalsIgnoreCase(((NetMusicItem) item).mId);
    }
}
