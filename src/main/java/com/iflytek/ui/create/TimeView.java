/*
 * Draws a horizontal time ruler spanning mPageCount screen widths: a baseline, LENGTH ticks per
 * screen width, taller ticks on every fifth, and a seconds label on every tenth. Callers set the
 * width through update, which turns a count of 1 into 2 and redraws. Tick positions are rebuilt
 * into mPoints on each draw.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.voiceshow.R;

public class TimeView extends View {
	
	private float[] mPoints;
	private Paint mForePaint = new Paint();
	private Paint mTextPaint = new Paint();
	private int mPageCount = 1;
	private Context mContext;
	
	/**
	 * Ticks per screen width; since tick 10 is labelled "10s", each tick stands for one second and
	 * one screen for 30.
	 */
	public static final float LENGTH = 30;
	
	public TimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public TimeView(Context context) {
		this(context,null);
	}
	
	public TimeView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	private void init() {
		mForePaint.setStrokeWidth(1);
		mForePaint.setAntiAlias(true);
		int color = mContext.getResources().getColor(R.color.white);
		mForePaint.setColor(color);
		mForePaint.setFakeBoldText(true);
		
		color = mContext.getResources().getColor(R.color.time_text_color);
		mTextPaint.setStrokeWidth(1);
		mTextPaint.setColor(color);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	public void update(int pageCout) {
		mPageCount = pageCout;
		// A single page is widened to two.
		if (mPageCount ==1) {
			mPageCount++;
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Resources res = mContext.getResources();
		float offsetY = res.getDimension(R.dimen.time_line_offsety);
		float smallLineHeight = res.getDimension(R.dimen.time_line_small_height);
		float largeLineHeight = res.getDimension(R.dimen.time_line_large_height);
		float textOffsetY = res.getDimension(R.dimen.time_line_text_offset);
		float textSize = res.getDimension(R.dimen.time_line_text_size);
		// The context must be an Activity for this cast to succeed.
		ScreenDisplayHelper.ScreenParam scInfo = ScreenDisplayHelper.getScreenInfo((Activity)mContext);
		int width = scInfo.mWidth;
		// Tick spacing, e.g. a 1080 px screen gives 1080 / 30 = 36 px.
		float adv = width / LENGTH;
		width = width * mPageCount;

		float lastX = 0;
		float lastY = 0;
		
		canvas.drawLine(lastX, lastY, width, lastY, mForePaint);
		
		// Two pages give 60 ticks, labelled at 10s through 50s; tick 0 gets a short line.
		int sepCount = (int) (mPageCount * LENGTH);
		mPoints = new float[sepCount*2*4];
		int sectionIndex = 1;
		for (int i = 0; i < sepCount; i++) {
			if (i > 0 && (i%5) == 0) {
				// Each tick takes four floats: x, top y, same x, bottom y.
				mPoints[i*4] = i*adv;
				mPoints[i*4+1] = offsetY;
				mPoints[i*4+2] = mPoints[i*4];
				mPoints[i*4+3] = largeLineHeight;
				
				// 每10格绘制一个时间刻度文字
				if ((i%10) == 0) {
					mTextPaint.setTextSize(textSize);
					String text = sectionIndex*10 + "s";
					// The label is centred on the tick's x, placed below the tall tick.
					canvas.drawText(text, mPoints[i*4], (largeLineHeight + textOffsetY), mTextPaint);
					sectionIndex += 1;
				}
				
			} else {
				mPoints[i*4] = i*adv;
				mPoints[i*4+1] = offsetY;
				mPoints[i*4+2] = mPoints[i*4];
				mPoints[i*4+3] = smallLineHeight;
			}
		}
		
		canvas.drawLines(mPoints, mForePaint);
	}
}
