/*
 * InputFilter that deletes every part of the inserted text matched by mRegEx (DEFAULT_REGEX unless
 * changed) and, by default, trims the rest. Whatever it returns replaces the inserted text.
 */
package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PunctuationFilter implements InputFilter {

	public static final String DEFAULT_REGEX = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";
	
	protected String mRegEx = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";
	
	protected boolean mIsTrim = true;
	
	/**
	 * Keeps the default pattern and trimming on.
	 */
	public PunctuationFilter(){
		
	}
	
	/**
	 * A null pattern is ignored here and in setRegEx, so the previous pattern stays.
	 */
	public PunctuationFilter( String regEx ){
		if(regEx!=null){
			mRegEx = regEx;
		}
	}

	public void setRegEx(String regEx) {
		if (regEx != null) {
			mRegEx = regEx;
		}
	}
	
	public void setTrim(boolean trim){
		mIsTrim = trim;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// The whole source is processed; start, end and the destination arguments are not
		// consulted. The pattern is compiled again on every edit. With trimming on, typing a lone
		// space yields "", so the space is discarded.
		String result = "";
		
		if(StringUtil.isEmptyOrWhiteBlack(source)){
			result = "";
		}else{
			String tmp = source.toString();
			Pattern p = Pattern.compile(mRegEx);
			Matcher m = p.matcher(tmp);
			result = mIsTrim?m.replaceAll("").trim():m.replaceAll("");
		}
		return result;
	}

}
