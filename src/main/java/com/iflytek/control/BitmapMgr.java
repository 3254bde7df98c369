/*
 * Decodes bitmaps from assets or raw resources and rescales them, returning null instead of
 * throwing when memory runs out. Decoding asks for a chosen pixel format and sample size and, on
 * OutOfMemoryError, tries once more at a coarser sample size before giving up.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class BitmapMgr {

    /**
     * Each value maps to the Bitmap.Config of the same name in the switches below.
     */
    public static enum EBitmap {
        RGB_565, ALPHA_8, ARGB_4444, ARGB_8888
    }

    /**
     * Decodes at full resolution.
     */
    public static Bitmap getBitmapFromAssets(Context context, String filePath, EBitmap type) {
        return getBitmapFromAssets(context, filePath, type, 1);
    }

    /**
     * type must be non-null, since a switch on a null enum throws NullPointerException.
     * inSampleSize is the decoder's shrink factor: 1 keeps full size, 2 halves each side. Returns
     * null if the asset cannot be opened or both decodes fail.
     */
    public static Bitmap getBitmapFromAssets(Context context, String filePath, EBitmap type,
            int inSampleSize) {

        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();

        InputStream is;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            switch (type) {
                case RGB_565:
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    break;
                case ALPHA_8:
                    opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    break;
                case ARGB_4444:
                    opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    break;
                case ARGB_8888:
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    break;
                default:
                    break;
            }
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inSampleSize = inSampleSize;
            is = am.open(filePath);

            try {
                image = BitmapFactory.decodeStream(is, null, opt);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // retry at half resolution
                opt.inSampleSize = inSampleSize * 2;
                // The first stream is partly consumed, so it is closed and the asset reopened
                // before retrying; a request at 1 retries at 2, which decodes a quarter of the
                // pixels.
                is.close();
                is = am.open(filePath);
                try {
                    image = BitmapFactory.decodeStream(is, null, opt);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
            } finally {
                // Closes whichever stream is current, the reopened one after a retry.
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Stretches the source to exactly dstWidth by dstHeight with separate x and y factors, e.g.
     * 400x200 to 200x200 gives 0.5 and 1.0, then copies the result into the requested format as an
     * immutable bitmap. The source is never recycled here; null comes back if it was already
     * recycled or memory ran out.
     */
    public static Bitmap scaleFilmBitmap(Bitmap srcBitmap, int dstWidth, int dstHeight,
            EBitmap type) {
        int iSrcBitmapWidth = srcBitmap.getWidth();
        int iSrcBitmapHeight = srcBitmap.getHeight();

        Matrix matrix = new Matrix();
        float scalDx = (float) dstWidth / (float) iSrcBitmapWidth;
        float scalDY = (float) dstHeight / (float) iSrcBitmapHeight;
        matrix.postScale(scalDx, scalDY);
        Bitmap destBmp = null;
        Bitmap tempBitmap = null;
        if (!srcBitmap.isRecycled()) {
            try {
                tempBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, iSrcBitmapWidth, iSrcBitmapHeight,
                        matrix, true);
                switch (type) {
                    case RGB_565:
                        destBmp = tempBitmap.copy(Bitmap.Config.RGB_565, false);
                        break;
                    case ALPHA_8:
                        destBmp = tempBitmap.copy(Bitmap.Config.ALPHA_8, false);
                        break;
                    case ARGB_4444:
                        destBmp = tempBitmap.copy(Bitmap.Config.ARGB_4444, false);
                        break;
                    case ARGB_8888:
                        destBmp = tempBitmap.copy(Bitmap.Config.ARGB_8888, false);
                        break;
                    default:
                        break;
                }
            } catch (OutOfMemoryError e) {

            }
            // The intermediate copy is recycled unless it is the source itself; only the converted copy is returned.
            if (tempBitmap != null && tempBitmap != srcBitmap) {
                tempBitmap.recycle();
            }
        }

        return destBmp;
    }

    /**
     * Decodes a raw resource as RGB_565 at full size, retrying once at half size per side after
     * OutOfMemoryError; returns null if both attempts fail.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        Bitmap bmp = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 1;

        InputStream is = context.getResources().openRawResource(resId);
        try {
            bmp = BitmapFactory.decodeStream(is, null, opt);
        } catch (OutOfMemoryError e) {
            try {
                opt.inSampleSize = 2;
                is = context.getResources().openRawResource(resId);
                bmp = BitmapFactory.decodeStream(is, null, opt);
            } catch (OutOfMemoryError e1) {
            }
        }
        return bmp;
    }
}
