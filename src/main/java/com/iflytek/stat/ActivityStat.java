/*
 * Carries six caller-supplied strings as public fields and reports the fixed type code "60000"
 * through its getType override of BaseStat.
 */
package com.iflytek.stat;

/********************************************************
 * 页面访问事件
 ********************************************************/
public class ActivityStat extends BaseStat {
    public String pid;
    public String pn;
    public String cmid;
    public String cmnm;
    public String clid;
    public String clnm;

    /**
     * Stores each argument as given, with no null checks, so any field may be null.
     */
    public ActivityStat(String pid, String pn, String cmid, String cmnm, String clid, String clnm) {
        super();
        this.pid = pid;
        this.pn = pn;
        this.cmid = cmid;
        this.cmnm = cmnm;
        this.clid = clid;
        this.clnm = clnm;
    }

    @Override
    protected String getType() {
        return "60000";
    }
}
