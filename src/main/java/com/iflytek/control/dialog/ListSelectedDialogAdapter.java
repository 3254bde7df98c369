package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.CreateClipOperateWindow;
import com.iflytek.voiceshow.R;

import java.util.List;

/**
 * Rows of a selection list: each row shows the title of its item.
 */
public class ListSelectedDialogAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<? extends CreateClipOperateWindow.BaseSelectedItem> mDataList;

	public ListSelectedDialogAdapter(Context context, List<? extends CreateClipOperateWindow.BaseSelectedItem> dataList) {
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listselectdialog_item, parent, false);
		}
		((TextView) convertView).setText(mDataList.get(position).getTitle());
		return convertView;
	}
}
