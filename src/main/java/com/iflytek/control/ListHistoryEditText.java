package com.iflytek.control;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Search box whose history / suggestion words are offered in a list that the screen owns (set with
 * setAdapterView) instead of a popup: typing filters the adapter's words against the text and shows
 * the list when some match, hides it when none do. Text changes are reported to an OnTextChanged
 * listener as whole strings.
 */
public class ListHistoryEditText extends EditText implements Filter.FilterListener {

	/**
	 * Told the text before and after each change.
	 */
	public interface OnTextChanged {
		void beforeEditTextChange(String s);

		void afterEditTextChange(String s);
	}

	private ListView mAdapterView;
	private ListAdapter mAdapter;
	private Filter mFilter;
	/**
	 * By default the words are filtered from the second character on.
	 */
	private int mThreshold = 2;
	private boolean mAlwaysShowHistory = false;
	private AdapterView.OnItemClickListener mItemClickListener;
	private OnTextChanged mTextChangedListener;

	public ListHistoryEditText(Context context) {
		super(context);
		init();
	}

	public ListHistoryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListHistoryEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Listeners get the whole text; the change positions are not passed on.
				if (mTextChangedListener != null) {
					mTextChangedListener.beforeEditTextChange(s.toString());
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mTextChangedListener != null) {
					mTextChangedListener.afterEditTextChange(s.toString());
				}
				// Below the threshold the list is hidden rather than filtered.
				if (enoughToFilter()) {
					performFiltering(s, 0);
				} else {
					dismissDropDown();
				}
			}
		});
	}

	/**
	 * The list that shows the matching words; its item clicks go to the listener given to
	 * setOnItemClickListener.
	 */
	public void setAdapterView(ListView listView) {
		mAdapterView = listView;
		if (mAdapterView != null) {
			// An adapter set before the list is handed to it here; setAdapter hands over later
			// ones.
			if (mAdapter != null) {
				mAdapterView.setAdapter(mAdapter);
			}
			// Clicks go through mItemClickListener, so the listener may be set before or after the
			// list.
			mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(parent, view, position, id);
					}
				}
			});
		}
	}

	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		mAdapter = adapter;
		// The filter is taken once here, so another adapter needs another setAdapter call.
		mFilter = adapter != null ? adapter.getFilter() : null;
		if (mAdapterView != null) {
			mAdapterView.setAdapter(adapter);
		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mItemClickListener = l;
	}

	public void setOnTextChangedListener(OnTextChanged l) {
		mTextChangedListener = l;
	}

	/**
	 * Number of characters needed before the words are filtered; at least 1.
	 */
	public void setThreshold(int threshold) {
		mThreshold = threshold <= 0 ? 1 : threshold;
	}

	public int getThreshold() {
		return mThreshold;
	}

	/**
	 * With true, the list of matching words shows again whenever the box gets the focus back.
	 */
	public void setAlwaysShowHistory(boolean always) {
		mAlwaysShowHistory = always;
	}

	public boolean enoughToFilter() {
		return getText().length() >= mThreshold;
	}

	/**
	 * Filters the adapter's words with text; the list shows when the filter leaves some.
	 */
	public void performFiltering(CharSequence text, int keyCode) {
		if (mFilter != null) {
			// Filter.filter works asynchronously; the result arrives in onFilterComplete.
			mFilter.filter(text, this);
		}
	}

	@Override
	public void onFilterComplete(int count) {
		// The length is checked again because the text may have been shortened while the filter
		// ran.
		if (count > 0 && enoughToFilter()) {
			showDropDown();
		} else {
			dismissDropDown();
		}
	}

	public void showDropDown() {
		if (mAdapterView != null) {
			mAdapterView.setVisibility(View.VISIBLE);
		}
	}

	public void dismissDropDown() {
		if (mAdapterView != null) {
			mAdapterView.setVisibility(View.GONE);
		}
	}

	public boolean isPopupShowing() {
		return mAdapterView != null && mAdapterView.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Filtering again with the current text brings the list back if words still match.
		if (focused && mAlwaysShowHistory && enoughToFilter()) {
			performFiltering(getText(), 0);
		}
	}
}
