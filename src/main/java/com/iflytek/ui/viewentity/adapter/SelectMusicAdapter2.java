/*
 * Binds a list of RingResItem records to list rows that show a title, singer, play button, select
 * control and a collapsible download panel. Each row's look is driven by indices inherited from
 * SupportPlayerViewAdapter: mPlayIndex picks the row whose play button reflects the PlayerService
 * state, and mDownLoadingIndex picks the row whose download panel is expanded. Taps on the play
 * button, select control, download control or the row itself are forwarded to OnPlayItemListener
 * with the row position and mResType. Download progress and the select marker are written straight
 * into the visible row views found through the ListView, so the whole list is not rebound.
 */
package com.iflytek.ui.viewentity.adapter;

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
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.ProgressFormatHelper;
import com.iflytek.ui.viewentity.SelectMusicAdapter.OnPlayItemListener;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.List;

public class SelectMusicAdapter2 extends SupportPlayerViewAdapter 
{
	public static interface SelectAudioDataModel
	{
		String getTitle();
	}
	
	/**
	 * Caches the views found once per inflated row; it is stored as the row's tag so recycled rows
	 * skip findViewById, and updateDownloadProgress and setSelHelper read it back from visible
	 * children.
	 */
	private static final class ViewHolder 
	{
        public View mItemLayout;
		public TextView mSingerTV;
		public MultiLineTextView mNameTV;
		public PlayButton mPlayIV;
		public TextView mSelectIV;
		
		public View mDownloadLayout;
		public View mDownloadView;                  //伸缩动画
        public View mDownloadProgressLayout;        //下载提示进度条布局
        
		public ImageView mDownloadCtlIV;            //控制下载图标
		public TextView mDownloadProgressTV;        //下载进度文本
		public ProgressBar mDownloadProgressBar;    //下载进度
	}
	
	/**
	 * Can be replaced through setLayoutRes, but any replacement must contain every id looked up in
	 * getView, because the holder casts those views and later calls methods on them.
	 */
	private int mLayoutRes = R.layout.set_ringtone_item2;
	private Context mContext;
    /**
     * The caller's list is kept as given, not copied; getView indexes it directly by position.
     */
    private List<RingResItem> mInfos;
    private OnPlayItemListener mListener;
    /**
     * Ring icon markers are only computed when this is 0; see initRingIconType.
     */
    private int mSetType;
    /**
     * Passed back unchanged as the second argument of every listener callback.
     */
    private int mResType;
    /**
     * Used by updateDownloadProgress to find the visible row that is downloading.
     */
    private ListView mListView;
    
	public SelectMusicAdapter2(Context c, List<RingResItem> info, 
	        OnPlayItemListener l, int resType, int setType, ListView lv) 
	{
		mContext = c;
		mInfos = info;
		mListener = l;
		mResType = resType;
		mSetType = setType;
		mListView = lv;
	}
	
	public void setLayoutRes(int layoutRes)
    {
        mLayoutRes = layoutRes;
    }
	
