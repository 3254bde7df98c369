package com.iflytek.stat;

/********************************************************
 * 客户端启动事件
 ********************************************************/
public class ClientStartStat extends BaseStat {
    private static final long serialVersionUID = 5386920512094453387L;

    @Override
    protected String getType() {
        // Type code sent with each event. Each subclass needs its own code.
        return "70006";
    }
}
