package com.iflytek.player;

import java.io.IOException;

/**
 * 可播放项目的基类。
 *
 */
public abstract class PlayableItem {
	
	/**
	 * 播放项目类型枚举。
	 *
	 */
	public enum PlayableItemType {
		/**
		 * 标识由TTS合成引擎提供的播放项目。
		 */
		Type_TTS,
		/**
		 * 标识由TTS合成引擎提供的、边合成边播放的播放项目。
		 */
		Type_TTS2,
		/**
		 * 标识在线歌曲播放项目。
		 */
		Type_Res,
		/**
		 * 标识网络播放项目。
		 */
		Type_Network,
		/**
		 * 标识由一个HTTP URL构成的播放项目。
		 */
		Type_Url,
		/**
		 * 标识本地音乐播放项目。
		 */
		Type_Local,
		/**
		 * 标识PCM数据播放项目。
		 */
		Type_PCM,
		/**
		 * 标识多段PCM数据播放项目。
		 */
		Type_MultiPCM,
		/**
		 * 标识assets目录下声音文件的播放项目。
		 */
		Type_Assets,
	};

	private Object mTag;
	
	/**
	 * 设置播放项目绑定的对象，默认为空。
	 * 
	 * @param tag 绑定对象
	 */
	public void setTag(Object tag) {
		this.mTag = tag;
	}

	/**
	 * 获取播放项目绑定的对象，默认为空。
	 * 
	 * @return 绑定的对象
	 */
	public Object getTag() {
		return mTag;
	}

	//
	// Abstract methods
	//

	/**
	 * 返回播放项目类型。
	 * 
	 * @return 播放项目类型
	 */
	public abstract PlayableItemType getItemType();

	/**
	 * 返回此播放项目使用的播放器ID。
	 * 
	 * @return 播放器ID
	 */
	public abstract PlayerType getPlayerID();
	
	/**
	 * 此播放项目与另一播放项目是否相同，此方法在<tt>isTheSameItem</tt>接口中被调用
	 * 
	 * @param item 另一播放项目
	 * @return 两个播放项目是否相同
	 */
	protected abstract boolean isTheSame(PlayableItem item);

	//
	// Virtual methods
	//
	
	/**
	 * 获取播放项目ID，重载于具体的播放项目类型中
	 * 
	 * @return 播放项目ID
	 */
	public String getId() {
		return null;
	}

	/**
	 * 获取播放项目的大小，以字节为单位，未提供的都返回空字符串
	 * 
	 * @return 播放项目大小
	 */	
	public String getFileSize() {
		return "";
	}

	/**
	 * 获取播放项目的时长，未提供的都返回空字符串
	 * 
	 * @return 播放项目时长
	 */
	
	public String getDuration() {
		return "";
	}
	
	/**
	 * 播放项目是否依赖网络。
	 * 
	 * @return 是否依赖网络，默认为<tt>false</tt>
	 */	
	public boolean isDependonNetwork() {
		return false;
	}

	/**
	 * 播放项目是否依赖存储卡。
	 * 
	 * @return 是否依赖存储卡，默认为<tt>false</tt>
	 */
	public boolean isDependonSDCard() {
		return false;
	}

	/**
	 * 是否采用分段下载方式获取资源，默认采用分段下载。
	 * 
	 * @return 是否采用分段下载
	 */
	
	public boolean useSegmentedDownload() {
		// Defaults to true, unlike the other flags here, which default to false.
		return true;
	}
	
	/**
	 * 此播放项目是否支持伴随音频缓存，默认为<tt>false</tt>。
	 * 
	 * @return 是否支持伴随音频缓存
	 */	
	public boolean isSupportAudioCache() {
		return false;
	}
	
	/**
	 * 设置伴随音频缓存文件名
	 * 
	 * @param file 文件名
	 */
	public void setCacheFile(String file){
		
	}
	
	/**
	 * 获取播放项目伴随音频缓存文件
	 * 
	 * @return 文件名
	 */
	public String getCacheFile(){
		return null;
	}
	
	/**
	 * 与另一播放项目是否为同一播放项目。
	 * 
	 * @param item 另一播放项目
	 * @return 两个播放项目是否相同
	 */
	public boolean isTheSameItem(PlayableItem item) {
		//必须是同一种播放项目类型
		if (item == null || this.getItemType() != item.getItemType()) {
			return false;
		}
		return isTheSame(item);
	}
	
	/**
	 * 需要释放的某些资源的释放。
	 * 
	 * @throws IOException IO异常
	 */
	public void close() throws IOException {
		
	}
	
	/**
	 * 播放项目需要request Url的时候，在request Url时的回调接口
	 * 
	 */
	public static interface RequestUrlListener {
		
		/**
		 * request Url开始
		 */
		public void onReqeustUrlStart();
		
		/**
		 * request Url完成
		 * 
		 * @param url
		 * @param errorCode
		 * @param message
		 */
		public void onRequestUrlComplete(String url, int errorCode, String message);
		
		/**
		 * 取消url的请求，如果有需要则可以在此指定取消的方法
		 */
		public void onReqeustUrlCancel();
	}
}
