/*
 * Holds the parsed category list and one time span covering its categories. updateTime drops
 * categories that lack a start or end time and recomputes mStartTime and mEndTime. updateList
 * checks that span and each category's window against the current time. It can remove stale
 * entries, and when anything is stale it replaces the stored cache copy and recomputes the span.
 * needShowCacheData returns the flag that updateList leaves behind.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 铃声分类请求结果
 * 
 */
public class QueryCategoryListResult extends BasePageResult {

    private static final long serialVersionUID = -2008071638819578369L;

    public ArrayList<Category> cats;

    /**
     * Both span values are "0" until updateTime finds a category with times, and "0" fails to
     * parse with timePattern, so checkIsResultInTime then returns false.
     */
    public String mStartTime = "0";

    public String mEndTime = "0";

    private boolean mNeedShowCache = false;

    private final String timePattern = "yyyy-MM-dd HH:mm:ss";

    public QueryCategoryListResult() {
        super();
    }

    @Override
    public int size() {
        return cats != null ? cats.size() : 0;
    }

    /**
     * A null list is ignored, cats is created on first use, and entries are appended without any
     * duplicate check.
     */
    public void addList(ArrayList<Category> list) {
        if (list != null) {
            if (cats == null) {
                cats = new ArrayList<Category>();
            }
            cats.addAll(list);
        }
    }

    @Override
    public boolean isEmpty() {
        return cats == null || cats.isEmpty();
    }

    /**
     * A null or empty list resets both span values to "0".
     */
    public void updateTime() {

        String startTime = null;
        String endTime = null;
        if ((cats == null) || cats.isEmpty()) {
            mStartTime = "0";
            mEndTime = "0";
            return;
        }

        boolean hasGetFristTimeValue = false;

        // Removing an entry and then decrementing i keeps the index on the next element. For
        // categories A (no end time), B and C, A is removed at i=0, i becomes -1 and then 0 again,
        // and B seeds the span.
        for (int i = 0; i < cats.size(); i++) {
            Category category = cats.get(i);
            if (StringUtil.isEmptyOrWhiteBlack(category.starttime) || StringUtil.isEmptyOrWhiteBlack(category.endtime)) {
                cats.remove(category);
                i--;
                continue;
            }

            // The first category with both times seeds the span. For later ones, mStartTime is
            // replaced when TimeUtil.compareTime returns true, and mEndTime is replaced when it
            // returns false.
            if (hasGetFristTimeValue) {
                if (TimeUtil.compareTime(timePattern, mStartTime, category.starttime)) {
                    mStartTime = category.starttime;
                }

                if (!TimeUtil.compareTime(timePattern, mEndTime, category.endtime)) {
                    mEndTime = category.endtime;
                }
            } else {
                startTime = category.starttime;
                endTime = category.endtime;
                this.mStartTime = startTime;
                this.mEndTime = endTime;
                hasGetFristTimeValue = true;
            }
        }

    }

    public boolean needShowCacheData() {
        return mNeedShowCache;
    }

    /**
     * Returns false at once for a null or empty list and leaves mNeedShowCache unchanged.
     */
    public boolean updateList(boolean filterUnValuedData) {
        boolean needUpdate = false;

        if ((cats == null) || cats.isEmpty()) {
            return false;
        }

        // A span outside the current time, or one still at "0", flags an update but removes
        // nothing by itself.
        if (!checkIsResultInTime()) {
            needUpdate = true;
        }

        Iterator<Category> ite = cats.iterator();
        while (ite.hasNext()) {
            Category category = ite.next();
            if (!isDataValued(category)) {
                needUpdate = true;
                if (filterUnValuedData) {
                    ite.remove();
                }
                continue;
            }

            // Even a category inside its window has its columns checked. It is removed when that
            // check reports a change, it has no columns left and colnum is at most 6.
            if (category.updateDataList(filterUnValuedData)) {
                needUpdate = true;
                if ((category.cols == null || category.cols.isEmpty()) && (category.colnum <= 6)) {
                    ite.remove();
                }
            }
        }

        // The cache copy is rewritten before updateTime runs, so it is saved before the span is
        // recomputed and before categories without times are dropped.
        if (needUpdate) {
            CacheForEverHelper.rmCategoryResultCache();
            CacheForEverHelper.addCategoryResultToCache(this);
            updateTime();
        }

        // Without filtering the flag is always true. With filtering it is true only when nothing
        // stale was found.
        if (!filterUnValuedData) {
            mNeedShowCache = true;
        } else {
            mNeedShowCache = needUpdate ? false : true;
        }

        return needUpdate;
    }

    /**
     * Unlike the column check in Category, missing times count as invalid here. Unparsable times
     * also count as invalid, and the window is inclusive.
     */
    private boolean isDataValued(Category category) {

        boolean checkValid = false;
        if (!StringUtil.isEmptyOrWhiteBlack(category.starttime) && !StringUtil.isEmptyOrWhiteBlack(category.endtime)) {

            Date nowDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
            try {

                Date startDate = dateFormat.parse(category.starttime);
                Date endDate = dateFormat.parse(category.endtime);

                long nowTime = nowDate.getTime();
                if (nowTime >= startDate.getTime() && nowTime <= endDate.getTime()) {
                    checkValid = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return checkValid;
    }

    private boolean checkIsResultInTime() {
        boolean checkValid = false;
        if (!StringUtil.isEmptyOrWhiteBlack(mStartTime) && !StringUtil.isEmptyOrWhiteBlack(mEndTime)) {

            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
            try {

                Date resultStartDate = dateFormat.parse(mStartTime);
                Date resultEndDate = dateFormat.parse(mEndTime);

                long nowTime = now.getTime();
                if (nowTime >= resultStartDate.getTime() && nowTime <= resultEndDate.getTime()) {
                    checkValid = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return checkValid;
    }

}
