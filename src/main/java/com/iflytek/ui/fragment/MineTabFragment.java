/*
 * Drives the "mine" tab: it shows the phone's current ringtone, notification and alarm sounds, the
 * colour ring of the bound number, and settings actions such as cache cleaning, update check,
 * feedback and logout. A queued task reads the local sounds and hands them to handleMessage
 * through mHandler. The colour ring and the membership status are fetched through a Volley queue
 * created on first use, and come back in onVolleyResponse. Playback goes through playOrStop with
 * the negated play-button id as the index, so player callbacks can negate it back to find the
 * button to animate. Login and binding callbacks re-run the same refresh paths as first display.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryDefColorRingRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.File;
import java.io.IOException;

/**
 * 我的Fragment
 */
public class MineTabFragment extends BaseBLIVFragment implements View.OnClickListener,HttpRequestListener,VolleyRequestFactroy.VolleyRequestListener 
{	
	public static final int CMD_LOGIN_GET_USERINFO1 = 504;
	/**
	 * Message codes for mHandler: LOAD_INFO_FINISH follows mLoadingRingsTask, and
	 * REFRESH__INFO_FINISH redraws the loaded sounds without reading them again.
	 */
	private static final int LOAD_INFO_FINISH = 100001;
	private static final int REFRESH__INFO_FINISH = 100003;
	
	/**
	 * Values kept in mWantPlayType and mCurPlayType to tell which play button started playback;
	 * they differ from the 0 to 3 indexes of setMarqueeStatus, where the default ringtone is 1
	 * instead of 4.
	 */
	private static final int PLAY_TYPE_COLORRING = 0;
	private static final int PLAY_TYPE_ALARM = 1;
	private static final int PLAY_TYPE_SMS = 2;
	private static final int PLAY_TYPE_DEFAULT_RING = 4; 
    private View mCheckUpdateBtn;
    private View mLogOutBtn;
    private View mOpenDiyBtn;
    private View mStoreRingBtn,mLocalRingBtn;
    private View mFeedBackBtn;
    private View mCleanCacheBtn;
    private TextView mCacheSizeTv;
    
    /**
     * Application-wide image cache; cleanCache clears it and calcCacheSizeinBg adds its disk usage
     * to the shown total.
     */
    private ImageCache mImageCache;
    
    private RelativeLayout mCRingLayout;
    private AlwaysMarqueeTextView mColorRingTv,mAlarmTv,mSmsTv,mDefaultRingTv;
    private PlayButton mPlayColorRing, mPlayAlarm, mPlaySms, mPlayRingTone;
    private TextView mSetColorRing, mSetAlarm, mSetSms, mSetDefaultRing;
    private ImageView mDiyStatusIcon;
    /**
     * 设置来电彩铃，还是默认   0:来电彩铃  1:默认 2:闹钟 3:通知
     */
    private int mSetType;
    private TextView mCallerTv;
    /**
     * Built on the first logout click and reused after that.
     */
    private CustomAskDialog mLogoutDlg;
    
