/*
 * Binds a list of ring resource items to ListView rows, each showing an index, title, singer, play
 * button and like count, plus a bottom action panel that expands on one "open" row. A row is open
 * only when its position equals mOpenIndex and the fetcher's current category tag is this
 * adapter's tag. The panel then shows one of three layouts chosen by mDownloadState. Callers drive
 * the state through setOpenIndex, setPlayIndex and setDownloadState, which redraw the list, while
 * updateDownloadProgress writes straight into the visible open row. Click listeners are cached on
 * views under a tag key and re-pointed for recycled rows; they forward to OnClickRingItemListener
 * with the adapter and category tag.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.ShrinkAnimation;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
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
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.List;

/**
 * 铃声列表适配器。
 */
public class HomePageRingResourceAdapter extends BaseAdapter {

    private Context mContext;
    /** 数据列表 */
    private List<QueryRingResListResult.RingResItem> mDataList;
    /**
     * Inflates a new R.layout.ringitem row whenever getView receives no view to recycle.
     */
    private LayoutInflater mInf;
    /**
     * Read only by updateDownloadProgress, to find the on-screen view of the open row without a
     * full redraw.
     */
    private ListView mListView;
    /** 当前被打开的序号 */
    private int mOpenIndex = -1;
    /**
     * The row that was open before the last change. hideBILLayout plays the shrink animation on it
     * once and then resets it to -1, so later rebinds of that row just hide the panel.
     */
    private int mHasOpenIndex = -1;
    /** 选中行动画 */
    private boolean mItemAnim = true;
    /** 下载状态 */
    private int mDownloadState;
    /** 事件监听器 */
    private OnClickRingItemListener mListener;
    /**
     * Compared by reference with the fetcher's tag in isCurrentOpenning, and passed as-is to every
     * listener callback.
     */
    private Object mCategoryTag;
    private String mRingType;
    /**
     * Dereferenced for every row bound in getView, so it must not be null.
     */
    private OnFetchOpenningCategory mFetcher;
    /**
     * Format string that getView fills with the formatted DIY ring count for the colour-ring
     * button label.
     */
    private String mSetColorRingCountString;
    /**
     * Red index colour, used for positions 0 to 2; INDEX_COLOR2 (grey) is used for every later
     * row.
     */
    private int INDEX_COLOR1;
    private int INDEX_COLOR2;
    /**
     * Download sizes cached by updateDownloadProgress, so a full rebind of the open row in state 1
     * shows the same progress.
     */
    private int mCurSize;
    private int mTotalSize;
    /**
     * Row whose play button mirrors the player. It starts at 0, but getView also requires
     * mPlayItem to be non-null before showing play or buffer state.
     */
    private int mPlayIndex;
    /**
     * Compared by identity with the player's current item; a different instance with the same
     * content does not count as playing.
     */
    private PlayableItem mPlayItem;

    /**
     * Download state starts at 0, so the first open row shows the select menu. Resource strings
     * and colours are resolved once here rather than on every bind.
     */
    public HomePageRingResourceAdapter(List<QueryRingResListResult.RingResItem> list, Context con,
            ListView listView, OnClickRingItemListener listener, OnFetchOpenningCategory fetcher,
            Object categoryTag, String ringType) {
        this.mDataList = list;
        this.mContext = con;
        this.mListView = listView;
        this.mInf = LayoutInflater.from(con);
        this.mDownloadState = 0;
        mListener = listener;
        this.mFetcher = fetcher;
        this.mCategoryTag = categoryTag;
        this.mRingType = ringType;
        this.mSetColorRingCountString = mContext.getResources().getString(
                R.string.work_menu_colorring_with_nub);
        this.INDEX_COLOR1 = mContext.getResources().getColor(R.color.client_normal_red);
        this.INDEX_COLOR2 = Color.parseColor("#999999");
    }

    public String getRingType() {
        return mRingType;
    }

    /**
     * Sets the tip flag and redraws every visible row.
     */
    public void showTip() {
        this.mIsShowTip = true;
        this.notifyDataSetChanged();
    }

    private boolean mIsShowTip = false;

    /**
     * 关闭ListView没有在界面显示的Item 比如上一个被选中的Item。
     */
    public void closeOpenItemOnListNotShowing() {
        // Clearing mItemAnim makes the next hideBILLayout call on the row equal to mHasOpenIndex
        // hide it immediately instead of shrinking it. That call then turns animation back on.
        // mHasOpenIndex itself is left unchanged here.
        mItemAnim = false;
        mOpenIndex = -1;
        this.notifyDataSetChanged();
    }

