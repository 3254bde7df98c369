/*
 * Plays synthesized speech, anchor voice samples and given audio URLs through the shared
 * PlayerService. For each request it picks one of three sources: a cached local file, a network
 * stream, or a fresh synthesis request. Each play call derives a cache path from the anchor id,
 * script text and background URL. It then plays the file at that path, streams a cached or given
 * URL, or builds a TTSPlayItem that reports its URL back through onRequestUrlComplete. mPlayItem,
 * mCurAnchorId and the mFilePath/mFileTMPPath pair are shared between the play methods and
 * PlayerEventReceiver. That receiver must be registered through registerBroadcast before listener
 * start, stop and error callbacks fire or a streamed temp file is moved into place. Repeating a
 * play call for the same anchor while its item is playing or paused stops it instead.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.cache.PlayerAudioFileCache;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.ui.data.TTSUrlCache;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;

import java.io.File;

public class TTSController implements TTSPlayItem.OnRequestUrlListener {

    /**
     * 定制彩铃
     */
    public final static int BUSSNESS_TYPE_ORDER_COLOR_RING = 1;

    /**
     * 下载铃音
     */
    public final static int BUSSNESS_TYPE_DOWNLOAD_RINGRING = 2;

    /**
     * 收听
     */
    public final static int BUSSNESS_TYPE_LISTEN = 3;

    private Activity mActivity;

    /**
     * Anchor of the last play request; isSameAnchor compares against it to choose between toggling
     * and starting anew, and the listener's start/stop callbacks report it.
     */
    private String mCurAnchorId;

    private String mScriptContent;
    /**
     * Background URL of the last doPlayItem request, compared by isTheSameBgaUrl.
     */
    private String mCurBgaUrl;

    /**
     * Item this controller last gave to the shared player; it is compared with the player's
     * current item to tell whether the playback still belongs to this controller.
     */
    private PlayableItem mPlayItem = null;
    private CustomProgressDialog mBufDialog = null;

    private OnPlayStateChangeListener mListener;



    /**
     * Final cache path and its temporary twin; on streamdata_end the receiver renames the temp
     * file onto the final path and clears both.
     */
    private String mFilePath;
    private String mFileTMPPath;

    //工作编号，用于分析播放合成语音的内容
    private String mWorkNo;
    //工作名
    private String mWorkName;
    //铃音名
    private String mName;

    /**
     * 播放状态改变监听器
     *
     */
    public static interface OnPlayStateChangeListener {
        /**
         * Receives the audio URL together with the local cache path it belongs to whenever a URL
         * becomes known.
         */
        void onTTSUrlChanged(String url,String tmpFile);

        void onPlayStart(String anchorId);

        void onPlayStop(String anchorId);

        void onTTSBuffering();

        void onTTSPlayError();
    }

    public TTSController(Activity context) {
        mActivity = context;
    }

    public void setListener(OnPlayStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Work number and name are only attached to the analytics events sent on each play.
     */
    public void setParam(String workno, String workName) {
        mWorkNo = workno;
        mWorkName = workName;
    }

    /**
     * 播放主播声音，需要传入主播声音频文件地址
     */
    @Deprecated
    public void playAnchorVoice(String anchorId, String anchorVoiceUrl) {
        if (anchorVoiceUrl == null)
            return;
        PlayerService player = getPlayer();
        if (player == null) {
            return;
        }
        PlayableItem playItem = player.getCurrentItem();
        // Keyed by voice URL plus anchor id; null when either is empty, which makes bExist false
        // and streams without a usable cache file.
        mFilePath = formatAnchorVoiceFileName(anchorId, anchorVoiceUrl);
        mFileTMPPath = mFilePath == null ? null : mFilePath + ".temp";

        File file = mFilePath == null ? null : new File(mFilePath);
        boolean bExist = file != null && file.exists();
        // Same anchor with this controller's item still current makes the call a toggle: idle
        // states start playback again, playing or paused stops it.
        if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem == playItem) {
            PlayState state = player.getPlayState();
            switch (state) {
                case UNINIT:
                case READY: {
                    if (bExist) {
                        player.stop();
                        mPlayItem = new LocalMusicItem(mFilePath);
                        player.play(mPlayItem);
                    } else {
                        // The URL may be rewritten by FreeFlowHelper before streaming; the temp
                        // path is set as the item's cache file so the receiver can promote it
                        // after streamdata_end.
                        anchorVoiceUrl = FreeFlowHelper.replaceUrl(mActivity, anchorVoiceUrl);
                        mPlayItem = new NetUrlItem(anchorVoiceUrl, mActivity);
                        mPlayItem.setCacheFile(mFileTMPPath);
                        showBufDialog();
                        getPlayer().play(mPlayItem);
                    }
                    break;
                }
                case PLAYING:
                case PAUSED: {
                    player.stop();
                    onPlayerStopped();
                    break;
                }
                default:
                    break;
            }
        } else {
            // A different anchor, or a player now holding another item, starts playback directly
            // without first stopping the player.
            if (bExist) {
                mPlayItem = new LocalMusicItem(mFilePath);
                getPlayer().play(mPlayItem);
            } else {
                anchorVoiceUrl = FreeFlowHelper.replaceUrl(mActivity, anchorVoiceUrl);
                mPlayItem = new NetUrlItem(anchorVoiceUrl, mActivity);
                mPlayItem.setCacheFile(mFileTMPPath);
                showBufDialog();
                getPlayer().play(mPlayItem);
            }
        }
        // Recorded after either branch so the next call's isSameAnchor sees this anchor.
        mCurAnchorId = anchorId;
    }

    /**
     * 直接播放传入的tts_uri
     *
     * @param anchorId
     * @param scriptContent
     * @param name
     * @param bgaUrl
     * @param ttsuri
     */
    public void playTTSSampleUrl(String anchorId, String scriptContent, String name, String bgaUrl, String ttsuri) {
        //如果ttsuri不是mp3文件，则不使用文件缓存方式播放
        if (StringUtil.isEmptyOrWhiteBlack(ttsuri) || !ttsuri.endsWith(".mp3")) {
            //重新走合成流程
            playOrStopTTS(anchorId, scriptContent, name, bgaUrl);
            return;
        }
        PlayerService player = getPlayer();
        if (player == null) {
            return;
        }
        PlayableItem playItem = player.getCurrentItem();
        // Uses the same anchor/script/background key as doPlayItem, so a file cached here is found
        // later by the synthesis path.
        mFilePath = formatFileName(anchorId, scriptContent, bgaUrl);
        IFlytekLog.e("yychai", anchorId + scriptContent + bgaUrl + "path>>" + mFilePath);
        mFileTMPPath = mFilePath == null ? null : mFilePath + ".temp";

        File file = mFilePath == null ? null : new File(mFilePath);
        boolean bExist = file != null && file.exists();
        if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem == playItem) {
            PlayState state = player.getPlayState();
            switch (state) {
                case UNINIT:
                case READY: {
                    if (bExist) {
                        player.stop();
                        mPlayItem = new LocalMusicItem(mFilePath);
                        player.play(mPlayItem);
                        if (mListener != null) {
                            // Only the local-file branch reports the URL at once; the streaming
                            // branch sends no onTTSUrlChanged.
                            mListener.onTTSUrlChanged(ttsuri, mFilePath);
                        }
                    } else {
                        //本地文件不存在，使用ttsuri在线播放
                        String replaceurl = FreeFlowHelper.replaceUrl(mActivity, ttsuri);
                        mPlayItem = new NetUrlItem(replaceurl, mActivity);
                        mPlayItem.setCacheFile(mFileTMPPath);
                        showBufDialog();
                        getPlayer().play(mPlayItem);
                    }
                    //分析合成语音播放事件
                    UmengManager.analyseEventCount(mActivity, "click_play_on_tts");
                    // Analytics are sent only when playback starts, not when the call stops
                    // playback.
                    AnalyseEventPlatformManager.getInstance().addDiyStat(
                            "1", anchorId,
                            name, mWorkNo, ttsuri, mWorkName,"1");

                    break;
                }
                case PLAYING:
                case PAUSED: {
                    player.stop();
                    onPlayerStopped();
                    break;
                }
                default:
                    break;
            }
        } else {
            if (bExist) {
                mPlayItem = new LocalMusicItem(mFilePath);
                getPlayer().play(mPlayItem);
                if (mListener != null) {
                    mListener.onTTSUrlChanged(ttsuri, mFilePath);
                }
            } else {
                //本地文件不存在，使用ttsuri在线播放
                String replaceurl = FreeFlowHelper.replaceUrl(mActivity, ttsuri);
                mPlayItem = new NetUrlItem(replaceurl, mActivity);
                mPlayItem.setCacheFile(mFileTMPPath);
                showBufDialog();
                getPlayer().play(mPlayItem);
            }
            //分析合成语音播放事件
            UmengManager.analyseEventCount(mActivity, "click_play_on_tts");
            AnalyseEventPlatformManager.getInstance().addDiyStat(
                    "1", anchorId, name,
                    mWorkNo, ttsuri, mWorkName,"1");
        }
        mCurAnchorId = anchorId;
    }


    /**
     * Null-safe equality: two nulls match, exactly one null never matches.
     */
    private boolean isSameAnchor(String anchorId) {
        boolean bSame = false;
        if (mCurAnchorId == null && anchorId == null) {
            bSame = true;
        } else if (mCurAnchorId != null && anchorId != null) {
            bSame = mCurAnchorId.equals(anchorId);
        }
        return bSame;
    }

    /**
     * 播放或停止合成语音
     *
     * @param anchorId
     * @param scriptContent
     */
    public void playOrStopTTS(String anchorId, String scriptContent, String name, String bgaUrl) {
        // Kept for the analytics events sent by doPlayItem and onRequestUrlComplete.
        mName = name;
        PlayerService player = getPlayer();
        if (player == null) {
            return;
        }
        PlayableItem playItem = player.getCurrentItem();
        // Matching uses isTheSameItem instead of reference equality and also requires the same
        // background URL, so changing the background always restarts.
        if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem.isTheSameItem(playItem)
                && isTheSameBgaUrl(bgaUrl)) {
            PlayState state = player.getPlayState();
            switch (state) {
                case UNINIT:
                case READY: {
                    player.stop();
                    doPlayItem(anchorId, scriptContent, bgaUrl);
                    break;
                }
                case PLAYING:
                case PAUSED: {
                    player.stop();
                    onPlayerStopped();
                    break;
                }
                default:
                    // Any other state is treated like playing: stop and report the stop.
                    player.stop();
                    onPlayerStopped();
                    break;
            }
        } else {
            // Stopping first ends whatever the shared player was playing before the new item
            // starts.
            player.stop();
            doPlayItem(anchorId, scriptContent, bgaUrl);
        }
    }

    /**
     * Two blank values count as the same; otherwise both must be non-empty and equal.
     */
    private boolean isTheSameBgaUrl(String bgaUrl) {
        boolean isSame = false;
        if (StringUtil.isEmptyOrWhiteBlack(bgaUrl) && StringUtil.isEmptyOrWhiteBlack(mCurBgaUrl)) {
            isSame = true;
        } else if (StringUtil.isNotEmpty(bgaUrl) && StringUtil.isNotEmpty(mCurBgaUrl)) {
            isSame = mCurBgaUrl.equals(bgaUrl);
        }
        return isSame;
    }

    /**
     * 当前的合成语音是否在播放
     *
     * @param anchorId
     * @return
     */
    public boolean isPlaying(String anchorId) {
        boolean isPlaying = false;
        PlayerService player = getPlayer();
        if (player == null) {
            return false;
        }
        PlayableItem playItem = player.getCurrentItem();
        // Only PLAYING counts, so a paused item of this anchor reports false.
        if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem == playItem) {
            PlayState state = player.getPlayState();
            isPlaying = state == PlayState.PLAYING;
        }
        return isPlaying;
    }

    private void doPlayItem(String anchorId, String scriptContent, String bgaUrl) {
        // Stored first so later toggles and receiver callbacks refer to this request.
        mCurAnchorId = anchorId;
        mScriptContent = scriptContent;
        mCurBgaUrl = bgaUrl;

        boolean bExist = false;
        //优先检查本地文件是否存在
        String path = formatFileName(mCurAnchorId, mScriptContent, bgaUrl);
        // TTSUrlCache maps a cache path to a URL saved by onRequestUrlComplete; a hit means this
        // text was already synthesized.
        String url = TTSUrlCache.getInstance().getUrl(path);

        if (path != null) {
            File file = new File(path);
            // An empty file left behind does not count as cached.
            bExist = (file.exists() && file.length() > 0);
        }

        // Cleared so the receiver's streamdata_end step does nothing for the cached-URL branches;
        // only the synthesis branch sets them again.
        mFilePath = null;
        mFileTMPPath = null;

        if (StringUtil.isNotEmpty(url)) {
            if (mListener != null) {
                mListener.onTTSUrlChanged(url, path);
            }
            if (bExist) {
                mPlayItem = new LocalMusicItem(path);
                if (getPlayer() != null) {
                    getPlayer().play(mPlayItem);
                }
            } else {
                String replaceurl = FreeFlowHelper.replaceUrl(mActivity, url);
                mPlayItem = new NetUrlItem(replaceurl, mActivity);
                mPlayItem.setCacheFile(mFileTMPPath);
                showBufDialog();
                getPlayer().play(mPlayItem);
            }
            //分析合成语音播放事件
            UmengManager.analyseEventCount(mActivity, "click_play_on_tts");
            AnalyseEventPlatformManager.getInstance().addDiyStat(
                    "1", anchorId, mName,
                    mWorkNo, url, mWorkName,"1");
        } else {
            // Cache miss: synthesize. The TTSPlayItem writes to the ".tmp" path and calls
            // onRequestUrlComplete once it has a URL; after streaming ends the receiver renames
            // the temp file to path.
            mFilePath = path;
            mFileTMPPath = path + ".tmp";
            mPlayItem = new TTSPlayItem(mScriptContent, mCurAnchorId, bgaUrl, null, mFileTMPPath, this);
            if (getPlayer() != null) {
                showBufDialog();
                IFlytekLog.e("yychai", "开始播放tts");
                getPlayer().play(mPlayItem);
            }
        }
    }

    /**
     * 取消请求url操作
     */
    public void cancelRequestTTS() {
        // Only synthesis items have a request to cancel; other items are ignored.
        if (mPlayItem != null && mPlayItem instanceof TTSPlayItem) {
            ((TTSPlayItem) mPlayItem).cancelReqeust();
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
     * arrive; the caller must keep the returned receiver for unRegisterBroadcast.
     */
    public PlayerEventReceiver registerBroadcast(Context parent) {
        PlayerEventReceiver recv = new PlayerEventReceiver();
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
        LocalBroadcastManager.getInstance(parent).registerReceiver(recv, filter);
        return recv;
    }

    public void unRegisterBroadcast(Context parent, PlayerEventReceiver recv) {
        if (recv != null) {
            LocalBroadcastManager.getInstance(parent).unregisterReceiver(recv);
        }
    }

    public String getCurUrl(String anchorID, String content) {
        // No background URL is passed, so only URLs for synthesis without a background are found.
        String path = formatFileName(anchorID, content, null);
        String url = TTSUrlCache.getInstance().getUrl(path);
        return url;
    }

    public String getCacheFilePath(String anchorID, String content) {
        String path = formatFileName(anchorID, content, null);
        return path;
    }
    /**
     * 当前播放项是否属于自身的
     *
     * @return
     */
    public boolean isSelfPalyItemPlaying() {
        // Compares items only, so it is also true while paused; it uses the player lookup that
        // takes no activity.
        return mPlayItem != null && mPlayItem == PlayerHelper.getPlayer().getCurrentItem();
    }

    /**
     * 当前播放项或者前一个播放项是否自己创建的项
     *
     * @return
     */
    public boolean isCurrentPlayItem() {
        // Also true just after this controller's item was replaced, since the previous item is
        // checked too.
        return mPlayItem != null && mPlayItem == PlayerHelper.getPlayer().getCurrentOrPrevPlayItem();
    }

    /**
     * Shows no dialog itself; it only forwards the buffering state to the listener.
     */
    private void showBufDialog() {
        if(mListener != null){
            mListener.onTTSBuffering();
        }
    }

    private void dismissBufDialog() {
        if (mBufDialog != null) {
            mBufDialog.dismiss();
            mBufDialog = null;
        }
    }

    private PlayerService getPlayer() {
        return PlayerHelper.getPlayer(mActivity);
    }

    /**
     * Reports the current anchor so the caller can reset that anchor's UI.
     */
    private void onPlayerStopped() {
        if (mListener != null) {
            mListener.onPlayStop(mCurAnchorId);
        }
        dismissBufDialog();
    }

    private void onPlayerStarted() {
        if (mListener != null) {
            mListener.onPlayStart(mCurAnchorId);
        }
        dismissBufDialog();
    }

    /**
     * Null when anchorId is empty; otherwise the key is anchor@script plus the background URL when
     * not blank, e.g. anchor "a1", script "hi", background "b" gives "a1@hib" before FolderMgr
     * turns it into a path.
     */
    private String formatFileName(String anchorId, String scriptContent, String bgaUrl) {
        String path = null;
        if (StringUtil.isNotEmpty(anchorId)) {
            String filePathName = anchorId + "@" + scriptContent + (StringUtil.isEmptyOrWhiteBlack(bgaUrl) ? "" : bgaUrl);
            path = FolderMgr.getInstance().getAudioCacheFilePath(filePathName, ".");
        }
        return path;
    }

    /**
     * Key order is url@anchor, the reverse of formatFileName, so the two kinds of cache keys
     * differ.
     */
    private String formatAnchorVoiceFileName(String anchorId, String anchorVoiceUrl) {
        String path = null;
        if (StringUtil.isNotEmpty(anchorId) && StringUtil.isNotEmpty(anchorVoiceUrl)) {
            String filePathName = anchorVoiceUrl + "@" + anchorId;
            path = FolderMgr.getInstance().getAudioCacheFilePath(filePathName, ".");
        }
        return path;
    }

    @Override
    public void onRequestUrlComplete(String url) {
        IFlytekLog.e("yychai", "重新合成tts完成" + url);
        if (mListener != null) {
            mListener.onTTSUrlChanged(url, mFilePath);
        }
        TTSUrlCache.getInstance().saveUrl(mFilePath, url);
        //分析合成语音播放事件
        UmengManager.analyseEventCount(mActivity, "click_play_on_tts");
        AnalyseEventPlatformManager.getInstance().addDiyStat(
                "1", mCurAnchorId, mName,
                mWorkNo, url, mWorkName,"1");
    }

    /**
     * Forgets this controller's item, so later checks treat the player's current item as foreign
     * and the next play call starts fresh.
     */
    public void resetPlayItem(){
        mPlayItem = null;
    }

    /**
     * Acts on player broadcasts only while this controller's item is the player's current item;
     * every other case is reported as a stop.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService player = getPlayer();
            // A missing player or action is treated as a stop.
            if (player == null || action == null) {
                onPlayerStopped();
                return;
            }
            PlayableItem playItem = player.getCurrentItem();
            // The player moved to another item or has none, so the listener is told playback
            // stopped.
            if (mPlayItem == null || playItem == null || mPlayItem != playItem) {
                onPlayerStopped();
                return;
            }

            // Request start/end have no handling here, and the volume and buffering actions match
            // no branch at all.
            if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
            } else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
            } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
                PlayState state = player.getPlayState();
                if (state == null) {
                    onPlayerStopped();
                } else {
                    if (playItem.isTheSameItem(mPlayItem)) {
                        // PREPARE counts as started, so the buffering state ends as soon as the
                        // player prepares.
                        if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
                            onPlayerStarted();
                        }
                    }
                }
            } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
                //当前播放结束
                onPlayerStopped();
            } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
                if (playItem != mPlayItem || mFilePath == null || mFileTMPPath == null) {
                    return;
                }
                boolean bSaveSuccess = false;
                File file = new File(mFileTMPPath);
                File destfile = new File(mFilePath);
                // Moves the streamed temp file onto the final path: any old target is deleted, and
                // the rename happens only when the temp file holds data.
                if (destfile.exists()) {
                    destfile.delete();
                }
                if (file.exists() && file.length() > 0) {
                    file.renameTo(destfile);
                    bSaveSuccess = true;
                }
                // Only synthesized audio is registered in PlayerAudioFileCache.
                if (bSaveSuccess && playItem instanceof TTSPlayItem) {
                    PlayerAudioFileCache.addToCache(mFilePath);
                }
                // Cleared so a repeated streamdata_end does not try the move again.
                mFilePath = null;
                mFileTMPPath = null;
            } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
                if (mPlayItem.isTheSameItem(playItem)) {
                    onPlayerStarted();
                }
            } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
                if (mPlayItem.isTheSameItem(playItem)) {
                    // The player's error text is shown, falling back to a generic message when
                    // missing or blank.
                    String strDesc = intent.getStringExtra("playerrordesc");
                    if (strDesc == null || strDesc.trim().length() <= 0) {
                        strDesc = "播放出错";
                    }
                    Toast.makeText(mActivity, strDesc, Toast.LENGTH_SHORT).show();
                    // Dropping the item makes the next play request start fresh instead of
                    // toggling.
                    mPlayItem = null;
                }
                // Called for every error broadcast that passed the item check above, even when
                // isTheSameItem is false.
                if (mListener != null) {
                    mListener.onTTSPlayError();
                }
            }
        }
    }
}
