package com.iflytek.ui.helper;

import android.app.Activity;
import android.app.Application;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/**
 * 界面取得播放服务的入口：播放服务由应用绑定并持有
 */
public class PlayerHelper {

	/**
	 * 取得播放服务；服务还未绑定好时返回null（应用会重新绑定）
	 * 
	 * @param activity 调用的界面，可为null
	 */
	public static PlayerService getPlayer(Activity activity) {
		Application app = activity != null ? activity.getApplication() : null;
		if (app instanceof MyApplication) {
			return ((MyApplication) app).getPlayer();
		}
		return getPlayer();
	}

	public static PlayerService getPlayer() {
		MyApplication app = MyApplication.getInstance();
		return app != null ? app.getPlayer() : null;
	}

	/**
	 * 播放器是否正在播放（含缓冲准备中）
	 */
	public static boolean isPlayerPlaying() {
		PlayerService player = getPlayer();
		if (player == null) {
			return false;
		}
		PlayState state = player.getPlayState();
		return state == PlayState.PLAYING || state == PlayState.PREPARE;
	}
}
