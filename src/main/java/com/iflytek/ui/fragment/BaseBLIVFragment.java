/*
 * Base fragment for list screens: it plays a list item's audio, sets a work as a colour ring or a
 * local ringtone, posts comments and reads the phone's contacts. It asks the user to log in or
 * bind a caller number first when needed. playOrStop picks a cached file or streams into a ".tmp"
 * file through subclass hooks. Player broadcasts then reach onReceivePlayerEvent, which fires the
 * start, stop and error hooks and turns a finished temp file into the cache file. Each colour-ring
 * request is saved in fields, and mBLIType names the pending command, so login, bind or
 * free-activity callbacks can send the same request again. Comment requests use
 * HttpRequestInvoker; ring-status and save-work requests use a Volley queue; wait-dialog ids tell
 * onCancel and onTimeout which request to stop.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheHelper;
import com.iflytek.cache.PlayerAudioFileCache;
import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.AutoLoadListener.AutoLoadCallback;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.FreeActivityExpireDialog;
import com.iflytek.control.dialog.FreeActivityTakeDialog;
import com.iflytek.control.dialog.FreeActivityTipDialog.OnFreeActivityTipListener;
import com.iflytek.control.dialog.InputCallerDialog;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.PhoneLoginDialog.PhoneBindStatusListener;
import com.iflytek.control.dialog.PhoneLoginDialog.PhoneLoginStatusListener;
import com.iflytek.control.dialog.SetColoringOkDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.VolleyRequestFactroy.VolleyRequestListener;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorringByIDV3Request;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorringRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.streamplayer.SPAudioFormat;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.PlayNotificationRingItem;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ui.bussness.RingtoneBussness;
import com.iflytek.ui.data.ContactListCache;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.List;

/**
 * Subclasses supply the item-specific parts: how two playable items are compared, which cache file
 * an item maps to, how an item becomes a PlayableItem, and how the adapter is refreshed. Most of
 * the ring-business and open-ring callbacks implemented here are empty defaults that subclasses
 * may override.
 */