    public void setOpenIndex(int index) {
        // The old open index must be saved before it is overwritten, so the redraw can shrink the
        // previous row while the new one expands.
        mHasOpenIndex = mOpenIndex;
        mOpenIndex = index;
        this.notifyDataSetChanged();
    }

    public int getOpenIndex() {
        return mOpenIndex;
    }

    public void setPlayItem(PlayableItem item) {
        this.mPlayItem = item;
    }

    /**
     * Indexes outside the list are ignored. Blank counts are treated as "0", and text that fails
     * to parse falls back to 0, so "41" becomes "42" and "abc" becomes "1".
     */
    public void addPlayCount(int index) {
        if (index >= 0 && index < this.mDataList.size()) {
            QueryRingResListResult.RingResItem item = this.mDataList.get(index);
            if (StringUtil.isEmptyOrWhiteBlack(item.mPlayCount)) {
                item.mPlayCount = "0";
            }
            int playCount = NumberUtil.parseInt(item.mPlayCount, 0);
            item.mPlayCount = String.valueOf(playCount + 1);
            this.notifyDataSetChanged();
        }
    }

    public void setPlayIndex(int index) {
        mPlayIndex = index;
        // Playing a different row also opens it, saves the old open row for the shrink animation,
        // and resets the download state to 0 so the new row starts on the select menu. Playing the
        // already-open row keeps its download state.
        if (mOpenIndex != mPlayIndex) {
            mHasOpenIndex = mOpenIndex;
            mOpenIndex = index;
            mDownloadState = 0;
        }
        // Redraws even when the open row did not change, so the play button icon updates.
        this.notifyDataSetChanged();
    }

    public int getPlayIndex() {
        return mPlayIndex;
    }

    public void setAdapterTag(Object tag) {
        // Changing the tag can switch which adapter's open row isCurrentOpenning accepts, so all
        // rows are redrawn.
        this.mCategoryTag = tag;
        this.notifyDataSetChanged();
    }

