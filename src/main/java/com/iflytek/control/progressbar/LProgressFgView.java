/*
 * Fills its entire bounds with solid white; LProgressBar sets its width to the progress fraction,
 * so the filled area is the progress shown.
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
 * 绘制进度条的前景色，就是说当前已播放进度的颜色
 */
public class LProgressFgView extends View{

	private Paint mPaint;
	private RectF mPaintRect=new RectF();
	public LProgressFgView(Context context) {
		super(context);
		setUp();
	}
	
	public LProgressFgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}
	
	public LProgressFgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setUp();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// 设置矩形的颜色
		mPaint.setColor(Color.WHITE);
	}

	private void setUp() {
		initPaint();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bounds are read on each draw because the parent lays this view out with a new width
		// whenever progress changes, and the fill must track it.
		mPaintRect.left=0;
		mPaintRect.top=0;
		mPaintRect.bottom=getHeight();
		mPaintRect.right=getWidth();
		canvas.drawRect(mPaintRect, mPaint);
	}
	

}
