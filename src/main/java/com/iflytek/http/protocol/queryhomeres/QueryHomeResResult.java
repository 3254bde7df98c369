/*
 * Holds the cool-ringtone list from the home aggregation response and keeps it in step with the
 * clock. updateTime drops entries that lack a start or end time and recomputes the result-wide
 * mStartTime and mEndTime. updateList checks that range and each entry against the current time.
 * It can strip expired entries, rewrites the forever cache through CacheForEverHelper and sets
 * mNeedShowCache, which needShowCacheData reports. merge appends another page's entries to this
 * list.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * @description 首页聚合接口（包含酷炫铃声）返回数据结构
 */
public class QueryHomeResResult extends BasePageResult {
    // 酷炫铃声列表
    public List<KuRingResItem> mKuRingResList;
    // 最早的资源开始时间
    private String mStartTime = "0";
    // 最晚的资源结束时间
    private String mEndTime = "0";
    
    // 判断返回结果的最早最晚时间用时间格式字符串
    private final String timePattern = "yyyy-MM-dd HH:mm:ss";
    
    // 是否需要展示缓存资源
    private boolean mNeedShowCache = false;
    
    /**
     * 根据index获取list中的数据
     */
    public final KuRingResItem getItem(int index) {
        KuRingResItem item = null;
        // A negative or out-of-range index yields null instead of throwing, e.g. index 3 on a
        // three-item list returns null.
        if (null != mKuRingResList && index >= 0
                && index < mKuRingResList.size()) {
            item = mKuRingResList.get(index);
        }
        return item;
    }
    
    /**
     * 根据铃声resno 查找本地是否有对应的 资源
     */
    public final KuRingResItem getItem(String resno) {
        KuRingResItem item = null;
        if (StringUtil.isEmptyOrWhiteBlack(resno)) {
            return item;
        }
        if (null != mKuRingResList && mKuRingResList.size() > 0) {
            for (final KuRingResItem res : mKuRingResList) {
                // Returns the first entry whose mResNo equals resno, skipping null entries; a
                // blank or unmatched resno yields null.
                if (res != null && resno.equals(res.mResNo)) {
                    item = res;
                    break;
                }
            }
        }
        return item;
    }
    
    /**
     * 获取数据条数
     */
    public final int size() {
        return null != mKuRingResList ? mKuRingResList.size() : 0;
    }
    
    /**
     * 铃声结果列表是否为空
     */
    public final boolean isEmpty() {
        return null == mKuRingResList || mKuRingResList.isEmpty();
    }
    
    /**
     * 合并两个QueryHomeResResult返回结果的铃声列表
     */
    @Override
    public void merge(BasePageResult result) {
        super.merge(result);
        // Entries are appended only when this result already has a list; with a null own list the
        // other page's items are not kept. No duplicate check is made.
        if (null != result && null != mKuRingResList && result instanceof QueryHomeResResult) {
            QueryHomeResResult mergeResult = (QueryHomeResResult) result;
            if (null != mergeResult.mKuRingResList) {
                mKuRingResList.addAll(mergeResult.mKuRingResList);
            }
        }
    }
    
    /**
     * 根据结果更新时间，并移除没有起止时间的数据
     */
    public void updateTime() {
        // 是否已取到第一个有效时间
        boolean hasGetFristTimeValue = false;
        if (null == mKuRingResList || mKuRingResList.isEmpty()) {
            // The reset value "0" cannot be parsed with timePattern, so checkIsResultInTime
            // reports false and a later updateList rescans every entry.
            mStartTime = "0";
            mEndTime = "0";
        }
        else {
            for (int i = 0; i < mKuRingResList.size(); i++) {
                KuRingResItem item = mKuRingResList.get(i);
                if (StringUtil.isEmptyOrWhiteBlack(item.mStartTime)
                        || StringUtil.isEmptyOrWhiteBlack(item.mEndTime)) {
                    // remove(Object) shifts later elements left, so i-- makes the loop revisit the
                    // same index instead of skipping the entry that moved into it.
                    mKuRingResList.remove(item);
                    i--;
                    continue;
                }
                // The first kept entry seeds both bounds, so TimeUtil.compareTime is never asked
                // to compare against "0".
                if (hasGetFristTimeValue) {
                    // 起始时间取最早的时间
                    if (TimeUtil.compareTime(timePattern, mStartTime, item.mStartTime)) {
                        mStartTime = item.mStartTime;
                    }
                    // 结束时间取最晚的时间
                    if (!TimeUtil.compareTime(timePattern, mEndTime, item.mEndTime)) {
                        mEndTime = item.mEndTime;
                    }
                }
                else {
                    // 初始化，取第一个数据的时间
                    mStartTime = item.mStartTime;
                    mEndTime = item.mEndTime;
                    hasGetFristTimeValue = true;
                }
            }
        }
    }
    
