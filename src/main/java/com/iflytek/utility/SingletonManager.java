/*
 * Registers every BaseSingleton as it is constructed so that unInit can release them all in one
 * pass. The registry is a lazily created static instance that unInit discards, so the next
 * getInstance starts with a fresh empty list.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责释放单例
 *
 */
public class SingletonManager {
	
	private static SingletonManager mInstance = null;
	private List<BaseSingleton> mList ;
	
	public SingletonManager()
	{
		mList = new ArrayList<BaseSingleton>();
	}
	
	public static SingletonManager getInstance() {
		if( mInstance == null )
		{
			mInstance = new SingletonManager();
		}
		return mInstance;
	}
	
	public void add(BaseSingleton base)
	{
		if (base != null)
		{
			// indexOf compares with equals, so an object equal to one already registered is not
			// added a second time.
			int nIndex = mList.indexOf(base);
			if (nIndex < 0) {
				mList.add(base);
			}
		}
	}
	
	public void remove( BaseSingleton base )
	{
		mList.remove( base );
	}

	/**
	 * 释放所有的单例
	 */
	public void unInit()
	{
		int nSize = mList.size();
		for (int i = 0; i < nSize; i++) {
			// Singletons are released in registration order; the list is cleared only after all
			// have run.
			BaseSingleton base = mList.get(i);
			base.unInit();
		}
		
		mList.clear();
		mInstance  = null;
	}
	
	/**
	 * 单例基类
	 */
	public static abstract class BaseSingleton
	{
		/**
		 * Registration happens in the base constructor, before any subclass field initializers
		 * have run.
		 */
		public BaseSingleton()
		{
			//初始化的时候全部加入SingletonManager中，在释放的时候可以统一释放
			SingletonManager.getInstance().add(this);
		}
		
		/**
		 * 释放，子类调用或者SingletonManager调用
		 */
		public abstract void unInit();
	}
}
