/*
 * Models one app promotion read from a JSON object, with a local flag that records whether its red
 * dot was clicked. It converts to an AppItem. Equality uses id, name and description only, and
 * QueryAppPromotionResult relies on that to match fresh promotions against cached ones.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;

public class AppPromotion implements Serializable
{
    private static final long serialVersionUID = 7812628314552515781L;
    
    /**
     * reddot holds these string values. QueryAppPromotionResult compares against the literal "1",
     * the same value as RED_DOT_YES.
     */
    public static final String RED_DPT_NO = "0";
    
    public static final String RED_DOT_YES = "1";
    
    public String id;

    public String name;

    public String desc;

    public String simg;

    public String pimg;

    public String linkurl;

    public String reddot;

    public String ts;
    
    /**
     * Not read from JSON. It starts false and is set by QueryAppPromotionResult when an equal
     * cached entry shows the red dot was already clicked.
     */
    public boolean hasClickedReddot;
    
    /**
     * Each field is copied only when its key exists, so an absent key leaves that field null. The
     * argument must be non-null, and the parser skips null elements before calling this.
     */
    public AppPromotion(JSONObject item)
    {
        String key = "id";
        if (item.containsKey(key))
        {
            id = item.getString(key);
        }
        
        key = "name";
        if (item.containsKey(key))
        {
            name = item.getString(key);
        }
        
        key = "desc";
        if (item.containsKey(key))
        {
            desc = item.getString(key);
        }
        
        key = "simg";
        if (item.containsKey(key))
        {
            simg = item.getString(key);
        }
        
        key = "pimg";
        if (item.containsKey(key))
        {
            pimg = item.getString(key);
        }
        
        key = "linkurl";
        if (item.containsKey(key))
        {
            linkurl = item.getString(key);
        }
        
        key = "reddot";
        if (item.containsKey(key))
        {
            reddot = item.getString(key);
        }
        
        key = "ts";
        if (item.containsKey(key))
        {
            ts = item.getString(key);
        }
    }
    
    /**
     * The small image simg becomes the icon. pimg, reddot and ts have no counterpart in AppItem
     * and are left behind.
     */
    public AppItem parserAppPromotion()
    {
        AppItem appItem = new AppItem();
        appItem.mAppId = id;
        appItem.mAppIcon = simg;
        appItem.mAppName = name;
        appItem.mAppDesc = desc;
        appItem.mLinkUrl  = linkurl;
        return appItem;
    }
    
    @Override
    public boolean equals(Object item)
    {
        if (this == item)
        {
            return true;
        }
        if (item == null)
        {
            return false;
        }
        
        if ((item instanceof AppPromotion) == false)
        {
            return false;
        }
        
        AppPromotion appItem = (AppPromotion)item;
        if (StringUtil.isSameText(id, appItem.id) == false)
        {
            return false;
        }
        if (StringUtil.isSameText(name, appItem.name) == false)
        {
            return false;
        }
        if (StringUtil.isSameText(desc, appItem.desc) == false)
        {
            return false;
        }
        return true;
    }
}
