/*
 * Cuts a byte range out of a raw PCM file on a background thread and reports one result to an
 * OnAudioCutHelperListener. For plain paths, or a VoiceClip that needs no resampling,
 * handleNormalCut copies bytes mStartPos up to mEndPos to the destination. For a VoiceClip that
 * needs resampling, the range becomes left and right mono files, each is given a WAV header, and
 * AudioResample.resampleStereo writes them at 44100 Hz to the destination. mCancel is both the
 * cancel request and the one-shot guard in notifyFinishWithErr. setListener must be called before
 * startCut for the start callback to be seen.
 */
package com.iflytek.ui.create;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.voiceclip.VoiceClip;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.WavHeaderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 音频裁剪管理类
 * 
 */
public class AudioCutHelper {

    public interface OnAudioCutHelperListener {
        public void onAudioCutStart();

        /**
         * err = 0 成功<br>
         * err < 0 失败<br>
         * 其中：-1 表示裁剪失败，-2 表示sd卡空间不足
         * 
         * @param srcPath
         *            源音频文件路径
         * @param desPath
         *            目标音频文件路径
         */
        public void onAudioCutFinishWithError(int err, String srcPath, String desPath);
    }

    private OnAudioCutHelperListener mListener = null;

    private String mSrcPath = null;

    private String mDesPath = null;

    /**
     * Byte offset in the source where copying starts. The initial -1 is rejected by isParamsValid.
     */
    private int mStartPos = -1;

    private int mEndPos = -1;

    private AudioCutThread mThread = null;

    /**
     * Set by cancel() and by the first result sent. The copy loops and cut steps check it to stop
     * early.
     */
    private boolean mCancel = false;

    private VoiceClip mClip = null;

    public AudioCutHelper(int startPos, int endPos, String srcPath, String desPath) {
        mStartPos = startPos;
        mEndPos = endPos;
        mSrcPath = srcPath;
        mDesPath = desPath;
    }

    /**
     * Converts millisecond times into byte offsets for 16-bit samples, then steps each offset down
     * to a whole frame across all channels. Example: 13 ms at 11025 Hz stereo gives
     * 13/1000*11025*2*2 = 573.3, truncated to 573, then stepped down to 572, a multiple of 4.
     */
    public AudioCutHelper(VoiceClip clip, int startTime, int endTime) {
        mClip = clip;

        int sampleRate = mClip.getAudioParam().getSampleRate();
        int channelCount = clip.getChannel();

        mSrcPath = clip.getPCMFilePath();
        // The output sits beside the source PCM with a .cut suffix. clearFile and prepareCut use
        // the same suffix for the per-channel files.
        mDesPath = clip.getPCMFilePath() + ".cut";

        // 切割位置必须按照声道数的倍数切割
        mStartPos = (int) (1.0 * startTime / 1000 * sampleRate * 2 * channelCount);

        int channelWidth = channelCount * 2;
        while (mStartPos % channelWidth != 0) {
            mStartPos--;
        }

        mEndPos = (int) (1.0 * endTime / 1000 * sampleRate * 2 * channelCount);
        while (mEndPos % channelWidth != 0) {
            mEndPos--;
        }
    }

    /**
     * The start callback runs on the caller's thread. The finish callback comes from the worker
     * thread.
     */
    public void startCut() {
        if (mListener != null) {
            mListener.onAudioCutStart();
        }

        mThread = new AudioCutThread();
        mThread.start();
    }

    public void cancel() {
        mCancel = true;
    }

    /**
     * 清空文件
     */
    public void clearFile() {
        // Removes the per-channel intermediates and their .cut copies. It only acts for clip-based
        // cuts.
        if (mClip != null) {
            deleteFile(mClip.getRightPath());
            deleteFile(mClip.getLeftPath());
            deleteFile(mClip.getLeftPath() + ".cut");
            deleteFile(mClip.getRightPath() + ".cut");
        }
    }

    public void setListener(OnAudioCutHelperListener listener) {
        mListener = listener;
    }

    private class AudioCutThread extends Thread {
        @Override
        public void run() {
            AudioCutHelper.this.handleAudioCut();
        }
    }

    /**
     * 裁剪音频前，需要先删除生成的文件
     */
    private void prepareCut() {
        // 删除生成的文件
        deleteFile(mDesPath);

        if (mClip != null) {
            deleteFile(mClip.getLeftPath() + ".cut");
            deleteFile(mClip.getRightPath() + ".cut");
        }
    }

    /**
     * Rejects empty paths, negative offsets and empty or reversed ranges. Equal start and end
     * count as invalid.
     */
    private boolean isParamsValid() {
        if (mSrcPath == null || mSrcPath.length() == 0 || mDesPath == null
                || mDesPath.length() == 0 || mStartPos < 0 || mEndPos < 0 || mEndPos <= mStartPos) {
            return false;
        }

        return true;
    }

