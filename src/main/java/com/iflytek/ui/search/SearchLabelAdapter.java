/*
 * Shows a list of keywords two per row and forwards taps to an OnSearchKeyWordsListener. getCount
 * reports half the word count, rounded up. getView maps row p to words 2p and 2p+1, reusing a
 * ViewHolder kept in the row's tag. Each TextView keeps its own KeywordClickListener in its tag,
 * and that listener is retargeted to the new word when the row is reused. replaceData swaps in a
 * new list and triggers a redraw.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelAdapter extends BaseAdapter {
	private List<String> mWordList = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;
	private OnSearchKeyWordsListener mListener;

	public SearchLabelAdapter(Context context, List<String> wordList, OnSearchKeyWordsListener listener) {
		mLayoutInflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so later changes to that list show after
		// notifyDataSetChanged.
		mWordList = wordList;
		mListener = listener;
	}

	public void replaceData(List<String> list) {
		mWordList = list;
		notifyDataSetChanged();
	}

	private static final class ViewHolder {
		public TextView mKeyWordTv1;
		public TextView mKeyWordTv2;
	}

	@Override
	public int getCount() {
		// Rounds up the number of rows: five words give 2 + 1 = 3 rows, and a null list gives
		// none.
		return mWordList != null ? (mWordList.size() / 2 + mWordList.size() % 2) : 0;
	}

	@Override
	public Object getItem(int position) {

		return mWordList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vhHolder = null;
		if (convertView == null) {
			vhHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.search_label_item, null);
			vhHolder.mKeyWordTv1 = (TextView) convertView.findViewById(R.id.keyword1);
			vhHolder.mKeyWordTv2 = (TextView) convertView.findViewById(R.id.keyword2);
			convertView.setTag(vhHolder);
		} 
		else {
			vhHolder = (ViewHolder) convertView.getTag();
		}
		String keyword;
		KeywordClickListener clickListener;
		// Row 2 covers words 4 and 5; for any row below getCount the first index is always within
		// the list.
		final int index1 = position * 2;
		if (index1 >= 0 && index1 < mWordList.size()) {
			keyword = mWordList.get(index1);
			vhHolder.mKeyWordTv1.setText(keyword);
			// Each TextView's tag holds its click listener, while the row's tag holds the
			// ViewHolder; reusing the listener avoids a new object on every bind.
			clickListener = (KeywordClickListener) vhHolder.mKeyWordTv1.getTag();
			if (clickListener == null) {
				clickListener = new KeywordClickListener(keyword);
				vhHolder.mKeyWordTv1.setTag(clickListener);
			}
			else {
				clickListener.setParam(keyword);
			}
			vhHolder.mKeyWordTv1.setOnClickListener(clickListener);
		}
		final int index2 = index1 + 1;
		if (index2 >= 0 && index2 < mWordList.size()) {
			keyword = mWordList.get(index2);
			vhHolder.mKeyWordTv2.setText(keyword);
			vhHolder.mKeyWordTv2.setVisibility(View.VISIBLE);
			clickListener = (KeywordClickListener) vhHolder.mKeyWordTv2.getTag();
			if (clickListener == null) {
				clickListener = new KeywordClickListener(keyword);
				vhHolder.mKeyWordTv2.setTag(clickListener);
			}
			else {
				clickListener.setParam(keyword);
			}
			vhHolder.mKeyWordTv2.setOnClickListener(clickListener);
		}
		else {
			// With an odd count the last row has no second word; INVISIBLE keeps its space in the
			// layout, and the listener is removed so the blank slot does not react to taps.
			vhHolder.mKeyWordTv2.setVisibility(View.INVISIBLE);
			vhHolder.mKeyWordTv2.setOnClickListener(null);
		}
		
		return convertView;
	}

	public interface OnSearchKeyWordsListener {
		public void onClickKeyWord(String words);
	}
	
	/**
	 * An inner class, so each tap reads the adapter's current listener and passes the keyword it
	 * was last given.
	 */
	private class KeywordClickListener implements OnClickListener {
		private String mKeyWord;
		
		public KeywordClickListener(String keyword) {
			this.mKeyWord = keyword;
		}
		
		public void setParam(String keyword) {
			this.mKeyWord = keyword;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClickKeyWord(mKeyWord);
			}
		}
	}
}
