/*
 * Rejects whitespace-only input typed while the cursor of the EditText given to the constructor
 * sits at position 0, and lets every other insertion through unchanged, so the filter must be
 * attached to that same field.
 */
package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.List;

public class FormatTextFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence newChar=null;
		if (source != null) {
			int curPos = mEditText.getSelectionStart();
			
			String sourceStr = source.toString().trim();			
			String oldText = mEditText.getText().toString();
			if (curPos == 0) {
				// 光标在开头时忽略空白输入
				if ("".equals(sourceStr)) {
					newChar = "";
				}
			}
			else{
				String text = oldText.substring(curPos);
				text =text + sourceStr;
			}
		}
		
		// Returning null tells the InputFilter framework to keep the source as typed, while the
		// empty string set above drops it.
		return newChar;
	}
	private int mSelection = 0;

	public int getSelection() {
		return mSelection;
	}

	private EditText mEditText;

	List<String> mLines;

	public FormatTextFilter(EditText editText, String regex, List<String> lines) {
		mEditText = editText;
		mLines = lines;
	}
}
