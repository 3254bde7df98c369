package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * InputFilter that removes regex matches from the inserted text, by default every backslash, and
 * trims the result unless setTrim(false) is called.
 */
public class PunctuationFilterV2 implements InputFilter{

	//默认屏蔽反斜杠
	private String mRegEx = "\\\\";
	
	private boolean mIsTrim = true;
	
	/**
	 * Unlike PunctuationFilter, there is no null check, and the pattern is used as given on the
	 * next edit.
	 */
	public void setRegEx(String regEx) {
		mRegEx = regEx;
	}
	
	public void setTrim(boolean trim){
		mIsTrim = trim;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {		
			String tmp = source.toString();
			Pattern p = Pattern.compile(mRegEx);
			Matcher m = p.matcher(tmp);
			return mIsTrim?m.replaceAll("").trim():m.replaceAll("");
	}

}
