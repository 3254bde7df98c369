/*
 * Draws a row of mPointNum dots from two bitmaps: index 1 for the selected position and index 0
 * for all others. Slots are spaced width / (count + 1) apart, centered on the view's horizontal
 * middle, with the bitmap tops at a quarter of the height. Nothing is drawn until an array of at
 * least two bitmaps has been set. setPointNum also replaces the layout params, sizing the view
 * from the dot count.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;

public class PointView extends View {

	private int mPointSelect = 0;
	private int mPointNum = 5;

	private int mPointVerCoordinates = 0;// 点所在水平线的垂直坐标
	private Paint mPaint = new Paint();// 画笔
	private Bitmap[] mPointBigmap;

	private int mWindowWidth;
	private int mHorCenterCoordinates;// 视图中点的横坐标
	private int mPointHorSpacing;// 点之间的水平间隔

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// The screen width is kept only to cap the view width in setViewScale.
		mWindowWidth = display.getWidth(); // 屏幕宽度
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mHorCenterCoordinates = this.getWidth() / 2;
		mPointHorSpacing = this.getWidth() / (mPointNum + 1);

		int pointsStartCoordinates;

		if (mPointBigmap == null || mPointBigmap.length < 2) {
			return;
		}
		// The first slot centre is centre minus spacing * (n - 1) / 2, e.g. width 140 with 6 dots
		// gives spacing 20 and start 70 - 50 = 20, so slots fall at 20 through 120.
		if (mPointNum % 2 == 0) {// 偶数个点
			pointsStartCoordinates = mHorCenterCoordinates - mPointHorSpacing
					* (mPointNum - 1) / 2;
		} else { // 奇数个点
			pointsStartCoordinates = mHorCenterCoordinates - mPointHorSpacing
					* (mPointNum - 1) / 2;
		}

		mPointVerCoordinates = this.getHeight() / 4;
		for (int i = 0; i < mPointNum; i++) {
			drawPoint(canvas, pointsStartCoordinates + mPointHorSpacing * i,
					mPointVerCoordinates, mPaint, i);
		}
	}

	private void drawPoint(Canvas canvas, float x, float y, Paint paint,
			int hasPointsNum) {
		if (hasPointsNum == mPointSelect) {
			// Shifting by half the bitmap width centres the dot on its slot, while y stays the top
			// edge.
			x = x - mPointBigmap[1].getWidth() / 2;

			canvas.drawBitmap(mPointBigmap[1], x, y, paint);
		} else {
			x = x - mPointBigmap[0].getWidth() / 2;

			canvas.drawBitmap(mPointBigmap[0], x, y, paint);
		}
	}

	public void setPointBigmap(Bitmap[] drawableId) {
		mPointBigmap = drawableId;
	}

	public void setPointNum(int pointNum) {
		mPointNum = pointNum;
		setViewScale();
	}
	
	private void setViewScale()
	{
		int mHeight = 20;
		float scale = DeviceInformation.getFontScale(getContext());
		// The initial size of 200 by 20 is overwritten on the next two lines.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200 , 20);	
		params.height = DisplayUtil.dip2px(mHeight, scale);
		// Width is (count + 2) * 20 dp and height 20 dp, both converted with the font scale, e.g.
		// 5 dots give 140 dp. The width is capped at the screen width minus 20 px.
		params.width = DisplayUtil.dip2px((mPointNum + 2) * 20, scale);	
		if (params.width + 20 > mWindowWidth)
		{
			params.width = mWindowWidth - 20;
		}
		this.setLayoutParams(params);
	}

	public int getPointSelect() {
		return mPointSelect;
	}

	public void setPointSelect(int pointSelect) {
		mPointSelect = pointSelect;
		// Redraw so the selected bitmap moves to the new index.
		invalidate();
	}
}
