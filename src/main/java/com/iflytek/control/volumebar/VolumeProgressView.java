package com.iflytek.control.volumebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A track of the VolumeBar: a bar with round ends filled in one colour; the bar lays it out to
 * the length it stands for.
 */
public class VolumeProgressView extends View {

	private Paint mPaint;
	private RectF mRect = new RectF();

	public VolumeProgressView(Context context) {
		super(context);
		setUp();
	}

	public VolumeProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	private void setUp() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
	}
}
