/*
 * Mixes a foreground and a background audio file into the output path through the native mixer,
 * weighting them by the given ratio, and reports success or an error to the listener.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audioresample.AudioResample;

/**
 * 生成需要播放的文件
 */
public class MixRunnable extends AudioRunnable
{

    private String mFgPath;
    private String mBgPath;
    private float  mRatio;

    public MixRunnable(String fgfile, String bgfile, String outPath, OnAudioRunListener listener, float ratio)
    {
        // The foreground file also serves as the inherited input path.
        super(fgfile, outPath, listener);
        mType = AudioRunnable.MIX;
        this.mFgPath = fgfile;
        this.mBgPath = bgfile;
        this.mRatio = ratio;
    }

    @Override
    public void run()
    {
        try
        {
            //混音操作
            int ret = AudioResample.mixAudio(mFgPath, mBgPath, mOutPath, mRatio);
            // The mixer signals success with 0; any other return code becomes a normal error.
            if (ret == 0)
            {
                notifyComplete();
            } else
            {
                notifyError(AudioRunnable.NORMAL_ERR);
            }
        } catch (Exception e)
        {
            if ("No space left on device".equalsIgnoreCase(e.getMessage()))
            {
                notifyError(AudioRunnable.SD_NO_SPACE);
            } else
            {
                notifyError(AudioRunnable.NORMAL_ERR);
            }
            e.printStackTrace();
        }
    }

}
