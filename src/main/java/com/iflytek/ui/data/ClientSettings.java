/*
 * Holds five on/off client settings in memory and persists them as booleans in a private
 * SharedPreferences file named "settings". Instances come from loadSettings, which builds an
 * object with default values and overwrites them from storage. Setters change only memory, so
 * callers must call save to write changes back.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 客户端全局设置类,也在此类里保存和加载设置
 * 
 * 
 */
public class ClientSettings implements Serializable {

	private static final long serialVersionUID = -4621768621406850509L;

	public final static String CLIENT_SETTING_FILE = "settings";

	/**
	 * Each key names one stored boolean; renaming a key string strands any value already stored
	 * under the old name.
	 */
	public final static String KEY_MODE = "handset_mode", KEY_POST_WEIBO = "post_weibo", KEY_PUSH_INFO = "push_info",
			KEY_START_AUDIO = "start_audio", KEY_UPDATE_DYM = "update_dym";
	// 手机模式
	private boolean mIsHandsetOpen = false;
	// 是否发送微博
	private boolean mIsPostWeiBoOpen = false;
	// 消息推送设置
	private boolean mIsPushInfoOpen = true;
	// 自动刷新动态
	private boolean mIsUpdateDymOpen = true;

	/**
	 * Whether the start audio plays; off by default, the same fallback that load uses.
	 */
	private boolean mIsPlayStartAudioOpen = false;

	public ClientSettings() {
	}
	
	public void setHandsetMode(boolean isOpen){
		mIsHandsetOpen = isOpen;
	}

	public boolean isHandsetOpen() {
		return mIsHandsetOpen;
	}

	
	public boolean isPostWeiBoOpen() {
		return mIsPostWeiBoOpen;
	}

	public void setPostWeiBoStatus(boolean isOpen) {
		mIsPostWeiBoOpen = isOpen;
	}

	
	public boolean isPushInfoOpen() {
		return mIsPushInfoOpen;
	}

	public void setPushInfoStatus(boolean isOpen){
		mIsPushInfoOpen = isOpen;
	}
	
	public boolean isUpdateDymOpen() {
		return mIsUpdateDymOpen;
	}

	public void setUpdateDymStatus(boolean isOpen) {
		mIsUpdateDymOpen = isOpen;
	}
	
	public boolean isPlayStartAudio() {
		return mIsPlayStartAudioOpen;
	}

	public void setIsPlayStartAudio(boolean isPlay) {
		mIsPlayStartAudioOpen = isPlay;
	}

	/**
	 * 加载配置
	 * 
	 * @param context
	 */
	private void load(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(CLIENT_SETTING_FILE, Context.MODE_PRIVATE);
		// These fallbacks match the field initialisers, so a fresh install reads the same values a
		// new instance holds: push info and dynamic refresh on, the other three off.
		mIsHandsetOpen = prefs.getBoolean(KEY_MODE, false);
		mIsPostWeiBoOpen = prefs.getBoolean(KEY_POST_WEIBO, false);
		mIsPushInfoOpen = prefs.getBoolean(KEY_PUSH_INFO, true);
		mIsUpdateDymOpen = prefs.getBoolean(KEY_UPDATE_DYM, true);
		mIsPlayStartAudioOpen = prefs.getBoolean(KEY_START_AUDIO, false);
	}

	/**
	 * 保存全局设置
	 * 
	 * @param context
	 */
	public void save(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(CLIENT_SETTING_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_MODE, mIsHandsetOpen);
		editor.putBoolean(KEY_POST_WEIBO, mIsPostWeiBoOpen);
		editor.putBoolean(KEY_PUSH_INFO, mIsPushInfoOpen);
		editor.putBoolean(KEY_UPDATE_DYM, mIsUpdateDymOpen);
		editor.putBoolean(KEY_START_AUDIO, mIsPlayStartAudioOpen);
		// commit writes synchronously and blocks the calling thread until the file is written; its
		// boolean result is ignored here.
		editor.commit();
	}

	/**
	 * 加载配置
	 * 
	 * @param context
	 * @return
	 */
	public static ClientSettings loadSettings(Context context) {

		// load is private, so this is the only way to get an instance filled from storage; new
		// ClientSettings() alone gives only the field defaults.
		ClientSettings setings = new ClientSettings();
		setings.load(context);
		return setings;
	}
}
