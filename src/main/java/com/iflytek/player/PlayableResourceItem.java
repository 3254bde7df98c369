package com.iflytek.player;

import android.content.Context;

/**
 * 该接口为所有支持某种资源项目构造<tt>PlayableItem</tt>对象类的接口
 *
 */
public interface PlayableResourceItem {
	
	/**
	 * 	该接口应该被实现为构造播放项目对象
	 * 
	 * @param context 系统全局Context主體
	 * @return 可播放项目
	 */
	public PlayableItem toPlayableItem(Context context);
}
