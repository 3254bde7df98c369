package com.iflytek.stat;

/********************************************************
 * DIY创作事件
 ********************************************************/
public class DiyStat extends BaseStat {
    private static final long serialVersionUID = 7417263190568126605L;

    public String src;// 创作来源
    public String oid;// 对象ID
    public String onm;// 对象名称
    public String tid;// 作品ID
    public String turl;// 作品URL
    public String tnm;// 作品名称

    public DiyStat(String src, String oid, String onm, String tid, String turl, String tnm,
                   String opt) {
        // super() sets type and time first. opt is the only base field set here.
        super();
        this.src = src;
        this.oid = oid;
        this.onm = onm;
        this.tid = tid;
        this.turl = turl;
        this.tnm = tnm;
        this.opt = opt;
    }

    @Override
    protected String getType() {
        return "70004";
    }
}
