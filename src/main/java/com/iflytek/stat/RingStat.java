package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/********************************************************
 * 音频播放数据统计
 ********************************************************/
public class RingStat extends BaseStat {
    private static final long serialVersionUID = 2242465706036274831L;


    /**
     * 歌曲ID
     */
    public String tid;
    /**
     * 歌曲名
     */
    public String tnm;
    /**
     * 音源创建时间
     */
    public String ttime;
    /**
     * 音源URL
     */
    public String turl;
    /**
     * 位置ID
     */
    public String pid;
    /**
     * 位置类型
     */
    public String ot;
    /**
     * 位置标识
     */
    public String oid;
    /**
     * 位置描述
     */
    public String onm;
    /**
     * 操作时间
     */
    public String opdt;
    /**
     * 彩铃服务ID
     */
    public String lsid;
    /**
     * 彩铃服务名称
     */
    public String lsnm;

    /**
     * 父分类
     */
    public String pn;
    /**
     * 子分类
     */
    public String cmid;
    /**
     * Name that goes with cmid.
     */
    public String cmnm;
    /**
     * 专辑id
     */
    public String clid;
    /**
     * Name that goes with clid.
     */
    public String clnm;
    public String trv;
    /**
     * 听众标签
     */
    public String tlb;


    /*
     * 位置 ID
     */
    public final static String PID_RECOMMEND = "1"; // 推荐
    /**
     * Position IDs, stored in pid, run from 1 to 12 with no gaps.
     */
    public final static String PID_EXCLUSIVE = "2";
    public final static String PID_TAORING = "3";
    public final static String PID_SEEKRING = "4";
    public final static String PID_MINE = "5"; // 我的
    public final static String PID_SEARCH = "6"; // 搜索
    public final static String PID_MSG = "7"; // 消息
    public final static String PID_DIY_SQUARE = "8"; // DIY创作广场
    public final static String PID_SUIT = "9";
    public final static String PID_TALENTS = "10";
    public final static String PID_CATEGORY = "11";
    public final static String PID_RANKTOP = "12";

    @Override
    protected String getType() {
        // Event type code for audio playback.
        return "70001";
    }

    /**
     * @param bean     铃音
     * @param pid      位置
     * @param ot       查询结果所在的展现方式或模块名
     * @param oid      内容ID
     * @param onm      内容名称
     * @param opt      操作
     */
    public RingStat(QueryRingResListResult.RingResItem bean, String pid, String ot, String oid,
                    String onm, String opt) {
        // A null bean leaves tid, turl, tnm and ttime all null; the position and option fields are
        // still set.
        super();

        if (bean != null) {
            tid = bean.getId();
            turl = bean.getAudioUrl();
            tnm = bean.getTitle();
            // Created time is read straight from the public field, not through a getter.
            ttime = bean.mCreatedTime;
        }
        this.pid = pid;
        this.ot = ot;
        this.oid = oid;
        this.onm = onm;
        this.opt = opt;
    }

    /**
     * @param tid   内容ID
     * @param tnm   内容名
     * @param ttime 内容创建时间
     * @param turl  内容URL
     * @param pid   位置
     * @param ot    查询结果所在的展现方式或模块名
     * @param oid   内容ID
     * @param onm   内容名称
     * @param opt   操作
     */
    public RingStat(String tid, String tnm, String ttime, String turl, String pid, String ot,
                    String oid, String onm, String opt) {
        super();
        this.tid = tid;
        this.tnm = tnm;
        // Plain copy of all the arguments; unlike the bean constructor, this one has no null
        // handling.
        this.turl = turl;
        this.ttime = ttime;
        this.pid = pid;
        this.ot = ot;
        this.oid = oid;
        this.onm = onm;
        this.opt = opt;
    }

