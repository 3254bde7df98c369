package com.iflytek.control.circlemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Round menu cut into slices like a pizza, each slice with a name and a share of the circle. A tap
 * on a slice selects it and tells the listener which one, whether it was already selected (a
 * second tap) and its share.
 */
public class PizzaView extends View {

	private static final int[] COLORS = { 0xFFF2438C, 0xFF42A5F5, 0xFF66BB6A, 0xFFFFA726, 0xFFAB47BC, 0xFF26C6DA };

	private final List<String> mNames = new ArrayList<String>();
	private final List<Float> mPercents = new ArrayList<Float>();
	private int mSelected = -1;
	private OnPizzaItemSelectedLinstener mListener;

	private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public PizzaView(Context context) {
		this(context, null);
	}

	public PizzaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnPizzaItemSelectedLinstener(OnPizzaItemSelectedLinstener listener) {
		mListener = listener;
	}

	/**
	 * Sets the slices: names and their shares (any positive weights; they are made to add up to 1).
	 */
	public void setItems(List<String> names, List<Float> weights) {
		mNames.clear();
		mPercents.clear();
		float sum = 0;
		int n = Math.min(names.size(), weights.size());
		for (int i = 0; i < n; i++) {
			sum += Math.max(0f, weights.get(i));
		}
		for (int i = 0; i < n; i++) {
			mNames.add(names.get(i));
			mPercents.add(sum > 0 ? Math.max(0f, weights.get(i)) / sum : 1f / n);
		}
		mSelected = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = -90f;
		for (int i = 0; i < mNames.size(); i++) {
			float sweep = mPercents.get(i) * 360f;
			int color = COLORS[i % COLORS.length];
			mSlicePaint.setColor(i == mSelected ? darker(color) : color);
			canvas.drawArc(mOval, start, sweep, true, mSlicePaint);
			double mid = Math.toRadians(start + sweep / 2);
			canvas.drawText(mNames.get(i), (float) (cx + Math.cos(mid) * radius * 0.6),
					(float) (cy + Math.sin(mid) * radius * 0.6), mTextPaint);
			start += sweep;
		}
	}

	private static int darker(int color) {
		return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
	}

	/** Index of the slice under (x, y), or -1 outside the circle. */
	private int sliceAt(float x, float y) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		double dx = x - cx;
		double dy = y - cy;
		if (dx * dx + dy * dy > radius * radius) {
			return -1;
		}
		// Angle measured clockwise from 12 o'clock, where the first slice starts.
		double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
		if (angle < 0) {
			angle += 360;
		}
		float start = 0;
		for (int i = 0; i < mPercents.size(); i++) {
			start += mPercents.get(i) * 360f;
			if (angle < start) {
				return i;
			}
		}
		return mPercents.isEmpty() ? -1 : mPercents.size() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = sliceAt(event.getX(), event.getY());
			if (index >= 0) {
				boolean again = index == mSelected;
				mSelected = index;
				invalidate();
				if (mListener != null) {
					mListener.OnPizzaItemSelected(this, index, mNames.get(index), again, mPercents.get(index));
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
