/*
 * Filters typing into an EditText: an insertion that would push the counted length past a maximum
 * is blocked with a toast, and otherwise the inserted text may have characters matched by two
 * patterns stripped. The maximum comes from ClientVersion at construction and can be replaced with
 * setMaxLength, and the type given to the constructor picks how the length is counted.
 */
package com.iflytek.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.ui.helper.ClientVersion;
import com.iflytek.voiceshow.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框过滤特殊字符
 *
 */
public class EditTextPunctuationFilter implements InputFilter {
	/**
	 * Characters matching this pattern are removed from inserted text when trimming is on.
	 */
	private String mRegEx1 = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";
	/**
	 * In regex form this matches one literal backslash, so any backslash left after the first pass
	 * is removed.
	 */
	private String mRegEx2 = "\\\\";
	private Context mContext;
	private EditText mEditText;
	private int mMaxLength;
	/** 是否去掉收尾空号 */
	private boolean mIsTrim = true;
	/** 字数统计类型 */
	private int mType;

	public EditTextPunctuationFilter(EditText et, Context c,int type) {
		mEditText = et;
		mContext = c;
		if (et == null || c == null) {
			throw new IllegalArgumentException("EditText和Context都不能为空");
		}
		mMaxLength = ClientVersion.getInstance().getMaxInputWords(mContext);
		mType = type;
	}

	public void setMaxLength(int len) {
		mMaxLength = len;
	}

	/**
	 * 设置是否去除首尾空格
	 * 
	 * @param trim
	 *            true:去掉首尾空格 false:不去掉首尾空格
	 */
	public void setTrim(boolean trim) {
		mIsTrim = trim;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String tmp = source.toString();
		// The length is measured on the field's current text followed by the whole source.
		String text = mEditText.getText().toString();
		if (text != null) {
			tmp = text + tmp;
		}
		int length;
		// 1: countTextLength, 2: countTextLengthCN, otherwise plain length
		if (mType == 1){
			length = TextCounter.countTextLength(tmp);
		}else if(mType == 2){
			length = TextCounter.countTextLengthCN(tmp);
		}else{
			length = tmp.length();
		}
		if (length > mMaxLength) {
			IFlytekLog.e("inputfilter", "文字长度超出时文字的内容：" + tmp);
			String tip = String.format(
					mContext.getString(R.string.max_input_tip), mMaxLength);
			Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
			// An empty result blocks the entire insertion, not just the part over the limit.
			source = "";
		} else {
			// Stripping only runs when trimming is on, so with setTrim(false) source passes
			// through unchanged whenever it is within the limit.
			if (mIsTrim) {
				String input = source.toString();
				Pattern p1 = Pattern.compile(mRegEx1);
				Matcher m1 = p1.matcher(input);
				String withoutSymbols = m1.replaceAll("").trim();

				Pattern p2 = Pattern.compile(mRegEx2);
				Matcher m2 = p2.matcher(withoutSymbols);
				String filtered = m2.replaceAll("").trim();
				// If filtering removed nothing, the original source is returned as it came, so any
				// spans it carries are kept.
				if (!source.toString().equalsIgnoreCase(filtered)) {
					source = filtered;
				}
			}
		}
		return source;
	}

}
