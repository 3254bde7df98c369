/*
 * Binds FriendsDymInfo entries to ring rows that show the title, duration, an optional formatted
 * nickname and a play button. The caller marks the playing row through setPlayingIndex. Only that
 * row asks the player service for its state, which decides between a progress animation, a loading
 * indicator and the idle play icon. Taps on the title area and on the play button go to
 * OnRecommendRingClickListener with the row index and entry; taps elsewhere on the row do nothing.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.voiceshow.R;

import java.util.List;

/**
 * <p>
 * Description:推荐铃声列表适配器
 * </p>
 * 
 */
public class RingForRecommendAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<FriendsDymInfo> mItems;
    private OnRecommendRingClickListener mListener;
    /**
     * Position of the row treated as playing, or -1 for none; it is reset to -1 when a different
     * list is set.
     */
    private int mPlayingItem = -1;
    /**
     * When true, every row shows the entry's formatted nickname; otherwise the singer view is
     * hidden.
     */
    private boolean mShowSinger = false;

    public RingForRecommendAdapter(Context context, List<FriendsDymInfo> items,
            OnRecommendRingClickListener listener, boolean show) {
        mLayoutInflater = LayoutInflater.from(context);
        mItems = items;
        mListener = listener;
        mShowSinger = show;
    }

    public void updateData(List<FriendsDymInfo> items) {
        // Only a different list object resets the playing row and refreshes; passing the same list
        // again, even with changed contents, does nothing.
        if (mItems != items) {
            mItems = items;
            mPlayingItem = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        ViewHolder holder = null;
        if (convertView == null) {
            rootView = mLayoutInflater.inflate(R.layout.recommend_ring_item, null);
            holder = initViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }

        FriendsDymInfo curItem = mItems.get(position);
        // Listeners are recreated on every bind so that they capture this row's position and
        // entry.
        setOnClickListeners(holder, rootView, position, curItem);
        holder.mTitle.setText(curItem.getTitle());
        holder.mDurationTV.setText(curItem.mDuration);
        if (mShowSinger) {
            holder.mSingerTV.setVisibility(View.VISIBLE);
            holder.mSingerTV.setText(curItem.getFormatNickName());
        } else {
            holder.mSingerTV.setVisibility(View.GONE);
        }

        boolean isPlaying = false;
        boolean showLoading = false;
        // Only the playing row queries the player. PLAYING shows progress, and PREPARE or OPENING
        // shows loading, except when the current item is a LocalMusicItem, which never shows
        // loading.
        if (mPlayingItem == position) {
            PlayerService player = MyApplication.getInstance().getPlayer();
            if (player != null) {
                PlayState state = player.getPlayState();
                if (state == PlayState.PLAYING) {
                    isPlaying = true;
                }

                if (state == PlayState.PREPARE || state == PlayState.OPENING) {
                    showLoading = true;
                }

                PlayableItem curPlayItem = player.getCurrentItem();
                if (curPlayItem instanceof LocalMusicItem) {
                    showLoading = false;
                }
            }
        }

        if (isPlaying) {
            // The progress animation uses the duration reported by PlayerHelper's player.
            int duration = PlayerHelper.getPlayer(null).getDuration();
            holder.mPlayCtrl.startProAnim(duration);
        } else if (showLoading) {
            holder.mPlayCtrl.showLoading();
        } else {
            // All other rows, including recycled ones that showed a playing row, get the idle play
            // icon.
            holder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
        }

        return rootView;
    }

    public int getPlayingIndex() {
        return mPlayingItem;
    }

    private ViewHolder initViewHolder(View root) {
        ViewHolder holder = new ViewHolder();
        holder.mTitleLayout = root.findViewById(R.id.ringitem_title_layout);
        holder.mPlayCtrl = (PlayButton) root.findViewById(R.id.ringitem_play_btn);
        holder.mDurationTV = (TextView) root.findViewById(R.id.ringitem_duration);
        holder.mSingerTV = (TextView) root.findViewById(R.id.ringitem_singer);
        holder.mTitle = (TextView) root.findViewById(R.id.ringitem_title);
        return holder;
    }

    /**
     * The empty listener on the root makes taps on the rest of the row do nothing. Only the title
     * area and the play button report to mListener, and only when a listener is set.
     */
    private void setOnClickListeners(ViewHolder holder, View root, final int index,
            final FriendsDymInfo curItem) {
        // 整个项点击不触发任何回调
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        holder.mTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index >= 0 && mListener != null) {
                    mListener.onClickRingItem(index, curItem);
                }
            }
        });

        holder.mPlayCtrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index >= 0 && mListener != null) {
                    mListener.onClickPlay(index, curItem);
                }
            }
        });

    }

    /**
     * Sets which row shows play state and rebinds the visible rows; -1 shows no row as playing.
     */
    public void setPlayingIndex(int index) {
        mPlayingItem = index;
        notifyDataSetChanged();
    }

    private static final class ViewHolder {
        public View mTitleLayout;
        public PlayButton mPlayCtrl;
        public TextView mDurationTV;
        public TextView mSingerTV;
        public TextView mTitle;
    }

    public interface OnRecommendRingClickListener {
        void onClickPlay(int index, FriendsDymInfo item);

        void onClickRingItem(int index, FriendsDymInfo item);
    }
}
