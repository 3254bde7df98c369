/*
 * Runs a chain of audio effects built from a voice model role: an optional voice change first,
 * then each remaining strategy in list order, each reading the previous result and writing the
 * output path. Strategies that are not ready are prepared one at a time, and the chain starts only
 * once the last one is ready. Progress is driven entirely by callbacks from the strategies and
 * from tasks on the voice executor, with mCurIndex shared between the prepare phase and the
 * execute phase. The final file or an error goes to the OnModeListener.
 */
package com.iflytek.ui.create.runnable;

import android.content.Context;

import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voicemodel.BaseVoiceStrategy;
import com.iflytek.voicemodel.IOUtility;
import com.iflytek.voicemodel.VoiceChangeStrategy;
import com.iflytek.voicemodel.VoiceStrategyGenerater;

import java.io.File;
import java.util.List;

/**
 * 通过VoiceStrategyGenerater生成对应数量的BaseVoiceStrategy,
 * 通过prepare(),及execute()来进行特效的合成操作，如下例：
 * 1.主要特效操作：音色switch 需要调用VoiceChangeStrategy实现的prepare()下载及execute()转换方法
 * 2.其他策略依次执行execute()
 */
public class ModelOperator implements BaseVoiceStrategy.OnPrepareCompleteListener, BaseVoiceStrategy.onExecuteListener, AudioRunnable.OnAudioRunListener
{

    /**
     * Number of strategies left after the voice change is removed; both phases stop at this count.
     */
    private int mNeedDownCount = 0;
    private int mCurIndex = 0;
    private List<BaseVoiceStrategy> mStrategies;
    private VoiceChangeStrategy     mVoiceChangeStrategy;
    private String                  mInPath;
    private String                  mOutPath;
    private OnModeListener          mListener;
    /**
     * Holds the previous step's output while the next strategy reads it and rewrites mOutPath.
     */
    private String                  mTmpPath;

    public ModelOperator(Context context, QueryVoiceModelResult.VoiceModelRole result, String inPath, String outPath, OnModeListener listener)
    {
        mStrategies = VoiceStrategyGenerater.generate(result, context);
        mInPath = inPath;
        mOutPath = outPath;
        mTmpPath = outPath + ".tmp";
        mListener = listener;
    }

    public void run()
    {
        //首先对音色转换操作进行分离
        for (BaseVoiceStrategy strategy : mStrategies)
        {
            if (isVoiceChange(strategy))
            {
                // Only the first voice change found is taken out. The removal inside the loop is
                // followed at once by break, so iteration does not continue over the changed list.
                mVoiceChangeStrategy = (VoiceChangeStrategy) strategy;
                mStrategies.remove(strategy);
                break;
            }
        }

        // This counts only the remaining strategies. If the list is now empty,
        // checkValidAndPrepare does nothing and the voice change runs on its own.
        mNeedDownCount = mStrategies.size();
        if (!checkValidAndPrepare())
        {
            executeVoiceChangeOrCopy();
        }
    }

    private void executeVoiceChangeOrCopy()
    {
        if (mVoiceChangeStrategy != null)
        {
            mVoiceChangeStrategy.setOnExecuteListener(this);
            mVoiceChangeStrategy.setFiles(mInPath, mOutPath);
            mVoiceChangeStrategy.execute();
        } else
        {
            //无音色转换 将文件复制到输出路径
            startCopyFile(mInPath, mOutPath);
        }
    }

    /**
     * Walks the strategies from mCurIndex. A valid one is skipped forward; an invalid one starts
     * its prepare and waits for OnPrepareComplete. When the last one is valid, the chain is
     * started here. Returns false only when there was nothing left to check; for example, with no
     * strategies, run starts the chain itself.
     */
    private boolean checkValidAndPrepare()
    {
        if (mCurIndex >= mNeedDownCount)
        {
            return false;
        } else
        {
            BaseVoiceStrategy strategy = mStrategies.get(mCurIndex);
            if (strategy.isValid())
            {
                //在此进行判断 如果是最后一个合成文件已完成 切文件不太一致就进行复制操作
                if (mCurIndex == mNeedDownCount - 1)
                {
                    executeVoiceChangeOrCopy();
                }
                mCurIndex++;
                checkValidAndPrepare();
            } else
            {
                strategy.setOnPrepareCompleteListener(this);
                strategy.prepare();
            }
            return true;
        }
    }

