package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Cuts bitmaps into shapes.
 */
public class BitmapCutter {

	/**
	 * A copy of src of the same size with its corners rounded to the given radius (pixels); the
	 * cut-off corners are transparent. A null bitmap gives null.
	 */
	public static Bitmap toRoundRectBitmap(Bitmap src, int radius) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		return out;
	}
}
