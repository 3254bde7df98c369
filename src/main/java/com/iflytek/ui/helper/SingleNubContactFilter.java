/*
 * Filters a fixed contact list by a search key on its own HandlerThread and hands the results to a
 * listener. filter and filterRealTime upper-case and trim the key and post it to a FilterHandler
 * bound to this thread's looper. Blank keys are answered at once, on the caller's thread, with the
 * whole list. filter caches each key's result so that a longer key can reuse what its cached
 * prefixes found, while filterRealTime rescans every time. Matching per contact is delegated to
 * doFilter, which subclasses can override.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人过滤工具;
 */
@SuppressLint("DefaultLocale")
public class SingleNubContactFilter extends HandlerThread {
	
	/**
	 * 空链表;
	 */
	public static final List<SingleNumContactInfo> EMPTY_LIST = new ArrayList<SingleNumContactInfo>();
	
	/**
	 * 过滤结果回调接口;
	 */
	public interface OnSingleNubContacttFilterResult {
		/**
		 * 过滤结果;
		 * @param filtedList 过滤结果;
		 */
		void onFilterResult(List<SingleNumContactInfo> filtedList);
	}
	
	/**
	 * Result cache keyed by the upper-case search key; it is touched only from handler messages on
	 * this thread.
	 */
	private HashMap<String, List<SingleNumContactInfo>> mContactHash = new HashMap<String, List<SingleNumContactInfo>>();
	
	private final List<SingleNumContactInfo> mContactList;
	
	private final OnSingleNubContacttFilterResult mListener;
	
	private FilterHandler mHandler;
	
	/**
	 * @param contactList 需要过滤的联系人List;
	 * @param listener 结果回调;
	 */
	public SingleNubContactFilter(List<SingleNumContactInfo> contactList, OnSingleNubContacttFilterResult listener) {
		super("ContactFilter");
		mContactList = contactList;
		mListener = listener;
		// Starting here means getLooper, which waits until the thread's looper is ready, can be
		// called from filter straight away.
		start();
	}
	/****
	 * 根据传入的key得到要匹配的字段结果;
	 * @param key
	 */
	public void filter(String key) {
	    // Created on first use and bound to this thread's looper, so onFilter and onFilterRealTime
	    // run on the filter thread, not on the caller's.
	    if (mHandler == null) {
            mHandler = new FilterHandler(getLooper());
        }
	    
		if (StringUtil.isEmptyOrWhiteBlack(key)) {
			mListener.onFilterResult(mContactList);
		}
		else {
			String key_upper_case = key.toUpperCase().trim();
			Message msg = mHandler.obtainMessage(100, key_upper_case);
			mHandler.sendMessage(msg);
		}
	}
	
	private void onFilter(String key_upper_case) {
		final List<SingleNumContactInfo> preList;
		String preKey = null;
		int preKeyLen = 0;
		if (mContactHash.containsKey(key_upper_case)) {
			mListener.onFilterResult(mContactHash.get(key_upper_case));
			return;
		}
		else if (!mContactHash.isEmpty()) {
			// Picks the longest cached key that is a prefix of the new one. If that key's list is
			// empty, the new key is cached as empty without a scan: with "Z" cached as empty, "ZH"
			// goes straight to EMPTY_LIST.
			for (String key : mContactHash.keySet()) {
				if (key_upper_case.startsWith(key)) {
					int len = key.length();
					if (len > preKeyLen) {
						preKeyLen = len;
						preKey = key;
					}
				}
			}
			if (preKey != null)
				preList = mContactHash.get(preKey);
			else
				preList = mContactList;
		}
		else {
			preList = mContactList;
		}
		
		if (preList.isEmpty()) {
			mContactHash.put(key_upper_case, EMPTY_LIST);
			mListener.onFilterResult(EMPTY_LIST);
			return;
		}
		
		List<SingleNumContactInfo> retList = new ArrayList<SingleNumContactInfo>();
		
		// The scan runs over the full mContactList; preList only decides the empty shortcut above.
		for (SingleNumContactInfo item : mContactList) {
			if (doFilter(item, key_upper_case))
				retList.add(item);
		}
		
		// Empty results are stored as the shared EMPTY_LIST, so later lookups return that same
		// instance.
		if (retList.isEmpty()) {
			mContactHash.put(key_upper_case, EMPTY_LIST);
			mListener.onFilterResult(EMPTY_LIST);
		}
		else {
			mContactHash.put(key_upper_case, retList);
			mListener.onFilterResult(retList);
		}
	}
	
	public void filterRealTime(String key) {
	    if (mHandler == null) {
            mHandler = new FilterHandler(getLooper());
        }
	    
	    if (StringUtil.isEmptyOrWhiteBlack(key)) {
            mListener.onFilterResult(mContactList);
        }
        else {
            String key_upper_case = key.toUpperCase().trim();
            Message msg = mHandler.obtainMessage(101, key_upper_case);
            mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * No cache lookup or store happens here: every call scans the whole list.
	 */
	private void onFilterRealTime(String key_upper_case) {
		final List<SingleNumContactInfo> preList = mContactList;
		
		if (preList.isEmpty() || StringUtil.isEmptyOrWhiteBlack(key_upper_case)) {
			mListener.onFilterResult(EMPTY_LIST);
			return;
		}
		
		List<SingleNumContactInfo> retList = new ArrayList<SingleNumContactInfo>();
		
		for (SingleNumContactInfo item : mContactList) {
			if (doFilter(item, key_upper_case))
				retList.add(item);
		}
		
		if (retList.isEmpty()) {
			mListener.onFilterResult(EMPTY_LIST);
		}
		else {
			mListener.onFilterResult(retList);
		}
	}
	
	/**
	 * 重写这个方法将过滤器的匹配模式设置为各种模式;
	 * 注意传入的key必须为大写;
	 * 
	 * @param item 一个SN联系人记录;
	 * @param keyInUpperCase 要匹配的字段，注意该字段必须为大写;
	 * @return 匹配的结果,true或者false;
	 */
	protected boolean doFilter(SingleNumContactInfo item, String keyInUpperCase) {
		// Null entries never match; any other item decides with its own isMatch, which receives
		// the already upper-cased key.
		if (item == null) return false;
		else {
			return item.isMatch(keyInUpperCase);
		}
	}
	
	private final class FilterHandler extends Handler {
	    public FilterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Code 100 runs the cached filter and 101 the real-time one; any other code is
            // ignored.
            switch (msg.what) {
            case 100:
                String key_upper_case = (String)msg.obj;
                onFilter(key_upper_case);
                break;
                
            case 101:
                String key_upper_case2 = (String)msg.obj;
                onFilterRealTime(key_upper_case2);
                break;
                
            default:
                break;
            }
        }
	}
}