    private void startCopyFile(String in, String out)
    {
        CopyRunnable copyRunnable = new CopyRunnable(in, out, this);
        VoiceExecutor.getInstance().addTask(copyRunnable);
    }

    private void startResample()
    {
        int sampleRate = MyApplication.getInstance().getRecRate();
        int channelCount = MyApplication.getInstance().getRecChannel();
        ResampleRunnable runnable = new ResampleRunnable(mOutPath, this, channelCount, sampleRate);
        VoiceExecutor.getInstance().addTask(runnable);
    }

    private boolean isVoiceChange(BaseVoiceStrategy strategy)
    {
        return strategy instanceof VoiceChangeStrategy;
    }

    @Override
    public void OnPrepareComplete(Object o)
    {
        // With 3 strategies, a prepare that completes at index 2 starts the chain, while one at
        // index 0 or 1 moves on to the next; a larger index is ignored.
        if (mCurIndex == mNeedDownCount - 1)
        {
            executeVoiceChangeOrCopy();
        } else if (mCurIndex < mNeedDownCount - 1)
        {
            mCurIndex++;
            checkValidAndPrepare();
        }
    }

    @Override
    public void onUpdateDuration(int duration)
    {

    }

    @Override
    public void onUpdateAudioParam(AudioParam para)
    {

    }

    @Override
    public void onAudioWaveBuffer(byte[] buf)
    {

    }

    @Override
    public void onPrepareError(int err)
    {
        //准备过程出现错误
        notifyError();
    }

    //前一步语义合成操作完成
    @Override
    public void onExecutComplete(int type)
    {
        switch (type)
        {
        // Type 3 marks the voice change finishing; after it every remaining strategy runs from
        // index 0, if there is one. Types 4 and 6 mark one regular strategy finishing.
        case AudioRunnable.VOICECHANGE:
            // Execution restarts the index at 0 because the prepare phase left it at or past the
            // last strategy.
            mCurIndex = 0;
            if (mNeedDownCount == 0)
            {
                notifyComplete();
                break;
            }
            executeStrategy();
            break;
        case AudioRunnable.MERGE:
        case AudioRunnable.MIX:
            IFlytekLog.e("model_op", "完成步骤：" + mCurIndex);
            // For example, with 2 strategies, finishing index 0 runs index 1, and finishing index
            // 1 completes the chain.
            mCurIndex++;
            if (mCurIndex >= mNeedDownCount)
            {
                notifyComplete();
            } else
            {
                //并非最后一步 需将生成的文件进行转换处理
                executeStrategy();
            }
            break;

        default:
            break;
        }

    }

    @Override
    public void onExecutError(int err)
    {
        notifyError();
    }

    //执行语义合成
    private void executeStrategy()
    {
        //前一步合成的文件更改存储名称
        if (!renameFile(mOutPath, mTmpPath))
        {
            notifyError();
            return;
        }
        BaseVoiceStrategy strategy = mStrategies.get(mCurIndex);
        strategy.setFiles(mTmpPath, mOutPath);
        strategy.setOnExecuteListener(this);
        strategy.execute();
    }

    private boolean renameFile(String oldName, String newName)
    {
        File old = new File(oldName);
        File newFile = new File(newName);
        // The temp file is also marked for deletion when the VM exits, besides the explicit delete
        // in notifyComplete.
        newFile.deleteOnExit();
        return old.exists() && old.renameTo(newFile);
    }

    private void notifyError()
    {
        if (mListener != null)
        {
            mListener.onError();
        }
    }

    private void notifyComplete()
    {
        IOUtility.deleteFileIFExist(mTmpPath);
        if (mListener != null)
        {
            mListener.onComplete(mOutPath);
        }

    }

    @Override
    public void onRunProgress(int cur, int max, int type)
    {

    }

    @Override
    public void onRunComplete(String file, int type)
    {
        switch (type)
        {
        // A finished copy plays the same role as a finished voice change: the input now sits at
        // the output path, and the strategies run from index 0.
        case AudioRunnable.COPY:
            mCurIndex = 0;
            if (mNeedDownCount == 0)
            {
                notifyComplete();
                break;
            }
            executeStrategy();
            break;
        }
    }

    @Override
    public void onRunError(int err, int type)
    {
        notifyError();
    }

    public interface OnModeListener
    {
        /**
         * 语义合成回调接口
         *
         * @param outPath 合成后的文件路径
         */
        void onComplete(String outPath);

        /**
         * 发生异常、错误回调
         */
        void onError();
    }

}
