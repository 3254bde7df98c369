package com.iflytek.animation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Shows a freshly loaded picture in an image view by fading it in over what the view shows now.
 */
public class TransitionAnimImage {

	/**
	 * Fade length in milliseconds.
	 */
	public static final int DURATION = 300;

	public static void startTransitionivSrc(ImageView iv, Drawable d) {
		if (iv == null || d == null) {
			return;
		}
		Drawable old = iv.getDrawable();
		// When the view is already mid-fade, start from that fade's top layer so repeated calls do
		// not nest transitions inside each other.
		if (old instanceof TransitionDrawable) {
			TransitionDrawable last = (TransitionDrawable) old;
			old = last.getDrawable(last.getNumberOfLayers() - 1);
		}
		// A view with no picture fades in from transparent.
		if (old == null) {
			old = new ColorDrawable(Color.TRANSPARENT);
		}
		TransitionDrawable td = new TransitionDrawable(new Drawable[] { old, d });
		td.setCrossFadeEnabled(true);
		iv.setImageDrawable(td);
		td.startTransition(DURATION);
	}
}
