/*
 * Draws a filled circle as this text view's background through a ShapeDrawable whose shape reads
 * the view's mRadius and mColor fields. The radius is half the width and is reset on each size
 * change and each draw. The circle is centred at (mRadius, mRadius), so it fills a square view
 * exactly.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 红色圆形背景文字控件
 */
public class RedBgTextView extends TextView {
	private ShapeDrawable mShapeDrawable;
	private float mRadius;
	/**
	 * Opaque red in ARGB form.
	 */
	private int mColor = 0xFFFF0000;

	public RedBgTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		drawDefaultBGColor();
	}

	public RedBgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawDefaultBGColor();
	}

	public RedBgTextView(Context context) {
		super(context);

		drawDefaultBGColor();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer halving: a width of 45 gives a radius of 22.
		mRadius = w / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The radius is also updated on size change, so the background's first draw uses the
		// laid-out width.
		mRadius = (getRight() - getLeft()) / 2;
	}

	/**
	 * Every constructor calls this. It reuses an existing drawable but attaches a new shape on
	 * each call.
	 */
	public void drawDefaultBGColor() {
		if (mShapeDrawable == null) {
			this.mShapeDrawable = new ShapeDrawable();
		}

		this.mShapeDrawable.setShape(new MyShape());
		this.setBackgroundDrawable(mShapeDrawable);
	}

	private class MyShape extends Shape {

		@Override
		public void draw(Canvas canvas, Paint paint) {
			paint.setColor(mColor);
			paint.setAntiAlias(true);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawCircle(mRadius, mRadius, mRadius, paint);
		}
	}

}
