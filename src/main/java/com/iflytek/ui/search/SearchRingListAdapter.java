/*
 * Binds a list of ring search results to ListView rows. Each row shows an index, a title with an
 * icon type, a singer line, a like count and a play control, and one row at a time can open an
 * action panel. The host drives the adapter through setPlayingIndex, setOpenIndex,
 * setStopPlayIndex, setPlayItem, setDownloadState and updateDownloadProgress. These update shared
 * fields (playing row, open row, previously open row, download state and progress), and getView
 * rebuilds rows from them. Clicks reach an OnSearchRingClickListener through listener objects
 * cached in view tags, and playback state is read live from the application's PlayerService.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.iflytek.ui.viewentity.adapter.HomePageRingResourceAdapter;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.List;

public class SearchRingListAdapter extends BaseAdapter {

    /**
     * 展现数据
     */
    private List<QueryRingResListResult.RingResItem> mItems;

    /**
     * listview 用于定位
     */
    private ListView mListView;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 视图创建
     */
    private LayoutInflater mLayoutInflater;

    /**
     * 播放位置index
     */
    private int mPlayingIndex = -1;

    /**
     * 当前播放的对象
     */
    private PlayableItem mPlayItem;

    /**
     * 打开的音乐index
     */
    private int mOpeningItem = -1;

    /** 下载状态：显示操作菜单 */
    public static final int DOWNLOAD_SELECT = 0;

    /**
     * 下载状态
     */
    private int mDownloadState;

    /**
     * 当前下载进度
     */
    private int mCurSize = 0;

    /**
     * 总大小
     */
    private int mTotalSize = 0;

    /**
     * 已经打开的序号
     */
    private int mHasOpenIndex = -1;

    /**
     * 回调
     */
    private OnSearchRingClickListener mListener;

    /**
     * Format string for the color ring entry that takes one formatted count through String.format
     * in getView; it is used only when the item's mDiyRingCount is neither blank nor "0".
     */
    private String mSetColorRingCountString;
    /**
     * Plain color ring entry text, used when mDiyRingCount is blank or "0".
     */
    private String mSetColorRingTip;
    /**
     * Index text colors: INDEX_COLOR1 for positions 0 to 2 and INDEX_COLOR2 for every later row.
     */
    private int INDEX_COLOR1, INDEX_COLOR2;

    /**
     * 铃声功能入口事件监听，包括播放、设彩铃、下载、收藏、分享、评论
     */
    public static interface OnSearchRingClickListener {
        /**
         * 展开或关闭彩铃音乐入口
         * 
         * @param index 音乐索引
         * @param m 音乐对象
         */
        public void onClickOpen(int index,
                                QueryRingResListResult.RingResItem m);

        /**
         * 点击听彩铃音乐
         * 
         * @param index 音乐索引
         * @param m 音乐对象
         */
        public void onClickPlay(int index,
                                QueryRingResListResult.RingResItem m);

        /**
         * 设置彩铃
         * 
         * @param index 音乐索引
         * @param m 音乐对象
         */
        public void onClickSetColorRing(int index,
                                        QueryRingResListResult.RingResItem m);

        /**
         * 下载
         * 
         * @param index
         * @param m
         * @param isLongBtn true:下载铃音; false:设置本地铃音
         */
        public void onClickDownload(int index,
                                    QueryRingResListResult.RingResItem m,
                                    boolean isLongBtn);

        /**
         * 暂停、继续
         * 
         * @param index
         * @param m
         */
        public void onClickDownloadCtrl(int index,
                                        QueryRingResListResult.RingResItem m);

        /**
         * 收藏
         * 
         * @param index
         * @param m
         */
        public void onClickLike(int index, QueryRingResListResult.RingResItem m);

        /**
         * 分享
         * 
         * @param index
         * @param m
         */
        public void onClickShare(int index, QueryRingResListResult.RingResItem m);

        /**
         * 点详情
         * 
         * @param index
         * @param m
         */
        public void onClickDetail(int index,
                                  QueryRingResListResult.RingResItem m);

        /**
         * 点铃音详情
         * 
         * @param index
         * @param m
         */
        public void onClickRingItem(int index, QueryRingResListResult.RingResItem m);
    }

    /**
     * 初期化
     * 
     * @param context
     * @param items
     * @param refListView 引用的listview
     */
    public SearchRingListAdapter(Context context,
                                 List<QueryRingResListResult.RingResItem> items,
                                 ListView refListView, String the_param_ch_name,
                                 int oldPage, int reqPage,
                                 OnSearchRingClickListener l) {
        // Strings and colors are resolved once here, so getView does not look up resources for
        // them on every bind.
        mLayoutInflater = LayoutInflater.from(context);
        mItems = items;
        mListView = refListView;
        mContext = context;
        mListener = l;
        // An opened row starts in DOWNLOAD_SELECT, so the panel first shows the action menu rather
        // than a progress view.
        mDownloadState = DOWNLOAD_SELECT;
        mSetColorRingCountString = mContext.getResources().getString(
                R.string.work_menu_colorring_with_nub);
        mSetColorRingTip = mContext.getResources().getString(R.string.work_menu_colorring);
        INDEX_COLOR1 = mContext.getResources().getColor(R.color.client_normal_red);
        INDEX_COLOR2 = Color.parseColor("#808080");
    }

    /**
     * isPlaying and isBuffering compare this object by reference with
     * PlayerService.getCurrentItem, so it must be the very instance the player holds, not an equal
     * copy.
     */
    public void setPlayItem(PlayableItem item) {
        mPlayItem = item;
    }

    /**
     * Refreshes only when the value actually changes. In showBLILayout, value 1 routes the open
     * row to the downloading layout and value 2 to the paused layout; any value other than 0, 1 or
     * 2 leaves the panel as it was.
     */
    public void setDownloadState(int s) {
        if (mDownloadState != s) {
            mDownloadState = s;
            notifyDataSetChanged();
        }
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    /**
     * 更新下载进度
     * 
     * @param curSize
     * @param total
     */
    public void updateDownloadProgress(int curSize, int total) {
        // Progress is stored first so that a later full rebind of the open row through
        // showDownloadingLayout shows the same figures.
        mCurSize = curSize;
        mTotalSize = total;
        // Without a ListView the open row's view cannot be located, so the whole list is rebound
        // instead.
        if (mListView == null) {
            notifyDataSetChanged();
        } else {
            // With a ListView, only the open row's on-screen view is patched through its
            // ViewHolder, which avoids a full notifyDataSetChanged on every progress tick. If no
            // child view is found, nothing is drawn now.
            if (mOpeningItem >= 0) {
                View child = HomePageRingResourceAdapter.getChildView(
                        mOpeningItem, mListView);
                if (child != null) {
                    ViewHolder viewHolder = (ViewHolder)child.getTag();
                    if (viewHolder != null) {
                        viewHolder.mDownloadProgressTV.setText(ProgressFormatHelper.formatProgress2(mCurSize, mTotalSize));
                        // Max is set before progress because ProgressBar clamps progress to its
                        // current max. For example, an old max of 100 would clip a progress of
                        // 5000 that belongs to a new total of 10000.
                        viewHolder.mDownloadProgressBar
                                .setMax(total);
                        viewHolder.mDownloadProgressBar
                                .setProgress(curSize);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get the position back as a boxed Integer, not the RingResItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up every child view of a freshly inflated row once and keeps it, so later binds of a
     * recycled row skip findViewById. The casts assume the layout's views have these types.
     */
    private ViewHolder initViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mTitleLayout = convertView.findViewById(R.id.ringitem_title_inner_layout);
        viewHolder.mIndexView = (TextView)convertView
                .findViewById(R.id.ringitem_index);
        viewHolder.mPlayCtrl = (PlayButton)convertView
                .findViewById(R.id.ringitem_play_btn);
        viewHolder.mSingerTV = (TextView)convertView
                .findViewById(R.id.ringitem_singer);
        viewHolder.mTitle = (MultiLineTextView)convertView
                .findViewById(R.id.ringitem_title);
        viewHolder.mBLILayout = convertView
                .findViewById(R.id.work_business_layout);
        viewHolder.mBLIMenuLayout = convertView
                .findViewById(R.id.work_menu_layout);
        viewHolder.mSetColorRingLayout = (TextView)convertView
                .findViewById(R.id.work_set_colorring);
        viewHolder.mDownloadRingLayout = convertView
                .findViewById(R.id.work_download_ring);
        viewHolder.mStoreLayout = (TextView)convertView
                .findViewById(R.id.work_store_ring);
        viewHolder.mSetLocalRingLayout = convertView
                .findViewById(R.id.work_set_localring);

        viewHolder.mEnjoyContainer = convertView
                .findViewById(R.id.ringitem_enjoy_image_container);
        viewHolder.mEnjoyCount = (TextView)convertView
                .findViewById(R.id.enjoy_count);
        viewHolder.mEnjoyImage = (ImageView)convertView
                .findViewById(R.id.enjoy_image);

        viewHolder.mDownloadLayout = convertView
                .findViewById(R.id.work_download_layout);
        viewHolder.mDownloadProgressLayout = convertView
                .findViewById(R.id.work_downloadprogress_layout);
        viewHolder.mDownloadCtlIV = (ImageView)convertView
                .findViewById(R.id.work_download_control);
        viewHolder.mDownloadProgressTV = (TextView)convertView
                .findViewById(R.id.work_download_progress_text);
        viewHolder.mDownloadProgressBar = (ProgressBar)convertView
                .findViewById(R.id.work_download_progressdlg_pb);
        return viewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.search_ring_list_item, null);
            viewHolder = initViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Padding is read before the reset below, so right and top keep their current values while
        // left and bottom are forced to 0.
        int right = viewHolder.mTitle.getPaddingRight();
        int top = viewHolder.mTitle.getPaddingTop();
        QueryRingResListResult.RingResItem item = mItems.get(position);
        viewHolder.mIndexView.setText(String.valueOf(position + 1));
        // Positions 0, 1 and 2, shown as 1 to 3, get INDEX_COLOR1; every later row gets
        // INDEX_COLOR2.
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

        // 序号达到四位数时缩小字号
        if(position >= 999){
            // Position 999 displays as 1000, the first four-digit index, so it and every later row
            // use 12sp.
            viewHolder.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else{
            // Resetting to 14sp is needed because a recycled view may still carry 12sp from a
            // four-digit row.
            viewHolder.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        
        // For a null entry, only the index text, color and size are refreshed; the rest of the
        // recycled row keeps its previous content and handlers.
        if (item != null) {
            // Handlers are rebound first on every bind because a recycled row still holds handlers
            // that point at its previous position and item.
            setOnClickListeners(viewHolder, convertView, position, item);

            viewHolder.mTitle.setVisibility(View.VISIBLE);
            viewHolder.mTitle.setPadding(0, top, right, 0);
            viewHolder.mPlayCtrl.setVisibility(View.VISIBLE);
            // Called with false, so the title layout, title and play control are all made visible.
            // showOrHidePlayBtn in the panel code below may then change the play control.
            setToSearchTitleMode(viewHolder, false);

            // 含：多行，多个图片
            viewHolder.mTitle.setMultiLinesText(item.getTitle(),
                    initRingIconType(item));
            // The playing row shows the stop icon and a progress animation sized by the player's
            // duration, but only when the player reports PLAYING for the same item. It shows
            // loading while the player prepares or opens. Otherwise it shows the start icon,
            // including when the playing row's player item differs from mPlayItem.
            if ((position == mPlayingIndex) && isPlaying(position)) {
                viewHolder.mPlayCtrl
                        .setPlayStatusIcon(R.drawable.btn_play_stop);
                int time = PlayerHelper.getPlayer(null).getDuration();
                viewHolder.mPlayCtrl.startProAnim(time);
            }
            else if (position == mPlayingIndex && isBuffering(position)) {
                viewHolder.mPlayCtrl.showLoading();
            }
            else {
                viewHolder.mPlayCtrl
                        .setPlayStatusIcon(R.drawable.btn_play_start);
            }
            // The pause background is set on every bind, whichever icon branch ran above.
            viewHolder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);

            // Only the row equal to mOpeningItem shows the action panel. Every other row is
            // collapsed and has its panel handlers cleared, so a recycled former open row cannot
            // fire actions for a stale item.
            if (position == mOpeningItem) {
                showBLILayout(viewHolder, item, position);
            }
            else {
                hideBILLayout(viewHolder, position);
                clearDownloadListener(viewHolder);
            }

            // Example: an mDiyRingCount that is null, blank or "0" shows mSetColorRingTip. A count
            // such as "1500" is passed through NumberFormat.formatEnjoyCount and inserted into
            // mSetColorRingCountString.
            if (StringUtil.isEmptyOrWhiteBlack(item.mDiyRingCount)
                    || "0".equals(item.mDiyRingCount)) {
                viewHolder.mSetColorRingLayout.setText(mSetColorRingTip);
            }
            else {
                viewHolder.mSetColorRingLayout.setText(String.format(mSetColorRingCountString, NumberFormat.formatEnjoyCount(item.mDiyRingCount)));
            }


            viewHolder.mSingerTV.setText(formatSinger(item.mSinger, item.mRingResDesc));

            // Like state drives two views, the heart image in the row and the top drawable of the
            // panel's store entry, so both stay in step when the list is rebound after a like
            // changes.
            String enjoyCount = NumberFormat.formatEnjoyCount(item.getLikeCount());
            viewHolder.mEnjoyCount.setText(enjoyCount);
            Drawable storeImage;
            if (item.isLike()) {
                viewHolder.mEnjoyImage.setImageResource(R.drawable.like_true);
                storeImage = mContext.getResources().getDrawable(
                        R.drawable.btn_setwork_store_true);
            }
            else {
                viewHolder.mEnjoyImage.setImageResource(R.drawable.like_false);
                storeImage = mContext.getResources().getDrawable(
                        R.drawable.btn_setwork_store_false);
            }

            // Intrinsic bounds let the drawable size itself, and the null arguments clear any
            // left, right or bottom drawables on the store entry.
            viewHolder.mStoreLayout.setCompoundDrawablesWithIntrinsicBounds(
                    null, storeImage, null, null);
        }

        return convertView;
    }


    /**
     * Increments the item's play count in place and rebinds. Out-of-range positions and null items
     * are ignored. A blank count becomes "0" first, and the string is then parsed with
     * NumberUtil.parseInt with 0 passed as the fallback. So "41" becomes "42" and a blank count
     * becomes "1".
     */
    public void addPlayCount(int postion){        
        if(postion <0 || postion >= mItems.size()){
            return;
        }
        
        QueryRingResListResult.RingResItem item = mItems.get(postion);
        if (item == null) {
            return;
        }
        if(StringUtil.isEmptyOrWhiteBlack(item.mPlayCount)){
            item.mPlayCount = "0";
        }
        int playCount = NumberUtil.parseInt(item.mPlayCount, 0);
        item.mPlayCount = String.valueOf(playCount+1);
        notifyDataSetChanged();
    }

    /**
     * 获取打开的index
     * 
     * @return
     */
    public int getOpenIndex() {
        return mOpeningItem;
    }

    /**
     * 正在播放的index
     * 
     * @return
     */
    public int getPlayingIndex() {
        return mPlayingIndex;
    }

    /**
     * True only when index is the playing row, a PlayerService exists, its state is PLAYING and
     * its current item is the same object that was passed to setPlayItem; a null player yields
     * false.
     */
    private boolean isPlaying(int index) {
        boolean rst = false;
        if (mPlayingIndex == index) {
            PlayerService player = MyApplication.getInstance().getPlayer();
            if (player != null) {
                PlayState state = player.getPlayState();
                PlayableItem item = player.getCurrentItem();
                if (state != null && state == PlayState.PLAYING && item == mPlayItem) {
                    rst = true;
                }
            }
        }
        return rst;
    }

    /**
     * A LocalMusicItem never counts as buffering, so such rows skip the loading state. Otherwise
     * the result is true only for PREPARE or OPENING, with the current item identical to
     * mPlayItem.
     */
    private boolean isBuffering(int index) {
        boolean rst = false;
        if (mPlayingIndex == index) {
            PlayerService player = MyApplication.getInstance().getPlayer();
            if (player != null) {
                PlayableItem item = player.getCurrentItem();
                if(item instanceof LocalMusicItem) {
                    return false;
                }
                PlayState state = player.getPlayState();
                if (state != null
                        && (state == PlayState.PREPARE || state == PlayState.OPENING)
                        && item == mPlayItem) {
                    rst = true;
                }
            }
        }
        return rst;
    }

    /**
     * 设置监听
     * 
     * @param vh
     * @param convertView
     * @param index
     * @param curItem
     */
    private void setOnClickListeners(final ViewHolder vh, View convertView,
                                     final int index, final QueryRingResListResult.RingResItem curItem) {
        // 拦截整行点击，不做处理
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        // Listeners live in view tags and are reused across binds. setInfo retargets a cached
        // listener to this position and item instead of allocating a new one on every getView.
        OnClickRingItemListener ringItemListener = (OnClickRingItemListener)vh.mTitleLayout
                .getTag();
        if (ringItemListener == null) {
            ringItemListener = new OnClickRingItemListener(index, curItem);
            vh.mTitleLayout.setTag(ringItemListener);
        }
        else {
            ringItemListener.setInfo(index, curItem);
        }
        vh.mTitleLayout.setOnClickListener(ringItemListener);

        // The like container and the panel's store entry each cache their own OnClickStoreListener
        // under the adapter_clike_listener_tag key, which leaves the plain tag free; both forward
        // to onClickLike.
        OnClickStoreListener storeListener = (OnClickStoreListener)vh.mEnjoyContainer.getTag(R.id.adapter_clike_listener_tag);
        if (storeListener == null) {
            storeListener = new OnClickStoreListener(index, curItem);
            vh.mEnjoyContainer.setOnClickListener(storeListener);
            vh.mEnjoyContainer.setTag(R.id.adapter_clike_listener_tag, storeListener);
        }
        else {
            storeListener.setInfo(index, curItem);
            vh.mEnjoyContainer.setOnClickListener(storeListener);
        }

        OnClickPlayListener playListener = (OnClickPlayListener)vh.mPlayCtrl
                .getTag();
        if (playListener == null) {
            playListener = new OnClickPlayListener(index, curItem);
            vh.mPlayCtrl.setTag(playListener);
        }
        else {
            playListener.setInfo(index, curItem);
        }
        vh.mPlayCtrl.setOnClickListener(playListener);

        // Panel actions are wired only for the open row, and only when a host listener exists, so
        // the anonymous handlers below can call mListener without a null check.
        if (mOpeningItem >= 0 && index == mOpeningItem && index >= 0
                && mListener != null) {

            // The color ring entry is hidden when the item cannot be set as a color ring for the
            // current operator.
            if (isShowCRLayout(curItem)) {
                vh.mSetColorRingLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListener.onClickSetColorRing(index, curItem);
                    }
                });
                vh.mSetColorRingLayout.setVisibility(View.VISIBLE);
            }
            else {
                vh.mSetColorRingLayout.setVisibility(View.GONE);
            }

            // The download entry and the set-local-ring entry both call onClickDownload and differ
            // only in the isLongBtn flag they pass.
            vh.mDownloadRingLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onClickDownload(index, curItem, true);
                }
            });

            vh.mSetLocalRingLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onClickDownload(index, curItem, false);
                }
            });

            OnClickStoreListener storeListener2 = (OnClickStoreListener)vh.mStoreLayout.getTag(R.id.adapter_clike_listener_tag);
            if (storeListener2 == null) {
                storeListener2 = new OnClickStoreListener(index, curItem);
                vh.mStoreLayout.setOnClickListener(storeListener2);
                vh.mStoreLayout.setTag(R.id.adapter_clike_listener_tag, storeListener2);
            }
            else {
                storeListener2.setInfo(index, curItem);
                // The listener is reattached even when it is cached, because clearDownloadListener
                // nulls the store entry's click listener while its tag object survives.
                vh.mStoreLayout.setOnClickListener(storeListener2);
            }

            // Forwards pause and resume taps to onClickDownloadCtrl. Which icon the control shows
            // is set by the download layouts.
            vh.mDownloadCtlIV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onClickDownloadCtrl(index, curItem);
                }
            });
        }
        else {
            // Rows that are not open, and every row when no host listener is set, lose all panel
            // handlers.
            clearDownloadListener(vh);
        }
    }

    /**
     * A blank singer becomes "" and a blank description returns the singer alone. Examples: ("A",
     * "live") gives "A · live"; (null, "live") gives " · live"; ("A", null) gives "A".
     */
    private String formatSinger(String singer, String desc) {
        if (StringUtil.isEmptyOrWhiteBlack(singer)) {
            singer = "";
        }
        if (StringUtil.isEmptyOrWhiteBlack(desc)) {
            return singer;
        }
        else {
            return String.format("%1$s · %2$s", singer, desc);
        }
    }

    /**
     * On API level 14 and up, the previously open row shrinks with a ShrinkAnimation constructed
     * with 250, and other collapsed rows are simply set to GONE. Older versions always set GONE.
     */
    private void hideBILLayout(ViewHolder vh, int pos) {
        if (HomePageRingResourceAdapter.getAndroidSDKVersion() >= 14) {
            if (pos == mHasOpenIndex) {
                ShrinkAnimation aniShrink = new ShrinkAnimation(vh.mBLILayout,
                        250);
                vh.mBLILayout.startAnimation(aniShrink);
                // Reset so the shrink plays only once; later binds of the same row just set it to
                // GONE.
                mHasOpenIndex = -1;
            }
            else {
                vh.mBLILayout.setVisibility(View.GONE);
            }
        }
        else {
            vh.mBLILayout.setVisibility(View.GONE);
        }
        // Collapsed rows show the index number in place of the play control.
        showOrHidePlayBtn(vh, true);
    }

    /**
     * Picks the panel by mDownloadState: DOWNLOAD_SELECT shows the action menu, 1 shows the
     * progress view with a pause icon and 2 shows it with a start icon. Any other value changes
     * nothing.
     */
    private void showBLILayout(ViewHolder vh,
                               QueryRingResListResult.RingResItem vi, int pos) {
        switch (mDownloadState) {
        case DOWNLOAD_SELECT:
            showSelectLayout(vh, vi, pos);
            break;
        case 1:
            showDownloadingLayout(vh, vi, pos);
            break;
        case 2:
            showPauseDownloadLayout(vh, vi, pos);
            break;
        default:
            break;
        }
    }

    /**
     * 清空下载监听
     * 
     * @param vh
     */
    private void clearDownloadListener(ViewHolder vh) {
        // Nulls every panel handler, including the menu container and progress views, so a
        // collapsed or recycled row reacts to no panel tap. The title, play and like handlers are
        // left untouched.
        vh.mBLIMenuLayout.setOnClickListener(null);
        vh.mSetColorRingLayout.setOnClickListener(null);
        vh.mDownloadRingLayout.setOnClickListener(null);
        vh.mSetLocalRingLayout.setOnClickListener(null);
        vh.mStoreLayout.setOnClickListener(null);
        vh.mDownloadProgressLayout.setOnClickListener(null);
        vh.mDownloadCtlIV.setOnClickListener(null);
        vh.mDownloadProgressTV.setOnClickListener(null);
    }

    private void showSelectLayout(ViewHolder vh,
                                  QueryRingResListResult.RingResItem vi, int pos) {
        // On API level 14 and up, the panel grows with an ExpandAnimation each time the open row
        // is bound in select state. On older versions, the panel's bottom margin is zeroed
        // instead, which requires its layout params to be LinearLayout params.
        if (HomePageRingResourceAdapter.getAndroidSDKVersion() >= 14) {
            ExpandAnimation aniExpand = new ExpandAnimation(vh.mBLILayout, 250);
            vh.mBLILayout.startAnimation(aniExpand);
        }
        else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)vh.mBLILayout
                    .getLayoutParams();
            lp.bottomMargin = 0;
        }
        // The open row swaps its index number for the play control.
        showOrHidePlayBtn(vh, false);
        vh.mBLILayout.setVisibility(View.VISIBLE);
        vh.mBLIMenuLayout.setVisibility(View.VISIBLE);
        vh.mDownloadLayout.setVisibility(View.GONE);
        vh.mDownloadProgressLayout.setVisibility(View.GONE);
        // Shows the color ring tip through ShowTipHelper, anchored on the color ring entry.
        if (isCurrentOpenning(pos) && vi != null) {
            ShowTipHelper.showColorringTip(mContext,
                    vh.mSetColorRingLayout,
                    vh.mSetColorRingLayout, true);
        }
    }

    /**
     * True when pos matches mOpeningItem; while mOpeningItem is -1, no real position matches.
     */
    private boolean isCurrentOpenning(int pos) {
        // 是显示视图
        if (pos == mOpeningItem) {
            return true;
        }
        return false;
    }

    private void showDownloadingLayout(ViewHolder vh,
                                       QueryRingResListResult.RingResItem vi, int pos) {
        // Hides the action menu and draws the progress last stored by updateDownloadProgress. For
        // example, mCurSize 300 and mTotalSize 1200 fill a quarter of the bar.
        vh.mBLILayout.setVisibility(View.VISIBLE);
        vh.mBLIMenuLayout.setVisibility(View.GONE);
        vh.mDownloadLayout.setVisibility(View.VISIBLE);
        vh.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        vh.mDownloadProgressTV
                .setText(ProgressFormatHelper.formatProgress2(mCurSize, mTotalSize));
        vh.mDownloadProgressBar.setMax(mTotalSize);
        vh.mDownloadProgressBar.setProgress(mCurSize);
        vh.mDownloadCtlIV
                .setImageResource(R.drawable.btn_download_control_pause);
    }

    private void showPauseDownloadLayout(ViewHolder vh,
                                         QueryRingResListResult.RingResItem vi, int pos) {
        // Same layout as the downloading one but with the start icon. The progress text and bar
        // are not refreshed here.
        vh.mBLILayout.setVisibility(View.VISIBLE);
        vh.mBLIMenuLayout.setVisibility(View.GONE);
        vh.mDownloadLayout.setVisibility(View.VISIBLE);
        vh.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        vh.mDownloadCtlIV
                .setImageResource(R.drawable.btn_download_control_start);
    }

    /**
     * 切换标题显示模式
     * 
     * @param selected
     */
    private void setToSearchTitleMode(ViewHolder vh, boolean selected) {
        // Both modes keep the title layout and title visible; they differ only in whether the play
        // control is shown.
        if (selected) {
            // 切换到状态2，显示歌名、隐藏播放按钮
            vh.mTitleLayout.setVisibility(View.VISIBLE);
            vh.mTitle.setVisibility(View.VISIBLE);
            vh.mPlayCtrl.setVisibility(View.GONE);
        }
        else {
            // 切换到状态1，显示歌名、播放按钮
            vh.mTitleLayout.setVisibility(View.VISIBLE);
            vh.mTitle.setVisibility(View.VISIBLE);
            vh.mPlayCtrl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用播放的消息设定当前index
     * 
     * @param index
     */
    public void setPlayingIndex(int index) {
        // Makes the playing row the open row as well. When the open row changes, the old one is
        // recorded in mHasOpenIndex so its panel shrinks on the next bind, and the download state
        // returns to DOWNLOAD_SELECT. For example, with row 3 open, playing row 5 sets
        // mHasOpenIndex to 3 and mOpeningItem to 5.
        mPlayingIndex = index;

        if (mOpeningItem != index) {
            mHasOpenIndex = mOpeningItem;
            mOpeningItem = index;
            mDownloadState = DOWNLOAD_SELECT;
        }

        notifyDataSetChanged();
    }

    /**
     * Moves only the playing marker and leaves the open row and download state as they are.
     * Passing -1 matches no row, so every play control shows the start icon.
     */
    public void setStopPlayIndex(int index) {
        mPlayingIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Unlike setPlayingIndex, this records the previous open row even when the index is unchanged
     * and keeps the current download state. Passing -1 collapses every row.
     */
    public void setOpenIndex(int index) {
        mHasOpenIndex = mOpeningItem;
        mOpeningItem = index;
        notifyDataSetChanged();
    }

    /**
     * show=true hides the play control and shows the index number; false does the reverse.
     */
    private void showOrHidePlayBtn(ViewHolder vh, boolean show) {
        if (show) {
            vh.mPlayCtrl.setVisibility(View.GONE);
            vh.mIndexView.setVisibility(View.VISIBLE);
        }
        else {
            vh.mPlayCtrl.setVisibility(View.VISIBLE);
            vh.mIndexView.setVisibility(View.GONE);
        }
    }

    /**
     * 计算类型
     * 
     * @param item
     * @return 1:酷铃; 2:可设彩铃; 0:其他
     */
    private int initRingIconType(QueryRingResListResult.RingResItem item) {
        // Cool ring takes precedence: an item that is both a cool ring and color-ring-settable
        // yields 1, never 3, because the else-if skips the second test.
        int rst = 0;
        if (item.isCoolRingRes()) {
            rst += 1;
        }
        else if (isShowCRLayout(item)) {
            rst += 2;
        }
        return rst;
    }

    private boolean isShowCRLayout(QueryRingResListResult.RingResItem item) {
        // Without a config, or while logged out, the operator stays 0 when isCanSetColorRing is
        // asked; a null item gives false.
        ConfigInfo config = App.getInstance().getConfig();
        int operator = 0;
        if (config != null && config.isLogin()) {
            operator = config.getOperator();
        }
        return item != null && item.isCanSetColorRing(operator);
    }

    /**
     * Child views of one row, looked up once in initViewHolder and stored as the row view's tag.
     */
    private static final class ViewHolder {
        public View mTitleLayout;
        public TextView mIndexView;
        public PlayButton mPlayCtrl;
        public TextView mSingerTV;
        public MultiLineTextView mTitle;
        public View mBLILayout;
        public View mBLIMenuLayout;
        public TextView mSetColorRingLayout;
        public View mDownloadRingLayout;
        public View mSetLocalRingLayout;
        public TextView mStoreLayout;
        public View mEnjoyContainer;
        public TextView mEnjoyCount;
        public ImageView mEnjoyImage;

        public View mDownloadLayout;
        public View mDownloadProgressLayout;
        public ImageView mDownloadCtlIV;
        public TextView mDownloadProgressTV;
        public ProgressBar mDownloadProgressBar;
    }

    /**
     * Holds the row position and item that a click refers to; setInfo retargets a cached listener
     * when its view is recycled.
     */
    private abstract class BaseListener implements OnClickListener {
        protected int mPostion;
        protected QueryRingResListResult.RingResItem mResItem;

        public BaseListener(int postion,
                            QueryRingResListResult.RingResItem resItem) {
            mPostion = postion;
            mResItem = resItem;
        }

        public void setInfo(int postion,
                            QueryRingResListResult.RingResItem resItem) {
            mPostion = postion;
            mResItem = resItem;
        }
    }

    private class OnClickRingItemListener extends BaseListener {

        public OnClickRingItemListener(int postion,
                                       QueryRingResListResult.RingResItem resItem) {
            super(postion, resItem);
        }

        @Override
        public void onClick(View v) {
            // Negative positions and a missing host listener ignore the click. Tapping the already
            // open row while nothing plays calls only onClickOpen. Any other tap calls onClickOpen
            // and then onClickPlay; for example, tapping row 4 while row 2 is open does both for
            // row 4.
            if (mPostion >= 0 && mListener != null) {
                if (mOpeningItem != -1 && !PlayerHelper.isPlayerPlaying() && mOpeningItem == mPostion ) {
                    mListener.onClickOpen(mPostion, mResItem);
                }else {
                    mListener.onClickOpen(mPostion, mResItem);
                    mListener.onClickPlay(mPostion, mResItem);
                }
            }
        }
    }

    private class OnClickPlayListener extends BaseListener {

        public OnClickPlayListener(int postion,
                                   QueryRingResListResult.RingResItem resItem) {
            super(postion, resItem);
        }

        @Override
        public void onClick(View v) {
            // Forwards straight to onClickPlay, without the position check that the title listener
            // makes.
            if (mListener != null) {
                mListener.onClickPlay(mPostion, mResItem);
            }
        }
    }

    private class OnClickStoreListener extends BaseListener {
        public OnClickStoreListener(int postion,
                                    QueryRingResListResult.RingResItem resItem) {
            super(postion, resItem);
        }

        @Override
        public void onClick(View v) {
            // Serves both the like container and the panel's store entry.
            if (mListener != null) {
                mListener.onClickLike(mPostion, mResItem);
            }
        }
    }

    private class OnClickCommentListener extends BaseListener {
        public OnClickCommentListener(int postion,
                                      QueryRingResListResult.RingResItem resItem) {
            super(postion, resItem);
        }

        @Override
        public void onClick(View v) {
            // Forwards a click to onClickDetail with the stored position and item.
            if (mListener != null) {
                mListener.onClickDetail(mPostion, mResItem);
            }

        }
    }

}
