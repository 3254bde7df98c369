/*
 * Text helpers for measuring, splitting, comparing and converting strings for display.
 * convertString ties them together: it normalises full-width characters with ToDBC, then measures
 * the text with the view's paint. It inserts line breaks so each line fits maxWidth and leaves
 * room for the ring-type icons, whose width getAppendIConWidth derives from a cached drawable
 * size.
 */
package com.iflytek.utility;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	public static float getStringDrawWidth(String value, int textSize){
		Paint paint = new Paint();  
		paint.setTextSize(textSize);  
		float text_width = paint.measureText(value,0,value.length());  
		return text_width; 
	}
	
	public final static boolean isEmptyOrWhiteBlack(CharSequence value) {
		// Whitespace-only text counts as empty here, unlike isEmpty; isNotEmpty is the exact
		// negation.
		return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.toString().trim());
	}

	/**
	 * True for null and for "" only; whitespace counts as content.
	 */
	public final static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public final static boolean isNotEmpty(CharSequence value) {
		return !isEmptyOrWhiteBlack(value);
	}

	/**
	 * Returns null when src contains no delimiter, not a one-element array. Example: "a,,b" split
	 * on "," gives "a", "", "b", and "a," gives "a", "".
	 */
	public final static String[] splitBy(String src, String delimit) {
		String[] results = null;
		ArrayList<String> arr = new ArrayList<String>();
		String tmpS = src;
		int idx = tmpS.indexOf(delimit);
		while (idx >= 0) {
			if (idx == 0) {
				arr.add("");
			} else {
				arr.add(tmpS.substring(0, idx));
			}

			tmpS = tmpS.substring(idx + delimit.length());
			idx = tmpS.indexOf(delimit);

			if (idx == -1) {
				arr.add(tmpS);
			}
		}

		if (arr.isEmpty() == false) {
			results = new String[arr.size()];
			for (int i = 0, n = arr.size(); i < n; i++) {
				results[i] = arr.get(i);
			}
		}
		return results;
	}
	private static int mIconWidth = -1;
	@SuppressWarnings("deprecation")
	public static int getAppendIConWidth(int ringtype) {
		// The width is read from the drawable once and cached statically; a non-positive value
		// triggers another read.
		if (mIconWidth <= 0) {
			Resources res = MyApplication.getInstance().getResources();
			Drawable drawR = res.getDrawable(R.drawable.ringtype_kuyin);
			mIconWidth = drawR.getMinimumWidth();
		}
		int width = 0;
		// 按类型位组合所含图标个数计算追加宽度
		switch (ringtype) {
		case 1:
		case 2:
		case 4:
		case 8:
			width = mIconWidth;
			break;
		case 3:
		case 5:
		case 6:
		case 9:
		case 10:
		case 12:
			width = mIconWidth * 2;
			break;
		case 7:
		case 11:
		case 13:
		case 14:
			width = mIconWidth * 3;
			break;
		default:
			break;
		}
		return width;
	}

	/**
	 * 全角转半角
	 * @param input
	 * @return
	 */
	public static String ToDBC(CharSequence input) {
		// Blank or whitespace-only input returns an empty string rather than being converted.
		if (StringUtil.isEmptyOrWhiteBlack(input))
			return "";
		char[] c = input.toString().toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space. Full-width forms 65281 to 65374 shift down by 65248,
			// so 'Ａ' (65313) becomes 'A' (65).
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	/**
	 * 半角转全角
	 * @param input
	 * @return
	 */
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Reverse of ToDBC for space and printable ASCII; input must not be null.
			if (c[i] == 32) {
				c[i] = (char) 12288;
				continue;
			}
			if (c[i] < 127 && c[i] > 32)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}

	/**
	 * 判断是否为中文
	 * @param c
	 * @return
	 */
	public static boolean isChinese(char c) {
		// Covers only the CJK Unified Ideographs range U+4E00 to U+9FA5.
		return c >= 0x4E00 && c <= 0x9FA5;
	}

	public static CharSequence convertString(CharSequence str, TextView tv, int maxWidth, int durType) {

		if (isNotEmpty(str)) {
			str = StringUtil.ToDBC(str);
		}

		// With maxWidth zero or less, the text comes back after width conversion only, newlines
		// kept.
		if (maxWidth > 0) {
			str = str.toString().replaceAll("\n", "");
			TextPaint tPaint = tv.getPaint();
			// 如果不可能超过，则直接返回
			float sWidth = tPaint.measureText(str.toString());
			if (sWidth < maxWidth) {
				// Text that fits but leaves no more spare room than the icons need gets a newline
				// before its last character, so that character and the icons wrap together.
				if (durType > 0 && maxWidth - sWidth <= getAppendIConWidth(durType)) {
					StringBuilder sbu = new StringBuilder(str);
					sbu.insert(sbu.length() - 1, '\n');
					str = sbu.toString();
				}
			}
			else {
				char[] chars = str.toString().toCharArray();
				final int total = chars.length;
				float[] charWidths = new float[total];
				for (int i = 0; i < total; i++) {
					charWidths[i] = tPaint.measureText(chars, i, 1);
				}
				List<CharSequence> sList = new ArrayList<CharSequence>();
				int curPos = 0;
				float curPaintWidth = 0;
				for (int i = 0; i < total; i++) {
					curPaintWidth += charWidths[i];
					float nextCharWidth = 0;
					// The first and last characters look ahead by zero. A line closes once the
					// remaining space is smaller than the next character: with maxWidth 100 and
					// characters 30 wide, the cut falls after the third character (10 left, less
					// than 30).
					if (i > 0 && i < total - 1) {
						nextCharWidth = charWidths[i+1];
					}

					if (maxWidth - curPaintWidth < nextCharWidth) {
						String temStr = new String(chars, curPos, i+1 - curPos);
						sList.add(temStr);
						curPos = i+1;
						curPaintWidth = 0;
					}
				}
				// With no cut the whole string stays one line; otherwise the unclosed tail becomes
				// the last line.
				if(sList.isEmpty()) {
					sList.add(str);
				}
				else if(curPos < total) {
					sList.add(new String(chars, curPos, total - curPos));
				}

				int size = sList.size();
				StringBuilder sbuilder = new StringBuilder();
				for (int i = 0; i < size; i++) {
					String temStr = sList.get(i).toString();
					// Each line loses its leading spaces, so wrapped lines start flush.
					while (temStr.startsWith(" ")) {
						temStr = temStr.substring(1, temStr.length());
					}
					sbuilder.append(temStr);
					if (i < size - 1) {
						sbuilder.append('\n');
					}
				}
				str = sbuilder.toString();
			}
		}
		return str;
	}

	public final static boolean isSameText(String str1, String str2) {
		// Two blank values (null, "" or whitespace) compare equal. Otherwise both must be
		// non-blank and exactly equal, so "a" and "a " differ.
		if (isEmptyOrWhiteBlack(str1) && isEmptyOrWhiteBlack(str2)) {
			return true;
		} else if (isNotEmpty(str1) && isNotEmpty(str2)) {
			return str1.equals(str2);
		} else {
			return false;
		}
	}
	
}
