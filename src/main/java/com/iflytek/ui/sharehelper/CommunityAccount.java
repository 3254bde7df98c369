/*
 * Holds one share account's settings plus an optional logo bitmap; the fields are set and read
 * plainly. decodeBitmapFromResource fills the bitmap only when the logo source is 0, looking up a
 * drawable by mLogoPath. releaseBitmap recycles it and clears the field, so a later decode can
 * load it again.
 */
package com.iflytek.ui.sharehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.utility.ResUtil;

public class CommunityAccount
{
    private String mId;
    private String mUserName;
    private String mPassword;
    private boolean mIsBinded;
    private String mBindUrl;
    private String mShareWebName;
    private String mLogoPath;
    private String mLogoFrom;
    
    private Bitmap mLogoBmp;
    
    public void setId(String id)
    {
        mId = id;
    }
    
    public String getId()
    {
        return mId;
    }
    
    public void setUserName(String name)
    {
        mUserName = name;
    }
    
    public String getUserName()
    {
        return mUserName;
    }
    
    public void setPassword(String passwd)
    {
        mPassword = passwd;
    }
    
    public String getPassword()
    {
        return mPassword;
    }
    
    /**
     * Boolean.parseBoolean yields true only for true in any letter case; null or other text gives
     * false.
     */
    public void setBindStatus(String binded)
    {
        mIsBinded = Boolean.parseBoolean(binded);
    }
    
    public void setBindStatus(boolean binded)
    {
        mIsBinded = binded;
    }
    
    public boolean isBindAccount()
    {
        return mIsBinded;
    }
    
    public void setBindUrl(String url)
    {
        mBindUrl = url;
    }
    
    public String getBindUrl()
    {
        return mBindUrl;
    }
    
    public void setLogoPath(String path)
    {
        mLogoPath = path;
    }
    
    public String getLogoPath()
    {
        return mLogoPath;
    }
    
    public void setLogoFrom(String from)
    {
        mLogoFrom = from;
    }
    
    public String getLogoFrom()
    {
        return mLogoFrom;
    }
    
    public void setShareWebName(String web)
    {
        mShareWebName = web;
    }
    
    public String getShareWebName()
    {
        return mShareWebName;
    }
    
    public void setLogo(Bitmap bmp)
    {
        mLogoBmp = bmp;
    }
    
    public Bitmap getLogo()
    {
        return mLogoBmp;
    }
    
    public void decodeBitmapFromResource(Context context)
    {
        // 如果是资源图，则直接加载
        if("0".equalsIgnoreCase(mLogoFrom))
        {
            try
            {
                // A failure in the lookup or in decoding is caught and printed, leaving the
                // previous bitmap in place.
                int logoId = ResUtil.getDrawableIdByFileName(context, mLogoPath);
                mLogoBmp = BitmapFactory.decodeResource(context.getResources(), logoId);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void releaseBitmap()
    {
        if(mLogoBmp != null)
        {
            // Once recycled the bitmap can't be drawn, so a Bitmap obtained earlier from getLogo
            // must not be used after this.
            mLogoBmp.recycle();
            mLogoBmp = null;
        }
    }
}
