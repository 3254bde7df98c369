/*
 * Applies a voice-change effect straight to the PCM given by setFiles: execute parses mVCParam
 * into an effect type and queues a VoiceChangeRunnable, and only VOICECHANGE completion is passed
 * to the execute listener. Nothing is downloaded or decoded, so its preparation steps are empty.
 */
package com.iflytek.voicemodel;

import android.content.Context;

import com.iflytek.ui.create.runnable.AudioRunnable;
import com.iflytek.ui.create.runnable.VoiceChangeRunnable;
import com.iflytek.ui.create.runnable.VoiceExecutor;

public class VoiceChangeStrategy extends BaseVoiceStrategy{

	public VoiceChangeStrategy(Context context) {
		super(context);
	}
	
	public static int EFFECT_ROBOT = 1;
	
	@Override
	public void execute() {
		// Stays -1 when mVCParam is missing or not an integer; "3" gives 3.
		int type = -1;
		try {
			type = Integer.parseInt(mParams.mVCParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		VoiceChangeRunnable p = new VoiceChangeRunnable(mInPCMFile, mOutPCMFile, this, type);
		VoiceExecutor.getInstance().addTask(p);
	}
	
	@Override
	public void doPrepare() {
		
	}
	
	@Override
	public void onRunComplete(String outFile, int action) {
		switch(action){
		case AudioRunnable.VOICECHANGE:
			notifyExecutComplete(action);
			break;
		}
	}	
	
	@Override
	protected void doCancel(){
		VoiceExecutor.getInstance().cancel();
	}

	@Override
	public void initFilePath(String url) {
		
	}
}
