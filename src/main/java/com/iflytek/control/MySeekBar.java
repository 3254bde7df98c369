/*
 * A SeekBar that draws its one-based progress number beside an assumed thumb position and shows
 * the same number in a popup that follows the thumb. A touch-down shows the popup and a touch-up
 * dismisses it. Each onDraw moves the popup and resizes it from its measured content. createThumb
 * builds a thumb drawable with a number painted on a copy of a bitmap.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

public class MySeekBar extends SeekBar {

	/**
	 * Only whether this is empty matters: a non-empty value enables the number and popup drawing
	 * in onDraw.
	 */
	protected String overlayText;// 要显示的文字
	protected Paint textPaint;
	private static final int maxFontSize = 18;
	private static final int minFontSize = 10;

	/**
	 * Margin on each side, 6, so both sides together take 12.
	 */
	private static final int textMargin = 3 * 2;
	private static final int leftPlusRightTextMargins = textMargin * 2;

	/**
	 * Assumed thumb width used to map progress to an x position; it defaults to 60 and is changed
	 * through setThumbWith.
	 */
	private int mThumbWidth = 60;  
	
	private LayoutInflater mInflater;
	private PopupWindow mPopupWindow;
	private View mView;
	private TextView mTvProgress;
	private int[] mPosition;
	/**
	 * onDraw overwrites this text with progress+1 on the next draw.
	 */
	public void setSeekBarText(String str) {
		mTvProgress.setText(str);
	}
	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.overlayText = "00";
		mInflater = LayoutInflater.from(context);
		mView = mInflater.inflate(R.layout.popup_layout, null);
		mTvProgress = (TextView) mView.findViewById(R.id.tvPop);
		// mView is not measured yet here; onDraw later passes its measured size through update.
		mPopupWindow = new PopupWindow(mView, mView.getWidth(),mView.getHeight(), true);
		Drawable d = context.getResources().getDrawable(
				R.drawable.transparent_background);
		mPopupWindow.setBackgroundDrawable(d); 
		mPosition = new int[2];

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(0xFFFFFFFF);
	}

	 /**
	 * 设置滑块的宽度 
	 */
	public void setThumbWith(int width) {
		this.mThumbWidth = width;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setFontSmallEnoughToFit(w - leftPlusRightTextMargins);
	}

	/**
	 * Steps the size down from 18 toward 10 until the progress digits fit w, stopping at 10 even
	 * if they still do not fit.
	 */
	protected void setFontSmallEnoughToFit(int w) {
		int fontSize = maxFontSize;
		textPaint.setTextSize(fontSize);
		while (textPaint.measureText(this.getProgress()+"") > w
				&& fontSize > minFontSize) {
			textPaint.setTextSize(--fontSize);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.getLocationOnScreen(mPosition);
			
			// Drops the popup below this view, shifted by the touch x and the view's screen y
			// minus 30; onDraw then moves it above the thumb.
			mPopupWindow.showAsDropDown(this,  // 一个view
					(int) event.getX(),// 偏移x
					mPosition[1] - 30);// 偏移y
			break;
		case MotionEvent.ACTION_UP:
			mPopupWindow.dismiss();// 释放popupwindow
			break;
		default:
			break;
		}
		// Always hands the event to super so normal seeking still works.
		return super.onTouchEvent(event);
	}

	private int getViewWidth(View view) {
		// Measures with an UNSPECIFIED spec to get the popup content's natural size while it is
		// not attached.
		int normalWidPre = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int normalHeiPre = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		view.measure(normalWidPre, normalHeiPre);
		return view.getMeasuredWidth();
	}

	private int getViewHeight(View view) {
		int noamlWidPre = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int normalHeiPre = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		view.measure(noamlWidPre, normalHeiPre);
		return view.getMeasuredHeight();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int max = getMax();
		// Clamped so the divisions by max below never divide by zero.
		if (max <= 0) {
			max = 1;

		}
		// 记录当前seekbar 的宽度
		int w = this.getWidth();

		// 当前的进度
		int curProgress = this.getProgress();

		// 计算滑块的x位置
		int progX = (w - mThumbWidth) * curProgress / max;

		int progY = getHeight() / 2;
		super.onDraw(canvas);
		
		if (this.overlayText.length() != 0) {

			canvas.save();
			
			getLocationOnScreen(mPosition);
			
			int x=this.getWidth()*curProgress/max ;
			int y=progY+5;
			
			int rectLength = 5 * String.valueOf(curProgress).length();
			// The number drawn is progress+1; with a width of 600, thumb 60, progress 50 and max
			// 100, progX is 270 and the text starts at 270+30-10-25 = 265.
			canvas.drawText(String.valueOf(curProgress+1),  progX + mThumbWidth/2 - rectLength -25,y, textPaint);

			canvas.restore();
			
			if (mPopupWindow != null) {
				try {

					// 重置popupwindow的x,y坐标
					int moveToX = mPosition[0] + progX
							- this.getViewWidth(mView) / 2 + mThumbWidth/2;

					// Places the popup so that its bottom meets the bar's top on screen, with its
					// centre over the thumb's centre.
					int moveToY = mPosition[1] - this.getViewHeight(mView);

					int moveToW = this.getViewWidth(mView);
					int moveToH = this.getViewHeight(mView);
					
					 mPopupWindow.update(moveToX, moveToY,moveToW,moveToH);
					mTvProgress.setText(String.valueOf(this.getProgress()+1));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		 
	}

	private int rectifyOffset(int dy) {
		int max = getMax();
		if (max <= 0) {
			max = 1;
		}
		int curProgress = getProgress();
		// Scales dy from +dy at progress 0 through 0 at half to -dy at max; with max 100, progress
		// 25 and dy 10, it gives 5.
		int rectifiedOffset = (max - curProgress * 2) * dy / max;
		IFlytekLog.i("yychai","校正量"+rectifiedOffset);
		return rectifiedOffset;

	}

	public Drawable createThumb(Bitmap bitmap, int curProgress) {

		// Shifts the text left by 5 per digit to roughly centre it; two digits shift it by 10.
		int dx = 5 * String.valueOf(curProgress).length(); // 文字在滑块居中
		// 初始化一个图片(滑块)
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Draws onto a new ARGB_8888 copy, so the bitmap passed in is left unchanged.
		Bitmap imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(imgTemp);

		// 消除锯齿
		Paint paint = new Paint();
		paint.setDither(true); // 获取跟清晰的图像采样
		paint.setFilterBitmap(true);// 过滤一些
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(bitmap, src, dst, paint);

		// 初始化文字paint
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextSize(20);// 设置字体大小
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);// 设置粗体
		textPaint.setColor(Color.RED);

		// 把数字写在滑块上
		canvas.drawText(String.valueOf(curProgress), width / 2 - dx,height / 2 +5, textPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		Drawable drawable = new BitmapDrawable(getResources(), imgTemp);
		return drawable;
	}

}