    private void handleAudioCut() {
        // Stale output from an earlier cut is deleted first, so leftover files can't be taken for
        // new results.
        prepareCut();

        if (mClip != null) {
            if (mClip.isNeedResmaple()) {
                hanlderCutAndResample();
            } else {
                handleNormalCut(mClip.getPCMFilePath(), mDesPath, true);
            }
        } else {
            handleNormalCut(mSrcPath, mDesPath, true);
        }
    }

    private void hanlderCutAndResample() {
        final boolean isStereo = mClip.isStereo();

        final String srcLeftPath = mClip.getLeftPath();
        final String srcRightPath = mClip.getRightPath();

        final String desLeftPath = srcLeftPath + ".cut";
        final String desRightPath = srcRightPath + ".cut";

        // 首先对声道数据进行切割
        final String stereoPath = mClip.getPCMFilePath();
        if (isStereo) {
            // 将双声道数据切割成左声道音频文件以及右声道音频文件
            IFlytekLog.e("audiocut", "开始拆分声道数据");
            // Writes the chosen range into separate left and right files in one call. Any nonzero
            // return ends the cut with -1.
            int err = MP3DecoderEx.divideStereoPcm(stereoPath, desLeftPath, desRightPath, mStartPos,
                    mEndPos);
            IFlytekLog.e("audiocut", "完成拆分声道数据");

            // 拆分后非0表示出现错误
            if (err != 0) {
                notifyFinishWithErr(-1, null, null);
                return;
            }
        } else {
            // 进行精确切割
            int desBitPerSecond = 6000 * 2;
            File stereoFile = new File(stereoPath);
            long availaSize = SDCardHelper.getSdCardAvailableSize();
            // Estimates the space needed as source length times 12000 divided by the clip
            // duration. A 1,000,000-byte source with a duration of 60000 needs more than 200,000
            // bytes free.
            long needSize = (long) (stereoFile.length() * desBitPerSecond / mClip.getDuration());
            if (availaSize <= needSize) {
                notifyFinishWithErr(-2, null, null);
                return;
            }

            // 拷贝数据到本地文件
            boolean isSuccess = handleNormalCut(stereoPath, desLeftPath, false);
            if (!isSuccess) {
                deleteFile(desLeftPath);
                notifyFinishWithErr(-1, null, null);
                return;
            }

            if (mCancel) {
                deleteFile(desLeftPath);
                return;
            }

            isSuccess = handleNormalCut(stereoPath, desRightPath, false);
            if (!isSuccess) {
                deleteFile(desLeftPath);
                deleteFile(desRightPath);

                notifyFinishWithErr(-1, null, null);
                return;
            }
        }

        long time = -1;
        // One 4096-byte buffer is shared as copy space by both addWavHeader calls.
        byte[] wavHeader = new byte[4096];
        try {
            if (mCancel) {
                deleteFile(desLeftPath);
                deleteFile(desRightPath);

                return;
            }

            // 给左边声道的 pcm 文件加上wav 头部信息
            addWavHeader(wavHeader, desLeftPath);

            if (mCancel) {
                deleteFile(desLeftPath);

                return;
            }

            // 给右边声道的 pcm 文件加上wav 头部信息
            addWavHeader(wavHeader, desRightPath);

            if (mCancel) {
                deleteFile(desLeftPath);
                deleteFile(desRightPath);

                return;
            }

            // 其次对内容进行重采样操作
            final File leftWavFile = new File(desLeftPath);
            final File rightWavFile = new File(desRightPath);
            if (!leftWavFile.exists() || !rightWavFile.exists()) {
                notifyFinishWithErr(-1, null, null);
                return;
            }

            time = System.currentTimeMillis();
            // Combines the two mono WAV files and resamples them to 44100 Hz into mDesPath. A
            // nonzero return means failure.
            int err = AudioResample.resampleStereo(desLeftPath, desRightPath, 44100, mDesPath);
            time = System.currentTimeMillis() - time;
            IFlytekLog.e("audiocut", "重采样时间长度：= " + time);
            if (err != 0) {
                notifyFinishWithErr(-1, null, null);
                return;
            }

            if (mCancel) {
                // 删除数据
                deleteFile(desRightPath);
                deleteFile(desLeftPath);

                deleteFile(mDesPath);

                return;
            }

            deleteFile(desRightPath);
            deleteFile(desLeftPath);

            // On success the source PCM is deleted, and its path is reported together with the new
            // file.
            deleteFile(mSrcPath);

            notifyFinishWithErr(0, mSrcPath, mDesPath);
            return;
        } catch (IOException e) {
            // A full device is recognised by the exception message and reported as -2. Other
            // exceptions fall through to -1.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                onSDCardSpaceError();
                return;
            }

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyFinishWithErr(-1, mSrcPath, mDesPath);
    }

