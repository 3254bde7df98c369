/*
 * Binds a list of downloaded AudioInfo items into card-style rows for a ListView, tracking one
 * playing row and one expanded row by index. getView recycles rows through ViewHolder, rebinds
 * click handlers for the current position and forwards clicks to an OnDownloadRingClickListener as
 * item indexes. The playing row shows a progress animation sized to the shared player's duration.
 * The expanded row shows its action panel without the extra bottom gap. setPlayingIndex and
 * setOpenIndex change those indexes and redraw the whole list.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.voiceshow.R;

import java.util.List;

public class UserDownloadListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<AudioInfo> mItems;

	/**
	 * -1 means no row; a row counts as playing only when this index matches it and the player
	 * reports PLAYING.
	 */
	private int mPlayingItem = -1;
	/**
	 * Index of the expanded row, or -1 for none; setPlayingIndex also moves it to the playing row.
	 */
	private int mOpeningItem = -1;
	
	private OnDownloadRingClickListener mListener;

	private int mBottomPadding = 0;
	private Context mContext;

	public UserDownloadListAdapter(Context context, List<AudioInfo> items,
			OnDownloadRingClickListener listener) {
		mLayoutInflater = LayoutInflater.from(context);
		mItems = items;
		mContext = context;
		mListener = listener;
		// Five density-independent pixels converted to pixels, for example 10 at density 2.0; it
		// is used as the bottom gap under collapsed rows.
		mBottomPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder vh = new ViewHolder();
		vh.mSepLine = convertView.findViewById(R.id.sep_line);
		vh.mTitleLayout = convertView.findViewById(R.id.ringitem_title_layout);
		vh.mPlayCtrl = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
		vh.mSingerTV = (TextView) convertView.findViewById(R.id.ringitem_singer);
		vh.mTitle = (TextView) convertView.findViewById(R.id.ringitem_title);
		vh.mBLIArrow = convertView
				.findViewById(R.id.ringitem_bli_arrow);
		vh.mBLILayout = convertView
				.findViewById(R.id.work_business_layout);
		vh.mBLIMenuLayout = convertView.findViewById(R.id.work_menu_layout);
		vh.mSettingLayout = convertView.findViewById(R.id.work_set_setting);
		vh.mDeleteLayout = convertView
				.findViewById(R.id.work_delete);
		return vh;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.my_download_item_layout, null);
			vh = initViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AudioInfo item = mItems.get(position);

		// Listeners are rebound on every call because a recycled row may still hold handlers bound
		// to another position.
		setOnClickListeners(vh, convertView, position);

		vh.mTitle.setText(item.getTitle());
		vh.mSingerTV.setText(item.mSinger);

		// The animation length is the player's full duration; every other row is reset to the play
		// icon.
		if (position == mPlayingItem && isPlaying(position)) {
			int time = PlayerHelper.getPlayer(null).getDuration();
			vh.mPlayCtrl.startProAnim(time);
		} else {
			vh.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
		}
		vh.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);

		int bottomPadding = 0;

		// Only the bottom padding changes, so the current left, top and right padding are read
		// back and kept.
		int left = convertView.getPaddingLeft();
		int top = convertView.getPaddingTop();
		int right = convertView.getPaddingRight();

		// The expanded row hides its separator and keeps the setting handler; collapsed rows lose
		// that handler through clearDownloadListener and get the extra bottom gap.
		if (position == mOpeningItem) {
			vh.mSepLine.setVisibility(View.GONE);
			showBLILayout(vh);
		} else {
			vh.mSepLine.setVisibility(View.VISIBLE);
			hideBILLayout(vh);
			clearDownloadListener(vh);
			bottomPadding = mBottomPadding;
		}

		// The rows form one card: a single row gets the full card; otherwise the first row gets
		// the top, the last gets the bottom with no separator, and the rest get the middle, so
		// three rows get top, middle and bottom.
		if (getCount() == 1) {
			convertView.setBackgroundResource(R.drawable.bg_card_default);
			vh.mSepLine.setVisibility(View.GONE);
		} else if (getCount() > 1) {
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.bg_card_top);
			} else {
				if (position == getCount() - 1) {
					convertView.setBackgroundResource(R.drawable.bg_card_bottom);
					vh.mSepLine.setVisibility(View.GONE);
				} else {
					convertView.setBackgroundResource(R.drawable.bg_card_middle);
				}
			}
		}

		convertView.setPadding(left, top, right, bottomPadding);

		return convertView;
	}

	public int getOpenIndex() {
		return mOpeningItem;
	}

	public int getPlayingIndex() {
		return mPlayingItem;
	}

	/**
	 * A missing player or a null state counts as not playing.
	 */
	private boolean isPlaying(int position) {
		boolean playing = false;
		if (mPlayingItem == position) {
			PlayerService player = MyApplication.getInstance().getPlayer();
			if (player != null) {
				PlayState state = player.getPlayState();
				playing = (state != null && state == PlayState.PLAYING);
			}
		}
		return playing;
	}

	private void setOnClickListeners(ViewHolder vh, View convertView,
			final int index) {
		// An empty handler makes the row clickable, so taps outside the inner areas are taken by
		// the row itself.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		vh.mTitleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (index >= 0) {
					if(mListener != null){
						mListener.onClickRingItem(index);
					}
				}
			}
		});
		vh.mPlayCtrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (index >= 0) {
					if(mListener != null){
						mListener.onClickPlay(index);
					}
				}
			}
		});

		// Without a listener, the setting and menu handlers are cleared instead of bound.
		if (mListener != null) {
			vh.mSettingLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListener.onClickSetLocalRing(index);
				}
			});
			vh.mDeleteLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListener.onClickDelete(index);
				}
			});
		} else {
			clearDownloadListener(vh);
		}
	}

	/**
	 * Hides the panel and its arrow; the menu keeps the visibility that showBLILayout gave it.
	 */
	private void hideBILLayout(ViewHolder vh) {
		vh.mBLILayout.setVisibility(View.GONE);
		vh.mBLIArrow.setVisibility(View.GONE);
	}

	private void showBLILayout(ViewHolder vh) {
		vh.mBLILayout.setVisibility(View.VISIBLE);
		vh.mBLIArrow.setVisibility(View.VISIBLE);
		vh.mBLIMenuLayout.setVisibility(View.VISIBLE);
	}

	private void clearDownloadListener(ViewHolder vh) {
		vh.mBLIMenuLayout.setOnClickListener(null);
		vh.mSettingLayout.setOnClickListener(null);
	}


	/**
	 * Holds the row's child views on the row tag, so recycled rows need no new findViewById
	 * lookups.
	 */
	private class ViewHolder {
		public View mSepLine;
		public View mTitleLayout;
		public PlayButton mPlayCtrl;
		public TextView mTitle;
		public TextView mSingerTV;
		public View mBLIArrow;
		public View mBLILayout;
		public View mBLIMenuLayout;
		public View mSettingLayout;
		public View mDeleteLayout;
	}

	/**
	 * Playing a row also expands it, and both changes are redrawn with a single notify.
	 */
	public void setPlayingIndex(int index) {
		mPlayingItem = index;
		if(mOpeningItem != index){
			mOpeningItem = index;
		}
		notifyDataSetChanged();
	}

	public void setOpenIndex(int index) {
		mOpeningItem = index;
		notifyDataSetChanged();
	}
	
	/**
	 * Each callback receives an adapter position, which is also the index into the list given to
	 * the constructor.
	 */
	public interface OnDownloadRingClickListener{

		public void onClickRingItem(int index);
		
		public void onClickSetLocalRing(int index);
		
		public void onClickDelete(int index);
		
		public void onClickOpen(int index);
		
		public void onClickPlay(int index);
	}

}
