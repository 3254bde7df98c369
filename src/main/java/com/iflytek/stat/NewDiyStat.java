/*
 * Describes a statistics event with type code "70013" for creation-related actions. Each instance
 * holds eight optional strings about a theme, an activity, a work and its creation channel, along
 * with the inherited operation code. Callers pick opt from the OPT_ constants and mkt from the
 * MKT_ constants. The constructor stores every argument without checks, so arguments a caller has
 * no value for can simply be passed as null.
 */
package com.iflytek.stat;

public class NewDiyStat extends BaseStat {
    private static final long serialVersionUID = 1679006744345375953L;
    /****** 操作 *******/
    public final static String OPT_CREATE_WORK = "1";// 在创作广场点击制作按钮（语音合成/录音制作/视频制作/最美铃声）
    public final static String OPT_PLAY = "2";// 在我的作品列表点击播放
    public final static String OPT_PAUSE = "3";// 在我的作品列表点击暂停
    public final static String OPT_CLICK_SETCOLORRING = "4";// 在我的作品列表点击声音模块进行设置彩铃

    public final static String OPT_SETCOLORRING_CANCEL = "5";// 点击声音模块设置彩铃，放弃设置
    public final static String OPT_SETCOLORRING_CONFIRM = "6";// 点击声音模块设置彩铃，确定设置
    /**
     * Codes 7 to 9 remain defined but are marked deprecated, so referring to them makes the
     * compiler warn while the same string is still sent.
     */
    @Deprecated
    public final static String OPT_SETOPTCOLORRING = "7";// 在联系人列表点击设置彩铃
    @Deprecated
    public final static String OPT_SETOPTCOLORRING_CANCEL = "8";// 在联系人列表点击设置彩铃，放弃设置
    @Deprecated
    public final static String OPT_SETOPTCOLORRING_CONFIRM = "9";// 在联系人列表点击设置彩铃，确定设置
    /**
     * Codes 10 to 13 are separate values from the deprecated 7 to 9; nothing here maps one onto
     * the other.
     */
    public final static String OPT_SETRINGTONE = "10";// 在我的作品列表点击设置铃声--没有替换掉为7
    public final static String OPT_SETALARM = "11";// 在我的作品列表点击设置闹铃--没有替换掉为8
    public final static String OPT_SETSMS = "12";// 在我的作品列表点击设置短信提示--没有替换掉为9
    public final static String OPT_SETCONTACT_RING = "13";// 在我的作品列表点击设置联系人呼叫提示--没有替换掉为10

    public final static String OPT_SHARE_WX = "14";// 分享给微信联系人
    public final static String OPT_SHARE_WXCIRCLE = "15";// 分享给微信朋友圈
    public final static String OPT_SHARE_QQ = "16";// 分享给qq好友
    public final static String OPT_SHARE_QQZONE = "17";// 分享给qq空间
    public final static String OPT_SHARE_SINA = "18";// 分享给新浪微博
    public final static String OPT_SHARE_TXWB = "19";// 分享给腾讯微博
    public final static String OPT_SHARE_SMS = "20";// 分享给手机短信
    public final static String OPT_CANCEL_SHARE = "21";// 点击分享按钮关闭（取消）分享列表

    public final static String OPT_PRAISE = "22";// 点击点赞
    public final static String OPT_COMMENT = "23";// 点击评论
    public final static String OPT_ENJOY = "24";// 点击欣赏按钮
    public final static String OPT_CHECK_DETAIL = "25";// 点击作品区域(进入音源播放界面)
    public final static String OPT_OPEN_DIYRING = "26";// 开通DIY铃声按钮，进入支付详情页(二次确认支付信息界面)

    public final static String OPT_OPEN_DIY_RING_CANCEL = "27";// 开通DIY铃声-关闭(不确认)
    public final static String OPT_OPEN_DIY_RING_CONFIRM = "28";// 开通DIY铃声-确认支付，开始对接支付sdk

    public final static String OPT_CHECK_THEME = "29";// 查看专题
    /**
     * The code "30" has no constant; the sequence jumps from "29" to "31".
     */
    public final static String OPT_POST_TO_THEMEORDAT = "31";// 发送到专题或者@

    public String thmid;// 专题ID非必填 - 专题ID
    public String thmnm;// 专题名称非必填 - 专题名称
    public String actid;// 活动ID非必填 - 活动ID
    public String actnm;// 活动名称非必填 - 活动名称
    public String wkid;// 作品ID非必填 - 作品ID
    public String wknm;// 作品名称非必填 - 作品名称
    public String wkurl;// 作品URL非必填 - 作品音频URL
    public String mkt ;// 创作渠道非必填 - 创作渠道

    /**
     * Argument order matters: opt comes last, after mkt, and both are plain strings, so the
     * compiler cannot catch a swap. For example, passing MKT_TTS "1" as opt would record
     * OPT_CREATE_WORK.
     */
    public NewDiyStat(String thmid, String thmnm, String actid, String actnm,
                      String wkid, String wknm, String wkurl, String mkt, String opt) {
        super();
        this.thmid = thmid;
        this.thmnm = thmnm;
        this.actid = actid;
        this.actnm = actnm;
        this.wkid = wkid;
        this.wknm = wknm;
        this.wkurl = wkurl;
        this.mkt = mkt;
        this.opt = opt;
    }

    @Override
    protected String getType() {
        return "70013";
    }
    /****** 渠道 *******/
    public final static String MKT_TTS = "1";// 语音合成类
    public final static String MKT_RECORD = "2";// 录音制作
    public final static String MKT_RECORD_VC = "3";// 视频配音（用户未发布过作品）
    public final static String MKT_RECORD_VCM = "4";// 视频配乐（用户发布过作品）
    public final static String MKT_LOCAL = "5";// 选择本地作品


}
