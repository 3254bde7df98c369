/*
 * Keeps a process-wide list of recent keywords, newest first and capped at MAX_HISTORY_SIZE,
 * persisted through CacheForEverHelper. Each addKeyWord or postInit queues mKeyListGenerator. That
 * task merges the history with the cached or supplied QueryKeywordsResult into a sorted,
 * duplicate-free mTotalList and hands it to listeners. mLock guards the history, merged list and
 * listener set.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyWordHistory  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private static KeyWordHistory mInstance;
	private ArrayList<String> mKeyWordList = new ArrayList<String>();;
	public static final int MAX_HISTORY_SIZE = 100; 
	private QueryKeywordsResult mKeyResult;  
	private Object mLock = new Object();
	private ArrayList<String> mTotalList;
	private Set<OnKeyWordHandledCompleteListener> mListenerSet = new HashSet<KeyWordHistory.OnKeyWordHandledCompleteListener>();
	
	public interface OnKeyWordHandledCompleteListener{
		public void onKeyWordHandleComplete(List<String> totalList);
	}
	
	private KeyWordHistory(){
	}
	
	public static KeyWordHistory getInstance(){
		if(mInstance == null){
			mInstance = new KeyWordHistory();
		}
		return mInstance;
	}
	
	public void postInit(){
		CacheForEverHelper.addTask(mKeyListGenerator);
	}
	
	/**
	 * A supplied result is used by the generator instead of one loaded from the cache.
	 */
	public void postInit(QueryKeywordsResult result){
		mKeyResult = result;
		CacheForEverHelper.addTask(mKeyListGenerator);
	}
	
	/**
	 * 增加关键词
	 * @param keyword
	 */
	public void addKeyWord(String keyword){
		
		if(keyword == null){
			return;
		}
		
		synchronized(mLock){
			// An empty in-memory list is refilled from the cache before searching.
			if(mKeyWordList.isEmpty()){
				List<String> histList = CacheForEverHelper.getKeywordHistory();
				if(histList != null && !histList.isEmpty()){
					mKeyWordList.addAll(histList);
				}
			}
			
			int index = findKeyWord(keyword);
			
			// Index 0 means the keyword is already newest, so nothing is saved or regenerated. For
			// example, [a,b,c] plus c becomes [c,a,b]; a new keyword at 100 entries first drops
			// the last one.
			if(index == 0){
				return;
			}
			
			if(index > 0){
				keyword = mKeyWordList.remove(index);
			}else{//必须添加到对首
				int size = mKeyWordList.size();
				if(size >= MAX_HISTORY_SIZE){
					mKeyWordList.remove(size - 1);
				}
			}
			
			mKeyWordList.add(0,keyword);
			
			CacheForEverHelper.addKeywordHistoryToCache(mKeyWordList);
		}
		
		postInit();
	}
	
	
	
	public List<String> getKeywordHistoryListV2(){
		List<String> list = null;
		synchronized(mLock){
			// Returns a copy, or null while the merged list is unbuilt or empty.
			if(mTotalList != null && !mTotalList.isEmpty()){
				list = new ArrayList<String>(mTotalList);
			}
		}
		return list;
	}
	
	private Runnable mKeyListGenerator = new Runnable(){
		@Override
		public void run() {
			if(mKeyResult == null){
				mKeyResult = CacheForEverHelper.getKeywordsResultFromCache();
			}
			
			ArrayList<String> history;
			synchronized(mLock){
				if(mKeyWordList.isEmpty()){
					List<String> histList = CacheForEverHelper.getKeywordHistory();
					if(histList != null && !histList.isEmpty()){
						mKeyWordList.addAll(histList);
					}
				}
				history = new ArrayList<String>(mKeyWordList);
			}
			
			int size = 0;
			if(mKeyResult != null){
				size += mKeyResult.size();
			}
			size += history.size();
			
			// With nothing to merge, mTotalList and listeners are left untouched.
			if(size == 0){ 
				return ;
			}
			
			ArrayList<String> il = new ArrayList<String>(size);
			il.addAll(history);
			if(mKeyResult != null){
				il.addAll(mKeyResult.getList());
			}

			// Sorting puts equal strings together and the set keeps the first, so history [b,a]
			// and result [a,c] give [a,b,c]; recency order is lost here.
			Collections.sort(il);
			
			HashSet<String> hs = new HashSet<String>(size);
			
			ArrayList<String> al = new ArrayList<String>(size);
			while(!il.isEmpty()){
				String str = il.remove(0);
				if(hs.add(str)){
					al.add(str);
				}
			}
			
			synchronized(mLock){
				mTotalList = al;
			}
			
			notifyListeners(mTotalList);
		}

	};
	
	/**
	 * 查找关键词是否已经存在
	 * @param key
	 * @return
	 */
	public int findKeyWord(String key){
		synchronized(mLock){
			int count = mKeyWordList.size();
			for(int i = 0; i < count; ++i){
				String cur = mKeyWordList.get(i);
				// key must be non-null once the list holds other values, and addKeyWord screens
				// null. The lock is reentrant, so calls from inside addKeyWord's synchronized
				// block work.
				if(key == cur || key.equals(cur)){
					return i;
				}
			}
		}
		return -1;
	}
	
	public void addKeywordHandleListener(OnKeyWordHandledCompleteListener l){
		synchronized(mLock){
			mListenerSet.add(l);
		}
	}
	
	public void removeKeywordHandleListener(OnKeyWordHandledCompleteListener l){
		synchronized(mLock){
			mListenerSet.remove(l);
		}
	}
	
	public void notifyListeners(List<String> totalList){
		List<OnKeyWordHandledCompleteListener> listeners;
		synchronized(mLock){
			// Listeners are copied under the lock and called outside it, so a callback may add or
			// remove listeners without disturbing the loop.
			listeners = new ArrayList<OnKeyWordHandledCompleteListener>(mListenerSet);
		}
		for(OnKeyWordHandledCompleteListener l : listeners){
			if(l != null){
				l.onKeyWordHandleComplete(totalList);
			}
		}
	}
}
