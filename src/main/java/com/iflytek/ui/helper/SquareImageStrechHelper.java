/*
 * Image processor for ImageLoader that rescales downloaded bitmaps. When the reference drawable
 * loads, bitmaps are scaled to that drawable's intrinsic size. Otherwise they are scaled uniformly
 * by a ratio of screen size to a base size. The constructor works out both, and processImage picks
 * between them.
 */
package com.iflytek.ui.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.iflytek.http.ImageLoader;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.ScreenDisplayHelper;

/**
 * 大图在不同分辨率手机的显示的帮助类
 * 
 */
public class SquareImageStrechHelper implements ImageLoader.ImageProcessor {

    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 800;
    private float mRatio = -1.0f;
    private int mWidth = 0;
    private int mHeight = 0;

    public SquareImageStrechHelper(Activity activity, int baseWidth, int baseHeight, int id) {
        int width = baseWidth;
        int height = baseHeight;
        // A non-positive base width or height falls back to the 480 by 800 default for both.
        if (width <= 0 || height <= 0) {
            width = DEFAULT_WIDTH;
            height = DEFAULT_HEIGHT;
        }
        try {
            Drawable stampDrawable = activity.getResources().getDrawable(id);
            mWidth = stampDrawable.getIntrinsicWidth();
            mHeight = stampDrawable.getIntrinsicHeight();
        } catch (Exception e) {
            mWidth = 0;
            mHeight = 0;
        }
        ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
        int w = sp.mWidth;
        int h = sp.mHeight;
        // Example: a 720x1280 screen against 480x800 gives xRatio 1.5 and yRatio 1.6, and the
        // larger value, 1.6, is kept as the single uniform scale.
        float xRatio = (float) w / width;
        float yRatio = (float) h / height;
        if (w < width) {
            mRatio = xRatio >= yRatio ? xRatio : yRatio;
        } else {
            mRatio = xRatio >= yRatio ? xRatio : yRatio;
        }
    }

    @Override
    public Bitmap processImage(Bitmap src) {
        Bitmap bmp = null;
        // The drawable's size wins; mRatio is used only when either dimension is not positive, as
        // after a failed resource load.
        if (mWidth > 0 && mHeight > 0) {
            bmp = BitmapStretcher.getStretchBitmap(src, mWidth, mHeight);
        } else {
            bmp = BitmapStretcher.getStretchBitmap(src, mRatio, mRatio);
        }
        return bmp;
    }
}
