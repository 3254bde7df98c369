/*
 * Clickable span that always draws its text underlined; subclasses supply onClick.
 */
package com.iflytek.utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class MyClickableSpan extends ClickableSpan{
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(true);
	}
}
