package com.iflytek.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text view whose text scrolls (marquee) all the time, not only while it has the focus.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	private boolean mFocus = true;

	/** Whether the text scrolls (true by default). */
	public void setFocus(boolean focus) {
		mFocus = focus;
	}

	/**
	 * TextView scrolls a marquee only while it reports focus. Answering with mFocus makes it
	 * scroll without the real focus.
	 */
	@Override
	public boolean isFocused() {
		return mFocus;
	}
}
