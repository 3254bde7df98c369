package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF in a loop. Each frame is drawn into a bitmap and, when an ImageStrecher is
 * set, stretched by it before it is shown (so the picture fits the screen it was made for).
 */
public class GifView extends View {

	/**
	 * Stretches a frame to the size it is to be shown at.
	 */
	public interface ImageStrecher {
		Bitmap strechImage(Bitmap image);
	}

	private Movie mMovie;
	private long mMovieStart = 0;
	private Bitmap mFrame;
	private Canvas mFrameCanvas;
	private ImageStrecher mStrecher;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageStrecher(ImageStrecher strecher) {
		mStrecher = strecher;
		requestLayout();
		invalidate();
	}

	public void setGifImage(int resId) {
		setMovie(Movie.decodeStream(getResources().openRawResource(resId)));
	}

	public void setGifImage(InputStream is) {
		setMovie(Movie.decodeStream(is));
	}

	private void setMovie(Movie movie) {
		mMovie = movie;
		mMovieStart = 0;
		mFrame = null;
		// A GIF that failed to decode or has no size leaves no frame, and the view then measures
		// and draws as empty.
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			mFrame = Bitmap.createBitmap(mMovie.width(), mMovie.height(), Bitmap.Config.ARGB_8888);
			mFrameCanvas = new Canvas(mFrame);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mFrame == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		Bitmap shown = currentFrame();
		// Measures the stretched frame, so the view takes the size the strecher gives, not the
		// GIF's own size.
		setMeasuredDimension(resolveSize(shown.getWidth(), widthMeasureSpec),
				resolveSize(shown.getHeight(), heightMeasureSpec));
		// A stretched copy is only needed for its size and is freed at once; the reused mFrame is
		// kept.
		if (shown != mFrame) {
			shown.recycle();
		}
	}

	private Bitmap currentFrame() {
		// Cleared every time so transparent parts of a frame do not keep the previous frame's
		// pixels.
		mFrame.eraseColor(0);
		mMovie.draw(mFrameCanvas, 0, 0);
		if (mStrecher != null) {
			Bitmap stretched = mStrecher.strechImage(mFrame);
			if (stretched != null) {
				return stretched;
			}
		}
		return mFrame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null || mFrame == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The first frame drawn sets time zero; setMovie resets it, so a new GIF plays from its
		// beginning.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// Example: 2500 ms after start, a 1000 ms GIF shows time 500. A duration of 0 means a
		// still picture, shown at time 0 and not redrawn.
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		Bitmap shown = currentFrame();
		canvas.drawBitmap(shown, 0, 0, null);
		if (shown != mFrame) {
			shown.recycle();
		}
		if (duration > 0) {
			// About 16 frames a second while the GIF animates.
			postInvalidateDelayed(60);
		}
	}
}
