/*
 * Keeps an ordered list of voice clips with their PCM paths and total duration, and turns them
 * into one encoded output file, mixed with background audio when one is set. encodeWork merges the
 * clip PCM files through MergeRunnable, mixes background audio through AddBackgroundStrategy, and
 * encodes with AACEncodeRunnable, all queued on the shared VoiceExecutor. The dirty flags
 * mNeedEncode, mNeedBuildPcm and mMusicBgHasChanged let it skip steps whose output is still
 * current. Edits set these flags, and the completion callbacks clear them. With background audio,
 * a run that has to merge ends at onAddMusicBgSuccess, and the mixed file is encoded when
 * encodeWork runs again and finds it current.
 */
package com.iflytek.ui.create.voiceclip;

import android.content.Context;

import com.iflytek.http.protocol.querybackgroundmusics.Category;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.AACEncodeRunnable;
import com.iflytek.ui.create.runnable.AudioRunnable;
import com.iflytek.ui.create.runnable.MergeRunnable;
import com.iflytek.ui.create.runnable.VoiceExecutor;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MD5Helper;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.voicemodel.AddBackgroundStrategy;
import com.iflytek.voicemodel.BaseVoiceStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceClipsWork implements BaseVoiceStrategy.onExecuteListener {

    /**
     * Positive codes sent to onEncodeError; the same callback also receives
     * VoiceClipOperator.NORMAL_ERR and error codes passed on by the runnables.
     */
    public final static int ERROR_NORMAL = 1;// 异常错误
    public final static int ERROR_FILE_INVALID = 2;// 文件无效
    public final static int ERROR_SD_NOSPACE = 3; // 剩余空间不足

    /**
     * Kept parallel with mPCMFiles: the same index holds a clip and its PCM path, and every add,
     * remove and replace updates both lists.
     */
    private List<VoiceClip> mClipsList = new ArrayList<VoiceClip>();

    /**
     * Mixing volume handed to AddBackgroundStrategy.execute; 0.4 until setBGMVol changes it.
     */
    private float mBGMVol = 0.4f;

    private List<String> mPCMFiles = new ArrayList<String>();
    private String mPCMFilePath;
    private String mMP3FilePath;

    private AddBackgroundStrategy mAddBGStrategy;

    /**
     * Running sum of clip durations, adjusted on each edit instead of being recomputed.
     */
    private int mDuration = 0;
    private boolean mNeedEncode = true;
    private boolean mNeedBuildPcm = true;
    private boolean mMusicBgHasChanged = true;
    private Category.BgAudio mBgAudio = null;
    private AudioInfo mLocalAudio;

    private OnWorkBuildListener mBuildListener;

    /**
     * Total duration at the previous addBgMusic call; a difference from mDuration triggers a fresh
     * prepare of the background audio.
     */
    private int mLastBgDuration = 0;

    private Context mContext;

    /**
     * Path of the mixed PCM file, derived from the work PCM path and the background URL by
     * getWorkPCMFile.
     */
    private String mPCMFileWithBGMPath;

    public VoiceClipsWork(String pcmPath, String mp3Path) {
        mNeedEncode = true;
        mPCMFilePath = pcmPath;
        mMP3FilePath = mp3Path;
    }

    /**
     * Encoding is needed when the output file is missing or either encode or background flag is
     * set.
     */
    public boolean isNeedEncode() {
        File mp3 = new File(mMP3FilePath);
        return !mp3.exists() || mNeedEncode || mMusicBgHasChanged;
    }

    public boolean isNeedMerge() {
        File pcmFile = new File(mPCMFilePath);
        return !pcmFile.exists() || mNeedBuildPcm;
    }

    public void setBGMVol(float vol) {
        // Uses a tolerance, so for example 0.4 against 0.4000001 (difference 1e-7) counts as
        // unchanged and keeps all flags as they are.
        if (Math.abs(vol - mBGMVol) < 0.000001 || mBGMVol == vol) {
            return;
        }
        mNeedEncode = true;
        mBGMVol = vol;
        mMusicBgHasChanged = true;
        mNeedBuildPcm = true;
    }

    public float getBGMVol() {
        return mBGMVol;
    }

    /**
     * Prefers mAudioUrl2 over mAudioUrl for online audio and otherwise uses the local path, then
     * refreshes mPCMFileWithBGMPath as a side effect that encodeWork relies on.
     */
    public boolean isNeedMergeWithBGM() {
        String url = null;
        if (mBgAudio != null) {
            url = mBgAudio.mAudioUrl2;
            if (url == null) {
                url = mBgAudio.mAudioUrl;
            }
        } else if (mLocalAudio != null) {
            url = mLocalAudio.mPath;
        }
        mPCMFileWithBGMPath = getWorkPCMFile(url);
        File pcmFile = new File(mPCMFileWithBGMPath);
        boolean notExist = !pcmFile.exists();
        if (notExist || mNeedBuildPcm || mMusicBgHasChanged) {
            // Only registers the stale file for deletion when the JVM exits; it is not removed
            // here.
            pcmFile.deleteOnExit();
            return true;
        }
        return false;
    }

    public void setListener(OnWorkBuildListener listener) {
        mBuildListener = listener;
    }

    /**
     * 获取配音片段数目
     *
     * @return
     */
    public int getClipsCount() {
        return mClipsList.size();
    }
    
    /**
     * Skips null or empty paths, so calling it before any mixed file exists does nothing.
     */
    private void deletePcmWithBgmFile() {
        if (mPCMFileWithBGMPath != null && !"".equalsIgnoreCase(mPCMFileWithBGMPath)) {
            File with = new File(mPCMFileWithBGMPath);
            if (with.exists()) {
                with.delete();
            }
        }
    }
    
    /**
     * 移除指定位置上的配音片段
     *
     * @param pos
     */
    public void removeClipAtIndex(int pos) {
        // Reads the clip before removing it so that its duration and path are still available for
        // the bookkeeping below.
        deletePcmWithBgmFile();
        VoiceClip clip = mClipsList.get(pos);
        mNeedEncode = true;
        mNeedBuildPcm = true;
        mDuration -= clip.getDuration();
        mPCMFiles.remove(clip.getPCMFilePath());
        mClipsList.remove(clip);
    }

    /**
     * 获取当前片段列表
     *
     * @return
     */
    public List<VoiceClip> getClips() {
        return mClipsList;
    }

    /**
     * 把片段添加到队列尾部
     *
     * @param clip
     */
    public void addClip(VoiceClip clip) {
        // Null or invalid clips are ignored silently, leaving the flags and the lists unchanged.
        if (clip == null || !clip.isValid()) {
            return;
        }
        deletePcmWithBgmFile();
        mNeedEncode = true;
        mNeedBuildPcm = true;
        mClipsList.add(clip);
        mPCMFiles.add(clip.getPCMFilePath());
        mDuration += clip.getDuration();
    }

    /**
     * 把片段添加到指定位置
     *
     * @param pos
     * @param clip
     */
    public void addClip(int pos, VoiceClip clip) {
        if (clip == null || !clip.isValid()) {
            return;
        }
        deletePcmWithBgmFile();
        mNeedEncode = true;
        mNeedBuildPcm = true;
        // List.add throws IndexOutOfBoundsException when pos is below 0 or above the current size.
        mClipsList.add(pos, clip);
        mPCMFiles.add(pos, clip.getPCMFilePath());
        mDuration += clip.getDuration();
    }

    /**
     * 替换指定位置处的片段
     *
     * @param clip
     * @param pos
     */
    public void replaceClipAtIndex(int pos, VoiceClip clip) {
        if (clip == null || !clip.isValid()) {
            return;
        }
        deletePcmWithBgmFile();
        VoiceClip oldClip = mClipsList.get(pos);
        mNeedEncode = true;
        mNeedBuildPcm = true;
        mClipsList.remove(pos);
        mClipsList.add(pos, clip);
        mPCMFiles.remove(pos);
        mPCMFiles.add(pos, clip.getPCMFilePath());
        // Adjusts by the difference: replacing a 3000 clip with a 5000 clip adds 2000.
        mDuration += (clip.getDuration() - oldClip.getDuration());
    }

    /**
     * Returns the internal list itself, so changes made by the caller bypass the flag and duration
     * bookkeeping.
     */
    public List<String> getPcmFiles() {
        return mPCMFiles;
    }

    public VoiceClip getClip(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < mClipsList.size() ? mClipsList.get(position) : null;
    }

    /**
     * 依据数据进行编码
     *
     * @param context
     */
    public void encodeWork(Context context) {
        // The context is stored because addBgMusic needs it later, from the merge completion
        // callback.
        mContext = context;
        if (!checkClipsValid()) {
            onEncodeError(VoiceClipOperator.NORMAL_ERR);
            return;
        } else if (hasBGM()) {
            if (isNeedMergeWithBGM()) {
                mergePcmFile();
            } else {
                // The mixed file is current, so only encoding remains.
                encodePcm(mPCMFileWithBGMPath, mNormalListener);
            }
        } else if (isNeedMerge()) {
            // 根据配音片段列表，合成PCM
            mergeFiles(mNormalListener);
        } else {
            encodePcm(mPCMFilePath, mNormalListener);
        }
    }

    /**
     * Sums the sizes of all clip PCM files as the space needed. For example, files of 1,000,000
     * and 500,000 bytes need 1,500,000, so 1,200,000 bytes free yields ERROR_SD_NOSPACE. The first
     * missing file stops the check with ERROR_FILE_INVALID.
     */
    private void mergePcmFile() {
        long needSize = 0;
        for (int i = 0; i < mPCMFiles.size(); i++) {
            String path = mPCMFiles.get(i);
            File f = new File(path);
            if (!f.exists()) {
                onEncodeError(ERROR_FILE_INVALID);
                return;
            } else {
                needSize += f.length();
            }
        }
        long available = SDCardHelper.getSdCardAvailableSize();
        if (available < needSize) {
            onEncodeError(ERROR_SD_NOSPACE);
        } else if (!checkClipsValid()) {
            onEncodeError(ERROR_FILE_INVALID);
        } else {
            // 根据配音片段列表，合成PCM
            mergeFiles(mNormalListener);
        }
    }

    public void cancelBuild() {
        // A cancelled merge may leave partial PCM output, so the next run is forced to rebuild it.
        mNeedBuildPcm = true;
        VoiceExecutor.getInstance().cancel();
    }

    public int getDuration() {
        return mDuration;
    }

    public String getWorkMP3FilePath() {
        return mMP3FilePath;
    }

    /**
     * Reports a size only after a completed encode; otherwise it returns 0.
     */
    public long getWorkMP3FileSize() {
        if (!mNeedEncode) {
            File file = new File(mMP3FilePath);
            if (file != null) {
                return file.length();
            }
        }
        return 0;
    }

    public String getWorkPcmFilePath() {
        return mPCMFilePath;
    }

    public boolean checkClipsValid() {
        for (VoiceClip item : mClipsList) {
            if (!item.isValid()) {
                return false;
            }
        }
        return true;
    }

    private void onEncodeError(int result) {
        // Marks both stages dirty so the next run starts again from merging.
        mNeedEncode = true;
        mNeedBuildPcm = true;
        if (mBuildListener != null) {
            mBuildListener.onEncodeError(result);
        }
    }

    private void onEncodeComplete() {
        // mNeedBuildPcm is left as it is, so a later encode without background audio still merges
        // again.
        mNeedEncode = false;
        mMusicBgHasChanged = false;
        if (mBuildListener != null) {
            mBuildListener.onEncodeSuccess();
        }
    }

    /**
     * When the merged PCM is out of date, merging runs first, and its MERGE callback reaches
     * addBgMusic if background audio is set.
     */
    public void startAddBGMusic(Context context) {
        mContext = context;
        if (isNeedMerge()) {
            mergePcmFile();
        } else {
            addBgMusic(context);
        }
    }

    /**
     * Builds a new AddBackgroundStrategy for either online or local audio, with the merged PCM as
     * input and the hashed path as output. The prepare listener starts the mix once preparation
     * succeeds, and a prepare error goes to onAddMusicBgError.
     */
    private void addBgMusic(Context context) {
        File inFile = new File(mPCMFilePath);
        String out = null;
        boolean notExist = !inFile.exists();
        if (notExist) {
            onEncodeError(VoiceClipOperator.NORMAL_ERR);
        }
        QueryVoiceModelResult.VoiceModelItem vmi = new QueryVoiceModelResult.VoiceModelItem();
        if (mBgAudio != null) {
            String url = mBgAudio.mAudioUrl2;
            if (url == null) {
                url = mBgAudio.mAudioUrl;
            }
            out = getWorkPCMFile(url);
            mPCMFileWithBGMPath = out;
            mAddBGStrategy = new AddBackgroundStrategy(context);
            vmi.mAudioUrl = mBgAudio.mAudioUrl;
            vmi.mAudioUrl2 = mBgAudio.mAudioUrl2;
            vmi.mAction = QueryVoiceModelResult.ACTION_ADD_BACKGROUND;
        } else if (mLocalAudio != null) {
            String url = mLocalAudio.mPath;
            out = getWorkPCMFile(url);
            mPCMFileWithBGMPath = out;
            mAddBGStrategy = new AddBackgroundStrategy(context);
            vmi.mAudioUrl = url;
            vmi.mAction = QueryVoiceModelResult.ACTION_ADD_LOCAL_AUDIO;
        }
        mAddBGStrategy.setStrategyParams(vmi);
        mAddBGStrategy.setFiles(mPCMFilePath, out);
        mAddBGStrategy.setOnPrepareCompleteListener(new BaseVoiceStrategy.OnPrepareCompleteListener() {
            @Override
            public void onPrepareError(int err) {
                if (mBuildListener != null) {
                    mBuildListener.onAddMusicBgError(err);
                }
            }

            @Override
            public void OnPrepareComplete(Object paramsObj) {
                startMixWithBGM();
            }
        });
        // A resample is needed whenever the total duration changed since the last call. For
        // example, a last value of 0 and a duration of 12000 give true on the first call. Local
        // audio always re-prepares on a resample, while online audio does so only if mNeedResample
        // is also set.
        boolean needResample = (mLastBgDuration != mDuration);
        mLastBgDuration = mDuration;
        if (mLocalAudio != null) {
            if (needResample) {
                mAddBGStrategy.doPrepare();
            } else if (mAddBGStrategy.isValid()) {
                startMixWithBGM();
            } else {
                mAddBGStrategy.prepare();
            }
        } else if (mBgAudio != null) {
            if (mBgAudio.mNeedResample && needResample) {
                mAddBGStrategy.doPrepare();
            } else if (mAddBGStrategy.isValid()) {
                startMixWithBGM();
            } else {
                mAddBGStrategy.prepare();
            }
        }
    }

    private void startMixWithBGM() {
        if (mAddBGStrategy != null) {
            // Registers this object so that onExecutComplete or onExecutError receives the mix
            // result.
            mAddBGStrategy.setOnExecuteListener(this);
            mAddBGStrategy.execute(mBGMVol);
        }
    }

    public void cancelAddBG() {
        // Marks the background as changed so the next encode redoes the mix, and drops the
        // strategy.
        mMusicBgHasChanged = true;
        if (mAddBGStrategy != null) {
            mAddBGStrategy.cancel();
            mAddBGStrategy = null;
        }
    }

    /**
     * Appends "." + md5(url) + ".pcm" to the work PCM path, so "work.pcm" becomes
     * "work.pcm.<md5>.pcm". Each background URL gets its own file, and a null work path returns
     * null.
     */
    public String getWorkPCMFile(String bgmURL) {
        IFlytekLog.e("BG", "获取作品路径：背景音url=" + bgmURL);
        String wPCM = getWorkPcmFilePath();
        if (wPCM == null) {
            return null;
        }
        // 用bgurl进行md5，在后面跟上，返回
        String md5 = MD5Helper.md5Encode(bgmURL);
        wPCM += ("." + md5 + ".pcm");
        return wPCM;
    }

    public boolean hasBGM() {
        // Online audio counts if either URL is set; local audio counts if its path is set.
        if ((mBgAudio != null && (mBgAudio.mAudioUrl != null || mBgAudio.mAudioUrl2 != null))
                || (mLocalAudio != null && mLocalAudio.mPath != null)) {
            return true;
        }
        return false;
    }

    public void addMusicBg(Category.BgAudio audio) {
        // Compares by reference, so passing the same object again leaves the flags and the mixed
        // file untouched; online and local audio are mutually exclusive.
        if (audio != mBgAudio) {
            mNeedEncode = true;
            mMusicBgHasChanged = true;
            mNeedBuildPcm = true;
            deletePcmWithBgmFile();
        }
        mLocalAudio = null;
        mBgAudio = audio;
    }

    public interface OnWorkBuildListener {
        void onEncodeSuccess();

        void onEncodeError(int result);

        void onAddMusicBgSuccess(String workFile);

        void onAddMusicBgError(int result);
    }

    /**
     * Only the error and completion callbacks act. A finished MERGE leads to mixing or encoding,
     * and a finished ENCODE marks the work done.
     */
    private AudioRunnable.OnAudioRunListener mNormalListener = new AudioRunnable.OnAudioRunListener() {
        @Override
        public void onUpdateAudioParam(AudioParam audioInfo) {
        }

        @Override
        public void onUpdateDuration(int duration) {
        }

        @Override
        public void onAudioWaveBuffer(byte[] buffer) {
        }

        @Override
        public void onRunProgress(int runState, int progress, int type) {

        }

        @Override
        public void onRunError(int err, int type) {
            onEncodeError(err);
        }

        @Override
        public void onRunComplete(String targetPath, int type) {

            switch (type) {
                case AudioRunnable.MERGE:
                    // 合成PCM完成之后开始编码
                    if (hasBGM()) {
                        addBgMusic(mContext);
                    } else {
                        encodePcm(mPCMFilePath, mNormalListener);
                    }
                    break;
                case AudioRunnable.ENCODE:
                    onEncodeComplete();
                    break;
            }
        }
    };

    @Override
    public void onExecutComplete(int tag) {
        mMusicBgHasChanged = false;
        mNeedBuildPcm = false;
        if (mBuildListener != null) {
            mBuildListener.onAddMusicBgSuccess(mPCMFileWithBGMPath);
        }
    }

    @Override
    public void onExecutError(int err) {
        if (mBuildListener != null) {
            mBuildListener.onAddMusicBgError(err);
        }
    }

    /**
     * Copies the paths in clip order into an array and merges them into the work PCM path.
     */
    private void mergeFiles(AudioRunnable.OnAudioRunListener listener) {
        String[] files = new String[mPCMFiles.size()];
        mPCMFiles.toArray(files);
        MergeRunnable mergeRunnable = new MergeRunnable(files, mPCMFilePath, listener);
        VoiceExecutor.getInstance().addTask(mergeRunnable);
    }

    private void encodePcm(String pcm, AudioRunnable.OnAudioRunListener listener) {
        // Always writes to mMP3FilePath, whichever PCM file is given as input.
        AACEncodeRunnable aacEncodeRunnable = new AACEncodeRunnable(pcm, mMP3FilePath, listener);
        VoiceExecutor.getInstance().addTask(aacEncodeRunnable);
    }

    public void addLocalBGM(AudioInfo info) {
        // Mirrors addMusicBg: reference comparison, and setting local audio clears the online
        // choice.
        if (info != mLocalAudio) {
            mNeedEncode = true;
            mMusicBgHasChanged = true;
            mNeedBuildPcm = true;
            deletePcmWithBgmFile();
        }
        mBgAudio = null;
        mLocalAudio = info;
    }

    public String getPCMFileWithMBgPath() {
        return mPCMFileWithBGMPath;
    }

    public void clearLocalBGM() {
        // Acts only when a strategy exists and the background is local audio.
        if (mAddBGStrategy != null && mLocalAudio != null) {
            mAddBGStrategy.delPcmFile();
        }
    }
}
