/*
 * Lists the friends held in one WeiboFriends result, showing each nickname with either a status
 * label or an invite control. The friend list is read once in the constructor, so a null result
 * gives an empty list. setInviteMode switches which statuses show a label, and taps on the invite
 * control or on the whole row go to the InviteListener along with the result's account type.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.voiceshow.R;

import java.util.List;

public class MyFriendsListAdapter extends BaseAdapter {
	
	public interface InviteListener {
		public abstract void onInvite(String accType, WeiboFriend friend);
		public abstract void onClickFriendItem(String accType, int pos, MyFriendsListAdapter adapter, WeiboFriend friend);
	}

	private Context mContext;
	
	private List<WeiboFriend> mWbFdsList;
	private WeiboFriends mWeiboFriends;
	
	private InviteListener mInviteListener;

	/**
	 * Read only in getView, so after changing it the caller must refresh the list for rows to
	 * update.
	 */
	private boolean mInviteMode = false;
	
	public MyFriendsListAdapter(Context context, WeiboFriends weiboFriends, InviteListener listener) {
		super();
		this.mContext = context;
		
		this.mWeiboFriends = weiboFriends;
		if(null != mWeiboFriends) {
			mWbFdsList = mWeiboFriends.getFriendsList();
		}
		
		this.mInviteListener = listener;
	}
	
	public void setInviteMode(boolean enabled) {
		mInviteMode = enabled;
	}

	@Override
	public int getCount() {
		if(null != mWbFdsList) {
			return mWbFdsList.size();
		}
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(null == convertView) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater =  LayoutInflater.from(this.mContext);
			convertView = inflater.inflate(R.layout.myfriends_item_layout, null);
			viewHolder.mStatus = (TextView) convertView.findViewById(R.id.myfriend_status);
			viewHolder.mStatusTv = (TextView) convertView.findViewById(R.id.myfriend_status_tv);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.myfriend_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The list is non-null here because getCount returns 0 without it, and rows are then never
		// requested.
		final WeiboFriend f = mWbFdsList.get(position);
		if(null != f) {
			viewHolder.mName.setText(f.getNickName());
			
			// status: 1 joined, 2 newly joined, 3 invited
			if(mInviteMode) {
				if(f.getStatus() == 3) {
					viewHolder.mStatus.setVisibility(View.GONE);
					viewHolder.mStatusTv.setVisibility(View.VISIBLE);
					viewHolder.mStatusTv.setText("已邀请");
				} else {
					viewHolder.mStatus.setVisibility(View.VISIBLE);
					viewHolder.mStatusTv.setVisibility(View.GONE);
				}
			} else {
				// Outside invite mode, statuses 1, 2 and 3 each show their label, and any other
				// value shows the invite control.
				if(f.getStatus() == 2) {
					viewHolder.mStatus.setVisibility(View.GONE);
					viewHolder.mStatusTv.setVisibility(View.VISIBLE);
					viewHolder.mStatusTv.setText("新加入");
				} else if(f.getStatus() == 1) {
					viewHolder.mStatus.setVisibility(View.GONE);
					viewHolder.mStatusTv.setVisibility(View.VISIBLE);
					viewHolder.mStatusTv.setText("已加入");
				} else if(f.getStatus() == 3) {
					viewHolder.mStatus.setVisibility(View.GONE);
					viewHolder.mStatusTv.setVisibility(View.VISIBLE);
					viewHolder.mStatusTv.setText("已邀请");
				} else {
					viewHolder.mStatus.setVisibility(View.VISIBLE);
					viewHolder.mStatusTv.setVisibility(View.GONE);
				}
			}
			
			viewHolder.mStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(null != mInviteListener) {
						// The account type is read at click time from the same result the list
						// came from.
						mInviteListener.onInvite(mWeiboFriends.getAccType(), f);
					}
				}
			});
		}
		
		// Set outside the null check, so a row with a null friend still reports its position, with
		// a null friend object.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mInviteListener) {
					mInviteListener.onClickFriendItem(mWeiboFriends.getAccType(), position, MyFriendsListAdapter.this, f);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Views found once per inflated row and reused through the view tag.
	 */
	private final static class ViewHolder {
		TextView mStatus;
		TextView mStatusTv;
		
		TextView mName;
	}
}