    /****** 查询结果所在的展现方式或模块名 *******/
    public static String OT_SEEKRING = "1";// 寻铃
    /**
     * OT codes match the NewStat LOCTYPE numbers 1 to 12.
     */
    public static String OT_VIDEO_ALBUM = "2";// 视频专辑
    public static String OT_NOR_ALBUM = "3";// 普通专辑
    public static String OT_SUIT = "4"; // 套装
    public static String OT_SINGLE_ALBUM = "5";
    public static String OT_PROG = "6"; // 节目
    public static String OT_ACT = "7"; // 活动
    public static String OT_EXC_MAINPAGE = "8"; // 专属首页
    public static String OT_MSG = "9"; // 消息
    public static String OT_RING_DETAIL = "10"; // 铃音详情页
    public static String OT_CUR_RING_REC = "11";// 推荐位彩铃
    public static String OT_RANK = "12";

    /**
     * OT_CATEGORY takes NewStat's LOCTYPE_CATEGORY number, apart from OT_PROG's "6".
     */
    public static String OT_CATEGORY = "13";// 分类

    /****** 操作 *******/
    public static String OPT_PLAY = "2";// 播放操作（用户点击播放按钮）
    /**
     * These option codes are independent of the NewStat OPT codes; the same number means a
     * different action here.
     */
    public static String OPT_SET_CR_SUCCESS = "3";// 设置彩铃成功（设置彩铃过程成功调用彩铃设置成功功能点时）
    public static String OPT_SET_RING_SUCCESS = "4";// 设置铃声成功(铃声设置成功后调用成功功能点)
    public static String OPT_CLICK_DOWNLOAD = "5";// 音源下载点击
    public static String OPT_LIKE = "6";// 喜欢操作（用户点击喜欢按钮）
    public static String OPT_SET_ALRAM_SUCCESS = "7";// 设置闹铃成功（闹铃设置过成功后调用成功功能点）
    public static String OPT_SETSMS_SUCCESS = "8";// 设置短信提示音成功(短信提示音设置成功后调用功能点)
    public static String OPT_COMMENT = "9";// 点击评论操作（用户点击歌曲评论按钮）
    /**
     * Codes 10 and 11 are not used.
     */
    public static String OPT_ENTER_DETAIL = "12";// 进入某位置的内容URL 如果地址中有修改位置参数，将新的位置记录在其中一项中
    public static String OPT_SHARE_WX = "13";// 点击微信分享成功（点击微信好友并且分享成功）
    public static String OPT_SHARE_WX_CIRCLE = "14";// 点击朋友圈分享成功（点击微信朋友圈并且分享成功）
    public static String OPT_SHARE_QQ = "15";// 点击qq好友分享
    public static String OPT_SHARE_SINA = "16";// 点击新浪微博分享
    public static String OPT_SHARE_TX_WB = "17";// 点击腾讯微博分享
    public static String OPT_RENREN = "18";// 点击人人网分享
    public static String OPT_SHARE_SMS = "19";// 点击短信分享
    public static String OPT_SHARE_QZONE = "20";// 点击qq空间分享
    public static String OPT_SET_OPTCR = "21";// 联系人彩铃设置成功（联系人彩铃过程成功调用彩铃设置成功功能点时）
    public static String OPT_ORDER_DIYRING = "22";// 订购录音彩铃的操作信息
    public static String OPT_SET_CONTACT_RING = "23";// 联系人铃声设置


    /** 打点新增 */
    public static String OPT_CLICK_SET_DIYRING = "24";// 点击设置录音彩铃确定前
    public static String OPT_CLICK_SET_RING = "25";// 设置彩铃点击（用户点击设置铃声）
    public static String OPT_CLICK_SET_ALRAM = "26";// 点击设置闹铃按钮，出现设置闹铃功能框
    public static String OPT_CLICK_SET_SMS = "27";// 点击设置短信提示音按钮出现设置短信提示音功能框
    public static String OPT_CLICK_SET_OPT_CR = "28";// 点击设置联系人彩铃按钮出现设置联系人彩铃功能框
    public static String OPT_PLAY_VIDEO = "29";// 视频专辑播放
    /**
     * Code 116 is far outside the sequential range and sits among codes 24 to 30.
     */
    public static String OPT_ONE_KEY_SET_SUIT_SUCCESS = "116";// 一键换装
    public static String OPT_ONCLICK_FREE_SEND = "30";// 点击赠送歌曲
}
