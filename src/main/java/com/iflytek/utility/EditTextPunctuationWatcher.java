package com.iflytek.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.voiceshow.R;

/**
 * Keeps the text of an input box to Chinese characters, letters, digits, '.' and '-' (anything
 * else typed or pasted is dropped) and to at most maxLength units as counted by
 * TextCounter.countTextLengthCN; text past the limit is cut off with a tip.
 */
public class EditTextPunctuationWatcher implements TextWatcher {

	/** Every character outside the allowed set. */
	private static final String REGEX = "[^\\u4E00-\\u9FA5\\uF900-\\uFA2Da-zA-Z0-9.\\-]";

	private Context mContext;
	private EditText mEditText;
	private int mMaxLength;
	/**
	 * Set while this watcher rewrites the text, because s.replace calls afterTextChanged again on
	 * this same watcher.
	 */
	private boolean mChanging = false;

	public EditTextPunctuationWatcher(Context context, EditText editText, int maxLength) {
		mContext = context;
		mEditText = editText;
		mMaxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mChanging) {
			return;
		}
		String text = s.toString();
		String filtered = text.replaceAll(REGEX, "");
		boolean tooLong = false;
		// Drops one character at a time from the end until the counted length fits; an empty text
		// always ends the loop.
		while (filtered.length() > 0 && TextCounter.countTextLengthCN(filtered) > mMaxLength) {
			filtered = filtered.substring(0, filtered.length() - 1);
			tooLong = true;
		}
		// The text is replaced only when it changed, so a normal keystroke neither re-fires
		// watchers nor moves the cursor.
		if (!filtered.equals(text)) {
			mChanging = true;
			s.replace(0, s.length(), filtered);
			mChanging = false;
			if (mEditText != null) {
				// After a rewrite the cursor goes to the end of the text.
				mEditText.setSelection(s.length());
			}
		}
		if (tooLong && mContext != null) {
			Toast.makeText(mContext, String.format(mContext.getString(R.string.max_input_tip), mMaxLength),
					Toast.LENGTH_SHORT).show();
		}
	}
}