	@Override
	public int getCount() 
	{
	    // A null list yields zero rows, so getView is not asked for any position.
	    return (mInfos != null) ? mInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the boxed position, not the RingResItem; callers must look the item up
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
	    ViewHolder vh;
	    if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(mLayoutRes, null);
            vh = new ViewHolder();
            vh.mItemLayout = convertView.findViewById(R.id.item_layout);
            vh.mNameTV = (MultiLineTextView)convertView.findViewById(R.id.ring_name);
            vh.mPlayIV = (PlayButton)convertView.findViewById(R.id.play_ctrl);
            vh.mSelectIV = (TextView)convertView.findViewById(R.id.select);

            vh.mSingerTV = (TextView)convertView.findViewById(R.id.ringitem_singer);
            
            //初始化下载提示控件
            vh.mDownloadLayout = convertView.findViewById(R.id.work_download_layout_parent);
            
            //初始化动画控件
            vh.mDownloadView = convertView.findViewById(R.id.work_download_layout); 
            vh.mDownloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout); 
            //控制按钮
            vh.mDownloadCtlIV = (ImageView) convertView.findViewById(R.id.work_download_control);
            //下载进度
            vh.mDownloadProgressTV = (TextView) convertView.findViewById(R.id.work_download_progress_text);
            //进度条
            vh.mDownloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        
        // Icons are reset on every bind because a recycled row may still carry another row's play
        // state.
        vh.mPlayIV.setPauseBgImg(R.drawable.btn_play_stop);
        vh.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_start);

        RingResItem item = mInfos.get(position);
        vh.mNameTV.setMultiLinesText(formatTitle(item.getTitle()), initRingIconType(item));
        vh.mSingerTV.setText(HomePageRingResourceAdapter.formatSinger(item.mSinger, item.mRingResDesc));

        boolean playstate = false;
        boolean bLoading = false;
        // Only the row at mPlayIndex asks the player for its state; every other row falls through
        // to the idle start icon. PREPARE or OPENING shows the loading spinner, except when the
        // current item is a LocalMusicItem.
        if(mPlayIndex == position){
            PlayerService player = PlayerHelper.getPlayer((Activity)mContext);
            if(player != null){
                PlayState state = player.getPlayState();
                playstate = state == PlayState.PLAYING;
                bLoading = (state == PlayState.PREPARE || state == PlayState.OPENING);
                PlayableItem curItem = player.getCurrentItem();
                if(curItem instanceof LocalMusicItem){
                    bLoading = false;
                }
            }
        }

        if(playstate){
            vh.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_stop);
            // The player's duration is handed to startProAnim to drive the progress animation.
            int time = PlayerHelper.getPlayer(null).getDuration();
            vh.mPlayIV.startProAnim(time);

        }else if (bLoading){
            vh.mPlayIV.showLoading();

        }else{
            vh.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_start);
        }

        vh.mPlayIV.setPauseBgImg(R.drawable.btn_play_stop);

        // Listeners are recreated on each bind so they capture this bind's position rather than
        // that of the row the view was recycled from.
        vh.mPlayIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mListener != null){
                    mListener.onPlayItem(position, mResType);
                }
            }
        });

        vh.mSelectIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mListener != null){
                    mListener.onSetItem(position, mResType);
                }
            }
        });

        vh.mDownloadCtlIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if(mListener != null){
                    mListener.onClickDownloadCtl(position, mResType);
                }
            }
        });
        
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClickItem(position, mResType);
                }
            }
        });

        // Only the downloading row shows the panel; every other row is collapsed and has its
        // progress reset, so recycled views do not show stale progress.
        if(position == mDownLoadingIndex){
            showSelectLayout(vh, position);
        }else{
            hideBILLayout(vh, position);
        }

        return convertView;
	}
	
    /**
     * 显示下载布局
     */
    private void showSelectLayout(ViewHolder vh, int pos)
    {
        // 4.0系统以下不用动画效果
        if(getAndroidSDKVersion()<14){
            // Below API 14 no animation runs; the panel is revealed by setting its bottom margin
            // to zero before it is made visible.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)vh.mDownloadLayout.getLayoutParams();
            lp.bottomMargin = 0;
        }else{
            // 平滑伸展动画
            ExpandAnimation expandAni = new ExpandAnimation(vh.mDownloadView,
                    250);
            // The expand animation targets mDownloadView but runs on the enclosing
            // mDownloadLayout.
            vh.mDownloadLayout.startAnimation(expandAni);
        }
        vh.mDownloadLayout.setVisibility(View.VISIBLE);
        
        // State 1 shows the pause icon; any other value shows the start icon.
        if(mDownLoadingState == 1){
            vh.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);
        }else{
            vh.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
        }
    }
    
    /**
     * Hides the download panel and resets its progress bar, progress text and control icon to the
     * not-started state.
     */
    private void hideBILLayout(ViewHolder vh, int pos)
    {
      //4.0以下不要动画效果
         if(getAndroidSDKVersion() < 14){
             vh.mDownloadLayout.setVisibility(View.GONE);
         }else{
            // Only the downloading row shrinks with an animation; other rows are hidden at once.
            if(pos == mDownLoadingIndex){
                // 平滑收缩动画
                ShrinkAnimation shrinkAni = new ShrinkAnimation(vh.mDownloadView,
                        250);
                vh.mDownloadLayout.startAnimation(shrinkAni);
            }else{
                vh.mDownloadLayout.setVisibility(View.GONE);
            }
        }
        // Resets to 0 of 100, the same values formatProgress2 is given for the text.
        vh.mDownloadProgressBar.setMax(100);
        vh.mDownloadProgressBar.setProgress(0);
        vh.mDownloadProgressTV.setText(ProgressFormatHelper
                .formatProgress2(0, 100));
        vh.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
    }
    
    /**
     * 获取系统SDK版本号
     * @return 系统SDK版本号
     */
    public static int getAndroidSDKVersion() {
        // Holds Build.VERSION.SDK_INT; it stays 0 only if that read throws NumberFormatException.
        int version = 0;
        try {
            version = android.os.Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        return version;
    }
	
	@Override
	public void updateDownloadProgress(int curSize, int total) 
	{
        // A negative index means no download is active. If the downloading row is scrolled off
        // screen, getChildView returns null and this update is dropped.
        if(mDownLoadingIndex >= 0){
            View view = getChildView(mDownLoadingIndex, mListView);
            if(view != null){
                ViewHolder vh = (ViewHolder) view.getTag();
                if(vh != null){
                    vh.mDownloadProgressTV.setText(ProgressFormatHelper.formatProgress2(curSize, total));
                    // Max is set to the raw total and progress to the raw size, e.g. 300 of 1200
                    // fills a quarter of the bar.
                    vh.mDownloadProgressBar.setMax(total);
                    vh.mDownloadProgressBar.setProgress(curSize);
                }
            }
        }
	}
	
    /**
     * Maps an adapter position to a ListView child index, e.g. first visible position 5 with 1
     * header gives first = 4, so position 6 becomes child 2; positions off screen give null from
     * getChildAt.
     */
    public static View getChildView(int pos, ListView lv){
        int first = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
        int cur = pos - first;
        View view = lv.getChildAt(cur);
        return view;
    }
    
    /**
     * -1 means nothing is selected. setSelection rebinds the whole list, while setSelectionFast
     * only toggles the select view on the old and new visible rows.
     */
    private int mSelItem = -1;
    public void setSelection(int sel){
        if(sel != mSelItem){
            mSelItem = sel;
            notifyDataSetChanged();
        }
    }
    
    public void setSelectionFast(int sel, ListView lv){
        // The old row's select view is hidden before mSelItem moves; rows that are off screen are
        // left unchanged.
        if(sel != mSelItem){
            setSelHelper(mSelItem, lv, View.GONE);
            mSelItem = sel;
            setSelHelper(mSelItem, lv, View.VISIBLE);
        }
    }
    
    /**
     * Swaps the list reference and rebinds every visible row.
     */
    public void replaceInfo(List<RingResItem> info){
        mInfos = info;
        notifyDataSetChanged();
    }
    
    private void setSelHelper(int sel, ListView lv, int visibility){
        // Like getChildView, header views are subtracted here so the child index matches the row.
        int first = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
        int pos = sel - first;
        // A selection that is off screen gives an out-of-range child index, so getChildAt returns
        // null and nothing changes.
        View view = lv.getChildAt(pos);
        if(view != null){
            ViewHolder vh = (ViewHolder)view.getTag();
            if(vh != null){
                vh.mSelectIV.setVisibility(visibility);
            }
        }
    }
    
    /**
     * Returns 0 for no marker, 1 for a cool ring resource, 2 for an item that can be set as a
     * color ring. The cool ring check comes first, so an item gets at most one marker.
     */
    private int initRingIconType(RingResItem item){
        int iconType = 0;
        if(mSetType == 0){
            if(item.isCoolRingRes()){
                iconType += 1;
            }else if(isShowCRLayout(item)){
                iconType += 2;
            }
        }
        return iconType;
    }
    
    private boolean isShowCRLayout(RingResItem item){
        // Operator stays 0 unless a config exists and the user is logged in; that value is passed
        // to isCanSetColorRing.
        int operator = 0;
        ConfigInfo info = App.getInstance().getConfig();
        if(info != null && info.isLogin()){
            operator = info.getOperator();
        }
        return item != null ? item.isCanSetColorRing(operator) : false;
    }
    
    /**
     * Empty or whitespace titles become "". Otherwise the title is cut at the first "_" followed
     * by MyApplication.appname, e.g. "Rain_" + appname + "Mix" becomes "Rain".
     */
    private String formatTitle(String title){
        if(StringUtil.isEmptyOrWhiteBlack(title)){
            title = "";
        }else{
            String str = "_" + MyApplication.appname;
            if(title.contains(str)){
                title = title.substring(0, title.indexOf(str));
            }
        }
        return title;
    }
}
