/*
 * Carries the random-code reply. setImage stores the Base64 image text and decodes it at once into
 * a Bitmap, which getBitmap returns.
 */
package com.iflytek.http.protocol.randomcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.bli.Base64;
import com.iflytek.http.protocol.BaseResult;

public class RandomCodeResult extends BaseResult {

    private String mImage;
    private Bitmap mBitmap;

    /**
     * 得到图片Base64字串
     *
     * @return 图片Base64字串
     */
    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;

        // 解析图形验证码
        if (mImage != null) {
            // A null image leaves any earlier bitmap in place. A new image recycles the old bitmap
            // first, so its pixel memory is freed before decoding.
            try {
                // 释放之前的图形验证码
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }

                byte[] decode = Base64.decode(image.getBytes());
                mBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            } catch (Exception ex) {
                ex.printStackTrace();
                // After an exception the bitmap stays null; BitmapFactory also returns null for
                // bytes that do not form an image.
                mBitmap = null;
            }
        }
    }

    /**
     * 得到图片Base64 Bitmap对象
     *
     * @return Base64 Bitmap对象
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

}
