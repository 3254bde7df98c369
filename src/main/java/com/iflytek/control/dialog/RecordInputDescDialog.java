/*
 * Collects a description for a post and hands the text to a callback when the post button is
 * pressed. The constructor chooses the starting text and whether it acts as a placeholder, then
 * builds the dialog at once, so show and dismiss only toggle that one dialog. When the starting
 * text matches the default_post_desc resource, it is drawn gray and italic and wiped when the
 * field gets focus.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.ui.helper.EditTextFilter;
import com.iflytek.utility.PunctuationFilter;
import com.iflytek.voiceshow.R;

public class RecordInputDescDialog implements View.OnFocusChangeListener, View.OnClickListener
{
	private EditText mEdit;
	private Context mContext;
	private LayoutInflater mLayoutInf;
	private String mDefault;
	private MyDialog mDialog;
	private Button mPostBtn;
	private PunctuationFilter mFilter;
	private OnClickPostListener mListener;
	
	/**
	 * True while the starting text counts as a placeholder. Only the constructor sets it, and
	 * nothing resets it afterwards.
	 */
	private boolean mClickClear;
	
	public RecordInputDescDialog(Context context, OnClickPostListener listener, 
			String defaultDesc)
	{
		mDefault = "此彩铃只应天上有,赶紧来听听看!";
		mFilter = new PunctuationFilter();
		mClickClear = true;
		
		mContext = context;
		mLayoutInf = LayoutInflater.from(context);
		mListener = listener;
		// A null or blank argument keeps the built-in fallback text; for example "  " trims to
		// length 0 and is ignored.
		if (defaultDesc != null && defaultDesc.trim().length() > 0)
		{
			mDefault = defaultDesc;
		}
		// The comparison ignores case, so "Abc" and "abc" both count as the default. Any other
		// text stays as plain editable content.
		if (!mDefault.equalsIgnoreCase(mContext
				.getString(R.string.default_post_desc)))
		{
			mClickClear = false;
		}
		createDialog();
	}

	public void setListener(OnClickPostListener listener)
	{
		mListener = listener;
	}

	public void show()
	{
		if (mDialog != null)
		{
			mDialog.show();
		}
	}

	public void dismiss()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
		}
	}
	private void createDialog()
	{
		mDialog = null;
		View view = mLayoutInf
				.inflate(R.layout.record_input_desc_dialog, null);
		mEdit = (EditText) view.findViewById(R.id.savering);
		mEdit.setOnFocusChangeListener(this);
		if (mClickClear)
		{
			mEdit.setText(setstyle(mDefault));
		}
		else
		{
			mEdit.setText(mDefault);
		}
		EditTextFilter filter = new EditTextFilter(mEdit, mContext, 1);
        // Caps input at 50 as EditTextFilter measures it. setFilters replaces any filters the
        // layout declared.
        filter.setMaxLength(50);
        mEdit.setFilters(new InputFilter[] {filter});
        
		mEdit.clearFocus();
		mPostBtn = (Button) view.findViewById(R.id.record_post_btn);
		mPostBtn.setOnClickListener(this);
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
	}

	/**
	 * Puts italic and the gray color over the whole text, from 0 to text.length(); an empty string
	 * gets spans of zero width.
	 */
	public SpannableStringBuilder setstyle(String text)
	{
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray)), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (v == mEdit)
		{
			if (hasFocus)
			{
				if (mClickClear)
				{
					// Runs on every focus gain while mClickClear is true, not only the first. Text
					// typed earlier is cleared too if focus leaves and comes back.
					mEdit.setText(null);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Nothing happens without a listener. The dialog stays open after posting; the caller
		// closes it with dismiss.
		if (v == mPostBtn && mListener != null)
		{
			String desc = mEdit.getText().toString();
			mListener.onClickPost(desc);
		}
	}
	public boolean isShowing()
	{
		return (mDialog != null)?mDialog.isShowing():false;
	}
	public interface OnClickPostListener
	{
		public void onClickPost(String desc);
	}
}
