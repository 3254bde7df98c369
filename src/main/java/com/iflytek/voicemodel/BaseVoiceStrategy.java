/*
 * Shared lifecycle for one audio-processing step. prepare runs doPrepare only while isValid fails;
 * subclasses may fetch an MP3 through downloadFile, and task callbacks arriving in onRunComplete
 * chain download to decode and then to the prepare listener. execute, supplied by subclasses,
 * queues the processing task whose result reaches the execute listener. All tasks go to the
 * VoiceExecutor instance, and cancel stops them and sets mCancel so a finished download is not
 * decoded.
 */
package com.iflytek.voicemodel;

import android.content.Context;

import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.AudioRunnable;
import com.iflytek.ui.create.runnable.DecodeRunnable;
import com.iflytek.ui.create.runnable.DownloadRunnable;
import com.iflytek.ui.create.runnable.VoiceExecutor;

import java.io.File;

public abstract class BaseVoiceStrategy implements AudioRunnable.OnAudioRunListener{

	protected Context mContext;
	/**
	 * Receives prepare results: decode completion from onDecodeComplete and errors from
	 * notifyError.
	 */
	private OnPrepareCompleteListener mListener;
	protected String mInPCMFile; //要加工的pcm文件路径
	protected String mOutPCMFile;//合成后新pcm文件路径
	protected	String mPcmPath;// 解码生成的pcm文件路径（用于和in合成）
	private AudioParam mAudioParam;
	protected	QueryVoiceModelResult.VoiceModelItem mParams;
	protected String mMp3Path;
	private onExecuteListener mExecuteListener;
	/**
	 * Set by cancel; AddPrefixOrTailStrategy.execute is the only place here that clears it.
	 */
	protected boolean mCancel;
	/**
	 * Opaque caller value, only stored and returned.
	 */
	private Object mTag;
	
	public BaseVoiceStrategy(Context context) {
	}
	
	public void setTag(Object tag){
		mTag = tag;
	}
	
	public Object getTag(){
		return mTag;
	}
	
	public void setOnPrepareCompleteListener(OnPrepareCompleteListener l){
		mListener = l;
	}
	
	public void setOnExecuteListener(onExecuteListener l){
		mExecuteListener = l;
	}
	
	public void setFiles(String inPCMFile, String outPCMFile){
		mInPCMFile = inPCMFile;
		mOutPCMFile = outPCMFile;
	}
	
	public void setStrategyParams(QueryVoiceModelResult.VoiceModelItem params){
		mParams = params;
	}
	
	/**
	 * Default check used by prepare: valid once both paths are set and the input PCM exists;
	 * subclasses replace it with a check on their decoded PCM.
	 */
	public boolean isValid(){
		boolean bIsValid = false;
		if(mInPCMFile != null && mOutPCMFile != null){
			File inPcmFile = new File(mInPCMFile);
			bIsValid = inPcmFile.exists();
		}
		return bIsValid;
	}
	
	public abstract void execute();
	
	public abstract void doPrepare();
	
	public void prepare(){
		// When isValid already holds, doPrepare is skipped and neither listener is called.
		if(!isValid()){
			doPrepare();
		}
	}
	
	public void cancel(){
		mCancel = true;
		// doCancel runs after the executor is cancelled, so subclass cleanup such as deleting
		// files comes last.
		VoiceExecutor.getInstance().cancel();
		doCancel();
	}
	
	protected void doCancel(){
	}
	
	public abstract void initFilePath(String url); 
	
	public void downloadFile(String url){
		File mp3File = new File(mMp3Path);
		// A non-empty cached MP3 is decoded directly; an empty or missing one is downloaded to
		// mMp3Path.
		if(mp3File.exists() && mp3File.length() > 0){
			onDownloadFileComplete(mMp3Path, mPcmPath);
		}else{
			DownloadRunnable p = new DownloadRunnable(mMp3Path, true, this, url);
			VoiceExecutor.getInstance().addTask(p);
		}
	}
	
	protected void onDownloadFileComplete(String filePath, String outfile){
		// After cancel, a download that finishes is not decoded, so no prepare notification
		// follows.
		if(!mCancel){
			DecodeRunnable p = new DecodeRunnable(filePath,outfile, this);
			VoiceExecutor.getInstance().addTask(p);
		}
	}
	
	protected void onDecodeComplete(String decodePCM){
		// The decoded path is not passed on; listeners get a null tag.
		notifyPrepareComplete(null);
	}
	
	public String getOutputFile(){
		return mOutPCMFile;
	}
		
	public void notifyError(int err){
		if(mListener != null){
			mListener.onPrepareError(err);
		}
	}
	public void notifyPrepareComplete(Object tag){
		if(mListener != null){
			mListener.OnPrepareComplete(tag);
		}
	}
	public void notifyExecutComplete(int action){
		if(mExecuteListener != null){
			mExecuteListener.onExecutComplete(action);
		}
	}
	
	@Override
	public void onRunProgress(int progress, int size, int actionType) {
		
	}

	@Override
	public void onRunComplete(String outFile, int action) {
		// Overrides that call this keep the download-to-decode-to-prepare chain running; other
		// actions are ignored here.
		switch(action){
		case AudioRunnable.DOWNLOAD:
			onDownloadFileComplete(outFile, mPcmPath);
			break;
		case AudioRunnable.DECODE:
			onDecodeComplete(outFile);
			break;
		}
	}

	@Override
	public void onRunError(int msgId, int action) {
		// Download (0) and decode (1) errors go to the prepare listener; errors from any
		// other action come from execute tasks and go to the execute listener.
		if(action == AudioRunnable.DOWNLOAD || action == AudioRunnable.DECODE){
			notifyError(msgId);
		}else if(mExecuteListener != null){
			mExecuteListener.onExecutError(action);
		}
	}

	@Override
	public void onUpdateAudioParam(AudioParam param) {
		mAudioParam = param;
	}

	@Override
	public void onUpdateDuration(int duration) {
		
	}

	@Override
	public void onAudioWaveBuffer(byte[] buffer) {
		
	}
	
	public interface onExecuteListener{
		public void onExecutComplete(int action);
		public void onExecutError(int action);
	}
	
	public interface OnPrepareCompleteListener{
		public void OnPrepareComplete(Object tag);
		public void onPrepareError(int msgId);
	}
}
