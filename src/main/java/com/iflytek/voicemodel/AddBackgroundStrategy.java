/*
 * Mixes a background track into the PCM given by setFiles. setStrategyParams marks the item as a
 * local file or a remote URL and names the cached MP3 and decoded PCM by the MD5 of mAudioUrl in
 * the background-music folder. doPrepare decodes the track into mPcmPath, and execute queues a
 * MixRunnable that writes mOutPCMFile, whose MIX completion goes to the execute listener.
 */
package com.iflytek.voicemodel;

import android.content.Context;

import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.ui.create.runnable.AudioRunnable;
import com.iflytek.ui.create.runnable.MixRunnable;
import com.iflytek.ui.create.runnable.VoiceExecutor;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.MD5Helper;

import java.io.File;

public class AddBackgroundStrategy extends BaseVoiceStrategy{
	
	/**
	 * True when the item's action is ACTION_ADD_LOCAL_AUDIO, so mAudioUrl is read as a file path
	 * and nothing is downloaded.
	 */
	private boolean mIsLocal;
	
	public AddBackgroundStrategy(Context context) {
		super(context);
		mIsLocal = false;
	}

	/**
	 * alpha goes unchanged to MixRunnable along with the input, decoded background and output
	 * paths.
	 */
	public void execute(float alpha){
		MixRunnable p = new MixRunnable(mInPCMFile, mPcmPath, mOutPCMFile, this , alpha);
		VoiceExecutor.getInstance().addTask(p);
	}
	
	@Override
	public void execute() {
		execute(0.4f);
	}
	
	
	@Override
	public void onRunComplete(String outFile, int action) {
		super.onRunComplete(outFile, action);
		switch(action){
		// Download and decode results are handled by the super call; only the finished mix is
		// reported to the execute listener.
		case AudioRunnable.MIX:
			notifyExecutComplete(action);
			break;
		}
	}
		
	@Override
	public void doPrepare(){
		if(mIsLocal){
			String localFilePath = mParams.mAudioUrl;
			File file = new File(localFilePath);
			boolean exists = file.exists();
			// A missing or empty local file is reported as NORMAL_ERR through the prepare listener
			// instead of being decoded.
			if(exists && file.length() > 0){
				File pcmFile = new File(mPcmPath);
				if(pcmFile.exists()){
					pcmFile.delete();
				}
				deleteTmpFile();
				onDownloadFileComplete(localFilePath, mPcmPath);
			}else{
				notifyError(AudioRunnable.NORMAL_ERR);
			}
		}else{
			File mp3File = new File(mMp3Path);
			if (mp3File.exists() && mp3File.length() > 0) {
				onDownloadFileComplete(mMp3Path, mPcmPath);
			} else {
				String audioUrl = mParams.mAudioUrl;
				if (audioUrl != null) {
					downloadFile(audioUrl);
				}
			}
		}
	}
	
	private void deleteTmpFile() {
	}

	@Override
	public void setStrategyParams(QueryVoiceModelResult.VoiceModelItem params) {
		super.setStrategyParams(params);
		mIsLocal = params.mAction.equalsIgnoreCase(QueryVoiceModelResult.ACTION_ADD_LOCAL_AUDIO);
		String url = params.mAudioUrl;
		initFilePath(url);
	}
	
	@Override
	public boolean isValid() {
		File outfile = new File(mPcmPath);
		return outfile.exists();
	}
	
	@Override
	protected void doCancel(){
		VoiceExecutor.getInstance().cancel();
		if(mOutPCMFile!=null){
			File outFile = new File(mOutPCMFile);
			if(outFile.exists()){
				outFile.delete();
			}
		}
		if(mPcmPath!=null){
			File pcmFile = new File(mPcmPath);
			if(pcmFile.exists()){
				pcmFile.delete();
			}
		}
	}
	
	/**
	 * deleteOnExit only schedules removal for when the VM shuts down, so the decoded file stays
	 * usable until then.
	 */
	public void delPcmFile(){
		if(mPcmPath!=null){
			File pcmFile = new File(mPcmPath);
			pcmFile.deleteOnExit();
		}
	}

	@Override
	public void initFilePath(String url) {
		mMp3Path = FolderMgr.getInstance().getBgmDir() + MD5Helper.md5Encode(url);
		mPcmPath  = mMp3Path +".pcm";
	}
}
