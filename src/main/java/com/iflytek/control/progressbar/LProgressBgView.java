/*
 * Draws a white 3-pixel outline of a rectangle covering the view's full bounds, serving as the
 * border of the progress bar.
 */
package com.iflytek.control.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制进度条的背景
 */
public class LProgressBgView extends View{

	private Paint mPaint;
	private RectF mPaintRect=new RectF();
	public LProgressBgView(Context context) {
		super(context);
		setUp();
	}
	
	public LProgressBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}
	
	public LProgressBgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setUp();
	}
	
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		// 设置矩形边框的颜色
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(3);
	}

	private void setUp() {
		initPaint();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rectangle is rebuilt from the current size on every draw, so it follows whatever
		// bounds the parent assigns; the stroke is centred on these edges, so half of it lies
		// outside the rectangle.
		mPaintRect.left=0;
		mPaintRect.top=0;
		mPaintRect.bottom=getHeight();
		mPaintRect.right=getWidth();
		canvas.drawRect(mPaintRect, mPaint);
	}
	
	

}
