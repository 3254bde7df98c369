package com.iflytek.http.protocol;

/**
 * 描述：带缓存key的结果解析类<br>
 */
public class HasCacheResult extends BaseResult {

	/**
	 * 序列化的唯一标志，切记不要省略
	 */
	private static final long serialVersionUID = 1L;

	/** 缓存id标识（缓存普通list） */
	protected String mCacheId;

	/** 所有数据的总个数（混合缓存） */
	protected int mTotal;

	/** 列表开始坐标 */
	protected int mStart;

	/** 列表数据载入个数 */
	protected int mCount;

	/**
	 * 设置总个数
	 * 
	 * @param total
	 */
	public void setTotal(int total) {
		this.mTotal = total;
	}

	/**
	 * 获取总个数
	 * 
	 * @return
	 */
	public int getTotal() {
		return mTotal;
	}

	/**
	 * No range checks anywhere here. Negative values, or start plus count beyond total, are stored
	 * as given.
	 */
	public void setCacheId(String cacheId) {
		this.mCacheId = cacheId;
	}

	public String getCacheId() {
		return mCacheId;
	}

	/**
	 * 设置列表数据载入开始坐标
	 * 
	 * @param start
	 */
	public void setStart(int start) {
		this.mStart = start;
	}

	/**
	 * 获取列表数据载入开始坐标
	 * 
	 * @return
	 */
	public int getStart() {
		return mStart;
	}

	/**
	 * 设置列表数据载入个数
	 * 
	 * @param cnt
	 */
	public void setCount(int cnt) {
		this.mCount = cnt;
	}

	/**
	 * 获取列表数据载入个数
	 * 
	 * @return
	 */
	public int getCount() {
		return mCount;
	}

}
