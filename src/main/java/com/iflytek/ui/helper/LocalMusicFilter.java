/*
 * Filters a fixed list of AudioInfo on its own background thread. A blank key returns the full
 * list at once on the calling thread. Other keys are upper-cased, trimmed and posted to a
 * FilterHandler on this thread's looper, so the listener is then called from the background
 * thread. filter caches results per key, while filterRealTime scans every time. Matching goes
 * through doFilter, which defers to AudioInfo.isMatch and can be overridden.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class LocalMusicFilter extends HandlerThread {
	
	private final ArrayList<AudioInfo> mAudioList;
	private final OnContextFilterResult mListener;
	private FilterHandler mHandler;
	
	/**
	 * Shared object returned for every no-match result, so listeners must not modify it.
	 */
	public static final ArrayList<AudioInfo> EMPTY_LIST = new ArrayList<AudioInfo>();
	/**
	 * Key to result list; used only inside onFilter, which runs on the background thread.
	 */
	private HashMap<String, ArrayList<AudioInfo>> mResultCache = new HashMap<String, ArrayList<AudioInfo>>();
	
	public LocalMusicFilter(ArrayList<AudioInfo> list, OnContextFilterResult l) {
		super("ContactFilter");
		mAudioList = list;
		mListener = l;
		// Started here so the looper exists before the first filter call asks for it.
		start();
	}
	
	public static interface OnContextFilterResult {
		public void onFilterResult(List<AudioInfo> infoList);
	}

	public void filter(String keyInput) {
		if (mHandler == null) {
			// Created on first use; getLooper waits until the thread's looper is ready.
			mHandler = new FilterHandler(getLooper());
		}
		if (StringUtil.isEmptyOrWhiteBlack(keyInput)) {
			mListener.onFilterResult(mAudioList);
		} else {
			String key = keyInput.toUpperCase().trim();
			Message msg = mHandler.obtainMessage(FilterHandler.MSG_FILTER, key);
			mHandler.sendMessage(msg);
		}
	}
	
	private void onFilter(String key) {
		List<AudioInfo> keptList = mAudioList;
		if (mResultCache.containsKey(key)) {
			mListener.onFilterResult(mResultCache.get(key));
		} else {
			// Example: with "A" and "AB" cached, the key "ABC" picks "AB". That prefix result only
			// decides whether a scan is needed; it is never scanned itself.
			if (!mResultCache.isEmpty()) {
				// find the longest cached key that is a prefix of the current key
				Set<String> keys = mResultCache.keySet();
				int len = 0;
				String tmp = null;
				for (Iterator<String> it = keys.iterator(); it.hasNext();) {
					String preKey = it.next();
					if (key.startsWith(preKey)) {
						int preLen = preKey.length();
						if (preLen > len) {
							len = preKey.length();
							tmp = preKey;
						}
					}
				}
				if (tmp != null) {
					keptList = mResultCache.get(tmp);
				}
			}
			// A longest cached prefix that matched nothing makes this key record EMPTY_LIST
			// without scanning.
			if (keptList.isEmpty()) {
				mResultCache.put(key, EMPTY_LIST);
				mListener.onFilterResult(EMPTY_LIST);
			} else {
				ArrayList<AudioInfo> matchedList = new ArrayList<AudioInfo>();
				// The scan runs over the full list, not over the prefix result.
				for (AudioInfo item : mAudioList) {
					if (doFilter(item, key)) {
						matchedList.add(item);
					}
				}
				if (matchedList.isEmpty()) {
					mResultCache.put(key, EMPTY_LIST);
					mListener.onFilterResult(EMPTY_LIST);
				} else {
					mResultCache.put(key, matchedList);
					mListener.onFilterResult(matchedList);
				}
			}
		}
	}

	public void filterRealTime(String keyInput) {
		if (mHandler == null) {
			mHandler = new FilterHandler(getLooper());
		}
		if (StringUtil.isEmptyOrWhiteBlack(keyInput)) {
			mListener.onFilterResult(mAudioList);
		} else {
			String key = keyInput.toUpperCase().trim();
			Message msg = mHandler.obtainMessage(FilterHandler.MSG_FILTER_RT, key);
			mHandler.sendMessage(msg);
		}
	}
	
	private void onFilterRealTime(String key) {
		List<AudioInfo> keptList = mAudioList;
		// Returns EMPTY_LIST for an empty source list; results are never cached here.
		if (!keptList.isEmpty() && !StringUtil.isEmptyOrWhiteBlack(key)) {
			ArrayList<AudioInfo> matchedList = new ArrayList<AudioInfo>();
			for (AudioInfo item : mAudioList) {
				if (doFilter(item, key)) {
					matchedList.add(item);
				}
			}
			if (matchedList.isEmpty()) {
				mListener.onFilterResult(EMPTY_LIST);
			} else {
				mListener.onFilterResult(matchedList);
			}
		} else {
			mListener.onFilterResult(EMPTY_LIST);
		}
	}
	
	/**
	 * A null entry never matches.
	 */
	protected boolean doFilter(AudioInfo info, String keyInUpperCase) {
		if (info == null) {
			return false;
		}
		return info.isMatch(keyInUpperCase);
	}
	
	final private class FilterHandler extends Handler {
		public final static int MSG_FILTER = 100;
		public final static int MSG_FILTER_RT = 101;
	
		public FilterHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with any other code are ignored.
			switch (msg.what) {
			case MSG_FILTER:
				String keyInUpcase = (String) msg.obj;
				onFilter(keyInUpcase);
				break;
			case MSG_FILTER_RT:
				String keyInUpcase2 = (String) msg.obj;
				onFilterRealTime(keyInUpcase2);
				break;
			}
		}
	}
	

}
