/*
 * Classifies a drag on a video surface as progress, volume or brightness, and reports it on each
 * move to onChange, which only logs the active mode.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.iflytek.utility.IFlytekLog;

/**
 * 视频播放控制界面
 *
 */
public class MovieSurfaceView extends SurfaceView {

	public MovieSurfaceView(Context context) {
		super(context);
	}

	
	public MovieSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	//表示当前没有触摸状态
	public static final int MM_CHANGE_NONE = 0;
	
	//表示触摸状态为音量改变
	public static final int MM_CHANGE_VOLUMN = 1;
	
	//表示触摸状态为亮度改变
	public static final int MM_CHANGE_BRIGHTNESS = 2;
	
	//表示触摸状态为进度改变
	public static final int MM_CHANGE_PROGRESS = 3;

	
	/**
	 * 触摸起始位置的X坐标值
	 */
	private float mDownX = 0f;
	
	/**
	 * 触摸起始位置的Y坐标值
	 */
	private float mDownY = 0f;
	
	/**
	 * 触摸事件的类型，为以上4种中的一种
	 */
	private int mMoveMode = MM_CHANGE_NONE;
	

	/**
	 * The mode is chosen on the first MOVE after DOWN and kept until UP or CANCEL. A mostly
	 * horizontal drag (|dX| >= |dY|) means progress; a vertical one starting at x >= width/2 means
	 * volume, and one starting further left means brightness. With a width of 1080, a drag
	 * starting at x=700 with dX=10 and dY=-80 means volume.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean eventConsumed = true;
		int width = getWidth();
		int halfWidth = width/2;
		float absX = event.getX();
		float absY = event.getY();
		float dX = 0f;
		float dY = 0f;
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = absX;
			mDownY = absY;
			mMoveMode = MM_CHANGE_NONE;
			// DOWN and unhandled actions return super's result, while MOVE, UP and CANCEL report
			// the event as consumed.
			eventConsumed = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			mMoveMode = MM_CHANGE_NONE;
			break;
		case MotionEvent.ACTION_UP:
			mMoveMode = MM_CHANGE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Offsets are cumulative from the touch-down point, not from the previous move.
			dX = absX - mDownX;
			dY = absY - mDownY;
			if (mMoveMode == MM_CHANGE_NONE)
			{
				if (Math.abs(dX) >= Math.abs(dY))
				{
					//判定滑动为进度滑动
					mMoveMode = MM_CHANGE_PROGRESS;
				}
				else
				{
					if (mDownX >= halfWidth)
					{
						//判定滑动为音量滑动
						mMoveMode = MM_CHANGE_VOLUMN;
					} else
					{
						//判定滑动为亮度滑动
						mMoveMode = MM_CHANGE_BRIGHTNESS;
					}
				}
			}
			onChange(dX, dY, mMoveMode);
			
			break;
		default:
			eventConsumed = super.onTouchEvent(event);
			break;
		}
		return eventConsumed;
	}

	/**
	 * The offsets are not used here; only the mode picks a log call.
	 */
	private void onChange(float x, float y, int mode)
	{
		switch (mode)
		{
		case MM_CHANGE_VOLUMN:
			IFlytekLog.d("VVVXXX", "正在改变音量");
			break;
		case MM_CHANGE_BRIGHTNESS:
			IFlytekLog.e("VVVXXX", "正在改变亮度");
			break;
		case MM_CHANGE_PROGRESS:
			IFlytekLog.i("VVVXXX", "正在改变进度");
			break;
		default:
			break;
		}
		return;
	}
}