public abstract class BaseBLIVFragment extends BaseFragment implements RingtoneBussness.OnRingtoneBussnessListener,
		RingtoneBussness.OnBussnessNotAvailableListener, OpenDiyRingDialog.OpenDiyRingTaskListener,OpenRingDialog.OpenRingTaskListener {

	/**设置彩铃*/
	public final static int CMD_SET_COLORRING = 1;
	/**设置本地铃音*/
	public final static int CMD_SET_LOCAL_RING = 2;
	/**吐槽：评论*/
	public final static int CMD_ADD_COMMENT = 4;
	
	/**绑定主叫号码*/
	public final static int CMD_BIND_CALLER = 6;
	
	
	/**主界面显示设置到彩铃对话框*/
	public final static int CMD_SHOW_SET_RINTONE_DIALOG = 8;	
	/**10：主界面显示腾讯微博获取顶对话框*/
	public final static int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;	
	/**登录之后*/
	public final static int CMD_LOGIN_GET_USERINFO1 = 15;

	/**分享主题*/
	public final static int CMD_SHARE_THEME = 18;
	/**喜欢主题*/
	public final static int CMD_ENJOY_THEME = 16;
	/**评论主题*/
	public final static int CMD_ADD_EVENT_COMMENT = 17;
	
	/**分享2*/
	public final static int CMD_SHARE2 = 13;

	/**提问大神页面：登录*/
	public final static int CMD_LOGIN_ANSWER_SEEKRING = 25;
	
	/**提问大神页面：关于我的提问*/
	public final static int CMD_LOGIN_SEEKRING_ABOUTME = 24;
	
	/**提问大神页面：登录提交评论*/
	public final static int CMD_LOGIN_REQUEST_ADD_COMMENT = 23;
	
	/**提问大神页面：登录下载作品*/
	public final static int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;
	
	/**提问大神页面：登录收藏点赞*/
	public final static int CMD_LOGIN_REQUEST_LIKEWORK = 21;
	
	/**提问大神页面：录作品*/
	public final static int CMD_LOGIN_REQUEST_MAKEWORK = 20;
	
	/**
	 * The CMD_ values are stored in mBLIType and compared after login or binding, so every value
	 * in this group must stay distinct; they are a separate space from the REQUEST_CODE_ values,
	 * which is why CMD_SET_COLORRING and REQUEST_CODE_LOGIN can both be 1.
	 */
	public final static int CMD_LOGIN_GET_USERINFO2 = 19;
	public final static int CMD_OPEN_DIYRING = 27;
	
	/**设置DIY作品为彩铃*/
	public final static int CMD_SET_NEW_DIY_COLORRING = 26;
	
	public final static int CMD_ENJOY_OR_CANCEL_RING2 = 14;
	
	
	/** 请求码：登录 */
	public final static int REQUEST_CODE_LOGIN = 1;
	/**
	 * Request code used by every gotoRingDetailActivity overload; onActivityResult in this class
	 * acts only on REQUEST_CODE_LOGIN, so a subclass that needs the detail page's result must
	 * match this code itself.
	 */
	public final static int REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL = 101;
	/** 请求码：设置专辑*/
	public final static int REQUEST_CODE_SET_SPECIAL = 102;
	
	/**
	 * Wait-dialog id for the contacts fetch, matched in onCancel and onTimeout next to
	 * RequestTypeId constants; it must differ from them, since a clash would be a duplicate case
	 * label in those switch statements.
	 */
	private final static int GET_CONTACTS_DIALOGID = 123;
	
	
	/**触发列表loading更多数据的布局*/
	private View mGetMoreView;
	/**
	 * Footer for a second list on the same screen, set up by initLoadingLayout2 and shown or
	 * hidden separately from mGetMoreView.
	 */
	private View mGetMoreView2;
	/**吐槽：动态ID*/
	protected String mDymId;
	/**吐槽：动态类型*/
	protected String mDymType;
	/**吐槽：作品ID*/
	protected String mCommentWorkId;
	/**吐槽：评论内容*/
	protected String mComentContent;
	/**设置作品到彩铃。铃音名*/
	private String mName;
	
	/*当前播放的音频文件的动态信息。可能为NULL*/
	protected FriendsDymInfo mCurPlayDymInfo;
	
	/**当前通知播放的铃音信息*/
	protected PlayNotificationRingItem mCurNotificationRingItem;
	
	/*当前播放的音频文件的铃音信息。可能为NULL*/
	protected RingResItem mCurPlayRingResItem;
	
	/**当前播放的套装中的主题信息*/
	protected SuitRing mCurPlaySuitRing;
	
	/*当前播放的音频文件的数据结构*/
	protected PlayableItem mCurPlayItem = null;
	/*当前播放的音频文件的大分类*/
	protected int mCurPlayCategory = -1;
	/*当前播放的音频文件在大分类中的子分类(索引)*/
	protected int mCurPlayIndex = -1;
	/*当前播放的详情数据*/
	protected PlayDetailData mCurPlayDetailData;
	
	/**
	 * Null while not registered; registerReceiver and unRegisterReceiver use this null check to
	 * avoid registering twice or unregistering a receiver that was never added.
	 */
	private PlayerEventReceiver mPlayerEventListener = null;
	
	
	
	/*设置彩铃。操作类型。总配函数再处理*/
	protected int mBLIType = -1;
	/**设置彩铃。作品信息。动态列表*/
	protected FriendsDymInfo mSetColorRingDym = null;
	/**设置彩铃。作品信息。非动态列表*/
	protected RingResItem mSetColoRingInfo = null;
	/**设置彩铃。套装铃音*/
	protected SuitRing mSetColorRingSuitRing = null;
	
	
	/*设置本地铃音。作品信息。动态列表*/
	protected FriendsDymInfo mSetLocalInfo = null;
	
	/**联系人信息*/
	private ContactsFetcherHelper mContactsFetcherHelper;
	/**后台Http请求监听*/
	private HttpReqListener mReqListener = new HttpReqListener();
	/**后台Http请求处理辅助类*/
	private BaseRequestHandler mReqHandler = null;
	/**Volley请求队列*/
	private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());

	/**设置多媒体彩铃或者普通彩铃需要。*/
	private String mWorkId;
	/**
	 * mWorkId through mSetSuitOnlyColorring hold the last colour-ring or local-ring request.
	 * Login, bind, free-activity and register callbacks read them back to repeat that request
	 * without asking the user again.
	 */
	private String mWorkType;
	/**套装名称*/
	private String mSuitName;
	/**
	 * Passed unchanged into SetColorringByIDV3Request, the business order call and the register
	 * and expire dialogs.
	 */
	private boolean mIsUnCheck;
	/**
	 * Chooses the route in both private setColorRing variants: true sends a
	 * SetOperatorColorringRequest, false sends a SetColorringByIDV3Request.
	 */
	private boolean mIsNormlCR;
	/**
	 * mCRFee, mCRDeadLine and mOperatorInfo are worked out for the operator in the current config;
	 * onPhoneLoginSuccess and bindCallerSuccess compute them again from the saved source item,
	 * because the operator is read from config again after the user logs in or binds.
	 */
	private String mCRFee;
	private String mCRDeadLine;
	private String mOperatorInfo;
	/**
	 * Used only when a suit ring is the saved source: false makes repeats go through
	 * setColorRingWithDlg with mSuitName, true makes them go through the plain setColorRing.
	 */
	private boolean mSetSuitOnlyColorring;
	/**普通彩铃或多媒体彩铃有效。该铃音所对应的彩铃资费信息*/
	private String mResOperatorInfo;

	
    /**下载铃音时使用*/
    protected String mLocalRingName; // 表示铃名称
    /**下载铃音时使用。铃音地址*/
	private String mAudioUrl;
	/**下载铃音时使用。设置铃音类型*/
	protected String mSetType;
	
	/**播放时下载的文件路径*/
	protected String mAudioFilePath;
	/**播放时下载的临时文件路径*/
	protected String mTempFilePath;
	
	
	/** Set by login(int): a phone login's success then goes on as a login page's RESULT_OK. */
	private boolean mLoginForResult = false;
	
	/**
	 * Shared by every login dialog this class opens. onSuccess takes one of two routes: the flag
	 * set by login(int) turns success into a synthetic RESULT_OK for REQUEST_CODE_LOGIN, otherwise
	 * the colour-ring flow goes on in onPhoneLoginSuccess.
	 */
	private final PhoneLoginStatusListener mPhoneLoginStatusListener = new PhoneLoginStatusListener() {
		@Override
		public void onSuccess() {
			if (mLoginForResult) {
				// The flag is cleared before dispatch so a later colour-ring login, which never
				// sets it, does not take the onActivityResult route by mistake.
				mLoginForResult = false;
				BaseBLIVFragment.this.onActivityResult(REQUEST_CODE_LOGIN, Activity.RESULT_OK, null);
			} else {
				BaseBLIVFragment.this.onPhoneLoginSuccess();
			}
		}
		@Override
		public void onSkip() {
		}
		@Override
		public void onFailed(LoginResult data) {
			// The server's description is preferred; the generic login-failed text is used when
			// the result or its description is null.
			String desc = null;
			if (data != null) {
				desc = data.getReturnDesc();
			}			
			if (desc != null) {
				BaseBLIVFragment.this.toast(desc);
			}else {
				BaseBLIVFragment.this.toast(R.string.login_failed);
			}
		}
		@Override
		public void onCancel() {
		}
	   };
	   
	/**
	 * Only success has an effect: bindCallerSuccess repeats the command saved in mBLIType. Failure
	 * and cancel leave mBLIType as it was.
	 */
	private final PhoneBindStatusListener mPhoneBindListener = new PhoneBindStatusListener() {
		@Override
		public void onSuccess() {
			BaseBLIVFragment.this.bindCallerSuccess();
		}
		@Override
		public void onFailed() {
		}
		@Override
		public void onCancel() {
		}
		@Override
		public void onCallerChanged() {
		}			
	};


    /**
     * Handles every action registered in registerReceiver. A null player or action is ignored. If
     * the player's current item is not the very same object as mCurPlayItem (a reference
     * comparison), the fragment treats its own playback as over and calls onPlayerStopped,
     * whatever the action was; this covers another screen starting playback. Only after that check
     * does the action decide the handling.
     */
    protected void onReceivePlayerEvent(Context context, Intent intent){
		final String action = intent.getAction();
    	PlayerService player = getPlayer();
    	if (player == null || action == null) {
			return;
		}
		PlayableItem playingItem = player.getCurrentItem();
		if (mCurPlayItem == null || playingItem == null || playingItem != mCurPlayItem) {
			onPlayerStopped();
			return;
		}
		// The request-url start and end actions are ignored on purpose. The volume and buffering
		// actions are also registered but match no branch below, so they have no effect.
		if("com.iflytek.ringdiy.requesturl.start".equals(action) || "com.iflytek.ringdiy.requesturl.end".equals(action)){
			return;
		}else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
			// A null state counts as stopped. Of the non-null states only PLAYING triggers
			// onPlayerStarted; the rest fall to default and do nothing.
			PlayState state = player.getPlayState();
			if (state == null) {
				onPlayerStopped();
				return;
			}
			switch (state) {
			case PLAYING:
				// isTheSameItem is a content check made on top of the reference check above; both
				// must pass before onPlayerStarted is called.
				if (mCurPlayItem.isTheSameItem(playingItem)) {
					onPlayerStarted();
				}
				break;
			default:
				break;
			}
		}else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
			onPlayerStopped();
		} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
			if (mCurPlayItem.isTheSameItem(playingItem)) {
				onPlayerStarted();
			}
		} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
			IFlytekLog.e("zhangsan", "播放出错");
			// After an error, mCurPlayItem is set to null, so later events take the "stopped"
			// branch above and the next playOrStop starts the item afresh instead of stopping it.
			if (mCurPlayItem.isTheSameItem(playingItem)) {
				String err = intent.getStringExtra("playerrordesc");
				onPlayerError(err);
				mCurPlayItem = null;
			}
		}else if ("com.iflytek.ringdiy.streamdata_end".equals(action)){
			// Sent when a stream has finished writing. The finished temp file replaces any older
			// file at the cache path and is recorded with PlayerAudioFileCache. For example, with
			// cache path "/c/a.m4a" and temp "/c/a.m4a.tmp", the old a.m4a is deleted and the tmp
			// file is renamed to it. Both fields are then cleared, so a repeated end event does
			// nothing.
			if (mAudioFilePath != null && mTempFilePath != null) {
				/* 之前的缓存文件删除*/
				File originFile = new File(mAudioFilePath);
				if (originFile.exists()) {
					originFile.delete();
				}
				/**缓存完成后,把Tmp文件改回正常*/
				File tmp = new File(mTempFilePath);
				if (tmp.exists()) {
					tmp.renameTo(originFile);
					PlayerAudioFileCache.addToCache(mAudioFilePath);
				}
				mAudioFilePath = null;
				mTempFilePath = null;
			}
		}
    }
    
    /**
     * Empty hook, called by PlayNotificationClickReceiver only when the notification's item is
     * this fragment's mCurNotificationRingItem.
     */
    public void onClickNotificationPlay(){
    	
    }
    
    /**
     * Acts only when the notification manager's item is this fragment's item; clearing
     * mCurNotificationRingItem afterwards makes a second call a no-op.
     */
    public void setPlayNotifiExitSecPgFlag(){
    	PlayNotificationRingItem item = RingPlayAtNotificationManager.getInstance().getNotifiRingItem();
    	if(item != null && item.isTheSameItem(mCurNotificationRingItem)){
    		RingPlayAtNotificationManager.getInstance().setExitSecondPageFlag();
    		mCurNotificationRingItem = null;
    	}
    }
    
    /**
     * The notification is torn down only when its item belongs to this fragment, so leaving this
     * screen does not remove a notification that another screen started.
     */
    public void uninitPlayNotification(){
    	PlayNotificationRingItem item = RingPlayAtNotificationManager.getInstance().getNotifiRingItem();
    	if(item != null && item.isTheSameItem(mCurNotificationRingItem)){
    		RingPlayAtNotificationManager.unInit();
    	}
    }
    
    /**
     * False when the manager has no item; otherwise the result of comparing it with
     * mCurNotificationRingItem, which may be null.
     */
    public boolean isTheCurNotifiRingItem(){
    	boolean result = false;
    	PlayNotificationRingItem item = RingPlayAtNotificationManager.getInstance().getNotifiRingItem();
    	if(item != null){
    		result = item.isTheSameItem(mCurNotificationRingItem);
    	}
    	return result;
    }
    
	/**
	 * Plain holder of category, index, adapter and notification item; the constructor only copies
	 * its four arguments. This class only declares mCurPlayDetailData and leaves filling it to
	 * subclasses.
	 */
	public static class PlayDetailData{
		public int mCurPlayCat;
		public int mCurPlayIndex;
		public BaseAdapter mCurPlayAdatper;
		public PlayNotificationRingItem mPlayNotiItem;
		public PlayDetailData(int curPlayCat, int curPlayIndex, BaseAdapter curPlayAdatper,
				PlayNotificationRingItem playNotiItem){
			mCurPlayCat = curPlayCat;
			mCurPlayIndex = curPlayIndex;
			mCurPlayAdatper = curPlayAdatper;
			mPlayNotiItem = playNotiItem;
		}
	}
	
	private PlayNotificationClickReceiver mPlayNotificationClickReceiver;
	
	/**
	 * Reacts only to the "RPNReceiver.post_play" action, and then only when isTheCurNotifiRingItem
	 * is true, so clicks on another screen's notification are ignored.
	 */
	private class PlayNotificationClickReceiver extends BroadcastReceiver{	
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();		
			if("RPNReceiver.post_play".equals(action)){
				if(isTheCurNotifiRingItem()){
					onClickNotificationPlay();
				}
			}	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both receivers are registered with LocalBroadcastManager, so only broadcasts sent inside
		// this app's process reach them.
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown order: stop receiving player events, stop playback only if the player still
		// holds this fragment's item, then stop the Volley queue created for this fragment.
		unRegisterReceiver();
		stopPlayer2();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
	
 	/**
 	 * Safe to call more than once: each receiver is created and registered only while its field is
 	 * null. The filter's action strings must match those compared in onReceivePlayerEvent exactly.
 	 */
 	private void registerReceiver() {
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
			
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(
					mPlayerEventListener, filter);
		}
		if(mPlayNotificationClickReceiver == null){
			mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("RPNReceiver.post_play");
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(
					mPlayNotificationClickReceiver, filter);
		}
	}

	/**
	 * Fields are reset to null after unregistering so that registerReceiver can register again
	 * later.
	 */
	protected void unRegisterReceiver() {
		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayerEventListener);
			mPlayerEventListener = null;
		}
		if(mPlayNotificationClickReceiver != null){
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayNotificationClickReceiver);
			mPlayNotificationClickReceiver = null;
		}
	};

	/**
	 * onReceive is final and only forwards to onReceivePlayerEvent, so subclasses change the
	 * handling by overriding that method.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			onReceivePlayerEvent(context, intent);
		}

	}

	/**
	 * May return null; every caller in this class checks for null before using the player.
	 */
	protected final PlayerService getPlayer() {
		return PlayerHelper.getPlayer(mActivity);
	}

	/**
	 * err comes from the broadcast's "playerrordesc" extra; when it is null a generic
	 * playback-error text is shown.
	 */
	protected void onPlayerError(String err) {
		if (err != null) {
			toast(err);
		}else {
			toast(R.string.playback_error,"BaseBLIFragment::2");
		}
	}
	
	/**
	 * Empty hooks; onPlayerStarted fires on PLAYING or prepare for the current item,
	 * onPlayerStopped on stop, completion or a foreign item.
	 */
	protected void onPlayerStarted() {
	}

	protected void onPlayerStopped() {
	}
	
	
   /**
    * 播放或停止音频<br>
    * 1、如果当前状态是停止，则播放该item<br>
    * 2、如果当前状态是播放，则停止播放
    * 
    * @param item 要播放的音频项
    * @param index 音频项在列表中的索引
    * @return 0=停止播放，1=开始播放，-1=不改变状态
    */
	protected int playOrStop(Object item, int index) {
		// Same as the three-argument form with category -1, for lists that have no categories.
		return playOrStop(item, -1, index);
	}
	
	/**
	 * Returns -1 for a null item, a null player, or when createPlayableItem gives null; 0 when the
	 * same item was preparing or playing and is now stopped; 1 when playback starts. A cached file
	 * is played directly. Otherwise the item streams into cache path + ".tmp", which the
	 * streamdata_end broadcast later renames. For example, with uncached "/c/s.mp3" the stream
	 * writes "/c/s.mp3.tmp".
	 */
	protected int playOrStop(Object item, int category, int index) {
		int res = -1;
		if (item == null) {
			return res;
		}
		PlayerService player = getPlayer();
		if (player == null) {
			return res;
		}
		PlayState playState = player.getPlayState();
		PlayableItem playingItem = player.getCurrentItem();
		// The comparison uses the old mCurPlayItem before the fields below are overwritten; moving
		// the assignments above it would break the stop toggle.
		boolean sameItem = isTheSamePlayableItem(playingItem,mCurPlayItem, category,index);
		if (sameItem && (playState == PlayState.PREPARE || playState == PlayState.PLAYING)) {
			player.stop();
			onPlayerStopped();
			res = 0;
		} else {
			// Cleared first so a cache hit leaves no paths behind for a later streamdata_end to
			// rename.
			mAudioFilePath = null;
			mTempFilePath = null;
			String audioCacheFile = formatAudioCacheFileName(item);
			
			boolean exist = false;
			if (audioCacheFile != null) {
				exist = new File(audioCacheFile).exists();
			}
			// Category and index are recorded before the item is built, so they stay set even when
			// createPlayableItem returns null below.
			mCurPlayIndex = index;
			mCurPlayCategory = category;
			if (exist) {
				mCurPlayItem = new LocalMusicItem(audioCacheFile);
				PlayerAudioFileCache.addToCache(audioCacheFile);
				player.play(mCurPlayItem);
			} else {
				String tempFile = formatAudioTempFileName(audioCacheFile);
				mAudioFilePath = audioCacheFile;
				mTempFilePath = tempFile;
				if(mTempFilePath != null){
					File f = new File(mTempFilePath);
					// A leftover temp file from an earlier stream of this item is deleted, so the
					// new stream writes a fresh file.
					if(f.exists()){
						f.delete();
					}
				}
				mCurPlayItem = createPlayableItem(item, mTempFilePath);
				// With no playable source, whatever the player holds is stopped and the fragment
				// reports stopped; -1 tells the caller nothing started.
				if (mCurPlayItem == null) {
					player.stop();
					onPlayerStopped();
					return res;
				}
				// The temp path is set on the item here whatever kind of item createPlayableItem
				// returned.
				mCurPlayItem.setCacheFile(mTempFilePath);
				player.play(mCurPlayItem);
				// Only items that depend on the network trigger the buffering hook; local files
				// start without it.
				if (mCurPlayItem.isDependonNetwork()) {
					onPlayerBufferStarted(item, category, index, mCurPlayItem);
				}
			}
			res = 1;
		}
		return res;
	}
	
	/**
	 * Uses the subclass comparison with the saved category and index, so it stops the player only
	 * when it still plays this fragment's item.
	 */
	protected final void stopPlayer(){
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem playingItem = player.getCurrentItem();
			boolean sameItem = isTheSamePlayableItem(playingItem,mCurPlayItem,mCurPlayCategory,mCurPlayIndex);
			if (sameItem) {
				player.stop();
			}
		}
	}
	
	/**
	 * Compares by reference only and skips the subclass hook; onDestroy uses this form.
	 */
	protected void stopPlayer2(){
		if(mCurPlayItem != null){
			PlayerService player = getPlayer();
			if (player != null) {
				PlayableItem playingItem = player.getCurrentItem();
				if(playingItem == mCurPlayItem){
					player.stop();
				}
			}
		}
	}
	
	/**
	 * 下载地址：有AAC地址时，除非本地只有mp3文件，否则用AAC地址。
	 */
	protected final String getDownloadUrl(QueryRingResListResult.RingResItem info) {
		// Example: with an AAC URL set, the AAC cache file and the downloaded AAC ring both
		// missing, and a downloaded mp3 present, the mp3 URL is returned; if neither mp3 copy
		// exists, the AAC URL wins. Without an AAC URL the mp3 URL is returned as is, possibly
		// null.
		if (info == null) {
			return null;
		}
		String audioUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		if (!StringUtil.isEmptyOrWhiteBlack(aacUrl)) {
			// The downloaded-ring paths come from getRingPath(RingResItem, url), the cache paths
			// from FolderMgr; both are checked for each format.
			String audioUrlFile = getRingPath(info, audioUrl);
			String aacUrlFile = getRingPath(info, aacUrl);
			String aacCacheFile = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			String audioUrlCacheFile = FolderMgr.getInstance().getAudioCacheFilePath(audioUrl);
			if (new java.io.File(aacCacheFile).exists() || new java.io.File(aacUrlFile).exists()
					|| (!new java.io.File(audioUrlCacheFile).exists() && !new java.io.File(audioUrlFile).exists())) {
				audioUrl = aacUrl;
			}
		}
		return audioUrl;
	}

	/**
	 * Empty hook, called by playOrStop right after play() when the new item depends on the
	 * network.
	 */
	protected void onPlayerBufferStarted(Object item, int category, int index, PlayableItem playableItem) {
	}
	
	/**
	 * Null in, null out; playOrStop then skips the stale-file deletion and gives the item a null
	 * cache file.
	 */
	protected String formatAudioTempFileName(String audioCacheFile){
		if(audioCacheFile != null){
			return audioCacheFile + ".tmp";
		}
		return null;
	}
	
	/**
	 * Order of choice: with no AAC URL, a downloaded mp3 plays locally, else the mp3 is streamed,
	 * or null is returned when there is no mp3 URL either. With an AAC URL, a downloaded mp3 is
	 * preferred, then a downloaded AAC, else the AAC is streamed. Streamed URLs first go through
	 * FreeFlowHelper.replaceUrl. data must not be null.
	 */
	protected final PlayableItem createPlayableItemByDym(FriendsDymInfo data, String tempFile){
		PlayableItem result = null;
		String mp3Url = data.getAudioUrl();
		String aacUrl = data.getAACUrl();
		
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			if(StringUtil.isEmptyOrWhiteBlack(mp3Url)){
				result =  null;
			}else{
				String localPath = getRingPath(data, mp3Url);
				if(localPath != null && (new File(localPath)).exists()){
					result =  new LocalMusicItem(localPath);
				}else{
					mp3Url = FreeFlowHelper.replaceUrl(mActivity, mp3Url);
					NetUrlItem netUrlItem = new NetUrlItem(mp3Url, null);
					netUrlItem.setCacheFile(tempFile);
					result =  netUrlItem;
				}
			}
		}else{
			if(StringUtil.isNotEmpty(mp3Url)){
				String localPath = getRingPath(data, mp3Url);
				if(localPath != null && (new File(localPath)).exists()){
					// Returns straight away: a downloaded mp3 is used even when an AAC URL exists.
					return new LocalMusicItem(localPath);
				}
			}
			String localPath = getRingPath(data, aacUrl);
			if(localPath != null && (new File(localPath)).exists()){
				result =  new LocalMusicItem(localPath);
			}else{
				aacUrl = FreeFlowHelper.replaceUrl(mActivity, aacUrl);
				NetUrlItem netUrlItem = new NetUrlItem(aacUrl, null);
				netUrlItem.setCacheFile(tempFile);
				// The format is set explicitly for AAC streams; mp3 streams keep the NetUrlItem
				// default.
				netUrlItem.setFormat(SPAudioFormat.FORMAT_M4A);
				result =  netUrlItem;
			}
		}
		return result;
	}
	
	/**
	 * Same choice rules as createPlayableItemByDym, with local paths built by
	 * getRingPath(RingResItem, url) from title and singer.
	 */
	protected final PlayableItem createPlayableItemByRingItem(RingResItem data, String tempFile){
		PlayableItem result = null;
		String mp3Url = data.getAudioUrl();
		String aacUrl = data.getAACUrl();
		
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			if(StringUtil.isEmptyOrWhiteBlack(mp3Url)){
				result =  null;
			}else{
				String localPath = getRingPath(data, mp3Url);
				if(localPath != null && (new File(localPath)).exists()){
					result =  new LocalMusicItem(localPath);
				}else{
					mp3Url = FreeFlowHelper.replaceUrl(mActivity, mp3Url);
					NetUrlItem netUrlItem = new NetUrlItem(mp3Url, null);
					netUrlItem.setCacheFile(tempFile);
					result =  netUrlItem;
				}
			}
		}else{
			if(StringUtil.isNotEmpty(mp3Url)){
				String localPath = getRingPath(data, mp3Url);
				if(localPath != null && (new File(localPath)).exists()){
					return new LocalMusicItem(localPath);
				}
			}
			String localPath = getRingPath(data, aacUrl);
			if(localPath != null && (new File(localPath)).exists()){
				result =  new LocalMusicItem(localPath);
			}else{
				aacUrl = FreeFlowHelper.replaceUrl(mActivity, aacUrl);
				NetUrlItem netUrlItem = new NetUrlItem(aacUrl, null);
				netUrlItem.setCacheFile(tempFile);
				netUrlItem.setFormat(SPAudioFormat.FORMAT_M4A);
				result =  netUrlItem;
			}
		}
		return result;
	}
	
	/**
	 * Same choice rules again, but local paths come from the static getRingPath with the suit
	 * ring's mResName, so the file names differ from the title-and-singer form.
	 */
	protected final PlayableItem createPlayableItemBySuitRing(SuitRing data, String tempFile){
		PlayableItem result = null;
		String mp3Url = data.getAudioUrl();
		String aacUrl = data.getAACUrl();
		
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			if(StringUtil.isEmptyOrWhiteBlack(mp3Url)){
				result =  null;
			}else{
				String localPath = getRingPath(data.mResName, mp3Url);
				if(localPath != null && (new File(localPath)).exists()){
					result =  new LocalMusicItem(localPath);
				}else{
					mp3Url = FreeFlowHelper.replaceUrl(mActivity, mp3Url);
					NetUrlItem netUrlItem = new NetUrlItem(mp3Url, null);
					netUrlItem.setCacheFile(tempFile);
					result =  netUrlItem;
				}
			}
		}else{
			if(StringUtil.isNotEmpty(mp3Url)){
				String localPath = getRingPath(data.mResName, mp3Url);
				if(localPath != null && (new File(localPath)).exists()){
					return new LocalMusicItem(localPath);
				}
			}
			String localPath = getRingPath(data.mResName, aacUrl);
			if(localPath != null && (new File(localPath)).exists()){
				result =  new LocalMusicItem(localPath);
			}else{
				aacUrl = FreeFlowHelper.replaceUrl(mActivity, aacUrl);
				NetUrlItem netUrlItem = new NetUrlItem(aacUrl, null);
				netUrlItem.setCacheFile(tempFile);
				netUrlItem.setFormat(SPAudioFormat.FORMAT_M4A);
				result =  netUrlItem;
			}
		}
		return result;
	}

	/**
	 * Decides whether the player's current item is the one this list saved; playOrStop and
	 * stopPlayer depend on it for the stop toggle.
	 */
	protected abstract boolean isTheSamePlayableItem(PlayableItem playabeItem,PlayableItem curItem,int curCategory,int curIndex);
	
	/**
	 * Returns the cache path for an item, or null; playOrStop plays it directly when the file
	 * exists and otherwise streams into path + ".tmp".
	 */
	protected abstract String formatAudioCacheFileName(Object data);
	
	/**
	 * Builds the playable item for an item; returning null makes playOrStop stop the player and
	 * return -1. Subclasses can delegate to the createPlayableItemBy helpers.
	 */
	protected abstract PlayableItem createPlayableItem(Object data, String tempFile);
	
	/**
	 * Picks the cache file to look for. Without an AAC URL it is the mp3 path. With one, an
	 * existing AAC file comes first, then an existing mp3 file, and failing both the AAC path, so
	 * new streams are cached as AAC.
	 */
	protected static final String formatPlayCacheFileByRingItem(RingResItem item){
		String mpUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			return FolderMgr.getInstance().getAudioCacheFilePath(mpUrl);
		}else{
			String aacFileName = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			String mpFileName = FolderMgr.getInstance().getAudioCacheFilePath(mpUrl);
			if((new File(aacFileName)).exists()){
				return aacFileName;
			}else if((new File(mpFileName)).exists()){
				return mpFileName;
			}else{
				return FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			}
		}
	}
	
	/**
	 * Same rule as formatPlayCacheFileByRingItem, applied to a suit ring's URLs.
	 */
	protected static final String formatPlayCacheFileBySuitRing(SuitRing item){
		String mpUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			return FolderMgr.getInstance().getAudioCacheFilePath(mpUrl);
		}else{
			String aacFileName = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			String mpFileName = FolderMgr.getInstance().getAudioCacheFilePath(mpUrl);
			if((new File(aacFileName)).exists()){
				return aacFileName;
			}else if((new File(mpFileName)).exists()){
				return mpFileName;
			}else{
				return FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			}
		}
	}
	
	/**
	 * Returns null when either argument is null. '*' becomes 'x', then name, app name and the file
	 * name that UrlHelper takes from the URL are joined with '_' under the ring folder. For
	 * example, "a*b" gives a file named "axb_" + appname + "_" + that file name.
	 */
	public static final String getRingPath(String ringName, String ringUrl) {
		if (ringName == null || ringUrl == null) {
			return null;
		}
		ringName = ringName.replaceAll("[*]", "x");
		String name = ringName + "_" + MyApplication.appname + "_"
				+ UrlHelper.getFileNameFromUrl(ringUrl);
		return FolderMgr.getInstance().getRingringBaseDir() + name;
	}
	
	/**
	 * Unlike the RingResItem and SuitRing forms, this returns null when both URLs are empty;
	 * formatAudioTempFileName and playOrStop allow for that null.
	 */
	protected static final String formatPlayCacheFileByDym(FriendsDymInfo item){
		String mpUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if(StringUtil.isEmptyOrWhiteBlack(aacUrl)){
			if(StringUtil.isEmptyOrWhiteBlack(mpUrl)){
				return null;
			}else{
				return FolderMgr.getInstance().getAudioCacheFilePath(mpUrl);
			}
		}else{
			String aacFileName = FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			String mpFileName = FolderMgr.getInstance().getAudioCacheFilePath(mpUrl);
			if((new File(aacFileName)).exists()){
				return aacFileName;
			}else if((new File(mpFileName)).exists()){
				return mpFileName;
			}else{
				return FolderMgr.getInstance().getAudioCacheFilePath(aacUrl);
			}
		}
	}

	/**
	 * 设置彩铃。
	 */
	protected final void setColorRing(FriendsDymInfo data,boolean isUnCheck) {
		// Only one of the three mSetColor* source fields is kept set, because the login and bind
		// replays pick their fee source from whichever is non-null. The request is refused while
		// the cached task for the caller shows a ring opening in progress. Fee, deadline and
		// operator text are read for the configured operator, then the private setColorRing runs
		// with the dialog and analytics on.
		if (data != null) {
			// 更换彩铃作品
			mSetColorRingDym = data;
			mSetColoRingInfo = null;
			mSetColorRingSuitRing = null;
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					// The task status is looked up in the local cache by caller number; no network
					// request is made here.
					TaskItem task = CacheHelper.getStatusItemFromCache(caller);
					if (task != null && (task.openingDiyRing() || task.openingRing())) {
						toast(R.string.opening_diyring_tip,"BaseBLIFragment::3");
						return ;
					}
				}
			}
			String operatorInfo = null;
			String crDeadLine = null;
			String crFee = null;
			if(config != null){
				operatorInfo = data.getOperatorInfo(config.getOperator());
				crDeadLine = data.getDeadLine(config.getOperator());
				crFee = data.getFee(config.getOperator());
			}
			// mResOperatorInfo is what the normal colour-ring path passes to hasCRInfoAtOperator
			// to decide whether the current operator can set it.
			mResOperatorInfo = data.mOperator;
			setColorRing(data.mWorkId, data.mWorkType, data.mName, isUnCheck, data.isNormalCR(),
					crFee, crDeadLine, operatorInfo,true,true);
		}
	}


	/**
	 * 设置彩铃。
	 */
	protected final void setColorRing(RingResItem data,boolean isUnCheck) {
		// Same flow as the FriendsDymInfo form, with id, type and title taken from the
		// RingResItem.
		if (data != null) {
			// 更换彩铃作品
			mSetColorRingDym = null;
			mSetColoRingInfo = data;
			mSetColorRingSuitRing = null;
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					TaskItem task = CacheHelper.getStatusItemFromCache(caller);
					if (task != null && (task.openingDiyRing() || task.openingRing())) {
						toast(R.string.opening_diyring_tip,"BaseBLIFragment::4");
						return ;
					}
				}
			}
			String operatorInfo = null;
			String crDeadLine = null;
			String crFee = null;
			if(config != null){
				operatorInfo = data.getOperatorInfo(config.getOperator());
				crDeadLine = data.getDeadLine(config.getOperator());
				crFee = data.getFee(config.getOperator());
			}
			mResOperatorInfo = data.mOperator;
			setColorRing(data.getId(), data.getType(), data.getTitle(), isUnCheck, data.isNormalCR(),
					crFee, crDeadLine, operatorInfo,true,true);
		}
	}
	
	/**
	 * 设置彩铃。
	 */
	protected final void setColorRing(SuitRing data,String suitName,boolean isUnCheck,boolean onlyColorring) {
		// Same flow for a suit ring. onlyColorring picks the plain setColorRing path or
		// setColorRingWithDlg with the suit name, and is saved so that later repeats pick the same
		// path.
		if (data != null) {
			// 更换彩铃作品
			mSetColorRingDym = null;
			mSetColoRingInfo = null;
			mSetColorRingSuitRing = data;
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					TaskItem task = CacheHelper.getStatusItemFromCache(caller);
					if (task != null && (task.openingDiyRing() || task.openingRing())) {
						toast(R.string.opening_diyring_tip,"BaseBLIFragment::5");
						return ;
					}
				}
			}
			String operatorInfo = null;
			String crDeadLine = null;
			String crFee = null;
			if(config != null){
				operatorInfo = data.getOperatorInfo(config.getOperator());
				crDeadLine = data.getDeadLine(config.getOperator());
				crFee = data.getFee(config.getOperator());
			}
			mResOperatorInfo = data.mOperator;
			mSetSuitOnlyColorring = onlyColorring;
			if(onlyColorring){
				setColorRing(data.mWorkId, data.mWorkType, data.mResName, isUnCheck, data.isNormalCR(),
						crFee, crDeadLine, operatorInfo,true,true);
			}else{
				setColorRingWithDlg(data.mWorkId, data.mWorkType, data.mResName, isUnCheck, data.isNormalCR(),
						crFee, crDeadLine, operatorInfo,suitName,true,true);
			}
		}
	}

	
	/**
	 * Saves every argument in fields before any check, so that login, bind or free-activity
	 * callbacks can repeat this exact request. Routing: no config or not logged in opens a login
	 * dialog; no caller opens a bind dialog. Otherwise a normal ring is ordered through the
	 * operator request, or refused with a toast when the operator has no info for it, and a
	 * multimedia ring is ordered through the V3 request. Unlike the plain variant, it shows a wait
	 * dialog and passes suitName and showDlg on.
	 */
	private final void setColorRingWithDlg(String workId,String workType, String name,boolean isUnCheck,boolean isNormalCR,
			String crFee, String crDeadLine, String operatorInfo,String suitName, boolean showDlg,boolean needAnalyse){
		mBLIType = -1;
		this.mWorkId = workId;
		this.mWorkType = workType;
		this.mName = name;
		this.mSuitName = suitName;
		this.mIsUnCheck = isUnCheck;
		
		this.mIsNormlCR = isNormalCR;
		this.mCRFee = crFee;
		this.mCRDeadLine = crDeadLine;
		this.mOperatorInfo = operatorInfo;
		
		if(needAnalyse){
			// Analytics counting is skipped on repeats (needAnalyse false) so one user click is
			// counted once.
			if(mIsNormlCR){
				UmengManager.analyseEventCount(mActivity,"click_optring_setcolorring");
			}else{
				UmengManager.analyseEventCount(mActivity,"click_lvzuan_setcolorring");
			}
		}

		ConfigInfo config = App.getInstance().getConfig();
		if (config == null || config.isNotLogin()) {
			this.loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			if (!config.hasCaller()) {
				this.bindCallerAtSetColorring(CMD_SET_COLORRING);
			} else {
				RingtoneBussness rtBussness = BussnessFactory.getInstance().getRingtoneBussness();
				// The listeners are set again on each call so this order's results and
				// not-available events come back to this fragment.
				rtBussness.setListener(this);
				rtBussness.setOnNotAvailableListener(this);
				/**
				 * 单独拆分普通彩铃
				 */
				if (mIsNormlCR) {
					// 普通彩铃
					if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo,
							config.getOperator())) {
						toast(R.string.cannot_set_colorring_tip);
						notifySetColorRingAdapter();
					} else {
						SetOperatorColorringRequest request = new SetOperatorColorringRequest(
								config.getUserId(), workId,MyApplication.getInstance().getCurScene());						
						// A wait dialog that is already showing is reused rather than stacked;
						// either way it is handed to the business object.
						if(mWaitDialog == null || !mWaitDialog.isShowing()){
							showWaitDialog(true, -1, -10000);
						}
						
						rtBussness.setWaitDlg(mWaitDialog);
						rtBussness.orderNormalColorRing(mActivity, request, mName, mOperatorInfo, mCRFee,
								mCRDeadLine,suitName, true);
					}
				} else {
					 //多媒体彩铃
					if(mWaitDialog == null || !mWaitDialog.isShowing()){
						showWaitDialog(true, -1, -10000);
					}
					rtBussness.setWaitDlg(mWaitDialog);
					
					SetColorringByIDV3Request request = new SetColorringByIDV3Request(
							config.getUserId(), workId, workType, 
							name,null,isUnCheck,mActivity.getString(R.string.support_free_use),
							MyApplication.getInstance().getCurScene());
					
					// Business status is checked on the server whenever the user lacks either
					// subscription or ringtone setting is not allowed in the config.
					if(!config.isDiyRingUser2() || !config.isRingUser2() || !config.isRingtoneSetable()){
						request.setCheckBusiStatus(true);
					}
					rtBussness.order(mActivity, request, mName, isUnCheck,suitName,showDlg);
				}
			}
		}
	}
	
	
	/**
	 * Same saving and routing as setColorRingWithDlg, but with no wait dialog of its own and no
	 * suit name. showGetLoverDialog reaches only the normal-ring order. For multimedia rings the
	 * business object's dialog flag is true only for a DIY-ring user.
	 */
	private final void setColorRing(String workId,String workType, String name,boolean isUnCheck,boolean isNormalCR,
			String crFee, String crDeadLine, String operatorInfo, boolean showGetLoverDialog
			, boolean needAnalyse) {
		mBLIType = -1;
		this.mWorkId = workId;
		this.mWorkType = workType;
		this.mName = name;
		this.mIsUnCheck = isUnCheck;
		
		this.mIsNormlCR = isNormalCR;
		this.mCRFee = crFee;
		this.mCRDeadLine = crDeadLine;
		this.mOperatorInfo = operatorInfo;
		
		if(needAnalyse){
			if(mIsNormlCR){
				UmengManager.analyseEventCount(mActivity,"click_optring_setcolorring");
			}else{
				UmengManager.analyseEventCount(mActivity,"click_lvzuan_setcolorring");
			}
		}
		
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null || config.isNotLogin()) {
			this.loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			if (!config.hasCaller()) {
				this.bindCallerAtSetColorring(CMD_SET_COLORRING);
			} else {
				RingtoneBussness rtBussness = BussnessFactory.getInstance().getRingtoneBussness();
				rtBussness.setListener(this);
				rtBussness.setOnNotAvailableListener(this);
				/**
				 * 单独拆分普通彩铃
				 */
				if (mIsNormlCR) {
					// 普通彩铃
					if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo,
							config.getOperator())) {
						toast(R.string.cannot_set_colorring_tip);
						notifySetColorRingAdapter();
					} else {
						SetOperatorColorringRequest request = new SetOperatorColorringRequest(
								config.getUserId(), workId,MyApplication.getInstance().getCurScene());
						rtBussness.orderNormalColorRing(mActivity, request, mName, mOperatorInfo, mCRFee,
								mCRDeadLine, null,showGetLoverDialog);
					}
				} else {
					// 多媒体彩铃
					
					SetColorringByIDV3Request request = new SetColorringByIDV3Request(
							config.getUserId(), workId, workType, 
							name,null,isUnCheck,mActivity.getString(R.string.support_free_use),
							MyApplication.getInstance().getCurScene());
					boolean showTip = false;
					if(config.isDiyRingUser2()){
						showTip = true;
					}
					if(!config.isDiyRingUser2() || !config.isRingUser2() || !config.isRingtoneSetable()){
						request.setCheckBusiStatus(true);
					}
					rtBussness.order(mActivity, request, mName, isUnCheck,null,showTip);
				}
			}
		}
	}
	
	/**
	 * 带号码请求登录设置彩铃
	 * @param type
	 */
	public final void loginWithCallerAtSetColorring(int type){
		// Saves the pending command and clears mLoginForResult, so success goes to
		// onPhoneLoginSuccess rather than onActivityResult. The SMS-uplink login dialog is used
		// when the config supports it for this SIM's IMSI; otherwise the caller-input dialog is
		// used.
		mBLIType = type;
		mLoginForResult = false;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getIMSI();
		if (App.getInstance().getConfig().isSupportSMSUpLink(imsi)) {
			PhoneLoginDialog dialog = new PhoneLoginDialog(mActivity,
					PhoneLoginDialog.DIALOG_TYPE_SMS_LOGIN_INCLIENT,
					mPhoneLoginStatusListener);
			dialog.setNormalTypeTip(mActivity.getString(R.string.phone_login_changetype_normal_settip));
			dialog.show();
		} else {
			InputCallerDialog dialog = new InputCallerDialog(mActivity,
					InputCallerDialog.DIALOG_TYPE_NORMAL_LOGIN,
					mPhoneLoginStatusListener);
			dialog.show();
		}
	}
	
	public final void loginWithCaller(int type,String title){
		// Same dialogs as loginWithCallerAtSetColorring plus a title. login(int) calls this and
		// only then sets mLoginForResult, because this method resets it.
		mBLIType = type;
		mLoginForResult = false;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getIMSI();
		if (App.getInstance().getConfig().isSupportSMSUpLink(imsi)) {
			PhoneLoginDialog dialog = new PhoneLoginDialog(mActivity,
					PhoneLoginDialog.DIALOG_TYPE_SMS_LOGIN_INCLIENT,
					mPhoneLoginStatusListener);
			dialog.setNormalTypeTip(mActivity.getString(R.string.phone_login_changetype_normal_settip));	
			dialog.setNormalTitle(title);
			dialog.show();
		} else {
			InputCallerDialog dialog = new InputCallerDialog(mActivity,
					InputCallerDialog.DIALOG_TYPE_NORMAL_LOGIN,
					mPhoneLoginStatusListener);
			dialog.setTitle(title);
			dialog.show();
		}
	}

	/**
	 * Only two pending commands are acted on here. For CMD_SET_COLORRING, mBLIType is cleared
	 * first so the repeat cannot loop back here. The opening-task guard runs again, the fee fields
	 * are recomputed from the saved source (RingResItem before dynamic before suit ring), and the
	 * request is sent again with analytics off. Nothing is sent when the config is null.
	 */
	protected void onPhoneLoginSuccess() {
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			setDiyWorkColorRing(mSetColorRingDym);
		} else if (mBLIType == CMD_SET_COLORRING) {
			mBLIType = -1;
			if (!mIsNormlCR) {
				UmengManager.analyseEventCount(mActivity, "click_lvzuan_loginsuccess");
			}
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					TaskItem task = CacheHelper.getStatusItemFromCache(caller);
					if (task != null && (task.openingDiyRing() || task.openingRing())) {
						toast(R.string.opening_diyring_tip, "BaseBLIFragment::6");
						return;
					}
				}
				if (mSetColoRingInfo != null) {
	                mOperatorInfo = mSetColoRingInfo.getOperatorInfo(config.getOperator());
	                mCRDeadLine = mSetColoRingInfo.getDeadLine(config.getOperator());
	                mCRFee = mSetColoRingInfo.getFee(config.getOperator());
	            } else if (mSetColorRingDym != null) {
	                mOperatorInfo = mSetColorRingDym.getOperatorInfo(config.getOperator());
	                mCRDeadLine = mSetColorRingDym.getDeadLine(config.getOperator());
	                mCRFee = mSetColorRingDym.getFee(config.getOperator());
	            } else if (mSetColorRingSuitRing != null) {
	                mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(config.getOperator());
	                mCRDeadLine = mSetColorRingSuitRing.getDeadLine(config.getOperator());
	                mCRFee = mSetColorRingSuitRing.getFee(config.getOperator());
	            }
                // A suit ring saved with onlyColorring false goes back through setColorRingWithDlg
                // with its suit name; everything else uses the plain path.
                if(mSetColorRingSuitRing != null && !mSetSuitOnlyColorring){
                	setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
                			mOperatorInfo, mSuitName,true,false);
                }else{
                	setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
                    mOperatorInfo,true,false);
                }
			}
		}
	}
	
	/**
	 * The login listener is null for these dialogs; the result arrives through mPhoneBindListener,
	 * whose success calls bindCallerSuccess.
	 */
	protected final void bindCallerAtSetColorring(int type) {
		mBLIType = type;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getIMSI();
		if (App.getInstance().getConfig().isSupportSMSUpLink(imsi)) {
			PhoneLoginDialog dialog = new PhoneLoginDialog(mActivity,
					PhoneLoginDialog.DIALOG_TYPE_SMS_BIND, null);
			dialog.setBindStatusListener(this.mPhoneBindListener);	
			dialog.setNormalTypeTip(mActivity.getString(R.string.phone_login_changetype_normal_settip));		
			dialog.show();
		} else {
			InputCallerDialog dialog = new InputCallerDialog(mActivity,
					InputCallerDialog.DIALOG_TYPE_NORMAL_BIND, null);
			dialog.setBindStatusListener(this.mPhoneBindListener);
			dialog.show();
		}
	}
	
	/**
	 * Mirrors onPhoneLoginSuccess step for step, so a change to one of the two repeat paths should
	 * be made in both.
	 */
	protected void bindCallerSuccess(){
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			setDiyWorkColorRing(mSetColorRingDym);
		}else if (mBLIType == CMD_SET_COLORRING) {
			mBLIType = -1;
			if(!mIsNormlCR){
				UmengManager.analyseEventCount(mActivity,"click_lvzuan_loginsuccess");		
			}
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					TaskItem task = CacheHelper.getStatusItemFromCache(caller);
					if (task != null && (task.openingDiyRing() || task.openingRing())) {
						toast(R.string.opening_diyring_tip,"BaseBLIFragment::7");
						return ;
					}
				}
				if(mSetColoRingInfo != null){
				    mOperatorInfo = mSetColoRingInfo.getOperatorInfo(config.getOperator());
	                mCRDeadLine = mSetColoRingInfo.getDeadLine(config.getOperator());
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
				if(mSetColorRingSuitRing != null && !mSetSuitOnlyColorring){
					setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
							mOperatorInfo, mSuitName,true,false);
                }else{
                	setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
                		mOperatorInfo,true,false);
                }
			}			
		}
	}
	
	/**
	 * 业务不可用时提示
	 */
	@Override
	public void onBussnessNotAvailable() {
		// The dialog is built inside runOnUiThread, since Android dialogs must be created on the
		// UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NoticeMeDialog dlg = new NoticeMeDialog(mActivity);
				dlg.show();
			}
		});
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult data) {
		
	}

	@Override
	public void onOrderRingtoneSuccess(final BaseResult data, final int type) {
		// Runs through mHandler. The order type picks the feedback: a DIY ring sets the
		// new-colour-ring flag and shows the success dialog built from the ShareResult fields, so
		// data must be a ShareResult for that type. An operator ring sets the flag and shows a
		// toast, and the remaining type only shows a toast.
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				if (type == RingtoneBussness.COLORRING_TYPE_DIYRING) {
					// 多媒体彩铃
					MyApplication.getInstance().setHasNewColorRing(true);
					SetColoringOkDialog dialog = new SetColoringOkDialog(mActivity,
							data.getReturnDesc(), ((ShareResult) data).mEffecttimetips,
							((ShareResult) data).mEffecttime);
					dialog.show();
				} else if (type == RingtoneBussness.COLORRING_TYPE_OPTRING) {
					// 普通彩铃
					MyApplication.getInstance().setHasNewColorRing(true);
					toast(data.getReturnDesc());
				}else if (type == RingtoneBussness.COLORRING_TYPE_MIGURING){
					toast(data.getReturnDesc());
				}
			}
		});
	}

	@Override
	public void onNoCaller() {
		// Asks the user to bind a caller number, with CMD_SET_COLORRING pending so
		// bindCallerSuccess repeats the order.
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				BaseBLIVFragment.this.bindCallerAtSetColorring(CMD_SET_COLORRING);
			}
		});
	}

	@Override
	public void onNeedRegRingtoneUser(int type, String taskType) {
		// Opens the register dialog for the requested type with the saved work fields; see
		// registerBussness.
		registerBussness(type, taskType,1);	
	}

	@Override
	public void onCancelSet(String taskType) {

	}

	@Override
	public void onSetColorring(String taskType) {

	}

	@Override
	public void onRingTipError(final String err) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				BaseBLIVFragment.this.toast(err);
			}
		});
	}
	
	/**
	 * Reads mWorkId, mWorkType, mName and mIsUnCheck when the posted runnable runs, not when it is
	 * posted; the fragment is passed as both open-task listeners.
	 */
	private void registerBussness(final int type, final String taskType,final int bussnessType) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				RegisterBussnessJumpHelper.gotoRegisterDialog(mActivity, type, mWorkId,
						mWorkType, mName, taskType, mIsUnCheck, BaseBLIVFragment.this,
						BaseBLIVFragment.this);
			}
		});
	}
	
	
	@Override
	public void onShowFreeActivity(final int type, final FreeTips freeInfo) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				OnFreeActivityTipListener listener = new OnFreeActivityTipListener() {
					@Override
					public void onOpenDiyringSuccess(String taskType) {
					}

					@Override
					public void onGetFreeActivitySuccess(String returnDesc, String taskType) {
						
						Toast.makeText(mActivity, "成功领取", Toast.LENGTH_SHORT).show();
						//用户如果领取到了，直接去设置
						if(mSetColorRingSuitRing != null && !mSetSuitOnlyColorring){
							setColorRingWithDlg(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName,false,false);
	                    }else{
	                    	setColorRing(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,false,false);
	                    }
						
					}

					@Override
					public void onGetFreeActivityLater(String taskType) {
						registerBussness(type, taskType,1);
					}

					@Override
					public void onGetFreeFailed(String taskType) {
						//领取失败之后，继续设置
						if(mSetColorRingSuitRing != null && !mSetSuitOnlyColorring){
							setColorRingWithDlg(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName,false,false);
	                    }else{
	                    	setColorRing(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,false,false);
	                    }
					}
				};
				FreeActivityTakeDialog dlg = new FreeActivityTakeDialog(mActivity,
						freeInfo, listener);
				dlg.show();
			}
		});
	}

	@Override
	public void onShowFreeActivityExpire(final int type, final FreeTips freeInfo,
			final String taskType) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				OnFreeActivityTipListener listener = new OnFreeActivityTipListener() {
					@Override
					public void onOpenDiyringSuccess(String taskType) {
					}

					@Override
					public void onGetFreeActivitySuccess(String returnDesc, String taskType) {
					}

					@Override
					public void onGetFreeActivityLater(String taskType) {
					}

					@Override
					public void onGetFreeFailed(String taskType) {
					}
				};
				FreeActivityExpireDialog dlg = new FreeActivityExpireDialog(mActivity, freeInfo,
						listener);
				dlg.setParams(mWorkId, mWorkType, mName, taskType, mIsUnCheck);
				dlg.show();
			}
		});
	}

	protected final void setLocalRing(String settype,FriendsDymInfo data) {
		// '*' in the name becomes 'x' for the local file name. Only this form keeps the source
		// item in mSetLocalInfo.
		if (data != null) {
			mSetLocalInfo = data;
			mLocalRingName = data.mName.replaceAll("[*]", "x");
			setLocalRing(data.mWorkId, data.mWorkType, settype, data.getAudioUrl(),true);
		}
	}

	protected final void setLocalRing(String settype,RingResItem data) {
		// A null title is treated like a null item and nothing happens.
		if(data != null && data.getTitle() != null){
			mLocalRingName = data.getTitle().replaceAll("[*]", "x");
			setLocalRing(data.getId(), data.getType(), settype, data.getAudioUrl(),true);
		}
	}
	
	protected final void setLocalRing(String settype,SuitRing data) {
		if (data != null) {
			mLocalRingName = data.mResName.replaceAll("[*]", "x");
			setLocalRing(data.mWorkId, data.mWorkType, settype, data.getAudioUrl(),true);
		}
	}
	
	
	
	/***保存本地铃音*/
	protected final void setLocalRing(String workId, String workType, String setType,
			String url,boolean needAnalyse) {
		// Stops with a toast when external storage is unavailable. Otherwise it saves work id,
		// type, set type and URL so that onActivityResult can repeat the call for
		// CMD_SET_LOCAL_RING with analytics off. The download itself is left to the
		// onDownloadRingring hook.
		if (needAnalyse) {
			UmengManager.analyseEventCount(mActivity,"click_set_localring");	
		}
		
		// SD卡不可读时不执行下载操作
		if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
			toast(R.string.sd_inexistence_tips, "BaseBLIFragment::8");
			return;
		}
		this.mBLIType = -1;
		this.mWorkId = workId;
		this.mWorkType = workType;
		this.mSetType = setType;
		this.mAudioUrl = url;
		onDownloadRingring(url);
	}
	
	/**
	 * Empty hook that subclasses override to download url and set it as a ringtone.
	 */
	protected void onDownloadRingring(String url){
		
	}

	protected final String getRingPath(FriendsDymInfo data, String ringUrl){
		// Null when the title cannot be built; otherwise the ring folder plus the title from
		// BaseBLIViewEntity.getRingTitle.
		String ringTitle = getRingTitle(data, ringUrl);
		return (ringTitle == null ? null : FolderMgr.getInstance().getRingringBaseDir() + ringTitle);
	}
	
	protected final String getRingPath(QueryRingResListResult.RingResItem data, String ringUrl){
		String ringTitle = getRingTitle(data, ringUrl);
		return (ringTitle == null ? null : FolderMgr.getInstance().getRingringBaseDir() + ringTitle);
	}
	
	protected final String getRingTitle(FriendsDymInfo data, String ringUrl) {
		String ringName = data.getTitle();
		// Uses the author's formatted nickname, so mAuthor must be non-null.
		String auther = data.mAuthor.formatNickName();
		return BaseBLIViewEntity.getRingTitle(ringName, auther, ringUrl);
	}
	
	protected final String getRingTitle(QueryRingResListResult.RingResItem data, String ringUrl) {
		String ringName = data.getTitle();
		String auther = data.mSinger;	
		return BaseBLIViewEntity.getRingTitle(ringName, auther, ringUrl);
	}
	
	protected final String getRingTitle(SuitRing data, String ringUrl) {
		String ringName = data.mResName;
		String auther = data.mSingerName;	
		return BaseBLIViewEntity.getRingTitle(ringName, auther, ringUrl);
	}
	
	
	/**
	 * Empty hook, called on the UI thread after the wait dialog is dismissed for a successful
	 * comment.
	 */
	protected void onAddCommentOK(){
		
	}
	
	/**
	 * 吐槽操作
	 * 
	 * @param dymId
	 * @param resId
	 * @param dymType
	 * @param content
	 */
	protected void addComment(String dymId, String resId, String dymType,
			String content) {
		// When not logged in, the arguments are saved and login(CMD_ADD_COMMENT) opens a dialog;
		// its success reaches onActivityResult, which calls this again with the saved values. When
		// logged in, the request is posted and its handler kept for cancelReq. The wait dialog's
		// id is the request type id, which links it to the ADD_COMMENT cases in onCancel and
		// onTimeout.
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null || config.isNotLogin()) {
			this.mDymId = dymId;
			this.mCommentWorkId = resId;
			this.mDymType = dymType;
			this.mComentContent = content;
			this.login(CMD_ADD_COMMENT);
		} else {
			String userId = config.getUserId();
			AddCommentRequest request = new AddCommentRequest(userId, dymId, resId, dymType, content);
			String postContent = request.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(request,
					mReqListener, postContent,mActivity);
			this.showWaitDialog(true, 0, request.getRequestTypeId());
		}
	}
	
	/*
	 * 分享授权
	 */
    public void authorizeQQ(){
    }
	/**
	 * Empty share-authorization hooks for subclasses.
	 */
	public void authorizeTencentWeibo(){
	}
	public void authorizeSinaWeibo(){
	}
	
	
	/**
	 * "is_play" is added only when the saved category and index match the arguments and the player
	 * is PLAYING the very same object as mCurPlayItem. For example, saved category 2 and index 5
	 * with a call for (2, 5) while that item plays adds it; a call for (2, 6) does not.
	 */
	protected void gotoRingDetailActivity(FriendsDymInfo data,int curCategory,int curIndex,boolean fromMyPage, boolean isReqDymForComment,
			String statFrom, String statPsrc, String statPsid) {
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", data.mWorkId);
		intent.putExtra("from_type", statFrom);
		intent.putExtra("from_actid", statPsrc);
		intent.putExtra("from_actname", statPsid);
		if(isReqDymForComment){
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		PlayState curPlayState = player != null ? player.getPlayState() : null;
		PlayableItem curPlayablieItem = player != null ? player.getCurrentItem() : null;
		if(mCurPlayCategory == curCategory && mCurPlayIndex == curIndex && curPlayState == PlayState.PLAYING
				&& curPlayablieItem == mCurPlayItem){
			intent.putExtra("is_play", true);
		}
		// Four-argument startActivityForResult supplied by BaseFragment, with the enter and exit
		// animations.
		startActivityForResult(intent,
				REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,R.anim.push_left_in,R.anim.push_right_out);
	}	
	
	protected void gotoRingDetailActivity(
			RingResItem data, int obj, int pos,
			boolean isReqDymForComment, String statFrom,
			String mStatFromPsrc, String mStatFromPsid) {
		if(mActivity == null || data == null){
			return;
		}
		String workId = data.getId();
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("from_type", statFrom);
		intent.putExtra("from_actid", mStatFromPsrc);
		intent.putExtra("from_actname", mStatFromPsid);
		if(isReqDymForComment){
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		PlayState curPlayState = player != null ? player.getPlayState() : null;
		PlayableItem curPlayablieItem = player != null ? player.getCurrentItem() : null;
		// This overload also requires a non-null playing item, so a null player item never counts
		// as the current one.
		if(mCurPlayCategory == obj && mCurPlayIndex == pos && curPlayState == PlayState.PLAYING
				&& curPlayablieItem != null
				&& curPlayablieItem == mCurPlayItem){
			intent.putExtra("is_play", true);
		}
		startActivityForResult(intent,
				REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,R.anim.push_left_in,R.anim.push_right_out);	
	}
	
	/**
	 * Same extras and playing check as the other overloads, for callers that have only ids.
	 */
	protected void gotoRingDetailActivity(String workId,String dymId, boolean isReqDymForComment,
			String statFrom, String statPsrc, String statPsid,int obj, int pos) {
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("from_type", statFrom);
		intent.putExtra("from_actid", statPsrc);
		intent.putExtra("from_actname", statPsid);
		if(isReqDymForComment){
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		PlayState curPlayState = player != null ? player.getPlayState() : null;
		PlayableItem curPlayablieItem = player != null ? player.getCurrentItem() : null;
		if(mCurPlayCategory == obj && mCurPlayIndex == pos && curPlayState == PlayState.PLAYING
				&& curPlayablieItem == mCurPlayItem){
			intent.putExtra("is_play", true);
		}
		startActivityForResult(intent,
				REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,R.anim.push_right_out);
	}
	
	/**
	 * Called when a normal colour ring cannot be set for the current operator.
	 */
	public abstract void notifySetColorRingAdapter();
	
	
	protected final void login(int cmdtype) {
		// loginWithCaller resets mLoginForResult to false, so the flag must be set after that
		// call; the dialog is only shown by then, so no login result can come in between.
		loginWithCaller(cmdtype, "请登录");
		mLoginForResult = true;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on RESULT_OK for REQUEST_CODE_LOGIN, whether from a real activity or from the
		// phone-login listener with a null intent. The pending command is read and cleared before
		// dispatch, so a repeat can set a new one. Commands other than local ring and comment go
		// to handleOtherCommand.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_LOGIN ) {
				int type = this.mBLIType;
				this.mBLIType = -1;
				ConfigInfo config = App.getInstance().getConfig();
				boolean confirm = config.isLogin();
				if (confirm) {
					if (type == CMD_SET_LOCAL_RING) {
						setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl,false);
					} else if (type == CMD_ADD_COMMENT ) {
						addComment(this.mDymId, this.mCommentWorkId, this.mDymType,
								this.mComentContent);
					} else {
						handleOtherCommand(type);
					} 
				}
			}
		}
	}
	
	/**
	 * Empty hook for subclass commands such as the ask-page and theme CMD_ values.
	 */
	protected void handleOtherCommand(int cmdType){
		
	}
	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// The dialog id picks what to cancel. The contacts fetch is cancelled and dropped, the
		// comment request is cancelled through its handler, and Volley requests are cancelled with
		// cancelAll(id), which matches requests whose tag equals the boxed id.
		if (dialog != null && dialog instanceof CustomProgressDialog) {
			int id = ((CustomProgressDialog) dialog).getDialogId();
			switch (id) {
			case GET_CONTACTS_DIALOGID:
				if(mContactsFetcherHelper != null){
					mContactsFetcherHelper.cancel();
					mContactsFetcherHelper = null;
				}
				break;
			case RequestTypeId.ADD_COMMENT_REQUEST_ID:
				cancelReq();
				break;
			case RequestTypeId.SAVE_WORK:
				if(mRequestQueue != null){
					mRequestQueue.cancelAll(id);
				}
				break;
			case RequestTypeId.QUERY_USER_RINGSTATUS:
				if(mRequestQueue != null){
					mRequestQueue.cancelAll(id);
				}
				break;
			}
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestId) {
		// Cancels the same work as onCancel, then shows a failure or timeout toast.
		switch(requestId){
		case GET_CONTACTS_DIALOGID:
			if(mContactsFetcherHelper != null){
				mContactsFetcherHelper.cancel();
				mContactsFetcherHelper = null;
			}
			toast(R.string.getcontacts_failed);
			break;
		case RequestTypeId.ADD_COMMENT_REQUEST_ID:
			cancelReq();
			toast(R.string.network_timeout,"BaseBLIFragment::9");
			break;
		case RequestTypeId.QUERY_USER_RINGSTATUS:
			if(mRequestQueue != null){
				mRequestQueue.cancelAll(requestId);
			}
			toast(R.string.network_timeout);
			break;
		case RequestTypeId.SAVE_WORK:
			if(mRequestQueue != null){
				mRequestQueue.cancelAll(requestId);
			}
			toast(R.string.network_timeout);
			break;
		}
	}

	/**
	 * A null result is turned into an error with code -1. Results are handled through mHandler; a
	 * server-side failure only shows its description.
	 */
	private class HttpReqListener implements HttpRequestListener {

		@Override
		public void onHttpRequestCompleted(final BaseResult result,final int requestTypeId) {
			if (result == null) {
				onHttpRequestError(-1, requestTypeId, null);
				return;
			}
			mHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					if (result.requestSuccess()) {
						onRequestSuccessed(result, requestTypeId);
					} else {
						toast(result.getReturnDesc());
					}
				}
			});
		}

		@Override
		public void onHttpRequestError(int errorNo, int requestTypeId, String errDesc) {
			onRequestFailed(requestTypeId);
		}
	}

	private void onRequestSuccessed(BaseResult result,
			int requestTypeId) {
		// Only the comment request is handled; other request types reaching this listener are
		// ignored on success.
		switch (requestTypeId) {
		case RequestTypeId.ADD_COMMENT_REQUEST_ID: {
				dismissWaitDialog();
				onAddCommentOK();
			}
			break;
		}
	}
	
	private void onRequestFailed(final int requestTypeId) {
		// Dismisses the wait dialog and shows one generic network message whatever the request
		// type.
		mHandler.postEvent(new Runnable() {
			public void run() {
				dismissWaitDialog();
				switch (requestTypeId) {
				default:
					toast(R.string.network_exception_retry_later,"BaseBLIFragment::1");
					break;
				}
			}
		});
	}

	/**
	 * Cancels and forgets the comment request so it is not cancelled twice.
	 */
	private void cancelReq() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * 初始化列表滚动加载数据
	 * @param listView
	 * @param cb
	 */
	protected final void initLoadingLayout(ListView listView,AutoLoadCallback cb){
		// The footer starts hidden and is shown by addLoadingLayout while more data loads.
		// setOnScrollListener replaces any earlier scroll listener on that list.
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mGetMoreView = inflater.inflate(R.layout.getmore_progressbar,null);
		mGetMoreView.setVisibility(View.GONE);
		listView.addFooterView(mGetMoreView);
		listView.setOnScrollListener(new AutoLoadListener(cb));
	}
	
	/**
	 * No effect before initLoadingLayout has run, because the view is still null.
	 */
	protected final void addLoadingLayout(){
		if(mGetMoreView != null){
			mGetMoreView.setVisibility(View.VISIBLE);
		}
	}
	
	protected final void removeLoadingLayout(){
		if(mGetMoreView != null){
			mGetMoreView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same as initLoadingLayout but for a second list, using mGetMoreView2 so the two footers are
	 * toggled separately.
	 */
	protected final void initLoadingLayout2(ListView listView,AutoLoadCallback cb){
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mGetMoreView2 = inflater.inflate(R.layout.getmore_progressbar,null);
		mGetMoreView2.setVisibility(View.GONE);
		listView.addFooterView(mGetMoreView2);
		listView.setOnScrollListener(new AutoLoadListener(cb));
	}
	
	protected final void addLoadingLayout2(){
		if(mGetMoreView2 != null){
			mGetMoreView2.setVisibility(View.VISIBLE);
		}
	}
	
	protected final void removeLoadingLayout2(){
		if(mGetMoreView2 != null){
			mGetMoreView2.setVisibility(View.GONE);
		}
	}
	
	public final void getContacts() {
		// Starts the fetch, then shows a 30-second wait dialog with GET_CONTACTS_DIALOGID so
		// cancel or timeout can stop it. A number is kept only if it is exactly 11 characters and
		// does not start with "0". A non-empty result is cached as the phone-friends list, and
		// onGetContactsSuccess is called on the UI thread. The started-fetch status is saved in
		// both cases.
		mContactsFetcherHelper = new ContactsFetcherHelper();
		mContactsFetcherHelper.start(mActivity, true,
				new ContactsFetcherHelper.OnFetchContactsListener() {
					@Override
					public void onFetcherContactsComplete(
							List<ContactInfo> contactList) {
						
					}
					@Override
					public void onFetcherSingleNubContactsComplete(
							List<SingleNumContactInfo> contactList) {
						if (contactList != null && contactList.size() > 0) {
							final WeiboFriends friends = new WeiboFriends();
							for (SingleNumContactInfo contact : contactList) {
								// For example, a 12-character number or one beginning with "0" is
								// skipped.
								if(!contact.getPhoneNumber().startsWith("0") && contact.getPhoneNumber().length() == 11){
									WeiboFriend friend = new WeiboFriend();
									friend.setAccount(contact.getPhoneNumber());
									friend.setNickName(contact.getContactName());
									friends.addFriends(friend);
								}
							}
							// Only a non-empty list is written to the cache; the UI step still
							// runs and shows the no-contacts toast.
							if (friends.hasFdsList()) {
								friends.setAccType("1");
								CacheHelper.addFriendsList(friends,"list_type_phonefds");
							}
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissWaitDialog();
									if (friends != null && friends.hasFdsList()) {
										// The success toast is shown only while no earlier fetch
										// has been recorded in ContactListCache.
										if(!ContactListCache.getInstance().hasStartGetContacts(mActivity)){
											toast(R.string.start_getcontacts_success,"BaseBLIFragment::11");
										}
									} else {
										toast(R.string.no_contacts,"BaseBLIFragment::12");
									}
									BaseBLIVFragment.this.onGetContactsSuccess(friends);
									mContactsFetcherHelper = null;
								}
							});
						} else {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissWaitDialog();
									toast(R.string.no_contacts,"BaseBLIFragment::10");
								}
							});
						}		
						//设置启动获取过联系人
						ContactListCache.getInstance().saveStartGetContactsStatus(mActivity,true);
					}
				});

		// Posted to the UI thread because the caller may be on another thread and dialogs must be
		// shown on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showWaitDialog(true, 30000, GET_CONTACTS_DIALOGID);
			}
		});
	}
	
	public void onGetContactsSuccess(WeiboFriends fds){
		
	}
	
	
	@Override
	protected void cancelAllRequest() {
		// Also cancels a pending comment request, which the base class does not know about.
		super.cancelAllRequest();
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult data,int openType) {
		
	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult data,int openType) {
	}

	@Override
	public void onOpenDiyRingSuccess(int openType) {
		//开通彩铃成功，接着请求下载作品
		if (mSetColorRingDym != null) {
			SaveWorkRequest(mSetColorRingDym);
		}
	}

	@Override
	public void onOpenRingSuccess() {
		//开通普通彩铃，请求下载作品
		if (mSetColorRingDym != null) {
			SaveWorkRequest(mSetColorRingDym);
		}
	}

	@Override
	public void onOpenDiyRingClickOK(int openType) {
		
	}

	@Override
	public void onOpenDiyRingClickCancel(int openType) {
	}

	@Override
	public void onOpenDiyRingEnter(int openType) {
		
	}
	
	 /**
	  * The message is formatted with the ring folder and the local-ring label.
	  */
	 public void toastAfterDownloadComplete(){
	    	toast(String.format(mActivity.getString(R.string.download_complete_tips),
					FolderMgr.getInstance().getRingringBaseDir(),mActivity.getString(R.string.mypage_local_ring)));
	    }
	
	/**
	 * Stores the queried DIY and ring statuses in the account. With both subscribed it goes on to
	 * the save request. Otherwise it picks a register type: 3 when both are missing, 1 when only
	 * the ring subscription is missing, 2 when only the DIY one is. For example, a DIY subscriber
	 * without a ring subscription gets type 1.
	 */
	private void onQueryRingstatusComplte(QueryUserRingStatusResultV5 result) {
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null) {
			AccountInfo accountInfo = config.getAccountInfo();
			accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true,mActivity);
			accountInfo.setUserRingStatus2(result.mCRingStatus, true);
			if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
				//准备开始进行下载轻听作品的请求了
				SaveWorkRequest(mSetColorRingDym);
			} else {
				dismissWaitDialog();
				int type = -1;
				if (!accountInfo.isDiyRingUser2() && !accountInfo.isRingUser2()) {
					// 开通彩铃和多媒体彩铃
					type = 3;
				} else if (!accountInfo.isRingUser2()) {
					// 开通彩铃
					type = 1;
				} else if (!accountInfo.isDiyRingUser2()) {
					// 开通多媒体彩铃
					type = 2;
				}
				if (type != -1) {
					RegisterBussnessJumpHelper.gotoRegisterDialog(mActivity, type, null, null,
							mSetColorRingDym.mName,
							null, true, this,
							this);
				}
			}
		}
	};
	/**
	 * Flow: save the work, refuse while an opening task is cached, and log in or bind with
	 * CMD_SET_NEW_DIY_COLORRING pending, so onPhoneLoginSuccess and bindCallerSuccess call this
	 * again. Then check the region. A user with both subscriptions gets the save request straight
	 * away; anyone else first gets a ring-status query, whose answer goes to
	 * onQueryRingstatusComplte.
	 */
	protected void setDiyWorkColorRing(FriendsDymInfo data){
		if (data != null) {
			// 更换彩铃作品
			mSetColorRingDym = data;
			mSetColoRingInfo = null;
		
			//异步操作，需要先检测是否已经正在开通彩铃
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					TaskItem task = CacheHelper.getStatusItemFromCache(caller);
					if (task != null && (task.openingDiyRing() || task.openingRing())) {
						toast(R.string.opening_diyring_tip,"BaseBLIViewEntity::3");
						return ;
					}
				}
			}
			
			if (data.isCoolRingRes()) {
				UmengManager.analyseEventCount(mActivity, "click_lvzuan_setcolorring");
			}
			if (config == null || config.isNotLogin()) {
				this.loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
			} else {
				if (!config.hasCaller()) {
					this.bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
				} else {
					if (cheackSetColorRingAbleWithHint()) {
						AccountInfo account = config.getAccountInfo();
						if (account != null && account.isDiyRingUser2() && account.isRingUser2()) {
							SaveWorkRequest(data);
						} else {
							QueryUserRingStatusRequestV5 request = new QueryUserRingStatusRequestV5(
									config.getCaller(), "3");					
							mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request,
									mVolleyRequestListener));
							showWaitDialog(true, 0, request.getRequestTypeId());
						}
					}
				}
			}
		}
	}
	
    /**
     * The wait dialog is dismissed first in every case. An HTTP error or null result shows the
     * network message. A successful result is dispatched by request type, and a failed one shows
     * the server's description.
     */
    private VolleyRequestListener mVolleyRequestListener = new VolleyRequestListener() {
		
		@Override
		public void onVolleyResponse(BaseResult result, int requestTypeId, boolean httpError) {
			dismissWaitDialog();
			if (httpError || result == null) {
				toast(R.string.network_exception_retry_later);
				return;
			}
			if(result.requestSuccess()){
				switch (requestTypeId) {
				case RequestTypeId.QUERY_USER_RINGSTATUS:{
					onQueryRingstatusComplte((QueryUserRingStatusResultV5)result);
						break;
					}
				case RequestTypeId.SAVE_WORK:{
						dismissWaitDialog();
						onSetColorRingComplte((SaveWorkResult) result);		
						break;
					}
				default:
						break;			
				}
			} else {
				toast(result.getReturnDesc());
			}
		}
	};
	
	/**
	 * The work's audio URL, name and id are sent. An existing wait dialog is reused with its
	 * timeout reset to 0; otherwise a new one is shown under the save-work id, so onCancel and
	 * onTimeout can cancel it.
	 */
	private void SaveWorkRequest(FriendsDymInfo data) {
		SaveWorkRequest request = new SaveWorkRequest(data.getAudioUrl(), data.mName, "2", "2");
		request.setParams("", "", "", data.mWorkId);			
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, mVolleyRequestListener));
		if (mWaitDialog != null) {
			mWaitDialog.updateTimeout(0);
			mWaitDialog.show();
		} else {
			showWaitDialog(true, 0, request.getRequestTypeId());
		}
	}
	
	/**
	 * False when the config is null or the region allows neither ringtone setting nor DIY opening;
	 * each refusal shows the same unsupported-region toast.
	 */
	private boolean cheackSetColorRingAbleWithHint(){
		ConfigInfo config = App.getInstance().getConfig();
		// 判断是否能开通彩铃或者多媒体彩铃
		boolean bSetAble = false;
		if (config != null) {
			if (!config.isRingtoneSetable()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else if (!config.isCanOpenDiyRing()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else {
				bSetAble = true;
			}
		}
		return bSetAble;
	}
	
	/**
	 * Null and failed results each show their own toast. On success the confirmation dialog names
	 * the saved dynamic work, so mSetColorRingDym must still be set.
	 */
	private void onSetColorRingComplte(SaveWorkResult result) {
		if (result == null) {
			toast("彩铃设置提交失败,请稍后再试");
			return;
		}
		if (result.requestFailed()) {
			toast("彩铃设置失败,请稍后再试");
			return;
		}
		SetColoringOkDialog dialog = new SetColoringOkDialog(mActivity,"正在为你设置彩铃","正在为你设置彩铃《" + mSetColorRingDym.mName
				+ "》,预计4小时后生效","4小时");
		dialog.show();
	}
}
