/*
 * Produces scaled copies of a bitmap, either by ratio or to a target size, using a scale Matrix
 * with filtering. Both methods return null, not the source, when no scaling is needed, when the
 * input is invalid, or when creation fails with an exception or runs out of memory. Callers must
 * keep using the original bitmap when they get null.
 */
package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 缩放图片类
 * 
 * 
 */
public class BitmapStretcher
{

    /**
     * 拉伸图片
     * 
     * @param src
     * @return
     */
    public static final Bitmap getStretchBitmap(Bitmap src, float xRatio,
            float yRatio)
    {
        if (src == null || xRatio <= 0 || yRatio <= 0)
        {
            return null;
        }

        // 宽高比为1，不用缩放
        if (Math.abs(xRatio - 1.0) < 0.001 && Math.abs(yRatio - 1.0) < 0.001)
        {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();

        if (w <= 0 || h <= 0)
        {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(xRatio, yRatio);

        Bitmap dst = null;
        try
        {
            dst = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            dst = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            dst = null;
        }

        return dst;
    }

    public static final Bitmap getStretchBitmap(Bitmap src, int newWidth,
            int newHeight)
    {
        if (src == null || newWidth <= 0 || newHeight <= 0)
        {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();

        if (w <= 0 || h <= 0)
        {
            return null;
        }

        // 尺寸相同，不用缩放
        if (newWidth == w && newHeight == h)
        {
            return null;
        }

        // Example: scaling a 200×100 source to 100×50 gives ratios of 0.5 and 0.5, and w*xRatio
        // recomputes 100 and 50.
        float xRatio = (float) newWidth / w;
        float yRatio = (float) newHeight / h;

        newWidth = (int) (w * xRatio);
        newHeight = (int) (h * yRatio);

        // The recomputed size is compared again, so a float round trip that lands back on the
        // original size also gives null.
        if (w == newWidth && h == newHeight)
        {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(xRatio, yRatio);

        Bitmap dst = null;
        try
        {
            dst = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
            // createBitmap can return the source itself when nothing changes; returning null
            // instead keeps the rule that a non-null result is always a new bitmap.
            if (dst == src)
            {
                dst = null;
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            dst = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            dst = null;
        }

        return dst;
    }

}
