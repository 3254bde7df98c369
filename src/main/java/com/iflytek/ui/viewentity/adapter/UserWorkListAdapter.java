/*
 * Binds a list of FriendsDymInfo works to rows of a ListView, grouped under sticky headers by the
 * date part of each item's time. At most one row is open at a time (mOpeningItem). That row shows
 * an action menu or a download progress area, depending on mDownloadState, and it alone gets the
 * action click listeners. The playing row is tracked by mPlayingIndex and is drawn as playing or
 * buffering only when the PlayerService's current item is the same instance as mPlayItem. Callers
 * drive the state through setPlayingIndex, setOpenIndex, setStopPlayIndex, setDownloadState and
 * updateDownloadProgress, and each of them triggers a redraw. Every click is forwarded, with its
 * row position and item, to the OnEventRingClickListener given at construction.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.ShrinkAnimation;
import com.iflytek.control.stickylistheaders.StickyListHeadersAdapter;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.NumberFormat;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.ProgressFormatHelper;
import com.iflytek.ui.helper.ShowTipHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.List;

public class UserWorkListAdapter extends BaseAdapter implements StickyListHeadersAdapter{
	/**
	 * Compared by reference with the player's current item in getView, so a different object for
	 * the same song never shows as playing.
	 */
	private PlayableItem mPlayItem;

	/**
	 * Kept by reference. replaceInfo swaps it only when a different list object is passed, so a
	 * list changed in place keeps the current open and playing indexes.
	 */
	private List<FriendsDymInfo> mItems;
    private LayoutInflater mLayoutInflater;
	/**
	 * Row whose play button reflects player state, or -1 for none.
	 */
	private int mPlayingIndex = -1;
    /**
     * The single expanded row, or -1 for none. Only this row gets the business layout, the play
     * button instead of the index, and the action listeners.
     */
    private int mOpeningItem = -1;
    /**
     * Last values from updateDownloadProgress, kept so showDownloadingLayout can redraw the
     * progress when the open row is rebound.
     */
    private int mCurSize = 0;
    private int mTotalSize = 0;
    
	private Context mContext;
	private boolean mIsMe = false;
	/**
	 * One of the USER_WORK_TYPE_* constants. It is fixed after construction, so initViewHolder can
	 * set the button labels once per inflated row.
	 */
	private int mWorkType = -1;
	/**
	 * May be null. Every click listener checks it, and setOnClickListeners skips wiring the action
	 * buttons when it is null.
	 */
	private OnEventRingClickListener mListener;

	/**
	 * With mIsMe, this type makes every row show the colour ring button, and initTypeIcon returns
	 * 1.
	 */
	public static final int USER_WORK_TYPE_MY_WORK = 0;
	
	/**
	 * In this list type the delete and store buttons both get the cancel-collection label, and
	 * every row shows the liked icon regardless of isLike.
	 */
	public static final int USER_WORK_TYPE_MY_SOTORE = 1;
	
	public static final int USER_WORK_TYPE_OTHERS = 2;

	/** 下载状态：0 未下载，1 下载中，2 暂停 */
	private int mDownloadState;
	
	/**
	 * Chooses VISIBLE or GONE for the delete button on every row, open or not.
	 */
	private boolean mIsShowDeleteButton;

	/**
	 * When false, the singer line is INVISIBLE rather than GONE, so it keeps its space in the row.
	 */
	private boolean mIsShowNickName;
	/**
	 * 上次展开项
	 */
	private int mHasOpenIndex = -1;

	/**
	 * When null, updateDownloadProgress falls back to rebinding the whole list.
	 */
	private ListView mListView;

	/**
	 * Format string with one placeholder, filled with the formatted mDiyRingCount in getView.
	 */
	private String mSetColorRingCountString;

	/**
	 * Used instead of the count format when mDiyRingCount is blank or "0".
	 */
	private String mSetColorRingTip;

	
	/**
	 * Does not redraw by itself; the new item is compared against the player only on the next
	 * getView, e.g. after setPlayingIndex.
	 */
	public void setPlayItem(PlayableItem item) {
	    mPlayItem = item;
	}
	
	/**
	 * Reads both colour ring labels once from resources; the download state starts at 0, so an
	 * opened row first shows the action menu.
	 */
	public UserWorkListAdapter(Context c, List<FriendsDymInfo> list, ListView listView, boolean isShowDelete, int enjoyImageId, boolean isShowNickName, int userWorkType,
			boolean isMine, OnEventRingClickListener l) {
		mLayoutInflater = LayoutInflater.from(c);
		mItems = list;
		mContext = c;
		mIsMe = isMine;
		mListener = l;
		mListView = listView;
		mDownloadState = 0;
		mIsShowDeleteButton = isShowDelete;
		mIsShowNickName = isShowNickName;
		mWorkType = userWorkType;
		mSetColorRingCountString = mContext.getResources().getString(R.string.work_menu_colorring_with_nub);
		mSetColorRingTip = mContext.getResources().getString(R.string.work_menu_colorring);
	}
	
	/**
	 * Resets the open and playing rows because old positions no longer refer to the same items in
	 * the new list; redraws only when the reference differs.
	 */
	public void replaceInfo(List<FriendsDymInfo> list) {
	    if (mItems != list) {
	        mItems = list;
	        mOpeningItem = -1;
	        mPlayingIndex = -1;
	        notifyDataSetChanged();
	    }
	}
	
	/**
	 * Redraws only on a real change. The value selects which sub-layout showBLILayout draws for
	 * the open row: 0 menu, 1 downloading, 2 paused.
	 */
	public void setDownloadState(int state) {
	    if (mDownloadState != state) {
	        mDownloadState = state;
	        notifyDataSetChanged();
	    }
    }
	
	public int getDownloadState() {
	    return mDownloadState;
	}
	
    /**
     * Stores the sizes, then writes them straight into the open row's holder instead of rebinding
     * every visible row. For example, curSize 300 and total 1200 set the bar max to 1200 and
     * progress to 300, and the text comes from ProgressFormatHelper.formatProgress2(300, 1200).
     */
    public void updateDownloadProgress(int curSize, int total) {
        mCurSize = curSize;
        mTotalSize = total;
        if (mListView == null) {
            notifyDataSetChanged();
        }
        else {
            if (mOpeningItem >= 0) {
                // A null row view or holder skips the direct update; the stored sizes still reach
                // the row the next time getView binds it in state 1.
                View v = HomePageRingResourceAdapter.getChildView(mOpeningItem, mListView);
                if (v != null) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    if (holder != null) {
                        holder.mDownloadProgressTV.setText(ProgressFormatHelper.formatProgress2(mCurSize, mTotalSize));
                        holder.mDownloadProgressBar.setMax(total);
                        holder.mDownloadProgressBar.setProgress(curSize);
                    }
                }
            }
        }
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getView or getItem for a
        // position in that case.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items shift.
        return position;
    }

    /**
     * Runs once per inflated row: it caches every child view lookup, and sets the button labels
     * that depend only on mWorkType, so recycled rows need not relabel them.
     */
    private ViewHolder initViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mTitleLayout = convertView.findViewById(R.id.ringitem_title_layout);
        holder.mPlayCtrl = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
        holder.mIndexTV = (TextView) convertView.findViewById(R.id.ringitem_index);
        holder.mSingerTV = (TextView) convertView.findViewById(R.id.ringitem_singer);
        holder.mTitle = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
        holder.mOnlyMeSee = convertView.findViewById(R.id.only_me_visible);
        holder.mBLILayout = convertView.findViewById(R.id.work_business_layout);
        holder.mBLIMenuLayout = convertView.findViewById(R.id.work_menu_layout);
        holder.mSetColorRingLayout = (TextView) convertView.findViewById(R.id.work_set_colorring);
        holder.mDeleteLayout = (TextView) convertView.findViewById(R.id.work_set_delete);
        holder.mDownloadRingLayout = convertView.findViewById(R.id.work_download_ring);
        holder.mStoreLayout = (TextView) convertView.findViewById(R.id.work_store_ring);
        holder.mSetLocalRingLayout = convertView.findViewById(R.id.work_set_localring);
        holder.mEnjoyContainer = convertView.findViewById(R.id.ringitem_enjoy_image_container);
        holder.mEnjoyCount = (TextView) convertView.findViewById(R.id.enjoy_count);
        holder.mEnjoyImage = (ImageView) convertView.findViewById(R.id.enjoy_image);
        if (mWorkType == USER_WORK_TYPE_MY_SOTORE) {
            holder.mDeleteLayout.setText("取消收藏");
            holder.mStoreLayout.setText("取消收藏");
        }
        else {
            holder.mDeleteLayout.setText("删除");
            holder.mStoreLayout.setText("收藏");
        }
        //下载进度表示相关控件
        holder.mDownloadLayout = convertView.findViewById(R.id.work_download_layout);
        holder.mDownloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
        holder.mDownloadCtlIV = (ImageView) convertView.findViewById(R.id.work_download_control);
        holder.mDownloadProgressTV = (TextView)convertView.findViewById(R.id.work_download_progress_text);
        holder.mDownloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
        return holder;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent; the ViewHolder is stored as the row's tag so recycled
			// rows skip the findViewById calls.
			convertView = mLayoutInflater.inflate(R.layout.my_work_item_layout, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 999 and above displays a four-digit index, e.g. position 999 shows "1000", so
		// the text shrinks from 14sp to 12sp to fit.
		if (position >= 999) {
		    holder.mIndexTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		else {
		    holder.mIndexTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		FriendsDymInfo curItem = mItems.get(position);
		if (curItem.isOnlyMeSee()) {
		    holder.mOnlyMeSee.setVisibility(View.VISIBLE);
		}
		else {
		    holder.mOnlyMeSee.setVisibility(View.GONE);
		}
		holder.mIndexTV.setText(String.valueOf(position + 1));
        // Listeners are rebound on every bind because a recycled row still carries listeners
        // holding the position and item of the row it showed before.
        setOnClickListeners(holder, convertView, position, curItem);
        
        if (mIsShowDeleteButton) {
        	holder.mDeleteLayout.setVisibility(View.VISIBLE);
        }
        else {
        	 holder.mDeleteLayout.setVisibility(View.GONE);
        }
        
        // initTypeIcon's 0, 1 or 2 selects which type icon the title view draws beside the text.
        holder.mTitle.setMultiLinesText(curItem.getTitle(), initTypeIcon(curItem));
		boolean isPlaying = false;
		boolean isBuffering = false;
        // Only the row at mPlayingIndex asks the player service for state; every other row falls
        // through to the plain play icon.
        if (mPlayingIndex == position && mPlayItem != null) {
            PlayerService service = MyApplication.getInstance().getPlayer();
            if (service != null) {
                PlayState curState = service.getPlayState();
                PlayableItem curItem1 = service.getCurrentItem();
                isPlaying = (curState == PlayState.PLAYING) && (curItem1 == mPlayItem);
                // PREPARE and OPENING both count as buffering, but only for the same instance as
                // mPlayItem.
                isBuffering = (curState == PlayState.PREPARE || curState == PlayState.OPENING) && (curItem1 == mPlayItem);
                PlayableItem curItem2 =service.getCurrentItem();
                // A LocalMusicItem is never shown as buffering, even in PREPARE or OPENING.
                if (curItem2 instanceof LocalMusicItem){
                    isBuffering  =false;
                }
            }
        }
        
        if (isPlaying) {
            // The current track duration from the shared player drives the length of the play
            // button's progress animation.
            int time = PlayerHelper.getPlayer(null).getDuration();
            holder.mPlayCtrl.startProAnim(time);
        } else if(isBuffering){
        	
        	holder.mPlayCtrl.showLoading();
        }else {
            holder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
        }
        holder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);
        // Open row: business layout plus play button, with the download control wired. Closed
        // rows: layout hidden, index shown, and every action listener removed.
        if (position == mOpeningItem) {
            showBLILayout(holder, curItem, position);
            showOrHidePlayBtn(holder, false);
            setDownloadListener(holder, curItem, position);
        }
        else {
            hideBILLayout(holder, position);
            showOrHidePlayBtn(holder, true);
            clearDownloadListener(holder);
        }
        // Blank or "0" shows the plain label; otherwise, e.g. "12" passes through
        // NumberFormat.formatEnjoyCount and is inserted into the count format string.
        if (StringUtil.isEmptyOrWhiteBlack(curItem.mDiyRingCount) || "0".equals(curItem.mDiyRingCount)) {
            holder.mSetColorRingLayout.setText(mSetColorRingTip);
        }
        else {
            holder.mSetColorRingLayout.setText(String.format(mSetColorRingCountString, NumberFormat.formatEnjoyCount(curItem.mDiyRingCount)));
        }
        setRingTypeIcon(holder, curItem);
		String enjoyCount = NumberFormat.formatEnjoyCount(curItem.mStoreCount);
		holder.mEnjoyCount.setText(enjoyCount);
		Drawable collect = null;
		// Both the like icon and the store button's top drawable follow isLike, except in the
		// store list where they are always the filled versions.
		if (mWorkType == USER_WORK_TYPE_MY_SOTORE) {
			holder.mEnjoyImage.setImageResource(R.drawable.like_true);
			collect = mContext.getResources().getDrawable(R.drawable.btn_setwork_store_true);
		}
		else {
			if (curItem.isLike()) {
				holder.mEnjoyImage.setImageResource(R.drawable.like_true);
				collect = mContext.getResources().getDrawable(R.drawable.btn_setwork_store_true);
			}
			else {
			    holder.mEnjoyImage.setImageResource(R.drawable.like_false);
			    collect = mContext.getResources().getDrawable(R.drawable.btn_setwork_store_false);
			}
		}
		// Only the top compound drawable is set, placing the icon above the store button text.
		holder.mStoreLayout.setCompoundDrawablesWithIntrinsicBounds(null, collect, null, null);
		return convertView;
	}

	/**
	 * 某些展示类型，需要在列表项显示歌手信息
	 */
	private String formatSinger(String nickname, String desc) {
		// A blank nickname becomes "", so nickname "" with desc "B" gives " · B", while nickname
		// "A" with desc "B" gives "A · B".
		if (StringUtil.isEmptyOrWhiteBlack(nickname)) {
			nickname = "";
		}
		if (StringUtil.isEmptyOrWhiteBlack(desc)) {
			// 描述字段为空直接返回昵称字段，避免显示多余的 " · "
			return nickname;
		}
		return String.format("%1$s · %2$s", nickname, desc);
	}
	
	public int getOpenIndex() {
		return mOpeningItem;
	}
	
	public int getPlayingIndex() {
		return mPlayingIndex;
	}

	/**
	 * 设置单击展开项监听器、单击播放监听器、操作项点击监听器
	 * @param holder
	 * @param convertView
	 * @param index
	 * @param curItem
	 */
	private void setOnClickListeners(ViewHolder holder, View convertView, int index, final FriendsDymInfo curItem) {
		// Any click on the row outside the inner views lands here and does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    //消费掉点击事件，不出现默认的点击效果
			}
		});
		// Each view keeps one listener instance in its R.id.adapter_clike_listener_tag tag; a
		// recycled row only updates that instance's position and item through setInfo instead of
		// allocating a new listener.
		MyOnClickRingItemListener ringitemListener = (MyOnClickRingItemListener) holder.mTitleLayout.getTag(R.id.adapter_clike_listener_tag);
		if (ringitemListener == null) {
			ringitemListener = new MyOnClickRingItemListener(index, curItem);
			holder.mTitleLayout.setOnClickListener(ringitemListener);
			holder.mTitleLayout.setTag(R.id.adapter_clike_listener_tag, ringitemListener);
		} else {
			ringitemListener.setInfo(index, curItem);
			holder.mTitleLayout.setOnClickListener(ringitemListener);
		}
		
		OnClickPlayListener playListener = (OnClickPlayListener) holder.mPlayCtrl.getTag(R.id.adapter_clike_listener_tag);
		if (playListener == null) {
			playListener = new OnClickPlayListener(index, curItem);
			holder.mPlayCtrl.setTag(R.id.adapter_clike_listener_tag, playListener);
		} else {
			playListener.setInfo(index, curItem);
		}
		holder.mPlayCtrl.setOnClickListener(playListener);

		// The like container is wired for every row, open or not, and shares OnClickStoreListener
		// with the store button, so both report onClickLike.
		OnClickStoreListener storeListener = (OnClickStoreListener) holder.mEnjoyContainer.getTag(R.id.adapter_clike_listener_tag);
		if (storeListener == null) {
			storeListener = new OnClickStoreListener(index, curItem);
			holder.mEnjoyContainer.setOnClickListener(storeListener);
			holder.mEnjoyContainer.setTag(R.id.adapter_clike_listener_tag, storeListener);
		} else {
			storeListener.setInfo(index, curItem);
			holder.mEnjoyContainer.setOnClickListener(storeListener);
		}

		// These three early returns leave the title, play and like listeners in place but strip
		// every action listener, so only the open row with a non-null mListener can fire actions.
		if (mOpeningItem < 0) {// 未展开的项不设置业务项监听器
		    clearDownloadListener(holder);
			return;
		}
		if (index != mOpeningItem) {
		    clearDownloadListener(holder);
			return;
		}
		if (index < 0 || mListener == null) {// 索引越界或外面设置的监听器为空，不设置业务项监听器
		    clearDownloadListener(holder);
			return;
		}
		// The colour ring button is shown and wired only when isShowCRLayout allows it; otherwise
		// it is hidden.
		if (isShowCRLayout(curItem)) {
		    OnClickSetColorRingListener crListener = (OnClickSetColorRingListener) holder.mSetColorRingLayout.getTag(R.id.adapter_clike_listener_tag);
			if (crListener == null) {
				crListener = new OnClickSetColorRingListener(index, curItem);
				holder.mSetColorRingLayout.setTag(R.id.adapter_clike_listener_tag, crListener);
			} else {
				crListener.setInfo(index, curItem);
			}
			holder.mSetColorRingLayout.setOnClickListener(crListener);
			holder.mSetColorRingLayout.setVisibility(View.VISIBLE);
		}
		else {
		    holder.mSetColorRingLayout.setVisibility(View.GONE);
		}
		// Download and set-local-ring share OnClickDownloadListener and differ only in the flag:
		// true for this button, false for the set-local-ring button.
		OnClickDownloadListener downListener = (OnClickDownloadListener) holder.mDownloadRingLayout.getTag(R.id.adapter_clike_listener_tag);
		if (downListener == null) {
			downListener = new OnClickDownloadListener(index, curItem, true);
			holder.mDownloadRingLayout.setOnClickListener(downListener);
			holder.mDownloadRingLayout.setTag(R.id.adapter_clike_listener_tag, downListener);
		} else {
		    downListener.setInfo(index, curItem);
			holder.mDownloadRingLayout.setOnClickListener(downListener);
		}
		OnClickDownloadListener setListener = (OnClickDownloadListener) holder.mSetLocalRingLayout.getTag(R.id.adapter_clike_listener_tag);
		if (setListener == null) {
			setListener = new OnClickDownloadListener(index, curItem, false);
			holder.mSetLocalRingLayout.setOnClickListener(setListener);
			holder.mSetLocalRingLayout.setTag(R.id.adapter_clike_listener_tag, setListener);
		} else {
		    setListener.setInfo(index, curItem);
			holder.mSetLocalRingLayout.setOnClickListener(setListener);
		}
		// Reuses the storeListener variable, but reads the store button's own tag, so the store
		// button and the like container each keep a separate instance.
		storeListener = (OnClickStoreListener) holder.mStoreLayout.getTag(R.id.adapter_clike_listener_tag);
		if (storeListener == null) {
			storeListener = new OnClickStoreListener(index, curItem);
			holder.mStoreLayout.setOnClickListener(storeListener);
			holder.mStoreLayout.setTag(R.id.adapter_clike_listener_tag, storeListener);
		} else {
		    storeListener.setInfo(index, curItem);
			holder.mStoreLayout.setOnClickListener(storeListener);
		}
		OnClickDeleteListener dl = (OnClickDeleteListener) holder.mDeleteLayout.getTag(R.id.adapter_clike_listener_tag);
		if (dl == null) {
			dl = new OnClickDeleteListener(index, curItem);
			holder.mDeleteLayout.setOnClickListener(dl);
			holder.mDeleteLayout.setTag(R.id.adapter_clike_listener_tag, dl);
		} else {
		    dl.setInfo(index, curItem);
			holder.mDeleteLayout.setOnClickListener(dl);
		}
		OnClickDownloadCtrlListener dcListener = (OnClickDownloadCtrlListener) holder.mDownloadCtlIV.getTag(R.id.adapter_clike_listener_tag);
        if (dcListener == null) {
            dcListener = new OnClickDownloadCtrlListener(index, curItem);
            holder.mDownloadCtlIV.setOnClickListener(dcListener);
            holder.mDownloadCtlIV.setTag(R.id.adapter_clike_listener_tag, dcListener);
        } else {
            dcListener.setInfo(index, curItem);
            holder.mDownloadCtlIV.setOnClickListener(dcListener);
        }
	}

    /**
     * Fills and shows the singer line from formatSinger when mIsShowNickName is set. For cool ring
     * items it also writes "" back into the item's mWorkAuthor when that field is blank, which
     * changes the shared FriendsDymInfo.
     */
    private void setRingTypeIcon(final ViewHolder holder, final FriendsDymInfo info) {
        if (info.isCoolRingRes()) {
        	if (mIsShowNickName) {
        		if (StringUtil.isEmptyOrWhiteBlack(info.mWorkAuthor)) {
        			info.mWorkAuthor = "";
        		}
        		holder.mSingerTV.setText(formatSinger(info.mWorkAuthor, info.mRingDesc));
        		holder.mSingerTV.setVisibility(View.VISIBLE);
        	}
        	else {
        		holder.mSingerTV.setVisibility(View.INVISIBLE);
        	}
		}
		else {
			if (mIsShowNickName) {
	            holder.mSingerTV.setText(formatSinger(info.mWorkAuthor, info.mRingDesc));
	            holder.mSingerTV.setVisibility(View.VISIBLE);
			}
			else {
				 holder.mSingerTV.setVisibility(View.INVISIBLE);
			}
        }
    }

	/**
	 * 隐藏业务项布局
	 * @param holder
	 * @param pos
	 */
	private void hideBILLayout(ViewHolder holder, int pos) {
		// Example: row 3 is open and setOpenIndex(5) runs, so mHasOpenIndex becomes 3. When row 3
		// is next bound it starts the 250 ms shrink and clears mHasOpenIndex, so later binds of
		// row 3 only hide the layout.
		if (pos == mHasOpenIndex) {
			ShrinkAnimation shrinkAni = new ShrinkAnimation(holder.mBLILayout, 250);
			holder.mBLILayout.startAnimation(shrinkAni);
			mHasOpenIndex = -1;
		} else {
			holder.mBLILayout.setVisibility(View.GONE);
		}
		holder.mBLILayout.setVisibility(View.GONE);
	}

	/**
	 * 显示业务项布局
	 * @param holder
	 * @param curItem
	 * @param index
	 */
	private void showBLILayout(final ViewHolder holder, final FriendsDymInfo curItem, int index) {
	    // Values other than 0, 1 and 2 leave the layout exactly as the recycled row had it.
	    switch (mDownloadState) {
        case 0:
            showSelectLayout(holder, curItem, index);
            break;
        case 1:
            showDownloadingLayout(holder, curItem, index);
            break;
        case 2:
            showPauseDownloadLayout(holder, curItem, index);
            break;
        }
	}
	
	/**
	 * Nulls every action listener, including the menu and progress containers, so a recycled
	 * collapsed row cannot fire actions for the item it showed before.
	 */
	private void clearDownloadListener(ViewHolder holder) {
		holder.mBLIMenuLayout.setOnClickListener(null);
        holder.mSetColorRingLayout.setOnClickListener(null);
        holder.mDownloadRingLayout.setOnClickListener(null);
        holder.mStoreLayout.setOnClickListener(null);
        holder.mSetLocalRingLayout.setOnClickListener(null);
        holder.mDeleteLayout.setOnClickListener(null);
        holder.mDownloadProgressLayout.setOnClickListener(null);
        holder.mDownloadCtlIV.setOnClickListener(null);
        holder.mDownloadProgressTV.setOnClickListener(null);
	}

    /**
     * Wires only the download pause/start control, which getView calls for the open row after
     * setOnClickListeners.
     */
    private void setDownloadListener(final ViewHolder holder, final FriendsDymInfo curItem, int position) {
        OnClickDownloadCtrlListener dcListener = (OnClickDownloadCtrlListener) holder.mDownloadCtlIV.getTag(R.id.adapter_clike_listener_tag);
        if (dcListener == null) {
            dcListener = new OnClickDownloadCtrlListener(position, curItem);
            holder.mDownloadCtlIV.setOnClickListener(dcListener);
            holder.mDownloadCtlIV.setTag(R.id.adapter_clike_listener_tag, dcListener);
        } else {
            dcListener.setInfo(position, curItem);
            holder.mDownloadCtlIV.setOnClickListener(dcListener);
        }
    }
    
    /**
     * Starts the 250 ms expand animation each time the open row is bound in state 0, then shows
     * the menu and hides both download areas.
     */
    private void showSelectLayout(final ViewHolder holder, final FriendsDymInfo curItem, int index) {
        ExpandAnimation expandAni = new ExpandAnimation(holder.mBLILayout, 250);
        holder.mBLILayout.startAnimation(expandAni);
        holder.mBLILayout.setVisibility(View.VISIBLE);
        holder.mBLIMenuLayout.setVisibility(View.VISIBLE);
        holder.mDownloadLayout.setVisibility(View.GONE);
        holder.mDownloadProgressLayout.setVisibility(View.GONE);
        // Shows the colour ring tip through ShowTipHelper, anchored on the colour ring button,
        // with the final argument true.
        if (isCurrentOpenning(index) && curItem != null) {
            ShowTipHelper.showColorringTip(mContext, holder.mSetColorRingLayout, holder.mSetColorRingLayout, true);
        }
    }
    
    private boolean isCurrentOpenning(int index) {
        return index == mOpeningItem;
    }

    /**
     * Swaps the menu for the progress area and redraws the bar from the stored mCurSize and
     * mTotalSize; the control shows the pause image.
     */
    private void showDownloadingLayout(ViewHolder holder, FriendsDymInfo curItem, int index) {
        holder.mBLILayout.setVisibility(View.VISIBLE);
        holder.mBLIMenuLayout.setVisibility(View.GONE);
        holder.mDownloadLayout.setVisibility(View.VISIBLE);
        holder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        holder.mDownloadProgressTV.setText(ProgressFormatHelper.formatProgress2(mCurSize, mTotalSize));
        holder.mDownloadProgressBar.setMax(mTotalSize);
        holder.mDownloadProgressBar.setProgress(mCurSize);
        holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);
    }
    
    /**
     * Same areas as the downloading state, but the bar and text are not refreshed, and the control
     * shows the start image.
     */
    private void showPauseDownloadLayout(ViewHolder holder, FriendsDymInfo curItem, int index) {
        holder.mBLILayout.setVisibility(View.VISIBLE);
        holder.mBLIMenuLayout.setVisibility(View.GONE);
        holder.mDownloadLayout.setVisibility(View.VISIBLE);
        holder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
    }

	/**
	 * Playing a row also opens it. Example: with row 2 open, setPlayingIndex(4) sets mHasOpenIndex
	 * to 2, opens row 4 and resets the download state to 0. Calling it for the already open row
	 * keeps the download state.
	 */
	public void setPlayingIndex(int index) {
		mPlayingIndex = index;
		if (mOpeningItem != index) {
			mHasOpenIndex = mOpeningItem;
			mOpeningItem = index;
			mDownloadState = 0;
		}
		notifyDataSetChanged();
	}

	/**
	 * 初始化类型图标
	 * @param info
	 * @return
	 */
	private int initTypeIcon(FriendsDymInfo info) {
		// Returns 1 for the user's own works or for cool ring items, 2 for items whose colour ring
		// can be set, and 0 otherwise. For example, an item that is not a cool ring but passes
		// isShowCRLayout yields 2.
		int iconId = 0;
		if (mIsMe && mWorkType == USER_WORK_TYPE_MY_WORK) {
			iconId = 1;
		} 
		else {
			if (info.isCoolRingRes()) {
				iconId += 1;
			}
			else if (isShowCRLayout(info)) {
				iconId += 2;
			}
		}
		return iconId;
	}

	/**
	 * true means the row is collapsed: the index replaces the play button.
	 */
	private void showOrHidePlayBtn(ViewHolder holder, boolean isChildCollapse) {
		if (isChildCollapse) {
			holder.mPlayCtrl.setVisibility(View.GONE);
			holder.mIndexTV.setVisibility(View.VISIBLE);
		} else {
			holder.mPlayCtrl.setVisibility(View.VISIBLE);
			holder.mIndexTV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The operator code is 0 when there is no config or the user is not logged in, and it is
	 * passed to isCanSetColorRing to decide per item.
	 */
	private boolean isShowCRLayout(FriendsDymInfo curItem) {
		if (mIsMe && mWorkType == USER_WORK_TYPE_MY_WORK) {
			return true;
		}
		ConfigInfo config = App.getInstance().getConfig();
		int operator = 0;
		if (config != null && config.isLogin()) {
			operator = config.getOperator();
		}
		return curItem != null && curItem.isCanSetColorRing(operator);
	}

	/**
	 * Changes only the playing row; the open row and download state stay as they were.
	 */
	public void setStopPlayIndex(int index) {
		mPlayingIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * Unlike setPlayingIndex, this leaves mDownloadState and mPlayingIndex untouched, and it
	 * records the previous open row even when the index is unchanged.
	 */
	public void setOpenIndex(int index) {
		mHasOpenIndex = mOpeningItem;
		mOpeningItem = index;
		notifyDataSetChanged();
	}

	/**
	 * Cached child views of one row, stored in the row's tag by getView.
	 */
	private static final class ViewHolder {
		public View mTitleLayout;
		/** 播放、暂停按钮 */
		public PlayButton mPlayCtrl;
		/** 列表项索引 */
		public TextView mIndexTV;
		/** 歌曲作者 */
		public TextView mSingerTV;
		/** 标题 */
		public MultiLineTextView mTitle;
		/** 只有自己可见 */
		public View mOnlyMeSee;
		
		/** 业务项布局 */
		public View mBLILayout ;
		
		/** 业务项布局 -- 设置音乐彩铃界面*/
		public View mBLIMenuLayout;
		/** 业务项布局 -- 设置音乐彩铃 */
		public TextView mSetColorRingLayout;
		/** 删除业务项 */
		public TextView mDeleteLayout;
		/** 业务项布局 -- 设置本地铃声 */
		public View mSetLocalRingLayout;
		/** 业务项布局 -- 下载铃声 */
		public View mDownloadRingLayout;
		/** 收藏业务 */
		public TextView mStoreLayout;
		/** 喜欢容器 */
		public View mEnjoyContainer;
		/** 喜欢次数 */
		public TextView mEnjoyCount;
		/** 喜欢图标 */
        public ImageView mEnjoyImage;
        //关联下载进度显示
        /** 下载进度布局 */
        public View mDownloadLayout;
        public View mDownloadProgressLayout;
        public TextView mDownloadProgressTV;
        public ProgressBar mDownloadProgressBar;
        public ImageView mDownloadCtlIV;
        
	}

	/**
	 * Position and item are mutable so a single instance per view can be retargeted by setInfo
	 * when the row is recycled.
	 */
	private abstract class MyAdapterListener implements View.OnClickListener {
		protected int mPosition;
		protected FriendsDymInfo mInfo;
		public MyAdapterListener(int position, FriendsDymInfo info) {
			setInfo(position, info);
		}
		public void setInfo(int index, FriendsDymInfo curItem) {
		    mPosition = index;
		    mInfo = curItem;
		}
	}

	/**
	 * 播放按钮点击监听器
	 */
	private class OnClickPlayListener extends MyAdapterListener {
		public OnClickPlayListener(int index, FriendsDymInfo curItem) {
			super(index, curItem);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClickPlay(mPosition, mInfo);
			}
		}
	}

	private class MyOnClickRingItemListener extends MyAdapterListener {
		public MyOnClickRingItemListener(int index, FriendsDymInfo curItem) {
			super(index, curItem);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				// Tapping the open row while nothing plays only reports onClickOpen. Any other tap
				// reports onClickOpen and then onClickPlay, in that order.
				if (mOpeningItem != -1 && !PlayerHelper.isPlayerPlaying() && mOpeningItem == mPosition) {
					//当前列表项有展开但未播放，只展开，不播放
					mListener.onClickOpen(mPosition, mInfo);
					return;
				}
				//当前列表项展开 后，播放
				mListener.onClickOpen(mPosition, mInfo);
				mListener.onClickPlay(mPosition, mInfo);
			}
		}
	}

	/**
	 * 设置大彩铃点击监听器
	 */
	private class OnClickSetColorRingListener extends MyAdapterListener {
		public OnClickSetColorRingListener(int index, FriendsDymInfo curItem) {
			super(index, curItem);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
			    mListener.onClickSetColorRing(mPosition, mInfo);
			}
		}
	}

	/**
	 * 下载或设置本地铃声
	 */
	private class OnClickDownloadListener extends MyAdapterListener {
		/**
		 * Sent unchanged as the third argument of onClickDownload: true from the download button,
		 * false from the set-local-ring button.
		 */
		private boolean mOnlyDownload = false;

		public OnClickDownloadListener(int index, FriendsDymInfo curItem, boolean onlyDownload) {
			super(index, curItem);
			mOnlyDownload = onlyDownload;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
			    mListener.onClickDownload(mPosition, mInfo, mOnlyDownload);
			}
		}
	}

	/**
	 * 删除
	 */
	private class OnClickDeleteListener extends MyAdapterListener {
		public OnClickDeleteListener(int index, FriendsDymInfo curItem) {
			super(index, curItem);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
			    mListener.onClickDelete(mPosition, mInfo);
			}
		}
	}

	/**
	 * 下载控制
	 */
	private class OnClickDownloadCtrlListener extends MyAdapterListener {
		public OnClickDownloadCtrlListener(int index, FriendsDymInfo curItem) {
			super(index, curItem);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
			    mListener.onClickDownloadCtrl(mPosition, mInfo);
			}
		}
	}

	/**
	 * 分享
	 */
	private class OnClickShareListener extends MyAdapterListener {
		public OnClickShareListener(int index, FriendsDymInfo curItem) {
			super(index, curItem);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
			    mListener.onClickShare(mPosition, mInfo);
			}
		}
	}

	/**
	 * 评论
	 */
	private class OnClickCommentListener extends MyAdapterListener {
		public OnClickCommentListener(int position, FriendsDymInfo info) {
			super(position, info);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
			    mListener.onClickComment(mPosition, mInfo);
			}
		}
	}

	/**
	 * 喜欢
	 */
	private class OnClickStoreListener extends MyAdapterListener {

		public OnClickStoreListener(int pos, FriendsDymInfo item) {
			super(pos, item);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
			    mListener.onClickLike(mPosition, mInfo);
			}
		}
	}

	/**
	 * 点击事件
	 *
	 */
	public interface OnEventRingClickListener {
		/**
		 * 点击列表项
		 * @param position
		 * @param info
		 */
		public void onClickRingItem(int position, FriendsDymInfo info);

		/**
		 * 设置大铃声
		 * @param position
		 * @param info
		 */
		public void onClickSetColorRing(int position, FriendsDymInfo info);

		/**
		 * 删除
		 * @param position
		 * @param info
		 */
		public void onClickDelete(int position, FriendsDymInfo info);

		/**
		 * 点击喜欢
		 * @param position
		 * @param info
		 */
		public void onClickLike(int position, FriendsDymInfo info);

		/**
		 * 分享
		 * @param position
		 * @param info
		 */
		public void onClickShare(int position, FriendsDymInfo info);

		/**
		 * 评论
		 * @param position
		 * @param info
		 */
		public void onClickComment(int position, FriendsDymInfo info);

		/**
		 * 点击播放
		 * @param position
		 * @param info
		 */
		public void onClickPlay(int position, FriendsDymInfo info);

		/**
		 * 下载
		 * @param position
		 * @param info
		 * @param onlyDownload  true 表示只下载, false 表示设置到本地铃声
		 */
		public void onClickDownload(int position, FriendsDymInfo info, boolean onlyDownload);
		
		/**
		 * 展开
		 * @param position
		 * @param info
		 */
		public void onClickOpen(int position, FriendsDymInfo info);
		
		/**
		 * 下载控制
		 * @param position
		 * @param info
		 */
		public void onClickDownloadCtrl(int position, FriendsDymInfo info);
	}


	/**
	 * Header rows are recycled through their own HeaderViewHolder tag, separate from the item
	 * rows' ViewHolder.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

	    HeaderViewHolder holder = null;

	    if (convertView == null) {

	       // Inflated against the parent for layout parameters, but not attached, as the list
	       // attaches it itself.
	       convertView = mLayoutInflater.inflate(R.layout.work_item_header, parent, false);

	       holder = new HeaderViewHolder();

	       holder.mCreateTimeTv = (TextView) convertView.findViewById(R.id.ringitem_creat_time_header);

	       convertView.setTag(holder);

	    } else {

	       holder = (HeaderViewHolder) convertView.getTag();

	    }


		FriendsDymInfo info = mItems.get(position);

		String text = formatTimeToDay(info.mTime);

		holder.mCreateTimeTv.setText(text);


		return convertView;

	}


	/**
	 * Rows whose times share the same date part get equal ids from String.hashCode, so the list
	 * groups them under one header; a null item or time gives id 0.
	 */
	@Override
	public long getHeaderId(int position) {

		long result = 0;

		FriendsDymInfo info = mItems.get(position);
		if (info != null) {
			String time = formatTimeToDay(info.mTime);
			if (time !=null ) {
				result = time.hashCode();
			}
		}

	    return result;

	}


	/**
	 * 根据传入的时间格式提取日期部分并返回
	 * @param time
	 * @return
	 */
	private String formatTimeToDay(String time) {
		// Keeps the text before the first space. For example, "day time" becomes "day". A string
		// with no space, or with a space at index 0, is returned whole, and null stays null.
		if (time != null) {
			int pos = time.indexOf(' ');
			if (pos > 0) {
				time = time.substring(0, pos);
			}
		}
		return time;
	}

	/**
	 * Caches the date text view of one header row.
	 */
	protected class HeaderViewHolder {

		   public TextView mCreateTimeTv;

		}
}
