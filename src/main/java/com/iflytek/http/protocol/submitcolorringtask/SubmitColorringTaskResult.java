/*
 * Holds the reply to a task submission and adds a polling schedule to the inherited share data:
 * start delay, interval and query count. All three are kept as raw strings. Each getter converts
 * its string through getTime and falls back to the matching constant, so it returns an int even
 * when the tag was missing or malformed.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;

/**
 * 类名称：提交制作彩铃任务结果
 */
public class SubmitColorringTaskResult extends ShareResult {
    private static final long serialVersionUID = 1L;
    /** 默认延时30s */
    public static final int DEFAULT_STARTTIME = 30;
    /** 默认轮询时间间隔30s */
    public static final int DEFAULT_TIMEINTERVAL = 30;
    /** 默认查询次数60次 */
    public static final int DEFAULT_QUERYCOUNT = 60;
    
    /** 开始查询时间延时(s) */
    public String mStartTime;
    /** 查询时间间隔(s) */
    public String mTimeInterval;
    /** 查询次数 */
    public String mQueryCount;
    
    /**
     * 获取开始查询时间延时(s)
     * @return
     */
    public int getStartTime() {
        return getTime(mStartTime, DEFAULT_STARTTIME);
    }
    
    /**
     * 获取时间字符串解析后的时间(秒)
     * @param srcTime
     * @param defaultTime
     * @return
     */
    public int getTime(String srcTime, int defaultTime) {
        // Traced: "45" gives 45, null gives defaultTime, and "abc" or " 30" throws
        // NumberFormatException, which is caught and gives defaultTime. There is no range check,
        // so "-5" yields -5 and "0" yields 0.
        int time;
        try {
            time = srcTime != null ? Integer.parseInt(srcTime) : defaultTime;
        } catch (Exception e) {
            time = defaultTime;
        }
        return time;
    }
    
    /**
     * 设置开始查询时间延时(s)
     * @param startTime
     */
    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }
    
    /**
     * 获取查询时间间隔
     * @return
     */
    public int getTimeInterval() {
        return getTime(mTimeInterval, DEFAULT_TIMEINTERVAL);
    }
    
    /**
     * 设置查询时间间隔
     * @param timeInterval
     */
    public void setTimeInterval(String timeInterval) {
        mTimeInterval = timeInterval;
    }
    
    /**
     * 获取查询次数
     * @return
     */
    public int getQueryCount() {
        return getTime(mQueryCount, DEFAULT_QUERYCOUNT);
    }
    
    /**
     * 设置查询次数
     * @param queryCount
     */
    public void setQueryCount(String queryCount) {
        mQueryCount = queryCount;
    }
    
}
