/*
 * Converts the recorded PCM file in place into 44100 Hz stereo audio. Unless the file is already
 * mono at 44100 Hz, its channels are written to two temporary single-channel WAV files: a stereo
 * file is split, and a mono file is duplicated into both. The original is then deleted, and the
 * native resampler builds the result from the two files at the original path. Cancellation is
 * checked between steps, and the temporary files are removed whatever the outcome.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.WavHeaderHelper;
import com.iflytek.voicemodel.IOUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 重采样操作
 */
public class ResampleRunnable extends AudioRunnable
{


    private int    mChannelCount;
    private int    mSampleRate;
    //左右声道临时文件
    private String mLPath;
    private String mRPath;

    /**
     * 重新采样
     *
     * @param path          当前录制完成的文件
     * @param listener
     * @param channelCount 录音通道数
     * @param sampleRate
     */
    public ResampleRunnable(String path, OnAudioRunListener listener, int channelCount, int sampleRate)
    {
        super(path, path, listener);
        // Input and output are the same file, so a finished run replaces the recording.
        mOutPath = mInPath;
        mChannelCount = channelCount;
        mSampleRate = sampleRate;
        mType = AudioRunnable.RESAMPLE;
    }

    @Override
    public void run()
    {
        boolean needResample = false;
        try
        {
            // Mono at 44100 Hz is the only case that needs no work; for example, mono 16000 Hz and
            // stereo 44100 Hz both go through the full path.
            if (mChannelCount == 2 || mSampleRate != 44100)
            {
                needResample = true;
            }
            if (!needResample)
            {
                notifyComplete();
                return;
            }
            final int BUFF_SIZE = 4096;
            byte[] buff = new byte[BUFF_SIZE];

            File tmp = new File(mInPath);
            mLPath = mInPath + ".l";
            mRPath = mInPath + ".r";

            if (mChannelCount == 2)
            {
                if (!tmp.exists() || tmp.length() <= 0)
                {
                    notifyError(AudioRunnable.NORMAL_ERR);
                    return;
                }
                if (mCancel)
                {
                    tmp.delete();
                    return;
                }
                //分离立体声
                int ret = MP3DecoderEx.divideStereoPcm(mInPath, mLPath, mRPath, 0, (int) tmp.length());
                if (ret != 0)
                {
                    notifyError(AudioRunnable.NORMAL_ERR);
                    return;
                }
                if (mCancel)
                {
                    return;
                }
                //给分离的两个声道加上wav头
                addWavHeader(buff, mLPath, mLPath);
                if (mCancel)
                {
                    return;
                }
                addWavHeader(buff, mRPath, mRPath);
                if (mCancel)
                {
                    return;
                }
            } else
            {
                if (mCancel)
                {
                    return;
                }
                // A mono recording is copied into both channel files so the stereo resampler gets
                // identical left and right inputs.
                addWavHeader(buff, mInPath, mLPath);
                if (mCancel)
                {
                    return;
                }
                addWavHeader(buff, mInPath, mRPath);
                if (mCancel)
                {
                    return;
                }
            }
            // The original must be gone before the resampler writes to the same path; if it cannot
            // be deleted, the run fails.
            if (tmp.exists() && !tmp.delete())
            {
                deleteFileWhenCancel();
                notifyError(AudioRunnable.NORMAL_ERR);
                return;
            }
            if (mCancel)
            {
                return;
            }
            int ret = AudioResample.resampleStereo(mLPath, mRPath, 44100, mInPath);
            if (ret != 0)
            {
                notifyError(AudioRunnable.NORMAL_ERR);
                return;
            }
            updateDuration(mOutPath, 1, 44100);
            notifyComplete();
        } catch (FileNotFoundException e)
        {
            notifyError(AudioRunnable.NORMAL_ERR);
            e.printStackTrace();
        } catch (IOException e)
        {
            if ("No space left on device".equalsIgnoreCase(e.getMessage()))
            {
                notifyError(AudioRunnable.SD_NO_SPACE);
            } else
            {
                notifyError(AudioRunnable.NORMAL_ERR);
            }
            e.printStackTrace();
        } catch (Exception e)
        {
            notifyError(AudioRunnable.NORMAL_ERR);
            e.printStackTrace();
        } finally
        {
            //删除左右声道临时文件
            IOUtility.deleteFileIFExist(mLPath);
            IOUtility.deleteFileIFExist(mRPath);
        }
    }

    /**
     * 给声道分离文件增加wave文件头
     *
     * @param buff
     * @param in     输入文件路径
     * @param outPut 输出文件路径
     * @throws FileNotFoundException
     * @throws Exception
     * @throws IOException
     */
    private void addWavHeader(byte[] buff, String in, String outPut) throws FileNotFoundException, Exception, IOException
    {
        long sdSize = SDCardHelper.getSdCardAvailableSize();
        File t = new File(in);
        if (sdSize > (t.length() + 44))
        {
            FileInputStream fis = new FileInputStream(in);
            RandomAccessFile raf = new RandomAccessFile(outPut + ".wav", "rw");
            WavHeaderHelper.addWavHeader(raf, (int) t.length(), 1, mSampleRate, 16);
            int readCnt = fis.read(buff);
            while (readCnt > 0 && !mCancel)
            {
                // Each write goes after the current end, which starts right after the header.
                raf.seek(raf.length());
                raf.write(buff, 0, readCnt);
                if (mCancel)
                {
                    break;
                }
                readCnt = fis.read(buff);
            }
            fis.close();
            raf.close();
            File file = new File(outPut + ".wav");
            boolean write = true;
            File out = new File(outPut);
            //用带wav头的文件替换输出文件
            if (out.exists())
            {
                write = out.delete();
                if (write)
                {
                    write = file.renameTo(out);
                }
            } else
            {
                write = file.renameTo(out);
            }
            // A failed delete or rename is raised as an IOException so that run reports it as an
            // error.
            if (!write)
            {
                throw new IOException();
            }
        } else
        {
            // Setting mCancel here makes the caller's next cancel check end the run after this
            // error is reported.
            notifyError(AudioRunnable.SD_NO_SPACE);
            mCancel = true;
        }
    }

    private void deleteFileWhenCancel()
    {
        if (mLPath != null)
        {
            File f = new File(mLPath);
            f.deleteOnExit();
        }
        if (mRPath != null)
        {
            File f = new File(mRPath);
            f.deleteOnExit();
        }
        if (mInPath != null)
        {
            File f = new File(mInPath);
            f.deleteOnExit();
        }
    }

    /**
     * Every error report also marks the channel files and the recording for deletion at VM exit.
     */
    @Override
    protected void notifyError(int err)
    {
        super.notifyError(err);
        deleteFileWhenCancel();
    }

}
