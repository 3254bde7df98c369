/*
 * Binds a list of SelectAudioDataModel entries to ListView rows, each with a title, an optional
 * nickname, a play button, a select view and a collapsible download panel. getView reads the
 * inherited play and download indices to decide which row shows playback state and which shows the
 * expanded download panel. It forwards every click to OnPlayItemListener with the row position and
 * the resource type given at construction. updateDownloadProgress and setSelectionFast change only
 * the matching on-screen row, found through the ListView passed in, while setSelection and
 * replaceInfo rebind everything through notifyDataSetChanged.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.ProgressFormatHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.List;

public class SelectMusicAdapter extends SupportPlayerViewAdapter {
    /**
     * Resource-type codes that are stored as mResType and handed back unchanged as the resType
     * argument of every listener callback.
     */
    public static final int   DOWNLOAD_RES         = 0;
    public static final int   MAKE_RES             = 1;
    public static final int   LIKE_RES             = 2;
    public static final int   LOCAL_RES            = 3;
    public static final int   COLORRING_RES        = 4;
    public static final int   SEARCH_RES           = 5;
    public static final int   LOCAL_DOWNLOAD_RES   = 6;

    private Context           mContext;
    private List<? extends SelectAudioDataModel> mInfos;
    private OnPlayItemListener mListener;
    private int               mResType;
    /**
     * Position whose select view setSelectionFast last made visible; -1 means none.
     */
    private int               mSelItem             = -1;
    /**
     * Compared with 0 in initRingIconType; any other value yields no ring icon.
     */
    private int               mSetType;
    /**
     * Layout inflated for new rows only; recycled rows keep the layout they were inflated with, so
     * setLayoutRes should run before the first bind.
     */
    private int               mLayoutRes           = R.layout.set_ringtone_item2;
    /**
     * Used only to locate on-screen rows for in-place updates, so it must be the list this adapter
     * feeds.
     */
    private ListView          mListView;

    public SelectMusicAdapter(Context c, List<? extends SelectAudioDataModel> info, OnPlayItemListener l,
        int resType, int setType, ListView lv) {
        mContext = c;
        mInfos = info;
        mListener = l;
        mResType = resType;
        mSetType = setType;
        mListView = lv;
    }

    public void setLayoutRes(int resId) {
        mLayoutRes = resId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mInfos != null ? mInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the model; callers index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            // Child views are looked up once and cached in a ViewHolder stored as the row tag,
            // which updateDownloadProgress and setSelHelper later read back.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutRes, null);
            vh = new ViewHolder();
            vh.mNameTV = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
            vh.mPlayIV = (PlayButton) convertView.findViewById(R.id.play_ctrl);
            vh.mSelectIV = (TextView) convertView.findViewById(R.id.select);
            vh.mSingerTV = (TextView) convertView.findViewById(R.id.ringitem_singer);
            vh.mDownloadLayout = convertView.findViewById(R.id.work_download_layout_parent);
            vh.mDownloadView = convertView.findViewById(R.id.work_download_layout);
            vh.mDownloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
            vh.mDownloadCtlIV = (ImageView) convertView.findViewById(R.id.work_download_control);
            vh.mDownloadProgressTV = (TextView) convertView.findViewById(R.id.work_download_progress_text);
            vh.mDownloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The play icons are reset on every bind because a recycled row may still show the state
        // of the row it displayed before.
        vh.mPlayIV.setPauseBgImg(R.drawable.btn_play_stop);
        vh.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_start);
        SelectAudioDataModel info = mInfos.get(position);
        // 标题不显示应用名后缀
        vh.mNameTV.setMultiLinesText(formatTitle(info.getTitle()), 0);
        // Only FriendsDymInfo entries carry a nickname; other models hide the singer line.
        if (info instanceof FriendsDymInfo) {
            vh.mSingerTV.setVisibility(View.VISIBLE);
            vh.mSingerTV.setText(((FriendsDymInfo) info).getFormatNickName());
        } else {
            vh.mSingerTV.setVisibility(View.GONE);
        }

        boolean playing = false;
        boolean buffering = false;

        // Only the row at the inherited play index asks the player for its state; all others
        // render as stopped. PREPARE and OPENING count as buffering, except for a LocalMusicItem,
        // which shows no loading spinner.
        if (mPlayIndex == position) {
            PlayerService player = PlayerHelper.getPlayer((Activity) mContext);
            if (null != player) {
                PlayState playState = player.getPlayState();
                playing = PlayState.PLAYING == playState;
                buffering = PlayState.PREPARE == playState || PlayState.OPENING == playState;
                PlayableItem item = player.getCurrentItem();
                if (item instanceof LocalMusicItem) {
                    buffering = false;
                }
            }
        }
        if (playing) {
            vh.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_stop);
            // The track duration is passed to the button so its progress animation spans the whole
            // track.
            int time = PlayerHelper.getPlayer(null).getDuration();
            vh.mPlayIV.startProAnim(time);
        } else if (buffering) {
            vh.mPlayIV.showLoading();
        } else {
            vh.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_start);
        }
        vh.mPlayIV.setPauseBgImg(R.drawable.btn_play_stop);
        // 播放、暂停监听
        vh.mPlayIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onPlayItem(position, mResType);
                }
            }
        });
        vh.mSelectIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onSetItem(position, mResType);
                }
            }
        });

        vh.mDownloadCtlIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickDownloadCtl(position, mResType);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickItem(position, mResType);
                }
            }
        });
        // Only the row at the inherited download index shows the download panel; every other row
        // is collapsed and its progress reset.
        if (position == mDownLoadingIndex) {
            showSelectLayout(vh, position);
        } else {
            hideBILLayout(vh, position);
        }
        return convertView;
    }

    /**
     * On API 14 and above the panel expands through ExpandAnimation over mDownloadView with 250 as
     * its duration argument; below that only the bottom margin is zeroed. A download state of 1
     * shows the pause icon, any other value the start icon.
     */
    private void showSelectLayout(ViewHolder vh, int position) {

        if (SelectMusicAdapter.getAndroidSDKVersion() >= 14) {
            ExpandAnimation expandAni = new ExpandAnimation(vh.mDownloadView, 250);
            vh.mDownloadLayout.startAnimation(expandAni);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.mDownloadLayout.getLayoutParams();
            lp.bottomMargin = 0;
        }
        vh.mDownloadLayout.setVisibility(View.VISIBLE);
        if (1 == mDownLoadingState) {
            vh.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);
        } else {
            vh.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
        }

    }
    /**
     * Hides the panel and resets the bar to 0 of 100, its text and the start icon, so a recycled
     * row does not keep another row's download progress. The shrink animation runs only on API 14
     * and above when pos is the download index; otherwise the panel is simply set to GONE.
     */
    private void hideBILLayout(ViewHolder vh,final int pos) {
        if (SelectMusicAdapter.getAndroidSDKVersion() >= 14) {
            if (pos == mDownLoadingIndex) {
                ShrinkAnimation shrinkAni = new ShrinkAnimation(vh.mDownloadView, 250);
                vh.mDownloadLayout.startAnimation(shrinkAni);
            } else {
                vh.mDownloadLayout.setVisibility(View.GONE);
            }
        } else {
            vh.mDownloadLayout.setVisibility(View.GONE);
        }
        vh.mDownloadProgressBar.setMax(100);
        vh.mDownloadProgressBar.setProgress(0);
        vh.mDownloadProgressTV.setText(ProgressFormatHelper.formatProgress2(0, 100));
        vh.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
    }
    /**
     * Returns Build.VERSION.SDK_INT, which the panel methods compare with 14.
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        return version;
    }
    /**
     * 更新下载进度
     */
    @Override
    public void updateDownloadProgress(int curSize, int total) {
        // A negative download index means nothing is downloading, so nothing is updated. The bar's
        // max is set to total so curSize maps directly, e.g. 300 of 1200 fills a quarter.
        if (mDownLoadingIndex >= 0) {
            View view = getChildView(mDownLoadingIndex, mListView);
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    holder.mDownloadProgressTV.setText(ProgressFormatHelper.formatProgress2(curSize, total));
                    holder.mDownloadProgressBar.setMax(total);
                    holder.mDownloadProgressBar.setProgress(curSize);
                }
            }
        }
    }
    //根据位置获取view
    public static View getChildView(int pos, ListView lv) {
        int first = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
        int cur = pos - first;
        View view = lv.getChildAt(cur);
        return view;
    }

    /**
     * An unchanged value does nothing; otherwise all rows are rebound.
     */
    public void setSelection(int sel) {
        if (sel != mSelItem) {
            mSelItem = sel;
            notifyDataSetChanged();
        }
    }
    /**
     * Hides the select view on the old row and shows it on the new one without a rebind; rows that
     * are not on screen are skipped.
     */
    public void setSelectionFast(int sel, final ListView lv) {
        if (sel != mSelItem) {
            setSelHelper(mSelItem, lv, View.GONE);
            mSelItem = sel;
            setSelHelper(mSelItem, lv, View.VISIBLE);
        }
    }
    /**
     * Stores the new list by reference and rebinds all rows.
     */
    public void replaceInfo(List<? extends SelectAudioDataModel> info) {
        mInfos = info;
        notifyDataSetChanged();
    }
    private void setSelHelper(final int sel, final ListView lv, final int flag) {
        // Like getChildView, header views are subtracted here so the child index matches the row.
        int first = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
        int pos = sel - first;
        View view = lv.getChildAt(pos);
        // flag is a View visibility constant applied to that row's select view.
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.mSelectIV.setVisibility(flag);
            }
        }
    }

    /**
     * 根据需要初始化酷铃或彩铃图标
     * 0：无
     * 1：酷铃
     * 2：彩铃
     *
     */
    private int initRingIconType(FriendsDymInfo info) {
        // Only when mSetType is 0: a cool-ring resource gives 1 and is checked first, otherwise 2
        // if isShowCRLayout allows it.
        int type = 0;
        if (mSetType == 0) {
            if (info.isCoolRingRes()) {
                ++type;
            } else if (isShowCRLayout(info)) {
                type += 2;
            }
        }
        return type;
    }

    /**
     * 是否显示彩铃设置按钮
     *
     */
    private boolean isShowCRLayout(FriendsDymInfo info) {
        // The operator stays 0 unless a config exists and reports a login; a null info returns
        // false.
        ConfigInfo configInfo = App.getInstance().getConfig();
        int operator = 0;
        if (configInfo != null && configInfo.isLogin()) {
            operator = configInfo.getOperator();
        }
        return null != info && info.isCanSetColorRing(operator);
    }


    /**
     * A blank or null title becomes empty; otherwise everything from the first "_" plus appname
     * onward is cut, e.g. with appname "App", "Song_App" becomes "Song".
     */
    private String formatTitle(String title) {
        if (StringUtil.isEmptyOrWhiteBlack(title)) {
            title = "";
        } else {
            String cuts = "_" + MyApplication.appname;
            if (title.contains(cuts)) {
                title = title.substring(0, title.indexOf(cuts));
            }
        }
        return title;
    }

    private static final class ViewHolder {
        public MultiLineTextView         mNameTV;
        public PlayButton       mPlayIV;

        public View             mDownloadLayout;
        public View             mDownloadProgressLayout;
        public ImageView        mDownloadCtlIV;
        public TextView         mDownloadProgressTV;
        public ProgressBar      mDownloadProgressBar;
        public View             mDownloadView;

        public TextView         mSingerTV;
        public TextView         mSelectIV;
    }

    /**
     * Every callback receives the adapter position and this adapter's resource type code.
     */
    public interface OnPlayItemListener {
        public void onPlayItem(int index, int resType);

        public void onSetItem(int position, int resType);

        public void onClickDownloadCtl(int position, int resType);

        public void onClickItem(int position, int resType);
    }

    /**
     * Only a title is required; the nickname is read only when the entry is a FriendsDymInfo.
     */
    public interface SelectAudioDataModel {
        public String getTitle();
    }

}
