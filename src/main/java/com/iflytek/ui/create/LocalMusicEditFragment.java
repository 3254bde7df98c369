/*
 * Lets the user pick a local song, choose a span of it by dragging two markers over its waveform,
 * preview that span, add a fade-in, fade-out or equalizer preset, and then cut it to save it or
 * set it as a ringtone. Touch, click and popup callbacks all update the shared marker fields
 * mStartPos and mEndPos, which are in waveform pixels, and then call onPlay. onPlay plays either
 * the source file directly or a decoded PCM item that applies the fades and EQ. One second after a
 * song loads, a background decode to PCM starts. A save or set with effects runs cut, fade/EQ and
 * AAC encode as a chain of tasks that onRunComplete links together; a plain cut writes an MP3 on
 * its own thread. Player state arrives through local broadcasts, and Handler messages delay
 * restarts so the player can settle after a stop.
 */
package com.iflytek.ui.create;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.MarkerView;
import com.iflytek.control.WaveformView;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.MusicEqualizerPopupWindow;
import com.iflytek.control.dialog.MusicFadePopupWindow;
import com.iflytek.control.dialog.SaveAndSetDialog;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSucessDialog;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.MultiPCMFadeAndEqPlayableItem;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.runnable.AACEncodeRunnable;
import com.iflytek.ui.create.runnable.AudioCutRunnable;
import com.iflytek.ui.create.runnable.AudioRunnable;
import com.iflytek.ui.create.runnable.CopyRecordaacRunnable;
import com.iflytek.ui.create.runnable.DecodeRunnable;
import com.iflytek.ui.create.runnable.FadeAndEqRunnable;
import com.iflytek.ui.create.runnable.VoiceExecutor;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.CallSystemBrowserHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment implements every listener interface itself, so the waveform, both markers, the two
 * popups, the save and set dialogs, the audio tasks and the image cache all call back into this
 * one instance and share its fields.
 */
