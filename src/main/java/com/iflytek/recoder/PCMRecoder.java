/*
 * Records raw PCM audio from the microphone with AudioRecord and hands it to a listener in fixed
 * 40 ms chunks. startRecord opens the recorder and reads the first chunk on the calling thread. It
 * then starts a worker thread whose run loop keeps reading until stopRecord clears mIsRecoding.
 * The read loop and stopRecord both synchronize on this object, so the recorder is never stopped
 * and released in the middle of a read. The listener should be set before startRecord, because
 * onRecordStart and onRecordError are fired from inside it.
 */
package com.iflytek.recoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IFlytekLog;

/**
 * 封装PCM录音接口
 *
 * 使用方法： setOnRecodeEventListener - setRecodeParam - startRecord - stopRecord
 */
public class PCMRecoder implements AudioRecord.OnRecordPositionUpdateListener, Runnable{

    private AudioRecord mRecorder;
    private OnPCMRecorderEventListener mRecoderListener;
    private byte[] mBuffer;
    private int mBufSize = 0;
    private boolean mIsRecoding = false;
    private Thread mThread;
    public static final String[] USE_THREAD_MODELS = {"35Phone-U35M", "35Phone-U40M", "ZTE-U V760", "AMOI_N89","GT-S6102E"};
    public static final String[] RELEASE_MODELS = {"MI 2", "HTC 802t", "vivo X3L", "MI 4W"};
    public static final int[] SAMPLE_RATE_ARRAY = {44100, 22050, 16000, 11025, 8000};
    private int mFramePeriod;//  sample rate * 40 / 1000; 
    public static final int RECORD_BUFFER_TIMES_FOR_FRAME = 300;

    private int mChannelCount = DEFAULT_CHANNEL_COUNT;
    private int mSampleRate = DEFAULT_SAMPLE_RATE;
    private int mAudioResolution = DEFAULT_AUDIO_RESOLUTION;
    public static final int TIMER_INTERVAL = 40;//间隔40毫秒
    public static final int DEFAULT_CHANNEL_COUNT = 1;
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final int DEFAULT_AUDIO_RESOLUTION = 16;
    private int mEmptybyteSum;
    /**
     * 构造函数
     */
    public PCMRecoder() {
    }
    
    /**
     * 设置录音参数
     * @param channel 声道数，目前只支持单声道和双声道 1或2
     * @param sampleRate 采样率
     * @param resolution 采样分辨率，目前只支持8bit或16bit PCM，请使用8或16
     */
    public void setRecodeParam(int channel, int sampleRate, int resolution) {
        // Non-positive values leave the current setting in place. Later, only a channel count of 1
        // selects mono, and any other count maps to stereo; only a resolution of 16 selects
        // 16-bit, and any other value maps to 8-bit.
        if (channel > 0) {
            mChannelCount = channel;
        }
        if (sampleRate > 0) {
            mSampleRate = sampleRate;
        }
        if (resolution > 0) {
            mAudioResolution = resolution;
        }
    }
    
    /**
     * 返回是否正在录音
     * @return true为正在录音  false为没有录音
     */
    public boolean isRecoding() {
        return mIsRecoding;
    }
    
    /**
     * 结束录音
     */
    public void stopRecord() {
        if (mIsRecoding) {
            // Cleared before the interrupt, so the run loop and onPeriodicNotification stop
            // delivering data even if a read is already under way.
            mIsRecoding = false;
            if (null != mThread) {
                mThread.interrupt();
            }
            mThread = null;
            // Waits for any read inside run's synchronized block to finish. The finally branch
            // releases the recorder even when stop throws, then sets the reference to null so the
            // loop sees no recorder.
            synchronized (this) {
            if (null != mRecorder) {
                try {
                    mRecorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }finally{
                	releaseRecorder();
                	mRecorder = null;
                }
            }
            }
            if (null != mRecoderListener) {
                mRecoderListener.onRecordEnd(this);
            }
            System.gc();
        }
    }

    private void releaseRecorder() {
        if (null != mRecorder) {
            mRecorder.release();
        }
    }

    /**
     * 开始录音
     * @return 是否成功开始
     */
    public boolean startRecord() {
    	boolean result = true;
        if (!mIsRecoding) {
            //默认采样率是:16K
            mSampleRate = DEFAULT_SAMPLE_RATE;
            // mSampleRate has just been set to 16000, so this branch is taken and recording uses
            // 16000 Hz whatever setRecodeParam stored. The other branch tries the
            // SAMPLE_RATE_ARRAY rates from highest to lowest and keeps the first one that starts.
            if (mSampleRate != -1 && mSampleRate >= DEFAULT_SAMPLE_RATE) {
                result = startRecordWithSampleRate(mSampleRate);
            } else {
                for (int i = 0; i < SAMPLE_RATE_ARRAY.length; i++) {
                    int sampleRate = SAMPLE_RATE_ARRAY[i];
                    if(startRecordWithSampleRate(sampleRate)) {
                        IFlytekLog.e("dev_alpha","录音采样率："+sampleRate);
                        IFlytekLog.e("dev_alpha","录音声道数："+mChannelCount);
                        return result;
                    } 
                }
                result = false;
            }
        }

        return result;
    }
    
