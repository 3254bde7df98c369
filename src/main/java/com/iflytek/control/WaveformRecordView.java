/*
 * Draws a live recording waveform from a list of per-frame gains, with a time axis above it.
 * setParam supplies the sample rate and samples per frame that all the time and pixel conversions
 * use. updateWave stores the gain list, smooths and normalizes it into mValuesByZoomLevel and sets
 * mInterval. onDraw then lazily turns those values into pixel half-heights. In scrolling mode the
 * view shows the newest frames that fit its width; in one-screen mode it samples every
 * mInterval-th frame so the whole recording fits.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.iflytek.utility.DisplayUtil;

import java.util.ArrayList;

public class WaveformRecordView extends WaveformView {

	/**
	 * Held by reference, not copied; onDraw draws nothing while it is null or empty.
	 */
	private ArrayList<Integer> mFrameGains;
	/**
	 * Stays 0 until setParam runs, so conversions have no meaning before then.
	 */
	private float mSampleRate;
	private float mSamplesPerFrame;
	/**
	 * When true, the whole recording is compressed to fit the width; when false, the view scrolls
	 * to the newest frames.
	 */
	private boolean mShowOneScreen = false;

	public WaveformRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setParam(int sampleRate, int samplesPerFrame) {
		mSampleRate = sampleRate;
		mSamplesPerFrame = samplesPerFrame;
		// Only drops the cached pixel heights and does not call invalidate, so the next redraw
		// rebuilds them.
		mHeightsAtThisZoomLevel = null;
	}

	public void updateWave(ArrayList<Integer> mFrameGains, boolean shortWave) {
		this.mFrameGains = mFrameGains;
		this.mShowOneScreen = shortWave;

		// Clearing these first means an empty or null list leaves no stale data, because
		// computeDoublesForAllZoomLevels returns early in that case.
		mValuesByZoomLevel = null;
		mLenByZoomLevel = 0;
		mInterval = 1.0f;
		computeDoublesForAllZoomLevels();

		mHeightsAtThisZoomLevel = null;
		invalidate();
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public int maxPos() {
		return mLenByZoomLevel;
	}

	public int getEndPos() {
		// This is min(frames, width), the right edge of the drawn waveform, since each frame takes
		// one pixel when mInterval is 1.
		return mLenByZoomLevel > getWidth() ? getWidth() : mLenByZoomLevel;
	}

	public int secondsToFrames(double seconds) {
		// For example, at 16000 Hz and 160 samples per frame there are 100 frames per second, so
		// 2.5 s gives 250.
		return (int) (1.00 * seconds * mSampleRate / mSamplesPerFrame);
	}

	public int secondsToPixels(double seconds) {
		double z = mZoomFactorByZoomLevel;
		// Dividing by mInterval matches the one-screen sampling; with 100 frames per second and
		// mInterval 2, 2.5 s gives 125 px.
		return (int) (z * seconds * mSampleRate / (mSamplesPerFrame * mInterval));
	}

	public double pixelsToSeconds(int pixels) {
		double z = mZoomFactorByZoomLevel;
		return ((double) (pixels * mInterval) * mSamplesPerFrame / (mSampleRate * z));
	}

	public double computeCurTime(int playbackPixel) {
		double z = mZoomFactorByZoomLevel;
		// This scales by mInterval, so it matches pixelsToSeconds.
		return (playbackPixel * (double) (mInterval) * (double) (mSamplesPerFrame) / (mSampleRate * z));
	}

	public int millisecsToPixels(int msecs) {
		double z = mZoomFactorByZoomLevel;
		// The result is truncated; at 100 frames per second, mInterval 1 and 667 ms, 66.7 becomes
		// 66 px.
		return (int) ((msecs * 1.0 * mSampleRate * z) / (1000.0 * mSamplesPerFrame * mInterval));
	}

	public int pixelsToMillisecs(int pixels) {
		double z = mZoomFactorByZoomLevel;
		// At 100 frames per second and mInterval 1, each pixel is 10 ms, so pixel 200 gives 2000.
		return (int) (pixels * (mInterval) * (1000.0 * mSamplesPerFrame) / (mSampleRate * z));
	}

	public int getSelectLineWidth() {
		return mSelectLineWidth;
	}

	public void setPlayback(int pos) {
		mPlaybackPos = pos;
	}

	public void recomputeHeights() {
		mHeightsAtThisZoomLevel = null;
		invalidate();
	}

	protected void drawWaveformLine(Canvas canvas, int x, int y0, int y1, Paint paint) {
		canvas.drawLine(x, y0, x, y1, paint);
	}


	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		
		int height = getMeasuredHeight();

		// This is the vertical center of the area below the time axis; with a height of 300 and an
		// axis of 40 it gives 40 + 130 = 170.
		int halfHeight = mTimeAxisHeight + (height - mTimeAxisHeight) / 2;
		int start = 0;
		if (mFrameGains != null && mFrameGains.size() > 0) {
			if (mHeightsAtThisZoomLevel == null) {
				computeIntsForThisZoomLevel();
			}

			if (mHeightsAtThisZoomLevel != null) {
				// Draw center line
				canvas.drawLine(0, halfHeight, width, halfHeight, mCenterLinePaint);
				int len = mHeightsAtThisZoomLevel.length;
				if (len > width) {
					// In scrolling mode, skipping the oldest frames keeps the newest width frames
					// visible, with the latest at the right.
					start = len - width;
					len = width;
				}
				for (int i = 0; i < len; i++) {
					int index = 0;
					if (mShowOneScreen) {
						// With 1500 frames on a 1000 px view, mInterval is 1.5, so the last index
						// is 999 * 1.5 = 1498, which stays inside the array.
						index = (int) (i * mInterval);
					} else {
						index = i + start;
					}
					// Draw 1 pixel wide waveform
					drawWaveformLine(canvas, i,
							halfHeight - mHeightsAtThisZoomLevel[index],
							halfHeight + 1 + mHeightsAtThisZoomLevel[index],
							mUnselectedLinePaint);
				}

				// Time bar at the end of the drawn waveform
				if (!mShowOneScreen) {
					// The end bar is clamped 5 px short of the right edge so that it stays visible
					// once the data fills the view.
					if (len < width - 5)
						canvas.drawLine(len, mTimeAxisHeight, len, height, mPlaybackLinePaint);
					else
						canvas.drawLine(width - 5, mTimeAxisHeight, width - 5, height, mPlaybackLinePaint);
				}
				
				canvas.drawLine(mPlaybackPos, mTimeAxisHeight, mPlaybackPos, height, mPlaybackLinePaint);
			}
		}

		// Only a compressed recording wider than the view uses fixed-spacing labels; otherwise
		// labels follow start so they scroll with the data.
		if (mShowOneScreen && (mHeightsAtThisZoomLevel != null && mHeightsAtThisZoomLevel.length > width)) {
			drawTimeCode(canvas, width, height);
		} else {
			drawTimeCode1(canvas, width, height, start);
		}

		if (mListener != null) {
			mListener.waveformDraw();
		}
	}

	protected void drawTimeCode(Canvas canvas, int width, int height) {
		// Major ticks fall every tenth of the width, with minor ticks every thirtieth; two minor
		// ticks are drawn before each major tick.
		int bigTs = width / 10;
		int smallTs = width / 30;
		for (int i = 0; i < width; i++) {
			if (i % bigTs == 0) {
				// Draw time axis
				drawWaveformLine(canvas, i, mTimeAxisHeight - mLongTimeAxisHeight, mTimeAxisHeight,
						mTimeBottomLinePaint);

				// Draw time code
				String number = formatDecimal(pixelsToSeconds(i));
				canvas.drawText(number, DisplayUtil.dip2px(4, mContext) + i,
						DisplayUtil.dip2px(15, mContext), mTimecodePaint);

				drawWaveformLine(canvas, i - smallTs, mTimeAxisHeight - mShortTimeAxisHeight,
						mTimeAxisHeight, mTimeBottomLinePaint);

				drawWaveformLine(canvas, i - smallTs * 2, mTimeAxisHeight - mShortTimeAxisHeight,
						mTimeAxisHeight, mTimeBottomLinePaint);

				// The last major tick also gets the two minor ticks after it, which no later major
				// tick would draw.
				if (i + bigTs >= width) {
					drawWaveformLine(canvas, i + smallTs, mTimeAxisHeight - mShortTimeAxisHeight,
							mTimeAxisHeight, mTimeBottomLinePaint);

					drawWaveformLine(canvas, i + smallTs * 2, mTimeAxisHeight
							- mShortTimeAxisHeight, mTimeAxisHeight, mTimeBottomLinePaint);
				}
			}
		}
		// Draw time bottom line
		canvas.drawLine(0, mTimeAxisHeight, width, mTimeAxisHeight, mTimeBottomLinePaint);
		// Draw side line
		canvas.drawLine(0, height - 1, width, height - 1, mSideLinePaint);
	}

	protected void drawTimeCode1(Canvas canvas, int width, int height, int start) {
		// This is a third of the 2000 ms major spacing in pixels, so the two minor ticks split
		// each two-second gap into thirds.
		int timePerSec = millisecsToPixels(667);
		for (int i = 0; i < width; i++) {
			int time = pixelsToMillisecs(i + start);
			// The truncated time must be an exact multiple of 2000 ms; at 10 ms per pixel, that
			// happens every 200 px.
			if (time % 2000 == 0) {
				// Draw time axis
				drawWaveformLine(canvas, i, mTimeAxisHeight - mLongTimeAxisHeight, mTimeAxisHeight,
						mTimeBottomLinePaint);

				// Draw time code
				String number = formatDecimal(pixelsToSeconds(i + start));
				canvas.drawText(number, DisplayUtil.dip2px(4, mContext) + i,
						DisplayUtil.dip2px(15, mContext), mTimecodePaint);

				drawWaveformLine(canvas, i - timePerSec, mTimeAxisHeight
						- mShortTimeAxisHeight, mTimeAxisHeight, mTimeBottomLinePaint);

				drawWaveformLine(canvas, i - timePerSec * 2, mTimeAxisHeight
						- mShortTimeAxisHeight, mTimeAxisHeight, mTimeBottomLinePaint);

				// The next major tick is about 3 timePerSec ahead, so the trailing minor ticks are
				// added only when it would not fit.
				if (i + 3.5 * timePerSec >= width) {
					drawWaveformLine(canvas, i + timePerSec, mTimeAxisHeight
							- mShortTimeAxisHeight, mTimeAxisHeight, mTimeBottomLinePaint);

					drawWaveformLine(canvas, i + timePerSec * 2, mTimeAxisHeight
							- mShortTimeAxisHeight, mTimeAxisHeight, mTimeBottomLinePaint);
				}
			}
		}
		// Draw time bottom line
		canvas.drawLine(0, mTimeAxisHeight, width, mTimeAxisHeight, mTimeBottomLinePaint);
		// Draw side line
		canvas.drawLine(0, height - 1, width, height - 1, mSideLinePaint);
	}


	private void computeDoublesForAllZoomLevels() {

		if (mFrameGains == null || mFrameGains.size() <= 0)
			return;
		
		int numFrames = mFrameGains.size();
		ArrayList<Integer> frameGains = mFrameGains;
		
		// Smooth each gain with its neighbours
		double[] smoothedGains = new double[numFrames];
		// One or two frames are copied as they are; longer runs average each frame with its
		// neighbours, and the two ends use only one neighbour.
		if (numFrames == 1) {
			smoothedGains[0] = frameGains.get(0);
		} else if (numFrames == 2) {
			smoothedGains[0] = frameGains.get(0);
			smoothedGains[1] = frameGains.get(1);
		} else if (numFrames > 2) {
			smoothedGains[0] = ((frameGains.get(0) / 2.0) + (frameGains
					.get(1) / 2.0));
			for (int i = 1; i < numFrames - 1; i++) {
				smoothedGains[i] = ((frameGains.get(i - 1) / 3.0)
						+ (frameGains.get(i) / 3.0) + (frameGains
						.get(i + 1) / 3.0));
			}
			smoothedGains[numFrames - 1] = ((frameGains
					.get(numFrames - 2) / 2.0) + (frameGains
					.get(numFrames - 1) / 2.0));
		}
		
		if (mShowOneScreen) {
		}
		// Normalize gains into 0..1 over a fixed gain range
		double maxGain = 108;
		double minGain = 1.0;
		double scaleFactor = 1.0;
			
		double[] heights = new double[numFrames];

		double range = maxGain - minGain;
		for (int i = 0; i < numFrames; i++) {
			// Gains are mapped over a fixed range of 1 to 108, clamped to 0..1, and scaled by 0.9;
			// a gain of 54.5 gives 0.5 and then 0.45.
			double value = (smoothedGains[i] * scaleFactor - minGain) / range;
			if (value < 0.0)
				value = 0.0;
			if (value > 1.0)
				value = 1.0;
			
			heights[i] = 0.9 * value;
		}
		
		mLenByZoomLevel = numFrames;
		mValuesByZoomLevel = new double[mLenByZoomLevel];
		mZoomFactorByZoomLevel = 1.0;
		for (int i = 0; i < mLenByZoomLevel; i++) {
			mValuesByZoomLevel[i] = heights[i];
		}
		
		mInterval = 1;
		
		// This uses the width measured at call time, and this class sets mInterval only here.
		if (mShowOneScreen) {
			float viewWidth = this.getMeasuredWidth();
			if (mLenByZoomLevel > viewWidth) {
				mInterval = (mLenByZoomLevel / viewWidth);
			}
		}
		
		mInitialized = true;
	}

	private void computeIntsForThisZoomLevel() {
		// One pixel is subtracted and the value scaled by 0.9, so with a drawing area of 260 px
		// the tallest line reaches about 104 px on each side of the center.
		int halfHeight = (getMeasuredHeight() - mTimeAxisHeight) / 2 - 1;
		mHeightsAtThisZoomLevel = new int[mLenByZoomLevel];

		for (int i = 0; i < mLenByZoomLevel; i++) {
			mHeightsAtThisZoomLevel[i] = (int) (mValuesByZoomLevel[i] * halfHeight * 0.9);
		}
	}
}
