package com.iflytek.stat;

/********************************************************
 * 闪屏图片展示事件
 ********************************************************/
public class SplashImgStat extends BaseStat {
    private static final long serialVersionUID = 1964326104807762250L;

    public String spid;// 闪屏图片id
    public String spurl;// 闪屏图片地址

    /**
     * Records one shown splash image by its id and address.
     */
    public SplashImgStat(String spid, String spurl) {
        super();
        this.spid = spid;
        this.spurl = spurl;
    }

    /**
     * Type code of this event; each stat class returns its own.
     */
    @Override
    protected String getType() {
        return "70008";
    }
}
