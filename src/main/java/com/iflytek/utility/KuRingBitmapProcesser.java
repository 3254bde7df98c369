/*
 * Turns a loaded bitmap into a Drawable chosen by the KuRingBitmapId range of its image ID: round,
 * centre-cropped band, rounded-rectangle or plain. A null bitmap, a no-handle ID, or a crop that
 * runs out of memory yields null.
 */
package com.iflytek.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.iflytek.drawable.RoundBitmapDrawable;
import com.iflytek.drawable.RoundRectBitmapDrawable;
import com.iflytek.ui.MyApplication;

import edu.mit.mobile.android.imagecache.ImageCache;

public class KuRingBitmapProcesser implements ImageCache.ImageCacheBitmapProcess {

	@Override
	public Drawable processBitmap(Bitmap bmp, int imageId, int failId,
			int maxLoadingTime, Resources res) {
		Drawable ret = null;
		if (bmp == null) {

		} else if (KuRingBitmapId.isImageDoNotHandle(imageId)) {

		} else if (KuRingBitmapId.isImageToRound(imageId)) {
			ret = new RoundBitmapDrawable(bmp);
		} else if (KuRingBitmapId.isClipImage(imageId)) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();

			ScreenDisplayHelper.ScreenParam sp = MyApplication.getInstance()
					.getScreenParam();
			
			int h = DisplayUtil.dip2px(110, MyApplication.getInstance());
			
			// 按屏幕宽度等比计算裁剪高度，取图片中间部分
			int sHeight = Math.min(h * width / sp.mWidth, height);
			// With sp.mWidth 1080, h 330 and a 540x600 image, sHeight is min(165, 600) = 165 and
			// sy is (600-165)/2 = 217, keeping rows 217 to 381.
			int sy = (height - sHeight) / 2;
			try{
				Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, sy, width,
						sHeight);
				if (newBitmap != null) {
					ret = new BitmapDrawable(res, newBitmap);
				}
			}
			catch(OutOfMemoryError er){
				er.printStackTrace();
			}
		} else if(KuRingBitmapId.isRoundCornerImage(imageId)){
			ret = new RoundRectBitmapDrawable(bmp, DisplayUtil.dip2px(1, MyApplication.getInstance()), 0);
		}else if(KuRingBitmapId.isIGifmage(imageId)){
			ret = new BitmapDrawable(res, bmp);
		}

		return ret;
	}

}
