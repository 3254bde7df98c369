package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheHelper;
import com.iflytek.cache.PlayerAudioFileCache;
import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.FreeActivityExpireDialog;
import com.iflytek.control.dialog.FreeActivityTakeDialog;
import com.iflytek.control.dialog.FreeActivityTipDialog;
import com.iflytek.control.dialog.FreeGetTipDialog;
import com.iflytek.control.dialog.InputCallerDialog;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.SetColoringOkDialog;
import com.iflytek.control.dialog.SetMyWorkPopupWindow;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorringByIDV3Request;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIDRequest;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorringRequest;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.http.protocol.sharedym.ShareDymRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.streamplayer.SPAudioFormat;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ui.bussness.RingringBussness;
import com.iflytek.ui.bussness.RingtoneBussness;
import com.iflytek.ui.data.ContactListCache;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.ClientVersion;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.FreeTipsDialogShowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.RingNameFilter;
import com.iflytek.ui.helper.SetMyWorkDownloadHelper;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.List;

/**
 * 针对详情/列表/搜索的实体基类
 */
public abstract class BaseBLIViewEntity extends BaseViewEntity implements RingtoneBussness.OnRingtoneBussnessListener,
										        RingringBussness.OnRingringBussnessListener,
										        RingringBussness.OnBindCallerListener,
										        RingringBussness.OnDownloadRingringListener,
										        SetMyWorkDownloadHelper.OnDownloadCompleteCommand,
										        RingtoneBussness.OnBussnessNotAvailableListener,
										        OpenDiyRingDialog.OpenDiyRingTaskListener, OpenRingDialog.OpenRingTaskListener {
	
    /**
     * Path of the temp file a streamed preview writes to. playOrStop sets it together with
     * mAudioFilePath when no cached file exists, and the streamdata_end broadcast renames it to
     * mAudioFilePath and then clears both fields.
     */
    protected String mTempFilePath;
    /**
     * Final cache path for the item being streamed. It is non-null only while a stream started by
     * playOrStop has not yet reached streamdata_end.
     */
    protected String mAudioFilePath;

    //播放器对象
    protected PlayableItem mCurPlayItem = null;
    //主界面当前播放条目对应的槽号
    protected int mCurPlayCategory = -1;
    //主界面当前播放条目对应的索引
    protected int mCurPlayIndex = -1;
    //播放器事件接收
    private PlayerEventReceiver mPlayerEventListener = null;
    /**
     * Pending command, one of the CMD_ constants, to replay after a login, number binding or
     * registration dialog succeeds; -1 means none. Each replay path reads it and resets it to -1
     * before acting.
     */
    protected int mBLIType = -1;
    /**
     * Registration jump type stored by registerBussness. bindCallerSuccess and onActivityResult
     * read it to decide which service membership the replay needs: -1 checks only login, 1 needs a
     * ringtone user, 2 a DIY ring user, and 3 needs both.
     */
    protected int mCondition = -1;
    /**
     * A single listener instance shared by all HttpRequestInvoker calls of this entity; it
     * dispatches on the request type id.
     */
    private HttpReqListener mReqListener = new HttpReqListener();
    /**
     * Handle of the latest foreground request. A newer request replaces it, so cancelReq can only
     * cancel the most recent one.
     */
    private BaseRequestHandler mReqHandler = null;
    /**
     * Handle of a background request, cancelled by cancelAddLabel, which onDestroy calls.
     */
    private BaseRequestHandler mBackgroundReqHandler;


    /**
     * Contact fetch in progress. It is cleared when the fetch completes, or when the wait dialog
     * with id -100 or GET_CONTACTS_DIALOGID is cancelled or times out.
     */
    private ContactsFetcherHelper mContactsFetcherHelper;

    /**
     * Created lazily by createDownloadHelper on the first local-ring download and reused
     * afterwards; onDownloadRingring updates its flag, popup and set type before each start.
     */
    protected SetMyWorkDownloadHelper mDownloadHelper;

	//当前播放通知对象
	protected RingPlayAtNotificationManager.PlayNotificationRingItem mCurNotificationRingItem;
	
	/**
	 * Detail data of the current playback, kept for subclasses.
	 */
	protected BaseBLIVFragment.PlayDetailData mCurPlayDetailData;

	//我的动态页设置彩铃本地铃声
	protected FriendsDymInfo mSetLocalInfo = null;
    
	/**
	 * True while a subclass is loading more list items; onPause resets it to false.
	 */
	public boolean mRequestMoreIng = false;
	
	/**
	 * Passes all three arguments unchanged to BaseViewEntity; no receiver is registered until
	 * onCreate runs.
	 */
	public  BaseBLIViewEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}
	/**
	 * mWorkId, mWorkType and mName hold the work targeted by the last set-colour-ring,
	 * set-local-ring, like or share call, so a replay after login can send the same request again.
	 */
	private String mWorkId;
    private String mWorkType;
    private String mName;
    private String mAudioUrl; //试听连接
    /**
     * Set type for local-ring downloads: "0" incoming call, "1" alarm, "2" notification (SMS). It
     * selects the download helper flag and the RingtoneManagerEnhanced call after the download.
     */
    protected String mSetType;
    /**
     * Display name used for the downloaded ring file, with '*' already replaced by 'x'.
     */
    protected String mLocalRingName;
    

    /**
     * Receives the play-notification click broadcast and forwards it only when this entity owns
     * the notification's ring item.
     */
    private PlayNotificationClickReceiver mPlayNotificationClickReceiver;
    
    /**
     * Callback for the hosting menu activity, set through setNotifyMenuListener.
     */
    public static interface NotifyMenuActivityActionListener {
		//当菜单标题发生变化时通知 
		public void onMenuTitleChange(boolean needReset);
		
	}

	protected NotifyMenuActivityActionListener mNotifyMenuListener;

	
	/**
	 * Stores the menu listener; no callback is made here.
	 */
	public void setNotifyMenuListener(NotifyMenuActivityActionListener l) {
    	mNotifyMenuListener = l;  	
	}
    
    /**
     * Called by PlayerEventReceiver for every registered player action. Only events for this
     * entity's own item are handled; any other current item counts as a stop.
     */
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerService player = getPlayer();
		// With no player service or no action there is nothing to compare, so the event is
		// ignored.
		if (player == null || action == null)
			return;
		
	    PlayableItem  item = player.getCurrentItem();
	    
		// The check is by reference, so when another entity has started its own item this one
		// switches its UI to stopped. For example, if a detail page plays item B while this list
		// shows item A as playing, A's row resets.
		if(mCurPlayItem == null || item == null || mCurPlayItem != item) {
			onPlayerStopped();
			return;
		}
	    
	    // The request-URL start and end actions are received but need no UI change.
	    if("com.iflytek.ringdiy.requesturl.start".equals(action)) {
	    }else if("com.iflytek.ringdiy.requesturl.end".equals(action)) {
	    }else if("com.iflytek.ringdiy.playstatechanged".equals(action)) {
			// Only PLAYING triggers a UI change; the other states fall through to the default
			// case, and a null state is treated as a stop.
			PlayState state = player.getPlayState();
			if(state != null){
				switch(state) {
				    case PLAYING:
				        // isTheSameItem compares content, which the reference check above does not
				        // do.
				        if(mCurPlayItem.isTheSameItem(item)) {
					    	onPlayerStarted();
				        }
				    break;
				    default:
				    break;
				}
			}else{
				// A null play state means the player has nothing loaded, so the UI is reset.
				onPlayerStopped();
			}
	    }else if("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
	        onPlayerStopped();
	    }else if("com.iflytek.ringdiy.playbackprepare".equals(action)) {
	        //相同url的播放条目才在UI上加载进度条
	        if(mCurPlayItem.isTheSameItem(item)) {
	        	onPlayerStarted();
	        }
        }else if("com.iflytek.ringdiy.playbackerror".equals(action)) {
        	IFlytekLog.e("liangma", "播放出错");
	        if(mCurPlayItem.isTheSameItem(item)) {
	            // The error text from the player is shown when present; onPlayerError falls back
	            // to a generic message. mCurPlayItem is then cleared so a later tap starts a fresh
	            // play.
	            String err = intent.getStringExtra("playerrordesc");
	        	onPlayerError(err);
	            mCurPlayItem = null;
            }
        }else if("com.iflytek.ringdiy.streamdata_end".equals(action)) {
        	// The stream finished writing the temp file, so it is moved into the cache name for
        	// the next play of the same item.
        	if(mAudioFilePath != null && mTempFilePath != null) {
		    	File audioFile = new File(mAudioFilePath);
		    	
		    	// The rename target must not exist, so any stale cache file is deleted first.
		    	if(audioFile.exists()) {
		    		//真实文件已存在则先删除，再把临时文件重命名为真实文件
		    		audioFile.delete();
		    	}
		    	
		    	// With no temp file left, nothing is renamed or cached, and both paths are still
		    	// cleared below.
		    	File tmpFile = new File(mTempFilePath);
		    	
		    	// renameTo's result is not checked. A failed rename still registers the path with
		    	// PlayerAudioFileCache and leaves the temp file in place.
		    	if(tmpFile.exists()) {
		    		//将临时文件重命名为缓冲文件
			    	tmpFile.renameTo(audioFile);
			    	
			    	// Registering the path makes it part of the player audio cache that
			    	// PlayerAudioFileCache manages.
			    	PlayerAudioFileCache.addToCache(mAudioFilePath);
		    	}
		    	
		    	// Clearing both paths ensures a second streamdata_end for the same stream does
		    	// nothing.
		    	mAudioFilePath = null;
		    	mTempFilePath = null;
		    }
        }
    }
    
    public void onClickNotificationPlay() {
    	
    }
    /**
     * Returns true only when the notification manager has an item and it matches this entity's
     * mCurNotificationRingItem. A null notification item returns false.
     */
    public boolean isTheCurNotifiRingItem() {
    	RingPlayAtNotificationManager.PlayNotificationRingItem ringPlayItem = RingPlayAtNotificationManager.getInstance().getNotifiRingItem();
    	boolean res = false;
    	if (ringPlayItem == null) {
    		res =  false;
    	} else {
    		
    		// isTheSameItem receives mCurNotificationRingItem, which may be null.
    		res = ringPlayItem.isTheSameItem(mCurNotificationRingItem);
    	}
    	
    	// PlayNotificationClickReceiver uses this result to decide whether onClickNotificationPlay
    	// runs.
    	return res;
    }
    
    /**
     * 默认分类索引为-1
     */
    protected int playOrStop(Object data, int index) {
        // Uses category -1, meaning a flat list with no category slot, so only the index locates
        // the item.
        return playOrStop(data, -1, index);
    }
    
    /**
     * 播放或停止播放
     *       相同条目且处于播放中或缓冲中则停止，否则播放
     * @param data        条目对象
     * @param category    分类序号
     * @param index       在分类中的索引位置
     * 
     * @return  -1   出错
     *           0    停止
     *           1    播放
     */
    protected int playOrStop(Object data, int category, int index) {
        //-1表示无动作/出错，0表示停止播放，1表示开始播放
        int res = -1;
        
        // Returns -1 for null data, a missing player service, or an item the subclass cannot
        // build. It returns 0 when the tapped item was preparing or playing and is now stopped,
        // and 1 when playback started.
        if(data != null){
	        PlayerService player = getPlayer();
			if (player != null) {
			    PlayState playState = player.getPlayState();
			    PlayableItem  playingItem = player.getCurrentItem();
			    
			    //判断是否相同条目
			    boolean sameItem = isTheSamePlayableItem(playingItem, mCurPlayItem, category, index);
			    
			    // Toggle rule: tapping the item that is PREPARE or PLAYING stops it. Any other
			    // state, including a paused or finished same item, starts it again.
			    if(sameItem && (playState == PlayState.PREPARE || playState == PlayState.PLAYING)) { //停止播放
			        player.stop();
			        
			        onPlayerStopped();
			        
			        res = 0;
			    }else {
			        // Temp and cache paths left over from an earlier unfinished stream are
			        // dropped, so that stream's late streamdata_end cannot rename files for this
			        // one.
			        mAudioFilePath = null;
	                mTempFilePath = null;
	                
	                //播放
	                boolean cached = false;
	                // The subclass maps the data to its cache file path. A null path means the
	                // item is never considered cached and its temp path is also null.
	                String audioFilePath = formatAudioCacheFileName(data);
	                
	                // A cached file counts only when it exists on disk at this moment.
	                if(audioFilePath != null){
	                    File cacheFile = new File(audioFilePath);
	                    cached = cacheFile.exists();
	                }
	                
	                // Category and index are stored before playing, so stopPlayer and
	                // gotoRingDetailActivity can match the current row later.
	                mCurPlayIndex = index;
	                mCurPlayCategory = category;
	                
	                // A cached file plays as a local item and is registered with
	                // PlayerAudioFileCache again.
	                if(cached) { //有缓存文件
	                    mCurPlayItem = new LocalMusicItem(audioFilePath);
	                    PlayerAudioFileCache.addToCache(audioFilePath);
	                    
	                    player.play(mCurPlayItem);
	                }else {
	                    // The temp name is the cache path plus ".tmp": a cache path /cache/a.mp3
	                    // streams into /cache/a.mp3.tmp.
	                    String tmpAudioFilePath = this.formatAudioTempFileName(audioFilePath);
	                    
	                    mAudioFilePath = audioFilePath;
	                    mTempFilePath = tmpAudioFilePath;
	                    
	                    // A temp file left from an earlier stream is deleted, so the new stream
	                    // does not start on top of old bytes.
	                    if(mTempFilePath != null) {
	                        File f = new File(mTempFilePath);
	                        if(f.exists()) { //如果存在则删除
	                        	f.delete();
	                        }
	                    }
	                    
	                    //播放一个新的url
	                    mCurPlayItem = createPlayableItem(data, tmpAudioFilePath);
	                    
	                    // The subclass returns null when the data has no usable URL. The player is
	                    // stopped and the UI reset, and -1 is returned before res is set to 1.
	                    if(mCurPlayItem == null) { //无法创建
	                    	player.stop();
	                    	onPlayerStopped();
	                    	return res;
	                    }
	                    
	                    // Sets the item's cache file to the temp path; a null temp path is passed
	                    // on unchanged.
	                    mCurPlayItem.setCacheFile(mTempFilePath);
	                    player.play(mCurPlayItem);
	                    
	                    //如果播放条目依赖于网络则在界面显示等待加载动画
	                    if(mCurPlayItem.isDependonNetwork()) {
	                        //显示播放缓冲
	                        onPlayerBufferStarted(data, category, index, mCurPlayItem);
	                    }
	                }
	                
	                // 1 is returned even for a network item still buffering; the buffer UI hook
	                // runs only for network-dependent items.
	                res = 1;
			    }
			}
        }
        
        return res;
    }
    
    protected void onPlayerBufferStarted(Object data, int category, int index, PlayableItem item) {
    }
    
    /**
     * Subclass hook that builds the player item for one row's data; returning null makes
     * playOrStop return -1. The createPlayableItemBy* helpers below cover the three data types.
     */
    protected abstract PlayableItem createPlayableItem(Object data, String tmpAudioFilePath);
    
    /**
     * Returns null for a null path, otherwise the path with ".tmp" added.
     */
    protected String formatAudioTempFileName(String audioFilePath) {
        return audioFilePath != null ? (audioFilePath + ".tmp"):null;
    }
    
    /**
     * Subclass hook that maps row data to its player cache path; formatPlayCacheFileBy* below are
     * ready-made versions.
     */
    protected abstract String formatAudioCacheFileName(Object data);
    
    /**
     * 判断是否相同条目
     * 
     * @param playingItem    正在播放的条目
     * @param dataItem       播放的条目
     * @param category       分类序号
     * @param index          在分类中的索引位置
     * @return
     */
    protected abstract boolean isTheSamePlayableItem(PlayableItem  playingItem, PlayableItem dataItem, int category, int index);

    /**
     * Stops the player only if its current item is the same object as mCurPlayItem, so another
     * entity's playback is left alone. onDestroy calls it.
     */
    protected final void stopPlayer2() {
    	PlayerService player = getPlayer();
		if (player != null) {
			if(this.mCurPlayItem != null){
				PlayableItem playingItem  = player.getCurrentItem();
				if(playingItem == mCurPlayItem){
					player.stop();
				}
			}
		}
    }
    
    /**
     * Unlike stopPlayer2, the match goes through the subclass's isTheSamePlayableItem using the
     * stored category and index, and it runs even when mCurPlayItem is null.
     */
    protected final void stopPlayer() {
       PlayerService player = getPlayer();
       if (player != null) {
           PlayableItem playingItem = player.getCurrentItem();
           boolean sameItem = isTheSamePlayableItem(playingItem, mCurPlayItem, mCurPlayCategory, mCurPlayIndex);
           if(sameItem) {//停止播放
               player.stop(); //停止播放
           }
       }
    }
    
 
	/**
	 * Source object of the pending colour-ring request. At most one of these three fields is
	 * non-null, and later replays read whichever is set to refresh the operator fee, deadline and
	 * info.
	 */
	protected FriendsDymInfo mSetColorRingDym = null;
	protected QueryRingResListResult.RingResItem mSetColoRingInfo = null;
	protected SuitItem.SuitRing mSetColorRingSuitRing = null;

	/**
	 * Operator-specific info, fee and deadline for the current config operator. The
	 * set-colour-ring overloads store them and bindCallerSuccess refreshes them before replaying.
	 */
	private String mOperatorInfo;
	private String mCRFee;
	private String mCRDeadLine;
	private boolean mIsUnCheck;
	private boolean mIsNormlCR;
	private boolean mIsLike;
	
	/**
	 * Arguments of a comment that waits for login; onActivityResult passes them back to
	 * addComment.
	 */
	protected String mDymId;
    protected String mCommentWorkId;
    protected String mDymType;
    protected String mComentContent; 
	
	/**
	 * The set-my-work popup opened by showSetMyWorkDialog; the download helper gets it and
	 * contact/default ring actions dismiss it.
	 */
	protected SetMyWorkPopupWindow mSetMyWorkWindow;
	
	//优质资源页面，设置本地铃声
	protected QueryRingResListResult.RingResItem mSetLocalRing = null;

	/**
	 * The dyn-info entry point. It records the source, refuses while an open-service task is
	 * running for the bound number, reads operator fee, deadline and info from config, and calls
	 * the common setColorRing with a dialog and analytics enabled.
	 */
	protected final void setColorRing(FriendsDymInfo info, boolean isUnCheck) {
		if (info != null) {
			
			// The source is recorded before the running-task check, so it is kept even when the
			// call stops at the toast below.
			mSetColorRingDym = info;
			mSetColoRingInfo = null;
			mSetColorRingSuitRing = null;
			
			// With no config the task check is skipped and fee, deadline and info stay null; the
			// common method then routes to login.
			ConfigInfo config = App.getInstance().getConfig();

            if(config != null) {
            	String caller = config.getCaller();
            	
            	if(caller != null && !"".equals(caller.trim())) {
            		QueryTaskStatusResult.TaskItem taskItem = CacheHelper.getStatusItemFromCache(caller);
            		
            		if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing()) ) {//正在开通个性化铃声/彩铃
            			toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
            			return;
            		}
            	}
            }  
			
			// Each value is looked up for the config's current operator, so changing the operator
			// (for example after binding a different number) needs the recompute done in
			// bindCallerSuccess.
			String operatorInfo = null;
			String deadLine = null;
			String fee  = null;
			
			if(config != null) {
				operatorInfo = info.getOperatorInfo(config.getOperator());
				deadLine = info.getDeadLine(config.getOperator());
				fee = info.getFee(config.getOperator());
			}
			
			// Kept for hasCRInfoAtOperator in the common method, which rejects a normal colour
			// ring the current operator does not list.
			mResOperatorInfo = info.mOperator;
			
			// The two trues request the confirmation dialog and the click analytics event; replays
			// pass false for analytics.
			this.setColorRing(info.mWorkId, info.mWorkType, info.mName, isUnCheck,
					info.isNormalCR(), fee, deadLine, operatorInfo, true, true);
		}
	}
	/**
	 * Same flow as the dyn-info overload, for a ring resource list item; its id, type and title
	 * fill workId, workType and name.
	 */
	protected final void setColorRing(QueryRingResListResult.RingResItem info, boolean isUnCheck) {
		if (info != null) {

			mSetColorRingDym = null;
			mSetColoRingInfo = info;
			mSetColorRingSuitRing = null;

			ConfigInfo config = App.getInstance().getConfig();

            if(config != null) {
            	String caller = config.getCaller();
            	
            	if(caller != null && !"".equals(caller.trim())) {
            		QueryTaskStatusResult.TaskItem taskItem = CacheHelper.getStatusItemFromCache(caller);
            		
            		if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing()) ) {//正在开通个性化铃声/彩铃
            			toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::4");
            			return;
            		}
            	}
            }
			
			String operatorInfo = null;
			String deadLine = null;
			String fee  = null;
			
			if(config != null) {
				operatorInfo = info.getOperatorInfo(config.getOperator());
				deadLine = info.getDeadLine(config.getOperator());
				fee = info.getFee(config.getOperator());
			}
			
			mResOperatorInfo = info.mOperator;
			
			this.setColorRing(info.getId(), info.getType(), info.getTitle(), isUnCheck,
					info.isNormalCR(), fee, deadLine, operatorInfo, true, true);
		}
	}
	
	/**
	 * Raw operator data of the current source item, tested against the config operator in the
	 * common methods.
	 */
	private String mResOperatorInfo;
	
	/**
	 * Suit entry point. With onlyColorring true it takes the plain colour-ring path; otherwise it
	 * takes the dialog path that also carries the suit name.
	 */
	protected final void setColorRing(SuitItem.SuitRing info,
			String suitName, boolean isUnCheck, boolean onlyColorring) {
		if (info != null) {
			mSetColorRingDym = null;
			mSetColoRingInfo = null;
			mSetColorRingSuitRing = info;
			
			ConfigInfo config = App.getInstance().getConfig();

            if(config != null) {
            	String caller = config.getCaller();
            	
            	if(caller != null && !"".equals(caller.trim())) {
            		QueryTaskStatusResult.TaskItem taskItem = CacheHelper.getStatusItemFromCache(caller);
            		
            		if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing()) ) {//正在开通个性化铃声/彩铃
            			toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::5");
            			return;
            		}
            	}
            }   
			
			String operatorInfo = null;
			String deadLine = null;
			String fee  = null;
			
			if(config != null) {
				operatorInfo = info.getOperatorInfo(config.getOperator());
				deadLine = info.getDeadLine(config.getOperator());
				fee = info.getFee(config.getOperator());
			}
			
			mResOperatorInfo = info.mOperator;
			
			// Read by the replay paths to take the same suit path again.
			mSetSuitOnlyColorring = onlyColorring;
			
			// Both branches store the arguments in the shared fields, so the flag saved just above
			// decides which path a replay takes.
			if(onlyColorring) {
				this.setColorRing(info.mWorkId, info.mWorkType, info.mResName, isUnCheck,
						info.isNormalCR(), fee, deadLine, operatorInfo, true, true);
			}else {
				this.setColorRingWithDlg(info.mWorkId, info.mWorkType, info.mResName, isUnCheck,
					info.isNormalCR(), fee, deadLine, operatorInfo, suitName, true, true);
			}
		}
	}
	
	/**
	 * Suit name for the dialog path, kept for replays of setColorRingWithDlg.
	 */
	private String mSuitName;


	
	/**
	 * Shared core of the set-colour-ring flow. Every argument is stored in a field first, so a
	 * login or bind that interrupts it can call it again with the same values. It then routes to
	 * login, number binding, or the order request on RingtoneBussness.
	 */
	private final void setColorRing(String workId, String workType, String name, boolean isUnCheck, 
			boolean isNormalCR, String fee, String deadline,
			String operatorInfo, boolean showDlg, boolean needAnalyse) {
		
		// Clearing the pending command here keeps a successful replay from triggering a second
		// replay.
		mBLIType = -1;
		this.mWorkId = workId;
		this.mWorkType = workType;
		this.mName = name;
		this.mIsUnCheck  = isUnCheck;
		this.mIsNormlCR = isNormalCR;
		this.mCRFee = fee;
		this.mCRDeadLine = deadline;
		this.mOperatorInfo = operatorInfo;
		
		// needAnalyse is false on replays, so one user tap counts one event.
		if(needAnalyse) {
			if(mIsNormlCR){
				UmengManager.analyseEventCount(mActivity, "click_optring_setcolorring");
			}else {
				UmengManager.analyseEventCount(mActivity, "click_lvzuan_setcolorring");
			}
		}
		
		// The config is read again because an earlier login or bind may have replaced it.
		ConfigInfo config = App.getInstance().getConfig();
		
		// Login is checked before binding: a logged-out user with no number sees only the login
		// dialog, and bindCallerSuccess or onPhoneLoginSuccess continues from there.
		if(config == null || config.isNotLogin()) {// 未登录
		    loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		}else if(!config.hasCaller()) { // 未绑定号码
		    bindCallerAtSetColorring(CMD_SET_COLORRING);
		}else{
			RingtoneBussness r = BussnessFactory.getInstance().getRingtoneBussness();
			r.setListener(this);
			r.setOnNotAvailableListener(this);
			
			// A normal colour ring goes through the operator order; otherwise a DIY ring is
			// ordered by id.
			if(mIsNormlCR) {
				// A normal ring with no info for the user's operator cannot be set, so a tip is
				// shown and the subclass refreshes its adapter to undo any pressed state.
				if(!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo, config.getOperator())){
					this.toast(R.string.cannot_set_colorring_tip,"");
					
					notifySetColorRingAdapter();
				}else {
		 			SetOperatorColorringRequest setOptRequest = new SetOperatorColorringRequest(config.getUserId(), workId, 
		 					MyApplication.getInstance().getCurScene());
					r.orderNormalColorRing(mActivity, setOptRequest, mName, mOperatorInfo, 
							mCRFee, mCRDeadLine, null, showDlg);
				}
					
			}else {
				// The support_free_use string is sent with the request, and the current scene from
				// MyApplication is attached.
				SetColorringByIDV3Request setDiyRequest = new SetColorringByIDV3Request(config.getUserId(),
	 					workId, workType, name,  null, isUnCheck, mActivity.getString(R.string.support_free_use), 
	 					MyApplication.getInstance().getCurScene());
	 			
	 			// The result toast is requested only for users already holding the DIY ring
	 			// service.
	 			boolean needToast = config.isDiyRingUser2();
	 			
	 			// Unless the user is a DIY ring user, a ring user and in a region where ringtones
	 			// can be set, the server is asked to check business status as well.
	 			if(!(config.isDiyRingUser2() && config.isRingUser2() && config.isRingtoneSetable())) {
					setDiyRequest.setCheckBusiStatus(true);
				}
				
				// The bussness object calls this entity back through the listener and the
				// not-available listener set above.
				r.order(mActivity, setDiyRequest, mName, isUnCheck, null, needToast);
			}
		}
	}
	
	/**
	 * Variant of the core for suit rings that passes the suit name to RingtoneBussness. For a
	 * normal ring it always asks for the dialog, and for a DIY ring it shows the wait dialog
	 * first.
	 */
	private final void setColorRingWithDlg(String workId, String workType, String name, boolean isUnCheck, 
			boolean isNormalCR, String fee, String deadline,
			String operatorInfo, String suitName, boolean showDlg, boolean needAnalyse) {
		
		mBLIType = -1;
		this.mWorkId = workId;
		this.mWorkType = workType;
		this.mName = name;
		this.mSuitName= suitName;
		this.mIsUnCheck  = isUnCheck;
		this.mIsNormlCR = isNormalCR;
		this.mCRFee = fee;
		this.mCRDeadLine = deadline;
		this.mOperatorInfo = operatorInfo;
		
		if(needAnalyse) {
			if(mIsNormlCR){
				UmengManager.analyseEventCount(mActivity, "click_optring_setcolorring");
			}else {
				UmengManager.analyseEventCount(mActivity, "click_lvzuan_setcolorring");
			}
		}
		
		ConfigInfo config = App.getInstance().getConfig();
		
		if(config == null || config.isNotLogin()) {// 未登录
		    loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		}else if(!config.hasCaller()) { // 未绑定号码
		    bindCallerAtSetColorring(CMD_SET_COLORRING);
		}else{
			RingtoneBussness r = BussnessFactory.getInstance().getRingtoneBussness();
			r.setListener(this);
			r.setOnNotAvailableListener(this);
			
			// The operator check matches the core method.
			if(mIsNormlCR) {
				if(!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo, config.getOperator())){
					this.toast(R.string.cannot_set_colorring_tip, "");
					
					notifySetColorRingAdapter();
				}else {
		 			SetOperatorColorringRequest setOptRequest = new SetOperatorColorringRequest(config.getUserId(), workId, 
		 					MyApplication.getInstance().getCurScene());
					r.orderNormalColorRing(mActivity, setOptRequest, mName, mOperatorInfo, 
							mCRFee, mCRDeadLine, suitName, true);
				}
					
			}else {
				
				// An already showing wait dialog is reused rather than stacked; -10000 is its
				// dialog id, and no cancel or timeout case handles it.
				if(mWaitDialog == null || !mWaitDialog.isShowing()) {
	                this.showWaitDialog(-1, true, -10000);
	            }
				
				// The bussness object is handed the wait dialog, which it is expected to close
				// once the order completes.
				r.setWaitDlg(mWaitDialog);
				
				SetColorringByIDV3Request setDiyRequest = new SetColorringByIDV3Request(config.getUserId(),
	 					workId, workType, name,  null, isUnCheck, mActivity.getString(R.string.support_free_use), 
	 					MyApplication.getInstance().getCurScene());
				
	 			if(!(config.isDiyRingUser2() && config.isRingUser2() && config.isRingtoneSetable())) {
					setDiyRequest.setCheckBusiStatus(true);
				}
				
				// Unlike the core, the toast flag here is showDlg, and the suit name goes with the
				// order.
				r.order(mActivity, setDiyRequest, mName, isUnCheck, suitName, showDlg);
			}
		}
	}
	
	
	
	/**
	 * Called when a normal ring cannot be set for the user's operator, so the subclass can refresh
	 * its list.
	 */
	public abstract void  notifySetColorRingAdapter();
	
	//彩铃设置为本地铃声
	protected final void setLocalRing(String settype, FriendsDymInfo info) {
		// Dyn-info entry for a local ringtone; every '*' in the name becomes 'x', so "a*b" is
		// saved as "axb".
		if (info != null) {
			mSetLocalInfo = info;
			mSetLocalRing = null;
			this.mLocalRingName = info.mName.replaceAll("[*]", "x");
			this.setLocalRing(info.mWorkId, info.mWorkType, settype, info.getAudioUrl(), true);
		}
	}
	
    //我的铃音设置时使用
    protected final void setLocalRing(String setType, QueryRingResListResult.RingResItem info) {
        // Skips items with a blank title or blank audio URL, since no file name or download is
        // possible without them.
        if (info != null && !StringUtil.isEmptyOrWhiteBlack(info.getTitle()) && !StringUtil.isEmptyOrWhiteBlack(info.getAudioUrl())) {
			mSetLocalRing = info;
			mSetLocalInfo = null;
			
			mLocalRingName = info.getTitle().replaceAll("[*]", "x");
			this.setLocalRing(info.getId(), info.getType(), setType, info.getAudioUrl(), true);
        }
    }
	
	/**
	 * Suit entry; unlike the other two it leaves mSetLocalInfo and mSetLocalRing unchanged.
	 */
	protected final void setLocalRing(String setType, SuitItem.SuitRing info) {
		if (info != null) {
			mLocalRingName = info.mResName.replaceAll("[*]", "x");
			this.setLocalRing(info.mWorkId, info.mWorkType, setType, info.getAudioUrl(), true);
		}
	}
	
	/**
	 * 设置为本地铃声
	 * 
	 * @param setType
	 *              0:来电铃声；1:闹钟铃声；2:通知铃声。
	 */
	protected final void setLocalRing(String workId, String workType, String setType, String audioUrl, boolean needAnalyse) {
		
		// With external storage unavailable only a tip is shown and no field is changed; otherwise
		// the work and set type are stored and the download starts at once, with no login check on
		// this path.
		if(needAnalyse) {
			UmengManager.analyseEventCount(mActivity, "click_set_localring");
		}
		
		if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
			toast(R.string.sd_inexistence_tips, "BaseBLIViewEntity::6");
		}else {
		    this.mBLIType = -1;
		    this.mWorkId = workId;
		    this.mWorkType = workType;
		    this.mSetType = setType;
		    this.mAudioUrl = audioUrl;
		    onDownloadRingring(audioUrl);
		}
	}
	
	/**
	 * A null error text falls back to the generic playback_error string.
	 */
	protected void onPlayerError(String err) {
	    if(err != null){
	        toast(err);
	    }else {
	        toast(R.string.playback_error, "BaseBLIViewEntity::7");
	    }
	}
    
	
	protected void onPlayerStarted() {}

    protected void onPlayerStopped() {}
    

	@Override
	protected void onCreate() {
		super.onCreate();
		registerReceiver();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mRequestMoreIng = false;
	}
	/**
	 * Order matters: receivers go first so no player event reaches a dying entity, then this
	 * entity's playback stops, then pending requests are cancelled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		
		stopPlayer2();
		
		cancelAddLabel();
		
		// Stopping the Volley queue drops its pending save-work and status requests along with
		// their callbacks.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
	
	/**
	 * When the notification still shows this entity's ring, the manager is told the second page
	 * was left, and the local reference is dropped so later checks no longer match.
	 */
	public void setPlayNotifiExitSecPgFlag() {
		RingPlayAtNotificationManager.PlayNotificationRingItem ringPlayItem = RingPlayAtNotificationManager.getInstance().getNotifiRingItem();
    	boolean res = false;
    	if (ringPlayItem == null) {
    		res =  false;
    	} else {
    		
    		res = ringPlayItem.isTheSameItem(mCurNotificationRingItem);
    	}
    	
    	if (res == true) {
    		RingPlayAtNotificationManager.getInstance().setExitSecondPageFlag();
    		mCurNotificationRingItem = null;
    	}
	}
	
	/**
	 * Shuts down the notification manager only when its current item belongs to this entity, so an
	 * item from another page stays.
	 */
	public void uninitPlayNotification() {
		
		RingPlayAtNotificationManager.PlayNotificationRingItem ringPlayItem = RingPlayAtNotificationManager.getInstance().getNotifiRingItem();
    	boolean res = false;
    	if (ringPlayItem == null) {
    		res =  false;
    	} else {
    		
    		res = ringPlayItem.isTheSameItem(mCurNotificationRingItem);
    	}
    	
    	if (res == true) {
    		RingPlayAtNotificationManager.unInit();
    	}
	}
    

	/**
	 * Nine player actions go to PlayerEventReceiver and one click action to
	 * PlayNotificationClickReceiver, both through LocalBroadcastManager, so only broadcasts sent
	 * inside this app arrive.
	 */
	private void registerReceiver() {
        if(mPlayerEventListener == null){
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
        
        // The null check stops a second registration of the same receiver type.
        if(mPlayNotificationClickReceiver == null) {
	        mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
		    
		    IntentFilter filter = new IntentFilter();
		    filter.addAction("RPNReceiver.post_play");
		    
		    LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayNotificationClickReceiver, filter);
        }
	}
	
	/**
	 * Setting the fields to null lets a later registerReceiver register again.
	 */
	protected void unRegisterReceiver() {
	    if(mPlayerEventListener != null) {
	        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerEventListener);
	        mPlayerEventListener = null;
	    }
	    
	    if(mPlayNotificationClickReceiver != null) {
	        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayNotificationClickReceiver);
	        mPlayNotificationClickReceiver = null;
	    }
	}
	/**
	 * Thin receiver that forwards every matched broadcast to onReceivePlayerEvent, which
	 * subclasses may override.
	 */
	public class  PlayerEventReceiver extends BroadcastReceiver{

		@Override
		public final void onReceive(Context contxt, Intent intent) {
			 onReceivePlayerEvent(contxt, intent);
		}
	    
	}
	
   
    /**
     * Shared callback for the HttpRequestInvoker requests. Results arrive off the UI thread and
     * are posted through mUIHandler before any dialog or UI call.
     */
    private final class HttpReqListener implements HttpRequestListener {
    	
    	@Override
    	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
    		// A null result is treated as a network error with code -1, so the wait dialog still
    		// closes and the retry toast appears.
    		if(result == null) {
    			this.onHttpRequestError(-1, requestTypeId, null);
    		}else {
    			mUIHandler.postEvent(new Runnable(){
					@Override
					public void run() {
						// requestSuccess chooses the branch: on success each known request type
						// closes the wait dialog and calls its subclass hook; QUERY_RING_RES_LIST
						// calls onRingResListResult without touching the dialog.
						if(result.requestSuccess()) {
						    switch(requestTypeId) {
						    case RequestTypeId.QUERY_RING_RES_LIST:
						        onRingResListResult((QueryRingResListResult)result);
						    break;
						    case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
						        dismissWaitDialog();
						        onLikeOrUnLikeOK((ShareResult)result);
						    break;
						    case RequestTypeId.ADD_COMMENT_REQUEST_ID:
						        dismissWaitDialog();
						        onAddCommentOK();
						    break;
						    case RequestTypeId.SET_LOCAL_RING_REQUEST_ID:
						        dismissWaitDialog();
						        onShareOK((ShareResult)result);
						    break;
						    case RequestTypeId.SHARE_DYM_REQUEST_ID:
						    	dismissWaitDialog();
						        onDynShareUrlGet((ShareResult)result);
						    break;
						    case RequestTypeId.SET_OR_CANCEL_ENJOY_USER_REQUEST_ID://喜欢或取消喜欢用户
						        dismissWaitDialog();
						        onEnjoyOrUnEnjoyPerson(result);
						    break;
						    default:
						    break;
							}
						}else{
							// On server failure only the wait dialog is closed and no message is
							// shown.
							switch(requestTypeId) {
							    case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
							    case RequestTypeId.ADD_COMMENT_REQUEST_ID:
							    case RequestTypeId.SET_LOCAL_RING_REQUEST_ID:
							    case RequestTypeId.SHARE_DYM_REQUEST_ID:
							    case RequestTypeId.SET_OR_CANCEL_ENJOY_USER_REQUEST_ID:
									dismissWaitDialog();//隐藏等待框
								    break;
							    default:
							    break;
							}
						}
					}
    			});
    		}
    	}

    	@Override
    	public void onHttpRequestError(final int errorCode, final int requestTypeId, String err) {
    		// Every error, whatever the type id, ends with the network retry toast; only the
    		// listed ids also close the wait dialog.
    		mUIHandler.postEvent(new Runnable(){
    			@Override
    			public void run() {
    				switch(requestTypeId) {
    				    case RequestTypeId.QUERY_RING_RES_LIST:
    				    case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
    					case RequestTypeId.ADD_COMMENT_REQUEST_ID:
    					case RequestTypeId.SET_LOCAL_RING_REQUEST_ID:
    					case RequestTypeId.SET_OR_CANCEL_ENJOY_USER_REQUEST_ID:
    						dismissWaitDialog();//隐藏等待框
    						break;
    					default:
    						break;
    				}
    				toast(R.string.network_exception_retry_later, "BaseBLIViewEntity::1");
    			}
    		});
    		
    	}
    	
    }
	

	
	@Override
	public void onOpenRingtoneSuccess(BaseResult result) {
	}


	/**
	 * Chooses the feedback by order type: a DIY ring opens the success dialog with the effect-time
	 * text from ShareResult, an operator ring shows a toast and sets the new-colour-ring flag, and
	 * a MIGU ring shows a toast only.
	 */
	@Override
	public void onOrderRingtoneSuccess(final BaseResult result, final int type) {
		
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
            	// This branch casts the result to ShareResult for the effect time.
            	if (type == RingtoneBussness.COLORRING_TYPE_DIYRING) {
            		MyApplication.getInstance().setHasNewColorRing(true);
            		SetColoringOkDialog dlg = new SetColoringOkDialog(mContext, 
            				result.getReturnDesc(), 
            				((ShareResult)result).mEffecttimetips,
            				((ShareResult)result).mEffecttime);
            		dlg.setOnClickListener(new SetColoringOkDialog.OnDialogClickListener() {
						@Override
						public void onClickOk() {
							onClickSetOkBtn();
						}
            		});
					dlg.show();
				} else if (type == RingtoneBussness.COLORRING_TYPE_OPTRING) {
					MyApplication.getInstance().setHasNewColorRing(true);
					toast(result.getReturnDesc());
				} else if (type == RingtoneBussness.COLORRING_TYPE_MIGURING) {
					toast(result.getReturnDesc());
				}
            }
        });
		
	}

	protected void onClickSetOkBtn() {
		
	}

	/**
	 * RingtoneBussness found no bound number, so binding starts with CMD_SET_COLORRING pending;
	 * bindCallerSuccess then replays the order.
	 */
	@Override
	public final void onNoCaller() {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
            	bindCallerAtSetColorring(CMD_SET_COLORRING);
            }
        });
	}
	
	// 显示免费领取活动对话框
	@Override
	public final void onShowFreeActivity(final int type, final FreeTips freeInfo) {
        // Shows the free-activity take dialog. Success and failure both clear the pending state
        // and replay the last colour-ring request without a dialog or analytics; "later" goes to
        // the registration flow.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
            	FreeActivityTipDialog.OnFreeActivityTipListener l = new FreeActivityTipDialog.OnFreeActivityTipListener(){
					@Override
					public void onOpenDiyringSuccess(String taskType) {
						
					}

					@Override
					public void onGetFreeActivitySuccess(String desc, String taskType) {
						Toast.makeText(mContext, "成功领取", Toast.LENGTH_SHORT).show();
						
						// Resetting first ensures the replay cannot trigger another replay.
						mBLIType = -1;
						mCondition = -1;
						
						// A suit ring taken through the dialog path replays through
						// setColorRingWithDlg with its suit name; every other case goes through
						// setColorRing.
						if(mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
							
							BaseBLIViewEntity.this.setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
									mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, false, false);
						}else {
		                    BaseBLIViewEntity.this.setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
									mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, false, false);
						}
						
					}

					@Override
					public void onGetFreeActivityLater(String taskType) {
						// The registration dialog is opened with CMD_SET_COLORRING as the pending
						// command, so it resumes after registration.
						BaseBLIViewEntity.this.registerBussness(type, taskType, CMD_SET_COLORRING);
					}

					@Override
					public void onGetFreeFailed(String taskType) {
						mBLIType = -1;
						mCondition = -1;
						
						if(mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
							
							BaseBLIViewEntity.this.setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
									mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, false, false);
						}else {
		                    BaseBLIViewEntity.this.setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
									mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, false, false);
						}
					}
            		
            	};
            	
            	FreeActivityTakeDialog dlg = new FreeActivityTakeDialog(mContext, freeInfo, l);
            	
            	dlg.show();
            }
        });
	}
	
	// 显示免费活动过期对话框
	@Override
	public final void onShowFreeActivityExpire(final int type, final FreeTips freeInfo,  final String taskType) {
        // Shows the expiry dialog with the stored work so it can act on it; only
        // onOpenDiyringSuccess changes state, clearing the pending command and condition.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
            	FreeActivityTipDialog.OnFreeActivityTipListener l = new FreeActivityTipDialog.OnFreeActivityTipListener(){
					@Override
					public void onOpenDiyringSuccess(String taskType) {
						
						mBLIType = -1;
						mCondition = -1;
						
					}

					@Override
					public void onGetFreeActivitySuccess(String desc, String taskType) {
						
					}

					@Override
					public void onGetFreeActivityLater(String taskType) {
						
					}

					@Override
					public void onGetFreeFailed(String taskType) {
						
					}
            		
            	};
            	
            	FreeActivityExpireDialog dlg = new FreeActivityExpireDialog(mContext, freeInfo, l);
            	// The dialog takes the work id, type, name, task type and uncheck flag from the
            	// last colour-ring request.
            	dlg.setParams(mWorkId, mWorkType, mName, taskType, mIsUnCheck);
            	
            	dlg.show();
            }
        });
	}
	
	/**
	 * Opens registration for the ring service with CMD_SET_COLORRING pending.
	 */
	@Override
	public final void onNeedRegRingtoneUser(int type, String taskType) {
		registerBussness(type, taskType, CMD_SET_COLORRING);
	}

	@Override
	public void onRingTipError(final String err) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
            	toast(err);
            }
        });
	}

	/**
	 * The download flow asked for login; CMD_SET_LOCAL_RING is the command to replay.
	 */
	@Override
	public void onDownloadLogin() {
		login(CMD_SET_LOCAL_RING);
	}

	@Override
	public void onNeedRegRingtone(int type) {
		registerBussness(type, null, CMD_SET_LOCAL_RING);
	}

	@Override
	public void onDownloadTipError(final String err) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
            	toast(err);
            }
        });
	}
	
	@Override
	public void onBindCaller() {
		bindCaller(CMD_SET_LOCAL_RING);
	}
	
	/**
	 * Runs on the UI thread because the callback may come from a worker thread. It checks the
	 * network, URL and storage, prepares the download helper and starts the download, whose
	 * completion returns through execute.
	 */
	@Override
	public void onDownloadRingring(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
			    //无网络连接时给出提示
			    if(-1 == ConnectionMgr.getInstance(mContext).getCurrentNetworkType()) {
			    	// Network type -1 means no connection, so nothing starts.
			    	toast(R.string.network_exception_retry_later, "BaseBLIViewEntity::8");
			    	return;
			    }
		    	
				// A null or blank URL stops the download with a failure toast.
				if(url == null || "".equals(url.trim())) {
					toast("设置失败，请稍后再试");
					return;
				}
				
				// isExternalStorageAvailableWithTip shows its own tip when storage is missing, so
				// no toast is given here.
				if(SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
				    boolean flag = false;
				    // The helper flag is true only for set type "0", the incoming-call ringtone.
				    if("0".equals(mSetType)) {
				        flag = true;
				    }
					 // The helper is created once; later calls only refresh its flag, popup and
					 // set type, so a new popup instance reaches the next download.
					 if (mDownloadHelper == null) {
						 createDownloadHelper(flag);
					 } else {
						 mDownloadHelper.setFlag(flag);
						 mDownloadHelper.setPopupWindow(mSetMyWorkWindow);
						 mDownloadHelper.setSetType(mSetType);
					 }
				    
				    String name = mLocalRingName;
					
					// The file name joins the ring name, the app name and the URL's file name with
					// underscores; for ring name "Song" and a URL ending in "a.mp3" it reads Song,
					// then the app name, then a.mp3.
					String fileName = name + "_" + MyApplication.appname + "_" + UrlHelper.getFileNameFromUrl(url); 
					
					WebMusicItem u = new WebMusicItem();
					
					u.setFileDownloadUrl(url);
					u.setFileName(fileName);
					mDownloadHelper.start(u);
				}
			}
		});
	}
	
	/**
	 * The singer is the author's formatted nickname; the result is the shared name from the static
	 * getRingTitle.
	 */
	protected final String getRingTitle(FriendsDymInfo info, String url) {
		String title = info.getTitle();
		String singerName = info.mAuthor.formatNickName();
		
		return getRingTitle(title, singerName, url);
	}
	
	protected final String getRingTitle(SuitItem.SuitRing info, String url) {
		String title = info.mResName;
		String singerName = info.mSingerName;
		return getRingTitle(title, singerName, url);
	}
	
	/**
	 * Each getRingPath overload prefixes the ring base directory to the title-based name, or
	 * returns null when both title and singer are blank.
	 */
	protected final String getRingPath(FriendsDymInfo info, String url ) {
		String fileName = getRingTitle(info, url);
		return fileName == null ? null : FolderMgr.getInstance().getRingringBaseDir() + fileName;
	}
	
	protected final String getRingPath(SuitItem.SuitRing info, String url ) {
		String fileName = getRingTitle(info, url);
		return fileName == null ? null : FolderMgr.getInstance().getRingringBaseDir() + fileName;
	}
	
	protected final String getRingPath(QueryRingResListResult.RingResItem info, String url ) {
		String fileName = getRingTitle(info, url);
		return fileName == null ? null : FolderMgr.getInstance().getRingringBaseDir() + fileName;
	}
	
	protected final String getRingTitle(QueryRingResListResult.RingResItem info, String url) {
		String title = info.getTitle();
		String singerName = info.mSinger;
		return getRingTitle(title, singerName, url);
	}
	
	/**
	 * Builds a local ring file name from title, singer and the URL's file name. Returns null only
	 * when both title and singer are empty or blank.
	 */
	public static final String getRingTitle(String title, String singer, String url) {
		String fileName = null;
		
		String tmpTitle = title;
		String tmpSinger = singer;
		
		// Both must be blank to give up, so one missing part still yields a name with "null" in
		// its place.
		if(StringUtil.isEmptyOrWhiteBlack(title) && StringUtil.isEmptyOrWhiteBlack(singer)) {
			return null;
		}
		
		// '*' becomes 'x' in each part, so "a*b" becomes "axb".
		if(StringUtil.isNotEmpty(title)) {
			tmpTitle = title.replaceAll("[*]", "x");
		}
		
		if(StringUtil.isNotEmpty(singer)) {
			tmpSinger = singer.replaceAll("[*]", "x");
		}
        
        // RingNameFilter.ringNameFilter processes the joined title, app name and singer, so the
        // result matches names built elsewhere with the same filter.
        fileName = RingNameFilter.ringNameFilter(tmpTitle + "_" + MyApplication.appname + "_" + tmpSinger);

        // The URL's file name is appended directly with no separator.
        return fileName + UrlHelper.getFileNameFromUrl(url);
	}
	
	/**
	 * The helper saves into the ring base directory, reports completion back to this entity
	 * through execute, and starts with the current set type.
	 */
	protected void createDownloadHelper(boolean flag) {
		mDownloadHelper = new SetMyWorkDownloadHelper(mContext,
				FolderMgr.getInstance().getRingringBaseDir(), mSetMyWorkWindow, flag);
		mDownloadHelper.setOnDownloadCompleteCmd(BaseBLIViewEntity.this);
		mDownloadHelper.setSetType(mSetType);
	}
	
	/**
	 * Posted to the UI thread. The register dialog gets the stored work and this entity as both
	 * listeners; mCondition and mBLIType are set so the later success callback knows what to check
	 * and replay.
	 */
	private void registerBussness(final int jumpType, final String taskType, final int bussnessType) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
            	// The fields are assigned after the dialog is created in the same runnable, so
            	// they are set before any user action on the dialog.
            	RegisterBussnessJumpHelper.gotoRegisterDialog(mContext, jumpType, mWorkId, mWorkType, mName, taskType, mIsUnCheck, BaseBLIViewEntity.this, BaseBLIViewEntity.this );
            	mCondition = jumpType;
            	mBLIType = bussnessType;
            }
        });
	}
	
	protected final  void login(int type) {
		
	}
	
	public void authorizeSinaWeibo() {
		
	}
	
	public void authorizeTencentWeibo() {
		
	}
	
	protected final  void loginBindWeibo(int type) {
		
	}

	public void authorizeQQ() {
		
	}
	
    /**
     * Binds a number for a pending command; the dialog's success reaches bindCallerSuccess through
     * mPhoneBindListener.
     */
    protected final  void bindCaller(int type) {
        this.mBLIType = type;
        
        int bindtype = PhoneLoginDialog.DIALOG_TYPE_NORMAL_BIND;
        String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
        
        // An IMSI that supports SMS uplink switches to SMS binding, and the dialog then adds a tip
        // for switching back to the normal form.
        if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)) { //支持短信上行
            bindtype = PhoneLoginDialog.DIALOG_TYPE_SMS_BIND;
        }
        
        PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, bindtype, null);
        
        if(bindtype == PhoneLoginDialog.DIALOG_TYPE_SMS_BIND) {
        	dialog.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
        }
        
        dialog.setBindStatusListener(mPhoneBindListener);
        dialog.show();
    }
    
    
    /**
     * 设置彩铃前绑定号码
     * 
     * @param type
     */
    protected final void bindCallerAtSetColorring(int type) {
    	// Stores the command first so bindCallerSuccess knows what to replay. SMS-uplink devices
    	// get the SMS bind dialog; others get InputCallerDialog.
    	this.mBLIType = type;
    	boolean artBind = false;
    	
    	String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
        
        if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)) { //支持短信上行
        	artBind = true;
        }
        
        // Both dialogs report through mPhoneBindListener, so the replay is the same either way.
        if(artBind){
	        PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, PhoneLoginDialog.DIALOG_TYPE_SMS_BIND, null);
	        dialog.setBindStatusListener(mPhoneBindListener);
	        dialog.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
	        dialog.show();
        }else{
        	InputCallerDialog dialog = new InputCallerDialog(mContext, InputCallerDialog.DIALOG_TYPE_NORMAL_BIND, null);
            dialog.setBindStatusListener(mPhoneBindListener);
        	dialog.show();
        }
    }
    
    /**
     * 设置彩铃前登录
     * 
     * @param type
     */
    public final void loginWithCallerAtSetColorring(int type) {
    	// Same IMSI-based choice as bindCallerAtSetColorring, but with login dialogs whose success
    	// reaches onPhoneLoginSuccess.
    	this.mBLIType = type;
    	boolean artBind = false;
    	
    	 String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
         
         if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)) { //支持短信上行
         	artBind = true;
         }
         
         // The SMS login dialog adds the tip for switching back to the normal form.
         if(artBind){
        	 PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, PhoneLoginDialog.DIALOG_TYPE_SMS_LOGIN_INCLIENT, mPhoneLoginStatusListener);
        	 dialog.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
        	 dialog.show();
         }else{
        	 InputCallerDialog dialog = new InputCallerDialog(mContext, InputCallerDialog.DIALOG_TYPE_NORMAL_LOGIN, mPhoneLoginStatusListener);
        	 dialog.show();
         }
    }
    
    
    /**
     * General login with a custom title; normalTip becomes the title in both dialog types.
     */
    public final void loginWithCaller(int type, String normalTip) {
    	this.mBLIType = type;
    	boolean artBind = false;
    	
    	String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
    	
    	if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)) { //支持短信上行
        	artBind = true;
    	}
    	
    	if(artBind){
    		PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, PhoneLoginDialog.DIALOG_TYPE_SMS_LOGIN_INCLIENT, mPhoneLoginStatusListener);
    		dialog.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
    		dialog.setNormalTitle(normalTip);
    		dialog.show();
    	}else{
    		InputCallerDialog dialog = new InputCallerDialog(mContext, InputCallerDialog.DIALOG_TYPE_NORMAL_LOGIN, mPhoneLoginStatusListener);
    		dialog.setTitle(normalTip);
    		dialog.show();
    	}
    }
    
    /**
     * Called after binding succeeds. A new DIY colour ring restarts setDiyWorkColorRing from its
     * stored source; a colour-ring or local-ring command is replayed after the membership check
     * that mCondition selects.
     */
    protected void bindCallerSuccess() {
    	
    	// The DIY source is chosen by which field is set: dyn info first, then ring resource item.
    	if(mBLIType == CMD_SET_NEW_DIY_COLORRING) {
    		
    		if(mSetColorRingDym != null) {
    			this.setDiyWorkColorRing(this.mSetColorRingDym);
    		}else if(mSetColoRingInfo != null) {
    			this.setDiyWorkColorRing(mSetColoRingInfo);
    		}
    		
    	}else if(mBLIType == CMD_SET_COLORRING || mBLIType == CMD_SET_LOCAL_RING) {
    		
            // The command and condition are copied and reset before any replay, so a replay that
            // opens a dialog can store new values.
            int type = mBLIType;
            int cond = mCondition;
            
            mBLIType = -1;
            mCondition = -1;
            
            boolean isDiyRing = false;
            
            ConfigInfo config  = App.getInstance().getConfig();
            boolean tip = false;
            
            // With no registration condition only login matters. For example, after a plain bind
            // with mCondition -1, a logged-in user gets the colour ring request sent again.
            if (-1 == cond) {
                //login
                isDiyRing = config.isLogin();
            }else {
                // Condition 1 needs a ringtone user, 2 a DIY ring user, and 3 both. If the config
                // says to open on the official website and the user still lacks the ringtone
                // service, the opening-type description is shown instead.
                switch (cond) {
                case 1:
                    isDiyRing = config.isRingtoneUser();
                    
                    if(config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser()) {//打开官网，且没有彩铃业务，做提示
                        
                        tip = true;
                    }
                    
                    break;
                case 2:
                    isDiyRing =  config.isDiyRingUser();
                    
                    break;
                // Any other condition stops here without a replay or a message.
                case 3:
                	isDiyRing = config.isDiyRingUser() && config.isRingtoneUser();
                	
                	if(config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser()) {//打开官网，且没有彩铃业务，做提示
                        
                        tip = true;
                    }
                	
                	break;
                default:
                    //其它业务
                    return;
                }
            }
            
            
            // A failed membership check replays nothing; it shows the opening-type description
            // only when tip was set above.
            if(isDiyRing) {
            	if(type == CMD_SET_COLORRING) {
            		
            		if(!mIsNormlCR) {
            			UmengManager.analyseEventCount(mActivity, "click_lvzuan_loginsuccess");
            		}
            		
            		// The running-task check from the entry points is repeated, since a task may
            		// have started while the dialog was open.
            		if(config != null) {
                    	String caller = config.getCaller();
                    	
                    	if(caller != null && !"".equals(caller.trim())) {
                    		QueryTaskStatusResult.TaskItem taskItem = CacheHelper.getStatusItemFromCache(caller);
                    		
                    		if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing()) ) {//正在开通个性化铃声/彩铃
                    			toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::9");
                    			return;
                    		}
                    	}
                    }  
            		
            		// Operator values are recomputed from the stored source because binding may
            		// have changed the user's operator; ring resource items are checked first,
            		// then dyn info, then suit ring.
            		if(config != null) {
    					
    					if(mSetColoRingInfo != null) {
							mOperatorInfo = mSetColoRingInfo.getOperatorInfo(config.getOperator());
							mCRDeadLine =  mSetColoRingInfo.getDeadLine(config.getOperator());
							mCRFee = mSetColoRingInfo.getFee(config.getOperator());
						}else if(mSetColorRingDym != null) {
							mOperatorInfo = mSetColorRingDym.getOperatorInfo(config.getOperator());
							mCRDeadLine =  mSetColorRingDym.getDeadLine(config.getOperator());
							mCRFee = mSetColorRingDym.getFee(config.getOperator());
						}else if(mSetColorRingSuitRing != null){
							mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(config.getOperator());
	                    	mCRDeadLine = mSetColorRingSuitRing.getDeadLine(config.getOperator());
	                    	mCRFee = mSetColorRingSuitRing.getFee(config.getOperator());
						}
					}
            		
            		// A suit ring taken through the dialog path goes back through it with its suit
            		// name.
            		if(mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
						
						this.setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
								mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, true, false);
					}else {
	            		this.setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, 
	            				mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
					}
            	}else if(type == CMD_SET_LOCAL_RING) {
            		this.setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
            	}
            	
            }else{
                if(tip) {
                    toast(config.getOpenRingTypeDesc());
                }
            }
        }
    }
    
    /**
     * Called after login succeeds. A new DIY colour ring restarts setDiyWorkColorRing;
     * CMD_SET_COLORRING repeats the running-task check and the operator refresh, then replays.
     * Here mCondition is not checked, and the replayed call clears mBLIType.
     */
    protected void onPhoneLoginSuccess() {
    	if(mBLIType == CMD_SET_NEW_DIY_COLORRING) {
    		if(mSetColorRingDym != null) {
    			this.setDiyWorkColorRing(this.mSetColorRingDym);
    		}else if(mSetColoRingInfo != null) {
    			this.setDiyWorkColorRing(mSetColoRingInfo);
    		}
    		
    	}else if(mBLIType == CMD_SET_COLORRING) {
    		// The login-success analytics event is sent only for DIY (non-normal) rings.
    		if(!mIsNormlCR) {
    			UmengManager.analyseEventCount(mActivity, "click_lvzuan_loginsuccess");
    		}
    		
    		ConfigInfo config = App.getInstance().getConfig();
    		
    		if(config != null) {
            	String caller = config.getCaller();
            	
            	if(caller != null && !"".equals(caller.trim())) {
            		QueryTaskStatusResult.TaskItem taskItem = CacheHelper.getStatusItemFromCache(caller);
            		
            		if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing()) ) {//正在开通个性化铃声/彩铃
            			toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::10");
            			return;
            		}
            	}
            }  
    		
    		if(config != null) {
				
				if(mSetColoRingInfo != null) {
					mOperatorInfo = mSetColoRingInfo.getOperatorInfo(config.getOperator());
					mCRDeadLine =  mSetColoRingInfo.getDeadLine(config.getOperator());
	                mCRFee = mSetColoRingInfo.getFee(config.getOperator());
				}else if(mSetColorRingDym != null){
					mOperatorInfo = mSetColorRingDym.getOperatorInfo(config.getOperator());
	                mCRDeadLine = mSetColorRingDym.getDeadLine(config.getOperator());
	                mCRFee = mSetColorRingDym.getFee(config.getOperator());
				}else if(mSetColorRingSuitRing != null){
					mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(config.getOperator());
	                mCRDeadLine = mSetColorRingSuitRing.getDeadLine(config.getOperator());
	                mCRFee = mSetColorRingSuitRing.getFee(config.getOperator());
				}
			}
    		
    		
    		if(mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
				
				this.setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
						mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, true, false);
			}else {
	    		this.setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, 
	    				mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
			}
    	}
    }
    
    /**
     * Handles the notification's play click; nothing happens unless the notification's current
     * ring is this entity's.
     */
    private class  PlayNotificationClickReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context contxt, Intent intent) {
			 String action = intent.getAction();
			 // The filter registers only this action; the check guards against other intents.
			 if("RPNReceiver.post_play".equals(action)) {
				boolean res = BaseBLIViewEntity.this.isTheCurNotifiRingItem();
			 	if(res) {
			 		BaseBLIViewEntity.this.onClickNotificationPlay();
			 	}
			 }
		}
    }
    
        
    /**
     * Resumes a command after the login activity returns RESULT_OK with request code 1. Other
     * codes or results are ignored here, and subclasses may handle them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //登录成功返回后在这里处理登录成功后的情形
        if(Activity.RESULT_OK == resultCode) {
            
            if(requestCode == 1) {//登录页面返回
            
	            // The command and condition are read and cleared before the replay, as in
	            // bindCallerSuccess.
	            int type = mBLIType;
	            int cond = mCondition;
	            
	            mBLIType = -1;
	            mCondition = -1;
	            
	            boolean isDiyRing = false;
	            
	            ConfigInfo config  = App.getInstance().getConfig();
	            boolean tip = false;
	            
	            // needCheckPerm is true only for commands 1 and 2, so like, comment, share and
	            // enjoy need just a login. For example, CMD_ADD_COMMENT (4) replays addComment
	            // whenever config.isLogin() is true.
	            if (-1 == cond || !needCheckPerm(type)) {
	                //login
	                isDiyRing = config.isLogin();
	            }else {
	                switch (cond) {
	                case 1:
	                    isDiyRing = config.isRingtoneUser();
	                    
	                    if(config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser()) {//打开官网，且没有彩铃业务，做提示
	                        
	                        tip = true;
	                    }
	                    
	                    break;
	                case 2:
	                    isDiyRing =  config.isDiyRingUser();
	                    
	                    break;
	                case 3:
	                	isDiyRing = config.isDiyRingUser() && config.isRingtoneUser();
	                	if(config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser()) {//打开官网，且没有彩铃业务，做提示
	                        
	                        tip = true;
	                    }
	                	break;
	                default:
	                    //其它业务
	                    return;
	                }
	            }
	            
	            
	            // Each command is replayed from the fields saved when it was deferred; unknown
	            // commands go to handleOtherCommand.
	            if(isDiyRing) {
	            	if(type == CMD_SET_COLORRING) {
	            		this.setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, 
	            				mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
	            	}else if(type == CMD_SET_LOCAL_RING) {
	            		this.setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
	            	}else if(type == CMD_SET_OR_CANCEL_LIKE) { //点赞或取消
	            		requestLikeOrUnLike(mWorkId, mWorkType, mIsLike);
	            	}else if(type == CMD_ADD_COMMENT) {//发表评论
	            		addComment(mDymId, mCommentWorkId, mDymType, mComentContent);
	            	}else if(type == CMD_ADD_LABEL_COMMENT) {
		              
		            }else if(type == CMD_SHARE) {//分享
	            		requestShare(mWorkId, mWorkType, mAudioUrl);
	            	}else if(type == CMD_ADD_USER_LABEL) {
		                
		            }else if(type == CMD_ENJOY_USER) {
		            	//喜欢或取消喜欢用户
		            	setOrCancelEnjoyUser(mSetOrCancelEnjoyUserRequest, App.getInstance().getConfig());
		            }else {
		            	// Subclasses override handleOtherCommand for commands this class does not
		            	// replay.
		            	handleOtherCommand(type);
		            }
	            }else{
	                if(tip) {
	                    toast(config.getOpenRingTypeDesc());
	                }
	            }
            }
        }
    }
    
    protected void handleOtherCommand(int cmd) {
    	
    }

    /**
     * True for 1 and 2 only, meaning CMD_SET_COLORRING and CMD_SET_LOCAL_RING.
     */
    protected final boolean needCheckPerm(int bussnessType) {
        return bussnessType >= 1 && bussnessType <= 2;
    }
    
	/**
	 * Flag for subclasses, passed on to the detail activity as reqforcomment.
	 */
	protected boolean mIsReqDymForComment;
    /**
     * Cancels only the request held in mReqHandler, the most recent one started.
     */
    private void cancelReq() {
        if(mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }
    
    //点喜欢和取消喜欢
	protected final void requestLikeOrUnLike(String dymWId, String dymWType, boolean isLike) {
		// When not logged in, the like target is stored for replay after login. Otherwise the
		// request is posted and a wait dialog with a 30000 timeout and the request's type id is
		// shown, so onCancel and onTimeout can cancel it.
		ConfigInfo config = App.getInstance().getConfig();
		
		// The login call comes before the fields are set; a login that returns synchronously would
		// replay with the older values.
		if(config == null || config.isNotLogin()) {
			login(CMD_SET_OR_CANCEL_LIKE);
			mWorkId = dymWId;
			mWorkType = dymWType;
			mIsLike = isLike;
		}else {
			String userId = config.getUserId();
			
			SetOrCancelLikeWorkRequest request = new SetOrCancelLikeWorkRequest(userId, dymWId, dymWType, isLike);
			String content = request.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(request, mReqListener, content, mContext);
			this.showWaitDialog(30000, true, request.getRequestTypeId());
		}
	}
	
	/**
	 * Subclass hook for a successful like or unlike; the wait dialog is already closed.
	 */
	protected void onLikeOrUnLikeOK(ShareResult likeOrUnLikeResult) {
		
	}

	//喜欢或取消喜欢别的用户
	protected SetOrCancelEnjoyUserRequest mSetOrCancelEnjoyUserRequest;
	/**
	 * The request is stored before the login check so that onActivityResult can resend it for
	 * CMD_ENJOY_USER.
	 */
	protected final void setOrCancelEnjoyUser(SetOrCancelEnjoyUserRequest r, ConfigInfo config) {
		mSetOrCancelEnjoyUserRequest = r;
		if(config == null || config.isNotLogin()) {//没有登录，需要先登录
			login(BaseBLIViewEntity.CMD_ENJOY_USER);
		} else {
			String myselfUserId = config.getUserId();
			String otherSideUserId = r.getId();
			
			//排除本人
			if(!myselfUserId.equals(otherSideUserId)) {
				// No request is sent when the target is the user's own id. Otherwise the request's
				// user id is set to the logged-in user before posting.
				mSetOrCancelEnjoyUserRequest.setUserId(myselfUserId);
				
				String content = r.getPostContent();
				mReqHandler = HttpRequestInvoker.execute(r, mReqListener, content, mContext);
				this.showWaitDialog(30000, true, r.getRequestTypeId());
			}
		}
	}
	
	protected void onEnjoyOrUnEnjoyPerson(BaseResult result) {
		
	}
    
    /**
     * Shares by sending SetLocalRingByIDRequest with set type "3". When logged out, the work and
     * URL are stored and CMD_SHARE is replayed after login.
     */
    protected final void requestShare(String dymWId, String dymWType, String url) {
    	ConfigInfo config = App.getInstance().getConfig();
		
		if(config == null || config.isNotLogin()) {
			mWorkId = dymWId;
			mWorkType = dymWType;
			mAudioUrl = url;
			
			login(CMD_SHARE);
		}else {
			String userId = config.getUserId();
			
			// The trailing null leaves the dyn id empty; requestWxShare sends one.
			SetLocalRingByIDRequest request = new SetLocalRingByIDRequest(userId, dymWId, dymWType, "3", url, null);
			String content = request.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(request, mReqListener, content, mContext);
			this.showWaitDialog(0, true, request.getRequestTypeId());
		}
    }
    
    /**
     * Same request as requestShare but with a dyn id and no login check; with no config nothing
     * happens.
     */
    protected final void requestWxShare(String dymWId, String dymWType, String url, String dymId) {
    	ConfigInfo config = App.getInstance().getConfig();
		
		if(config != null) {
			String userId = config.getUserId();
			
			SetLocalRingByIDRequest request = new SetLocalRingByIDRequest(userId, dymWId, dymWType, "3", url, dymId);
			String content = request.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(request, mReqListener, content, mContext);
			this.showWaitDialog(0, true, request.getRequestTypeId());
		}
    }
    
    protected  void onShareOK(ShareResult r) {
        
    }
    
    /**
     * Posts a comment, or stores all four values and asks for login so onActivityResult can resend
     * it. The wait dialog's id is the request type so it can be cancelled.
     */
    protected void  addComment(final String dymId, final String commentWorkId , final String dymType, String comment){
		ConfigInfo config = App.getInstance().getConfig();
		
		if(config == null || config.isNotLogin()) {
			mDymId = dymId;
			mCommentWorkId = commentWorkId;
			mDymType = dymType;
			mComentContent = comment;
			
			login(CMD_ADD_COMMENT);
		}else {
			String userId = config.getUserId();
			
			AddCommentRequest request = new AddCommentRequest(userId, dymId, commentWorkId, dymType, comment);
			String content = request.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(request, mReqListener, content, mContext);
			this.showWaitDialog(0, true, request.getRequestTypeId());
		}
        
	}
    
    /**
     * Default success handling only closes the wait dialog; subclasses add their own update.
     */
    protected void onAddCommentOK() {
        this.dismissWaitDialog();
    }
    
   
    
    /**
     * Cancelling a CustomProgressDialog stops the work matching its dialog id: -100 and
     * GET_CONTACTS_DIALOGID stop the contact fetch, the HttpRequestInvoker ids cancel the latest
     * request, and the Volley ids cancel queued requests.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    	if(dialog != null && dialog instanceof CustomProgressDialog) {
        	int requestTypeId = ((CustomProgressDialog)dialog).getDialogId();
        	
        	switch(requestTypeId) {
    		// -100 is the id showSetMyWorkDialog uses while it reads contacts for a contact ring.
    		case -100:
    			if(mContactsFetcherHelper != null) {
                    mContactsFetcherHelper.cancel();
                    mContactsFetcherHelper = null;
                }
    		break;
    		case GET_CONTACTS_DIALOGID:
	    		if(mContactsFetcherHelper != null) {
                    mContactsFetcherHelper.cancel();
                    mContactsFetcherHelper = null;
                }
    		break;
    		case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
    		case RequestTypeId.ADD_COMMENT_REQUEST_ID:
    		case RequestTypeId.SET_LOCAL_RING_REQUEST_ID:
    		case RequestTypeId.SET_OR_CANCEL_ENJOY_USER_REQUEST_ID:
    		    cancelReq();
    		break;
    		// Volley requests are cancelled by tag; cancelAll matches requests tagged with the
    		// boxed request type id.
    		case RequestTypeId.SAVE_WORK:
    		case RequestTypeId.QUERY_USER_RINGSTATUS:
    			
    			if (mRequestQueue != null) {
					mRequestQueue.cancelAll(Integer.valueOf(requestTypeId));
				}
    			
    		break;
    		default :
    			
    		break;
        	}
        }
    }

	/**
	 * Same dispatch as onCancel for dialogs that time out, plus a message for each; id 10 only
	 * shows its toast.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestTypeId) {
		
		switch(requestTypeId) {
		
		case -100:
			if(mContactsFetcherHelper != null) {
                mContactsFetcherHelper.cancel();
                mContactsFetcherHelper = null;
            }
			toast("未获取到联系人");
		break;
		case 10:
			toast("未获到微博好友动态");
		break;
		case GET_CONTACTS_DIALOGID:
			if(mContactsFetcherHelper != null) {
                mContactsFetcherHelper.cancel();
                mContactsFetcherHelper = null;
            }
			toast("未获取到通讯录好友");
		break;
		case RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID:
		case RequestTypeId.ADD_COMMENT_REQUEST_ID:
		case RequestTypeId.SET_LOCAL_RING_REQUEST_ID:
		case RequestTypeId.SET_OR_CANCEL_ENJOY_USER_REQUEST_ID:
			
			cancelReq();
			
			toast(R.string.network_timeout, "BaseBLIViewEntity::11");
		break;
		
		case RequestTypeId.SAVE_WORK:
		case RequestTypeId.QUERY_USER_RINGSTATUS:

			if (mRequestQueue != null) {
				mRequestQueue.cancelAll(Integer.valueOf(requestTypeId));
			}
			
			toast(R.string.network_timeout);
		break;
		default:
		break;
		}
		
	}
    
    /**
     * Opens SetSpecialRingActivity for the downloaded file with the contact list. A deleted file
     * shows a toast and nothing opens.
     */
    private void gotoSetSpecialActivity(String name, String path, List<ContactInfo> datas) {
    	File file = new File(path);
		if(!file.exists()) {
			toast("文件已经被删除");
		}else{
			// parseFileName turns the stored file name into the ring name shown on the next
			// screen.
			String ringName = FileNameUtil.parseFileName(name);
			
			if(mSetMyWorkWindow != null) {
				mSetMyWorkWindow.dismiss();
			}
			
			Intent intent = new Intent(mContext, SetSpecialRingActivity.class);
			intent.putExtra("name", ringName);
			intent.putExtra("path", path);
			
			// The contacts go into the intent wrapped in ContactListHelper.
			ContactListHelper clh = new ContactListHelper(datas);
			intent.putExtra("contacts", clh);
			
			mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
    }
    
     
    /**
     * Builds a new set-my-work popup for one dyn item and shows it under the clicked view. A null
     * view or item returns at once.
     */
    public final void showSetMyWorkDialog(final View v, final FriendsDymInfo info) {
    	if(v == null || info == null) {
    		return;
    	}
    	
    	// The old popup is only dropped, not dismissed, before being replaced.
    	if(mSetMyWorkWindow != null) {
        	mSetMyWorkWindow = null;
        }
        
        mSetMyWorkWindow = new SetMyWorkPopupWindow(mContext, new SetMyWorkPopupWindow.SetMyWorkListener() {
			
			@Override
			public void onSetSmsRing() {
				// The set-type strings match setLocalRing's docs: "2" notification, "0" incoming
				// call, "1" alarm.
				setLocalRing("2", info);
			}
			
			@Override
			public void onSetPhoneRing() {
				setLocalRing("0", info);
			}
			
			@Override
			public void onSetColorRing() {
				setColorRing(info, info.isUnCheck());
			}
			
			@Override
			public void onSetAlarmRing() {
				setLocalRing("1", info);
			}

			// Sets an already downloaded file as the default ringtone; if the file is missing no
			// message is shown but the popup still closes.
			@Override
			public void onSetDefaultRing(WebMusicItem item) {
				if(item != null) {
					String fileName = item.getFileName();
					File f = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
					
					if(f.exists()) {
						// The extension is cut at the last dot only when pos > 0: "a.b.mp3"
						// becomes "a.b", while ".mp3" stays as it is.
						int pos = fileName.lastIndexOf('.');
	    				
	    				if(pos > 0) {
	    					fileName = fileName.substring(0, pos);
	    				}
	    				
	    				// The toast reports RingtoneManagerEnhanced's result.
	    				boolean res = RingtoneManagerEnhanced.setRingtone(mContext, f.getAbsolutePath(), fileName);
	    				
	    				if(res){
							toast(R.string.set_ringring_success, "BaseBLIViewEntity::12");
	    				}else{
	    					toast(R.string.set_ringring_failed, "BaseBLIViewEntity::13");
	    				}
					}
    		    		
					if(mSetMyWorkWindow != null) {
						mSetMyWorkWindow.dismiss();
					}
				}
			}

			// Uses cached contacts when present; otherwise starts a phone-only fetch and shows a
			// wait dialog with id -100, so cancel or timeout stops the fetch.
			@Override
			public void onSetContactRing(final WebMusicItem item) {
				// The cache is filled by a successful fetch below, so later contact rings skip the
				// read.
				if(!ContactListCache.getInstance().isEmpty()) {
					List<ContactInfo> datas = ContactListCache.getInstance().getContactList();
					String name = item.getFileName();
					String path = FolderMgr.getInstance().getRingringBaseDir() + name;
					gotoSetSpecialActivity(name, path, datas);
				}else{
					// The fetch result is posted to the UI thread; an empty or null list shows a
					// toast instead of opening the next screen.
					mContactsFetcherHelper = new ContactsFetcherHelper();
			        mContactsFetcherHelper.startOnlyPhone(mContext, true, new ContactsFetcherHelper.OnFetchContactsListener(){
						@Override
						public void onFetcherContactsComplete(final List<ContactInfo> datas) {
							
							mUIHandler.postEvent(new Runnable(){
								@Override
								public void run() {
									mContactsFetcherHelper = null;
									
									dismissWaitDialog();
									
									if(datas != null && !datas.isEmpty()) {
										String name = item.getFileName();
										String path = FolderMgr.getInstance().getRingringBaseDir() + name;
										
										ContactListCache.getInstance().save(datas);
										
										gotoSetSpecialActivity(name, path, datas);
									}else {
										toast("未获取到联系人");
									}
								}
							});
						}
						@Override
						public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> datas) {
							
						}
			        });
			        // The toast and wait dialog appear after the fetch has started.
			        toast("正在读取通讯录");
			        showWaitDialog(-1, true, -100);
				}
			}

		});
        
        // The popup's y position is the view's top on screen plus its height, so it opens just
        // below it: a view at y = 300 with height 80 puts it at 380.
        int[] location = new int[2];
        
        v.getLocationOnScreen(location);
        
		int height = v.getHeight();
        
        // setView is called after showUpside.
        mSetMyWorkWindow.showUpside(v, location[0], location[1]+ height);
        
        mSetMyWorkWindow.setView(v);
    }
    
    
    /**
     * The download-complete text is formatted with the ring base directory and the local-ring
     * label.
     */
    public void toastAfterDownloadComplete() {
		String name = mActivity.getString(R.string.mypage_local_ring);
		String s = String.format(mActivity.getString(R.string.download_complete_tips), FolderMgr.getInstance().getRingringBaseDir(), name);
		toast(s);
	}
    
    /**
     * 保存更新时间
     * 
     * @param time
     */
    protected final void saveUpdateTime(String time) {
		// Writes the time under key "time" in the SharedPreferences file named by
		// getUpdateTimeFileName. A null time or a null file name writes nothing.
		if(time != null){
			String fileName = getUpdateTimeFileName();
			if(fileName != null){
				SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
				SharedPreferences.Editor e = sp.edit();
				e.putString("time", time);
				e.commit();
			}
		}
	}
	
	/**
	 * Returns null when the subclass gives no file name or nothing has been saved.
	 */
	protected final String loadUpdateTime() {
		String fileName = getUpdateTimeFileName();
		if(fileName != null){
			SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			return sp.getString("time", null);
		}
		return null;
	}
	
	//保存更新时间的文件名，由子类区分
	protected String getUpdateTimeFileName() {
		// Returning null turns off update-time saving and loading for entities that do not
		// override this.
		return null;
	}

    
	/**
	 * Called by SetMyWorkDownloadHelper when a download finishes; it passes the file on to
	 * onUpdateLocalRingtone.
	 */
	@Override
	public void execute(WebMusicItem f) {
		this.onUpdateLocalRingtone(f);
	}
	
	/**
	 * After a download, sets the file as alarm ("1") or notification sound ("2"). Set type "0" and
	 * any other value change nothing here.
	 */
	protected final void onUpdateLocalRingtone(WebMusicItem f) {
		// A null item, a null set type or "0" returns before any file is looked at.
		if(f == null || mSetType == null || "0".equals(mSetType)) {
    		return;
    	}
		
		String fileName = f.getFileName();
		File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
		
		if(file.exists()) {
			// The extension is removed at the last dot for the ringtone title: "Song_x.mp3"
			// becomes "Song_x".
			int pos = fileName.lastIndexOf('.');
			
			if(pos > 0) {
				fileName = fileName.substring(0, pos);
			}
			
			boolean res = false;
			
			int okRes = -1;
			int failRes = -1;
			
			//闹铃
			if("1".equals(mSetType)) {
				// Each branch picks the matching success and failure strings so a single toast
				// reports the result.
				res = RingtoneManagerEnhanced.setAlarm(mContext, file.getAbsolutePath(), fileName);
				okRes = R.string.set_alarm_success;
				failRes = R.string.set_alarm_failed;
			}else if("2".equals(mSetType)) {
				res = RingtoneManagerEnhanced.setSmsAudio(mContext, file.getAbsolutePath(), fileName);
				okRes = R.string.set_sms_success;
				failRes = R.string.set_sms_failed;
			}else {
				return;
			}
			
			if(res) {
				toast(okRes, "BaseBLIViewEntity::14");
			}else{
				toast(failRes, "BaseBLIViewEntity::15");
			}
		}
	}
	
	/**
	 * Reads all phone contacts, keeps mobile numbers, caches them as the phone friends list and
	 * reports through onGetContactsSuccess. A 30-second wait dialog with GET_CONTACTS_DIALOGID is
	 * shown.
	 */
	public final void getContacts() {
		 mContactsFetcherHelper = new ContactsFetcherHelper();
	        mContactsFetcherHelper.start(mContext, true, new ContactsFetcherHelper.OnFetchContactsListener(){
				@Override
				public void onFetcherContactsComplete(List<ContactInfo> datas) {
					
				}
				
				@Override
				public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> datas) {
					// Only the single-number callback is handled; the grouped callback does
					// nothing.
					if(datas != null && datas.size() > 0) {
						final WeiboFriends wfds = new WeiboFriends();
						
						for(SingleNumContactInfo s : datas) {
							// Numbers that start with "0" or are not exactly 11 characters are
							// skipped: an 11-digit number starting with 1 is kept, a 10-digit one
							// is dropped.
							if(s.getPhoneNumber().startsWith("0") || s.getPhoneNumber().length() != 11) {
								continue;
							}
							
							WeiboFriends.WeiboFriend f = new WeiboFriends.WeiboFriend();
							f.setAccount(s.getPhoneNumber());
							f.setNickName(s.getContactName());
							
							wfds.addFriends(f);
						}
						
						// The list is cached only when at least one number passed the filter.
						if(wfds.hasFdsList()) {
							wfds.setAccType("1");
							CacheHelper.addFriendsList(wfds, "list_type_phonefds");
						}
						
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissWaitDialog();
								
								if(wfds != null && wfds.hasFdsList()) {
		                           
		                            // The start-success toast appears only while the
		                            // started-status flag is still false.
		                            boolean res = ContactListCache.getInstance().hasStartGetContacts(mContext);
		                            
		                            if(!res) {
		                                toast(R.string.start_getcontacts_success, "BaseBLIViewEntity::16");
		                            }
		                        }else {
		                            toast(R.string.no_contacts, "BaseBLIViewEntity::17");
		                        }
								
								onGetContactsSuccess(wfds);
								
								mContactsFetcherHelper = null;
							}
						});
					}else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissWaitDialog();
								toast(R.string.no_contacts, "BaseBLIViewEntity::18");
							}
						});
					}
					
					// The started status is saved after the UI runnable is posted, on every path
					// of this callback, including an empty result.
					ContactListCache.getInstance().saveStartGetContactsStatus(mContext, true);
				}
	        });
	        
	        // The wait dialog is shown through runOnUiThread, so this method can be called from a
	        // worker thread.
	        mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showWaitDialog(30000, true, GET_CONTACTS_DIALOGID);
				}
			});
		
	}
	
	
	/**
	 * Subclass hook called with the filtered phone friends after a successful contact read.
	 */
	public void onGetContactsSuccess(WeiboFriends wfds) {
		
	}
	

	/**
	 * Shown on the UI thread when RingtoneBussness reports that the service is not available.
	 */
	@Override
	public void onBussnessNotAvailable() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NoticeMeDialog d = new NoticeMeDialog(mContext);
				d.show();
			}
		});
	}
	
	/**
	 * Builds the player item for a dyn info: a local file is used when one exists, otherwise a
	 * network item streaming into the temp file. Without any usable URL it returns null, and
	 * playOrStop returns -1.
	 */
	protected final PlayableItem createPlayableItemByDym(FriendsDymInfo data, String tmpAudioFilePath) {
		String mp3Url = data.getAudioUrl();
        String aacUrl = data.getAACUrl();
        
        PlayableItem item = null;
		
		// No AAC URL: only MP3 is tried, through its local file or a stream.
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){ //无AAC格式url
			if(!StringUtil.isEmptyOrWhiteBlack(mp3Url)){
				String fileName = getRingPath(data.getTitle(), mp3Url);
			    
			    if((fileName != null) && (new File(fileName).exists())) {
			    	item = new LocalMusicItem(fileName);
			    }else {
				    // The stream URL is passed through FreeFlowHelper.replaceUrl before playing.
				    String url = FreeFlowHelper.replaceUrl(mActivity, mp3Url);
				    item = new NetUrlItem(url, null);
				    item.setCacheFile(tmpAudioFilePath);
			    }
			}
		}else {
			// With AAC present, a local MP3 file still comes first because it needs no network.
			if(StringUtil.isNotEmpty(mp3Url)){
				String fileName = getRingPath(data.getTitle(), mp3Url);
			    
			    if((fileName != null) && (new File(fileName).exists())) {
			    	item = new LocalMusicItem(fileName);
			    	
			    	return item;
			    }
			}
			
			// Next the local AAC file, then an AAC stream marked as M4A so the stream player
			// decodes it correctly.
			String fileName = getRingPath(data.getTitle(), aacUrl);
		    
		    if((fileName != null) && (new File(fileName).exists())) {
		    	item = new LocalMusicItem(fileName);
		    }else {
			    // Streams never use a local MP3 URL when an AAC URL exists; the AAC URL always
			    // wins for network play.
			    String url = FreeFlowHelper.replaceUrl(mActivity, aacUrl);
			    item = new NetUrlItem(url, null);
			    item.setCacheFile(tmpAudioFilePath);
			    ((NetUrlItem)item).setFormat(SPAudioFormat.FORMAT_M4A);
		    }
			
		}
		
		return item;
	}
	
	/**
	 * Same choice order as createPlayableItemByDym, for a ring resource list item.
	 */
	protected final PlayableItem createPlayableItemByRingItem(QueryRingResListResult.RingResItem data, String tmpAudioFilePath) {
		String mp3Url = data.getAudioUrl();
        String aacUrl = data.getAACUrl();
        
        PlayableItem item = null;
		
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){ //无AAC格式url
			if(!StringUtil.isEmptyOrWhiteBlack(mp3Url)){
				String fileName = getRingPath(data.getTitle(), mp3Url);
			    
			    if((fileName != null) && (new File(fileName).exists())) {
			    	item = new LocalMusicItem(fileName);
			    }else {
				    final String url = FreeFlowHelper.replaceUrl(mActivity, mp3Url);
				    item = new NetUrlItem(url, null);
				    item.setCacheFile(tmpAudioFilePath);
			    }
			}
		}else {
			if(StringUtil.isNotEmpty(mp3Url)){
				String fileName = getRingPath(data.getTitle(), mp3Url);
			    
			    if((fileName != null) && (new File(fileName).exists())) {
			    	item = new LocalMusicItem(fileName);
			    	
			    	return item;
			    }
			}
			
			String fileName = getRingPath(data.getTitle(), aacUrl);
		    
		    if((fileName != null) && (new File(fileName).exists())) {
		    	item = new LocalMusicItem(fileName);
		    }else {
			    final String url = FreeFlowHelper.replaceUrl(mActivity, aacUrl);
			    item = new NetUrlItem(url, null);
			    item.setCacheFile(tmpAudioFilePath);
			    ((NetUrlItem)item).setFormat(SPAudioFormat.FORMAT_M4A);
		    }
			
		}
		
		return item;
	}
	
	/**
	 * Same choice order, keyed by the suit ring's resource name.
	 */
	protected final PlayableItem createPlayableItemBySuitRing(SuitItem.SuitRing data, String tmpAudioFilePath) {
		String mp3Url = data.getAudioUrl();
        String aacUrl = data.getAACUrl();
        
        PlayableItem item = null;
		
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){ //无AAC格式url
			if(!StringUtil.isEmptyOrWhiteBlack(mp3Url)){
				String fileName = getRingPath(data.mResName, mp3Url);
			    
			    if((fileName != null) && (new File(fileName).exists())) {
			    	item = new LocalMusicItem(fileName);
			    }else {
				    final String url = FreeFlowHelper.replaceUrl(mActivity, mp3Url);
				    item = new NetUrlItem(url, null);
				    item.setCacheFile(tmpAudioFilePath);
			    }
			}
		}else {
			if(StringUtil.isNotEmpty(mp3Url)){
				String fileName = getRingPath(data.mResName, mp3Url);
			    
			    if((fileName != null) && (new File(fileName).exists())) {
			    	item = new LocalMusicItem(fileName);
			    	
			    	return item;
			    }
			}
			
			String fileName = getRingPath(data.mResName, aacUrl);
		    
		    if((fileName != null) && (new File(fileName).exists())) {
		    	item = new LocalMusicItem(fileName);
		    }else {
			    final String url = FreeFlowHelper.replaceUrl(mActivity, aacUrl);
			    item = new NetUrlItem(url, null);
			    item.setCacheFile(tmpAudioFilePath);
			    ((NetUrlItem)item).setFormat(SPAudioFormat.FORMAT_M4A);
		    }
			
		}
		
		return item;
	}
	

	/**
	 * Result hook for QUERY_RING_RES_LIST.
	 */
	private  void onRingResListResult(QueryRingResListResult result) {
	}

	/**
	 * Subclass hook for clicks on a label item.
	 */
	protected void onClickPizzaItem(RingLabel item){
		
	}

	//分享链接
    protected  final void  requestShareUrl(String dymWId, String dymWType) {
		
    	// No login check here: the config and its user id are used directly. The wait dialog times
    	// out after 30000 with the request's type id.
    	ConfigInfo config = App.getInstance().getConfig();
			
		ShareDymRequest request = new ShareDymRequest(config.getUserId(), dymWId, dymWType);
		String content = request.getPostContent();
		mReqHandler = HttpRequestInvoker.execute(request, mReqListener, content, mContext);
		this.showWaitDialog(30000, true, request.getRequestTypeId());
    }
    
    /**
     * Subclass hook for the share URL result.
     */
    protected void onDynShareUrlGet(ShareResult r) {
        
    }
	
	/**
	 * 取消后台请求
	 */
	public void cancelAddLabel() {
		// Cancels and clears the background request if one is running; calling it twice is
		// harmless.
		if(mBackgroundReqHandler != null){
			mBackgroundReqHandler.cancel();
			mBackgroundReqHandler = null;
		}
	}
    
    protected void onAddLabelAnim() {
    	
    }
    
    //上拉滚动到最底部条目时显示“加载更多”的进度条
    private View mGetMoreView2;
    
    /**
     * Adds a hidden "load more" footer and an AutoLoadListener that calls cb. It must run before
     * addLoadingLayout2 or removeLoadingLayout2 have any effect.
     */
    protected final void initLoadingLayout2(ListView listview, AutoLoadListener.AutoLoadCallback cb) {
		mGetMoreView2=LayoutInflater.from(mContext).inflate(R.layout.getmore_progressbar, null);
		mGetMoreView2.setVisibility(View.GONE);
		listview.addFooterView(mGetMoreView2);
        // The list's scroll listener is replaced by the auto-load listener.
        listview.setOnScrollListener(new AutoLoadListener(cb));
	}
    
    /**
     * Shows the footer; does nothing before initLoadingLayout2.
     */
    protected final void addLoadingLayout2() {
    	if(mGetMoreView2 != null){
			mGetMoreView2.setVisibility(View.VISIBLE);
		}
    }
    
    protected final void removeLoadingLayout2() {
    	if(mGetMoreView2 != null) {
			mGetMoreView2.setVisibility(View.GONE);
		}
    }

	/**
	 * Sets an existing downloaded file by set type: "0" ringtone, "1" alarm, "2" notification;
	 * other types and missing files do nothing. The comparison ignores case.
	 */
	protected final void setLocalRing(WebMusicItem f, String setType) {
		String fileName = f.getFileName();
		File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
		if(file.exists()) {
			int pos = fileName.lastIndexOf('.');
			
			// The extension is cut at the last dot only when it is not the first character.
			if(pos > 0) {
				fileName = fileName.substring(0, pos);
			}
			
			boolean res = false;
			
			int okRes = -1;
			int failRes = -1;
			
			//闹铃
			if("1".equalsIgnoreCase(setType)) {
				// Each branch pairs the setter with its success and failure strings so one toast
				// covers the result.
				res = RingtoneManagerEnhanced.setAlarm(mContext, file.getAbsolutePath(), fileName);
				okRes = R.string.set_alarm_success;
				failRes = R.string.set_alarm_failed;
			}else if("0".equalsIgnoreCase(setType)) {
				res = RingtoneManagerEnhanced.setRingtone(mContext, file.getAbsolutePath(), fileName);
				okRes = R.string.set_ringring_success;
				failRes = R.string.set_ringring_failed;
			}else if("2".equalsIgnoreCase(setType)) {
				res = RingtoneManagerEnhanced.setSmsAudio(mContext, file.getAbsolutePath(), fileName);
				okRes = R.string.set_sms_success;
				failRes = R.string.set_sms_failed;
			}else {
				return ;
			}
			
			if(res) {
				toast(okRes, "BaseBLIViewEntity::19");
			}else{
				toast(failRes, "BaseBLIViewEntity::20");
			}
		}
	}
	
	/**
	 * The player service comes from PlayerHelper for the activity and may be null, which every
	 * caller checks.
	 */
	protected final PlayerService getPlayer() {
		return PlayerHelper.getPlayer(mActivity);
	}


    /**
     * Command codes stored in mBLIType to name the deferred action. onActivityResult and the
     * success callbacks replay only some of them; the rest go to handleOtherCommand.
     */
    public static final int CMD_SET_COLORRING = 1;
    public static final int CMD_SET_LOCAL_RING = 2;
    public static final int CMD_SET_OR_CANCEL_LIKE = 3;
    public static final int CMD_ADD_COMMENT = 4;
    public static final int CMD_SHARE = 5;
    public static final int CMD_BIND_CALLER = 6;
    public static final int CMD_ADD_LABEL_COMMENT = 7;
    public static final int CMD_SHOW_SET_RINTONE_DIALOG = 8;
    public static final int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;
    public static final int CMD_ADD_USER_LABEL = 11;
    public static final int CMD_ENJOY_USER = 12;
    public static final int CMD_SHARE2 = 13;
    public static final int CMD_ENJOY_OR_CANCEL_RING2 = 14;
    
    public static final int CMD_LOGIN_GET_USERINFO1 = 15;
    public static final int CMD_ENJOY_THEME = 16;
    public static final int CMD_ADD_EVENT_COMMENT = 17;
    public static final int CMD_SHARE_THEME = 18;
    public static final int CMD_LOGIN_GET_USERINFO2 = 19;
    public static final int CMD_LOGIN_REQUEST_MAKEWORK = 20;
    public static final int CMD_LOGIN_REQUEST_LIKEWORK = 21;
    public static final int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;
    public static final int CMD_LOGIN_KURINGCOMMENTVIEW = 23;
    public static final int CMD_LOGIN_KURING_I_LIKE = 24;
    public static final int CMD_LOGIN_REQUEST_ADD_COMMENT = 25;
    
    public static final int CMD_SET_NEW_DIY_COLORRING = 26; 
    
    /**
     * Request codes for activities started for a result; ACTIVITYRESULT_QUERY_DETAIL is used by
     * the gotoRingDetailActivity methods.
     */
    public final static int ACTIVITYRESULT_LOGIN3 = 102;
    public final static int ACTIVITYRESULT_QUERY_DETAIL = 101;
    
	public final static int REQUEST_CODE_SET_SPECIAL = 103;
	/**
	 * Dialog id for getContacts' wait dialog, matched in onCancel and onTimeout.
	 */
	private final static  int GET_CONTACTS_DIALOGID = 123;

    /**
     * Shared bind listener for all bind dialogs; only success acts, calling bindCallerSuccess.
     */
    private final PhoneLoginDialog.PhoneBindStatusListener mPhoneBindListener = new PhoneLoginDialog.PhoneBindStatusListener() {

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onSuccess() {
			bindCallerSuccess();
		}

		@Override
		public void onFailed() {
			
		}

		@Override
		public void onCallerChanged() {
			
		}
		
    };

    /**
     * Shared login listener: success calls onPhoneLoginSuccess, and failure shows the server
     * message or a generic text.
     */
    private final PhoneLoginDialog.PhoneLoginStatusListener mPhoneLoginStatusListener = new PhoneLoginDialog.PhoneLoginStatusListener() {
		
    	@Override
		public void onCancel() {
    		
		}

		@Override
		public void onSuccess() {
			
			onPhoneLoginSuccess();
		}

		@Override
		public void onFailed(LoginResult result) {
			// The server's description is used when the result carries one.
			String err = null;
			
			if(result != null){
				err = result.getReturnDesc();
			}
			
			if(err != null) {
                BaseBLIViewEntity.this.toast(err);
            } else {
                BaseBLIViewEntity.this.toast("登录失败");
            }
		}

		@Override
		public void onSkip() {
			
		}
		
    };
    
    /**
     * Handles the service status query from setDiyWorkColorRing. The account is updated, then the
     * work is saved when both services are active, or otherwise registration opens for the missing
     * ones.
     */
    private void onQueryRingstatusComplte(QueryUserRingStatusResultV5 result){
        ConfigInfo config  = App.getInstance().getConfig();
        
        if(config != null){
        	
            AccountInfo info = config.getAccountInfo();
            
            // Both statuses are written into the shared account, so later isDiyRingUser2 and
            // isRingUser2 checks see the new values.
            info.setUserDIYRingStatus2( result.mDiyRingStatus, true, mActivity);//更新个性化铃声业务办理状态
            info.setUserRingStatus2( result.mCRingStatus, true);//更新彩铃业务办理状态
            
            // With both services active, saving the work is the next step; the wait dialog stays
            // open for it.
            if(info.isDiyRingUser2() && info.isRingUser2()){
                if(mSetColorRingDym != null){
                    saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
                }else if(mSetColoRingInfo != null){
                    saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
                }
            }else{
                this. dismissWaitDialog();
                
                // Registration type follows the gap: 3 when both are missing, 1 when only the
                // colour ring service is missing, and 2 when only the DIY service is missing.
                int type = -1;
                if( !( info.isDiyRingUser2() || info.isRingUser2() ) ){//个性化、彩铃都未注册
                    type = 3;
                }else if( !info.isRingUser2()){//仅彩铃未注册
                    type = 1;
                }else if( !info.isDiyRingUser2()){//仅个性化未注册
                    type = 2;
                }
                
                if(type != -1){
                    String name = null;
                    
                    if(mSetColorRingDym != null){
                        name = mSetColorRingDym.mName;
                    }else if(mSetColoRingInfo != null){
                        name = mSetColoRingInfo.getTitle();
                    }
                    // The register dialog gets this entity as both listeners, so
                    // onOpenDiyRingSuccess or onOpenRingSuccess can continue with the save.
                    RegisterBussnessJumpHelper.gotoRegisterDialog(mActivity, type, null, null, name, null, true, this, this);
                }
            }
        }
    }
    
	/**
	 * Reports the save-work result: a failed submission, a failed save, or a success dialog naming
	 * the ring with its effect time.
	 */
	protected void onSetColorRingComplte(SaveWorkResult responseData) {
	    if(responseData == null) {
	        toast("彩铃设置提交失败,请稍后再试");
	    }else {
	        if(responseData.requestFailed()) {
	            toast("彩铃设置失败,请稍后再试");
	        }else {
	            String name = null;
	            if(mSetColoRingInfo != null) {
	            	name = mSetColoRingInfo.getTitle();
	            } else if(mSetColorRingDym != null) {
	            	name = mSetColorRingDym.mName;
	            }
	            
	            // The success text names the ring from the resource item first, then from the dyn
	            // info.
	            SetColoringOkDialog dlg = new SetColoringOkDialog(mActivity, "正在为你设置彩铃", "正在为你设置彩铃《" + name + "》,预计4小时后生效", "4小时");
	            dlg.show();
	        }
	    }
	}
	
	/**
	 * Starts a new DIY colour ring from a dyn item. After the task, login, bind and region checks
	 * it saves the work at once when both services are active, or first queries the service status
	 * through Volley.
	 */
	protected void setDiyWorkColorRing(FriendsDymInfo info) {
		if (info != null) {
			
			// Only this source is kept, so the replays and status callbacks act on this item.
			mSetColorRingDym = info;
			mSetColoRingInfo = null;
			mSetColorRingSuitRing = null;
			
			ConfigInfo config = App.getInstance().getConfig();

            if(config != null) {
            	String caller = config.getCaller();
            	
            	if(caller != null && !"".equals(caller.trim())) {
            		QueryTaskStatusResult.TaskItem taskItem = CacheHelper.getStatusItemFromCache(caller);
            		
            		if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing()) ) {//正在开通个性化铃声/彩铃
            			toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
            			return;
            		}
            	}
            }  
			
			// The click event is counted before the login check, so it is counted again on each
			// retry.
			UmengManager.analyseEventCount(mActivity, "click_lvzuan_setcolorring");
			
			if(config == null || config.isNotLogin()) {// 未登录
			    loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
			}else if(!config.hasCaller()) { // 未绑定号码
			    bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
			}else if(this.cheackSetColorRingAbleWithHint()){
				AccountInfo accountinfo  = config.getAccountInfo();
				// A missing account also goes through the status query.
				if(accountinfo != null && accountinfo.isDiyRingUser2() && accountinfo.isRingUser2()){
					saveWorkRequest(info.mWorkId, info.getAudioUrl(), info.getTitle());
				}else{
					// The status answer goes to onQueryRingstatusComplte through
					// mVolleyRequestListener.
					QueryUserRingStatusRequestV5 request = new QueryUserRingStatusRequestV5(config.getCaller(), "3");
					mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, mVolleyRequestListener));
					this.showWaitDialog(0, true, request.getRequestTypeId());
				}
			}
		}
	}
	
	/**
	 * Same flow as the dyn-info version, for a ring resource list item.
	 */
	protected void setDiyWorkColorRing(QueryRingResListResult.RingResItem ringItem) {
		if (ringItem != null) {
		    
			 mSetColorRingDym = null;
			 mSetColoRingInfo = ringItem;
			 mSetColorRingSuitRing = null;
			
			ConfigInfo config = App.getInstance().getConfig();

            if(config != null) {
            	String caller = config.getCaller();
            	
            	if(caller != null && !"".equals(caller.trim())) {
            		QueryTaskStatusResult.TaskItem taskItem = CacheHelper.getStatusItemFromCache(caller);
            		
            		if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing()) ) {//正在开通个性化铃声/彩铃
            			toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
            			return;
            		}
            	}
            } 
			
			UmengManager.analyseEventCount(mActivity, "click_lvzuan_setcolorring");
			
			if(config == null || config.isNotLogin()) {// 未登录
			    loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
			}else if(!config.hasCaller()) { // 未绑定号码
			    bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
			}else if(this.cheackSetColorRingAbleWithHint()){
				AccountInfo accountinfo  = config.getAccountInfo();
				if(accountinfo != null && accountinfo.isDiyRingUser2() && accountinfo.isRingUser2()){
					saveWorkRequest(ringItem.getId(), ringItem.getAudioUrl(), ringItem.getTitle());
				}else{
					QueryUserRingStatusRequestV5 request = new QueryUserRingStatusRequestV5(config.getCaller(), "3");
					mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, mVolleyRequestListener));
					this.showWaitDialog(0, true, request.getRequestTypeId());
				}
			}
		}
	}
	
	/**
	 * 保存个性化铃声
	 */
	private void saveWorkRequest(String workId, String workUrl, String workName){
	    // Stores the work for later dialogs and queues the save-work request. An existing wait
	    // dialog is reused, with its timeout set to 0, rather than opening a second one.
	    this.mWorkId = workId;
	    this.mAudioUrl = workUrl;
	    this.mName = workName;
	    
	    // Both values are passed to SaveWorkRequest as fixed strings.
	    String duration = "2";
	    String voiceType ="2";
	    
	    // setParams leaves its first three fields empty and puts the work id last.
	    SaveWorkRequest dyRingRequest = new SaveWorkRequest(workUrl, workName, duration, voiceType);
	    dyRingRequest.setParams("", "", "", workId);
        mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(dyRingRequest, mVolleyRequestListener));
        // Reusing the dialog keeps its earlier dialog id, so onCancel dispatches on that id rather
        // than SAVE_WORK.
        if(mWaitDialog != null){
        	mWaitDialog.updateTimeout(0);
        	mWaitDialog.show();
        }else{
        	this.showWaitDialog(0, true, dyRingRequest.getRequestTypeId());
        }
	}
	
	//检测当前用户、当前地市是否可以开通个性化铃声业务。
    private boolean cheackSetColorRingAbleWithHint(){
        // True only when config exists and allows both setting ringtones and opening the DIY
        // service; every false case except a null config shows the same tip.
        boolean isAble = false;
        
        ConfigInfo cfg = App.getInstance().getConfig();
        if(cfg != null){
        	if( !cfg.isRingtoneSetable()){//不可设置铃声
                toast("很抱歉，你所在的地市暂不支持");
            }else if( !cfg.isCanOpenDiyRing()){//不可开通个性化铃声业务
                toast("很抱歉，你所在的地市暂不支持");
            }else {
                isAble = true;
            }
        }
        
        return isAble;
    }
    
    /**
     * One Volley queue per entity, built on the application context. onDestroy stops it and cancel
     * or timeout clear requests by tag.
     */
    private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
    /**
     * Response handler for save-work and status queries.
     */
    private VolleyRequestFactroy.VolleyRequestListener mVolleyRequestListener = new VolleyRequestFactroy.VolleyRequestListener(){
    
        @Override
        public void onVolleyResponse(BaseResult responseData, int requestTypeId, boolean error) {
        	// The wait dialog closes on every response, so a status answer that goes on to the
        	// save reopens it in saveWorkRequest.
        	BaseBLIViewEntity.this.dismissWaitDialog();
            
            // A transport error or null response shows the network message; a server failure shows
            // the server's description.
            if(!error && responseData != null) {
                if(responseData != null) {
                    if(responseData.requestSuccess()) {
                        switch(requestTypeId) {
                        case RequestTypeId.SAVE_WORK: //保存个性化铃声
                        	BaseBLIViewEntity.this.dismissWaitDialog();
                            onSetColorRingComplte((SaveWorkResult)responseData);
                        break;
                        
                        case RequestTypeId.QUERY_USER_RINGSTATUS: //查询个性化铃声及彩铃状态
                            onQueryRingstatusComplte((QueryUserRingStatusResultV5)responseData);
                        break;
                        
                        default:
                        break;
                        }
                    }else{
                    	BaseBLIViewEntity.this.toast(responseData.getReturnDesc());
                    }
                }
            } else {
            	BaseBLIViewEntity.this.toast(R.string.network_exception_retry_later);
            }

        }
    };
    
    /**
     * Callbacks from the open-ring dialogs; the two success callbacks without a task result
     * continue with the save.
     */
    @Override
    public void onCancelSet(String settype) {
		
	}

	@Override
	public void onSetColorring(String settype) {
		
	}
	
	@Override
	public void onOpenDiyRingTaskSuccess(
			SubmitColorringTaskResult responseData, int openType) {
		
	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult responseData,
			int openType) {
		
	}

	/**
	 * After the DIY service opens, the work is saved from whichever source is stored; with neither
	 * set nothing happens.
	 */
	@Override
	public void onOpenDiyRingSuccess(int type) {
		
		if(mSetColorRingDym != null){
            saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
        }else if(mSetColoRingInfo != null){
            saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
        }
	}

	/**
	 * Same continuation after the colour ring service opens.
	 */
	@Override
	public void onOpenRingSuccess() {
		if(mSetColorRingDym != null){
            saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
        }else if(mSetColoRingInfo != null){
            saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
        }
	}
	
	@Override
	public void onOpenDiyRingClickOK(int type) {
		
	}

	@Override
	public void onOpenDiyRingClickCancel(int type) {
		
	}
	
	@Override
	public void onOpenDiyRingEnter(int type) {
		
	}
	
	/**
	 * Chooses the MP3 or AAC URL for download. MP3 is kept only when an AAC URL exists, no AAC
	 * file is cached or saved locally, and an MP3 file is. With no AAC URL, the MP3 URL is
	 * returned as is.
	 */
	protected final String getDownloadUrl(QueryRingResListResult.RingResItem info) {
		if(info == null) {
			return null;
		}
		
		String audioUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		
		// No AAC URL: the empty branch keeps the MP3 URL.
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			
		}else{
			String audioUrlFile = getRingPath(info, audioUrl);
			
			String aacUrlFile = getRingPath(info, aacUrl);
			
			String aacCacheFile = null;
			
			aacCacheFile = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			
			String audioUrlCacheFile = FolderMgr.getInstance().getAudioCacheFilePath(audioUrl);
			
			// For example, with only an MP3 cache file present MP3 is returned; with nothing
			// local, or with an AAC copy local, AAC is returned.
			if(!new File(aacCacheFile).exists() && !new File(aacUrlFile).exists()) {
				
				if(!new File(audioUrlCacheFile).exists() && !new File(audioUrlFile).exists()) {
				   audioUrl = aacUrl; 
				}
			}else{
				audioUrl = aacUrl;
			}
			
			
		}
		
		return audioUrl;
	}
	
	/**
	 * Same choice as the ring resource version, for a dyn item.
	 */
	protected final String getDownloadUrl(FriendsDymInfo info) {
		if(info == null) {
			return null;
		}
		
		String audioUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			
		}else{
			String audioUrlFile = getRingPath(info, audioUrl);
			
			String aacUrlFile = getRingPath(info, aacUrl);
			
			String aacCacheFile = null;
			
			aacCacheFile = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			
			String audioUrlCacheFile = FolderMgr.getInstance().getAudioCacheFilePath(audioUrl);
			
			if(!new File(aacCacheFile).exists() && !new File(aacUrlFile).exists()) {
				
				if(!new File(audioUrlCacheFile).exists() && !new File(audioUrlFile).exists()) {
				   audioUrl = aacUrl; 
				}
			}else{
				audioUrl = aacUrl;
			}
			
			
		}
		
		return audioUrl;
	}
	
	/**
	 * Same choice, for a suit ring.
	 */
	protected final String getDownloadUrl(SuitItem.SuitRing info) {
		if(info == null) {
			return null;
		}
		
		String audioUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			
		}else{
			String audioUrlFile = getRingPath(info, audioUrl);
			
			String aacUrlFile = getRingPath(info, aacUrl);
			
			String aacCacheFile = null;
			
			aacCacheFile = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			
			String audioUrlCacheFile = FolderMgr.getInstance().getAudioCacheFilePath(audioUrl);
			
			if(!new File(aacCacheFile).exists() && !new File(aacUrlFile).exists()) {
				
				if(!new File(audioUrlCacheFile).exists() && !new File(audioUrlFile).exists()) {
				   audioUrl = aacUrl; 
				}
			}else{
				audioUrl = aacUrl;
			}
			
		}
		
		return audioUrl;
	}
	
	/**
	 * Cache path for a ring resource item: the AAC cache path when that file exists, else the MP3
	 * cache path when that exists, else the AAC path again. Without an AAC URL it is simply the
	 * MP3 cache path.
	 */
	protected static final String formatPlayCacheFileByRingItem(QueryRingResListResult.RingResItem data) {
        
        String mp3Url = data.getAudioUrl();
        String aacUrl = data.getAACUrl();
        
        String audioFilePath = null;
        
        // Unlike the dyn and suit versions, a blank MP3 URL is not checked here before asking for
        // its cache path.
        if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){ //无AAC格式url
            audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(mp3Url);
        }else {
            audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
            
            //优先查AAC格式音频文件缓存目录，不存在再去MP3格式音频缓存目录查
            String mp3AudioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(mp3Url);
            
            // When neither file exists the AAC path is returned, so a new stream caches as AAC.
            if(!(new File(audioFilePath).exists())) {
            	if(new File(mp3AudioFilePath).exists()) {
            		audioFilePath = mp3AudioFilePath;
            	}else{
	                audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
	            }
            }
        }
        
        return audioFilePath;
    }
	
	/**
	 * Same rule as the ring resource version, but returns null when both URLs are blank, so
	 * playOrStop treats the item as uncached with no temp file.
	 */
	protected static final String formatPlayCacheFileByDym(FriendsDymInfo data) {
        
        String mp3Url = data.getAudioUrl();
        String aacUrl = data.getAACUrl();
        
        String audioFilePath = null;
        
        if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){ //无AAC格式url
        	
        	if(StringUtil.isEmptyOrWhiteBlack(mp3Url)) {
        		
        	}else {
        		audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(mp3Url);
        	}
        }else {
            audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
            
            //优先查AAC格式音频文件缓存目录，不存在再去MP3格式音频缓存目录查
            String mp3AudioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(mp3Url);
            
            if(!(new File(audioFilePath).exists())) {
            	if(new File(mp3AudioFilePath).exists()) {
            		audioFilePath = mp3AudioFilePath;
            	}else{
	                audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
	            }
            }
        }
        
        return audioFilePath;
    }
	
	/**
	 * Same rule as the dyn version, for a suit ring.
	 */
	protected static final String formatPlayCacheFileBySuitRing(SuitItem.SuitRing data) {
        
        String mp3Url = data.getAudioUrl();
        String aacUrl = data.getAACUrl();
        
        String audioFilePath = null;
        
        if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){ //无AAC格式url
        	
        	if(StringUtil.isEmptyOrWhiteBlack(mp3Url)) {
        		
        	}else {
        		audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(mp3Url);
        	}
        }else {
            audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
            
            //优先查AAC格式音频文件缓存目录，不存在再去MP3格式音频缓存目录查
            String mp3AudioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(mp3Url);
            
            if(!(new File(audioFilePath).exists())) {
            	if(new File(mp3AudioFilePath).exists()) {
            		audioFilePath = mp3AudioFilePath;
            	}else{
	                audioFilePath = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
	            }
            }
        }
        
        return audioFilePath;
    }
	
	/**
	 * Shows the free-use take dialog at most once per activity id, and only for client versions
	 * that support free use and for logged-in users with free tips.
	 */
	protected final void showFreeTipDialog() {
		if(ClientVersion.isSupportFreeUseVersion(mContext)){
			ConfigInfo config = App.getInstance().getConfig();
			
			if(config != null && config.isLogin()) {
				if(config.getFreeTips() != null) {
					FreeTips info = config.getFreeTips();
					
					if(info.isTake()) {
						// The shown status is saved as soon as the dialog opens, so closing it
						// without acting still counts as shown.
						if(!FreeTipsDialogShowHelper.readShowStatus(mContext, info.mActId)) {
							FreeActivityTakeDialog dialog = new FreeActivityTakeDialog(mContext, info, new FreeActivityTipDialog.OnFreeActivityTipListener(){
								@Override
								public void onOpenDiyringSuccess(String taskType) {
									
								}
		
								@Override
								public void onGetFreeActivitySuccess(String desc, String taskType) {
									FreeGetTipDialog dialog = new FreeGetTipDialog(mContext, desc);
									
									dialog.show();
									
								}
		
								@Override
								public void onGetFreeActivityLater(String taskType) {
									
								}
		
								@Override
								public void onGetFreeFailed(String taskType) {
									
								}
		
							});
							
							dialog.show();
							
							FreeTipsDialogShowHelper.saveShowStatus(mContext, info.mActId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Opens the detail page for a dyn item with its source extras. is_play tells the detail page
	 * the same row is playing right now.
	 */
	protected void gotoRingDetailActivity(FriendsDymInfo dym, int catIndex, int index, boolean holdBackground, boolean isReqDymForComment, String fromType, String fromActId, String fromActName) {
		Intent intent = new Intent(mContext, RingDetailActivity.class);
		intent.putExtra("workid", dym.mWorkId);
		intent.putExtra("from_type", fromType);
		intent.putExtra("from_actid", fromActId);
		intent.putExtra("from_actname", fromActName);
		
		if(isReqDymForComment) {
			intent.putExtra("reqforcomment", true);
		}
		
		PlayerService player = getPlayer();
		PlayState playState = player != null ? player.getPlayState() : null;
		PlayableItem playItem = player != null ? player.getCurrentItem() : null;
		
		// All four must match: same category and index, player PLAYING, and the player's current
		// item is this entity's own object. A preparing item therefore does not count.
		if(mCurPlayCategory == catIndex && mCurPlayIndex == index && playState == PlayState.PLAYING && playItem == mCurPlayItem) {
			 intent.putExtra("is_play", true);
		}
		
		// Started for a result with ACTIVITYRESULT_QUERY_DETAIL, so the detail page's result comes
		// back to the activity.
		mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Same as the dyn version, keyed by the ring resource item's id.
	 */
	protected void gotoRingDetailActivity(QueryRingResListResult.RingResItem dym, int catIndex, int index,  boolean isReqDymForComment,String fromType, String fromActId, String fromActName) {
		String workId = dym.getId();
		
		Intent intent = new Intent(mContext, RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("from_type", fromType);
		intent.putExtra("from_actid", fromActId);
		intent.putExtra("from_actname", fromActName);
		
		if(isReqDymForComment) {
			intent.putExtra("reqforcomment", true);
		}
		
		PlayerService player = getPlayer();
		PlayState playState = player != null ? player.getPlayState() : null;
		PlayableItem playItem = player != null ? player.getCurrentItem() : null;
		
		if(mCurPlayCategory == catIndex && mCurPlayIndex == index && playState == PlayState.PLAYING && playItem == mCurPlayItem) {
			 intent.putExtra("is_play", true);
		}
		
		mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Variant taking the work id directly; workType is accepted but is not put in the intent.
	 */
	protected void gotoRingDetailActivity(String workId, String workType, boolean isReqDymForComment, String fromType, String fromActId, String fromActName, int catIndex, int index) {
		
        Intent intent = new Intent(mActivity, RingDetailActivity.class);
        
        intent.putExtra("workid", workId);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        
        if(isReqDymForComment) {
        	intent.putExtra("reqforcomment", true);
        }
        
		PlayerService player = getPlayer();
		PlayState playState = player != null ? player.getPlayState() : null;
		PlayableItem playItem = player != null ? player.getCurrentItem() : null;
		
		if(mCurPlayCategory == catIndex && mCurPlayIndex == index && playState == PlayState.PLAYING && playItem == mCurPlayItem) {
			 intent.putExtra("is_play", true);
		}
		
		mActivity.startActivityForResult(intent, BaseBLIViewEntity.ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Prefixes the current date and minute from TimeUtil with the update-time label.
	 */
	public static final String formatRefreshTime() {
		return "更新时间：" + TimeUtil.getCurrentYMDHm();
	}

	/**
	 * Ring resource item being played, for subclasses.
	 */
	protected QueryRingResListResult.RingResItem mCurPlayRingResItem;

	/**
	 * Dyn item being played, for subclasses.
	 */
	protected FriendsDymInfo mCurPlayDymInfo;

	/**
	 * Set by the suit overload of setColorRing; true sends replays through setColorRing instead of
	 * setColorRingWithDlg.
	 */
	private boolean mSetSuitOnlyColorring;
}
