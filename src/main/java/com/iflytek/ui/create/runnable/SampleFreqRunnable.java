/*
 * Samples single bytes spread evenly across the recorded file to give one value per drawn line,
 * and hands the resulting buffer to updateResultBuffer unless cancelled.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.utility.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SampleFreqRunnable extends AudioRunnable {

    private int mDuration;
    private int mWidth;

    /**
     * 按显示宽度抽取音频数据
     *
     * @param path          当前录制完成的文件
     * @param listener
     * @param duration      时长(毫秒)
     * @param width         总宽度
     */
    public SampleFreqRunnable(String path, OnAudioRunListener listener, int duration, int width) {
        super(path, path, listener);
        this.mDuration = duration;
        this.mWidth = width;
        mType = AudioRunnable.SAMPLE;
    }

    @Override
    public void run() {
        File f = new File(mInPath);
        if (!f.exists()) {
            notifyError(AudioRunnable.NORMAL_ERR);
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            float len = f.length();
            // Integer division drops the fraction, so 45500 ms gives 45 seconds. The display width
            // covers 30 seconds, so 60 seconds at width 300 gives ratio 2 and 600 lines.
            float seconds = mDuration / 1000;
            float ratio = seconds / 30f;
            int lineCount = (int) (mWidth * ratio);
            // For example, a 1,200,000-byte file with 600 lines skips 2000 bytes before each
            // sampled byte.
            long jump = (int) (len / lineCount);
            byte[] buff = new byte[lineCount];
            long skip = fis.skip(jump);
            int i = 0;
            // The loop stops once a skip falls short, as near the end of the file, or when every
            // slot is filled; unfilled slots stay 0.
            while (!mCancel && skip == jump && i < lineCount) {
                // Slot i of the buffer takes the next byte after each skip.
                fis.read(buff, i, 1);
                i++;
                if (mCancel) {
                    break;
                }
                skip = fis.skip(jump);
            }
            if (!mCancel) {
                updateResultBuffer(buff);
            }
        } catch (FileNotFoundException e) {
            notifyError(AudioRunnable.NORMAL_ERR);
            e.printStackTrace();
        } catch (IOException e) {
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                notifyError(AudioRunnable.SD_NO_SPACE);
            } else {
                notifyError(AudioRunnable.NORMAL_ERR);
            }
            e.printStackTrace();
        } finally {
            FileHelper.closeInputStreamSilent(fis);
        }
    }
}
