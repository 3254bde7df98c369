/*
 * Filters a contact list by typed text on its own background thread. The constructor starts the
 * thread; filter and filterRealTime post the uppercased, trimmed input to a handler on it, which
 * matches each contact through doFilter and hands the result to the listener on that same thread.
 * Empty or blank input skips the thread and gives the listener the full list synchronously on the
 * caller's thread. filter caches results per input and may answer from them, while filterRealTime
 * scans the whole list each time.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人过滤操作
 * 
 */
@SuppressLint("DefaultLocale")
public class ContactFilter extends HandlerThread {

    /**
     * Shared result for no matches; this one instance is both cached and passed to the listener.
     */
    public static final List<ContactInfo> EMPTY_LIST = new ArrayList<ContactInfo>();

    public interface OnContextFilterResult {
        void onFilterResult(List<ContactInfo> list);
    }

    // 筛选列表
    private HashMap<String, List<ContactInfo>> mContactHash;

    // 总列表
    private final List<ContactInfo> mContactList;

    private final OnContextFilterResult mListener;

    /**
     * Created on the first filter call, as getLooper waits until the started thread has a looper.
     */
    private FilterHandler mHandler;

    public ContactFilter(List<ContactInfo> list, OnContextFilterResult listener) {
        super("ContactFilter");
        mContactHash = new HashMap<String, List<ContactInfo>>();

        mContactList = list;
        mListener = listener;

        // Starting here means the looper exists before any filter call asks for it.
        start();
    }

    /**
     * 根据用户输入的需要过滤的关键字进行过滤
     * 
     * @param input
     *            需要过滤的关键字
     */
    public void filter(String input) {
        if (mHandler == null) {
            mHandler = new FilterHandler(getLooper());
        }

        if (StringUtil.isEmptyOrWhiteBlack(input)) {
            mListener.onFilterResult(mContactList);
        } else {
            // Uppercasing and trimming normalise cache keys, e.g. "zh " and "ZH" both become "ZH".
            input = input.toUpperCase().trim();
            Message msg = mHandler.obtainMessage(100, input);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the filter thread; after construction the cache is read and written only here. An
     * exact cache hit is returned directly. Otherwise the longest cached key that prefixes the
     * input is chosen: e.g. with "Z" cached as empty, input "ZH" picks it and is answered empty
     * with no scan.
     */
    private void onFilter(String input) {
        List<ContactInfo> filter = mContactList;
        int need = 0;
        String key1 = null;

        if (mContactHash.containsKey(input)) {
            // 直接在缓存中找到input对应的ContactInfo列表, 直接返回
            mListener.onFilterResult(mContactHash.get(input));
        } else {
            if (!mContactHash.isEmpty()) {
                // 在缓存中找到与input最相近父列
                for (String key : mContactHash.keySet()) {
                    if (input.startsWith(key)) {
                        int leng = key.length();
                        if (leng > need) {
                            need = leng;
                            key1 = key;
                        }
                    }
                }

                if (key1 != null) {
                    // 找到名称相近的input对应列表
                    filter = mContactHash.get(key1);
                }
            }

            if (filter.isEmpty()) {
                // 最相近的输入也无法匹配, 不需要再进行过滤了, 直接返回空
                mContactHash.put(input, EMPTY_LIST);
                mListener.onFilterResult(EMPTY_LIST);
            } else {
                // 在list中进行过滤
                List<ContactInfo> data = new ArrayList<ContactInfo>();
                // The scan runs over mContactList, not the prefix list chosen above; that list
                // only decides whether a scan happens.
                for (ContactInfo contact : mContactList) {
                    if (doFilter(contact, input)) {
                        data.add(contact);
                    }
                }

                // Both outcomes are cached under the input, so repeating that input returns the
                // stored list.
                if (data.isEmpty()) {
                    mContactHash.put(input, EMPTY_LIST);
                    mListener.onFilterResult(EMPTY_LIST);
                } else {
                    mContactHash.put(input, data);
                    mListener.onFilterResult(data);
                }
            }
        }
    }

    /**
     * 实时进行过滤
     * @param input 需要过滤的关键字
     */
    public void filterRealTime(String input) {
        if (mHandler == null) {
            mHandler = new FilterHandler(getLooper());
        }

        if (StringUtil.isEmptyOrWhiteBlack(input)) {
            mListener.onFilterResult(mContactList);
        } else {
            input = input.toUpperCase().trim();
            Message msg = mHandler.obtainMessage(101, input);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * No cache here; every call scans the full list. The blank check repeats the one made in
     * filterRealTime before posting.
     */
    private void onFilterRealTime(String input) {
        List<ContactInfo> filter = mContactList;
        if (filter.isEmpty() || StringUtil.isEmptyOrWhiteBlack(input)) {
            mListener.onFilterResult(EMPTY_LIST);
        } else {
            // 在list中进行过滤
            List<ContactInfo> data = new ArrayList<ContactInfo>();
            for (ContactInfo contact : mContactList) {
                if (doFilter(contact, input)) {
                    data.add(contact);
                }
            }

            if (data.isEmpty()) {
                mListener.onFilterResult(EMPTY_LIST);
            } else {
                mListener.onFilterResult(data);
            }
        }
    }

    /**
     * Subclasses can override the matching rule; a null contact never matches.
     */
    protected boolean doFilter(ContactInfo contact, String input) {
        return contact == null ? false : contact.isMatch(input);
    }

    private final class FilterHandler extends Handler {

        public FilterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 100 comes from filter and 101 from filterRealTime; other codes are ignored.
            switch (msg.what) {
                case 100:
                    String input = (String) msg.obj;
                    onFilter(input);
                    break;

                case 101:
                    String input1 = (String) msg.obj;
                    onFilterRealTime(input1);
                    break;
            }
        }

    }
}
