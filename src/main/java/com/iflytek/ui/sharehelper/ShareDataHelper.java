/*
 * Keeps one image for sharing in a lazily created singleton, set either directly as a Bitmap or as
 * an InputStream that is read fully and decoded at once. If that decoding runs out of memory, it
 * is retried downsampled, and clear() recycles the bitmap and closes the stream.
 */
package com.iflytek.ui.sharehelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于分享时基础数据的保存，如bitmap
 */
public class ShareDataHelper {

	public static ShareDataHelper mShareDataHelper;
	public Bitmap mShareBitmap;			// 分享的图片
	public InputStream mShareBitmapIsm;		// 分享的图片的IO流
	
	/**
	 * 获取单例
	 * @return ShareDataHelper 单态的单例
	 */
	public static ShareDataHelper getInstance()
	{
		if(mShareDataHelper == null)
		{
			mShareDataHelper = new ShareDataHelper();
		}
		return mShareDataHelper;
	}
	
	/**
	 * 获取分享的图片
	 * @return Bitmap
	 */
	public Bitmap getShareBitmap()
	{
		return mShareBitmap;
	}
	
	/**
	 * 设置分享的图片
	 * @param shareBitmap 分享的图片
	 */
	public void setShareBitmap(final Bitmap shareBitmap)
	{
		mShareBitmap = shareBitmap;
	}
	
	/**
	 * 获取分享的图片的IO流
	 * @return InputStream
	 */
	public InputStream getShareBitmapIsm()
	{
		return mShareBitmapIsm;
	}
	
	/**
	 * 设置分享的图片的IO流
	 * @param ism 分享的图片的IO流
	 */
	public void setShareBitmapIsm(final InputStream ism)
	{
		mShareBitmapIsm = ism;
		// Decoding happens here, so a stream set after setShareBitmap replaces that bitmap; the
		// stream is read to its end but stays open until clear().
		createBitmap();
	}
	
	/**
	 * 根据分享的图片的IO流，创建Bitmap,当bitmap内存溢出时，会创建压缩bitmap
	 */
	private void createBitmap()
	{
		if(mShareBitmapIsm != null)
		{
			byte[] data;
			try {
				data = readAll(mShareBitmapIsm);
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure also discards any bitmap that was set earlier.
				mShareBitmap = null;
				return;
			}
			try {
				// The stream is read into memory once, so a retry after OutOfMemoryError decodes
				// the same data from the start.
				mShareBitmap = BitmapFactory.decodeByteArray(data,0,data.length,null);
			} catch (OutOfMemoryError e) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes every fourth pixel per side, e.g. 2000x1600 becomes 500x400, about 1/16
				// of the memory; an error thrown by this retry is not caught.
				opts.inSampleSize = 4;
				mShareBitmap = BitmapFactory.decodeByteArray(data,0,data.length,opts);
			}
		}
	}
	
	/**
	 * Copies in 4096-byte chunks until read returns -1; an empty stream yields a zero-length
	 * array, which BitmapFactory decodes to null.
	 */
	private static byte[] readAll(InputStream is) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while((n = is.read(buf)) != -1)
		{
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
	
	/**
	 * 清除数据
	 */
	public void clear()
	{
		if(mShareBitmap != null)
		{
			// This also recycles a bitmap a caller passed to setShareBitmap, so that bitmap must
			// not be drawn afterwards.
			mShareBitmap.recycle();
			mShareBitmap = null;
		}
		
		try {
			if(mShareBitmapIsm != null)
			{
				mShareBitmapIsm.close();
				mShareBitmapIsm = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
