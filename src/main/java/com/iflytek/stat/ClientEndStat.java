package com.iflytek.stat;

/********************************************************
 * 客户端退出事件
 ********************************************************/
public class ClientEndStat extends BaseStat {
    private static final long serialVersionUID = -2519771035683713049L;

    @Override
    protected String getType() {
        // Type code sent with each event. Each subclass needs its own code.
        return "70007";
    }
}