    /**
     * Copies bytes mStartPos up to mEndPos from srcPath into desPath, after clamping both offsets
     * to the source size. The clamped values are written back to the fields, so the second copy in
     * the mono path uses them too. An invalid range reports -1 even when notify is false. A cancel
     * during the copy returns false and sends nothing.
     */
    private boolean handleNormalCut(String srcPath, String desPath, boolean notify) {
        boolean isSuccess = false;

        if (!isParamsValid()) {
            notifyFinishWithErr(-1, srcPath, desPath);
            return isSuccess;
        }

        try {
            FileInputStream fis = new FileInputStream(srcPath);
            FileOutputStream fos = new FileOutputStream(desPath);

            int srcSize = fis.available();
            if (mStartPos > srcSize) {
                mStartPos = srcSize;
            }

            if (mEndPos > srcSize) {
                mEndPos = srcSize;
            }

            if (mEndPos <= mStartPos) {
                notifyFinishWithErr(-1, srcPath, desPath);

                fis.close();
                fos.close();

                return isSuccess;
            }

            int readSize = 0;
            int reallyReadSize = 0;
            byte[] buff = new byte[4096];
            final int needCopySize = mEndPos - mStartPos;

            fis.skip(mStartPos);
            // Each pass copies no more than the bytes still owed, capped by what the stream
            // reports as available and by the 4096-byte buffer. Example: offsets 1000 and 10000
            // need 9000 bytes, copied as 4096, 4096, then 808.
            while ((srcSize = Math.min(fis.available(), needCopySize - readSize)) > 0 && !mCancel) {
                if (srcSize > buff.length) {
                    reallyReadSize = fis.read(buff);
                    fos.write(buff, 0, reallyReadSize);
                } else {
                    fis.read(buff, 0, srcSize);
                    fos.write(buff, 0, srcSize);
                    reallyReadSize = srcSize;
                }

                readSize += reallyReadSize;
                // Copying stops at the end offset.
                if (readSize >= needCopySize) {
                    // 拷贝完成
                    break;
                }
            }

            fis.close();
            fos.close();

            if (!mCancel) {
                if (notify) {
                    notifyFinishWithErr(0, srcPath, desPath);
                }

                isSuccess = true;
                return isSuccess;
            }
        } catch (Exception e) {
            if (notify) {
                notifyFinishWithErr(-1, srcPath, desPath);
            }

            return isSuccess;
        }

        return isSuccess;
    }

    /**
     * Turns a raw mono PCM file into a WAV file. It writes a 16-bit mono header at the clip's
     * sample rate into a .wav sibling file, appends the PCM in buffer-sized chunks, then replaces
     * the original with the result. If free space isn't above the file size plus 44 bytes, it
     * reports -2 and leaves the file as raw PCM.
     */
    private void addWavHeader(byte[] wavHeader, String desLeftPath)
            throws FileNotFoundException, Exception, IOException {
        final AudioParam param = mClip.getAudioParam();

        long availaSize = SDCardHelper.getSdCardAvailableSize();
        File leftFile = new File(desLeftPath);
        if (availaSize <= leftFile.length() + 44) {
            onSDCardSpaceError();
            return;
        }

        int readCount = 0;
        final FileInputStream fis = new FileInputStream(desLeftPath);
        RandomAccessFile wavRaf = new RandomAccessFile(desLeftPath + ".wav", "rw");
        // 单声道，16位采样
        WavHeaderHelper.addWavHeader(wavRaf, (int) leftFile.length(), 1, param.getSampleRate(), 16);
        readCount = fis.read(wavHeader);
        while (readCount > 0 && !mCancel) {
            // Seeking to the end before each write puts the data after the header that
            // WavHeaderHelper wrote.
            wavRaf.seek(wavRaf.length());
            wavRaf.write(wavHeader, 0, readCount);
            if (mCancel) {
                break;
            }

            readCount = fis.read(wavHeader);
        }

        fis.close();
        wavRaf.close();

        File f = new File(desLeftPath + ".wav");
        leftFile.delete();
        f.renameTo(leftFile);
    }

    private void onSDCardSpaceError() {
        notifyFinishWithErr(-2, null, null);
    }

    private void deleteFile(String filePath) {
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Sends at most one result. The first call sets mCancel, which also stops any copy loop still
     * running and turns later calls into no-ops.
     */
    private void notifyFinishWithErr(int err, String srcPath, String desPath) {
        if (!mCancel) {
            mCancel = true;
            if (mListener != null) {
                mListener.onAudioCutFinishWithError(err, srcPath, desPath);
            }
        }
    }
}
