/*
 * List adapter that shows each text item's content in a row with a select icon; tapping the icon
 * reports the adapter's fixed name, that item's content and its position to the optional listener.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.voiceshow.R;

import java.util.List;

public class ContentAdapter extends BaseAdapter {
	
	private List<QueryTextContentListResult.TextContentItem> mList;
	
	private Context mContext;
	private LayoutInflater mInflater;
	private onContentItemSelect mListener = null;
	private String mName;
	
	
	public ContentAdapter(Context c, String name,List<QueryTextContentListResult.TextContentItem> l)
	{
		mContext = c;
		mName = name;
		mList = l;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setListener(onContentItemSelect l) {
		mListener = l;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}


	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static final class ViewHolder
	{
		private TextView mDetail;
		private ImageView mSelect;
	}
	
	public interface onContentItemSelect {
		public void onContentSelect(String name, String content, int index);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.detailcontentitem, null);
			holder.mDetail = (TextView) convertView.findViewById(R.id.contentdetail);
			holder.mSelect = (ImageView) convertView.findViewById(R.id.contentselect);
			convertView.setTag(holder);
		
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is set on every bind, so a recycled row reports its current position and
		// not the one it first showed.
		holder.mSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onContentSelect(mName, mList.get(position).mContent, position);
				}
			}
		});
		holder.mDetail.setText(mList.get(position).mContent);
		
		
		return convertView;
	}

}
