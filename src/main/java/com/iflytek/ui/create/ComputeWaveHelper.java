/*
 * Computes a coarse waveform from a raw PCM file on a background thread, as one peak value per
 * fixed-size frame, and hands the list to OnComputeWaveListener from that thread. Each frame's
 * peak is the largest absolute value among single bytes taken at a stride of four bytes per
 * channel, starting at byte 1. The worker clears mCancel when it starts, so cancel() only takes
 * effect once the thread is running; the loop checks the flag after each frame.
 */
package com.iflytek.ui.create;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ComputeWaveHelper
{

    public interface OnComputeWaveListener
    {
        public void onComputeWaveSuccess(final ArrayList<Integer> waveList);

        public void onComputeWaveError();
    }

    private int mFrameBytes = -1;

    private int mChannelCount = 1;

    private boolean mCancel = false;

    private OnComputeWaveListener mListener = null;

    public ComputeWaveHelper(int framebytes, int channelCount, OnComputeWaveListener listener)
    {
        mFrameBytes = framebytes;

        mChannelCount = channelCount;

        mListener = listener;
    }

    public void cancel()
    {
        mCancel = true;
    }

    public void computePcmWave(final String pcmPath)
    {
        // 需要在cancel之前调用
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mCancel = false;
                final File f = new File(pcmPath);
                if (f.exists())
                {
                    // The file length is cast to int, so offsets and frame sizes are int
                    // throughout.
                    final int fileSize = (int) f.length();

                    int offset = 0;
                    int frameCount = 0;
                    byte[] oneFrame = new byte[mFrameBytes];

                    ArrayList<Integer> frameGains = new ArrayList<Integer>();

                    FileInputStream input = null;
                    try
                    {
                        input = new FileInputStream(f);
                        while (offset < fileSize)
                        {
                            int oneFrameBytes = mFrameBytes;
                            // 最后一帧的时候需要计算是否超出长度，如果超出则读取最后一帧
                            if (offset + oneFrameBytes > fileSize)
                            {
                                offset = fileSize - oneFrameBytes;
                            }

                            input.read(oneFrame, 0, oneFrameBytes);

                            int maxGain = 0;
                            // A stride of mChannelCount*4 bytes looks at every other frame of
                            // 16-bit samples. For stereo that means bytes 1, 9, 17 and so on.
                            for (int i = 1; i < oneFrameBytes; i += mChannelCount * 4)
                            {
                                // The absolute value of a signed byte is 0 to 128, so every peak
                                // falls in that range.
                                final int gain = Math.abs(oneFrame[i]);
                                if (gain > maxGain)
                                {
                                    maxGain = gain;
                                }
                            }

                            frameGains.add(frameCount, maxGain);
                            frameCount += 1;

                            offset += oneFrameBytes;

                            if (mCancel)
                            {
                                break;
                            }
                        }

                        // Success is sent only when the loop ran without being cancelled. A file
                        // that doesn't exist sends neither callback.
                        if (mListener != null && !mCancel)
                        {
                            mListener.onComputeWaveSuccess(frameGains);
                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        // Opening or reading failures both report onComputeWaveError, whether or
                        // not a cancel was requested.
                        if (mListener != null)
                        {
                            mListener.onComputeWaveError();
                        }
                    }
                    catch (IOException e)
                    {
                        if (mListener != null)
                        {
                            mListener.onComputeWaveError();
                        }
                    }
                    finally
                    {
                        if (input != null)
                        {
                            try
                            {
                                input.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        thread.start();
    }

}
