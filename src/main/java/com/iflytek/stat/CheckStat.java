/*
 * Defines a statistics event with type code "70003" that records an operation code plus two
 * strings, cont and opnm.
 */
package com.iflytek.stat;

/********************************************************
 * 检查更新、消息事件统计
 ********************************************************/
public class CheckStat extends BaseStat {
    private static final long serialVersionUID = 3778689487883072175L;

    /**
     * The defined codes are "1" and "3" to "7" plus "9"; "2" and "8" have no constant here.
     */
    public final static String OPT_CHECK_MSG = "1";// 消息检查

    public final static String OPT_CHECK_DYM = "3";// 动态检查-我关注的人的作品(点击动态按钮)
    public final static String OPT_CHECK_MY_COLORRING = "5";// 我的彩铃(点击我的彩铃按钮)
    public final static String OPT_CHECK_MY_CREATE = "4";// 我的作品（点击我创作的按钮）
    public final static String OPT_CHECK_MY_LIKE = "6";// 我喜欢的标签点击
    public final static String OPT_CHECK_MY_DOWNLOAD = "7";// 我下载的标签点击
    public final static String OPT_SETTINGS = "9";// 点击设置按钮

    public String cont;// 消息id - 检查消息时的cid
    public String opnm;// 操作内容desc - 检查消息时的消息内容

    /**
     * opt is a field inherited from BaseStat; any string is stored as given, and the OPT_
     * constants above are the defined values.
     */
    public CheckStat(String opt, String cont, String opnm) {
        super();
        this.opt = opt;
        this.cont = cont;
        this.opnm = opnm;
    }

    @Override
    protected String getType() {
        return "70003";
    }
}
