/*
 * Joins an effect clip before or after the PCM given by setFiles. The clip's MP3 and decoded PCM
 * are named by the MD5 of mAudioUrl in the effect folder. doPrepare reuses or downloads the MP3
 * and has it decoded, and execute queues a MergeRunnable whose input order sets where the clip
 * lands, reporting MERGE completion to the execute listener.
 */
package com.iflytek.voicemodel;

import android.content.Context;

import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.ui.create.runnable.AudioRunnable;
import com.iflytek.ui.create.runnable.MergeRunnable;
import com.iflytek.ui.create.runnable.VoiceExecutor;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.MD5Helper;

import java.io.File;

public class AddPrefixOrTailStrategy extends BaseVoiceStrategy{
	
	public static final int ADDTYPE_PREFIX = 1; //前缀
	public static final int ADDTYPE_TAIL = 2;//     后缀
	
	private int mAddType;
	
	public AddPrefixOrTailStrategy(Context context , int addType) {
		super(context);
		mAddType = addType;
	}

	@Override
	public void execute() {
		// Clears a flag left set by an earlier cancel, so later download callbacks queue decoding
		// again.
		mCancel = false;
		MergeRunnable p=null;
		// Any addType other than ADDTYPE_PREFIX puts the clip after the input, as ADDTYPE_TAIL
		// does.
		if (mAddType == ADDTYPE_PREFIX) {
			p = new MergeRunnable(new String[] { mPcmPath, mInPCMFile },
					mOutPCMFile,this);
		} else {
			p = new MergeRunnable(new String[] { mInPCMFile, mPcmPath },
					mOutPCMFile,this);
		}
		VoiceExecutor.getInstance().addTask(p);
	}
	
	@Override
	public void onRunComplete(String outFile, int action) {
		super.onRunComplete(outFile, action);
		switch(action){
		case AudioRunnable.MERGE:
			notifyExecutComplete(action);
			break;
		}
	}
	
	public void doPrepare(){
		// Any existing MP3, even an empty one, goes straight to decoding; downloadFile, used
		// otherwise, re-checks for a non-empty copy first.
		if(IOUtility.fileExist(mMp3Path)){
			onDownloadFileComplete(mMp3Path, mPcmPath);
		}else{
			String url = mParams.mAudioUrl;
			downloadFile(url);
		}
	}
	
	@Override
	public void setStrategyParams(QueryVoiceModelResult.VoiceModelItem params) {
		super.setStrategyParams(params);
		String url = params.mAudioUrl;
		this.initFilePath(url);
	}
	
	@Override
	public boolean isValid() {
		if(mPcmPath==null){
			return false;
		}
		File file = new File(mPcmPath);
		return file.exists();
	}
	
	@Override
	protected void doCancel(){
		IOUtility.deleteFileIFExist(mPcmPath);
	}

	@Override
	public void initFilePath(String url) {
		mMp3Path = FolderMgr.getInstance().getEffectDir() + MD5Helper.md5Encode(url);
		mPcmPath = mMp3Path + ".pcm";
	}
}
