/*
 * Draws a waveform of mBytes once into a cached ALPHA_8 bitmap, then reuses that bitmap on every
 * later draw until destroyBitmap recycles it. Each sample column gets a slanted segment to the
 * next sample and a vertical bar, both mirrored around the middle of the visualizer height.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.iflytek.voiceshow.R;

public class CutVisualizerView extends VisualizerView {
	public CutVisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutVisualizerView(Context context) {
		super(context);
	}

	public CutVisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected Bitmap mBitmap;
	protected Canvas mCanvas;

	/**
	 * Recycling frees the pixels, and the null lets the next onDraw rebuild the bitmap from the
	 * current samples.
	 */
	public void destroyBitmap() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		setPadding(1, 1, 1, 1);
		// Fewer than three samples draws nothing.
		if (mBytes == null || mBytes.length < 3) {
			return;
		}
		byte[] tmp = new byte[mBytes.length];
		for (int i = 0; i < mBytes.length; i++) {
			tmp[i] = (byte) Math.abs(mBytes[i]);
		}

		if (null == mBitmap) {
			// ALPHA_8 stores only coverage, so the bitmap is painted in mForePaint's colour.
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ALPHA_8);
			if (null == mCanvas) {
				mCanvas = new Canvas(mBitmap);
			}
			if (mPoints == null || mPoints.length < mBytes.length * 4) {
				mPoints = new float[mBytes.length * 4];
				mUpPoints = new float[mBytes.length * 4];
			}
			final int height_2 = mContext.getResources()
					.getDimensionPixelSize(R.dimen.visualizer_height);
			// The loop runs over pixel columns and indexes tmp and mPoints by column, so it is
			// limited to the number of samples.
			int width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), tmp.length);
			for (int i = 0; i < width; i++) {

				// The last column has no next sample for the segment's end point.
				if (i != width - 1) {
					mPoints[i * 4] = i + getPaddingLeft();
					// With height_2 = 90 the centre is 45 and the scale is 90/3 = 30, so sample 64
					// gives 64*30/128 = 15 and y = 30; every step uses integer division.
					mPoints[i * 4 + 1] = height_2 / 2 - tmp[i] * (height_2 / 3)
							/ 128;
					mPoints[i * 4 + 2] = i + 1 + getPaddingLeft();
					mPoints[i * 4 + 3] = height_2 / 2 + tmp[i + 1]
							* (height_2 / 3) / 128;
				}

				if (i > 0) {
					mUpPoints[i * 4] = i + getPaddingLeft();
					mUpPoints[i * 4 + 1] = height_2 / 2 + tmp[i]
							* (height_2 / 3) / 128;
					mUpPoints[i * 4 + 2] = i + getPaddingLeft();
					mUpPoints[i * 4 + 3] = height_2 / 2 - tmp[i]
							* (height_2 / 3) / 128;
				}
			}
			mCanvas.drawLines(mPoints, mForePaint);
			mCanvas.drawLines(mUpPoints, mForePaint);
			canvas.drawBitmap(mBitmap, 0, 0, mForePaint);
			// The point arrays and canvas are dropped because later draws need only the cached
			// bitmap.
			mPoints = null;
			mUpPoints = null;
			mCanvas = null;
		} else {
			canvas.drawBitmap(mBitmap, 0, 0, mForePaint);
		}
	}

}
