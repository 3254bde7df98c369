/*
 * Draws this TextView's text itself with an anti-aliased serif Paint and shows at most two lines.
 * The text is first measured against the view width less 10 px. If it is wider, it is split
 * character by character into lines limited by width, and the second line is drawn with a trailing
 * ellipsis when more lines follow or when it is wider than the view. init reads the text color and
 * size only once, at construction. After the first draw, the view sets its height from the last
 * baseline and asks for one more draw.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextView extends TextView {

	private Paint mPaint;
	private float mTextSize;
	private float y;
	private String mText;
	/**
	 * Starts true and is cleared after the first onDraw, so the height adjustment runs once per
	 * instance.
	 */
	private boolean invalidate = true;
	private String[] lineTexts;
	private List<String> mLines;
	float charWidth = 0;
	float drawedWidth = 0;

	public MyTextView(Context context) {
		super(context);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化画笔
	 */
	public void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(getCurrentTextColor());
		mTextSize = getTextSize();
		mPaint.setTextSize(mTextSize);
		mPaint.setTypeface(Typeface.SERIF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.restore();
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative, so this is the full line height, and the first baseline sits that
		// far below the top.
		float textHeight = fm.descent - fm.ascent;
		y = textHeight;
		mText = getText().toString();
		String[] texts = autoSplit(mText, mPaint, getWidth() - 10);
		int textLen = texts.length;
		if (textLen <= 1) {// 单行
			// The x offset given to drawText is half of the height left after one glyph, clamped
			// to 0.
			float start = (getHeight() - getTextHight(mPaint)) / 2;
			if (start < 0) {
				start = 0;
			}
			System.out.println("只有一行：" + start);
			canvas.drawText(texts[0], start, y, mPaint);
			System.out.println("text:" + texts[0]);

		} else if (textLen > 2) {// 两行以上
			// Leaves room for two glyph heights plus the 9 px gap, e.g. height 60 and glyph 20
			// give (60 - 40 - 9) / 2 = 5.5.
			float start = (getHeight() - getTextHight(mPaint) * 2 - 9) / 2;// 行间距为9px
			if (start < 0) {
				start = 0;
			}
			System.out.println("超过两行：" + start);
			canvas.drawText(texts[0], start, y, mPaint);
			// The second baseline is one line height plus the 9 px gap below the first.
			y = y + textHeight + 9;
			// 第二行之后的内容省略，以省略号结尾
			canvas.drawText(getEllipseString(texts[1]), start, y, mPaint);
		} else {// 两行

			// Negative when the bounds of the second line are wider than the view; the line is
			// then ellipsized.
			int subLen = getWidth() - getTextWidth(mPaint, texts[1]);
			float start = (getHeight() - getTextHight(mPaint) * 2 - 9) / 2;
			if (start < 0) {
				start = 0;
			}
			System.out.println("只有两行：" + start);
			canvas.drawText(texts[0], start, y, mPaint);
			y = y + textHeight + 9;
			if (subLen >= 0) {// 第二行能完整显示
				canvas.drawText(texts[1], start, y, mPaint);
			} else {
				canvas.drawText(getEllipseString(texts[1]), start, y, mPaint);
			}
		}
		// Height becomes the last baseline plus 4, e.g. a line height of 30 with two lines gives y
		// = 69 and height 73.
		if (invalidate) {// 调整显示高度
			setHeight((int) (y) + 4);
			invalidate();
			invalidate = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 按宽度把文字拆分成多行
	 * 
	 * @param content
	 * @param p
	 * @param width
	 */
	private String[] autoSplit(String content, Paint p, float width) {

		// Shared with splitLines through fields, so each call overwrites the previous result.
		lineTexts = null;
		float textWidth = p.measureText(content);
		System.out.println("width:" + width + "textWith:" + textWidth);
		// Text that fits the reduced width is returned whole as a single line.
		if (textWidth <= width) {
			System.out.println("单行的text:" + content);
			return new String[] { content };
		}

		List<String> splitAutoLines = splitLines();
		lineTexts = new String[splitAutoLines.size()];

		for (int i = 0; i < splitAutoLines.size(); i++) {
			lineTexts[i] = splitAutoLines.get(i);
		}

		return lineTexts;
	}

	/**
	 * 分行
	 */
	private List<String> splitLines() {
		mLines = new ArrayList<String>();
		mLines.clear();
		mText = getText().toString();
		if (mText == null) {

			return null;
		}
		if (mText != null) {
			// The pattern matches every whitespace run, including empty matches, so replaceAll
			// strips all spaces, tabs and line breaks before the split.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(mText);
			mText = m.replaceAll("");
		}
		int len = mText.length();
		char[] textCharArray = mText.toCharArray();
		int lastIndex = 0;
		System.out.println("charArray:" + new String(textCharArray));
		// drawedWidth accumulates character widths. When the full view width minus that sum is
		// smaller than the next character, the text since lastIndex becomes a line and scanning
		// restarts at that character.
		for (int i = 0; i < textCharArray.length; i++) {
			if (textCharArray[i] == '\n') {
				// 换行
				drawedWidth = 0;
				mLines.add(mText.substring(lastIndex, Math.min(len, i)));
				/* 新一行从当前下标开始继续扫描 */
				lastIndex = i;
			} else {
				/* 计算当前字符的宽度 */
				charWidth = mPaint.measureText(textCharArray, i, 1);
				if ((getWidth() - drawedWidth) < charWidth) {
					// 换行
					drawedWidth = 0f;
					mLines.add(mText.substring(lastIndex, Math.min(len, i)));
					/* 新一行从当前下标开始继续扫描 */
					lastIndex = i;
				} else {
					// At the last character, the rest of the text from lastIndex to the end
					// becomes the final line, because Math.max(len, i) is len.
					if ((i == (textCharArray.length - 1))
							&& (drawedWidth < getWidth())) {
						drawedWidth = 0f;
						mLines.add(mText.substring(lastIndex, Math.max(len, i)));
						System.out.println("tempTExt:"
								+ mText.substring(lastIndex, Math.max(len, i)));
						/* 新一行从当前下标开始继续扫描 */
						lastIndex = i;
					}
					drawedWidth += charWidth;
				}
			}
		}
		return mLines;
	}

	/**
	 * 获得单个字符的高度
	 * 
	 * @param paint
	 */
	private int getTextHight(Paint paint) {
		Rect rect = new Rect();
		// The bounds of one CJK glyph stand for the glyph height of every line.
		paint.getTextBounds("验", 0, 1, rect);
		System.out.println("字符宽度：" + (rect.bottom - rect.top));
		return rect.bottom - rect.top;
	}

	/**
	 * 得到单行文字的绘制宽度
	 * 
	 * @param paint
	 * @param mString
	 */
	private int getTextWidth(Paint paint, String mString) {

		int iRet = 0;
		// Text that StringUtil reports as empty or blank measures 0.
		if (StringUtil.isEmptyOrWhiteBlack(mString)) {
			return 0;
		}
		Rect rect = new Rect();
		paint.getTextBounds(mString, 0, mString.length(), rect);
		// Tight bounds width, which can differ from the advance width that measureText returns.
		iRet = rect.right - rect.left;
		return iRet;
	}

	/**
	 * 给字符串的绘制末尾添加省略号
	 * 
	 * @param text
	 */
	private String getEllipseString(String text) {
		String tragetString = "%s…";
		float ellipseLen = mPaint.measureText("…");
		if (StringUtil.isEmptyOrWhiteBlack(text)) {
			return "";
		}
		int textLen = text.length();
		// Each pass adds the width of one more character from the end of the text.
		float tempLen = 0;
		for (int i = 0; i < textLen; i++) {
			String tempText = text.substring(textLen - 1 - i, textLen - i);
			tempLen += mPaint.measureText(tempText);
			// Once the trailing characters are at least as wide as the ellipsis they are swapped
			// for "…"; if the whole text is narrower, "" is returned.
			if (tempLen >= ellipseLen) {
				// Example: for "abcd" with 6 px characters and a 10 px ellipsis, "d" sums to 6 and
				// "cd" to 12, so "ab…" is returned.
				return String.format(tragetString,
						text.substring(0, textLen - 1 - i));
			}
		}
		return "";
	}
}
