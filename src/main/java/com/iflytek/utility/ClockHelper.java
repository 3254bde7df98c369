/*
 * Measures elapsed wall-clock milliseconds since construction or the last reset and logs them.
 * print leaves the start time unchanged, while printAndReset restarts timing, so successive calls
 * log lap times: calls at 100 ms and 250 ms after start log 100 and 150.
 */
package com.iflytek.utility;

/**
 * 计时助手
 * 
 * 
 */
public class ClockHelper
{
    private long mStartTime = System.currentTimeMillis();
    
    public ClockHelper()
    {
    }
    
    /**
     * 打印
     */
    public void print()
    {
        IFlytekLog.e("TIME", "time = " + (System.currentTimeMillis() - mStartTime));
    }
    
    /**
     * 打印并复位
     */
    public void printAndReset()
    {
        long now = System.currentTimeMillis();
        IFlytekLog.e("TIME", "time = " + (now - mStartTime));
        mStartTime = now;
    }
    
    /**
     * 打印并复位
     */
    public void printAndReset(String what)
    {
        long now = System.currentTimeMillis();
        IFlytekLog.e("TIME", what + ", time = " + (now - mStartTime));
        mStartTime = now;
    }
}
