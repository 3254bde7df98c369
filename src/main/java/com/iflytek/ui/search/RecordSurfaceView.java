/*
 * Draws a recording animation on a transparent SurfaceView layered over the window. Rendering runs
 * on a background thread while a volatile flag stays true. Each frame clears the surface and draws
 * an outer ring that grows and wraps back to a start radius. It also draws an inner filled band
 * whose outer edge eases toward a target radius set through setTarget. Callers start the loop with
 * drawOutCircleAnination, feed levels with setTarget, stop it with setmOutSideAnimation(false),
 * and can wipe the surface with clearSurface. The fields mCanvas, mCurRecordingRadius and
 * mTargetRadius are shared between the caller's thread and the drawing thread.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.iflytek.utility.DisplayUtil;

/**
 * 无阻碍  录音时 外层 surfaceview圆圈动画
 */
@TargetApi(value = 5)
public class RecordSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Overwritten with the radius argument each time the animation thread starts; the outer ring
	 * wraps back to it.
	 */
	private int mStartRadius = 100;
	private int mMaxmRadiusOut = 400;

	private int mWidth = 0;
	private int mHeight = 0;
	private Context mContext;
	private Paint mOutSideCirclePaint;
	private Paint mGradientPaint;//动态圆的paint
	private Paint mGradientPaint2;//内层填色圆的paint
	private Canvas mCanvas;
	private float mMin_radius = 0;
	private float mTargetRadius;
	private float mCurRecordingRadius;
	private float mRecordingRadiusStep;
	/**
	 * Volatile so the drawing thread sees the stop request written by another thread.
	 */
	private volatile boolean mOutSideAnimation;
	private float mOutSideCircelStep;
	private SurfaceHolder holder;
	
	private int mWaveStrokeWidth;//动态圆的线条粗细
	private int mWaveStrokeColor;//外圈动态圆的颜色
	private int mWaveStrokeColor2;//内圈动态圆的颜色
	private int mCenterRecordRadius;
	
	public RecordSurfaceView(Context context) {
		super(context);
		mContext=context;
		initSurfaceView();

	}

	public RecordSurfaceView(Context context, AttributeSet attrs){
		super(context,attrs);
		mContext=context;
		initSurfaceView();

	}
	

	private void initSurfaceView(){
		mOutSideCirclePaint = new Paint();
		mOutSideCirclePaint.setAntiAlias(true);
		mOutSideCirclePaint.setColor(Color.parseColor("#e0e0e0"));
		mOutSideCirclePaint.setStrokeWidth(DisplayUtil.dip2px(1, mContext));
		mOutSideCirclePaint.setStyle(Style.STROKE);
		
		mGradientPaint=new Paint();
		mGradientPaint.setAntiAlias(true);
		mGradientPaint.setStyle(Style.STROKE);

		mGradientPaint2=new Paint();
		mGradientPaint2.setAntiAlias(true);
		mGradientPaint2.setStyle(Style.STROKE);
		
		holder = getHolder();	
		holder.addCallback(this);	
		// Z-order on top plus a translucent format let the cleared pixels show what lies beneath
		// the view.
		this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		//初始化半径
		mMin_radius=DisplayUtil.dip2px(60, mContext);
		mCenterRecordRadius=DisplayUtil.dip2px(40, mContext);
		mMaxmRadiusOut = DisplayUtil.dip2px(140, mContext); 
		mWaveStrokeWidth=DisplayUtil.dip2px(0.5f, mContext);
		mWaveStrokeColor=Color.parseColor("#e0e0e0");
		mWaveStrokeColor2=Color.parseColor("#f5f5f5");
		// mMin_radius is a float, so this is float division; for 60 px and 140 px the step is
		// 80/14 ≈ 5.71 px, and the inner band crosses the full range in 14 frames.
		mRecordingRadiusStep=(mMaxmRadiusOut-mMin_radius)/14;
		resetState();
		
		initStatus();
		
	}
	/**
	 * The view has no size yet when the constructor runs, so this is called again when each
	 * animation starts to centre the inner circles on the laid-out size.
	 */
	public void initStatus(){
		this.mWidth=getWidth();
		this.mHeight=getHeight();
		mCurRecordingRadius=mMin_radius;
	}
	
	/**
	 * Scales a size given for a 1080 px wide screen; on a 720 px screen, 100 gives 72000/1080 = 66
	 * after integer division.
	 */
	public int getAdaptSize(int px) {
		return getScreenWidth(mContext)*px/1080;
	}
	
	public static int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void drawOutCircleAnination(final float cx, final float cy, final int radius) {
		initStatus();
		mOutSideAnimation = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop runs until setmOutSideAnimation(false) is called; the flag is
				// volatile and is set before the thread starts.
				mStartRadius=radius;

				try {
					// Waits 100 ms before the first frame.
					Thread.sleep(100L);
	
					// Carries the outer ring radius from frame to frame; drawOutCircle returns the
					// next value.
					int tmpRadius = radius;
					// With a step of 5.71 the outer ring starts growing 1.54 px per frame.
					mOutSideCircelStep = mRecordingRadiusStep/3.7f;
					while (mOutSideAnimation) { 
						mCanvas = holder.lockCanvas();
						if (mCanvas != null){
							// Each frame wipes the whole surface to transparent before redrawing,
							// so no ring is left behind.
							mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							tmpRadius = drawOutCircle(cx, cy, tmpRadius);
							startRecord();
							startCircleOut();
							startCircleInner();
							holder.unlockCanvasAndPost(mCanvas);
						}
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		
			//画外圈扩散圆，返回下一帧的半径
			private int drawOutCircle(float cx, float cy, int tmpRadius) {
				mCanvas.drawCircle(cx, cy, tmpRadius, mOutSideCirclePaint);
				// Slows the growth by step/1000 per frame, but never below step/6 (≈ 0.95 px for a
				// step of 5.71).
				mOutSideCircelStep = mOutSideCircelStep - mRecordingRadiusStep / 1000;
				if (mOutSideCircelStep <= mRecordingRadiusStep / 6) {
					mOutSideCircelStep = mRecordingRadiusStep / 6;
				}
				// The int cast drops the fraction; 100 + 1.54 gives 101, so the ring grows by
				// whole pixels.
				int i = (int)(tmpRadius + mOutSideCircelStep);

				// When the radius reaches the maximum, the ring restarts at the start radius and
				// the growth rate is reset.
				if (i >= mMaxmRadiusOut) {
					i = mStartRadius;
					mOutSideCircelStep = mRecordingRadiusStep/3.7f;
				}

				return i;
			}

		
		}).start();

	}

	
	private void startCircleOut(){

	}

	
	private void startCircleInner() {
	}
	
	//设置自定义动态圆
	private void startRecord(){
		// Skips drawing while the current radius is zero or negative.
		if(mCurRecordingRadius<=0)
			return;
		mGradientPaint.setStrokeWidth(this.mWaveStrokeWidth);
		mGradientPaint.setColor(this.mWaveStrokeColor);

		// The stroke is as wide as the band and drawn at the band's middle radius, so it fills the
		// ring from mCenterRecordRadius out to mCurRecordingRadius.
		mGradientPaint2.setStrokeWidth(mCurRecordingRadius-mCenterRecordRadius);
		mGradientPaint2.setColor(mWaveStrokeColor2);			
		mCanvas.drawCircle(this.mWidth/2, this.mHeight/2, mCenterRecordRadius+(mCurRecordingRadius-mCenterRecordRadius)/2, mGradientPaint2);
		
		mCanvas.drawCircle(this.mWidth/2, this.mHeight/2, mCurRecordingRadius, mGradientPaint);		

		// Moves one step toward the target and snaps once within a step; from 60 toward 90 it goes
		// 65.71, 71.43, 77.14, 82.86, 88.57, then 90.
		if(mCurRecordingRadius+mRecordingRadiusStep<=mTargetRadius){
			mCurRecordingRadius+=mRecordingRadiusStep;
		}else if(mCurRecordingRadius-mRecordingRadiusStep>=mTargetRadius){
			mCurRecordingRadius-=mRecordingRadiusStep;
		}else{
			mCurRecordingRadius=mTargetRadius;
		}
		
		
	}
	
	public void setTarget(int target) {
		int MAX_TARGET = 20;
		// Maps a level of 0..20 onto min..max radius, so with 60 and 140 a level of 10 gives 100;
		// levels outside that range give radii outside it.
		this.mTargetRadius = mMin_radius+(mMaxmRadiusOut-mMin_radius)*target/MAX_TARGET;
	
	}
	
	private void resetState(){
		mCurRecordingRadius=mMin_radius;		
	}
	
	public boolean ismOutSideAnimation() {
		return mOutSideAnimation;
	}

	public void setmOutSideAnimation(boolean mOutSideAnimation) {
		this.mOutSideAnimation = mOutSideAnimation;
	}
	
	public void clearSurface() {
		try{
			// Uses the same mCanvas field as the drawing thread.
			mCanvas = holder.lockCanvas();
			if (mCanvas != null){
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				holder.unlockCanvasAndPost(mCanvas);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