    /**
     * Re-runs refreshUserDiyStatus for each diy_status_changed broadcast; registered in createView
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if("diy_status_changed".equals(action))
			{
				refreshUserDiyStatus();
			}			
		}
	};
	
	private View mSMSLayout;
	private View mAlarmLayout;
	private View mDefaultRingLayout;
	/**
	 * System sounds filled by mLoadingRingsTask; reset to null in onPageStart and null until the
	 * task finishes, which keeps their play buttons hidden.
	 */
	private AudioInfo mCurRingtone;
	private AudioInfo mCurNoti;
	private AudioInfo mCurAlarm;
	private String mCurCaller;
	/**
	 * Type of the sound now playing, copied from mWantPlayType only once the player reports a
	 * start; -1 before any playback.
	 */
	private int mCurPlayType = -1;
	/**
	 * Type picked by the last play click, set before playOrStop so onPlayerStarted can take it
	 * over.
	 */
	private int mWantPlayType = -1;
	/**
	 * Colour ring returned for the bound number; null while logged out or unbound, when none was
	 * ever set, or before the first reply.
	 */
	private QueryRingResListResult.RingResItem mDefaultRingInfo = null;
	/**
	 * Set when SelectRingActivity returns OK for a colour-ring change, so the next layout refresh
	 * queries again even for the same number; cleared once a reply carries a ring or no reply
	 * arrives.
	 */
	private boolean mCRingChanged = false;
	private boolean mIsUserChanged = false;
	/**
	 * User id seen at the last refreshUserChangedInfo, null while logged out; compared to detect
	 * an account switch.
	 */
	private String mUserID;
	private boolean mIsChangingUserIcon = false;
	protected BaseRequestHandler mReqHandler;
	private View mContactRingLayout;
	/**
	 * Created by the first Volley request and shared by the colour-ring and membership queries;
	 * stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	
	@Override
	public void notifySetColorRingAdapter() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mImageCache = MyApplication.getInstance().getImageCache();
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null root ignores the layout params of the root element.
		View v = inflater.inflate(R.layout.current_ring_layout, null);
		mOpenDiyBtn = v.findViewById(R.id.open_diyring_btn);
		mCRingLayout = (RelativeLayout)v.findViewById(R.id.cur_colorring_layout);
		mColorRingTv = (AlwaysMarqueeTextView)v.findViewById(R.id.cur_coloring_name);
		mAlarmTv = (AlwaysMarqueeTextView)v.findViewById(R.id.cur_alarm_name);
		mSmsTv = (AlwaysMarqueeTextView)v.findViewById(R.id.cur_sms_name);
		mDefaultRingTv = (AlwaysMarqueeTextView)v.findViewById(R.id.cur_default_ring_name);
		
		mPlayColorRing = (PlayButton)v.findViewById(R.id.play_colorring);
		mPlayAlarm = (PlayButton)v.findViewById(R.id.play_alarm);
		mPlaySms = (PlayButton)v.findViewById(R.id.play_sms);
		mPlayRingTone = (PlayButton)v.findViewById(R.id.play_default_ring);	
		
		// Each play button uses the stop image as its paused background and the start image as its
		// idle icon; setPlayStatusOnWindow swaps the icon during playback.
		mPlayColorRing.setPauseBgImg(R.drawable.btn_play_stop);
	    mPlaySms.setPauseBgImg(R.drawable.btn_play_stop);
	    mPlayAlarm.setPauseBgImg(R.drawable.btn_play_stop);
	    mPlayRingTone.setPauseBgImg(R.drawable.btn_play_stop);
	    
	    mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
	    mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
	    mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
	    mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

	    DisplayMetrics dm = new DisplayMetrics();
	    mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 26dp in pixels for the current density, e.g. 52 px at density 2.0, used as the content
        // size of all four play buttons.
        int btnSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,
                dm);
	    mPlayColorRing.setContentSize(btnSize);
	    mPlaySms.setContentSize(btnSize);
	    mPlayAlarm.setContentSize(btnSize);
	    mPlayRingTone.setContentSize(btnSize);
	    
		mSetColorRing = (TextView)v.findViewById(R.id.set_colorring);
		mSetAlarm = (TextView)v.findViewById(R.id.set_alarm);
		mSetSms = (TextView)v.findViewById(R.id.set_sms);
		mSetDefaultRing = (TextView)v.findViewById(R.id.set_default_ring);
		mCallerTv = (TextView)v.findViewById(R.id.cur_caller);
		
		// Every clickable view routes through onClick, which dispatches on the view id.
		mOpenDiyBtn.setOnClickListener(this);
		mPlayColorRing.setOnClickListener(this);
		mPlayAlarm.setOnClickListener(this);
		mPlaySms.setOnClickListener(this);
		mPlayRingTone.setOnClickListener(this);
		mSetColorRing.setOnClickListener(this);
		mSetAlarm.setOnClickListener(this);
		mSetSms.setOnClickListener(this);
		mSetDefaultRing.setOnClickListener(this);
		mCRingLayout.setOnClickListener(this);
		
		// A tap anywhere on a sound's row opens the same selector as its set button.
		mAlarmLayout = v.findViewById(R.id.alarm_layout);
	    mAlarmLayout.setOnClickListener(this);
	    
	    mSMSLayout = v.findViewById(R.id.sms_layout);
	    mSMSLayout.setOnClickListener(this);
	    
	    mDefaultRingLayout = v.findViewById(R.id.default_ring_layout);
	    mDefaultRingLayout.setOnClickListener(this);
	    
	    mContactRingLayout = v.findViewById(R.id.contact_ring_layout);
	    mContactRingLayout.setOnClickListener(this);
	    
	    
	    mStoreRingBtn = v.findViewById(R.id.store_ring_layout);
	    mLocalRingBtn = v.findViewById(R.id.local_ring_layout);
		mStoreRingBtn.setOnClickListener(this);
		mLocalRingBtn.setOnClickListener(this);
		
		mDiyStatusIcon = (ImageView)v.findViewById(R.id.diy_status_icon);
		mDiyStatusIcon.setVisibility(View.GONE);
		
		mLogOutBtn = v.findViewById(R.id.logout_btn);
		mCheckUpdateBtn = v.findViewById(R.id.check_update_layout);
		mCleanCacheBtn = v.findViewById(R.id.clean_cache_layout);
		mCacheSizeTv = (TextView)v.findViewById(R.id.clean_cache_size_tv);
		mFeedBackBtn = v.findViewById(R.id.feedback_layout);
		
		
		mLogOutBtn.setOnClickListener(this);
		mCheckUpdateBtn.setOnClickListener(this);
		mCleanCacheBtn.setOnClickListener(this);
		mFeedBackBtn.setOnClickListener(this);
		
		IntentFilter inf = new IntentFilter();
		inf.addAction("diy_status_changed");
		// Paired with unregisterReceiver in onDestroy.
		mActivity.registerReceiver(mBroadcastReceiver, inf);
		
		// When the reported device width is 540 or less, the caller label drops to 14 sp so it
		// fits.
		if(DeviceInformation.getDeviceWidth(mActivity) <= 540)
		{			
			mCallerTv.setTextSize(14);
		}
		return v;
	}
	
	@Override
	public void onPageStart()
	{
		super.onPageStart();
		
		// Old values are dropped before each reload, so the fields stay null until
		// mLoadingRingsTask fills them again.
		mCurRingtone = null;
		mCurNoti = null;
		mCurAlarm = null;
		CacheForEverHelper.addTask(mLoadingRingsTask);
	}
	
	@Override
	public void onResume() 
	{
		// The cache size is recomputed on every resume, so the label reflects files added or
		// removed while the tab was away.
		calcCacheSizeinBg();
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		mActivity.unregisterReceiver(mBroadcastReceiver);
		// Stops the shared Volley queue only if a request ever created it.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
	/**
	 * Reads the current ringtone, notification and alarm sound, wraps each in AudioInfo, then
	 * messages mHandler so the view work runs in handleMessage; the three fields must be assigned
	 * before the message is sent.
	 */
	private Runnable mLoadingRingsTask = new Runnable()
	{
		@Override
		public void run()
		{
			RingtoneManagerStanderd m =  new RingtoneManagerStanderd();
			mCurRingtone = new AudioInfo( m.getCurrentRingtone(mActivity));
			mCurNoti = new AudioInfo(m.getCurrentNotifcation(mActivity));
			mCurAlarm = new AudioInfo(m.getCurrentAlarm(mActivity));
			mHandler.obtainMessage(LOAD_INFO_FINISH).sendToTarget();
		}
	};

	@Override
	protected String formatAudioCacheFileName(Object obj)
	{
		String localPath = null;
		// Category -1 marks playback from this tab's own play buttons, where obj is a NetUrlItem
		// for the colour ring or a LocalMusicItem for a system sound; a network URL maps to a
		// cache file path, a local item plays from its own path, and any other type yields null.
		if( mCurPlayCategory == -1)
		{
			if(obj instanceof NetUrlItem)
			{
				String url = ((NetUrlItem)obj).getUrl();
				localPath = FolderMgr.getInstance().getAudioCacheFilePath(url);
			}
			else if(obj instanceof LocalMusicItem)
			{
				localPath = ((LocalMusicItem)obj).getUrl();
			}
		}
		else 
		{
			// Any other category is a suit ring, handled by the shared helper.
			SuitItem.SuitRing info = (SuitItem.SuitRing)obj;
			localPath = formatPlayCacheFileBySuitRing(info);
		}
		return localPath;
	}