    /**
     * 是否需要展示缓存数据
     */
    public boolean needShowCacheData() {
        return mNeedShowCache;
    }
    
    /**
     * 根据结果过期情况更新缓存
     * 
     * @param needRefresh 是否从列表中移除过期数据
     * @return 结果中存在过期数据时返回true
     */
    public boolean updateList(boolean needRefresh) {
        boolean needupdate = false;
        // 判断该返回结果的最早最晚资源时间是否过期
        if (!checkIsResultInTime()) {
            // 遍历判断各资源是否过期
            if (null != mKuRingResList && !mKuRingResList.isEmpty()) {
                // Iterator.remove lets entries be dropped during the scan without a
                // ConcurrentModificationException.
                Iterator<KuRingResItem> ite = mKuRingResList.iterator();
                while (ite.hasNext()) {
                    KuRingResItem kuRingResItem = ite.next();
                    if (!isDataValued(kuRingResItem)) {
                        needupdate = true;
                        // 移除过期或内容失效数据
                        if (needRefresh) {
                            ite.remove();
                        }
                    }
                }
                // 更新缓存
                if (needupdate) {
                    // The cache is cleared before this result is written back, and the range is
                    // recomputed from the surviving entries. updateTime also drops entries with
                    // blank times when needRefresh is false.
                    CacheForEverHelper.rmKuringResCache();
                    CacheForEverHelper.addKuRingResListToCache(this);
                    updateTime();
                }
                // 移除过期数据时，有过期数据则不展示缓存；不移除时总是展示缓存
                if (needRefresh) {
                    mNeedShowCache = needupdate ? false : true;
                }
                else {
                    mNeedShowCache = true;
                }
            }
        }
        // If the range is still in time or the list is empty, mNeedShowCache keeps its previous
        // value.
        return needupdate;
    }
    
    /**
     * 判断资源数据当前是否在有效期内
     */
    private boolean isDataValued(KuRingResItem item) {
        if (StringUtil.isEmptyOrWhiteBlack(item.mStartTime)
                || StringUtil.isEmptyOrWhiteBlack(item.mEndTime)) {
            return false;
        }
        Date nowDate = new Date();
        SimpleDateFormat serverSdf = new SimpleDateFormat(timePattern, Locale.getDefault());
        Date itemStartDate;
        Date itemEndDate;
        try {
            itemStartDate = serverSdf.parse(item.mStartTime);
            itemEndDate = serverSdf.parse(item.mEndTime);
            long nowDateMillis = nowDate.getTime();
            // Both bounds are inclusive: with start 10:00:00 and end 12:00:00 on the same day, a
            // check at exactly 12:00:00 still counts as valid. Blank or unparsable times fall
            // through to false.
            if (nowDateMillis >= itemStartDate.getTime() && nowDateMillis <= itemEndDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 判断该返回结果的最早最晚资源时间是否过期
     * 
     * @return true：当前时间在最早开始时间与最晚结束时间之间，且各资源均在有效期内
     *         false：时间为空、解析失败、当前时间不在该区间内或存在过期资源
     */
    private boolean checkIsResultInTime() {
        if (StringUtil.isEmptyOrWhiteBlack(mStartTime) || StringUtil.isEmptyOrWhiteBlack(mEndTime)) {
            return false;
        }
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern, Locale.getDefault());
        Date startDate;
        Date endDate;
        try {
            startDate = sdf.parse(mStartTime);
            endDate = sdf.parse(mEndTime);
            long millis = nowDate.getTime();
            if (millis >= startDate.getTime() && millis <= endDate.getTime()) {
                // Even inside the overall range, one expired entry makes the whole result count as
                // out of time, so updateList goes on to scan and clean the list.
                if (null != mKuRingResList) {
                    for (KuRingResItem item : mKuRingResList) {
                        if (item != null && !isDataValued(item)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    
}
