package com.iflytek.ui.helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.TextCounter;
import com.iflytek.voiceshow.R;

/**
 * <p>Title: com.iflytek.ui.helper</p>
 * <p>Description: EditText限制输入字数
 * EditText编辑框会动态滚动，每次输入时都会被过滤器过滤，因此采取以下方式即可
 * EditText mEditor = (EditText)findViewById(R.id.yourEdit);
 * InputFilter[] filters = mEditor.getFilters();
 * InputFilter[] newFilters = new InputFilter[filters.length + 1];
 * System.arraycopy(filters, 0, newFilters, 0, filters.length);
 * newFilters[filters.length] = filter;
 * </p>
 */
public class EditTextFilter implements InputFilter {
	private EditText mEditText;
	private Context mContext;
	private int mMaxLength;
	private int mType;
	
	/**
	 * <br>功能简述:构造方法
	 * <br>注意:edit或context为空时抛出IllegalArgumentException异常
	 */
	public EditTextFilter(EditText edit, Context context, int type) {
		mEditText = edit;
		mContext = context;
		if (edit == null || context == null) {
			throw new IllegalArgumentException("EditText和Context都不能为空");
		}
		// The default limit comes from ClientVersion; setMaxLength overrides it.
		mMaxLength = ClientVersion.getInstance().getMaxInputWords(mContext);
		mType = type;
	}
	
	public void setMaxLength(int length) {
		mMaxLength = length;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String sourceStr = source.subSequence(start, end).toString();
		// The check uses the current text with the range dstart..dend replaced by the inserted
		// text, so text being replaced does not count toward the length.
		String oldString = dest.toString();
		if (oldString != null) {
			sourceStr = oldString.substring(0, dstart) + sourceStr + oldString.substring(dend);
		}
		
		int length = 0;
		String warn = "";
		// Type 1 and type 2 use TextCounter's two counting rules; any other type counts Java
		// chars.
		if (mType == 1) {
			length = TextCounter.countTextLength(sourceStr);
		} else if (mType == 2) {
			length = TextCounter.countTextLengthCN(sourceStr);
		} else {
			length = sourceStr.length();
		}
		
		if (length > mMaxLength) {
			IFlytekLog.e("jdoe", "文字长度超出时文字的内容："+sourceStr);
			warn = String.format(mContext.getString(R.string.max_input_tip), mMaxLength);
			Toast.makeText(mContext, warn, Toast.LENGTH_SHORT).show();
			// Returning "" rejects the entire insertion rather than truncating it. Returning
			// source unchanged, as below, accepts it.
			source = "";
		}
		
		return source;
	}

}
