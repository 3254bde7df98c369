/*
 * Counts text length in units where characters matched by a pattern weigh one and all others weigh
 * a half, rounded up.
 */
package com.iflytek.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCounter {
	/**
	 * 根据正则表达式统计字符长度,全角半角组合字符数。
	 * @param text
	 * @return
	 */
	public static final int countTextLength(String text) {
		return count(text, "[\\u4e00-\\u9fa5]"); 
	}

	/**
	 * 根据正则表达式统计字符长度,全角字符数。
	 * @param text
	 * @return
	 */
	public static final int countTextLengthCN(String text) {
		return count(text, "[^\\x00-\\xff]"); 
	}

	/**
	 * 根据正则表达式统计字符长度。
	 * @param text
	 * @param rexg
	 * @return
	 */
	public static final int count(String text, String rexg){  
		if (null == text)
			return 0;
		if (null == rexg)
			return text.length();
		
		int doubleCount = 0;
		Pattern p = Pattern.compile(rexg);
		Matcher m = p.matcher(text);
		while(m.find()){ 
			doubleCount += 1;
		}

		// Example: "ab中c" with the CJK pattern has 1 match and 3 others, so 1 + 2 (three halves
		// rounded up) gives 3. Null text gives 0; a null pattern gives the plain length.
		int len = text.length()-doubleCount;
		return len %2 != 0 ? len/2+doubleCount+1 : len/2+doubleCount;  
	}

}
