package com.iflytek.stat;

/********************************************************
 * 用户操作事件（关注、欣赏等）
 ********************************************************/
public class UserOptStat extends BaseStat {
    private static final long serialVersionUID = -4710357437937745312L;

    public String tsrc;// 目标用户来源
    public String tuid;// 目标用户ID
    public String tunm;// 目标用户名
    public String vsrc;// 作品来源
    public String vid;// 作品ID
    public String vurl;// 作品URL
    public String vnm;// 作品名称
    public String vlb;// 作品标签

    /**
     * opt is not declared here, so it comes from BaseStat. Every argument is stored as given, null
     * included.
     */
    public UserOptStat(String tsrc, String tuid, String tunm, String vsrc, String vid,
                       String vurl, String vnm, String vlb, String opt) {
        super();
        this.tsrc = tsrc;
        this.tuid = tuid;
        this.tunm = tunm;
        this.vsrc = vsrc;
        this.vid = vid;
        this.vurl = vurl;
        this.vnm = vnm;
        this.vlb = vlb;
        this.opt = opt;
    }

    /**
     * Type code of this event.
     */
    @Override
    protected String getType() {
        return "70002";
    }
}