	@Override
	protected PlayableItem createPlayableItem(Object obj, String tmpFilePath)
	{
		PlayableItem result = null;
		// Same -1 convention: the object given to playOrStop is already the playable item.
		if(mCurPlayCategory == -1)
		{
			result = (PlayableItem)obj;
		}
		else
		{
			SuitItem.SuitRing info = (SuitItem.SuitRing)obj;
			result = createPlayableItemBySuitRing(info, tmpFilePath);
		}
		return result;
	}
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem obj,PlayableItem playItem,int type,int index)
	{
		// All four must match: play type, category and index, and obj must be the very same object
		// as playItem, compared by reference rather than equals.
		if( mCurPlayType == mWantPlayType && obj == playItem && mCurPlayIndex == index 
				&& mCurPlayCategory == type)
		{
			return true;
		}
		return false;
	}
	
	public void setShowSeekNew(boolean show)
	{
		
	}
	
	@Override
	protected void onHandleInitLogic()
	{
		// Updates mUserID and mIsUserChanged first, then redraws the views that depend on login.
		refreshUserChangedInfo();
		refreshUserInfo();		
	}
	
	private void refreshUserChangedInfo()
	{
		// Reset first so each path below sets the flag again.
		mIsUserChanged = false;
		
		ConfigInfo conf = App.getInstance().getConfig();
		if(conf != null && !conf.isNotLogin())
		{
			String curUserID = conf.getUserId();
			// Example: with A remembered and B now in the config, the flag becomes true and B is
			// stored; a repeat call with B gives false.
			mIsUserChanged = !curUserID.equals(mUserID);
			
			mUserID = curUserID;
		}
		else
		{
			// While logged out, the flag is set when the remembered id is empty or blank by
			// StringUtil, and the id is then dropped.
			mIsUserChanged = StringUtil.isEmptyOrWhiteBlack(mUserID);
			
			mUserID = null;
		}
		
	}
	/**
	 * 登陆信息改变
	 */
    private void refreshUserInfo()
	{
		// Not logged in hides the DIY and logout controls; logged in refreshes the DIY status and
		// keeps logout hidden; any other state only redraws the colour-ring row below.
		ConfigInfo conf = App.getInstance().getConfig();
		if(conf == null || conf.isNotLogin())
		{
			//未登录
			mOpenDiyBtn.setVisibility(View.GONE);
			mDiyStatusIcon.setVisibility(View.GONE);
			mLogOutBtn.setVisibility(View.GONE);
		}
		else
		{
			if(conf.isLogin())
			{
				//登陆
				refreshUserDiyStatus();
				mLogOutBtn.setVisibility(View.GONE);
			}
		}
		showCurCorlorRingLayout();
	}
    
    private void showCurCorlorRingLayout()
    {
    	ConfigInfo conf = App.getInstance().getConfig();
    	boolean isLogin = conf.isLogin();
		boolean hasCaller = conf.hasCaller();
		String caller = conf.getCaller();
		// Only a logged-in user with a bound number can query a colour ring.
		if(isLogin && hasCaller)
		{
			mCallerTv.setText("彩铃  " + caller);
			UserBussnessInfo info = conf.getUserBussnessInfo();
			// For colour-ring subscribers the ring is fetched when the number differs from
			// mCurCaller, compared by reference, or when mCRingChanged is set; for non-subscribers
			// the row is only made visible.
			if(info != null && info.isRingtoneUser())
			{
				if(mCurCaller != caller)
				{
					mCurCaller = caller;
					mCRingLayout.setVisibility(View.VISIBLE);
					requestCurColorRing();
				}
				else
				{
					if(mCRingChanged)
					{
						requestCurColorRing();
					}
				}
			}
			else
			{
				mCRingLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// With mCurCaller dropped, the next bound refresh queries again even for the same
			// number.
			mCurCaller = null;
			mDefaultRingInfo = null;
			// The prompt asks for login, or for binding a phone number if already logged in; only
			// the action word is underlined and red. Example: the prefix has 6 characters, so with
			// the 5-character binding word the spans cover 6 to 11, and with the 2-character login
			// word they cover 6 to 8.
			String prefix = "查看彩铃需要";
			String actionWord = isLogin ? "绑定手机号" : "登录";
			String msg = prefix + actionWord;
			SpannableString spStr = new SpannableString(msg);
			UnderlineSpan underlineSpan = new UnderlineSpan();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(
					R.color.client_normal_red));
			spStr.setSpan(underlineSpan, prefix.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(colorSpan, prefix.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mColorRingTv.setText(spStr);
			mCallerTv.setText(R.string.ring);
			mPlayColorRing.setVisibility(View.GONE);
		}
    }
    
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		// Switches to the UI thread before touching views; the wait dialog and the request's timer
		// are cleared for every request type.
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				dismissWaitDialog();
				stopTimer(requestTypeId);
				switch (requestTypeId)
				{
				case RequestTypeId.QUERY_DEFAULT_RING:
					onQueryDefaultColorRingResult(result);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(final int errorCode, final int requestTypeId,final String errDesc) 
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// An error on the default-ring request counts as no reply, which shows the failure
				// text only if nothing was loaded before.
				if (requestTypeId == RequestTypeId.QUERY_DEFAULT_RING)
				{
					onQueryDefaultColorRingResult(null);
				}
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		int vId = v.getId();
		switch (vId)
		{
		case R.id.open_diyring_btn:
			UmengManager.analyseEventCount(mActivity, "minetab_click_openvip");
			onClickOpenDiy();
			break;
		case R.id.cur_colorring_layout:
			onClickColorRingLayout();
			break;
		case R.id.play_colorring:
			// Category -1 sends formatAudioCacheFileName and createPlayableItem to the plain-item
			// branch; the negated view id is the play index, which onPlayerStarted negates back to
			// find the button.
			mCurPlayCategory = -1;
			// Nothing plays until a colour ring with an audio URL has been fetched.
			if(mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null)
			{
				mWantPlayType = PLAY_TYPE_COLORRING;
				String url = mDefaultRingInfo.getAudioUrl();
				url = FreeFlowHelper.replaceUrl(mActivity, url);
				PlayableItem item = new NetUrlItem(url, mActivity);
				playOrStop(item, -vId);
				setMarqueeStatus(0);
			}
			
			break;
		case R.id.set_colorring:
			UmengManager.analyseEventCount(mActivity, "minetab_click_setcolorring");
			// mSetType is sent as the selector's type extra and checked in onActivityResult to
			// tell whether the colour ring changed.
			mSetType = 0;
			onSetRingtone();
			break;
		case R.id.cur_coloring_name:
			// A tap on the colour-ring name sends a logged-out or unbound user to login or
			// binding.
			onUnBindedCaller(1);
			break;
		case R.id.default_ring_layout:
		case R.id.set_default_ring:
			UmengManager.analyseEventCount(mActivity, "minetab_click_setphonering");
			mSetType = 1;
			onSetRingtone();
			break;
		case R.id.play_default_ring:
			mCurPlayCategory = -1;
			// Local sounds play from their system path; with no path there is nothing to play.
			if(mCurRingtone != null && mCurRingtone.mPath != null)
			{
				mWantPlayType = PLAY_TYPE_DEFAULT_RING;
				String url = mCurRingtone.mPath;
				PlayableItem item = new LocalMusicItem(url);
				playOrStop(item, -vId);
				setMarqueeStatus(1);
			}
			
			break;
		case R.id.alarm_layout:
		case R.id.set_alarm:
			UmengManager.analyseEventCount(mActivity, "minetab_click_setalarm");
			mSetType = 2;
			onSetRingtone();
			break;
		case R.id.play_alarm:
			mCurPlayCategory = -1;
			if(mCurAlarm != null && mCurAlarm.mPath != null)
			{
				mWantPlayType = PLAY_TYPE_ALARM;
				String url = mCurAlarm.mPath;
				PlayableItem item = new LocalMusicItem(url);
				playOrStop(item, -vId);
				setMarqueeStatus(2);
			}
			break;
		case R.id.sms_layout:
		case R.id.set_sms:
			UmengManager.analyseEventCount(mActivity, "minetab_click_setsms");
			mSetType = 3;
			onSetRingtone();
			break;
			
		case R.id.play_sms:
			mCurPlayCategory = -1;
			if(mCurNoti != null && mCurNoti.mPath != null)
			{
				mWantPlayType = PLAY_TYPE_SMS;
				String url = mCurNoti.mPath;
				PlayableItem item = new LocalMusicItem(url);
				playOrStop(item, -vId);
				setMarqueeStatus(3);
			}
			break;
		case R.id.contact_ring_layout:
			UmengManager.analyseEventCount(mActivity,"minetab_click_setcontactsring");
			onSetContactsRing();
			break;
		case R.id.store_ring_layout:
			UmengManager.analyseEventCount(mActivity, "minetab_click_storering");
			checkEnjoyedList();
			break;
		case R.id.local_ring_layout:
			UmengManager.analyseEventCount(mActivity, "minetab_click_downloadring");
			checkDownloadList();
			break;
		case R.id.feedback_layout:
			UmengManager.analyseEventCount(mActivity, "minetab_click_feedback");
			feedback();
			break;
		case R.id.clean_cache_layout:
			cleanCache();
			break;
		case R.id.check_update_layout:
			UmengManager.analyseEventCount(mActivity, "minetab_click_update");
			checkUpdate();
			break;
		case R.id.logout_btn:
			UmengManager.analyseEventCount(mActivity, "minetab_click_logout");
			logout();
			break;
		default:
			break;
		}
	}
	
	
	private void cleanCache()
	{
		// Logs the event, then clears the image cache and deletes every file under the audio cache
		// folder in a queued task; the toast and the label update are posted back through
		// mHandler.
		AnalyseEventPlatformManager.getInstance().addCheckEvent("9", "清理缓存", "设置");
		CacheForEverHelper.addTask(new Runnable()
		{
			public void run()
			{
				mImageCache.clear();
				FolderMgr m = FolderMgr.getInstance();
				m.recursionDeleteFile(new File(m.getAudioCacheDir()));		
				mHandler.postEvent(new Runnable()
				{
					public void run()
					{
						toast(R.string.clear_cache_complete,"");
						mCacheSizeTv.setText(R.string.clear_cache_empty_format);
					}
				});
			}
		});
	}
	
	private void calcCacheSizeinBg()
	{
		CacheForEverHelper.addTask(new Runnable()
		{
			public void run()
			{
				long picSize = mImageCache.getCacheDiskUsage();
				FolderMgr m = FolderMgr.getInstance();
				long audioSize = m.calcFileSize(new File(m.getAudioCacheDir()));
				// Summed as a float so the divisions below keep the fraction.
				final float total = picSize + audioSize;
				
				mHandler.postEvent(new Runnable()
				{
					public void run()
					{
						String str = null;
						// Bytes choose the label: under 100 counts as empty, under 1 MiB uses the
						// KB format and anything above the MB format. Example: 524288 bytes give
						// 512.0 in the KB format, 3145728 give 3.0 in the MB format.
						if(total < 100)
						{
							str = mActivity.getString(R.string.clear_cache_empty_format);
						}
						else if(total < 1024 * 1024)
						{
							float size = total / 1024;
							str = mActivity.getString(R.string.clear_cache_in_k_format,size);
						}
						else
						{
							float size = total / (1024 * 1024);
							str = mActivity.getString(R.string.clear_cache_in_m_format,size);
						}
						mCacheSizeTv.setText(str);
					}
				});
			}
		});
	}


	/**
	 * 跳转到会员验证
	 */
	private void gotoCheckVip()
	{
		Intent intent = new Intent(mActivity, UpgradeDiyringLvZuanActivity.class);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}
	
	private void onUnBindedCaller(int type)
	{
		ConfigInfo conf = App.getInstance().getConfig();
		// A logged-in user without a number goes to binding, a logged-in user with one gets no
		// action, anyone else goes to login; type is passed through unchanged.
		if(conf != null && conf.isLogin())
		{
			if(!conf.hasCaller())
			{				
				bindCallerAtSetColorring(type);
			}
		}
		else
		{
			loginWithCallerAtSetColorring(type);
		}
	}
	
    private void setMarqueeStatus(int index)
    {
    	// Index -1 stops every marquee; 0 to 3 scroll the colour-ring, default-ring, alarm or
    	// notification name and end-ellipsize the other three.
    	switch (index) {
    	case -1:
    		mColorRingTv.setFocus(false);
    		mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);
    		mDefaultRingTv.setFocus(false);
    		mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);
    		mAlarmTv.setFocus(false);
    		mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);
    		mSmsTv.setFocus(false);
    		mSmsTv.setEllipsize(TextUtils.TruncateAt.END);
    		break;
		case 0:
			mColorRingTv.setFocus(true);
			mColorRingTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mDefaultRingTv.setFocus(false);
			mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);
			mAlarmTv.setFocus(false);
			mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);
			mSmsTv.setFocus(false);
			mSmsTv.setEllipsize(TextUtils.TruncateAt.END);
			break;
		case 1:
			mColorRingTv.setFocus(false);
			mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);
			mDefaultRingTv.setFocus(true);
			mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mAlarmTv.setFocus(false);
			mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);
			mSmsTv.setFocus(false);
			mSmsTv.setEllipsize(TextUtils.TruncateAt.END);
			break;
		case 2:
			mColorRingTv.setFocus(false);
			mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);
			mDefaultRingTv.setFocus(false);
			mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);
			mAlarmTv.setFocus(true);
			mAlarmTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mSmsTv.setFocus(false);
			mSmsTv.setEllipsize(TextUtils.TruncateAt.END);
			break;
		case 3:
			mColorRingTv.setFocus(false);
			mColorRingTv.setEllipsize(TextUtils.TruncateAt.END);
			mDefaultRingTv.setFocus(false);
			mDefaultRingTv.setEllipsize(TextUtils.TruncateAt.END);
			mAlarmTv.setFocus(false);
			mAlarmTv.setEllipsize(TextUtils.TruncateAt.END);
			mSmsTv.setFocus(true);
			mSmsTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			break;
		}
    }
    
    private void onClickColorRingLayout()
    {
    	ConfigInfo conf = App.getInstance().getConfig();
    	// Bound users go straight to the colour-ring selector; the rest go through login or
    	// binding first.
    	if(conf.isLogin() && conf.hasCaller())
		{
			mSetType = 0;
			onSetRingtone();
		}
		else
		{
			onUnBindedCaller(1);
		}
    }
    
    private void onSetRingtone()
	{
		// Playback stops before leaving; request code 1000 is what onActivityResult checks.
		stopPlayer();
		Intent intent = new Intent(mActivity, SelectRingActivity.class);
		intent.putExtra("type", mSetType);
		startActivityForResult(intent, 1000, 
				R.anim.push_left_in, R.anim.push_right_out);		
	}
    
    private void onQueryDefaultColorRingResult(BaseResult baseResult)
	{
    	// Checks in order: a returned ring is shown; a successful reply without one and return
    	// code 200001 means no ring was ever set; anything else keeps an earlier ring and shows
    	// the failure text only if none exists.
    	mCRingLayout.setVisibility(View.VISIBLE);
		if (baseResult != null && baseResult.requestSuccess())
		{
			DefColorRingResult result = (DefColorRingResult) baseResult;
			if (result.mDefColorRingItem != null)
			{
				mDefaultRingInfo = result.mDefColorRingItem;
				if(StringUtil.isNotEmpty(mDefaultRingInfo.getAudioUrl()))
				{
					mPlayColorRing.setVisibility(View.VISIBLE);
				}
				mCRingChanged = false;
				mColorRingTv.setText(mDefaultRingInfo.getTitle());
				return;
			}
			if("200001".equals(baseResult.getReturnCode()))
			{
				mDefaultRingInfo = null;
				mPlayColorRing.setVisibility(View.GONE);
				mColorRingTv.setText("你还没有设置过彩铃");
				return;
			}
		}
		
		if (mDefaultRingInfo == null)
		{
			mColorRingTv.setText("获取失败");
			mPlayColorRing.setVisibility(View.GONE);
		}
		
		// No reply also clears mCRingChanged, so the next refresh with the same number does not
		// query again; a server failure keeps the flag and toasts the server's description.
		if(baseResult == null)
		{
			mCRingChanged = false;
		}
		else if( !baseResult.requestSuccess())
		{
			toast(baseResult.getReturnDesc());
		}
	}
    
    private void requestCurColorRing()
	{
		String callid = App.getInstance().getConfig().getCaller();
		// An empty or blank number skips the request; otherwise the loading text stays until
		// onVolleyResponse delivers the reply.
		if (!StringUtil.isEmptyOrWhiteBlack(callid))
		{
			QueryDefColorRingRequest req = new QueryDefColorRingRequest(callid);
			if(mRequestQueue == null){
				mRequestQueue = Volley.newRequestQueue(mActivity);
			}
			mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(req,this));
			
			mCRingLayout.setVisibility(View.VISIBLE);
			mColorRingTv.setText("正在获取中...");
		}
	}
    /**
	 * 设置联系人彩铃
	 */
	private void onSetContactsRing()
	{
		stopPlayer();
		Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
		// Passes the current phone ringtone, which is still null if the load has not finished.
		intent.putExtra("key_default_ring", mCurRingtone);
		// A host that is an AnimationActivity gets the slide transition; any other activity starts
		// plainly.
		if(mActivity instanceof AnimationActivity)
		{
			((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
		else
		{
			mActivity.startActivity(intent);
		}		
	}
	@Override
	protected void bindCallerSuccess()
	{
		// After binding, the caller label updates, the DIY status refreshes and a subscriber's
		// colour ring is fetched; a bind started from the open-DIY button resumes that flow once
		// and resets mBLIType.
		ConfigInfo conf = App.getInstance().getConfig();
		String caller = conf.getCaller();
		mCallerTv.setText("彩铃  " + caller);
		UserBussnessInfo info = App.getInstance().getConfig().getUserBussnessInfo();
		
		refreshUserDiyStatus();
		if(info != null && info.isRingtoneUser())
		{
			requestCurColorRing();
		}
		if(mBLIType == CMD_OPEN_DIYRING)
		{
			mBLIType = -1;
			getCallerSuccessByOpenDiy();
		}
	}
	@Override
	protected void onPhoneLoginSuccess()
	{
		// Code 21 comes from the login prompt in checkEnjoyedList, so a successful login reopens
		// the saved list instead of refreshing.
		if(mBLIType == 21)
		{
			mBLIType = -1;
			checkEnjoyedList();
		}
		else
		{
			// With a number, the full user refresh runs and a subscriber's colour ring is queried;
			// without one the label falls back to the plain ring text.
			if(hasCaller())
			{
				refreshUserChangedInfo();
				refreshUserInfo();
				ConfigInfo conf = App.getInstance().getConfig();
				String caller = conf.getCaller();
				mCallerTv.setText("彩铃  " + caller);
				UserBussnessInfo info = App.getInstance().getConfig().getUserBussnessInfo();
				if(info != null && info.isRingtoneUser())
				{
					requestCurColorRing();
				}
			}
			else
			{
				mCallerTv.setText(R.string.ring);
			}
			if(mBLIType == CMD_OPEN_DIYRING)
			{
				mBLIType = -1;
				getCallerSuccessByOpenDiy();
			}
		}
	}
	
	private void getCallerSuccessByOpenDiy()
	{
		ConfigInfo conf = App.getInstance().getConfig();
		// The open button stays hidden either way; only users allowed to open DIY get the status
		// query, whose reply may lead to gotoCheckVip.
		if(!conf.isCanOpenDiyRing())
		{
			mOpenDiyBtn.setVisibility(View.GONE);
		}
		else
		{
			mOpenDiyBtn.setVisibility(View.GONE);
			queryDiyStatus();
		}
	}
	
	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch (msg.what) 
		{
			// Sent by mLoadingRingsTask; after the sounds are drawn the user info is refreshed,
			// which may start a colour-ring query.
			case LOAD_INFO_FINISH:
				onQueryRingsOK();
				refreshUserChangedInfo();
				refreshUserInfo();
				break;
			case REFRESH__INFO_FINISH:
				// Repeats the steps of onQueryRingsOK on the values already loaded.
				if(mCurRingtone != null)
				{
					String name = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
					mCurRingtone.mName = name;
				}
				if(mCurNoti != null)
				{
					String name = formatDiaplayName(mCurNoti.mName, mCurNoti.mPath);
					mCurNoti.mName = name;
				}
				if(mCurAlarm != null)
				{
					String name = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
					mCurAlarm.mName = name;
				}
				if(mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null)
				{
					mPlayColorRing.setVisibility(View.VISIBLE);
				}
				else
				{
					mPlayColorRing.setVisibility(View.GONE);
				}
				if(mCurAlarm != null && mCurAlarm.mPath != null)
				{
					mPlayAlarm.setVisibility(View.VISIBLE);
				}
				else
				{
					mPlayAlarm.setVisibility(View.INVISIBLE);
				}
				if(mCurNoti != null && mCurNoti.mPath != null)
				{					
					mPlaySms.setVisibility(View.VISIBLE);
				}
				else
				{
					mPlaySms.setVisibility(View.INVISIBLE);
				}
				if(mCurRingtone != null && mCurRingtone.mPath != null)
				{
					mPlayRingTone.setVisibility(View.VISIBLE);
				}
				else
				{
					mPlayRingTone.setVisibility(View.INVISIBLE);
				}
				
				if(mCurAlarm != null)
				{
					mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
				}
				if(mCurNoti != null)
				{
					mSmsTv.setText(formatLocalRingName(mCurNoti.mName));
				}
				if(mCurRingtone != null)
				{
					mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
				}
				break;
		}
	}
	
	private void onQueryRingsOK()
	{
		// Trims the names, then shows each play button only when its source has something to play
		// (the colour ring needs an audio URL); missing local sounds use INVISIBLE, which keeps
		// their space, while the colour ring uses GONE.
		if(mCurRingtone != null)
		{
			String name = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
			mCurRingtone.mName = name;
		}
		if(mCurNoti != null)
		{
			String name = formatDiaplayName(mCurNoti.mName, mCurNoti.mPath);
			mCurNoti.mName = name;
		}
		if(mCurAlarm != null)
		{
			String name = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
			mCurAlarm.mName = name;
		}
		if(mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null)
		{
			mPlayColorRing.setVisibility(View.VISIBLE);
		}
		else
		{
			mPlayColorRing.setVisibility(View.GONE);
		}
		if(mCurAlarm != null && mCurAlarm.mPath != null)
		{
			mPlayAlarm.setVisibility(View.VISIBLE);
		}
		else
		{
			mPlayAlarm.setVisibility(View.INVISIBLE);
		}
		if(mCurNoti != null && mCurNoti.mPath != null)
		{					
			mPlaySms.setVisibility(View.VISIBLE);
		}
		else
		{
			mPlaySms.setVisibility(View.INVISIBLE);
		}
		if(mCurRingtone != null && mCurRingtone.mPath != null)
		{
			mPlayRingTone.setVisibility(View.VISIBLE);
		}
		else
		{
			mPlayRingTone.setVisibility(View.INVISIBLE);
		}
		
		if(mCurAlarm != null)
		{
			mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
		}
		if(mCurNoti != null)
		{
			mSmsTv.setText(formatLocalRingName(mCurNoti.mName));
		}
		if(mCurRingtone != null)
		{
			mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
		}
	}
	
	 private String formatLocalRingName(String mName)
		{
			// Empty or blank names show the unknown placeholder; otherwise the name is cut before
			// the first "_" + appname tag, so x_<appname>_1 becomes x.
			if(StringUtil.isEmptyOrWhiteBlack(mName))
			{
				mName = "未知";
			}
			else
			{
				String tag = "_" + MyApplication.appname;
				if(mName.contains(tag))
				{
					mName = mName.substring(0, mName.indexOf(tag));
				}
			}
			return mName;
		}
	 private String formatDiaplayName(String name,String path)
		{
			// Returns null when either argument is null. The extension is removed only when the
			// ringtone base folder appears in path after its first character and the name's last
			// dot is past index 0: song.mp3 under that folder becomes song, while .mp3 or a path
			// elsewhere is kept. Callers store the result back, so a second pass turns a.b.mp3
			// into a.b and then a.
			if(name != null && path != null)
			{
				String dir = FolderMgr.getInstance().getRingringBaseDir();
				int srcIndex = path.indexOf(dir);
				if(srcIndex > 0)
				{
					int index = name.lastIndexOf(".");
					if(index > 0)
					{
						return name.substring(0, index);
					}
				}
				return name;
			}
			return null;
		}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		IFlytekLog.e("liangma", "act result");
		// Only an OK return from request 1000 with the colour-ring type marks the ring changed;
		// the query itself waits for the next showCurCorlorRingLayout.
		if(resultCode == Activity.RESULT_OK)
		{
			if(requestCode == 1000)
			{
				if(mSetType == 0)
				{
					mCRingChanged = true;
				}
			}
		}
	}
	
	private void refreshUserDiyStatus()
	{
		
		ConfigInfo config = App.getInstance().getConfig();
		// Four outcomes, each leaving the open button hidden: no DIY allowed hides the tag too; a
		// valid status without membership shows the grey tag; an invalid status hides the tag; a
		// valid status with membership shows the normal tag.
		if(!config.isCanOpenDiyRing())
		{//不能开通
			mOpenDiyBtn.setVisibility(View.GONE);
			mDiyStatusIcon.setVisibility(View.GONE);
		}
		else
		{
			//可以开通
			if(!config.isDiyRingUser2() && config.isUserDiyRingStatusValid())
			{
				mDiyStatusIcon.setVisibility(View.VISIBLE);
				mDiyStatusIcon.setImageResource(R.drawable.tag_vip_grey);
				mOpenDiyBtn.setVisibility(View.GONE);
			}
			else if(!config.isUserDiyRingStatusValid())
			{
				mOpenDiyBtn.setVisibility(View.GONE);
				mDiyStatusIcon.setVisibility(View.GONE);
			}
			else
			{
				mDiyStatusIcon.setVisibility(View.VISIBLE);
				mDiyStatusIcon.setImageResource(R.drawable.tag_vip);
				mOpenDiyBtn.setVisibility(View.GONE);
			}
			
		}
	}
	@Override
	protected void onPlayerStarted()
	{
		super.onPlayerStarted();
		// mWantPlayType becomes current only once playback really starts; any of the four known
		// types maps its negated index back to a play-button id.
		mCurPlayType = mWantPlayType;
		switch (mCurPlayType)
		{
            case PLAY_TYPE_DEFAULT_RING:
            case PLAY_TYPE_COLORRING:				 
            case PLAY_TYPE_ALARM:
            case PLAY_TYPE_SMS:
				//播放索引为播放按钮id的相反数
				int index = -mCurPlayIndex;
				setPlayStatusOnWindow(index);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPlayerStopped()
	{
		super.onPlayerStopped();
		// -1 matches no play button, so every icon returns to start and every marquee stops.
		mCurPlayIndex = -1;
		setPlayStatusOnWindow(mCurPlayIndex);
		setMarqueeStatus(-1);
	}
	
	@Override
	protected void onPlayerError(String errMsg)
	{
		// The index is saved before the reset so the colour ring can be told apart: its errors go
		// to the inherited handler, local sound errors show a fixed toast.
		int playIndex = mCurPlayIndex;
		mCurPlayIndex = -1;
		setPlayStatusOnWindow(mCurPlayIndex);
		if(R.id.play_colorring == -playIndex)
		{
			super.onPlayerError(errMsg);
		}
		else
		{
			toast("歌曲无法播放，格式不支持或者文件不存在");
			setPlayStatusOnWindow(-1);
		}
	}

	private void setPlayStatusOnWindow(int id)
	{
		// The matching button shows the stop icon and runs a progress animation over the player's
		// duration; the others show the start icon; any other id resets all four.
		switch (id) 
		{
			case R.id.play_colorring:
				mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_stop);
				int time = PlayerHelper.getPlayer(null).getDuration();
				mPlayColorRing.startProAnim(time);
				mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
				break;
	
			case R.id.play_default_ring:
				mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_stop);
				time = PlayerHelper.getPlayer(null).getDuration();
				mPlayRingTone.startProAnim(time);
				break;
			case R.id.play_alarm:
				mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_stop);
				time = PlayerHelper.getPlayer(null).getDuration();
				mPlayAlarm.startProAnim(time);
				mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
				break;
			case R.id.play_sms:
				mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlaySms.setPlayStatusIcon(R.drawable.btn_play_stop);
				time = PlayerHelper.getPlayer(null).getDuration();
				mPlaySms.startProAnim(time);
				mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
				break;
			default:
				mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
				mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
				break;
		}
		
	}
    private boolean hasCaller()
	{
		// Stricter than conf.hasCaller alone: needs login plus a number that is neither null nor
		// empty.
		boolean has = false;
		ConfigInfo conf = App.getInstance().getConfig();
		if(conf != null && conf.isLogin())
		{
			String caller = conf.getCaller();
			if(caller != null && !caller.equalsIgnoreCase(""))
			{
				has = true;
			}
		}
		return has;
	}
    
    @Override
	protected void onTickTimeout(int requestCode)
	{
		// The second argument carries the request code of the timed-out request.
		toast(R.string.network_timeout, "CurrentRingtoneInfoEntity::1,id=" + requestCode);
	}
    @Override
	public void onTimeout(CustomProgressDialog s, int requestCookie)
	{
		super.onTimeout(s, requestCookie);	
	}

	@Override
	public void onVolleyResponse(BaseResult response, int requestTypeId,
			boolean isError) {
		// Both query types treat an error flag or a null response as a failed query and pass null
		// on; only the membership query closes the wait dialog that queryDiyStatus opened.
		switch (requestTypeId)
		{
		case RequestTypeId.QUERT_DEFAULT_COLORRING:
			
			if (isError  || response == null)
			{
				//查询彩铃失败
				onQueryDefaultColorRingResult(null);
			} else
			{
				onQueryDefaultColorRingResult(response);
			}

			break;
		case RequestTypeId.QUERY_USER_RINGSTATUS:
			//查询会员状态返回
			dismissWaitDialog();
			if(isError || response == null)
			{
				//查询会员状态失败
				onQueryDiyStatusComplete(null);
			}
			else
			{
				onQueryDiyStatusComplete(response);
			}
			break;
		default:
			break;
		}
	}
	
	private void onClickOpenDiy()
	{
		ConfigInfo config = App.getInstance().getConfig();
		// Users not logged in or without a number go to login with CMD_OPEN_DIYRING, resumed later
		// in bindCallerSuccess or onPhoneLoginSuccess.
		if(!config.isLogin() || !config.hasCaller())
		{
			loginWithCaller(CMD_OPEN_DIYRING,"请登录");
		}
		else
		{
			gotoCheckVip();
		}
	}
	
	private  void queryDiyStatus()
	{
		ConfigInfo conf = App.getInstance().getConfig();
		
		// Uses the same queue as requestCurColorRing; the wait dialog stays until onVolleyResponse
		// dismisses it.
		QueryUserRingStatusRequestV5 req = new QueryUserRingStatusRequestV5(conf.getCaller(),"3");
		if(mRequestQueue == null){
			mRequestQueue = Volley.newRequestQueue(mActivity);
		}
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(req,this));
		showWaitDialog(true,0, req.getRequestTypeId());
	}
	
	private void onQueryDiyStatusComplete(BaseResult baseResult)
	{
		// On success the returned statuses are written to the account before membership is
		// checked, so isDiyRingUser2 sees the new values; non-members go to the upgrade page. A
		// failure or no reply only hides the open button.
		if(baseResult != null)
		{	
			if(baseResult.requestSuccess())
			{
				QueryUserRingStatusResultV5 result = (QueryUserRingStatusResultV5) baseResult;
				
				ConfigInfo conf = App.getInstance().getConfig();
				if(conf != null)
				{
					AccountInfo acc = conf.getAccountInfo();
					
					acc.setUserDIYRingStatus2(result.mDiyRingStatus, true,mActivity);
					acc.setUserRingStatus2(result.mCRingStatus, true);
				}
				
				if(conf.isDiyRingUser2())
				{
					mOpenDiyBtn.setVisibility(View.GONE);
				}
				else 
				{
					gotoCheckVip();
				}
			}
			else
			{
				mOpenDiyBtn.setVisibility(View.GONE);
			}
		}
		else
		{
			mOpenDiyBtn.setVisibility(View.GONE);
		}
	}
	
	//退出登录
	private void logout()
	{
		AnalyseEventPlatformManager.getInstance().addCheckEvent("9", "点击退出登录", "设置");
		// The listener is replaced on every call, and the dialog is shown only if not already
		// visible.
		if( mLogoutDlg == null)
		{
			mLogoutDlg = new CustomAskDialog(mActivity, "你确定要退出登录吗？", null, "退出", null,false);
		}
		mLogoutDlg.setListener(new CustomAskDialog.OnAskDlgListener()
		{
			@Override
			public void onClickOk()
			{
				// Confirming clears account and business info and saves the config, cancels the
				// business status query, redraws the logged-out state, stops playback and cancels
				// pending requests tagged with the colour-ring type id. A failed save is only
				// printed.
				ConfigInfo conf = App.getInstance().getConfig();
				if(conf != null)
				{
					conf.setAccountInfo(null);
			        conf.setUserBussnessInfo(null);
			        try {
						ConfigInfo.save(mActivity, conf);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		        //取消开通状态查询任务
				KuRingManagerService.cancelQueryBusinessStatus(mActivity);
				refreshUserInfo();
				stopPlayer();
				if(mRequestQueue!=null){
					//取消网络请求
					mRequestQueue.cancelAll(Integer.valueOf(RequestTypeId.QUERT_DEFAULT_COLORRING));
				}
			}
			
			@Override
			public void onClickCancel()
			{
			}
		});
		if(!mLogoutDlg.isShowing())
		{
			mLogoutDlg.show();
		}
	}
	
	//检查更新
    private void checkUpdate()
    {
    	// Checks for an update with install-on-finish off; cancelling a forced update sets the
    	// exit flag and closes the activity.
    	UpdateMgr update = new UpdateMgr(mActivity,getString(R.string.apk_name),App.getInstance().getConfig().getUpdateVersion(),3);
    	update.setInstallOnFinish(false);
		update.requestUpdateClient();
		update.setOnUpdateEvent(new UpdateMgr.OnUpdateEvent(){
			@Override
			public void onClickUnRemind() {
				super.onClickUnRemind();
			}
			@Override
			public void onCancelUpdate() {
				if(update.isForceUpdate()){
					HomeTabFragmentActivity.EXIT = true;
	    			mActivity.finish();
				}
			}
			@Override
			public void onDownloadFailEvent() {
			}
			@Override
			public void onInstallApk() {
			}
		});
    }
    /**
     * 意见反馈
     */
    private void feedback()
    {
    	Intent intent = new Intent(mActivity, FeedbackActivity.class);
		if(mActivity instanceof AnimationActivity)
		{
			((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
		else
		{
			mActivity.startActivity(intent);
		}
    }

    private void checkEnjoyedList()
	{
		ConfigInfo conf = App.getInstance().getConfig();
		// Logged-out users go to login with code 21, which onPhoneLoginSuccess uses to reopen this
		// list.
		if(conf != null && !conf.isNotLogin())
		{
			Intent intent = new Intent(mActivity , UserWorkActivity.class);
			intent.putExtra("isme", true);
			intent.putExtra("type", 3);
			intent.putExtra("isstorepage", true);
			if(mActivity instanceof AnimationActivity)
			{
				((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
			else
			{
				mActivity.startActivity(intent);
			}
		}
		else
		{
			loginWithCaller(21,"请登录");
		}
	}
    private void checkDownloadList()
	{
    	// Opens the same activity with type 2, without any login check.
    	Intent intent = new Intent(mActivity, UserWorkActivity.class);
		intent.putExtra("type", 2);
		if(mActivity instanceof AnimationActivity)
		{
			((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
		else
		{
			mActivity.startActivity(intent);
		}
	}

}
