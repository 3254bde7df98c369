/*
 * Clickable span drawn without an underline, whose background follows a pressed flag and is chosen
 * from two color strings. Clicks go to the listener with the stored view rather than the widget
 * passed in.
 */
package com.iflytek.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {

	private View.OnClickListener mListener;
	private View mView;
	private boolean mIsPressed;
	private String mPressedBackgroundColor;
	private String mNormalBackgroundColor;

	/**
	 * @param l
	 *            span触发的点击事件
	 * @param view
	 *            包含span的view
	 * @param normalBgColor
	 *            当点击事件没有执行时的span的背景颜色
	 * @param pressBgColor
	 *            当点击事件接触时的span背景颜色
	 */
	public NoLineClickSpan(View.OnClickListener l, View view, String normalBgColor,
			String pressBgColor) {
		mListener = l;
		mView = view;
		mNormalBackgroundColor = normalBgColor;
		mPressedBackgroundColor = pressBgColor;
	}

	public void setPressed(boolean isSelected) {
		// Only stores the flag; the color changes at the next updateDrawState call.
		mIsPressed = isSelected;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		try {
			// If a color string fails to parse, bgColor keeps whatever value it already had.
			ds.bgColor = mIsPressed ? Color
					.parseColor(mPressedBackgroundColor) : Color.parseColor(mNormalBackgroundColor);
		} catch (Exception exception) {

		}
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		if (null != mListener) {
			mListener.onClick(mView);
		}
	}
}
