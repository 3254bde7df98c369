/*
 * Keeps a notification-bar player for one ring in step with the shared PlayerService. addPlayItem
 * stores the ring, creates the notification on first use and posts a handler refresh. That refresh
 * updates the text, snapshots the player's current item as mCurPlayItem and shows the
 * notification. A local receiver registered at construction reacts to player broadcasts only while
 * the player's current item is still that same object; otherwise it resets the icons and drops
 * tracking. playOrStop either stops the tracked item or plays the ring from a cache file, a saved
 * file or the network. One static instance lives in mManager, and unInit unregisters the receiver
 * and clears the notification.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.cache.PlayerAudioFileCache;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayerType;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.streamplayer.SPAudioFormat;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UrlHelper;

import java.io.File;

public class RingPlayAtNotificationManager {
	/**
	 * Sent locally each time a PLAYING state change arrives for the tracked item.
	 */
	public static final String ACTION_START_PALYRING_AT_NOTIFICATION = "start_playring_at_notificaiton";
	
	/**
	 * mCurNotifiRingItem is the ring shown; mCurPlayItem is the player item being followed. They
	 * are linked only by the handler refresh and playOrStop.
	 */
	private PlayNotificationRingItem mCurNotifiRingItem;	
	private Context mContext;
	private RingPlayNotification mNotification;
	private PlayerService mPlayer;
	private PlayableItem mCurPlayItem;
	
	public PlayNotificationRingItem getNotifiRingItem() {
		return mCurNotifiRingItem;
	}

	public RingPlayAtNotificationManager(Context c) {
		mContext = c;
		// The player is captured once. If it is null here, playOrStop returns -1 and the receiver
		// ignores every broadcast.
		mPlayer = PlayerHelper.getPlayer();
		registerReceiver();
	}
	
	public static RingPlayAtNotificationManager mManager;

	public static RingPlayAtNotificationManager getInstance() {
		if (mManager == null) {
			mManager = new RingPlayAtNotificationManager(MyApplication.getInstance());
		}
		
		return mManager;
	}
	
	/**
	 * The context is used only when no instance exists yet; later calls return the existing one
	 * whatever context is passed.
	 */
	public static RingPlayAtNotificationManager getInstance(Context c) {
		if (mManager == null) {
			mManager = new RingPlayAtNotificationManager(c);
		}
		
		return mManager;
	}
	
	public static void init(Context c) {
		// Always builds a new instance and replaces any existing one.
		mManager = new RingPlayAtNotificationManager(c);
	}
	
	public static void unInit() {
		if (mManager != null) {
			// The receiver is removed first. clearNotificaitonForce then clears the notification
			// even if this instance never created one.
			mManager.unRegisterReceiver();
			mManager.clearNotificaitonForce();
			mManager = null;
		}
	}

	private void registerReceiver() {
		// The null check keeps a second call from registering the receiver twice.
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayerEventListener, filter);
		}
	}

	
	private void unRegisterReceiver()
	{
		if (mPlayerEventListener != null)
		{
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	public static class PlayNotificationRingItem {
		public PlayNotificationRingItem(String ctg,String ringId, String ringName,
				String auther, FriendsDymInfo ring) {
			mCtg = ctg;
			mRingId = ringId;
			mRingName = ringName;
			mAuthor = auther;
			mRingUrl = ring.getAudioUrl();
			mAACUrl = ring.getAACUrl();
		}
		public PlayNotificationRingItem(String ctg,String ringId, String ringName,
				String auther, QueryRingResListResult.RingResItem ring) {
			mCtg = ctg;
			mRingId = ringId;
			mRingName = ringName;
			mAuthor = auther;
			mRingUrl = ring.getAudioUrl();
			mAACUrl = ring.getAACUrl();
		}
		
		public PlayNotificationRingItem(String ctg, String ringId, String ringName,
				String author, SuitItem.SuitRing ring) {
			mCtg = ctg;
			mRingId = ringId;
			mRingName = ringName;
			mAuthor = author;
			mRingUrl = ring.getAudioUrl();
			mAACUrl = ring.getAACUrl();
		}
		
		public PlayNotificationRingItem(String ctg, PlayNotificationRingItem ring) {
			mCtg = ctg;
			mRingId = ring.mRingId;
			mRingName = ring.mRingName;
			mAuthor = ring.mAuthor;
			mRingUrl = ring.mRingUrl;
			mAACUrl =ring.mAACUrl;
		}
		
		public String mCtg;
		public String mRingId;
		public String mRingName;
		public String mAuthor;
		public String mRingUrl;
		public String mAACUrl;
		
		/**
		 * Compares identity only, so two items built from the same ring are not treated as the
		 * same item.
		 */
		public boolean isTheSameItem(PlayNotificationRingItem other)
		{
			if(other == null)
				return false;
			
			if(this == other)
				return true;
			return false;
		}
	}
	
	public void addPlayItem2( PlayNotificationRingItem item){
		if ( item == null)
		{
			return;
		}
		
		// The new item is adopted only if there is no current item, the current id is null, or the
		// ids are equal. For example, current "a" and new "b" leaves nothing changed. No refresh
		// is posted, so the notification is not shown or updated.
		if(mCurNotifiRingItem == null
				|| mCurNotifiRingItem.mRingId == null
				|| mCurNotifiRingItem.mRingId.equals(item.mRingId))
		{
			// The notification is built once with the first item's text; later text changes come
			// from the handler refresh.
			if (mNotification == null) {
				mNotification = new RingPlayNotification(mContext, item.mRingName, item.mAuthor);
			}
			mCurNotifiRingItem = item;
			mExitSecondPage = false;
		}
	
	}
	
	public void addPlayItem(PlayNotificationRingItem item) {
		if ( item == null)
		{
			return;
		}
		
		if (mNotification == null) {
			mNotification = new RingPlayNotification(mContext, item.mRingName, item.mAuthor);
		}
		mCurNotifiRingItem = item;
		mExitSecondPage = false;
		
		// Removing a pending refresh before posting merges rapid calls into a single refresh.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}
	
	//判断传入的item跟通知栏当前item的铃声id是否相同
	public boolean hasSameRingId(PlayNotificationRingItem item)
	{
		boolean bResult = false;
		// Gives false if either item or the incoming id is null; a null current id with a non-null
		// incoming id also gives false.
		if(mCurNotifiRingItem != null && item !=null && item.mRingId != null)
		{
			bResult = item.mRingId.equals(mCurNotifiRingItem.mRingId);
		}
		return bResult;
	}
	

    /**
     * new Handler() binds to the looper of the thread that constructs the manager, so that thread
     * must have one.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg){
    		switch (msg.what) {
			case 0:
			{
				if (mCurNotifiRingItem != null && mNotification != null) {
					mNotification.updateRingInfo(mCurNotifiRingItem.mRingName,
							mCurNotifiRingItem.mAuthor);
					if (mPlayer != null) {
						// Whatever the player holds now becomes the tracked item, even if it is
						// not this ring.
						mCurPlayItem = mPlayer.getCurrentItem();
					}
					
					updatePlayState();
					mNotification.showNotification();
				}
			}
				break;

			default:
				break;
			}
    	}
    };
    private PlayerEventReceiver mPlayerEventListener = null;

    
    public class PlayerEventReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			final PlayerService player = mPlayer;
			if (player == null || action == null)
			{
				return;
			}
			final PlayableItem item = player.getCurrentItem();
			// When the player has moved to another item, updatePlayState runs while tracking is
			// still set, so it computes neither flag and shows the stopped state. Tracking is then
			// dropped, and later broadcasts are ignored until the next refresh or playOrStop.
			if (mCurPlayItem == null || item == null
				|| item != mCurPlayItem)
			{
				updatePlayState();
				mCurPlayItem = null;
				return;
			}
			if ("com.iflytek.ringdiy.requesturl.start".equals(action))
			{
				// 网络处理开始
			}
			else if ("com.iflytek.ringdiy.requesturl.end".equals(action))
			{
				// 网络处理结束
			}
			else if ("com.iflytek.ringdiy.playstatechanged".equals(action))
			{
				//播放状态改变
				PlayState state = player.getPlayState();
				if( state == null)
					updatePlayState();
				else
				{
					switch (state) {
					case PLAYING:
						if(mCurPlayItem.isTheSameItem(item) && mNotification != null)
						{
							mNotification.updatePlayStatus(false, true);
						}
							
						// Sent on every PLAYING event that reaches this point, whether or not the
						// notification exists.
						sendStartPlayBroadCast();
						break;
					case PREPARE:
					case OPENING:
						if(mCurPlayItem.isTheSameItem(item) && mNotification != null)
						{
							// Local files never get the first flag, matching updatePlayState,
							// which clears that flag for local music.
							if(item.getPlayerID() == PlayerType.TypeLocalMusic)
							{
								mNotification.updatePlayStatus(false, false);
							}
							else
							{
								mNotification.updatePlayStatus(true, false);
							}
						}
						break;
					default:
						break;
					}
				}
			}
			else if ("com.iflytek.ringdiy.playbackcomplete".equals(action))
			{
				if(mCurPlayItem.isTheSameItem(item) && mNotification != null)
				{
					mNotification.updatePlayStatus(false, false);
				}
			}
			else if ("com.iflytek.ringdiy.playbackprepare".equals(action))
			{
				if(mCurPlayItem.isTheSameItem(item))
					updatePlayState();
			}
			else if ("com.iflytek.ringdiy.playbackerror".equals(action))
			{
				IFlytekLog.e("ringplay","播放出错");
				if(mCurPlayItem.isTheSameItem(item))
				{
					if(mNotification != null)
					{
						mNotification.updatePlayStatus(false, false);
					}
					mCurPlayItem = null;
				}
				// Reached only for the tracked item because of the early return above. The flag
				// only decides whether the user sees a toast.
				if (mExitSecondPage)
				{// 仅在退出二级页后提示播放出错
					Toast.makeText(mContext, "播放出错", Toast.LENGTH_LONG).show();
				}
			}
			else if ("com.iflytek.ringdiy.volchenged".equals(action))
			{
				// 音量改变
			}
			else if ("com.iflytek.ringdiy.buffering".equals(action))
			{
				
			}
			else if ("com.iflytek.ringdiy.streamdata_end".equals(action))
			{
				
			}
		}
	}
    
	/**
	 * Flags come from the live player state. For example, a tracked network item in OPENING gives
	 * (true, false), the same item in PLAYING gives (false, true), and a different current item
	 * gives (false, false).
	 */
	private void updatePlayState(){
		if (mNotification != null && mCurNotifiRingItem != null && mCurPlayItem != null) {
			boolean bPlaying = false;
			boolean bPausing = false;
			
			// This reads the player from the application each time, not the mPlayer captured at
			// construction.
			PlayerService player = MyApplication.getInstance().getPlayer();
			if (player != null){
				PlayableItem item = player.getCurrentItem();
				PlayState state = player.getPlayState();
				if (state == PlayState.PLAYING && mCurPlayItem == item) {
					bPlaying = true;
				}
				
				if(mCurPlayItem == item && (state == PlayState.PREPARE || state == PlayState.OPENING))
				{
					bPausing = true;
				}
				
				// Local music clears the loading flag even while it prepares.
				if(item!=null && item.getPlayerID() == PlayerType.TypeLocalMusic)
				{
					bPausing = false;
				}
			}

			if(bPlaying){
				mNotification.updatePlayStatus(false, true);
			}else if(bPausing){
				mNotification.updatePlayStatus(true, false);
			}else{
				mNotification.updatePlayStatus(false, false);
			}
		}
	}

	public void sendStartPlayBroadCast(){
		if (mContext != null) {
			Intent intent = new Intent(ACTION_START_PALYRING_AT_NOTIFICATION);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}
	
	public void clearNotificaiton(){
		if (mNotification != null) {
			mNotification.clearNotification();
		}
		// The shown ring is forgotten, but mCurPlayItem stays set.
		mCurNotifiRingItem = null;
	}
	
	public void clearNotificaitonForce(){
		if (mNotification != null) {
			mNotification.clearNotification();
		} else {
			// A blank notification is built only so that clearNotification can run when none
			// existed.
			mNotification = new RingPlayNotification(mContext, "", "");
			mNotification.clearNotification();
		}
		
		mCurNotifiRingItem = null;
	}

	/**
	 * Returns 0 if it stopped, 1 if it started playback, and -1 if there is no ring, no player or
	 * nothing playable.
	 */
	public int playOrStop() {
		int result = -1;
		if (mCurNotifiRingItem != null) {
			PlayNotificationRingItem rItem = mCurNotifiRingItem;
			if (mPlayer != null) {
				PlayState ps = mPlayer.getPlayState();
				boolean bCurPlayerItem = false;
				PlayableItem oldItem = mPlayer.getCurrentItem();
				if (oldItem != null && oldItem.isTheSameItem(mCurPlayItem)) {
					bCurPlayerItem = true;
				} else {
					bCurPlayerItem = false;
				}
				// Only a tracked item that is preparing or playing is stopped; any other state,
				// including paused, starts playback again.
				if (bCurPlayerItem && (ps == PlayState.PREPARE || ps == PlayState.PLAYING)) {
					// 如果是当前播放的item，则停止
					mPlayer.stop();
					result = 0;
				} else {
					boolean isCacheExist = false;
					// The AAC cache file is preferred, then the MP3 cache file. The AAC lookup
					// counts only when that URL is non-empty.
					String cacheFileName = FolderMgr.getInstance().getAudioCacheFilePath(rItem.mAACUrl);
					if (StringUtil.isNotEmpty(rItem.mAACUrl) && cacheFileName != null) {
						File file = new File(cacheFileName);
						isCacheExist = file.exists();
					}
					if (!isCacheExist) {
						cacheFileName = FolderMgr.getInstance().getAudioCacheFilePath(rItem.mRingUrl);
						if (cacheFileName != null) {
							File file = new File(cacheFileName);
							isCacheExist = file.exists();
						}
					}
					if (isCacheExist) {
						mCurPlayItem = new LocalMusicItem(cacheFileName);
						PlayerAudioFileCache.addToCache(cacheFileName);
						mPlayer.play(mCurPlayItem);
					} else { //如果没有缓存则创建播放项再播放
						// 停止上一个item，并且开始播放当前item
						mCurPlayItem = createPlayableItem(rItem);
						// Null means both URLs are blank, so nothing is played and -1 is returned.
						if (mCurPlayItem == null) {
							return result;
						}
						mPlayer.play(mCurPlayItem);
					}
					result = 1;
				}
			}

		}
		return result;
	}
	
	/**
	 * Preference order: with no AAC URL, the saved MP3 file, else the network MP3. With an AAC
	 * URL, the saved AAC file, then the saved MP3 file, then the network AAC stream tagged
	 * FORMAT_M4A.
	 */
	private PlayableItem createPlayableItem(PlayNotificationRingItem ringItemInfo)
	{
		PlayableItem item = null;
		if(ringItemInfo == null)
			return item;
		String ringName = ringItemInfo.mRingName;
		String mp3Url = ringItemInfo.mRingUrl;
		String aacUrl = ringItemInfo.mAACUrl;
		if(StringUtil.isEmptyOrWhiteBlack(mp3Url) && StringUtil.isEmptyOrWhiteBlack(aacUrl))
		{//直接返回空
			return item;
		}
		
		String filePath;
		//先检测文件是否已经保存在本地，如果发现本地mp3存在，也可以播放
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl))
		{
			filePath = getRingPath(ringName, mp3Url);
			if(filePath != null && new File(filePath).exists()){
				item = new LocalMusicItem( filePath);
			}else{
				// Network URLs always pass through FreeFlowHelper.replaceUrl before playback.
				String freeUrl = FreeFlowHelper.replaceUrl(mContext, mp3Url);
				NetUrlItem netItem = new NetUrlItem(freeUrl, mContext);
				item = netItem;
			}
			return item;
		}
	
		filePath = getRingPath(ringName, aacUrl);
		if(filePath != null && new File(filePath).exists()){
			item = new LocalMusicItem( filePath);
			return item;
		}
		
		filePath = getRingPath(ringName, mp3Url);
		if(filePath != null && new File(filePath).exists()){
			item = new LocalMusicItem( filePath);
			return item;
		}
		String freeUrl = FreeFlowHelper.replaceUrl(mContext, aacUrl);
		NetUrlItem netItem = new NetUrlItem(freeUrl,
				mContext);
		item = netItem;
		netItem.setFormat(SPAudioFormat.FORMAT_M4A);
		return item;
	}
	
	private String getRingPath(String ringName,String url){
		if(ringName == null || url == null){
			return null;
		}
		// The regex "[*]" matches a literal asterisk, so "a*b" becomes "axb_" + appname + "_" +
		// the URL's file name. It is appended to the base dir without adding a separator.
		String fixedFileName = ringName.replaceAll("[*]", "x") + "_" + MyApplication.appname + "_" + UrlHelper.getFileNameFromUrl(url);
		String path,filePath;
		path = FolderMgr.getInstance().getRingringBaseDir();
		filePath = path + fixedFileName;
		return filePath;
	}
	
	/**
	 * Set by setExitSecondPageFlag and cleared whenever a ring is added with addPlayItem or
	 * adopted by addPlayItem2.
	 */
	private boolean mExitSecondPage = false;
	
	public void setExitSecondPageFlag()
	{
		mExitSecondPage = true;
	}
	
	public boolean isExitSecondPage()
	{
		return mExitSecondPage;
	}
}
