package com.iflytek.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched to the bounds and clipped to a rectangle with round corners of the
 * given radius; a border width above 0 leaves that margin of the bounds empty around it.
 */
public class RoundRectBitmapDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final Paint mPaint;
	private final BitmapShader mShader;
	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float mRadius;
	private final float mBorder;

	public RoundRectBitmapDrawable(Bitmap bitmap, float radius, float border) {
		mBitmap = bitmap;
		mRadius = radius;
		// A negative border counts as none.
		mBorder = Math.max(0f, border);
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
		// Example: 100×60 bounds, border 2 and a 48×28 bitmap give a 96×56 rect and a scale of 2
		// both ways. The aspect ratio is not kept.
		mRect.set(bounds.left + mBorder, bounds.top + mBorder, bounds.right - mBorder, bounds.bottom - mBorder);
		mMatrix.reset();
		if (mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
			mMatrix.postScale(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
		}
		// The translation comes after scaling so the bitmap's corner sits on the rect's corner.
		mMatrix.postTranslate(mRect.left, mRect.top);
		mShader.setLocalMatrix(mMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		// mRect is set only in onBoundsChange, so until bounds are set it is empty and nothing is
		// drawn.
		canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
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
		return PixelFormat.TRANSLUCENT;
	}
}
