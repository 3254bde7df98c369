/*
 * Plays a compressed audio stream on Android. A data source pushes encoded blocks into a raw
 * queue, a decoder thread turns them into PCM blocks in a small bounded queue, and a play thread
 * writes those blocks to an AudioTrack. The public control calls (setDataSource, prepare, play,
 * pause, stop, release) only queue a runnable on a shared single-thread executor, so the matching
 * do* methods run in call order off the caller's thread. mTargetPlayState changes at once, while
 * mPlayState follows later. Audio parameters come either from the parser, once 8192 bytes are
 * buffered or the stream ends, or from the decoder; setting them creates the AudioTrack and fires
 * onPrepared. Decoding works either in push mode, where the decoder is fed block by block, or in
 * pull mode, where the decoder reads and writes through stream adapters.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.ErrorCode;
import com.iflytek.player.PlayState;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 编码流数据播放实现类
 */
public class StreamAudioPlayer implements IPlayComplete, OnAudioFormatListener, BaseDataSource.OnStreamDataListener,
		BaseDataSource.OnDataSourceEventListener {
	
	public static final String TAG = "StreamAudioPlayer";
	public static final boolean USE_ASYNC = true;
	public static final boolean SKIP_FILE_HEADER = true;
	/**
	 * Poll interval in milliseconds the play thread sleeps while no AudioTrack exists yet.
	 */
	public static final int SLEEP_TIME = 100;
	public static final int TIME_INTERVAL = 500;
	/**
	 * Static, so every player instance shares this one worker thread and all their do* calls run
	 * one after another.
	 */
	private static ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * The 'what' of state messages sent to the Handler; the new PlayState travels in the message's
	 * obj field.
	 */
	public static final int STATE_MSG_ID = 0x10;
	private BaseDataSource mDataSource;
	// 原始数据队列。只有这个队列是允许累积的，接收到的数据块除非数据流已经结束被丢弃，否则就是必须存在的！！！！
	private DataBufferQueue mRawDataSource;
	/**
	 * Scratch buffer of mRawDataInputBufferLen bytes, used in push decoding to feed an oversized
	 * raw block to the decoder in chunks.
	 */
	private byte[] mRawTempBuf;
	/**
	 * Zero means not chosen yet: initBuffer then asks the decoder for its recommended size, and
	 * initStreamSource falls back to 4096.
	 */
	private int mRawDataInputBufferLen = 0;
	private OnBufferingUpdateListener mBufferListener;
	// 最大原始数据块数：最多256个连续块不丢失。如果超过这个数会等待。
	public static final int MAX_RAW_BLOCK_COUNT = 256;
	/** PCM队列最大item数(8block) */
	public static final int MAX_PCM_BLOCK_COUNT = 8;
	/**
	 * Zero or less means unknown; DataBufferOutputStream keeps trying to fill it on each write
	 * until it becomes positive.
	 */
	private int mDuration = 0;
	/** 播放进度 (ms) */
	private long mPCMOutputProgress = 0;
	/**
	 * 播放进度 (ms)
	 */
	private long mPlayCurProgress = 0;
	/**
	 * Capped at MAX_PCM_BLOCK_COUNT in newDataSource; when full, addDataItem returns false and the
	 * decoder side sleeps and retries.
	 */
	private DataBufferQueue mPcmDataSource;
	private PlayAudioThread mPlayAudioThread;
	private static final boolean REUSE_RAW_BLOCKS = true;
	/**
	 * Actual state, set as do* methods run and by the play thread; setPlayState also reports it to
	 * the Handler.
	 */
	private PlayState mPlayState = PlayState.UNINIT;
	private AudioTrack mAudioTrack;
	private OnPreparedListener mPreparedListener;
	private OnCompletionListener mOnCompleteListener;
	private OnErrorListener mOnErrorListener;
	private OnStartedListener mOnStartedListener;
	private OnStoppedListener mOnStoppedListener;
	private OnStreamDataEndListener mOnStreamDataEndListener;

	private Handler mHandler;

	/**
	 * Requested state, changed as soon as a public control method is called; getPlayState returns
	 * this, not mPlayState.
	 */
	private PlayState mTargetPlayState = PlayState.UNINIT;
	/**
	 * Set once doPrepare has opened the stream; doPlay, doPause and doStop do nothing until then.
	 */
	private boolean mReady = false;

	// 编码流数据是否结束 (数据源)
	private volatile boolean mIsStreamOver = false;
	// 解码是否完成
	private volatile boolean mIsDecodeComplete = false;
	// 播放线程是否退出
	private volatile boolean mPlayThreadExitFlag = false;
	// 解码线程是否退出
	private volatile boolean mDecodeThreadExitFlag = false;
	private IPlayAudioItemListener mPlayAudioItemListener = null;
	public static final int MAX_DATA_LENGTH = 200 * 1024;
	/** 数据达到8k后才开始解析格式 */
	public static final int PARSE_FORMAT_DETAIL_MIN_LENGTH = 8192;

	/** 音频解码器 */
	private BaseAudioDecoder mDecoder = null;
	private BaseAudioParser mAudioParser = null;

	private int mAudioFormat = SPAudioFormat.FORMAT_UNKNOWN;
	/**
	 * Decoder output buffer reused for every push-mode decode call, sized by initBuffer.
	 */
	private byte[] mPCMData = null;
	private DecoderThread mDecoderThread;
	private String mAudioPath;
	private AudioParam mAudioParam;
	/**
	 * Total stream length reported by the data source; zero or less is treated as unknown, so
	 * buffering is reported as 0 percent.
	 */
	private long mDataLength;
	private boolean mUseFragmentDownload = true;
	private boolean mIsPlaying = false;
	/**
	 * Volatile because the data-source callback and the pull reader change it while play() reads
	 * it from the caller's thread.
	 */
	private volatile boolean mIsFirstRead = true;
	private boolean mHasSkippedHeader = false;

	private float mVolumeLeft = 5f;
	private float mVolumeRight = 5f;
	private OutputStream mOutputStream = null;
	/**
	 * Set when writing to the saver fails; it suppresses onStreamDataEnd so a broken copy is not
	 * reported as complete.
	 */
	private boolean mSaveError = false;
	/**
	 * Pool of raw blocks already consumed by the decoder, reused by allocateRaw; guarded by
	 * synchronizing on the list itself.
	 */
	private List<DataItem> mFreeRawBlocks = new ArrayList<DataItem>();
	/**
	 * Pool of played PCM blocks, kept sorted by capacity in recyclePcm and reused by allocatePcm.
	 */
	private List<DataItem> mFreePcmBlocks = new ArrayList<DataItem>();
	private int mNetType;

	/**
	 * Both queues are created once here and reused for every stream; the network type is read only
	 * at construction, so Wi-Fi buffering follows the network at that moment.
	 */
	public StreamAudioPlayer(Handler handler) {
		super();
		mHandler = handler;
		mIsStreamOver = false;
		newDataSource();
		mNetType = ApnUtil.getNetworkType(MyApplication.getInstance());
	}

	public void setDataSource(String url) {
		setDataSource(url, SPAudioFormat.FORMAT_UNKNOWN);
	}

	public void setDataSource(String url, int format) {
		mExecutor.execute(new SetDataSourceRunnable(url, format));
	}

	/**
	 * mRawDataInputBufferLen is reset to 0 so initBuffer picks the new decoder's recommended size.
	 * With FORMAT_UNKNOWN the parser and decoder are chosen later in onAudioFormat.
	 */
	public void doSetDataSource(String url, int format) {
		try {
			mAudioPath = url;
			mAudioFormat = format;
			mRawDataInputBufferLen = 0;
			if (mAudioFormat != SPAudioFormat.FORMAT_UNKNOWN) {
				AudioFormatFactory.AudioFormatItem fi = AudioFormatFactory.getInstance().findFormatInfo(mAudioFormat);
				if (fi != null) {
					mAudioParser = fi.getParser();
					mDecoder = fi.generate();
				    initBuffer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置是否使用分片下载方式。
	 * 
	 * @param isUsing 使用则传true
	 */
	public void setUseFragmentDownload(boolean isUsing){
		mUseFragmentDownload = isUsing;
	}

	/**
	 * 设置保存播放流
	 */
	public void setAudioSaver(OutputStream os) {
		if (mOutputStream != null) {
			closeSaver();
		}
		mOutputStream = os;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getCurTime() {
		return (int) mPlayCurProgress;
	}

	/**
	 * 设置播放块监听器
	 */
	public void setPlayAudioItemListener(IPlayAudioItemListener playAudioItemListener) {
		mPlayAudioItemListener = playAudioItemListener;
	}

	/**
	 * The return value is always true; the outcome of doPrepare is dropped by PrepareRunnable.
	 */
	public boolean prepare() {
		mExecutor.execute(new PrepareRunnable());
		mTargetPlayState = PlayState.PREPARE;
		return true;
	}

	/**
	 * Opens the stream at most once while mReady is set. It fails if setDataSource has not run yet
	 * or if no protocol handles the path.
	 */
	public boolean doPrepare() {
		boolean result = true;
		try {
			if (mAudioPath == null || mRawDataSource == null || mPcmDataSource == null) {
				result = false;
			} else {
				mPlayCurProgress = 0;
				if (!mReady) {
					if (initStreamSource() != 0) {
						result = false;
					} else {
						mReady = true;
						setPlayState(PlayState.PREPARE);
						// When the parser takes its parameters from the decoder, decoding must
						// start before playback, because the AudioTrack can only be built from the
						// decoder's first output.
						if(mAudioParser != null && mAudioParser.isParseAudioDataFromDecoder()) {
							startDecodeThread();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public boolean release() {
		mExecutor.execute(new ReleaseRunnable());
		mTargetPlayState = PlayState.READY;
		return true;
	}

	/**
	 * Threads are stopped and joined before the AudioTrack is released, so the play thread never
	 * writes to a released track. The decoder is released only after its thread was joined inside
	 * doStop.
	 */
	public boolean doRelease() {
		try {
			doStop(false);
			releaseAudioTrack();
			closeStreamSource();
			mReady = false;
			setPlayState(PlayState.UNINIT);
			if (mDecoder != null) {
				mDecoder.release();
				mDecoder = null;
			}
			closeSaver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean play() {
		mExecutor.execute(new PlayRunnable());
		// On Wi-Fi (mNetType 1) the PLAYING target and onStarted wait for the first read in
		// DataBufferInputStream, after the initial buffer has filled, unless that read has
		// already happened or will not come (the stream ended first, or a resume after a pause).
		if(mNetType != ConnectivityManager.TYPE_WIFI || !mIsFirstRead) {
			mTargetPlayState = PlayState.PLAYING;
		}
		return true;
	}

	/** @return false:错误 true:成功 */
	private boolean doPlay() {
		boolean result = false;
		try {
			if (mReady) {
				IFlytekLog.e(TAG, "\u5f00\u59cb\u64ad\u653e");
				switch (mPlayState) {
				case PREPARE:
					// A fresh start clears progress and then deliberately falls through to the
					// PAUSED case, so both paths start the threads.
					mPCMOutputProgress = 0;
					mPlayCurProgress = 0;
				case PAUSED:
					setPlayState(PlayState.PLAYING);
					startThread();
					break;
				default:
				}
				// Same test as in play(); otherwise onStarted is fired later by the first
				// pull-mode read, once the Wi-Fi buffer has filled.
				if ((mNetType != ConnectivityManager.TYPE_WIFI || !mIsFirstRead) && mOnStartedListener != null) {
					mOnStartedListener.onStarted(this);
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Queues a pause only if playback is requested or running; in other ready states it returns
	 * true and does nothing.
	 */
	public boolean pause() {
		boolean result;
		if (!mReady) {
			result = false;
		} else {
			if (mTargetPlayState == PlayState.PLAYING || mPlayState == PlayState.PLAYING) {
				mExecutor.execute(new PauseRunnable());
				mTargetPlayState = PlayState.PAUSED;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Only the play thread is stopped (stopThread(false)), so the decoder keeps filling the PCM
	 * queue until it is full and a later doPlay resumes from the queued data.
	 */
	public boolean doPause() {
		boolean result = false;
		try {
			if (mReady) {
				if (mPlayState == PlayState.PLAYING) {
					setPlayState(PlayState.PAUSED);
					stopThread(false);
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean stop() {
		boolean result;
		if (!mReady) {
			IFlytekLog.e("yychai", "\u64ad\u653e\u72b6\u6001\u672a\u5c31\u7eea\uff0c\u505c\u6b62\u64ad\u653e\u5931\u8d25...");
			result = false;
		} else {
			mTargetPlayState = PlayState.READY;
			mExecutor.execute(new StopRunnable());
			result = true;
		}
		return result;
	}

	/**
	 * Everything is torn down: the state goes to READY first, then stopThread(true) joins both
	 * threads and empties all queues and pools.
	 */
	public boolean doStop(boolean noti) {
		boolean result = false;
		try {
			if (mReady) {
				setPlayState(PlayState.READY);
				stopThread(true);
				if (mOnStoppedListener != null) {
					mOnStoppedListener.onStopped(this);
				}
				mPCMData = null;
				mRawTempBuf = null;
				System.gc();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The values are also kept so that createAudioTrack applies them to any track built later.
	 */
	public void setVolume(float left, float right) {
		mVolumeLeft = left;
		mVolumeRight = right;
		if (mAudioTrack != null) {
			mAudioTrack.setStereoVolume(left, right);
		}
	}

	public float getVolumeLeft() {
		return mVolumeLeft;
	}

	public float getVolumeRight() {
		return mVolumeRight;
	}

	public PlayState getPlayState() {
		return mTargetPlayState;
	}

	public PlayState getRealState() {
		return mPlayState;
	}

	/**
	 * 是否正在播放中
	 */
	public boolean isPlaying() {
		// mIsPlaying is set while the play thread is writing blocks and cleared when the PCM queue
		// runs dry, so a stall in the data reads as not playing.
		return mIsPlaying && (mTargetPlayState == PlayState.PLAYING || mTargetPlayState == PlayState.PREPARE);
	}

	/**
	 * 设置当前播放状态
	 */
	private synchronized void setPlayState(PlayState state) {
		mPlayState = state;
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(STATE_MSG_ID, 0, 0, mPlayState);
			msg.sendToTarget();
		}
	}

	/**
	 * Uses twice the platform minimum buffer size; for example, a minimum of 3528 bytes gives a
	 * 7056-byte stream buffer. Volume is applied only when both channels are non-negative.
	 */
	private void createAudioTrack() throws Exception {
		int sample = mAudioParam.getSampleRate();
		int channel = mAudioParam.getChannel();
		int format = mAudioParam.getFormat();
		int minSize = AudioTrack.getMinBufferSize(sample, channel, format);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sample, channel, format, minSize * 2,
				AudioTrack.MODE_STREAM);
		if (mVolumeLeft >= 0 && mVolumeRight >= 0) {
			mAudioTrack.setStereoVolume(mVolumeLeft, mVolumeRight);
		}
	}

	private void releaseAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	/**
	 * Waits until setAudioParam has built the AudioTrack, starts it once, then moves PCM blocks
	 * from the queue into it in stream mode.
	 */
	class PlayAudioThread extends Thread {
		public void run() {
			boolean started = false;
			int exitCnt = 0;
			boolean exit = false;
			while (!mPlayThreadExitFlag && !exit) {
				try {
					DataItem item = null;
					if (mAudioTrack == null) {
						// The AudioTrack is created only once the audio parameters are known.
						StreamAudioPlayer.this.sleep(SLEEP_TIME);
					} else {
						if (!started) {
							mAudioTrack.play();
							started = true;
						}
						// A null item (nothing to play) falls through to the idle and exit checks
						// below.
						item = mPcmDataSource.getAndRemoveDataItem();
					}
					if (item != null) {
						byte[] pcm = item.getData();
						if (pcm != null) {
							mIsPlaying = true;
							mPlayState = PlayState.PLAYING;
							// The current position lags by one block: it takes the decoder
							// progress of the block written before. If blocks report 1000 and then
							// 2000, writing the second block shows 1000.
							mPlayCurProgress = mPCMOutputProgress;
							mPCMOutputProgress = item.getProgress();
							if (mPlayAudioItemListener != null) {
								mPlayAudioItemListener.onBeginPlayAudioItem(item);
							}
							mAudioTrack.write(pcm, 0, pcm.length);
							if (mPlayAudioItemListener != null) {
								mPlayAudioItemListener.onEndPlayAudioItem(item);
							}
							recyclePcm(item);
							continue;
						}
					}
					mIsPlaying = false;
					// Because of short-circuiting, exitCnt grows only on passes where the stream
					// has ended, the raw queue is empty and decoding has finished; the thread
					// exits on the fourth such empty pass.
					if (mIsStreamOver && mRawDataSource.isEmpty() && mIsDecodeComplete && (++exitCnt) > 3) { // 这里等待有些数据正在导入到AudioTrack中
						exit = true;
						IFlytekLog.d(TAG, "PlayAudioThread exit...");
						if (mPlayAudioItemListener != null) {
							mPlayAudioItemListener.onPlayAudioItemOver();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					onPlayComplete();
					break;
				}
			}
			if (mAudioTrack != null) {
				mAudioTrack.stop();
			}

			// A natural end (the flag was not set by stopPlayThread) posts the cleanup to the
			// Handler, because stopThread joins the play thread and must not run on it.
			if (!mPlayThreadExitFlag) { //在播放完成的时候，需要自动做下清理工作
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onPlayThreadRunComplate();
					}
				});
			}

			IFlytekLog.d(TAG, "PlayAudioThread complete...");

		}
	}

	/**
	 * Starts a new thread only if none exists or the previous one was told to exit.
	 */
	private void startPlayThread() {
		if (mPlayAudioThread == null || mPlayThreadExitFlag) {
			mPlayThreadExitFlag = false;
			mPlayAudioThread = new PlayAudioThread();
			mPlayAudioThread.start();
		}
	}

	private void startTickTimer() {
	}

	/**
	 * Resets mIsDecodeComplete so the play thread's exit check waits for this new run of decoding.
	 */
	private void startDecodeThread() {
		if (mDecoderThread == null || mDecodeThreadExitFlag) {
			mIsDecodeComplete = false;
			mDecodeThreadExitFlag = false;
			mDecoderThread = new DecoderThread();
			mDecoderThread.start();
		}
	}

	/**
	 * The decoder starts before the player so PCM data can begin to queue first.
	 */
	private void startThread() {
		startTickTimer();
		startDecodeThread();
		IFlytekLog.e(TAG, "\u542f\u52a8\u64ad\u653e\u7ebf\u7a0b");
		startPlayThread();
	}

	/**
	 * Clears the field, sets the exit flag, interrupts to cut short any sleep, then blocks until
	 * the thread has finished.
	 */
	private void stopPlayThread() {
		Thread t = mPlayAudioThread;
		mPlayAudioThread = null;
		if (t != null) {
			mPlayThreadExitFlag = true;
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopTimerTick() {
	}

	/**
	 * The decoder is cancelled first so that a pull-mode startDecoderLoop busy inside the decoder
	 * can return and let the join finish.
	 */
	private void stopDecodeThread() {
		BaseAudioDecoder decoder = mDecoder;
		if (decoder != null) {
			decoder.cancel();
		}
		Thread t = mDecoderThread;
		mDecoderThread = null;
		if (t != null) {
			mDecodeThreadExitFlag = true;
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With finish false (pause) the decode thread and all buffered data survive; with true every
	 * raw and PCM block and both pools are dropped.
	 */
	private void stopThread(boolean finish) {
		stopPlayThread();
		stopTimerTick();
		if (finish) {
			stopDecodeThread();
			mRawDataSource.clear();
			mPcmDataSource.clear();
			mFreeRawBlocks.clear();
			mFreePcmBlocks.clear();
		}
	}

	/**
	 * Runs on the Handler's thread after the play thread has ended by itself; it resets both
	 * states to READY and then informs the completion listener.
	 */
	private void onPlayThreadRunComplate() {
		// 播放结束后一系列资源处理
		mPlayState = PlayState.READY;
		mTargetPlayState = PlayState.READY;
		stopThread(true);
		mPCMData = null;
		mRawTempBuf = null;
		System.gc();
		if (mOnCompleteListener != null) {
			mOnCompleteListener.onCompletion(this);
		}
	}

	/**
	 * Applies only to parsers that take their parameters from the decoder, and only the first
	 * time, once the decoder has produced output.
	 */
	private void initAudioParamFromDecoder() {
		if(mAudioParser != null && mAudioParser.isParseAudioDataFromDecoder()) {
			if(mAudioParam == null) {
				AudioParam param = mDecoder.getAudioParamFromDecoder();
				if(param != null) {
					setAudioParam(param);
				}
			}
		}
	}
	/**
	 * Stops everything but leaves a PAUSED state in place; otherwise it moves both states back to
	 * PREPARE.
	 */
	public void onPlayComplete() {
		stopThread(true);
		if (mPlayState != PlayState.PAUSED) {
			setPlayState(PlayState.PREPARE);
			mTargetPlayState = PlayState.PREPARE;
		}
		IFlytekLog.d(TAG, "PlayAudio onPlayComplete ...");
	}

	/**
	 * 添加原始数据块
	 */
	public void addRawDataItem(final byte[] buffer, final int size) {
		if (mAudioParam == null) {
			// 如果没有找到参数，就一直增加超过最大值也不丢弃，不然一旦丢掉头部，那么这个文件再也解码不了。
			mRawDataSource.addDataItem(allocateRaw(buffer, size));
		} else { 
			// 找到参数了，就看是否超过最大值，超过则等待
			int lastSize = mRawDataSource.size();
			// If the sleep is interrupted or the play thread has been stopped, waiting stops and
			// the block is still added.
			while (!mPlayThreadExitFlag && !Thread.interrupted() && lastSize > MAX_RAW_BLOCK_COUNT) {
				IFlytekLog.e(TAG, "\u8d85\u6807\uff0c\u6b63\u5728\u7b49\u5f85\uff1aaddRawDataItem::size=" + lastSize);
				if(!sleep(100)){
					break;
				}
				lastSize = mRawDataSource.size();
			}
			mRawDataSource.addDataItem(allocateRaw(buffer, size));
		}
	}

	/**
	 * Builds the parser and decoder only if doSetDataSource did not already do so from a known
	 * format. A failed lookup is caught, then reported as ERROR_FORMAT.
	 */
	public void onAudioFormat(String format) {
		try {
			if(mAudioParser == null){
				AudioFormatFactory.AudioFormatItem fi = AudioFormatFactory.getInstance().getFormatInfo(format);
				mDecoder = fi.generate();
				mAudioParser = fi.getParser();
				initBuffer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDecoder == null || mAudioParser == null) {
			IFlytekLog.e(TAG, "\u521b\u5efa\u89e3\u7801\u5668\u5931\u8d25");
			notifyError(ErrorCode.ERROR_FORMAT, -1);
		}
	}

	/**
	 * For example, a recommended input size of 4096 sizes mRawTempBuf at 4096 and mPCMData at
	 * whatever the decoder needs for 4096 input bytes.
	 */
	private void initBuffer() {
		if (mRawDataInputBufferLen == 0) {
			mRawDataInputBufferLen = mDecoder.getRecommandedInputBufferSize();
		}
		int outLen = mDecoder.getRecommandedOutputBufferSize(mRawDataInputBufferLen);
		mPCMData = new byte[outLen];
		mRawTempBuf = new byte[mRawDataInputBufferLen];
	}

	/**
	 * Saves the block, queues it, may parse parameters, then reports progress; for example, 40960
	 * of 409600 bytes buffered reports 10 percent.
	 */
	public void onStreamData(byte[] buffer, int size) {
		saveAudioStream(buffer, size);
		addRawDataItem(buffer, size <= buffer.length ? size : buffer.length);
		int totalSize = mRawDataSource.getDataLength();
		
		// Parser-side parsing only; decoder-parameter formats get their parameters in
		// initAudioParamFromDecoder.
		if (mAudioParam == null && mAudioParser != null && !mAudioParser.isParseAudioDataFromDecoder()) {
			try {
				parseAudioParams(totalSize);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mDataLength <= 0) {
			notifyBuffering(0);
		} else {
			int percent = (int) (totalSize * 100 / mDataLength);
			notifyBuffering(percent);
		}
	}

	public void onDataSourceOpened() {
	}

	public void onDataSourceClosed() {
	}

	/**
	 * Marks the stream as ended: a pull reader stops waiting on the Wi-Fi threshold, recycleRaw
	 * stops pooling blocks, and the saver is closed.
	 */
	public void onDataSourceEnd() {
		IFlytekLog.v(TAG, "onDataSourceEnd: \u6570\u636e\u4e0b\u8f7d\u5b8c\u6210\u4e86");
		mIsStreamOver = true;
		mIsFirstRead = false;
		mHasSkippedHeader = true;
		mFreeRawBlocks.clear();
		closeSaver();
		try {
			// A negative size forces a parse however little data arrived; a failed parse is only
			// logged here.
			parseAudioParams(-1);
		} catch (IOException e) {
			e.printStackTrace();
		} // 最后需要强制解析
		if (mOnStreamDataEndListener != null && !mSaveError) {
			mOnStreamDataEndListener.onStreamDataEnd(this);
		}
	}
	
	/**
	 * Synchronized so that the parameters are set at most once. It parses every raw byte buffered
	 * so far, and a null result from the parser becomes an IOException.
	 */
	private void parseAudioParams(int totalSize) throws IOException{
		synchronized(this){
			if(mAudioParam == null &&(totalSize < 0 || (totalSize >= 0 && totalSize >= PARSE_FORMAT_DETAIL_MIN_LENGTH))){
				AudioParam param = mAudioParser.parseAudioData(mRawDataSource.getAllData());
				if (param == null) {
					throw new IOException("\u6587\u4ef6\u88ab\u7834\u574f");
				} else {
					setAudioParam(param);
				}
			}
		}
	}

	public void onDataSourceError(int err) {
		IFlytekLog.e(TAG, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519");
		notifyError(ErrorCode.ERROR_NETWORK, -1);
	}

	public void onDataSourceLength(long length) {
		mDataLength = length;
		IFlytekLog.e(TAG, "\u6587\u4ef6\u957f\u5ea6\uff1a" + mDataLength);
	}

	/**
	 * Chooses push or pull decoding from the decoder's mode; when mDecoder is null the thread ends
	 * at once.
	 */
	class DecoderThread extends Thread {
		public void run() {
			if (mDecoder != null) {
				// 1: 推送式解码，其余为拉取式
				if (mDecoder.getDecoderMode() == BaseAudioDecoder.DECODER_MODE_PUSH) {
					decodeLoopPush();
				} else {
					decodeLoopPull();
				}
			}
		}
	}

	/**
	 * Returns false if interrupted; the caught exception clears the interrupt status, so callers
	 * treat false as the signal to stop.
	 */
	private boolean sleep(long times) {
		try {
			Thread.sleep(times);
			return true;
		} catch (InterruptedException e) {
		}
		return false;
	}

	// 数据源1---推送式
	private void decodeLoopPush() {
		while (!mDecodeThreadExitFlag) {
			if (mPcmDataSource.isFull() || mRawDataSource.isEmpty()) {
				if (mIsStreamOver && mRawDataSource.isEmpty()) {
					mDecodeThreadExitFlag = true;
					break;
				}
				sleep(100);
				continue;
			} else {
				DataItem item = mRawDataSource.getAndRemoveDataItem();
				if (item != null) {
					byte[] buffer = item.getData();
					if (buffer != null && buffer.length > 0) {
						int outputSize = 0;
						// Blocks up to the decoder's input size go in one call; a 10000-byte block
						// with a 4096-byte input size is split into 4096, 4096 and 1808.
						if (buffer.length <= mRawDataInputBufferLen) {
							// 数据够小，直接送入到解码器进行解码
							outputSize = mDecoder.decode(buffer, buffer.length, mPCMData, false);
							if (mPCMData != null && outputSize > 0) {
								// Tries to get parameters from the decoder before the first PCM
								// block is queued, so the AudioTrack can exist by the time it is
								// needed.
								initAudioParamFromDecoder();
								// PCM创建播放块并填充播放队列
								DataItem pcmItem = allocatePcm(mPCMData, outputSize);
								long decoderProgress = mDecoder.getDecoderProgress();
								pcmItem.setProgress(decoderProgress);
								while (!mDecodeThreadExitFlag) {
									boolean result = mPcmDataSource.addDataItem(pcmItem);
									if (result) {
										break;
									} else {
										IFlytekLog.e(TAG, "\u586b\u5145\u6ee1\u4e86\uff0c\u6b63\u5728\u7b49\u5f85");
										// An interrupted wait ends the whole decode loop, not only
										// this block.
										if (!sleep(100)) {
											mDecodeThreadExitFlag = true;
											break;
										}
									}
								}
							}
						} else {
							// 数据量太大，需要分多次送入到解码器中进行解码
							int decoded = 0;
							while (decoded < buffer.length) {
								int available = buffer.length - decoded;
								int copySize = 0;
								if (available > mRawDataInputBufferLen) {
									copySize = mRawDataInputBufferLen;
								} else {
									copySize = available;
								}
								System.arraycopy(buffer, decoded, mRawTempBuf, 0, copySize);
								decoded += copySize;
								boolean eof = false;
								int size = mDecoder.decode(mRawTempBuf, copySize, mPCMData, eof);
								if (size > 0) {
									initAudioParamFromDecoder();
									outputSize += size;
									// PCM创建播放块并填充播放队列
									DataItem pcmItem = allocatePcm(mPCMData, size);
									long decoderProgress = mDecoder.getDecoderProgress();
									pcmItem.setProgress(decoderProgress);
									while (!mDecodeThreadExitFlag) {
										boolean result = mPcmDataSource.addDataItem(pcmItem);
										if (result) {
											break;
										} else {
											IFlytekLog.e(TAG, "\u586b\u5145\u6ee1\u4e86\uff0c\u6b63\u5728\u7b49\u5f85");
											if (!sleep(100)) {
												mDecodeThreadExitFlag = true;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				// Consumed raw blocks go back to the pool for allocateRaw to reuse.
				recycleRaw(item);
			}
		}
		mIsDecodeComplete = true;
		IFlytekLog.d(TAG, "DecodeThread complete...");

	}

	// 数据源 2---拉取pull
	private void decodeLoopPull() {
		mDecoder.registerDataSource(new DataBufferInputStream());
		mDecoder.registerDataSink(new DataBufferOutputStream());

		int ret = mDecoder.startDecoderLoop();
		IFlytekLog.e(TAG, "startDecoderLoop\u8fd4\u56de\u503c\uff1a" + ret);
		mIsDecodeComplete = true;
		IFlytekLog.d(TAG, "DecodeThread complete...");
	}

	/**
	 * Receives the decoder's PCM output in pull mode; only the array form of write is handled, and
	 * single bytes are dropped.
	 */
	class DataBufferOutputStream extends OutputStream {

		public void write(int oneByte) throws IOException {
		}

		public void write(byte[] buffer) throws IOException {
			if (!mDecodeThreadExitFlag && !Thread.interrupted() && mDecoder != null && mPcmDataSource != null) {
				if (mDuration <= 0) {
					mDuration = (int) mDecoder.getDuration();
					// When the decoder signals that it cannot compute the duration, the parser
					// computes it from the audio parameters and the total length instead.
					if (mDuration == BaseAudioDecoder.ERROR_CALC_DURATION_USE_PARSER) {
						if (mAudioParam != null) {
							mDuration = mAudioParser.parsePlayDuration(mAudioParam, mDataLength);
						}
					}
				}
				initAudioParamFromDecoder();
				// PCM创建播放块并填充播放队列
				DataItem pcmItem = allocatePcm(buffer, buffer.length);
				long decoderProgress = mDecoder.getDecoderProgress();
				pcmItem.setProgress(decoderProgress);
				// If the thread is stopped or interrupted while the queue is full, this PCM block
				// is dropped.
				while (!mDecodeThreadExitFlag && !Thread.interrupted()) {
					if (!mPcmDataSource.addDataItem(pcmItem)) {
						if (!sleep(100)) {
							break;
						}
					} else
						break;
				}
			}
		}
	}

	/**
	 * Presents the raw queue to the decoder as an InputStream; mCurDataItem and mPosition keep a
	 * partly read block between calls.
	 */
	class DataBufferInputStream extends InputStream {
		private int mPosition = 0;
		private DataItem mCurDataItem;

		public int read() throws IOException {
			return 0; // 这个接口永远不用
		}

		public int read(byte[] buffer) throws IOException {
			if (mRawDataSource != null) {
				// The file header is skipped once, and only if the parameters are already known at
				// the first read.
				if (!mHasSkippedHeader && mAudioParam != null) {
					//skip数据
					mRawDataSource.skip(mAudioParam.getFileHeaderLength());
				}
				mHasSkippedHeader = true;

				// 首次读取时等待缓冲到文件长度的1/15
				if (mNetType == ConnectivityManager.TYPE_WIFI) {
					// On Wi-Fi the first read waits until a fifteenth of the stream is buffered,
					// for example 100000 of 1500000 bytes; with an unknown length the threshold is
					// 0, so it does not wait.
					while (mIsFirstRead && !mDecodeThreadExitFlag && !Thread.interrupted()
							&& mRawDataSource.getDataLength() < (mDataLength / 15)) {
					}
					if (mIsFirstRead) {
						// The requested PLAYING state and onStarted come from here, on the decoder
						// thread, in the case play() deferred them.
						mTargetPlayState = PlayState.PLAYING;
						if (mOnStartedListener != null) {
							mOnStartedListener.onStarted(StreamAudioPlayer.this);
						}
					}
					mIsFirstRead = false;
				}

				int expected = buffer.length;
				int blockAval = 0; // 当前播放的数据块可用数据
				int pos = 0;
				// Fills the whole buffer across as many blocks as needed; it returns early only
				// when the queue runs dry after the stream ended, or on a stop or interrupt.
				while (pos < expected && !mDecodeThreadExitFlag && !Thread.interrupted()){
					if (mCurDataItem == null || mPosition >= mCurDataItem.getLength()) {
						//长度不够，需要重新获取
						mCurDataItem = mRawDataSource.getAndRemoveDataItem();
						if (mCurDataItem == null) {
							// While the stream is still arriving, waits 100 ms and retries;
							// otherwise it returns the bytes copied so far, possibly 0.
							if (!mIsStreamOver){
								if(sleep(100)){
									continue;
								}
							}
							return pos;
						} else {
							mPosition = 0;
						}
					}
					
					blockAval = mCurDataItem.getLength() - mPosition;
					// For example, with 4096 bytes wanted, 1000 already copied and a fresh
					// 5000-byte block, 3096 bytes are copied, mPosition becomes 3096 and 4096 is
					// returned.
					if (blockAval >= expected - pos) {
						System.arraycopy(mCurDataItem.getData(), mPosition, buffer, pos,
								expected - pos);
						if (blockAval == expected - pos) {
							recycleRaw(mCurDataItem);
							mCurDataItem = null;
							mPosition = 0;
						} else {
							mPosition += expected - pos;
						}
						pos += expected - pos;
						return pos;
					} else {
						System.arraycopy(mCurDataItem.getData(), mPosition, buffer, pos, blockAval);
						pos += blockAval;
						mPosition = 0;
						recycleRaw(mCurDataItem);
						mCurDataItem = null;
						continue;
					}
				}
				
				return pos;
			}
			return 0;
		}
		
		/**
		 * Consumes byteCount bytes across blocks, waiting while the queue is empty. A stop or
		 * interrupt returns 0, even if part of the count was already consumed.
		 */
		public long skip(long byteCount) throws IOException {
			long pos = 0;
			while (pos < byteCount) {
				if(mDecodeThreadExitFlag || Thread.interrupted()){
					return 0;
				}
				
				if (mCurDataItem == null || mPosition >= mCurDataItem.getLength()) {
					// 长度不够，需要重新获取
					mCurDataItem = mRawDataSource.getAndRemoveDataItem();
					if (mCurDataItem == null) {
						if(!sleep(100)){
							return 0;
						}
						continue;
					} else {
						mPosition = 0;
					}
				}

				int blockAval = mCurDataItem.getLength() - mPosition;
				if ((blockAval + pos) < byteCount) {
					pos += blockAval;
					mPosition = 0;
					recycleRaw(mCurDataItem);
					mCurDataItem = null;
					continue;
				} else if ((blockAval + pos) == byteCount) {
					pos += byteCount - pos;
					mPosition = 0;
					recycleRaw(mCurDataItem);
					mCurDataItem = null;
					break;
				} else {
					// The last block is only partly skipped, so it stays current and the next read
					// starts at the new mPosition.
					mPosition += (byteCount - pos);
					pos += byteCount - pos;
					break;
				}
			}
			return pos;
		}
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompleteListener = listener;
	}
	
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener){
		mBufferListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnStartedListener(OnStartedListener listener) {
		mOnStartedListener = listener;
	}

	public void setOnStoppedListener(OnStoppedListener listener) {
		mOnStoppedListener = listener;
	}

	public void setOnStreamDataEndListener(OnStreamDataEndListener listener) {
		mOnStreamDataEndListener = listener;
	}

	public interface OnCompletionListener {
		/**
		 * Called when the end of a media source has been reached during
		 * playback.
		 */
		void onCompletion(StreamAudioPlayer player);
	}

	public interface OnBufferingUpdateListener {

		/**
		 * Called to update status in buffering a media stream.
		 *
		 * @param player
		 *            StreamAudioPlayer
		 * @param percent
		 *            the percentage of the content that has been
		 *            buffered thus far
		 */
		void onBufferingUpdate(StreamAudioPlayer player, int percent);
	}

	public interface OnPreparedListener {

		/**
		 * Called when the media file is ready for playback.
		 *
		 * @param player
		 *            StreamAudioPlayer that is ready for playback
		 */
		void onPrepared(StreamAudioPlayer player);
	}

	public interface OnErrorListener {
		void onError(StreamAudioPlayer player, int err, int what);
	}
	
	/**
	 * Calls the listener on whatever thread hit the error: the executor, a data-source callback or
	 * a decoder thread.
	 */
	private void notifyError(int err, int what){
		if(mOnErrorListener != null){
			mOnErrorListener.onError(this, err, what);
		}
	}

	public interface OnStartedListener {
		void onStarted(StreamAudioPlayer player);
	}

	public interface OnStoppedListener {
		void onStopped(StreamAudioPlayer player);
	}

	public interface OnStreamDataEndListener {
		void onStreamDataEnd(StreamAudioPlayer player);
	}
	
	/**
	 * The field is cleared even if close throws, so a failing stream is never closed twice.
	 */
	private void closeSaver(){
		if(mOutputStream != null){
			try {
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mOutputStream = null;
			}
		}
	}
	
	/**
	 * A write failure is recorded in mSaveError and does not interrupt playback.
	 */
	private void saveAudioStream(byte[] buffer, int size){
		if(mOutputStream != null){
			try {
				mOutputStream.write(buffer, 0, size);
			} catch (IOException e) {
				e.printStackTrace();
				mSaveError = true;
			}
		}
	}

	private void closeStreamSource() {
		if (mDataSource != null) {
			try {
				mDataSource.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDataSource = null;
		}
	}

	/**
	 * Returns 0 once the source is opened, or -1 if no protocol matches the path or open throws.
	 * The per-stream flags are reset and the listeners attached before open, so callbacks fired
	 * during open see a clean state.
	 */
	private int initStreamSource() {
		int errCode = -1;
		// load PlayItem stream
		mDataSource = ProtocolFactory.getInstance().getProtocol(mAudioPath);
		if (mDataSource != null) {
			mSaveError = false;
			mIsStreamOver = false;
			mIsFirstRead = true;
			mHasSkippedHeader = false;
			mDataSource.setOnAudioFormatListener(this);
			mDataSource.setOnStreamDataListener(this);
			mDataSource.setOnDataSourceEventListener(this);
			try {
				IFlytekLog.e(TAG, "\u6b63\u5728\u7f13\u51b2:" + mAudioPath);
				if(mRawDataInputBufferLen == 0){
					mRawDataInputBufferLen = 1024 * 4; // 默认缓冲
				}
				mDataSource.open(mAudioPath, mRawDataInputBufferLen, mUseFragmentDownload);
				errCode = 0;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return errCode;
	}

	/**
	 * The raw queue has no size cap here; its limit comes from the wait in addRawDataItem.
	 */
	private void newDataSource() {
		mRawDataSource = new DataBufferQueue();
		mPcmDataSource = new DataBufferQueue();
		mPcmDataSource.setMaxSize(MAX_PCM_BLOCK_COUNT);
	}

	/**
	 * Sets the parameters, the duration and the AudioTrack, then calls onPrepared. If the track
	 * cannot be built, an error (-1, -1) is reported and onPrepared is skipped, but mAudioParam
	 * stays set, so it is never parsed again.
	 */
	private void setAudioParam(AudioParam audioParam) {
		mAudioParam = audioParam;
		mDuration = mAudioParser.parsePlayDuration(mAudioParam, mDataLength);
		IFlytekLog.e(TAG, "Duration: " + mDuration);
		try {
			IFlytekLog.e(TAG, "\u521b\u5efaAudioTrack");
			createAudioTrack();
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-1, -1);
			return;
		}
		if (mPreparedListener != null) {
			mPreparedListener.onPrepared(this);
		}
	}

	private void notifyBuffering(int percent){
		if (mBufferListener != null) {
			mBufferListener.onBufferingUpdate(this, percent);
		}
	}
	
	/**
	 * This runnable and the five below wrap each control call, so the matching do* method runs on
	 * the shared executor.
	 */
	class SetDataSourceRunnable implements Runnable {
		String mUri;
		int mFormat;

		SetDataSourceRunnable(String url, int format) {
			mUri = url;
			mFormat = format;
		}

		@Override
		public void run() {
			doSetDataSource(mUri, mFormat);
		}
	}

	class PrepareRunnable implements Runnable {
		@Override
		public void run() {
			doPrepare();
		}
	}

	class PlayRunnable implements Runnable {
		@Override
		public void run() {
			doPlay();
		}
	}

	class PauseRunnable implements Runnable {
		@Override
		public void run() {
			doPause();
		}
	}

	class StopRunnable implements Runnable {
		@Override
		public void run() {
			doStop(true);
		}
	}

	class ReleaseRunnable implements Runnable {
		@Override
		public void run() {
			doRelease();
		}
	}

	/**
	 * Reuses the first pooled block whose copyData accepts the data, removing it from the pool;
	 * otherwise a new DataItem is made.
	 */
	private DataItem allocateRaw(byte[] data, int size) {
		DataItem item = null;
		synchronized (mFreeRawBlocks) {
			final int count = mFreeRawBlocks.size();
			for (int i = 0; i < count; i++) {
				item = mFreeRawBlocks.get(i);
				if (item.copyData(data, size)) {
					mFreeRawBlocks.remove(i);
					return item;
				}
			}
		}
		item = new DataItem(data, size);
		return item;
	}

	/**
	 * After the stream has ended no more raw data will arrive, so consumed blocks are no longer
	 * pooled.
	 */
	private void recycleRaw(DataItem item) {
		if (item != null && !mIsStreamOver) {
			synchronized (mFreeRawBlocks) {
				mFreeRawBlocks.add(item);
			}
		}
	}

	private DataItem allocatePcm(byte[] pcm, int size) {
		DataItem item = null;
		synchronized (mFreePcmBlocks) {
			final int count = mFreePcmBlocks.size();
			for (int i = 0; i < count; i++) {
				item = mFreePcmBlocks.get(i);
				if (item.copyData(pcm, size)) {
					mFreePcmBlocks.remove(i);
					return item;
				}
			}
		}
		item = new DataItem(pcm, size);
		return item;
	}

	/**
	 * Inserts before the first pooled block of equal or larger capacity, which keeps the pool in
	 * ascending order; for example, 4096 goes into [2048, 8192] as [2048, 4096, 8192]. allocatePcm
	 * therefore meets smaller blocks first. No pooling happens after decoding has finished.
	 */
	private void recyclePcm(DataItem item) {
		if (item != null && item.getCapacity() != 0 && !mIsDecodeComplete) {
			synchronized (mFreePcmBlocks) {
				final int count = mFreePcmBlocks.size();
				final int cap = item.getCapacity();
				for(int i = 0; i < count; i++){
					DataItem pcm = mFreePcmBlocks.get(i);
					if(pcm.getCapacity() >= cap){
						mFreePcmBlocks.add(i, item);
						return;
					}
				}
				mFreePcmBlocks.add(item);
			}
		}
	}
}
