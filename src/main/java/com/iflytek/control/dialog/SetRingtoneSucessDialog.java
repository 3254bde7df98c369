/*
 * Shows a confirmation dialog after a ringtone, SMS tone, alarm or contact ringtone has been set,
 * naming the sound and letting the user preview it. The constructor registers a local broadcast
 * receiver for player events. show() builds the view, queues a task that reads the current system
 * sound for the setting type into mAudioInfo, and fills the label on the UI thread. A tap on the
 * play button builds a LocalMusicItem and hands it to the shared PlayerService through playOrStop,
 * and player broadcasts then switch the button between its play and stop icons. Dismissing
 * unregisters the receiver and stops a preview this dialog started.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.PlayerAudioFileCache;
import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;

public class SetRingtoneSucessDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    
    /**
     * Fired only when a tap on the play button actually starts playback (playOrStop returned 1),
     * not when the tap stops a running preview.
     */
    public interface DialogPlayListener {
        void onDialogPlayStart();//预听开始
    }
    
    private TextView mSettingRingTV; //设置铃声的真实名称
    private MyDialog mDialog;
    private View mOkLayout;
    private Activity mActivity;
    private ImageView mIconIV; //图标
    private TextView mTitleTV; //标题

    /**
     * Play types tag which preview is wanted and which one started; onClick only ever requests
     * PLAY_TYPE_ALARM, and onPlayerStarted treats all three the same way.
     */
    private final static int PLAY_TYPE_DEFAULT_RING = 1; // 播放默认铃声

    private final static int PLAY_TYPE_SMS = 2;

    private final static int PLAY_TYPE_ALARM = 3;

    /**
     * 设置类型，铃声
     */
    public final static int SETTING_TYPE_RINGTONE = 0x00;
    
    /**
     * 设置类型，信息铃声
     */
    public final static int SETTING_TYPE_SMS = 0x01;
    
    /**
     * 设置类型，闹钟铃声
     */
    public final static int SETTING_TYPE_ALARM = 0x02;
    
    /**
     * 设置类型，联系人铃声
     */
    public final static int SETTING_TYPE_SPECIALCONTACT = 0x03;
    
    private PlayButton mSettingRingBTN;//播放设置铃声
    
    /**
     * Set only in the temp-file branch of playOrStop; the streamdata_end event renames the temp
     * file onto this path and then clears both fields.
     */
    private String mAudioFilePath; //音频缓存文件名
    private String mTempFilePath; //临时缓存文件名
    
    /**
     * Item last handed to the player; it is compared by reference with the player's current item
     * to decide whether a player event belongs to this dialog.
     */
    private PlayableItem mCurPlayItem;
    
    private DialogPlayListener mListener;
    
    /**
     * Copied from mWantPlayType in onPlayerStarted; the two being equal is part of the
     * is-this-our-preview test in playOrStop and onDismiss.
     */
    private int mCurPlayType = -1;
    
    private int mWantPlayType = -1;
    
    /**
     * Holds the idType passed to playOrStop, which is the negated button id, while a preview is
     * active, and -1 once it stops.
     */
    private int mCurPlayIndex = -1;
    
    private int mSettingType = -1;
    
    private ContactInfo mInfo;
    
    private boolean mEnterShake = true;//关闭时是否调用enterShakeActivity

    public SetRingtoneSucessDialog(Activity activity,int type,ContactInfo info,DialogPlayListener listener,boolean enterShake) {
        super();
        this.mActivity = activity;
        mListener = listener;
        mSettingType = type;
        mInfo = info;
        // Registration happens at construction, before show(), and is undone only by onDismiss, so
        // player events can arrive before the dialog is visible.
        registerReceiver();
        mEnterShake = enterShake;
    }
    
    /**
     * Called on every show(), so each call inflates a fresh view and creates a new MyDialog.
     */
    private void createDialog() {
        
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View contentV = inflater.inflate(R.layout.set_local_ring_sucess_layout, null,
                false);
        // Taps on the root view, the OK area and the name label all reach onClick's OK or default
        // branch and dismiss the dialog; only the play button starts a preview.
        contentV.setOnClickListener(this);

        mSettingRingTV = (TextView) contentV.findViewById(R.id.ringtone_setting_true_name);
        mSettingRingBTN = (PlayButton) contentV.findViewById(R.id.ringtone_setting_true_playbutton);
        mOkLayout = contentV.findViewById(R.id.ok_btn);
        mTitleTV = (TextView) contentV.findViewById(R.id.sucess_title);
        String tip = formatTitle();
        mTitleTV.setText(tip);
        mIconIV = (ImageView) contentV.findViewById(R.id.ringtone_setting_true_icon);
        initIcon();

        mOkLayout.setOnClickListener(this);
        mSettingRingTV.setOnClickListener(this);
        mSettingRingBTN.setOnClickListener(this);

        mDialog = new MyDialog(mActivity);
        
        mDialog.setOnDismissListener(this);
        
        mDialog.getWindow().setWindowAnimations(R.style.dialog_pop_anim);
        mDialog.setContentView(contentV);
    }
    
    /**
     * Runs on the UI thread after the load task. The contact type takes its name from the passed
     * ContactInfo. The other types need both a path and a name in the queried AudioInfo; otherwise
     * the label reads unknown and the play button is hidden, so no preview of an empty path can be
     * requested.
     */
    private void onLoadLocalRingComplete() {
        if (SETTING_TYPE_SPECIALCONTACT == mSettingType) {
            mSettingRingTV.setText(formatTitleShow(mInfo.mRingName));
            mSettingRingBTN.setVisibility(View.VISIBLE);
        }else if(mAudioInfo!=null&&StringUtil.isNotEmpty(mAudioInfo.mPath)&&StringUtil.isNotEmpty(mAudioInfo.mName)) {
            mSettingRingTV.setText(formatTitleShow(mAudioInfo.mName));
            mSettingRingBTN.setVisibility(View.VISIBLE);
        }else {
            mSettingRingTV.setText("未知");
            mSettingRingBTN.setVisibility(View.GONE);
        }
    }
    
    /**
     * Null or blank names become empty. The first occurrence of an underscore followed by the app
     * name cuts off that marker and everything after it, so Rain followed by the marker and an
     * extension shows as Rain. A match at index 0 is ignored, so a name that starts with the
     * marker is kept whole.
     */
    private String formatTitleShow(String ringname) {
        if(StringUtil.isEmptyOrWhiteBlack(ringname)) {
            ringname = "";
        }
        String str = "_" + MyApplication.appname;
        int index = ringname.indexOf(str);
        if(index>0) {
            ringname = ringname.substring(0, index);
        }
        return ringname;
    }
    
    private AudioInfo mAudioInfo;
    
    /**
     * Picks the system ringtone, notification or alarm sound according to mSettingType. For the
     * contact type nothing is queried and mAudioInfo stays null, which onLoadLocalRingComplete
     * handles by checking the contact case first. The result is posted with runOnUiThread because
     * the views may only be touched on the UI thread.
     */
    private Runnable mLoadLocalRingRunnable = new Runnable() {
        @Override
        public void run() {
            RingtoneManagerStanderd mRingTone = new RingtoneManagerStanderd();
            if(mSettingType==SETTING_TYPE_RINGTONE) {
                mAudioInfo = new AudioInfo(mRingTone.getCurrentRingtone(mActivity));
            }else if(mSettingType==SETTING_TYPE_SMS) {
                mAudioInfo = new AudioInfo(mRingTone.getCurrentNotifcation(mActivity));
            }else if(mSettingType==SETTING_TYPE_ALARM) {
                mAudioInfo = new AudioInfo(mRingTone.getCurrentAlarm(mActivity));
            }
            
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoadLocalRingComplete();
                }
            });
        }
    };
    
    private void initDataAsync() {
        CacheForEverHelper.addTask(mLoadLocalRingRunnable);
    }

    /**
     * createDialog must run before initDataAsync, because the load callback writes to the label
     * and button that createDialog looks up.
     */
    public void show() {
        createDialog();  
        initDataAsync();
        mDialog.show();
    }

    /**
     * Does nothing before show() or when the dialog is already hidden; a real dismissal triggers
     * onDismiss.
     */
    public void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ok_btn:
                dismiss();
                break;
            case R.id.ringtone_setting_true_playbutton:
                // Recorded before playOrStop so that the same-item test there and the later
                // onPlayerStarted both see this type.
                mWantPlayType = PLAY_TYPE_ALARM;
                PlayableItem item = getPlayItem();
                if(item!=null) {
                    // The button id is passed negated, and onPlayerStarted negates mCurPlayIndex
                    // again, so setPlayStatusOnWindow receives the positive id and matches its
                    // play-button case. A result of 1 means a new preview started; 0 means a
                    // running one was stopped.
                    mPlayRet = playOrStop(item, -R.id.ringtone_setting_true_playbutton);
                    if (1 == mPlayRet) {
                        if (null != mListener) {
                            mListener.onDialogPlayStart();
                        }
                    }
                }
                break;
            default:
                dismiss();
                break;
        }
    }
    
    /**
     * Returns null for the contact type when no ring path is set, and for an unknown setting type;
     * the three system types build an item from the loaded path.
     */
    private PlayableItem getPlayItem() {
        LocalMusicItem item = null;
        switch (mSettingType) {
            case SETTING_TYPE_RINGTONE:
            case SETTING_TYPE_SMS:
            case SETTING_TYPE_ALARM:
                String url = mAudioInfo.mPath;
                item = new LocalMusicItem(url);
                break;
            case SETTING_TYPE_SPECIALCONTACT:
                if(mInfo!=null&&!StringUtil.isEmptyOrWhiteBlack(mInfo.mRingPath)) {
                    item = new LocalMusicItem(mInfo.mRingPath);
                }
                break;
            default:
                break;
        }
        return item;
    }
    
 // 控件播放方法实现
    protected int playOrStop(Object tag, int idType) {
        // Returns -1 when there is no item or no player, 0 after stopping a preview of the same
        // item, and 1 after starting one.
        int ret = -1;
        if (null == tag) {
            return ret;
        }
        PlayerService player = getPlayer();
        if(null==player) {
            return ret;
        }
        
        PlayState playState = player.getPlayState();//播放状态
        PlayableItem playingItem = player.getCurrentItem();//正在播放的音频，可能不是为mCurPlayItem
        // The player may be playing something another screen started; only the identical object
        // with a matching type and index counts as this dialog's preview.
        boolean isplaying = isTheSamePlayableItem(playingItem, mCurPlayItem,idType);
        if (isplaying && ((playState == PlayState.PREPARE) || (playState == PlayState.PLAYING)) ) {   
            player.stop();
            this.onPlayerStopped();
            ret = 0;
        }else {
            // Cleared first so that a stale pair left by an earlier stream cannot be renamed by a
            // later streamdata_end.
            mAudioFilePath = null;
            mTempFilePath = null;
            boolean existCache = false;//是否在缓存
            // For a LocalMusicItem the cache path is its own URL, so an existing local file takes
            // the cached branch; a NetUrlItem has its URL mapped to a cache path by FolderMgr.
            String audioFilePath = formatAudioCacheFileName(tag);
            if (audioFilePath != null) {
                File file = new File(audioFilePath);
                if (file.exists()) {
                    existCache = true;
                }
            }
            mCurPlayIndex = idType;

            if (existCache) {
                // A new item is built from the cached path, so in this branch mCurPlayItem is not
                // the tag object itself.
                mCurPlayItem = new LocalMusicItem(audioFilePath);
                PlayerAudioFileCache.addToCache(audioFilePath);
                player.play(mCurPlayItem);
            } else {
                // Example: the path /a/b.mp3 gives the temp path /a/b.mp3.tmp. Any leftover file
                // at that temp path is deleted before the item is given it as its cache file.
                String tempFilePath = formatAudioTempFileName(audioFilePath);
                mAudioFilePath = audioFilePath;
                mTempFilePath = tempFilePath;
                if (mTempFilePath != null) {
                    File file = new File(mTempFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // createPlayableItem only casts the tag, so in this branch the caller's own object
                // is played and gets the temp cache file.
                mCurPlayItem = createPlayableItem(tag,
                        tempFilePath);
                if(null==mCurPlayItem) {
                    return ret;
                }
                mCurPlayItem.setCacheFile(mTempFilePath);
                player.play(mCurPlayItem);
                if (mCurPlayItem.isDependonNetwork()) {
                    this.onPlayerBufferStarted(tag, idType,mCurPlayItem);
                }
            }
            ret = 1;
        }
        return ret;
    }
    
    protected final PlayerService getPlayer() {
        return PlayerHelper.getPlayer();
    }
    
    /**
     * Compares items by reference rather than with isTheSameItem, so an equal but separate item
     * counts as different.
     */
    protected boolean isTheSamePlayableItem(PlayableItem playingItem,PlayableItem oldItem,int index) {
        return mCurPlayType == mWantPlayType && playingItem == oldItem && mCurPlayIndex == index;
    }
    
    // 缓存在本地的文件名
    protected String formatAudioCacheFileName(Object tag) {
        if (tag instanceof NetUrlItem) {// 网络资源
            String url = ((NetUrlItem) tag).getUrl();
            return FolderMgr.getInstance().getAudioCacheFilePath(url);
        } else if (tag instanceof LocalMusicItem) {// LocalMusicItem
            return ((LocalMusicItem) tag).getUrl();
        }
        return null;
    }
    
    protected final PlayableItem createPlayableItem(Object tag,
            String cacheFilePath) {
        return (PlayableItem) tag;
    }
    
    protected String formatAudioTempFileName(String audioFilePath) {
        return audioFilePath != null ? (audioFilePath + ".tmp") : null;
    }
    
    protected void onPlayerBufferStarted(Object tag, int index,
            PlayableItem item) {
    }
    
    /**
     * Resets the index to -1 so the next tap is never taken as stopping the old preview; passing
     * -1 then selects the play icon.
     */
    protected void onPlayerStopped() {
        if (mCurPlayIndex != -1) {
            mCurPlayIndex = -1;
        }
        this.setPlayStatusOnWindow(-1);
    }
    
    /**
     * The play-button id shows the stop icon and starts the progress animation over the player's
     * current duration; any other value, such as -1, restores the play icon.
     */
    private void setPlayStatusOnWindow(int type) {
        switch(type) {
        case R.id.ringtone_setting_true_playbutton:
            mSettingRingBTN.setPlayStatusIcon(R.drawable.btn_play_stop);
            int duration = PlayerHelper.getPlayer(null).getDuration();
            mSettingRingBTN.startProAnim(duration);
            break;
        default:
            mSettingRingBTN.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        }
    }
    
    public class PlayerEventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            onReceivePlayerEvent(context, intent);
        }
    }
    
    private PlayerEventReceiver mPlayerEventListener = null;
    
    /**
     * The null check turns repeat calls into a no-op. LocalBroadcastManager delivers only
     * broadcasts sent within this process.
     */
    private void registerReceiver() {
        if (null == mPlayerEventListener) {
            mPlayerEventListener = new PlayerEventReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.iflytek.ringdiy.requesturl.start");
            intentFilter.addAction("com.iflytek.ringdiy.requesturl.end");
            intentFilter.addAction("com.iflytek.ringdiy.playstatechanged");
            intentFilter.addAction("com.iflytek.ringdiy.playbackcomplete");
            intentFilter.addAction("com.iflytek.ringdiy.playbackprepare");
            intentFilter.addAction("com.iflytek.ringdiy.playbackerror");
            intentFilter.addAction("com.iflytek.ringdiy.volchenged");
            intentFilter.addAction("com.iflytek.ringdiy.buffering");
            intentFilter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerEventListener, intentFilter);
        }
    }
    
    /**
     * Before any action is dispatched, an event arriving while the player's current item is not
     * this dialog's object resets the button to play, so another screen taking over the player
     * clears this dialog's stop icon. Request-url, volume and buffering actions otherwise change
     * nothing.
     */
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerService player = getPlayer();
        if (null == player) {
            return;
        }
        if (null == action) {
            return;
        }
        PlayableItem curPlayItem = player.getCurrentItem();
        if (null == mCurPlayItem || null==curPlayItem || mCurPlayItem != curPlayItem) {
            onPlayerStopped();
            return;
        }
        if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
        } else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
        } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            PlayState playState = player.getPlayState();
            if (null == playState) {
                onPlayerStopped();
            } else {
                switch (playState) {
                    case PLAYING:
                        if (mCurPlayItem.isTheSameItem(curPlayItem)) {
                            onPlayerStarted();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
            onPlayerStopped();
        } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
            // Preparing already counts as started, so the stop icon appears before the sound
            // begins.
            if (mCurPlayItem.isTheSameItem(curPlayItem)) {
                onPlayerStarted();
            }
        } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            IFlytekLog.e("liangma", "播放出错");
            if (mCurPlayItem.isTheSameItem(curPlayItem)) {
                String des = intent.getStringExtra("playerrordesc");
                onPlayerError(des);
                // Cleared so that further events for this item hit the mismatch check above and
                // reset the button.
                mCurPlayItem = null;
            }
        } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
            // Completes the cache: the finished temp file replaces any old file at the final path
            // and is registered with PlayerAudioFileCache, so the next preview of the same source
            // takes playOrStop's cached branch.
            if (mAudioFilePath != null && mTempFilePath != null) {
                File audiofile = new File(mAudioFilePath);
                if (audiofile.exists()) {
                    audiofile.delete();
                }
                File tempfile = new File(mTempFilePath);
                if(tempfile.exists()) {
                    tempfile.renameTo(audiofile);
                    PlayerAudioFileCache.addToCache(mAudioFilePath);
                }
                mAudioFilePath = null;
                mTempFilePath = null;
            }
        }
    }
    
    /**
     * Reached only for this dialog's item. Copying the wanted type makes the same-item test pass,
     * so the next tap stops the preview instead of restarting it.
     */
    protected void onPlayerStarted() {
        mCurPlayType = mWantPlayType;
        
        switch(mCurPlayType) {
        case PLAY_TYPE_DEFAULT_RING:
        case PLAY_TYPE_SMS:
        case PLAY_TYPE_ALARM:
            setPlayStatusOnWindow(-mCurPlayIndex);
            break;
        }
    }
    
    /**
     * Resets the button, then shows the player's error text when one was sent, otherwise the
     * generic playback error string.
     */
    protected void onPlayerError(String des) {
        setPlayStatusOnWindow(-1);
        if (null != des) {
            Toast.makeText(mActivity, des, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity,
                    mActivity.getResources().getString(R.string.playback_error),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    private void unRegisterReceiver() {
        if (null != mPlayerEventListener) {
            // Nulling the field afterwards lets registerReceiver register again later.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }
    }
    
    private void enterShakeActivity() {
    }
    
    /**
     * 是否显示摇声接
     */
    private boolean isShowRecActivity(boolean hasSetTrueRing,final int count,final int downcount) {
        // True only when no true ring was set and either count is -1 or 0, count is 1 with
        // downcount at least 2, or count is 2 with downcount at least 3; for example count 2 with
        // downcount 2 gives false.
        boolean showRec = false;
        if (!hasSetTrueRing) {
            switch (count) {
                case -1:
                case 0:
                    showRec = true;
                    break;
                case 1:
                    if (downcount >=2) {
                        showRec = true;
                    } else {
                        showRec = false;
                    }
                    break;
                case 2:
                    if (downcount >= 3) {
                        showRec = true;
                    }
                    break;
                default:
                    showRec = false;
                    break;
            }
        }
        return showRec;
    }
    
    /**
     * Result of the last playOrStop call made from the play button.
     */
    private int mPlayRet = -1;

    @Override
    public void onDismiss(DialogInterface dialog) {
        unRegisterReceiver();
        PlayerService player = getPlayer();
        if(null==player) {
            enterShakeActivity();
        }else {
            PlayState playState = player.getPlayState();//播放状态
            PlayableItem playingItem = player.getCurrentItem();//正在播放的音频，可能不是为mCurPlayItem
            boolean isplaying = (mCurPlayType == mWantPlayType) && (playingItem==mCurPlayItem);
            if (isplaying && ((playState == PlayState.PREPARE) || (playState == PlayState.PLAYING)) ) {   
                player.stop();
                this.onPlayerStopped();
            }else if(mEnterShake){
                enterShakeActivity();
            }
        }
    }
    
    /**
     * An unknown setting type yields an empty title; the template puts a space before the type
     * name.
     */
    private String formatTitle() {
        String tip = " %s 设置成功!";
        String res = "";
        switch(mSettingType) {
        case SETTING_TYPE_RINGTONE:
            res = String.format(tip, "来电铃声");
            break;
        case SETTING_TYPE_SMS:
            res = String.format(tip, "短信铃声");
            break;
        case SETTING_TYPE_ALARM:
            res = String.format(tip, "闹钟铃声");
            break;
        case SETTING_TYPE_SPECIALCONTACT:
            res = String.format(tip, "联系人铃声");
            break;
        }
        return res;
    }
    
    /**
     * An unknown setting type leaves the icon untouched.
     */
    private void initIcon() {
        switch(mSettingType) {
        case SETTING_TYPE_RINGTONE:
            mIconIV.setImageResource(R.drawable.set_localring_dialog_ring);
            break;
        case SETTING_TYPE_SMS:
            mIconIV.setImageResource(R.drawable.set_localring_dialog_sms);
            break;
        case SETTING_TYPE_ALARM:
            mIconIV.setImageResource(R.drawable.set_localring_dialog_alarm);
            break;
        case SETTING_TYPE_SPECIALCONTACT:
            mIconIV.setImageResource(R.drawable.set_localring_dialog_contact);
            break;
        }
    }
}
