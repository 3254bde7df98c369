/*
 * Estimates the memory of a Bitmap or BitmapDrawable as bytes per row times height, returning 0
 * for null; a 100×50 ARGB_8888 bitmap has 400-byte rows, so the result is 20000.
 */
package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 
 * 计算Bitmap或者BitmapDrawable 所占内存
 * 
 * 
 */
public class BitmapSizeOf
{

    public static final int getBitmapMemSize(Bitmap bmp)
    {
        int size = 0;
        if (bmp != null)
        {
            size = bmp.getRowBytes() * bmp.getHeight();
        }
        return size;
    }

    public static final int getBitmapMemSize(BitmapDrawable drawable)
    {
        int size = 0;
        if (drawable != null)
        {
            size = getBitmapMemSize(drawable.getBitmap());
        }
        return size;
    }

}