    /**
     * 修改铃声资源
     * 
     * @param dataList 新的资源数据
     * @param needNotifyChange 是否需要告诉Adapter数据集改变了
     */
    public void replaceData(List<QueryRingResListResult.RingResItem> dataList,
            boolean needNotifyChange) {
        // When needNotifyChange is false, the list is swapped silently and the caller must notify
        // the adapter later itself.
        this.mDataList = dataList;
        if (needNotifyChange) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Both notify methods just rebind every visible row, so getView re-reads the player state and
     * the current item.
     */
    public void notifyPlayStateChanged() {
        this.notifyDataSetChanged();
    }

    public void notifyPlayableItemChanged() {
        this.notifyDataSetChanged();
    }

    /**
     * 设置下载状态
     */
    public void setDownloadState(int state) {
        // Redraws only on an actual change, so repeated calls with the same state cost nothing.
        if (mDownloadState != state) {
            mDownloadState = state;
            this.notifyDataSetChanged();
        }
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    /**
     * 隐藏操作布局
     */
    private void hideBILLayout(final ViewHolder viewHolder, final int pos) {
        // Collapsed rows show the index number in place of the play button. On API 14 and above,
        // only the row equal to mHasOpenIndex gets the 250 ms shrink animation, and only while
        // mItemAnim is true. Every other case hides the panel at once.
        showOrHidePlayBtn(viewHolder, true);
        if (getAndroidSDKVersion() >= 14) {
            if (pos == mHasOpenIndex) {
                if (mItemAnim) {
                    ShrinkAnimation shrinkAni = new ShrinkAnimation(viewHolder.mBLILayout, 250);
                    viewHolder.mBLILayout.startAnimation(shrinkAni);
                    // Reset so the shrink plays once; without it, every later redraw would animate
                    // this row closing again.
                    mHasOpenIndex = -1;
                } else {
                    viewHolder.mBLILayout.setVisibility(View.GONE);
                    // Restores animation after the single non-animated close requested by
                    // closeOpenItemOnListNotShowing.
                    mItemAnim = true;
                }
            } else {
                viewHolder.mBLILayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mBLILayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据下载状态显示操作布局（0 选中，1 下载中，2 暂停）
     */
    private void showBLILayout(ViewHolder viewHolder, QueryRingResListResult.RingResItem item,
            final int position) {
        // Any state other than 0, 1 or 2 leaves the row's panel exactly as the recycled view had
        // it.
        switch (mDownloadState) {
            case 0:
                showSelectLayout(viewHolder, item, position);
                break;
            case 1:
                showDownloadingLayout(viewHolder, item, position);
                break;
            case 2:
                showPauseDownloadLayout(viewHolder, item, position);
                break;
            default:
                break;
        }
    }

    /**
     * 显示选中状态的Layout
     * 
     * @param position 当前的vIew位置.
     */
    private void showSelectLayout(ViewHolder viewHolder, QueryRingResListResult.RingResItem item,
            final int position) {
        // On API 14 and above, the panel is expanded with a 250 ms ExpandAnimation each time this
        // layout is bound. Older versions only reset the panel's bottom margin to 0.
        if (getAndroidSDKVersion() >= 14) {
            ExpandAnimation expandAni = new ExpandAnimation(viewHolder.mBLILayout, 250);
            viewHolder.mBLILayout.startAnimation(expandAni);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.mBLILayout
                    .getLayoutParams();
            lp.bottomMargin = 0;
        }
        // Open rows swap the index number for the play button, the reverse of hideBILLayout.
        showOrHidePlayBtn(viewHolder, false);
        viewHolder.mBLILayout.setVisibility(View.VISIBLE);
        viewHolder.mBLIMenuLayout.setVisibility(View.VISIBLE);
        viewHolder.mDownloadLayout.setVisibility(View.GONE);
        viewHolder.mDownloadProgressLayout.setVisibility(View.GONE);
        // The colour-ring tip is shown only for the row that is open in the current category and
        // has a non-null item.
        if (isCurrentOpenning(position)) {
            if (null != item) {
                ShowTipHelper.showColorringTip(mContext, viewHolder.mSetColorRingLayout,
                        viewHolder.mSetColorRingLayout, true);
            }
        }
    }

    /**
     * The tags are compared with ==, so only the adapter whose exact tag object the fetcher
     * returns shows an open row. For example, with adapters tagged A and B and the fetcher
     * returning A, only adapter A expands its row at mOpenIndex.
     */
    private boolean isCurrentOpenning(final int position) {
        Object openningTag = mFetcher.getOpenningCategoryTag();
        return position == mOpenIndex && openningTag == mCategoryTag;
    }

    /**
     * Hides the action menu and shows the progress area, filled from the cached mCurSize and
     * mTotalSize. The control icon is set to pause, since a download is running.
     */
    private void showDownloadingLayout(ViewHolder viewHolder,
            QueryRingResListResult.RingResItem item, final int position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.mBLILayout
                .getLayoutParams();
        lp.bottomMargin = 0;
        viewHolder.mBLILayout.setVisibility(View.VISIBLE);
        viewHolder.mBLIMenuLayout.setVisibility(View.GONE);
        viewHolder.mDownloadLayout.setVisibility(View.VISIBLE);
        viewHolder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        viewHolder.mDownloadProgressTV.setText(ProgressFormatHelper.formatProgress2(mCurSize,
                mTotalSize));
        viewHolder.mDownloadProgressBar.setMax(mTotalSize);
        viewHolder.mDownloadProgressBar.setProgress(mCurSize);
        viewHolder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);
    }

    /**
     * 下载暂停状态
     */
    private void showPauseDownloadLayout(ViewHolder viewHolder,
            QueryRingResListResult.RingResItem item, final int position) {
        // Unlike the downloading layout, the progress text and bar are not refreshed here, so they
        // keep whatever values the row last showed. The control icon is set to start.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.mBLILayout
                .getLayoutParams();
        lp.bottomMargin = 0;
        viewHolder.mBLILayout.setVisibility(View.VISIBLE);
        viewHolder.mBLIMenuLayout.setVisibility(View.GONE);
        viewHolder.mDownloadLayout.setVisibility(View.VISIBLE);
        viewHolder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        viewHolder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than throwing.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position must be below getCount(), and the list must be non-null.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions, not items, across replaceData.
        return position;
    }

    /**
     * Recycled rows reuse the ViewHolder stored as the view's tag, which updateDownloadProgress
     * also reads. Click listeners are rebound for each position before the content is filled in.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not applied against the ListView.
            convertView = mInf.inflate(R.layout.ringitem, null);
            viewHolder = initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QueryRingResListResult.RingResItem ri = mDataList.get(position);

        // 序号
        viewHolder.mIndexView.setText(String.valueOf(position + 1));
        // The first three positions get the red index colour and all others get grey. This must be
        // set on each bind, because a recycled row may carry the other colour.
        switch (position) {
            case 0:
            case 1:
            case 2:
                viewHolder.mIndexView.setTextColor(INDEX_COLOR1);
                break;
            default:
                viewHolder.mIndexView.setTextColor(INDEX_COLOR2);
                break;
        }
        // From position 999 the index has four digits ("1000"), so it is drawn at 12sp instead of
        // 14sp.
        if (position >= 999) {
            viewHolder.mIndexView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            viewHolder.mIndexView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // 设置点击事件
        setOnClickListeners(ri, position, viewHolder, convertView);

        viewHolder.mSingerTV.setText(formatSinger(ri.mSinger, ri.mRingResDesc));
        // The second argument is the bit mask from initRingIconType that picks the title's leading
        // icon.
        viewHolder.mTitle.setMultiLinesText(ri.getTitle(), initRingIconType(ri));

        boolean isPlaying = false;
        boolean isBuffering = false;

        // Only the row at mPlayIndex can show playing or buffering, and only while mPlayItem is
        // the player's current item in the PLAYING state, or in PREPARE/OPENING for buffering.
        if (mPlayItem != null && mPlayIndex == position) {
            PlayerService player = MyApplication.getInstance().getPlayer();
            if (player != null) {
                PlayableItem item = player.getCurrentItem();
                PlayState playState = player.getPlayState();
                if (mPlayItem == item && playState == PlayState.PLAYING) {
                    isPlaying = true;
                }
                if (mPlayItem == item
                        && (playState == PlayState.PREPARE || playState == PlayState.OPENING)) {
                    isBuffering = true;
                }
                // 让buffering状态对用户透明
                if (item instanceof LocalMusicItem) {
                    // Local files never show the loading indicator, even while they are preparing.
                    isBuffering = false;
                }
            }
        }

        if (isPlaying) {
            viewHolder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_stop);
            // The progress animation length is the current duration read from the player.
            int duration = PlayerHelper.getPlayer(null).getDuration();
            viewHolder.mPlayCtrl.startProAnim(duration);
        } else if (isBuffering) {
            viewHolder.mPlayCtrl.showLoading();
        } else {
            viewHolder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
        }

        // The pause background is set on every row, whatever its play state.
        viewHolder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);

        // An open position belonging to another category is collapsed here, because
        // isCurrentOpenning also checks the tag.
        if (isCurrentOpenning(position)) {
            showBLILayout(viewHolder, ri, position);
        } else {
            hideBILLayout(viewHolder, position);
        }

        // 彩铃
        if (!StringUtil.isEmptyOrWhiteBlack(ri.mDiyRingCount) && !"0".equals(ri.mDiyRingCount)) {
            // Counts other than blank or "0" are shown as a formatted number inside the label;
            // otherwise the plain "set colour ring" text is used.
            viewHolder.mSetColorRingLayout.setText(String.format(mSetColorRingCountString,
                    NumberFormat.formatEnjoyCount(ri.mDiyRingCount)));
        } else {
            viewHolder.mSetColorRingLayout.setText(mContext.getResources().getString(
                    R.string.work_menu_colorring));
        }
        // 喜欢
        String enjoyCount = NumberFormat.formatEnjoyCount(ri.getLikeCount());
        viewHolder.mEnjoyCount.setText(enjoyCount);
        Drawable drawable;
        // The like state sets both the heart icon next to the count and the top drawable of the
        // panel's store button.
        if (ri.isLike()) {
            viewHolder.mEnjoyImage.setImageResource(R.drawable.like_true);
            drawable = mContext.getResources().getDrawable(R.drawable.btn_setwork_store_true);
        } else {
            viewHolder.mEnjoyImage.setImageResource(R.drawable.like_false);
            drawable = mContext.getResources().getDrawable(R.drawable.btn_setwork_store_false);
        }
        viewHolder.mStoreLayout.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        return convertView;
    }

    /**
     * 将歌手加到每行的末尾
     * 
     * @param singer 原始的歌手信息
     * @param desc 原始的ringResDesc
     * @return 格式化后的加上歌手之后的信息
     */
    public static String formatSinger(String singer, String desc) {
        // Examples: ("Singer", "Desc") gives "Singer · Desc". (null, "Desc") gives " · Desc".
        // ("Singer", "") gives "Singer". A blank singer with a blank description gives "".
        String st = singer;
        if (StringUtil.isEmptyOrWhiteBlack(st)) {
            st = "";
        }
        if (!StringUtil.isEmptyOrWhiteBlack(desc)) {
            st = String.format("%1$s \u00B7 %2$s", st, desc);
        }
        return st;
    }

    /**
     * 分类显示按钮图标
     */
    private int initRingIconType(QueryRingResListResult.RingResItem item) {
        // Returns a bit mask: 1 for a cool ring, 2 when a colour ring can be set. Cool ring takes
        // precedence, so the result is only ever 0, 1 or 2.
        int ret = 0;
        if (item.isCoolRingRes()) {
            ret += 1;
        } else if (isShowCRLayout(item)) {
            ret += 1 << 1;
        }
        return ret;
    }

    /**
     * 是否显示彩铃
     */
    private boolean isShowCRLayout(QueryRingResListResult.RingResItem item) {
        // The operator stays 0 when there is no config or the user is not logged in; a null item
        // always yields false.
        int operator = 0;
        ConfigInfo config = App.getInstance().getConfig();
        if (null != config && config.isLogin()) {
            operator = config.getOperator();
        }
        return item != null && item.isCanSetColorRing(operator);
    }

    /**
     * Detaches every panel listener from a row that is not open, so a recycled view cannot fire
     * actions for an item it previously showed.
     */
    private void clearDownloadListener(ViewHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.mBLIMenuLayout.setOnClickListener(null);
            viewHolder.mSetColorRingLayout.setOnClickListener(null);
            viewHolder.mDownloadRingLayout.setOnClickListener(null);
            viewHolder.mSetLocalRingLayout.setOnClickListener(null);
            viewHolder.mStoreLayout.setOnClickListener(null);
            viewHolder.mDownloadProgressLayout.setOnClickListener(null);
            viewHolder.mDownloadCtlIV.setOnClickListener(null);
            if (viewHolder.mDownloadProgressTV != null) {
                viewHolder.mDownloadProgressTV.setOnClickListener(null);
            }
        }
    }

    /**
     * 设置OnClick的事件
     */
    private void setOnClickListeners(QueryRingResListResult.RingResItem ri, final int pos,
            ViewHolder vh, View convertView) {
        // Installs a NullOnClickListener on the row root when none is found under the tag key.
        NullOnClickListener viewOnClickListener = (NullOnClickListener) convertView
                .getTag(R.id.adapter_clike_listener_tag);
        if (viewOnClickListener == null) {
            NullOnClickListener onClickListener = new NullOnClickListener();
            convertView.setOnClickListener(onClickListener);
        }
        // Each listener is created once per view, stored under the tag key, and afterwards
        // re-pointed with setInfo. A recycled row therefore reports its current position and item,
        // not the ones from when it was created.
        MyOnClickRingItemListener onClick1 = (MyOnClickRingItemListener) vh.mTitleLayout
                .getTag(R.id.adapter_clike_listener_tag);
        if (onClick1 == null) {
            onClick1 = new MyOnClickRingItemListener(pos, ri);
            vh.mTitleLayout.setTag(R.id.adapter_clike_listener_tag, onClick1);
        } else {
            onClick1.setInfo(pos, ri);
        }
        vh.mTitleLayout.setOnClickListener(onClick1);

        OnClickPlayListener playListener = (OnClickPlayListener) vh.mPlayCtrl
                .getTag(R.id.adapter_clike_listener_tag);
        if (playListener == null) {
            playListener = new OnClickPlayListener(pos, ri);
            vh.mPlayCtrl.setTag(R.id.adapter_clike_listener_tag, playListener);
        } else {
            playListener.setInfo(pos, ri);
        }
        // Set on every bind, even when the listener object already existed.
        vh.mPlayCtrl.setOnClickListener(playListener);

        OnClickStoreListener onClickStore = (OnClickStoreListener) vh.mEnjoyContainer
                .getTag(R.id.adapter_clike_listener_tag);
        if (onClickStore == null) {
            onClickStore = new OnClickStoreListener(pos, ri);
            vh.mEnjoyContainer.setOnClickListener(onClickStore);
            vh.mEnjoyContainer.setTag(R.id.adapter_clike_listener_tag, onClickStore);
        } else {
            onClickStore.setInfo(pos, ri);
            vh.mEnjoyContainer.setOnClickListener(onClickStore);
        }

        // Panel listeners are bound only for the row at mOpenIndex; this check does not compare
        // category tags, unlike isCurrentOpenning.
        if (mOpenIndex == pos) {
            // 底部布局切换逻辑
            if (isShowCRLayout(ri)) {
                // The colour-ring button is bound and shown only when the item allows it for the
                // current operator; otherwise it is hidden.
                OnClickSetColorRingListener onClick2 = (OnClickSetColorRingListener) vh.mSetColorRingLayout
                        .getTag(R.id.adapter_clike_listener_tag);
                if (onClick2 == null) {
                    onClick2 = new OnClickSetColorRingListener(pos, ri);
                    vh.mSetColorRingLayout.setOnClickListener(onClick2);
                    vh.mSetColorRingLayout.setTag(R.id.adapter_clike_listener_tag, onClick2);
                } else {
                    onClick2.setInfo(pos, ri);
                    vh.mSetColorRingLayout.setOnClickListener(onClick2);
                }
                vh.mSetColorRingLayout.setVisibility(View.VISIBLE);
            } else {
                vh.mSetColorRingLayout.setVisibility(View.GONE);
            }

            OnClickDownloadListener onClick3 = (OnClickDownloadListener) vh.mDownloadRingLayout
                    .getTag(R.id.adapter_clike_listener_tag);
            if (onClick3 == null) {
                // true marks the plain download button. The set-local-ring button below reuses
                // this listener class with false.
                onClick3 = new OnClickDownloadListener(pos, ri, true);
                vh.mDownloadRingLayout.setOnClickListener(onClick3);
                vh.mDownloadRingLayout.setTag(R.id.adapter_clike_listener_tag, onClick3);
            } else {
                onClick3.setInfo(pos, ri);
                vh.mDownloadRingLayout.setOnClickListener(onClick3);
            }

            OnClickDownloadListener onClick4 = (OnClickDownloadListener) vh.mSetLocalRingLayout
                    .getTag(R.id.adapter_clike_listener_tag);
            if (onClick4 == null) {
                onClick4 = new OnClickDownloadListener(pos, ri, false);
                vh.mSetLocalRingLayout.setOnClickListener(onClick4);
                vh.mSetLocalRingLayout.setTag(R.id.adapter_clike_listener_tag, onClick4);
            } else {
                onClick4.setInfo(pos, ri);
                vh.mSetLocalRingLayout.setOnClickListener(onClick4);
            }

            // The store button in the panel fires the same onClickStore callback as the like
            // container above.
            OnClickStoreListener onClick5 = (OnClickStoreListener) vh.mStoreLayout
                    .getTag(R.id.adapter_clike_listener_tag);
            if (onClick5 == null) {
                onClick5 = new OnClickStoreListener(pos, ri);
                vh.mStoreLayout.setOnClickListener(onClick5);
                vh.mStoreLayout.setTag(R.id.adapter_clike_listener_tag, onClick5);
            } else {
                onClick5.setInfo(pos, ri);
                vh.mStoreLayout.setOnClickListener(onClick5);
            }

            // Pause/resume control shown while downloading or paused.
            OnClickDownloadCtrlListener onClick8 = (OnClickDownloadCtrlListener) vh.mDownloadCtlIV
                    .getTag(R.id.adapter_clike_listener_tag);
            if (onClick8 == null) {
                onClick8 = new OnClickDownloadCtrlListener(pos, ri);
                vh.mDownloadCtlIV.setOnClickListener(onClick8);
                vh.mDownloadCtlIV.setTag(R.id.adapter_clike_listener_tag, onClick8);
            } else {
                onClick8.setInfo(pos, ri);
                vh.mDownloadCtlIV.setOnClickListener(onClick8);
            }

        } else {
            clearDownloadListener(vh);
        }
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references.
     */
    private ViewHolder initViewHolder(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.mTitleLayout = convertView.findViewById(R.id.ringitem_title_layout);
        vh.mIndexView = (TextView) convertView.findViewById(R.id.ringitem_index);
        vh.mPlayCtrl = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
        vh.mSingerTV = (TextView) convertView.findViewById(R.id.ringitem_singer);
        vh.mTitle = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);

        vh.mBLILayout = convertView.findViewById(R.id.work_business_layout);
        vh.mBLIMenuLayout = convertView.findViewById(R.id.work_menu_layout);
        vh.mSetColorRingLayout = (TextView) convertView.findViewById(R.id.work_set_colorring);
        vh.mDownloadRingLayout = convertView.findViewById(R.id.work_download_ring);
        vh.mStoreLayout = (TextView) convertView.findViewById(R.id.work_store_ring);
        vh.mSetLocalRingLayout = convertView.findViewById(R.id.work_set_localring);

        vh.mEnjoyContainer = convertView.findViewById(R.id.ringitem_enjoy_image_container);
        vh.mEnjoyCount = (TextView) convertView.findViewById(R.id.enjoy_count);
        vh.mEnjoyImage = (ImageView) convertView.findViewById(R.id.enjoy_image);

        vh.mDownloadLayout = convertView.findViewById(R.id.work_download_layout);
        vh.mDownloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
        vh.mDownloadCtlIV = (ImageView) convertView.findViewById(R.id.work_download_control);
        vh.mDownloadProgressTV = (TextView) convertView
                .findViewById(R.id.work_download_progress_text);
        vh.mDownloadProgressBar = (ProgressBar) convertView
                .findViewById(R.id.work_download_progressdlg_pb);
        return vh;
    }

    /**
     * Holds the child views of one row. Stored as the row's view tag.
     */
    private static final class ViewHolder {
        /** 播放/停止按钮 */
        public PlayButton mPlayCtrl;
        /** 序号 */
        public TextView mIndexView;
        /** 标题 */
        public MultiLineTextView mTitle;
        /** 歌手 */
        public TextView mSingerTV;
        /** 显示业务的Layout */
        public View mBLILayout;
        /** 业务的菜单 */
        public View mBLIMenuLayout;
        /** 设置彩铃 */
        public TextView mSetColorRingLayout;
        /** 下载铃音 */
        public View mDownloadRingLayout;
        /** 设置本地铃声 */
        public View mSetLocalRingLayout;
        /** 喜欢布局 */
        public TextView mStoreLayout;
        /** 显示下载的Layout */
        public View mDownloadLayout;

        /**
         * Container for the progress text and bar, shown in download states 1 and 2.
         */
        public View mDownloadProgressLayout;

        /**
         * Its max and progress are the total and current download sizes.
         */
        public ProgressBar mDownloadProgressBar;
        /** 下载控制按钮 */
        public ImageView mDownloadCtlIV;
        /** 下载的进度 */
        public TextView mDownloadProgressTV;
        /** 背景 */
        public View mTitleLayout;
        /** 喜欢的数量 */
        public TextView mEnjoyCount;
        /** 喜欢图标 */
        public ImageView mEnjoyImage;
        /** 喜欢按钮 */
        public View mEnjoyContainer;

    }

    /** 点击事件 */
    public interface OnClickRingItemListener {
        void onClickRingItem(HomePageRingResourceAdapter adapter,
                int pos, QueryRingResListResult.RingResItem ri, Object categoryTag);

        /**
         * Fired on every tap of a row's title area, followed by onClickPlay unless the row is
         * already open and nothing is playing.
         */
        void onClickOpen(HomePageRingResourceAdapter adapter,
                int pos, QueryRingResListResult.RingResItem ri, Object categoryTag);

        /**
         * Fired by the play button and by a title tap that also requests playback.
         */
        void onClickPlay(HomePageRingResourceAdapter adapter,
                int pos, QueryRingResListResult.RingResItem ri, Object categoryTag);

        void onClickStore(HomePageRingResourceAdapter adapter,
                int pos, QueryRingResListResult.RingResItem ri, Object categoryTag);

        void onClickComment(HomePageRingResourceAdapter adapter,
                int pos, QueryRingResListResult.RingResItem ri, Object categoryTag);

        void onClickShare(HomePageRingResourceAdapter adapter,
                int pos, QueryRingResListResult.RingResItem ri, Object categoryTag);

        /**
         * isOnlyDownload is true from the download button and false from the set-local-ring
         * button.
         */
        void onClickDownload(HomePageRingResourceAdapter adapter,
                final int pos, QueryRingResListResult.RingResItem ri, Object categoryTag,
                boolean isOnlyDownload);

        void onClickSetColorRing(HomePageRingResourceAdapter adapter,
                final int pos, QueryRingResListResult.RingResItem ri, Object categoryTag);

        /**
         * Fired by the pause/resume icon shown in download states 1 and 2.
         */
        void onClickDownloadCtrl(HomePageRingResourceAdapter adapter,
                final int pos, QueryRingResListResult.RingResItem ri, Object categoryTag);
    }

    /**
     * Supplies the tag of the category that currently owns the open row; adapters compare it with
     * their own tag by reference.
     */
    public interface OnFetchOpenningCategory {
        Object getOpenningCategoryTag();
    }

    /**
     * 更新下载的进度
     * 
     * @param curSize 当前的size
     * @param totalSize 总的size.
     */
    public void updateDownloadProgress(int curSize, int totalSize) {
        // The values are cached first, so a later full bind shows the same numbers.
        mCurSize = curSize;
        mTotalSize = totalSize;
        // Only the open row is updated, and only if it is on screen; getChildAt returns null for
        // an index outside the visible children.
        if (mOpenIndex >= 0) {
            View v = getChildView(mOpenIndex, mListView);
            if (null != v) {
                ViewHolder vh = (ViewHolder) v.getTag();
                if (null != vh) {
                    vh.mDownloadProgressTV.setText(ProgressFormatHelper.formatProgress2(mCurSize,
                            mTotalSize));
                    vh.mDownloadProgressBar.setMax(totalSize);
                    vh.mDownloadProgressBar.setProgress(curSize);
                }
            }
        }
    }

    /**
     * Converts an adapter position to a child index of the visible rows, accounting for header
     * views. For example, with first visible position 10 and one header, first is 9, so position
     * 12 maps to child 3.
     */
    public static View getChildView(final int pos, ListView lv) {
        int first = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
        int cur = pos - first;
        View v = lv.getChildAt(cur);
        return v;
    }

    /**
     * 获取sdk的版本
     */
    public static int getAndroidSDKVersion() {
        // Callers compare the result with 14 to choose between animated and immediate panel
        // changes.
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {

        }
        return version;
    }

    /**
     * Base for the per-view listeners. Position and item are mutable through setInfo, so one
     * instance per view can serve every row the view is recycled for.
     */
    private abstract class MyOnClickListener implements View.OnClickListener {
        protected int mPos;
        protected QueryRingResListResult.RingResItem mItem;

        public MyOnClickListener(final int pos, QueryRingResListResult.RingResItem item) {
            this.mPos = pos;
            this.mItem = item;
        }

        public void setInfo(final int pos, QueryRingResListResult.RingResItem item) {
            this.mPos = pos;
            this.mItem = item;
        }
    }

    private class MyOnClickRingItemListener extends MyOnClickListener {

        public MyOnClickRingItemListener(int pos, QueryRingResListResult.RingResItem item) {
            super(pos, item);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Both branches report onClickOpen. Only a tap on a row that is already open while
                // nothing plays skips the follow-up onClickPlay.
                if (mOpenIndex != -1 && !PlayerHelper.isPlayerPlaying() && mOpenIndex == mPos) {
                    mListener.onClickOpen(HomePageRingResourceAdapter.this,
                            mPos, mItem, mCategoryTag);
                } else {
                    // 点击条目进行播放
                    mListener.onClickOpen(HomePageRingResourceAdapter.this,
                            mPos, mItem, mCategoryTag);
                    //自动播放
                   mListener.onClickPlay(HomePageRingResourceAdapter.this,mPos,mItem,mCategoryTag);
                }
            }
        }
    }

    /**
     * Forwards play button taps.
     */
    private class OnClickPlayListener extends MyOnClickListener {

        public OnClickPlayListener(int pos, QueryRingResListResult.RingResItem item) {
            super(pos, item);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickPlay(HomePageRingResourceAdapter.this, mPos,
                        mItem, mCategoryTag);
            }
        }
    }

    /**
     * Forwards taps from the like container and from the panel's store button.
     */
    private class OnClickStoreListener extends MyOnClickListener {

        public OnClickStoreListener(int pos, QueryRingResListResult.RingResItem item) {
            super(pos, item);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickStore(HomePageRingResourceAdapter.this, mPos,
                        mItem, mCategoryTag);
            }
        }
    }