    private boolean startRecordWithSampleRate(int sampleRate){
    	boolean result = true;
        mSampleRate = sampleRate;
        // Set before the recorder is built, so the first read in onPeriodicNotification and the
        // worker loop both pass their mIsRecoding checks.
        mIsRecoding = true;

        mFramePeriod = mSampleRate * TIMER_INTERVAL / 1000;
        // At 16000 Hz mono 16-bit, mFramePeriod = 16000 * 40 / 1000 = 640 samples and mBufSize =
        // 640 * 300 * 16 / 8 = 384000 bytes, about 12 seconds of audio. The size is raised to the
        // platform minimum if that is larger.
        mBufSize = mFramePeriod * RECORD_BUFFER_TIMES_FOR_FRAME * (mAudioResolution * mChannelCount) / 8;
        int channelConfig = mChannelCount == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int audioFormat = mAudioResolution == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        int minBufSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, audioFormat);
        if (mBufSize < minBufSize) {
            mBufSize = minBufSize;
        }

        mRecorder = new AudioRecord(AudioSource.MIC, mSampleRate, channelConfig, audioFormat, mBufSize);
        // Any state other than stopped right after construction is treated as a failed open and
        // reported as error -1.
        if (mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            if (null != mRecoderListener) {
                mRecoderListener.onRecordError(this, -1);
            }
            mIsRecoding = false;
            result = false;
        } else {
            if (null != mRecoderListener) {
                mRecoderListener.onRecordStart(this);
            }
            // useThread returns true for every model, so the position listener below is not
            // registered and data is pulled by the worker thread.
            boolean useThread = useThread();
            if (!useThread) {
                //STEP 2: 设置录音消息监听器
                mRecorder.setRecordPositionUpdateListener(this);
                //STEP 3: 设置每当录音机录制N帧后通知
                mRecorder.setPositionNotificationPeriod(mFramePeriod);
            }

            try {
                //STEP 4: 分配内存
                int bufSize = mFramePeriod * (mAudioResolution * mChannelCount) / 8;
                mBuffer = new byte[bufSize];

                //STEP 5: 开始录音
                mRecorder.startRecording();
                //STEP 6: 第一次读数据
                onPeriodicNotification(mRecorder);
                //STEP 7: 开始线程读数据
                if (useThread) {
                    mThread = new Thread(this);
                    mThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mIsRecoding = false;
                return false;
            }
            // The application-wide recording rate is stored only after recording has started.
            MyApplication.getInstance().setRecRate(sampleRate);
        }
        return result;
	}

	/**
	 * 设置录音事件监听器
	 * @param listener
	 */
    public void setOnRecodeEventListener(OnPCMRecorderEventListener listener) {
        mRecoderListener = listener;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Performs the first read from startRecord, and each periodic callback when the position
        // listener is registered. Negative read results are not passed on here.
        int readSize = recorder.read(mBuffer, 0, mBuffer.length);
        IFlytekLog.e("dev_beta","录音数据长度："+mBuffer.length);
        if (readSize >= 0 && mRecoderListener != null && mIsRecoding) {
            mRecoderListener.onRecordData(this, mBuffer, readSize);
        }
    }

    @Override
    public void run() {
    	mEmptybyteSum=0;
        // Exits when stopRecord clears the flag or interrupts the thread, when the recorder is
        // gone, or after five reads in a row return no data.
        while (mIsRecoding && !Thread.interrupted()) {
            int readSize;
            synchronized (this) {
                if (!mIsRecoding || null == mRecorder) {
                    break;
                }
                readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
            }
            IFlytekLog.e("dev_beta","录音数据长度："+readSize);
            if (null != mRecoderListener && mIsRecoding) {
                // Unlike onPeriodicNotification, this passes readSize through even when it is zero
                // or a negative AudioRecord error code, so listeners must check length.
                mRecoderListener.onRecordData(this, mBuffer, readSize);
                if(readSize>0){
                	mEmptybyteSum=0;
                }else{
                	mEmptybyteSum++;
                	// Five consecutive reads that return zero or less end the loop with error -1;
                	// any positive read resets the counter.
                	if(mEmptybyteSum>=5){
                		if (null != mRecoderListener) {
                            mRecoderListener.onRecordError(this, -1);
                        }
                    	break;
                	}
                }
            } else {
                try {
                    // With no listener, the loop sleeps for one 40 ms interval instead of reading;
                    // an interrupt during the sleep ends the loop.
                    Thread.sleep(TIMER_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        IFlytekLog.e("dev_beta","录音结束");
    }

    // 所有机型都用线程方式读取录音数据
    private boolean useThread() {
        String modelName = Build.MODEL;
        int length = USE_THREAD_MODELS.length;
        for (int i = 0; i < length; i++) {
            String model = USE_THREAD_MODELS[i];
            if (model.equalsIgnoreCase(modelName)) {
                break;
            }
        }
        return true;
    }

    /**
     * 获取声道数
     * @return
     */
    public int getChannelCount() {
        return mChannelCount;
    }

    /**
     * 获取采样率
     * @return
     */
    public int getSampleRate(){
        return mSampleRate;
    }
    
    public interface OnPCMRecorderEventListener{
        
        public void onRecordStart(PCMRecoder recorder);
        
        public void onRecordData(PCMRecoder recorder,byte[] data,int length);
        
        public void onRecordEnd(PCMRecoder recorder);
        
        public void onRecordError(PCMRecoder recorder,int errorType);
        
    }
}
