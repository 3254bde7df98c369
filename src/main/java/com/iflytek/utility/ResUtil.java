/*
 * Resolves resource IDs from resource names, and offers a debug helper that logs every bitmap
 * drawable in the app's R.drawable, sorted by memory size.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.iflytek.voiceshow.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResUtil {
	/**
	 * Returns 0 when the name is null or no resource of that type and name exists in the context's
	 * package.
	 */
	public static int getResIdByFileName(Context context, String type, String pFileName) {
		
		int result = 0;
		if (pFileName != null) {
			Resources res = context.getResources();
			if (res != null) {
				result = res.getIdentifier(pFileName, type, context.getPackageName());
			}
		}
		
		return result;
	}
	
	public static int getDrawableIdByFileName(Context c, String pFileName) {
		int resId = getResIdByFileName(c, "drawable", pFileName);
		return resId;
	}
	
	/**
	 * Runs on a new thread: it reads each int field of R.drawable, loads that drawable and
	 * estimates its size as rowBytes times height. For example, a 100×50 ARGB_8888 bitmap has 400
	 * row bytes, giving 20000. Entries are logged smallest first.
	 */
	public static void listAllDrawableSize(final Context c){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Class<?> drawable = R.drawable.class;
				List<ImageData> list = new ArrayList<ImageData>();
				for (Field f : drawable.getDeclaredFields()) {
					f.setAccessible(true);
					int imgId;
					try {
						imgId = f.getInt(null);
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
						continue;
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
						continue;
					}

					try{
						// Every drawable is actually loaded; non-bitmap drawables are skipped, and
						// a load failure skips that field only.
						Drawable d = c.getResources().getDrawable(imgId);
						if (d instanceof BitmapDrawable) {
							BitmapDrawable bd = (BitmapDrawable) d;
							ImageData image = new ImageData(f.getName(), bd.getBitmap().getRowBytes()*bd.getBitmap().getHeight(), bd.getBitmap().toString());
							list.add(image);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				
				Collections.sort(list);
				
				for(ImageData data : list){
					IFlytekLog.e("FFF", data.toString());
				}
			}
		}).start();
		
	}
	
	/**
	 * Orders entries by mSize ascending; the size is boxed so that Integer.compareTo can be used.
	 */
	private static class ImageData implements Comparable<ImageData>{
		String mName;
		Integer mSize;
		String mAddr;
		
		public ImageData(String n, int s, String addr){
			mName = n;
			mSize = s;
			mAddr = addr;
		}
		
		@Override
		public String toString(){
			return "图片名称：" + mName + ", 大小" + mSize + "， 地址：" + mAddr;
		}

		@Override
		public int compareTo(ImageData another) {
			return mSize.compareTo(another.mSize);
		}
	}
}
