/*
 * Scales bitmaps from a 480 by 800 design baseline to the current screen. It either scales each
 * axis by the screen-to-baseline ratio or sizes the bitmap to a reference drawable's intrinsic
 * size. The static helpers work out the target on each call. An instance computes the drawable
 * size and the ratios once in its constructor, then serves ImageLoader through processImage and
 * GifView through strechImage.
 */
package com.iflytek.ui.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.iflytek.control.GifView;
import com.iflytek.http.ImageLoader;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.ScreenDisplayHelper;

public class VoiceShowImageStrechHelper implements ImageLoader.ImageProcessor,GifView.ImageStrecher{

	private int mWidth = 0;
	private int mHeight = 0;
	private float mXRatio = 1;
	private float mYRatio = 1;
	
	/**
	 * Example: on a 720x1280 screen the ratios are 1.5 and 1.6, so a 100x100 image becomes
	 * 150x160. When the size would not change, as on a 480x800 screen, it returns null and the
	 * caller keeps the original.
	 */
	public static Bitmap strechImage(Activity act,Bitmap image)
	{		
		int imgWidth = image.getWidth();
		int imgHeight = image.getHeight();
		
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(act);
		float width = sp.mWidth;
		float height = sp.mHeight;
		
		float xRatio = width / (float)480;
		float yRatio = height / (float)800;
		
		int newWidth = (int)(imgWidth * xRatio);
		int newHeight = (int)(imgHeight * yRatio);
		
		if(newWidth != imgWidth || newHeight != imgHeight)
		{
			Bitmap correntBitmap = BitmapStretcher.getStretchBitmap(image ,newWidth, newHeight);
			return correntBitmap;
		}
		
		return null;
	}
	
	/**
	 * Takes its size from the resource's intrinsic size when resId is nonzero, otherwise from the
	 * bitmap, and calls the stretcher even when the size is unchanged.
	 */
	public static Bitmap strechImage(Activity act, int resId,Bitmap image)
	{
		int imgWidth = 0;
		int imgHeight = 0;
		if(resId != 0)
		{
			Drawable svDrawable = act.getResources().getDrawable(resId);
			imgWidth = svDrawable.getIntrinsicWidth();
			imgHeight = svDrawable.getIntrinsicHeight();
		}
		else
		{
			imgWidth = image.getWidth();
			imgHeight = image.getHeight();
		}

		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(act);
		float width = sp.mWidth;
		float height = sp.mHeight;
		
		// width and height are floats, so these divisions keep their fractions.
		float xRatio = width / 480;
		float yRatio = height / 800;
		
		int newWidth = (int)(imgWidth * xRatio);
		int newHeight = (int)(imgHeight * yRatio);
		
		Bitmap correntBitmap = BitmapStretcher.getStretchBitmap(image ,newWidth, newHeight);
		
		return correntBitmap;
	}
	
	public VoiceShowImageStrechHelper(Activity act,int id)
	{
		try
		{
			Drawable svDrawable = act.getResources().getDrawable(id);		
			mWidth = svDrawable.getIntrinsicWidth();
			mHeight = svDrawable.getIntrinsicHeight();
		}
		catch(Exception e)
		{
			mWidth = 0;
			mHeight = 0;
		}
		
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(act);
		int width = sp.mWidth;
		int height = sp.mHeight;
		
		mXRatio = width / (float)480;
		mYRatio = height / (float)800;		
	}
	
	@Override
	public Bitmap processImage(Bitmap src) {
		
		Bitmap correntBitmap = null;
		// Falls back to the screen ratios only when both sizes are 0, which the constructor sets
		// when the drawable fails to load.
		if(mWidth ==0 && mHeight == 0)
		{
			correntBitmap = BitmapStretcher.getStretchBitmap(src ,mXRatio, mYRatio);
		}
		else
		{
			correntBitmap = BitmapStretcher.getStretchBitmap(src ,mWidth, mHeight);
		}
		return correntBitmap;
	}

	@Override
	public Bitmap strechImage(Bitmap image) {
		
		Bitmap correntBitmap = null;

		// Unlike processImage, this always stretches to mWidth and mHeight, with no ratio
		// fallback.
		correntBitmap = BitmapStretcher.getStretchBitmap(image ,mWidth, mHeight);
		
		return correntBitmap;
	}	
}
