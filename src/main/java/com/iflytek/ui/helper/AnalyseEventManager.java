/*
 * Batches event records in memory and uploads them through a subclass's startUpload, with at most
 * one batch in flight. Events enter through addEvent, which picks addEventV2 on wifi and
 * addEventV1 otherwise. mSaveList collects new records while mUploadingList holds the batch being
 * sent. A Handler bound to the constructing thread's Looper serialises the work: message 1 moves
 * mSaveList into mUploadingList and sends it, and message 2 requeues a failed batch. A large
 * failed backlog is written to a disk cache and merged back at the head of a later batch.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Message;

import com.iflytek.bli.ApnHelper;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * 事件日志管理器
 *
 */
public abstract class AnalyseEventManager {

    /**
     * Non-null while a batch is being sent; reset to null on success or failure, which lets the
     * next batch start.
     */
    protected ArrayList<BaseEvtData> mUploadingList;
    /**
     * Records waiting for the next batch, oldest first; null when nothing waits.
     */
    protected ArrayList<BaseEvtData> mSaveList;
    private Random mRandom = new Random();
    public HttpRequestListener mRequestListener = new HttpRequestListener() {

        @Override
        public void onHttpRequestError(int error, int id, String errMsg) {
            // Errors go to the handler thread as message 2, the same as an unsuccessful result.
            mHandler.sendEmptyMessage(2);
        }

        @Override
        public void onHttpRequestCompleted(BaseResult result, int reqeustTypeId) {
            if (result != null && result.requestSuccess()) {
                mUploadingList = null;
                // After a success, five or more waiting records trigger the next batch at once;
                // otherwise it runs after 5 to 34 seconds.
                if (mSaveList != null && mSaveList.size() >= MAX_SIZE_FOR_POST) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    // nextInt(30) yields 0 to 29, so for example 12 gives 5000 + 12000 = 17000 ms.
                    int delay = POST_LOG_MIN_DELAY + mRandom.nextInt(MAX_SECONDS_DELAY) * 1000;
                    mHandler.sendEmptyMessageDelayed(1, delay);
                }
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    };

    abstract public void startUpload();

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops any other pending upload message so that one check serves all pending
                    // triggers.
                    removeMessages(1);
                    checkAndUpload();
                    break;
                case 2:
                    // 上传失败，将上传中的数据放回保存list头部，稍后重试
                    if (mUploadingList != null && !mUploadingList.isEmpty()) {
                        if (mSaveList == null) {
                            mSaveList = mUploadingList;
                        } else {
                            // Prepending keeps failed records ahead of newer ones: a failed batch
                            // of 5 plus 3 waiting gives 8, with the failed 5 first.
                            mSaveList.addAll(0, mUploadingList);
                        }
                        mUploadingList = null;
                        // More than 500 records are spilled to disk and released from memory; the
                        // retry reloads them through doUpload.
                        if (mSaveList != null && mSaveList.size() > MAX_SIZE_FOR_DISK_CACHE) {
                            saveToCache();
                            mSaveList = null;
                        }
                        // Retries after five minutes through the message-1 path, which takes
                        // whatever mSaveList holds then.
                        sendEmptyMessageDelayed(1, SEND_FAILED_RETRY_DELAY);
                    }
                    break;
            }
        }
    };
    /**
     * 最大缓存条目
     */
    public static final int MAX_CACHE = 1000;
    /**
     * 最大提交条目
     */
    public static final int MAX_SIZE_FOR_POST = 5;
    /**
     * 最大提交延迟时间
     */
    public static final int MAX_SECONDS_DELAY = 30;
    /**
     * 最小提交延迟时间
     */
    public static final int POST_LOG_MIN_DELAY = 5000;
    /**
     * 提交失败重试延迟时间
     */
    public static final int SEND_FAILED_RETRY_DELAY = 5 * 60 * 1000;
    /**
     * 当内存中缓存达到一定条目后向内部存储写文件
     */
    public static final int MAX_SIZE_FOR_DISK_CACHE = 500;
    /**
     * True when the disk cache may hold records, so the next doUpload or addEventV1 reads and
     * clears it.
     */
    protected boolean mHasCache = true;

    /**
     * 构造函数
     */
    public AnalyseEventManager() {
        mHasCache = true;
    }

    /**
     * 从缓存获取缓存数据
     */
    public ArrayList<BaseEvtData> loadFromCache() {
        ArrayList<BaseEvtData> list = CacheForEverHelper.getEvtDataFromCache();
        // Clearing right after reading means these records live only in the returned list until
        // they are sent or spilled again.
        CacheForEverHelper.clearEvtData();
        mHasCache = false;
        return list;
    }

    /**
     * 将日志数据保存到cache
     */
    public void saveToCache() {
        mHasCache = true;
        if (mSaveList != null && mSaveList.size() > MAX_CACHE) {
            // 如果超过最大缓存条数，则只缓存最新的
            int size = mSaveList.size();
            // Keeps the newest 1000: with 1200 records, subList(200, 1200) drops the oldest 200.
            mSaveList = new ArrayList<BaseEvtData>(mSaveList.subList(size - MAX_CACHE, size));
        }
        CacheForEverHelper.addEvtDataToCache(mSaveList);
    }

    public static class BaseEvtData implements Serializable {

        private static final long serialVersionUID = -1150412127175966504L;
    }

    public final synchronized void addEventV2(BaseEvtData evt) {
        if (mSaveList == null) {
            mSaveList = new ArrayList<BaseEvtData>();
        }
        mSaveList.add(evt);
        // Each new record restarts the timer, so a steady trickle of fewer than five records keeps
        // postponing the upload.
        mHandler.removeMessages(1);
        if (mSaveList.size() >= MAX_SIZE_FOR_POST) {
            // 达到一定条目即上传
            mHandler.sendEmptyMessage(1);
        } else {
            // 延迟发送
            int delay = POST_LOG_MIN_DELAY + mRandom.nextInt(MAX_SECONDS_DELAY) * 1000;
            mHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    /**
     * Runs on the handler thread and does nothing while a batch is in flight, leaving mSaveList to
     * grow for the next round.
     */
    private synchronized void checkAndUpload() {
        if (mSaveList != null) {
            IFlytekLog.e("", "addEventV2 size = " + mSaveList.size());
        }
        if (mUploadingList == null) {
            mUploadingList = mSaveList;
            mSaveList = null;
            doUpload();
        }
    }

    private void doUpload() {
        ArrayList<BaseEvtData> oldlist = null;
        // 判断是否有缓存数据，有就追加到上传list头部
        if (mHasCache) {
            // Cached records are older than anything in memory, so they go to the head of the
            // batch.
            oldlist = loadFromCache();
        }
        if (oldlist != null) {
            if (mUploadingList == null) {
                mUploadingList = oldlist;
            } else {
                mUploadingList.addAll(0, oldlist);
            }
        }
        if (mUploadingList == null || mUploadingList.isEmpty()) {
            return;
        } else {
            startUpload();
        }
    }

    public synchronized void addEventV1(final BaseEvtData evt) {
        // The list work runs later on the handler thread, so the synchronized lock only covers the
        // post.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSaveList == null) {
                    mSaveList = new ArrayList<BaseEvtData>();
                }
                mSaveList.add(evt);
                IFlytekLog.e("", "addEventV1 size = " + mSaveList.size());
                if (mUploadingList == null) {
                    // 判断是否有缓存数据，有就追加到保存list头部
                    ArrayList<BaseEvtData> oldlist = null;
                    if (mHasCache) {
                        oldlist = loadFromCache();
                    }
                    if (oldlist != null) {
                        mSaveList.addAll(0, oldlist);
                    }
                    // Below five records nothing is scheduled; they wait for a later event or a
                    // message-1 upload.
                    if (mSaveList == null || mSaveList.size() < MAX_SIZE_FOR_POST) {
                        return;
                    } else {
                        // Sends directly through startUpload, without going through
                        // checkAndUpload's handler message.
                        mUploadingList = mSaveList;
                        mSaveList = null;
                        startUpload();
                    }
                }
            }
        });
    }

    /**
     * 添加事件日志 根据当前网络判断使用哪个队列
     *
     * @param evt
     */
    public void addEvent(BaseEvtData evt) {
        // A string resource of "0" switches event upload off; the event is dropped, not stored.
        if ("0".equals(MyApplication.getInstance().getString(R.string.upload_evt))) {
            return;
        }
        String apnName = ApnHelper.getApn(MyApplication.getInstance());
        if ("wifi".equalsIgnoreCase(apnName)) {
            addEventV2(evt);
        } else {
            addEventV1(evt);
        }
    }
}
