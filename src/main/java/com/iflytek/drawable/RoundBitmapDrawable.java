package com.iflytek.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to a circle (a round head picture): the middle square of the bitmap is
 * scaled to the bounds and everything outside the inscribed circle is left out.
 */
public class RoundBitmapDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final Paint mPaint;
	private final BitmapShader mShader;
	private final Matrix mMatrix = new Matrix();

	public RoundBitmapDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setShader(mShader);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Takes the middle square of the bitmap and fits it, centred, into the bounds. Example: a
		// 200×100 bitmap in 50×50 bounds gives side 100, a shift left of 50 and a scale of 0.5.
		int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		float size = Math.min(bounds.width(), bounds.height());
		// An empty bitmap is left unscaled.
		float scale = side > 0 ? size / side : 1f;
		mMatrix.reset();
		mMatrix.postTranslate(-(mBitmap.getWidth() - side) / 2f, -(mBitmap.getHeight() - side) / 2f);
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(bounds.left + (bounds.width() - size) / 2f, bounds.top + (bounds.height() - size) / 2f);
		mShader.setLocalMatrix(mMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// Draws the circle inscribed in the square centred in the bounds, matching the shader
		// matrix.
		float radius = Math.min(b.width(), b.height()) / 2f;
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return Math.min(mBitmap.getWidth(), mBitmap.getHeight());
	}

	@Override
	public int getIntrinsicHeight() {
		return Math.min(mBitmap.getWidth(), mBitmap.getHeight());
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// The corners outside the circle stay transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