public class LocalMusicEditFragment extends CreateWorkBaseFragment
		implements WaveformView.WaveformListener, MarkerView.MarkerListener,
		View.OnClickListener, SaveCommentRingDlg.OnSaveEventListener, View.OnTouchListener,
		SetRingtoneSucessDialog.DialogPlayListener, SaveAndSetDialog.OnSaveAndSetWorkListener,
		SaveWorkDialog.OnSaveWorkListener, AudioRunnable.OnAudioRunListener,
		MusicEqualizerPopupWindow.OnEqualizerListener, MusicFadePopupWindow.OnFadeListener,
		ImageCache.OnImageLoadListener {

	/**
	 * Intent extra key that onActivityResult uses to read the AudioInfo returned by
	 * LocalMusicActivity.
	 */
	public static final String AUDIOINFO = "audioinfo";

	public static final String SOUNDFILE = "soundfile";

	private static final int REQUESE_CODE_SEND_SONG = 1000;

	/**
	 * Posted from the plain MP3 cut thread to move the success or failure result onto the UI
	 * thread through handleMessage.
	 */
	private static final int MSG_CUT_RING_SUCCESS = 100001;

	private static final int MSG_CUT_RING_FAILED = 100002;

	/**
	 * Sent by prepare so the new song starts playing over the whole selection without effects as
	 * soon as it loads.
	 */
	private static final int MSG_AUTO_PLAY = 100003;

	/**
	 * Delayed restarts used by onPlay after it stops a running item: 300 ms before the PCM item
	 * plays, 200 ms before the MP3 item plays.
	 */
	private static final int MSG_PLAY_PCM = 100004;

	private static final int MSG_PLAY_MP3 = 100005;
	
	/**
	 * Fires 1000 ms after a song loads and starts the background decode of the whole song into
	 * mPcmPath.
	 */
	private static final int MSG_PREPARE_DECODE_MP3 = 100006;
	
	/**
	 * The DECODE_* values are stored in mDecodeTpye by restartDecode and read in onRunComplete to
	 * choose what to play once the decode ends: fade-in preview, whole selection, fade-out
	 * preview, or whole selection with EQ.
	 */
	private static int DECODE_FADE_IN = 1;
	
	private static int DECODE_FADE_IN_ALL = 11;
	
	private static int DECODE_FADE_OUT = 2;
	
	private static int DECODE_EQ = 3;
	
	/**
	 * Request code for LocalMusicActivity; its result is handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_SELECT_SONG = 100;

	/**
	 * Wait-dialog ids passed to showWaitDialog and read back in onCancel to decide what to abort;
	 * the copy dialog has no cancel branch there.
	 */
	private static final int DIALOG_ID_CUTRING = 10;
	
	private static final int DIALOG_ID_DECODE = 11;
	
	private static final int DIALOG_ID_COPY = 12;

	/**
	 * The parsed source song, taken from the application singleton. While it is null, touch
	 * handling and needSaveData treat the screen as having no song loaded.
	 */
	private CheapSoundFile mSoundFile;

	private WaveformView mWaveformView;
	
	private View mWaveLayout;

	private View mSelectSongBtn;

	private MarkerView mStartMarker;

	private MarkerView mEndMarker;

	private boolean mTouchDragging;

	/**
	 * X position where the current drag began. Drags compute the new marker position as the
	 * initial position plus the total delta, so small moves do not pile up rounding errors.
	 */
	private float mTouchStart;

	private int mTouchInitialStartPos;

	private int mTouchInitialEndPos;

	// 当前拖动是否在开始的指针上
	private boolean mMoveAtStartPos = false;

	// 当前拖动是否在结束的指针上
	private boolean mMoveAtEndPos = false;

	// 已选时长文本控件
	private TextView mSelectTimeTv;

	// 歌名
	private TextView mSongTv;

	// 预览
	private ImageView mPlayButton;
	
	/**
	 * Tells what the current playback is: 0 none, PLAY_TYPE_ALL the whole selection with the pause
	 * icon shown, PLAY_TYPE_TRIM a one-second preview near a marker, PLAY_TYPE_FADE a fade
	 * preview. The value decides whether the playback line stays after stopping.
	 */
	private int mPlayType = 0;
	
	private int PLAY_TYPE_ALL = 1;

	private int PLAY_TYPE_TRIM = 2;
	
	private int PLAY_TYPE_FADE = 3;	
	
	/**
	 * Set once a save, a copy or a ringtone set succeeds; needSaveData uses it with isWorkChanged
	 * to decide whether leaving needs confirmation.
	 */
	private boolean mIsWorkSaved = false;

	/**
	 * Work number returned by a server save; cleared whenever a new clip is cut, because new
	 * content is a new work.
	 */
	private String mWorkNo;

	private ImageView mEqualizerBtn;

	private ImageView mFadeBtn;

	/**
	 * The PCM files are the whole decoded song, the cut span, and the span after fade/EQ.
	 * loadMusicData and destroy delete all three and set new paths.
	 */
	private String mPcmPath;

	private String mCutPcmPath;
	
	private String mFadeAndEqPcmPath;

	private AudioInfo mAudioInfo;

	/**
	 * Marker positions in absolute waveform pixels, including the wave's left offset getWaveStart.
	 * trap keeps them inside [waveStart, waveEnd], and every move keeps mStartPos no greater than
	 * mEndPos.
	 */
	private int mStartPos;

	private int mEndPos;

	/**
	 * Reported by the decode task; while it is null, effects cannot be applied, so onPlay and
	 * createClip fall back to the plain MP3 path.
	 */
	private AudioParam mAudioParam;

	/**
	 * Marker width, read lazily in updateDisplay because it is 0 until layout; it is used to
	 * centre each marker on its position.
	 */
	private int mCutWidth;

	/**
	 * Output path of the plain MP3 cut; it is used when no effect is chosen.
	 */
	private String mDstFilename;

	/**
	 * The mLast* fields store the selection and effects at the last successful save or set;
	 * isWorkChanged compares them with the current values to decide whether the existing output
	 * can be reused.
	 */
	private RevbItem mLastRevbItem = null;

	private int mLastStartPos = 0;

	private int mLastEndPos = 0;
	
	private int mLastFadeInType = 0;
	
	private int mLastFadeOutType = 0;

	/**
	 * Set by onCancel on the cut dialog; finished stages check it so that a late result after
	 * cancel does not open a dialog or show a toast.
	 */
	private boolean mCancelCutRing = false;

	private boolean mShowDialog = false;
	
	/**
	 * Registers the player broadcast receiver and the image listener here; onDestroy undoes both.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerListenerEvent(mActivity);
		mImageCache = MyApplication.getInstance().getImageCache();
		mImageCache.registerOnImageLoadListener(this);
	}

	/**
	 * The null check prevents a second registration of the receiver; unRegisterListenerEvent
	 * clears the field so registration can happen again.
	 */
	private void registerListenerEvent(Context context) {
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
			LocalBroadcastManager.getInstance(context).registerReceiver(
					mPlayerEventListener, filter);
		}
	}

	private void unRegisterListenerEvent() {
		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	/**
	 * Receives local player broadcasts. The player service is shared with other screens, so each
	 * event is checked against this fragment's own items before it changes the UI.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PlayerService player = getPlayer();
			if (player == null || action == null)
				return;

			PlayableItem playItem = player.getCurrentItem();
			// Another item is playing, so another screen took over the player; only the play
			// button and line are reset.
			if (playItem != null && playItem != mLocalMusicItem
					&& playItem != mPcmPlayableItem) {
				onPlayStop();
				return;
			}

			if ("com.iflytek.ringdiy.playstatechanged".equalsIgnoreCase(action)) {
				PlayState state = player.getPlayState();
				// A null state is treated like a stop.
				if (state == null) {
					onPlayStop();
					return;
				}
				switch (state) {
				case PLAYING:
				case PREPARE:
					onPlayStart();
					break;
				default:
					break;
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				onPlayComplete();
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				onPlayStart();
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				IFlytekLog.e("liangma", "播放出错");
				// Only errors of the MP3 item are reported. Clearing it makes the next playMp3
				// build a new item from the source path.
				if (mLocalMusicItem == playItem) {
					String err = intent.getStringExtra("playerrordesc");
					onPlayError(err);
					mLocalMusicItem = null;
				}
			}
		}
	}

	private void onPlayStart() {
	}

	private void onPlayStop() {
		onPlayStopStatus(false);
	}

	/**
	 * The playback line stays only after TRIM previews and untyped playback; after ALL or FADE
	 * playback it is removed. For example, mPlayType 2 gives true and the line stays.
	 */
	private void onPlayComplete() {
		onPlayStopStatus(mPlayType != PLAY_TYPE_ALL && mPlayType != PLAY_TYPE_FADE);
	}

	private void onPlayError(String err) {
		if (err != null)
			toast(err);
		else
			toast(R.string.playback_error);
		onPlayStopStatus(false);
	}


	@Override
	public void onResume() {
		super.onResume();
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Playback is stopped before the cache files it may read are deleted; the PCM item's equalizer
	 * is released before the reference is dropped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handlePause(false);
		deleteAllCacheFile();
		unRegisterListenerEvent();
		MyApplication.getInstance().clearCheapSoundFile();
		if(mPcmPlayableItem != null){
			mPcmPlayableItem.unEqualizer();
			mPcmPlayableItem = null;
		}
		if(mImageCache != null){			
			mImageCache.unregisterOnImageLoadListener(this);
		}
		if(mEqualizerWindow != null){
			mEqualizerWindow.onDestroy();
		}
	}	
	
	/**
	 * Removes every temporary output this screen creates: the MP3 cut, the three PCM stages and
	 * the AAC encode.
	 */
	private void deleteAllCacheFile(){
		deleteFile(mDstFilename);
		deleteFile(mPcmPath);
		deleteFile(mCutPcmPath);
		deleteFile(mFadeAndEqPcmPath);
		deleteFile(mDstAAcFile);
	}
	
	/**
	 * Null or empty paths and missing files are skipped, so this can be called before any path has
	 * been set.
	 */
	private void deleteFile(String path){
		if(StringUtil.isNotEmpty(path)){
			File f = new File(path);
			if(f.exists()){
				f.delete();
			}
		}
	}

	private ImageCache mImageCache;
	
	private View mKuringAppView;
	private ImageView mKuringAppIv;
	private QueryConfigsResult.PopPromotionConfig mPromConfig;
	private View mOperateLayout;
	private int mAppPicWidth;
	private int mAppPicHeight;
	/**
	 * Maps pending image-load ids to the views waiting for them. The references are weak, so a
	 * pending load does not keep a view alive; onImageLoaded removes each entry it handles.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
	
	/**
	 * Inflates the editor, wires every button to onClick and the trim control to onTouch, sizes
	 * the waveform and the banner, then shows the empty state and loads the promotion image.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(mActivity).inflate(
				R.layout.local_music_edit_layout, null, false);

		mSongTv = (TextView) v.findViewById(R.id.song);
		mSelectTimeTv = (TextView) v.findViewById(R.id.select_time);
		mSelectSongBtn = v.findViewById(R.id.select_song);
		mReSelectBtn = v.findViewById(R.id.reselect);
		mKuringAppView = v.findViewById(R.id.kuring_app_view);
		mKuringAppIv = (ImageView) v.findViewById(R.id.kuring_app_iv);
		
		mOperateLayout = v.findViewById(R.id.operate_layout);
		mSetBtn = v.findViewById(R.id.set);
		mSaveBtn = v.findViewById(R.id.save);

		mFadeBtn = (ImageView) v.findViewById(R.id.fade);
		mEqualizerBtn = (ImageView) v.findViewById(R.id.audio);

		mSelectSongBtn.setOnClickListener(this);
		mReSelectBtn.setOnClickListener(this);
		mKuringAppIv.setOnClickListener(this);
		mSetBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mFadeBtn.setOnClickListener(this);
		mEqualizerBtn.setOnClickListener(this);

		mWaveLayout = v.findViewById(R.id.wave_layout);
		mWaveformView = (WaveformView) v.findViewById(R.id.waveform);
		mWaveformView.setListener(this);

		//有SmartBar的机型或HTC 802t，按屏幕高度加大波形的高度
		ViewGroup.LayoutParams lp;
		// Heights chosen from the device height in pixels: below 960 gives 120 dp, below 1280
		// gives 140 dp, otherwise 160 dp. For example, a 1280-pixel-high screen gets 160 dp.
		if(MyApplication.getInstance().hasSmartBar() || "HTC 802t".equalsIgnoreCase(Build.MODEL)){
			lp = mWaveformView.getLayoutParams();
			int height = DeviceInformation.getDeviceHeight(mActivity);
			if(height < 960){
				lp.height = DisplayUtil.dip2px(120, mActivity);
			}else if(height < 1280){
				lp.height = DisplayUtil.dip2px(140, mActivity);
			}else{
				lp.height = DisplayUtil.dip2px(160, mActivity);
			}
		}
		
		mStartMarker = (MarkerView) v.findViewById(R.id.startmarker);
		mStartMarker.setListener(this);
		mStartMarker.setFocusable(true);
		mStartMarker.setFocusableInTouchMode(true);

		mEndMarker = (MarkerView) v.findViewById(R.id.endmarker);
		mEndMarker.setListener(this);
		mEndMarker.setFocusable(true);
		mEndMarker.setFocusableInTouchMode(true);

		mPlayButton = (ImageView) v.findViewById(R.id.play);
		mPlayButton.setOnClickListener(this);

		mTrimLayout = (TextView) v.findViewById(R.id.cut_trim_layout);
		mTrimLayout.setOnTouchListener(this);

		// Half-width of the touch zone around each marker in waveformTouchStart: a touch within 24
		// dp on either side picks up that marker.
		mTouchMoveWidth = DisplayUtil.dip2px(24, mActivity);
		
		mAppPicWidth = DeviceInformation.getDeviceWidth(mActivity);
		
		lp = mKuringAppIv.getLayoutParams();
		// The banner keeps a 12:5 width-to-height ratio; for example, a 720-pixel-wide screen
		// gives a height of 720 * 5 / 12 = 300 pixels.
		mAppPicHeight = mAppPicWidth * 5 / 12;
		lp.height = mAppPicHeight;
		mKuringAppIv.setLayoutParams(lp);
		
		initUiData();
		initKuringAppData();
		
		return v;
	}

	boolean mShowSaveDialog;

	private View mReSelectBtn;
	private View mSaveBtn;
	private View mSetBtn;
	private AudioCutRunnable mAudioCutRunnable;
	private TextView mTrimLayout;
	private PlayerEventReceiver mPlayerEventListener;
	private int mTouchMoveWidth;
	private int mCurSelectMarker = 0;
	private RevbItem mCurRevbItem = null;
	private int mFadeOutType = 0;
	private int mFadeOutStartPos;
	private int mFadeInType = 0;
	private boolean mNeedFadeOut;
	private boolean mNeedFadeIn;
	private int mFadeInEndPos;
	private QueryRevbsResult mRevbsResult;
	private List<RevbItem> mEqList;
	private DecodeRunnable mDecodeRunnable;
	private boolean mDecodeSuccess = false;
	private FadeAndEqRunnable mFadeAndEqRunnable;
	private MultiPCMFadeAndEqPlayableItem mPcmPlayableItem;
	private AACEncodeRunnable mEncodeRunnable;
	private int mPlayEndMsec;
	private int mPlayStartMsec;
	private int mDecodeTpye;
	private MusicFadePopupWindow mFadePopupWindow;
	private MusicEqualizerPopupWindow mEqualizerWindow;
	
	/**
	 * Empty state before a song is chosen: only the select button and the promotion banner are
	 * visible. The operate row is INVISIBLE rather than GONE, so it still takes its space.
	 */
	private void initUiData() {
		mSongTv.setText("");
		mSelectTimeTv.setText("");
		mSelectSongBtn.setVisibility(View.VISIBLE);
		mReSelectBtn.setVisibility(View.GONE);
		mStartMarker.setVisibility(View.GONE);
		mEndMarker.setVisibility(View.GONE);
		mTrimLayout.setVisibility(View.GONE);
		mKuringAppIv.setVisibility(View.VISIBLE);		
		mOperateLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the promotion banner only when the initial config holds a promotion entry; with no
	 * config the banner views keep their layout defaults.
	 */
	private void initKuringAppData(){		
		QueryConfigsResult result = MyApplication.getInstance().getInitConfig();
		if( result != null){
			mPromConfig = result.mPopPromotionConfig;
			if(mPromConfig != null){
				loadKuringAppPic(mKuringAppIv,mPromConfig.imageurl);
			}
		}
	}
	
	/**
	 * The URI tag on the view lets a repeat call for the same URL skip loading. On a new URL, any
	 * earlier request for this view is cancelled and removed from mImageViewsToLoad. A cached
	 * image is set at once; otherwise the placeholder is shown and the view waits for
	 * onImageLoaded. An invalid URL hides the banner.
	 */
	private void loadKuringAppPic(ImageView iv,String imgUrl){
		if(UrlHelper.isUrlValid(imgUrl)){
			mKuringAppView.setVisibility(View.VISIBLE);
			
			Uri tagUri = (Uri) iv.getTag(R.id.ic__uri);
			String url = FreeFlowHelper.replaceUrl(mActivity, imgUrl);
			if (tagUri == null || url == null || !url.equals(tagUri.toString())) {
				
				Integer tagId = (Integer) iv.getTag(R.id.ic__load_id);
				if (tagId != null) {
					mImageCache.cancel(tagId.intValue());
					mImageViewsToLoad.remove(tagId);
				}
				Drawable drawable = null;
				Uri uri = Uri.parse(url);
				int imageID = KuRingBitmapId.getInstance().newNoHandleImageId();
				iv.setTag(R.id.ic__load_id, imageID);
				iv.setTag(R.id.ic__uri, uri);
				try {
					drawable = mImageCache.loadImage(imageID, uri,mAppPicWidth,mAppPicHeight);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (drawable != null) {
					iv.setImageDrawable(drawable);
				} else {
					iv.setImageResource(R.drawable.local_music_edit_default_img);
					mImageViewsToLoad.put(imageID, new WeakReference<ImageView>(iv));
				}			
			}
		}else {
			iv.setImageResource(R.drawable.local_music_edit_default_img);
			mKuringAppView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called after a new song is chosen. It deletes the previous outputs and makes fresh paths,
	 * resets all per-song state, takes the initial selection from the waveform, switches the UI to
	 * editing mode, then calls prepare, which must run last because it plays the new selection.
	 */
	private void loadMusicData() {
		mSoundFile = MyApplication.getInstance().getCheapSoundFile();
		deleteFile(mDstFilename);
		mDstFilename = FolderMgr.getInstance().getCutFilePath("cutmp3", ".mp3");
		File dstFile = new File(mDstFilename);
		if (dstFile.exists()) {
			dstFile.delete();
		}
		deleteFile(mDstAAcFile);
		mDstAAcFile = FolderMgr.getInstance().getCutFilePath("cutaac", ".aac");
		File dstAacFile = new File(mDstAAcFile);
		if (dstAacFile.exists()) {
			dstAacFile.delete();
		}
		
		if (mSoundFile != null) {
			mWaveformView.setSoundFile(mSoundFile);
		}
		
		mCutWidth = 0;
		mLastStartPos = 0;
		mLastEndPos = 0;
		mPlayStartMsec = 0;
		mPlayEndMsec = 0;
		mMoveAtStartPos = false;
		mMoveAtEndPos = false;
		mCancelCutRing = false;
		mIsWorkSaved = false;
		mServerAudioUrl = null;
		mShareUrl = null;
		mShareWorkNo = null;
		mWorkNo = null;
		mPlayType = 0;		
		// The old PCM item is tied to the old song's decoded file and audio format, so it is
		// dropped and playPcm builds a new one.
		if(mPcmPlayableItem != null){
			mPcmPlayableItem.unEqualizer();			
			mPcmPlayableItem = null;
		}
		mLocalMusicItem = null;
		mLastRevbItem = null;
		mCurRevbItem = null;
		mFadeInType = 0;
		mFadeOutType = 0;
		mLastFadeInType = 0;
		mLastFadeOutType = 0;
		
		deleteFile(mPcmPath);
		mPcmPath = FolderMgr.getInstance().getRecordPcmFilePath("localmusic");		
		deleteFile(mCutPcmPath);
		mCutPcmPath = FolderMgr.getInstance().getRecordPcmFilePath("cutLocalMusic");
		deleteFile(mFadeAndEqPcmPath);
		mFadeAndEqPcmPath = FolderMgr.getInstance().getRecordPcmFilePath("fadeAndEqMusic");
		
		// The first selection is whatever span the waveform proposes after setSoundFile;
		// mSoundFile must be set before this for the positions to match the new song.
		mStartPos = mWaveformView.getFirstStartPos();
		mEndPos = mWaveformView.getFirstEndPos();

		mSongTv.setText(mAudioInfo.mName);
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
		mSelectSongBtn.setVisibility(View.GONE);
		mReSelectBtn.setVisibility(View.VISIBLE);
		mStartMarker.setVisibility(View.VISIBLE);
		mEndMarker.setVisibility(View.VISIBLE);
		mTrimLayout.setVisibility(View.VISIBLE);
		mKuringAppIv.setVisibility(View.GONE);
		mOperateLayout.setVisibility(View.VISIBLE);

		mEqualizerBtn.setImageResource(R.drawable.btn_equalizer);
		mFadeBtn.setImageResource(R.drawable.btn_fade);
		mEqualizerBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
		mFadeBtn.setBackgroundResource(R.drawable.btn_create_play_bg);

		// Sets the trim tag and selected marker to the start marker, then hides the control; the
		// tag is reset to -1 by the hide.
		setTrimLayout(true);
		hideTrimLayout();
		
		mStartMarker.setImageResource(R.drawable.marker_img);
		mEndMarker.setImageResource(R.drawable.marker_img);

		if(mFadePopupWindow != null && mFadePopupWindow.isShowing()){
			mFadePopupWindow.dismiss();
		}
		if(mEqualizerWindow != null && mEqualizerWindow.isShowing()){
			mEqualizerWindow.dismiss();
		}
		
		updateDisplay();
		prepare();
	}

	/**
	 * Plays the plain song at once and delays the PCM decode by one second. Removing any pending
	 * decode message first means that quickly choosing songs again leaves only one decode queued.
	 */
	private void prepare() {
		if (mAudioInfo != null) {		
			mHandler.sendEmptyMessage(MSG_AUTO_PLAY);
			mDecodeSuccess = false;
			mHandler.removeMessages(MSG_PREPARE_DECODE_MP3);
			mHandler.sendEmptyMessageDelayed(MSG_PREPARE_DECODE_MP3, 1000);
			loadEqList();
		}
	}
	
	/**
	 * Loads once per fragment. The list from the cache is filtered in place so only presets whose
	 * id also exists in the local XML list remain, each taking the local picname. If the cache is
	 * empty or nothing is left after filtering, the local list is used. If the local XML fails to
	 * parse, mEqList stays unset.
	 */
	private void loadEqList(){
		if(mEqList == null || mEqList.size() <= 0){
			List<RevbItem> localEqlist = null;
			try {
				localEqlist = RevbItem.parse(R.xml.equalizer_list, mActivity);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(localEqlist != null){
				mRevbsResult = CacheForEverHelper.getRevbsFromCache();
				if(mRevbsResult != null && mRevbsResult.size() > 0){
					List<RevbItem> netEqList = mRevbsResult.mList;
					for(int i=0;i<netEqList.size();i++){
						RevbItem item = netEqList.get(i);
						boolean valid = false;
						for(RevbItem item1 : localEqlist){
							if(item.id == item1.id){
								valid = true;
								item.picname = item1.picname;
								break;
							}
						}
						if(!valid){
							// Stepping i back after a removal keeps the next element from being
							// skipped; for example, with ids [1,9,2] and local {1,2}, 9 is removed
							// at i=1 and i returns to 1 to check id 2.
							netEqList.remove(i);
							i--;
						}
					}
					if(!netEqList.isEmpty()){
						mEqList = netEqList;
					}else{
						mEqList = localEqlist;
					}
				}else{
					mEqList = localEqlist;
				}
			}			
		}
	}

	/**
	 * Cancels any decode still running before starting a new one, so only one task writes
	 * mPcmPath; the old file is deleted first so a partial file is never read as complete.
	 */
	private void decodeMp3ToPcm(AudioRunnable.OnAudioRunListener listener) {
		deleteFile(mPcmPath);
		if(mDecodeRunnable != null){
			mDecodeRunnable.cancelDecode();
			mDecodeRunnable = null;
		}		
		mDecodeRunnable = new DecodeRunnable(mAudioInfo.mPath, mPcmPath, listener);
		VoiceExecutor.getInstance().addTask(mDecodeRunnable);
	}

	/**
	 * Turns a pixel width into a label through formatDecimal; it returns an empty string until the
	 * waveform has a sound file.
	 */
	private String formatTime(int pixels) {
		if (mWaveformView != null && mWaveformView.isInitialized()) {
			return "已选 " + formatDecimal(mWaveformView.pixelsToSeconds(pixels));
		} else {
			return "";
		}
	}
	
	/**
	 * True when the selection, rounded to whole seconds the same way as formatDecimal, is under
	 * ten seconds. 9.4 s rounds to 9 and gives true; 9.5 s rounds to 10 and gives false; 70 s
	 * gives m=1 and false.
	 */
	private boolean isCannotAddFade(){
		double s = mWaveformView.pixelsToSeconds(mEndPos - mStartPos);
		int whole = (int) (s);
		int frac = (int) (100.0 * (s - whole) + 0.5);
		if(frac >= 50){
			whole++;
		}
		int m = whole / 60;
		int n = whole - m * 60;		
		
		return  n < 10 && m <= 0;
	}
	
	/**
	 * Rounds to the nearest second, with an exact half rounding up, and formats as mm:ss. For 65.5
	 * s, frac is 50, so whole becomes 66 and the result is "01:06". A value above zero but under
	 * half a second would show "00:00", so it is shown as "00:01".
	 */
	public static String formatDecimal(double s) {
		int whole = (int) (s);
		int frac = (int) (100.0 * (s - whole) + 0.5);
		if(frac >= 50){
			whole++;
		}		
		int m = whole / 60;
		int n = whole - m * 60;
		StringBuilder builder = new StringBuilder();
		if (m < 10) {
			builder.append("0");
		}
		builder.append(m);
		builder.append(":");
		if (n < 10) {
			builder.append("0");
		}
		builder.append(n);
		if(m == 0 && n == 0 && frac > 0 && frac < 50){
			return "00:01";
		}
		return builder.toString();
	}

	/**
	 * Called from the waveform's draw callback while playing and after each edit. It stops
	 * playback once the player time reaches mPlayEndMsec, moves the playback line for ALL and FADE
	 * playback, then redraws the selection and moves both markers. It is synchronized with onPlay
	 * and handlePause.
	 */
	private synchronized void updateDisplay() {
		if (isPlaying()) {
			PlayerService player = getPlayer();
			if (player == null)
				return;
			int now = player.getCurrentTime();
			if (now >= mPlayEndMsec) {
				handlePause(mPlayType != PLAY_TYPE_ALL && mPlayType != PLAY_TYPE_FADE);
			}else if(mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE){
				if(now >= mPlayStartMsec){
					// The player time is in milliseconds from the start of the file, so the line's
					// pixel is the wave's left offset plus that time in pixels.
					int frames = mWaveformView.millisecsToPixels(now);
					mWaveformView.setPlayback(mWaveformView.getWaveStart() + frames);
				}
			}
		}
		mWaveformView.setParameters(mStartPos, mEndPos);
		mWaveformView.invalidate();

		if (mCutWidth <= 0)
			mCutWidth = mStartMarker.getWidth();
		// Markers are placed by their left edge, so half the marker width is subtracted to centre
		// each one on its position.
		int startXOffset = mStartPos - mCutWidth / 2;
		int endXOffset = mEndPos - mCutWidth / 2;
		int markerYOffset = mWaveformView.getMeasuredHeight();
				
		// When the two markers overlap, the one last selected is drawn on top so it is the one
		// that gets touched.
		if(mCurSelectMarker == 0){
			mStartMarker.bringToFront();
		}else{
			mEndMarker.bringToFront();
		}
		mEndMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, endXOffset,
				markerYOffset));

		mStartMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, startXOffset,
				markerYOffset));
	}

	/**
	 * Stores the fade flags and play type, then turns the absolute pixel span into milliseconds
	 * from the song start. With any effect and known audio parameters it plays the PCM item,
	 * otherwise the source MP3. If something is already playing, it stops it and delays the
	 * restart through the Handler; mTrimPlayStop marks that a restart is pending, which onTrimEnd
	 * treats as still playing.
	 */
	private synchronized void onPlay(int startPosition, int endPosition, boolean needFadeIn,boolean needFadeOut,int playType) {
		PlayerService player = getPlayer();
		if (player == null)
			return;		
		mNeedFadeIn = needFadeIn;
		mNeedFadeOut = needFadeOut;
		mPlayType = playType;
		mTrimPlayStop = false;
		int startX = startPosition - mWaveformView.getWaveStart();
		int endX = endPosition - mWaveformView.getWaveStart();
		mPlayStartMsec = mWaveformView.pixelsToMillisecs(startX);
		mPlayEndMsec = mWaveformView.pixelsToMillisecs(endX);
		if ((mCurRevbItem != null || mFadeInType != 0 || mFadeOutType != 0) && mAudioParam != null) {
			if (isPlaying()) {
				player.stop();
				mHandler.removeMessages(MSG_PLAY_PCM);
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_PCM, 300);
				mTrimPlayStop = true;
			} else {
				mHandler.removeMessages(MSG_PLAY_PCM);
				playPcm();
			}
		} else {
			if (isPlaying()) {
				player.stop();
				mHandler.removeMessages(MSG_PLAY_MP3);
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_MP3, 200);
				mTrimPlayStop = true;
			} else {
				mHandler.removeMessages(MSG_PLAY_MP3);
				playMp3();
			}
		}
	}

	private LocalMusicItem mLocalMusicItem;

	/**
	 * The MP3 item only gets a start time; the end of the span is enforced by updateDisplay
	 * polling the player time against mPlayEndMsec.
	 */
	private void playMp3() {
		PlayerService player = getPlayer();
		if (player != null) {
			if(mLocalMusicItem == null){
				mLocalMusicItem = new LocalMusicItem(mAudioInfo.mPath);
			}
			if (mLocalMusicItem != null) {
				mLocalMusicItem.setStartMills(mPlayStartMsec);
				player.play(mLocalMusicItem);
				updatePlayStart();
			}
		}
	}

	/**
	 * The PCM item gets start, end, EQ code and fade durations on every play, so effect changes
	 * since the last play take effect. Fade durations are forced to 0 when onPlay's flags are off,
	 * for example in the middle of a resumed playback.
	 */
	private void playPcm() {
		PlayerService player = getPlayer();
		if (player != null) {
			if(mPcmPlayableItem == null){
				mPcmPlayableItem = createPcmPlayItem();
			}
			if (mPcmPlayableItem != null) {
				mPcmPlayableItem.setStartMillis(mPlayStartMsec);
				mPcmPlayableItem.setEndMillis(mPlayEndMsec);
				mPcmPlayableItem.setEQ(getEqType());
				if(mNeedFadeIn){
					mPcmPlayableItem.setFadeInDuration(getFadeInDuration());
				}else{
					mPcmPlayableItem.setFadeInDuration(0);
				}
				if(mNeedFadeOut){
					mPcmPlayableItem.setFadeOutDuration(getFadeOutDuration());
				}else{
					mPcmPlayableItem.setFadeOutDuration(0);
				}				
				player.play(mPcmPlayableItem);
				updatePlayStart();
			}
		}
	}
	
	private void updatePlayStart(){
		analyseDiyStat("1");
		updateDisplay();	
		if (mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE) {
			mPlayButton.setImageResource(R.drawable.btn_create_play_src_pause);
		}
	}
	
	/**
	 * Builds a one-track, 16-bit PCM item over the decoded song using the decoder's sample rate
	 * and channel count. Any exception gives null, and playPcm then plays nothing.
	 */
	private MultiPCMFadeAndEqPlayableItem createPcmPlayItem(){

		MultiPCMFadeAndEqPlayableItem pcmPlayableItem = null;
			try {
				pcmPlayableItem = new MultiPCMFadeAndEqPlayableItem(1,
				new String[] { mPcmPath }, mAudioParam.getSampleRate(),
				mAudioParam.getChannelCount(), 16);
			} catch (Exception e) {
			}

		return pcmPlayableItem;
	}
	
	/**
	 * Fade-in codes 1 and 2 give 3000 and 5000 ms; any other value gives 0.
	 */
	private int getFadeInDuration(){
		int duration = 0;
		if(mFadeInType == 1){
			duration = 3;
		}else if(mFadeInType == 2){
			duration = 5;
		}		
		return duration * 1000;
	}
	
	/**
	 * Fade-out uses codes 3 and 4, distinct from the fade-in codes, giving 3000 and 5000 ms; any
	 * other value gives 0.
	 */
	private int getFadeOutDuration(){
		int duration = 0;
		if(mFadeOutType == 3){
			duration = 3;
		}else if(mFadeOutType == 4){
			duration = 5;
		}
		return duration * 1000;
	}

	/**
	 * Stops the player only while it is PLAYING or PREPARE, but always resets the button and,
	 * unless told to keep it, the playback line.
	 */
	private synchronized void handlePause(boolean showPlayLine) {
		PlayerService player = getPlayer();
		if (player == null)
			return;

		PlayState state = player.getPlayState();
		if (state == PlayState.PLAYING
				|| state == PlayState.PREPARE) {
			player.stop();
		}
		onPlayStopStatus(showPlayLine);
	}

	private void onPlayStopStatus(boolean showPlayLine) {
		if(!showPlayLine){
			// A playback position of -1 hides the playback line; waveformTouchEnd and others read
			// -1 as "no current position".
			mWaveformView.setPlayback(-1);
		}
		mPlayButton.setImageResource(R.drawable.btn_create_play_src_start);
	}

	public PlayerService getPlayer() {		
		return PlayerHelper.getPlayer(mActivity);
	}
	
	public void stopPlay(){
		PlayerService player = getPlayer();
		if(player != null){
			player.stop();
		}
	}
	
	/**
	 * Counts only this fragment's two items. OPENING, PLAYING and PREPARE all count as playing, so
	 * a play that is still starting is stopped before the next one begins.
	 */
	private boolean isPlaying() {		
		PlayerService player = getPlayer();
		if (player != null) {
			PlayState s = player.getPlayState();
			PlayableItem item = player.getCurrentItem();
			if(!(item != null && (item == mLocalMusicItem || item == mPcmPlayableItem))){
				return false;
			}
			if( s == PlayState.OPENING || s == PlayState.PLAYING || s == PlayState.PREPARE){
				return true;
			}else{
				return false;
			}
		}		
		return false;
	}

	/**
	 * Clamps a pixel position into the drawn wave, [getWaveStart, getWaveEnd].
	 */
	private int trap(int pos) {
		if (pos < mWaveformView.getWaveStart())
			return mWaveformView.getWaveStart();
		if (pos > mWaveformView.getWaveEnd())
			return mWaveformView.getWaveEnd();
		return pos;
	}

	/**
	 * The waveform's redraw drives updateDisplay while playing; this is where reaching the end of
	 * the span is detected.
	 */
	@Override
	public void waveformDraw() {
		if (isPlaying()) {
			updateDisplay();
		}
	}

	/**
	 * Decides which marker a drag on the waveform moves: the one whose position lies within
	 * mTouchMoveWidth of the touch. When both do, for example start 100, end 110 and a touch at
	 * 105, the selected marker wins. A touch away from both moves neither.
	 */
	@Override
	public void waveformTouchStart(float x) {
		if (mSoundFile != null) {
			mTouchDragging = true;
			mTouchStart = x;
			mTouchInitialStartPos = mStartPos;
			mTouchInitialEndPos = mEndPos;
			if (mTouchStart < mStartPos + mTouchMoveWidth
					&& mTouchStart > mStartPos - mTouchMoveWidth) {
				mMoveAtStartPos = true;
			}
			if (mTouchStart < mEndPos + mTouchMoveWidth
					&& mTouchStart > mEndPos - mTouchMoveWidth) {
				mMoveAtEndPos = true;
			}
			if (mMoveAtStartPos && mMoveAtEndPos) {
				if (mCurSelectMarker == 0) {
					mMoveAtStartPos = true;
					mMoveAtEndPos = false;
				} else if (mCurSelectMarker == 1) {
					mMoveAtStartPos = false;
					mMoveAtEndPos = true;
				}
			}
		}
	}

	/**
	 * Moves are ignored until the finger has travelled more than 5 pixels, so a tap does not shift
	 * a marker. The moved marker is clamped to the wave and to the other marker, becomes the
	 * selected marker, and hides the trim control.
	 */
	@Override
	public void waveformTouchMove(float x) {
		if (mSoundFile != null) {
			float delta = x - mTouchStart;
			if (Math.abs(delta) > 5.0f) {
				if (mMoveAtStartPos) {
					mStartPos = trap((int) (mTouchInitialStartPos + delta));
					if (mStartPos > mEndPos)
						mStartPos = mEndPos;
					mCurSelectMarker = 0;
					
					mStartMarker.setImageResource(R.drawable.marker_img_sel);
					mEndMarker.setImageResource(R.drawable.marker_img);
					mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
					updateDisplay();
					hideTrimLayout();
				} else if (mMoveAtEndPos) {
					mEndPos = trap((int) (mTouchInitialEndPos + delta));
					if (mEndPos < mStartPos)
						mEndPos = mStartPos;
					mCurSelectMarker = 1;
					
					mStartMarker.setImageResource(R.drawable.marker_img);
					mEndMarker.setImageResource(R.drawable.marker_img_sel);
					
					mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
					updateDisplay();
					hideTrimLayout();
				}
			}
		}
	}

	/**
	 * If full playback is running, a moved start restarts from the new start, and a moved end lets
	 * playback continue from the current line while that line is still before the end. Otherwise a
	 * one-second preview plays just after the start or just before the end, and the trim control
	 * appears under that marker.
	 */
	@Override
	public void waveformTouchEnd() {
		if (mSoundFile != null) {
			changeFadeStatus(); //选区太短时取消渐变
			if (mMoveAtStartPos) {
				if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {					
					onPlay(mStartPos,mEndPos,true,true,PLAY_TYPE_ALL);
				}else{
					// Pixel width of one second at the current zoom, used as the preview length.
					int more = mWaveformView.secondsToPixels(1);
					onPlay(mStartPos, mStartPos + more, false, false,PLAY_TYPE_TRIM);
					mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
					setTrimLayout(true);
				}
			} else if (mMoveAtEndPos) {
				if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {
					int startPos = mWaveformView.getPlayback();
					if(startPos == -1 || startPos >= mEndPos){
						onPlay(mStartPos,mEndPos,true,true,PLAY_TYPE_ALL);
					}else{						
						onPlay(startPos,mEndPos,false,true,PLAY_TYPE_ALL);
					}
				}else{
					int more = mWaveformView.secondsToPixels(1);
					onPlay(mEndPos - more, mEndPos, false,false,PLAY_TYPE_TRIM);
					mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
					setTrimLayout(false);
				}
			}
			mTouchDragging = false;
			mMoveAtStartPos = false;
			mMoveAtEndPos = false;
		}
	}

	@Override
	public void waveformFling(float x) {
	}

	@Override
	public void markerDraw() {
	}

	/**
	 * Marker drags also measure from the positions at touch start; the marker to move is told by
	 * the MarkerView reference in markerTouchMove.
	 */
	@Override
	public void markerTouchStart(MarkerView marker, float x) {
		mTouchDragging = true;
		mTouchStart = x;
		mTouchInitialStartPos = mStartPos;
		mTouchInitialEndPos = mEndPos;
	}

	@Override
	public void markerTouchMove(MarkerView marker, float x) {
		// Unlike the waveform drag there is no 5-pixel threshold, because the touch began on the
		// marker itself.
		float delta = x - mTouchStart;
		if (marker == mStartMarker) {
			mStartPos = trap((int) (mTouchInitialStartPos + delta));
			if (mStartPos > mEndPos)
				mStartPos = mEndPos;
			mStartMarker.setImageResource(R.drawable.marker_img_sel);
			mEndMarker.setImageResource(R.drawable.marker_img);			
			mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
			mCurSelectMarker = 0;
		} else {
			mEndPos = trap((int) (mTouchInitialEndPos + delta));
			if (mEndPos < mStartPos)
				mEndPos = mStartPos;
			mStartMarker.setImageResource(R.drawable.marker_img);
			mEndMarker.setImageResource(R.drawable.marker_img_sel);
			mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
			mCurSelectMarker = 1;
		}
		hideTrimLayout();
		updateDisplay();
	}

	/**
	 * Same restart rule as waveformTouchEnd: a moved start replays the whole span, a moved end
	 * continues from the playback line if it is still before the new end, and when nothing is
	 * playing a one-second preview near the marker plays. Fades are cleared first if the span
	 * became too short.
	 */
	@Override
	public void markerTouchEnd(MarkerView marker) {
		changeFadeStatus();//选区太短时取消渐变
		mTouchDragging = false;
		if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {
			if(marker == mStartMarker){				
				onPlay(mStartPos,mEndPos,true,true,PLAY_TYPE_ALL);
			}else{
				int startPos = mWaveformView.getPlayback();
				if(startPos == -1 || startPos >= mEndPos){
					onPlay(mStartPos,mEndPos,true,true,PLAY_TYPE_ALL);
				}else{						
					onPlay(startPos,mEndPos,false,true,PLAY_TYPE_ALL);
				}
			}
		}else{
			int more = mWaveformView.secondsToPixels(1);
			if(marker == mStartMarker){
				onPlay(mStartPos,mStartPos + more,false,false,PLAY_TYPE_TRIM);				
			}else if(marker == mEndMarker){
				onPlay(mEndPos - more,mEndPos,false,false,PLAY_TYPE_TRIM);
			}
		}
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
		if (marker == mStartMarker) {
			setTrimLayout(true);
		} else {
			setTrimLayout(false);
		}
	}

	@Override
	public void markerLeft(MarkerView marker, int velocity) {
	}

	@Override
	public void markerRight(MarkerView marker, int velocity) {
	}

	@Override
	public void markerEnter(MarkerView marker) {
	}

	@Override
	public void markerKeyUp() {
	}

	@Override
	public void markerFocus(MarkerView marker) {
	}

	/**
	 * Places the trim control centred under the chosen marker, clamped within the wave layout's
	 * width. The tag records which marker the arrows move (0 start, 1 end), and each arrow shows
	 * as disabled at its limit. Widths read here are 0 before the first layout pass.
	 */
	private void setTrimLayout(boolean isStartMarker) {
		mTrimLayout.setVisibility(View.VISIBLE);

		int x, y;
		// The control sits just below the markers, overlapping them by 8 dp.
		y = mWaveformView.getHeight() + mStartMarker.getHeight() - DisplayUtil.dip2px(8, mActivity);

		int layoutWidth = mTrimLayout.getWidth();
		if (isStartMarker){
			x = mStartPos - layoutWidth / 2;
			mTrimLayout.setTag(0);
			mCurSelectMarker = 0;
		}else{
			x = mEndPos - layoutWidth / 2;
			mTrimLayout.setTag(1);
			mStartMarker.setImageResource(R.drawable.marker_img);
			mEndMarker.setImageResource(R.drawable.marker_img_sel);
			mCurSelectMarker = 1;
		}
		if (x < 0) {
			x = 0;
		} else if (x + layoutWidth > mWaveLayout.getWidth()) {
			x = mWaveLayout.getWidth() - layoutWidth;
		}
		mTrimLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
				mActivity.getResources().getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_width),
				mActivity.getResources().getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_height), x, y));
		boolean handle = false;
		// For the start marker, left is disabled at the wave start and right is disabled when it
		// meets the end marker. If both are true, the second drawable set wins.
		if (isStartMarker) {
			if (mStartPos == mWaveformView.getWaveStart()) {
				handle = true;
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity
						.getResources().getDrawable(
								R.drawable.create_cut_trim_left_noclick),
						null, mActivity.getResources().getDrawable(
								R.drawable.create_cut_trim_right_nor), null);
			}
			if (mStartPos == mEndPos) {
				handle = true;
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity
						.getResources().getDrawable(
								R.drawable.create_cut_trim_left_nor),
						null, mActivity.getResources().getDrawable(
								R.drawable.create_cut_trim_right_noclick), null);
			}
		} else {
			// For the end marker, right is disabled at the wave end and left is disabled when it
			// meets the start marker.
			if (mEndPos == mWaveformView.getWaveEnd()) {
				handle = true;
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity
						.getResources().getDrawable(
								R.drawable.create_cut_trim_left_nor),
						null, mActivity.getResources().getDrawable(
								R.drawable.create_cut_trim_right_noclick), null);
			}
			if (mStartPos == mEndPos) {
				handle = true;
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity
						.getResources().getDrawable(
								R.drawable.create_cut_trim_left_noclick),
						null, mActivity.getResources().getDrawable(
								R.drawable.create_cut_trim_right_nor), null);
			}
		}
		if (!handle) {
			mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity
					.getResources().getDrawable(
							R.drawable.create_cut_trim_left_nor), null,
					mActivity.getResources().getDrawable(
							R.drawable.create_cut_trim_right_nor), null);
		}
	}
	
	/**
	 * A tag of -1 matches neither branch in trimLeft or trimRight, so a hidden control never moves
	 * a marker.
	 */
	private void hideTrimLayout() {
		mTrimLayout.setVisibility(View.GONE);
		mTrimLayout.setTag(-1);
	}

	/**
	 * Routes every button. The play button toggles full playback; when an effect is set but the
	 * PCM is not ready, it decodes first with DECODE_FADE_IN_ALL, and onRunComplete then starts
	 * playback.
	 */
	@Override
	public void onClick(View v) {
		
		if (v == mPlayButton) {
			if (mStartPos >= mEndPos) {
				toast(R.string.cut_audio_too_short_tip);
			} else if (isPlaying()&& (mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE)) {
				// Pausing full playback keeps the line visible; pausing a fade preview removes it.
				handlePause(mPlayType == PLAY_TYPE_ALL?true:false);
			} else { //有均衡或渐变时播放解码后的pcm
				if ((mCurRevbItem != null || mFadeInType > 0 || mFadeOutType > 0)) {
					File f = new File(mPcmPath);
					if(f.exists() &&  f.length() > 0 && mDecodeSuccess){
						onPlay(mStartPos,mEndPos,true,true,PLAY_TYPE_ALL);
					}else{
						restartDecode(DECODE_FADE_IN_ALL);
					}
				}else{
					onPlay(mStartPos, mEndPos, true, true,PLAY_TYPE_ALL);
				}
			}

		} else if (v == mSelectSongBtn || v == mReSelectBtn) {
			if (v == mSelectSongBtn) {
				UmengManager.analyseEventCount(mActivity,
						"click_select_audio");
			} else {
				UmengManager.analyseEventCount(mActivity,
						"click_change_audio");
			}
			selectSong();
		} else if (v == mSetBtn) {			
			onClickSet();
		} else if (v == mSaveBtn) {
			onClickSave();
		} else if (v == mFadeBtn) {
			showfadeWindow();
		} else if (v == mEqualizerBtn) {
			showEqualizerWindow();
		}else if(v == mKuringAppIv){			
			addDownloadTask(mPromConfig);
		}
	}
	
	/**
	 * Type "2" opens the link in the system browser. Other types are queued as app downloads,
	 * which need external storage and a valid link. Integer.MAX_VALUE is used as the app id for
	 * this promoted entry.
	 */
	private void addDownloadTask(QueryConfigsResult.PopPromotionConfig item){
		if(item != null){
			analyseEvt(0, item, "16");
			AppItem appItem = new AppItem();
			appItem.mAppId = String.valueOf(Integer.MAX_VALUE);
			appItem.mAppName = StringUtil.isNotEmpty(item.name) ? item.name : "";
			appItem.mAppIcon = item.imageurl;
			appItem.mLinkUrl = item.linkurl;
			if(StringUtil.isSameText("2", item.type)){//打开浏览器下载
				String url = FreeFlowHelper.replaceUrl(mActivity, item.linkurl);
				CallSystemBrowserHelper.callBrowser(mActivity, url);
			}else{//进入下载队列
				if (SDCardHelper.isExternalStorageAvailableWithTip(mActivity)) {
					if(!UrlHelper.isUrlValid(item.linkurl)){
						toast(R.string.app_download_fail_tips);
					} else {
						KuRingManagerService.addDownloadAppTask(mActivity, appItem);								
						toast("该应用已加入下载队列");
					}
				}
			}
		}
	}

	/**
	 * Toggles the fade popup. It refuses spans under ten seconds and closes the equalizer popup
	 * first. The popup is built once and after that only gets the current fade codes. It is shown
	 * 15 pixels above the button, and its dismiss listener restores the button's look to match the
	 * chosen fades.
	 */
	private void showfadeWindow() {
	    if (mFadePopupWindow != null && mFadePopupWindow.isShowing()) {
            mFadePopupWindow.dismiss();
        } else {
            if(isCannotAddFade()){
                toast(R.string.cut_audio_cannot_add_fade_tip);
                return;
            }
            if(mEqualizerWindow != null && mEqualizerWindow.isShowing()){
                mEqualizerWindow.dismiss();
            }
            int[] location = new int[2];
            mFadeBtn.getLocationInWindow(location);
            if (mFadePopupWindow == null) {
                int startX = location[0] + DisplayUtil.dip2px(17, mActivity);
                mFadePopupWindow = new MusicFadePopupWindow(mActivity, mFadeInType, mFadeOutType, startX, this, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mFadeBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
                        updateFadeBtnStatus();
                    }
                });                
            } else {
               mFadePopupWindow.setFadeParam(mFadeInType, mFadeOutType);
            } 
            mFadePopupWindow.show(mFadeBtn, 0, location[1]
                    - mFadePopupWindow.getHeight() - 15);
            mFadeBtn.setBackgroundResource(R.drawable.create_play_bg_sel);
            mFadeBtn.setImageResource(R.drawable.fade_sel);
        }
	}
	
	/**
	 * The fade button shows the "added" image when either fade is set.
	 */
	private void updateFadeBtnStatus(){
	    if(mFadeInType == 0 && mFadeOutType == 0){
            mFadeBtn.setImageResource(R.drawable.btn_fade);
        }else{
            mFadeBtn.setImageResource(R.drawable.fade_add);
        }
	}

	/**
	 * Toggles the equalizer popup the same way as the fade popup, refusing an empty selection. The
	 * popup keeps the mEqList it was first built with.
	 */
	private void showEqualizerWindow() {
		if (mEqualizerWindow != null && mEqualizerWindow.isShowing()) {
			mEqualizerWindow.dismiss();
		} else {
			if (mStartPos >= mEndPos) {
				toast(R.string.cut_audio_too_short_tip);
				return;
			}
			if(mFadePopupWindow != null && mFadePopupWindow.isShowing()){
				mFadePopupWindow.dismiss();
			}
			int[] location = new int[2];
			mEqualizerBtn.getLocationInWindow(location);
			if (mEqualizerWindow == null) {
				int startX = location[0] + DisplayUtil.dip2px(17, mActivity);
				mEqualizerWindow = new MusicEqualizerPopupWindow(mActivity,
						mEqList, mCurRevbItem, startX, this,
						new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mEqualizerBtn
										.setBackgroundResource(R.drawable.btn_create_play_bg);
								updateEqualizerStatus();
							}
						});
			}else{
				mEqualizerWindow.setCurRevbItem(mCurRevbItem);
			}
			mEqualizerWindow.show(mEqualizerBtn, 0, location[1]
					- mEqualizerWindow.getHeight() - 15);
			mEqualizerBtn.setBackgroundResource(R.drawable.create_play_bg_sel);
			mEqualizerBtn.setImageResource(R.drawable.eq_sel);
		}
	}


	/**
	 * Playback is stopped first because the chosen song replaces the source used by both play
	 * items.
	 */
	private void selectSong() {
		if(isPlaying()){
			handlePause(false);
		}
		Intent i = new Intent(mActivity, LocalMusicActivity.class);
		startActivityForResult(i, REQUEST_CODE_SELECT_SONG,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Moves the marker named by the trim tag 500 ms earlier, through milliseconds so the step does
	 * not depend on zoom. If rounding leaves the pixel unchanged, it moves one pixel instead so
	 * each tap moves the marker. The end marker stops at the start marker.
	 */
	private void trimLeft() {
		int id = (Integer) mTrimLayout.getTag();
		if (id == 0) {
			int startTime = mWaveformView.pixelsToMillisecs(mStartPos
					- mWaveformView.getWaveStart());
			int startX = mStartPos;
			mStartPos = trap(mWaveformView.millisecsToPixels(startTime - 500)
					+ mWaveformView.getWaveStart());
			if(mStartPos == startX){
				mStartPos = trap(mStartPos - 1);
			}
			onTrimEnd(true);
		} else if (id == 1) {
			int endTime = mWaveformView.pixelsToMillisecs(mEndPos
					- mWaveformView.getWaveStart());
			int endX = mEndPos;
			mEndPos = trap(mWaveformView.millisecsToPixels(endTime - 500)
					+ mWaveformView.getWaveStart());
			if(endX == mEndPos){
				mEndPos = trap(mEndPos - 1);
			}
			if(mEndPos < mStartPos){
				mEndPos = mStartPos;
			}
			onTrimEnd(false);
		}
		updateDisplay();
	}

	/**
	 * Mirror of trimLeft: 500 ms later, at least one pixel, clamped to the wave end, with the
	 * start marker stopping at the end marker.
	 */
	private void trimRight() {
		int id = (Integer) mTrimLayout.getTag();
		if (id == 0) {
			int startTime = mWaveformView.pixelsToMillisecs(mStartPos
					- mWaveformView.getWaveStart());
			int startX = mStartPos;
			mStartPos = trap(mWaveformView.millisecsToPixels(startTime + 500)
					+ mWaveformView.getWaveStart());
			if(startX == mStartPos){
				mStartPos = trap(mStartPos + 1);
			}
			if (mStartPos > mEndPos)
				mStartPos = mEndPos;
			onTrimEnd(true);
		} else if (id == 1) {
			int endTime = mWaveformView.pixelsToMillisecs(mEndPos
					- mWaveformView.getWaveStart());
			int endX = mEndPos;
			mEndPos = trap(mWaveformView.millisecsToPixels(endTime + 500)
					+ mWaveformView.getWaveStart());
			if(endX == mEndPos){
				mEndPos = trap(mEndPos + 1);
			}
			onTrimEnd(false);
		}
		updateDisplay();
	}	
	
	/**
	 * True between a stop in onPlay and the delayed restart from the Handler, so a trim tapped in
	 * that gap still counts as ongoing full playback.
	 */
	private boolean mTrimPlayStop = false;

	/**
	 * Shared by both trim directions: moves the trim control, clears fades if the span became too
	 * short, then restarts full playback or plays a one-second preview by the same rules as a
	 * marker drag.
	 */
	private void onTrimEnd(boolean isStart) {		
		setTrimLayout(isStart);
		changeFadeStatus(); //选区太短时取消渐变
		if ((isPlaying() || mTrimPlayStop)&& mPlayType== PLAY_TYPE_ALL) {			
			if(isStart){
				onPlay(mStartPos,mEndPos,true,true,PLAY_TYPE_ALL);
			}else{
				int startPos = mWaveformView.getPlayback();
				if(startPos == -1 || startPos >= mEndPos){
					onPlay(mStartPos,mEndPos,true,true,PLAY_TYPE_ALL);
				}else{						
					onPlay(startPos,mEndPos,false,true,PLAY_TYPE_ALL);
				}
			}
		}else{
			int more = mWaveformView.secondsToPixels(1);
			if(isStart){
				onPlay(mStartPos,mStartPos + more,false,false,PLAY_TYPE_TRIM);
			}else{
				onPlay(mEndPos - more, mEndPos,false,false,PLAY_TYPE_TRIM);				
			}
		}
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
	}
	
	/**
	 * A fade needs at least ten seconds of selection; when an edit makes the span shorter, both
	 * fades are cleared, the button and any open popup are updated, and the user is told.
	 */
	private void changeFadeStatus(){
		if((mFadeInType != 0 || mFadeOutType != 0 ) && isCannotAddFade()) {
			mFadeInType = 0;
			mFadeOutType = 0;
			updateFadeBtnStatus();
			if(mFadePopupWindow != null){
				mFadePopupWindow.setFadeParam(mFadeInType, mFadeOutType);
				if(mFadePopupWindow.isShowing()){
				    mFadePopupWindow.dismiss();
				}
			}
			toast(R.string.cut_audio_cannot_add_fade_tip1);
		}
	}

	/**
	 * Reuses the existing output when nothing changed since the last save or set and the file for
	 * the current mode exists; otherwise a new clip is cut, and the old work number no longer
	 * applies.
	 */
	private void onClickSave() {
		if (mStartPos >= mEndPos) {
			toast(R.string.cut_audio_too_short_tip);
			return;
		}
		if (isPlaying()) {
			handlePause(false);
		}
		if (isWorkChanged() || !isDstFileExsit()) {
			mWorkNo = null;
			createClip(OPERATE_TYPE_SAVE);
		} else {
			startSave(getDstFilePath(), true);
		}
	}

	/**
	 * The equalizer preset is compared by reference, so choosing the same preset again as a new
	 * object still counts as a change.
	 */
	private boolean isWorkChanged() {
		return mLastStartPos != mStartPos || mLastEndPos != mEndPos
				|| mCurRevbItem != mLastRevbItem
				|| mLastFadeInType != mFadeInType
				|| mLastFadeOutType != mFadeOutType;
	}

	/**
	 * Without effects, or without decoded audio parameters, it writes the MP3 span directly from
	 * the sound file on a new thread, converting seconds to frames. With effects it cuts the
	 * decoded PCM by milliseconds, truncated, and onRunComplete carries on with fade/EQ and AAC
	 * encoding. Both paths show the cancellable cut dialog.
	 */
	private void createClip(int operateType) {
		mOperateType = operateType;
		final File outFile = new File(mDstFilename);
		final int startP = mStartPos - mWaveformView.getWaveStart();
		final int endP = mEndPos - mWaveformView.getWaveStart();
		double startTime = mWaveformView.pixelsToSeconds(startP);
		double endTime = mWaveformView.pixelsToSeconds(endP);
		Log.e("", "startTime = " + startTime + " endTime = " + endTime);
		mCancelCutRing = false;
		
		// With no effect chosen, isDstFileExsit and getDstFilePath point at mDstFilename, the file
		// this branch writes.
		if ( mAudioParam == null || (mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0)) {
			final int startFrame = mWaveformView
					.secondsToFrames(startTime);
			final int endFrame = mWaveformView
					.secondsToFrames(endTime);
			showWaitDialog(true, -1, DIALOG_ID_CUTRING);
			Thread cutring = new Thread(new Runnable() {

				public void run() {
					try {
						mSoundFile.WriteFile(outFile, startFrame, endFrame
								- startFrame);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(MSG_CUT_RING_FAILED);
						return;
					}
					// A cancel during the write may still let it finish; the check keeps a
					// cancelled cut from going on to save or set.
					if (!mCancelCutRing)
						mHandler.sendEmptyMessage(MSG_CUT_RING_SUCCESS);
				}
			});
			cutring.start();
		} else {
			mAudioCutRunnable = new AudioCutRunnable(mPcmPath, mCutPcmPath,
					this, (int) (startTime * 1000),
					(int) (endTime * 1000), mAudioParam.getChannelCount(),
					mAudioParam.getSampleRate());		
			mAudioCutRunnable.setNeedResample(false);
			VoiceExecutor.getInstance().addTask(mAudioCutRunnable);
			showWaitDialog(true, -1, DIALOG_ID_CUTRING);
		}
	}

	/**
	 * For save, the wait dialog stays open through the copy and is closed by the COPY branch of
	 * onRunComplete; for set, it closes before the dialog opens.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_CUT_RING_SUCCESS:
			if (!mCancelCutRing) {
				if (mOperateType == OPERATE_TYPE_SET) {
					dismissWaitDialog();
					startSet(mDstFilename);
				} else if (mOperateType == OPERATE_TYPE_SAVE) {
					startSave(mDstFilename, false);
				}
			}
			break;
		case MSG_CUT_RING_FAILED:
			if (!mCancelCutRing) {
				dismissWaitDialog();
				toast("裁剪失败");
			}
			break;
		case MSG_AUTO_PLAY:
			// Initial playback of a new song, without fades.
			onPlay(mStartPos, mEndPos, false, false, PLAY_TYPE_ALL);
			break;
		case MSG_PLAY_PCM:
			mTrimPlayStop = false;
			playPcm();
			break;
		case MSG_PLAY_MP3:
			mTrimPlayStop = false;
			playMp3();
			break;
		// This listener only records the audio parameters and marks success; errors are silent
		// here, unlike the decode started by restartDecode, which reports to the fragment itself.
		case MSG_PREPARE_DECODE_MP3:
			decodeMp3ToPcm(new AudioRunnable.OnAudioRunListener() {
						
						@Override
						public void onUpdateDuration(int duration) {								
						}
						
						@Override
						public void onUpdateAudioParam(AudioParam param) {
							mAudioParam = param;								
						}
						
						@Override
						public void onRunProgress(int current, int timeUnit, int what) {								
						}
						
						@Override
						public void onRunError(int errcode, int what) {								
						}
						
						@Override
						public void onRunComplete(String fileName, int what) {
							mDecodeSuccess = true;
						}
						
						@Override
						public void onAudioWaveBuffer(byte[] audioData) {								
						}
					});
			break;
		}
	}

	/**
	 * Called after a set dialog opens and after a local copy ends, so later clicks can reuse the
	 * same output while nothing changes.
	 */
	private void rememberLastParam() {
		mLastFadeInType = mFadeInType;
		mLastFadeOutType = mFadeOutType;
		mLastRevbItem = mCurRevbItem;
		mLastStartPos = mStartPos;
		mLastEndPos = mEndPos;
	}

	/**
	 * Cancelling the cut dialog stops every stage that may be running, deletes the partial MP3 and
	 * AAC outputs and cancels any upload. Cancelling the decode dialog deletes the partial PCM and
	 * stops the decoder.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);		
		int id = ((CustomProgressDialog) dialog).getDialogId();
		switch (id) {
		case DIALOG_ID_CUTRING:
			mCancelCutRing = true;
			if (mSoundFile != null) {
				mSoundFile.cancelWrite();
			}
			if(mAudioCutRunnable != null){
				mAudioCutRunnable.cancel();
				mAudioCutRunnable = null;
			}
			if(mFadeAndEqRunnable != null){
				mFadeAndEqRunnable.cancel();
				mFadeAndEqRunnable = null;
			}
			if(mEncodeRunnable != null){
				mEncodeRunnable.cancel();
				mEncodeRunnable = null;
			}
			deleteFile(mDstFilename);
			deleteFile(mDstAAcFile);
			if(mUploader != null){
				mUploader.cancel();
				mUploader = null;
			}			
			break;
			case DIALOG_ID_DECODE:
				deleteFile(mPcmPath);
				if(mDecodeRunnable != null){
					mDecodeRunnable.cancelDecode();
					mDecodeRunnable = null;
				}
				break;
		}
	}

	private CustomAskDialog mExitDlg;

	private SaveWorkDialog mSaveDlg;

	private SaveAndSetDialog mSaveAndsetDlg;

	/**
	 * Returns true when the back press was used up by showing the confirmation; confirming
	 * discards the song and edits through resetData.
	 */
	public boolean showExitDialog() {
		if (needSaveData()) {
			if (mExitDlg == null) {
				mExitDlg = new CustomAskDialog(
						mActivity,
						mActivity
								.getString(R.string.create_work_exit_tip),
						null, "确定", null, false);
			}
			mExitDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
				@Override
				public void onClickOk() {
					resetData();

				}

				@Override
				public void onClickCancel() {
				}

			});
			if (!mExitDlg.isShowing()) {
				mExitDlg.show();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onSaveError() {
		runOnUiThread(new Runnable() {
			public void run() {
				toast("作品上传失败，请稍后再试");
			}
		});
	}

	@Override
	public void onSaveComplte(String workName, String workId) {
	}

	@Override
	public void onSaveCannel(String workId) {
	}

	/**
	 * A chosen song replaces mAudioInfo and reloads the editor. Request 1003 is passed to
	 * whichever save dialog is current; startSet and startSave each clear the other field. The
	 * super call always runs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_SONG && data != null) {
				mAudioInfo = (AudioInfo) data
						.getSerializableExtra(LocalMusicEditFragment.AUDIOINFO);
				String name = mAudioInfo.mName;
				AnalyseEventPlatformManager.getInstance().addDiyStat(
						"3", null, null,
						"", "", name, "19");
				loadMusicData();
			} else if(requestCode == 1003){
				if(mSaveDlg != null){
					mSaveDlg.onActivityResult(resultCode,requestCode,data);
				}else if(mSaveAndsetDlg != null){
					mSaveAndsetDlg.onActivityResult(requestCode,resultCode,data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void saveAfterSend() {
		mSaveAndsetDlg = null;
		if (!mShowSaveDialog && mActive) {
			mSaveDlg = new SaveWorkDialog(mActivity, this, mActivity
					.getString(R.string.save_title1), mWorkNo,
					mAudioInfo.mName, getDstFilePath(),
					SaveAndSetDialog.SAVE_FROM_TYPE_LOCAL, false, mHandler, this);
			mSaveDlg.setWorkPlayUrl(mServerAudioUrl);
			mSaveDlg.show();
			mShowSaveDialog = true;
		}
	}
	/**
	 * The left half of the control is the left arrow. A press on a side that is disabled at its
	 * limit is swallowed without effect. The arrow highlights on down, and the trim is applied on
	 * up or cancel. Returning true keeps the whole gesture on this view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == mTrimLayout){
			boolean left = true;
			float x = event.getX();
			int width = mActivity.getResources().getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_width);
			if(x < width / 2){
				if((mStartPos == mWaveformView.getWaveStart() && mCurSelectMarker == 0) ||(mStartPos == mEndPos && mCurSelectMarker == 1)){
					return true;
				}
			}else{
				left = false;
				if((mEndPos == mWaveformView.getWaveEnd() && mCurSelectMarker == 1) || (mStartPos == mEndPos && mCurSelectMarker == 0)){
					return true;
				}
			}
			switch(event.getAction()){
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(
							mActivity.getResources().getDrawable(R.drawable.create_cut_trim_left_nor), null, mActivity.getResources().getDrawable(R.drawable.create_cut_trim_right_nor), null);
					if(left){
						trimLeft();
					}else{
						trimRight();
					}
					break;
				case MotionEvent.ACTION_DOWN:
					if(left){
						mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity
								.getResources().getDrawable(
										R.drawable.create_cut_trim_left_sel),
								null, mActivity.getResources().getDrawable(
										R.drawable.create_cut_trim_right_nor), null);
					}else{
						mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity
								.getResources().getDrawable(
										R.drawable.create_cut_trim_left_nor),
								null, mActivity.getResources().getDrawable(
										R.drawable.create_cut_trim_right_sel), null);
					}
					break;
			}
		}
		return true;
	}

	/**
	 * Same reuse rule as onClickSave, but it leads to the ringtone set dialog.
	 */
	private void onClickSet() {
		if (mStartPos >= mEndPos) {
			toast(R.string.cut_audio_too_short_tip);
			return;
		}
		if (isPlaying()) {
			handlePause(false);
		}
		if (isWorkChanged() || !isDstFileExsit()) {
			mWorkNo = null;
			createClip(OPERATE_TYPE_SET);
		} else {
			startSet(getDstFilePath());
		}
	}
	private String mDstAAcFile;
	/**
	 * Checks the output that matches the current mode: the MP3 cut when no effect is chosen,
	 * otherwise the AAC encode.
	 */
	private boolean isDstFileExsit(){
		File outFile;
		if(mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0){
			outFile = new File(mDstFilename);
		}else{
			outFile = new File(mDstAAcFile);
		}
		return outFile.exists();
	}
	

	private String getDstFilePath(){
		return (mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0)? mDstFilename:mDstAAcFile;
	}
	/**
	 * The server play URL is passed only while the edit is unchanged since the last upload. The
	 * parameters are stored right after the dialog is shown.
	 */
	private void startSet(String localPath) {
		String playUrl = null;
		if(!isWorkChanged() && StringUtil.isNotEmpty(mServerAudioUrl)){
			playUrl = mServerAudioUrl;
		}
		mSaveDlg = null;
		String ringName = String.format(mActivity.getString(R.string.creatework_edit_ring_save_name), mAudioInfo.mName,
				MyApplication.appname, getTimeStr());
		mSaveAndsetDlg = new SaveAndSetDialog(mActivity, this,
				SaveAndSetDialog.SAVE_FROM_TYPE_LOCAL,playUrl , "", "5",
				localPath, ringName, mAudioInfo.mName, mHandler, this, this, false, this);
		mSaveAndsetDlg.setListener(new SetLocalRingDialog.SetLocalRingListener() {

			@Override
			public void onSetSuccess(int setType) {
				mIsWorkSaved = true;
				// Each set type is logged under its own statistics code; types 1 and 4 share one.
				switch (setType) {
				case 1:
				case 4:
					analyseDiyStat("8");
					break;
				case 2:
					analyseDiyStat("9");
					break;
				case 3:
					analyseDiyStat("10");
					break;
				default:
					break;
				}
				analyseFadeAndEqStat();
			}

			@Override
			public void onSetFailed(int setType) {
				// Nothing to do...
			}

			@Override
			public void onCancelSet() {
				// Nothing to do...
			}
		});

		mSaveAndsetDlg.show();
		rememberLastParam();
	}

	/**
	 * Copies the finished output into the ring library in the background, named from the song
	 * name, the app name and a time suffix. showDialog is false when the cut dialog is still open.
	 */
	private void startSave(String path, boolean showDialog) {	
		final String sufix = ".mp3";
		String ringName = String.format(
				mActivity.getString(R.string.creatework_edit_ring_save_name),
				mAudioInfo.mName, MyApplication.appname, getTimeStr());
		CopyRecordaacRunnable copyRecordaacRunnable = new CopyRecordaacRunnable(path, ringName, sufix, this);
		VoiceExecutor.getInstance().addTask(copyRecordaacRunnable);
		if(showDialog){
			showWaitDialog(true, -1, DIALOG_ID_COPY);
		}
	}

	/**
	 * Takes the last six digits of the millisecond clock; for example, a clock value ending in
	 * 123456 gives the suffix 123456, so names made seconds apart differ.
	 */
	private String getTimeStr() {
		String old = String.valueOf(System.currentTimeMillis());
		return "铃声剪辑" + old.substring(old.length() - 6);
	}

	private void onClickFreeSend(boolean fromFreeSend) {

	}

	@Override
	public void onUploadFileSucess(String url) {
		onClickFreeSend(false);
	}

	/**
	 * Stores the server work number and URL, so a later unchanged set can reuse the uploaded file.
	 */
	@Override
	public void onSaveWorkSucess(String workNo, String audioUrl,
			int resourceId, boolean needUpdateIndex) {
		mWorkNo = workNo;
		mServerAudioUrl = audioUrl;
		mIsWorkSaved = true;
		analyseDiyStat("11");
		analyseFadeAndEqStat();
	}

	@Override
	public void onSaveWorkFailed() {
	}

	@Override
	public void onSaveWorkCancel() {
	}

	@Override
	public void onWorkSaveAndSetSucess(String workNo, String workUrl) {
		mWorkNo = workNo;
		mServerAudioUrl = workUrl;
		mIsWorkSaved = true;
		analyseDiyStat("7");
		analyseFadeAndEqStat();
	}

	@Override
	public void onDialogPlayStart() {
		if (isPlaying()) {
			handlePause(false);
		}
	}

	/**
	 * Back closes an open popup first, then asks before discarding; when there is nothing to save,
	 * showExitDialog returns false and the host handles back as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mEqualizerWindow != null && mEqualizerWindow.isShowing()){
				mEqualizerWindow.dismiss();
			}else if(mFadePopupWindow != null && mFadePopupWindow.isShowing()){
				mFadePopupWindow.dismiss();
			}else{
				result = showExitDialog();
			}			
		} else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Confirmation is needed only with a song loaded, and only if it was never saved or was edited
	 * after the last save.
	 */
	@Override
	public boolean needSaveData() {
		return mSoundFile != null && (!mIsWorkSaved || isWorkChanged());
	}

	/**
	 * Stops playback before deleting the files it may read, drops the sound file, and returns to
	 * the empty state.
	 */
	@Override
	public void resetData() {
		if (isPlaying()) {
			handlePause(false);
		}
		deleteAllCacheFile();
		MyApplication.getInstance().clearCheapSoundFile();
		mIsWorkSaved = false;
		mSoundFile = null;
		initUiData();
		if (mWaveformView != null) {
			mWaveformView.recomputeHeights();
		}
		if (mFadePopupWindow != null && mFadePopupWindow.isShowing()) {
			mFadePopupWindow.dismiss();

		}
		if (mEqualizerWindow != null && mEqualizerWindow.isShowing()) {
			mEqualizerWindow.dismiss();

		}
	}

	/**
	 * Every statistics entry carries the current work number, server URL and song name; before any
	 * save the first two are null.
	 */
	private void analyseDiyStat(String opt){
		AnalyseEventPlatformManager.getInstance().addDiyStat("3", null, null, mWorkNo, mServerAudioUrl, mAudioInfo.mName, opt);
	}
	
	/**
	 * Logs one analytics event for each effect in use at save or set time: the preset id and name,
	 * and the fade-in and fade-out lengths.
	 */
	private void analyseFadeAndEqStat(){
		HashMap<String, String> map;
		if(mCurRevbItem != null){
			map = new HashMap<String,String>();
			map.put("id", String.valueOf(mCurRevbItem.id));
			map.put("name", mCurRevbItem.name);			
			UmengManager.analyseEventCount(mActivity,"edit_add_equalizer",map);
		}
		if(mFadeInType > 0){
			map = new HashMap<String,String>();			
			if(mFadeInType == 1){
				map.put("name", "淡入3秒");
			}else if(mFadeInType == 2){
				map.put("name", "淡入5秒");
			}
			UmengManager.analyseEventCount(mActivity,"edit_add_fadein",map);
		}
		if(mFadeOutType > 0){
			map = new HashMap<String,String>();
			if(mFadeOutType == 3){
				map.put("name", "淡出3秒");
			}else if(mFadeOutType == 4){
				map.put("name", "淡出5秒");
			}
			UmengManager.analyseEventCount(mActivity,"edit_add_fadeout",map);
		}
	}

	@Override
	public void onNeedDownload(String url) {
	}

	@Override
	public void onRunProgress(int current, int timeUnit, int what) {
	}

	/**
	 * Task callbacks come from worker threads, so everything runs on the UI thread. A decode
	 * result starts the playback asked for by restartDecode. The effect chain goes cut, then
	 * fade/EQ on the cut file, then AAC encode, then save or set. COPY ends a local save.
	 */
	@Override
	public void onRunComplete(final String fileName, final int what) {
		mActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if(what == AudioRunnable.DECODE){//解码
					mDecodeSuccess = true;
					mDecodeRunnable = null;
					dismissWaitDialog();
					if(mDecodeTpye == DECODE_EQ){
						onPlay(mStartPos, mEndPos, true,true,PLAY_TYPE_ALL);
					}else if(mDecodeTpye == DECODE_FADE_IN){
						onPlay(mStartPos,mFadeInEndPos,true,false,PLAY_TYPE_FADE);
					}else if(mDecodeTpye == DECODE_FADE_OUT){
						onPlay(mFadeOutStartPos, mEndPos, false,true,PLAY_TYPE_FADE);
					}else if(mDecodeTpye == DECODE_FADE_IN_ALL){
						onPlay(mStartPos, mEndPos, true,true,PLAY_TYPE_ALL);
					}
				}else if(what == AudioRunnable.ENCODE){//编码
					mEncodeRunnable = null;
					
					if (!mCancelCutRing) {
						if (mOperateType == OPERATE_TYPE_SET) {
							dismissWaitDialog();
							startSet(mDstAAcFile);
						} else if (mOperateType == OPERATE_TYPE_SAVE) {
							startSave(mDstAAcFile, false);
						} 
					}
				}else if(what == AudioRunnable.CUT){//裁剪
					mAudioCutRunnable = null;
					// The cut span's file, passed in as fileName, is the input, and the same EQ
					// code and fade durations used for preview are applied for real.
					mFadeAndEqRunnable = new FadeAndEqRunnable(fileName,mFadeAndEqPcmPath, mAudioParam.getSampleRate(), mAudioParam.getBitsPerSample(), mAudioParam.getChannelCount(), LocalMusicEditFragment.this);
					mFadeAndEqRunnable.setEqType(getEqType());
					mFadeAndEqRunnable.setFadeInDuration(getFadeInDuration());
					mFadeAndEqRunnable.setFadeOutDuration(getFadeOutDuration());
					VoiceExecutor.getInstance().addTask(mFadeAndEqRunnable);
				}else if(what == AudioRunnable.FADEANDEQ){//淡入淡出，均衡
					mFadeAndEqRunnable = null;					
					mEncodeRunnable = new AACEncodeRunnable(fileName, mDstAAcFile, LocalMusicEditFragment.this);
					// The bitrate passed is the raw PCM rate, sampleRate × bits × channels; for
					// example, 44100 × 16 × 2 = 1,411,200.
					mEncodeRunnable.setEncodeParam(mAudioParam.getSampleRate(),mAudioParam.getChannelCount(),mAudioParam.getSampleRate() * mAudioParam.getBitsPerSample() * mAudioParam.getChannelCount()
							,mAudioParam.getBitsPerSample());
					VoiceExecutor.getInstance().addTask(mEncodeRunnable);
				}else if(what == AudioRunnable.COPY){//保存到本地
					mIsWorkSaved = true;
					rememberLastParam();
					dismissWaitDialog();
					toast(String.format(mActivity.getString(R.string.save_complete_tips), FolderMgr
							.getInstance().getRingringBaseDir(), mActivity
							.getString(R.string.mypage_local_ring)));
					analyseFadeAndEqStat();
				}
			}
		});		
	}

	/**
	 * Maps preset ids 1–8 to the EQ codes used by the playback item and the fade/EQ task; no
	 * preset or an unknown id gives 1.
	 */
	private int getEqType() {
		int eqType = 1;
		if(mCurRevbItem != null){
			switch(mCurRevbItem.id){
			case 1:
				eqType = 8;
				break;
			case 2:
				eqType = 5;
				break;
			case 3:
				eqType = 3;
				break;
			case 4:
				eqType = 2;
				break;
			case 5:
				eqType = 9;
				break;
			case 6:
				eqType = 7;
				break;
			case 7:
				eqType = 10;
				break;
			case 8:
				eqType = 11;
				break;
			}	
		}
		return eqType;
	}

	/**
	 * Any failure in the save chain closes the dialog and reports a cut failure unless the user
	 * already cancelled. A decode failure deletes the partial PCM and tells apart a full SD card.
	 */
	@Override
	public void onRunError(final int errcode, final int what) {
		mActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if(what == AudioRunnable.CUT
				||what == AudioRunnable.FADEANDEQ
				|| what == AudioRunnable.ENCODE){
					if (!mCancelCutRing) {
						dismissWaitDialog();
						toast("裁剪失败");
					}
				}else if(what == AudioRunnable.DECODE){
					dismissWaitDialog();
					deleteFile(mPcmPath);
					if(errcode == AudioRunnable.SD_NO_SPACE){
						toast(R.string.sd_no_storage_tips);
					}else{
						toast("解码失败，播放出错");
					}
				}
				
			}
		});		
	}
		
	/**
	 * Called by the decode task started from restartDecode; the Handler's own listener sets the
	 * same field.
	 */
	@Override
	public void onUpdateAudioParam(AudioParam param) {
		mAudioParam = param;
	}

	@Override
	public void onUpdateDuration(int totalDuration) {
	}

	@Override
	public void onAudioWaveBuffer(byte[] audioWaveBuffer) {
	}

	/**
	 * Tapping the current preset switches it off, and any other tap selects that preset. During
	 * full PCM playback the EQ changes live. During full MP3 playback it switches to PCM from the
	 * current line. Otherwise it replays the selection, or decodes first when the PCM is not
	 * ready.
	 */
	@Override
	public void onEqualizerSelect(RevbItem item) {
		if(item == null){
			return;
		}
		if(mCurRevbItem == null){
			mCurRevbItem = item;
		}else if(mCurRevbItem.id != item.id){
			mCurRevbItem = item;
		}else{
			mCurRevbItem = null;
		}
		mEqualizerWindow.setCurRevbItem(mCurRevbItem);
		if(mCurRevbItem != null){
			File f = new File(mPcmPath);
			if(f.exists() && f.length() > 0 && mDecodeSuccess){
				if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {	
					PlayerService player = getPlayer();
					PlayableItem playItem = player.getCurrentItem();
					if(playItem == mPcmPlayableItem){
						mPcmPlayableItem.setEQ(getEqType());
					}else if(player != null){
						int startPos = mWaveformView.getPlayback();
						if(startPos != -1 && startPos < mEndPos){					
							onPlay(startPos,mEndPos,false,true,PLAY_TYPE_ALL);
						}
					}										
				}else{
					onPlay(mStartPos, mEndPos, true,true,PLAY_TYPE_ALL);
				}
			}else{
				restartDecode(DECODE_EQ);					
			}
		}else{
			if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {	
				PlayerService player = getPlayer();
				PlayableItem playItem = player.getCurrentItem();
				if(playItem == mPcmPlayableItem){
					mPcmPlayableItem.setEQ(getEqType());
				}else if(player != null){
					int startPos = mWaveformView.getPlayback();
					if(startPos != -1 && startPos < mEndPos){					
						onPlay(startPos,mEndPos,false,true,PLAY_TYPE_ALL);
					}
				}				
			}else{
				onPlay(mStartPos, mEndPos, true,true,PLAY_TYPE_ALL);
			}
		}
	}
	
	

	/**
	 * While full playback runs, a new fade-in restarts the whole selection with fades. Otherwise
	 * it previews only the faded opening, 3 or 5 seconds from the start marker, decoding first if
	 * needed. Clearing the fade restarts full playback or stops a preview.
	 */
	@Override
	public void onFadeInSelect(int type) {
		mFadeInType = type;
		 if(mFadeInType == 0){
		    if(isPlaying()){
		        if(mPlayType == PLAY_TYPE_ALL){
	                onPlay(mStartPos, mEndPos, true,true,PLAY_TYPE_ALL);
	            }else{
	                handlePause(false);
	            }
	        }

	    }else{
	        if(isPlaying() && mPlayType == PLAY_TYPE_ALL){
	            File f = new File(mPcmPath);
	            if(f.exists() && f.length() > 0 && mDecodeSuccess){
	                onPlay(mStartPos, mEndPos, true,true,PLAY_TYPE_ALL);
	            }else{
	                restartDecode(DECODE_FADE_IN_ALL);
	            }
	        }else{
	            if(mFadeInType == 1){
	                // For example, at 100 pixels per second, a 3-second fade-in preview ends 300
	                // pixels after the start marker.
	                int fixCount = mWaveformView.secondsToPixels(1 * 3); 
	                mFadeInEndPos = mStartPos + fixCount;
	            }else if(mFadeInType == 2){
	                int fixCount = mWaveformView.secondsToPixels(1 * 5);
	                mFadeInEndPos = mStartPos + fixCount;  
	            }
	            File f = new File(mPcmPath);
	            if(f.exists() && f.length() > 0 && mDecodeSuccess){
	                onPlay(mStartPos,mFadeInEndPos,true,false,PLAY_TYPE_FADE);
	            }else{
	                restartDecode(DECODE_FADE_IN);
	            }
	        }  
	    }
	}
	
	/**
	 * Clearing the fade-out during full playback replays the last seconds of the previous fade
	 * span, now with no fade, so the change can be heard; clearing it during a preview stops
	 * playback.
	 */
	@Override
	public void onFadeOutSelect(int type) {
		int oldType = mFadeOutType;
		mFadeOutType = type;
		if(mFadeOutType == 0){
			if(isPlaying()){
				if(mPlayType == PLAY_TYPE_ALL){
					listenFadeOut(oldType);
				}else{
					handlePause(false);
				}
			}
		}else{
			listenFadeOut(mFadeOutType);
		}
	}
	
	/**
	 * Previews the last 3 or 5 seconds before the end marker with the fade-out applied. Other
	 * codes keep the previous start position. A missing or unfinished PCM decode is started first,
	 * and onRunComplete plays it.
	 */
	private void listenFadeOut(int type){
		if(type == 3){
			int fixCount = mWaveformView.secondsToPixels(1 * 3); 
			mFadeOutStartPos = mEndPos - fixCount;
		}else if(type == 4){
			int fixCount = mWaveformView.secondsToPixels(1 * 5); 
			mFadeOutStartPos = mEndPos - fixCount;
		}
		File f = new File(mPcmPath);
		if(f.exists() && f.length() > 0 && mDecodeSuccess){
			onPlay(mFadeOutStartPos, mEndPos, false,true, PLAY_TYPE_FADE);
		}else{
			restartDecode(DECODE_FADE_OUT);
		}
	}
	
	/**
	 * Records what to play once decoding ends, stops playback, and decodes again into mPcmPath
	 * with this fragment as the listener behind a cancellable wait dialog.
	 */
	private void restartDecode(int decodeType){
		mDecodeTpye = decodeType;
		if(isPlaying()){
			handlePause(false);
		}
		mDecodeSuccess = false;			
		decodeMp3ToPcm(LocalMusicEditFragment.this);
		showWaitDialog(true, -1, DIALOG_ID_DECODE);
	}
	
	private void updateEqualizerStatus(){
		if(mCurRevbItem != null){
			mEqualizerBtn.setImageResource(R.drawable.eq_add);
		}else{
			mEqualizerBtn.setImageResource(R.drawable.btn_equalizer);
		}
	}
	
	
	/**
	 * Sets the image only if the view still waits for this load id, since a later call may have
	 * reused the view for another URL. The entry is removed either way.
	 */
	@Override
	public void onImageLoaded(int id, Uri imageUri, Drawable image) {
		WeakReference<ImageView> imageViewRef = mImageViewsToLoad.get(id);
		if (imageViewRef != null) {
			ImageView iv = imageViewRef.get();
			if (iv == null) {
				mImageViewsToLoad.remove(id);
			} else {
				Integer tagId = (Integer) iv.getTag(R.id.ic__load_id);
				if (id == tagId.intValue()) {
					iv.setImageDrawable(image);
				}
				mImageViewsToLoad.remove(id);
			}
		}
	}
	
	/**
	 * 产品推荐统计
	 */
	private void analyseEvt(int position, QueryConfigsResult.PopPromotionConfig prom, String event) {
		// Logs a promotion event on this screen, with the tab name used as the page name and the
		// promotion's name, type and link as extra parameters.
		String pageResName = getResources().getString(R.string.tab_2);
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("name", prom.name);
		params.addStringParam("type", prom.type);
		params.addStringParam("url", prom.linkurl);
		AnalyseEventPlatformManager.getInstance().addUserOptStat(pageResName, "", pageResName, NewStat.LOCTYPE_LOCALMUSICEDIT, prom.name, NewStat.OBJTYPE_GOODAPP, event, position,
				params);
	}
}
