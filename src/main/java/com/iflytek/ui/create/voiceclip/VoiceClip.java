package com.iflytek.ui.create.voiceclip;

import android.media.AudioFormat;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.streamplayer.AudioParam;

import java.io.File;
import java.io.Serializable;

/**
 * Serializable description of one audio piece. mType selects which of the optional fields apply.
 */
public class VoiceClip implements Serializable {
	/** 文本转语音TTS **/
	public final static int TYPE_TTS = 1;

	/** 录制声音 **/
	public final static int TYPE_RECORD = 2;

	/** 特效 **/
	public final static int TYPE_EFFECT = 3;

	/** 本地声音 **/
	public final static int TYPE_LOCAL = 4;
	
	/**本地作品**/
	public final static int TYPE_USERWORK = 5;

	/** 声音类型 **/
	public int mType;

	/** PCM文件路径 **/
	public String mPCMFilePath;
	
	/** 音频时长 **/
	public int mDuration;
	
	/** TTS发言人ID **/
	public String mAnchorId;
	/** TTS发言人名字 **/
	public String mAnchorName;
	/** TTS需要合成的文字 **/
	public String mTTSStr;
	/** 声音特效ID **/
	public String mEffectId;
	/** 声音特效名称 **/
	public String mEffectName;
	/** 声音特效的下载路径 **/
	public String mEffectUrl;
	
	/** 录音加工方式ID **/
	public String mRecordProcId;
	/**录音加工方式名称 **/
	public String mRecordProcName;
	
	/** 挂件音效DIY的统计 **/
	public String mDiyStatType;
	/** 动态信息 **/
	public FriendsDymInfo mDymInfo;
	/** 本地声音的名称 **/
	public String mLocalAudioName;
	/**音频参数用来做重采样**/
	public AudioParam mAudioParam;
	
	private static final long serialVersionUID = -6564798436637919907L;

	/**
	 * The defaults describe mono, 16 bit, 44100 audio until a parsed AudioParam replaces them.
	 */
	public VoiceClip() {
		mAudioParam = new AudioParam();
		mAudioParam.setChannel(1);
		mAudioParam.setBitsPerSample(16);
		mAudioParam.setSampleRate(44100);
	}
	
	/**
	 * Returns 1 for a mono source and 2 otherwise. This matches the channel factor
	 * LocalClipOperator uses.
	 */
	public int getChannel() {
		if (mAudioParam.getChannel() == AudioFormat.CHANNEL_CONFIGURATION_MONO) {
			return 1;
		} else {
			return 2;
		}
	}
	
	public boolean isNeedResmaple() {
		// Any source that is not mono at 44100 needs a resample.
		return mAudioParam.getChannel() != AudioFormat.CHANNEL_CONFIGURATION_MONO || mAudioParam.getSampleRate() != 44100;
	}
	
	public boolean isStereo() {
		// True only for the stereo channel configuration.
		return mAudioParam.getChannel() == AudioFormat.CHANNEL_CONFIGURATION_STEREO;
	}
	public String getLeftPath() {
		return mPCMFilePath + ".left";
	}

	public String getRightPath() {
		return mPCMFilePath + ".right";
	}
	
	public AudioParam getAudioParam() {
		return mAudioParam;
	}
	
	public boolean isValid() {
		File file = new File(mPCMFilePath);
		return file.exists() && mDuration > 0;
	}
	public String getPCMFilePath() {
		return mPCMFilePath;
	}
	
	public int getDuration() {
		return mDuration;
	}
	
	/**
	 * Deletes whatever is at pp, then moves the PCM file there. The path field is updated whether
	 * or not the rename succeeded. A null pp leaves everything unchanged.
	 */
	public void renamePCMPath(String pp) {
		if (pp != null) {
			File file1 = new File(pp);
			file1.delete();
			File file2 = new File(mPCMFilePath);
			file2.renameTo(file1);
			mPCMFilePath = pp;
		}
	}
}