    /**
     * Forwards taps as onClickComment.
     */
    private class OnClickCommentListener extends MyOnClickListener {

        public OnClickCommentListener(int pos, QueryRingResListResult.RingResItem item) {
            super(pos, item);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickComment(HomePageRingResourceAdapter.this,
                        mPos, mItem, mCategoryTag);
            }
        }
    }

    /**
     * Forwards taps as onClickShare.
     */
    private class OnClickShareListener extends MyOnClickListener {

        public OnClickShareListener(int pos, QueryRingResListResult.RingResItem item) {
            super(pos, item);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickShare(HomePageRingResourceAdapter.this, mPos,
                        mItem, mCategoryTag);
            }
        }
    }

    private class OnClickDownloadListener extends MyOnClickListener {
        /**
         * Fixed at construction and not changed by setInfo, so each instance keeps its button's
         * meaning.
         */
        private boolean mOnlyDownload = false;

        public OnClickDownloadListener(int pos, QueryRingResListResult.RingResItem item,
                boolean isOnlyDownload) {
            super(pos, item);
            this.mOnlyDownload = isOnlyDownload;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickDownload(HomePageRingResourceAdapter.this, mPos,
                        mItem, mCategoryTag, mOnlyDownload);
            }
        }
    }

    /**
     * Forwards taps on the colour-ring button.
     */
    private class OnClickSetColorRingListener extends MyOnClickListener {
        public OnClickSetColorRingListener(int pos, QueryRingResListResult.RingResItem item) {
            super(pos, item);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickSetColorRing(HomePageRingResourceAdapter.this, mPos,
                        mItem, mCategoryTag);
            }
        }
    }

    /**
     * Forwards taps on the pause/resume download icon.
     */
    private class OnClickDownloadCtrlListener extends MyOnClickListener {
        public OnClickDownloadCtrlListener(int pos, QueryRingResListResult.RingResItem item) {
            super(pos, item);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickDownloadCtrl(HomePageRingResourceAdapter.this, mPos,
                        mItem, mCategoryTag);
            }
        }
    }

    /**
     * Exactly one of the play button and the index number is visible: the index when collapsed,
     * the play button when expanded.
     */
    private void showOrHidePlayBtn(ViewHolder viewHolder, boolean isCollapse) {
        if (isCollapse) {
            viewHolder.mPlayCtrl.setVisibility(View.GONE);
            viewHolder.mIndexView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mPlayCtrl.setVisibility(View.VISIBLE);
            viewHolder.mIndexView.setVisibility(View.GONE);
        }
    }
}
