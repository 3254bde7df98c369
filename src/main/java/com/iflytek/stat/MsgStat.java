/*
 * Records a push-message statistics event with type code "70005", holding a message id, a name, a
 * push channel and an operation code.
 */
package com.iflytek.stat;

public class MsgStat extends BaseStat {

    private static final long serialVersionUID = 8536499648716811702L;


    /**
     * 渠道
     */
    public final static String MSG_TYPE_BAIDU = "1";
    public final static String MSG_TYPE_GETUI = "2";

    /**
     * 操作类型
     **/
    public final static String OPT_TYPE_RECEIVE = "1";
    public final static String OPT_TYPE_SHOW = "2";
    public final static String OPT_TYPE_OPEN = "3";

    public String mid;
    public String mnm;
    public String ptype;

    @Override
    protected String getType() {
        return "70005";
    }

    /**
     * 消息
     *
     * @param mid      消息
     * @param mnm      消息名称
     * @param opt      操作类型: 1接收到消息，2消息显示(未实现)，3点击关注进入详情页
     * @param pushType 渠道: 1百度push，2个推
     */
    public MsgStat(String mid, String mnm, String opt, String pushType) {
        super();
        this.mid = mid;
        this.mnm = mnm;
        // ptype takes the last argument, pushType, so a MSG_TYPE_ channel goes last and an
        // OPT_TYPE_ code goes third; both sets use "1" and "2", so a swap is not caught.
        ptype = pushType;
        this.opt = opt;
    }

}
